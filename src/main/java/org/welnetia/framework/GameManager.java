/*
 * Holds global game state in static fields, sets up the UI stage and forwards most window
 * operations to UIManager. init derives the stage size from a fixed logical height and the
 * screen's aspect ratio, and writes that size into both UIManager and this class. render draws the
 * UI, can overlay a stats line, and then sleeps to cap the frame rate. Two off-screen buffers are
 * created on first use for snapshot textures. dispose releases them together with the audio, font
 * and resource managers.
 */
package org.welnetia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.text.DecimalFormat;

import org.welnetia.framework.ui.AbstractGroup;
import org.welnetia.framework.ui.BaseStage;

/** 游戏管理器 */
public class GameManager {
    /** 调试模式开关 */
    private static boolean debug;

    /** 是否显示fps */
    private static boolean showFps;
    /**
     * Created on the first render with showFps on, and disposed and nulled in dispose.
     */
    private static BitmapFont fpsFont;

    /**
     * getFrameBufferTexture's buffer at the stage size, and getScreenFrameBufferTexture's at the
     * screen pixels. Each keeps its size until dispose clears it.
     */
    private static FrameBuffer frameBuffer;
    private static FrameBuffer screenFrameBuffer;
    /**
     * Target frames per second for the sleep at the end of render; setFps changes it.
     */
    private static int fps = 60;
    /**
     * The moment the previous render finished, after any sleep. The next frame measures its
     * elapsed time from here.
     */
    private static long lastTime = System.currentTimeMillis();

    private static float ratio;

    /**
     * Set only by the two-argument init; while it is null, getScreenRatio() takes the vertical
     * branch.
     */
    private static ScreenOriention screenOriention;

    public enum ScreenOriention {
        Horizonal, Vertical,
    }

    /**
     * The first eight constants are wider than tall and the rest are taller than wide.
     * getScreenRatio(boolean) relies on this order, so adding a constant among the first eight
     * shifts the split.
     */
    public enum ScreenRatio {
        Screen4x3(4f, 3f), Screen16x9(16f, 9f), Screen3x2(3f, 2f), Screen5x4(5f, 4f), Screen8x5(8f, 5f), Screen5x3(5f, 3f), Screen16x10(16f, 10f), Screen15x9(15f, 9f),

        Screen3x4(3f, 4f), Screen9x16(9f, 16f), Screen8x16(8f, 16f), Screen2x3(2f, 3f), Screen4x5(4f, 5f), Screen5x8(5f, 8f), Screen3x5(3f, 5f), Screen10x16(10f, 16f), Screen9x15(9f, 15f), Screen9x18(9f, 18f), Screen18x39(18f, 39f);

        public float ratioWidth;
        public float ratioHeight;

        private ScreenRatio(float width, float height) {
            this.ratioWidth = width;
            this.ratioHeight = height;
        }
    }

    /**
     * Copied from UIManager when the class loads; init and setStageSize update both copies
     * together.
     */
    public static float StageWidth = UIManager.StageWidth;
    public static float StageHeight = UIManager.StageHeight;

    /**
     * 返回一个随机屏幕比例
     */
    public static ScreenRatio getScreenRatio(boolean vertical) {
        ScreenRatio[] values = ScreenRatio.values();
        int start, end;
        // MathUtils.random(int, int) includes both ends, so vertical draws indices 8 to the last
        // constant.
        if (vertical) {
            start = 8;
            end = values.length - 1;
        } else {
            start = 0;
            end = 7;
        }
        return values[MathUtils.random(start, end)];
    }

    private GameManager() {
    }

    public static void init(ScreenOriention oriention) {
        init(oriention, false);
    }

    /**
     * The logical height is fixed, 640 for horizontal and 1136 for vertical, and the width follows
     * the screen's aspect ratio. This way the StretchViewport fills the screen without distorting
     * the picture.
     */
    public static void init(ScreenOriention oriention, boolean useCpuBatch) {
        screenOriention = oriention;
        float height;
        float width;
        if (oriention.equals(ScreenOriention.Horizonal)) {
            height = 640;
        } else {
            height = 1136;
        }
        // Example: a 1920x1080 horizontal screen gives width = 1920 * 640 / 1080 ≈ 1137.8, and the
        // fraction is kept as a float.
        width = Gdx.graphics.getWidth() * height / (float) Gdx.graphics.getHeight() * 1f;
        BaseStage baseStage;

        // A CpuSpriteBatch is used only on request; otherwise BaseStage supplies its own batch.
        if (useCpuBatch) {
            baseStage = new BaseStage(new StretchViewport(width, height), new CpuSpriteBatch());
        } else {
            baseStage = new BaseStage(new StretchViewport(width, height));
        }
        UIManager.StageWidth = width;
        UIManager.StageHeight = height;
        GameManager.StageWidth = width;
        GameManager.StageHeight = height;
        if (oriention.equals(ScreenOriention.Horizonal)) {
            // leftrightGap is half of the width beyond the 1136 or 640 design width. For example,
            // 1137.8 wide gives (1137.8 - 1136) / 2 ≈ 0.9.
            UIManager.leftrightGap = (width - 1136) / 2.0f;
        } else {
            UIManager.leftrightGap = (width - 640) / 2.0f;
        }

        // A narrower screen gives a negative gap, which is clamped to 0. For example, a 1024x768
        // horizontal screen has width ≈ 853.3.
        if (UIManager.leftrightGap < 0)
            UIManager.leftrightGap = 0;
        System.out.println("left : " + UIManager.leftrightGap + "  ");
        UIManager.init(baseStage);
    }

    /**
     * Uses the given stage as it is, and sets none of StageWidth, StageHeight, screenOriention or
     * leftrightGap.
     */
    public static void init(BaseStage stage) {
        UIManager.init(stage);
    }

    /**
     * Gives the short side over the long side for the expected orientation, for example 640 /
     * 1137.8 ≈ 0.56 for the horizontal stage above.
     */
    public static float getScreenRatio() {
        if (screenOriention == ScreenOriention.Horizonal)
            return StageHeight / StageWidth;
        else
            return StageWidth / StageHeight;
    }

    /**
     * 设置调试模式
     */
    public static void setDebugAll(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * @return 是否为调试模式
     */
    public static boolean isDebug() {
        return debug;
    }

    /**  设置舞台大小 */
    public static void setStageSize(float stageWidth, float stageHeight) {
        UIManager.StageWidth = stageWidth;
        UIManager.StageHeight = stageHeight;
        StageWidth = stageWidth;
        StageHeight = stageHeight;
    }

    /**
     * catchTouch为true 阻隔所有触屏
     */
    public static void catchAllTouch(boolean catchTouch) {
        UIManager.catchAllTouch(catchTouch);
    }

    /** 创建窗口 */
    public static AbstractGroup createWindow(Class<?> type) {
        return UIManager.createWindow(type);
    }

    /** 查询窗口 */
    public static <T> T findWindow(Class<T> type) {
        return UIManager.findWindow(type);
    }

    public static void setTransitionTime(float time) {
        UIManager.setTransitionTime(time);
    }

    public static void showTopWindow(AbstractGroup window) {
        UIManager.showTopWindow(window);
    }

    public static void closeTopWindow() {
        UIManager.removeTopWindow();
    }

    /**
     * 显示窗口
     *
     * @param type    窗口的类类型，类需继承{@link AbstractGroup}
     *                如MainWindow.class，
     *                调用后会根据该class创建一个MainWindow的窗口
     * @param _switch true：带切换效果，false：不带切换效果
     */
    public static void showWindow(Class<? extends AbstractGroup> type, boolean _switch) {
        UIManager.showWindow(type, _switch);
    }

    /**
     * 显示窗口
     *
     * @param type           窗口的class
     * @param _switch        true：带切换效果，false：不带切换效果
     * @param lastTransition 后窗口显示的效果
     */
    public static void showWindow(Class<? extends AbstractGroup> type, boolean _switch, UIManager.Transition lastTransition) {
        UIManager.showWindow(type, _switch, lastTransition);
    }

    /**
     * 显示窗口
     *
     * @param type 窗口的class
     */
    public static void showWindow(Class<? extends AbstractGroup> type) {
        UIManager.showWindow(type, false);
    }

    /**
     * 显示窗口
     *
     * @param window {@link AbstractGroup}
     *               自己创建好的窗口
     */
    public static void showWindow(AbstractGroup window) {
        // Passes a null transition here, while the overloads taking a boolean pass
        // Transition.None.
        showWindow(window, false, null, null, null);
    }


    /**
     * 显示窗口
     *
     * @param window {@link AbstractGroup}
     *               自己创建好的窗口
     */
    public static void showWindow(AbstractGroup window, boolean _switch) {
        showWindow(window, _switch, UIManager.Transition.None, null, null);
    }

    /**
     * 显示窗口
     *
     * @param window   {@link AbstractGroup}
     *                 自己创建好的窗口
     * @param _switch  true：带切换效果，false：不带切换效果
     * @param callback 回调函数，动画效果执行完后调用该函数
     */
    public static void showWindow(AbstractGroup window, boolean _switch, Runnable callback) {
        showWindow(window, _switch, UIManager.Transition.None, null, callback);
    }

    /**
     * 显示窗口
     *
     * @param window         {@link AbstractGroup}
     *                       自己创建好的窗口
     * @param lastTransition 后窗口显示的效果
     * @param _switch        true：带切换效果，false：不带切换效果
     */
    public static void showWindow(AbstractGroup window, boolean _switch, UIManager.Transition lastTransition) {
        // Goes straight to UIManager's four-argument showWindow, not through the five-argument
        // overload below.
        UIManager.showWindow(window, _switch, lastTransition, null);
    }

    /**
     * 显示窗口
     *
     * @param window         {@link AbstractGroup}
     *                       自己创建好的窗口
     * @param lastTransition 后窗口显示的效果
     * @param _switch        true：带切换效果，false：不带切换效果
     * @param callback       回调函数，动画效果执行完后调用该函数
     */
    public static void showWindow(AbstractGroup window, boolean _switch, UIManager.Transition lastTransition,
                                  Runnable callback) {
        showWindow(window, _switch, lastTransition, null, callback);
    }

    /**
     * 显示窗口
     *
     * @param window         {@link AbstractGroup}
     *                       自己创建好的窗口
     * @param lastTransition 后窗口显示的效果
     * @param _switch        true：带切换效果，false：不带切换效果
     * @param callback       回调函数，动画效果执行完后调用该函数
     */
    public static void showWindow(AbstractGroup window, boolean _switch, UIManager.Transition lastTransition, Interpolation inter,
                                  Runnable callback) {
        UIManager.showWindow(window, _switch, lastTransition, inter, callback);
    }

    /**
     * 移除窗口
     *
     * @param type 窗口的class,类需继承{@link AbstractGroup}
     */
    public static void removeWindow(Class<?> type) {
        UIManager.removeWindow(type);
    }

    /**
     * 移除窗口
     *
     * @param window {@link AbstractGroup}
     *               自己创建好的窗口
     */
    public static void removeWindow(AbstractGroup window) {
        removeWindow(window, null, null, null);
    }

    /**
     * 移除指定窗口
     *
     * @param window   {@link AbstractGroup}
     * @param callback 回调函数
     */
    public static void removeWindow(AbstractGroup window, Runnable callback) {
        removeWindow(window, null, null, callback);
    }

    public static void removeWindow(AbstractGroup window, UIManager.Transition Transition) {
        removeWindow(window, Transition, null, null);
    }

    public static void removeWindow(AbstractGroup window, UIManager.Transition transition, Interpolation inter) {
        removeWindow(window, transition, inter, null);
    }

    public static void removeWindow(AbstractGroup window, UIManager.Transition Transition, Interpolation inter, Runnable callback) {
        UIManager.removeWindow(window, Transition, inter, callback);
    }

    // ---------------------------离屏渲染部分------------------------

    // 截取可见场景 屏幕
    public static Texture getFrameBufferTexture() {
        // The size is taken from StageWidth and StageHeight, truncated to int, at the first call.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) StageWidth, (int) StageHeight, false);
        }
        // Between begin and end the stage draws into the buffer instead of the screen. The clear
        // keeps the previous snapshot from showing through.
        frameBuffer.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        getStage().draw();
        // Calling end with these arguments resets the viewport to UIManager.rectangle for the
        // drawing that follows on screen.
        frameBuffer.end((int) UIManager.rectangle.x, (int) UIManager.rectangle.y, (int) UIManager.rectangle.width,
                (int) UIManager.rectangle.height);
        // The texture belongs to the buffer and is overwritten by the next call; copy it if it
        // must outlive that call, and do not dispose it on its own.
        return frameBuffer.getColorBufferTexture();
    }

    public static BaseStage getStage() {
        return UIManager.getStage();
    }

    // 渲染 全屏
    public static Texture getScreenFrameBufferTexture() {
        // Sized to the screen's pixel width and height at the first call.
        if (screenFrameBuffer == null) {
            screenFrameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        }
        screenFrameBuffer.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Runs the full UIManager.render rather than only the stage draw, so everything that
        // method draws is captured.
        UIManager.render();
        screenFrameBuffer.end((int) UIManager.rectangle.x, (int) UIManager.rectangle.y, (int) UIManager.rectangle.width, (int) UIManager.rectangle.height);
        return screenFrameBuffer.getColorBufferTexture();
    }

    // 在渲染事件中进行刷新
    public static void render() {
        UIManager.render();
        if (showFps) {
            if (fpsFont == null)
                fpsFont = new BitmapFont();
            // F is frames per second, N and J are the native and Java heap in megabytes (bytes /
            // 1024 / 1024), and R is the batch's render call count. The cast needs a SpriteBatch,
            // and CpuSpriteBatch is one too.
            String text = "F:" + Gdx.graphics.getFramesPerSecond()
                    + " N:" + DecimalFormat.getInstance().format(Gdx.app.getNativeHeap() / 1024.0f / 1024) + "M"
                    + " J:" + DecimalFormat.getInstance().format(Gdx.app.getJavaHeap() / 1024.0f / 1024) + "M"
                    + " R:" + ((SpriteBatch) getStage().getBatch()).renderCalls;
            // Drawn after UIManager.render, so the text sits on top of the UI at x = gutterWidth +
            // 5, y = 30.
            getStage().getBatch().begin();
            fpsFont.getData().setScale(1.2f);
            fpsFont.setColor(Color.BLACK);
            fpsFont.draw(getStage().getBatch(), text, UIManager.gutterWidth + 5, 30);
            getStage().getBatch().end();
        }

        // 限制FPS
        try {
            long now = System.currentTimeMillis();
            long passTime = now - lastTime;
            // With fps 60 the frame budget is 1/60 ≈ 0.0167 s. If 10 ms have passed since the last
            // frame ended, deltaTime ≈ 0.0067 and the thread sleeps 6 ms.
            float deltaTime = 1.0f / fps - passTime / 1000.0f;
            // There is no sleep if the frame already used its budget (deltaTime <= 0). There is
            // also none if the wait would reach 0.1 s, which can only happen when fps is 10 or
            // lower.
            if (deltaTime > 0.00f && deltaTime < 0.1f) {
                Thread.sleep((long) (deltaTime * 1000));
            }
            lastTime = System.currentTimeMillis();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

    }

    public static void resize(int width, int height) {
        UIManager.resize(width, height);
    }

    /** 设置是否显示fps */
    public static void setShowFps(boolean isShowFps) {
        showFps = isShowFps;
    }

    /** @return 获取是否显示fps */
    public static boolean isShowFps() {
        return showFps;
    }

    public static void setFps(int fps) {
        GameManager.fps = fps;
    }

    public static int getFps() {
        return fps;
    }

    /**
     * The UI goes first, then the audio maps, fonts and resources. The fps font and both buffers
     * are set to null, so later calls create them again.
     */
    public static void dispose() {
        UIManager.dispose();
        AudioEngine.clear();
        FontManager.disposeFont();
        ResourceManager.dispose();
        if (fpsFont != null) {
            fpsFont.dispose();
            fpsFont = null;
        }
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
        if (screenFrameBuffer != null) {
            screenFrameBuffer.dispose();
            screenFrameBuffer = null;
        }
    }
}
