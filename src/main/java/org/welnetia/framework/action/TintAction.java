/*
 * Animates an actor's color from one Color to another by linearly interpolating each channel,
 * including alpha. It extends libGDX's TemporalAction directly, so update receives the
 * interpolated percent and sets a new color each frame.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class TintAction extends TemporalAction {

    private Color from;
    private Color to;

    public TintAction(Color from, Color to, float duration) {
        super(duration);
        this.from = from;
        this.to = to;
    }

    public TintAction(Color from, Color to, float duration, Interpolation interpolation) {
        super(duration, interpolation);
        this.from = from;
        this.to = to;
    }

    @Override
    protected void update(float percent) {
        // Each channel is from + (to - from)*percent; for example, r from 0.2 to 1.0 at percent
        // 0.5 gives 0.6. The from and to objects are read every update, so changes to them during
        // the run show up.
        float r = from.r + (to.r - from.r) * percent;
        float g = from.g + (to.g - from.g) * percent;
        float b = from.b + (to.b - from.b) * percent;
        float a = from.a + (to.a - from.a) * percent;

        actor.setColor(r, g, b, a);
    }
}
