/*
 * Drives a first launch with one stubbed dispenser: the start screen is checked, its dialog is
 * confirmed, a button opens a keypad, four digits are tapped, and after two seconds the device
 * list must show the dispenser.
 */
package com.zalvefen.faner.hygienekey;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void firstStartLeadsThroughThePinPadToTheDeviceList() {
        Host host = Host.start("name=HK-SOAP\ntype=5\nsubType=60\nprofile=0Washroom\n");
        // The start screen must show the text of I18N entry 89 followed by " 3"; the full list of
        // screen texts is the failure message.
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(89) + " 3"));

        host.answerDialog(host.activity().getString(R.string.zalvefen_sure));
        host.tap(I18N.get(89));
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(8), "1", "2", "3", "4", "5", "6", "7", "8", "9", "0")));

        for (String digit : new String[]{"1", "2", "3", "4"}) {
            host.tap(digit);
        }
        host.waitSeconds(2);
        // The dispenser was given the profile "0Washroom", yet the list is expected to show it as
        // "Washroom", without the leading 0.
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(93), I18N.formate(36, "Washroom"))));
    }
}
