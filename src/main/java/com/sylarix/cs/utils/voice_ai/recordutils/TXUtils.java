/*
 * Drives streaming speech recognition for the recording screen through the AAI client and turns
 * the recognized text into event-bus events. startTX builds a new client, request and
 * configuration through initTX, then starts recognition on a new thread. The request pulls its
 * audio from the shared TencentAsrStream singleton. stopTX and cancelTX act on the id of the
 * current request, also off the calling thread. Slice and segment results are forwarded only while
 * the static isSuccess flag is false and the activity's speechUtils holds a non-null wordBeanT.
 * The final onSuccess text is always forwarded with code 1048578.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.content.Context;
import android.util.Log;

import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;
import com.tencent.aai.AAIClient;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

public class TXUtils {

    /**
     * Passed to the AAIClient constructor in initTX.
     */
    private Context mContext;
    /**
     * Its speechUtils field decides whether slice and segment results are sent.
     */
    RecordVideoRealActivity mActivity;

    /**
     * Assigned only by initTX. If the constructor throws, it keeps its previous value, which is
     * null before any successful init, and the null checks in start, stop and cancel then skip the
     * SDK call.
     */
    AAIClient aaiClient;
    AudioRecognizeRequest audioRecognizeRequest;
    AudioRecognizeConfiguration audioRecognizeConfiguration;

    /**
     * Static, so it is shared by every instance. While it is true, onSliceSuccess and
     * onSegmentSuccess send nothing. No code in this class changes it.
     */
    public static boolean isSuccess = false;

    /**
     * Only stores the references; no SDK objects exist until initTX runs.
     */
    public TXUtils(RecordVideoRealActivity mActivity, Context mContext) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    /**
     * Called on every startTX, so each start replaces the client, request and configuration. The
     * request reads PCM from the singleton stream, so the audio must be fed through
     * TencentAsrStream.writeByte. The configuration is built outside the try, so it is set even
     * when client creation fails.
     */
    public void initTX() {
        //识别请求的 appid，该请求通过 SDK 实例化 AAIClient 时传入
        int AppId = Integer.valueOf("0");
        //识别请求使用的 SecretId，通过 SDK 实例化 AAIClient 时传入
        String SecretId = "YOUR_SECRET_ID";
        //生成签名时使用的密钥
        AbsCredentialProvider absCredentialProvider =
                new LocalCredentialProvider("YOUR_SECRET_KEY");
        //AAIClient新建实例，可作为成员变量持有实例，可用于后续AudioRecognizeRequest的发起
        try {
            aaiClient = new AAIClient(mContext, AppId, SecretId, absCredentialProvider);
            //创建识别请求，录音数据来源为 TencentAsrStream
            audioRecognizeRequest =
                    new AudioRecognizeRequest.Builder().pcmAudioDataSource(TencentAsrStream.shareInstance())
                            .build();
        } catch (ClientException e3) {
            // The failure is only logged; nothing propagates to startTX, which then finds
            // aaiClient null or stale.
            e3.printStackTrace();
            Log.e("wqs", "ClientException: " + e3.toString());
        }
        //配置录音器配置项
        audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder().minAudioFlowSilenceTime(1000)
                .minVolumeCallbackTime(80).sensitive(2.8F).build();
    }


    //开启识别
    public void startTX() {
        //开始识别
        initTX();
        // The start call runs on its own thread, so startTX returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (aaiClient != null) {
                    Log.e("wqs", "开始语音识别");
                    aaiClient.startAudioRecognize(audioRecognizeRequest, audioRecognizeResultListener,
                            audioRecognizeStateListener, audioRecognizeTimeoutListener, audioRecognizeConfiguration);
                }
            }
        }).start();
    }

    //停止识别
    public void stopTX() {
        if (audioRecognizeRequest != null && aaiClient != null) {
            // The id is captured before the thread starts. The thread therefore stops the request
            // that was current at call time, even if a later startTX replaces
            // audioRecognizeRequest.
            final int requestId = audioRecognizeRequest.getRequestId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Re-checked inside the thread before the SDK call.
                    if (aaiClient != null) {
                        Log.e("wqs", "停止语音识别");
                        aaiClient.stopAudioRecognize(requestId);
                    }
                }
            })
                    .start();
        }
    }

    //取消语音识别
    public void cancelTX() {
        if (audioRecognizeRequest != null && aaiClient != null) {
            // The id is captured up front, for the same reason as in stopTX.
            final int requestId = audioRecognizeRequest.getRequestId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (aaiClient != null) {
                        aaiClient.cancelAudioRecognize(requestId);
                    }
                }
            })
                    .start();
        }
    }

    //识别状态的回调监听
    AudioRecognizeStateListener audioRecognizeStateListener = new AudioRecognizeStateListener() {
        // Every state callback is empty; the object exists because startAudioRecognize takes a
        // state listener.
        public void onStartRecord(AudioRecognizeRequest audioRecognizeRequest) {
        }

        public void onStopRecord(AudioRecognizeRequest audioRecognizeRequest) {
        }

        public void onVoiceFlowStart(AudioRecognizeRequest audioRecognizeRequest, int flag) {
        }

        public void onVoiceFlowFinish(AudioRecognizeRequest audioRecognizeRequest, int flag) {
        }

        public void onVoiceFlowStartRecognize(AudioRecognizeRequest audioRecognizeRequest, int flag) {
        }

        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest audioRecognizeRequest, int flag) {
        }

        public void onVoiceVolume(AudioRecognizeRequest audioRecognizeRequest, int volume) {

        }
    };

    //识别超时的回调监听
    AudioRecognizeTimeoutListener audioRecognizeTimeoutListener = new AudioRecognizeTimeoutListener() {
        // Timeouts are ignored, so no event is sent when no speech arrives.
        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {

        }
    };

    //识别结果的回调监听
    AudioRecognizeResultListener audioRecognizeResultListener = new AudioRecognizeResultListener() {

        //每一小段的识别结果回调
        @Override
        public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest, final AudioRecognizeResult audioRecognizeResult, int index) {
            // Text containing 不 goes out with code 1048579, and any other non-empty text goes out
            // with 1048578. Empty text, a true isSuccess, or a missing speechUtils or wordBeanT
            // sends nothing.
            if (!isSuccess && mActivity.speechUtils != null && mActivity.speechUtils.wordBeanT != null &&
                    !audioRecognizeResult.getText().equals("")
            ) {
                if (audioRecognizeResult.getText().contains("不")) {
                    EventBusUtil.sendEvent(new Event<String>(1048579, audioRecognizeResult.getText()));
                } else {
                    EventBusUtil.sendEvent(new Event<String>(1048578, audioRecognizeResult.getText()));
                }
            }
        }

        //每一小段的识别结果回调（有效的识别结果）
        @Override
        public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest, final AudioRecognizeResult audioRecognizeResult, int index) {
            // Uses the same gating and code choice as onSliceSuccess, applied to segment results.
            if (!isSuccess && mActivity.speechUtils != null && mActivity.speechUtils.wordBeanT != null &&
                    !audioRecognizeResult.getText().equals("")
            ) {
                if (audioRecognizeResult.getText().contains("不")) {
                    EventBusUtil.sendEvent(new Event<String>(1048579, audioRecognizeResult.getText()));
                } else {
                    EventBusUtil.sendEvent(new Event<String>(1048578, audioRecognizeResult.getText()));
                }
            }
        }


        //返回语音识别的最终结果
        public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String outputText) {
            Log.e("wqs", "所有的识别结果: " + outputText);
            // Sent without the isSuccess or speechUtils checks, and always with code 1048578,
            // whatever the text contains.
            EventBusUtil.sendEvent(new Event<String>(1048578, outputText));
        }

        //错误解析
        public void onFailure(AudioRecognizeRequest audioRecognizeRequest, ClientException clientException, ServerException serverException) {
            // Errors are only logged; no event is sent, so subscribers get no signal that
            // recognition failed.
            Log.e("wqs", "onFailure: " + clientException + ";" + serverException);
        }
    };
}
