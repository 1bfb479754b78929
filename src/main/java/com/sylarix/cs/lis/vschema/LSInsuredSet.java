/*
 * Typed wrapper over SchemaSet for LSInsuredSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSInsuredSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSInsuredSchema 的集合，下标从 1 开始
 */
public class LSInsuredSet extends SchemaSet {

    public boolean add(LSInsuredSchema aSchema) {
        return super.add(aSchema);
    }

    public LSInsuredSchema get(int index) {
        return (LSInsuredSchema) getObj(index);
    }
}
