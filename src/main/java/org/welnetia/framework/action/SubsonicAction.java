/*
 * Moves the actor 400 units right of center while y oscillates eight times, its amplitude growing
 * linearly from 0 to 100 so the wiggle widens along the way.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SubsonicAction extends AbstractTemporalAction {

    private Vector2 center;

    public SubsonicAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public SubsonicAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        float x = center.x + 400 * percent;
        // At percent 0.5 the cosine has completed four cycles and equals 1, so y is center.y + 50.
        float y = (float) (center.y + 100 * percent * Math.cos(2 * Math.PI * 8 * percent));

        actor.setPosition(x, y);
    }
}
