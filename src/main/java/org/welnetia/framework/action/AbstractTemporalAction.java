/*
 * Base class for the curve actions below. On each update, TemporalAction passes the interpolated
 * progress to update, which stores it in percent and then runs the optional callback. Subclasses
 * call super.update and then place the actor from that progress.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Abstract Temporal Action,实现该类记录动画更新后百分比
 */
public abstract class AbstractTemporalAction extends TemporalAction {
    //动画更新后百分比
    protected float percent;
    /**
     * Runs after percent has been stored, so getPercent called inside the callback returns the
     * current frame's value. A null value means no callback runs.
     */
    protected Runnable updateCallback;

    public AbstractTemporalAction() {
        super();
    }

    public AbstractTemporalAction(float duration) {
        super(duration);
    }

    public AbstractTemporalAction(float duration, Interpolation interpolation) {
        super(duration, interpolation);
    }

    public float getPercent() {
        return percent;
    }

    public void setUpdateCallback(Runnable updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    protected void update(float percent) {
        this.percent = percent;
        if (updateCallback != null) updateCallback.run();
    }
}
