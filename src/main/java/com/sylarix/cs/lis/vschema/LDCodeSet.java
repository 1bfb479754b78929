/*
 * Typed wrapper over SchemaSet for LDCodeSchema entries: add takes only that type, and get casts
 * the result of getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LDCodeSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LDCodeSchema 的集合，下标从 1 开始
 */
public class LDCodeSet extends SchemaSet {

    public boolean add(LDCodeSchema aSchema) {
        return super.add(aSchema);
    }

    public LDCodeSchema get(int index) {
        return (LDCodeSchema) getObj(index);
    }
}
