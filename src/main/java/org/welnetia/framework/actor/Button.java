/*
 * A libGDX scene2d actor that draws a clickable image button from a normal drawable, an optional
 * pressed drawable and a disabled drawable, with an optional back image drawn underneath. The
 * button holds these as plain Image objects rather than as stage children. currentImage points at
 * whichever one is shown. Every size, position, transform and color setter writes to the actor and
 * then forwards the change to currentImage and backImage, while act and draw pass each frame on by
 * hand. A touch listener swaps to the pressed image, or without one scales the shown image or
 * lowers the alpha according to ButtonMode, and undoes this on release. Bright and enable state
 * choose between the normal and disabled images, and nine-patch mode swaps each texture region for
 * a stretchable patch and can swap it back.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Extends Actor rather than Group, so the images it holds are never added to a stage and exist
 * only through the forwarding overrides, act and draw below.
 */
public class Button extends Actor
{

    /**
     * Chooses the touch feedback, which is used only when no pressed image was given.
     */
    public enum ButtonMode
    {
        //缩放模式
        ScaleMode,
        //透明度过度模式
        FadeMode
    }

    private Image backImage;//放在下层做底板
    private Image currentImage;//展示的当前图像

    /**
     * The constructor always sets normal and disable. pressed stays null when none is passed, and
     * the touch listener checks that null to choose between swapping images and the mode effect.
     */
    private Image normal;
    private Image pressed;
    private Image disable;

    private boolean isBright = true;
    /**
     * Changed only by setPressed, never by real touches.
     */
    private boolean isPressed = false;

    private boolean isNinePatchEnable = false;
    /**
     * Split rectangle for nine-patch mode, in region pixels with y counted up from the bottom
     * edge. It stays null until it is set or until nine-patch mode first fills in a default.
     */
    private Rectangle rectangle = null;
    /**
     * These hold the original regions saved when nine-patch mode replaces them, so that turning
     * the mode off restores the exact region. Each is cleared again on restore.
     */
    private TextureRegionDrawable normalRegion;
    private TextureRegionDrawable pressedRegion;
    private TextureRegionDrawable disableRegion;

    private ButtonMode mode = ButtonMode.FadeMode;

    public Button(Drawable normal, Drawable disable)
    {
        this(normal, null, disable);
    }

    public Button(Drawable normal, Drawable pressed, Drawable disable)
    {
        super();
        this.normal = new Image(normal);
        if (pressed != null) {this.pressed = new Image(pressed);}
        if (disable != null)
        {
            this.disable = new Image(disable);
        }
        else
        {
            // Disable falls back to a second image of the normal drawable, tinted with the normal
            // image's rgb at alpha 0.6.
            this.disable = new Image(normal);
            Color color = this.normal.getColor();
            this.disable.setColor(color.r, color.g, color.b, 0.6f);
        }
        // currentImage must be set before setSize, because setSize writes to it.
        setShowImage(this.normal);
        // The button size comes from the drawable's minimum size, so a 120x40 region gives a
        // 120x40 button.
        setSize(normal.getMinWidth(), normal.getMinHeight());
        addListenerToSelf();
    }

    public Button(Drawable normal)
    {
        this(normal, null, null);
    }

    /**
     * 背景面板，放在下层，做底板
     *
     * @param back
     */
    public void setBackground(Drawable back)
    {
        // The new image takes the button's current position, size and transform. Later setter
        // calls that forward to backImage keep it in line.
        backImage = new Image(back);
        backImage.setScale(getScaleX(), getScaleY());
        backImage.setRotation(getRotation());
        backImage.setOrigin(getOriginX(), getOriginY());
        backImage.setBounds(getX(), getY(), getWidth(), getHeight());
    }

    public void updateNormal(Drawable drawable)
    {
        // A null drawable is ignored. The new minimum size becomes the button size, so replacing a
        // 120x40 image with a 90x30 one shrinks the button to 90x30.
        if (normal != null && drawable != null)
        {
            normal.setDrawable(drawable);
            setSize(drawable.getMinWidth(), drawable.getMinHeight());
        }
    }

    public Image getNormal()
    {
        return normal;
    }

    public Image getPressed()
    {
        return pressed;
    }

    public Image getDisable()
    {
        return disable;
    }


    public void setSize(float width, float height)
    {
        // Only the shown image and the back image are resized here. The other state images take
        // this size when setShowImage switches to them.
        super.setSize(width, height);
        if (backImage != null) { backImage.setSize(width, height); }
        // Re-centers the origin after every size change, replacing any origin set before, so
        // rotation and the scale-mode press effect pivot around the middle.
        this.setOrigin(Align.center);
        this.currentImage.setSize(width, height);
        this.currentImage.setOrigin(Align.center);
    }


    public void setNinePatchEnable(boolean enable)
    {
        isNinePatchEnable = enable;
        if (enable)
        {
            if (rectangle == null)
            {
                // The default rectangle (0,0,1,1) gives splits of left 0, bottom 0, right width-1
                // and top height-1.
                rectangle = new Rectangle(0, 0, 1, 1);
            }
            // Images that already hold a patch are skipped, so a rectangle changed while the mode
            // is on only takes effect after turning it off and on again. A drawable that is
            // neither a NinePatchDrawable nor a TextureRegionDrawable makes the cast below throw
            // ClassCastException.
            if (normal != null && !(normal.getDrawable() instanceof NinePatchDrawable))
            {
                TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) normal.getDrawable();
                normalRegion = textureRegionDrawable;
                // NinePatch takes left, right, top and bottom split sizes in pixels, each measured
                // from its own edge. For a rectangle of (4, 6, 10, 8) the splits are left 4, right
                // region width - 14, top region height - 14 and bottom 6.
                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(
                        new NinePatch(textureRegionDrawable.getRegion(),
                                (int) rectangle.x,
                                (int) (textureRegionDrawable.getRegion().getRegionWidth() - rectangle.x - rectangle.width),
                                (int) (textureRegionDrawable.getRegion().getRegionHeight() - rectangle.y - rectangle.height),
                                (int) rectangle.y));
                // The Image object stays the same, so if it is the shown one the patch appears at
                // once, stretched to the button's current size.
                normal.setDrawable(ninePatchDrawable);
            }
            if (pressed != null && !(pressed.getDrawable() instanceof NinePatchDrawable))
            {
                TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) pressed.getDrawable();
                pressedRegion = textureRegionDrawable;
                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(
                        new NinePatch(textureRegionDrawable.getRegion(),
                                (int) rectangle.x,
                                (int) (textureRegionDrawable.getRegion().getRegionWidth() - rectangle.x - rectangle.width),
                                (int) (textureRegionDrawable.getRegion().getRegionHeight() - rectangle.y - rectangle.height),
                                (int) rectangle.y));
                pressed.setDrawable(ninePatchDrawable);
            }
            if (disable != null && !(disable.getDrawable() instanceof NinePatchDrawable))
            {
                TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) disable.getDrawable();
                disableRegion = textureRegionDrawable;
                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(
                        new NinePatch(textureRegionDrawable.getRegion(),
                                (int) rectangle.x,
                                (int) (textureRegionDrawable.getRegion().getRegionWidth() - rectangle.x - rectangle.width),
                                (int) (textureRegionDrawable.getRegion().getRegionHeight() - rectangle.y - rectangle.height),
                                (int) rectangle.y));
                disable.setDrawable(ninePatchDrawable);
            }
        }
        else
        {
            if (normal != null && (normal.getDrawable() instanceof NinePatchDrawable))
            {
                NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) normal.getDrawable();
                // The region saved when the patch was built is restored. A patch not built here
                // falls back to its whole texture.
                normal.setDrawable(normalRegion != null ? normalRegion
                        : new TextureRegionDrawable(new TextureRegion(ninePatchDrawable.getPatch().getTexture())));
                normalRegion = null;
            }
            if (pressed != null && (pressed.getDrawable() instanceof NinePatchDrawable))
            {
                NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) pressed.getDrawable();
                pressed.setDrawable(pressedRegion != null ? pressedRegion
                        : new TextureRegionDrawable(new TextureRegion(ninePatchDrawable.getPatch().getTexture())));
                pressedRegion = null;
            }
            if (disable != null && (disable.getDrawable() instanceof NinePatchDrawable))
            {
                NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) disable.getDrawable();
                disable.setDrawable(disableRegion != null ? disableRegion
                        : new TextureRegionDrawable(new TextureRegion(ninePatchDrawable.getPatch().getTexture())));
                disableRegion = null;
            }
        }
    }

    public boolean isNinePatchEnable()
    {
        return isNinePatchEnable;
    }

    /**
     * 设置九图后拉伸的有效区域
     *
     * @param rectangle
     */
    public void setNinePatchRectangle(Rectangle rectangle)
    {
        // Only stored here. Patches are built from it the next time setNinePatchEnable(true) finds
        // an image without a patch.
        this.rectangle = rectangle;
    }

    private void addListenerToSelf()
    {
        // setEnable later toggles this flag, while setBright leaves it alone.
        this.setTouchable(Touchable.enabled);
        this.addListener(new InputListener()
        {
            // Both mode effects work as deltas. Scale mode adds 0.1 to the shown image only, so at
            // scale 1 the image draws at 1.1 until release. Fade mode lowers the button alpha by
            // 0.4 through the four-argument setColor, which also reaches the shown and back
            // images, for example from 1 to 0.6.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                //如果是亮的状态(也只有在这种状态下才能点击)
                if (isBright)
                {
                    //如果有压下按钮
                    if (Button.this.pressed != null)
                    {
                        // setShowImage copies the button's transform and size onto the pressed
                        // image.
                        Button.this.setShowImage(pressed);
                    }
                    else
                    {
                        //如果是缩放模式
                        if (Button.this.mode == ButtonMode.ScaleMode)
                        {
                            //通过放大来模拟点击效果
                            Button.this.currentImage.scaleBy(0.1f);
                        }
                        //如果是透明度过渡效果
                        else if (Button.this.mode == ButtonMode.FadeMode)
                        {
                            //通过降低透明度来模拟点击
                            Button.this.setColor(Button.this.getColor().r, Button.this.getColor().g, Button.this
                                    .getColor().b,
                                    Button.this.getColor().a - 0.4f);
                        }
                    }
                }
                // scene2d sends touchUp only to listeners whose touchDown returned true. Because
                // this returns true even when not bright, a dim but touchable button still takes
                // the touch.
                return true;
            }

            // Undoes the touchDown effect by the same deltas. The bright check uses the state at
            // release time, and touchUp reaches this listener even when the pointer is released
            // outside the button.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                //如果是亮的状态(按钮方可以使用)
                if (isBright)
                {
                    //如果有压下按钮
                    if (Button.this.pressed != null)
                    {
                        // Returns to the normal image, not to whatever was shown before the press.
                        Button.this.setShowImage(normal);
                    }
                    else
                    {
                        //如果是缩放模式
                        if (Button.this.mode == ButtonMode.ScaleMode)
                        {
                            //通过缩小来恢复点击前大小
                            Button.this.currentImage.scaleBy(-0.1f);
                        }
                        //如果是过度模式
                        else if (Button.this.mode == ButtonMode.FadeMode)
                        {
                            //通过提高透明度来恢复原状
                            Button.this.setColor(Button.this.getColor().r, Button.this.getColor().g, Button.this
                                    .getColor().b,
                                    Button.this.getColor().a + 0.4f);
                        }
                    }
                }
            }
        });
    }

    /**
     * 将按钮强制为按下状态或正常状态
     *
     * @param isPress
     */
    public void setPressed(boolean isPress)
    {
        //如果按钮不是亮的状态("按钮是灰色的")
        if (!isBright)
        {
            return;
        }
        // Repeated calls with the same state return here, so the alpha moves only once per change.
        // Neither the pressed image nor ButtonMode is consulted, so forcing a press always uses
        // the alpha change.
        if (this.isPressed == isPress)
        {
            return;
        }
        this.isPressed = isPress;
        Color color = getColor();
        if (isPress)
        {
            // The button's alpha moves by 0.4 here, and an unpress adds the same amount
            // back.
            setColor(color.r, color.g, color.b, color.a - 0.4f);
        }
        else
        {
            setColor(color.r, color.g, color.b, color.a + 0.4f);
        }
    }

    public boolean isPressed()
    {
        return isPressed;
    }

    public void setBounds(float x, float y, float width, float height)
    {
        super.setBounds(x, y, width, height);
        // Forwarded by hand because the images are not children of the button. The hidden state
        // images pick up these bounds in setShowImage.
        currentImage.setBounds(x, y, width, height);
        if (backImage != null) { backImage.setBounds(x, y, width, height); }
    }

    public void setAlpha(float alpha)
    {
        // Keeps the current rgb and writes the same alpha to the actor, the shown image and the
        // back image, leaving the disable image's own tint as it is.
        super.setColor(getColor().r, getColor().g, getColor().b, alpha);
        currentImage.setColor(getColor().r, getColor().g, getColor().b, alpha);
        if (backImage != null)
        {
            backImage.setColor(getColor().r, getColor().g, getColor().b, alpha);
        }
    }

    public float getAlpha()
    {
        // Reads the actor's alpha, which draw copies onto the shown image every frame.
        return getColor().a;
    }

    @Override
    public void setColor(Color color)
    {
        super.setColor(color);
        currentImage.setColor(color);
        if (backImage != null)
        {
            backImage.setColor(color);
        }
        // The disable image is re-tinted only when it shares the normal image's texture, as in the
        // constructor's fallback. It then takes the new rgb but keeps alpha 0.6. Both drawables
        // must be of the same kind, because the normal drawable is cast to the disable drawable's
        // type.
        Drawable disableDrawable = disable.getDrawable();
        if (disableDrawable instanceof TextureRegionDrawable)
        {
            if (((TextureRegionDrawable) disable.getDrawable()).getRegion().getTexture() == ((TextureRegionDrawable)
                    normal.getDrawable()).getRegion().getTexture())
            {
                disable.setColor(color.r, color.g, color.b, 0.6f);
            }
        }
        else if (disableDrawable instanceof NinePatchDrawable)
        {
            if (((NinePatchDrawable) disable.getDrawable()).getPatch().getTexture() == ((NinePatchDrawable) normal
                    .getDrawable()).getPatch().getTexture())
            {
                disable.setColor(color.r, color.g, color.b, 0.6f);
            }
        }
    }

    @Override
    public void setColor(float r, float g, float b, float a)
    {
        // Unlike the Color overload, this one leaves the disable image's tint alone. The touch
        // fade and setPressed both go through this overload.
        super.setColor(r, g, b, a);
        currentImage.setColor(r, g, b, a);
        if (backImage != null)
        {
            backImage.setColor(r, g, b, a);
        }
    }

    @Override
    public void setScale(float scaleXY)
    {
        // This and the other transform overrides below apply each change to the actor, the shown
        // image and the back image so that the three stay in line. Images not currently shown take
        // the values when setShowImage switches to them.
        super.setScale(scaleXY);
        currentImage.setScale(scaleXY);
        if (backImage != null)
        {
            backImage.setScale(scaleXY);
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY)
    {
        super.setScale(scaleX, scaleY);
        currentImage.setScale(scaleX, scaleY);
        if (backImage != null)
        {
            backImage.setScale(scaleX, scaleY);
        }
    }

    @Override
    public void setScaleX(float scaleX)
    {
        super.setScaleX(scaleX);
        currentImage.setScaleX(scaleX);
        if (backImage != null)
        {
            backImage.setScaleX(scaleX);
        }
    }

    @Override
    public void setScaleY(float scaleY)
    {
        super.setScaleY(scaleY);
        currentImage.setScaleY(scaleY);
        if (backImage != null)
        {
            backImage.setScaleY(scaleY);
        }
    }

    @Override
    public void setOrigin(int alignment)
    {
        // Each image resolves the Align constant against its own size, which matches the button's
        // as long as the sizes are kept in step.
        super.setOrigin(alignment);
        currentImage.setOrigin(alignment);
        if (backImage != null)
        {
            backImage.setOrigin(alignment);
        }
    }

    @Override
    public void setOrigin(float originX, float originY)
    {
        super.setOrigin(originX, originY);
        currentImage.setOrigin(originX, originY);
        if (backImage != null)
        {
            backImage.setOrigin(originX, originY);
        }
    }

    @Override
    public void setOriginX(float originX)
    {
        super.setOriginX(originX);
        currentImage.setOriginX(originX);
        if (backImage != null)
        {
            backImage.setOriginX(originX);
        }
    }

    @Override
    public void setOriginY(float originY)
    {
        super.setOriginY(originY);
        currentImage.setOriginY(originY);
        if (backImage != null)
        {
            backImage.setOriginY(originY);
        }
    }

    @Override
    public void setRotation(float degrees)
    {
        super.setRotation(degrees);
        currentImage.setRotation(degrees);
        if (backImage != null)
        {
            backImage.setRotation(degrees);
        }
    }

    @Override
    public void rotateBy(float amountInDegrees)
    {
        // rotateBy and scaleBy add to each object's own value, so the three stay equal only if
        // they were equal before. A scale-mode press leaves the shown image 0.1 ahead until
        // release.
        super.rotateBy(amountInDegrees);
        currentImage.rotateBy(amountInDegrees);
        if (backImage != null)
        {
            backImage.rotateBy(amountInDegrees);
        }
    }

    @Override
    public void scaleBy(float scale)
    {
        super.scaleBy(scale);
        currentImage.scaleBy(scale);
        if (backImage != null)
        {
            backImage.scaleBy(scale);
        }
    }

    @Override
    public void scaleBy(float scaleX, float scaleY)
    {
        super.scaleBy(scaleX, scaleY);
        currentImage.scaleBy(scaleX, scaleY);
        if (backImage != null)
        {
            backImage.scaleBy(scaleX, scaleY);
        }
    }

    private void setShowImage(Image showImage)
    {
        // Switches which image draw and act use, then copies scale, rotation, origin, position and
        // size from the button. Color is not copied because draw sets it every frame.
        this.currentImage = showImage;
        currentImage.setScale(this.getScaleX(), this.getScaleY());
        currentImage.setRotation(this.getRotation());
        currentImage.setOrigin(this.getOriginX(), this.getOriginY());
        currentImage.setPosition(this.getX(), this.getY());
        currentImage.setSize(getWidth(), getHeight());
    }

    public void setX(float x)
    {
        super.setX(x);
        currentImage.setX(x);
        if (backImage != null) { backImage.setX(x); }
    }

    public void setY(float y)
    {
        super.setY(y);
        currentImage.setY(y);
        if (backImage != null) { backImage.setY(y); }
    }

    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        currentImage.setPosition(x, y);
        if (backImage != null) { backImage.setPosition(x, y); }
    }

    public void setPosition(float x, float y, int align)
    {
        // Actor resolves the alignment from each object's own width and height, so the images land
        // at the button's position only while their sizes match it.
        super.setPosition(x, y, align);
        currentImage.setPosition(x, y, align);
        if (backImage != null) { backImage.setPosition(x, y, align); }
    }

    /**
     * 设置按钮是否可以点击(换了图片，并禁止了响应点击)
     *
     * @param enable
     */
    public void setEnable(boolean enable)
    {
        // setBright chooses the image, and the touchable flag then keeps touches from reaching the
        // listener at all.
        this.setBright(enable);
        this.setTouchable(enable ? Touchable.enabled : Touchable.disabled);
    }

    /**
     * 只是换了图片(亮或灰)，不改变是否可触摸
     *
     * @param isBright
     */
    public void setBright(boolean isBright)
    {
        // Showing disable first and then normal when bright leaves normal shown when bright and
        // disable otherwise. This replaces a pressed image still on screen, and the newly shown
        // image's scale is reset to the button's.
        this.isBright = isBright;
        setShowImage(disable);
        if (this.isBright)
        {
            setShowImage(normal);
        }
    }

    public boolean isBright()
    {
        return isBright;
    }

    public void setButtonMode(ButtonMode mode)
    {
        // Takes effect from the next touch, and only matters when there is no pressed image.
        if (this.mode != mode)
        {
            this.mode = mode;
        }
    }

    public ButtonMode getButtonMode()
    {
        return mode;
    }

    @Override
    public void act(float delta)
    {
        // The images are not in the stage, so their actions run only through these calls and only
        // while the button is visible.
        super.act(delta);
        if (this.isVisible())
        {
            if (backImage != null)
            {
                backImage.act(delta);
            }
            currentImage.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // The back image is drawn first so it sits underneath, and its transform comes from the
        // forwarded setters.
        if (backImage != null)
        {
            backImage.draw(batch, parentAlpha);
        }
        // Position and color are pushed onto the shown image every frame, overriding any color set
        // on the image itself.
        currentImage.setPosition(getX(), getY());
        currentImage.setColor(getColor());
        currentImage.draw(batch, parentAlpha);
    }
}
