// Stand-in for starting the app on a phone and using it by hand: starts AndroidLauncher on the
// Robolectric host with the simulated devices of -Ddevices, then reads a user's actions, one a line,
// from the file -Dactions (or standard input) and prints what the screen shows after each, until the
// app finishes. With -Dprefs=FILE the phone keeps the app's preferences ("FileUtils": its user record)
// in that file between runs, so two runs with it are a first and a next start.
// Run: mvn -q -B test -Dtest=HostRun -Dsurefire.failIfNoSpecifiedTests=false -Dactions=... -Ddevices=... [-Dprefs=...]
//
// Actions:  tap <text>     tap what shows the text (a dialog's button when a native dialog is up)
//           tapat <x> <y>  tap screen pixel x, y (y top-down)
//           drag <x1> <y1> <x2> <y2>  drag a finger in a straight line between two screen pixels
//           type <text>    type into the focused field or the input dialog (\b backspace, \d delete)
//           back           press Back
//           bluetooth on|off  switch Bluetooth in the phone's quick settings
//           answer <text>  press the native dialog's button showing the text
//           wait <s>       let s seconds pass
//           devices        print the simulated devices' state
//           # ...          comment
package stubs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostRun {
    /** Where the screens go; the app's own console chatter is left out. */
    private static final PrintStream out = System.out;

    @Test
    public void run() throws IOException {
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        String devices = System.getProperty("devices");
        String actions = System.getProperty("actions");
        String prefs = System.getProperty("prefs");
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("FileUtils", Context.MODE_PRIVATE);
        if (prefs != null && new File(prefs).exists()) {
            Properties saved = new Properties();
            try (InputStream in = new FileInputStream(prefs)) {
                saved.load(in);
            }
            SharedPreferences.Editor editor = stored.edit();
            for (String key : saved.stringPropertyNames()) {
                editor.putString(key, saved.getProperty(key));
            }
            editor.commit();
        }
        Host host = Host.start(devices == null ? null : new File(devices));
        if (host.dispensers() != null) {
            out.println(host.dispensers().describe());
        }
        out.print(host.screen());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                actions == null ? userInput() : new FileInputStream(actions), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                try {
                    if (act(host, line) && !host.activity().isFinishing()) {
                        out.print(host.screen());
                    }
                } catch (RuntimeException e) {
                    out.println("! " + e);
                }
                if (host.activity().isFinishing()) {
                    out.println("the app has finished");
                    break;
                }
                out.flush();
            }
        }
        if (prefs != null) {
            Properties saved = new Properties();
            for (Map.Entry<String, ?> e : stored.getAll().entrySet()) {
                saved.setProperty(e.getKey(), String.valueOf(e.getValue()));
            }
            try (OutputStream file = new FileOutputStream(prefs)) {
                saved.store(file, "the app's preferences \"FileUtils\"");
            }
        }
        out.flush();
    }

    /** Performs one action; false when it only printed something. */
    private static boolean act(Host host, String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0].toLowerCase()) {
            case "tap":
                host.tap(rest);
                return true;
            case "tapat": {
                String[] xy = rest.split("[\\s,]+");
                host.tapAt(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                return true;
            }
            case "drag": {
                String[] xy = rest.split("[\\s,]+");
                host.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
                return true;
            }
            case "type":
                host.type(rest.replace("\\b", "\b").replace("\\d", "\u007f"));
                return true;
            case "back":
                host.back();
                return true;
            case "bluetooth":
                host.bluetooth(rest.equalsIgnoreCase("on"));
                return true;
            case "answer":
                host.answerDialog(rest);
                return true;
            case "wait":
                host.waitSeconds(Double.parseDouble(rest));
                return true;
            case "devices":
                out.println(host.dispensers() == null ? "no devices" : host.dispensers().describe());
                return false;
            default:
                throw new IllegalArgumentException("unknown action: " + words[0]);
        }
    }

    /**
     * Surefire talks to its forked JVM over that JVM's standard input, so the user's input is
     * Maven's own standard input: that of the nearest Maven ancestor process, if one can be seen.
     */
    private static InputStream userInput() throws IOException {
        for (ProcessHandle p = ProcessHandle.current().parent().orElse(null); p != null; p = p.parent().orElse(null)) {
            try {
                String command = new String(Files.readAllBytes(Paths.get("/proc/" + p.pid() + "/cmdline")), StandardCharsets.UTF_8);
                if (command.contains("org.codehaus.plexus.classworlds")) {
                    return new FileInputStream("/proc/" + p.pid() + "/fd/0");
                }
            } catch (IOException e) {
                break;
            }
        }
        return System.in;
    }
}
