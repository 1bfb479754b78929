/*
 * Stores result cells in one flat list with a fixed column count; SetText appends the next cell in
 * row order.
 */
package com.sylarix.cs.utils;

import java.util.ArrayList;

/**
 * 查询结果集：按行依次存放每一列的值
 */
public class SSRS {
    private int cols;
    private ArrayList<String> cells = new ArrayList<String>();

    public SSRS(int cols) {
        this.cols = cols;
    }

    public void SetText(String text) {
        cells.add(text);
    }
}
