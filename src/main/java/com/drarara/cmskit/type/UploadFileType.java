package com.drarara.cmskit.type;

/**
 * Describe:分块文件所属类型 file文件上传过程生成
 * object为请求范围内的标识
 */
public enum UploadFileType {
    /**
     * 范围内上传文件 根据objectName来标识
     */
    OBJECT,
    /**
     * 超出范围上传文件 根据filePath标识
     */
    FILE
}
