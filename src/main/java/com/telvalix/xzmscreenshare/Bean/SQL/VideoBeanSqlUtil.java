/*
 * Singleton BaseSqlUtil for VideoBean, whose rows live in the VideoBean table of the shared
 * database.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class VideoBeanSqlUtil extends BaseSqlUtil<VideoBean> {
    private static final VideoBeanSqlUtil ourInstance = new VideoBeanSqlUtil();

    public static VideoBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private VideoBeanSqlUtil() {
        super(VideoBean.class);
    }
}
