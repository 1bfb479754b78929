/*
 * Holds objects in insertion order with 1-based access: getObj(1) returns the first, and getObj(0)
 * or getObj(size()+1) throws IndexOutOfBoundsException.
 */
package com.sylarix.cs.utils;

import java.util.ArrayList;

/**
 * Schema 的集合，下标从 1 开始
 */
public class SchemaSet {
    private ArrayList<Object> list = new ArrayList<Object>();

    public boolean add(Object obj) {
        return list.add(obj);
    }

    public int size() {
        return list.size();
    }

    public Object getObj(int index) {
        return list.get(index - 1);
    }
}
