/*
 * Moves the actor once around center on a cardioid with polar radius 150·(cos θ + 1), where θ =
 * 2π·percent.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 心形曲线
 */
public class HeartCurveAction extends AbstractTemporalAction {
    private Vector2 center;

    public HeartCurveAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public HeartCurveAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        double x = center.x + 150 * (Math.cos(2 * Math.PI * percent) + 1) * Math.cos(2 * Math.PI * percent);
        double y = center.y + 150 * (Math.cos(2 * Math.PI * percent) + 1) * Math.sin(2 * Math.PI * percent);
        actor.setPosition((float) x, (float) y);
    }
}
