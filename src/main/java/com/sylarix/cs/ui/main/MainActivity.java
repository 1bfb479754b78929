/*
 * Runs the app's main screen: a five-tab footer (main, watch, message, guide, me) where each tap
 * swaps one fragment into a single content area. Fragments are cached in the shared
 * Constants.fragmentMap under the tab's key. At start, initData either shows the main tab or, when
 * the launching Intent carries "jumpTermnData" JSON, jumps to recording, the policy list or policy
 * detail, first writing policy, applicant and insured records through the local database classes.
 * turnAnyStep performs each switch and changeBackground then marks the chosen tab; both rely on
 * the five string keys that initData puts into the maps. The activity also asks the Baidu location
 * SDK for an address, sets orientation by device type, hides the footer for full-screen video in
 * landscape, and ends the process on a second back press within 1.5 seconds.
 */
package com.sylarix.cs.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSInsuredDB;
import com.sylarix.cs.login.LoginActivity;
import com.sylarix.cs.ui.guide.GuideFragment;
import com.sylarix.cs.ui.me.MyInfoFragment;
import com.sylarix.cs.ui.message.MessageFragment;
import com.sylarix.cs.ui.personinfo.PersonInfoFragment;
import com.sylarix.cs.ui.watch.detail.tencent.InfoFragment;
import com.sylarix.cs.ui.watch.list.view.NewContListFragement;
import com.sylarix.cs.utils.BuildSelector;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.common.BaiduGetLocation;
import com.sylarix.cs.utils.video.UniversalMediaController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面所有菜单的入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Public and static, so other code can reach the footer buttons without this instance;
     * initCtrl reassigns them on every onCreate.
     */
    public static Button btn_main, btn_watch, btn_message, btn_guide, btn_me;
    private LinearLayout ll_main, ll_watch, ll_message, ll_guide, ll_me,ll_foot;
    /**
     * These fragments are also stored in Constants.fragmentMap, and turnAnyStep reads only the
     * map, not these fields.
     */
    private MyInfoFragment myInfoFragment;
    private LinearLayout ll_fragment_content;
    private TextView tv_main, tv_watch, tv_message, tv_guide, tv_me;
    private NewContListFragement contListFragment;
    private PersonInfoFragment personInfoFragment;
    private GuideFragment guideFragment;
    private MessageFragment messageFragment;
    private RelativeLayout mFullLayout;
    private View view_line;
    /**
     * A FragmentTransaction can be committed only once, so initData and each turnAnyStep call
     * begin a fresh one and store it here.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;

    /**
     * The four maps share the keys main, watch, message, guide and me. changeBackground looks up
     * every btnMap key in the other three, so a key added to btnMap alone would fail with a
     * NullPointerException.
     */
    private HashMap<String, Integer> btnPressBackgroud = new HashMap<String, Integer>();
    private HashMap<String, Integer> btnUnPressBackgroud = new HashMap<String, Integer>();
    private HashMap<String, Button> btnMap = new HashMap<String, Button>();
    private HashMap<String, TextView> tvMap = new HashMap<String, TextView>();

    /**
     * Copied from LoginActivity.isIpad in onCreate. When true, the main tab and onResume request
     * landscape; when false, they request portrait.
     */
    private  boolean isIpad;
    private boolean isOut = false;
    /**
     * Uptime in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private  long clickTime = 0;
    /**
     * Set to this activity in onCreate so other classes can reach it statically; each new
     * MainActivity overwrites both fields.
     */
    public static Context mContext;
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        mActivity = this;
        // initCtrl must run before initData, because initData copies the found views into btnMap
        // and tvMap and may call changeBackground.
        initCtrl();
        initData();
        // Set after initData, which does not read it; onClick and onResume depend on it.
        isIpad = LoginActivity.isIpad;
        // The address arrives later through baiduLocationListener.
        BaiduGetLocation.getLocation(mContext, baiduLocationListener);
    }

    /**
     * Finds the footer views and registers this activity as the click listener on each button and
     * on the row around it, so a tap on either reaches onClick.
     */
    private void initCtrl() {
        btn_main = (Button) findViewById(R.id.btn_main);
        btn_watch = (Button) findViewById(R.id.btn_watch);
        btn_message = (Button) findViewById(R.id.btn_message);
        btn_guide = (Button) findViewById(R.id.btn_guide);
        btn_me = (Button) findViewById(R.id.btn_me);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_watch = (LinearLayout) findViewById(R.id.ll_watch);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
        ll_me = (LinearLayout) findViewById(R.id.ll_me);
        btn_main.setOnClickListener(this);
        btn_watch.setOnClickListener(this);
        btn_message.setOnClickListener(this);
        btn_guide.setOnClickListener(this);
        btn_me.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        ll_watch.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_guide.setOnClickListener(this);
        ll_me.setOnClickListener(this);

        tv_main = (TextView) findViewById(R.id.tv_main);
        tv_watch = (TextView) findViewById(R.id.tv_watch);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        tv_me = (TextView) findViewById(R.id.tv_me);
        ll_fragment_content = (LinearLayout) findViewById(R.id.ll_fragment_content);
        ll_foot = (LinearLayout) findViewById(R.id.ll_foot);
        view_line = (View) findViewById(R.id.view_line);
        // The view with id ll_video_content; onConfigurationChanged empties and hides it in
        // landscape when the video is not full-screen.
        mFullLayout = (RelativeLayout) findViewById(R.id.ll_video_content);
    }

    /**
     * Fills the key-to-resource and key-to-view maps, then picks the first fragment from the
     * launch Intent.
     */
    private void initData() {
        btnPressBackgroud.put("main", R.mipmap.btn_main_press);
        btnPressBackgroud.put("watch", R.mipmap.btn_watch_press);
        btnPressBackgroud.put("message", R.mipmap.btn_message_press);
        btnPressBackgroud.put("guide", R.mipmap.btn_guide_press);
        btnPressBackgroud.put("me", R.mipmap.btn_me_press);
        btnUnPressBackgroud.put("main", R.mipmap.btn_main_unpress);
        btnUnPressBackgroud.put("watch", R.mipmap.btn_watch_unpress);
        btnUnPressBackgroud.put("message", R.mipmap.btn_message_unpress);
        btnUnPressBackgroud.put("guide", R.mipmap.btn_guide_unpress);
        btnUnPressBackgroud.put("me", R.mipmap.btn_me_unpress);
        btnMap.put("main", btn_main);
        btnMap.put("watch", btn_watch);
        btnMap.put("message", btn_message);
        btnMap.put("guide", btn_guide);
        btnMap.put("me", btn_me);

        tvMap.put("main", tv_main);
        tvMap.put("watch", tv_watch);
        tvMap.put("message", tv_message);
        tvMap.put("guide", tv_guide);
        tvMap.put("me", tv_me);


        // 取得fragmentManager实例
        fm = getSupportFragmentManager();
        // One transaction is shared by every branch below and is committed at most once. If
        // jumpTermn matches none of the three values, nothing is committed and the content area
        // stays empty. If the JSON fails to parse, the main tab fragment is added instead.
        transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        //判断是否携带跳转参数，没有的话执行默认流程
        Bundle bundle = getIntent().getExtras();
        // Only an Intent holding jumpTermnData takes a jump path. A null value becomes "", and new
        // JSONObject("") throws, which leads to the main-tab fallback in the catch.
        if(bundle != null && bundle.containsKey("jumpTermnData")){
            String jumpTermnData = bundle.getString("jumpTermnData", "");        //跳转参数
            try {
                JSONObject jumpTermnJson = new JSONObject(jumpTermnData);
                // Expects {"data":{"jumpTermn":...}}; a missing data object or jumpTermn key
                // throws JSONException.
                String jumpTermn = jumpTermnJson.getJSONObject("data").getString("jumpTermn");   //页面是哪一个
                // Saves a generated policy built from the JSON, opens RecogniseRecordeActivity
                // with isEHome true, and also adds the main tab fragment to this activity's
                // content area.
                if(jumpTermn.equals("kinescope")) {                //录像界面
                    mockSavePolicy(MainActivity.this, jumpTermnJson);          //保存保单信息
                    Intent intent = new Intent();
                    intent.putExtra("isEHome",true);
                    intent.setClass(MainActivity.this, RecogniseRecordeActivity.class);
                    startActivity(intent);
                    personInfoFragment = new PersonInfoFragment();
                    Constants.fragmentMap.put("main", personInfoFragment);
                    transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("main"), "main");
                    transaction.commit();
                }else if(jumpTermn.equals("warrantyStatu")) {      //保单状态
                    // Shows the policy list directly. changeBackground runs right after commit,
                    // which only schedules the transaction.
                    contListFragment = new NewContListFragement();
                    Constants.fragmentMap.put("watch", contListFragment);
                    transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("watch"), "watch");
                    transaction.commit();
                    changeBackground("watch");
                }else if(jumpTermn.equals("warrantyDetail")) {     //保单详情
                    // handleInfo reads the top-level result array, not data, and sets
                    // Constants.CONTID before the detail fragment is added.
                    handleInfo(MainActivity.this, jumpTermnJson) ;
                    SharedPreferences video_shared = getSharedPreferences("config", Activity.MODE_PRIVATE);
                    // Player type comes from the "config" preferences under key "video", and is ""
                    // when unset.
                    String videoPlayerId = video_shared.getString("video", "");      //判断播放器类型
                    // With the tencent player, an existing "watch_info" entry is dropped and a new
                    // fragment is put in its place. When the player is anything else, an entry under
                    // "watch_info" must already be in Constants.fragmentMap.
                    if(videoPlayerId.equals("tencent")){     //腾讯播放器
                        if(Constants.fragmentMap.containsKey("watch_info")){
                            Constants.fragmentMap.remove("watch_info");
                        }
                        Constants.fragmentMap.put("watch_info",new InfoFragment());
                    }
                    // In the tencent case, both keys now point to the same InfoFragment.
                    // turnAnyStep later removes watch_info and shows watch_info_back.
                    Constants.fragmentMap.put("watch_info_back",Constants.fragmentMap.get("watch_info"));
                    // The detail fragment reads these keys. isEHome is true here, as on the
                    // recording Intent in the kinescope branch.
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("FINISH_OR_NOT", false);
                    arguments.putString("PRACTICE_OR_NOT","0");
                    arguments.putString("DAI_OR_YI","Y");
                    arguments.putBoolean("isEHome", true);
                    Constants.fragmentMap.get("watch_info").setArguments(arguments);
                    transaction.add(R.id.ll_fragment_content,Constants.fragmentMap.get("watch_info"),"watch_info");
                    transaction.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                personInfoFragment = new PersonInfoFragment();
                Constants.fragmentMap.put("main", personInfoFragment);
                transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("main"), "main");
                transaction.commit();
            }
        }else{
            personInfoFragment = new PersonInfoFragment();
            Constants.fragmentMap.put("main", personInfoFragment);
            transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("main"), "main");
            transaction.commit();
        }
    }


    /**
     * Walks all five btnMap entries. The entry whose key equals code gets its pressed image and
     * green text, and every other entry gets its unpressed image and gray text. For example,
     * "watch" highlights watch and greys main, message, guide and me. An unknown code leaves all
     * five unpressed. The return value is always 0.
     */
    public int changeBackground(String code) {
        int tmpNum = 0;
        Iterator iterator = btnMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String tmpKey = entry.getKey().toString();
            if (tmpKey.equals(code)) {
                btnMap.get(tmpKey).setBackground(getResources().getDrawable(btnPressBackgroud.get(tmpKey)));
                tvMap.get(tmpKey).setTextColor(getResources().getColor(R.color.main_head_green));
            } else {
                btnMap.get(tmpKey).setBackground(getResources().getDrawable(btnUnPressBackgroud.get(tmpKey)));
                tvMap.get(tmpKey).setTextColor(getResources().getColor(R.color.grgray));
            }
        }
        return tmpNum;
    }

    @Override
    public void onClick(View view) {
        // Each ll_ case has no break and runs into the btn_ case below it, so a row tap and a
        // button tap do the same work; a row tap requests the same orientation twice.
        switch (view.getId()) {
            case R.id.ll_main:
                if(isIpad){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            case R.id.btn_main:
                if(isIpad){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Each tab's fragment is created once; later taps pass the same object from
                // fragmentMap to turnAnyStep.
                if (Constants.fragmentMap.get("main") == null) {
                    personInfoFragment = new PersonInfoFragment();
                    Constants.fragmentMap.put("main", personInfoFragment);
                }
                turnAnyStep("main");
                changeBackground("main");
                break;
            // Watch, guide, message and me always request portrait, even when isIpad is true;
            // onResume restores landscape on tablets.
            case R.id.ll_watch:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            case R.id.btn_watch:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (Constants.fragmentMap.get("watch") == null) {
                    contListFragment = new NewContListFragement();
                    Constants.fragmentMap.put("watch", contListFragment);
                }
                turnAnyStep("watch");
                changeBackground("watch");
                break;
            case R.id.ll_guide:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            case R.id.btn_guide:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (Constants.fragmentMap.get("guide") == null) {
                    guideFragment = new GuideFragment();
                    Constants.fragmentMap.put("guide", guideFragment);
                }
                turnAnyStep("guide");
                changeBackground("guide");
                break;
            case R.id.ll_message:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            case R.id.btn_message:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (Constants.fragmentMap.get("message") == null) {
                    messageFragment = new MessageFragment();
                    Constants.fragmentMap.put("message", messageFragment);
                }
                turnAnyStep("message");
                changeBackground("message");
                break;
            case R.id.ll_me:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            case R.id.btn_me:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (Constants.fragmentMap.get("me") == null) {
                    myInfoFragment = new MyInfoFragment();
                    Constants.fragmentMap.put("me", myInfoFragment);
                }
                turnAnyStep("me");
                changeBackground("me");
                break;
        }
    }

    /**
     * 处理fragment的跳转
     *
     * @param fragment
     */
    public void turnAnyStep(String fragment) {
        // A new transaction on every call, since the stored one was already committed.
        transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // If a detail fragment from the initData jump is still recorded, it is hidden and removed
        // and its key is dropped, so later calls skip this block.
        if(Constants.fragmentMap.containsKey("watch_info")){            //将视频页面删除掉
            transaction.hide(Constants.fragmentMap.get("watch_info"));
            transaction.remove(Constants.fragmentMap.get("watch_info"));
            // watch_info_back must be present whenever watch_info is; in the initData detail path
            // it is the same object as watch_info.
            transaction.show(Constants.fragmentMap.get("watch_info_back"));
            Constants.fragmentMap.remove("watch_info");
        }
        // replace takes out whatever fragments sit in ll_fragment_content and adds the chosen one
        // with its key as tag. The key must already be in fragmentMap, which onClick ensures
        // before calling.
        transaction.replace(R.id.ll_fragment_content, Constants.fragmentMap.get(fragment), fragment);
        transaction.commit();
    }

    /**
     * The body is empty and super is not called, so nothing, including fragment state, is written
     * to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 点击返回键退出APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 1500 ms exit. Example: a press at uptime 10000 with clickTime 0 gives
        // 10000 > 1500, so a toast shows and clickTime becomes 10000. A press at 11000 gives 1000,
        // which is not above 1500, so the app exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SystemClock.uptimeMillis() - clickTime > 1500) {
                clickTime = SystemClock.uptimeMillis();
                Toast.makeText(MainActivity.this, "再次点击退出", Toast.LENGTH_SHORT).show();
                // Returning false here skips super.onKeyDown, so the first press does not close
                // the activity.
                return false;
            } else {
                finish();
                // Ends the whole app process right after finish, not only this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // Keys other than back, and nothing else, reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SinoLog.i("横屏了m");
        super.onConfigurationChanged(newConfig);
        // Portrait always restores the content area, divider and footer.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_fragment_content.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            ll_foot.setVisibility(View.VISIBLE);
        } else if (UniversalMediaController.mIsFullScreen_c){                              //判断是否为全屏视频
            ll_fragment_content.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            ll_foot.setVisibility(View.GONE);
        }else{
            // Landscape without full-screen video: clear the window's full-screen flag, then empty
            // and hide the video container.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mFullLayout.removeAllViews();
            mFullLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 百度获取位置的回调函数
     */
    BDAbstractLocationListener baiduLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("wqs百度获取位置", "定位类型:" + location.getLocTypeDescription() + "\n纬度:" + location.getLatitude() + "\n经度:" + location.getLongitude() + "\n详细地址:" + location.getAddrStr() + "\n卫星数目" + location.getSatelliteNumber());
            Log.e("wqs详细地址", location.getAddrStr() + "");
            // Rejects null, empty and the literal string "null". Only an accepted address stores
            // Constants.locationThis and calls stopGetLocation, so a fix without an address leaves
            // location requests running.
            if (location.getAddrStr() != null && !location.getAddrStr().equals("") && !location.getAddrStr().equals("null")) {
                Constants.locationThis = location.getAddrStr();
                Log.e("wqs详细地址存储", Constants.locationThis + "");
                BaiduGetLocation.stopGetLocation();
            }

            if (Constants.locationThis != null && !Constants.locationThis.equals("null")) {
                if (!Constants.locationThis.equals("")) {


                }
            }
        }
    };

    /**
     * 根据跳转参数直接进入保单详情
     * @param context
     * @param jumpTermnData     跳转参数
     */
    public void handleInfo(Context context, JSONObject jumpTermnData) {
        try {
            // Reads only the first element of result. A missing or empty array throws, is caught
            // below, and leaves Constants.CONTID unchanged.
            JSONObject resultJson = jumpTermnData.getJSONArray("result").getJSONObject(0);
            Constants.CONTID = resultJson.getString("contNo");
            LSContDB cscDB=new LSContDB(context);
            cscDB.setContId(Constants.CONTID);
            // When getInfo() returns true, only the state is updated; otherwise a record is
            // inserted with Constants.Operator and the state.
            if(cscDB.getInfo()){
                cscDB.setState(resultJson.getString("type"));
                cscDB.update();
            }else {
                cscDB.setOperator(Constants.Operator);
                cscDB.setState(resultJson.getString("type"));
                cscDB.insert();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 模拟保单信息
     * @param context
     * @param jumpTermnData
     */
    public void mockSavePolicy(Context context, JSONObject jumpTermnData) {
        // The random UUID serves both as the new record's contract id and as Constants.CONTID, and
        // is passed to savePrtData so every detail row uses the same key.
        String contID = UUID.randomUUID().toString();
        Constants.CONTID = contID;

        LSContDB cscDB=new LSContDB(context);
        cscDB.setContId(contID);
        cscDB.setOperator(Constants.Operator);
        cscDB.setState("0");
        // Make date is BuildSelector's date and time joined by one space.
        cscDB.setMakeDate(BuildSelector.getDate() + " " + BuildSelector.getTime());
        cscDB.insert();
        savePrtData(jumpTermnData, contID);
    }

    /**
     * 保存保单信息
     * @param data
     * @param contid
     */
    private void savePrtData(JSONObject data, String contid) {
        try {
            if (data.has("data")){
                JSONObject prtData=data.getJSONObject("data");
                saveInnerData( contid, prtData);
            }else {
                saveInnerData( contid, data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Requires cont and, inside it, appnt; insured is optional. Each missing required key throws
     * JSONException and stops all later writes.
     */
    private void saveInnerData(String contid, JSONObject prtData) throws JSONException {
        JSONObject cont=prtData.getJSONObject("cont");
        LSContDB contDB = new LSContDB();
        contDB.setContId(contid);
        // Only an update: when getInfo() returns false, these cont fields are not stored. From
        // mockSavePolicy, the row was inserted just before.
        if(contDB.getInfo()){
            contDB.setBusiNum(cont.getString("busiNum"));
            contDB.setComCode(cont.getString("comCode"));
            contDB.setRiskType(cont.getString("riskType"));
            contDB.setScanDate(cont.getString("scanDate"));
            contDB.setScanTime(cont.getString("scanTime"));
            contDB.setBusiNum(cont.getString("busiNum"));
            contDB.setremark9(cont.getString("riskName"));
            contDB.update();
        }

        LSContExpDB lsContExpDB=new LSContExpDB();
        lsContExpDB.setContId(contid);
        // The extension row is written only when cont has isSelf; channel, orgCode, resource and
        // sendScene must then all be present, or getString throws.
        if(cont.has("isSelf")){
            if(lsContExpDB.getInfo()){
                lsContExpDB.setChannel(cont.getString("channel"));              //渠道
                lsContExpDB.setSelfInsure(cont.getString("isSelf"));
                lsContExpDB.setOrganization(cont.getString("orgCode"));
                lsContExpDB.setIsEhome(cont.getString("resource"));
                lsContExpDB.setIsOffsite(cont.getString("sendScene"));
                lsContExpDB.update();
            }else{
                lsContExpDB.setChannel(cont.getString("channel"));              //渠道
                lsContExpDB.setSelfInsure(cont.getString("isSelf"));
                lsContExpDB.setOrganization(cont.getString("orgCode"));
                lsContExpDB.setIsEhome(cont.getString("resource"));
                lsContExpDB.setIsOffsite(cont.getString("sendScene"));
                lsContExpDB.insert();
            }
        }



        // 保单投保人的信息
        JSONObject appnt=cont.getJSONObject("appnt");
        LSAppntDB appntDB = new LSAppntDB();
        appntDB.setContNo(contid);
        String appntBirthday = appnt.getString("birthday");
        // A new applicant row gets a random UUID as applicant number; an existing row keeps its
        // number and has every other field overwritten.
        if (!appntDB.getInfo()) {
            appntDB.setAppntNo(UUID.randomUUID().toString());
            appntDB.setAppntName(appnt.getString("name"));
            // Sex "0" maps to 男; every other value, including "1" or "", maps to 女.
            if (appnt.getString("sex").equals("0")) {
                appntDB.setAppntSex("男");
            } else {
                appntDB.setAppntSex("女");
            }
            appntDB.setAppntBirthday(appntBirthday);
            //通过出生日期计算年龄
            appntDB.setAppntAge(CommonUtils.calAgeFromBirthday(appntBirthday));
            appntDB.setIDType(appnt.getString("idType"));
            appntDB.setIDNo(appnt.getString("idNo"));
            appntDB.setAddressNo(appnt.getString("address"));
            appntDB.insert();
        }else{
            appntDB.setAppntName(appnt.getString("name"));
            if (appnt.getString("sex").equals("0")) {
                appntDB.setAppntSex("男");
            } else {
                appntDB.setAppntSex("女");
            }
            appntDB.setAppntBirthday(appntBirthday);
            //通过出生日期计算年龄
            appntDB.setAppntAge(CommonUtils.calAgeFromBirthday(appntBirthday));
            appntDB.setIDType(appnt.getString("idType"));
            appntDB.setIDNo(appnt.getString("idNo"));
            appntDB.setAddressNo(appnt.getString("address"));
            appntDB.update();
        }

        // JSONObject.getString turns a JSON null into the text "null", so this check skips an
        // insured given as null. A present value that is not an object still throws at
        // getJSONObject.
        if(cont.has("insured") && cont.getString("insured")!= null && !cont.getString("insured").equals("null")) {
            JSONObject insured = cont.getJSONObject("insured");
            LSInsuredDB insuredDB = new LSInsuredDB();
            insuredDB.setContNo(contid);
            String insuredBirthday = insured.getString("birthday");
            if (!insuredDB.getInfo()) {
                insuredDB.setInsuredNo(UUID.randomUUID().toString());
                insuredDB.setName(insured.getString("name"));
                if (insured.getString("sex").equals("0")) {
                    insuredDB.setSex("男");
                } else {
                    insuredDB.setSex("女");
                }
                insuredDB.setBirthday(insuredBirthday);
                insuredDB.setAge(CommonUtils.calAgeFromBirthday(insuredBirthday));
                insuredDB.setIDType(insured.getString("idType"));
                insuredDB.setIDNo(insured.getString("idNo"));
                insuredDB.setRelationToAppnt(insured.getString("insuredRelationship"));
                // The insured's address is taken from appnt, not from insured.
                insuredDB.setAddressNo(appnt.getString("address"));
                insuredDB.insert();
            } else {
                insuredDB.setName(insured.getString("name"));
                if (insured.getString("sex").equals("0")) {
                    insuredDB.setSex("男");
                } else {
                    insuredDB.setSex("女");
                }
                insuredDB.setBirthday(insuredBirthday);
                insuredDB.setAge(CommonUtils.calAgeFromBirthday(insuredBirthday));
                insuredDB.setRelationToAppnt(insured.getString("insuredRelationship"));
                insuredDB.setIDType(insured.getString("idType"));
                insuredDB.setIDNo(insured.getString("idNo"));
                insuredDB.setAddressNo(appnt.getString("address"));
                insuredDB.update();
            }
        }
    }

    @Override
    protected void onResume() {
        // Reapplies the device-type orientation each time the activity comes to the front, undoing
        // a portrait request left on a tablet by a tab tap.
        if(isIpad){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }
}
