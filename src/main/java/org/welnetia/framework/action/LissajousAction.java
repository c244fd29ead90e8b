/*
 * Moves the actor on a figure where x oscillates three times and y once over percent 0 to 1, both
 * with amplitude 200 around center; the constant 100 inside the x sine is a fixed phase shift.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class LissajousAction extends AbstractTemporalAction {

    private Vector2 center;


    public LissajousAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public LissajousAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        float x = (float) (center.x + 200 * Math.sin(2 * Math.PI * 3 * percent + 100));
        // y uses a single cycle with no phase, so at percent 0 and 1 it sits on center.y while x
        // is offset only by the phase term.
        float y = (float) (center.y + 200 * Math.sin(2 * Math.PI * percent));

        actor.setPosition(x, y);
    }
}
