// Stand-in for the phone and its user: Robolectric builds AndroidLauncher as Android would, this
// class answers the system's permission prompts and the location settings screen as a user would,
// plays the GL thread (surface, then one onDrawFrame per frame at the app's pace, with Robolectric's
// clock moved on by the same time), touches and types on the game view, switches Bluetooth (announcing each
// change of its state, as the system does), presses Back, answers native dialogs and reads what the screen
// shows. Use it on the main thread of a Robolectric test.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.zalvefen.faner.hygienekey.AndroidLauncher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.welnetia.framework.GameManager;
import org.welnetia.framework.actor.ToastActor;

public final class Host {
    /** Time given to the screen after each action (the app sets window transitions to 0.1 s). */
    private static final double SETTLE_SECONDS = 0.5;

    /** Android ends the app's process on exit; a Robolectric sandbox keeps the app's statics across tests. */
    private static boolean started;

    private final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    private final Dispensers dispensers;
    private final GL10 gl10 = ShadowAndroidGraphics.gl10();
    private boolean surface;
    /** The adapter state the system last announced. */
    private int bluetoothState = BluetoothAdapter.STATE_ON;
    private ShadowActivity.PermissionsRequest answeredRequest;
    private final List<Toast> toasts = new ArrayList<>();
    private final List<Long> toastTimes = new ArrayList<>();

    private Host(AndroidLauncher activity, Dispensers dispensers) {
        this.activity = activity;
        this.graphics = (AndroidGraphics) activity.getGraphics();
        this.dispensers = dispensers;
    }

    /** A phone with Bluetooth on and the simulated devices of the file (null: none), the app started and past its logo. */
    public static Host start(File devicesFile) {
        if (started) {
            throw new IllegalStateException("the app already ran in this Robolectric sandbox and its static state would carry over:"
                    + " start it once per test JVM (surefire reuseForks=false, one Host test a class)");
        }
        started = true;
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        for (BluetoothAdapter adapter : adapters()) {
            shadowOf(adapter).setEnabled(true);
        }
        Dispensers dispensers = devicesFile == null ? null : Dispensers.load(devicesFile);
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        Host host = new Host(activity, dispensers);
        // The logo fades in, holds and fades out (about 3 s) before the game view is added.
        for (int i = 0; i < 1000 && !host.surface; i++) {
            host.frame();
        }
        if (!host.surface) {
            throw new IllegalStateException("the game view never appeared");
        }
        host.waitSeconds(SETTLE_SECONDS);
        return host;
    }

    /** As {@link #start(File)}, with the devices file given as text. */
    public static Host start(String devices) {
        try {
            File file = File.createTempFile("devices", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), devices.getBytes(StandardCharsets.UTF_8));
            return start(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AndroidLauncher activity() {
        return activity;
    }

    public Dispensers dispensers() {
        return dispensers;
    }

    /** One frame: the main looper and clock move on by the app's frame time, then the GL thread draws and the devices act. */
    private void frame() {
        long ms = Math.max(1, 1000 / GameManager.getFps());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        answerSystem();
        announceBluetooth();
        if (!surface && graphics.getView().isAttachedToWindow()) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            graphics.onSurfaceCreated(gl10, null);
            graphics.onSurfaceChanged(gl10, display.getWidth(), display.getHeight());
            surface = true;
        }
        if (surface) {
            graphics.onDrawFrame(gl10);
        }
        if (dispensers != null) {
            dispensers.tick();
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toasts.size(); i < shown.size(); i++) {
            toasts.add(shown.get(i));
            toastTimes.add(SystemClock.uptimeMillis());
        }
    }

    /** The user allows what the system asks and, in the location settings, turns location on and comes back. */
    private void answerSystem() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answeredRequest) {
            answeredRequest = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.intent.getAction())) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setLocationEnabled(true);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // Leaving the settings screen with Back gives RESULT_CANCELED.
            shadow.callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    /** As Android does, the system announces each change of the adapter's state, whoever made it (the user or the app's enable()). */
    private void announceBluetooth() {
        for (BluetoothAdapter adapter : adapters()) {
            int state = adapter.getState();
            if (state != bluetoothState) {
                bluetoothState = state;
                for (BluetoothAdapter other : adapters()) {
                    shadowOf(other).setState(state);
                }
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, state));
                return;
            }
        }
    }

    /** The adapter the app gets from BluetoothAdapter and the one it gets from BluetoothManager. */
    private static BluetoothAdapter[] adapters() {
        Context context = RuntimeEnvironment.getApplication();
        return new BluetoothAdapter[]{BluetoothAdapter.getDefaultAdapter(),
                ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()};
    }

    public void waitSeconds(double seconds) {
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        while (SystemClock.uptimeMillis() < end) {
            frame();
        }
    }

    // ---------------------------------------------------------------- the user's actions

    /** Taps what shows the text: a native dialog's view if one is up, else the topmost text on the game screen. */
    public void tap(String text) {
        Dialog dialog = topDialog();
        if (dialog != null) {
            View view = findView(dialog.getWindow().getDecorView(), text);
            if (view == null) {
                throw new IllegalStateException("a dialog covers the screen and shows no \"" + text + "\": " + dialogTexts(dialog));
            }
            view.performClick();
            waitSeconds(SETTLE_SECONDS);
            return;
        }
        Shown target = null;
        for (int pass = 0; pass < 3 && target == null; pass++) {
            for (Shown shown : shown()) {
                String a = shown.text.toLowerCase(Locale.ROOT), b = normalize(text).toLowerCase(Locale.ROOT);
                if (pass == 0 ? a.equals(b) : pass == 1 ? a.startsWith(b) : a.contains(b)) {
                    target = shown;
                    break;
                }
            }
        }
        if (target == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\" on " + screenTexts());
        }
        tapAt(target.x, target.y);
    }

    /** Touches the game view at screen pixel (x, y), y top-down: DOWN, a frame, UP. */
    public void tapAt(float x, float y) {
        Dialog dialog = topDialog();
        if (dialog != null) {
            throw new IllegalStateException("a dialog covers the screen: " + dialogTexts(dialog));
        }
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frame();
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        waitSeconds(SETTLE_SECONDS);
    }

    /** Drags a finger on the game view in a straight line from (x1, y1) to (x2, y2): DOWN, a MOVE a frame, UP. */
    public void drag(float x1, float y1, float x2, float y2) {
        Dialog dialog = topDialog();
        if (dialog != null) {
            throw new IllegalStateException("a dialog covers the screen: " + dialogTexts(dialog));
        }
        View view = graphics.getView();
        long down = SystemClock.uptimeMillis();
        int steps = 20;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float t = Math.min(i, steps) / (float) steps;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            frame();
        }
        waitSeconds(SETTLE_SECONDS);
    }

    /** Types into the input dialog's field if one is up, else into the game view's focused field. */
    public void type(String text) {
        Dialog dialog = topDialog();
        EditText field = dialog == null ? null : findEditText(dialog.getWindow().getDecorView());
        if (field != null) {
            field.append(text);
        } else if (dialog != null) {
            throw new IllegalStateException("a dialog without a field covers the screen: " + dialogTexts(dialog));
        } else {
            graphics.getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        }
        waitSeconds(SETTLE_SECONDS);
    }

    /** The phone's Back key, to the dialog on top or else to the activity. */
    public void back() {
        Dialog dialog = topDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                activity.dispatchKeyEvent(event);
            }
        }
        waitSeconds(SETTLE_SECONDS);
    }

    /** The user switches Bluetooth off or on in the phone's quick settings; the system announces the new state. */
    public void bluetooth(boolean on) {
        for (BluetoothAdapter adapter : adapters()) {
            shadowOf(adapter).setEnabled(on);
        }
        waitSeconds(SETTLE_SECONDS);
    }

    /** Presses the button of the native dialog on top that shows the text. */
    public void answerDialog(String button) {
        Dialog dialog = topDialog();
        if (dialog == null) {
            throw new IllegalStateException("no dialog is shown");
        }
        View view = findView(dialog.getWindow().getDecorView(), button);
        if (!(view instanceof Button)) {
            throw new IllegalStateException("the dialog has no button \"" + button + "\": " + dialogTexts(dialog));
        }
        view.performClick();
        waitSeconds(SETTLE_SECONDS);
    }

    // ---------------------------------------------------------------- what the screen shows

    /** The texts the user sees: the game screen top-down, then native dialogs and toasts. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (Shown shown : shown()) {
            texts.add(shown.text);
        }
        for (Dialog dialog : showingDialogs()) {
            texts.addAll(dialogTexts(dialog));
        }
        texts.addAll(toastTexts());
        return texts;
    }

    /** The screen as printed after each action. */
    public String screen() {
        StringBuilder out = new StringBuilder("screen:");
        Stage stage = GameManager.getStage();
        if (stage != null) {
            for (Actor layer : stage.getRoot().getChildren()) {
                if (layer.isVisible() && layer instanceof Group) {
                    for (Actor window : ((Group) layer).getChildren()) {
                        if (window.isVisible()) {
                            out.append(' ').append(window.getClass().getSimpleName());
                        }
                    }
                }
            }
        }
        out.append('\n');
        for (Shown shown : shown()) {
            out.append(String.format(Locale.ROOT, "  %s%-40s @%d,%d%n", shown.field ? "field " : "",
                    "\"" + shown.text + "\"", Math.round(shown.x), Math.round(shown.y)));
        }
        for (Dialog dialog : showingDialogs()) {
            out.append("  dialog:");
            for (String text : dialogTexts(dialog)) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        for (String toast : toastTexts()) {
            out.append("  toast: \"").append(toast).append("\"\n");
        }
        return out.toString();
    }

    private static final class Shown {
        final String text;
        final float x, y;
        final boolean field;

        Shown(String text, float x, float y, boolean field) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.field = field;
        }
    }

    /** Texts of the visible labels and fields on the stage, with their screen centres, top-down. */
    private List<Shown> shown() {
        List<Shown> out = new ArrayList<>();
        Stage stage = GameManager.getStage();
        if (stage != null && surface) {
            Rectangle screen = new Rectangle(0, 0, graphics.getWidth(), graphics.getHeight());
            collect(stage, stage.getRoot(), screen, 1f, out);
        }
        Collections.sort(out, (a, b) -> Math.round(a.y / 8) != Math.round(b.y / 8)
                ? Float.compare(a.y, b.y) : Float.compare(a.x, b.x));
        return out;
    }

    private void collect(Stage stage, Actor actor, Rectangle clip, float alpha, List<Shown> out) {
        alpha *= actor.getColor().a;
        if (!actor.isVisible() || alpha < 0.02f) {
            return;
        }
        Rectangle bounds = screenBounds(stage, actor);
        if (actor instanceof ScrollPane) {
            clip = intersect(clip, bounds);
            if (clip == null) {
                return;
            }
        }
        String text = null;
        boolean field = false;
        if (actor instanceof ToastActor) {
            // A game toast draws its label itself; the label is no child of it.
            text = ReflectionHelpers.<Label>getField(actor, "label").getText().toString();
        } else if (actor instanceof Label) {
            text = ((Label) actor).getText().toString();
        } else if (!(actor instanceof Group)) {
            try {
                Object value = actor.getClass().getMethod("getText").invoke(actor);
                if (value instanceof CharSequence) {
                    text = value.toString();
                    field = actor.getClass().getSimpleName().endsWith("TextField");
                }
            } catch (ReflectiveOperationException ignored) {
                // not a text actor
            }
        }
        if (text != null) {
            Rectangle seen = intersect(clip, bounds);
            text = normalize(text);
            if (seen != null && (field || !text.isEmpty())) {
                out.add(new Shown(text, seen.x + seen.width / 2, seen.y + seen.height / 2, field));
            }
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(stage, child, clip, alpha, out);
            }
        }
    }

    /** The actor's box in screen pixels, y top-down. */
    private static Rectangle screenBounds(Stage stage, Actor actor) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            Vector2 point = actor.localToStageCoordinates(new Vector2(corner % 2 * actor.getWidth(), corner / 2 * actor.getHeight()));
            stage.stageToScreenCoordinates(point);
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    private static Rectangle intersect(Rectangle a, Rectangle b) {
        float x = Math.max(a.x, b.x), y = Math.max(a.y, b.y);
        float right = Math.min(a.x + a.width, b.x + b.width), top = Math.min(a.y + a.height, b.y + b.height);
        return right > x && top > y ? new Rectangle(x, y, right - x, top - y) : null;
    }

    /** Line breaks a label inserted for wrapping are joined back: with a space between words, without one in CJK text. */
    private static String normalize(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                boolean cjk = (i > 0 && text.charAt(i - 1) > 0x2E7F) || (i + 1 < text.length() && text.charAt(i + 1) > 0x2E7F);
                if (!cjk) {
                    out.append(' ');
                }
            } else {
                out.append(c);
            }
        }
        return out.toString().replaceAll("\\s+", " ").trim();
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.add(dialog);
            }
        }
        return out;
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = showingDialogs();
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private static List<String> dialogTexts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collectViewTexts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectViewTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = normalize(((TextView) view).getText().toString());
            if (view instanceof EditText) {
                out.add("[field: " + text + "]");
            } else if (view instanceof Button) {
                if (!text.isEmpty()) out.add("[" + text + "]");
            } else if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViewTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View findView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText)
                && normalize(((TextView) view).getText().toString()).equalsIgnoreCase(normalize(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Toasts still on screen (2 s short, 3.5 s long). */
    private List<String> toastTexts() {
        List<String> out = new ArrayList<>();
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < toasts.size(); i++) {
            Toast toast = toasts.get(i);
            long shownFor = toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;
            if (now - toastTimes.get(i) < shownFor) {
                String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
                out.add(text == null ? "" : normalize(text));
            }
        }
        return out;
    }
}
