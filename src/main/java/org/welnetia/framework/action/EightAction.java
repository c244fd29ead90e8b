/*
 * Moves the actor around center on a path 400 units wide and tall. Per run, x completes five
 * cosine cycles while y completes one sine cycle.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 八字曲线
 */
public class EightAction extends AbstractTemporalAction {
    private Vector2 center;

    public EightAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public EightAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        double x = center.x + 200 * Math.cos(10 * Math.PI * percent);
        double y = center.y + 200 * Math.sin(2 * Math.PI * percent);
        actor.setPosition((float) x, (float) y);
    }
}
