/*
 * Moves the actor along a quadratic or cubic Bezier curve, built once from the control points
 * given to the constructor. update evaluates the curve at the interpolated progress into a reused
 * vector and sets the actor's position from it.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * Bezier 贝塞尔曲线
 */
public class BezierAction extends AbstractTemporalAction {
    /**
     * Reused on every update so no vector is allocated per frame; valueAt overwrites its contents
     * before they are read.
     */
    private final Vector2 temp = new Vector2();
    private Bezier<Vector2> bezier;

    public BezierAction(float duration, Vector2 v0, Vector2 v1, Vector2 v2) {
        super(duration);
        // Three points give a quadratic curve: progress 0 lands on v0 and progress 1 on v2.
        bezier = new Bezier<>(new Vector2[]{v0, v1, v2});
    }

    public BezierAction(float duration, Vector2 v0, Vector2 v1, Vector2 v2, Interpolation interpolation) {
        super(duration, interpolation);
        bezier = new Bezier<>(new Vector2[]{v0, v1, v2});
    }

    public BezierAction(float duration, Vector2 v0, Vector2 v1, Vector2 v2, Vector2 v3, Interpolation interpolation) {
        super(duration, interpolation);
        bezier = new Bezier<>(new Vector2[]{v0, v1, v2, v3});
    }

    public BezierAction(float duration, Vector2 v0, Vector2 v1, Vector2 v2, Vector2 v3) {
        // A null interpolation is passed on, and TemporalAction then applies no easing, so
        // progress is linear.
        this(duration, v0, v1, v2, v3, null);
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        bezier.valueAt(temp, percent);
        actor.setPosition(temp.x,temp.y);
    }
}
