/*
 * A mesh-drawn rectangle whose fragment shader rounds its corners. On each shader update it passes
 * the actor's size as iResolution, its colour as u_backgroundColor, and the corner radius, so a
 * resize, recolour, or new radius takes effect on the next update.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.math.Vector2;
import com.zalvefen.faner.actor.MeshRenderActor;

import org.welnetia.framework.utils.ShaderString;

public class RoundRectangleActor extends MeshRenderActor {
    private float radius;

    public RoundRectangleActor() {
        super(ShaderString.ROUND_RECTANGLE_FRAGMENT_SHADER);
    }

    /**
     * Lets a caller supply its own fragment shader; updateShaderParameter still sets the same
     * three uniforms.
     */
    public RoundRectangleActor(String fragmentShader) {
        super(fragmentShader);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    protected void updateShaderParameter() {
        shaderProgram.setUniformf("iResolution", new Vector2(getWidth(), getHeight()));
        shaderProgram.setUniformf("u_backgroundColor", getColor());
        shaderProgram.setUniformf("radius", radius);
    }
}
