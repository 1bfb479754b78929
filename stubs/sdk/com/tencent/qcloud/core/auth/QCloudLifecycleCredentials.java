/* Stand-in for Tencent qcloud-core (not served): credentials valid from a start to an expiry time (seconds). */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    boolean isValid();
}
