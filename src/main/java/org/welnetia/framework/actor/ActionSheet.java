/*
 * Shows one shared modal sheet of text buttons that slides up from the bottom of a stage over a
 * dimming mask. Items are added with addItem, then show puts the sheet on a stage, where setStage
 * stacks the buttons above the cancel button and animates the slide-in while input is blocked.
 * Clicking any button or the mask slides the sheet back down, removes it and reports the choice or
 * the cancel to the listener. Removal clears the shared instance, so the next getInstance call
 * builds a fresh sheet with no items.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.ui.BaseGroup;
import org.welnetia.framework.ui.UIFactory;

public class ActionSheet extends BaseGroup {

    private static ActionSheet instance;

    private OnItemSelectListener listener;


    private Image maskImage;

    /**
     * 操作项集合
     */
    private Array<String> itemArray = new Array<String>();

    /**
     * 操作项的高度
     */
    private int itemHeight = 45;

    /**
     * 操作项的间距
     */
    private int margin = 2;

    /**
     * 操作项弹出动画时间 s
     */
    private float animationInterval = .1f;

    private TextButton cancel;

    private Group group;

    private ActionSheet() {
        // Input stays off until the slide-in sequence started in setStage finishes.
        setTouchable(Touchable.disabled);
        maskImage = UIFactory.getMaskImage(.6f);
        addChild(maskImage, "maskImage", "");

        Group group = new Group();
        // This height is replaced by the computed total in setStage.
        group.setSize(getWidth() - 40, 35);
        group.setX(20);
        this.group = group;

        cancel = new TextButton("Cancel", FontManager.FontConfig.config1,
                new TextureRegionDrawable(new TextureRegion(UIFactory.getPointTexture())));

        // The cancel button takes the item height current at construction; later setItemHeight
        // calls only affect items added afterwards and the layout total.
        cancel.setSize(group.getWidth(), itemHeight);
        cancel.setAlpha(.8f);
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Blocks further clicks while the sheet slides out.
                setTouchable(Touchable.disabled);
                maskImage.addAction(Actions.fadeOut(animationInterval));
                // Slides the group down by its own height, back below the stage edge, then removes
                // the sheet from its stage.
                ActionSheet.this.group.addAction(Actions.sequence(
                        Actions.moveBy(0, -ActionSheet.this.group.getHeight(), animationInterval),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                remove();
                            }
                        })));
                // The listener is called right away, before the slide-out ends.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        group.addActor(cancel);

        addActor(group);

        // A click on the mask closes the sheet the same way the cancel button does.
        maskImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setTouchable(Touchable.disabled);
                maskImage.addAction(Actions.fadeOut(animationInterval));
                ActionSheet.this.group.addAction(Actions.sequence(
                        Actions.moveBy(0, -ActionSheet.this.group.getHeight(), animationInterval),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                remove();
                            }
                        })));
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    public static ActionSheet getInstance() {
        // 返回唯一的一个实例
        if (instance == null) {
            instance = new ActionSheet();
        }
        return instance;
    }

    public void show(Stage stage) {
        // Does nothing when already on a stage, so repeated calls don't rerun the layout and
        // slide-in.
        if (getStage() == null) {
            stage.addActor(this);
        }
    }

    /**
     * 设置操作项的高度
     */
    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    /**
     * 设置操作项的间距
     */
    public void setItemMargin(int margin) {
        this.margin = margin;
    }

    /**
     * 设置动画执行时间
     */
    public void setAnimationInterval(float animationInterval) {
        this.animationInterval = animationInterval;
    }

    /**
     * 设置取消按钮文本
     */
    public void setCancelText(String text) {
        // Null or empty text falls back to the default label.
        if (text == null || text.equals("")) {
            text = "Cancel";
        }
        if (!text.equals(cancel.getText())) {
            cancel.setText(text);
        }
    }

    /**
     * 添加一个操作项
     */
    public void addItem(final String text) {

        // 参数判别
        if (text == null || text.equals("")) return;

        // 判别重复项
        if (itemArray.contains(text, false)) return;

        // 添加到集合
        itemArray.add(text);

        // 创建一个TextButton
        final TextButton button = new TextButton(text, FontManager.FontConfig.config1,
                new TextureRegionDrawable(new TextureRegion(UIFactory.getPointTexture())));

        // Null, empty or already listed text was ignored above; each new button takes the group's
        // width and the item height set at this moment.
        button.setSize(group.getWidth(), itemHeight);

        button.setAlpha(.8f);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                setTouchable(Touchable.disabled);

                maskImage.addAction(Actions.fadeOut(animationInterval));
                group.addAction(Actions.sequence(
                        Actions.moveBy(0, -group.getHeight(), animationInterval),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                remove();
                            }
                        })));
                if (listener != null) {
                    // The index is the button's place among the group's children, where the cancel
                    // button is 0, so the first added item reports 1.
                    listener.onItemSelected(group.getChildren().indexOf(button, true), text);
                }
            }
        });

        group.addActor(button);
    }

    @Override
    protected void setStage(final Stage stage) {
        // Scene2d calls this when the sheet is added to a stage or removed; removal clears the
        // shared instance, and adding lays out and opens the sheet.
        super.setStage(stage);
        // 当从stage移除时,取消引用
        if (stage == null) {
            instance = null;
        } else {
            /*
             * 重新布局
             */
            SnapshotArray<Actor> children = group.getChildren();
            // The cancel button is child 0 because the constructor adds it before any item.
            Actor cancelBtn = children.get(0);
            // With height 45, margin 2 and two items: total is 3 * 45 + 10 + 2 * 2 = 149; cancel
            // sits at y 0 and the items at 55 and 102.
            int totalHeight = itemHeight * children.size + 10 + (children.size - 1) * margin;
            group.setHeight(totalHeight);
            // Starts the group just below the bottom edge, so the upward move by its height brings
            // it to y 0.
            group.setPosition(20, -totalHeight);
            cancelBtn.setPosition(0, 0);
            int preY = (int) (cancelBtn.getHeight() + 10);
            for (int i = 1; i < children.size; i++) {
                children.get(i).setY(preY);
                preY = (int) (preY + (children.get(i).getHeight() + margin));
            }
            // All stage input is blocked during the slide-in and restored by the run action at the
            // end of the sequence.
            stage.getRoot().setTouchable(Touchable.disabled);
            // Brings the mask to 0.6 alpha over the animation time.
            maskImage.addAction(Actions.alpha(.6f, animationInterval));
            group.addAction(Actions.sequence(Actions.moveBy(0, group.getHeight(), animationInterval), Actions.run(new Runnable() {
                @Override
                public void run() {
                    stage.getRoot().setTouchable(Touchable.enabled);
                    ActionSheet.this.setTouchable(Touchable.enabled);
                }
            })));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

}
