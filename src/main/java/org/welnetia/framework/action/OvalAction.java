/*
 * Moves the actor once around an axis-aligned ellipse centered on centerPosition with horizontal
 * radius a and vertical radius b. update computes the point into a reused vector via valueAt, then
 * subtracts the actor's origin so the origin, not the corner, rides the ellipse. The float
 * constructors wrap the center in a new Vector2; the Vector2 constructors keep the caller's
 * vector, so changing it later moves the path.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class OvalAction extends AbstractTemporalAction {

    /**
     * Scratch vector reused every update to avoid allocating per frame; it only holds the latest
     * point.
     */
    private final Vector2 temp = new Vector2();

    private Vector2 centerPosition;
    // x轴半径
    private float a;
    // y轴半径
    private float b;

    public OvalAction(float duration, Vector2 centerPosition, float a, float b) {
        super(duration);
        this.centerPosition = centerPosition;

        // Zero or negative radii are rejected with IllegalArgumentException.
        if (a <= 0 || b <= 0) throw new IllegalArgumentException();
        this.a = a;
        this.b = b;
    }

    public OvalAction(float duration, Vector2 centerPosition, float a, float b, Interpolation interpolation) {
        super(duration, interpolation);
        this.centerPosition = centerPosition;

        if (a <= 0 || b <= 0) throw new IllegalArgumentException();
        this.a = a;
        this.b = b;
    }

    public OvalAction(float duration, float centerX, float centerY, float a, float b) {
        this(duration, new Vector2(centerX, centerY), a, b);
    }

    public OvalAction(float duration, float centerX, float centerY, float a, float b, Interpolation interpolation) {
        this(duration, new Vector2(centerX, centerY), a, b, interpolation);
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        valueAt(temp,  percent);

        // offset to origin_x and origin_y to center the actor at percent
        actor.setPosition(temp.x - actor.getOriginX(), temp.y - actor.getOriginY());
    }

    /**
     * Percent 0 gives (center.x + a, center.y) and percent 0.25 gives (center.x, center.y + b), so
     * the path starts on the right and rises first.
     */
    private void valueAt(Vector2 output, float percent) {
        output.x = (float) (centerPosition.x + a * Math.cos(2 * Math.PI * percent));
        output.y = (float) (centerPosition.y + b * Math.sin(2 * Math.PI * percent));
    }
}
