/*
 * Moves the actor once around center on a loop whose radius (100 + 50*cos(10*PI*percent))*2 swings
 * between 100 and 300 five times per turn, giving five lobes.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class PlumAction extends AbstractTemporalAction {

    private Vector2 center;


    public PlumAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public PlumAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // At percent 0 the radius is 300, so x starts at center.x + 300; at percent 0.1 the cosine
        // is -1 and the radius drops to 100.
        float x = (float) (center.x + (100 + 50 * Math.cos(10 * Math.PI * percent))
                * 2 * Math.cos(2 * Math.PI * percent));
        float y = (float) (center.y + (100 + 50 * Math.cos(10 * Math.PI * percent))
                * 2 * Math.sin(2 * Math.PI * percent));

        actor.setPosition(x, y);
    }
}
