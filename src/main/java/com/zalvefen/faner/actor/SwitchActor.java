/*
 * Draws an on/off switch from three images: a back track, a front overlay whose alpha shows the
 * state (1 when open, 0 when closed), and a slide knob at the left or right end. A click listener
 * lets the user drag the knob, fading the front to match, and on release animates the knob to one
 * end. Only when that animation finishes are `open` stored and the listener told. `setOpenAnimate`
 * moves the switch from code, with or without the same animation.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.ui.BaseGroup;

public class SwitchActor extends BaseGroup {
	/**
	 * The front's alpha carries the visual state, so every state change rewrites its alpha along
	 * with the knob position.
	 */
	private Image front, back;
	private Image slide;
	/**
	 * Changes only at the end of a knob animation or in the non-animated branch of setOpenAnimate,
	 * so isOpen reports the old state while the knob is moving.
	 */
	private boolean open = false;
	private OnCheckChangeListener listener;

	public SwitchActor(final boolean open, SwitchStyle style) {
		this.open = open;

		front = new Image(style.front);
		back = new Image(style.back);
		slide = new Image(style.slide);

		// The size comes from the back drawable's minimum size and must be set before the knob is
		// placed, since the positions below are computed from getWidth.
		this.setSize(style.back.getMinWidth(), style.back.getMinHeight());
		addChild(back, "back", "", 1);
		addChild(front, "front", "", 1);
		addChild(slide, "slide", "", open ? 3 : 2);

		if (open) {
			front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, 1);
			slide.setPosition(getWidth() - slide.getWidth() / 2, getHeight() / 2, Align.center);
		}
		else {
			front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, 0);
			slide.setPosition(slide.getWidth() / 2, getHeight() / 2, Align.center);
		}

		this.addListener(new ClickListener() {
			private float firstX;
			private float firstY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stopping the event keeps ancestors from also handling this touch; the stage
				// coordinates saved below let touchUp tell a tap from a drag.
				event.stop();

				firstX = event.getStageX();
				firstY = event.getStageY();

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// A drag point outside the switch bounds is dropped entirely, so the knob stays
				// where the last in-bounds point put it.
				if (x < 0)
					return;
				if (x > getWidth())
					return;
				if (y < 0)
					return;
				if (y > getHeight())
					return;

				front.setVisible(true);
				// Clamping keeps the knob's center at least half its width from either edge, so
				// the knob never overhangs the track.
				if (x < slide.getWidth() / 2)
					x = slide.getWidth() / 2;
				if (x > getWidth() - slide.getWidth() / 2)
					x = getWidth() - slide.getWidth() / 2;

				slide.setPosition(x, slide.getY(Align.center), Align.center);
				// Alpha is the knob's travel fraction: with width 100 and knob width 40, x=20
				// gives 0, x=50 gives 0.5, and x=80 gives 1.
				front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, (x - slide.getWidth() / 2) / (getWidth() - slide.getWidth()));
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				float willX = 0;
				float duration = 0;
				// barely moved: treat as a tap and toggle the state
				if (Math.abs(event.getStageX() - firstX) < 10
						&& Math.abs(event.getStageY() - firstY) < 10) {
					// A tap aims one unit past the middle on the opposite side, so the shared
					// branch below sends the knob to the other end; with width 100 the distance is
					// 25.
					if (SwitchActor.this.open) {
						willX = getWidth() / 2 - 1;
					}
					else {
						willX = getWidth() / 2 + 1;
					}

					float x2 = getWidth() / 4;
					duration = x2;
				}
				else {
					// After a real drag the knob's center picks the nearer end, and the distance
					// is what is left to travel: width 100, knob 40, center 60 gives 100-20-60=20.
					willX = slide.getX(Align.center);
					if (willX > getWidth() / 2) {
						duration = (getWidth() - slide.getWidth() / 2 - willX);
					}
					else {
						duration = (willX - slide.getWidth() / 2);
					}
				}

				// The distance becomes seconds, fade over distance/200 and move over distance/100,
				// so 20 gives 0.1 s and 0.2 s; touch stays disabled until the move ends.
				if (willX > getWidth() / 2) {
					front.setVisible(true);
					setTouchable(Touchable.disabled);
					front.addAction(Actions.color(new Color(front.getColor().r, front.getColor().g, front.getColor().b, 1), duration / 200));
					slide.addAction(Actions.sequence(
							Actions.moveToAligned(getWidth() - slide.getWidth() / 2, slide.getY(Align.center), Align.center, duration / 100),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									setTouchable(Touchable.enabled);
									// The listener fires after every release, even when the knob
									// returns to the end it started from.
									SwitchActor.this.open = true;

									if (listener != null) {
										listener.onCheckChanged(SwitchActor.this, SwitchActor.this.open);
									}
								}
							})));

				}
				else {
					front.setVisible(true);
					setTouchable(Touchable.disabled);
					front.addAction(Actions.color(new Color(front.getColor().r, front.getColor().g, front.getColor().b, 0), duration / 200));
					slide.addAction(Actions.sequence(
							Actions.moveToAligned(slide.getWidth() / 2, slide.getY(Align.center), Align.center, duration / 100),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									setTouchable(Touchable.enabled);
									SwitchActor.this.open = false;

									if (listener != null) {
										listener.onCheckChanged(SwitchActor.this, SwitchActor.this.open);
									}
								}
							})));
				}

			}

		});

	}

	@Override
	public void setColor(Color color) {
		front.setColor(color);
		back.setColor(color);
		slide.setColor(color);
	}

	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		this.listener = listener;
	}

	public void setOpen(boolean open) {
		setOpenAnimate(open, false);
	}

	/**
	 * The animated path first resets the front alpha to its start value, then fades and moves over
	 * 0.5 s and updates state at the end; the other path updates state, position and alpha at
	 * once; both notify the listener.
	 */
	public void setOpenAnimate(boolean open, boolean animate) {
		if (animate) {
			if (open) {
				front.setVisible(true);
				setTouchable(Touchable.disabled);
				front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, 0);
				front.addAction(Actions.color(new Color(front.getColor().r, front.getColor().g, front.getColor().b, 1), 0.5f));
				slide.addAction(Actions.sequence(
						Actions.moveToAligned(getWidth() - slide.getWidth() / 2, slide.getY(Align.center), Align.center, 0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								setTouchable(Touchable.enabled);
								SwitchActor.this.open = true;
								if (listener != null) {
									listener.onCheckChanged(SwitchActor.this, SwitchActor.this.open);
								}
							}
						})));
			}
			else {
				front.setVisible(true);
				setTouchable(Touchable.disabled);
				front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, 1);
				front.addAction(Actions.color(new Color(front.getColor().r, front.getColor().g, front.getColor().b, 0), 0.5f));
				slide.addAction(Actions.sequence(
						Actions.moveToAligned(slide.getWidth() / 2, slide.getY(Align.center), Align.center, 0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								setTouchable(Touchable.enabled);
								SwitchActor.this.open = false;
								if (listener != null) {
									listener.onCheckChanged(SwitchActor.this, SwitchActor.this.open);
								}
							}
						})));
			}
		}
		else {
			this.open = open;
			if (open) {
				front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, 1);
				slide.setPosition(getWidth() - slide.getWidth() / 2, getHeight() / 2, Align.center);
			}
			else {
				front.setColor(front.getColor().r, front.getColor().g, front.getColor().b, 0);
				slide.setPosition(slide.getWidth() / 2, getHeight() / 2, Align.center);
			}

			if (listener != null)
				listener.onCheckChanged(this, open);
		}
	}

	public boolean isOpen() {
		return open;
	}

	public static interface OnCheckChangeListener {
		public void onCheckChanged(Actor actor, boolean isOpen);
	}

	/**
	 * Holds the three drawables; the copy constructor shares the same drawable references.
	 */
	public static class SwitchStyle {
		public Drawable front, back, slide;

		public SwitchStyle(Drawable back, Drawable front, Drawable slide) {
			super();
			this.back = back;
			this.front = front;
			this.slide = slide;
		}

		public SwitchStyle(SwitchStyle that) {
			this.back = that.back;
			this.front = that.front;
			this.slide = that.slide;
		}

		public SwitchStyle() {
		}
	}
}
