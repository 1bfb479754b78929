package com.drarara.cmskit.manage.image;

import com.drarara.cmskit.manage.YcoreCMSObject;

/** An image object; options follow the processing type in the URL (e.g. "/2/w/64/h/64" after imageView). */
public class YcoreImage extends YcoreCMSObject {
    private String options = "";

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
