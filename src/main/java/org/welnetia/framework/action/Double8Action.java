/*
 * Moves the actor around center on a Lissajous path with half-width 2r. Per run, x completes five
 * cosine cycles while y completes one sine cycle.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * @ClassName Double8Action
 * 双8曲线
 */
public class Double8Action extends AbstractTemporalAction {
    private Vector2 center;
    private float r;

    public Double8Action(float duration, Vector2 center, float r) {
        super(duration);
        this.center = center;
        this.r = r;
    }

    public Double8Action(float duration, Vector2 center, Float r, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
        this.r = r;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // Percent 0 starts the actor at center.x + 2r, center.y. Unlike CircleAction, this action
        // places the actor's corner, not its origin, on the path.
        double x = center.x + 2 * r * Math.cos(10 * Math.PI * percent);
        double y = center.y + 2 * r * Math.sin(2 * Math.PI * percent);
        actor.setPosition((float) x, (float) y);
    }
}
