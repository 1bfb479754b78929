/*
 * Typed wrapper over SchemaSet for LSAppntSchema: add accepts only that type, and get casts the
 * result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSAppntSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSAppntSchema 的集合，下标从 1 开始
 */
public class LSAppntSet extends SchemaSet {

    public boolean add(LSAppntSchema aSchema) {
        return super.add(aSchema);
    }

    public LSAppntSchema get(int index) {
        return (LSAppntSchema) getObj(index);
    }
}
