/*
 * A two-state toggle that stacks a normal label and a peak label inside a 140×120 clipped group,
 * with a small time label attached to whichever label is current. The normal field holds the
 * state; every check tests only normal == 1, so any other value behaves as peak. A tap flips the
 * state at once, animates both labels for 0.1 s, then pins them to their new layout anchors and
 * reports the state to the listener. setNormal applies a state directly, with no animation and no
 * callback, and setTimeInterval fills the time label and reattaches it to the current label.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.I18N;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class NPScrollActor extends BaseGroup {
    private GroupLabel normalLabel;
    private GroupLabel peakLabel;
    private SmartLabel timeLabel;
    private int normal = 1;// 1:normal,  2: peak
    /**
     * Called with the new state only after a tap's animation has finished; it may stay null, and
     * each call site checks for that.
     */
    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;
    /**
     * Whole-number part of the last interval passed to setTimeInterval.
     */
    private int time;

    public NPScrollActor() {
        setSize(140, 120);
        normalLabel = new GroupLabel(I18N.get(48), FreeBitmapFont.FreePaint.config14);
        peakLabel = new GroupLabel(I18N.get(49), FreeBitmapFont.FreePaint.config14);
        normalLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
        peakLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
        normalLabel.setOrigin(Align.center);
        peakLabel.setOrigin(Align.center);
        // These starting scales are the same two that a tap swaps: 0.8 for the front label and 0.6
        // for the one behind.
        peakLabel.setScale(0.6f);
        normalLabel.setScale(0.8f);
        addChild(normalLabel, "normalLabel", "", 1, new Vector2(0, 0));
        addChild(peakLabel, "peakLabel", "", 5, new Vector2(0, -5));
        timeLabel = UIFactory.getSmartLabelPlatform("", FreeBitmapFont.FreePaint.config7);
        timeLabel.setColor(0.12941177f, 0.3019608f, 0.40784314f, 1f);
        addChild(timeLabel, "timeLabel", "normalLabel", 24, new Vector2(0, 10));
        // The group must be touchable for the click listener to get events; taps switch this off
        // while an animation runs.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stopping the event keeps the press from reaching listeners on parent actors, and
                // super is still called so the ClickListener tracks the press and later gets
                // touchUp.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Normal to peak: the state changes before the animation starts, so getNormalValue
                // already returns 2 while the labels are still moving.
                if (normal == 1) {
                    normal = 2;
                    // Stays disabled until the Runnable at the end of peakLabel's sequence, so a
                    // second tap cannot start overlapping animations.
                    setTouchable(Touchable.disabled);
                    normalLabel.addAction(Actions.parallel(
                            Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
                            Actions.moveToAligned(getWidth() / 2, 100, Align.center, 0.1f),
                            Actions.scaleTo(0.6f, 0.6f, 0.1f)
                            )
                    );
                    // Only peakLabel's sequence carries the Runnable, and both parallel groups
                    // last 0.1 s, so it runs once both labels have arrived.
                    peakLabel.addAction(Actions.sequence(Actions.parallel(
                            Actions.color(new Color(0.11372549f, 0.25882354f, 0.3529412f, 1f), 0.1f),
                            Actions.moveToAligned(getWidth() / 2, getHeight() / 2, Align.center, 0.1f),
                            Actions.scaleTo(0.8f, 0.8f, 0.1f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    setTouchable(Touchable.enabled);
                                    // Records the swapped anchors in the group's layout, in place
                                    // of the absolute positions that the move actions left behind.
                                    setChildPosition("normalLabel", "", 4, new Vector2(0, 5));
                                    setChildPosition("peakLabel", "", 1);
                                    normalLabel.setScale(0.6f);
                                    peakLabel.setScale(0.8f);
                                    normalLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
                                    peakLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
                                    // normal is already 2 here, so the time label moves onto
                                    // peakLabel with anchor 25 and no offset.
                                    setChildPosition("timeLabel", normal == 1 ? "normalLabel" : "peakLabel",
                                            normal == 1 ? 24 : 25,
                                            normal == 1 ? new Vector2(0, 10) : new Vector2(0, 0));
                                    if (onDataChangeListener != null) onDataChangeListener.onDataChange(normal);
                                }
                            })
                            ));
                } else {
                    // Peak to normal, the mirror of the branch above, again with touch off until
                    // the animation ends.
                    setTouchable(Touchable.disabled);
                    normal = 1;
                    normalLabel.addAction(Actions.parallel(
                            Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
                            Actions.moveToAligned(getWidth() / 2, getHeight() / 2, Align.center, 0.1f),
                            Actions.scaleTo(0.8f, 0.8f, 0.1f)
                            )
                    );
                    peakLabel.addAction(Actions.sequence(Actions.parallel(
                            Actions.color(new Color(0.11372549f, 0.25882354f, 0.3529412f, 1f), 0.1f),
                            Actions.moveToAligned(getWidth() / 2, 20, Align.center, 0.1f),
                            Actions.scaleTo(0.6f, 0.6f, 0.1f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    setTouchable(Touchable.enabled);
                                    setChildPosition("peakLabel", "", 5, new Vector2(0, -5f));
                                    setChildPosition("normalLabel", "", 1);
                                    normalLabel.setScale(0.8f);
                                    peakLabel.setScale(0.6f);
                                    normalLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
                                    peakLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
                                    // normal is 1 here, so the time label returns to normalLabel
                                    // with anchor 24 and offset (0, 10), the same as the
                                    // constructor.
                                    setChildPosition("timeLabel", normal == 1 ? "normalLabel" : "peakLabel",
                                            normal == 1 ? 24 : 25,
                                            normal == 1 ? new Vector2(0, 10) : new Vector2(0, 0));
                                    if (onDataChangeListener != null) onDataChangeListener.onDataChange(normal);
                                }
                            })
                            ));
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing first draws everything already batched before the clip starts, so earlier
        // actors are not cut by this group's rectangle; if clipBegin returns false because the
        // clip area is empty, the children are not drawn.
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
     * Sets the state without a tap: labels jump straight to their anchors, touchability is
     * untouched, no listener is called, and the time label stays where it was until the next
     * setTimeInterval.
     */
    public void setNormal(int normal) {
        this.normal = normal;
        setChildPosition("normalLabel", "", normal == 1 ? 1 : 4, normal == 1 ? new Vector2(0, 0) : new Vector2(0, -5));
        setChildPosition("peakLabel", "", normal == 1 ? 5 : 1, normal == 1 ? new Vector2(0, 5) : new Vector2(0, 0));
        if (normal == 1){
            normalLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
            peakLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
            normalLabel.setScale(0.8f);
            peakLabel.setScale(0.6f);
        }
        else {
            normalLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
            peakLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
            normalLabel.setScale(0.6f);
            peakLabel.setScale(0.8f);
        }
    }

    public int getNormalValue() {
        return normal;
    }

    /**
     * The whole part is shown first, then the fractional part times 60 truncated; for example,
     * 1.25 gives 1 and 15, and 0.1 gives 0 and 6, which takes the highlight color below.
     */
    public void setTimeInterval(float interval) {
        time = (int) interval;
        int minute = (int) (interval * 60 % 60);
        timeLabel.setText(time + I18N.get(50) + " " + minute + I18N.get(100));
        timeLabel.setColor(0.12941177f, 0.3019608f, 0.40784314f, 1f);
        // highlight intervals shorter than ten minutes
        if (time == 0 && minute < 10)
            timeLabel.setColor(253f / 255f, 116f / 255f, 0f, 1f);
        // Anchors the time label to whichever label is current, using the same anchors as the tap
        // handler.
        if (normal == 1)
            setChildPosition("timeLabel", "normalLabel", 24, new Vector2(0, 10));
        else
            setChildPosition("timeLabel", "peakLabel", 25);
    }
}
