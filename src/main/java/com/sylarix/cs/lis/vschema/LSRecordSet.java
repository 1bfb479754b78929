/*
 * Typed wrapper over SchemaSet for LSRecordSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSRecordSchema 的集合，下标从 1 开始
 */
public class LSRecordSet extends SchemaSet {

    public boolean add(LSRecordSchema aSchema) {
        return super.add(aSchema);
    }

    public LSRecordSchema get(int index) {
        return (LSRecordSchema) getObj(index);
    }
}
