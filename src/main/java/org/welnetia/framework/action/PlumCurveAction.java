/*
 * Moves the actor once around center on a loop whose radius (10 + (3*sin(5*PI*percent))^2)*15
 * ranges from 150 to 285; the squared sine peaks five times per turn, so the loop bulges out five
 * times.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class PlumCurveAction extends AbstractTemporalAction {

    private Vector2 center;


    public PlumCurveAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public PlumCurveAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // At percent 0 the sine is 0 and x starts at center.x + 150; at percent 0.1 the square
        // reaches 9 and the radius is 285.
        float x = (float) (center.x + (10 + Math.pow(3 * Math.sin(5 * Math.PI * percent), 2))
                * 15 * Math.cos(2 * Math.PI * percent));
        float y = (float) (center.y + (10 + Math.pow(3 * Math.sin(5 * Math.PI * percent), 2))
                * 15 * Math.sin(2 * Math.PI * percent));

        actor.setPosition(x, y);
    }
}
