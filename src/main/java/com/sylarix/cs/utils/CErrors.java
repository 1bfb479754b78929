/*
 * Keeps CError objects in the order they are added, and copyAllErrors appends another collection's
 * entries. clone gives the copy its own list that holds the same CError objects, so adding to
 * either collection afterwards leaves the other unchanged.
 */
package com.sylarix.cs.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 错误信息的集合
 */
public class CErrors implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<CError> errors = new ArrayList<CError>();

    public void addOneError(CError cError) {
        errors.add(cError);
    }

    public void copyAllErrors(CErrors cErrors) {
        errors.addAll(cErrors.errors);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CErrors cloned = (CErrors) super.clone();
        cloned.errors = new ArrayList<CError>(errors);
        return cloned;
    }
}
