/*
 * Singleton BaseSqlUtil for ApkBean, so its rows live in the table named ApkBean.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class ApkBeanSqlUtil extends BaseSqlUtil<ApkBean> {
    private static final ApkBeanSqlUtil ourInstance = new ApkBeanSqlUtil();

    public static ApkBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private ApkBeanSqlUtil() {
        super(ApkBean.class);
    }
}
