/*
 * A label whose font is built for the text it shows: setText asks FontManager for a font for the
 * new string, from the FreePaint if one is set and otherwise from the FontConfig. When
 * shouldLayout is on, setTextWidth narrows the label and breaks the text itself by inserting
 * newlines. It breaks per character when the text contains Chinese and per space-separated word
 * otherwise, then shrinks the width to the widest line.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.utils.StringUtils;

/**
 * 一个简单的文字组件
 */
public class SmartLabel extends Label {
    private boolean shouldLayout;
    private FontManager.FontConfig config;
    private FreeBitmapFont.FreePaint paint;
    /**
     * The width last passed to setTextWidth for the current text, or NaN if none.
     */
    private float textWidth = Float.NaN;

    public SmartLabel(CharSequence text, LabelStyle labelStyle) {
        super(text, labelStyle);
    }

    public SmartLabel(CharSequence text, FreeBitmapFont.FreePaint freePaint){
        // The font is created for this exact text, which is why setText fetches a new one for each
        // new string.
        super(text, new LabelStyle(FontManager.getInstance().getPlatformBitmapFont(text.toString(),freePaint), Color.WHITE));
        setSize(getPrefWidth(), getPrefHeight());
        this.paint = freePaint;
    }

    public SmartLabel(CharSequence text, FontManager.FontConfig config) {
        super(text, new LabelStyle(FontManager.createFont(text.toString(), config), Color.WHITE));
        setSize(getPrefWidth(), getPrefHeight());
        this.config = config;
    }

    /**
     * Does nothing when the width equals the current width or the last requested one. NaN never
     * compares equal, so the first call after setText checks only the current width.
     */
    public void setTextWidth(float width){
        if (getWidth() != width && textWidth != width) {
            textWidth = width;
            setWidth(width);
            if (shouldLayout){
                if (!StringUtils.containChinese(getText().toString())){
                    reConstructText();
                }else {
                    reConstructText_zh_CN();
                }
            }
        }
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
    }

    @Override
    public void setWrap(boolean wrap) {
        super.setWrap(wrap);
        // Wrapping changes the preferred height, so the height is refreshed at once.
        setHeight(getPrefHeight());
    }

    public void setPaint(FreeBitmapFont.FreePaint paint) {
        this.paint = paint;
    }

    @Override
    public void setText(CharSequence newText) {
        if (newText == null || newText.equals("")){
            newText = " ";
        }
        if (getText().toString().equals(newText)) return;
        LabelStyle style = getStyle();
        if (paint != null){
            style.font = FontManager.getInstance().getPlatformBitmapFont(newText.toString(),paint);
        }else {
            style.font = FontManager.createFont(newText.toString(), config);
        }
        setStyle(style);
        super.setText(newText);
        // Forgets the last width so the same width can be applied again to the new text.
        textWidth = Float.NaN;
        setSize(getPrefWidth(), getPrefHeight());
    }

    private void reConstructText_zh_CN() {
        // Edits the label's own text buffer in place; str stays an unmodified copy for reading
        // glyphs.
        com.badlogic.gdx.utils.StringBuilder text = getText();
        String str = text.toString();
        BitmapFont.BitmapFontData data = getStyle().font.getData();

        int cacheWidth = 0;
        float maxWidth = 0;
        int newlineCount = 0;
        for (int i = 0; i < str.length(); i++) {
            BitmapFont.Glyph glyph = data.getGlyph(str.charAt(i));
            if (glyph == null) {
                throw new GdxRuntimeException("can't find glyph '" + str.charAt(i) + "'");
            }
            cacheWidth += glyph.width;
            if (cacheWidth > getWidth()) {
                cacheWidth -= glyph.width;
                // The break goes before this character, which starts the next line.
                text.insert(i + newlineCount++, '\n');
                if (cacheWidth > maxWidth) maxWidth = cacheWidth;
                cacheWidth = glyph.width;
            }
        }
        if (newlineCount > 0 && cacheWidth > maxWidth) maxWidth = cacheWidth;
        // With no break maxWidth stays 0, so the preferred width is used.
        setWidth(maxWidth == 0? getPrefWidth() : maxWidth);
        setHeight(getPrefHeight());
    }

    private void reConstructText() {

        com.badlogic.gdx.utils.StringBuilder text = getText();
        String str = text.toString();
        BitmapFont.BitmapFontData data = getStyle().font.getData();

        // Colour markup such as [#ff0000] or [RED] takes no space when drawn, so widths are
        // measured without it, while insert offsets come from the marked-up words.
        String[] stringsWithoutMarkup = str.replaceAll("\\[[#a-zA-Z0-9]+\\]", "").split(" ");
        String[] strings = str.split(" ");

        int spaceWidth = data.getGlyph(' ').width;
        int[] lenWithoutTag = new int[stringsWithoutMarkup.length];
        for (int i = 0; i < stringsWithoutMarkup.length; i++) {
            int l = stringsWithoutMarkup[i].length();
            for (int j = 0; j < l; j++) {
                BitmapFont.Glyph glyph = data.getGlyph(stringsWithoutMarkup[i].charAt(j));
                if (glyph == null) {
                    throw new GdxRuntimeException("can't find glyph '" + stringsWithoutMarkup[i].charAt(j) + "'");
                }
                lenWithoutTag[i] += glyph.width;
            }
        }

        int cacheWidth = 0;
        float maxWidth = 0;
        int lastStringsIndex = 0;
        int newlineCount = 0;
        for (int i = 0; i < stringsWithoutMarkup.length; i++) {
            int tempWidth;
            if (i == stringsWithoutMarkup.length - 1) {
                tempWidth = lenWithoutTag[i];
            } else {
                tempWidth = spaceWidth + lenWithoutTag[i];
            }
            cacheWidth += tempWidth;

            // Throws when one word alone is wider than the line.
            if (i == 0 && cacheWidth > getWidth() || i == lastStringsIndex && cacheWidth > getWidth()) {
                throw new GdxRuntimeException("label width can't be smaller than the length of one word " + cacheWidth + " > " + getWidth());
            }
            if (cacheWidth > getWidth()) {
                int k = 0;
                // k is the offset in the marked-up text where word i starts, found by summing each
                // earlier word's length plus one space. The newline goes after that space, so the
                // space ends the previous line.
                for (int j = 0; j < lastStringsIndex; j++) {
                    k += strings[j].length() + 1;
                }

                while (lastStringsIndex < i)
                    k += strings[lastStringsIndex++].length() + 1;

                // The finished line keeps its trailing space in its width. Example: width 100,
                // space 10, three 40-wide words give 50, then 100, then 140. The third word
                // overflows, so the newline goes before it and the first line counts 100.
                cacheWidth -= tempWidth;
                text.insert(k + newlineCount, '\n');
                if (cacheWidth > maxWidth) {
                    maxWidth = cacheWidth;
                }
                ++newlineCount;
                // the current word starts the new line, so process it again
                lastStringsIndex = i;
                --i;
                cacheWidth = 0;
            } else {
                if (cacheWidth > maxWidth) {
                    maxWidth = cacheWidth;
                }
            }
        }
        setWidth(maxWidth == 0? getPrefWidth() : maxWidth);
        setHeight(getPrefHeight());
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void setShouldLayout(boolean shouldLayout) {
        this.shouldLayout = shouldLayout;
    }
}
