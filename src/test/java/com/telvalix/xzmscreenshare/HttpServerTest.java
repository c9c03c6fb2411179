/*
 * Checks the app's HTTP server after sendFile has started it and filled the media tables. The
 * tests cover the index links, each listing page, downloads, folder listings, deletes, the
 * uninstall link, and the 403 and 404 answers. Every page is fetched with AppTest.get, which
 * returns the status code followed by the body.
 */
package com.telvalix.xzmscreenshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.telvalix.xzmscreenshare.Bean.SQL.FileBeanSqlUtil;
import com.telvalix.xzmscreenshare.HttpServer.ApiEnum;
import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;
import com.telvalix.xzmscreenshare.Utils.DataUtil;

import org.junit.Test;

import java.io.File;

public class HttpServerTest extends AppTest {
    /**
     * The address at which these tests expect the app's server to answer by default.
     */
    private static final String HOST = "http://127.0.0.1:54321";

    @Test
    public void listsEverythingThatIsOn() throws Exception {
        sendFile();
        // A file placed in FileSearchSDK.BaseFolder should appear on the transfer page.
        file(new File(FileSearchSDK.BaseFolder, "sent.txt"), "sent to the phone");
        // Set directly so that the paste page has known text to show.
        FileSearchSDK.mPastText = "copied";
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        String index = get(HOST + "/");
        // With every API switched on, the index must link to every section.
        for (String path : new String[]{"app", "image", "video", "music", "file", "sd", "transfer", "paste"}) {
            assertTrue(path, index.contains("href=\"/" + path + "\""));
        }
        assertTrue(get(HOST + "/app").contains(HOST + "/uninstall/"));
        assertTrue(get(HOST + "/image").contains("<a href=\"" + HOST + "/files/pic.png?realpath=" + root + "/pic.png\">"));
        // Media's duration of 3725000 ms, as the page formats it.
        assertTrue(get(HOST + "/video").contains("01:02:05"));
        assertTrue(get(HOST + "/music").contains(HOST + "/del/song.mp3?realpath=" + root + "/song.mp3"));
        assertTrue(get(HOST + "/file").contains("fileType：Text"));
        assertTrue(get(HOST + "/sd").contains("fileType：Folder"));
        assertTrue(get(HOST + "/transfer").contains("sent.txt"));
        assertTrue(get(HOST + "/paste").contains("copied"));
    }

    @Test
    public void linksDownloadListFoldersDeleteAndUninstall() throws Exception {
        sendFile();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals("200 content of doc.txt", get(HOST + "/files/doc.txt?realpath=" + root + "/doc.txt"));
        file("AAA/inner.txt", "inner");
        assertTrue(get(HOST + "/files/AAA?realpath=" + root + "/AAA").contains("inner.txt"));
        // Deleting a folder is refused with 500, and the folder must remain on disk.
        assertTrue(get(HOST + "/del/AAA?realpath=" + root + "/AAA").startsWith("500"));
        assertTrue(new File(root, "AAA").exists());

        assertTrue(get(HOST + "/del/doc.txt?realpath=" + root + "/doc.txt").startsWith("200"));
        assertFalse(new File(root, "doc.txt").exists());
        // Deleting doc.txt must also remove its row from the file table, which held only that
        // file.
        assertTrue(FileBeanSqlUtil.getInstance().searchAll().isEmpty());
        // Once the file is gone, its download link answers 404.
        assertTrue(get(HOST + "/files/doc.txt?realpath=" + root + "/doc.txt").startsWith("404"));

        // The uninstall link answers 200 and starts the system's delete intent for the package
        // given in packname.
        assertTrue(get(HOST + "/uninstall/x?packname=com.example.x").startsWith("200"));
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.x", uninstall.getDataString());
    }

    @Test
    public void refusesSwitchedOffApisAndUnknownPaths() throws Exception {
        sendFile();
        // Switching an API off must block its page with 403 and remove its link from the index.
        DataUtil.setAPI(app, ApiEnum.Image, false);
        assertTrue(get(HOST + "/image").startsWith("403"));
        assertFalse(get(HOST + "/").contains("/image"));
        // With Download off, file links are refused even though the file exists.
        DataUtil.setAPI(app, ApiEnum.Download, false);
        assertTrue(get(HOST + "/files/pic.png?realpath=" + new File(Environment.getExternalStorageDirectory(), "pic.png")).startsWith("403"));
        assertTrue(get(HOST + "/nothing").startsWith("404"));
    }
}
