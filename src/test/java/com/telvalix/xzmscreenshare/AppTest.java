/*
 * Base class for the app's Robolectric tests. Before each test the application is marked
 * debuggable, FileProvider's root cache is cleared, and a host.HostServer is started and
 * ADSDK.HOST is pointed at it; after each test the app's own server and the host are both stopped.
 * The helpers chain into routes through the app: launch and main open MainActivity, shareMain goes
 * on to ShareMainActivity over Wi-Fi, and sendFile continues to SendFileActivity once its scan is
 * done. Along the way, next builds whichever screen was started last and records its controller,
 * grant answers a permission request, and click, pick, ok, type and popup each idle the main
 * looper after acting.
 */
package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telvalix.xzmscreenshare.AD.ADSDK;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.Activity.MainActivity;
import com.telvalix.xzmscreenshare.Activity.SendFileActivity;
import com.telvalix.xzmscreenshare.Bean.SQL.ApkBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.FileBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.ImageBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.MusicBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.VideoBeanSqlUtil;
import com.telvalix.xzmscreenshare.Activity.ShareMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the app as Android does (MyApp, then the launcher MainActivity), as a debug build with
 * nothing granted, and drives its screens, dialogs, permission requests and the host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The application Robolectric created for this test; debugBuild adds the debuggable flag to
     * it.
     */
    protected Application app;
    /** The controller of the screen next() started last. */
    protected ActivityController<? extends Activity> controller;
    /**
     * The host server for the current test; ADSDK.HOST points at its port, and stop() shuts it
     * down.
     */
    protected com.sun.net.httpserver.HttpServer hostServer;

    @Before
    public void debugBuild() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Makes the app behave as a debug build; tests that need a release start clear the flag
        // again before launching.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // FileProvider keeps the roots of the first test's data folder; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 is passed, so the port actually bound is read back from the returned server on
        // the next line.
        hostServer = host.HostServer.start(0, app.getCacheDir());
        // Tests compare app URLs with ADSDK.HOST, so it must name this test's server.
        ADSDK.HOST = "http://localhost:" + hostServer.getAddress().getPort();
    }

    @After
    public void stop() {
        // The app's server is stopped so that its port is free for the next test, which again
        // expects to reach it at 54321.
        MyApp.getInstance().stopHttpServer();
        hostServer.stop(0);
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen
     * or hand it to grant.
     */
    protected ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    protected MainActivity main() {
        return launch().get();
    }

    /** The screen-share hub, opened from MainActivity as a person does. */
    protected ShareMainActivity shareMain() throws Exception {
        // The network is set before launching, because the hub is refused when there is no
        // network.
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = main();
        click(main, R.id.id_screen_layout);
        return next(main, ShareMainActivity.class);
    }

    /** SendFileActivity, opened from the hub, once its scan has filled every table. */
    protected SendFileActivity sendFile() throws Exception {
        // Writes one file of each kind to external storage; Media returns these paths, so the scan
        // finds real files with real sizes.
        for (String name : new String[]{"pic.png", "movie.mkv", "song.mp3", "doc.txt"}) {
            file(name, "content of " + name);
        }
        // Registers Media under the media authority used by MediaStore content URIs.
        Robolectric.setupContentProvider(Media.class, "media");
        ShareMainActivity share = shareMain();
        click(share, R.id.bt_send_file);
        // The send button must ask for a permission; the request is answered on the hub's
        // controller, which next() stored inside shareMain.
        grant(controller);
        SendFileActivity activity = next(share, SendFileActivity.class);
        // The tables fill off the main thread, so this polls until all five have rows; if it times
        // out, await returns quietly and the caller's later assertions fail instead.
        await(() -> !ApkBeanSqlUtil.getInstance().searchAll().isEmpty() && !ImageBeanSqlUtil.getInstance().searchAll().isEmpty()
                && !VideoBeanSqlUtil.getInstance().searchAll().isEmpty() && !MusicBeanSqlUtil.getInstance().searchAll().isEmpty()
                && !FileBeanSqlUtil.getInstance().searchAll().isEmpty());
        return activity;
    }

    /** MediaStore: one row of the file each kind of media query asks for; a video only by its type. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            // The URI path selects the file: images, video and audio map to their files, and every
            // other query gets the text file.
            String name = path.contains("images") ? "pic.png" : path.contains("video") ? "movie.mkv" : path.contains("audio") ? "song.mp3" : "doc.txt";
            File file = new File(Environment.getExternalStorageDirectory(), name);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_size", "_display_name", "duration", "album", "artist"});
            // A video query gets rows only when the Matroska MIME type is among its selection
            // args, and args must not be null here because it goes straight into Arrays.asList.
            if (path.contains("video") && !java.util.Arrays.asList(args).contains("video/x-matroska")) {
                return cursor;
            }
            // The duration is in milliseconds: 3725000 ms is 3725 s, or 1 h 2 min 5 s, which the
            // video page test expects as 01:02:05.
            cursor.addRow(new Object[]{1, file.getAbsolutePath(), file.length(), name, 3725000, "album", "artist"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded successfully.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The screen that from just started, started as Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric removes this intent from the queue, so each start can be followed only once;
        // if nothing was started, the next line fails on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen that was started is not of the expected class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(cls, intent).setup();
        // Remembered so that a later grant() can be given the newest screen.
        controller = started;
        return started.get();
    }

    /** Grants what the screen of c asked Android for; it resumes as after the system's dialog. */
    protected void grant(ActivityController<? extends Activity> c) {
        // The screen must just have asked for permissions, which shows up as a started intent with
        // this action; reading it also removes it from the queue.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        // Grants exactly the permissions named in the screen's last request, and no others.
        shadowOf(app).grantPermissions(shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);
        // Pausing and resuming replays the return from the system dialog, so code in onResume that
        // checks permissions runs again.
        c.pause().resume();
        idle();
    }

    /**
     * Takes the next intent started anywhere in the application, not just by one activity.
     */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as showing a dialog or
        // handling a result.
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (callbacks from other threads), at most 10 s. */
    protected void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // The condition is checked before each 50 ms sleep, so a condition that already holds
        // costs no wait, and 200 rounds make up the cap.
        for (int i = 0; i < 200 && !cond.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected AlertDialog dialog() {
        // Always the most recently created AlertDialog, so the helpers below act on whichever
        // dialog appeared last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void pick(int item) {
        // Clicks the item at this position in the latest dialog's list.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    protected void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected void type(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        ok();
    }

    protected void popup(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the item at that position, so the choice is
        // handled without the menu ever being shown.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        idle();
    }

    /** Every text the view and its children show. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            // Each TextView's text, even when empty, is followed by '|', so tests can match whole
            // values such as "a.txt|".
            sb.append(((TextView) view).getText()).append('|');
        }
        // The walk is depth-first, with a parent's text coming before its children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected static <T extends View> T find(View view, Class<T> cls) {
        // Returns the view itself when it matches; otherwise the first match in depth-first order,
        // or null when none is found.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for no network. Wi-Fi is 127.0.0.1. */
    protected void network(int type) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, which NetUtils reports as NONE; otherwise the
        // given type is shown as connected.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    protected static File file(String name, String text) throws Exception {
        // Names may include folders, such as AAA/inner.txt, and the overload creates them.
        return file(new File(Environment.getExternalStorageDirectory(), name), text);
    }

    protected static File file(File file, String text) throws Exception {
        // Creates any missing parent folders so that nested names work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8 bytes, so the file's length equals the text's byte count.
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** "code body" of a GET. */
    protected static String get(String url) throws Exception {
        // Uses a new client for each call, and try-with-resources closes the response; a
        // connection failure throws IOException instead of returning a code, which a port test
        // relies on.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }
}
