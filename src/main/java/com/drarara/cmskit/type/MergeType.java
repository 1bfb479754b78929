/*
 * Lists merge states, each with a display label and a numeric status.
 */
package com.drarara.cmskit.type;

/**
 * 合并文件状态
 */
public enum MergeType {

    WAITING("等待", 1),

    /**
     * 成功
     */
    SUCCESS("成功", 2),

    /**
     * 失败
     */
    FAILED("失败", 3);

    private String value;
    private int status;

    MergeType(String value, int status) {
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Matches against the constant name, not the label: "SUCCESS" returns SUCCESS, while "成功",
     * null or any other string returns FAILED.
     */
    public static MergeType byValueToObj(String value) {
        for (MergeType typeas : MergeType.values()) {
            if (typeas.name().equals(value)) {
                return typeas;
            }
        }
        return FAILED;
    }
}
