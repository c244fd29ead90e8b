/*
 * Moves the actor out from center along a curve whose arm grows linearly with percent, scaled by
 * r, while the angle makes one full turn; the center vector and r are read again on every update.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class InvoluteAction extends AbstractTemporalAction {

    private Vector2 center;
    private float r;

    public InvoluteAction(float duration, Vector2 center, float r) {
        super(duration);
        this.center = center;
        this.r = r;
    }

    public InvoluteAction(float duration, Vector2 center, float r, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
        this.r = r;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // The shared factor r*2*PI*percent grows from 0, so percent 0 puts the actor exactly on
        // center; with r 10 at percent 1, x is center.x + 62.83 and y is center.y - 62.83.
        float x = (float) (center.x + r * 2 * Math.PI * percent * Math.cos(percent * 2 * Math.PI) + r * 2 * Math.PI * percent * Math.sin(percent * 2 * Math.PI));
        float y = (float) (center.y + r * 2 * Math.PI * percent * Math.sin(percent * 2 * Math.PI) - r * 2 * Math.PI * percent * Math.cos(percent * 2 * Math.PI));

        actor.setPosition(x, y);
    }
}
