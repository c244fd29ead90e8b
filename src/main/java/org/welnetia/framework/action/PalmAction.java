/*
 * Moves the actor once around center on a wavy loop whose radius 30*(5 + 2*cos(...)) swings
 * between 90 and 210; the wave is driven by percent cubed, and the constant 180 is a fixed angular
 * offset.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class PalmAction extends AbstractTemporalAction {

    private Vector2 center;


    public PalmAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public PalmAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // At percent 0 the radius is 30*7 = 210; because percent is cubed, more than half of the
        // six waves pass after percent 0.75.
        float x = (float) (center.x + 30 * (5 + 2 * Math.cos(2 * Math.PI * 6 * Math.pow(percent, 3))) * Math.cos(2 * Math.PI * percent + 180));
        float y = (float) (center.y + 30 * (5 + 2 * Math.cos(2 * Math.PI * 6 * Math.pow(percent, 3))) * Math.sin(2 * Math.PI * percent + 180));

        actor.setPosition(x, y);
    }
}
