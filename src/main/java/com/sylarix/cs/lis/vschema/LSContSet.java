/*
 * Typed wrapper over SchemaSet for LSContSchema entries: add accepts only that type, and get casts
 * the result of getObj back.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSContSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSContSchema 的集合，下标从 1 开始
 */
public class LSContSet extends SchemaSet {

    public boolean add(LSContSchema aSchema) {
        return super.add(aSchema);
    }

    public LSContSchema get(int index) {
        return (LSContSchema) getObj(index);
    }
}
