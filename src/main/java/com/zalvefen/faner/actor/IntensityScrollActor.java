/*
 * Vertical drum picker for an intensity value: three visible labels plus a fourth parked label
 * scroll with the finger, and mid holds the selected value. Dragging moves all four labels and
 * rescales them by height; once midLabel travels a whole slot the labels snap back to rest and the
 * values shift one step. On release the position snaps by thresholds and the listener gets mid's
 * value. Type 1 steps percentages by tens, other types step 1..10, and draw clips the children to
 * the actor bounds.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.I18N;
import org.welnetia.framework.ui.BaseGroup;

// 上下拖动滚动选择强度值
public class IntensityScrollActor extends BaseGroup {
    /**
     * After each snap the labels rest at y 81, 28 and -5; tempLabel rests at 124 above or -40
     * below, and its side decides which neighbour value it shows.
     */
    private GroupLabel upLabel, midLabel, downLabel, intensityLabel, tempLabel;
    /**
     * Values shown by the labels of the same names; mid is what getCurrentIntensity returns, and
     * each shift rebuilds mid, down and temp from up.
     */
    private IntensityBean up, mid, down, temp;
    /**
     * 1 selects IntensityBean (percent, steps of 10); any other value selects IntensityBean2
     * (steps of 1).
     */
    private int type;
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public IntensityScrollActor(int type, int originIntensity) {
        setSize(120, 120);
        this.type = type;
        intensityLabel = new GroupLabel(I18N.get(47), FreeBitmapFont.FreePaint.config1);
        intensityLabel.setColor(0.105882354f, 0.24313726f, 0.32941177f, 1);
        if (type == 1) {
            // Seeded by plain arithmetic, so no wrap rule applies here: origin 50 gives up 40, mid
            // 50, down 60, temp 70.
            mid = new IntensityBean(originIntensity);
            up = new IntensityBean(originIntensity - 10);
            down = new IntensityBean(originIntensity + 10);
            temp = new IntensityBean(originIntensity + 20);
        } else {
            mid = new IntensityBean2(originIntensity);
            up = new IntensityBean2(originIntensity - 1);
            down = new IntensityBean2(originIntensity + 1);
            temp = new IntensityBean2(originIntensity + 2);
        }
        upLabel = new GroupLabel(up.toString(), FreeBitmapFont.FreePaint.config17);
        midLabel = new GroupLabel(mid.toString(), FreeBitmapFont.FreePaint.config17);
        downLabel = new GroupLabel(down.toString(), FreeBitmapFont.FreePaint.config17);
        tempLabel = new GroupLabel(temp.toString(), FreeBitmapFont.FreePaint.config17);
        upLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
        midLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
        downLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
        tempLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
        upLabel.setOrigin(Align.center);
        midLabel.setOrigin(Align.center);
        downLabel.setOrigin(Align.center);
        tempLabel.setOrigin(Align.center);
        upLabel.setScale(0.6f);
        midLabel.setScale(0.8f);
        downLabel.setScale(0.6f);
        tempLabel.setScale(0.4f);
        addChild(upLabel, "upLabel", "", 4, new Vector2(0, 5));
        addChild(midLabel, "midLabel", "", 1, new Vector2(0, -10));
        addChild(downLabel, "downLabel", "", 5, new Vector2(0, -5));
        addChild(tempLabel, "tempLabel", "", 5, new Vector2(0, -40));
        addChild(intensityLabel, "intensityLabel", "midLabel", 24, new Vector2(0, -10));
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            private float firstY = 0;
            private float tempY = 0;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // tempY holds the last stage y so each drag moves the labels only by the change
                // since the previous event; stop() keeps ancestors from also handling the touch.
                tempY = event.getStageY();
                firstY = tempY;
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // E.g. a finger moving from stage y 300 to 306 lifts every label by 6.
                float subY = event.getStageY() - tempY;
                tempY = event.getStageY();
                upLabel.setY(upLabel.getY() + subY);
                midLabel.setY(midLabel.getY() + subY);
                downLabel.setY(downLabel.getY() + subY);
                tempLabel.setY(tempLabel.getY() + subY);
                float scale;
                // Below rest and above rest use different formulas that map each label's height
                // onto a scale near 0.6..0.8; midLabel reaching -5 here gives 0.6 + 0.2 * 0 / 43 =
                // 0.6.
                if (midLabel.getY() < 28) {
                    scale = 1 - (upLabel.getY() - (81 - 43)) * 1.0f / 43;
                    scale = 0.6f + 0.2f * scale;
                    upLabel.setScale(scale);
                    scale = (midLabel.getY() + 5) * 1.0f / 43;
                    scale = 0.6f + 0.2f * scale;
                    midLabel.setScale(scale);
                    scale = -1 + (downLabel.getY() + 48) * 1.0f / 43;
                    scale = 0.6f + 0.2f * scale;
                    downLabel.setScale(scale);
                    // tempLabel subtracts, so at its parked 124 it is 0.6 - 0.2 = 0.4 and grows to
                    // 0.6 as it comes down to 81.
                    scale = (tempLabel.getY() - 81) * 1.0f / 43;
                    scale = 0.6f - 0.2f * scale;
                    tempLabel.setScale(scale);

                } else {
                    scale = (upLabel.getY() - 81) * 1.0f / 43;
                    scale = 0.6f - 0.2f * scale;
                    upLabel.setScale(scale);
                    scale = (81 - (midLabel.getY())) * 1.0f / 43;
                    scale = 0.6f + 0.2f * scale;
                    midLabel.setScale(scale);
                    scale = (downLabel.getY() + 5) * 1.0f / 43;
                    scale = 0.6f + 0.2f * scale;
                    downLabel.setScale(scale);
                    scale = (tempLabel.getY() + 5) * 1.0f / 43;
                    scale = 0.6f + 0.2f * scale;
                    tempLabel.setScale(scale);

                }
                // A full slot down: reset the labels, park tempLabel above and shift values one
                // step lower, so mid becomes the old up, e.g. 40/50/60 becomes 30/40/50 with temp
                // 20. The reset happens mid-drag, so the finger can keep dragging across further
                // slots.
                if (midLabel.getY() <= -5) {
                    upLabel.setY(81);
                    midLabel.setY(28);
                    downLabel.setY(-5);
                    tempLabel.setY(124);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    up.minus();
                    mid = up.copy().add();
                    down = mid.copy().add();
                    temp = up.copy().minus();
                    upLabel.setText(up.toString());
                    midLabel.setText(mid.toString());
                    downLabel.setText(down.toString());
                    tempLabel.setText(temp.toString());
                } else if (midLabel.getY() >= 81) {
                    upLabel.setY(81);
                    midLabel.setY(28);
                    downLabel.setY(-5);
                    tempLabel.setY(-40);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    up.add();
                    mid = up.copy().add();
                    down = mid.copy().add();
                    temp = down.copy().add();
                    upLabel.setText(up.toString());
                    midLabel.setText(mid.toString());
                    downLabel.setText(down.toString());
                    tempLabel.setText(temp.toString());

                }


            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Release snaps by threshold: midLabel at or below 15 (13 under rest) counts as a
                // step down, above 58 (30 over rest) as a step up, and anything between returns to
                // rest with the values unchanged.
                if (midLabel.getY() <= 15) {
                    upLabel.setY(81);
                    midLabel.setY(28);
                    downLabel.setY(-5);
                    tempLabel.setY(124);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    up.minus();
                    mid = up.copy().add();
                    down = mid.copy().add();
                    temp = up.copy().minus();
                    upLabel.setText(up.toString());
                    midLabel.setText(mid.toString());
                    downLabel.setText(down.toString());
                    tempLabel.setText(temp.toString());
                } else if (midLabel.getY() > 58) {
                    upLabel.setY(81);
                    midLabel.setY(28);
                    downLabel.setY(-5);
                    tempLabel.setY(-40);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    up.add();
                    mid = up.copy().add();
                    down = mid.copy().add();
                    temp = down.copy().add();
                    upLabel.setText(up.toString());
                    midLabel.setText(mid.toString());
                    downLabel.setText(down.toString());
                    tempLabel.setText(temp.toString());

                } else {
                    upLabel.setY(81);
                    midLabel.setY(28);
                    downLabel.setY(-5);
                    tempLabel.setY(-40);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    upLabel.setText(up.toString());
                    midLabel.setText(mid.toString());
                    downLabel.setText(down.toString());
                    tempLabel.setText(temp.toString());

                }
                // Called on each release this listener handles, including the unchanged case.
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(mid.intensity);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushes draws already queued so the scissor set by clipBegin does not cut them; if
        // clipBegin reports an empty area nothing is drawn.
        batch.flush();
        if (clipBegin()) {
            super.draw(batch, parentAlpha);
            clipEnd();
        }
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Rebuilds the beans around a new value through copy and add/minus, so wrap rules apply: type
     * 1 with 10 gives up 99, mid 10, down 20. Label positions and scales stay as they are.
     */
    public void setIntensity(int originIntensity) {
        if (type == 1) {
            mid = new IntensityBean(originIntensity);
            up = mid.copy();
            up.minus();
            down = mid.copy();
            down.add();
        } else {
            mid = new IntensityBean2(originIntensity);
            up = mid.copy();
            up.minus();
            down = mid.copy();
            down.add();
        }
        // tempLabel above midLabel shows the value before up; otherwise it shows the value after
        // down.
        temp = tempLabel.getY() > midLabel.getY() ? up.copy().minus() : down.copy().add();
        upLabel.setText(up.toString());
        midLabel.setText(mid.toString());
        downLabel.setText(down.toString());
        tempLabel.setText(temp.toString());
    }

    public int getCurrentIntensity() {
        return mid.intensity;
    }

    /**
     * Percent value on a ring 10, 20 ... 90, 99: add and minus step by 10 and wrap through 99, so
     * each undoes the other. Both change this instance and return it, which is why callers copy
     * first when the original must be kept.
     */
    public static class IntensityBean {
        public int intensity;

        public IntensityBean(int intensity) {
            this.intensity = intensity;
            if (intensity != 100 && intensity != 0) {
                intensity %= 100;
            }
        }

        public IntensityBean add() {
            intensity += 10;
            // 90 + 10 lands on 99 instead of 100, and 99 + 10 = 109 wraps to 10.
            if (intensity == 100) {
                intensity = 99;
            } else if (intensity == 109) {
                intensity = 10;
            }
            intensity %= 100;
            return this;
        }

        public IntensityBean minus() {
            intensity -= 10;
            // 10 - 10 wraps to 99, and 99 - 10 = 89 becomes 90, mirroring add.
            if (intensity == 0) {
                intensity = 99;
            } else if (intensity == 89) {
                intensity = 90;
            }
            intensity %= 100;
            return this;
        }

        @Override
        public String toString() {
            return intensity + "%";
        }

        public IntensityBean copy() {
            return new IntensityBean(intensity);
        }
    }

    /**
     * Ring 1..10 stepping by 1: add turns 10 into 1, minus turns 1 into 10, and toString drops the
     * percent sign.
     */
    public static class IntensityBean2 extends IntensityBean {

        public IntensityBean2(int intensity) {
            super(intensity);
            intensity %= 10;
        }

        @Override
        public IntensityBean2 add() {
            intensity += 1;
            if (intensity == 11) {
                intensity = 1;
            }
            return this;
        }

        @Override
        public IntensityBean2 minus() {
            intensity -= 1;
            if (intensity == 0) {
                intensity = 10;
            }
            return this;
        }

        @Override
        public String toString() {
            return intensity + "";
        }

        /**
         * Overridden so copies made while scrolling and in setIntensity keep stepping by 1 instead
         * of the base class's steps of 10.
         */
        @Override
        public IntensityBean2 copy() {
            return new IntensityBean2(intensity);
        }
    }
}
