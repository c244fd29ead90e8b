package com.zalvefen.faner.jobs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalvefen.faner.actor.DemoCircleActor;
import com.zalvefen.faner.actor.RoutineCircleActor;

import org.welnetia.framework.GameManager;

import stubs.Host;

/** Steps the home-device jobs share: reaching a device's screen from the app's start, and where its dials are drawn. */
final class HomeDeviceSteps {
    private HomeDeviceSteps() {
    }

    /** Starts the app with the devices, passes the first-start PIN pad (1234) and taps the device whose profile shows the name. */
    static Host openDevice(String devices, String profileName) {
        Host host = Host.start(devices);
        host.answerDialog("OK");
        host.tap("Skip");
        typePin(host, "1234");
        host.waitSeconds(10);
        host.tap("Profile: " + profileName);
        host.waitSeconds(3);
        return host;
    }

    /** Taps the PIN pad's digits. */
    static void typePin(Host host, String pin) {
        for (char digit : pin.toCharArray()) {
            host.tap(String.valueOf(digit));
        }
    }

    /** The middle of hour h's segment on the 24-h routine circle (hour 0 just right of the top, clockwise). */
    static float[] hour(int h) {
        return at(RoutineCircleActor.class, 15 * h + 7.5f, 250);
    }

    /** The point of the demo dial that sets 5 hours. */
    static float[] demoFiveHours() {
        return at(DemoCircleActor.class, 293, 150);
    }

    /** The point of the demo dial that sets 12 hours. */
    static float[] demoTwelveHours() {
        return at(DemoCircleActor.class, 66, 150);
    }

    /** Taps the back arrow at the left of the screen's title bar (the phone's Back key asks to leave the app). */
    static void tapBackArrow(Host host) {
        Actor arrow = GameManager.getStage().getRoot().findActor("backButton");
        Vector2 point = arrow.localToStageCoordinates(new Vector2(arrow.getWidth() / 2, arrow.getHeight() / 2));
        GameManager.getStage().stageToScreenCoordinates(point);
        host.tapAt(point.x, point.y);
    }

    /** Screen pixel (y top-down) at the angle clockwise from the top and the radius (stage units) of the dial on screen. */
    private static float[] at(Class<? extends Actor> type, float clockwiseDegrees, float radius) {
        Actor dial = find(GameManager.getStage().getRoot(), type);
        double angle = Math.toRadians(clockwiseDegrees);
        Vector2 point = dial.localToStageCoordinates(new Vector2(dial.getWidth() / 2 + radius * (float) Math.sin(angle),
                dial.getHeight() / 2 + radius * (float) Math.cos(angle)));
        GameManager.getStage().stageToScreenCoordinates(point);
        return new float[]{point.x, point.y};
    }

    private static Actor find(Actor actor, Class<? extends Actor> type) {
        if (type.isInstance(actor) && actor.isVisible()) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
