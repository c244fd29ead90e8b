/*
 * Opens an Aircare Home stub that has one active slot, renames its profile, drags a new period
 * over 21 to 22 o'clock, lowers refill life from 90 to 60 days and sends. Then the slots, refill
 * days and interval that the stub received are checked.
 */
package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.Host;

/** J6: an Aircare Home shows what it holds and takes a new profile, periods and refill life. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureAircareHomeTest {

    @Test
    public void userRenamesAddsAPeriodAndSetsRefillLife() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AIR-H\ntype=2\nsubType=1\nprofile=0Hall\nrefillDays=90\nsurplusDays=60\n"
                + "slot1=08:00-20:00/1\nslot2=02:00-02:00/0\nslot3=02:00-02:00/0\nslot4=02:00-02:00/0\nslot5=02:00-02:00/0\n", "Hall");
        Device device = host.dispensers().get("HK-AIR-H");
        // 90 days x 0.02 x 12 h x 60 = 1296 s
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Aircare Home", "60/90", "Interval: 21 min")));

        host.tap("Profile: Hall");
        host.tap("Hall");
        // Eight backspaces and eight deletes come before the new name, more than the four
        // characters of "Hall", so the field is empty when Office is typed.
        host.type("\b\b\b\b\b\b\b\b\u007f\u007f\u007f\u007f\u007f\u007f\u007f\u007fOffice");
        host.tap("OK");
        host.waitSeconds(0.5);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Profile: Office"));
        // The stub keeps the profile with a leading 0 and trailing padding, here two spaces after
        // Office.
        assertEquals("0Office  ", device.profile);

        float[] from = HomeDeviceSteps.hour(21), to = HomeDeviceSteps.hour(22);
        // A drag from hour 21 to hour 22 yields the second slot 21:00-23:00, so the period covers
        // the whole of both hours.
        host.drag(from[0], from[1], to[0], to[1]);
        host.tap("Refill life");
        host.tap("90");
        host.type("\b\b\b\u007f\u007f\u007f60");
        host.tap("OK");
        // 60 days x 0.02 x 14 h x 60 = 1008 s
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("60/60", "Interval: 16 min")));

        host.tap("Send");
        host.waitSeconds(0.5);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Sent successfully"));
        assertEquals("08:00-20:00/1", device.slots[0].toString());
        assertEquals("21:00-23:00/1", device.slots[1].toString());
        assertEquals(0, device.slots[2].value);
        assertEquals(60, device.refillDays);
        // device.normal is in seconds: 1008 / 60 is 16 in integer division, the minutes shown on
        // screen.
        assertEquals(16, device.normal / 60);
    }
}
