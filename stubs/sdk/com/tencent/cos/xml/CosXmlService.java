/*
 * Stand-in for the Tencent COS XML SDK (not served). Talks to the object store of the stub server:
 * base URL from the system property cs.cos.url (default: the root of the stub server that cs.api.url points at), objects under
 * /cos/{bucket}/{key}, header Authorization = the temporary secret id the credential provider holds.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CosXmlService {
    private final QCloudCredentialProvider credentialProvider;
    private final OkHttpClient client = new OkHttpClient();

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public InitMultipartUploadResult initMultipartUpload(InitMultipartUploadRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        InitMultipartUploadResult result = new InitMultipartUploadResult();
        result.initMultipartUpload = new InitiateMultipartUpload();
        result.initMultipartUpload.uploadId = call("POST", request, "uploads", new byte[0]);
        result.accessUrl = url(request, null).toString();
        return result;
    }

    public HttpUrl url(CosXmlRequest request, String query) {
        String base = System.getProperty("cs.cos.url",
                HttpUrl.get(System.getProperty("cs.api.url", "https://api.example/mid")).resolve("/").toString());
        return HttpUrl.get(base).newBuilder().addPathSegment("cos").addPathSegment(request.bucket)
                .addPathSegments(request.cosPath).encodedQuery(query).build();
    }

    /** One request on the object; answers the body text, or throws for a refusal (non-2xx) or a failed call. */
    public String call(String method, CosXmlRequest request, String query, byte[] body)
            throws CosXmlClientException, CosXmlServiceException {
        try {
            Request http = new Request.Builder().url(url(request, query))
                    .header("Authorization", credentialProvider.getCredentials().getSecretId())
                    .method(method, body == null ? null : RequestBody.create(MediaType.get("application/octet-stream"), body))
                    .build();
            try (Response response = client.newCall(http).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    throw new CosXmlServiceException(response.code(), text);
                }
                return text;
            }
        } catch (IOException | QCloudClientException e) {
            throw new CosXmlClientException(e.getMessage(), e);
        }
    }
}
