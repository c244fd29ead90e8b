package com.zalvefen.faner.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.ui.UIFactory;

/**
 * Single-line text field drawn with a platform font. Platform fonts hold only the glyphs of the
 * text they were built for, so the font is built for the printable ASCII characters plus the
 * current text, and rebuilt whenever the text holds a character the font lacks.
 */
public class TextField extends com.badlogic.gdx.scenes.scene2d.ui.TextField {
    private static final String FONT_CHARS;

    static {
        StringBuilder sb = new StringBuilder();
        for (char c = 0x20; c < 0x7f; c++) {
            sb.append(c);
        }
        FONT_CHARS = sb.toString();
    }

    private FreeBitmapFont.FreePaint paint;

    /**
     * @param padding empty space kept left and right of the text
     * @param color   text and cursor colour
     */
    public TextField(String text, int padding, FreeBitmapFont.FreePaint paint, Color color) {
        super("", createStyle(text, padding, paint, color));
        this.paint = paint;
        // Typed characters are checked against the font in draw, not refused here.
        setOnlyFontChars(false);
        setText(text);
    }

    private static TextFieldStyle createStyle(String text, int padding, FreeBitmapFont.FreePaint paint, Color color) {
        BitmapFont font = FontManager.getInstance().getPlatformBitmapFont(FONT_CHARS + (text == null ? "" : text), paint);
        BaseDrawable background = new BaseDrawable();
        background.setLeftWidth(padding);
        background.setRightWidth(padding);
        return new TextFieldStyle(font, new Color(color),
                UIFactory.getCursorDrawable((int) font.getLineHeight(), color),
                UIFactory.getPointDrawable(new Color(color.r, color.g, color.b, 0.3f)), background);
    }

    private void fitFont(String str) {
        if (paint == null || str == null) {
            return;
        }
        BitmapFont.BitmapFontData data = getStyle().font.getData();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isISOControl(c) && !data.hasGlyph(c)) {
                TextFieldStyle style = getStyle();
                style.font = FontManager.getInstance().getPlatformBitmapFont(FONT_CHARS + str, paint);
                setStyle(style);
                return;
            }
        }
    }

    @Override
    public void setText(String str) {
        fitFont(str);
        super.setText(str);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        fitFont(text);
        super.draw(batch, parentAlpha);
    }

    /**
     * Filter that receives this TextField type; libGDX calls it through the inherited setter.
     */
    public interface TextFieldFilter extends com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter {
        boolean acceptChar(TextField textField, char c);

        @Override
        default boolean acceptChar(com.badlogic.gdx.scenes.scene2d.ui.TextField textField, char c) {
            return acceptChar((TextField) textField, c);
        }
    }

    public interface TextFieldListener extends com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener {
        void keyTyped(TextField textField, char c);

        @Override
        default void keyTyped(com.badlogic.gdx.scenes.scene2d.ui.TextField textField, char c) {
            keyTyped((TextField) textField, c);
        }
    }
}
