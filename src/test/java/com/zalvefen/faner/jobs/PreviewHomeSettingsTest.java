/*
 * Draws over an Aroma Diffuser Home's 24-hour circle, picks Max and opens Preview. It then checks
 * the listed periods, and that returning leaves the device's stored slot as it was.
 */
package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.Host;

/** J8: Preview lists the periods and intensity drawn on an Aroma Diffuser Home before they are sent; Back returns to the device. */
@RunWith(RobolectricTestRunner.class)
public class PreviewHomeSettingsTest {

    @Test
    public void previewShowsTheDrawnSettingsAndBackReturns() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AROMA-H\ntype=1\nsubType=1\nprofile=0Bedroom\nwarnFlags=0x04\nvalidDays=0\n"
                + "slot1=07:00-22:00/30\nslot2=02:00-02:00/0\nslot3=02:00-02:00/0\nslot4=02:00-02:00/0\nslot5=02:00-02:00/0\n", "Bedroom");
        Device device = host.dispensers().get("HK-AROMA-H");

        // hour(12) and hour(13) sit at 187.5° and 202.5° clockwise from the top. Dragging between
        // them cuts those two hours out of the 07:00-22:00 period, leaving 07:00-12:00 and
        // 14:00-22:00.
        float[] from = HomeDeviceSteps.hour(12), to = HomeDeviceSteps.hour(13);
        host.drag(from[0], from[1], to[0], to[1]);
        host.tap("Max");
        host.tap("Preview");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList(
                "07 : 00 - 12 : 00", "14 : 00 - 22 : 00", "Intensity : Max", "Low battery warning on")));

        HomeDeviceSteps.tapBackArrow(host);
        host.waitSeconds(1);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Aroma Diffuser Home", "Profile: Bedroom", "Preview", "Send")));
        // Preview sends nothing, so slot 0 still holds what the description gave.
        assertEquals("07:00-22:00/30", device.slots[0].toString());
    }
}
