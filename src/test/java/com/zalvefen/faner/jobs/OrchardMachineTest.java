/*
 * Opens an adapter with two dispensers behind it, then drives each one through its screen. The
 * first gets a preset, a typed temperature and the fast-mode switch before the send. The second is
 * only read and then finished. The checks land on the Device objects the host keeps under each
 * name, so what the app wrote can be compared field by field.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.enter;
import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Adapter;
import stubs.Device;
import stubs.Host;

/**
 * J17: an SBI-01 behind the adapter gets the preset, temperature and fast mode the user chose and is
 * finished by the send; an SBI-03 shows what the adapter reads from it in read mode and is finished.
 */
@RunWith(RobolectricTestRunner.class)
public class OrchardMachineTest {

    @Test
    public void orchardMachinesGetTheChosenSettingsAndAreFinished() {
        // Blank lines split the text into three devices. The two with via=HK-ADAPTER are reached
        // through the adapter, and the SBI-03 carries the slots and temperatures its screen is
        // expected to show.
        Host host = HomeDeviceSteps.openDevice("name=HK-ADAPTER\ntype=8\nsubType=2\nprofile=0Adapter\nbattery=100\n\n"
                + "name=HK-SBI01\ntype=4\nsubType=87\nvia=HK-ADAPTER\naddress=0A0B0C0D03\npassword=1234\nprofile=0Apples\n\n"
                + "name=HK-SBI03\ntype=4\nsubType=98\nvia=HK-ADAPTER\naddress=0A0B0C0D04\npassword=hex:01010900\nprofile=0Pears\nbattery=66\n"
                + "slot1=18:00-22:00/60\nslot2=02:00-02:00/0\ntemperature=45\ncurrentTemp=68\n", "Adapter");
        host.waitSeconds(10);
        host.tap(I18N.formate(36, "Apples"));
        assertTrue(host.screen(), shows(host, I18N.get(138), 8));
        host.waitSeconds(4);

        host.tap(I18N.get(138));
        enter(host, "temperatureTextField", "60");
        tapIcon(host, "fastmodeSwitchActor");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 8));
        assertTrue(host.screen(), shows(host, I18N.get(119), 3));
        Device sbi01 = host.dispensers().get("HK-SBI01");
        // The slot is rebuilt as zero-padded hh:mm-hh:mm so that one string compares both ends.
        // The description gave the SBI-01 no slot, so these hours come from the chosen preset.
        assertEquals("05:00-09:00", String.format("%02d:%02d-%02d:%02d", sbi01.slots[0].fromH, sbi01.slots[0].fromM, sbi01.slots[0].toH, sbi01.slots[0].toM));
        assertEquals(60, sbi01.temperature);
        assertEquals(0, sbi01.fastMode);
        assertEquals(1, sbi01.initFinished);

        host.waitSeconds(10);
        host.tap(I18N.formate(36, "Pears"));
        // 68℉ becomes (68 − 32) × 5 / 9 = 20.0℃, read from the description's currentTemp.
        assertTrue(host.screen(), shows(host, "Temperature: 68℉ / 20.0℃", 5));
        // The 18:00-22:00 slot from the description is shown in 12-hour form as 6:00 PM-10:00 PM,
        // and 66% is its battery line.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("SBI-03", "66%", I18N.get(1135), "6:00 PM-10:00 PM", "45")));
        host.waitSeconds(4);
        host.tap(I18N.get(176));
        assertTrue(host.screen(), shows(host, I18N.get(119), 3));
        assertEquals(1, host.dispensers().get("HK-SBI03").initFinished);
        assertFalse(((Adapter) host.dispensers().get("HK-ADAPTER")).readMode);
    }
}
