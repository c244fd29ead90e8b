/*
 * Moves the actor's origin along a circular arc of radius r around center, mapping progress
 * linearly from angle0 to angle1 in degrees. The angle is not limited, so a range of 0 to 720
 * gives two full turns. update keeps the unreduced angle in currentAngle for callers. It then
 * reduces the angle to 0–360 and builds x and y from a tangent plus quadrant signs.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 曲线，该类向里扩充了currentAngle 属性，原生的 TemporalAction 只接收float 百分比[0-1]
 * <p>
 * 可以无限旋转动画制作出公转的效果。
 */
public class CurveAction extends AbstractTemporalAction {
    //初、末位角
    private float angle0, angle1;
    //旋转角
    private float currentAngle;
    //圆心
    private Vector2 center;
    //半径
    private float r;

    public CurveAction(float duration, float angle0, float angle1, Vector2 center, float r) {
        super(duration);
        this.angle0 = angle0;
        this.angle1 = angle1;
        this.center = center;
        this.r = r;
    }

    public CurveAction(float duration, float angle0, float angle1, Vector2 center, float r, Interpolation interpolation) {
        super(duration, interpolation);
        this.angle0 = angle0;
        this.angle1 = angle1;
        this.center = center;
        this.r = r;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the angle so that getCurrentAngle reads 0 until the next update after a reset.
        currentAngle = 0;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        //percent 0 --> 1 对应 angle0 --> angle1
        currentAngle = angle0 + (angle1 - angle0) * percent;
        // The double modulo keeps negative angles in range. Example: −90 gives (−90 + 360) % 360 =
        // 270.
        float reducedAngle = ((currentAngle % 360) + 360) % 360;
        float noblockAngle = reducedAngle;
        float x, y;
        // Exactly 90 and 270 are handled separately because the tangent is unbounded there.
        if (noblockAngle == 90) {
            x = 0;
            y = r;
        } else if (noblockAngle == 270) {
            x = 0;
            y = -r;
        } else {
            // Folds the angle into the first quadrant, so tan yields only magnitudes; the signs
            // are restored below. Example: 150° folds to 30°, tan ≈ 0.577 and temp ≈ 1.155. That
            // gives x ≈ 0.866r and y = 0.5r, and x is then negated for the second quadrant.
            if (reducedAngle > 90 && reducedAngle <= 180) noblockAngle = 180 - reducedAngle;
            else if (reducedAngle > 180 && reducedAngle < 270) noblockAngle = reducedAngle - 180;
            else if (reducedAngle > 270 && reducedAngle <= 360) noblockAngle = 360 - reducedAngle;
            //角度转弧度
            float tan = (float) Math.tan(noblockAngle * 0.017453292f);
            float temp = (float) Math.sqrt(1 + (tan * tan));
            x = r / temp;
            y = (r * tan) / temp;
            if (reducedAngle >= 180 && reducedAngle < 360) y = -y;
            if (reducedAngle > 90 && reducedAngle < 270) x = -x;
        }
        actor.setPosition(center.x + x - actor.getOriginX(), center.y + y - actor.getOriginY());
    }
}
