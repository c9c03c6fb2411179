/*
 * Covers screens beyond MainActivity: the port and API switches in ShareSettingActivity, the
 * loading dialog in WebViewActivity, ReadingActivity, and the first frame of the live wallpaper.
 * settings() follows the full route through sendFile and the title bar, so the app's server is
 * running with filled tables whenever a setting changes. The wallpaper test builds a SurfaceHolder
 * from a dynamic proxy, so no real surface is needed.
 */
package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import com.telvalix.xzmscreenshare.AD.ADSDK;
import com.telvalix.xzmscreenshare.AD.LiveWallpaperService;
import com.telvalix.xzmscreenshare.Activity.MainActivity;
import com.telvalix.xzmscreenshare.Activity.ReadingActivity;
import com.telvalix.xzmscreenshare.Activity.SendFileActivity;
import com.telvalix.xzmscreenshare.Activity.ShareSettingActivity;
import com.telvalix.xzmscreenshare.Activity.WebViewActivity;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBean;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmscreenshare.HttpServer.ApiEnum;
import com.telvalix.xzmscreenshare.Utils.DataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OtherScreensTest extends AppTest {

    private ShareSettingActivity settings() throws Exception {
        SendFileActivity send = sendFile();
        ((ViewGroup) send.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        // The title bar's third child opens the settings screen.
        return next(send, ShareSettingActivity.class);
    }

    @Test
    public void portIsStoredAndTheServerMovesToIt() throws Exception {
        ShareSettingActivity activity = settings();
        int port;
        // Binding port 0 and then closing gives a port that was free a moment ago.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        click(activity, R.id.id_port);
        // Saving a port must both store it and move the server, so the new port answers while
        // 54321 refuses connections.
        type("" + port);
        assertEquals(port, DataUtil.getHttpPort(app));
        assertTrue(get("http://127.0.0.1:" + port + "/").startsWith("200"));
        try {
            get("http://127.0.0.1:54321/");
            throw new AssertionError("the old port still answers");
        } catch (java.io.IOException expected) {
        }

        click(activity, R.id.id_port);
        // The host server already holds this port, so binding fails and the toast ends with the
        // unusable-port text.
        type("" + hostServer.getAddress().getPort());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("无法使用，请在设置中更换端口"));
        click(activity, R.id.id_port);
        // 70000 is above the highest port, 65535, and gets the same toast with the number in it.
        type("70000");
        assertEquals("端口70000无法使用，请在设置中更换端口", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.id_port);
        // Non-numeric input is ignored, and the stored port stays at 54321.
        type("abc");
        assertEquals(54321, DataUtil.getHttpPort(app));
    }

    @Test
    public void eachApiSwitchIsStoredAndHonoured() throws Exception {
        ShareSettingActivity activity = settings();
        ListView list = activity.findViewById(R.id.id_listview);
        // There is one row for each ApiEnum value in ordinal order, so Paste's row sits at Paste's
        // ordinal.
        assertEquals(ApiEnum.values().length, list.getAdapter().getCount());
        // Toggling the Switch turns the API off at once, after which /paste answers 403.
        find(list.getAdapter().getView(ApiEnum.Paste.ordinal(), null, list), Switch.class).performClick();
        assertFalse(DataUtil.getAPI(app, ApiEnum.Paste));
        assertTrue(get("http://127.0.0.1:54321/paste").startsWith("403"));
    }

    @Test
    public void webViewShowsThePageWithALoadingDialog() {
        MainActivity main = main();
        click(main, R.id.id_private);
        WebViewActivity activity = next(main, WebViewActivity.class);
        assertTrue(texts(activity.findViewById(R.id.id_title_bar)).contains("《隐私政策》"));
        WebView webView = activity.findViewById(R.id.webView);
        // The page URL is built from ADSDK.HOST.
        assertEquals(ADSDK.HOST + "/private.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric loads no page, so onPageFinished is called by hand, and the loading dialog
        // must then close.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ADSDK.HOST + "/private.html");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readingShowsTheTextUnderItsName() throws Exception {
        String path = file("story.txt", "once upon a time").getAbsolutePath();
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, path, "story.txt", "txt", "t", "u"));
        MainActivity main = main();
        ListView list = main.findViewById(R.id.id_listview);
        list.getAdapter().getView(0, null, list).performClick();
        ReadingActivity activity = next(main, ReadingActivity.class);
        // The title bar shows the file name, and the body shows the file's text.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("story.txt|"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("once upon a time|"));
        ((ViewGroup) activity.findViewById(R.id.id_title_bar)).getChildAt(0).performClick();
        // The title bar's first child acts as back and finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveWallpaperDrawsAndPostsAFrame() {
        // A 4x4 bitmap-backed canvas that the proxy hands out for lockCanvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        List<Object> posted = new ArrayList<>();
        // lockCanvas returns the canvas, and every other call records its first argument, so
        // posting the canvas lands it in posted; a call with no arguments would fail on args[0].
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return canvas;
                    }
                    posted.add(args[0]);
                    return null;
                });
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        // A surface change to 4x4 is expected to draw one frame and post exactly that canvas once.
        engine.onSurfaceChanged(holder, 0, 4, 4);
        assertEquals(Collections.singletonList(canvas), posted);
    }
}
