/*
 * Moves the actor once per run around center. x adds a radius-50 cosine to a second radius-50
 * cosine that turns twice as fast. y is one sine of total amplitude 200, made of two equal 100
 * terms.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 镰刀线
 */
public class FalcateAction extends AbstractTemporalAction {
    private Vector2 center;
    public FalcateAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public FalcateAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        float x = (float) (center.x + 50 * Math.cos(2 * Math.PI * percent) + 50 * Math.cos(4 * Math.PI * percent));
        float y = (float) (center.y + 100 * Math.sin(2 * Math.PI * percent) + 100 * Math.sin(2 * Math.PI * percent));
        actor.setPosition(x, y);
    }
}
