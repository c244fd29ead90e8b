/*
 * Plays a particle effect loaded from a file as a scene actor. Each constructor loads one template
 * effect and a pool that hands out copies. Every draw call starts a new copy at the actor's
 * position until max copies are active, draws them all, and returns finished copies to the pool.
 * Detaching the actor from its parent releases the effect and the pool.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class ParticleActor extends Actor {

	private int max = 5;

	private ParticleEffect effect;

	private ParticleEffectPool particlepool;

	private Array<ParticleEffect> particlelist;

	private float time;

	public ParticleActor(String effectPath, TextureAtlas atlas) {
		effect = new ParticleEffect();
		FileHandle effectHandle = Gdx.files.internal(effectPath);
		effect.load(effectHandle, atlas);
		// The pool starts with room for 5 copies and keeps at most 10 freed copies; max, 5 by
		// default, separately caps how many copies are active at once.
		particlepool = new ParticleEffectPool(effect, 5, 10);
		particlelist = new Array<ParticleEffect>();
	}

	public ParticleActor(String effectPath, String imagePath) {
		effect = new ParticleEffect();
		FileHandle effectHandle = Gdx.files.internal(effectPath);
		FileHandle imageHandle = Gdx.files.internal(imagePath);
		effect.load(effectHandle, imageHandle);
		particlepool = new ParticleEffectPool(effect, 5, 10);
		particlelist = new Array<ParticleEffect>();
	}

	public ParticleActor(String particleName) {
		// Uses the text before the last slash in the effect path as the image location.
		this(particleName, particleName.contains("/") ? particleName.substring(0, particleName.lastIndexOf("/")) : "");
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void reset() {
		effect.reset();
	}

	public void start() {
		effect.start();
	}

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		if (parent == null) {
			// After removal the effect, pool and list are released and set to null, so draw, reset
			// and start would then hit null fields.
			effect.dispose();
			effect = null;
			particlepool.clear();
			particlepool = null;
			particlelist.clear();
			particlelist = null;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// obtain pooled effect and play, free when complete:
		time += Gdx.graphics.getDeltaTime();
		Array<ParticleEmitter> emitters = this.effect.getEmitters();
		float duration = emitters.get(0).duration;

		time = 0;

		// At most one new copy starts per frame, so from empty it takes max frames to reach max
		// active copies.
		if (particlelist.size < max) {
			ParticleEffect pe = particlepool.obtain();
			pe.setPosition(getX(), getY());
			particlelist.add(pe);
		}

		for (int i = 0; i < particlelist.size; i++) {
			particlelist.get(i).draw(batch, Gdx.graphics.getDeltaTime());
		}

		// Walks backwards so removing a finished copy does not skip the next one.
		for (int i = particlelist.size - 1; i >= 0; i--) {
			ParticleEffect pe = particlelist.get(i);
			if (pe.isComplete()) {
				particlelist.removeValue(pe, true);
				// The cast works because every copy in the list came from particlepool.obtain.
				particlepool.free((ParticleEffectPool.PooledEffect) pe);
			}
		}
	}

}
