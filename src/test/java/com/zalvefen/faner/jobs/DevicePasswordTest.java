package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalvefen.faner.jobs.HomeDeviceSteps.typePin;

import com.zalvefen.faner.hygienekey.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.I18N;

import stubs.Device;
import stubs.Host;

/**
 * J3: a device without a password must be given one before its screen opens; the password reaches
 * the device and keys the traffic from then on. A password reset on the device while its settings
 * are open asks again and leaves its settings as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordTest {

    @Test
    public void passwordlessDeviceTakesTheTypedPasswordBeforeAnythingElse() {
        Host host = Host.start("name=HK-NEW\ntype=4\nsubType=81\nprofile=0Lobby\n");
        Device device = host.dispensers().get("HK-NEW");
        host.answerDialog(host.activity().getString(R.string.zalvefen_sure));
        host.tap(I18N.get(89));
        typePin(host, "1234");
        host.waitSeconds(11);

        host.tap("Lobby");
        host.waitSeconds(2);
        host.tapAt(70, 118);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(I18N.get(8), I18N.get(85))));
        typePin(host, "5678");
        host.waitSeconds(2);
        assertEquals("5678", device.passwordString());
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Aircare Pro", "00004-12424-00001")));
        assertEquals(0, device.badChecksum);

        host.tapAt(975, 300); // the gear above "Settings"
        host.dispensers().resetPassword("HK-NEW");
        host.waitSeconds(1);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(8)));
        typePin(host, "2580");
        host.waitSeconds(3);
        assertEquals("2580", device.passwordString());
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(2)));
        assertEquals("0Lobby   ", device.profile);
        assertEquals("08:00-20:00/60", device.slots[0].toString());
    }
}
