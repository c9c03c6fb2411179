/*
 * Record of one installed app as stored by ApkBeanSqlUtil and listed by FileHttpServer;
 * BaseSqlUtil keys its row on path and keeps every field as JSON.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class ApkBean {
    private Long id;
    private String packName;
    private String name;
    private String versionName;
    private int versionCode;
    private String path;
    private String size;
    private String iconUrl;
    /**
     * url and uninstallUrl end in "url", so FileHttpServer.list shows them as links when their
     * value starts with http.
     */
    private String url;
    private String uninstallUrl;
    private boolean isSystem;
    private String time;

    public ApkBean(Long id, String packName, String name, String versionName, int versionCode, String path, String size, String iconUrl, String url, String uninstallUrl, boolean isSystem, String time) {
        this.id = id;
        this.packName = packName;
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.path = path;
        this.size = size;
        this.iconUrl = iconUrl;
        this.url = url;
        this.uninstallUrl = uninstallUrl;
        this.isSystem = isSystem;
        this.time = time;
    }
}
