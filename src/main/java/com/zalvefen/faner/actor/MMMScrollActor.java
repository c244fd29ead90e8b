/*
 * Shows a three-row vertical picker whose rows cycle through the values 1 to 3, each shown as an
 * I18N string. There is one bean and one label per row, plus a spare pair that slides in during a
 * swipe. The click listener turns a vertical drag of more than 20 stage units into a 0.1-second
 * slide of all four labels. When the slide ends, a run step shifts every bean by one, snaps the
 * labels back to their resting layout and reports the new middle value.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvefen.faner.ui.RefillSettingDialog;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.I18N;
import org.welnetia.framework.ui.BaseGroup;

public class MMMScrollActor extends BaseGroup {
	/**
	 * up holds the value one step before mid and down the value one step after, wrapping within
	 * 1..3; each swipe steps all three together, so this spacing is kept.
	 */
	private MMMBean upBean, midBean, downBean, tempBean;
	/**
	 * tempLabel sits 40 units further down than downLabel at scale 0.4 and is the extra row that
	 * slides into view during a swipe.
	 */
	private GroupLabel upLabel, midLabel, downLabel, tempLabel;
	private RefillSettingDialog.OnDataChangeListener onDataChangeListener;

	public MMMScrollActor() {
		setSize(100, 120);
		upBean = new MMMBean(1);
		midBean = new MMMBean(2);
		downBean = new MMMBean(3);
		tempBean = new MMMBean(1);
		upLabel = new GroupLabel(upBean.get(), FreeBitmapFont.FreePaint.config17);
		midLabel = new GroupLabel(midBean.get(), FreeBitmapFont.FreePaint.config17);
		downLabel = new GroupLabel(downBean.get(), FreeBitmapFont.FreePaint.config17);
		tempLabel = new GroupLabel(tempBean.get(), FreeBitmapFont.FreePaint.config17);

		upLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
		midLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
		downLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
		tempLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);

		upLabel.setOrigin(Align.center);
		midLabel.setOrigin(Align.center);
		downLabel.setOrigin(Align.center);
		tempLabel.setOrigin(Align.center);

		// The middle row is largest and darkest; these scales are the same ones the swipe actions
		// move toward and the run step restores.
		upLabel.setScale(0.6f);
		midLabel.setScale(0.8f);
		downLabel.setScale(0.6f);
		tempLabel.setScale(0.4f);

		addChild(upLabel, "upLabel", "", 4, new Vector2(0, 5));
		addChild(midLabel, "midLabel", "", 1);
		addChild(downLabel, "downLabel", "", 5, new Vector2(0, -5));
		addChild(tempLabel, "tempLabel", "", 5, new Vector2(0, -40));

		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			private float firstY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Stage Y is used so the drag distance is measured in a fixed frame even while
				// labels move; stopping the event keeps ancestor actors from also handling the
				// press.
				firstY = event.getStageY();
				event.stop();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Stage Y grows upward, so a release more than 20 units above the press is an
				// upward swipe: a press at 100 and release at 125 gives 25 > 20, while drags of 20
				// or less do nothing.
				if (event.getStageY() - firstY > 20) {
					// Touch stays off until the run step so a second swipe cannot stack actions on
					// labels still in motion.
					setTouchable(Touchable.disabled);
					upLabel.addAction(Actions.parallel(Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
							Actions.moveBy(0, 30, 0.1f),
							Actions.scaleTo(0.4f, 0.4f, 0.1f)
					));
					// The moveTo targets read the neighbours' positions now, before any action
					// runs, so each label ends where its neighbour started.
					midLabel.addAction(Actions.parallel(Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
							Actions.moveTo(upLabel.getX(), upLabel.getY(), 0.1f),
							Actions.scaleTo(0.6f, 0.6f, 0.1f)
					));
					tempLabel.addAction(Actions.parallel(Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
							Actions.moveTo(downLabel.getX(), downLabel.getY(), 0.1f),
							Actions.scaleTo(0.6f, 0.6f, 0.1f)
					));
					// Only downLabel's sequence carries the run step; all the actions last 0.1 s,
					// so it fires as the slides finish.
					downLabel.addAction(Actions.sequence(Actions.parallel(Actions.color(new Color(0.11372549f, 0.25882354f, 0.3529412f, 1f), 0.1f),
							Actions.moveTo(midLabel.getX(), midLabel.getY(), 0.1f),
							Actions.scaleTo(0.8f, 0.8f, 0.1f)
					), Actions.run(new Runnable() {
						@Override
						public void run() {
							setTouchable(Touchable.enabled);
							// Example with mid 3: up 2, mid 3, down 1 become up 3, mid 1, down 2,
							// and temp takes old down plus one, 2.
							tempBean = downBean.copy();
							tempBean.add();
							upBean.add();
							midBean.add();
							downBean.add();
							upLabel.setText(upBean.get());
							midLabel.setText(midBean.get());
							downLabel.setText(downBean.get());
							tempLabel.setText(tempBean.get());
							// Origin, scale, position and color are reset so the next swipe starts
							// from the resting layout rather than the moved one.
							upLabel.setOrigin(Align.center);
							midLabel.setOrigin(Align.center);
							downLabel.setOrigin(Align.center);
							tempLabel.setOrigin(Align.center);
							upLabel.setScale(0.6f);
							midLabel.setScale(0.8f);
							downLabel.setScale(0.6f);
							tempLabel.setScale(0.4f);
							setChildPosition("upLabel", "", 4, new Vector2(0, 5));
							setChildPosition("midLabel", "", 1);
							setChildPosition("downLabel", "", 5, new Vector2(0, -5));
							setChildPosition("tempLabel", "", 5, new Vector2(0, -40));
							upLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
							midLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
							downLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
							tempLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
							// The listener gets the raw middle value, 1..3, after the texts are
							// updated.
							if (onDataChangeListener != null) {
								onDataChangeListener.onDataChange(midBean.t);
							}
						}
					})));
				} else if (firstY - event.getStageY() > 20) {
					setTouchable(Touchable.disabled);
					upLabel.addAction(Actions.parallel(Actions.color(new Color(0.11372549f, 0.25882354f, 0.3529412f, 1f), 0.1f),
							Actions.moveTo(midLabel.getX(), midLabel.getY(), 0.1f),
							Actions.scaleTo(0.8f, 0.8f, 0.1f)
					));
					midLabel.addAction(Actions.parallel(Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
							Actions.moveTo(downLabel.getX(), downLabel.getY(), 0.1f),
							Actions.scaleTo(0.6f, 0.6f, 0.1f)
					));
					tempLabel.addAction(Actions.parallel(Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
							Actions.moveTo(upLabel.getX(), upLabel.getY(), 0.1f),
							Actions.scaleTo(0.6f, 0.6f, 0.1f)
					));
					downLabel.addAction(Actions.sequence(Actions.parallel(Actions.color(new Color(0.5294118f, 0.7176471f, 0.83137256f, 1f), 0.1f),
							Actions.moveBy(0, -40, 0.1f),
							Actions.scaleTo(0.4f, 0.4f, 0.1f)
					), Actions.run(new Runnable() {
						@Override
						public void run() {
							setTouchable(Touchable.enabled);
							// Example with mid 2: up 1, mid 2, down 3 become up 3, mid 1, down 2,
							// and temp takes old up minus one, which wraps to 3.
							tempBean = upBean.copy();
							tempBean.minus();
							upBean.minus();
							midBean.minus();
							downBean.minus();
							upLabel.setText(upBean.get());
							midLabel.setText(midBean.get());
							downLabel.setText(downBean.get());
							tempLabel.setText(tempBean.get());
							upLabel.setOrigin(Align.center);
							midLabel.setOrigin(Align.center);
							downLabel.setOrigin(Align.center);
							tempLabel.setOrigin(Align.center);
							upLabel.setScale(0.6f);
							midLabel.setScale(0.8f);
							downLabel.setScale(0.6f);
							tempLabel.setScale(0.4f);
							setChildPosition("upLabel", "", 4, new Vector2(0, 5));
							setChildPosition("midLabel", "", 1);
							setChildPosition("downLabel", "", 5, new Vector2(0, -5));
							setChildPosition("tempLabel", "", 4, new Vector2(0, 40));
							upLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
							midLabel.setColor(0.11372549f, 0.25882354f, 0.3529412f, 1f);
							downLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
							tempLabel.setColor(0.5294118f, 0.7176471f, 0.83137256f, 1f);
							if (onDataChangeListener != null) {
								onDataChangeListener.onDataChange(midBean.t);
							}
						}
					})));
				}
				// super.touchUp runs on every release so ClickListener can clear its pressed
				// state.
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Flushing first draws the sprites other actors already queued, so the clip does not cut
		// them; clipBegin returns false for an empty clip area, and then nothing is drawn.
		batch.flush();
		if (clipBegin()) {
			super.draw(batch, parentAlpha);
			clipEnd();
		}
	}

	public void setOnDataChangeListener(RefillSettingDialog.OnDataChangeListener listener) {
		onDataChangeListener = listener;
	}

	/**
	 * Rebuilds up and down from the new middle value; for index 1, up wraps to 3 and down is 2.
	 * The temp pair is left unchanged.
	 */
	public void setmmmBean(int index) {
		midBean.t = index;

		upBean = midBean.copy();
		upBean.minus();

		downBean = midBean.copy();
		downBean.add();

		upLabel.setText(upBean.get());
		midLabel.setText(midBean.get());
		downLabel.setText(downBean.get());
	}

	public int getmmmbean() {
		return midBean.t;
	}

	/**
	 * Holds one row's value; add and minus step it with wrap-around and return the new text.
	 */
	public static class MMMBean {
		public int t;

		public MMMBean(int index) {
			t = index;
		}

		public String add() {
			t++;

			// 3 + 1 wraps back to 1.
			if (t > 3) {
				t = 1;
			}

			return get();
		}

		public String minus() {
			t--;

			// Only an exact 0 wraps, turning 1 - 1 into 3.
			if (t == 0) {
				t = 3;
			}

			return get();
		}

		/**
		 * Any value other than 1 or 2 maps to the third string.
		 */
		public String get() {
			if (t == 1) {
				return I18N.get(41);
			} else if (t == 2) {
				return I18N.get(40);

			} else {
				return I18N.get(39);
			}
		}

		/**
		 * The swipe and setmmmBean take copies so the row beans never share one object.
		 */
		public MMMBean copy() {
			return new MMMBean(t);
		}
	}
}
