/*
 * Checks the app's file helpers through their public calls. It covers FileSearchSDK's listing,
 * size format and transfer list, the FileBean table in FileBeanSqlUtil, and YYUploadSDK's failure
 * callback. Results are read back as Gson JSON, so the assertions depend on FileBean's field names
 * and on exact label and size strings.
 */
package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvalix.xzmscreenshare.AD.ADSDK;
import com.telvalix.xzmscreenshare.AD.YYUploadSDK;
import com.telvalix.xzmscreenshare.Bean.SQL.FileBean;
import com.telvalix.xzmscreenshare.Bean.SQL.FileBeanSqlUtil;
import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RulesTest extends AppTest {

    @Test
    public void folderListingTypesSizesAndHiddenFiles() throws Exception {
        // Each file holds ten bytes. The hidden file and sub/x.txt must not be listed, while sub
        // appears as a Folder row with an empty size.
        for (String name : new String[]{"dir/Photo.JPG", "dir/REPORT.DOC", "dir/a.tar.gz", "dir/noext", "dir/.hidden", "dir/sub/x.txt"}) {
            file(name, "0123456789");
        }
        // 1536 U+0000 chars, expected as 1536 bytes: 1536 / 1024 = 1.50KB.
        file("dir/big.mp3", new String(new char[1536]));
        List<String> rows = new ArrayList<>();
        for (FileBean bean : FileSearchSDK.getInstance().getSDList(new File(Environment.getExternalStorageDirectory(), "dir"))) {
            JsonObject row = new Gson().toJsonTree(bean).getAsJsonObject();
            rows.add(row.get("name").getAsString() + " " + row.get("fileType").getAsString() + " " + row.get("size").getAsString());
        }
        // Natural String order puts upper-case names first, so Photo and REPORT come before
        // a.tar.gz.
        rows.sort(null);
        assertEquals(Arrays.asList("Photo.JPG Png 10.00B", "REPORT.DOC Word 10.00B", "a.tar.gz Uknow 10.00B",
                "big.mp3 Muisc 1.50KB", "noext Uknow 10.00B", "sub Folder "), rows);
        // 5242880 = 5 × 1024 × 1024, shown with two decimals.
        assertEquals("5.00MB", FileSearchSDK.formatFileSize(5242880));
    }

    @Test
    public void transferListKeepsFilesOfMoreThanOneByte() throws Exception {
        file(new File(FileSearchSDK.BaseFolder, "one.txt"), "1");
        file(new File(FileSearchSDK.BaseFolder, "two.txt"), "22");
        // No entry may contain the word, so neither the folder nor its two-byte file is listed.
        file(new File(FileSearchSDK.BaseFolder, "folder/x.txt"), "xx");
        String list = new Gson().toJson(FileSearchSDK.getInstance().getTransferList(app));
        assertTrue(list.contains("two.txt"));
        assertFalse(list.contains("one.txt"));
        assertFalse(list.contains("folder"));
    }

    @Test
    public void tablesKeepOrderReplaceAPathAndDeleteByIt() {
        FileBeanSqlUtil sql = FileBeanSqlUtil.getInstance();
        sql.addList(Arrays.asList(new FileBean(null, "/a", "a", "", "", "", "Text", ""), new FileBean(null, "/b", "b", "", "", "", "Text", "")));
        // This row has the same path as /a: the count stays 2 and the new name moves to index 1,
        // after /b.
        sql.add(new FileBean(null, "/a", "a2", "", "", "", "Text", ""));
        assertEquals(2, sql.searchAll().size());
        assertTrue(new Gson().toJson(sql.searchAll().get(1)).contains("\"a2\""));
        sql.delByID("/a");
        assertEquals(1, sql.searchAll().size());
        assertTrue(new Gson().toJson(sql.searchAll().get(0)).contains("\"/b\""));
        sql.add(new FileBean(null, "/c", "c", "", "", "", "Text", ""));
        // Compact Gson output has no newlines, so this regex checks that /b precedes /c.
        assertTrue(new Gson().toJson(sql.searchAll()).matches(".*/b.*/c.*"));
        sql.delAll();
        assertTrue(sql.searchAll().isEmpty());
    }

    @Test
    public void uploadRefusedByTheHostReportsItsCode() throws Exception {
        // HOST is static, so this extra path outlives the test unless something resets it.
        ADSDK.HOST += "/missing";
        String[] result = new String[1];
        YYUploadSDK.getInstance().uploadFile(file("x.txt", "x").getAbsolutePath(), false, (ok, msg) -> result[0] = ok + " " + msg);
        await(() -> result[0] != null);
        assertEquals("false 上传失败：404", result[0]);
    }
}
