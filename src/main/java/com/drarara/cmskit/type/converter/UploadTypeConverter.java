/*
 * Lets greenDAO persist an UploadType column as the text of its constant name and restore it by
 * that name.
 */
package com.drarara.cmskit.type.converter;

import com.drarara.cmskit.type.UploadType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * describe: 自定义字段数据格式类型
 */
public class UploadTypeConverter implements PropertyConverter<UploadType, String> {
    @Override
    public UploadType convertToEntityProperty(String databaseValue) {
        // A stored string that matches no constant makes valueOf throw IllegalArgumentException.
        return UploadType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(UploadType entityProperty) {
        return entityProperty.name();
    }
}
