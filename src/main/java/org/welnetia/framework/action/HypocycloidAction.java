/*
 * Moves the actor along a looping curve around center: a 200-unit circle traversed ten times as
 * percent runs from 0 to 1, plus a small 2.2-unit term at another rate; the result sets the
 * actor's position directly.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class HypocycloidAction extends AbstractTemporalAction {

    private Vector2 center;

    public HypocycloidAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public HypocycloidAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // At percent 0 the first term gives -200 and the second +2.2, so x starts at center.x -
        // 197.8 and y at center.y.
        float x = (float) (center.x - 200 * Math.cos(2 * Math.PI * 10 * percent)
                + 2.2 * Math.cos(percent * -17.951956950493024));
        float y = (float) (center.y - 200 * Math.sin(2 * Math.PI * 10 * percent)
                - 2.2 * Math.sin(percent * -17.951956950493024));

        actor.setPosition(x, y);
    }
}
