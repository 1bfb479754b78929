package com.drarara.cmskit.manage.token;

/** Called when the CMS answers that the token has expired; hand the new token to the callback to retry. */
public interface OnTokenInvalidListener {
    void onTokenInvalidListener(TokenCallBack tokenCallBack);
}
