/*
 * Lets the user pick one risk from products fetched for a company code and returns it to the
 * calling screen. onCreate shows a progress dialog and requests the products through mLogic,
 * passing the handler. Message 1007 on that handler carries JSON that is parsed into
 * ProductListBean objects and given to bindDatas, which builds one ProductListFragment page and
 * tab per product. The search button repeats the request with a keyword, and the same path
 * refreshes the existing pages. Tapping a risk row reaches onClick, which opens an entry dialog
 * and, once it is confirmed, finishes with RESULT_OK and the risk data as extras.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde.product;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.ui.personinfo.recogniserecorde.MainLogic;
import com.sylarix.cs.utils.custom_view.VpAdapter;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.sylarix.cs.utils.voice_ai.DialogLintenerProduct;
import com.sylarix.cs.utils.voice_ai.DialogUtil;
import com.sylarix.cs.utils.voice_ai.ProductEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity implements ProductListFragment.OnRiskItemClickListener {

    private EditText etSearch;
    private Button btnConfirm;
    private TabLayout tabTypes;
    private ViewPager vpLists;
    private Button btnBack;
    /**
     * Keyword for the first request only. It stays empty, so the initial load sends an empty
     * keyword, while searches pass the typed text directly.
     */
    private String findMsg = "";
    private List<ProductListBean> listBeans;
    /**
     * Stays null until the first bindDatas call with a list. Once it is non-null, later loads take
     * the refresh path instead of building pages.
     */
    private ArrayList<Fragment> fragments;
    private ProgressDialog progressDialog;
    private MainLogic mLogic;
    private Gson gson;
    private GsonBuilder builder;

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that builds the
     * activity and the callbacks can touch views. Every message, whatever its code, first
     * dismisses the progress dialog, so the dialog opened for a request stays up until some
     * message reaches this handler.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                case 1007:
                    try {
                        // msg.obj must be a JSON string whose "result" array holds objects with
                        // productCode, productName and a riskList array. A missing key or wrong
                        // type throws JSONException, which is only printed, so nothing is bound
                        // and the pages keep their previous content.
                        JSONObject object = new JSONObject((String) msg.obj);
                        JSONArray classifyArray = object.getJSONArray("result");
                        Gson gson = new Gson();
                        List<ProductListBean> result = new ArrayList<>();
                        for (int i = 0; i < classifyArray.length(); i++) {
                            JSONObject jsonObject = classifyArray.getJSONObject(i);
                            ProductListBean bean = new ProductListBean();
                            bean.setProductCode(jsonObject.getString("productCode"));
                            bean.setProductName(jsonObject.getString("productName"));
                            JSONArray riskList = jsonObject.getJSONArray("riskList");
                            // The risk list is kept as raw JSON text for the fragment to parse; an
                            // entry with riskList [{"riskName":"A","riskType":"B"}] later becomes
                            // one row showing A.
                            bean.setRiskListStr(riskList.toString());
                            result.add(bean);
                        }
                        bindDatas(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2000:     //server error
                    // Shows the text in msg.obj in a dialog. The positive button has a null
                    // listener, so tapping it only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.dialog_title_server_error).setMessage(msg.obj.toString())
                            .setPositiveButton("确定", null)
                            .create();
                    builder.show();
                    break;
                // Codes 3000 and 4000 both show the text in msg.obj as a long toast.
                case 3000:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 4000:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Company code read from the launching intent. getStringExtra yields null when the extra is
     * absent, and the value is sent unchanged with every request.
     */
    private String comCode = "";
    /**
     * The first call builds one fragment and one tab per product. Later calls, from searches, only
     * refresh the existing fragments by index, as far as both lists reach. They assume the products
     * come in the same order. Tab titles, extra products and unmatched fragments are left as they were.
     */
    private void bindDatas(List<ProductListBean> beans) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listBeans = beans;
        ArrayList<String> tabNames = new ArrayList<>();
        // A null list is still stored in listBeans but builds and refreshes nothing.
        if (listBeans == null) return;

        if (fragments == null){
            fragments = new ArrayList<>();
            // Tab names are collected only here, in product order, so tab i, page i and product i
            // line up.
            for (int i = 0; i < beans.size(); i++) {
                tabNames.add(beans.get(i).getProductName());
                ProductListFragment fragment = new ProductListFragment();
                Bundle bundle = new Bundle();
                // The fragment reads this argument in onActivityCreated to build its rows.
                bundle.putString("listStr", beans.get(i).getRiskListStr());
                fragment.setClickListener(this);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            vpLists.setAdapter(new VpAdapter(getSupportFragmentManager(), fragments, tabNames));
            // Links the tab strip to the pager, using the names handed to VpAdapter in the same
            // order as the fragments.
            tabTypes.setupWithViewPager(vpLists);
        }else {
            for (int i = 0; i < fragments.size() && i < beans.size(); i++) {
                ((ProductListFragment)fragments.get(i)).setListStr(beans.get(i).getRiskListStr());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        findViews();
        comCode = getIntent().getStringExtra("comCode");
        // Built before the first request because the handler dismisses it on every reply.
        progressDialog = new ProgressDialog(this);
        mLogic = new MainLogic(this, null, null);
        try {
            progressDialog
                    .setCancellable(false)
                    .setLabel("\u6b63\u5728\u521d\u59cb\u5316\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002").show();
            // First load, made with the company code and the empty findMsg keyword; the reply
            // arrives as a handler message.
            mLogic.getRiskTypeDropListData(handler, comCode,findMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // gson is read only when a risk entry is confirmed in onClick, and that needs pages, so it
        // can only happen after the first load.
        builder = new GsonBuilder();
        gson = builder.create();
    }

    private void findViews() {
        etSearch = (EditText) findViewById(R.id.et_input_search);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_search);
        tabTypes = (TabLayout) findViewById(R.id.tab_product_type);
        vpLists = (ViewPager) findViewById(R.id.vp_lists);
        btnBack = (Button) findViewById(R.id.btn_head_back);

        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no extras.
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabTypes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vpLists.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keeps up to six pages on each side of the current one alive, so nearby product lists are
        // not rebuilt while swiping.
        vpLists.setOffscreenPageLimit(6);
        vpLists.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, so a box holding only spaces sends an empty keyword, the
                // same as the first load.
                String keyWord = etSearch.getText().toString().trim();
                try {
                    progressDialog.show();
                    mLogic.getRiskTypeDropListData(handler, comCode, keyWord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Row taps from any page arrive here with the tapped risk. The dialog gets the risk type and
     * name. When its listener fires, the returned entry is serialised to JSON and sent back with
     * riskCode (the risk type) and riskName, and the activity closes.
     */
    @Override
    public void onClick(int position, final ProductListBean.RiskListBean bean) {
        DialogUtil.showCentreDialogProduct(mContext, bean.getRiskType(), bean.getRiskName(), new DialogLintenerProduct() {

            @Override
            public void setLintener(String sumInsured, ProductEntity entity) {
                String productEntityStr = gson.toJson(entity, ProductEntity.class);
                Intent intent = new Intent();
                intent.putExtra("riskCode", bean.getRiskType());
                intent.putExtra("riskName", bean.getRiskName());
                intent.putExtra("productEntity", productEntityStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
