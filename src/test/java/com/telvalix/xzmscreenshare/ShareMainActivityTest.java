/*
 * Drives the main screen under Robolectric: the history list fed by HistoryBeanSqlUtil, the
 * storage check before opening SendFileActivity, casting and the settings entries. As in the other
 * screen tests, a pause and resume is what lets YYPerUtils deliver a permission answer.
 */
package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvalix.xzmscreenshare.Activity.SendFileActivity;
import com.telvalix.xzmscreenshare.Activity.ShareMainActivity;
import com.telvalix.xzmscreenshare.Activity.ShareSettingActivity;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBean;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBeanSqlUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ShareMainActivityTest extends AppTest {

    @Test
    public void historyListShowsRowsRefreshesAndDeletesAfterConfirm() throws Exception {
        File pic = file("DCIM/pic.png", "0123456789");
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, pic.getAbsolutePath(), "pic.png", "png", "t", "u"));
        ShareMainActivity activity = shareMain();
        ListView list = activity.findViewById(R.id.id_listview);
        View row = list.getAdapter().getView(0, null, list);
        // The ten-byte file must show its name, absolute path and 10.00B in the first row.
        assertTrue(texts(row).contains("0:pic.png|" + pic.getAbsolutePath() + "|10.00B|"));

        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, "/x/b.txt", "b.txt", "txt", "t", "u"));
        idle();
        // The list grows to two without re-creating the activity, so the screen reloads on its own
        // after the table changes.
        assertEquals(2, list.getAdapter().getCount());

        row.findViewById(R.id.id_icon).performClick();
        assertTrue(shadowOf(dialog()).getView() instanceof ImageView);
        // The detached row still belongs to position 0, the picture. Confirming with ok() removes
        // the file from disk, its table row and its list entry.
        row.findViewById(R.id.id_del).performClick();
        ok();
        assertFalse(pic.exists());
        assertEquals(1, HistoryBeanSqlUtil.getInstance().searchAll().size());
        assertEquals(1, list.getAdapter().getCount());
        controller.destroy();
        // Destroying the screen must unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void sendFileNeedsStoragePermission() throws Exception {
        ShareMainActivity activity = shareMain();
        click(activity, R.id.bt_send_file);
        // No storage permission was granted, so the answer on resume is a refusal shown as a
        // toast.
        controller.pause().resume();
        assertEquals("设为服务端需要存储权限！", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.bt_send_file);
        grant(controller);
        assertFalse(next(activity, SendFileActivity.class).isFinishing());
    }

    @Test
    public void sendScreenStartsCasting() throws Exception {
        click(shareMain(), R.id.bt_send_screen);
        // This text comes from YYScreenToWebSDK.start, so the check proves the button reaches that
        // call.
        assertEquals("投屏已开始", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAndDebugVersionRowOpenSettings() throws Exception {
        ShareMainActivity activity = shareMain();
        click(activity, R.id.bt_setting);
        next(activity, ShareSettingActivity.class);
        // performLongClick returns true only when a listener handled the long press; it must also
        // open the settings screen.
        assertTrue(activity.findViewById(R.id.id_bt_update).performLongClick());
        next(activity, ShareSettingActivity.class);
    }
}
