/*
 * Lets greenDAO persist a FileType column as the text of its constant name and restore it by that
 * name.
 */
package com.drarara.cmskit.type.converter;

import com.drarara.cmskit.type.FileType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * describe: 自定义字段数据格式类型
 */
public class FileTypeConverter implements PropertyConverter<FileType, String> {
    @Override
    public FileType convertToEntityProperty(String databaseValue) {
        // A stored string that matches no constant makes valueOf throw IllegalArgumentException.
        return FileType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(FileType entityProperty) {
        return entityProperty.name();
    }
}
