package com.talvirix.tt.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetro.sdk.HtsdApplication;
import com.caltetro.sdk.http.HttpClient;
import com.talvirix.tt.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServers;

/**
 * The Android host as a user sees it, under Robolectric: starts the app, keeps the activity stack
 * (started activities come to the front, finished ones leave), hands the game's messages to the
 * shell, taps and types on the front screen by view id name, answers permission prompts, and
 * prints the messages the shell sends to the game and the front screen. Used by Launcher and tests.
 */
public class Host {
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode = -1;
        Intent intent;
    }

    /** The app on a phone, which always has an ANDROID_ID (the MSA stand-in derives the OAID from it). */
    public static class Phone extends HtsdApplication {
        public static final String ANDROID_ID = "a1b2c3d4e5f60718";

        @Override
        public void onCreate() {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
            super.onCreate();
        }
    }

    public final List<String> toGame = new ArrayList<>();
    /** Intents for other apps (QQ, the payment apps, ...), which the host can't start. */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Entry> stack = new ArrayList<>();
    private final PrintStream out;
    private int toastsSeen;
    private final List<Object> answered = new ArrayList<>();

    public Host(PrintStream out) {
        this.out = out;
        EgretNativeAndroid.toGame = message -> {
            toGame.add(message);
            this.out.println("[toGame] " + message);
        };
    }

    /** The stand-in servers, then a first start of the app with the privacy dialog agreed to. */
    public static Host started(PrintStream out) throws Exception {
        StandInServers.start();
        Host host = new Host(out);
        host.start();
        host.tap("android:button1");
        return host;
    }

    /** A first start, then the game's "login" with the first login's two permissions granted. */
    public static Host atLogin(PrintStream out) throws Exception {
        Host host = started(out);
        host.game("sendToNative", "{\"key\":\"login\"}");
        host.permit(true);
        host.permit(true);
        return host;
    }

    /** Starts MainActivity (the Application is already created by the host) and lets it settle. */
    public Activity start() {
        // -Dtt.meta.<name>=<value> stands for another build's manifest meta-data (e.g. tt.meta.HT_CUT_PC=0)
        Application app = RuntimeEnvironment.getApplication();
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String p : System.getProperties().stringPropertyNames()) {
            if (p.startsWith("tt.meta.")) meta.putString(p.substring(8), System.getProperty(p));
        }
        Robolectric.buildContentProvider(Gallery.class).create("media"); // the system's media store
        Entry e = new Entry();
        e.controller = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(e);
        settle();
        return front();
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** A message from the game, as the engine hands it to sendToNative (or sendToSave). */
    public void game(String channel, String message) {
        EgretNativeAndroid.current.callFromGame(channel, message);
        settle();
    }

    public View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        boolean framework = idName.startsWith("android:");
        int id = app.getResources().getIdentifier(framework ? idName.substring(8) : idName, "id",
                framework ? "android" : app.getPackageName());
        if (id == 0) {
            return null;
        }
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public boolean tap(String idName) {
        View v = find(idName);
        if (v == null) {
            return false;
        }
        v.performClick();
        settle();
        return true;
    }

    /** Taps item index of a list (AdapterView or RecyclerView) found by id name. */
    public boolean tapItem(String idName, int index) {
        View v = find(idName);
        for (View p = v; p != null && !(v instanceof AdapterView); p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p instanceof AdapterView) v = p; // a view inside a list without an id: that list
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
        } else if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > index) {
            ((ViewGroup) v).getChildAt(index).performClick();
        } else {
            return false;
        }
        settle();
        return true;
    }

    public boolean type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof TextView)) {
            return false;
        }
        ((TextView) v).setText(text);
        settle();
        return true;
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else if (front() != null) {
            front().onBackPressed();
        }
        settle();
    }

    /**
     * The front WebView's page (see WebPages): with no url it loads the page the app asked for;
     * with a url the page goes there (a link, redirect or script). False if no WebView shows.
     */
    public boolean web(String url) {
        android.webkit.WebView view = null;
        for (View root : roots()) {
            view = view != null ? view : findWebView(root);
        }
        if (view == null) {
            return false;
        }
        if (url == null || url.isEmpty()) {
            WebPages.load(view, out);
        } else {
            WebPages.go(view, url, out);
        }
        settle();
        return true;
    }

    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView && v.isShown()) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Back in the app from an outside app (a payment app, QQ): the front activity stops and restarts. */
    public void comeBack() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop().restart().resume();
        }
        settle();
    }

    /** Answers the newest unanswered permission prompt: all granted or all refused. */
    public boolean permit(boolean grant) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            if (req == null || answered.contains(req)) {
                continue;
            }
            answered.add(req);
            int[] results = new int[req.requestedPermissions.length];
            for (int k = 0; k < results.length; k++) {
                results[k] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
            }
            // as the system's dispatch does, so the activity can ask again
            org.robolectric.util.ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
            a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
            settle();
            return true;
        }
        return false;
    }

    /** Lets time pass on the app's clock, step by step, so countdowns and delayed posts run. */
    public void waitMillis(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            pump();
        }
        settle();
    }

    /** Runs the main looper until the app is quiet: no due task, no HTTP worker busy, no activity change. */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle() | pump() | workersBusy();
            looper.idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean workersBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClient.executorService;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        // OkHttp names its worker after the call it runs
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Brings started activities to the front and takes finished ones away; true if anything moved. */
    private boolean pump() {
        boolean moved = false;
        while (!stack.isEmpty()) {
            ShadowActivity.IntentForResult next = shadowOf(front()).getNextStartedActivityForResult();
            if (next == null) {
                break;
            }
            moved = true;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                out.println("[permission prompt] " + String.join(", ",
                        next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                continue;
            }
            ComponentName c = next.intent.getComponent();
            if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside.add(next.intent);
                out.println("[outside] " + next.intent.toUri(0));
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
                stack.get(stack.size() - 1).controller.pause();
                Entry e = new Entry();
                e.intent = next.intent;
                e.requestCode = next.requestCode;
                e.controller = Robolectric.buildActivity(cls, next.intent).setup();
                stack.add(e);
                out.println("[front] " + cls.getSimpleName());
            } catch (ClassNotFoundException ex) {
                outside.add(next.intent);
                out.println("[outside] " + next.intent.toUri(0));
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            moved = true;
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            if (!a.isDestroyed()) {
                e.controller.pause().stop().destroy();
            }
            out.println("[finished] " + a.getClass().getSimpleName());
            if (wasFront && !stack.isEmpty()) {
                Activity caller = front();
                if (e.requestCode >= 0) {
                    shadowOf(caller).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                stack.get(stack.size() - 1).controller.resume();
            }
        }
        return moved;
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onFront(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A dialog shows over its own activity only (one of an activity behind the front one is hidden). */
    private boolean onFront(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == front();
    }

    /** Window roots, the top first: popup, dialogs, then the front activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null && onFront(shown.get(i))) {
                roots.add(shown.get(i).getWindow().getDecorView());
            }
        }
        if (front() != null) {
            roots.add(front().getWindow().getDecorView());
        }
        return roots;
    }

    /** The front screen as text: activity, dialogs, popup, their visible views, and new toasts. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(front() == null ? "none" : front().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            sb.append(i == roots.size() - 1 ? "screen:" : "over it:").append('\n');
            dump(r, sb, 1);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            sb.append("toast: ").append(toastText(toasts.get(toastsSeen))).append('\n');
        }
        return sb.toString();
    }

    public static String toastText(Toast toast) {
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ReflectionHelpers.getField(Shadow.extract(toast), "text");
    }

    private void dump(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = null;
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceName(v.getId()).replace(v.getContext().getPackageName() + ":id/", "")
                        .replace(":id/", ":");
            } catch (RuntimeException ignored) {
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (text != null && ((TextView) v).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
            text = text.toString().replaceAll(".", "•"); // a hidden password shows as dots
        }
        if (id != null || (text != null && text.length() > 0) || v instanceof android.webkit.WebView) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (v instanceof android.webkit.WebView) {
                sb.append(" url=").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
                java.util.Map<String, String> h = shadowOf((android.webkit.WebView) v).getLastAdditionalHttpHeaders();
                sb.append(h == null || h.isEmpty() ? "" : " headers=" + h);
            }
            if (v instanceof CompoundButton) {
                sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, depth + 1);
            }
        }
    }

    /** Saves the front screen, with its dialogs drawn over it, as a PNG. */
    public void png(String file) throws IOException {
        List<View> roots = roots();
        View base = roots.get(roots.size() - 1);
        int w = Math.max(base.getWidth(), 1);
        int h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            canvas.save();
            canvas.translate(Math.max(0, (w - r.getWidth()) / 2f), Math.max(0, (h - r.getHeight()) / 2f));
            r.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
