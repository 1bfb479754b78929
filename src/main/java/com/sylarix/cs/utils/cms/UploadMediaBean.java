/*
 * Describes one file upload for the CMS upload base class: the constructor fixes the bucket name
 * and turns encryption off. The class adds file type, content id, type id and operation type
 * fields. Metadata lives in baseMeta and always reaches the parent through the setMeta override,
 * whatever map the caller passes.
 */
package com.sylarix.cs.utils.cms;

import com.sylarix.cs.utils.CommonUtils;
import com.drarara.cmskit.manage.upload.YcoreFileUpload;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传实体
 */

public class UploadMediaBean extends YcoreFileUpload {
    /**
     * 文件类型
     */
    private String fileType;
    private HashMap<String, Object> baseMeta;

    private String contId;

    private String typeOfId;

    private String operationType;

    public UploadMediaBean() {
        String bucketName = "b-isbs-original";
        this.setBucket(bucketName);
        this.setEncrypt(false);
    }

    /**
     * The argument is ignored; super receives baseMeta, which is null until a setBaseMeta overload
     * has run.
     */
    @Override
    public void setMeta(Map<String, Object> meta) {
        super.setMeta(this.baseMeta);
    }

    public HashMap<String, Object> getBaseMeta() {
        return baseMeta;
    }

    /**
     * The first call creates the map with sys_source and isbs_transcoding_status defaults; a later
     * put with either key overwrites that default.
     */
    public void setBaseMeta(String key, String value) {
        if (this.baseMeta == null) {
            this.baseMeta = new HashMap<>();
            this.baseMeta.put("sys_source", "ISBS");
            this.baseMeta.put("isbs_transcoding_status", "NO_TRANS_CODING");
        }
        this.baseMeta.put(key, value);

    }

    /**
     * Replacing the whole map drops the defaults that the key-value overload would add, and later
     * key-value calls write into this map.
     */
    public void setBaseMeta(HashMap<String, Object> baseMeta) {
        this.baseMeta = baseMeta;
    }

    public String getTypeOfId() {
        return typeOfId;
    }

    /**
     * Stores the converted result of CommonUtils.getSymbolFromMap, so getTypeOfId returns the
     * converted value, not the argument.
     */
    public void setTypeOfId(String typeOfId) {
        this.typeOfId = CommonUtils.getSymbolFromMap(typeOfId);
    }

    public String getContId() {
        return contId;
    }

    public void setContId(String contId) {
        this.contId = contId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
