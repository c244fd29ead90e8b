/*
 * Shows a short text notice on a stage that pops up, waits, fades away and then removes itself.
 * The actor holds a background actor and a label as fields, not as stage children, so it passes
 * act, moves, colors and drawing on to them itself. configSize must run before setPosition,
 * because the label is centred using the width and height that configSize sets. During draw the
 * label is re-centred on the background every frame and takes the actor's alpha, so the fade-out
 * step also fades the text.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.ui.UIFactory;

/**
 * 弹出框提示
 */
public class ToastActor extends Actor {
    /** 在下方 */
    public static final int position_below = 1;
    /** 在中间 */
    public static final int position_middle = 2;
    /** 在上方 */
    public static final int position_top = 3;
    // 内容
    private SmartLabel label;
    // 背景
    private Actor backImage;
    // 内容偏移量，用于个性化定制
    private float offsetX, offsetY;

    public ToastActor(String text, FreeBitmapFont.FreePaint paint) {
        backImage = UIFactory.getPointImage();
        label = UIFactory.getSmartLabelPlatform(text, paint);
        // The color goes through the overridden setColor, so the background also gets this dark
        // gray; the label keeps its own color.
        setColor(0.19607843f, 0.19607843f, 0.19607843f, 1);
    }

    public void setBackImage(Actor image) {
        // A replaced background has no size or place until configSize and setPosition run again;
        // draw copies the actor's color onto it each frame.
        backImage = image;
    }

    /**
     * 设置显示内容的偏移
     */
    public void setTextOffset(float x, float y) {
        // The offset is added to the label's centred position only in draw, not in the setPosition
        // overrides.
        offsetX = x;
        offsetY = y;
    }

    public void configSize(float maxWidth) {
        // 默认的
        configSize(maxWidth, 40, 8);
    }

    /**
     * @param maxWidth 整体宽度
     * @param paddingX X轴偏移量
     * @param paddingY Y轴偏移量
     */
    public void configSize(float maxWidth, int paddingX, int paddingY) {
        // Text wider than maxWidth is wrapped at maxWidth, and shorter text keeps its preferred
        // size. With the default paddings, a 100 by 20 label gives a 140 by 28 background, and the
        // actor takes that size too.
        if (label.getPrefWidth() > maxWidth) {
            label.setShouldLayout(true);
            label.setTextWidth(maxWidth);
        } else {
            label.setSize(label.getPrefWidth(), label.getPrefHeight());
        }
        backImage.setSize(label.getWidth() + paddingX, label.getPrefHeight() + paddingY);
        setSize(backImage.getWidth(), backImage.getHeight());
    }

    /**
     * 显示一段文字，默认偏移量在中心
     * @param text 示例文字
     */
    public static ToastActor showWithText(String text) {
        return showWithText(text, .5f, position_middle);
    }

    public static ToastActor showWithText(String text, int location) {
        return showWithText(text, .5f, location);
    }

    public static ToastActor showWithText(String text, float delay, int location) {
        return showWithText(GameManager.getStage(), text, delay, location);
    }

    /**
     * @param delay 显示时间
     * @param location 显示位置
     * */
    public static ToastActor showWithText(final Stage stage, String text, float delay, int location) {
        final ToastActor actor = new ToastActor(text, FreeBitmapFont.FreePaint.config13);
        // Caps the text width at two thirds of the stage, for example 320 on a stage 480 wide.
        actor.configSize(stage.getWidth() / 3 * 2);
        actor.setTextOffset(0, -2);
        stage.addActor(actor);
        float y;
        // Any location other than top or below falls back to the middle. On a stage 800 high, the
        // bottom edge is set to 640 for top, 160 for below and 400 for middle, before the 40-unit
        // rise.
        if (location == position_top) {
            // 顶部
            y = stage.getHeight() / 5f * 4;
        } else if (location == position_below) {
            // 底部
            y = stage.getHeight() / 5f;
        } else {
            y = stage.getHeight() / 2;
        }
        // Centres horizontally using the width from configSize, so this call must come after it.
        actor.setPosition(stage.getWidth() / 2 - actor.getWidth() / 2, y);
        // 效果：冒出，等待，淡出消失
        actor.addAction(Actions.sequence(Actions.moveBy(0, 40, 0.3f, Interpolation.pow5Out), Actions.delay(delay), Actions.parallel(Actions.moveBy(0, 50, 0.5f), Actions.fadeOut(.5f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                actor.remove();
            }
        })));
        return actor;
    }

    /**
     * ***************************************** 以下为功能实现代码
     */
    @Override
    public void moveBy(float x, float y) {
        // 背景和内容跟随整体移动
        super.moveBy(x, y);
        // Passes the same delta on to the background and the label so they move with the actor
        // during the rise steps.
        backImage.moveBy(x, y);
        label.moveBy(x, y);
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        backImage.setColor(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        super.setColor(r, g, b, a);
        backImage.setColor(r, g, b, a);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        backImage.setPosition(x, y);
        // 内容居中于背景
        label.setPosition(x + (getWidth() - label.getPrefWidth()) / 2, y + (getHeight() - label.getPrefHeight()) / 2);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        backImage.setPosition(x, y, alignment);
        // 内容居中于背景
        label.setPosition(x + (getWidth() - label.getPrefWidth()) / 2, y + (getHeight() - label.getPrefHeight()) / 2, alignment);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        backImage.setBounds(x, y, width, height);
        // 内容居中于背景
        label.setBounds(x + (getWidth() - label.getPrefWidth()) / 2, y + (getHeight() - label.getPrefHeight()) / 2, width, height);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        backImage.setX(x);
        // 内容居中于背景
        label.setX(x + (getWidth() - label.getPrefWidth()) / 2);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        backImage.setY(y);
        // 内容居中于背景
        label.setY(y + (getHeight() - label.getPrefHeight()) / 2);
    }

    @Override
    public void act(float delta) {
        // The parts are held as fields and are not added to the stage here, so without this their
        // own actions would never advance.
        super.act(delta);
        if (backImage != null) {
            backImage.act(delta);
        }
        if (label != null) {
            label.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (backImage != null) {
            backImage.setColor(getColor());
            backImage.draw(batch, parentAlpha);
        }
        if (label != null) {
            // Centres the label on the background using the label's current size plus the text
            // offset, replacing whatever the setPosition overrides placed.
            label.setPosition(backImage.getX() + backImage.getWidth() / 2 - label.getWidth() / 2 + offsetX, backImage.getY() + backImage.getHeight() / 2 - label.getHeight() / 2 + offsetY);
            // Keeps the label's own RGB but takes the actor's alpha, so fadeOut hides the text
            // together with the background.
            label.setColor(label.getColor().r, label.getColor().g, label.getColor().b, getColor().a);
            label.draw(batch, parentAlpha);
        }
    }
}
