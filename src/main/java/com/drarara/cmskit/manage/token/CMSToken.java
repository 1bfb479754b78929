/*
 * Holds a single CMS token string behind a getter and a setter, with no validation.
 */
package com.drarara.cmskit.manage.token;

/**
 * CMS token
 */
public class CMSToken {
    private String cmsToken;

    public String getCmsToken() {
        return cmsToken;
    }

    public void setCmsToken(String cmsToken) {
        this.cmsToken = cmsToken;
    }
}
