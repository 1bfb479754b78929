/*
 * Binds rows of the uploaded list and opens the detail view when a row's detail button is pressed.
 * The click checks the row's state flag and, for L, Z or R, the contract's isdone value from
 * lscont, showing a toast when viewing is not allowed. When viewing is allowed, it stores the
 * contract id and state in Constants static fields and passes flags through a Bundle. It then
 * hides the fragment stored under watch in Constants.fragmentMap and adds the watch_info fragment
 * in its place. The constructor's context must be a FragmentActivity, since its fragment manager
 * runs the swap.
 */
package com.sylarix.cs.ui.watch.list.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;
import com.sylarix.cs.ui.watch.list.tencent.ListItemFinishBean;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.custom_view.base.RecyclerBaseAdapter;
import com.sylarix.cs.utils.custom_view.base.ViewHolder;

import java.util.List;

public class UploadedAdapter extends RecyclerBaseAdapter<ListItemFinishBean> {
    private final FragmentActivity mActivity;


    public UploadedAdapter(@NonNull Context context, @NonNull List<ListItemFinishBean> mDataList) {
        super(context, mDataList);
        // The cast throws ClassCastException if the adapter is built with any other kind of
        // Context.
        mActivity = (FragmentActivity) context;
    }

    @Override
    protected void bindDataForView(ViewHolder holder, ListItemFinishBean bean, int position) {
        Button btnDetail = (Button) holder.getView(R.id.btn_detail);
        final TextView tvbusinmun = (TextView) holder.getView(R.id.tv_businum);
        TextView tvdate  = (TextView) holder.getView(R.id.tv_date);
        final TextView tvstate = (TextView) holder.getView(R.id.tv_state);
        TextView tv_productName = (TextView) holder.getView(R.id.tv_productName);
        TextView tv_tbrName = (TextView) holder.getView(R.id.tv_tbrName);
        tvbusinmun.setText(bean.getBusiNum());
        tvdate.setText(bean.getMakeDate());
        tvstate.setText(bean.getStateName());
        String productName = bean.getProductName();
        // Commas become line breaks, so "A,B" is shown as A and B on two lines.
        if (productName != null && productName.contains(",")){
            productName =productName.replace(",","\n");
        }
        // When the product name or applicant name is null, setText is skipped and the view keeps
        // whatever text it already held.
        if (bean.getProductName()!= null){
            tv_productName.setText(productName);
        }
        if (bean.getName() != null){
            tv_tbrName .setText(bean.getName());
        }

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateFlag = bean.getStateFlag();

                // S is refused as archived, and R is refused the same way when the operator is I;
                // L, Z and other R rows go on to the isdone check; any other flag means the
                // contract has not reached review.
                if (stateFlag.equals("S")) {
                    Toast.makeText(getContext(), "该单视频已经归档，不可再查看。", Toast.LENGTH_LONG).show();
                } else if (stateFlag.equals("L") || stateFlag.equals("Z") || "R".equals(stateFlag)) {
                    if ("R".equals(stateFlag) && "I".equals(bean.getOperator())) {
                        Toast.makeText(getContext(), "该单视频已经归档，不可再查看。", Toast.LENGTH_LONG).show();
                    } else {
                        ExeSQL exeSQL = new ExeSQL();
                        // An isdone of 0 sends the user to the pending list and U or E to the
                        // uploading list; any other value opens the detail view.
                        String isdone = exeSQL.getOneValue("select isdone from lscont where contid ='" + sqlLiteral(bean.getContId()) + "'");
                        // <SelectItem ItemCode="U" ItemName="上传中" />   不可查看
                        // <SelectItem ItemCode="0" ItemName="未传完" />   不可查看
                        // <SelectItem ItemCode="E" ItemName="上传失败" /> 不可查看
                        if ("0".equals(isdone)) {
                            Toast.makeText(getContext(), "该单视频已经重录，点击待上传查看。", Toast.LENGTH_LONG).show();
                        } else if ("U".equals(isdone) || "E".equals(isdone)) {
                            Toast.makeText(getContext(), "该单视频已经重录，点击上传中查看。", Toast.LENGTH_LONG).show();
                        } else {
                            FragmentManager supportFragmentManager = mActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // Mode 0 is Context.MODE_PRIVATE; when no video setting is stored, the
                            // empty default takes the non-tencent path.
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences("config", 0);
                            String video = sharedPreferences.getString("video", "");
                            if (video.equals("tencent")) {
                                // With the tencent setting, a watch_info entry added to this
                                // activity means the detail view is already open, so the click is
                                // ignored. This keeps only one open at a time; a stale entry is
                                // replaced. With other settings and no entry, the click is ignored.
                                if (Constants.fragmentMap.containsKey("watch_info") && Constants.fragmentMap.get("watch_info").isAdded())
                                    return;
                                else {
                                    Fragment uploadingFragment = new InfoFragment();
                                    Constants.fragmentMap.put("watch_info", uploadingFragment);
                                }
                            }
                            if (Constants.fragmentMap.get("watch_info") == null) return;

                            //将合同id设置到Constants的静态变量，保证其它界面能取到值。
                            Constants.CONTID = bean.getContId();
                            Constants.STATECODE = stateFlag;
                            Constants.CONTID = bean.getContId();
                            Bundle bundle = new Bundle();
                            // The detail fragment reads these three keys; RELOAD is true only for
                            // state Z and false for L and R.
                            bundle.putBoolean("FINISH_OR_NOT", true);
                            bundle.putString("DAI_OR_YI", "Y");//已传完
                            //判断视频是否为已抽检但未完结的重录保单
                            if (stateFlag.equals("Z")) {
                                bundle.putBoolean("RELOAD", true);
                            } else {
                                bundle.putBoolean("RELOAD", false);
                            }
                            // Arguments are attached before the fragment is added, so they are
                            // present when it is created.
                            Constants.fragmentMap.get("watch_info").setArguments(bundle);
                            // The list fragment under watch is hidden, not removed, and is also
                            // recorded under watch_info_back.
                            fragmentTransaction.hide(Constants.fragmentMap.get("watch"));
                            Constants.fragmentMap.put("watch_info_back", Constants.fragmentMap.get("watch"));
                            // The tag watch_info lets the fragment manager find it again; commit
                            // schedules the change, so it takes effect after this click handler
                            // returns.
                            fragmentTransaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("watch_info"), "watch_info");
                            fragmentTransaction.commit();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "该单还没有提交到审核区，请稍后再试。", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Doubles single quotes for use inside a SQL string literal, e.g. a'b becomes a''b; null
     * becomes the text null.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's layout parameters without
        // adding the view to the parent.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.list_item_uploaded, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }
}
