/*
 * Typed wrapper over SchemaSet for LSContExpSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSContExpSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSContExpSchema 的集合，下标从 1 开始
 */
public class LSContExpSet extends SchemaSet {

    public boolean add(LSContExpSchema aSchema) {
        return super.add(aSchema);
    }

    public LSContExpSchema get(int index) {
        return (LSContExpSchema) getObj(index);
    }
}
