/*
 * Opens an Aroma Diffuser Home stub that first shows Demo with 12, and renames it. It then sends a
 * Routine with a gap at Min, then a five-hour Demo at Med, and finally turns the device off. After
 * each send the stub's slots, bit 0 of warnFlags, validDays and pause are checked.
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

/** J5: an Aroma Diffuser Home shows what it holds, takes a new profile, Routine periods and Demo hours, and is paused with Off. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureAromaHomeTest {

    @Test
    public void userRenamesDrawsRoutineSetsDemoHoursAndTurnsItOff() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AROMA-H\ntype=1\nsubType=1\nprofile=0Bedroom\nwarnFlags=0x05\nvalidDays=12\n"
                + "slot1=07:00-22:00/60\nslot2=02:00-02:00/0\nslot3=02:00-02:00/0\nslot4=02:00-02:00/0\nslot5=02:00-02:00/0\n", "Bedroom");
        Device device = host.dispensers().get("HK-AROMA-H");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Aroma Diffuser Home", "Demo time", "12")));

        host.tap("Profile: Bedroom");
        host.tap("Bedroom");
        host.type("\b\b\b\b\b\b\b\b\u007f\u007f\u007f\u007f\u007f\u007f\u007f\u007fLounge");
        host.tap("OK");
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Profile: Lounge"));

        // Routine: the circle holds 07-22; a stroke over 12 and 13 o'clock takes them out.
        host.tap("Routine");
        float[] from = HomeDeviceSteps.hour(12), to = HomeDeviceSteps.hour(13);
        host.drag(from[0], from[1], to[0], to[1]);
        host.tap("Min");
        host.tap("Send");
        host.waitSeconds(0.5);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Sent successfully"));
        // Taking out 12 and 13 o'clock splits 07:00-22:00 into 07:00-12:00 and 14:00-22:00, and
        // Min replaces the stored value 60 with 30 in both.
        assertEquals("07:00-12:00/30", device.slots[0].toString());
        assertEquals("14:00-22:00/30", device.slots[1].toString());
        // The warnFlags started at 0x05 with bit 0 set; sending a Routine clears that bit.
        assertEquals(0, device.warnFlags & 1);

        // Demo: the dial is turned from 12 to 5 hours at Med.
        host.waitSeconds(2);
        host.tap("Demo");
        from = HomeDeviceSteps.demoTwelveHours();
        to = HomeDeviceSteps.demoFiveHours();
        host.drag(from[0], from[1], to[0], to[1]);
        host.tap("Med");
        host.tap("Send");
        host.waitSeconds(0.5);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Sent successfully", "5")));
        // A Demo send puts the hours into validDays and sets bit 0 again; slot 0 becomes
        // 00:00-00:00 with the value 60 that goes with Med.
        assertEquals(5, device.validDays);
        assertEquals(1, device.warnFlags & 1);
        assertEquals("00:00-00:00/60", device.slots[0].toString());
        // The profile renamed before the Routine send is still held, padded as "0Lounge  ".
        assertEquals("0Lounge  ", device.profile);

        host.waitSeconds(2);
        host.tap("Off");
        host.waitSeconds(1);
        // Off sets the stub's pause to 1, and the screen then offers Turn on.
        assertEquals(1, device.pause);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Turn on"));
    }
}
