/*
 * Opens an Aircare Home whose description starts it paused and taps Turn on. It then checks that
 * the device's pause field drops to 0 and that the overlay's button leaves the screen.
 */
package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.Host;

/** J9: a paused Aircare Home opens under the stopped overlay; Turn on resumes it and the overlay goes. */
@RunWith(RobolectricTestRunner.class)
public class ResumePausedDeviceTest {

    @Test
    public void turnOnResumesThePausedDevice() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AIR-H\ntype=2\nsubType=1\nprofile=0Hall\npause=1\n", "Hall");
        Device device = host.dispensers().get("HK-AIR-H");
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Turn on"));

        host.tap("Turn on");
        host.waitSeconds(1);
        // Checked on the host's Device object, so this is the value the app wrote, not only what
        // the screen shows.
        assertEquals(0, device.pause);
        assertFalse(host.screenTexts().toString(), host.screenTexts().contains("Turn on"));
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Aircare Home"));
    }
}
