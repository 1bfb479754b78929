/*
 * Enumerates upload task states, each with a display label, a numeric status, a hint, button text
 * and an Android color resource for its background. getTypeNames turns a list of states into their
 * constant names.
 */
package com.drarara.cmskit.type;

import com.drarara.cmskit.R;

import java.util.ArrayList;
import java.util.List;

public enum UploadType {
    /**
     * 备注 String 代表上传类型文字描述
     * int 代表上传任务状态 代表本次上传状态
     */
    //正在上传
    UPLOAD("正在上传", 1, "正在上传", "正在上传", R.color.color_99ABCE),
    //等待上传
    WAITE("等待上传", 2, "等待上传", "重传", R.color.transaction_operate_upload),
    //上传失败
    UPLOAD_FAILED("上传失败", 3, "上传失败", "重传", R.color.transaction_operate_upload),
    //已上传
    UPLOADED("已上传", 4, "", "完成上传", R.color.color_55b261),
    //未上传
    NOT_UPLOADED("未上传", 5, "", "上传", R.color.transaction_operate_upload);

    private String value;
    private int status;
    private String text;
    private String hint;
    private int backgroundColor;

    /**
     * Takes hint before text, so for WAITE the hint is "等待上传" and the button text is "重传".
     */
    UploadType(String value, int status, String hint, String text, int backgroundColor) {
        this.value = value;
        this.status = status;
        this.text = text;
        this.hint = hint;
        this.backgroundColor = backgroundColor;
    }


    public String getHint() {
        return hint;
    }

    /**
     * Writes to the shared enum constant, so a changed hint is seen everywhere that constant is
     * used.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Keeps the input order and any duplicates; an empty list gives an empty result.
     */
    public static List<String> getTypeNames(List<UploadType> types) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            UploadType type = types.get(i);
            list.add(type.name());
        }
        return list;
    }
}
