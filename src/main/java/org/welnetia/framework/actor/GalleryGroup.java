/*
 * Shows its children as a horizontal strip and keeps one child selected, enlarged and lined up
 * against a stored anchor position. Children are laid out left to right with a margin between
 * them. originalActorScaleArray holds each child's scale from when it was added, in the same order
 * as the children; every add override and every removal keeps the two lists aligned, so scales can
 * be put back after enlarging. With moveable off, a touch enlarges the child under the finger and
 * a short release reports it through ClickCallback. With moveable on, dragging slides the group, a
 * short tap reports the child under the finger, and a swipe steps the selection by one with
 * wrap-around, reporting the new selection through MoveCallback. Attaching the group to a parent
 * calls reLayout, which also takes the current position as the anchor.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import org.welnetia.framework.ui.BaseGroup;

public class GalleryGroup extends BaseGroup {

	/**
	 * Gap in pixels added after every child, the last one included; layout widths, selection
	 * offsets and the tap index all use it.
	 */
	private int margin = 10;
	/**
	 * move animation time
	 */
	private float scaleTime = .1f;

	/**
	 * select item size , base 1
	 */
	private float scaleSize = .2f;

	/**
	 * Anchor x for selection: the group is placed at originalX minus the width taken by the
	 * children up to and including the selected one.
	 */
	private float originalX;
	private float originalY;

	private ClickCallback clickCallback;

	private MoveCallback moveCallback;
	/**
	 * last select index
	 */
	private int lastSelectIndex = 0;
	/**
	 * item can move
	 */
	private boolean moveable = false;

	/**
	 * Scale each child had when it was added, at the same index as the child; the enlarged look
	 * always adds to this value rather than to the child's current scale.
	 */
	private Array<Float> originalActorScaleArray;

	public GalleryGroup() {
		setTouchable(Touchable.enabled);
		originalActorScaleArray = new Array<Float>();
		addListener(new ClickListener() {
			private float startX;
			private float startY;
			// Stage x of the previous drag event, so each drag moves the group only by the
			// distance since the last event.
			private float tx;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startX = event.getStageX();
				startY = event.getStageY();
				tx = startX;
				// In fixed mode the child under the finger grows by 0.1 over 0.1 s as press
				// feedback; only the horizontal coordinate is tested against each child's span.
				if (!moveable) {
					float relativeX = startX - getX();
					for (int i = 0; i < getChildren().size; i++) {
						Actor actor = getChildren().get(i);
						if (relativeX >= actor.getX() && relativeX <= actor.getX() + actor.getWidth()) {
							actor.addAction(Actions.scaleBy(.1f, .1f, .1f));
							break;
						}
					}
				}

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				float tsx = event.getStageX();
				float offset = tsx - tx;
				tx = tsx;
				if (moveable) {
					// Drag keeps the group's x above originalX minus its width minus the first
					// child's width and no greater than originalX; a move that would leave this
					// range is dropped whole, not clamped.
					if (getX() + offset > originalX - getWidth() - getChildren().get(0).getWidth()
							&& getX() + offset <= originalX) {
						setX(getX() + offset);
					}
				}

				super.touchDragged(event, x, y, pointer);
			}

			// Left empty; taps are resolved in touchUp from the press and release positions.
			@Override
			public void clicked(InputEvent event, float x, float y) {
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				float tsx = event.getStageX();
				float tsy = event.getStageY();
				if (!moveable) {

					// A release more than 10 px from the press on either axis counts as a drag:
					// all children return to their stored scales and nothing is reported.
					if (Math.abs(event.getStageX() - startX) > 10 || Math.abs(event.getStageY() - startY) > 10) {
						for (int i = 0; i < getChildren().size; i++) {
							Actor actor = getChildren().get(i);
							actor.addAction(Actions.scaleTo(originalActorScaleArray.get(i), originalActorScaleArray.get(i),
									.1f));
						}
						return;
					}
					// 判断有没有被击中
					float relativeX = event.getStageX() - getX();
					// Finds the first child whose x span contains the release x, shrinks it back
					// and reports it; the loop stops at that child.
					for (int i = 0; i < getChildren().size; i++) {
						Actor actor = getChildren().get(i);
						if (relativeX >= actor.getX() && relativeX <= actor.getX() + actor.getWidth()) {
							actor.addAction(Actions.scaleTo(originalActorScaleArray.get(i), originalActorScaleArray.get(i),
									.1f));
							hitTarget(i);
							break;
						} else {
							// Children checked before the hit are snapped to their stored scale at
							// once, without animation.
							actor.setScale(originalActorScaleArray.get(i));
						}
					}
					return;
				}
				SnapshotArray<Actor> childs = getChildren();

				// 没有滑动
				if (Math.abs(tsx - startX) < 30 && Math.abs(tsy - startY) < 30) {
					// A release within 30 px of the press counts as a tap: the group first snaps
					// back to the current selection, then the touched child is worked out from the
					// new group x.
					moveToIndex(lastSelectIndex);
					// Assumes equal child widths: with the first child 100 wide and margin 10, a
					// tap 230 px right of the group's x gives (int)(230 / 110) = 2; hitTarget
					// ignores indexes outside the list.
					int index = (int) ((event.getStageX() - getX()) / (childs.get(0).getWidth() + margin));
					hitTarget(index);
					return;
				}

				// Swiping right selects the previous child and swiping left the next one; index 0
				// wraps to the last child and the last wraps to 0.
				if (tsx > startX) {
					if (lastSelectIndex > 0) {
						lastSelectIndex--;
					} else {
						// 从头远到尾巴
						lastSelectIndex = getChildren().size - 1;
					}
					moveToIndexAnimate(lastSelectIndex);
				} else {
					if (lastSelectIndex < getChildren().size - 1) {
						lastSelectIndex++;
					} else {
						// 从尾部到头
						lastSelectIndex = 0;
					}
					moveToIndexAnimate(lastSelectIndex);
				}
			}
		});
	}

	public void setScaleTime(float scaleTime) {
		this.scaleTime = scaleTime;
	}

	public void setScaleSize(float scaleSize) {
		this.scaleSize = scaleSize;
	}

	/**
	 * Removes only the first child with a matching name, together with its stored scale; null or
	 * empty names are ignored and the remaining children are not laid out again.
	 */
	public void removeChildByName(String name) {
		if (name == null || name.equals("")) {
			return;
		}
		SnapshotArray<Actor> childs = getChildren();
		for (int i = 0; i < childs.size; i++) {
			String actorName = childs.get(i).getName();
			if (name.equals(actorName)) {
				originalActorScaleArray.removeIndex(i);
				childs.get(i).remove();
				break;
			}
		}
	}

	/**
	 * Steps the selection forward with wrap-around and slides to it with animation.
	 */
	public void moveNext() {
		lastSelectIndex += 1;
		if (lastSelectIndex > getChildren().size - 1) {
			lastSelectIndex = 0;
		}
		moveToIndexAnimate(lastSelectIndex);
	}

	public void movePrevious() {
		lastSelectIndex -= 1;
		if (lastSelectIndex < 0) {
			lastSelectIndex = getChildren().size - 1;
		}
		moveToIndexAnimate(lastSelectIndex);
	}

	public int getSelectIndex() {
		return lastSelectIndex;
	}

	public Actor getSelectActor() {
		return getChildren().get(lastSelectIndex);
	}

	/**
	 * set item click listener
	 * 
	 * @param callback
	 */
	public void setOnClickCallback(ClickCallback callback) {
		this.clickCallback = callback;
	}

	public void setMoveCallback(MoveCallback callback) {
		this.moveCallback = callback;
	}

	/**
	 * can move
	 * 
	 * @param b
	 */
	public void setMoveable(boolean b) {
		moveable = b;
	}

	public void setChildMargin(int margin) {
		this.margin = margin;
	}

	/**
	 * set the group's original position
	 * 
	 * @param originalX
	 * @param originalY
	 */
	public void setFirstPosition(float originalX, float originalY) {
		this.originalX = originalX;
		this.originalY = originalY;
		setPosition(originalX, originalY);
	}

	/**
	 * Reports the current selection as if it had been tapped.
	 */
	public void hitTarget() {
		hitTarget(lastSelectIndex);
	}

	/**
	 * Indexes outside the children list are ignored.
	 */
	public void hitTarget(int index) {
		if (index < 0 || index > getChildren().size - 1) {
			return;
		}
		final Actor actor = getChildren().get(index);
		if (moveable) {
			// When moveable, the child pulses up by 0.2 and back, 0.1 s each way, and is reported
			// only after the pulse ends.
			actor.addAction(Actions.sequence(Actions.scaleBy(0.2f, 0.2f, 0.1f), Actions.scaleBy(-0.2f, -0.2f, .1f),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							// The index is looked up again after the 0.2 s pulse, so the callback
							// gets the child's position at that moment and is skipped if the child
							// has left the group.
							int index = getChildren().indexOf(actor, true);
							if (index >= 0) {
								if (clickCallback != null) {
									clickCallback.onClick(actor, index);
								}

							}
						}
					})));
		} else {
			// In fixed mode the child is reported at once, with no pulse.
			int actorIndex = getChildren().indexOf(actor, true);
			if (actorIndex >= 0) {
				if (clickCallback != null) {
					clickCallback.onClick(actor, actorIndex);
				}
			}
		}
	}

	/***
	 *  滚动到制定item
	 * @param index
	 */
	public void moveToIndex(final int index) {
		// Jumps to a child without animation: resets every child's scale, moves the group,
		// enlarges the target by scaleSize and notifies MoveCallback; indexes outside the list are
		// ignored.
		if (index < 0 || index > getChildren().size - 1) {
			return;
		}

		for (int i = 0, n = getChildren().size; i < n; i++) {
			Actor actor = getChildren().get(i);
			// 先恢复原状
			actor.setScale(originalActorScaleArray.get(i));
		}
		// 恢复上一次选中的
		if (getChildren().size > lastSelectIndex) {
			getChildren().get(lastSelectIndex).setScale(originalActorScaleArray.get(lastSelectIndex));
		}

		float move = 0;
		// Offset is the sum of width plus margin for children 0 to index inclusive; with widths of
		// 100 and margin 10, index 2 gives 330, so the group x becomes originalX minus 330.
		for (int i = 0; i <= index; i++) {
			// 计算应该移动到的位置
			move += getChildren().get(i).getWidth() + margin;
		}

		setPosition(originalX - move, getY());
		getChildren().get(index).setScale(originalActorScaleArray.get(index) + scaleSize);
		if (moveCallback != null) {
			moveCallback.onMove(getChildren().get(index), index);
		}
		// The selection is saved only after onMove returns, so getSelectIndex inside the callback
		// still gives the previous index.
		lastSelectIndex = index;
	}

	/**
	 * 慢慢地移动
	 * 
	 * @param index
	 */
	public void moveToIndexAnimate(final int index) {
		// Animated version of moveToIndex: the group slides over scaleTime seconds, and the target
		// is enlarged and reported only when the slide ends.
		if (index < 0 || index > getChildren().size - 1) {
			return;
		}

		for (int i = 0, n = getChildren().size; i < n; i++) {
			Actor actor = getChildren().get(i);
			// 先恢复原状
			actor.setScale(originalActorScaleArray.get(i));
		}

		float move = 0;
		for (int i = 0; i <= index; i++) {
			// 计算应该移动到的位置
			move += getChildren().get(i).getWidth() + margin;
		}

		addAction(Actions.sequence(Actions.moveTo(originalX - move, getY(), scaleTime), Actions.run(new Runnable() {

			@Override
			public void run() {
				getChildren().get(index).setScale(originalActorScaleArray.get(index) + scaleSize);
				if (moveCallback != null) {
					moveCallback.onMove(getChildren().get(index), index);
				}
			}
		})));
		// Saved at once rather than when the slide ends, so repeated swipes step on from the new
		// index before the animation completes.
		lastSelectIndex = index;
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		// A centred origin makes scale animations grow and shrink around the child's middle.
		actor.setOrigin(Align.center);
		originalActorScaleArray.add(actor.getScaleX());
	}

	@Override
	public void addActorAfter(Actor actorAfter, Actor actor) {
		super.addActorAfter(actorAfter, actor);
		actor.setOrigin(Align.center);
		// The scale is stored at the index the child actually took, found after insertion, to keep
		// both lists aligned.
		originalActorScaleArray.insert(getChildren().indexOf(actor, true), actor.getScaleX());
	}

	@Override
	public void addActorAt(int index, Actor actor) {
		super.addActorAt(index, actor);
		actor.setOrigin(Align.center);
		originalActorScaleArray.insert(getChildren().indexOf(actor, true), actor.getScaleX());
	}

	@Override
	public void addActorBefore(Actor actorBefore, Actor actor) {
		super.addActorBefore(actorBefore, actor);
		actor.setOrigin(Align.center);
		originalActorScaleArray.insert(getChildren().indexOf(actor, true), actor.getScaleX());
	}

	/**
	 * 添加子节点，并重新布局子节点 </br>
	 * 在最后一个位置添加
	 * 
	 * @param actor
	 */
	public void addActorWithLayout(Actor actor) {
		// Adds through the parent class's addActor directly, so the origin is not centred here;
		// the child is placed one margin to the right of the previous child, at that child's y.
		super.addActor(actor);
		originalActorScaleArray.add(actor.getScaleX());
		
		// the child before the one just added
		Actor lastChild = null;
		if (getChildren().size > 1) {
			lastChild = getChildren().get(getChildren().size - 2);
		}
		if (lastChild == null) {
			actor.setPosition(0, 0);
			// The first child goes to 0,0 and the group takes its width plus one margin.
			setSize(actor.getWidth() + margin, actor.getHeight());
		} else {
			actor.setPosition(lastChild.getX() + lastChild.getWidth() + margin, lastChild.getY());

			int width = 0;
			float height = 0;
			SnapshotArray<Actor> childArray = getChildren();

			for (int i = 0; i < childArray.size; i++) {
				Actor each = childArray.get(i);
				// The group is then resized to the sum of all children's widths plus margins and
				// the height of the tallest child.
				width += (each.getWidth() + margin);

				if (each.getHeight() > height) {
					height = each.getHeight();
				}
			}
			setSize(width, height);
		}
	}

	/**
	 * 删除指定位置的元素，并重新布局)
	 * 
	 * @param index
	 */
	public Actor removeAtIndex(int index) {
		SnapshotArray<Actor> children = getChildren();
		if (index < 0 || index > children.size - 1) {
			return null;
		}
		// The child and its stored scale are removed at the same index, and the children from that
		// index onward are then laid out again.
		Actor actor = getChildren().removeIndex(index);
		originalActorScaleArray.removeIndex(index);
		layoutByIndex(index);
		return actor;
	}

	/**
	 * relayout for item from index;
	 * 
	 * @param index
	 */
	private void layoutByIndex(int index) {
		int width = 0;
		float height = 0;
		SnapshotArray<Actor> childArray = getChildren();

		for (int i = 0; i < childArray.size; i++) {
			Actor each = childArray.get(i);

			if (each.getHeight() > height) {
				height = each.getHeight();
			}
			// With index 0 every child is placed from x 0 at y 0; otherwise only children from
			// index on are moved, each to the right of the one before it, and earlier children
			// keep their places.
			if (index == 0) {
				each.setPosition(width, 0);
			} else if (index <= childArray.size) {
				if (i >= index) {
					each.setX(childArray.get(i - 1).getX() + childArray.get(i - 1).getWidth() + margin);
				}
			}
			width += (each.getWidth() + margin);
		}

		setSize(width, height);
		// The index is clamped to the last child: removing the last of four children selects index
		// 2; if no children remain it becomes -1, which moveToIndex ignores.
		moveToIndex(index > childArray.size - 1 ? childArray.size - 1 : index);
		setOrigin(Align.center);
	}

	/**
	 * the child actor must set width and height already!
	 */
	public void reLayout() {
		// Sizes the group to the summed widths plus margins and the tallest child, then places the
		// children left to right, each centred vertically.
		int width = 0;
		float height = 0;
		SnapshotArray<Actor> childArray = getChildren();

		// get out size of the group by all childrens.
		for (int i = 0; i < childArray.size; i++) {
			Actor each = childArray.get(i);
			width += (each.getWidth() + margin);

			if (each.getHeight() > height) {
				height = each.getHeight();
			}
		}
		setSize(width, height);

		// set children's position.
		int posX = 0;
		for (int i = 0; i < childArray.size; i++) {
			Actor each = childArray.get(i);
			each.setPosition(posX, getHeight() / 2 - each.getHeight() / 2);

			posX += (each.getWidth() + margin);
		}

		if (originalX == 0) {
			originalX = getX();
		}

		if (originalY == 0) {
			originalY = getY();
		}
		setOrigin(Align.center);

		// Ends by taking the group's current position as the anchor, replacing any value set by
		// setFirstPosition.
		originalX = getX();
		originalY = getY();
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		// Lays out again each time the group is attached to a parent, so children added earlier
		// get their positions then.
		if (parent != null) {
			reLayout();
		}
	}

	/**
	 * Called with a reported child and its current index.
	 */
	public static interface ClickCallback {
		void onClick(Actor node, int index);
	}

	/**
	 * Called with the newly enlarged selected child and its index.
	 */
	public static interface MoveCallback {
		void onMove(Actor node, int index);
	}
}
