/*
 * Moves the actor once around center on a loop whose radius (5 + 3.5*cos(...))*30 stays between 45
 * and 255. The cosine's argument grows as 12*PI*percent squared over 1 + percent^6.5, so the waves
 * are unevenly spaced; the constant 90 is a fixed angular offset.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class RabbitAction extends AbstractTemporalAction {

    private Vector2 center;


    public RabbitAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public RabbitAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // At percent 0 the inner cosine is 1, so the radius starts at its maximum of 255.
        float x = (float) (center.x + (5 + 3.5 * Math.cos(percent / (1 + Math.pow(percent, 6.5)) * 2 * Math.PI * 6 * percent)) * 30 * Math.cos(percent * 2 * Math.PI - 90));
        float y = (float) (center.y + (5 + 3.5 * Math.cos(percent / (1 + Math.pow(percent, 6.5)) * 2 * Math.PI * 6 * percent)) * 30 * Math.sin(percent * 2 * Math.PI - 90));

        actor.setPosition(x, y);
    }
}
