/*
 * Moves the actor 300 units to the right of center while y traces one full sine wave of amplitude
 * 100, with the actor's origin placed on the curve.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SinAction extends AbstractTemporalAction {

    private Vector2 center;

    public SinAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public SinAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        float x = center.x + 300 * percent;
        // y peaks at center.y + 100 at percent 0.25 and bottoms at center.y - 100 at 0.75, while x
        // stays linear in percent.
        float y = (float) (center.y + 100 * Math.sin(2 * Math.PI * percent));

        actor.setPosition(x - actor.getOriginX(), y - actor.getOriginY());
    }
}
