/*
 * Draws a horizontal progress bar: the back drawable fills the actor's bounds and the front
 * drawable is drawn over it at a width set by setProgress. That width is stored as the front
 * drawable's min width, which draw reads back each frame.
 */
package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

// 水平进度条：背景图上绘制按进度拉伸宽度的前景图
public class HorizontalProgressActor extends Actor {

    private Drawable backDrawable;
    private Drawable drawable;
    private float drawableOffsetX;
    private float drawableOffsetY;
    private boolean useFrontDrawableSelfHeight;

    /**
     * Front tint; while null the front reuses the actor tint already applied for the back.
     */
    private Color frontColor;


    public HorizontalProgressActor(Drawable progressDrawable, Drawable backDrawable) {
        drawable = progressDrawable;
        this.backDrawable = backDrawable;

        setSize(backDrawable.getMinWidth(), backDrawable.getMinHeight());
    }

    public void setProgress(float percent) {
        // Width is a fraction of the back's min width, not the actor width: percent 0.25 with a
        // back 200 wide gives 50. Nothing clamps percent to 0..1.
        drawable.setMinWidth(percent * backDrawable.getMinWidth());
    }

    public void setFrontDrawableColor(Color color) {
        frontColor = color;
    }

    public void setUseFrontDrawableSelfHeight(boolean useFrontDrawableSelfHeight) {
        this.useFrontDrawableSelfHeight = useFrontDrawableSelfHeight;
    }

    public void setDrawableOffsetX(float drawableOffsetX) {
        this.drawableOffsetX = drawableOffsetX;
    }

    public float getDrawableOffsetX() {
        return drawableOffsetX;
    }

    public void setDrawableOffsetY(float drawableOffsetY) {
        this.drawableOffsetY = drawableOffsetY;
    }

    public float getDrawableOffsetY() {
        return drawableOffsetY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Copied before the setColor calls below so the original batch colour can be put back at
        // the end.
        Color actorColor = new Color(batch.getColor());
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        backDrawable.draw(batch, getX(), getY(), getWidth(), getHeight());

        if (frontColor != null) {
            batch.setColor(frontColor.r, frontColor.g, frontColor.b, frontColor.a * parentAlpha);
        }

        // True keeps the front's own min height; false stretches it to the actor height.
        if (useFrontDrawableSelfHeight) {
            drawable.draw(batch, getX() + drawableOffsetX, getY() + drawableOffsetY, drawable.getMinWidth(), drawable.getMinHeight());
        } else {
            drawable.draw(batch, getX() + drawableOffsetX, getY() + drawableOffsetY, drawable.getMinWidth(), getHeight());
        }


        batch.setColor(actorColor);
    }
}
