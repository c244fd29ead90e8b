/*
 * Moves the actor's origin across two circles of radius r that touch each other. One circle is
 * around center and the other around a point 2r higher. update splits progress into eight slices
 * of 0.125, rescales each slice to an angle fraction, picks the circle, and places the origin with
 * the circle formula. super.update runs first, so getPercent and the callback see the unmapped
 * progress.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * @ClassName EightCurveAction
 * 8字形曲线
 */
public class EightCurveAction extends AbstractTemporalAction {
    private Vector2 center;
    private float r;

    public EightCurveAction(float duration, Vector2 center, float r, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
        this.r = r;
    }

    public EightCurveAction(float duration, Vector2 center, float r) {
        super(duration);
        this.center = center;
        this.r = r;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        float centerY = center.y;

        // Slices below 0.25 and from 0.75 upward use the lower circle, and the middle half uses
        // the upper circle. A boundary value such as exactly 0.125 takes the earlier branch,
        // because the checks run in order.
        if (percent >= 0.0f && percent <= 0.125f) {
            // Example: percent 0 gives 0.75, the bottom of the lower circle, and 0.125 gives 1.0,
            // its rightmost point.
            percent = 0.75f + (percent - 0.0f) * 2;
        } else if (percent >= 0.125f && percent <= 0.25f) {
            percent = (percent - 0.125f) * 2;
        } else if (percent >= 0.25f && percent <= 0.375f) {
            // Example: percent 0.25 gives −0.25, the bottom of the upper circle at center.y + r.
            // That is the point where the two circles touch, and it equals where the lower
            // circle's slice ends.
            percent = 0.25f - percent * 2;
            centerY = center.y + 2 * r;
        } else if (percent >= 0.375f && percent <= 0.5f) {
            percent = 0.25f - percent * 2;
            centerY = center.y + 2 * r;
        } else if (percent >= 0.5f && percent <= 0.625f) {
            percent = 0.25f - percent * 2;
            centerY = center.y + 2 * r;
        } else if (percent >= 0.625f && percent <= 0.75f) {
            percent = 1.25f - percent * 2;
            centerY = center.y + 2 * r;
        } else if (percent >= 0.75f && percent <= 0.875f) {
            percent = percent * 2 - 1.25f;
        } else if (percent >= 0.875f && percent <= 1.0f) {
            percent = percent * 2 - 1.25f;
        }

        double x = center.x + r * Math.cos(2 * Math.PI * percent);
        double y = centerY + r * Math.sin(2 * Math.PI * percent);

        actor.setPosition((float) x - actor.getOriginX(), (float) y - actor.getOriginY());
    }
}
