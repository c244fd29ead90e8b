/*
 * Starts three stubbed dispensers, only R1 with a password, and passes the start dialog and keypad
 * to reach the list. R1 and R3 are selected for a batch, then checked for serial, type, password
 * and commit count, while the unselected R2 must have received no frame. A second batch on R2
 * alone is cancelled from its progress and must leave R2 without a commit and disconnected.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvefen.faner.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Device;
import stubs.Host;

/**
 * J20: in the list's batch mode the selected devices get the picked model, numbered serials from the
 * start number and its defaults one after the other, with the progress shown; a second batch
 * cancelled from its progress leaves its device as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchInitializationTest {

    @Test
    public void selectedDevicesAreInitialisedInTurnAndACancelledBatchStops() {
        Host host = Host.start("name=HK-R1\ntype=4\nsubType=81\npassword=4321\nprofile=0Room1\n\n"
                + "name=HK-R2\ntype=4\nsubType=81\nprofile=0Room2\n\n"
                + "name=HK-R3\ntype=4\nsubType=81\nprofile=0Room3\n");
        host.answerDialog("OK");
        host.tap("Skip");
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            host.tap(digit);
        }
        host.waitSeconds(11);
        for (int i = 0; i < 5; i++) {
            host.tap(I18N.get(93));
        }
        host.tap(I18N.formate(36, "Room1"));
        host.tap(I18N.formate(36, "Room3"));
        host.tap("1");
        // Backspace and delete come before 9, so the start number that showed "1" becomes 9; R1
        // and R3 then get serials ending 00009 and 00010.
        host.type("\b\u007f9");
        host.tap(I18N.get(115));
        host.tap("Aroma Diffuser Pro 6100");
        // Progress counts the devices done out of those selected: 1/2, then 2/2, then I18N entry
        // 106.
        assertTrue(host.screen(), shows(host, "1/2", 3));
        assertTrue(host.screen(), shows(host, "2/2", 8));
        assertTrue(host.screen(), shows(host, I18N.get(106), 8));

        String day = Utils.getDayYearString();
        Device r1 = host.dispensers().get("HK-R1"), r2 = host.dispensers().get("HK-R2"), r3 = host.dispensers().get("HK-R3");
        // A serial is "00003", then Utils.getDayYearString, then the running number padded to five
        // digits; R1 was selected before R3, so it gets 9 and R3 gets 10.
        assertEquals("00003" + day + "00009", r1.serial);
        assertEquals("00003" + day + "00010", r3.serial);
        for (Device done : new Device[]{r1, r3}) {
            assertEquals(3, done.type);
            // Both get the password 1234, R1 included although it started with 4321, and exactly
            // one commit each, and neither is left connected.
            assertEquals("1234", new String(done.password));
            assertEquals(1, done.commits);
            assertFalse(done.connected);
        }
        assertEquals(0, r2.frames);

        // After these three taps the batch counts a single device, 1/1, and R2 is the device
        // checked below as unchanged.
        host.tap(I18N.formate(36, "Room1"));
        host.tap(I18N.formate(36, "Room3"));
        host.tap(I18N.formate(36, "Room2"));
        host.tap(I18N.get(115));
        host.tap("Aroma Diffuser Pro 6100");
        assertTrue(host.screen(), shows(host, "1/1", 3));
        // The return icon during progress, followed by I18N entry 11, must bring up entry 114;
        // five seconds later the 1/1 progress has gone.
        tapIcon(host, "returnback");
        host.tap(I18N.get(11));
        assertTrue(host.screen(), shows(host, I18N.get(114), 2));
        host.waitSeconds(5);
        assertFalse(host.screenTexts().contains("1/1"));
        assertEquals(0, r2.commits);
        assertFalse(r2.connected);
    }
}
