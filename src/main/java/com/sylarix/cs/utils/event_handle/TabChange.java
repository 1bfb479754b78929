/*
 * Mutable holder pairing a ListItemBean with an int position. Until their setters run, the bean is
 * null and the position is 0.
 */
package com.sylarix.cs.utils.event_handle;

import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;

public class TabChange {
    private ListItemBean listItemBean;
    private int position;

    public ListItemBean getListItemBean() {
        return listItemBean;
    }

    public void setListItemBean(ListItemBean listItemBean) {
        this.listItemBean = listItemBean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
