/*
 * Shows the user's messages in a RecyclerView that reloads on pull-to-refresh and fetches further
 * pages when scrolled near the bottom. Requests go through MessageLogic, which replies through
 * MainHandler. A what of 1000 carries a JSONArray that setResult turns into MessageData rows;
 * 2000, 3000 and 4000 show an error dialog; 1010 opens a detail fragment; and 2301 shows the end
 * row. The main tab buttons are disabled when the view is built and re-enabled when the handler
 * gets a message while the fragment is attached. page tells setResult whether to replace or append
 * rows, while the scroll listener keeps its own page counter for requests.
 */
package com.sylarix.cs.ui.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.main.MainActivity;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list for the adapter. It is replaced by a new list on a first page and appended to
     * for later pages.
     */
    private List<MessageData> mList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MessageListAdapter refreshAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context mContext;
    private MessageLogic logic;
    private LinearLayout ll_content;
    /**
     * The last JSONArray delivered with what 1000, read by setResult.
     */
    private JSONArray result;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * A value of 0 means the next reply starts a new list. setResult increments it after each
     * page.
     */
    private int page = 0;
    private Date nowDate;
    /**
     * Timestamp taken at the last refresh. Every page request of that refresh reuses it, so all of
     * them send the same date string.
     */
    private String date;
    /**
     * Static, so a single dialog is shared by all instances and can be reached from the static
     * MainHandler. onDestroy clears it.
     */
    private static ProgressDialog progressDialog;
    private MainHandler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initCtrl(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData has to run first because it creates the handler and logic that getAllMessage
        // uses.
        initData();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext).setCancellable(false).setLabel("正在初始化，请稍后。。。").show();
        } else {
            progressDialog.show();
        }
        nowDate = new Date();
        date = format.format(nowDate);
        // Asks for page 0 with the current timestamp. The reply arrives as a handler message,
        // which dismisses the dialog.
        logic.getAllMessage("0", date);
    }

    private void initCtrl(final View view) {
        //按钮不可选择
        MainActivity.btn_main.setClickable(false);
        MainActivity.btn_watch.setClickable(false);
        MainActivity.btn_message.setClickable(false);
        MainActivity.btn_guide.setClickable(false);
        MainActivity.btn_me.setClickable(false);

        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        // 获取recyclerview控件
        recyclerView = (RecyclerView) view.findViewById(R.id.message_recyclerView);
        // 用线性布局显示列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // 上拉加载更多
        scrollListener = new EndlessRecyclerOnScrollListener(recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                loadMoreData(current_page);
            }

        };
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.grey, R.color.red, R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        mContext = getActivity();
        handler = new MainHandler(this);
        logic = new MessageLogic(mContext, handler);
        mList.clear();
        page = 0;
        // The adapter starts with its footer and end rows hidden. setResult replaces it when the
        // first page arrives.
        refreshAdapter = new MessageListAdapter(mList, mContext,logic);
        refreshAdapter.hideFooter();
        refreshAdapter.hidEnd();
        recyclerView.setAdapter(refreshAdapter);
    }

    @Override
    public void onRefresh() {
        // Only page and the date are reset here. The scroll listener is reset later in setResult,
        // once the page-0 reply arrives.
        page = 0;
        nowDate = new Date();
        date = format.format(nowDate);
        logic.getAllMessage(page + "", date);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a MessageData for each entry of result. An entry missing any of makeDate, title,
     * message, type or contNo throws JSONException and is skipped, while the others still appear.
     */
    private void setResult() {
        List<MessageData> list = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject jsonObject = result.getJSONObject(i);
                MessageData ctrl = new MessageData();
                ctrl.setTime(jsonObject.getString("makeDate"));
                ctrl.setTitle(jsonObject.getString("title"));
                ctrl.setContent(jsonObject.getString("message"));
                ctrl.setType(jsonObject.getString("type"));
                ctrl.setIcon(jsonObject.getString("type"));
                ctrl.setContID(jsonObject.getString("contNo"));
                list.add(ctrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 第一次获取数据时，避免BUG，这里需要进行判断，重新创建实例
        if (page == 0) {
            mList = list;
            refreshAdapter = new MessageListAdapter(mList, mContext,logic);
            recyclerView.setAdapter(refreshAdapter);
            scrollListener.refreshState();
        } else {
            mList.addAll(list);
        }
        page++;
        swipeRefreshLayout.setRefreshing(false);
        refreshAdapter.hideFooter();
        refreshAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks also cancels any delayed load-more runnable posted by
        // loadMoreData.
        handler.removeCallbacksAndMessages(null);
        progressDialog = null;
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the fragment
     * reachable after it is gone.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<MessageFragment> mFragment;

        public MainHandler(MessageFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, even when the checks below return early
            // and leave the tab buttons disabled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MessageFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            //数据加载后恢复可选择状态
            MainActivity.btn_main.setClickable(true);
            MainActivity.btn_watch.setClickable(true);
            MainActivity.btn_message.setClickable(true);
            MainActivity.btn_guide.setClickable(true);
            MainActivity.btn_me.setClickable(true);
            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;
            SharedPreferences sharedPreferences;
            switch (msg.what) {
                case 1000:
                    fragment.result = (JSONArray) msg.obj;
                    fragment.setResult();
                    break;

                case 2000:
                case 3000:
                case 4000:
                    // Errors hide both the footer and end rows and stop the refresh spinner, then
                    // show msg.obj as the dialog message.
                    fragment.refreshAdapter.hidEnd();
                    fragment.refreshAdapter.hideFooter();
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(fragment.mContext);
                    alertDialog1
                            .setTitle(R.string.dialog_title_server_error)
                            .setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null).create();
                    alertDialog1.show();
                    break;
                case 1010:
                    //打开详情页，隐藏当前fragment
                    fragmentManager = fragment.getFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                    //初始化詳情頁fragment
                    sharedPreferences = fragment.mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                    String videoPlatform = sharedPreferences.getString("video", "");
                    if (videoPlatform.equals("tencent")) {
                        if (Constants.fragmentMap.containsKey("watch_info") && Constants.fragmentMap.get("watch_info").isAdded()) {
                            return;
                        } else {
                            Constants.fragmentMap.put("watch_info", new InfoFragment());
                        }

                    }
                    if (Constants.fragmentMap.get("watch_info") == null) break;

                    //添加傳遞參數
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FINISH_OR_NOT", true);
                    bundle.putString("DAI_OR_YI", "Y");
                    Constants.fragmentMap.get("watch_info").setArguments(bundle);

                    // The message fragment is hidden rather than removed, so it keeps its state,
                    // and it is recorded under watch_info_back.
                    fragmentTransaction.hide(Constants.fragmentMap.get("message"));
                    //将当前主页 fragment 作为记录 传递到下级
                    Constants.fragmentMap.put("watch_info_back",Constants.fragmentMap.get("message"));
                    fragmentTransaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("watch_info"), "watch_info");
                    fragmentTransaction.commit();

                    break;
                case 2301:
                    fragment.refreshAdapter.showEnd();
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    // Refreshes the row at index mList.size(), the position just after the last
                    // message, so the end row is redrawn.
                    fragment.refreshAdapter.notifyItemChanged(fragment.mList.size());
                    break;

                default:
                    break;
            }
        }
    }

    /*
     * 显示加载footer，延迟1秒后请求下一页数据
     */
    private void loadMoreData(int current_page) {

        // The footer row shows at once. The request is posted on handler after 1000 ms and uses
        // the date from the last refresh.
        refreshAdapter.showFooter();
        refreshAdapter.notifyItemChanged(mList.size());
        final int finalCurrent_page = current_page;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                logic.getAllMessage(finalCurrent_page + "", date);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * RecyclerView 上拉加载
     */
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0; // 表示上一个列表项总数
        private boolean loading = false; // 正在加载数据，为防止滑动到底部重复回调
        int firstVisibleItem, visibleItemCount;
        int totalItemCount = 0;
        private int currentPage = 0;       // 记录当前页，刷新时置 0
        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
            mLinearLayoutManager = (LinearLayoutManager) layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            SinoLog.i("visibleItemCount-----" + visibleItemCount);
            SinoLog.i("previousTotal-----" + previousTotal);
            SinoLog.i("firstVisibleItem-----" + firstVisibleItem);

            // loading is cleared only once the layout manager's item count exceeds previousTotal,
            // which then records that count. Until then no further page is requested.
            if (loading && (totalItemCount > previousTotal)) {
                loading = false;
                previousTotal = totalItemCount;
            }
            // 下面的条件组合成了一个滚动到底部的条件，即将滚动到底部，加载下一页
            if ((!loading) && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                SinoLog.i("showfooter");
                currentPage++;
                onLoadMore(this.currentPage);
                loading = true;
            }
        }

        public abstract void onLoadMore(int current_page);

        /**
         * Called from setResult on page 0, so the next bottom reach starts again at page 1.
         */
        public void refreshState() {
            previousTotal = 0;
            loading = false;
            firstVisibleItem = 0;
            visibleItemCount = 0;
            totalItemCount = 0;
            currentPage = 0;
        }
    }

}
