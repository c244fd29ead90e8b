/*
 * A drum-style picker that shows a time value and its neighbours in four stacked labels and lets
 * the user drag vertically to step through values between a start and an end bound, wrapping at
 * either end. The labels sit 43 units apart at rest (up 81, mid 38, down -5), and the fourth label
 * waits just off one edge to scroll into view. Dragging moves all four labels together and
 * rescales them. Crossing a full row, or releasing past a threshold, shifts the four TimeBean
 * values by one step and snaps the labels back. setStartEndTime must be called before any drag or
 * setCurrentTime, because every wraparound check compares against start and end.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.ui.BaseGroup;

/**
 * 时间滚动选择
 */
public class TimeScrollActor extends BaseGroup {
    /**
     * midBean is the selected value and the one reported to listeners; upBean and downBean are one
     * step before and after it, and tempBean is one step beyond whichever neighbour the spare
     * label currently sits next to.
     */
    private TimeBean start, end, upBean, midBean, downBean, tempBean;
    private GroupLabel upLabel, midLabel, downLabel, tempLabel;

    public TimeScrollActor(int h, int m) {
        // Neighbours are derived with minus30 and add30 but are not wrapped against start and end
        // here, since those bounds are not known yet.
        midBean = new TimeBean(h, m);
        upBean = midBean.copy();
        upBean.minus30();
        downBean = midBean.copy();
        downBean.add30();
        tempBean = midBean.copy();
        setSize(120, 120);
        upLabel = new GroupLabel(upBean.getTime(), FreeBitmapFont.FreePaint.config17);
        midLabel = new GroupLabel(midBean.getTime(), FreeBitmapFont.FreePaint.config17);
        downLabel = new GroupLabel(downBean.getTime(), FreeBitmapFont.FreePaint.config17);
        tempLabel = new GroupLabel(tempBean.getTime(), FreeBitmapFont.FreePaint.config17);
        upLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1);
        midLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1);
        downLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1);
        tempLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1);
        upLabel.setOrigin(Align.center);
        midLabel.setOrigin(Align.center);
        downLabel.setOrigin(Align.center);
        tempLabel.setOrigin(Align.center);
        upLabel.setScale(0.6f);
        midLabel.setScale(0.8f);
        downLabel.setScale(0.6f);
        // The spare label starts smallest because it rests outside the clipped area.
        tempLabel.setScale(0.4f);

        addChild(upLabel, "upLabel", "", Align.bottom, new Vector2(0, 5));
        addChild(midLabel, "midLabel", "", Align.center);
        addChild(downLabel, "downLabel", "", Align.bottom | Align.center, new Vector2(0, -5));
        addChild(tempLabel, "tempLabel", "", Align.bottom | Align.center, new Vector2(0, -40));

        // Neither GroupLabel is touchable on its own path here; the whole group receives touches
        // so a drag anywhere in the box scrolls the drum.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            private float firstY;
            private float tempY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // tempY tracks the last stage Y so each drag event applies only the incremental
                // movement since the previous event.
                tempY = firstY = event.getStageY();
                // Stopping the event keeps it from reaching ancestors such as an enclosing scroll
                // pane, so a drag here does not also scroll the parent.
                event.stop();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                float moveY = event.getStageY();
                float diffY = moveY - tempY;
                tempY = moveY;
                upLabel.setY(upLabel.getY() + diffY);
                midLabel.setY(midLabel.getY() + diffY);
                downLabel.setY(downLabel.getY() + diffY);
                tempLabel.setY(tempLabel.getY() + diffY);
                // Scales interpolate linearly between 0.6 and 0.8 over one 43-unit row. Below rest
                // (mid under 38) mid shrinks toward 0.6 as it nears -5 while up grows toward 0.8;
                // for example, at mid 38 and up 81 the up scale is (1 - 43/43)*0.2 + 0.6 = 0.6,
                // and at mid -5 and up 38 it is 0.8.
                if (midLabel.getY() < 38) {
                    upLabel.setScale((1 - (upLabel.getY() - 38) * 1f / 43) * 0.2f + 0.6f);
                    midLabel.setScale((midLabel.getY() + 5) * 1f / 43 * 0.2f + 0.6f);
                    downLabel.setScale(((downLabel.getY() + 48) * 1f / 43 + -1) * 0.2f + 0.6f);
                    tempLabel.setScale(0.6f - (tempLabel.getY() - 81) * 1f / 43 * 0.2f);
                } else {
                    upLabel.setScale(0.6f - (upLabel.getY() - 81) * 1f / 43 * 0.2f);
                    midLabel.setScale((81 - midLabel.getY()) * 1f / 43 * 0.2f + 0.6f);
                    downLabel.setScale((downLabel.getY() + 5) * 1f / 43 * 0.2f + 0.6f);
                    tempLabel.setScale((tempLabel.getY() + 5) * 1f / 43 * 0.2f + 0.6f);
                }
                // Mid has been dragged down a full row, so up now occupies the centre. Labels snap
                // back, the spare label moves above up to 124, and every value steps back once,
                // wrapping below start to end. tempBean is rebuilt from upBean so it previews the
                // value above.
                if (midLabel.getY() <= -5) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(124);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    midBean.minus30();
                    // Each bean is clamped right after stepping, so the next bean is derived from
                    // an already-wrapped value.
                    if (midBean.compare(start) < 0) {
                        midBean.update(end);
                    }
                    upBean.update(midBean).minus30();
                    if (upBean.compare(start) < 0) {
                        upBean.update(end);
                    }
                    downBean.update(midBean).add30();
                    if (downBean.compare(end) > 0) {
                        downBean.update(start);
                    }
                    tempBean.update(upBean).minus30();
                    if (tempBean.compare(start) < 0) {
                        tempBean.update(end);
                    }
                    upLabel.setText(upBean.getTime());
                    midLabel.setText(midBean.getTime());
                    downLabel.setText(downBean.getTime());
                    tempLabel.setText(tempBean.getTime());
                } else if (midLabel.getY() >= 81) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(-48);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    upBean.add30();
                    if (upBean.compare(end) > 0) {
                        upBean.update(start);
                    }
                    midBean.update(upBean).add30();
                    if (midBean.compare(end) > 0) {
                        midBean.update(start);
                    }
                    downBean.update(midBean).add30();
                    if (downBean.compare(end) > 0) {
                        downBean.update(start);
                    }
                    tempBean.update(downBean).add30();
                    if (tempBean.compare(end) > 0) {
                        tempBean.update(start);
                    }
                    upLabel.setText(upBean.getTime());
                    midLabel.setText(midBean.getTime());
                    downLabel.setText(downBean.getTime());
                    tempLabel.setText(tempBean.getTime());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // On release, a drag that left mid at or below 20 (at least 18 units down from
                // rest) commits a backward step. This follows the same order as the full-row case
                // in touchDragged.
                if (midLabel.getY() <= 20) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(124);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    midBean.minus30();
                    if (midBean.compare(start) < 0) {
                        midBean.update(end);
                    }
                    upBean.update(midBean).minus30();
                    if (upBean.compare(start) < 0) {
                        upBean.update(end);
                    }
                    downBean.update(midBean).add30();
                    if (downBean.compare(end) > 0) {
                        downBean.update(start);
                    }
                    tempBean.update(upBean).minus30();
                    if (tempBean.compare(start) < 0) {
                        tempBean.update(end);
                    }
                    upLabel.setText(upBean.getTime());
                    midLabel.setText(midBean.getTime());
                    downLabel.setText(downBean.getTime());
                    tempLabel.setText(tempBean.getTime());
                } else if (midLabel.getY() > 58) {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    tempLabel.setY(-48);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    upBean.add30();
                    if (upBean.compare(end) > 0) {
                        upBean.update(start);
                    }
                    midBean.update(upBean).add30();
                    if (midBean.compare(end) > 0) {
                        midBean.update(start);
                    }
                    downBean.update(midBean).add30();
                    if (downBean.compare(end) > 0) {
                        downBean.update(start);
                    }
                    tempBean.update(downBean).add30();
                    if (tempBean.compare(end) > 0) {
                        tempBean.update(start);
                    }
                    upLabel.setText(upBean.getTime());
                    midLabel.setText(midBean.getTime());
                    downLabel.setText(downBean.getTime());
                    tempLabel.setText(tempBean.getTime());
                } else {
                    upLabel.setY(81);
                    midLabel.setY(38);
                    downLabel.setY(-5);
                    // On a cancelled step the spare label always returns below, but tempBean keeps
                    // its old value, which may still be the preview from above.
                    tempLabel.setY(-48);
                    upLabel.setScale(0.6f);
                    midLabel.setScale(0.8f);
                    downLabel.setScale(0.6f);
                    tempLabel.setScale(0.4f);
                    upLabel.setText(upBean.getTime());
                    midLabel.setText(midBean.getTime());
                    downLabel.setText(downBean.getTime());
                    tempLabel.setText(tempBean.getTime());
                }
                // The listener fires on every release, even when the value did not change, and
                // receives a copy so it cannot mutate the picker's state.
                if (onDataChangeListener != null) {
                    onDataChangeListener.onDataChange(midBean.copy());
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

    public void setStartEndTime(TimeBean start, TimeBean end) {
        this.start = start;
        this.end = end;
    }

    public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * The new value is written into the existing midBean without wrapping, so it is expected to
     * already lie within start and end. upBean and downBean are replaced with fresh copies and
     * then wrapped.
     */
    public void setCurrentTime(TimeBean timeBean) {
        midBean.h = timeBean.h;
        midBean.m = timeBean.m;
        upBean = midBean.copy();
        upBean.minus30();
        downBean = midBean.copy();
        downBean.add30();
        if (upBean.compare(start) < 0) {
            upBean.update(end);
        }
        if (downBean.compare(end) > 0) {
            downBean.update(start);
        }
        // The spare label's current side decides what it previews: above mid it shows the value
        // before up, otherwise the value after down.
        if (tempLabel.getY() > midLabel.getY()) {
            tempBean.update(upBean).minus30();
            if (tempBean.compare(start) < 0) {
                tempBean.update(end);
            }
        } else {
            tempBean.update(downBean).add30();
            if (tempBean.compare(end) > 0) {
                tempBean.update(start);
            }
        }
        upLabel.setText(upBean.getTime());
        midLabel.setText(midBean.getTime());
        downLabel.setText(downBean.getTime());
        tempLabel.setText(tempBean.getTime());
    }

    public TimeBean getCurrentTime() {
        return midBean.copy();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing before clipBegin draws earlier batched sprites unclipped. Flushing again before
        // clipEnd renders the labels while the scissor is active, so the labels resting past the
        // edges stay hidden.
        batch.flush();
        if (clipBegin()) {
            super.draw(batch, parentAlpha);
            batch.flush();
            // 超出部分不渲染
            clipEnd();
        }
    }
}
