/*
 * A button with an optional text label that is not a child actor; act and draw forward to it by
 * hand, and draw puts it at the button's centre plus textOffset every frame. The label is a
 * SmartLabel built from either a FontConfig or a FreePaint, whichever the constructor got. setText
 * swaps in a new label of the same kind that keeps the old scale, position and colour.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.ui.UIFactory;
import org.welnetia.framework.utils.StringUtils;

/**
 * 带文字标签的button
 */
public class TextButton extends Button{

    private FontManager.FontConfig config;
    private FreeBitmapFont.FreePaint freePaint;
    private Label textLabel;
    /**
     * Shift from the button centre, applied in draw.
     */
    private Vector2 textOffset = new Vector2();

    public TextButton(String text, FontManager.FontConfig config, Drawable up, Drawable down, Drawable checked){
        super(up, down, checked);
        // The button takes the up drawable's minimum size, so up must not be null.
        this.setSize(up.getMinWidth(),up.getMinHeight());
        this.config = config;
        if (text != null){
            textLabel = UIFactory.getSmartLabelTTF(text,config);
            textLabel.setAlignment(Align.center);
        }
    }

    public TextButton(String text,FreeBitmapFont.FreePaint freePaint,Drawable up, Drawable down, Drawable checked){
        super(up, down, checked);
        this.setSize(up.getMinWidth(),up.getMinHeight());
        this.freePaint = freePaint;
        if (text != null){
            textLabel = UIFactory.getSmartLabelPlatform(text,freePaint);
            textLabel.setAlignment(Align.center);
        }
    }

    public TextButton(Drawable drawable){
        // Chains to the FontConfig constructor with no text, so no label exists until setText
        // builds one with the default config.
        this(drawable,null,null);
    }

    public TextButton(String text, FontManager.FontConfig config, Drawable drawable){
        this(text,config,drawable,null,null);
    }

    public TextButton(Drawable up, Drawable down, Drawable checked) {
        this(null, FontManager.FontConfig.defaultConfig, up, down, checked);
    }

    public TextButton(String text,FreeBitmapFont.FreePaint paint,Drawable drawable){
        this(text,paint,drawable,null,null);
    }

    public String getText() {
        if (textLabel != null) {
            return textLabel.getText().toString();
        }
        return null;
    }

    public void setText(String text) {
        // Empty text is ignored, so the label can't be cleared this way.
        if (StringUtils.isEmpty(text)) return;
        if (textLabel != null && text.equals(textLabel.getText().toString())) return;

        // Values used when there is no label yet: black, scale 1, position 0,0.
        Color oldColor = Color.BLACK;
        float scaleX,scaleY,oldX,oldY;
        if(textLabel != null){
            scaleX = textLabel.getFontScaleX();
            scaleY = textLabel.getFontScaleY();
            oldX = textLabel.getX();
            oldY = textLabel.getY();
            oldColor = textLabel.getColor();
        }else {
            scaleX =1;
            scaleY = 1;
            oldX = 0;
            oldY = 0;
        }

        // A button built with a FreePaint has a null config and keeps using platform fonts.
        if (config != null) {
            textLabel = UIFactory.getSmartLabelTTF(text,config);
        } else {
            textLabel = UIFactory.getSmartLabelPlatform(text,freePaint);
        }
        textLabel.setAlignment(Align.center);
        textLabel.setFontScale(scaleX,scaleY);
        textLabel.setPosition(oldX,oldY);
        textLabel.setColor(oldColor);
    }

    public void setTextFontsize(float scaleX,float scaleY){
        if(textLabel != null){
            textLabel.setFontScale(scaleX,scaleY);
        }
    }

    public void setTextPosition(float x, float y, int alignment){
        if(textLabel != null) {
            // Positions set here or by setTextPosition(x, y) are replaced in draw, which recentres
            // the label each frame; setTextOffset is what shifts it.
            textLabel.setPosition(x, y,alignment);
        }
    }

    public void setTextOffset(float x, float y){
        this.textOffset.x = x;
        this.textOffset.y = y;
    }

    public void setTextColor(Color color){
        if (textLabel != null){
            textLabel.setColor(color);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (textLabel != null){
            // Centres the label on the new bounds; draw does the same before each render.
            textLabel.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2,Align.center);
        }
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x, y, alignment);
        if (textLabel != null){
            textLabel.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2,Align.center);
        }
    }

    public void setTextPosition(float x, float y){
        if(textLabel != null) {
            textLabel.setPosition(x, y);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (textLabel != null){
            // The label has no parent, so its actions run only because the button forwards act.
            textLabel.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (textLabel != null){
            // Drawn after the button so the text sits on top, in the same parent coordinates as
            // the button.
            textLabel.setPosition(getX(Align.center) + textOffset.x,getY(Align.center) + textOffset.y,Align.center);
            textLabel.draw(batch, parentAlpha);
        }
    }
}
