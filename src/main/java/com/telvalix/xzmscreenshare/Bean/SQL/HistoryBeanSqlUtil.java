/*
 * Singleton BaseSqlUtil for HistoryBean whose onChange posts a ChangeBean on EventBus after every
 * add, addList, delAll and delByID, so listeners learn of each change to the history table.
 */
package com.telvalix.xzmscreenshare.Bean.SQL;

import com.telvalix.xzmscreenshare.Bean.ChangeBean;

import org.greenrobot.eventbus.EventBus;

public class HistoryBeanSqlUtil extends BaseSqlUtil<HistoryBean> {
    private static final HistoryBeanSqlUtil ourInstance = new HistoryBeanSqlUtil();

    public static HistoryBeanSqlUtil getInstance() {
        return ourInstance;
    }

    private HistoryBeanSqlUtil() {
        super(HistoryBean.class);
    }

    /**
     * An open ShareMainActivity refreshes its list on ChangeBean.
     */
    @Override
    protected void onChange() {
        EventBus.getDefault().post(new ChangeBean());
    }
}
