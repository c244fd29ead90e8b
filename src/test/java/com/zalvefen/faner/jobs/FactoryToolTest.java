/*
 * Runs the factory tool against two stub devices found by one list scan. Each write bumps the stub
 * Device's commits count, and the erase bumps its erases count; each is checked after the tool's
 * success message. The soap dispenser takes a typed serial, then a new model, then an erase that
 * returns to the list. The list must then be rescanned and the hidden mode entered again before
 * the wet wipe machine can be opened.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvefen.faner.utils.Utils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Device;
import stubs.Host;

/**
 * J19: the list's hidden mode (title tapped 5 times on and 5 times off) opens the factory tool for a
 * tapped device, which shows its type, writes the typed serial with password and defaults, then the
 * type and sub-type picked from the model list, and erases the EEPROM; a wet wipe dispenser opens it too.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryToolTest {

    @Test
    public void serialTypeAndDefaultsAreWrittenAndTheEepromErased() {
        Host host = Host.start("name=HK-SOAP\ntype=5\nsubType=60\npassword=4321\nprofile=0Lobby\n\n"
                + "name=HK-WIPE\ntype=11\nsubType=1\nprofile=0Clinic\n");
        host.answerDialog("OK");
        host.tap("Skip");
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            host.tap(digit);
        }
        host.waitSeconds(11);
        for (int i = 0; i < 10; i++) {
            host.tap(I18N.get(93));
        }
        host.tap(I18N.formate(36, "Lobby"));
        assertTrue(host.screen(), shows(host, "Machine Type: Soap_disinfection", 6));

        host.waitSeconds(1);
        host.tap("00001");
        // Five backspaces and five deletes clear the field's 00001 before 42 is typed.
        host.type("\b\b\b\b\b\u007f\u007f\u007f\u007f\u007f42");
        host.tap("Send sequence");
        assertTrue(host.screen(), shows(host, "Set factory configuration successfully", 10));
        // After a successful write, the field advances to the next serial, 00043.
        assertTrue(host.screen(), host.screenTexts().contains("00043"));
        Device air = host.dispensers().get("HK-SOAP");
        String day = Utils.getDayYearString();
        // The serial joins the zero-padded type 00005, the day string from Utils and the typed
        // 00042. The password goes from 4321 to 1234, and the profile becomes the serial's last
        // five digits.
        assertEquals("00005" + day + "00042", air.serial);
        assertEquals("1234", new String(air.password, StandardCharsets.US_ASCII));
        assertEquals("00042", air.profile.trim());
        assertEquals(1, air.commits);

        host.waitSeconds(3);
        host.tap("Initialize machine type");
        host.tap("Aroma Diffuser Pro 6100");
        assertTrue(host.screen(), shows(host, "Set factory configuration successfully", 10));
        assertEquals(3, air.type);
        assertEquals(1, air.subType);
        // A model change rewrites the serial with type 00003 and serial part 00001, and counts as
        // a second commit.
        assertEquals("00003" + day + "00001", air.serial);
        assertEquals(2, air.commits);

        host.waitSeconds(3);
        host.tap("Erase EEPROM");
        host.tap("Sure");
        assertTrue(host.screen(), shows(host, "Erase EEPROM successfully", 5));
        // After the erase the tool returns to the list, whose title under key 93 shows again.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(93)));
        assertEquals(1, air.erases);

        // Ten seconds lets the list rescan before the hidden mode is entered again.
        host.waitSeconds(10);
        for (int i = 0; i < 10; i++) {
            host.tap(I18N.get(93));
        }
        host.tap(I18N.formate(36, "Clinic"));
        assertTrue(host.screen(), shows(host, "Machine Type: Wet Paper Machine", 6));
        host.waitSeconds(1);
        host.tap("Send sequence");
        assertTrue(host.screen(), shows(host, "Set factory configuration successfully", 10));
        // Sent without edits, the wet wipe machine's serial gets type 00011 and the field's
        // starting 00001.
        assertEquals("00011" + day + "00001", host.dispensers().get("HK-WIPE").serial);
    }
}
