/*
 * Screen helpers. getScreenStatus maps the accelerometer Z axis to Screen_Up, Screen_Down or
 * Screen_None. getScreenRectangle computes the letterboxed area where the GameManager design size
 * fits the screen at a uniform scale. getViewRectangle uses that area's scale to turn a stage
 * rectangle into screen pixels.
 */
package org.welnetia.framework.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.welnetia.framework.GameManager;

public class Utils {

    public static final int Screen_Up = 1;
    public static final int Screen_Down = 2;
    public static final int Screen_None = 3;

    public static int getScreenStatus() {
        float z = Gdx.input.getAccelerometerZ();
        // Thresholds are asymmetric: Z above 1 gives Screen_Up, below -8 gives Screen_Down, and
        // anything from -8 to 1 inclusive gives Screen_None.
        if (z > 1) {
            return Screen_Up;
        } else if (z < -8) {
            return Screen_Down;
        } else {
            return Screen_None;
        }
    }

    public static Rectangle getViewRectangle(Stage stageGroup, Rectangle rect) {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        Rectangle windowRect = getScreenRectangle(screenWidth, screenHeight);
        // 计算坐标
        Vector2 target = new Vector2(rect.x, rect.y);
        // Only the origin goes through the stage transform; width and height are scaled below by
        // the letterbox size over the stage size.
        stageGroup.stageToScreenCoordinates(target);

        int x = (int) target.x;
        int y = (int) target.y;

        float screenWidthScale = windowRect.width / stageGroup.getWidth();
        float screenHeightScale = windowRect.height / stageGroup.getHeight();

        int width = (int) (rect.width * screenWidthScale);
        int height = (int) (rect.height * screenHeightScale);
        return new Rectangle(x, y, width, height);
    }

    public static Rectangle getScreenRectangle(int screenWidth, int screenHeight) {
        float screenWidthScale, screenHeightScale, windowWidth, windowHeight;
        float screenRatio = (float) screenWidth / (float) screenHeight;
        Vector2 offset = new Vector2(0, 0);
        float designRatio = GameManager.StageWidth / GameManager.StageHeight;

        // A screen wider than the design fits its height and centers horizontally; e.g. 2000x1000
        // with a 1280x720 design gives scale ≈1.389, window width ≈1777.8 and offset.x ≈111.1.
        if (screenRatio > designRatio) {
            screenHeightScale = (float) screenHeight / GameManager.StageHeight;
            screenWidthScale = screenHeightScale;
            offset.x = (screenWidth - GameManager.StageWidth * screenHeightScale) / 2f;
        } else if (screenRatio < designRatio) {
            screenWidthScale = (float) screenWidth / GameManager.StageWidth;
            screenHeightScale = screenWidthScale;
            offset.y = (screenHeight - GameManager.StageHeight * screenWidthScale) / 2f;
        } else {
            screenWidthScale = (float) screenWidth / GameManager.StageWidth;
            screenHeightScale = screenWidthScale;
        }
        windowWidth = GameManager.StageWidth * screenWidthScale;
        windowHeight = GameManager.StageHeight * screenHeightScale;
        return new Rectangle(offset.x, offset.y, windowWidth, windowHeight);
    }
}
