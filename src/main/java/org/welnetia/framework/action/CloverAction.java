/*
 * Moves the actor around center in polar form, with one full sweep of the angle θ = 2π·percent per
 * run. The radius 200·cos θ·(4 sin²θ − 1) is applied along θ.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 酢浆草曲线
 */
public class CloverAction extends AbstractTemporalAction {
    private Vector2 center;

    public CloverAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public CloverAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        double x = center.x + 200 * Math.cos(2 * Math.PI * percent) * (4 * Math.pow(Math.sin(2 * Math.PI * percent), 2) - 1) * Math.cos(2 * Math.PI * percent);
        double y = center.y + 200 * Math.cos(2 * Math.PI * percent) * (4 * Math.pow(Math.sin(2 * Math.PI * percent), 2) - 1) * Math.sin(2 * Math.PI * percent);
        actor.setPosition((float) x, (float) y);
    }
}
