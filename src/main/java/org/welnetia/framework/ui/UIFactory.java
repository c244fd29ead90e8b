/*
 * Static factory that builds scene2d widgets (images, nine-patch images and drawables, buttons,
 * text buttons, labels, progress bars) from textures and atlases looked up through
 * ResourceManager, plus a few debug shape-drawing helpers. Atlas lookups go through getRegion or
 * getTextureRegionDrawable, and most nine-patch builders turn a Rectangle into
 * left/right/top/bottom split widths the same way. Shared static state is a per-Color cache of
 * generated 1x1 textures, an optional atlas/region pair for the white point, and one lazily
 * created ShapeRenderer. dispose releases the cached textures and the renderer, and later calls
 * recreate them on demand.
 */
package org.welnetia.framework.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import org.welnetia.framework.FontManager;
import org.welnetia.framework.FontManager.FontConfig;
import org.welnetia.framework.FreeBitmapFont.FreePaint;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.ResourceManager;
import org.welnetia.framework.actor.Button;
import org.welnetia.framework.actor.ProgressActor;
import org.welnetia.framework.actor.SmartLabel;
import org.welnetia.framework.actor.TextButton;

/**
 * UI 工厂
 */
public class UIFactory {
    /**
     * Cache of 1x1 solid textures keyed by Color, filled by getPointTexture; the textures are
     * disposed only in dispose, so a texture disposed elsewhere would stay in the map and keep
     * being returned.
     */
    private static ObjectMap<Color, TextureRegion> colorTextureMap = new ObjectMap<>();
    /**
     * This field and the next are read only by getPointTexture(), and only while no white entry is
     * cached yet.
     */
    private static String pointTextureAtlas;//point纹理atlas名字
    private static String pointTextureName;//point纹理名字
    /**
     * Created on first use by the draw/fill helpers and set back to null by dispose, so a draw
     * after dispose builds a fresh one.
     */
    private static ShapeRenderer renderer;

    /**
     * Outlines a green circle in stage coordinates; begin and end both run inside the call, so
     * each call is its own flush and nothing is batched across calls. The projection is reloaded
     * from the stage camera every time, so camera moves between calls are picked up.
     */
    public static void drawCircle(float x, float y, float radius) {
        if (renderer == null) {
            renderer = new ShapeRenderer();
        }
        renderer.setProjectionMatrix(GameManager.getStage().getCamera().combined);
        renderer.begin(ShapeRenderer.ShapeType.Line);
        renderer.setColor(Color.GREEN);
        renderer.circle(x, y, radius);
        renderer.end();
    }

    /**
     * Same steps as drawCircle with the Filled shape type; the colour is always green.
     */
    public static void fillCircle(float x, float y, float radius) {
        if (renderer == null) {
            renderer = new ShapeRenderer();
        }
        renderer.setProjectionMatrix(GameManager.getStage().getCamera().combined);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(Color.GREEN);
        renderer.circle(x, y, radius);
        renderer.end();
    }

    /**
     * Rectangle outline with (x, y) as the lower-left corner, using the same per-call begin/end
     * and camera projection as the circle helpers.
     */
    public static void drawRectangle(float x, float y, float width, float height) {
        if (renderer == null) {
            renderer = new ShapeRenderer();
        }
        renderer.setProjectionMatrix(GameManager.getStage().getCamera().combined);
        renderer.begin(ShapeRenderer.ShapeType.Line);
        renderer.setColor(Color.GREEN);
        renderer.rect(x, y, width, height);
        renderer.end();
    }

    /**
     * Filled variant of drawRectangle, with the same per-call begin/end.
     */
    public static void fillRectangle(float x, float y, float width, float height) {
        if (renderer == null) {
            renderer = new ShapeRenderer();
        }
        renderer.setProjectionMatrix(GameManager.getStage().getCamera().combined);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(Color.GREEN);
        renderer.rect(x, y, width, height);
        renderer.end();
    }

    /**
     * 从图片路径获取进度条
     *
     * @param regionName 单张图片名
     */
    public static ProgressActor getProgressActor(String regionName) {
        // The region comes from getRegion(String), so it covers a whole loaded texture rather than
        // an atlas entry.
        return new ProgressActor(getRegion(regionName));
    }

    /**
     * 从图片路径获取进度条
     *
     * @param labelName    进度条名
     * @param marginRegion margin的图片
     */
    public static ProgressActor getProgressActor(String labelName, String marginRegion) {
        return new ProgressActor(getRegion(labelName), getRegion(marginRegion));
    }

    /**
     * 从纹理图集中获取进度条
     *
     * @param atlasName    图集名字
     * @param labelName    进度条名
     * @param marginRegion margin的图片
     */
    public static ProgressActor getProgressActor(String atlasName, String labelName, String marginRegion) {
        // Both regions come from the same atlas; if the atlas is not loaded or a name is missing,
        // getRegion gives null for that argument.
        return new ProgressActor(getRegion(atlasName, labelName), getRegion(atlasName, marginRegion));
    }

    /**
     * 获取 SmartLabel
     */
    public static SmartLabel getSmartLabelTTF(String label) {
        return getSmartLabelTTF(label, false);
    }

    /**
     * 获取光标 Drawable
     */
    public static Drawable getCursorDrawable(int height, Color color) {
        TextureRegionDrawable drawable = UIFactory.getPointDrawable(color);
        drawable.setMinHeight(height);
        drawable.setMinWidth(2);
        return drawable;
    }

    /**
     * 获取 SmartLabel
     */
    public static SmartLabel getSmartLabelTTF(String label, boolean shouldLayout) {
        // Uses FontConfig.defaultConfig, so the one-argument overload means default font and no
        // layout.
        return getSmartLabelTTF(label, FontConfig.defaultConfig, shouldLayout);
    }

    /**
     * 获取自定义字号的 SmartLabel
     */
    public static SmartLabel getSmartLabelTTF(String label, FontConfig fontConfig) {
        // Gives the same result as the four-argument overload with shouldLayout false.
        SmartLabel smartLabel = new SmartLabel(label, fontConfig);
        smartLabel.setShouldLayout(false);
        return smartLabel;
    }

    /**
     * 获取自定义字号的 SmartLabel
     */
    public static SmartLabel getSmartLabelTTF(String label, FontConfig fontConfig, boolean shouldLayout) {
        SmartLabel smartLabel = new SmartLabel(label, fontConfig);
        smartLabel.setShouldLayout(shouldLayout);
        return smartLabel;
    }

    /**
     * 获取 SmartLabel
     */
    public static SmartLabel getSmartLabelPlatform(String label) {
        return getSmartLabelPlatform(label, false);
    }

    /**
     * 获取 SmartLabel
     */
    public static SmartLabel getSmartLabelPlatform(String label, boolean shouldLayout) {
        // Uses FreePaint.config1, so the one-argument overload means that paint and no layout.
        return getSmartLabelPlatform(label, FreePaint.config1, shouldLayout);
    }

    /**
     * 获取指定 FreePaint 的 SmartLabel
     */
    public static SmartLabel getSmartLabelPlatform(String label, FreePaint freePaint) {
        SmartLabel smartLabel = new SmartLabel(label, freePaint);
        smartLabel.setShouldLayout(false);
        return smartLabel;
    }

    /**
     * 获取SmartLabel
     */
    public static SmartLabel getSmartLabelPlatform(String label, FreePaint freePaint, boolean shouldLayout) {
        SmartLabel smartLabel = new SmartLabel(label, freePaint);
        smartLabel.setShouldLayout(shouldLayout);
        return smartLabel;
    }

    /**
     * 获取九宫格图片
     */
    public static Image getNinePatchImage(String name, Rectangle rectangle) {
        // Returns null when ResourceManager has no texture for name.
        Texture texture = ResourceManager.get(name, Texture.class);
        if (texture != null) {
            // NinePatch takes left, right, top and bottom widths; the rectangle maps to left = x,
            // right = x + width, top = y + height, bottom = y. Example: Rectangle(10, 8, 20, 6)
            // gives left 10, right 30, top 14, bottom 8. Fractions are dropped by the int casts.
            NinePatch ninePatch = new NinePatch(texture, (int) rectangle.x, (int) (rectangle.x + rectangle.width), (int) (rectangle.y + rectangle.height), (int) rectangle.y);
            NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
            return new Image(drawable);
        }
        return null;
    }

    /**
     * 使用FNT字体获取 SmartLabel
     */
    public static SmartLabel getSmartLabelFromFNT(String label, String filePath) {
        // The LabelStyle gets the bitmap font loaded from filePath and a null font colour.
        return new SmartLabel(label, new LabelStyle(FontManager.getBitmapFontFNT(filePath), null));
    }

    /**
     * 获取九宫格图片
     */
    public static Image getNinePatchImage(String name, Rectangle rectangle, Vector2 sizeRectangle) {
        Texture texture = ResourceManager.get(name, Texture.class);
        if (texture != null) {
            NinePatch ninePatch = new NinePatch(texture, (int) rectangle.x, (int) (rectangle.x + rectangle.width), (int) (rectangle.y + rectangle.height), (int) rectangle.y);
            NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
            // The size goes on the drawable as its minimum, which Image reports as its preferred
            // size; the atlas overload taking sizeRect sets the Image's own size instead.
            drawable.setMinWidth(sizeRectangle.x);
            drawable.setMinHeight(sizeRectangle.y);
            return new Image(drawable);
        }
        return null;
    }

    /**
     * 从纹理图集中获取图片
     *
     * @param atlasName 纹理图集名
     * @param rName     要显示的图片的名字
     */
    public static Image getImage(String atlasName, String rName) {
        TextureRegion region = getRegion(atlasName, rName);
        return new Image(region);
    }


    /**
     * 从纹理图集中获取九宫格图片
     *
     * @param atlasName  纹理图集名
     * @param rName      要显示的图片的名字
     * @param rectangle: splits 裁 左，右，上，下
     */
    public static Image getNinePatchImage(String atlasName, String rName, Rectangle rectangle) {
        TextureRegion region = getRegion(atlasName, rName);
        if (region != null) {
            // Same Rectangle-to-split mapping as the texture overload, applied to the atlas
            // region.
            NinePatch ninePatch = new NinePatch(region, (int) rectangle.x, (int) (rectangle.x + rectangle.width), (int) (rectangle.y + rectangle.height), (int) rectangle.y);
            NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
            return new Image(drawable);
        }
        return null;
    }

    public static NinePatchDrawable getNinePatchDrawable(String atlasName, String rName, Rectangle rectangle) {
        TextureRegion region = getRegion(atlasName, rName);
        if (region != null) {
            // Returns the bare drawable (no Image), so it can be used directly as a background;
            // null if the region is not found.
            NinePatch ninePatch = new NinePatch(region, (int) rectangle.x, (int) (rectangle.x + rectangle.width), (int) (rectangle.y + rectangle.height), (int) rectangle.y);
            return new NinePatchDrawable(ninePatch);
        }
        return null;
    }
    public static NinePatchDrawable getNinePatchDrawable(String atlasName, String rName) {
        TextureRegion region = getRegion(atlasName, rName);
        if (region != null) {
            // Splits around the middle using integer halves: left = w/2 - 1, right = w/2, top =
            // h/2 - 1, bottom = h/2. For a 32x20 region that is left 15, right 16, top 9, bottom
            // 10, leaving a 1-pixel stretchable centre; for width 33 the centre is 2 pixels (33 -
            // 15 - 16).
            NinePatch ninePatch = new NinePatch(region, region.getRegionWidth()/2-1, region.getRegionWidth()/2, region.getRegionHeight()/2-1, region.getRegionHeight()/2);
            return new NinePatchDrawable(ninePatch);
        }
        return null;
    }


    public static NinePatchDrawable getNinePatchDrawable(String rName, Rectangle rectangle) {
        // Here rName is a texture path resolved by getRegion(String), not an atlas entry name.
        TextureRegion region = getRegion(rName);
        if (region != null) {
            NinePatch ninePatch = new NinePatch(region, (int) rectangle.x, (int) (rectangle.x + rectangle.width), (int) (rectangle.y + rectangle.height), (int) rectangle.y);
            return new NinePatchDrawable(ninePatch);
        }
        return null;
    }

    /**
     * 从纹理图集中获取九宫格图片
     *
     * @param atlasName 纹理图集名
     * @param rName     要显示的图片的名字
     * @param rectangle 九宫格分割区域
     * @param sizeRect  image大小
     */
    public static Image getNinePatchImage(String atlasName, String rName, Rectangle rectangle, Vector2 sizeRect) {
        TextureRegion region = getRegion(atlasName, rName);
        if (region != null) {
            NinePatch ninePatch = new NinePatch(region, (int) rectangle.x, (int) (rectangle.x + rectangle.width), (int) (rectangle.y + rectangle.height), (int) rectangle.y);
            NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
            Image image = new Image(drawable);
            // The Image itself is sized to sizeRect, so the nine-patch stretches its centre to
            // fill it while the split borders keep their pixel widths.
            image.setSize(sizeRect.x, sizeRect.y);
            return image;
        }
        return null;
    }

    /**
     * 从图片路径获取图片
     *
     * @param imagePath 要显示的图片的存放路径
     */
    public static Image getImage(String imagePath) {
        Texture texture = ResourceManager.get(imagePath, Texture.class);
        return new Image(texture);
    }

    /**
     * 从纹理获取图片
     */
    public static Image getImage(Texture texture) {
        return new Image(texture);
    }

    /**
     * 从纹理区域获取图片
     */
    public static Image getImage(TextureRegion region) {
        return new Image(region);
    }

    /**
     * 从Drawable获取图片
     */
    public static Image getImage(Drawable drawable) {
        return new Image(drawable);
    }

    /**
     * 从纹理图集中获取图片
     *
     * @param atlasName 纹理图集名
     * @param rName     要显示的图片的名字
     */
    public static TextureRegion getRegion(String atlasName, String rName) {
        // Returns null when the atlas is not loaded; atlas.findRegion also returns null for an
        // unknown name, so callers see null in both cases.
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = ResourceManager.get(atlasName, TextureAtlas.class);
        if (atlas != null) {
            return atlas.findRegion(rName);

        }
        return null;
    }

    /**
     * 从图片路径获取纹理区域
     *
     * @param imagePath 要显示的图片的存放路径
     */
    public static TextureRegion getRegion(String imagePath) {
        // The region spans the full texture loaded for imagePath.
        return new TextureRegion(ResourceManager.get(imagePath, Texture.class));
    }

    /**
     * 获取DrawableTextButton
     * @param str  按钮文本
     * @param atlasName  图集名
     * @param rName  按钮图片名字
     * @param rectangle  九宫格分割区域
     */
    public static TextButton getNinePatchTextButton(String str, String atlasName, String rName, Rectangle rectangle)
    {
        // The background is the plain atlas region and nine-patch splitting is switched on
        // afterwards with the given rectangle. The text is then centred on the button's width and
        // height as read after those settings, with a (0, 5) text offset.
        TextButton  textButton = new TextButton(str, FontConfig.config9, new TextureRegionDrawable(UIFactory.getRegion(atlasName,rName)));
        textButton.setTextOffset(0,5);
        textButton.setNinePatchRectangle(rectangle);
        textButton.setNinePatchEnable(true);
        textButton.setTextPosition(textButton.getWidth()/2, textButton.getHeight()/2, Align.center);
        return textButton;
    }

    /**
     * 获取DrawableTextButton
     */
    public static TextButton getNinePatchTextButton(String str, FontConfig fontConfig, String atlasName, String rName, Rectangle rectangle) {
        // Same steps as the overload above, but with a caller-chosen FontConfig in place of
        // FontConfig.config9.
        TextButton textButton = new TextButton(str, fontConfig, new TextureRegionDrawable(getRegion(atlasName, rName)));
        textButton.setTextOffset(0, 5);
        textButton.setNinePatchRectangle(rectangle);
        textButton.setNinePatchEnable(true);
        textButton.setTextPosition(textButton.getWidth() / 2, textButton.getHeight() / 2, Align.center);
        return textButton;
    }

    /**
     * 获取可点击的按钮
     * @param atlasName  图集名
     * @param rName  按钮图片名字
     */
    public static Button getButton(String atlasName, String rName)
    {
        // The drawable is null when the atlas is not loaded, and that null is handed to Button.
        return new Button(getTextureRegionDrawable(atlasName,rName));
    }

    /**
     * 获取可点击的按钮
     *
     * @param path 按钮图片路径
     */
    public static Button getButton(String path) {
        return new Button(getTextureRegionDrawable(path));
    }

    /**
     * 获取使用 FreePaint 字体的按钮
     */
    public static TextButton getTextButton(String str, FreePaint paint, Drawable drawable) {
        return new TextButton(str, paint, drawable);
    }

    /**
     * 获取九宫格 TextButton
     */
    public static TextButton getNinePatchTextButton(String str, FontConfig fontConfig, Drawable drawable, Rectangle rectangle) {
        // Unlike the atlas-based variants, no setTextPosition call is made, so text placement is
        // left to TextButton.
        TextButton textButton = new TextButton(str, fontConfig, drawable);
        textButton.setTextOffset(0,5);
        textButton.setNinePatchRectangle(rectangle);
        textButton.setNinePatchEnable(true);
        return textButton;
    }
    /**
     * 获取使用 FreePaint 字体的九宫格按钮，分割区域取背景中心
     *
     * @param str      按钮文本
     * @param paint    字体
     * @param drawable 背景
     */
    public static TextButton getNinePatchTextButton(String str, FreePaint paint, Drawable drawable) {
        TextButton textButton = new TextButton(str, paint, drawable);
        // The split rectangle is a 1x1 cell just left of and below the background's centre, using
        // float halves of the drawable's minimum size. Example: a 40x24 background gives
        // Rectangle(19, 11, 1, 1), and a 41-wide one gives x = 19.5.
        textButton.setNinePatchRectangle(new Rectangle(drawable.getMinWidth()/2 - 1, drawable.getMinHeight()/2 - 1, 1, 1));
        textButton.setNinePatchEnable(true);
        return textButton;
    }

    /**
     * 获取使用 FreePaint 字体的九宫格按钮
     *
     * @param str       按钮文本
     * @param paint     字体
     * @param drawable  背景
     * @param rectangle 九宫格分割区域
     */
    public static TextButton getNinePatchTextButton(String str, FreePaint paint, Drawable drawable, Rectangle rectangle) {
        TextButton textButton = new TextButton(str, paint, drawable);
        textButton.setNinePatchRectangle(rectangle);
        textButton.setNinePatchEnable(true);
        return textButton;
    }

    /**
     * 从纹理图集中获取图片的Drawable
     *
     * @param atlasname 图集名
     * @param rName     图片名
     */
    public static TextureRegionDrawable getTextureRegionDrawable(String atlasname, String rName) {
        com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = ResourceManager.get(atlasname, TextureAtlas.class);
        if (atlas != null) {
            // findRegion may return null for an unknown name, and that null is wrapped in the
            // drawable as is.
            return new TextureRegionDrawable(atlas.findRegion(rName));
        }
        return null;
    }

    /**
     * 从图片路径获取图片的Drawable
     *
     * @param path 图片的存放路径
     */
    public static TextureRegionDrawable getTextureRegionDrawable(String path) {
        // The drawable covers the full texture loaded for path.
        return new TextureRegionDrawable(new TextureRegion(ResourceManager.get(path, Texture.class)));
    }

    /**
     * 获取图片
     */
    public static Texture getTexture(String path) {
        return ResourceManager.get(path, Texture.class);
    }

    /**
     * 设置通用Point纹理图集
     *
     * @param pointTextureAtlas 图集名
     * @param pointTextureName  纹理名
     */
    public static void setPointTextureAtlas(String pointTextureAtlas, String pointTextureName) {
        // Affects getPointTexture() only while no white texture is cached; once a generated one is
        // cached, changes here are not seen until dispose clears the map.
        UIFactory.pointTextureAtlas = pointTextureAtlas;
        UIFactory.pointTextureName = pointTextureName;
    }

    /**
     * 获取通用Point纹理，未设置图集时生成白色点纹理
     */
    public static TextureRegion getPointTexture() {
        // The Color.WHITE slot is shared with getPointTexture(Color.WHITE); once that slot is
        // filled, the configured atlas region is skipped.
        if (colorTextureMap.get(Color.WHITE) == null) {
            TextureRegion pointRegion = null;
            if (pointTextureAtlas != null && pointTextureName != null) {
                // A null atlas setting or a missing region falls through to a generated white
                // pixel.
                pointRegion = getRegion(pointTextureAtlas, pointTextureName);
            }
            // An atlas region is returned without being cached, so it is looked up again on each
            // call; only the generated fallback is stored.
            if (pointRegion == null) {
                Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);
                pixmap.drawPixel(0, 0, Color.rgba8888(Color.WHITE));
                Texture pointTexture = new Texture(pixmap);
                // The Pixmap can be freed once its pixel has been uploaded into the Texture; the
                // texture itself lives in the cache until dispose.
                pixmap.dispose();
                pointRegion = new TextureRegion(pointTexture);
                colorTextureMap.put(Color.WHITE, pointRegion);
            }
            return pointRegion;
        }
        return colorTextureMap.get(Color.WHITE);
    }

    /**
     * 获取指定颜色的点纹理
     *
     * @param color 颜色
     */
    public static TextureRegion getPointTexture(Color color) {
        // The map lookup uses Color equality, so different Color objects with equal RGBA values
        // share one texture.
        if (colorTextureMap.get(color) == null) {
            Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);
            // Color.rgba8888 packs the float components into one RGBA8888 int for the single
            // pixel.
            pixmap.drawPixel(0, 0, Color.rgba8888(color));
            Texture pointTexture = new Texture(pixmap);
            pixmap.dispose();
            TextureRegion pointRegion = new TextureRegion(pointTexture);
            colorTextureMap.put(color, pointRegion);
            return pointRegion;
        }
        return colorTextureMap.get(color);
    }

    /**
     * 获取通用点形状
     */
    public static Image getPointImage() {
        return new Image(getPointTexture());
    }

    /**
     * 获取通用点Drawable
     */
    public static TextureRegionDrawable getPointDrawable() {
        // A new TextureRegion wraps the cached one, so each drawable has its own region and size
        // settings while the underlying texture is shared.
        return new TextureRegionDrawable(new TextureRegion(getPointTexture()));
    }

    /**
     * 获取通用点Drawable
     */
    public static TextureRegionDrawable getPointDrawable(Color color) {
        // Same wrapping as getPointDrawable(), but over the per-colour cached texture.
        return new TextureRegionDrawable(new TextureRegion(getPointTexture(color)));
    }

    /**
     * 获取通用Drawable
     */
    public static TextureRegionDrawable getDrawableWithSize(float width, float height) {
        // The minimum size becomes the preferred size; the left/right/bottom/top values are the
        // drawable's padding, set to 0 on the left and bottom and the full size on the right and
        // top. Example: 100x40 gives min 100x40, right 100, top 40.
        TextureRegionDrawable drawable = getPointDrawable();
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        drawable.setLeftWidth(0);
        drawable.setRightWidth(width);
        drawable.setBottomHeight(0);
        drawable.setTopHeight(height);
        return drawable;
    }

    /**
     * Same size and padding setup as getDrawableWithSize, but over a point of the given colour.
     */
    public static TextureRegionDrawable getDrawableWithSizeColor(float width, float height, Color color) {
        TextureRegionDrawable drawable = getPointDrawable(color);
        drawable.setMinWidth(width);
        drawable.setMinHeight(height);
        drawable.setLeftWidth(0);
        drawable.setRightWidth(width);
        drawable.setBottomHeight(0);
        drawable.setTopHeight(height);
        return drawable;
    }

    public static Image getMaskImage(float width, float height) {
        // The white point is tinted black at 0.6 alpha; since the Image colour multiplies the
        // white texture, the result is a translucent black block of width x height.
        Image image = getPointImage();
        image.setSize(width, height);
        image.setColor(0, 0, 0, 0.6f);
        return image;
    }

    public static Image getMaskImage(float alpha) {
        Image image = getPointImage();
        // Covers the stage size from GameManager.StageWidth and StageHeight at the given alpha,
        // where 0 is transparent and 1 is opaque black.
        image.setSize(GameManager.StageWidth, GameManager.StageHeight);
        image.setColor(0, 0, 0, alpha);
        return image;
    }

    /**
     * Frees the GPU resources held here; the class stays usable afterwards, since the point cache
     * and the renderer are rebuilt lazily.
     */
    public static void dispose() {
        for (ObjectMap.Entry<Color, com.badlogic.gdx.graphics.g2d.TextureRegion> entry : colorTextureMap.entries()) {
            // Disposes the texture behind every cached region, including the generated white
            // point.
            entry.value.getTexture().dispose();
        }
        // Clearing after disposal makes later getPointTexture calls rebuild textures instead of
        // returning disposed ones.
        colorTextureMap.clear();
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }
}
