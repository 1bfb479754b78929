/*
 * Contract for record objects whose fields are reached by index or by name, with types coded by
 * the TYPE_ constants and values read and written as strings.
 */
package com.sylarix.cs.utils;

public interface Schema {

    static final int TYPE_MIN = -1;  //最小
    static final int TYPE_STRING = 0;  //STRING
    static final int TYPE_DATE = 1;  //DATE
    static final int TYPE_FLOAT = 2;  //FLOAT
    static final int TYPE_INT = 3;  //INT
    static final int TYPE_DOUBLE = 4;  //DOUBLE
    static final int TYPE_MAX = 5;  //最大

    /**
     * Equal to TYPE_MIN, so the value -1 alone cannot tell the two apart.
     */
    public static final int TYPE_NOFOUND = -1;
    public String[] getPK();

    public int getFieldCount();

    public int getFieldIndex(String strFieldName);

    public String getFieldName(int nFieldIndex);

    public int getFieldType(int nFieldIndex);

    public int getFieldType(String strFieldName);

    //获取Schema对象的值
    public String getV(int nFieldIndex);

    public String getV(String strFieldName);

    //设置Schema对象的值
    public boolean setV(String strFieldName, String Value);
}
