/*
 * Opens an adapter with three dispensers behind it, checks the list it shows, then opens two of
 * them in turn and backs out. Each back arrow undoes one level. The first clears adapter.linked
 * and disconnects the dispenser while the adapter stays connected; the second leaves the adapter's
 * list and disconnects the adapter too.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
 * J16: the adapter's list shows the dispensers behind it; a tapped one (aircare pro, aroma pro) opens its
 * screen through the adapter; back drops that link, back again drops the adapter and returns to the phone's list.
 */
@RunWith(RobolectricTestRunner.class)
public class UseAdapterTest {

    @Test
    public void devicesBehindTheAdapterAreListedOpenedAndLeft() {
        // Each blank-line block is one device, and via=HK-ADAPTER places the three dispensers
        // behind the adapter. HK-ORCHARD is the only one without a password.
        Host host = HomeDeviceSteps.openDevice("name=HK-ADAPTER\ntype=8\nsubType=2\nprofile=0Adapter\nbattery=100\n\n"
                + "name=HK-CORRIDOR\ntype=4\nsubType=81\nvia=HK-ADAPTER\naddress=0A0B0C0D01\npassword=1234\n"
                + "serial=000041242400042\nprofile=0Corridor\nbattery=83\n\n"
                + "name=HK-ORCHARD\ntype=4\nsubType=89\nvia=HK-ADAPTER\naddress=0A0B0C0D02\nprofile=0Orchard\nbattery=70\n\n"
                + "name=HK-FOYER\ntype=3\nsubType=1\nvia=HK-ADAPTER\naddress=0A0B0C0D03\npassword=1234\n"
                + "serial=000031242400007\nprofile=0Foyer\nbattery=64\n", "Adapter");
        host.waitSeconds(10);
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList(I18N.get(119),
                "Aircare Pro", I18N.formate(36, "Corridor"), "SBI-02", I18N.formate(36, "Orchard"))));

        Adapter adapter = (Adapter) host.dispensers().get("HK-ADAPTER");
        Device corridor = host.dispensers().get("HK-CORRIDOR");
        host.tap(I18N.formate(36, "Corridor"));
        // The fifteen-digit serial is shown in three groups of five, so 000041242400042 becomes
        // 00004-12424-00042.
        assertTrue(host.screen(), shows(host, "00004-12424-00042", 8));
        host.waitSeconds(4);
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("Aircare Pro", "83%", "60/90", I18N.formate(36, "Corridor"))));
        // assertSame checks identity: the adapter must be linked to this very Device, not to an
        // equal copy.
        assertSame(corridor, adapter.linked);

        HomeDeviceSteps.tapBackArrow(host);
        assertTrue(host.screen(), shows(host, I18N.get(119), 2));
        assertNull(adapter.linked);
        assertFalse(corridor.connected);
        assertTrue(adapter.connected);

        // an aroma pro behind the adapter opens too
        host.waitSeconds(10);
        host.tap(I18N.formate(36, "Foyer"));
        assertTrue(host.screen(), shows(host, "00003-12424-00007", 8));
        host.waitSeconds(4);
        assertTrue(host.screen(), host.screenTexts().containsAll(Arrays.asList("64%", I18N.formate(36, "Foyer"))));
        HomeDeviceSteps.tapBackArrow(host);
        assertTrue(host.screen(), shows(host, I18N.get(119), 2));

        HomeDeviceSteps.tapBackArrow(host);
        // The second back leaves the adapter entirely, landing on the screen that shows
        // I18N.get(93), the same text NextStartTest finds on the phone's list.
        assertTrue(host.screen(), shows(host, I18N.get(93), 2));
        host.waitSeconds(1);
        assertFalse(adapter.connected);
    }
}
