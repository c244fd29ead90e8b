package org.welnetia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Hands out fonts for labels. Every font it creates is kept until disposeFont, which
 * GameManager.dispose calls.
 */
public class FontManager {

	/**
	 * Font size for the "TTF" labels. They are drawn by the same platform renderer as FreePaint
	 * labels.
	 */
	public static class FontConfig {
		public static final FontConfig defaultConfig = new FontConfig(24);
		public static final FontConfig config1 = new FontConfig(24);
		public static final FontConfig config9 = new FontConfig(26);

		private final int size;

		FontConfig(int size) {
			this.size = size;
		}
	}

	private static final FontManager instance = new FontManager();
	private static FreeBitmapFont.GlyphRenderer platformRenderer;
	private static String platformTTFFontPath;
	private static final Array<BitmapFont> fonts = new Array<BitmapFont>();
	private static final ObjectMap<String, BitmapFont> fntFonts = new ObjectMap<String, BitmapFont>();

	public static FontManager getInstance() {
		return instance;
	}

	/**
	 * The platform's text renderer. It is registered before GL exists and used from the GL
	 * thread.
	 */
	public static void registerPlatformBitmapFont(FreeBitmapFont.GlyphRenderer renderer) {
		platformRenderer = renderer;
	}

	/**
	 * Typeface for the platform renderer, a path among the app's internal files. The renderer
	 * reads it when it draws.
	 */
	public static void setPlatformTTFFontPath(String path) {
		platformTTFFontPath = path;
	}

	public static String getPlatformTTFFontPath() {
		return platformTTFFontPath;
	}

	/**
	 * A new font with the glyphs of exactly this text (plus space), drawn by the registered
	 * platform renderer. Throws when none is registered.
	 */
	public BitmapFont getPlatformBitmapFont(String text, FreeBitmapFont.FreePaint paint) {
		if (platformRenderer == null) {
			throw new GdxRuntimeException("no platform bitmap font registered");
		}
		BitmapFont font = FreeBitmapFont.create(text, paint, platformRenderer);
		fonts.add(font);
		return font;
	}

	/**
	 * Like getPlatformBitmapFont at the config's size. A null config means defaultConfig.
	 */
	public static BitmapFont createFont(String text, FontConfig config) {
		if (config == null) config = FontConfig.defaultConfig;
		FreeBitmapFont.FreePaint paint = new FreeBitmapFont.FreePaint();
		paint.setTextSize(config.size);
		return instance.getPlatformBitmapFont(text, paint);
	}

	/**
	 * A BMFont (.fnt) from the internal files, loaded once per path.
	 */
	public static BitmapFont getBitmapFontFNT(String filePath) {
		BitmapFont font = fntFonts.get(filePath);
		if (font == null) {
			font = new BitmapFont(Gdx.files.internal(filePath));
			fntFonts.put(filePath, font);
		}
		return font;
	}

	public static void disposeFont() {
		for (BitmapFont font : fonts) {
			font.dispose();
		}
		fonts.clear();
		for (BitmapFont font : fntFonts.values()) {
			font.dispose();
		}
		fntFonts.clear();
	}
}
