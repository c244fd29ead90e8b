/*
 * Moves the actor out from center along a spiral whose radius grows with the square root of the
 * angle, turning five times per run. y is subtracted, so the spiral turns clockwise, mirroring
 * FermatPositiveAction.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 反-费马螺旋线
 */
public class FermatNegativeAction extends AbstractTemporalAction {
    private Vector2 center;

    public FermatNegativeAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    public FermatNegativeAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //平面直角坐标轴公式
        double angle = 10 * Math.PI * percent;
        // 180·angle/π converts radians to degrees before the root is taken. At percent 1 the angle
        // is 10π, or 1800 degrees, so the radius is 6·√1800 ≈ 255. At percent 0 the actor sits on
        // center.
        double x = center.x + 6 * Math.sqrt(180 * angle / Math.PI) * Math.cos(angle);
        double y = center.y - 6 * Math.sqrt(180 * angle / Math.PI) * Math.sin(angle);
        actor.setPosition((float) x, (float) y);
    }
}
