package com.drarara.cmskit.manage.upload;

/** Content of a simple upload's answer: the object id and md5 the server stored. */
public class UploadResultBean {
    private String id;
    private String md5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
