/*
 * Moves the actor out from center on an Archimedean spiral, its radius growing linearly to 200
 * while the angle makes five full turns as percent goes from 0 to 1.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SpiralAction extends AbstractTemporalAction {

    private Vector2 center;

    public SpiralAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public SpiralAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // At percent 0.1 the radius is 20 and the angle is one full turn, so the point is center.x
        // + 20, center.y.
        float r = 200 * percent;
        double b = 2 * Math.PI * 5 * percent;

        float x = (float) (center.x + r * Math.cos(b));
        float y = (float) (center.y + r * Math.sin(b));

        actor.setPosition(x, y);
    }
}
