/*
 * Moves the actor around center on a closed curve built from two 150-unit circular terms: one
 * turns four times over percent 0 to 1, the other turns at a different rate with its vertical sign
 * flipped.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class InnerFiveRingsAction extends AbstractTemporalAction {

    private Vector2 center;


    public InnerFiveRingsAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public InnerFiveRingsAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        // At percent 0 both cosines are 1, so the path starts at center.x + 300, center.y; the two
        // radii together keep the actor within 300 units of center.
        float x = (float) (center.x + 150 * Math.cos(2 * Math.PI * 4 * percent)
                + 150 * Math.cos(percent * 16.755159820460154));
        float y = (float) (center.y + 150 * Math.sin(2 * Math.PI * 4 * percent)
                - 150 * Math.sin(percent * 16.755159820460154));

        actor.setPosition(x, y);
    }
}
