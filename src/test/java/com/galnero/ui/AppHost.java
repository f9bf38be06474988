/*
 * Shared Robolectric helpers for the UI tests. They start the backend server on the port named in
 * api_base_url and run the main looper until a condition holds or a wall-clock limit passes. Other
 * helpers bring up the next started activity, fake storage sizes, and create the manifest's
 * content providers. launchToHome ties these together: it prepares storage, providers and
 * permissions, builds the launcher activity, and then loops. On each turn it pumps the looper,
 * clicks a shown dialog's positive button, and moves to the next started activity until
 * ActivityMain appears. dialogOf, show and texts serve that loop; they print each screen's texts
 * and save a PNG per step when asked.
 */
package com.galnero.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: the backend stand-in, the main looper, started activities, what a screen shows. */
public final class AppHost {
    /**
     * Only static helpers; no instances.
     */
    private AppHost() {
    }

    /**
     * The backend stand-in on the port of the app's settings (api_base_url). As a JUnit rule it listens for one test
     * and stops after it; listen() waits while another run holds the port.
     */
    public static class Backend extends BackendServer implements TestRule {
        public Backend() {
            // OkHttp's HttpUrl parses the configured URL; port() falls back to the scheme's
            // default when the URL names no port.
            super(okhttp3.HttpUrl.parse(app().getString(com.evmetec.wxhfds.R.string.api_base_url)).port());
        }

        public void listen() throws Exception {
            // Up to 601 attempts, 500 ms apart, about five minutes, before the BindException is
            // rethrown; any other exception leaves at once.
            for (int tries = 0; ; tries++) {
                try {
                    start();
                    return;
                } catch (java.net.BindException e) {
                    if (tries == 600) throw e;
                    Thread.sleep(500);
                }
            }
        }

        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    listen();
                    try {
                        test.evaluate();
                    } finally {
                        stop();
                    }
                }
            };
        }
    }

    /**
     * Returns a listening server; with no rule around it, the caller must stop it.
     */
    public static Backend startBackend() throws Exception {
        Backend backend = new Backend();
        backend.listen();
        return backend;
    }

    /** Runs the main looper, letting background threads (network, scans) post to it, until cond holds. */
    public static boolean pumpUntil(BooleanSupplier cond, long timeoutMs) {
        // The deadline uses wall-clock time, because background threads run in real time while the
        // looper's clock stands still.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idle runs only what is due now, without moving the looper's clock, so tasks posted
            // with a delay wait for advance.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so a condition that already holds
            // returns true even with a timeout of 0.
            if (cond.getAsBoolean()) return true;
            // Callers pass a condition that is never true to pump for a fixed time; the result is
            // then always false.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits, without running the main looper, until a background thread has posted something due on it. */
    public static boolean awaitPostToMain(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // isIdle stays true while nothing is due; this loop only sleeps and never runs a posted
        // task itself.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(5);
        }
        return true;
    }

    /** Moves the main looper's clock on, running what was posted with a delay. */
    public static void advance(long ms) {
        // idleFor moves the clock by ms and runs every task whose time falls within that span, in
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the app started, created and resumed as Android would; null when none comes in time. */
    public static Activity next(long timeoutMs) throws Exception {
        // A one-element array, so the lambda can store the intent it polls.
        Intent[] started = new Intent[1];
        // The pump's result is ignored; the null check below decides.
        pumpUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        if (started[0] == null) return null;
        Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** The phone's storage: a mounted card of `total` bytes with `free` bytes free (4 KiB blocks), the same for the data folder. */
    public static void storage(long total, long free) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            // StatFs counts blocks, so 64 GiB gives 16,777,216 blocks of 4096 bytes; free is used
            // both as free and as available blocks.
            ShadowStatFs.registerStats(dir, (int) (total / 4096), (int) (free / 4096), (int) (free / 4096));
        }
    }

    /** Android creates the manifest's content providers when the app starts; Robolectric only when one is asked for. */
    public static void startProviders() throws Exception {
        for (android.content.pm.ProviderInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its own ProviderInfo from the package's manifest
            // entry.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
        }
    }

    /** Starts the app from its launcher intent, agrees to the agreement as its user, and follows it to the home screen. */
    public static Activity launchToHome(boolean show) throws Exception {
        // 64 GiB total and 40 GiB free, for example 64 << 30 = 68,719,476,736 bytes.
        storage(64L << 30, 40L << 30);
        startProviders();
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        int shot = 0;
        while (screen != null) {
            // The condition never holds, so this always pumps for 300 ms and lets the screen
            // finish its startup work and show its dialogs.
            pumpUntil(() -> false, 300);
            Dialog dialog = dialogOf(screen);
            // shot numbers the saved pictures in the order the screens were reached.
            if (show) show(screen, dialog, shot++);
            if (screen instanceof ActivityMain) return screen;
            // Only a dialog that is showing and has the standard positive button (button1) is
            // clicked; otherwise the loop just waits for the next activity.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.button1) != null) {
                dialog.findViewById(android.R.id.button1).performClick();
            }
            // After 10 s with no new activity, next returns null, the loop ends and null is
            // returned.
            screen = next(10000);
        }
        return null;
    }

    /**
     * The last dialog that `screen` showed. An earlier test's home screen may still show its update offer (fetched in
     * the background) after that test ended; that one does not count.
     */
    static Dialog dialogOf(Activity screen) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != screen) context = ((ContextWrapper) context).getBaseContext();
            // Later matches overwrite earlier ones, so the most recently shown dialog of this
            // screen wins.
            if (context == screen) found = dialog;
        }
        return found;
    }

    static void show(Activity screen, Dialog dialog, int n) throws Exception {
        // The dialog's window when one is showing, otherwise the screen's own decor view.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + (root != screen.getWindow().getDecorView() ? " (dialog)" : ""));
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("   " + text);
        if (root != screen.getWindow().getDecorView()) for (String text : texts(root)) System.out.println("   [dialog] " + text);
        // Pictures go under target/screens, named by step number and activity class, for example
        // 0-ActivityMain.png.
        File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        View view = screen.getWindow().getDecorView();
        // Math.max(1, ...) keeps a view that was never laid out from asking createBitmap for a
        // zero size, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (root != view) { // a dialog's window, dimmed behind and centred, as the phone shows it
            canvas.drawARGB(0x99, 0, 0, 0);
            // Shifts the canvas by half the size difference so the dialog's window is drawn
            // centred on the screen.
            canvas.translate((view.getWidth() - root.getWidth()) / 2f, (view.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    /** The texts a person sees on a view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree adds
        // nothing.
        if (!view.isShown()) return out;
        // Any TextView subclass, such as a Button or an EditText, counts; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
