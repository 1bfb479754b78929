/*
 * Callbacks for a meta request on a single CMS object: success, or an error with its cause.
 */
package com.drarara.cmskit.manage.metainfo;

import com.drarara.cmskit.manage.YcoreCMSObject;
import com.drarara.cmskit.manage.YcoreError;

public interface OnMetaInfoListener {
    void onSuccess(YcoreCMSObject ycoreCMSObject);

    void onError(YcoreCMSObject ycoreCMSObject, YcoreError ycoreError);
}
