/*
 * Describes a CMS object to download by adding a local destination, a folder path and a file name,
 * to the fields it inherits from YcoreCMSObject.
 */
package com.drarara.cmskit.manage.download;

import com.drarara.cmskit.manage.YcoreCMSObject;

/** An object to download into fileFolderPath/fileName. */
public class YcoreFileDownload extends YcoreCMSObject {
    private String fileFolderPath;
    private String fileName;

    public String getFileFolderPath() {
        return fileFolderPath;
    }

    public void setFileFolderPath(String fileFolderPath) {
        this.fileFolderPath = fileFolderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
