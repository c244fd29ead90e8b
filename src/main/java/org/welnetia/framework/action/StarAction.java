/*
 * Moves the actor once around a four-pointed curve centered on center, reaching 200 units
 * horizontally and 300 vertically; cubing cosine and sine pulls the path in between the axes.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class StarAction extends AbstractTemporalAction {

    private Vector2 center;

    public StarAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public StarAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // At percent 0 the point is center.x + 200, center.y; at percent 0.125 both cubes are
        // about 0.354, giving an offset near (70.7, 106.1).
        float x = (float) (center.x + 200 * Math.pow(Math.cos(2 * Math.PI * percent), 3));
        float y = (float) (center.y + 300 * Math.pow(Math.sin(2 * Math.PI * percent), 3));
        actor.setPosition(x, y);
    }
}
