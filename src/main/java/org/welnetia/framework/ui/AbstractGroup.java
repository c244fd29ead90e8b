/*
 * Base scene2d group that positions children by name, anchoring each to the group itself or to
 * another named actor with one of 25 anchor modes plus an offset. addChild and setChildPosition
 * share the same anchor arithmetic and find actors with findActor, so child names work as keys.
 * The three size setters keep the cull rectangle matched to the group's size. Subclasses supply
 * onActorInit, called from the constructor, and onActorEnter and onActorExit, which setParent
 * calls as the group is attached or detached. Detaching can also dispose the group and clear its
 * children.
 */
package org.welnetia.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;

import java.util.Comparator;

import org.welnetia.framework.GameManager;

public abstract class AbstractGroup extends Group {

	/**
	 * Read only in setParent on detach. Because it defaults to true, a detached group loses its
	 * children unless this is turned off first.
	 */
	private boolean removeAllChild = true;

	/**
	 * onActorInit runs inside this constructor, before a subclass's own field initializers and
	 * constructor body, so an override cannot rely on subclass fields yet.
	 */
	public AbstractGroup(float width, float height) {
		super();
		setSize(width, height);
		// setSize above has already created a cull area; it is replaced here, and in both cases it
		// sits at local (0,0).
		setCullingArea(new Rectangle(0, 0, width, height));

		onActorInit();
		// childrenOnly lets children receive touches while the group's own bounds are never hit.
		setTouchable(Touchable.childrenOnly);
	}

	public AbstractGroup() {
		this(GameManager.StageWidth, GameManager.StageHeight);
	}

	/**
	 * Keeps the cull rectangle equal to the group's local bounds; these setters change only its
	 * width and height, never its origin.
	 */
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		Rectangle cullArea = getCullingArea();
		// If no cull area is set, one is created so the width and height updates below have a
		// target.
		if (cullArea == null) {
			cullArea = new Rectangle(0, 0, width, height);
			setCullingArea(cullArea);
		}
		cullArea.setWidth(width);
		cullArea.setHeight(height);
	}

	/**
	 * Same rule as setSize for one axis; a newly created area takes its width from the current
	 * size.
	 */
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		Rectangle cullArea = getCullingArea();
		if (cullArea == null) {
			cullArea = new Rectangle(0, 0, getWidth(), height);
			setCullingArea(cullArea);
		}
		cullArea.setHeight(height);
	}

	/**
	 * Same rule for width; a newly created area takes its height from the current size.
	 */
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		Rectangle cullArea = getCullingArea();
		if (cullArea == null) {
			cullArea = new Rectangle(0, 0, width, getHeight());
			setCullingArea(cullArea);
		}
		cullArea.setWidth(width);
	}

	public abstract void onActorInit();

	/**
	 * Set if all children are removed when this group is detached from its parent
	 * 
	 * @param b
	 *            true to clear all children on detach
	 */
	public void setRemoveAllChild(boolean b) {
		this.removeAllChild = b;
	}

	/**
	 * Anchor modes in y-up coordinates. In_X lines the actor's X edge up with the aim's X edge
	 * from inside, Out_X puts the actor just past that edge, and Center centers it on both axes.
	 * In two-part names the first part is the horizontal rule and the second the vertical one. The
	 * values cover 1 to 25 with no gaps, as the range checks require, but they are not in name
	 * order.
	 */
	public static final int Relative_Center = 1;

	public static final int Relative_In_Left = 2;
	public static final int Relative_In_Right = 3;
	public static final int Relative_In_Top = 4;
	public static final int Relative_In_Bottom = 5;
	public static final int Relative_In_TopLeft = 6;
	public static final int Relative_In_TopRight = 7;
	public static final int Relative_In_BottomLeft = 8;
	public static final int Relative_In_BottomRight = 9;

	public static final int Relative_In_Left_Out_Top = 10;
	public static final int Relative_In_Left_Out_Bottom = 11;
	public static final int Relative_In_Right_Out_Top = 12;
	public static final int Relative_In_Right_Out_Bottom = 13;

	public static final int Relative_Out_Left_In_Top = 16;
	public static final int Relative_Out_Left_In_Bottom = 14;
	public static final int Relative_Out_Right_In_Top = 17;
	public static final int Relative_Out_Right_In_Bottom = 15;
	public static final int Relative_Out_TopLeft = 18;
	public static final int Relative_Out_TopRight = 19;
	public static final int Relative_Out_BottomLeft = 20;
	public static final int Relative_Out_BottomRight = 21;

	public static final int Relative_Out_Right = 22;
	public static final int Relative_Out_Left = 23;
	public static final int Relative_Out_Top = 24;
	public static final int Relative_Out_Bottom = 25;

	/**
	 * 
	 * @param childKey
	 *                       actor's name
	 * @param relativeKey
	 *                       when relativeKey = "", position it relative to the
	 *                       group
	 * @param relativeType
	 *                       : {@link #Relative_Center}, {@link #Relative_In_Left}
	 *                       ...
	 */

	public void addChild(Actor actor, String childKey, String relativeKey,
			int relativeType, Vector2 delta, int zIndex) {
		// Precondition: actor must not be null, since this check only logs and the actor is used
		// below.
		if (actor == null) {
			Gdx.app.error("AbstractGroup", "child is null");
		}

		// Null keys become empty; an empty relativeKey selects the group itself as the aim.
		if (relativeKey == null) {
			relativeKey = "";
		}

		if (childKey == null) {
			childKey = "";
		}

		// findActor searches direct children first and then nested groups. A duplicate key is only
		// logged: the new actor still gets the same name, so later lookups return whichever match
		// findActor reaches first.
		Actor existChild = findActor(childKey);
		if (existChild != null) {
			Gdx.app.error("AbstractGroup", "childKey already exist : " + childKey);
		}
		actor.setName(childKey);

		// Out-of-range modes fall back to centering; for example, 0 and 26 both act as
		// Relative_Center.
		if (relativeType < Relative_Center || relativeType > Relative_Out_Bottom) {
			relativeType = Relative_Center;
		}

		// delta is the caller's offset and is overwritten with the computed position, so a Vector2
		// passed in is changed by this call.
		if (delta == null) {
			delta = new Vector2(0, 0);
		}

		// scene2d's setZIndex rejects negative indexes, so they become 0; any index at or past the
		// end places the actor last.
		if (zIndex < 0) {
			zIndex = 0;
		}

		Actor aim = null;
		if (relativeKey.equals("")) {
			aim = this;
		} else {
			aim = findActor(relativeKey);
		}

		// An unknown relativeKey is logged and the group is used instead, so the actor is still
		// placed.
		if (aim == null) {
			Gdx.app.error("AbstractGroup", "can not find the relative child with key:" + relativeKey);
			aim = this;
		}

		// Each case adds the aim's x or y, none, half or all of the aim's size, and the offset,
		// then subtracts none, half or all of the actor's size. Example: group at (20,10) sized
		// 400x300, actor 40x20, Relative_Center, zero offset: x = 20 + 200 + 0 - 20 = 200 and y =
		// 10 + 150 + 0 - 10 = 150.
		switch (relativeType) {
		case Relative_Center:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - actor.getWidth() / 2;
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - actor.getHeight() / 2;

			break;

		case Relative_In_Left:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - actor.getHeight() / 2;
			break;
		case Relative_In_Right:
			delta.x = aim.getX() + aim.getWidth() + delta.x - actor.getWidth();
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - actor.getHeight() / 2;
			break;
		case Relative_In_Top:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - actor.getWidth() / 2;
			delta.y = aim.getY() + aim.getHeight() + delta.y - actor.getHeight();
			break;
		case Relative_In_Bottom:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - actor.getWidth() / 2;
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_In_TopLeft:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y - actor.getHeight();
			break;
		case Relative_In_TopRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x - actor.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y - actor.getHeight();
			break;
		case Relative_In_BottomLeft:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_In_BottomRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x - actor.getWidth();
			delta.y = aim.getY() + delta.y;
			break;
		// The actor's left edge meets the aim's left edge and its bottom rests on the aim's top
		// edge; no actor height is subtracted.
		case Relative_In_Left_Out_Top:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_In_Left_Out_Bottom:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + delta.y - actor.getHeight();
			break;
		case Relative_In_Right_Out_Top:
			delta.x = aim.getX() + aim.getWidth() + delta.x - actor.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_In_Right_Out_Bottom:
			delta.x = aim.getX() + aim.getWidth() + delta.x - actor.getWidth();
			delta.y = aim.getY() + delta.y - actor.getHeight();
			break;
		// The actor's right edge meets the aim's left edge and its top lines up with the aim's
		// top.
		case Relative_Out_Left_In_Top:
			delta.x = aim.getX() + delta.x - actor.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y - actor.getHeight();
			break;
		case Relative_Out_Left_In_Bottom:
			delta.x = aim.getX() + delta.x - actor.getWidth();
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_Out_Right_In_Top:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y - actor.getHeight();
			break;
		case Relative_Out_Right_In_Bottom:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_Out_TopLeft:
			delta.x = aim.getX() + delta.x - actor.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_Out_TopRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_Out_BottomLeft:
			delta.x = aim.getX() + delta.x - actor.getWidth();
			delta.y = aim.getY() + delta.y - actor.getHeight();
			break;
		case Relative_Out_BottomRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + delta.y - actor.getHeight();
			break;
		case Relative_Out_Right:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - actor.getHeight() / 2;
			break;
		case Relative_Out_Left:
			delta.x = aim.getX() + delta.x - actor.getWidth();
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - actor.getHeight() / 2;
			break;
		case Relative_Out_Top:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - actor.getWidth() / 2;
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_Out_Bottom:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - actor.getWidth() / 2;
			delta.y = aim.getY() + delta.y - actor.getHeight();
			break;
		default:
			break;
		}

		// When aim is the group, its x and y are in the parent's space, so they are subtracted to
		// get local coordinates; the example above becomes (180,140). A sibling's position is
		// already local and is used as is; a nested actor's position is converted to local space.
		if (aim == this) {
			delta.x -= aim.getX();
			delta.y -= aim.getY();
		} else if (aim.getParent() != this) {
			// The result was computed in the aim's parent space; this walks up from that parent,
			// adding each group's transform until it reaches this group. Actors returned by
			// findActor always sit under this group.
			aim.getParent().localToAscendantCoordinates(this, delta);
		}

		// The position is set before addActor so the actor enters at its final place. setZIndex
		// must come after addActor because it has no effect on an actor without a parent.
		actor.setPosition(delta.x, delta.y);
		addActor(actor);
		actor.setZIndex(zIndex);
	}

	public void addChild(Actor actor, String childKey, String relativeKey, int relativeType, Vector2 delta) {
		// The default index, size + 1, is past the end, so the new actor is drawn above every
		// existing child.
		addChild(actor, childKey, relativeKey, relativeType, delta, this.getChildren().size + 1);
	}

	public void addChild(Actor actor, String childKey, String relativeKey) {
		addChild(actor, childKey, relativeKey, Relative_Center, new Vector2(0, 0), this.getChildren().size + 1);
	}

	public void addChild(Actor actor, String childKey, String relativeKey, int relativeType) {
		addChild(actor, childKey, relativeKey, relativeType, new Vector2(0, 0), this.getChildren().size + 1);
	}

	/**
	 * findActor may return a nested actor, but removeActor on this group removes only a direct
	 * child; any other match stays where it is.
	 */
	public void removeChildByKey(String key) {
		Actor actor = findActor(key);
		if (actor == null) {
			Gdx.app.log("AbstractGroup", "can not find the key:" + key);
			return;
		}

		removeActor(actor);
	}

	/**
	 * Unknown keys are ignored without logging, unlike in removeChildByKey.
	 */
	public void setChildVisible(String key, boolean visible) {
		Actor child = getChildByKey(key);
		if (child != null) {
			child.setVisible(visible);
		}
	}

	public void setChildPosition(String childKey, String relativeKey, int relativeType) {
		setChildPosition(childKey, relativeKey, relativeType, new Vector2(0, 0));
	}

	/**
	 * Runs the same anchor arithmetic as addChild on an existing child, leaving its z-order alone.
	 * As in addChild, a delta passed in is overwritten with the result.
	 */
	public void setChildPosition(String childKey, String relativeKey, int relativeType, Vector2 delta) {
		Actor child = findActor(childKey);
		if (child == null) {
			Gdx.app.error("setChildPosition", "can not find child with key:" + childKey);
			return;
		}

		Actor aim = null;
		if ("".equals(relativeKey)) {
			aim = this;
		} else {
			aim = findActor(relativeKey);
		}

		if (aim == null) {
			Gdx.app.error("setChildPosition", "can not find child with relativeKey:" + relativeKey);
			aim = this;
		}

		if (relativeType < Relative_Center || relativeType > Relative_Out_Bottom) {
			relativeType = Relative_Center;
		}

		if (delta == null) {
			delta = new Vector2(0, 0);
		}

		switch (relativeType) {
		case Relative_Center:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - child.getWidth() / 2;
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - child.getHeight() / 2;
			break;
		case Relative_In_Left:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - child.getHeight() / 2;
			break;
		case Relative_In_Right:
			delta.x = aim.getX() + aim.getWidth() + delta.x - child.getWidth();
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - child.getHeight() / 2;
			break;
		case Relative_In_Top:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - child.getWidth() / 2;
			delta.y = aim.getY() + aim.getHeight() + delta.y - child.getHeight();
			break;
		case Relative_In_Bottom:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - child.getWidth() / 2;
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_In_TopLeft:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y - child.getHeight();
			break;
		case Relative_In_TopRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x - child.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y - child.getHeight();
			break;
		case Relative_In_BottomLeft:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_In_BottomRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x - child.getWidth();
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_In_Left_Out_Top:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_In_Left_Out_Bottom:
			delta.x = aim.getX() + delta.x;
			delta.y = aim.getY() + delta.y - child.getHeight();
			break;
		case Relative_In_Right_Out_Top:
			delta.x = aim.getX() + aim.getWidth() + delta.x - child.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_In_Right_Out_Bottom:
			delta.x = aim.getX() + aim.getWidth() + delta.x - child.getWidth();
			delta.y = aim.getY() + delta.y - child.getHeight();
			break;
		case Relative_Out_Left_In_Top:
			delta.x = aim.getX() + delta.x - child.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y - child.getHeight();
			break;
		case Relative_Out_Left_In_Bottom:
			delta.x = aim.getX() + delta.x - child.getWidth();
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_Out_Right_In_Top:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y - child.getHeight();
			break;
		case Relative_Out_Right_In_Bottom:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + delta.y;
			break;
		case Relative_Out_TopLeft:
			delta.x = aim.getX() + delta.x - child.getWidth();
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_Out_TopRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_Out_BottomLeft:
			delta.x = aim.getX() + delta.x - child.getWidth();
			delta.y = aim.getY() + delta.y - child.getHeight();
			break;
		case Relative_Out_BottomRight:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + delta.y - child.getHeight();
			break;
		case Relative_Out_Right:
			delta.x = aim.getX() + aim.getWidth() + delta.x;
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - child.getHeight() / 2;
			break;
		case Relative_Out_Left:
			delta.x = aim.getX() + delta.x - child.getWidth();
			delta.y = aim.getY() + aim.getHeight() / 2 + delta.y - child.getHeight() / 2;
			break;
		case Relative_Out_Top:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - child.getWidth() / 2;
			delta.y = aim.getY() + aim.getHeight() + delta.y;
			break;
		case Relative_Out_Bottom:
			delta.x = aim.getX() + aim.getWidth() / 2 + delta.x - child.getWidth() / 2;
			delta.y = aim.getY() + delta.y - child.getHeight();
			break;
		default:
			break;
		}

		// Only a group aim is shifted into local space. Any other aim's x and y are used as they
		// stand, so the result is local only when that aim is a direct child of this group.
		if (aim == this) {
			delta.x -= aim.getX();
			delta.y -= aim.getY();
		}
		child.setPosition(delta.x, delta.y);
	}

	/**
	 * The return type comes from the assignment; if the found actor has another class, the
	 * ClassCastException appears at the caller's assignment.
	 */
	public <T extends Actor> T getChildByKey(String key) {
		return findActor(key);
	}

	public abstract void onActorEnter();

	public abstract void onActorExit();

	/**
	 * scene2d calls this with null when the group is removed, and also when it is added elsewhere,
	 * because addActor first removes it from the old parent. Moving a group therefore runs
	 * onActorExit, disposal and, by default, clear() before onActorEnter. super runs first, so the
	 * callbacks see the new parent.
	 */
	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);
		if (parent == null) {
			onActorExit();

			// Disposal happens on every detach, so a Disposable subclass that is reattached and
			// detached again is disposed again.
			if (this instanceof Disposable) {
				((Disposable) this).dispose();
			}

			if (removeAllChild) {
				clear();
			}
		} else {
			onActorEnter();
		}
	}

	@Override
	public boolean setZIndex(int index) {
		// super moves this group among its parent's children. The sort then reorders this group's
		// own children by the index getZOrder finds for each child's name. With unique names each
		// child ranks at its current index, so the order stays the same. Children sharing a name
		// all take the index of the first one, and unnamed children rank 0.
		boolean changed = super.setZIndex(index);
		// sort by priority
		getChildren().sort(new Comparator<Actor>() {
			@Override
			public int compare(Actor o1, Actor o2) {
				return getZOrder(AbstractGroup.this, o1.getName()) - getZOrder(AbstractGroup.this, o2.getName());
			}
		});
		return changed;
	}

	/**
	 * get priority of the layer
	 * 
	 * @param group
	 * @param layerName
	 * @return layer's priority
	 */

	public static int getZOrder(Group group, String layerName) {
		// Returns the index of the first direct child with this name. A null name or no match
		// gives 0, the same rank as the first child.
		if (layerName == null)
			return 0;
		for (Actor a : group.getChildren()) {
			if (layerName.equals(a.getName())) {
				return a.getZIndex();
			}
		}
		// default zorder for new added
		return 0;
	}
}
