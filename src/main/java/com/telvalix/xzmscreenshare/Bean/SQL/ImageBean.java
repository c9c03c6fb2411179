/*
 * Record of one image, stored by ImageBeanSqlUtil and keyed on path; url and delUrl show as links
 * in FileHttpServer's list when they begin with http.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class ImageBean {
    private Long id;
    private String path;
    private String name;
    private String size;
    private String url;
    private String delUrl;
    private String time;

    public ImageBean(Long id, String path, String name, String size, String url, String delUrl, String time) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.size = size;
        this.url = url;
        this.delUrl = delUrl;
        this.time = time;
    }
}
