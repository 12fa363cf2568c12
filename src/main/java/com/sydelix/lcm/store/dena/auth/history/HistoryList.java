/*
 * The saved login history as Gson stores it.
 */
package com.sydelix.lcm.store.dena.auth.history;

import java.util.List;

public class HistoryList {
    private List<HistoryBean> list;

    public HistoryList(List<HistoryBean> list) {
        this.list = list;
    }

    public List<HistoryBean> getList() {
        return list;
    }
}
