/*
 * Base scene2d stage that fits its fixed-size root into the window by scaling one axis and
 * centering the result. It can draw a background before the actors and can pause updates. resize
 * sets the root scale and the cut offsets, draw reads those offsets to place the background, and
 * pauseStage and resumeStage control whether act runs.
 */
package org.welnetia.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class AbstractStage extends Stage {
	public static final String Alert = "alert";
	public static final String Normal = "normal";

	private boolean pause;

	private Actor bg = null;
	private float cutWidth;
	private float cutHeight;
	
	private String name = "";

	public AbstractStage(Viewport viewport) {
		super(viewport);
		// The name defaults to the concrete subclass's simple name until setName replaces it.
		name = this.getClass().getSimpleName();
	}

	public AbstractStage(Viewport viewport, Batch batch) {
		super(viewport, batch);
		name = this.getClass().getSimpleName();
	}

	public void setName(String n) {
		name = n;
	}

	public String getName() {
		return name;
	}

	public void resize(float width, float height) {
		// The viewport is updated from the window size with its camera centered. The root is then
		// squeezed along x when the window is relatively wider (a < 1) and along y when it is
		// relatively taller.
		getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// a is the stage aspect divided by the screen aspect. Example: a 480x800 stage on a
		// 1080x1920 screen gives a = 0.6 × 1.778 ≈ 1.067, so y is scaled by 0.9375 and the root is
		// raised by 800 × 0.0625 / 2 = 25. When a is exactly 1, the scale and offsets are
		// reset.
		float a = (getWidth() / getHeight()) * ((float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth());

		if (a < 1f) {
			cutWidth = getWidth() * (1 - a) / 2f;
			cutHeight = 0;
			getRoot().setScale(a, 1f);
			getRoot().setPosition(cutWidth, 0f);
		} else if (a > 1f) {
			cutWidth = 0;
			a = 1 / a;
			cutHeight = getHeight() * (1 - a) / 2f;
			getRoot().setScale(1f, a);
			getRoot().setPosition(0f, cutHeight);
		} else {
			cutWidth = 0;
			cutHeight = 0;
			getRoot().setScale(1f, 1f);
			getRoot().setPosition(0f, 0f);
		}

	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
	}

	public void removeActor(Actor actor) {
		getRoot().removeActor(actor);
	}

	public void removeActor(String actorKey) {
		Actor actor = getRoot().findActor(actorKey);
		if (actor != null) {
			getRoot().removeActor(actor);
		}
	}

	public abstract void onStageEnter();

	public abstract void onStageExit();

	public void pauseStage() {
		pause = true;
	}

	public void resumeStage() {
		pause = false;
	}

	@Override
	public void act() {
		// While paused, actions and other act-time updates stop, but draw still runs.
		if (!pause) {
			super.act();
		}
	}

	@Override
	public void draw() {
		if (this.bg != null) {
			Batch b = getBatch();
			b.begin();
			float oldx = bg.getX();
			float oldy = bg.getY();
			// The background is drawn outside the root's transform, so the root scale does not
			// apply to it. While the root sits where resize put it, the root offset and the cut
			// cancel out. The actor's own position is restored afterwards, and the root's alpha is
			// used.
			bg.setPosition(bg.getX() + getRoot().getX() - cutWidth, bg.getY() + getRoot().getY() - cutHeight);
			bg.draw(b, getRoot().getColor().a);
			bg.setPosition(oldx, oldy);
			b.end();
		}
		super.draw();
	}

	public Actor getBg() {
		return bg;
	}

	public void setBackground(Actor background) {
		this.bg = background;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
