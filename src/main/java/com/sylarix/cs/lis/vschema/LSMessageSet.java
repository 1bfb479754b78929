/*
 * Typed wrapper over SchemaSet for LSMessageSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSMessageSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSMessageSchema 的集合，下标从 1 开始
 */
public class LSMessageSet extends SchemaSet {

    public boolean add(LSMessageSchema aSchema) {
        return super.add(aSchema);
    }

    public LSMessageSchema get(int index) {
        return (LSMessageSchema) getObj(index);
    }
}
