/*
 * Builds one delete or select statement from a Schema's field values and keeps both the full SQL
 * and its where clause for the getters. Until setSQL runs, both getters return "".
 */
package com.sylarix.cs.utils;

/**
 * 按 Schema 的字段生成 SQL：3 = 删除（按主键，无主键时按非空字段），5 = 查询（按非空字段）
 */
public class SQLString {
    private String tableName;
    private String sql = "";
    private String wherePart = "";

    public SQLString(String t) {
        tableName = t;
    }

    public void setSQL(int mode, Schema s) {
        StringBuffer where = new StringBuffer();
        String[] pk = s.getPK();
        // Only mode 3 on a schema with a primary key narrows the columns to the key; any other
        // mode value builds a select. Outside key mode, fields whose value is the string "null"
        // are skipped.
        boolean byPK = mode == 3 && pk != null && pk.length > 0;
        int n = byPK ? pk.length : s.getFieldCount();
        for (int i = 0; i < n; i++) {
            String name = byPK ? pk[i] : s.getFieldName(i);
            String value = s.getV(name);
            if (value.equals("null")) {
                // A key column holding "null" throws away the whole clause. The delete then ends
                // in "where 1 = 0" and removes nothing.
                if (byPK) {
                    where.setLength(0);
                    break;
                }
                continue;
            }
            where.append(where.length() == 0 ? "" : " and ");
            where.append(name + " = '" + value.replace("'", "''") + "'");
        }
        wherePart = where.toString();
        String head = mode == 3 ? "delete from " : "select * from ";
        // Example: key ContId = c1 in mode 3 gives "delete from <table> where ContId = 'c1'".
        // Single quotes inside values are doubled, and a select with no conditions reads the whole
        // table.
        sql = head + tableName + (wherePart.equals("") ? (mode == 3 ? " where 1 = 0" : "") : " where " + wherePart);
    }

    public String getSQL() {
        return sql;
    }

    public String getWherePart() {
        return wherePart;
    }
}
