/*
 * A ScrollPane whose content is a VerticalGroup, with child-management calls redirected into that
 * group and extra hooks for scroll position and pull-to-refresh. Each frame act compares the
 * content widget's Y with the previous frame's and reports the change. When a refresh listener is
 * set, act also reports overscroll progress and a single pull event at the top or bottom edge.
 * canRefresh gates these pull events: a drag clears it, a release sets it, and firing a pull
 * clears it again.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;

public class VerticalScrollView extends ScrollPane {
    private VerticalGroup verticalGroup;
    private OnRefreshListener onRefreshListener;
    // 是否可以刷新
    private boolean canRefresh = true;
    // 最大的overScroll
    private float maxOverScroll = 50;
    private int index;
    private float lastScrollY;
    private OnScrollListener onScrollListener;

    public VerticalScrollView(VerticalGroup verticalGroup, ScrollPaneStyle style) {
        super(verticalGroup, style);
        this.verticalGroup = verticalGroup;
        // Vertical scrolling is forced even when content fits, so overscroll and pull gestures
        // still work on short lists.
        setForceScroll(false, true);
        // Children keep touch focus when the pane starts scrolling, so their own listeners still
        // get touchUp.
        setCancelTouchFocus(false);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                canRefresh = false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                canRefresh = true;
            }
        });
    }

    public VerticalScrollView() {
        this(new VerticalGroup(), new ScrollPaneStyle());
    }

    @Override
    public void addActor(Actor actor) {
        // The add and remove overrides target the inner group, so callers add rows to the scrolled
        // content rather than to the pane itself.
        verticalGroup.addActor(actor);
    }

    @Override
    public void addActorAt(int index, Actor actor) {
        verticalGroup.addActorAt(index, actor);
    }

    @Override
    public void addActorBefore(Actor actorBefore, Actor actor) {
        verticalGroup.addActorBefore(actorBefore, actor);
    }

    @Override
    public void addActorAfter(Actor actorAfter, Actor actor) {
        verticalGroup.addActorAfter(actorAfter, actor);
    }

    @Override
    public boolean removeActor(Actor actor) {
        return verticalGroup.removeActor(actor);
    }

    public boolean removeActorAt(int index) {
        return removeActor(verticalGroup.getChildren().get(index));
    }


    @Override
    public SnapshotArray<Actor> getChildren() {
        return verticalGroup.getChildren();
    }

    @Override
    public void clearChildren() {
        verticalGroup.clearChildren();
    }

    /**
     * 设置刷新
     *
     * @param onRefreshListener OnRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 设置滚动监听
     *
     * @param onScrollListener OnScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {

        /**
         * 滚动
         *
         * @param oldY 上次y
         * @param newY 这次y
         */
        void onScroll(float oldY, float newY);
    }

    public interface OnRefreshListener {
        void onPullUp();

        void onPullingUp(float distance);

        void onPullDown();

        void onPullingDown(float distance);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        Rectangle cullingArea = getCullingArea();
        if (cullingArea == null) {
            cullingArea = new Rectangle();
            setCullingArea(cullingArea);
        }
        // Culling to the pane's own bounds lets children outside the viewport skip drawing.
        cullingArea.set(0, 0, width, height);
    }

    public void scrollToTop() {
        scrollToIndex(0, true);
    }

    public void scrollToBottom() {
        scrollToIndex(getChildren().size - 1, false);
    }

    /**
     * 滚动到指定位置
     * 置顶还是置底
     */
    public void scrollToIndex(int index, boolean toTop) {
        Group group = (Group) getWidget();
        // Out-of-range indexes, including -1 from scrollToBottom on an empty list, return without
        // moving or updating index.
        if (index < 0 || index > group.getChildren().size - 1) return;
        float y = 0;
        // Scroll amount is the summed heights of the rows above the target. For example, with rows
        // 100 high, index 2 with toTop gives 200, and with toTop false gives 300 minus the pane
        // height, so row 2's bottom meets the viewport bottom.
        if (toTop) {
            for (int i = 0; i < index; i++) {
                y += group.getChildren().get(i).getHeight();
            }
        } else {
            for (int i = 0; i < index + 1; i++) {
                y += group.getChildren().get(i).getHeight();
            }
            y -= getHeight();
        }
        setScrollY(y);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    @Override
    public void setupOverscroll(float distance, float speedMin, float speedMax) {
        super.setupOverscroll(distance, speedMin, speedMax);
        // maxOverScroll mirrors the overscroll distance because act detects pull completion by
        // exact equality with it.
        maxOverScroll = distance;
    }

    public float getMaxOverScroll() {
        return maxOverScroll;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A stored 0 is treated as not yet recorded, so frames where the widget sits exactly at Y
        // 0 only reseed the value and report nothing.
        if (lastScrollY == 0) {
            lastScrollY = getWidget().getY();
            return;
        }
        if (lastScrollY == getWidget().getY()) return;
        if (onScrollListener != null) {
            onScrollListener.onScroll(lastScrollY, getWidget().getY());
        }
        if (onRefreshListener != null) {
            if (getWidget().getY() <= 0 && lastScrollY <= 0) {
                if (getWidget().getY() < lastScrollY) {
                    // Distance is measured from the resting Y (pane height minus content height).
                    // For example, with pane 500 and content 800 the rest is -300, so Y -330 gives
                    // -30, which is reported if it lies within maxOverScroll.
                    float distance = getWidget().getY() - (getHeight() - getWidget().getHeight());
                    if (distance >= -maxOverScroll && distance <= 0) {
                        onRefreshListener.onPullingDown(distance);
                    }
                } else if (getWidget().getY() > lastScrollY
                        && lastScrollY == getHeight() - getWidget().getHeight() - maxOverScroll && canRefresh) {
                    onRefreshListener.onPullDown();
                    canRefresh = false;
                }
            } else if (getWidget().getY() > lastScrollY) {
                // A positive, rising Y is overscroll at the opposite edge; the raw Y is passed as
                // the pull distance.
                onRefreshListener.onPullingUp(getWidget().getY());
            } else if (getWidget().getY() < lastScrollY && lastScrollY == maxOverScroll && canRefresh) {
                onRefreshListener.onPullUp();
                canRefresh = false;
            }
        }
        lastScrollY = getWidget().getY();
    }
}
