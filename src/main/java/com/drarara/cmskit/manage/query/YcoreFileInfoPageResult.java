/*
 * Holds one page of a query answer as plain fields that whoever parses the reply fills in.
 */
package com.drarara.cmskit.manage.query;

import java.util.List;
import java.util.Map;

/** One page of a file query: the matching total and this page's objects (objectId, size, md5, meta). */
public class YcoreFileInfoPageResult {
    private int currentPage;
    private int pageSize;
    /**
     * Counts every match across all pages, not only the entries in list, and is a long so it can
     * exceed any int page size.
     */
    private long total;
    /**
     * Each map is one object's fields keyed by name; stays null until setList is called.
     */
    private List<Map<String, Object>> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }
}
