/*
 * Walks three professional dispensers from one stub description in turn, each opened from the list
 * by its profile after a back arrow and a rescan. The Aircare Pro is edited through fields, a
 * weekday button and a drag on a schedule handle, and its Device fields are checked after Send.
 * Before that, its profile is changed behind the app's back, to show that Send carries only the
 * changed settings. The second aroma device and the pest control dispenser reuse the same Host, so
 * their steps depend on the list the earlier ones return to.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.enter;
import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.actor.Button;

import stubs.Device;
import stubs.Host;

/**
 * J7: an Aircare Pro takes new refill settings, a work day, a longer period and a warning, and Send writes only those;
 * a 6210bt takes its own refill life, run and pause times; a pest control dispenser is paused with Off.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureProfessionalDeviceTest {

    @Test
    public void professionalDevicesTakeWhatTheUserChanged() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AIRCARE\ntype=4\nsubType=81\npassword=1234\nprofile=0Lobby\nweekMask=0x3E\n"
                + "slot1=08:00-12:00/60\nslot2=13:00-18:00/45\nrefillDays=90\nsurplusDays=41\n\n"
                + "name=HK-AROMA-BT\ntype=3\nsubType=2\npassword=1234\nprofile=0Hall\nrefillDays=60\nsurplusDays=50\nnormal=10\npeak=300\n\n"
                + "name=HK-PEST\ntype=6\nsubType=1\npassword=1234\nprofile=0Kitchen\n", "Lobby");
        Device air = host.dispensers().get("HK-AIRCARE");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Aircare Pro", "3000", "41/90", "18 : 00")));
        // textButton5 is expected lit while weekMask is still 0x3E, before any weekday is tapped.
        assertTrue(((Button) GameManager.getStage().getRoot().findActor("textButton5")).isBright());
        // Renamed from another phone meanwhile: a Send that carries only the user's changes leaves the name alone.
        air.profile = "0Foyer   ";

        tapIcon(host, "editImage");
        enter(host, "specField", "2500");
        enter(host, "daysField", "60");
        host.tap("OK");
        host.tap("Sat");
        Actor end = ((Group) GameManager.getStage().getRoot().findActor("scrollTimeItem2")).findActor("rightActor");
        Vector2 at = GameManager.getStage().stageToScreenCoordinates(end.localToStageCoordinates(new Vector2(end.getWidth() / 2, end.getHeight() / 2)));
        // Dragging the second slot's end handle 75 screen pixels down moves its end from 18:00 to
        // 18:30, so the slot then covers 330 minutes.
        host.drag(at.x, at.y, at.x, at.y - 75);
        tapIcon(host, "batterylowActor");
        host.tap("Send");
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("2500", "60/60")));
        assertEquals(60, air.refillDays);
        // A new refill resets the days left to the full period, so surplusDays follows refillDays
        // to 60, shown as 60/60.
        assertEquals(60, air.surplusDays);
        // Tapping Sat adds bit 0x40, turning 0x3E into 0x7E.
        assertEquals(0x7E, air.weekMask);
        assertEquals("13:00-18:30/45", air.slots[1].toString());
        assertEquals(0x02, air.warnFlags & 0x06);
        // 60 days x (240 + 330 min, both peak so counted twice) x 6 days / (2500 x 7) x 60 = 1407 s
        assertEquals(1407, air.normal);
        assertEquals("0Foyer   ", air.profile);

        HomeDeviceSteps.tapBackArrow(host);
        host.waitSeconds(11);
        host.tap("Profile: Hall");
        host.waitSeconds(3);
        Device aroma = host.dispensers().get("HK-AROMA-BT");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Run for", "50/60")));
        // Tapping "days" opens the refill life entry, whose field is meterField here.
        host.tap("days");
        enter(host, "meterField", "45");
        host.tap("OK");
        enter(host, "durationField", "20");
        enter(host, "intervalField", "8");
        host.tap("Send");
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("45/45"));
        assertEquals(45, aroma.refillDays);
        assertEquals(20, aroma.normal);
        // The interval is typed in minutes and stored in seconds, so 8 becomes 480. The run time
        // of 20 is stored as typed.
        assertEquals(8 * 60, aroma.peak);

        HomeDeviceSteps.tapBackArrow(host);
        host.waitSeconds(11);
        host.tap("Profile: Kitchen");
        // Nothing it answers ends the reading spinner early: it stays its full 4 s.
        host.waitSeconds(6);
        Device pest = host.dispensers().get("HK-PEST");
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Pest Control Pro"));
        assertFalse(host.screenTexts().toString(), host.screenTexts().contains("Turn on"));
        host.tap("Off");
        host.waitSeconds(1);
        // Off sets the pause flag to 1, and the button then offers "Turn on".
        assertEquals(1, pest.pause);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Turn on"));
    }
}
