/*
 * Base type that carries the UploadItemBean an upload task works on, through a public field and an
 * accessor pair.
 */
package com.sylarix.cs.ui.watch.list.tencent;

public class UploadTaskBase {
    public UploadItemBean mUploadItemBean;

    public UploadItemBean getmUploadItemBean() {
        return mUploadItemBean;
    }

    public void setmUploadItemBean(UploadItemBean mUploadItemBean) {
        this.mUploadItemBean = mUploadItemBean;
    }

}
