package com.drarara.cmskit.manage.upload;

import com.drarara.cmskit.manage.YcoreCMSObject;

/** An object uploaded as a serialized Java object. */
public class YcoreObjectUpload extends YcoreCMSObject {
    private Object object;

    public Object getObject() {
        return object;
    }
}
