/*
 * Immutable list entry holding a display name, the initials used for grouping and the code
 * returned on selection.
 */
package com.sylarix.cs.utils.custom_view.slid_list;

/**
 * 侧边索引列表的一项：名称、首字母、代码
 */
public class SildListDataModel {
    private final String name;
    private final String initials;
    private final String code;

    public SildListDataModel(String name, String initials, String code) {
        this.name = name;
        this.initials = initials;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** 首字母（大写）；不是字母时归入 '#' */
    public char getIndexName() {
        // Only the first character counts: "bank" gives 'B', while null, "" or "3" give '#'.
        char c = initials == null || initials.isEmpty() ? '#' : Character.toUpperCase(initials.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
