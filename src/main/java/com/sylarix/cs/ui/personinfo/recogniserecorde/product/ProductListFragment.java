/*
 * Shows one product's risks as a list and reports taps on them to a listener. The host passes the
 * risk list as JSON text, either in the "listStr" argument read in onActivityCreated or later
 * through setListStr. getRiskListBeans turns that text into RiskListBean objects, and their names
 * fill the rows. onActivityCreated, setListStr and setListBeans share one adapter: whichever runs
 * first creates it, and the others refresh it with the new list. All three use views looked up in
 * onViewCreated, so they rely on that having run.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarix.cs.R;
import com.sylarix.cs.utils.DensityUtil;
import com.sylarix.cs.utils.custom_view.SpaceItemDecoration;
import com.sylarix.cs.utils.custom_view.base.RecyclerBaseAdapter;
import com.sylarix.cs.utils.custom_view.base.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {

    private static final String TAG = ProductListFragment.class.getSimpleName();
    private SwipeMenuRecyclerView smrvList;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvEmpty;
    /**
     * Shared by the three update paths. Only the first path to find it null builds it, and only
     * the build in onActivityCreated wires row taps and item spacing.
     */
    private RecyclerBaseAdapter<ProductListBean.RiskListBean> adapter;
    /**
     * The list currently shown. Each update replaces it whole.
     */
    private List<ProductListBean.RiskListBean> listBeans;

    public List<ProductListBean.RiskListBean> getListBeans() {
        return listBeans;
    }

    /**
     * Takes a list that is already parsed. An empty list shows the empty label, and a null list
     * throws on size(). An adapter built here gets a linear layout but no tap handling or spacing.
     */
    public void setListBeans(List<ProductListBean.RiskListBean> listBeans) {
        this.listBeans = listBeans;
        if (listBeans.size() == 0){
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            tvEmpty.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ProductListBean.RiskListBean>(getContext(), listBeans) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.rv_product_item, parent, false);
                    ViewHolder viewHolder = new ViewHolder(inflate);
                    return viewHolder;
                }

                @Override
                protected void bindDataForView(ViewHolder viewHolder, ProductListBean.RiskListBean o, int position) {
                    TextView tvItem = ((TextView) viewHolder.getView(R.id.tv_product_item));
                    tvItem.setText(o.getRiskName());
                }
            };
            smrvList.setLayoutManager(new LinearLayoutManager(getContext()));
            smrvList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(listBeans);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    private void findViews(View view) {
        smrvList = (SwipeMenuRecyclerView) view.findViewById(R.id.smrv_list);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_data);

        // Clears any refresh spinner; onActivityCreated turns the gesture off once a list arrives.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework attaches the returned view to the container.
        View inflate = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments come from the host. With no "listStr" the method returns before anything is
        // built, and no rows show until setListStr or setListBeans supplies a list.
        String listStr = getArguments().getString("listStr");
        if (listStr == null) return;
        listBeans = getRiskListBeans(listStr);

        // Pull-to-refresh is disabled, so the list changes only when the host pushes new data.
        swipeRefresh.setEnabled(false);
        if (listBeans.size() == 0){
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            tvEmpty.setVisibility(View.GONE);
        }
        // The adapter may already exist if setListStr ran first or the view was recreated. It is
        // then refreshed, and only attached (with spacing) when the current list has no adapter.
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ProductListBean.RiskListBean>(getContext(), listBeans) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.rv_product_item, parent, false);
                    ViewHolder viewHolder = new ViewHolder(inflate);
                    return viewHolder;
                }

                @Override
                protected void bindDataForView(ViewHolder viewHolder, final ProductListBean.RiskListBean o, final int position) {
                    TextView tvItem = ((TextView) viewHolder.getView(R.id.tv_product_item));
                    tvItem.setText(o.getRiskName());

                    // Each row forwards its bound position and bean. clickListener must already be
                    // set, as the host does before showing the fragment, or the tap throws.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(position, o);
                        }
                    });
                }
            };
            smrvList.setLayoutManager(new LinearLayoutManager(getContext()));
            // Adds item spacing derived from 2 dp, converted to pixels for the screen density.
            smrvList.addItemDecoration(new SpaceItemDecoration(0, 0, 0, DensityUtil.dp2px(getContext(), 2), true));
            smrvList.setAdapter(adapter);
        } else {
            if (smrvList.getAdapter() == null) {
                smrvList.setLayoutManager(new LinearLayoutManager(getContext()));
                smrvList.addItemDecoration(new SpaceItemDecoration(0, 0, 0, DensityUtil.dp2px(getContext(), 2), true));
                smrvList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged(listBeans);
        }
    }

    @NonNull
    private ArrayList<ProductListBean.RiskListBean> getRiskListBeans(String listStr) {
        ArrayList<ProductListBean.RiskListBean> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(listStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ProductListBean.RiskListBean riskListBean = new ProductListBean.RiskListBean();
                riskListBean.setRiskName(object.getString("riskName"));
                riskListBean.setRiskType(object.getString("riskType"));
                result.add(riskListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Implemented by ProductActivity. position is the row index within this page, and bean is the
     * tapped risk.
     */
    public interface OnRiskItemClickListener{
        void onClick(int position, ProductListBean.RiskListBean bean);
    }
    private OnRiskItemClickListener clickListener ;

    public OnRiskItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnRiskItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Called by the host after each search to replace this page's rows with a fresh parse. An
     * existing adapter is only refreshed with the new list.
     */
    public void setListStr(String listStr) {
        listBeans = getRiskListBeans(listStr);
        // An empty parse, including one from malformed text, shows the empty label.
        if (listBeans.size() == 0){
            tvEmpty.setVisibility(View.VISIBLE);
        }else {
            tvEmpty.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new RecyclerBaseAdapter<ProductListBean.RiskListBean>(getContext(), listBeans) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.rv_product_item, parent, false);
                    ViewHolder viewHolder = new ViewHolder(inflate);
                    return viewHolder;
                }

                @Override
                protected void bindDataForView(ViewHolder viewHolder, ProductListBean.RiskListBean o, int position) {
                    TextView tvItem = ((TextView) viewHolder.getView(R.id.tv_product_item));
                    tvItem.setText(o.getRiskName());
                }
            };
            smrvList.setLayoutManager(new LinearLayoutManager(getContext()));
            smrvList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(listBeans);
        }
    }
}
