package com.drarara.cmskit.manage.query;

import com.drarara.cmskit.manage.YcoreCMSObject;

/** A query of one page of a bucket's objects whose meta matches this object's meta. */
public class YcoreFileInfo extends YcoreCMSObject {
    private int currentPage = 1;
    private int pageSize = 10;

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
}
