/*
 * Writes a User into the app's preferences as an earlier start would have, with Spanish chosen and
 * an Aircare Pro profile named Night saved. It then starts the app and checks that the texts come
 * up in Spanish and that Night can be imported and sent to the device.
 */
package com.zalvefen.faner.jobs;

import static com.zalvefen.faner.jobs.DispenserSteps.shows;
import static com.zalvefen.faner.jobs.DispenserSteps.tapIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.zalvefen.faner.bean.MachineConfig;
import com.zalvefen.faner.bean.User;
import com.zalvefen.faner.hygienekey.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.Host;

/** J21 and J22 after a restart: the language and a profile saved on an earlier start are still there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndLanguageAfterRestartTest {

    @Test
    public void spanishAndTheSavedProfileSurviveARestart() {
        // The earlier start chose Spanish and saved the Aircare Pro settings "Night"; FileUtils wrote its User so.
        User earlier = ReflectionHelpers.callConstructor(User.class);
        earlier.language = "es_ES";
        ReflectionHelpers.setField(earlier, "newPwd", "1234");
        MachineConfig night = MachineConfig.getDefaultAircareProfessionalConfig();
        // Both counts set to 60 are what the device screen later shows as 60/60 after the import.
        night.refillDays = night.surplusDays = 60;
        // The name is padded with spaces to nine bytes, and the device's profile is later compared
        // with this exact string.
        night.setProfile("0Night   ".getBytes());
        earlier.addOrUpdateMachineConfig(night);
        // Stored as Base64 of the libGDX JSON under key User in the FileUtils preferences, which
        // is the form the app reads back at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("FileUtils", Context.MODE_PRIVATE).edit()
                .putString("User", Base64Coder.encodeString(new Json().toJson(earlier))).commit();

        Host host = Host.start("name=HK-AIRCARE\ntype=4\nsubType=81\npassword=1234\nprofile=0Lobby\nrefillDays=90\n");
        host.answerDialog(host.activity().getString(R.string.zalvefen_sure));
        host.waitSeconds(4);
        // A Spanish word on the first screen, before any tap, shows the stored language was
        // applied.
        assertTrue(host.screenTexts().toString(), host.screenTexts().contains("Equipos"));
        host.waitSeconds(10);
        host.tap("Perfil: Lobby");
        host.waitSeconds(3);
        Device air = host.dispensers().get("HK-AIRCARE");

        tapIcon(host, "importSetting");
        host.tap("Night");
        host.tap("Aceptar");
        assertTrue(host.screenTexts().toString(), host.screenTexts().containsAll(Arrays.asList("Importado correctamente", "Perfil: Night", "60/60")));
        host.waitSeconds(2);
        host.tap("Enviar");
        assertTrue(host.screen(), shows(host, "Enviado correctamente", 3));
        assertEquals("0Night   ", air.profile);
        assertEquals(60, air.refillDays);
    }
}
