/*
 * Wraps one SingleParticleActor in a group, so the effect can be placed and transformed like any
 * actor while start, the completion callback and dispose pass straight through to it.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class SingleGroupParticleActor extends Group implements Disposable {
    private String particlePathString;
    private SingleParticleActor particleActor;

    public SingleGroupParticleActor(String particlePathString){
        this.particlePathString = particlePathString;
        addActor(particleActor = new SingleParticleActor(particlePathString));
    }

    public SingleGroupParticleActor(String particlePathString, TextureAtlas atlas){
        this.particlePathString = particlePathString;
        addActor(particleActor = new SingleParticleActor(particlePathString,atlas));
    }

    public SingleParticleActor getParticleActor() {
        return particleActor;
    }

    public void setCompleteCallback(Runnable runnable){
        particleActor.setCompleteCallback(runnable);
    }

    public void setParticleOffset(float x, float y){
        // Places the effect in this group's local coordinates, so the offset moves with the group.
        particleActor.setPosition(x, y);
    }

    @Override
    public void setSize(float width, float height) {
        // Each size setter re-centres the origin, so scaling and rotation pivot on the middle
        // rather than the bottom-left corner.
        super.setSize(width, height);
        setOrigin(Align.center);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        setOrigin(Align.center);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        setOrigin(Align.center);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        setOrigin(Align.center);
    }

    public void start(){
        particleActor.start();
    }

    public String getParticlePathString() {
        return particlePathString;
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
    }

    @Override
    public void dispose() {
        // After dispose the field is null, so getParticleActor returns null and start,
        // setCompleteCallback and setParticleOffset must not be called again.
        if (particleActor != null){
            particleActor.dispose();
        }
        particleActor = null;
    }
}
