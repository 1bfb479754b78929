/*
 * Plain holder for a file name and a file path, with a getter and a setter for each and no checks.
 */
package com.sylarix.cs.ui.guide;

/**
 * 下载链接：文件名和地址
 */
public class FileInfoBean {
    private String fileName;
    private String filePath;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
