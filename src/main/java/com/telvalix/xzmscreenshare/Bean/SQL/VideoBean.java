/*
 * Record of one video, stored by VideoBeanSqlUtil and keyed on path. FileHttpServer lowercases
 * each field name, so thumbUrl, playUrl, url and delUrl all count as URL fields and become links
 * when they begin with http, while thumbPath stays text.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class VideoBean {
    private Long id;
    private String path;
    private String name;
    private String thumbPath;
    private String thumbUrl;
    private String size;
    private String playUrl;
    private String url;
    private String delUrl;
    private long duration;
    private String time;

    public VideoBean(Long id, String path, String name, String thumbPath, String thumbUrl, String size, String playUrl, String url, String delUrl, long duration, String time) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.thumbPath = thumbPath;
        this.thumbUrl = thumbUrl;
        this.size = size;
        this.playUrl = playUrl;
        this.url = url;
        this.delUrl = delUrl;
        this.duration = duration;
        this.time = time;
    }
}
