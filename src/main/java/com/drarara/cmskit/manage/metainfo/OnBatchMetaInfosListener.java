/*
 * Reports the outcome of a meta update on several objects in one bucket; both callbacks echo the
 * ids, bucket and meta that were sent.
 */
package com.drarara.cmskit.manage.metainfo;

import com.drarara.cmskit.manage.YcoreError;

import java.util.List;
import java.util.Map;

public interface OnBatchMetaInfosListener {
    /** errorObjectIds: the ids the server could not update. */
    void onSuccess(List<String> objectIds, String bucket, Map<String, String> meta, List<String> errorObjectIds);

    void onError(List<String> objectIds, String bucket, Map<String, String> meta, YcoreError ycoreError);
}
