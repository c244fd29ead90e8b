package org.welnetia.framework;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A BitmapFont holding the glyphs of one text, drawn by the platform's own text renderer (see
 * FontManager.registerPlatformBitmapFont). Every glyph is a cell as wide as its advance and one
 * line high, so a glyph's width is its advance. A space glyph is always present. Control
 * characters such as '\n' get an empty glyph: GlyphLayout breaks the lines itself, and
 * SmartLabel's wrapping needs a glyph for every character. The cells are packed in rows of at
 * most MAX_WIDTH pixels on one texture, which the font owns.
 */
public class FreeBitmapFont extends BitmapFont {
	private static final int MAX_WIDTH = 1024;

	/**
	 * Text settings for platform-rendered fonts. Sizes are in pixels, which equal stage units.
	 * The glyphs are white; labels tint them with their colour.
	 */
	public static class FreePaint {
		public static final FreePaint config1 = new FreePaint(24);
		public static final FreePaint config2 = new FreePaint(26);
		public static final FreePaint config3 = new FreePaint(28);
		public static final FreePaint config4 = new FreePaint(22);
		public static final FreePaint config5 = new FreePaint(22);
		public static final FreePaint config6 = new FreePaint(18);
		public static final FreePaint config7 = new FreePaint(24);
		public static final FreePaint config8 = new FreePaint(24);
		public static final FreePaint config9 = new FreePaint(26);
		public static final FreePaint config10 = new FreePaint(28);
		public static final FreePaint config11 = new FreePaint(30);
		public static final FreePaint config12 = new FreePaint(34);
		public static final FreePaint config13 = new FreePaint(26);
		public static final FreePaint config14 = new FreePaint(30);
		public static final FreePaint config15 = new FreePaint(36);
		public static final FreePaint config16 = new FreePaint(34);
		public static final FreePaint config17 = new FreePaint(44);
		public static final FreePaint config18 = new FreePaint(56);
		public static final FreePaint wet_config9 = new FreePaint(24);

		private int textSize = 24;

		public FreePaint() {
		}

		FreePaint(int textSize) {
			this.textSize = textSize;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public int getTextSize() {
			return textSize;
		}
	}

	/**
	 * The platform's text renderer. It must not need GL: it is created before the GL surface
	 * exists, and FreeBitmapFont uploads the pixels itself.
	 */
	public interface GlyphRenderer {
		/**
		 * Height of every glyph cell, the same for all characters of the paint.
		 */
		int getLineHeight(FreePaint paint);

		/**
		 * Advance of c in whole pixels, which is the width of its cell.
		 */
		int getCharWidth(char c, FreePaint paint);

		/**
		 * Draws each glyph's character (glyph.id) in white on a transparent RGBA8888 pixmap of the
		 * given size, its cell's top-left at (srcX, srcY), the baseline at the same row of every
		 * cell. Colours are not premultiplied.
		 */
		Pixmap drawGlyphs(Array<Glyph> glyphs, int width, int height, FreePaint paint);
	}

	private FreeBitmapFont(BitmapFontData data, TextureRegion region) {
		super(data, region, true);
		setOwnsTexture(true);
	}

	/**
	 * The glyph data must be complete before the BitmapFont constructor runs, because it maps
	 * every glyph onto the region.
	 */
	static FreeBitmapFont create(String text, FreePaint paint, GlyphRenderer renderer) {
		BitmapFontData data = new BitmapFontData();
		int lineHeight = renderer.getLineHeight(paint);
		Array<Glyph> glyphs = new Array<Glyph>();
		int x = 0, y = 0, width = 1;
		String chars = " " + text;
		for (int i = 0; i < chars.length(); i++) {
			char c = chars.charAt(i);
			if (data.getGlyph(c) != null) continue;
			Glyph glyph = new Glyph();
			glyph.id = c;
			data.setGlyph(c, glyph);
			if (c < ' ') continue;
			glyph.width = glyph.xadvance = renderer.getCharWidth(c, paint);
			glyph.height = lineHeight;
			glyph.yoffset = -lineHeight;
			if (x > 0 && x + glyph.width > MAX_WIDTH) {
				x = 0;
				y += lineHeight;
			}
			glyph.srcX = x;
			glyph.srcY = y;
			x += glyph.width;
			width = Math.max(width, x);
			glyphs.add(glyph);
		}
		int height = Math.max(1, y + lineHeight);
		// Label takes its height from capHeight and lineHeight: n lines are n * lineHeight high.
		data.lineHeight = lineHeight;
		data.capHeight = lineHeight;
		data.down = -lineHeight;
		data.spaceXadvance = data.getGlyph(' ').xadvance;

		Pixmap pixmap = renderer.drawGlyphs(glyphs, width, height, paint);
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return new FreeBitmapFont(data, new TextureRegion(texture));
	}
}
