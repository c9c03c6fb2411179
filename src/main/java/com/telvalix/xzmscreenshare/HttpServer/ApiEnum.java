/*
 * Each constant pairs a display name, an icon resource and the first URL segment that
 * FileHttpServer matches; DataUtil keys the on/off switch by the constant's name(). Order matters:
 * FileHttpServer.index links only the constants up to Paste, so the list pages come first, and
 * Download, Delete and Uninstall are reached only through links.
 */
package com.telvalix.xzmscreenshare.HttpServer;

import com.telvalix.xzmscreenshare.R;

/**
 * What the phone's HTTP server offers, each behind its own switch and under its own path: the
 * lists first (through Paste), then the actions their links carry.
 */
public enum ApiEnum {
    App("应用列表", R.drawable.f_apk, "app"),
    Image("图片列表", R.drawable.f_png, "image"),
    Video("视频列表", R.drawable.f_video, "video"),
    Music("音乐列表", R.drawable.f_music, "music"),
    File("文档列表", R.drawable.f_word, "file"),
    SD("SD卡目录", R.drawable.f_folder, "sd"),
    Transfer("传输文件夹", R.drawable.f_zip, "transfer"),
    Paste("手机剪切板", R.drawable.f_txt, "paste"),
    Download("下载文件", R.drawable.ic_download, "files"),
    Delete("删除文件", R.drawable.ic_del, "del"),
    Uninstall("卸载应用", R.drawable.ic_uninstall, "uninstall");

    private String name;
    private int img;
    private String path;

    ApiEnum(String name, int img, String path) {
        this.name = name;
        this.img = img;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public String getPath() {
        return path;
    }
}
