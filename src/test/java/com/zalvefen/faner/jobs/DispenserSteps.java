package com.zalvefen.faner.jobs;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.welnetia.framework.GameManager;

import stubs.Host;

/** Steps the dispenser jobs share: tapping an icon of the screen (scrolled into view first), editing a field, waiting for a text. */
final class DispenserSteps {
    private DispenserSteps() {
    }

    /**
     * Taps the icon or field the screen shows under the key where it shows, as a user would: its middle,
     * or the first part of it that nothing covers; first drags the page until it is in view.
     */
    static void tapIcon(Host host, String key) {
        Actor actor = GameManager.getStage().getRoot().findActor(key);
        if (actor == null) {
            throw new IllegalStateException("the screen shows nothing under " + key);
        }
        Vector2 point = at(actor, 0.5f, 0.5f);
        for (int i = 0; i < 12 && (point.y < 250 || point.y > 1750); i++) {
            if (point.y < 250) {
                host.drag(1050, 800, 1050, 1300);
            } else {
                host.drag(1050, 1300, 1050, 800);
            }
            point = at(actor, 0.5f, 0.5f);
        }
        Vector2 tap = point;
        for (int i = 0; i < 25 && !shows(actor, tap); i++) {
            tap = at(actor, 0.1f + 0.2f * (i % 5), 0.1f + 0.2f * (i / 5));
        }
        if (!shows(actor, tap)) {
            tap = point;
        }
        host.tapAt(tap.x, tap.y);
    }

    /** Whether a touch at the screen point reaches the actor (or a part of it) rather than something over it. */
    private static boolean shows(Actor actor, Vector2 screen) {
        Vector2 stage = GameManager.getStage().screenToStageCoordinates(screen.cpy());
        Actor hit = GameManager.getStage().hit(stage.x, stage.y, true);
        return hit != null && (hit == actor || hit.isDescendantOf(actor));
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

    /** The screen point at the fractions of the actor's width and height. */
    private static Vector2 at(Actor actor, float fx, float fy) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
        return GameManager.getStage().stageToScreenCoordinates(point);
    }
}
