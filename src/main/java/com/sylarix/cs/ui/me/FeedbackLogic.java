/*
 * Sends a feedback title and content as a POST to the feedback interface with RxJava and passes
 * the reply to an IFeedbackView on the main thread. The response body is reduced to its message
 * text. An empty message counts as success, any other text is shown as a server error, and a
 * thrown error goes to showErrorHandle. The latest subscription is kept so dispose can cancel it.
 */
package com.sylarix.cs.ui.me;

import android.content.Context;

import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpResponseBody;
import com.sylarix.cs.common.netIntf.NetWorkBean;
import com.sylarix.cs.common.netIntf.NetWorkTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLogic {
    private Context mContext;
    private IFeedbackView iFeedbackView;
    /**
     * Holds only the latest request; a second rxFeedBack call replaces it, so dispose then cancels
     * just that one.
     */
    private Disposable disposable;

    public FeedbackLogic(Context context, IFeedbackView iFeedbackView) {
        this.mContext = context;
        this.iFeedbackView = iFeedbackView;
    }

    public void rxFeedBack(String title, String content) {
        NetWorkBean netWorkBean = new NetWorkBean();
        JSONObject params = new JSONObject();
        try {
            params.put("title", title);
            params.put("content", content);
            // The priority is the same fixed text on every request.
            params.put("priority", "默认优先级");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        netWorkBean.setJsonObject(params);
        netWorkBean.setPartUrl(HttpEnum.INTF_FEEDBACK.toString());
        netWorkBean.setFuncName("POST");
        netWorkBean.setContext(mContext);

        NetWorkTask netWorkTask = new NetWorkTask();
        // The request runs on the IO scheduler and the subscriber on the main thread, so the view
        // callbacks can touch widgets.
        disposable = netWorkTask.sendRequest(netWorkBean).subscribeOn(Schedulers.io())
                .map(new Function<HttpResponseBody, String>() {
                    @Override
                    public String apply(HttpResponseBody httpResponseBody) throws Exception {
                        // RxJava 2 forbids null values, so a null message makes map fail and the
                        // chain goes to showErrorHandle.
                        return httpResponseBody.getMessage();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        // An empty message marks success: "" calls showResultSuccess, while "bad
                        // title" calls showResultError with that text.
                        if (message.equals("")) {
                            iFeedbackView.showResultSuccess();
                        } else {
                            iFeedbackView.showResultError(message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iFeedbackView.showErrorHandle(throwable);
                    }
                });
    }

    /** Drops a request still under way, so its result does not reach a closed screen. */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
