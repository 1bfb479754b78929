/*
 * Lets greenDAO persist a DataState column as the text of its constant name and restore it by that
 * name.
 */
package com.drarara.cmskit.type.converter;

import com.drarara.cmskit.type.DataState;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * describe: 自定义字段数据格式类型
 */

public class DataStateConverter implements PropertyConverter<DataState, String> {
    @Override
    public DataState convertToEntityProperty(String databaseValue) {
        // A stored string that matches no constant makes valueOf throw IllegalArgumentException.
        return DataState.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(DataState entityProperty) {
        return entityProperty.name();
    }
}
