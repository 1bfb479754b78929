/*
 * Delivers a page query's result or its error, together with the YcoreFileInfo query that asked
 * for it.
 */
package com.drarara.cmskit.manage.query;

import com.drarara.cmskit.manage.YcoreError;

public interface OnFileInfoListener {
    void onSuccess(YcoreFileInfo ycoreFileInfo, YcoreFileInfoPageResult result);

    void onError(YcoreFileInfo ycoreFileInfo, YcoreError ycoreError);
}
