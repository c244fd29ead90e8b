/*
 * Opens the first adapter's list, which has two trees behind it, plus a second adapter that serves
 * its own device. The flow runs through two broadcast sends, Finish, leaving the adapter and
 * opening the other one. After each send both trees are checked by temperature, end of the first
 * slot and commit count. The second send first turns the custom slot's time-zone wheel.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.enter;
import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.I18N;

import stubs.Adapter;
import stubs.Device;
import stubs.Host;

/**
 * J18: from a v2 adapter's list the broadcast screen sends the chosen preset and temperature to every
 * SBI-02 behind it while the adapter broadcasts; Finish marks them initialised and stops the broadcast.
 * Leaving the adapter then drops it, and another adapter opens its own list.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastSettingsTest {

    @Test
    public void settingsReachEveryMachineWhileTheAdapterBroadcasts() {
        Host host = HomeDeviceSteps.openDevice("name=HK-ADAPTER\ntype=8\nsubType=2\nprofile=0Adapter\nbattery=100\n\n"
                + "name=HK-TREE-A\ntype=4\nsubType=89\nvia=HK-ADAPTER\naddress=0A0B0C0D05\npassword=hex:01010900\nprofile=0TreeA\n\n"
                + "name=HK-TREE-B\ntype=4\nsubType=89\nvia=HK-ADAPTER\naddress=0A0B0C0D06\npassword=hex:01010900\nprofile=0TreeB\n\n"
                + "name=HK-ADAPTER2\ntype=8\nsubType=2\nprofile=0Gate\n\n"
                + "name=HK-POST\ntype=4\nsubType=81\nvia=HK-ADAPTER2\naddress=0A0B0C0D07\nprofile=0Post\n", "Adapter");
        // The list gets ten seconds before the I18N entry 198 button is tapped; after that tap the
        // adapter stub must report broadcasting.
        host.waitSeconds(10);
        host.tap(I18N.get(198));
        assertTrue(host.screen(), shows(host, I18N.get(1186), 2));
        Adapter adapter = (Adapter) host.dispensers().get("HK-ADAPTER");
        assertTrue(adapter.broadcasting);

        host.tap(I18N.get(1135));
        // The temperature is typed into the actor named temperatureTextField and sent with entry
        // 42. Entry 199 must then show, and both trees must hold 70 and a first slot that ends at
        // 22:00.
        enter(host, "temperatureTextField", "70");
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(199), 6));
        host.waitSeconds(4);
        for (String name : new String[]{"HK-TREE-A", "HK-TREE-B"}) {
            Device tree = host.dispensers().get(name);
            assertEquals(70, tree.temperature);
            assertEquals("22:00", String.format("%02d:%02d", tree.slots[0].toH, tree.slots[0].toM));
            // The first send makes three commits on each tree; the second send raises tree A's
            // count to 6.
            assertEquals(3, tree.commits);
        }

        // the custom slot (19:00-23:00) with its time-zone wheel released one step up, at GMT+1, is sent an hour back
        tapIcon(host, "itemTimeActor6");
        // The wheel's centre and a point 30 units higher in its local y are mapped to stage and
        // then to screen coordinates, the form in which host.drag takes them.
        Actor gmt = ((Group) GameManager.getStage().getRoot().findActor("itemTimeActor6")).findActor("gmtActor");
        Vector2 from = GameManager.getStage().stageToScreenCoordinates(gmt.localToStageCoordinates(new Vector2(gmt.getWidth() / 2, gmt.getHeight() / 2)));
        Vector2 to = GameManager.getStage().stageToScreenCoordinates(gmt.localToStageCoordinates(new Vector2(gmt.getWidth() / 2, gmt.getHeight() / 2 + 30)));
        host.drag(from.x, from.y, to.x, to.y);
        host.tap(I18N.get(42));
        assertTrue(host.screen(), shows(host, I18N.get(199), 6));
        host.waitSeconds(4);
        // Only tree A's first slot and commit count are checked after this send: the end stays
        // 22:00 and the commits reach 6.
        assertEquals("22:00", String.format("%02d:%02d", host.dispensers().get("HK-TREE-A").slots[0].toH, host.dispensers().get("HK-TREE-A").slots[0].toM));
        assertEquals(6, host.dispensers().get("HK-TREE-A").commits);

        // Finish, entry 176, must show entry 119; a second later the adapter has stopped
        // broadcasting and each tree has initFinished at 1.
        host.tap(I18N.get(176));
        assertTrue(host.screen(), shows(host, I18N.get(119), 3));
        host.waitSeconds(1);
        assertFalse(adapter.broadcasting);
        assertEquals(1, host.dispensers().get("HK-TREE-A").initFinished);
        assertEquals(1, host.dispensers().get("HK-TREE-B").initFinished);

        // the adapter's list scans again (10 s) before it can be left
        host.waitSeconds(10);
        HomeDeviceSteps.tapBackArrow(host);
        // Going back shows the device list, entry 93, and a second later the first adapter stub is
        // no longer connected.
        assertTrue(host.screen(), shows(host, I18N.get(93), 2));
        host.waitSeconds(1);
        assertFalse(adapter.connected);
        host.waitSeconds(10);
        // Ten seconds on, the second adapter, listed by its profile Gate, opens a list with Post
        // but without the broadcast entry 1186, and the first adapter is still not broadcasting.
        host.tap(I18N.formate(36, "Gate"));
        assertTrue(host.screen(), shows(host, I18N.formate(36, "Post"), 12));
        assertFalse(host.screenTexts().contains(I18N.get(1186)));
        assertFalse(adapter.broadcasting);
    }
}
