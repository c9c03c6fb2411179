/*
 * Singleton BaseSqlUtil for FileBean, whose rows live in the FileBean table.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

public class FileBeanSqlUtil extends BaseSqlUtil<FileBean> {
    private static final FileBeanSqlUtil ourInstance = new FileBeanSqlUtil();

    public static FileBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private FileBeanSqlUtil() {
        super(FileBean.class);
    }
}
