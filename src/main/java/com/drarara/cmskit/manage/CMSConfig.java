/*
 * Holds the two settings passed to YcoreCMSClient.init: the base address that CmsApi prefixes to
 * every endpoint, and the access token.
 */
package com.drarara.cmskit.manage;

public class CMSConfig {
    /**
     * API访问的前缀地址
     */
    private String mEndPoint;

    /**
     * CMS分配的访问token/token
     */
    private String mCMSToken;

    public String getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(String endPoint) {
        this.mEndPoint = endPoint;
    }

    public String getCMSToken() {
        return mCMSToken;
    }

    public void setCMSToken(String CMSToken) {
        this.mCMSToken = CMSToken;
    }
}
