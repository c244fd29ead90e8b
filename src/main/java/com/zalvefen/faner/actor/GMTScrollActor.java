/*
 * A vertical drag picker for 24 time-zone entries. Each entry pairs text from I18N keys 3002 to
 * 3025 with an offset from -11 to 12. Four labels share the scrolling: up, mid and down rest at Y
 * 81, 38 and -5 (43 apart), and a spare temp label waits just past the edge the drag moves toward.
 * Each drag move shifts all four by the pointer's Y change and rescales them by position; whenever
 * mid reaches a neighbour's slot, the index steps with wrap-around and the labels snap back. On
 * release the listener receives the selected offset, and draw clips to the actor's bounds so
 * labels outside it are hidden.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.I18N;
import org.welnetia.framework.ui.BaseGroup;

public class GMTScrollActor extends BaseGroup {

    /**
     * gmtItemArray and gmtArray are parallel: index i holds the text for key 3002+i and the offset
     * i-11.
     */
    private final Array<String> gmtItemArray = new Array<>();
    private final Array<Integer> gmtArray = new Array<>();
    /**
     * gmtIndex selects the middle entry, and the other three are its neighbours at -1, +1 and +2,
     * kept in 0..23.
     */
    private int gmtIndex, upIndex, downIndex, tempIndex;
    private final GroupLabel upLabel, midLabel, downLabel, tempLabel;

    public GMTScrollActor() {
        for (int i = 0; i < 24; i++) {
            gmtItemArray.add(I18N.get(3002 + i));
            gmtArray.add(i - 11);
        }
        // Index 11 selects offset 0 at start, with neighbours 10, 12 and 13.
        gmtIndex = 12 - 1;
        upIndex = gmtIndex - 1;
        downIndex = gmtIndex + 1;
        tempIndex = gmtIndex + 2;
        setSize(140, 120);

        upLabel = new GroupLabel(gmtItemArray.get(upIndex), FreeBitmapFont.FreePaint.config4);
        midLabel = new GroupLabel(gmtItemArray.get(gmtIndex), FreeBitmapFont.FreePaint.config4);
        downLabel = new GroupLabel(gmtItemArray.get(downIndex), FreeBitmapFont.FreePaint.config4);
        tempLabel = new GroupLabel(gmtItemArray.get(tempIndex), FreeBitmapFont.FreePaint.config4);

        upLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1);
        midLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1);
        downLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1);
        tempLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1);

        upLabel.setOrigin(Align.center);
        midLabel.setOrigin(Align.center);
        downLabel.setOrigin(Align.center);
        tempLabel.setOrigin(Align.center);

        // Scales mark distance from the centre: 0.8 for mid, 0.6 for its neighbours and 0.4 for
        // the spare.
        upLabel.setScale(0.6f);
        midLabel.setScale(0.8f);
        downLabel.setScale(0.6f);
        tempLabel.setScale(0.4f);

        addChild(upLabel, "upLabel", "", 4, new Vector2(0, 5));
        addChild(midLabel, "midLabel", "", 1, new Vector2(0, 0));
        addChild(downLabel, "downLabel", "", 5, new Vector2(0, -5));
        addChild(tempLabel, "tempLabel", "", 5, new Vector2(0, -50));

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            // tempY holds the last seen stage Y so each drag event applies only the change since
            // the previous one.
            private float tempY;
            private float firstY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                firstY = event.getStageY();
                tempY = firstY;
                // Stopping the event keeps the press from reaching ancestor listeners while this
                // picker handles it.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                float curY = event.getStageY();
                // Stage Y going from 200 to 206 gives diff 6, and every label moves up by 6.
                float diff = curY - tempY;
                tempY = curY;

                upLabel.setY(upLabel.getY() + diff);
                midLabel.setY(midLabel.getY() + diff);
                downLabel.setY(downLabel.getY() + diff);
                tempLabel.setY(tempLabel.getY() + diff);

                // Mid below its rest Y of 38 means a downward drag; each scale is interpolated
                // over the 43-unit gap between slots. Up at 81 gives (81-38)/43 = 1 and scale 0.6,
                // and sliding to 38 gives 0 and scale 0.8; mid at 38 gives 1 and scale 0.8.
                if (midLabel.getY() < 38) {
                    float scale = (upLabel.getY() - 38) * 1.0f / (81 - 38);
                    upLabel.setScale(0.2f * (1 - scale) + 0.6f);
                    float scale1 = (midLabel.getY() + 5) * 1.0f / (81 - 38);
                    midLabel.setScale(0.2f * scale1 + 0.6f);
                    float scale2 = (downLabel.getY() + 48) * 1.0f / (81 - 38);
                    downLabel.setScale(0.2f * (scale2 - 1) + 0.6f);
                    float scale3 = (tempLabel.getY() - 81) * 1.0f / (81 - 38);
                    tempLabel.setScale(0.6f - 0.2f * scale3);
                } else {
                    // For an upward drag, mid at 38 gives (81-38)/43 = 1 and scale 0.8, falling to
                    // 0.6 at 81. The temp label at -48 gives -1 and scale 0.4, rising to 0.6 at
                    // -5.
                    float scale = (upLabel.getY() - 81) * 1.0f / (81 - 38);
                    upLabel.setScale(0.6f - 0.2f * scale);
                    float scale1 = (81 - midLabel.getY()) * 1.0f / (81 - 38);
                    midLabel.setScale(0.2f * scale1 + 0.6f);
                    float scale2 = (downLabel.getY() + 5) * 1.0f / (81 - 38);
                    downLabel.setScale(0.2f * scale2 + 0.6f);
                    float scale3 = (tempLabel.getY() + 5) * 1.0f / (81 - 38);
                    tempLabel.setScale(0.2f * scale3 + 0.6f);
                }


                // Mid reaching -5, down's slot, completes one step back: the labels snap to rest
                // and the spare is parked above at 124. The index then decrements with wrap, so
                // index 1 becomes 0 with up 23, down 1 and temp 2.
                if (midLabel.getY() <= -5) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(81 + 43);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    gmtIndex--;
                    if (gmtIndex < 0) {
                        gmtIndex = 23;
                    }
                    upIndex = gmtIndex - 1;
                    if (upIndex < 0) {
                        upIndex = 23;
                    }
                    downIndex = gmtIndex + 1;
                    if (downIndex > 23) {
                        downIndex = 0;
                    }
                    tempIndex = gmtIndex + 2;
                    if (tempIndex > 23) {
                        tempIndex = 0;
                    }
                } else if (midLabel.getY() >= 81) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(-43 - 5);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    gmtIndex++;
                    if (gmtIndex > 23) {
                        gmtIndex = 0;
                    }
                    upIndex = gmtIndex - 1;
                    if (upIndex < 0) {
                        upIndex = 23;
                    }
                    downIndex = gmtIndex + 1;
                    if (downIndex > 23) {
                        downIndex = 0;
                    }
                    tempIndex = gmtIndex + 2;
                    if (tempIndex > 23) {
                        tempIndex = 0;
                    }
                }
                // Texts are refreshed on every move, so a step mid-drag takes effect without
                // waiting for release.
                upLabel.setText(gmtItemArray.get(upIndex));
                midLabel.setText(gmtItemArray.get(gmtIndex));
                downLabel.setText(gmtItemArray.get(downIndex));
                tempLabel.setText(gmtItemArray.get(tempIndex));

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A release with mid at or below 20 commits one step back, and one with mid above
                // 58 one step forward. Every other release snaps the labels to rest and leaves the
                // index unchanged.
                if (midLabel.getY() <= 20) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    // After a backward step the spare waits above the list, at 124; the other two
                    // branches park it below, at -48, the side an upward drag pulls in from.
                    tempLabel.setY(81 + 43);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    gmtIndex--;
                    if (gmtIndex < 0) {
                        gmtIndex = 23;
                    }
                    upIndex = gmtIndex - 1;
                    if (upIndex < 0) {
                        upIndex = 23;
                    }
                    downIndex = gmtIndex + 1;
                    if (downIndex > 23) {
                        downIndex = 0;
                    }
                    tempIndex = gmtIndex + 2;
                    if (tempIndex > 23) {
                        tempIndex = 0;
                    }

                    upLabel.setText(gmtItemArray.get(upIndex));
                    midLabel.setText(gmtItemArray.get(gmtIndex));
                    downLabel.setText(gmtItemArray.get(downIndex));
                    tempLabel.setText(gmtItemArray.get(tempIndex));
                } else if (midLabel.getY() > 58) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(-43 - 5);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    gmtIndex++;
                    if (gmtIndex > 23) {
                        gmtIndex = 0;
                    }
                    upIndex = gmtIndex - 1;
                    if (upIndex < 0) {
                        upIndex = 23;
                    }
                    downIndex = gmtIndex + 1;
                    if (downIndex > 23) {
                        downIndex = 0;
                    }
                    tempIndex = gmtIndex + 2;
                    if (tempIndex > 23) {
                        tempIndex = 0;
                    }

                    upLabel.setText(gmtItemArray.get(upIndex));
                    midLabel.setText(gmtItemArray.get(gmtIndex));
                    downLabel.setText(gmtItemArray.get(downIndex));
                    tempLabel.setText(gmtItemArray.get(tempIndex));
                } else {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(-43 - 5);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                }
                // The listener fires on every release, even when nothing changed, and receives the
                // offset rather than the index: index 11 sends 0.
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(gmtArray.get(gmtIndex));
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pending sprites are flushed first so they aren't cut by this actor's clip; clipBegin
        // returns false for an empty clip area, and then nothing is drawn.
        batch.flush();
        if (clipBegin()) {
            super.draw(batch, parentAlpha);
            clipEnd();
        }
    }

    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Returns the offset for the middle entry, for example -11 at index 0 and 12 at index 23.
     */
    public int getCurrentGMT() {
        return gmtArray.get(gmtIndex);
    }

}
