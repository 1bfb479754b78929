/* Stand-in for Tencent qcloud-core (not served): temporary credentials issued by the app's server. */
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final long startTime;
    private final long expiredTime;

    /**
     * secretKey and token are dropped in this stub, unlike qcloud-core, which keeps them for
     * signing requests.
     */
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return secretId != null && now >= startTime - 60 && now < expiredTime;
    }
}
