/*
 * Moves the actor once around a closed curve per run. Two terms of amplitude 100 are summed on
 * each axis around center: a base circle plus faster harmonics.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 蜂鸟曲线
 */
public class BeeAction extends AbstractTemporalAction {
    private Vector2 center;

    public BeeAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public BeeAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        double x = center.x + 100 * (Math.cos(2 * Math.PI * percent) + Math.cos(6 * Math.PI * percent));
        double y = center.y + 100 * (Math.sin(2 * Math.PI * percent) + Math.sin(10 * Math.PI * percent));
        actor.setPosition((float) x, (float) y);
    }
}
