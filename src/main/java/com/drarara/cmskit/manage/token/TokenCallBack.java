/*
 * Receives the refreshed token so the expired CMS request can be retried with it.
 */
package com.drarara.cmskit.manage.token;

public interface TokenCallBack {
    void onTokenGeted(String newToken);
}
