/*
 * Typed wrapper over SchemaSet for LSUserSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSUserSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSUserSchema 的集合，下标从 1 开始
 */
public class LSUserSet extends SchemaSet {

    public boolean add(LSUserSchema aSchema) {
        return super.add(aSchema);
    }

    public LSUserSchema get(int index) {
        return (LSUserSchema) getObj(index);
    }
}
