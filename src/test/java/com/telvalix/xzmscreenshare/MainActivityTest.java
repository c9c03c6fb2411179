/*
 * Drives MainActivity through its features: the version text, the history list, sending a file
 * with upload and QR dialog, scanning, row actions, the top menu, the drawer rows and the debug
 * long presses. send() is the shared route for sending: it opens the send dialog, picks the kind
 * of file, grants the permission request, picks the first file offered, waits for the history row
 * and checks its QR URL against ADSDK.HOST. Each test starts from AppTest's debuggable build with
 * the host server running.
 */
package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.telvalix.xzmscreenshare.AD.ADSDK;
import com.telvalix.xzmscreenshare.Activity.MainActivity;
import com.telvalix.xzmscreenshare.Activity.ReadingActivity;
import com.telvalix.xzmscreenshare.Activity.ShareMainActivity;
import com.telvalix.xzmscreenshare.Activity.ShareSettingActivity;
import com.telvalix.xzmscreenshare.Activity.WebViewActivity;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBean;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBeanSqlUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsVersionAndReleaseStartExits() {
        MainActivity activity = main();
        // The text under the update row is expected to carry the build's version name.
        assertTrue(texts(activity.findViewById(R.id.id_bt_update)).contains("当前版本：1.0"));
        assertFalse(activity.isFinishing());

        // With the flag cleared, the next launch is a release start, which is expected to finish
        // at once and to finish the earlier activity as well.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(main().isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyListReloadsOnResume() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // There are no history rows yet, so the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());

        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, "/x/a.txt", "a.txt", "txt", "2026-01-02 03:04:05", "u"));
        // The new row only appears after pause and resume, which shows that the list reloads in
        // onResume.
        controller.pause().resume();
        ListView list = activity.findViewById(R.id.id_listview);
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty).getVisibility());
        // A row shows the name and then the time, each followed by the '|' that texts() adds.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("a.txt|2026-01-02 03:04:05|"));
    }

    /**
     * item is the kind's position in the send dialog (0 for an image, 1 for text); the second
     * pick(0) chooses the first file offered, and the stored history row is returned.
     */
    private HistoryBean send(int item, File file) throws Exception {
        ActivityController<MainActivity> main = launch();
        click(main.get(), R.id.id_send_layout);
        pick(item);
        // The permission request comes only after the kind has been picked.
        grant(main);
        pick(0);
        // The upload finishes off the main thread, and the history row appears only when it
        // succeeds.
        await(() -> HistoryBeanSqlUtil.getInstance().searchAll().size() > 0);
        HistoryBean bean = HistoryBeanSqlUtil.getInstance().searchAll().get(0);
        assertEquals(file.getAbsolutePath(), bean.getPath());
        // The QR URL is the host followed by /file/ and the name, for example ADSDK.HOST +
        // "/file/notes.txt".
        assertEquals(ADSDK.HOST + "/file/" + file.getName(), bean.getZxingUrl());
        // The QR dialog's view must show that URL as text.
        assertTrue(texts(shadowOf(dialog()).getView()).contains(bean.getZxingUrl()));
        return bean;
    }

    @Test
    public void sendImageUploadsRecordsAndShowsQr() throws Exception {
        assertEquals("png", send(0, file("DCIM/pic.png", "png bytes")).getFileType());
    }

    @Test
    public void sendTxtUploadsRecordsAndShowsQr() throws Exception {
        assertEquals("txt", send(1, file("notes.txt", "hello")).getFileType());
    }

    @Test
    public void scanOpensHtmlDownloadsOtherLinksAndWarnsOnText() throws Exception {
        ActivityController<MainActivity> main = launch();
        MainActivity activity = main.get();
        click(activity, R.id.top_zxing);
        // Scanning asks for a permission before the input dialog appears.
        grant(main);
        // type() feeds the scanned text; an .html link on the host is expected to open through
        // ACTION_VIEW.
        type(ADSDK.HOST + "/private.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Uploads shared.txt first, so that a /file/shared.txt link has something behind it.
        send(1, file("shared.txt", "shared text"));
        // History is cleared so that the next row found is the download, not the upload.
        HistoryBeanSqlUtil.getInstance().delAll();
        click(activity, R.id.top_zxing);
        type(ADSDK.HOST + "/file/shared.txt");
        await(() -> HistoryBeanSqlUtil.getInstance().searchAll().size() > 0);
        HistoryBean bean = HistoryBeanSqlUtil.getInstance().searchAll().get(0);
        // The downloaded file is expected in the app's files folder under the same name.
        assertEquals(new File(app.getFilesDir(), "shared.txt").getAbsolutePath(), bean.getPath());
        assertEquals("txt", bean.getFileType());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.top_zxing);
        // Plain text that is not a link is expected to produce a warning toast.
        type("just text");
        assertEquals("请扫描本app生成的软件二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadFailureShowsError() throws Exception {
        // Nothing is expected to listen on port 1 of localhost, so the upload fails.
        ADSDK.HOST = "http://localhost:1";
        file("notes.txt", "hello");
        ActivityController<MainActivity> main = launch();
        click(main.get(), R.id.id_send_layout);
        pick(1);
        grant(main);
        pick(0);
        // Waits for the failure toast, which is posted after the upload thread gives up.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("上传失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // A failed upload must leave no history row behind.
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void rowActions() throws Exception {
        String txt = file("a.txt", "text").getAbsolutePath();
        String png = file("b.png", "png").getAbsolutePath();
        // Rows are expected in insertion order, with the text file at position 0 and the image at
        // 1.
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, txt, "a.txt", "txt", "t", "http://h/file/a.txt"));
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, png, "b.png", "png", "t", "http://h/file/b.png"));
        MainActivity activity = main();
        ListView list = activity.findViewById(R.id.id_listview);
        // Row views are built straight from the adapter, and their listeners work without being
        // attached to the list.
        View txtRow = list.getAdapter().getView(0, null, list);
        View pngRow = list.getAdapter().getView(1, null, list);

        txtRow.findViewById(R.id.bt_zxing).performClick();
        assertTrue(texts(shadowOf(dialog()).getView()).contains("http://h/file/a.txt"));
        // Tapping a text row opens ReadingActivity with the path; tapping an image row shows the
        // image in a dialog.
        txtRow.performClick();
        assertEquals(txt, next(activity, ReadingActivity.class).getIntent().getStringExtra("path"));
        pngRow.performClick();
        assertTrue(shadowOf(dialog()).getView() instanceof android.widget.ImageView);

        // On the more menu, a text row has read at 0, share at 1 and delete at 2, while an image
        // row has share at 0 and delete at 1; each delete waits for a confirm.
        txtRow.findViewById(R.id.bt_more).performClick();
        popup(0);
        assertEquals(txt, shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        txtRow.findViewById(R.id.bt_more).performClick();
        popup(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        pngRow.findViewById(R.id.bt_more).performClick();
        popup(0);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        pngRow.findViewById(R.id.bt_more).performClick();
        popup(1);
        ok();
        txtRow.findViewById(R.id.bt_more).performClick();
        popup(2);
        ok();
        // Both deletes have emptied the table, so the empty view is shown again.
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void topMenuClearsHistoryAfterConfirmAndExits() {
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, "/x/a.txt", "a.txt", "txt", "t", "u"));
        MainActivity activity = main();
        click(activity, R.id.top_menu);
        // Item 0 clears the history only after the confirm; item 1 finishes the activity.
        popup(0);
        ok();
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
        click(activity, R.id.top_menu);
        popup(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenShareNeedsANetwork() throws Exception {
        MainActivity activity = main();
        // The network is changed after launch, because it is checked when the row is clicked.
        network(-1);
        click(activity, R.id.id_screen_layout);
        assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
        // Mobile data is enough to open the hub; only having no network is refused.
        network(ConnectivityManager.TYPE_MOBILE);
        click(activity, R.id.id_screen_layout);
        next(activity, ShareMainActivity.class);
    }

    @Test
    public void drawerRows() {
        MainActivity activity = main();
        click(activity, R.id.bt_left);
        DrawerLayout drawer = activity.findViewById(R.id.id_drawlayout);
        // The drawer opens with an animation, so 50 steps of 20 ms, each with a draw, give it 1 s
        // to slide fully open.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Each of the three share rows must start a chooser.
        click(activity, R.id.id_bt_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, R.id.bt_share_list);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, R.id.bt_share_sdk);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, R.id.id_server);
        // The server and privacy rows open WebViewActivity with page URLs on the host.
        assertEquals(ADSDK.HOST + "/server.html", next(activity, WebViewActivity.class).getIntent().getStringExtra("url"));
        click(activity, R.id.id_private);
        assertEquals(ADSDK.HOST + "/private.html", next(activity, WebViewActivity.class).getIntent().getStringExtra("url"));

        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // question and update rows fall into their failure toasts.
        shadowOf(app).checkActivities(true);
        click(activity, R.id.id_bt_quetion);
        assertEquals("手机不支持", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.id_bt_update);
        assertEquals("搜索失败", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.id_bt_exit);
        // Exit waits for the confirm before it finishes the activity.
        ok();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugLongPressesScanAndOpenSettings() {
        MainActivity activity = main();
        // In a debug build both long presses are handled, and bt_left opens ShareSettingActivity.
        assertTrue(activity.findViewById(R.id.img_user_logo).performLongClick());
        assertTrue(activity.findViewById(R.id.bt_left).performLongClick());
        next(activity, ShareSettingActivity.class);

        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // In a release build the long press on bt_left is not handled.
        assertFalse(main().findViewById(R.id.bt_left).performLongClick());
    }
}
