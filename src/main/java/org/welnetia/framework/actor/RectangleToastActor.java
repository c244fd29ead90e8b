/*
 * Builds a short toast message drawn over a rounded-rectangle background and runs its whole
 * lifecycle on a stage. Each static showWithText sizes the toast to two thirds of the stage width
 * and centres it horizontally. It places the toast by a position code, slides it up, holds it for
 * the given time, then floats it further up while fading it out, and removes it from the stage.
 */
package org.welnetia.framework.actor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.welnetia.framework.FreeBitmapFont;
import org.welnetia.framework.GameManager;

public class RectangleToastActor extends ToastActor {
    private RoundRectangleActor rectangleActor;

    public RectangleToastActor(String msg, FreeBitmapFont.FreePaint paint) {
        super(msg, paint);
        rectangleActor = new RoundRectangleActor();
        // The default corner radius is 0.2, in whatever units the round-rectangle shader reads it
        // in.
        rectangleActor.setRadius(0.2f);
        setBackImage(rectangleActor);
    }

    public RectangleToastActor(String msg, FreeBitmapFont.FreePaint paint, float radius) {
        super(msg, paint);
        rectangleActor = new RoundRectangleActor();
        rectangleActor.setRadius(radius);
        setBackImage(rectangleActor);
    }


    public static RectangleToastActor showWithText(String content) {
        // The defaults are a 0.5 s hold and position 2, which falls through to the centre.
        return showWithText(content, 0.5f, 2);
    }


    public static RectangleToastActor showWithText(String content, int position) {
        return showWithText(content, 0.5f, position);
    }

    public static RectangleToastActor showWithText(String content, float time, int position) {
        Stage stage = GameManager.getStage();
        return showWithText(stage, content, time, position);
    }

    public static RectangleToastActor showWithText(String content, float time, int position, float radius) {
        Stage stage = GameManager.getStage();
        return showWithText(stage, content, time, position, radius);
    }

    public static RectangleToastActor showWithText(Stage stage, String content, float time, int position) {
        final RectangleToastActor actor = new RectangleToastActor(content, FreeBitmapFont.FreePaint.config13);
        // Example: a 480 px wide stage gives a 320 px wide toast.
        actor.configSize(stage.getWidth() / 3f * 2);
        actor.setTextOffset(0, -2);
        stage.addActor(actor);
        // 3 = top, 1 = bottom, anything else = center
        float toastY;
        if (position == 3) {
            // Example: on an 800 px tall stage, top starts at y 640, bottom at 160 and centre at
            // 400, before the 40 px rise.
            toastY = stage.getHeight() / 5f * 4;
        } else if (position == 1) {
            toastY = stage.getHeight() / 5f;
        } else {
            toastY = stage.getHeight() / 2f;
        }
        actor.setPosition(stage.getWidth() / 2f - actor.getWidth() / 2f, toastY);
        // The toast is visible for about 0.3 s plus time plus 0.5 s, and ends 90 px above where it
        // was placed.
        actor.addAction(Actions.sequence(
                //show
                Actions.moveBy(0, 40, 0.3f, Interpolation.pow5Out),
                //delay
                Actions.delay(time),
                // hide
                Actions.parallel(Actions.moveBy(0, 50, 0.5f)
                        , Actions.fadeOut(0.5f)),
                //remove
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.remove();
                    }
                })
        ));
        return actor;
    }

    /**
     * Same as the four-argument stage overload, except that the background's corner radius is
     * given.
     */
    public static RectangleToastActor showWithText(Stage stage, String content, float time, int position, float radius) {
        final RectangleToastActor actor = new RectangleToastActor(content, FreeBitmapFont.FreePaint.config13, radius);
        actor.configSize(stage.getWidth() / 3f * 2);
        actor.setTextOffset(0, -2);
        stage.addActor(actor);
        // 3 = top, 1 = bottom, anything else = center
        float toastY;
        if (position == 3) {
            toastY = stage.getHeight() / 5f * 4;
        } else if (position == 1) {
            toastY = stage.getHeight() / 5f;
        } else {
            toastY = stage.getHeight() / 2f;
        }
        actor.setPosition(stage.getWidth() / 2f - actor.getWidth() / 2f, toastY);
        actor.addAction(Actions.sequence(
                //show
                Actions.moveBy(0, 40, 0.3f, Interpolation.pow5Out),
                //delay
                Actions.delay(time),
                // hide
                Actions.parallel(Actions.moveBy(0, 50, 0.5f)
                        , Actions.fadeOut(0.5f)),
                //remove
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actor.remove();
                    }
                })
        ));
        return actor;
    }
}
