package com.drarara.cmskit.manage.upload;

import com.drarara.cmskit.manage.YcoreCMSObject;

/** An object uploaded from a local file. */
public class YcoreFileUpload extends YcoreCMSObject {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
