/*
 * Sets a soap dispenser's volume, dose, foam count, weekdays, a second schedule slot and one
 * warning bit, sends them, and checks the stub Device. The test then lowers the remaining count on
 * the Device and sends again with only the warning flipped back. The second send checks that
 * unchanged settings are not written, so the count the device keeps on its own survives.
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
 * J10: a 7900 soap dispenser's volume, dosage, foam count, schedule, weekdays and warnings, shown and sent;
 * a later send leaves what was not changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureSoap7900Test {

    @Test
    public void soapSettingsTheUserChoseReachTheDispenser() {
        Host host = HomeDeviceSteps.openDevice("name=HK-SOAP79\ntype=5\nsubType=60\npassword=1234\nprofile=0Washroom\n"
                + "totalSoap=3000\nusedSoap=600\nsoapAmount=12\nsoapTimes=2\nslot1=08:00-20:00/1\n", "Washroom");
        // Dose is also in tenths of a millilitre: soapAmount 12 shows as 1.2 ml. A volume of 3000
        // with 600 used gives 80%.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("Soap Dispenser Pro", "300 ml", "1.2 ml", "80%")));

        tapIcon(host, "editImage");
        enter(host, "dosageField", "50");
        host.tap(I18N.get(11));
        // A volume of 50 ml is refused with the text under key 178.
        assertTrue(host.screen(), host.screenTexts().contains(I18N.get(178)));
        enter(host, "dosageField", "500");
        host.tap(I18N.get(11));
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("500 ml", "100%")));
        tapIcon(host, "dosageAddButton");
        tapIcon(host, "dosageAddButton");
        tapIcon(host, "foamButton3");
        // Each dosageAddButton tap adds one tenth, taking the dose from 12 to 14, shown as 1.4 ml.
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("1.4 ml", I18N.get(182))));
        tapIcon(host, "textButton6");
        tapIcon(host, "addButton");
        tapIcon(host, "batterylowActor");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));

        Device soap = host.dispensers().get("HK-SOAP79");
        assertEquals(5000, soap.totalSoap);
        assertEquals(14, soap.soapAmount);
        assertEquals(4, soap.soapTimes);
        // Remaining doses are the volume divided by the dose, in integer division: 5000 / 14 =
        // 357.
        assertEquals(5000 / 14, soap.soapRemain);
        assertEquals(0x7E, soap.weekMask);
        // addButton appends a slot that starts at 20:00, where the first slot ends, and runs for
        // 30 minutes.
        assertEquals("20:00-20:30/1", soap.slots[1].toString());
        assertEquals(0, soap.warnFlags & 0x04);

        // a later send leaves the volume and the count the dispenser has counted down since
        soap.soapRemain = 300;
        // The pause lets the first send's message clear, so the next check waits for the second
        // send's message.
        host.waitSeconds(2);
        tapIcon(host, "batterylowActor");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(78), 3));
        assertEquals(0x04, soap.warnFlags & 0x04);
        assertEquals(300, soap.soapRemain);
    }
}
