/*
 * Keeps one scene2d stage and three layered window groups in static fields, and shows, finds and
 * removes windows on them with optional animated transitions. init must run before any other
 * method: it stores the stage, adds the single, multi and announcement groups in that order so
 * later ones draw and take touches above earlier ones, and measures the viewport gutters. The show
 * and remove paths disable touch on the whole stage while a transition runs. The action that ends
 * the transition runs the caller's callback and then re-enables touch. A separate top window,
 * found by a fixed actor name, is added directly to the stage after the groups. render and resize
 * keep the viewport in step with the screen and record the area the stage covers.
 */
package org.welnetia.framework;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import org.welnetia.framework.ui.AbstractGroup;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.BaseStage;

public class UIManager {
	/**
	 * Stage size in stage units; used as the off-screen distance for every move transition and as
	 * the size fitted to the screen in resize. Public and mutable, so a change affects only
	 * transitions started afterwards.
	 */
	public static float StageWidth = 1136f;
	public static float StageHeight = 640f;
    /**
     * Screen pixels per stage unit along the filled axis, set by init only under fillX or fillY
     * scaling.
     */
    public static float screen_to_stage_ratio;

    /**
     * Size of the empty border left by fillX / fillY scaling, in stage units.
     */
    public static float gutterWidth;
    /**
     * Vertical counterpart of gutterWidth, set only under fillX scaling.
     */
    public static float gutterHeight;

    /**
     * Area of the screen covered by the stage, in screen pixels.
     */
    public static Rectangle rectangle = new Rectangle(0, 0, StageWidth, StageHeight);

    public static float leftrightGap;
    /**
     * middleWidth = stage.getWidth() - 2*gutterWidth;
     */
    public static float middleWidth;
    /**
     * middleHeight = stage.getHeight() - 2*gutterHeight;
     */
    public static float middleHeight;
    /**
     * Equals the gutter, or 0 when the viewport starts inside the screen.
     */
    public static float shrinkEdgeWidth;
    /**
     * Vertical counterpart of shrinkEdgeWidth, set only under fillX scaling.
     */
    public static float shrinkEdgeHeight;
	/**
	 * Set once by the first init call; every other method dereferences it, so none may run before
	 * init.
	 */
	private static BaseStage stage;
	/**
	 * Holds the window of the last single-mode show; each single-mode show clears it and
	 * multiGroup first.
	 */
	private static BaseGroup singleGroup;
	/**
	 * Holds windows shown in multi mode, at most one per exact class through showWindow, since a
	 * second show of a class reuses the existing window.
	 */
	private static BaseGroup multiGroup;
	/**
	 * Third layer; apart from init, only findWindow and removeWindow by class touch it, and
	 * showWindow never adds to or clears it.
	 */
	private static BaseGroup systemAnnounce;
	/**
	 * Duration in seconds of every show and remove transition; read when each action is built, so
	 * setTransitionTime leaves running transitions unchanged.
	 */
	private static float transitionTime = 0.5f;

	/**
	 * In values are handled only by showWindow and Out values only by removeWindow; for example
	 * MoveFromUpToDownIn starts one stage height above the origin and MoveFromUpToDownOut ends one
	 * stage height below it.
	 */
	public enum Transition{
		None,
		
		MoveFromUpToDownIn,
		MoveFromUpToDownOut,

		MoveFromDownToUpIn,
		MoveFromDownToUpOut,

		MoveFromLeftToRightIn,
		MoveFromLeftToRightOut,

		MoveFromRightToLeftIn,
		MoveFromRightToLeftOut,

		MoveFromUpLeftIn,
		MoveFromUpLeftOut,

		MoveFromDownLeftIn,
		MoveFromDownLeftOut,

		MoveFromUpRightIn,
		MoveFromUpRightOut,

		MoveFromDownRightIn,
		MoveFromDownRightOut,

		FadeIn,
		FadeOut,

		BounceScaleIn,
		BounceScaleOut,

		RotateFromLeftUpIn,
		RotateFromLeftUpOut,

		RotateFromLeftDownIn,
		RotateFromLeftDownOut,

		RotateFromRightUpIn,
		RotateFromRightUpOut,

		RotateFromRightDownIn,
		RotateFromRightDownOut,
	}

	/**
	 * No instances; all state is static and shared across the program.
	 */
	private UIManager() {}

	public static void init(BaseStage activeStage) {
		// Only the first call stores a stage and builds the groups; later calls keep that stage,
		// ignore activeStage and only recompute the gutter values below.
		if (stage == null) {
			stage = activeStage;
			// The root is sized from GameManager's stage size, not from this class's fields.
			stage.getRoot().setSize(GameManager.StageWidth, GameManager.StageHeight);
			singleGroup = new BaseGroup();
			singleGroup.setName("SingleGroup");
			multiGroup = new BaseGroup();
			multiGroup.setName("MultiGroup");
			systemAnnounce = new BaseGroup();
			systemAnnounce.setName("SystemAnnounce");
			// Groups are added single, multi, announcement, so each later one draws on top and is
			// hit-tested first.
			stage.addActor(singleGroup);
			// childrenOnly lets touches that miss every window in the group pass through to what
			// lies beneath.
			singleGroup.setTouchable(Touchable.childrenOnly);
			stage.addActor(multiGroup);
			multiGroup.setTouchable(Touchable.childrenOnly);
			stage.addActor(systemAnnounce);
			systemAnnounce.setTouchable(Touchable.childrenOnly);
		}
		// Gutters are measured only for a ScalingViewport with fillY or fillX; any other viewport
		// or scaling leaves the gutter fields at their prior values.
		if (stage.getViewport() instanceof ScalingViewport){
	        /** Horizontal gutters when the stage is fitted to the screen height */
	        if (((ScalingViewport)stage.getViewport()).getScaling() == Scaling.fillY){
	            // Example: a screen width of 2272 pixels on a 1136-unit stage gives a ratio of 2,
	            // and a screenX of -100 gives gutterWidth 50, shrinkEdgeWidth 50 and middleWidth
	            // 1036.
	            screen_to_stage_ratio = stage.getViewport().getScreenWidth() / stage.getWidth();
	            gutterWidth = Math.abs(stage.getViewport().getScreenX()) / screen_to_stage_ratio;
	            shrinkEdgeWidth = gutterWidth;
	            // A positive screenX means the viewport starts inside the screen, so no stage area
	            // is cut off at the edge; the shrink edge becomes 0 while gutterWidth keeps the
	            // offset.
	            if(stage.getViewport().getScreenX() > 0){
	            	shrinkEdgeWidth = 0f;
	            }
	            middleWidth = stage.getWidth() -2*gutterWidth;
	            Logger.logln("screen_to_stage_ratio: " + screen_to_stage_ratio + "  gutterWidth: " + gutterWidth + "  middleWidth: " + middleWidth);
	        }
	        /** Vertical gutters when the stage is fitted to the screen width */
	        else if (((ScalingViewport)stage.getViewport()).getScaling() == Scaling.fillX){
	            // Same calculation on the vertical axis, using screen height and screenY.
	            screen_to_stage_ratio = stage.getViewport().getScreenHeight() / stage.getHeight();
	            gutterHeight = Math.abs(stage.getViewport().getScreenY()) / screen_to_stage_ratio;
	            shrinkEdgeHeight = gutterHeight ;
	            if(stage.getViewport().getScreenY() > 0){
	            	shrinkEdgeHeight = 0f;
	            }
	            middleHeight = stage.getHeight() -2*gutterHeight;
	            Logger.logln("screen_to_stage_ratio: " + screen_to_stage_ratio + "  gutterHeight: " + gutterHeight + "  middleHeight: " + middleHeight);
	        }
		}
	}

	/** Blocks all touch input on the stage while true */
	public static void catchAllTouch(final boolean show) {
		// Disabling the root stops hit-testing for every descendant, including the top window,
		// until it is set back to enabled.
		stage.getRoot().setTouchable(show ? Touchable.disabled : Touchable.enabled);
	}

	/**
	 * Builds the window through its public no-argument constructor; any failure, including a class
	 * that is not an AbstractGroup, prints the stack trace and returns null.
	 */
	public static AbstractGroup createWindow(Class<?> clazz) {
		AbstractGroup window = null;
		try {
			window = ((AbstractGroup) clazz.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return window;
	}

	/**
	 * Affects only transitions started after the call.
	 */
	public static void setTransitionTime(float transitionTime) {
		UIManager.transitionTime = transitionTime;
	}

	/**
	 * Matches on the exact runtime class name, so a subclass of clazz does not match; layers are
	 * searched single, multi, announcement, the first match wins, and the cast to T is unchecked.
	 */
	public static <T> T findWindow(Class<T> clazz) {
		SnapshotArray<Actor> children = singleGroup.getChildren();
		for (int i = 0; i < children.size; i++) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				return (T) children.get(i);
			}
		}

		children = multiGroup.getChildren();
		for (int i = 0; i < children.size; i++) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				return (T) children.get(i);
			}
		}

		children = systemAnnounce.getChildren();
		for (int i = 0; i < children.size; i++) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				return (T) children.get(i);
			}
		}
		// Falls back to the top window when it is of this class, else null.
		Actor topWindow = stage.getRoot().findActor("waitingStage");
		// findActor also searches nested children, so any descendant named waitingStage is
		// returned here if its class matches.
		if (topWindow != null && topWindow.getClass().getName().equals(clazz.getName())) {
			return (T) topWindow;
		}
		return null;
	}

	/** Adds the window directly to the stage, above all groups, if none is shown yet */
	public static void showTopWindow(AbstractGroup topWindow) {
		// Only one top window at a time: if any actor named waitingStage already exists, the call
		// does nothing and the new window is not added.
		if (stage.getRoot().findActor("waitingStage") == null) {
			topWindow.setName("waitingStage");
			stage.addActor(topWindow);
		}
	}

	public static void removeTopWindow(){
		// Removes only the actor found by that name; without one the call does nothing.
		Actor waitingStage = stage.getRoot().findActor("waitingStage");
		if (waitingStage != null){
			waitingStage.remove();
		}
	}

	public static void showWindow(Class<? extends AbstractGroup> clazz, final boolean multiWindow) {
		// Multi mode returns early when a window of the same exact class is already in multiGroup,
		// so no new instance is built.
		if (multiWindow) {
			SnapshotArray<Actor> children = multiGroup.getChildren();
			for (int i = children.size - 1; i >= 0; i--) {
				if (children.get(i).getClass().getName().equals(clazz.getName())) {
					return;
				}
			}
		} else {
			// Single mode clears singleGroup here, and the delegated call clears it again together
			// with multiGroup.
			singleGroup.clearChildren();
		}
		// Shows without a transition, so the window appears at once and touch is re-enabled before
		// returning.
		showWindow(createWindow(clazz), multiWindow);
	}

	public static void showWindow(Class<? extends AbstractGroup> clazz, final boolean multiWindow,
			final Transition transition) {
		// Has no duplicate check: in multi mode a window of an existing class is still built, then
		// the main overload shows the existing one instead.
		showWindow(createWindow(clazz), multiWindow, transition, null);
	}

	public static void showWindow(AbstractGroup window) {
		// A null transition becomes None, so this shows in single mode without animation or
		// callback.
		showWindow(window, false, null, null, null);
	}

	public static void showWindow(AbstractGroup window, final boolean multiWindow) {
		showWindow(window, multiWindow, Transition.None, null, null);
	}

	public static void showWindow(AbstractGroup window, final boolean multiWindow, final Runnable callback) {
		showWindow(window, multiWindow, Transition.None, callback);
	}

	public static void showWindow(AbstractGroup window, final boolean multiWindow, final Transition transaction,
			final Runnable callback) {
		showWindow(window, multiWindow, transaction, null, callback);
	}

	/** Shows the window; in multi mode an existing window of the same class is reused */
	public static void showWindow(AbstractGroup window, final boolean multiWindow, final Transition transition,
			Interpolation interpolation, final Runnable runnable) {
		// When multiGroup already has a window of the same exact class, that existing window
		// replaces the argument and gets the transition; the argument is never added.
		if (multiWindow) {
			SnapshotArray<Actor> children = multiGroup.getChildren();
			boolean sameWindow = false;
			for (int i = 0; i < children.size; i++) {
				if (children.get(i).getClass().getName().equals(window.getClass().getName())) {
					Logger.errorln("multi window is already exist : " + window.getClass().getName());
					window = (AbstractGroup) children.get(i);
					sameWindow = true;
					break;
				}
			}
			
			if (sameWindow == false){
				multiGroup.addActor(window);
			}
		} else {
			// Single mode empties both groups, so the new window is the only one left outside the
			// announcement layer and the top window.
			multiGroup.clearChildren();
			singleGroup.clearChildren();
			singleGroup.addActor(window);
		}

		// Touch stays off until the transition's final action runs, or until the None case below.
		catchAllTouch(true);

		Transition t = transition;
		if (transition == null) {
			t = Transition.None;
		}
		Interpolation i = interpolation;
		if (interpolation == null) {
			i = Interpolation.linear;
		}

		// Cancels any transition still running on a reused window, so its pending end action
		// cannot run the old callback or re-enable touch mid-animation.
		window.clearActions();
		// Only None and the In values have a case here; with any other value the window is added,
		// the callback never runs and the stage stays untouchable.
		switch (t) {
		case None: {
			// No animation: the callback runs synchronously, then touch is re-enabled.
			if (runnable != null) {
				runnable.run();
			}
			catchAllTouch(false);
			break;
		}
		case MoveFromUpToDownIn: {
			// Each move-in starts one stage size off in the named direction and slides to the
			// stage origin, so any position the window had is replaced by (0, 0).
			window.setPosition(0, StageHeight);
			// The run action fires once the move finishes: callback first, then touch is
			// re-enabled.
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromDownToUpIn: {
			window.setPosition(0, -StageHeight);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromLeftToRightIn: {
			window.setPosition(-StageWidth, 0);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromRightToLeftIn: {
			window.setPosition(StageWidth, 0);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromUpLeftIn: {
			window.setPosition(-StageWidth, StageHeight);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromDownLeftIn: {
			window.setPosition(-StageWidth, -StageHeight);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromUpRightIn: {
			window.setPosition(StageWidth, StageHeight);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromDownRightIn: {
			window.setPosition(StageWidth, -StageHeight);
			window.addAction(
					sequence(moveTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case FadeIn: {
			// Keeps the tint and sets alpha to 0, so fadeIn animates from fully transparent to
			// opaque.
			window.setColor(window.getColor().r, window.getColor().g, window.getColor().b, 0);
			window.addAction(
					sequence(fadeIn(transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case BounceScaleIn: {
			window.setScale(0);
			// A centre origin makes the window grow from its middle; otherwise scaling would pivot
			// on whatever origin the window already had.
			window.setOrigin(Align.center);
			window.addAction(
					sequence(scaleTo(1, 1, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromLeftUpIn: {
			// The left rotations set no origin, so they turn about the window's current origin;
			// positive degrees in scene2d turn counter-clockwise.
			window.setRotation(90);
			window.addAction(
					sequence(rotateTo(0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromRightUpIn: {
			// Pivots on the top-right corner, starting turned 90 degrees.
			window.setOrigin(Align.topRight);
			window.setRotation(90);
			window.addAction(
					sequence(rotateTo(0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromLeftDownIn: {
			window.setRotation(-90);
			window.addAction(
					sequence(rotateTo(0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromRightDownIn: {
			window.setOrigin(Align.bottomRight);
			window.setRotation(-90);
			window.addAction(
					sequence(rotateTo(0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		}
	}

	/** Removes the first window of the given class, searching each group in turn */
	public static void removeWindow(Class<?> clazz) {
		// Each layer is scanned from its newest child, so the most recently added matching window
		// is removed; at most one window goes per call, at once and without a transition.
		SnapshotArray<Actor> children = singleGroup.getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				singleGroup.removeActor(children.get(i));
				return;
			}
		}

		children = multiGroup.getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				multiGroup.removeActor(children.get(i));
				return;
			}
		}
		
		children = systemAnnounce.getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				systemAnnounce.removeActor(children.get(i));
				return;
			}
		}

		// Last come direct children of the root, which include the top window; a nested actor is
		// not found here.
		children = stage.getRoot().getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			if (children.get(i).getClass().getName().equals(clazz.getName())) {
				children.get(i).remove();
				return;
			}
		}
	}

	public static void removeWindow(AbstractGroup window) {
		// A null transition becomes None, so the window is removed at once.
		removeWindow(window, null, null, null);
	}

	public static void removeWindow(final AbstractGroup finalWindow, final Runnable callback) {
		removeWindow(finalWindow, null, null, callback);
	}

	public static void removeWindow(final AbstractGroup finalWindow, Transition transition,
			Interpolation interpolation, final Runnable runnable) {
		// Identity search in the single and multi groups only; a window in the announcement layer,
		// or the top window, is logged and left in place.
		int index0 = singleGroup.getChildren().indexOf(finalWindow, true);
		int index1 = multiGroup.getChildren().indexOf(finalWindow, true);
		if (index0 == -1 && index1 == -1) {
			Logger.errorln("window is not exist");
			return;
		}

		catchAllTouch(true);

		Transition t = transition;
		if (transition == null) {
			t = Transition.None;
		}
		Interpolation i = interpolation;
		if (interpolation == null) {
			i = Interpolation.linear;
		}

		// Cancels a show transition still running, so its end action cannot fire the show
		// callback; touch is re-enabled by the removal path instead.
		finalWindow.clearActions();
		// Here only None and the Out values have a case; an In value leaves the window in its
		// group and touch stays disabled.
		switch (t) {
		case None: {
			// Removed before the callback, so the callback already sees the window gone.
			finalWindow.remove();
			if (runnable != null) {
				runnable.run();
			}
			catchAllTouch(false);
			break;
		}
		case MoveFromUpToDownOut: {
			// During each animated removal the window stays in its group until the end action, so
			// findWindow still returns it meanwhile.
			finalWindow.addAction(sequence(moveTo(0, -StageHeight, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromDownToUpOut: {
			finalWindow.addAction(sequence(moveTo(0, StageHeight, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromLeftToRightOut: {
			finalWindow.addAction(sequence(moveTo(StageWidth, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromRightToLeftOut: {
			finalWindow.addAction(sequence(moveTo(-StageWidth, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromUpLeftOut: {
			finalWindow.addAction(sequence(moveTo(-StageWidth, StageHeight, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromDownLeftOut: {
			finalWindow.addAction(sequence(moveTo(-StageWidth, -StageHeight, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromUpRightOut: {
			finalWindow.addAction(sequence(moveTo(StageWidth, StageHeight, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case MoveFromDownRightOut: {
			finalWindow.addAction(sequence(moveTo(StageWidth, -StageHeight, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case FadeOut: {
			finalWindow.addAction(sequence(fadeOut(transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case BounceScaleOut: {
			// Shrinks toward the centre; the instance keeps scale 0 after removal, so showing it
			// again needs its scale reset or BounceScaleIn.
			finalWindow.setOrigin(Align.center);
			finalWindow.addAction(sequence(scaleTo(0, 0, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromLeftUpOut: {
			// Turns about the window's current origin, ending rotated 90 degrees.
			finalWindow.addAction(sequence(rotateTo(90, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromRightUpOut: {
			finalWindow.setOrigin(Align.topRight);
			finalWindow.addAction(sequence(rotateTo(-90, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromLeftDownOut: {
			finalWindow.addAction(sequence(rotateTo(-90, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		case RotateFromRightDownOut: {
			finalWindow.setOrigin(Align.bottomRight);
			finalWindow.addAction(sequence(rotateTo(90, transitionTime, i), Actions.run(new Runnable() {
				@Override
				public void run() {
					finalWindow.remove();
					if (runnable != null) {
						runnable.run();
					}
					catchAllTouch(false);
				}
			})));
			break;
		}
		}
	}

	public static BaseStage getStage() {
		return stage;
	}

	public static void render() {
		// Input processor and viewport are set every frame, so the stage regains input and matches
		// the current window size; this update also centres the camera.
		Gdx.input.setInputProcessor(stage);
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// act advances all actions, including transitions and their end callbacks, before drawing.
		stage.act();
		stage.draw();
	}

	public static void resize(int width, int height) {
		// Updates the viewport without centring the camera; the gutter fields from init are not
		// recomputed here.
		stage.getViewport().update(width, height);
		/** Computes where the stage, scaled to fit, lies on the screen */
		float phoneWidth = width;
		float phoneHeight = height;
		float phoneRatio = phoneWidth / phoneHeight;
		Vector2 innerViewPortPosition = new Vector2(0, 0);

		float stageWidth = UIManager.StageWidth;
		float stageHeight = UIManager.StageHeight;
		float stageRatio = stageWidth / stageHeight;
		/** Total empty space along the letterboxed axis */
		float axisGap = 0;
		// Screen pixels per stage unit for the fitted stage.
		float ratio = 0;

		// Wider screen than stage: height fills and the leftover width splits into equal side
		// bars. Example: 1920x1080 gives ratio 1.6875, scaled width 1917, axisGap 3 and x 1.5.
		if (phoneRatio > stageRatio) {
			ratio = phoneHeight / stageHeight;
			axisGap = phoneWidth - stageWidth * ratio;
			innerViewPortPosition.x = axisGap / 2;
		} else if (phoneRatio < stageRatio) {
			ratio = phoneWidth / stageWidth;
			axisGap = phoneHeight - stageHeight * ratio;
			innerViewPortPosition.y = axisGap / 2;
		} else {
			// Equal aspect ratios: no gap, and the position stays at 0, 0.
			ratio = phoneWidth / stageWidth;
		}

		float innerViewPortWidth = stageWidth * ratio;
		float innerViewPortHeight = stageHeight * ratio;

		// Until the first resize, rectangle holds the stage size at 0, 0.
		rectangle.set(innerViewPortPosition.x, innerViewPortPosition.y, innerViewPortWidth, innerViewPortHeight);
	}

	public static void dispose() {
		// Static fields still point to the disposed stage, and the stage null check in init keeps
		// it from being replaced.
		stage.dispose();
	}
}
