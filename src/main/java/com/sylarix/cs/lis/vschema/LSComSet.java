/*
 * Typed wrapper over SchemaSet for LSComSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSComSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSComSchema 的集合，下标从 1 开始
 */
public class LSComSet extends SchemaSet {

    public boolean add(LSComSchema aSchema) {
        return super.add(aSchema);
    }

    public LSComSchema get(int index) {
        return (LSComSchema) getObj(index);
    }
}
