/*
 * Moves the actor out from center along a spiral that makes two turns as percent goes from 0 to 1,
 * its radius growing as the square root of the angle and stretched to twice as wide as it is tall.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class LogSpiralAction extends AbstractTemporalAction {

    private Vector2 center;

    public LogSpiralAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public LogSpiralAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // b is the angle, 4*PI*percent; a is its square root, so at percent 1 the point lies about
        // 354 units right of center.
        float b = (float) (2 * Math.PI * 1 * percent * 2);
        float a = (float) Math.sqrt(b);

        float x = (float) (100 * a * Math.cos(b));
        float y = (float) (50 * a * Math.sin(b));

        actor.setPosition(center.x + x, center.y + y);
    }
}
