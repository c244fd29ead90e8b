/*
 * Opens a device whose password is 4321 while the app's PIN is 1234, so a change first asks for
 * the device's password. A wrong entry leaves pause at 0 and the right one sets it to 1. A second
 * device then gets five wrong entries, after which the same button no longer carries out the
 * change.
 */
package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalvefen.faner.jobs.HomeDeviceSteps.typePin;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Host;

/**
 * J4: a device whose password is not the app's PIN asks for it before a change; a wrong PIN is
 * refused, the right one carries out the pending Off, and five wrong ones lock input.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterPinTest {

    @Test
    public void wrongPinsAreRefusedTheRightOneTurnsTheDeviceOffAndFiveWrongOnesLockInput() {
        // Both passwords differ from the 1234 that openDevice types as the app's PIN, so each
        // device asks on its own.
        Host host = HomeDeviceSteps.openDevice("name=HK-AIR\ntype=4\nsubType=81\npassword=4321\nprofile=0Lobby\n\n"
                + "name=HK-HALL\ntype=4\nsubType=81\npassword=9999\nprofile=0Hall\n", "Lobby");

        host.tap(I18N.get(43));
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(8), I18N.get(85))));
        typePin(host, "1111");
        host.waitSeconds(1);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(8), I18N.get(87))));
        assertEquals(0, host.dispensers().get("HK-AIR").pause);
        typePin(host, "4321");
        host.waitSeconds(1);
        assertEquals(1, host.dispensers().get("HK-AIR").pause);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(78), I18N.get(71))));

        host.tapAt(70, 118); // the top bar's back arrow
        host.waitSeconds(11);
        host.tap("Hall");
        host.waitSeconds(2);
        host.tap(I18N.get(43));
        // Each round types four digits and waits a second, so all five wrong entries reach the app
        // before the list text is checked.
        for (int i = 0; i < 5; i++) {
            typePin(host, "1111");
            host.waitSeconds(1);
        }
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.formate(36, "Hall"), I18N.get(87) + " " + I18N.get(102))));
        host.tap(I18N.get(43));
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(101)));
        // The locked device's pause stays 0, so neither a wrong entry nor the later tap carried
        // out the Off.
        assertEquals(0, host.dispensers().get("HK-HALL").pause);
    }
}
