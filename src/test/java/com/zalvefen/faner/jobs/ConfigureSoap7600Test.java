/*
 * Opens one soap dispenser, switches its mode, raises the presses and tries an out-of-range volume
 * before a valid one, then Sends and checks the stub Device. An out-of-range entry must show its
 * message and leave the field open for another try.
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

/** J11: a 7600/7810 soap dispenser's mode, presses per dispense and total volume (300–2000 ml), shown and sent. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureSoap7600Test {

    @Test
    public void modePressesAndVolumeTheUserChoseReachTheDispenser() {
        Host host = HomeDeviceSteps.openDevice("name=HK-SOAP78\ntype=5\nsubType=2\npassword=1234\nprofile=0Lobby\n"
                + "soapMode=1\nsoapTimes=2\nsoapAmount=8\ntotalSoap=5000\nusedSoap=1000\nsoapRemain=500\n", "Lobby");
        // Volume is in tenths of a millilitre: 5000 shows as 500 ml, and (5000 − 1000) / 5000
        // gives 80%. The three mode texts must all be on screen at once.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList(
                I18N.get(201), I18N.get(202), I18N.get(203), I18N.get(200), "2", "500 ml", "80%")));

        host.tap(I18N.get(202));
        tapIcon(host, "dosageAddButton");
        tapIcon(host, "dosageAddButton");
        // Each dosageAddButton tap adds one press, taking the count from 2 to 3.
        assertTrue(host.screen(), host.screenTexts().contains("3"));
        tapIcon(host, "editImage");
        enter(host, "dosageField", "2500");
        host.tap(I18N.get(11));
        // 2500 ml is refused with the text under key 204, and the entry is not taken.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(204)));
        enter(host, "dosageField", "1200");
        host.tap(I18N.get(11));
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("1200 ml", "100%")));
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));

        Device soap = host.dispensers().get("HK-SOAP78");
        assertEquals(2, soap.soapMode);
        assertEquals(3, soap.soapTimes);
        // The 1200 ml entered is stored as 12000.
        assertEquals(12000, soap.totalSoap);
        // liquid: 10 per press, 3 presses, the whole new refill left
        assertEquals(12000 / 30, soap.soapRemain);
    }
}
