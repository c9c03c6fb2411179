/*
 * Singleton BaseSqlUtil for ImageBean, whose rows live in the ImageBean table of the shared
 * database.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class ImageBeanSqlUtil extends BaseSqlUtil<ImageBean> {
    private static final ImageBeanSqlUtil ourInstance = new ImageBeanSqlUtil();

    public static ImageBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private ImageBeanSqlUtil() {
        super(ImageBean.class);
    }
}
