package org.welnetia.framework.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * Plays one particle effect, unlike ParticleActor's pool of repeating effects. The effect is drawn
 * at this actor's position, so the parent group's transform moves, scales and rotates it.
 */
public class SingleParticleActor extends Actor implements Disposable {
    private ParticleEffect effect;
    private Runnable completeCallback;
    /**
     * True from start() until the effect completes; the effect is only updated and drawn meanwhile.
     */
    private boolean running;

    public SingleParticleActor(String particlePath) {
        effect = new ParticleEffect();
        // Images are loaded from the effect file's directory, e.g. "fx/fire.p" gives "fx".
        effect.load(Gdx.files.internal(particlePath), Gdx.files.internal(particlePath.contains("/") ? particlePath.substring(0, particlePath.lastIndexOf("/")) : ""));
    }

    public SingleParticleActor(String particlePath, TextureAtlas atlas) {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(particlePath), atlas);
    }

    /**
     * Runs once when the started effect has completed.
     */
    public void setCompleteCallback(Runnable runnable) {
        completeCallback = runnable;
    }

    public void start() {
        running = true;
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!running) return;
        effect.setPosition(getX(), getY());
        effect.update(delta);
        if (effect.isComplete()) {
            running = false;
            if (completeCallback != null) {
                completeCallback.run();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (running) effect.draw(batch);
    }

    @Override
    public void dispose() {
        effect.dispose();
    }
}
