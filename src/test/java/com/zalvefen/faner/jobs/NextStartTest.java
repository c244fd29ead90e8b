package com.zalvefen.faner.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.hygienekey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.welnetia.framework.I18N;

import stubs.Host;

/**
 * J1 (next start) and the list's surroundings: with the PIN set on an earlier start the splash leads
 * straight to the device list; Bluetooth switched off asks for it, and the dialog's OK turns it on and
 * the list scans again; Back asks before leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NextStartTest {

    @Test
    public void storedPinOpensTheListWhichSurvivesBluetoothOffAndAsksBeforeExit() {
        // The earlier start left the app's User in its preferences, as FileUtils writes it.
        User earlier = ReflectionHelpers.callConstructor(User.class);
        earlier.language = "en_US";
        ReflectionHelpers.setField(earlier, "newPwd", "2468");
        RuntimeEnvironment.getApplication().getSharedPreferences("FileUtils", Context.MODE_PRIVATE).edit()
                .putString("User", Base64Coder.encodeString(new Json().toJson(earlier))).commit();

        Host host = Host.start("name=HK-SOAP\ntype=5\nsubType=60\nprofile=0Washroom\nbattery=64\n");
        host.answerDialog(host.activity().getString(R.string.zalvefen_sure));
        host.waitSeconds(4);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(93)));
        assertFalse("no PIN pad: " + host.screenTexts(), host.screenTexts().contains(I18N.get(28)));
        assertEquals("2468", User.getInstance().getNewPwd());
        host.waitSeconds(10);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.formate(36, "Washroom")));

        host.bluetooth(false);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(99)));
        assertFalse(host.screenTexts().toString(), host.screenTexts().contains(I18N.formate(36, "Washroom")));
        host.tap(I18N.get(11));
        assertFalse(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(99)));
        host.waitSeconds(11);
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.formate(36, "Washroom")));

        host.back();
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains(I18N.get(206)));
        host.answerDialog(I18N.get(208));
        assertFalse(host.activity().isFinishing());
        host.back();
        host.answerDialog(I18N.get(207));
        assertTrue(host.activity().isFinishing());
    }
}
