/*
 * Shows one of three swipe-menu lists of recorded contract items: not yet uploaded, uploading, or
 * uploaded. The "listType" argument picks which one. Not-uploaded rows come from the local
 * database through the presenter. Uploading rows come from the running tasks in
 * Constants.newTaskMap, or from the database when that map is empty. Uploaded rows are fetched
 * page by page through ContListLogic, and the results return as messages to MainHandler. An upload
 * passes through insertUploading, ADDJOB, a ping, startGetSign, uploadOne, a sign reply and
 * praperUpload, which starts a NewUploadTask. currentIndex and isPingNow track the single item in
 * the ping and sign phase.
 */
package com.sylarix.cs.ui.watch.list.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseFragment;
import com.sylarix.cs.common.model.net.LifeCycleEvent;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.ui.personinfo.recogniserecorde.ReBindActivity;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;
import com.sylarix.cs.ui.watch.list.adapter.NouploadAdapter;
import com.sylarix.cs.ui.watch.list.adapter.UploadedAdapter;
import com.sylarix.cs.ui.watch.list.adapter.UploadingAdapter;
import com.sylarix.cs.ui.watch.list.presenter.ContRePresenter;
import com.sylarix.cs.ui.watch.list.presenter.iview.IContReListView;
import com.sylarix.cs.ui.watch.list.tencent.ContListLogic;
import com.sylarix.cs.ui.watch.list.tencent.ListItemBean;
import com.sylarix.cs.ui.watch.list.tencent.ListItemFinishBean;
import com.sylarix.cs.ui.watch.list.tencent.NewUploadTask;
import com.sylarix.cs.ui.watch.list.tencent.UploadItemBean;
import com.sylarix.cs.ui.watch.list.tencent.UploadTaskBase;
import com.sylarix.cs.ui.watch.list.tencent.txupload.PanChinaCredentialProvider;
import com.sylarix.cs.utils.BuildSelector;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.DensityUtil;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.ToastUtils;
import com.sylarix.cs.utils.caught_exception.HandleExceptionLogic;
import com.sylarix.cs.utils.cms.UploadMediaBean;
import com.sylarix.cs.utils.custom_view.SpaceItemDecoration;
import com.sylarix.cs.utils.event_handle.TabChange;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one list, fixed by listType. Network callbacks reach it only through the
 * Handler passed to ContListLogic and NewUploadTask, so every UI change caused by a network result
 * runs on the handler's thread.
 */
public class ContReListFragment extends BaseFragment implements IContReListView {

    private static final String TAG = ContReListFragment.class.getSimpleName();
    /**
     * Created in onActivityCreated. Every ping, sign, page and upload request receives this
     * handler, so all their results arrive in MainHandler.handleMessage.
     */
    private MainHandler handler;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvEmpty;
    /**
     * Set to true when the uploaded list asks for the next page.
     */
    private boolean loadMore;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up here. All other setup waits for onActivityCreated, because that is
        // where listType is read.
        smrvList = (SwipeMenuRecyclerView) view.findViewById(R.id.smrv_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_data);
        // Pull-to-refresh starts off. onActivityCreated turns it on again only for the
        // not-uploaded list (0) and the uploaded list (2).
        swipeRefresh.setEnabled(false);
    }

    /**
     * Dispatches on message codes. The codes come from this fragment (ADDJOB, PROCESSDONE), from
     * ContListLogic ping, sign and page requests, and from NewUploadTask progress and results.
     */
    private static class MainHandler extends Handler {
        /**
         * Held weakly, so a queued message does not keep a closed fragment in memory. Each message
         * re-reads the reference and drops out once the fragment is gone.
         */
        private final WeakReference<ContReListFragment> mFragment;
        public MainHandler(ContReListFragment fragment) {
            mFragment = new WeakReference<ContReListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null or cleared reference ends handling here, so late network replies for a
            // destroyed fragment are ignored.
            ContReListFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null)  {
                return;
            }

            // Dialogs and toasts need a live activity, so messages that arrive while it is
            // finishing are dropped.
            if(fragment.getActivity() == null || fragment.getActivity().isFinishing()){
                return;
            }
            // A fresh builder is made for every message, even though only the ping, sign, error
            // and server-message branches show a dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            super.handleMessage(msg);
            ExeSQL exeSQL = new ExeSQL();
            // Milliseconds since the last speed redraw. Case 1700 uses it to throttle. ADDJOB and
            // PROCESSDONE push lastupdatetime forward, which delays the next redraw by
            // REFRESH_INTERVAL.
            long v = System.currentTimeMillis() - fragment.lastupdatetime;
            switch (msg.what) {
                // A page of uploaded items arrived. msg.arg1 is 0 for the first page, which
                // replaces the list. Any other value appends.
                case 1000:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    fragment.swipeRefresh.setRefreshing(false);
                    fragment.smrvList.loadMoreFinish(false, true);
                    List<ListItemFinishBean> arraylist = (List<ListItemFinishBean>) msg.obj;
                    // updateData syncs each server row into the local tables and drops rows marked
                    // deleted. The list shown is therefore the filtered one, not msg.obj itself.
                    arraylist = fragment.updateData(arraylist);
                    if (arraylist.size() != 0) {
                        fragment.tvEmpty.setVisibility(View.GONE);
                    }
                    // Example: the first page of 10 items (arg1 == 0) replaces uploaded. A later
                    // page of 10 is inserted into the adapter and also added to uploaded, which
                    // then holds 20.
                    if (msg.arg1 == 0) {
                        fragment.uploaded = arraylist;
                        fragment.uploadedAdapter.notifyDataSetChanged(fragment.uploaded);
                    } else {
                        fragment.uploadedAdapter.insertItems(arraylist);
                        fragment.uploaded.addAll(arraylist);
                    }
                    break;
                // Server error while paging. page is moved back one step, so the next load-more
                // asks for the same page again.
                case 2000:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    // Example: page was raised from 1 to 2 in onLoadMore and the request failed.
                    // This returns it to 1, and the next scroll requests page 2 again.
                    fragment.page--;
                    fragment.swipeRefresh.setRefreshing(false);
                    fragment.smrvList.loadMoreFinish(true, true);
                    builder.setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builder.show();
                    break;
                // Same code as TOAST. Paging failed and only a toast is shown. As in case 2000,
                // page is stepped back so the failed page is retried.
                case 100:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    fragment.page--;
                    fragment.swipeRefresh.setRefreshing(false);
                    fragment.smrvList.loadMoreFinish(true, false);
                    ToastUtils.showToast(fragment.getContext(), msg.obj.toString());
                    break;
                // insertUploading sends this code with the new job number after putting the item
                // in addArray. addItem moves it into mUploading and starts the ping.
                case ADDJOB:
                    fragment.addItem();
                    // Raising lastupdatetime shortens the elapsed time seen by case 1700. Speed
                    // redraws therefore pause for about REFRESH_INTERVAL after a job is added.
                    fragment.lastupdatetime += REFRESH_INTERVAL;
                    break;
                // A finished job number is queued in delidlist under lock. The same lock guards
                // addArray and the other writes to this list.
                case PROCESSDONE:
                    synchronized (fragment.lock) {
                        fragment.delidlist.add(msg.arg1);
                    }
                    fragment.lastupdatetime += REFRESH_INTERVAL;
                    break;
                // Rewrites the payload to ContListLogic.UNKNOWN_NETWORK and falls through into
                // 2100 without a break. An unmeasured network is then handled by the same delay
                // switch as a measured one.
                case 2300: // ping could not run: the network quality is unknown
                    msg.obj = ContListLogic.UNKNOWN_NETWORK;
                // Ping result. msg.obj holds an int grade that startGetSign turns into a retry
                // count or a warning dialog.
                case 2100: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Unboxing cast. The payload must be an Integer here, which case 2300 provides
                    // by setting UNKNOWN_NETWORK.
                    int delay = (int) msg.obj;
                    startGetSign(delay, builder);
                }
                break;
                // Sign reply for job msg.arg1. A null body gives a toast and stops, and the item
                // keeps its running state.
                case 1300: {

                    if (msg.obj == null) {
                        ToastUtils.showToast(fragment.getContext(), "服务器返回为null");
                        return;
                    }
                    String result = msg.obj.toString();
                    Log.e("dev+获取签名信息成功", "result length: " + result.length());
                    JSONObject jsonObject = null;
                    try {
                        // Parsing the reply and then reading "contno" acts as a check. A missing
                        // key throws JSONException, which shows an error and resets the current
                        // item instead of starting a task.
                        jsonObject = new JSONObject(result);
                        //校验返回中包含投保单号
                        jsonObject.getString("contno");
                        // msg.arg1 is the mUploading key of the item, which matches the bean.index
                        // that uploadOne sent to newGetSign.
                        UploadItemBean uploadItemBean = fragment.mUploading.get(msg.arg1);
                        fragment.praperUpload(uploadItemBean, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(fragment.getContext(), "服务器发生错误，请联系管理员。");
                        fragment.resetCurrentItem();
                    }
                }
                break;
                // Warning dialog for a poor network. Continuing uploads with 5 retries, and
                // cancelling returns the current item to idle through resetCurrentItem.
                case 2200:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    builder.setTitle(R.string.dialog_alert)
                            .setMessage("检测出当前网络情况不佳，建议您切换到优质网络环境后再上传，您是否还要继续上传")
                            .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.uploadOne(5);
                            }
                        })
                            .setCancelable(false)
                            .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.resetCurrentItem();
                            }
                        })
                            .create();
                    builder.show();
                    break;

                // Server response to a finished upload attempt. It ends one sign request
                // (countP--), shows the server messages, and either closes the item or marks it
                // "E".
                case 2700:
                    synchronized (ContReListFragment.class) { countP--; }
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        JSONArray array = result.getJSONArray("messages");
                        StringBuffer buffer = new StringBuffer();
                        // A one-element array whose only entry prints as "null" is replaced by a
                        // generic error text. Otherwise every message is joined, each on its own
                        // line.
                        if (array.length() == 1 && "null".equals(array.get(0).toString())) {
                            buffer.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                buffer.append(array.get(i) + "\n");
                            }
                        }
                        JSONObject data = result.getJSONObject("data");
                        String isMove = data.getString("isMove");
                        UploadItemBean uploadItemBean = fragment.mUploading.get(msg.arg1);
                        ListItemBean listItemBean = uploadItemBean.getListItemBean();
                        // isMove "true" means the server accepted the contract. The row is marked
                        // isdone '1', the current index is queued for removal, and addItem starts
                        // any job waiting in addArray.
                        if (isMove.equals("true")) {
                            exeSQL.execUpdateSQL("update lscont set isdone='1' where contid="+sqlString(result.getString("contID")));
                            synchronized (fragment.lock) {
                                fragment.delidlist.add(fragment.currentIndex);
                            }
                            fragment.addItem();
                        } else {
                            SinoLog.i(TAG, "handleMessage: ------变成E状态");
                            uploadItemBean.running = false;
                            listItemBean.setUploading(false);
                            listItemBean.setIsDone("E");
                            fragment.mUploadingAdapter.updateItem(uploadItemBean);
                        }
                        builder.setTitle(R.string.dialog_title_server_error)
                                .setMessage(buffer)
                                .setPositiveButton("确定", null)
                                .create();
                        builder.show();
                    } catch (JSONException e) {
                        Toast.makeText(fragment.getContext(), "服务器发生错误，请联系管理员。", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    // Every path through this case clears the ping and sign phase, so another item
                    // can be started from its menu.
                    fragment.currentIndex = -1;
                    fragment.isPingNow = false;
                    break;
                // Upload failure codes. Both decrement countP and mark the item "E". A missing
                // item stops after the toast, and isPingNow then stays as it was.
                case 3000:
                case 4000:
                    synchronized (ContReListFragment.class) { countP--; }
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The toast above uses the static mContext, not the fragment context, so it
                    // needs onActivityCreated to have run at least once.
                    UploadItemBean uploadItemBean = fragment.mUploading.get(msg.arg1);
                    if (uploadItemBean == null) break;
                    uploadItemBean.running = false;
                    uploadItemBean.getListItemBean().setUploading(false);
                    uploadItemBean.getListItemBean().setIsDone("E");
                    fragment.isPingNow = false;
                    fragment.mUploadingAdapter.updateItem(uploadItemBean);
                    break;

                // Progress text for job msg.arg1. The bean is always updated, but the row is
                // redrawn only when mBusy is false and more than 100 ms have passed since the last
                // redraw.
                case 1700:
                    UploadItemBean bean = fragment.mUploading.get(msg.arg1);
                    bean.speedTime = (String) msg.obj;
                    // Example: the last redraw was at t=1000 and this message comes at t=1050, so
                    // v = 50 and the row is not redrawn. At t=1150, v = 150, the row is redrawn
                    // and lastupdatetime becomes 1150.
                    if (!fragment.mBusy && v > 100) {
                        fragment.mUploadingAdapter.notifyItemChanged(fragment.mUploading.indexOfKey(msg.arg1));
                        fragment.lastupdatetime = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Maps the ping grade to a re-upload count. 2 and -1 ask the user first and use 20 if they
         * continue, 0 uses 5, and 1 or any other value uses 10.
         */
        private void startGetSign(int delay, AlertDialog.Builder builder) {
            Log.d(TAG, "startGetSign: ------");
            ContReListFragment fragment = mFragment.get();
            // A grade that arrives after the current item has been cleared, for example after a
            // cancel or a finished sign, is ignored.
            if (fragment.currentIndex == -1) {
                return;
            }
              // Example: grade 2 shows the warning dialog, and "continue" calls uploadOne(20).
              // Grade 0 goes straight to uploadOne(5) with no dialog.
              if (delay == 2 || delay == -1) {
                  builder.setTitle(R.string.dialog_alert)
                      .setMessage("检测出当前网络情况不佳，建议您切换到优质网络环境后再上传，您是否还要继续上传")
                      .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          fragment.uploadOne(20);
                      }
                }).setCancelable(false)
                      .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          fragment.resetCurrentItem();
                      }
                }).create();
                    builder.show();
            } else if (delay == 1) {
                    fragment.uploadOne(10);
            } else if(delay == 0){
                    fragment.uploadOne(5);
            }
            else {
                fragment.uploadOne(10);
            }
        }

    }

    /**
     * Static count of sign requests in flight, shared by every instance. uploadOne raises it and
     * cases 2700, 3000 and 4000 lower it, always under the class lock.
     */
    public static int countP;
    /**
     * Uploading items keyed by job number. insertUploading and addItem write the key so that it
     * equals bean.index, which lets mUploading.get(currentIndex) find the active item.
     */
    SparseArray<UploadItemBean> mUploading;
    /**
     * Items confirmed in insertUploading but not yet moved by ADDJOB. Reads and writes happen
     * under lock.
     */
    SparseArray<UploadItemBean> addArray = new SparseArray<UploadItemBean>();
    /**
     * Guards addArray and delidlist, which both the dialog callbacks and the handler write to.
     */
    Object lock = new Object();
    UploadedAdapter uploadedAdapter;
    UploadingAdapter mUploadingAdapter;
    NouploadAdapter nouploadAdapter;
    FragmentTransaction transaction;
    /**
     * Right-swipe button labels per listType: three for the not-uploaded list, two for the
     * uploading list, none for the uploaded list. The button index here is the menuPosition the
     * click listeners switch on.
     */
    private String[][] allMenu =
            {
                    {"重绑", "上传", "删除"},
                    {"续传", "回退"},
                    {}
            };
    /**
     * Background color by button position. The colors are indexed by i, not by listType, so button
     * 0 of every list shares the first color.
     */
    private int[] menuColor =
            {
                    R.color.orange,
                    R.color.main_head_green,
                    R.color.grey,
            };

    /**
     * mUploading is still null at construction, so updateProgress does nothing here. Its
     * clear-and-resume step only works once onActivityCreated has created the array.
     */
    public ContReListFragment() {
        updateProgress();
    }

    private SwipeMenuRecyclerView smrvList;


    private ContRePresenter contRePresenter;

    /**
     * ReBindActivity returning RESULT_OK reloads the not-uploaded rows from the database, so the
     * new binding shows up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REBIND_NUM_REQUEST_CODE) {
                List<ListItemBean> list = contRePresenter.getNoUploadFromDb();
                nouploadAdapter.notifyDataSetChanged(list);
                noUpload = list;
            }
        }
    }

    /**
     * Creates the presenter, the uploading array and the handler before reading listType. Every
     * bind and refresh path depends on them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contRePresenter = new ContRePresenter(this);
        mUploading = new SparseArray<UploadItemBean>();
        handler = new MainHandler(this);
        mContext = getContext();
        smrvList.setLayoutManager(new LinearLayoutManager(getContext()));
        smrvList.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtil.dp2px(getContext(), 4), 0, true));
        // Reads the required "listType" argument: 0, 1 or 2, matching the PAGE_ constants.
        // getArguments() must not be null here.
        listType = getArguments().getInt("listType");
        if (listType == 2 || listType == 0) {
            swipeRefresh.setEnabled(true);
        }
        switchCurrentRefresh();
    }

    /**
     * The swipe listener branches on listType when the refresh happens. Refresh is enabled only
     * for lists 0 and 2, so those are the only cases.
     */
    private void switchCurrentRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // List 0 reloads synchronously and stops the spinner at once. List 2 resets to
                // page 0 and waits for case 1000, 2000 or 100 to stop it.
                switch (listType) {
                    case 0:
                        refershNoupload();
                        swipeRefresh.setRefreshing(false);
                        break;
                    case 2:
                        Date date = new Date();
                        String strDate = format.format(date);
                        page = 0;
                        logic.getAllFinishOrderInf(page, strDate, handler, mContext);
                        break;
                }
            }
        });
    }

    /**
     * Reloads not-uploaded rows and keeps noUpload and the adapter in step. An empty result shows
     * the empty label and, if an adapter exists, clears its rows too.
     */
    private void refershNoupload() {
        List<ListItemBean> list = contRePresenter.getNoUploadFromDb();
        // The adapter is created only on the first non-empty load. Later loads replace its data
        // through notifyDataSetChanged(list).
        if (list != null && list.size()!= 0) {
            tvEmpty.setVisibility(View.GONE);
            if (null == nouploadAdapter) {
                noUpload = list;
                nouploadAdapter = new NouploadAdapter(getContext(), noUpload);
            } else {
                nouploadAdapter.notifyDataSetChanged(list);
                noUpload = list;
            }
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            if (list != null && null != nouploadAdapter) {
                nouploadAdapter.notifyDataSetChanged(list);
                noUpload = list;
            }
        }
    }

    /**
     * Pager pages become visible without a lifecycle change, so visibility is mapped onto onResume
     * and onPause. onResume is called only when the fragment is already resumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    /**
     * 每个界面第一次都会走Visible函数和resume函数,onViewcreate（）进行初始化
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each bind method returns early after its first run, so repeated resumes only refresh the
        // empty label.
        if (getUserVisibleHint()) {
            switchCurrentAdapter(listType);
            if (-1 == listType) {
                return;
            }
            switch (listType) {
                case 0:
                    nullOrNot(noUpload);
                    break;
                case 1:
                    if (mUploading == null || mUploading.size() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        tvEmpty.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    nullOrNot(uploaded);
                    break;
            }
        }
    }

    //将正在运行的上传任务恢复到上传中列表
    private void resumeUploading() {
        // Rebuilds the uploading list from tasks still running in Constants.newTaskMap, marks each
        // running, and moves jobcounter past the highest index in use.
        SinoLog.i(TAG, "resumeUploading: ----jobcounter----" + jobcounter);
        if(Constants.newTaskMap.size()!= 0 ) {
            HashMap<String, UploadTaskBase> tmp = Constants.newTaskMap;
            for (Map.Entry<String, UploadTaskBase> entry : tmp.entrySet()) {
                UploadTaskBase value = entry.getValue();
                UploadItemBean bean = value.getmUploadItemBean();
                bean.running = true;
                SinoLog.i(TAG, "uploading.size---" + mUploading.size() + "---bean.index===" + bean.index);
                mUploading.append(bean.index, bean);
                // Example: running tasks with indexes 0 and 4 and jobcounter 0. The max becomes 4,
                // and the increment after the loop makes it 5, so the next new job does not reuse
                // a key.
                jobcounter = Math.max(jobcounter, bean.index);
            }
            jobcounter++;
        }
    }


    //区分为null值或不是
    private void nullOrNot(List dataList) {
        // Refreshes the not-uploaded data first on every call, whichever list is shown. The label
        // is then set from the list passed in.
        refershNoupload();
        if (dataList == null || dataList.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates. Nothing is paused or released when the page is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses the bind method for the list. listType -1 or any other value binds nothing.
     */
    private void switchCurrentAdapter(int listType) {

        switch (listType) {
            case 0:
                this.bindNoUpload();
                break;
            case 1:
                this.bindUploading();
                break;
            case 2:
                this.bindUploaded();
                break;
        }
    }

    /*******
     * 已上传列表
     *************/

    private void bindUploaded() {
        // Binds only once per fragment. Paging after that goes through the load-more listener or
        // pull-to-refresh.
        if (uploadedAdapter != null) {
            return;
        }
        // For the uploaded list, switchCurrentListener and switchMunuListener return null and the
        // menu creator adds no buttons, so rows have no click or swipe actions.
        smrvList.setSwipeItemClickListener(switchCurrentListener(listType));
        smrvList.setSwipeMenuCreator(switchCurrentMenu(listType));
        smrvList.setSwipeMenuItemClickListener(switchMunuListener(listType));
        uploadedAdapter = new UploadedAdapter(getActivity(), uploaded);
        smrvList.useDefaultLoadMore();
        Date date = new Date();
        String strDate = format.format(date);
        // The progress dialog is static and is dismissed in cases 1000, 2000 and 100 or in
        // updateData.
        progressDialog = new ProgressDialog(getContext())
                .setLabel("正在同步状态，请稍后。。。")
                .setCancellable(false)
                .show();

        // The first request asks for page 0 with the current time as a "yyyy-MM-dd HH:mm:ss"
        // string.
        page = 0;
        logic.getAllFinishOrderInf(page, strDate, handler, getActivity());
        // Each scroll to the end raises page before the request. A failure handled in case 2000 or
        // 100 lowers it again.
        smrvList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore = true;
                Date date = new Date();
                String strDate = format.format(date);
                if (progressDialog != null) progressDialog.show();
                page++;
                logic.getAllFinishOrderInf(page, strDate, handler, getContext());
            }
        });
        smrvList.setAdapter(uploadedAdapter);
    }

    /*******
     * 上传中列表
     *************/

    private void bindUploading() {
        // Binds once. The rows come from running tasks if any exist, otherwise from database rows
        // that are in the uploading state.
        SinoLog.i(TAG, "bindUploading-------");
        if (mUploadingAdapter != null) {
            return;
        }
        smrvList.setSwipeMenuCreator(switchCurrentMenu(listType));
        smrvList.setSwipeMenuItemClickListener(switchMunuListener(listType));
        // Running tasks take priority: when the map is not empty, database rows are not read, so
        // an item is not listed twice.
        if(Constants.newTaskMap.size()!= 0 ) {
            resumeUploading();
        }
        else {
            uploading = contRePresenter.getUploadingFromeDb();
            changeBeanForUploadingList(uploading);
        }
        // The adapter comes from UploadingAdapter.getAdapter() and is handed mUploading itself, so
        // changes to the array show up after a notify call.
        mUploadingAdapter = UploadingAdapter.getAdapter();
        mUploadingAdapter.setListData(getContext(), mUploading);
        smrvList.setAdapter(mUploadingAdapter);
        mUploadingAdapter.notifyDataSetChanged();
        // The label follows the size of the uploading field, which only the database branch fills.
        if (uploading.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Turns database rows into upload items in state "E" so that they have to be resumed by hand.
     * Rows get keys 0..n-1 by position, and a contract already present is skipped with a toast.
     */
    private void changeBeanForUploadingList(List<ListItemBean> uploading) {
        SinoLog.i(TAG, "changeBeanForUploadingList----变成E状态----jobcounter---" + jobcounter);
        for (int i = 0; i < uploading.size(); i++) {
            UploadItemBean uploadItemBean = new UploadItemBean();
            ListItemBean itemBean = uploading.get(i);
            itemBean.setIsDone("E");
            uploadItemBean.setListItemBean(itemBean);
            // index and id come from the loop position, not from jobcounter. jobcounter is still
            // advanced once per row. Example: three rows get keys 0, 1 and 2, and jobcounter moves
            // up by 3.
            uploadItemBean.index = i;
            uploadItemBean.id = i;
            String contId = itemBean.getContId();
            uploadItemBean.contId = contId;
            this.addMediaPath(uploadItemBean, contId, true);
            // A duplicate contId is not put into the array, but jobcounter still advances for it.
            if (notInArray(contId)) {
                mUploading.put(i, uploadItemBean);
            } else {
                Toast.makeText(getContext(), "该任务已存在", Toast.LENGTH_SHORT).show();
            }
            Log.d(TAG, "changeBeanForUploadingList: ---bean.id---" + uploadItemBean.index + "--jobcounter----" + jobcounter);
            // jobcounter counts every row seen, so a later insertUploading starts after these
            // keys.
            jobcounter++;
        }
    }

    /**
     * Builds the three media descriptors an upload needs: the two ID images and the video, each
     * with its path, MD5, type, business metadata and the number from getBusiNum. bringObjId also
     * copies stored object ids, which resume and database rows need but a fresh upload does not.
     */
    private void addMediaPath(UploadItemBean uploadItemBean, String contId, boolean bringObjId) {
        ExeSQL exeSQL = new ExeSQL();
        ArrayList<String> paths = new ArrayList<String>();
        String appntImgPath = CommonUtils.getAppntImgPath(exeSQL, contId);
        String insureImgPath = CommonUtils.getInsureImgPath(exeSQL, contId);
        String videoFilePath = CommonUtils.getVideoPath(exeSQL, contId);
        String busiNum = CommonUtils.getBusiNum(exeSQL, contId);
        SinoLog.i("addmediapath----bringObjId==" + bringObjId);
        SinoLog.i("addmediapath----a==" + appntImgPath);
        SinoLog.i("addmediapath----i==" + insureImgPath);
        SinoLog.i("addmediapath----v==" + videoFilePath);
        paths.add(appntImgPath);
        paths.add(insureImgPath);
        paths.add(videoFilePath);
        for (String path : paths) {
            CommonUtils.isLocalFile(path);
        }
        //AIDPIC
        UploadMediaBean aIdPath = new UploadMediaBean();
        aIdPath.setContId(contId);
        // One flag decides both image beans. It is taken from the applicant image path only, and
        // when it is false both images get an empty path and MD5.
        boolean b = !CommonUtils.isLocalFile(appntImgPath);
        if (b) {
            aIdPath.setFilePath(appntImgPath);
            aIdPath.setMd5(CommonUtils.getMd5ByFile(new File(appntImgPath)));
            SinoLog.i("aidmd5-----" + CommonUtils.getMd5ByFile(new File(appntImgPath)));
        } else {
            aIdPath.setFilePath("");
            aIdPath.setMd5("");
        }
        aIdPath.setFileType("jpg");
        aIdPath.setOperationType("AIDPic");
        // A stored object id is copied only when it is not empty, so a blank database value leaves
        // the bean's id unchanged.
        if (bringObjId) {
            String aidObjId = CommonUtils.getAidObjId(exeSQL, contId);
            SinoLog.i(TAG, "-----AIDOBJ---" + aidObjId);
            if (!"".equals(aidObjId)) {
                aIdPath.setObjectId(aidObjId);
            }
        }
        // The ID type from the database also goes into the "file_business_type" metadata, so the
        // server can tell the document type apart.
        aIdPath.setTypeOfId(CommonUtils.getAppntIDType(exeSQL, contId));
        aIdPath.setBaseMeta("file_business_type", aIdPath.getTypeOfId());
        aIdPath.setBaseMeta("e_appl_no", busiNum);
        aIdPath.setMeta(null);
        uploadItemBean.setaIdPath(aIdPath);
        //IIDPIC
        UploadMediaBean iIdPath = new UploadMediaBean();
        iIdPath.setContId(contId);
        if (b) {
            iIdPath.setFilePath(insureImgPath);
            iIdPath.setMd5(CommonUtils.getMd5ByFile(new File(insureImgPath)));
            SinoLog.i("iidmd5-----" + CommonUtils.getMd5ByFile(new File(insureImgPath)));
        } else {
            iIdPath.setFilePath("");
            iIdPath.setMd5("");
        }
        iIdPath.setFileType("jpg");
        iIdPath.setOperationType("IIDPic");
        if (bringObjId) {
            String iidObjId = CommonUtils.getIidObjId(exeSQL, contId);
            SinoLog.i(TAG, "-----IIDOBJ---" + iidObjId);
            if (!"".equals(iidObjId)) {
                iIdPath.setObjectId(iidObjId);
            }
        }
        iIdPath.setTypeOfId(CommonUtils.getInsureIDType(exeSQL, contId));
        iIdPath.setBaseMeta("file_business_type", iIdPath.getTypeOfId());
        iIdPath.setBaseMeta("e_appl_no", busiNum);
        iIdPath.setMeta(null);
        uploadItemBean.setiIdPath(iIdPath);
        //VIDEO
        UploadMediaBean videoPath = new UploadMediaBean();
        videoPath.setContId(contId);
        videoPath.setFilePath(videoFilePath);
        videoPath.setFileType("mp4");
        videoPath.setOperationType("video");
        if (bringObjId) {
            String videoObjId = CommonUtils.getVideoObjId(exeSQL, contId);
            SinoLog.i(TAG, "-----VIDEOOBJ---" + videoObjId);
            if (!"".equals(videoObjId)) {
                videoPath.setObjectId(videoObjId);
            }
        }
        videoPath.setBaseMeta("file_business_type", "S_V");
        videoPath.setBaseMeta("e_appl_no", busiNum);
        videoPath.setMeta(null);
        videoPath.setMd5(CommonUtils.getMd5ByFile(new File(videoFilePath)));
        uploadItemBean.setVideoPath(videoPath);
    }

    /**
     * Linear scan over mUploading values. It returns false as soon as any value has the same
     * contId, and true for an empty array.
     */
    private boolean notInArray(String contId) {
        boolean flag = true;
        if (mUploading.size() == 0) flag = true;
        else
            for (int i = 0; i < mUploading.size(); i++) {
                if (contId.equals(mUploading.valueAt(i).contId)) {
                    flag = false;
                }
            }
        return flag;
    }

    /*******
     * 未上传列表
     *************/

    private void bindNoUpload() {
        // Returns if the recycler already has any adapter. The first bind therefore wins and later
        // resumes do nothing.
        if (smrvList.getAdapter() != null) {
            return;
        }
        // The list is read fresh from the database on the first bind. Later changes go through
        // refershNoupload.
        noUpload = contRePresenter.getNoUploadFromDb();
        SwipeItemClickListener itemClickListener = switchCurrentListener(listType);
        if (itemClickListener != null) {
            smrvList.setSwipeItemClickListener(itemClickListener);
        }
        smrvList.setSwipeMenuCreator(switchCurrentMenu(listType));
        smrvList.setSwipeMenuItemClickListener(switchMunuListener(listType));
        nouploadAdapter = new NouploadAdapter(getContext(), noUpload);
        smrvList.setAdapter(nouploadAdapter);
        if (noUpload.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else {
            tvEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates the shared recycler layout. onViewCreated looks up its views.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        return view;
    }


    /******
     * 设置子项菜单按钮集合监听
     *****/
    private SwipeMenuItemClickListener switchMunuListener(int listType) {
        // Menu click handlers exist only for lists 0 and 1. Any other listType returns null.
        SwipeMenuItemClickListener clickListener = null;
        switch (listType) {
            case 0:
                clickListener = menuNoupload();
                break;
            case 1:
                clickListener = menuUploding();
                break;
            default:
                break;
        }
        return clickListener;
    }

    /**
     * Handles the uploading row's two buttons: position 0 restarts the upload through a new ping,
     * and any other position returns the item to the not-uploaded state.
     */
    private SwipeMenuItemClickListener menuUploding() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                SinoLog.i("=======", "adapter.position===" + adapterPosition);
                UploadItemBean bean = mUploadingAdapter.getItem(adapterPosition);
                // Both guards refuse while a ping or sign phase is active or this item's task is
                // running, so only one item is in the ping and sign phase at a time.
                if (isPingNow) {
                    Toast.makeText(getContext(), "正在上传，请勿操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean.getListItemBean().isUploading()) {
                    Toast.makeText(getContext(), "正在上传，请勿操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                // running is set before the branch, for both buttons.
                bean.running = true;
                // Marks the row 'U', reloads the object ids already stored so the upload can
                // continue from those parts, and starts a ping. The ping result reaches case 2100,
                // 2200 or 2300 and then startGetSign.
                if (menuPosition == 0) {
                    ExeSQL exeSQL = new ExeSQL();
                    exeSQL.execUpdateSQL("update lscont set isdone='U' where contid="+sqlString(bean.contId));
                    String aidObjId = CommonUtils.getAidObjId(exeSQL, bean.contId);
                    String iidObjId = CommonUtils.getIidObjId(exeSQL, bean.contId);
                    String videoObjId = CommonUtils.getVideoObjId(exeSQL, bean.contId);
                    bean.getaIdPath().setObjectId(aidObjId);
                    bean.getiIdPath().setObjectId(iidObjId);
                    bean.getVideoPath().setObjectId(videoObjId);
                    mUploadingAdapter.updateItem(bean);
                    progressDialog = new ProgressDialog(getContext())
                            .setCancellable(false)
                            .setLabel("网络状态检测中。。。")
                            .show();
                    // Reads "ServiceURLIP" from the app properties through BuildSelector and pings
                    // it. ContListLogic decides what 10 means for the ping.
                    String ip = new BuildSelector(getContext()).getValueFromProperties("ServiceURLIP");
                    logic.startPing(handler, ip, 10);
                    isPingNow = true;
                    // currentIndex is the key read by startGetSign, uploadOne and resetCurrentItem
                    // for this attempt.
                    currentIndex = bean.index;
                } else {
                    // Sets the row's isdone to '0' and removes the item from the adapter, the
                    // array and the running-task map, so resumeUploading will not bring it back.
                    ExeSQL exeSQL = new ExeSQL();
                    exeSQL.execUpdateSQL("update lscont set isdone='0' where contid="+sqlString(bean.contId));
                    mUploadingAdapter.removeItem(bean);
                    mUploading.remove(bean.index);
                    Constants.newTaskMap.remove(bean.contId);
                    synchronized (lock) {
                        delidlist.add(bean.index);
                    }
                    // Posts a TabChange with position 0 and the row's item on EventBus.
                    TabChange tabChange = new TabChange();
                    tabChange.setPosition(0);
                    tabChange.setListItemBean(bean.getListItemBean());
                    EventBus.getDefault().post(tabChange);
                }
                menuBridge.closeMenu();
            }

        };
    }

    /**
     * Handles the not-uploaded row's three buttons: 0 rebinds the number, 1 moves the item to
     * uploading, 2 deletes it.
     */
    private SwipeMenuItemClickListener menuNoupload() {
        return new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                Log.d(TAG, "onItemClick: ----上传1---");
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // adapterPosition indexes noUpload directly, which requires noUpload to be in the
                // same order as the adapter.
                ListItemBean itemBean = noUpload.get(adapterPosition);
                if (menuPosition == 0) {
                    // && binds tighter than ||, so this reads as (remark2 "N" and state "L") or
                    // (remark2 "N" and state "R"). Example: "N" with "R" is refused, and "N" with
                    // "A" goes on to rebind.
                    if((itemBean.getRemark2()).equals("N") && (itemBean.getState()).equals("L") || (itemBean.getRemark2()).equals("N") && (itemBean.getState()).equals("R") ){
                        Toast.makeText(
                                getContext(),
                                "该保单状态不支持重新绑定投保单号，如需修改请删除后进行重新录制。",
                                Toast.LENGTH_LONG
                        ).show();
                    }else {
                        // ReBindActivity reads the contract through the global Constants.CONTID.
                        // The result comes back in onActivityResult.
                        Constants.CONTID = itemBean.getContId();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ReBindActivity.class);
                        startActivityForResult(intent, REBIND_NUM_REQUEST_CODE);
                    }
                } else if (1 == menuPosition) {

                    // Items with isDone "P" cannot be uploaded. A dialog explains this and the
                    // menu is left open because of the early return.
                    if(itemBean.getIsDone().equals("P")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.dialog_alert)
                                .setMessage("该保单为练习保单，不能上传。")
                                .setPositiveButton("确定", new
                                DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                                .create();
                        builder.show();
                        // Removes the entry keyed by Constants.CONTID, which may belong to a
                        // different row than itemBean.
                        if (!itemBean.isSelect()) {
                            willBeUploadItems.remove(Constants.CONTID);
                        }
                        return;
                    }
                    // The row leaves this list only after checkVideo passes all its checks, and
                    // then a TabChange with position 1 carries it on EventBus.
                    TabChange tabChange = new TabChange();
                    tabChange.setPosition(1);
                    tabChange.setListItemBean(itemBean);
                    if (checkVideo(itemBean)) {
                        nouploadAdapter.removeItem(adapterPosition);
                        EventBus.getDefault().post(tabChange);
                    }
                } else {
                    // Delete asks for confirmation first. Files and rows are removed only in the
                    // positive button handler.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getContext().getString(R.string.watch_dialog_title));
                    builder.setMessage(getContext().getString(R.string.watch_delete_dialog_message));
                    builder.setNegativeButton(getContext().getString(R.string.watch_btn_no), null);
                    builder.setPositiveButton(getContext().getString(R.string.watch_btn_yes),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除动作发生在此
                            ListItemBean bean = itemBean;
                            // Deletes the media, then the rows in lsrecord, lscont, lsappnt and
                            // lsinsured for this contract. The last two are keyed by contno.
                            logic.deleteZIPAndVideo(bean.getContId(),getContext());
                            exeSQL.execUpdateSQL("delete from lsrecord where contid=" + sqlString(bean.getContId()));
                            exeSQL.execUpdateSQL("delete from lscont " + "where contid=" + sqlString(bean.getContId()));
                            exeSQL.execUpdateSQL("delete from lsappnt where " + "contno=" + sqlString(bean.getContId()));
                            exeSQL.execUpdateSQL("delete from lsinsured where " + "contno=" + sqlString(bean.getContId()));

                            nouploadAdapter.removeItem(adapterPosition);

                        }
                    });
                    builder.setCancelable(false);
                    builder.show();

                }
                menuBridge.closeMenu();
            }
        };
    }

    private SwipeMenuCreator switchCurrentMenu(int listType) {
         return new SwipeMenuCreator() {
             @Override
             public void onCreateMenu(SwipeMenu swipeLeftMenu, //左拉菜单
                                      SwipeMenu swipeRightMenu, //右拉菜单
                                      int viewType) { //ViewType

                 // Every button has the width from the rv_menu_width dimension and fills the row
                 // height.
                 int width = getResources().getDimensionPixelSize(R.dimen.rv_menu_width);

                 // 1. 确定高度：height，取决于Item的高度；
                 // 2. 确定宽度：width，通过自己计算，比如让宽度等于Item高度，那么就是正方形。
                 int height = ViewGroup.LayoutParams.MATCH_PARENT;
                 // 由于按钮是要重复创建的，在这里创建几个就显示几个。
                 for (int i = 0; i < allMenu[listType].length; i++) {
                     // One button per label for this listType, added to the right menu only. The
                     // uploaded list's empty label row gives a menu with no buttons.
                     SwipeMenuItem addItem = null;

                     // 如果想保证所有的按钮高度一致，可以在这里给它赋值高度。
                     addItem = new SwipeMenuItem(getContext())
                             .setBackground(menuColor[i])
                             .setText(allMenu[listType][i])// 文字。
                             .setWidth(width)
                             .setHeight(height);

                     // Buttons are added in label order, so their positions match menuPosition in
                     // the click listeners.
                     swipeRightMenu.addMenuItem(addItem); // 添加一个按钮到右侧菜单。

                 }
             }

         };
    }

    /**
     * 设置item子项的点击监听
     */

    private SwipeItemClickListener switchCurrentListener(int listType) {
        // A row click opens details only on the not-uploaded list. The uploading list gets null
        // from newUploadingListener and no row click handler.
        SwipeItemClickListener sItemListener = null;
        switch (listType) {
            case 0:
                sItemListener = newNouploadListener();
                break;
            case 1:
                sItemListener = newUploadingListener();
                break;
            default:
                break;
        }
        return sItemListener;
    }

    /**
     * Returns null, so switchCurrentListener gives the uploading list no row click handler.
     */
    private SwipeItemClickListener newUploadingListener() {
        return null;
    }

    /**
     * Opens InfoFragment over the "watch" fragment for the clicked row. The details view reads its
     * mode from the bundle and the contract from Constants.CONTID.
     */
    private SwipeItemClickListener newNouploadListener() {
        return new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The transaction is stored in the field and committed at the end of this click.
                // An early return leaves it uncommitted.
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                // Only the "tencent" provider value creates InfoFragment here. Other values rely
                // on an instance already stored, or return at the null check below.
                String videoProvider = sharedPreferences.getString("video", "");
                if (videoProvider.equals("tencent")) {
                    // An InfoFragment that is already added blocks a second open. An existing one
                    // that is not added is replaced by a new instance.
                    if(Constants.fragmentMap.containsKey("watch_info") && Constants.fragmentMap.get("watch_info").isAdded()){
                        return;
                    }else {
                        Constants.fragmentMap.put("watch_info", new InfoFragment());
                    }
                }
                if (Constants.fragmentMap.get("watch_info") == null) return;
                ListItemBean bean = noUpload.get(position);
                Constants.CONTID = bean.getContId();
                Bundle bundle = new Bundle();
                bundle.putBoolean("FINISH_OR_NOT", false);
                bundle.putString("PRACTICE_OR_NOT", bean.getIsDone());
                //"D" - 待传
                bundle.putString("DAI_OR_YI","D");
                // "DAI_OR_YI" is set to "D" and FINISH_OR_NOT to false. PRACTICE_OR_NOT carries
                // the row's isDone value.
                Constants.fragmentMap.get("watch_info").setArguments(bundle);
                Fragment watchFragment = Constants.fragmentMap.get("watch");
                // The hidden "watch" fragment is saved under "watch_info_back" so that the details
                // screen can return to it.
                transaction.hide(watchFragment);
                Constants.fragmentMap.put("watch_info_back", watchFragment);
                transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("watch_info"), "watch_info");
                transaction.commit();
            }
        };
    }

    /**
     * Called when an item is moved to the uploading list. After the warning dialog is confirmed,
     * it marks the row 'U', builds its upload item, queues it in addArray and sends ADDJOB to
     * start the ping.
     */
    public void insertUploading(final ListItemBean bean) {
        // A null uploading list is replaced by an empty one before the dialog opens.
        if (uploading == null) {
            uploading = new ArrayList<ListItemBean>();
        }
        tvEmpty.setVisibility(View.GONE);
        SinoLog.i(TAG, "insertUploading: -----上传数据");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload, null);
        TextView updateDeception = (TextView) view.findViewById(R.id.updateDeception);
        updateDeception.setText(R.string.warning_before_uploading);
        new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog stays up until a ping or sign result message
                        // dismisses it.
                        progressDialog = new ProgressDialog(getContext())
                                .setLabel(getString(R.string.checking_network_status))
                                .setCancellable(false)
                                .show();
                        ExeSQL exeSQL = new ExeSQL();
                        // The database is set to 'U' before the item is queued, so a restart
                        // reloads it through changeBeanForUploadingList.
                        exeSQL.execUpdateSQL("update lscont set isdone='U' where contid="+sqlString(bean.getContId()));
                        String contId = bean.getContId();
                        Constants.CONTID = contId;
                        UploadItemBean uploadItemBean = new UploadItemBean();
                        uploadItemBean.setListItemBean(bean);
                        // id and index are both the current jobcounter. addItem appends under
                        // jobcounter++ before anything else changes it, so the mUploading key
                        // equals bean.index. Example: jobcounter 3 gives index 3, key 3, and then
                        // jobcounter becomes 4.
                        uploadItemBean.id = jobcounter;
                        uploadItemBean.contId = contId;
                        uploadItemBean.index = jobcounter;
                        uploadItemBean.running = true;
                        addMediaPath(uploadItemBean, contId, false);
                        // A duplicate contId gets only a toast, but ADDJOB is still sent, so
                        // addItem then runs with whatever addArray already holds.
                        if (notInArray(bean.getContId())) {
                            synchronized (lock) {
                                addArray.append(jobcounter, uploadItemBean);
                            }
                        } else {
                            Toast.makeText(getContext(), "该任务已存在", Toast.LENGTH_SHORT).show();
                        }
                        // 1001 is ADDJOB. arg1 carries the job number, which the handler does not
                        // read for this code.
                        sendMessageToHandler(1001, jobcounter);

                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel posts a TabChange with position 0 and the same item.
                                TabChange tabChange = new TabChange();
                                tabChange.setPosition(0);
                                tabChange.setListItemBean(bean);
                                EventBus.getDefault().post(tabChange);
                            }
                        })
                .setCancelable(false)
                .show();
    }


    /**
     * Posts a message with only what and arg1 to this fragment's handler. obj stays null.
     */
    void sendMessageToHandler(int what, int arg1) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.sendToTarget();
    }


    /**
     * Only hides the empty label. The item itself is not used.
     */
    public void insertNoupload(ListItemBean listItemBean) {
        tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Returns the current item to idle and ends the ping and sign phase. currentIndex must be a
     * key of mUploading when this is called.
     */
    private void resetCurrentItem() {
        UploadItemBean bean = mUploading.get(currentIndex);
        bean.getListItemBean().setUploading(false);
        bean.running = false;
        mUploadingAdapter.updateItem(bean);
        isPingNow = false;
        currentIndex = -1;
    }
    /**
     * ADDJOB and PROCESSDONE have handler cases. PROCESSADD and ITEMBUTTON_CLICKED have none here.
     */
    public static final int ADDJOB = 1001;
    public static final int PROCESSADD = 1002;
    public static final int PROCESSDONE = 1003;
    public static final int ITEMBUTTON_CLICKED = 1004;
    /**
     * Values of listType: 0 not uploaded, 1 uploading, 2 uploaded, as switched on throughout.
     */
    public static final int PAGE_NOUPLOAD = 0;
    public static final int PAGE_UPLOADING = 1;
    public static final int PAGE_UPLOADED = 2;
    /**
     * Job numbers that are finished or removed, collected under lock. removeItem logs and clears
     * them.
     */
    List<Integer> delidlist = new ArrayList<Integer>();
    /**
     * Next free job number and mUploading key. It is raised by resumeUploading,
     * changeBeanForUploadingList and addItem.
     */
    int jobcounter = 0;
    /**
     * Time of the last speed redraw in milliseconds, read by case 1700.
     */
    long lastupdatetime = 0;
    /**
     * Throttling step in milliseconds, matching the 100 ms threshold in case 1700.
     */
    protected static final long REFRESH_INTERVAL = 100;
    /**
     * While true, case 1700 updates beans but does not redraw rows.
     */
    protected boolean mBusy = false;
    /**
     * Logs each queued job number and then empties delidlist. It runs without taking lock.
     */
    private void removeItem() {

        for (Integer delid : delidlist) {
            Log.i(TAG, " PROCESSDONE done!" + delid);
        }
        delidlist.clear();
    }


    /**
     * -1 until onActivityCreated reads the argument. While it is -1, onResume returns right after
     * the adapter switch.
     */
    private int listType = -1;


    /**
     * Formats the timestamp sent with each uploaded-page request.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Rows shown in the uploaded list, after updateData has filtered them.
     */
    List<ListItemFinishBean> uploaded = new ArrayList<ListItemFinishBean>();
    List<ListItemBean> noUpload = new ArrayList<ListItemBean>();
    List<ListItemBean> uploading = new ArrayList<ListItemBean>();
    /**
     * Current uploaded page. Raised by load-more, reset to 0 by refresh and first bind, and
     * lowered on failure.
     */
    private int page = 0;
    private HashMap<String, UploadItemBean> willBeUploadItems = new HashMap<String, UploadItemBean>();

    /**
     * True from the start of a ping until the sign reply is handled or the attempt is reset. Row
     * menu actions are refused while it is true.
     */
    private boolean isPingNow = false;
    private ExeSQL exeSQL = new ExeSQL();

    /**
     * Stores the retry count on the current item and asks for upload credentials. The reply
     * returns as 1300 with arg1 set to the item's key.
     */
    private void uploadOne(int uploadTimes) {
        if (currentIndex == -1) {
            return;
        }
        UploadItemBean itemBean = mUploading.get(currentIndex);
        itemBean.setReUploadTimes(uploadTimes);
        // Counted before the request is sent. The matching decrement is in cases 2700, 3000 and
        // 4000.
        synchronized (ContReListFragment.class) { countP++; }
        logic.newGetSign(itemBean, handler, getContext());
    }

    /**
     * Key of the item in the ping and sign phase, or -1 when there is none. startGetSign and
     * uploadOne do nothing at -1.
     */
    private int currentIndex = -1;

    /**
     * Moves queued items into mUploading and starts a ping for each one. With several queued,
     * currentIndex and isPingNow end up describing the last one.
     */
    public void addItem() {
        synchronized (lock) {
            for (int i = 0; i < addArray.size(); i++) {
                UploadItemBean bean = addArray.valueAt(i);
                // The key comes from jobcounter++, not from bean.index. The two match only while
                // jobcounter has not changed since insertUploading.
                mUploading.append(jobcounter++, bean);
                // The same property lookup and ping as the resume button, so both paths finish in
                // startGetSign.
                String ip = new BuildSelector(getContext()).getValueFromProperties("ServiceURLIP");
                logic.startPing(handler, ip, 10);
                isPingNow = true;
                currentIndex = bean.index;
            }
            addArray.clear();
        }
        // Redraws the whole list after the array changes. mUploadingAdapter must already be bound.
        mUploadingAdapter.notifyDataSetChanged();
    }

    /**
     * One ContListLogic per fragment. It runs the page, ping, sign and delete operations, and its
     * results reach the handler.
     */
    private ContListLogic logic = new ContListLogic();
    /**
     * Message code for a plain toast, handled as case 100.
     */
    private static final int TOAST = 100;

    /**
     * Checks an item before upload, in order: number present, number scanned, number valid, video
     * present, video large enough, video complete, not already uploading. The first failure shows
     * a toast and returns false.
     */
    private boolean checkVideo(ListItemBean itemBean) {
        if (itemBean.getBusiNum() == null) {
            Toast.makeText(mContext, "请重新刷新待上传界面，或者重新打开APP并重试", Toast.LENGTH_LONG).show();
            return false;
        }

        // Refuses items whose number was never scanned or typed in.
        if (!logic.checkHasScanBusNo(itemBean)) {
            Toast.makeText(mContext, "请先进行扫码或输入投保单号，再尝试上传。", Toast.LENGTH_LONG).show();
            return false;
        }

        // Collects the numbers that fail validation into one string. An empty string means all
        // passed.
        String busi1137 = logic.makeLongString(logic.checkScanBusNoCorrect(itemBean));
        if (!busi1137.equals("")) {
            Toast.makeText(mContext, busi1137 + "不是投保单号，请重新绑定。", Toast.LENGTH_LONG).show();
            return false;
        }

        String errorMsg;
        // A missing recording and a too-small file are also reported to the server with the folder
        // listing. The integrity failure below is only shown as a toast.
        if (!logic.checkHasFile(itemBean)) {
            errorMsg = "存在未完成视频录制，请先录制视频，再尝试上传。";
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            uploadError(errorMsg, itemBean.getContId());
            return false;
        }
        if (!logic.checkHasErrorVideo(itemBean)) {
            errorMsg = "您录制的视频存在异常，请重新录制。文件过小小于10k。";
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            uploadError("文件过小小于10k",itemBean.getContId());
            return false;
        }
        if (!logic.checkVideoInfo(itemBean)) {
            errorMsg = "您录制的视频存在异常，请重新录制。视频完整性检查不通过。";
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            return false;
        }
        // Both flags block a second upload of the same item from this menu.
        if(itemBean.isUploading()){
            Toast.makeText(mContext, "视频正在上传", Toast.LENGTH_LONG).show();
            return false;
        }
        if (itemBean.isClickUpload()) {
            Toast.makeText(mContext, "视频正在上传", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Reports the error with the names of the files in this contract's VideoRecorder folder, one
     * per line, plus device info, through HandleExceptionLogic.
     */
    private void uploadError(String errorMsg,String contId) {
        String fileName = CommonUtils.getMediaFolderPath(mContext) + File.separator +  "VideoRecorder" + File.separator + contId;
        File fileCont = new File(fileName);
        // Starts empty, so a missing folder sends the message with no file names.
        String[] fileNames = new String[]{};
        String finalName = "";
        if (fileCont.exists()) {
            fileNames = fileCont.list();
        }
        for (String filename: fileNames) {
            finalName = finalName + filename +"\n";
        }
        HandleExceptionLogic logic = new HandleExceptionLogic();
        // The message is errorMsg, a newline, then the listing, for example "text\nvideo1.mp4\n".
        logic.sendErrorInfoToServer(errorMsg + "\n" + finalName,CommonUtils.getDeviceInfo(),null, mContext);
    }


    /**
     * Starts the real upload from the sign reply: it builds the credential provider and the task
     * and registers the task so resumeUploading can find it. The ping and sign phase ends here
     * either way.
     */
    private void praperUpload(UploadItemBean uploadItemBean, JSONObject jsonObject) {
        // An item that is already uploading is ignored. In that case currentIndex and isPingNow
        // are not cleared.
        if (uploadItemBean.getListItemBean().isUploading()) return;
        uploadItemBean.getListItemBean().setUploading(true);
        // The provider gets the whole sign JSON. The task uses it for credentials together with
        // the "region" value from the same reply.
        PanChinaCredentialProvider panChinaCredentialProvider = new PanChinaCredentialProvider();
        panChinaCredentialProvider.setSignatureInfo(jsonObject);
        NewUploadTask task = null;
        try {
            task = new NewUploadTask(mContext, uploadItemBean, handler, mUploadingAdapter, panChinaCredentialProvider, jsonObject.getString("region"));
        } catch (JSONException e) {
            // A reply without "region" undoes the running state and ends the phase, so the item
            // can be resumed again.
            e.printStackTrace();
            uploadItemBean.getListItemBean().setUploading(false);
            uploadItemBean.running = false;
            mUploadingAdapter.updateItem(uploadItemBean);
            isPingNow = false;
            currentIndex = -1;
            return;
        }
        // Keyed by contract id. This map is what resumeUploading and bindUploading read to rebuild
        // the uploading list.
        Constants.newTaskMap.put(uploadItemBean.getListItemBean().getContId(), task);
        Log.e("dev准备上传", "praperUpload: " + uploadItemBean.getListItemBean().getContId());
        task.setJsonObject(jsonObject);
        task.start();
        // Clearing these lets the next item start while this task runs in the background.
        isPingNow = false;
        currentIndex = -1;
    }

    private static final int REBIND_NUM_REQUEST_CODE = 0x0111;

    /**
     * Syncs a page of server rows with the local lscont table and returns the rows to show. A row
     * with isDel "true" is deleted locally and left out.
     */
    public List<ListItemFinishBean> updateData(List<ListItemFinishBean> list) {
        List<ListItemFinishBean> newList = new ArrayList<ListItemFinishBean>();
        if (list.size() != 0) {
            LSContDB lsContDB = new LSContDB();
            ExeSQL exeSQL = new ExeSQL();
            for (int l = 0; l < list.size(); l++) {
                final ListItemFinishBean bean = list.get(l);
                lsContDB.setContId(bean.getContId());
                // getInfo() reports whether a local row exists for this contract. That decides
                // between updating it and inserting a new one.
                if (lsContDB.getInfo()) {
                    // Example: server rows A (isDel true, local), B (local, delFile "Y") and C
                    // (not local). A's rows and folder are deleted, B's folder is removed and B is
                    // kept, C is inserted with isdone '1'. The result is [B, C].
                    if (bean.getIsDel().equals("true")) {
                        exeSQL.execUpdateSQL("delete from lsrecord where contid=" + sqlString(bean.getContId()));
                        exeSQL.execUpdateSQL("delete from lscont where contid=" + sqlString(bean.getContId()));
                        exeSQL.execUpdateSQL("delete from lsappnt where contno=" + sqlString(bean.getContId()));
                        exeSQL.execUpdateSQL("delete from lsinsured where contno=" + sqlString(bean.getContId()));
                        File folder = new File(CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + bean.getContId());
                        CommonUtils.RecursionDeleteFile(folder);
                    } else {
                        // delFile "Y" removes only the media folder. The database row stays and
                        // the item is still shown.
                        if (bean.getDelFile().equals("Y")) {
                            File folder = new File(CommonUtils.getMediaFolderPath(mContext) + File.separator + "VideoRecorder" + File.separator + bean.getContId());
                            CommonUtils.RecursionDeleteFile(folder);
                        }
                        // Empty strings from the server leave the stored number and state
                        // unchanged.
                        if (!bean.getBusiNum().equals("")) {
                            exeSQL.execUpdateSQL("update lscont set businum=" + sqlString(bean.getBusiNum()) + " where contid=" + sqlString(bean.getContId()));
                        }
                        if (!bean.getStateFlag().equals("")) {
                            exeSQL.execUpdateSQL("update lscont set state=" + sqlString(bean.getStateFlag()) + " where contid=" + sqlString(bean.getContId()));
                        }
                        newList.add(bean);
                    }
                } else {
                    // A deleted row that has no local copy is simply skipped.
                    if (!bean.getIsDel().equals("true")) {
                        LSContDB newCscDB = new LSContDB();
                        newCscDB.setContId(bean.getContId());
                        newCscDB.setOperator(Constants.Operator);
                        newCscDB.setBusiNum(bean.getBusiNum());
                        newCscDB.setMakeDate(bean.getMakeDate());
                        newCscDB.setState(bean.getStateFlag());
                        newCscDB.setIsDone("1");
                        newCscDB.insert();
                        newList.add(bean);
                    }
                }
            }
        }
        // Filters the result once more for isDel "true".
        newList = ISDEL(newList);
        // Posts the result list under code 1800, which handleMessage has no case for.
        Message message = new Message();
        message.what = 1800;
        message.obj = newList;
        handler.sendMessage(message);
        // Dismisses the shared progress dialog here, while handleMessage goes on to redraw with
        // the returned list.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        return newList;
    }

    /**
     * Returns a new list without the rows whose isDel is "true". The input list is not changed.
     */
    private List<ListItemFinishBean> ISDEL(List<ListItemFinishBean> list) {
        List<ListItemFinishBean> newList = new ArrayList<ListItemFinishBean>();
        for (ListItemFinishBean bean : list) {
            if (!bean.getIsDel().equals("true")) {
                newList.add(bean);
            }
        }
        return newList;
    }

    /**
     * Quotes a value for the SQL strings above. DatabaseUtils.sqlEscapeString wraps it in single
     * quotes and doubles any inside, so O'Neil becomes 'O''Neil'. String.valueOf turns null into
     * the text null before quoting.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * Static, so all instances share one dialog. A dismiss from one list's handler closes a dialog
     * another list opened.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static context set in onActivityCreated. Toasts, upload tasks and file paths use it even
     * when called from another instance.
     */
    private static Context mContext;
    /**
     * A stream of lifecycle events exposed through getLifeSubject.
     */
    public PublishSubject<LifeCycleEvent> lifecycleSubject = PublishSubject.create();

    @Override
    public PublishSubject<LifeCycleEvent> getLifeSubject() {
        return lifecycleSubject;
    }

    /**
     * Clears the uploading array and rebuilds it from running tasks, then redraws if the adapter
     * is bound. Rows loaded from the database are dropped unless a task for them is running.
     */
    public void updateProgress() {
        // Before onActivityCreated the array does not exist yet, so the call does nothing.
        if (mUploading != null) {
            mUploading.clear();
            resumeUploading();
            if (mUploadingAdapter != null)
                mUploadingAdapter.notifyDataSetChanged();
        }
    }

}
