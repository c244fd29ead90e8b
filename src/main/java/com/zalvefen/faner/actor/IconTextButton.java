/*
 * Text button that also draws an Image icon over its background, centred on the button and shifted
 * by an offset. The icon is not added as a child, so act advances its actions and draw places it
 * by hand, then restores its stored offset.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.actor.TextButton;

/**
 * 内部带有文字和图标的按钮
 */
public class IconTextButton extends TextButton {
    private Image icon;

    public IconTextButton(Drawable icon, String text, Drawable up) {
        this(icon, text, FreeBitmapFont.FreePaint.config1, up, null, null);
    }

    public IconTextButton(Drawable icon, String text, FreeBitmapFont.FreePaint paint, Drawable up) {
        this(icon, text, paint, up, null, null);
    }

    /**
     * Icon-only form: text is passed as null and the default paint is used.
     */
    public IconTextButton(Drawable icon, Drawable up, Drawable down) {
        this(icon, null, FreeBitmapFont.FreePaint.config1, up, down, null);
    }

    public IconTextButton(Drawable icon, String text, FreeBitmapFont.FreePaint paint, Drawable up, Drawable down, Drawable checked) {
        super(text, paint, up, down, checked);
        // Size comes from the up drawable, so up must not be null.
        setSize(up.getMinWidth(), up.getMinHeight());

        if (icon != null) {
            this.icon = new Image(icon);
            this.icon.setPosition(0, 0);
        }
    }

    public void setIconOffset(float x, float y) {
        icon.setPosition(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (icon != null) {
            icon.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (icon != null) {
            //view scroll , icon follow
            float moveX = icon.getX();
            float moveY = icon.getY();
            // The icon's stored position is an offset from the button centre; draw turns it into a
            // position in the parent's coordinates, draws, then puts the offset back so the centre
            // is not added again on the next frame.
            icon.setPosition(getX(Align.center) + moveX, getY(Align.center) + moveY, Align.center);
            icon.draw(batch, parentAlpha);
            icon.setPosition(moveX, moveY);
        }
    }
}
