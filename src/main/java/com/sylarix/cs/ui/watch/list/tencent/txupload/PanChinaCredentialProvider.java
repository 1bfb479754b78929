/*
 * Supplies temporary COS credentials taken from a server response. setSignatureInfo must be called
 * before the SDK asks for credentials, because fetchNewCredentials just wraps whatever the five
 * fields hold into session credentials. The response carries a "sign" field whose value is itself
 * a JSON string; that string holds a "credentials" object and the start and expiry times.
 */
package com.sylarix.cs.ui.watch.list.tencent.txupload;

import android.util.Log;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置临时密钥认证，接口签名由自己定义，在自己服务器下获取签名后设置
 *
 */

public class PanChinaCredentialProvider extends BasicLifecycleCredentialProvider {

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private long expiredTime;

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
                sessionToken, startTime, expiredTime);
    }

    /**
     * Expects a shape like {"sign":"{\"credentials\":{...},\"startTime\":n,\"expiredTime\":n}"}.
     * If a key is missing, fields read before it keep their new values and later fields keep their
     * old ones, and the exception is only printed.
     */
    public void setSignatureInfo(JSONObject jsonObject) {
        try {
            String sign = jsonObject.getString("sign");
            Log.e("wqs+sign", "setSignatureInfo");
            JSONObject signobj = new JSONObject(sign);
            JSONObject credentials = signobj.getJSONObject("credentials");
            this.tmpSecretId = credentials.getString("tmpSecretId");
            this.tmpSecretKey = credentials.getString("tmpSecretKey");
            this.sessionToken = credentials.getString("sessionToken");
            this.startTime = signobj.getLong("startTime");
            this.expiredTime = signobj.getLong("expiredTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
