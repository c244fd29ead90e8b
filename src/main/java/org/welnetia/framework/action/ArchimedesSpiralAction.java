/*
 * Moves the actor along a spiral around center. Progress is shifted to run from -0.5 to 0.5, so
 * the path passes through center at the midpoint and the angle sweeps two full turns in all. The
 * actor's bottom-left corner follows the path, not its origin.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 阿基米德螺线,经过圆心,共旋转两周
 */
public class ArchimedesSpiralAction extends AbstractTemporalAction {
    private Vector2 center;

    public ArchimedesSpiralAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public ArchimedesSpiralAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // Example: percent 0 gives offset -0.5, a radius factor of about -314 and angle -2π, so x
        // = center.x - 314. Percent 0.5 puts the actor exactly on center.
        double offset = percent - 0.5;
        //平面直角坐标轴公式
        double x = center.x + 200 * Math.PI * offset * Math.cos(4 * Math.PI * offset);
        double y = center.y + 200 * Math.PI * offset * Math.sin(4 * Math.PI * offset);
        actor.setPosition((float) x, (float) y);
    }
}
