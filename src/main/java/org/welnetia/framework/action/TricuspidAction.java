/*
 * Moves its actor along a closed three-cusped curve around a fixed point as a timed action: each
 * update turns the progress fraction into an angle spanning one full turn and places the actor on
 * that curve, scaled by 100.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class TricuspidAction extends AbstractTemporalAction {

    /**
     * 轨迹圆心
     */
    private Vector2 center;

    public TricuspidAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public TricuspidAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        /*
         * x = 2cos(θ) + cos(2 * θ)
         * y = 2sin(θ) - sin(2 * θ)
         * θ = 2PI * percent, scaled by 100
         */

        double x = center.x + (2 * Math.cos(2 * Math.PI * percent) + Math.cos(4 * Math.PI * percent)) * 100;
        // At percent 0 the offset from the center is (300, 0); at 0.25 it is (-100, 200), since
        // cos(π) is -1 and sin(π) is 0.
        double y = center.y + (2 * Math.sin(2 * Math.PI * percent) - Math.sin(4 * Math.PI * percent)) * 100;

        actor.setPosition((float) x, (float) y);
    }
}
