/*
 * Moves the actor four times around center on a loop whose radius (10 +
 * (3*sin(20*PI*percent))^2)*15 swings between 150 and 285. The squared sine peaks twenty times,
 * five per turn, so each lap retraces the same five-bulge outline.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SpiralFlowerAction extends AbstractTemporalAction {

    private Vector2 center;

    public SpiralFlowerAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public SpiralFlowerAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // At percent 0 the radius is 150; at percent 0.025 the sine is 1, its square is 9, and the
        // radius is 285.
        float x = (float) (center.x + (10 + Math.pow(3 * Math.sin(2
                * Math.PI * 10 * percent), 2)) * 15 * Math.cos(2 * Math.PI * 4 * percent));
        float y = (float) (center.y + (10 + Math.pow(3 * Math.sin(2
                * Math.PI * 10 * percent), 2)) * 15 * Math.sin(2 * Math.PI * 4 * percent));

        actor.setPosition(x, y);
    }
}
