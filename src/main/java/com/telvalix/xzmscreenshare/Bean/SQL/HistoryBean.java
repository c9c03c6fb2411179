/*
 * Record of one sent or received file, stored as JSON by HistoryBeanSqlUtil with path as its key.
 * The getters read the stored values back, while getSize asks the file system each time instead of
 * storing a size.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;

import java.io.File;

/**
 * A sent or received file: its local path, name, type, time and the URL its QR code holds.
 */
public class HistoryBean {
    private Long id;
    private String path;
    private String name;
    private String fileType;
    private String time;
    private String zxingUrl;

    public HistoryBean(Long id, String path, String name, String fileType, String time, String zxingUrl) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.fileType = fileType;
        this.time = time;
        this.zxingUrl = zxingUrl;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTime() {
        return time;
    }

    public String getZxingUrl() {
        return zxingUrl;
    }

    /**
     * The size of the file at path, as FileSearchSDK formats it.
     */
    public String getSize() {
        // File.length() gives 0 for a file that no longer exists, so a moved or deleted file shows
        // the formatted size of 0 bytes.
        return FileSearchSDK.formatFileSize(new File(path).length());
    }
}
