/*
 * Moves the actor along an S made of two half circles of radius r: one around center and one
 * around the point 2r above it. update picks the circle and angle from percent, then offsets by
 * the actor's origin.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SCurveAction extends AbstractTemporalAction {

    private Vector2 center;
    private float r;

    public SCurveAction(float duration, Vector2 center, float r, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
        this.r = r;
    }

    public SCurveAction(float duration, Vector2 center, float r) {
        super(duration);
        this.center = center;
        this.r = r;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);


        // If percent falls outside 0 to 1, no branch matches: t stays as given and numY stays 0,
        // so y is measured from 0 rather than from center.
        float numY = 0;

        float t = percent;

        // Percent 0 to 0.25 maps to angles 0.75 to 1 turn on the lower circle, from its bottom at
        // center.y - r to its right side; the boundary value 0.25 takes this branch and lands on
        // the same point the next branch starts from.
        if (t >= 0f && t <= 0.25f) {
            t += 0.75f;
            numY = center.y;
        } else if (t >= 0.25f && t <= 0.5f) {
            t -= 0.25f;
            numY = center.y;
        } else if (t >= 0.5f && t <= 0.75f) {
            // From percent 0.5 the angle is negated, so the upper circle is walked clockwise from
            // its bottom at center.y + r, where the lower half ended, through its left side to its
            // top at center.y + 3r.
            t = -(t - 0.25f);
            numY = center.y + r * 2;
        } else if (t >= 0.75f && t <= 1f) {
            t = -(t - 0.25f);
            numY = center.y + r * 2;
        }




        float x = (float) (center.x + r * Math.cos(2 * Math.PI * t));
        float y = (float) (numY + r * Math.sin(2 * Math.PI * t));

        actor.setPosition(x - actor.getOriginX(), y - actor.getOriginY());
    }
}
