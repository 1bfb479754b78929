/*
 * Typed wrapper over SchemaSet for LSOrganizationSchema entries: add accepts only that type, and
 * get casts the object returned by getObj back to it.
 */
package com.sylarix.cs.lis.vschema;

import com.sylarix.cs.lis.schema.LSOrganizationSchema;
import com.sylarix.cs.utils.SchemaSet;

/**
 * LSOrganizationSchema 的集合，下标从 1 开始
 */
public class LSOrganizationSet extends SchemaSet {

    public boolean add(LSOrganizationSchema aSchema) {
        return super.add(aSchema);
    }

    public LSOrganizationSchema get(int index) {
        return (LSOrganizationSchema) getObj(index);
    }
}
