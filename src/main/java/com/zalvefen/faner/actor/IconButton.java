/*
 * Button that draws an extra Image icon over its background, centred on the button and shifted by
 * an offset. The icon is not added as a child, so act advances its actions and draw positions it
 * by hand.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.actor.Button;

/**
 * 内部带有图标的按钮
 */
public class IconButton extends Button {
    private Image icon;

    public IconButton(Drawable icon, Drawable up) {
        this(icon, up, null, null);
    }

    public IconButton(Drawable icon, Drawable up, Drawable down) {
        this(icon, up, down, null);
    }

    public IconButton(Drawable icon, Drawable up, Drawable down, Drawable checked) {
        super(up, down, checked);
        setSize(up.getMinWidth(), up.getMinHeight());

        if (icon != null) {
            this.icon = new Image(icon);
            this.icon.setPosition(0, 0);
        }
    }

    /**
     * Needs an icon from the constructor; the offset is kept as the icon's own position.
     */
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
            // Moves the icon to the button centre plus offset for this draw, then restores it,
            // e.g. centre (140,70) with offset (10,0) centres the icon at (150,70).
            icon.setPosition(getX(Align.center) + moveX, getY(Align.center) + moveY, Align.center);
            icon.draw(batch, parentAlpha);
            icon.setPosition(moveX, moveY);
        }
    }
}
