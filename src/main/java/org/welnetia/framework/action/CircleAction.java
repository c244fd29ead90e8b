/*
 * Moves the actor's origin around a circle of radius r about center, one full turn per run. update
 * first remaps progress by direction to choose the start point and the turning sense, then
 * computes the point. Only after that does it pass the remapped value to super.update, so
 * getPercent and the callback see the remapped value.
 */
package org.welnetia.framework.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * 圆周曲线
 * <p>
 * direction 的值决定起始位置与旋转方向
 */
public class CircleAction extends AbstractTemporalAction {

    /**
     * Accepted values for setDirection. Any other value matches no case of the switch and behaves
     * like forward_left, starting at angle 0 and turning counterclockwise.
     */
    public static final int forward_left = 1, forward_right = 2, backward_left = 3, backward_right = 4;
    
    private Vector2 center;
    
    private float r;
    private int direction = forward_left;//圆周方向 
    
    public CircleAction(float duration, Vector2 center, float r) {
    	super(duration);
    	this.center = center;
    	this.r = r;
    }
    
    public CircleAction(float duration, Vector2 center, float r, Interpolation interpolation) {
    	super(duration, interpolation);
    	this.center = center;
    	this.r = r;
    }
    
    public void setCenter(Vector2 center) {
    	this.center = center;
    }
    
    public Vector2 getCenter() {
    	return center;
    }
    
    public void setDirection(int direction) {
    	this.direction = direction;
    }
    
    @Override
	protected void update(float percent) {
    	switch (direction) {
			case forward_left:
				break;
			case forward_right:
				// Starts half a turn round and runs clockwise. Percent 0 maps to 0.5, the leftmost
				// point; just below 0.5 it nears 0, and 0.5 maps to 1.0, the same point, so the
				// motion stays continuous.
				if (percent < 0.5f) {
					percent = 0.5f - percent;
				}else {
					percent = 1.5f - percent;
				}
				break;
			case backward_left:
				// Starts at angle 0 like forward_left, but runs clockwise.
				percent = 1.0f - percent;
				break;
			case backward_right:
				// Starts at angle π and runs counterclockwise. Percent 0 maps to 0.5, and at 0.5
				// the value wraps back to 0.
				if (percent < 0.5f) {
					percent = 0.5f + percent;
				}else {
					percent = percent - 0.5f;
				}
				break;
		}
		
		//平面直角坐标轴公式
		double x = center.x + r * Math.cos(2 * Math.PI * percent);
        double y = center.y + r * Math.sin(2 * Math.PI * percent);
        
        // Subtracting the origin puts the actor's origin, not its corner, on the circle.
        actor.setPosition((float) x - actor.getOriginX(), (float) y - actor.getOriginY());
        
		super.update(percent);
	}
    
}
