/*
 * Moves the actor around a point 25 units right of and above center. The path combines a 100-unit
 * circle turned four times over percent 0 to 1 with a smaller term of radius 20 in x and 18 in y.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class RhodoneaAction extends AbstractTemporalAction {

    private Vector2 center;

    public RhodoneaAction(float duration, Vector2 center) {
        super(duration);
        this.center = center;
    }

    public RhodoneaAction(float duration, Vector2 center, Interpolation interpolation) {
        super(duration, interpolation);
        this.center = center;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);

        /*
            x=d+aCOS(2*PI*c*target)+bCOS(2*PI*c*target*p)
            y=d+aSIN(2*PI*c*target)-bSIN(2*PI*c*target*p)
         */

        float x = (float) ((center.x + 25)+ 100 * Math.cos(2 * Math.PI * 4 * percent) + 20 * Math.cos(percent * 16.755159820460154));
        // Because the small term's y part is subtracted, it turns opposite to the large circle and
        // is slightly flattened; at percent 0, x is center.x + 145 and y is center.y + 25.
        float y = (float) ((center.y + 25) + 100 * Math.sin(2 * Math.PI * 4 * percent) - 18 * Math.sin(percent * 16.755159820460154));

        actor.setPosition(x, y);
    }
}
