package com.zalvefen.library.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

import java.nio.ByteOrder;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.FreeBitmapFont;

/**
 * Draws FreeBitmapFont glyphs with Android's Paint and Canvas. The typeface is the asset at
 * FontManager's TTF path, or Typeface.DEFAULT when there is none. It holds no GL resources, so it
 * can be made in onCreate before the GL surface exists.
 */
public class AndroidBitmapFont implements FreeBitmapFont.GlyphRenderer {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Typeface typeface;

    public AndroidBitmapFont(Context context) {
        this.context = context;
        paint.setColor(Color.WHITE);
    }

    private Paint getPaint(FreeBitmapFont.FreePaint freePaint) {
        // Loaded on first use: the path is set in the app's create(), after this was registered.
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
            String path = FontManager.getPlatformTTFFontPath();
            if (path != null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                } catch (RuntimeException e) {
                    // no such asset: the default typeface stays
                }
            }
            paint.setTypeface(typeface);
        }
        paint.setTextSize(freePaint.getTextSize());
        return paint;
    }

    @Override
    public int getLineHeight(FreeBitmapFont.FreePaint freePaint) {
        Paint.FontMetricsInt fm = getPaint(freePaint).getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getCharWidth(char c, FreeBitmapFont.FreePaint freePaint) {
        return (int) Math.ceil(getPaint(freePaint).measureText(String.valueOf(c)));
    }

    @Override
    public Pixmap drawGlyphs(Array<BitmapFont.Glyph> glyphs, int width, int height, FreeBitmapFont.FreePaint freePaint) {
        Paint paint = getPaint(freePaint);
        int baseline = -paint.getFontMetricsInt().ascent;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (BitmapFont.Glyph glyph : glyphs) {
            canvas.drawText(String.valueOf((char) glyph.id), glyph.srcX, glyph.srcY + baseline, paint);
        }
        // getPixels gives non-premultiplied ARGB; the Pixmap wants RGBA bytes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] << 8) | (pixels[i] >>> 24);
        }
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.getPixels().order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(pixels);
        return pixmap;
    }
}
