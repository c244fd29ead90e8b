/*
 * Opens one Aircare Pro and works down its gear page. Each action is followed by its success
 * message and a check of the counter or field it should change on the stub Device. The two-second
 * pauses let the previous message clear before the next one is awaited. Factory default runs last
 * of the sends, so it overwrites the profile, weekdays and first slot that the earlier steps left
 * alone.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvefen.faner.bean.User;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.Host;

/** J15: from the gear, the password is changed on the device and the phone; Test, Reset days and Factory default reach the device; Help and the version show. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Test
    public void settingsReachTheDevice() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AIRCARE\ntype=4\nsubType=81\npassword=1234\nprofile=0Lobby\n"
                + "refillDays=90\nsurplusDays=41\nweekMask=0x3E\n", "Lobby");
        Device air = host.dispensers().get("HK-AIRCARE");
        tapIcon(host, "setting");
        // The version line is matched only by its "V: " prefix.
        assertTrue(host.screenTexts().toString(), host.screenTexts().stream().anyMatch(text -> text.startsWith("V: ")));

        host.tap("Change password");
        // The eight digits are the current PIN 1234 followed by the new 5678. The new one must
        // land both on the device and in User.
        for (String digit : "12345678".split("")) {
            host.tap(digit);
        }
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertEquals("5678", air.passwordString());
        assertEquals("5678", User.getInstance().getNewPwd());
        host.waitSeconds(2);

        host.tap("Device test");
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertEquals(1, air.tests);
        host.waitSeconds(2);

        host.tap("Reset days");
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertEquals(1, air.dayResets);
        // Reset days sets surplusDays back to the full 90 of refillDays.
        assertEquals(90, air.surplusDays);
        host.waitSeconds(2);

        host.tap("Factory default settings");
        assertTrue(host.screen(), shows(host, "Default settings restored", 3));
        // the profile becomes the flag and the serial's tail; every day works, all day long
        assertEquals("000001   ", air.profile);
        assertEquals(0xFE, air.weekMask);
        assertEquals("00:00-00:00/1", air.slots[0].toString());
        host.waitSeconds(2);

        host.tap("Help");
        assertEquals(host.screenTexts().toString(), 2, Collections.frequency(host.screenTexts(), "Help"));
    }
}
