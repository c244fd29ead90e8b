/*
 * Configures two paper towel dispensers on one Host, one after the other. The first is changed,
 * sent, reloaded from the profile it was saved under, given a new roll and sent again. The test
 * then goes back to the list and opens the second by its profile to change a single warning. Each
 * stub Device is read only after the success message shows, so every assertion sees what the last
 * Send wrote.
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

/**
 * J13: an FC820 with three periods gets its sheet length, mode, roll, warnings and paper-out interval
 * switch, sent, imported back from the saved profile and sent again; then a hand machine's paper
 * status and refill warning, its paper-out interval kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurePaperTowelTest {

    @Test
    public void paperSettingsTheUserChoseReachTheDispensers() {
        Host host = HomeDeviceSteps.openDevice("name=HK-PAPER\ntype=9\nsubType=21\npassword=1234\nprofile=0Kitchen\n"
                + "cutLength=30\ntotalLength=30000\nusedLength=12000\nremainCount=600\npaperMode=1\nintervalFlag=0xA1\nsheetInterval=2\n"
                + "slot1=08:00-10:00/1\nslot2=10:00-12:00/1\nslot3=12:00-14:00/1\n\n"
                + "name=HK-HAND\ntype=9\nsubType=150\npassword=1234\nprofile=0Office\ntotalLength=20000\nusedLength=15000\nwarnFlags=0x06\n",
                "Kitchen");
        // Lengths are hundredths of a metre: 30000 shows as 300 m, and (30000 − 12000) / 30000
        // gives 60%. remainCount 600 is shown as it stands.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("Paper Dispenser Pro", "30", "300 m", "600 sheets", "60%")));

        tapIcon(host, "sheetAddButton");
        tapIcon(host, "mode2");
        tapIcon(host, "batterylowActor");
        tapIcon(host, "outPaperIntervalSwitchActor");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));
        host.waitSeconds(2);

        // the settings just sent come back from the saved profile with the roll still 60 % full
        tapIcon(host, "importSetting");
        host.tap("Kitchen");
        host.tap(I18N.get(11));
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList(I18N.get(91), "31", "60%")));
        tapIcon(host, "editImage");
        enter(host, "meterField", "5");
        host.tap(I18N.get(11));
        // A length of 5 m is refused with the text under key 134 and changes nothing.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(134)));
        enter(host, "meterField", "200");
        host.tap(I18N.get(11));
        // A new roll of 200 m is stored as 20000 and counts as full. 20000 / 31 = 645.16,
        // truncated to 645 sheets, which is the same integer division the device's remainCount is
        // checked against.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("200 m", "645 sheets", "100%")));
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));

        Device paper = host.dispensers().get("HK-PAPER");
        assertEquals(31, paper.cutLength);
        assertEquals(2, paper.paperMode);
        assertEquals(20000, paper.totalLength);
        assertEquals(20000 / 31, paper.remainCount);
        // The interval switch clears only the low bit, turning 0xA1 into 0xA0, while sheetInterval
        // stays 2.
        assertEquals(0xA0, paper.intervalFlag);
        assertEquals(2, paper.sheetInterval);
        assertEquals(0x02, paper.warnFlags);

        HomeDeviceSteps.tapBackArrow(host);
        // Ten seconds lets the list rescan before the second device's profile row is tapped.
        host.waitSeconds(10);
        host.tap("Profile: Office");
        host.waitSeconds(3);
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("Manual Paper Dispenser Pro", I18N.get(210))));
        tapIcon(host, "refilllowActor");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));
        // refilllowActor clears bit 0x02 of the hand machine's 0x06, leaving 0x04. Its
        // sheetInterval, never set in the description, is expected at 1 after the send.
        assertEquals(0x04, host.dispensers().get("HK-HAND").warnFlags);
        assertEquals(1, host.dispensers().get("HK-HAND").sheetInterval);
    }
}
