package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertTrue;

import com.zalvefen.faner.hygienekey.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Host;

/**
 * J2: the list shows the advertising devices with name, profile and battery; a device that has gone
 * out of reach fails with its message and leaves the list usable; tapping a home diffuser, a soap
 * dispenser and an adapter opens the screen of each, back leading to the list in between.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceTest {

    @Test
    public void tappedDevicesOpenTheirScreensAndOneOutOfReachLeavesTheListUsable() {
        Host host = Host.start("name=HK-AROMA\ntype=1\nsubType=1\nprofile=0Bedroom\nbattery=76\n\n"
                + "name=HK-SOAP\ntype=5\nsubType=51\npassword=1234\nprofile=0Washroom\nbattery=64\n\n"
                + "name=HK-GONE\ntype=4\nsubType=81\npassword=1234\nprofile=0Store\nbattery=30\n\n"
                + "name=HK-ADAPTER\ntype=8\nsubType=2\nprofile=0Adapter\nbattery=100\n");
        host.answerDialog(host.activity().getString(R.string.zalvefen_sure));
        host.tap(I18N.get(89));
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            host.tap(digit);
        }
        host.waitSeconds(11);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(
                "Aroma Diffuser Home", I18N.formate(36, "Bedroom"), "76%",
                "Soap Dispenser Pro", I18N.formate(36, "Washroom"), "64%",
                "Aircare Pro", I18N.formate(36, "Store"), "30%",
                "Adapter V2 Pro", I18N.formate(36, "Adapter"), "100%")));

        host.dispensers().get("HK-GONE").outOfRange = true;
        host.tap("Store");
        host.waitSeconds(1);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(77), I18N.formate(36, "Bedroom"))));

        host.tap("Bedroom");
        host.waitSeconds(2);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.formate(62, I18N.get(94))));
        backToList(host);

        host.tap("Washroom");
        host.waitSeconds(2);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(
                "Soap Dispenser Pro", I18N.formate(36, "Washroom"), "00005-12424-00002")));
        backToList(host);

        host.tap("Adapter");
        host.waitSeconds(2);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(119), I18N.get(198))));
    }

    /** The top bar's back arrow, then the list's scan. */
    private static void backToList(Host host) {
        host.tapAt(70, 118);
        host.waitSeconds(11);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(93)));
    }
}
