/*
 * Shows a floating ball button that the user can drag inside the group and that snaps to the
 * nearest left or right stage edge on release. A tap on the ball opens a horizontal ToolBar of
 * item buttons beside it, over a translucent mask; tapping the ball again, tapping the mask, or
 * dragging closes it. The inner ToolBar reads the ball's width to size and offset itself, and it
 * hides the outer mask when an item is picked. Every release also records the snap target in the
 * static lastX and lastY, which all instances share.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class PopupGroup extends BaseGroup {
    private TextButton ballButton;
    private ToolBar toolBar;
    private Image mask;
    /**
     * Set on each release to the edge position the ball is snapping to, before the snap animation
     * has finished.
     */
    public static float lastX;
    public static float lastY;
    /**
     * Duration in seconds of the snap to the edge; changed through setMoveInterval.
     */
    private float moveTime = 0.1f;
    private float targetX, targetY;

    public PopupGroup(Drawable drawableBall, String ninePatchName, Rectangle padding) {
        toolBar = new ToolBar(ninePatchName, padding);
        ballButton = new TextButton(drawableBall);
        init();
    }

    public PopupGroup(Drawable drawableBall, Drawable background) {
        toolBar = new ToolBar(background);
        ballButton = new TextButton(drawableBall);
        init();
    }

    public PopupGroup(String ballText, FontManager.FontConfig fontConfig, Drawable background) {
        toolBar = new ToolBar();
        ballButton = new TextButton(ballText, fontConfig, background);
        init();
    }

    public PopupGroup(String ballText, FontManager.FontConfig fontConfig, Drawable background, String toolBarNinePatchName, Rectangle padding) {
        toolBar = new ToolBar(toolBarNinePatchName, padding);
        ballButton = new TextButton(ballText, fontConfig, background);
        init();
    }

    /**
     * Children are added as mask, toolbar, then ball, so the ball draws on top and receives
     * touches first. setBallActor runs here because ToolBar.addItem reads the ball's width, so it
     * must be set before any item is added.
     */
    private void init() {
        mask = UIFactory.getMaskImage(0f);
        addActor(mask);
        mask.setVisible(false);
        addActor(toolBar);
        toolBar.setVisible(false);
        ballButton.setBright(false);
        ballButton.setAlpha(1);
        setBallActor(ballButton);
        addActor(ballButton);

        mask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mask.setVisible(false);
                toolBar.hide();
                // The mask is hidden at once, but its alpha still returns to 0, so the next open
                // fades it up from 0 to 0.3.
                mask.addAction(Actions.alpha(0f, 0.2f));
            }
        });
        ballButton.addListener(new ClickListener() {
            // firstX and firstY hold the stage point of touch down, for the tap and drag tests.
            // tempX and tempY hold the previous drag point, for per-event deltas.
            float firstX, firstY;
            float tempX, tempY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                firstX = event.getStageX();
                firstY = event.getStageY();
                tempX = firstX;
                tempY = firstY;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                float moveX = event.getStageX();
                float moveY = event.getStageY();
                float dx = moveX - tempX;
                float dy = moveY - tempY;
                tempX = moveX;
                tempY = moveY;

                // A step is applied only if it keeps the ball inside the group, edges included; otherwise
                // it is dropped, not clamped. Example: group 480 wide, ball 60 gives maxX 420, so
                // from x 415 a step of dx 10 is ignored and the ball stays at 415.
                float maxX = getWidth() - ballButton.getWidth();
                float maxY = getHeight() - ballButton.getHeight();
                if (ballButton.getX() + dx <= maxX &&
                        ballButton.getX() + dx >= 0 && ballButton.getY() + dy <= maxY && ballButton.getY() + dy >= 0) {
                    ballButton.setPosition(ballButton.getX() + dx, ballButton.getY() + dy);
                }
                // Once the finger is more than 15 px from where it went down on either axis, this
                // counts as a drag and an open toolbar is closed without animation.
                if (Math.abs(moveX - firstX) > 15 || Math.abs(moveY - firstY) > 15) {
                    if (mask.isVisible()) {
                        mask.setVisible(false);
                        toolBar.hideFast();
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The side is chosen by the ball's left x, not its centre. Example: StageWidth 480
                // and ball width 60 with x 250 snaps right to targetX 420; with x 230 it snaps
                // left to 0.
                if (ballButton.getX() > GameManager.StageWidth / 2f) {
                    // Input to the whole stage stays off while the ball slides; the run action
                    // queued after moveTo turns it back on.
                    getStage().getRoot().setTouchable(Touchable.disabled);
                    targetX = GameManager.StageWidth - ballButton.getWidth();
                    targetY = ballButton.getY();
                } else {
                    getStage().getRoot().setTouchable(Touchable.disabled);
                    targetX = 0;
                    targetY = ballButton.getY();
                }
                ballButton.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, moveTime), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        getStage().getRoot().setTouchable(Touchable.enabled);
                    }
                })));
                lastX = targetX;
                lastY = targetY;
                float upX = event.getStageX();
                float upY = event.getStageY();
                // A release within 20 px of the touch-down point on both axes is a tap, and a tap
                // toggles the toolbar.
                if (Math.abs(upX - firstX) < 20 && Math.abs(upY - firstY) < 20) {
                    if (!mask.isVisible()) {
                        mask.setVisible(true);
                        if (ballButton.getX() > GameManager.StageWidth / 2f) {
                            // On the right edge the toolbar ends 10 px inside the ball, and on the
                            // left it starts 10 px inside it; in both cases it is vertically
                            // centred on the ball.
                            toolBar.setToolPosition(targetX - toolBar.getWidth() + 10,
                                    ballButton.getY() + ballButton.getHeight() / 2f - toolBar.getHeight() / 2f);
                        } else {
                            toolBar.setToolPosition(targetX + ballButton.getWidth() - 10,
                                    ballButton.getY() + ballButton.getHeight() / 2f - toolBar.getHeight() / 2f);
                        }
                        toolBar.show();
                        mask.addAction(Actions.alpha(0.3f, 0.2f));
                    } else {
                        mask.setVisible(false);
                        toolBar.hide();
                        mask.addAction(Actions.alpha(0f, 0.2f));
                    }
                }

            }
        });
    }

    public void setTextOffset(float x, float y) {
        ballButton.setTextOffset(x, y);
    }

    public void setBallPosition(float x, float y) {
        if (ballButton != null) {
            ballButton.setPosition(x, y);
        }
    }

    /**
     * Closes at once with no collapse animation; the toolbar still reports onCancel.
     */
    public void hideFast() {
        mask.setVisible(false);
        toolBar.hideFast();
    }

    public PopupGroup.ToolBar getToolBar() {
        return toolBar;
    }

    public TextButton getBallActor() {
        return ballButton;
    }

    public void setOnItemSelectedListener(OnItemSelectListener listener) {
        toolBar.setOnItemSelectedListener(listener);
    }

    public void setMoveInterval(float interval) {
        this.moveTime = interval;
    }


    @Override
    public void setBackgroundColor(Color color) {
        toolBar.setBackgroundColor(color);
    }

    public void addItem(String key, String name) {
        toolBar.addItem(key, name);
    }

    public void addItem(String name) {
        toolBar.addItem(name);
    }

    public void addItem(Button button) {
        toolBar.addItem(button);
    }

    /**
     * The toolbar adds this actor's width to its own size and uses it to offset its background and
     * first item.
     */
    public void setBallActor(Actor actor) {
        toolBar.setBallActor(actor);
    }

    /**
     * An inner class so that an item click can hide the outer group's mask. Child 0 of group is
     * the background, and the item buttons follow from index 1.
     */
    public class ToolBar extends BaseGroup {
        private float toolX, toolY;
        private Actor ballActor;
        private Image background;
        private Group group;
        private OnItemSelectListener listener;
        private int margin = 1;
        private float animationInterval = 0.1f;

        public ToolBar() {
            background = new Image();
            group = new Group();
            group.addActor(background);
            addActor(group);
        }

        public void setBallActor(Actor ballActor) {
            this.ballActor = ballActor;
        }

        public ToolBar(Drawable background) {
            this.background = new Image(background);
            group = new Group();
            group.addActor(this.background);
            addActor(group);
        }

        public void setAnimationInterval(float interval) {
            animationInterval = interval;
        }

        public ToolBar(String key, Rectangle padding) {
            this(UIFactory.getNinePatchDrawable(key, padding));
        }

        @Override
        public void setBackgroundColor(Color color) {
            background.setColor(color);
        }

        public void setBackgroundColor(float r, float g, float b, float a) {
            background.setColor(r, g, b, a);
        }

        public void setOnItemSelectedListener(OnItemSelectListener listener) {
            this.listener = listener;
        }

        public void addItem(String key, String name) {
            Button button = new Button(UIFactory.getTextureRegionDrawable(key, name));
            addItem(button);
        }

        public void addItem(String name) {
            Button button = new Button(UIFactory.getTextureRegionDrawable(name));
            addItem(button);
        }

        public void addItem(Button button) {
            // Adding the same button instance twice is ignored, so it never gets a second
            // listener.
            if (group.getChildren().contains(button, true)) {
                return;
            }
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // An item click collapses the bar horizontally, then hides the bar and the
                    // mask and reports the choice; onCancel is not called on this path.
                    group.addAction(Actions.sequence(Actions.scaleTo(0, 1, animationInterval), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setVisible(false);
                            mask.setVisible(false);
                            if (listener != null) {
                                // The index counts the background at 0, so the first item added
                                // reports 1.
                                listener.onItemSelected(group.getChildren().indexOf(button, true), null);
                            }
                        }
                    })));

                }
            });
            group.addActor(button);
            SnapshotArray<Actor> actors = group.getChildren();
            float width = 0;
            float maxH = 0;
            // Width is the sum of each item's width plus margin, plus one more margin; height is
            // the tallest item. Example: two 40 px items with margin 1 give 83, and a 60 px ball
            // makes the bar 143 wide.
            for (int i = 1; i < actors.size; i++) {
                if (actors.get(i).getHeight() > maxH) {
                    maxH = actors.get(i).getHeight();
                }
                width += (actors.get(i).getWidth() + margin);
            }
            width += margin;
            background.setSize(width + ballActor.getWidth(), maxH);
            group.setSize(width + ballActor.getWidth(), maxH);
            setSize(width + ballActor.getWidth(), maxH);
        }

        /**
         * the white between two images
         *
         * @param margin
         */
        public void setMargin(int margin) {
            // addItem uses the margin in force when each item is added, and show uses the current
            // one, so set it before adding items.
            this.margin = margin;
        }

        public void setToolPosition(float x, float y) {
            toolX = x;
            toolY = y;
        }

        /**
         * Requires a parent and a prior setToolPosition. The bar opens from scale x 0 toward the
         * side that has more room.
         */
        public void show() {
            setVisible(true);
            group.setScale(0, 1);
            float left = toolX;
            // Room on each side of the bar within the parent decides which way it grows.
            float right = getParent().getWidth() - toolX - getWidth();
            if (left < right) {
                group.setOrigin(Align.left);
                // The background is shifted three quarters of a ball width toward the ball so that
                // it tucks under it. When growing rightward, the first item is placed one ball
                // width past that shifted start, clear of the ball.
                background.setX(-ballActor.getWidth() / 4f * 3f);
            } else {
                group.setOrigin(Align.right);
                background.setX(ballActor.getWidth() / 4f * 3f);
            }

            group.setPosition(toolX, toolY);
            SnapshotArray<Actor> actors = group.getChildren();
            // Each item is centred vertically on the background. After the first, every item sits
            // at the previous item's right edge plus margin, at the same y.
            for (int i = 1; i < actors.size; i++) {
                Actor actor = actors.get(i);
                if (i == 1) {
                    if (left < right) {
                        actor.setPosition(background.getX() + ballActor.getWidth(), background.getHeight() / 2f - actor.getHeight() / 2f);
                    } else {
                        actor.setPosition(background.getX(), background.getHeight() / 2f - actor.getHeight() / 2f);
                    }
                } else {
                    actor.setPosition(actors.get(i - 1).getX() + actors.get(i - 1).getWidth() + margin, actors.get(i - 1).getY());
                }

            }
            group.addAction(Actions.scaleTo(1, 1, animationInterval));
        }

        public void hide() {
            // After the collapse finishes, the bar is hidden and the listener, if any, gets
            // onCancel.
            group.addAction(Actions.sequence(Actions.scaleTo(0, 1, animationInterval), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(false);
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            })));
        }
        public void hideFast(){
            setVisible(false);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
