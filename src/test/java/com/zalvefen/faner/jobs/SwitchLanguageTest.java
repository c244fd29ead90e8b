package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.zalvefen.faner.bean.User;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

/** J22: the language buttons re-text the settings screen at once, the device screen follows, and the phone keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageTest {

    @Test
    public void chineseThenSpanishRetextTheScreensAndAreKept() {
        Host host = HomeDeviceSteps.openDevice("name=HK-AIRCARE\ntype=4\nsubType=81\npassword=1234\nprofile=0Lobby\n", "Lobby");
        tapIcon(host, "setting");

        host.tap("中文");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("设置", "修改密码")));
        assertEquals("zh_CN", stored().language);

        host.tap("ESPAÑOL");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Ajustes", "Cambiar contraseña")));
        HomeDeviceSteps.tapBackArrow(host);
        host.waitSeconds(1);
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Perfil: Lobby", "Importar", "Enviar")));
        assertEquals("es_ES", stored().language);
    }

    /** The User the phone keeps, read back as the app reads it on its next start. */
    private static User stored() {
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("FileUtils", Context.MODE_PRIVATE).getString("User", "");
        return new Json().fromJson(User.class, Base64Coder.decodeString(kept));
    }
}
