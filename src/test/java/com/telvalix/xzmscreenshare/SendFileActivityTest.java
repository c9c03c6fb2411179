package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.telvalix.xzmscreenshare.AD.LiveWallpaperService;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.Activity.SendFileActivity;
import com.telvalix.xzmscreenshare.Activity.ShareMainActivity;
import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

public class SendFileActivityTest extends AppTest {

    @Test
    public void scansStartsServerAndShowsItsAddressAndQr() throws Exception {
        SendFileActivity activity = sendFile();
        assertEquals("http://127.0.0.1:54321", ((TextView) activity.findViewById(R.id.id_ip)).getText().toString());
        // The GET's reply is expected to start with the status code, so 200 means the server
        // really answers its root.
        assertTrue(get("http://127.0.0.1:54321/").startsWith("200"));
        // The QR code is written as connectCode.png in the app's files dir; a non-zero length
        // proves the file is not empty.
        assertTrue(new File(app.getFilesDir(), "connectCode.png").length() > 0);
    }

    @Test
    public void storageRefusalExitsTheApp() throws Exception {
        ShareMainActivity share = shareMain();
        click(share, R.id.bt_send_file);
        grant(controller);
        // The intent ShareMainActivity sent is reused, so the new screen starts exactly as the
        // button would start it.
        Intent intent = shadowOf(share).getNextStartedActivity();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SendFileActivity> send = Robolectric.buildActivity(SendFileActivity.class, intent).setup();
        // The pause lets the pending storage request count as answered on resume. Because the
        // permission is now denied, the refusal finishes both this screen and the one that opened
        // it.
        send.pause().resume();
        assertTrue(send.get().isFinishing());
        assertTrue(share.isFinishing());
    }

    @Test
    public void wifiEventRunsTheSetupAgain() throws Exception {
        SendFileActivity activity = sendFile();
        // The server is stopped first, so the 200 at the end proves that the Wi-Fi event started
        // it again.
        MyApp.getInstance().stopHttpServer();
        network(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_no_wifi_layout).getVisibility());

        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.id_no_wifi_layout).getVisibility());
        assertTrue(get("http://127.0.0.1:54321/").startsWith("200"));

        click(activity, R.id.id_open_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void copyShareEnlargeAndTipRows() throws Exception {
        SendFileActivity activity = sendFile();
        click(activity, R.id.id_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:54321", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(activity, R.id.bt_share);
        // The started intent wraps the real send intent in EXTRA_INTENT, as a chooser does; its
        // stream must be a content Uri.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        click(activity, R.id.id_zxing_code);
        assertTrue(shadowOf(dialog()).getView() instanceof ImageView);
        click(activity, R.id.id_tip_layout);
        // The two checks read started intents differently. YYPerUtils.openOp starts from the
        // application context, which the activity's shadow does not record, while
        // gotoSettingByPackName uses the context it is given.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        click(activity, R.id.id_tip_layout1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void keepAliveSwitchOpensWallpaperPickerAndShowsItRunning() throws Exception {
        SendFileActivity activity = sendFile();
        Switch keepAlive = find(activity.findViewById(R.id.id_save), Switch.class);
        keepAlive.performClick();
        // While the wallpaper is not running, turning the switch on leads to the live-wallpaper
        // picker, preset to LiveWallpaperService.
        grant(controller);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = new ComponentName(app, LiveWallpaperService.class);
        assertEquals(service, picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Setting a wallpaper component needs this permission, so it is granted before the call
        // below.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        controller.pause().resume();
        assertTrue(keepAlive.isChecked());
        keepAlive.performClick();
        // With the service already set as wallpaper, switching again must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clipboardTextGoesToTheServerOnResume() throws Exception {
        SendFileActivity activity = sendFile();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", " hello world "));
        controller.pause().resume();
        // Lets a second of delayed main-looper work run before the value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("helloworld", FileSearchSDK.mPastText);
    }
}
