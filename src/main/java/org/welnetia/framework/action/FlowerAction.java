/*
 * Moves the actor once around center in polar form. The radius 30·(10 − 9 sin²(6π·percent)) swings
 * between 300 and 30 six times per run.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 花朵线,总体呈花朵状图形
 */
public class FlowerAction extends AbstractTemporalAction {
    private Vector2 center;

    public FlowerAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public FlowerAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        double x = center.x + 30 * (10 - Math.pow(3 * Math.sin(6 * Math.PI * percent), 2)) * Math.cos(2 * Math.PI * percent);
        double y = center.y + 30 * (10 - Math.pow(3 * Math.sin(6 * Math.PI * percent), 2)) * Math.sin(2 * Math.PI * percent);
        actor.setPosition((float) x, (float) y);
    }
}
