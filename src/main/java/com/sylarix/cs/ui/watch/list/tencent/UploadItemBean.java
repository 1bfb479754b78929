/*
 * Holds the state of one upload-list entry: a title, a percent progress, a contract id, three
 * media references, a running flag, a lock object, a retry count starting at 10, and the list row
 * it came from. The upload service's progress callback writes process and running. Its failure
 * callback reads the linked ListItemBean for the business number and contract id.
 */
package com.sylarix.cs.ui.watch.list.tencent;

import com.sylarix.cs.utils.cms.UploadMediaBean;

public class UploadItemBean {
    public String title;
    /**
     * Percent complete, from 0 to 100, written by the upload progress listener.
     */
    public int process;
    public String contId;
    public long id;
    public UploadMediaBean videoPath;
    public UploadMediaBean iIdPath;
    public UploadMediaBean aIdPath;
    public String speedTime;
    /**
     * Set true while progress arrives and set back to false on the UI thread when the upload
     * fails.
     */
    public boolean running = false;
    public Object lock = new Object();
    private int reUploadTimes= 10;
    public int index;

    public UploadMediaBean getaIdPath() {
        return aIdPath;
    }

    public void setaIdPath(UploadMediaBean aIdPath) {
        this.aIdPath = aIdPath;
    }

    public UploadMediaBean getiIdPath() {
        return iIdPath;
    }

    public void setiIdPath(UploadMediaBean iIdPath) {
        this.iIdPath = iIdPath;
    }

    public UploadMediaBean getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(UploadMediaBean videoPath) {
        this.videoPath = videoPath;
    }

    public int getReUploadTimes() {
        return reUploadTimes;
    }

    public void setReUploadTimes(int reUploadTimes) {
        this.reUploadTimes = reUploadTimes;
    }
    private ListItemBean listItemBean;
    public ListItemBean getListItemBean() {
        return listItemBean;
    }

    public void setListItemBean(ListItemBean listItemBean) {
        this.listItemBean = listItemBean;
    }
}
