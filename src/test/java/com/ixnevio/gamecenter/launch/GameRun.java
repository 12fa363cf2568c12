/*
 * Runs the app in a Robolectric sandbox and turns each line from standard input into a view action
 * or a reflective call on the launcher activity. After every command, settle() advances the main
 * looper by the real time that has passed. It also prints new toasts and outside intents, starts
 * the app's own activities, answers permission requests and destroys finished secondary
 * activities. The loop ends on end of input, "quit", or when the launcher activity finishes. The
 * fields keep the state that settle() carries between commands, so it reports each toast, intent
 * and permission request once.
 */
package com.ixnevio.gamecenter.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StoreApi;

/**
 * The app under Robolectric, playing the Unity game's part: starts the stand-in server (the player has the
 * store account player1 / pass1234) and the launcher activity, then reads commands from standard input (see
 * README). Prints toasts, started activities and intents, and answers permission requests with "allow"; the
 * UnityPlayer stand-in prints each message sent to Unity. Not a test (run through Main).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameRun {
    /**
     * Every controller started so far, the launcher's included; settle() walks them to answer
     * permissions and to tear down finished ones.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * The launcher activity: call() invokes methods on it, and its finishing ends the input loop.
     */
    private Activity game;
    /**
     * Number of toasts already printed, used as the starting index into the list of shown toasts.
     */
    private int toasts;
    /**
     * The last permission request answered; it is compared by identity so that the same request
     * object is never answered twice.
     */
    private ShadowActivity.PermissionsRequest lastPermissions;
    /**
     * Wall-clock time up to which the main looper has been advanced.
     */
    private long clock = System.currentTimeMillis();

    /**
     * The server and the account are created first, and hardware() runs before the launch so that
     * its values are already in place when the activity is created.
     */
    @Test
    public void run() throws Exception {
        StandInServer.start();
        StoreApi.createAccount("player1", "pass1234");
        System.out.println("store account: player1 / pass1234");
        hardware();
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest; start() then needs the explicit
        // component that this intent carries.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        game = start(launch);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input; each non-blank line is one command.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits on runs of spaces, so w[0] is the command and the rest are its arguments.
            String[] w = line.split(" +");
            if (w[0].equals("quit")) {
                break;
            }
            // A failing command only prints an error. getCause() unwraps the
            // InvocationTargetException that Method.invoke throws around the app's own exception.
            try {
                command(w, line);
            } catch (Throwable t) {
                System.out.println("error: " + (t.getCause() != null ? t.getCause() : t));
            }
            // Settles after every command, so that delayed work, toasts and started activities
            // appear before the next line is read.
            settle();
            if (game.isFinishing()) {
                System.out.println("app finished");
                break;
            }
        }
    }

    /**
     * The device: external storage (the OBB folder), an Android id, the battery at 80%, a microphone giving a
     * 440 Hz tone in real time, and a media player that takes any source as a one-second clip.
     */
    private static void hardware() {
        ShadowEnvironment.addExternalDir("sdcard");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong() | Long.MIN_VALUE));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index kept across reads, so the sine keeps its phase from one buffer
            // to the next.
            long samples;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int rate = record.getSampleRate();
                try {
                    // Sleeps for the length of audio requested, counting two bytes per 16-bit
                    // sample: 3200 bytes at 16000 Hz is 1600 samples, or 100 ms.
                    Thread.sleep(size / 2 * 1000L / rate);
                } catch (InterruptedException e) {
                    // Returns 0 bytes if the sleep is interrupted.
                    return 0;
                }
                // Writes little-endian 16-bit samples, low byte first; the i + 1 bound skips a
                // trailing odd byte.
                for (int i = offset; i + 1 < offset + size; i += 2, samples++) {
                    // An amplitude of 8000, about a quarter of the 16-bit range.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / rate));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            // The path is read from the DataSource's private field, then printed with the file's
            // size.
            String path = ReflectionHelpers.getField(source, "dataSource");
            System.out.println("audio: playing " + path + " (" + new File(path).length() + " bytes)");
            // A 1000 ms duration with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; the class is loaded by name, and setup() takes the
        // activity through create, start, resume and visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        System.out.println("activity: " + cls.getName());
        return c.get();
    }

    private void command(String[] w, String line) throws Exception {
        // Chooses the target window before acting, so that tap, type, back and png all work on the
        // last visible window.
        View top = topWindow();
        switch (w[0]) {
            case "tap":
                find(top, w[1]).performClick();
                return;
            case "type":
                // A limit of 3 keeps the spaces in the typed text: "type name Bob Smith" gives
                // "Bob Smith", and "type name" alone clears the field.
                String[] parts = line.split(" +", 3);
                ((TextView) find(top, w[1])).setText(parts.length > 2 ? parts[2] : "");
                return;
            case "back":
                // Sends key down and then key up, as a real back press does.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "wait":
                waitQuiet();
                return;
            case "png":
                List<String> ids = new ArrayList<>();
                ids(top, ids);
                System.out.println("saved: " + png(top, new File(w[1])) + " (ids: " + String.join(" ", ids) + ")");
                return;
            default:
                call(w);
        }
    }

    /**
     * Calls the game activity's public method by name, as Unity does, converting the String arguments; an
     * argument "$key" or "$key.field" takes a value the app sent to Unity (see lastMessage).
     */
    private void call(String[] w) throws Exception {
        // The arguments are everything after the method name.
        String[] args = Arrays.copyOfRange(w, 1, w.length);
        for (int i = 0; i < args.length; i++) {
            // $ references are replaced before the type conversion, so a stored value can feed an
            // int or boolean parameter too.
            if (args[i].startsWith("$")) {
                args[i] = lastMessage(args[i].substring(1));
            }
        }
        // getMethods() lists public methods, inherited ones included; the first one with a
        // matching name and argument count is used.
        for (Method m : game.getClass().getMethods()) {
            if (m.getName().equals(w[0]) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    // Converts each argument to int, long, boolean or float by parameter type and
                    // passes any other type the String. A bad number throws NumberFormatException,
                    // which run() prints; Boolean.valueOf gives false for anything but "true",
                    // ignoring case.
                    values[i] = t == int.class ? Integer.valueOf(args[i]) : t == long.class ? Long.valueOf(args[i])
                            : t == boolean.class ? Boolean.valueOf(args[i]) : t == float.class ? Float.valueOf(args[i]) : args[i];
                }
                Object result = m.invoke(game, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no method " + w[0] + " with " + args.length + " arguments");
    }

    /** "$key" is the value of the last message key sent to Unity, "$key.field" a field of its JSON value. */
    private static String lastMessage(String ref) throws Exception {
        // A limit of 2 splits "login.user.id" into the key "login" and the field "user.id".
        String[] k = ref.split("\\.", 2);
        // Searches the newest messages first, so the latest value for a key is used.
        for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
            String[] m = UnityPlayer.sentMessages.get(i);
            if (m[1].equals(k[0])) {
                // getString throws if the JSON has no such field, and run() then prints the error.
                return k.length == 1 ? m[2] : new JSONObject(m[2]).getString(k[1]);
            }
        }
        throw new IllegalArgumentException("no message " + k[0]);
    }

    /** Runs the main looper with the clock following real time, and reports what the app showed or started. */
    private void settle() throws Exception {
        long now = System.currentTimeMillis();
        // Advances the looper by the real time since the last settle, so delayed tasks run about
        // when they would on a device; max(0, …) guards against the wall clock stepping back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Prints only the toasts added since the last settle.
        for (; toasts < shown.size(); toasts++) {
            // The toast text is read from the toast shadow's field.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        // Drains the queue of started activities, handling each intent once.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Permission requests are answered through getLastRequestedPermission in the loop over
            // controllers below, not here.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                continue; // answered below
            }
            // Implicit intents are resolved, and only a match inside this app gets an explicit
            // component.
            ResolveInfo r = i.getComponent() == null ? app.getPackageManager().resolveActivity(i, 0) : null;
            if (r != null && app.getPackageName().equals(r.activityInfo.packageName)) {
                i.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
            }
            // The app's own activities are started, except the launcher class that is already
            // running; anything else is only printed.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())
                    && !i.getComponent().getClassName().equals(game.getClass().getName())) {
                start(i);
            } else {
                System.out.println("intent: " + i);
            }
        }
        // Iterates over a copy because finished controllers are removed from the list inside the
        // loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            Activity a = c.get();
            ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
            if (p != null && p != lastPermissions) {
                lastPermissions = p;
                System.out.println("permission: allowed " + String.join(", ", p.requestedPermissions));
                // Grants the permissions before calling back, so checks made inside
                // onRequestPermissionsResult see them as granted.
                shadowOf(app).grantPermissions(p.requestedPermissions);
                int[] granted = new int[p.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, granted);
            }
            // The launcher is never torn down here; run() stops its loop when the launcher
            // finishes.
            if (a != game && a.isFinishing()) {
                c.pause().stop().destroy();
                activities.remove(c);
            }
        }
        // Runs whatever the permission callbacks and teardowns posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until nothing new has happened (messages, toasts, server requests, windows) for a second, at most 30 s. */
    private void waitQuiet() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        String last = "";
        // Stops after a full second without change, or at the 30 s deadline.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            Thread.sleep(50);
            settle();
            // A fingerprint of four counts; any difference from the last one restarts the quiet
            // second.
            String now = UnityPlayer.sentMessages.size() + "/" + ShadowToast.shownToastCount() + "/"
                    + StandInServer.start().requests.size() + "/" + WindowManagerGlobal.getInstance().getWindowViews().size();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** The last shown window: an activity, a dialog or a popup. */
    private static View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are listed oldest first, so the newest visible one wins.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getVisibility() == View.VISIBLE) {
                return views.get(i);
            }
        }
        throw new IllegalStateException("no window");
    }

    private static View find(View root, String idName) {
        // getIdentifier returns 0 for an unknown name, which is reported just like a view missing
        // from the window.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " in the top window");
        }
        return v;
    }

    /** The id names of the shown views a player can tap or type into. */
    private static void ids(View v, List<String> ids) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // Ids of 0 or below are skipped, which excludes views that have no id.
        if (v.getId() > 0 && (v.isClickable() || v instanceof EditText)) {
            try {
                // getResourceEntryName throws for ids created at run time, and those views are
                // skipped.
                ids.add(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // an id without a name
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ids(((ViewGroup) v).getChildAt(i), ids);
            }
        }
    }

    private static File png(View root, File file) throws Exception {
        // A window that was never laid out is measured to at most the display size, so it has a
        // nonzero size to draw.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file.getAbsoluteFile();
    }
}
