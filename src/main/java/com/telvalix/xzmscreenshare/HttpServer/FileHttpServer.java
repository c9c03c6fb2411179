/*
 * NanoHTTPD server that answers a PC browser with small HTML pages built from the phone's data.
 * serve() takes the first path segment and finds the ApiEnum with that path; if DataUtil has its
 * switch off, it answers 403. List APIs read rows from the BaseSqlUtil singletons or from
 * FileSearchSDK, Paste shows FileSearchSDK's clipboard text, and Uninstall asks the system to
 * remove the named package. The rest act on the realpath parameter: deleting it, listing a
 * directory or streaming a file. Settings are read on each request, so a switch change takes
 * effect without a restart.
 */
package com.telvalix.xzmscreenshare.HttpServer;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.Bean.SQL.ApkBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.FileBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.ImageBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.MusicBeanSqlUtil;
import com.telvalix.xzmscreenshare.Bean.SQL.VideoBeanSqlUtil;
import com.telvalix.xzmscreenshare.Utils.DataUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The phone's HTTP server for a PC browser: "/" links the lists, each ApiEnum path serves its list
 * or action, and an API whose switch is off is refused.
 */
public class FileHttpServer extends NanoHTTPD {
    private static final Gson GSON = new Gson();

    /**
     * A port out of range is refused here: NanoHTTPD would meet it only on its own thread, while
     * start() waits for ever.
     */
    public FileHttpServer(int port) {
        super(port);
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException("port out of range:" + port);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        // "/" splits to an empty array and "" to one empty string, so both have length under 2 and
        // get the index; "/image" gives ["", "image"], whose second part names the API.
        String[] parts = session.getUri().split("/");
        if (parts.length < 2) {
            return index();
        }
        ApiEnum api = null;
        // Exact, case-sensitive match, so "/Image" matches no constant and gets 404.
        for (ApiEnum apiEnum : ApiEnum.values()) {
            if (apiEnum.getPath().equals(parts[1])) {
                api = apiEnum;
            }
        }
        if (api == null) {
            return notFound();
        }
        if (!DataUtil.getAPI(MyApp.getContext(), api)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, api.getName() + "已关闭");
        }
        Map<String, String> params = session.getParms();
        FileSearchSDK sdk = FileSearchSDK.getInstance();
        // The list cases return here; Download, Delete and Uninstall fall through to the code
        // below.
        switch (api) {
            case App:
                return list(api.getName(), ApkBeanSqlUtil.getInstance().searchAll());
            case Image:
                return list(api.getName(), ImageBeanSqlUtil.getInstance().searchAll());
            case Video:
                return list(api.getName(), VideoBeanSqlUtil.getInstance().searchAll());
            case Music:
                return list(api.getName(), MusicBeanSqlUtil.getInstance().searchAll());
            case File:
                return list(api.getName(), FileBeanSqlUtil.getInstance().searchAll());
            case SD:
                return list(api.getName(), sdk.getSDList(Environment.getExternalStorageDirectory()));
            case Transfer:
                return list(api.getName(), sdk.getTransferList(MyApp.getContext()));
            case Paste:
                // The clipboard text is HTML-escaped, and null shows as an empty page.
                return page(api.getName(), TextUtils.htmlEncode(FileSearchSDK.mPastText == null ? "" : FileSearchSDK.mPastText));
            default:
                break;
        }
        if (api == ApiEnum.Uninstall) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + params.get("packname")));
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(intent);
            return page(api.getName(), "已请求卸载：" + TextUtils.htmlEncode("" + params.get("packname")));
        }
        // Prefixing "" turns a missing realpath into the string "null" instead of a null, which
        // new File would reject with NullPointerException.
        String path = "" + params.get("realpath");
        File file = new File(path);
        if (!file.exists()) {
            return notFound();
        }
        if (api == ApiEnum.Delete) {
            // Only after a successful delete is the path also dropped from FileSearchSDK's records
            // through removePath.
            if (!file.delete()) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain; charset=utf-8", "删除失败：" + path);
            }
            sdk.removePath(path);
            return page(api.getName(), "已删除：" + TextUtils.htmlEncode(path));
        }
        // Only Download reaches here; a directory gets the same listing as the SD page, so folders
        // can be browsed by following links.
        if (file.isDirectory()) {
            return list(TextUtils.htmlEncode(file.getName()), sdk.getSDList(file));
        }
        try {
            // Streamed in chunks, with NanoHTTPD guessing the MIME type from the file name's
            // extension.
            return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file));
        } catch (IOException e) {
            return notFound();
        }
    }

    private Response index() {
        StringBuilder body = new StringBuilder();
        for (ApiEnum api : ApiEnum.values()) {
            // Only constants up to Paste, and only those switched on, are linked; e.g. with Video
            // off the page lists App, Image, Music, File, SD, Transfer and Paste.
            if (api.ordinal() <= ApiEnum.Paste.ordinal() && DataUtil.getAPI(MyApp.getContext(), api)) {
                body.append("<p><a href=\"/").append(api.getPath()).append("\">").append(api.getName()).append("</a></p>");
            }
        }
        return page("XZM投屏", body.toString());
    }

    /**
     * One row per bean, each field shown, its URL fields (url, delUrl, ...) as links.
     */
    private Response list(String title, List<?> beans) {
        StringBuilder body = new StringBuilder("<ol>");
        for (Object bean : beans) {
            body.append("<li>");
            // Gson's tree of the bean gives each non-null field as a name and a value; each value
            // is HTML-escaped before use.
            for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(bean).getAsJsonObject().entrySet()) {
                String value = TextUtils.htmlEncode(field.getValue().getAsString());
                // Example: a delUrl or playUrl value starting with http becomes a link, while
                // thumbPath, or a url field that holds no http value, stays text.
                boolean link = value.startsWith("http") && field.getKey().toLowerCase().endsWith("url");
                body.append(field.getKey()).append("：")
                        .append(link ? "<a href=\"" + value + "\">" + value + "</a>" : value).append(" ");
            }
            body.append("</li>");
        }
        return page(title, body.append("</ol>").toString());
    }

    /**
     * The title goes in unescaped, so serve() escapes directory names before passing them.
     */
    private Response page(String title, String body) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "404 Not Found");
    }
}
