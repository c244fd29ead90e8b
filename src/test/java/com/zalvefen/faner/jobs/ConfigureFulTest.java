/*
 * Drives one FUL dispenser through the app's screen in a Robolectric run: HomeDeviceSteps opens it
 * from a stub description, DispenserSteps taps icons and edits fields, and the Host's stub Device
 * records what the Send delivered. The screen texts are checked after each step, and the Device's
 * fields only once the success message shows.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.enter;
import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Device;
import stubs.Host;

/** J12: a FUL dispenser's total volume, presses per dispense and warnings, shown and sent. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureFulTest {

    @Test
    public void volumePressesAndWarningsTheUserChoseReachTheDispenser() {
        Host host = HomeDeviceSteps.openDevice("name=HK-FUL\ntype=10\nsubType=1\npassword=1234\nprofile=0Toilet\n"
                + "soapTimes=1\ntotalSoap=3000\nusedSoap=600\nwarnFlags=0x06\n", "Toilet");
        // Volume is held in tenths of a millilitre: totalSoap 3000 shows as 300 ml, and (3000 −
        // 600) / 3000 leaves 80%.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("FUL Pro", "300 ml", I18N.get(200), "1", "80%")));

        tapIcon(host, "dosageAddButton");
        assertTrue(host.screen(), host.screenTexts().contains("2"));
        tapIcon(host, "editImage");
        enter(host, "dosageField", "800");
        host.tap(I18N.get(11));
        // A newly entered volume counts as a full refill, so the level resets to 100%, and the
        // device stores 800 ml as 8000.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("800 ml", "100%")));
        tapIcon(host, "batterylowActor");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));

        Device ful = host.dispensers().get("HK-FUL");
        assertEquals(2, ful.soapTimes);
        assertEquals(8000, ful.totalSoap);
        // Tapping batterylowActor clears bit 0x04 of the starting 0x06, leaving 0x02.
        assertEquals(0x02, ful.warnFlags);
    }
}
