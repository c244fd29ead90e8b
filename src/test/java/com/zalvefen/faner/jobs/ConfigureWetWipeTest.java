/*
 * Takes one wet wipe machine through its main settings and restores its factory default. It then
 * opens the advanced settings, where each field is tried first with a value it refuses and then
 * with one it takes. The advanced values are saved as the machine's own default, overwritten by a
 * later send, and brought back by importing that default. Every check on the stub Device follows a
 * success message, and the import shows a change only because it comes after both the save and the
 * overwrite.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.enter;
import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Device;
import stubs.Host;

/**
 * J14: a wet wipe machine's (MED002) refill, sheets, dosage level and lock, weekdays and mode; its factory
 * default; then its advanced test settings, saved as the machine's own default and read back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWetWipeTest {

    @Test
    public void wetWipeSettingsTheUserChoseReachTheMachine() {
        Host host = HomeDeviceSteps.openDevice("name=HK-WETWIPE\ntype=11\nsubType=2\npassword=1234\nprofile=0Clinic\n"
                + "totalLength=30000\nusedLength=6000\ntargetDosage=70\ntotalDosage=20000\noutSheets=2\ndelayTime=10\n"
                + "sprayTime=1760\ndutyRatio=95\nsensingLevel=2\npaperMode=1\n", "Clinic");
        // totalLength 30000 with 6000 used shows as 80%.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList(I18N.get(283), "Clinic", "80%", "Level 3")));

        tapIcon(host, "editRollButton");
        enter(host, "paperField", "5");
        host.tap(I18N.get(11));
        // A roll of 5 is refused with the text under key 134.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(134)));
        enter(host, "paperField", "250");
        enter(host, "dosageField", "1500");
        host.tap(I18N.get(11));
        // 250 is stored as 25000 and 1500 as 15000, and the new refill counts as full.
        assertTrue(host.screen(), host.screenTexts().contains("100%"));
        tapIcon(host, "outPaperSheetsButton");
        enter(host, "outPaperCountField", "1");
        host.tap(I18N.get(11));
        // One sheet per dispense is refused with the text under key 250. Three is taken.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(250)));
        enter(host, "outPaperCountField", "3");
        host.tap(I18N.get(11));
        tapIcon(host, "dosageAddButton");
        tapIcon(host, "lockSwitchActor");
        tapIcon(host, "dosageAddButton");
        // Two dosageAddButton taps, with the lock toggled between them, end on Level 4 along with
        // the text under key 232.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("Level 4", I18N.get(232))));
        tapIcon(host, "scheduleSwitchActor");
        tapIcon(host, "textButton6");
        tapIcon(host, "mode2");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));

        Device wet = host.dispensers().get("HK-WETWIPE");
        assertEquals(25000, wet.totalLength);
        assertEquals(15000, wet.totalDosage);
        assertEquals(3, wet.outSheets);
        // level 4 of the MED002 tables
        assertEquals(75, wet.targetDosage);
        // Level 4 brings its own spray time of 1800 and duty ratio of 97, alongside the target
        // dosage of 75.
        assertEquals(1800, wet.sprayTime);
        assertEquals(97, wet.dutyRatio);
        assertEquals(1, wet.lockDosage);
        // The schedule switch and textButton6 together leave weekMask at 0x7E.
        assertEquals(0x7E, wet.weekMask);
        assertEquals(2, wet.paperMode);

        tapIcon(host, "setting");
        // factory default refills the dosage to 20000
        host.tap("Factory default settings");
        assertTrue(host.screen(), shows(host, "Default settings restored", 3));
        assertEquals(20000, wet.totalDosage);
        // The pauses let the restore message clear and the screen settle before the advanced page
        // under key 258 is opened.
        host.waitSeconds(2);
        host.tap(I18N.get(258));
        host.waitSeconds(2);
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(233)));
        tapIcon(host, "editDelayTimeButton");
        enter(host, "msField", "");
        host.tap(I18N.get(11));
        // An empty delay is refused with the text under key 230, rather than read as zero.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(230)));
        enter(host, "msField", "150");
        host.tap(I18N.get(11));
        tapIcon(host, "editSprayingTimeButton");
        enter(host, "sprayingTimeField", "300");
        host.tap(I18N.get(11));
        // A spray time of 300 is refused with the text under key 245, and 1500 is then taken.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(245)));
        enter(host, "sprayingTimeField", "1500");
        host.tap(I18N.get(11));
        tapIcon(host, "editSensingDistanceLevelButton");
        enter(host, "sensingDistanceLevelField", "0");
        host.tap(I18N.get(11));
        // Sensing level 0 is refused with the text under key 269, and 6 is then taken.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(269)));
        enter(host, "sensingDistanceLevelField", "6");
        host.tap(I18N.get(11));
        tapIcon(host, "saveDefaultSetting");
        host.tap(I18N.get(11));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));
        assertEquals(150, wet.delayTime);
        assertEquals(1500, wet.sprayTime);
        assertEquals(6, wet.sensingLevel);
        // Saving writes the three advanced values to the machine and leaves a customDefault on the
        // stub Device.
        assertNotNull(wet.customDefault);

        tapIcon(host, "editDelayTimeButton");
        enter(host, "msField", "20");
        host.tap(I18N.get(11));
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));
        assertEquals(20, wet.delayTime);
        tapIcon(host, "importDefaultSetting");
        host.tap(I18N.get(11));
        assertTrue(host.screen(), shows(host, I18N.get(281), 3));
        // Importing the saved default restores the delay of 150 that the send of 20 replaced.
        assertEquals(150, wet.delayTime);
    }
}
