/*
 * Record of one audio file, stored by MusicBeanSqlUtil and keyed on path. playUrl, url and delUrl
 * all end in url, so FileHttpServer links each of them when its value begins with http.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class MusicBean {
    private Long id;
    private String path;
    private String name;
    private String size;
    private String playUrl;
    private String url;
    private String delUrl;
    private int duration;
    private String time;

    public MusicBean(Long id, String path, String name, String size, String playUrl, String url, String delUrl, int duration, String time) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.size = size;
        this.playUrl = playUrl;
        this.url = url;
        this.delUrl = delUrl;
        this.duration = duration;
        this.time = time;
    }
}
