package com.zalvefen.faner.jobs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.welnetia.framework.GameManager;

import stubs.Host;

/** Steps the dispenser jobs share: tapping an icon of the screen (scrolled into view first), editing a field, waiting for a text. */
final class DispenserSteps {
    private DispenserSteps() {
    }

    /** Taps the middle of the icon or field the screen shows under the key, first dragging the page until it is in view. */
    static void tapIcon(Host host, String key) {
        Actor actor = GameManager.getStage().getRoot().findActor(key);
        if (actor == null) {
            throw new IllegalStateException("the screen shows nothing under " + key);
        }
        Vector2 point = centre(actor);
        for (int i = 0; i < 12 && (point.y < 250 || point.y > 1750); i++) {
            if (point.y < 250) {
                host.drag(1050, 800, 1050, 1300);
            } else {
                host.drag(1050, 1300, 1050, 800);
            }
            point = centre(actor);
        }
        host.tapAt(point.x, point.y);
    }

    /** Taps the field under the key, clears it and types the text. */
    static void enter(Host host, String fieldKey, String text) {
        tapIcon(host, fieldKey);
        host.type("\b\b\b\b\b\b\u007f\u007f\u007f\u007f\u007f\u007f" + text);
    }

    /** Lets time pass until the screen shows the text (at most the seconds given); false if it never does. */
    static boolean shows(Host host, String text, double seconds) {
        for (double waited = 0; waited <= seconds; waited += 0.1) {
            if (host.screenTexts().contains(text)) {
                return true;
            }
            host.waitSeconds(0.1);
        }
        return false;
    }

    private static Vector2 centre(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return GameManager.getStage().stageToScreenCoordinates(point);
    }
}
