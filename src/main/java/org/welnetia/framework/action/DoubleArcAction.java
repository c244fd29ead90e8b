/*
 * Moves the actor once per run around center on a circle of radius 150. A radius-30 term that
 * turns three times as fast is added, which makes the loop ripple.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 双弧线
 */
public class DoubleArcAction extends AbstractTemporalAction {
    private Vector2 center;

    public DoubleArcAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public DoubleArcAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        float x = (float) (center.x + 150 * Math.cos(2 * Math.PI * percent) + 30 * Math.cos(6 * Math.PI * percent));
        float y = (float) (center.y + 150 * Math.sin(2 * Math.PI * percent) + 30 * Math.sin(6 * Math.PI * percent));
        actor.setPosition(x, y);
    }
}
