/*
 * Callbacks for an image request: image info as an untyped map, processed image bytes, or an
 * error, each with its YcoreImage.
 */
package com.drarara.cmskit.manage.image;

import com.drarara.cmskit.manage.YcoreError;

import java.util.Map;

public interface OnImageProcessListener {
    void onImageInfoSuccess(YcoreImage ycoreImage, Map info);

    void onImageProcessSuccess(YcoreImage ycoreImage, byte[] image);

    void onError(YcoreImage ycoreImage, YcoreError ycoreError);
}
