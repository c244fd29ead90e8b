/*
 * Moves the actor once around center on a loop whose radius (30 + 10*sin(60*PI*percent))*8 swings
 * between 160 and 320 thirty times per turn, giving thirty petals.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SunflowerAction extends AbstractTemporalAction {

    private Vector2 center;

    public SunflowerAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public SunflowerAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // At percent 0 the radius is 240, the midpoint; at percent 1/120 the sine reaches 1 and
        // the radius is 320.
        float x = (float) (center.x + (30 + 10 * Math.sin(2
                * Math.PI * 30 * percent)) * 8 * Math.cos(2 * Math.PI * percent));
        float y = (float) (center.y + (30 + 10 * Math.sin(2
                * Math.PI * 30 * percent)) * 8 * Math.sin(2 * Math.PI * percent));

        actor.setPosition(x, y);
    }
}
