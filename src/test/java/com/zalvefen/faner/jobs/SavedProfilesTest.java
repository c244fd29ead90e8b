package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.enter;
import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.zalvefen.faner.bean.User;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;
import stubs.Host;

/** J21: Save keeps the screen's settings under a name on the phone and sends them; Import brings a saved profile back for Send. */
@RunWith(RobolectricTestRunner.class)
public class SavedProfilesTest {

    @Test
    public void savedProfileIsStoredAndImportedBack() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AIRCARE\ntype=4\nsubType=81\npassword=1234\nprofile=0Lobby\nrefillDays=90\n", "Lobby");
        Device air = host.dispensers().get("HK-AIRCARE");

        saveAs(host, "60", "Night");
        assertEquals("0Night   ", air.profile);
        assertEquals(60, air.refillDays);
        // What the phone keeps reads back as the app reads it on its next start.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("FileUtils", Context.MODE_PRIVATE).getString("User", "");
        User kept = new Json().fromJson(User.class, Base64Coder.decodeString(stored));
        assertEquals(60, kept.getMachineConfigByMachineTypeAndProfile(4, "0Night").refillDays);

        saveAs(host, "30", "Day");
        assertEquals("0Day     ", air.profile);
        assertEquals(30, air.refillDays);

        tapIcon(host, "importSetting");
        host.tap("Night");
        host.tap("OK");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Import successful", "Profile: Night", "60/60")));
        host.waitSeconds(2);
        host.tap("Send");
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertEquals("0Night   ", air.profile);
        assertEquals(60, air.refillDays);
    }

    /** Sets the refill life, then saves the settings under the name, which also sends them. */
    private static void saveAs(Host host, String refillDays, String name) {
        tapIcon(host, "editImage");
        enter(host, "daysField", refillDays);
        host.tap("OK");
        tapIcon(host, "saveSetting");
        enter(host, "profileField", name);
        host.tap("OK");
        assertTrue(host.screen(), shows(host, "Sent successfully", 3));
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Profile: " + name));
        host.waitSeconds(2);
    }
}
