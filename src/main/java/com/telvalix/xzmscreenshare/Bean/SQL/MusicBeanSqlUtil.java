/*
 * Singleton BaseSqlUtil for MusicBean, whose rows live in the MusicBean table of the shared
 * database.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class MusicBeanSqlUtil extends BaseSqlUtil<MusicBean> {
    private static final MusicBeanSqlUtil ourInstance = new MusicBeanSqlUtil();

    public static MusicBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private MusicBeanSqlUtil() {
        super(MusicBean.class);
    }
}
