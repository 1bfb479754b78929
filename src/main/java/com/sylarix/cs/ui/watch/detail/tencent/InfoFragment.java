/*
 * Shows one contract's applicant and insured details and plays its recorded video, either as local
 * files in a FrameLayout or as Tencent VOD URLs in a TXCloudVideoView, with back, reload,
 * re-record and detail actions. initData reads the fragment arguments and the local state and
 * remark2 pair, then either fills the header at once or asks InfoLogic to fetch contract data from
 * the server. Asynchronous results come back through MainHandler as messages that chain from
 * policy info to the word list and then to checkVideoContent, which builds the player. The
 * fragment shares Constants.CONTID and the Constants.fragmentMap entries "watch_info",
 * "watch_info_back", "watch" and "main" with other screens. The isEncrypt flag pairs each
 * encryptFiles call with a later encryptAddFiles call on back, re-record or destroy.
 */
package com.sylarix.cs.ui.watch.detail.tencent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.ui.main.RecogniseRecordeActivity;
import com.sylarix.cs.ui.message.MessageFragment;
import com.sylarix.cs.ui.personinfo.PersonInfoFragment;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.ui.watch.list.view.NewContListFragement;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.custom_view.SpeedDialogFragment;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;
import com.sylarix.cs.utils.voice_ai.DialogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 腾讯云视频播放
 */

public class InfoFragment extends Fragment implements View.OnClickListener {

  private static final String TAG = InfoFragment.class.getSimpleName();

  private View videohold;
  private TXCloudVideoView vodvideoView;

  private ImageView playVideo;
  private ImageView qualityState;

  private Button rerecording;
  private FrameLayout localvideo;

  private Button backButton;
  private Button btnToDetail;
  private Button btn_reload, bt_checkfile;
  private TextView tv_appnt, tv_insured;
  private Context mContext;
  /**
   * Static so the static MainHandler can dismiss it directly; initData, and re-record with an
   * empty word list, each replace it with a new non-cancellable dialog.
   */
  private static ProgressDialog progressDialog;
  /**
   * True from the encryptFiles call before playback until encryptAddFiles runs, so encryptFiles
   * runs at most once per pairing.
   */
  private boolean isEncrypt = false;

  private VideoPlayImp play;
  private InfoLogic logic = null;
  /**
   * Comes from the arguments; when true, re-record never takes the direct RecogniseRecordeActivity
   * path, even for a contract in state "0".
   */
  private boolean FINISH_OR_NOT = false;
  private boolean RELOAD = false; // 为true时显示重新上传按钮

  private MainHandler handler;

  /**
   * When this holds "N", message 1000 keeps the server video path in memory only, and the play
   * button uses that path if the back target is a MessageFragment.
   */
  private String remark2 = "";
  /**
   * Set by message 1000 from the third element of the result; used as the single playback entry in
   * some list choices.
   */
  private String messageVideoPath = "";
  /**
   * Replaced as a whole by message 1008; if it is still empty at re-record time, it is fetched
   * before the speed chooser can open.
   */
  private List<WordBean> wordsList = new ArrayList<>();
  private boolean showWordsList = false; // 是否显示语音编辑
  /**
   * Stays "" unless getStateRemark2 returns a non-empty first element, so all state comparisons
   * below see either that value or "".
   */
  private String state = "";
  /**
   * Defaults to "0" when PRACTICE_OR_NOT is absent; only "P" shows the train-mode label.
   */
  private String isDone;
  private String D_OR_Y = ""; // 待录（D）或已录（Y）
  private boolean isEHome = false; // 返回时是否回到个人信息页

  /**
   * Holds the fragment weakly so queued messages do not keep it reachable, and drops any message
   * once the fragment is gone or its activity is finishing.
   */
  private static class MainHandler extends Handler {
    private final WeakReference<InfoFragment> mFragment;

    public MainHandler(InfoFragment fragment) {
      mFragment = new WeakReference<InfoFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      InfoFragment fragment = mFragment == null ? null : mFragment.get();
      if (fragment == null) return;
      if (fragment.getActivity() == null) return;
      if (fragment.getActivity().isFinishing()) return;
      super.handleMessage(msg);
      // Message 1000 carries policy info and always leads to a word-list request; 1008 carries
      // that list and ends in checkVideoContent. 1010 reruns the header fill. 3000, 4000 and 2000
      // report errors.
      switch (msg.what) {
        case 1000: {
          // Expected layout is [state, reason text, video path]; indexes 1 and 2 are read only
          // when the state is L, R or S.
          String[] resultInfo = (String[]) msg.obj;
          String state = resultInfo[0];
          if (!state.equals("")) {
            if (state.equals("L") || state.equals("R") || state.equals("S")) {
              fragment.tv_reason.setText(resultInfo[1]);
              // Unless remark2 is "N", the server path is written into the lsrecord video row of
              // the current contract, with both values escaped by sqlEscapeString; either way it
              // is kept in messageVideoPath.
              if (!fragment.remark2.equals("N")) {
                ExeSQL exeSQL = new ExeSQL();
                String sql = "update lsrecord set filepath=" + DatabaseUtils.sqlEscapeString(String.valueOf(resultInfo[2]))
                    + " where OperationType='video' and contid=" + DatabaseUtils.sqlEscapeString(String.valueOf(Constants.CONTID));
                fragment.messageVideoPath = resultInfo[2];
                exeSQL.execUpdateSQL(sql);
              } else {
                fragment.messageVideoPath = resultInfo[2];
              }
            } else {
              Toast.makeText(fragment.mContext, "获取保单信息失败！", Toast.LENGTH_LONG).show();
            }
          } else {
            Toast.makeText(fragment.mContext, "获取保单信息失败！", Toast.LENGTH_LONG).show();
          }
          // Runs on success and failure alike, so even after a failure toast the word list is
          // requested and message 1008 still builds the player.
          fragment.logic.getwordList(fragment.handler);
          break;
        }
        case 1010: {
          fragment.showAppntAndInsuredAndThen();
          break;
        }
        case 1008: {
          // The map holds parallel arrays indexed by word position; each array the loop reads must
          // be at least as long as "wordId", or indexing throws.
          HashMap<String, String[]> wordListMap = (HashMap<String, String[]>) msg.obj;
          List<WordBean> lists = new ArrayList<>();
          String[] wordid = wordListMap.get("wordId");
          String[] title = wordListMap.get("title");
          String[] content = wordListMap.get("content");
          String[] order = wordListMap.get("order");
          String[] runTime = wordListMap.get("runTime");
          String[] read = wordListMap.get("isRead");
          String[] question = wordListMap.get("question");
          String[] keys = wordListMap.get("keys");
          String[] step = wordListMap.get("step");
          String[] isUseBasicOCR = wordListMap.get("isUseBasicOCR");
          String[] isUseIDCardOCR = wordListMap.get("isUseIDCardOCR");

          for (int i = 0, length = wordid.length; i < length; i++) {
            WordBean wordBean = new WordBean();
            wordBean.setWordid(wordid[i]);
            wordBean.setTitle(title[i]);
            wordBean.setContent(content[i]);
            wordBean.setOrder(order[i]);
            wordBean.setIsRead(read[i]);
            wordBean.setQuestion(question[i]);
            wordBean.setStep(step[i]);
            wordBean.setIsUseBasicOCR(isUseBasicOCR[i]);
            wordBean.setIsUseIDCardOCR(isUseIDCardOCR[i]);
            // A keys value such as "a,b" becomes ["a","b"]; a null or empty value leaves the keys
            // unset on that bean.
            if (keys[i] != null && !keys[i].equals("")) {
              wordBean.setKeys(keys[i].split(","));
            }
            lists.add(wordBean);
          }
          fragment.wordsList = lists;
          // Word beans must be stored first, because checkVideoContent passes wordsList to the
          // local player.
          fragment.checkVideoContent();
          break;
        }
        // Both codes dismiss the progress dialog and show the message object's text as a long
        // toast.
        case 3000:
        case 4000: {
          if (progressDialog != null) progressDialog.dismiss();
          Toast.makeText(fragment.mContext, msg.obj.toString(), Toast.LENGTH_LONG)
              .show();
          break;
        }
        // Shows the message text in a server-error dialog whose only button just closes it.
        case 2000: {
          if (progressDialog != null) progressDialog.dismiss();
          AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mContext);
          builder
              .setTitle(R.string.dialog_title_server_error)
              .setMessage(msg.obj.toString())
              .setPositiveButton(
                  "确定", null).create();
          builder.show();
          break;
        }
        default: {
          break;
        }
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only views are bound here; data loading waits for onActivityCreated, so getActivity is set
    // when mContext is taken from it.
    View view = inflater.inflate(R.layout.fragment_information_tencent, container, false);
    initview(view);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initData();
  }

  private SharedPreferences preferences;

  /**
   * Also loads the "config" preferences that the re-record path later edits, so this must run
   * before that dialog's confirm button is used. INVISIBLE keeps the label's space when it is
   * hidden.
   */
  void checkTrainMode(TextView tv_isTrainMode) {
    preferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    if (isDone.equals("P")) {
      tv_isTrainMode.setVisibility(View.VISIBLE);
    } else {
      tv_isTrainMode.setVisibility(View.INVISIBLE);
    }
  }

  private TextView tv_appnt_sex, tv_appnt_age;
  private TextView tv_insured_sex, tv_insured_age;
  private LinearLayout ll_bankCode, ll_managerCode, ll_siteCode;
  private TextView tv_bankCode, tv_siteCode, tv_managerCode, tv_reason, tv_isTrainMode;

  // 初始化控件
  private void initview(View view) {
    tv_isTrainMode = (TextView) view.findViewById(R.id.tv_is_train_mode);
    ll_bankCode = (LinearLayout) view.findViewById(R.id.ll_bank_code);
    ll_managerCode = (LinearLayout) view.findViewById(R.id.ll_manager_code);
    ll_siteCode = (LinearLayout) view.findViewById(R.id.ll_site_code);
    tv_bankCode = (TextView) view.findViewById(R.id.tv_bank_code);
    tv_managerCode = (TextView) view.findViewById(R.id.tv_manager_code);
    tv_siteCode = (TextView) view.findViewById(R.id.tv_site_code);
    tv_appnt = (TextView) view.findViewById(R.id.info_wordlayout_insure_content);
    tv_reason = (TextView) view.findViewById(R.id.tv_reason);
    tv_appnt_sex = (TextView) view.findViewById(R.id.info_wordlayout_insure_sex);
    tv_appnt_age = (TextView) view.findViewById(R.id.info_wordlayout_insure_age);
    tv_insured = (TextView) view.findViewById(R.id.infor_wordlayout_insured_content);
    tv_insured_sex = (TextView) view.findViewById(R.id.infor_wordlayout_insured_sex);
    tv_insured_age = (TextView) view.findViewById(R.id.infor_wordlayout_insured_age);
    videohold = view.findViewById(R.id.info_holdvideo_content);
    vodvideoView = (TXCloudVideoView) view.findViewById(R.id.info_livevideo_content);
    playVideo = (ImageView) view.findViewById(R.id.info_videopaly_content);
    playVideo.setOnClickListener(this);
    qualityState = (ImageView) view.findViewById(R.id.imageView3);
    rerecording = (Button) view.findViewById(R.id.btn_re_record);
    rerecording.setOnClickListener(this);
    localvideo = (FrameLayout) view.findViewById(R.id.info_localvideo_content);
    backButton = (Button) view.findViewById(R.id.infor_btn_back_content);
    backButton.setOnClickListener(this);
    btn_reload = (Button) view.findViewById(R.id.btn_reload);
    btn_reload.setOnClickListener(this);
    btnToDetail = (Button) view.findViewById(R.id.btn_infor_goto_detail);
    btnToDetail.setOnClickListener(this);
  }

  /**
   * getArguments must be non-null here, since its values are read without a check.
   */
  private void initData() {
    mContext = getActivity();
    // Created before any InfoLogic call that receives it, because all asynchronous results are
    // posted to this handler.
    handler = new MainHandler(this);
    Bundle bundle = getArguments();
    isEHome = bundle.getBoolean("isEHome", false);
    FINISH_OR_NOT = bundle.getBoolean("FINISH_OR_NOT", false);
    isDone = bundle.getString("PRACTICE_OR_NOT", "0");
    D_OR_Y = bundle.getString("DAI_OR_YI", "D");
    RELOAD = bundle.getBoolean("RELOAD", false);
    checkTrainMode(tv_isTrainMode);
    logic = new InfoLogic(mContext);
    if (RELOAD) {
      btn_reload.setVisibility(View.VISIBLE);
    } else {
      btn_reload.setVisibility(View.GONE);
    }
    // Stays visible until checkVideoContent or an error message dismisses it.
    progressDialog = new ProgressDialog(mContext);
    progressDialog.setCancellable(false).setLabel("正在初始化，请稍后。。。").show();

    // Expected to return [state, remark2]; a null or empty element keeps the "" default of that
    // field.
    String[] info = logic.getStateRemark2(Constants.CONTID);
    if (info[0] != null && !info[0].equals("")) {
      state = info[0];
    }
    if (info[1] != null && !info[1].equals("")) {
      remark2 = info[1];
    }
    //待录件
    if ("0".equals(state)) {
      showWordsList = true;
      showAppntAndInsuredAndThen();
    }
    //已录件，待录入口
    else if ("L".equals(state) && "D".equals(D_OR_Y)) {
      showWordsList = true;
      showAppntAndInsuredAndThen();
    }
    //已录件，已录入口
    else if ("L".equals(state) && "Y".equals(D_OR_Y)) {
      showWordsList = false;
      logic.getContDataFromServer(Constants.CONTID, handler);
    }
    //状态R，已录入口
    else if ("R".equals(state) && "Y".equals(D_OR_Y)) {
      showWordsList = false;
      logic.getContDataFromServer(Constants.CONTID, handler);
    } else {
      showWordsList = false;
      logic.getContDataFromServer(Constants.CONTID, handler);
    }
  }


  /**
   * 展示投保人、被保人及网点信息，并按保单状态加载后续数据
   */
  private void showAppntAndInsuredAndThen() {
    // Each of the three applicant fields is set only when it is non-null and non-empty, so missing
    // values leave the layout's text in place.
    String[] apppntInfo = logic.getAppntInfo(Constants.CONTID);
    if (apppntInfo != null && !apppntInfo.toString().equals("[null, null, null]")) {
      if (apppntInfo[0] != null && !apppntInfo[0].equals("")) {
        tv_appnt.setText(apppntInfo[0]);
      }
      if (apppntInfo[1] != null && !apppntInfo[1].equals("")) {
        tv_appnt_sex.setText(apppntInfo[1]);
      }
      if (apppntInfo[2] != null && !apppntInfo[2].equals("")) {
        tv_appnt_age.setText(apppntInfo[2]);
      }
    }

    String[] insuredInfo = logic.getInsuredInfo(Constants.CONTID);
    // deepToString skips the insured block when all three values are null; single fields are then
    // skipped when null or the literal string "null".
    if (insuredInfo != null && !Arrays.deepToString(insuredInfo).equals("[null, null, null]")) {
      if (insuredInfo[0] != null && !insuredInfo[0].equals("null")) {
        tv_insured.setText(insuredInfo[0]);
      }
      if (insuredInfo[1] != null && !insuredInfo[1].equals("null")) {
        tv_insured_sex.setText(insuredInfo[1]);
      }
      if (insuredInfo[2] != null && !insuredInfo[2].equals("null")) {
        tv_insured_age.setText(insuredInfo[2]);
      }
    }
    // The contract is read from the local database; the site, manager and bank rows appear only
    // when getInfo succeeds and either the role is "B" or remark8 is "Y", showing remark7, remark5
    // and remark4.
    LSContDB contDB = new LSContDB();
    contDB.setContId(Constants.CONTID);
    if (contDB.getInfo()) {
      if (Constants.ROLE.equals("B") || contDB.getremark8().equals("Y")) {
        ll_siteCode.setVisibility(View.VISIBLE);
        ll_managerCode.setVisibility(View.VISIBLE);
        ll_bankCode.setVisibility(View.VISIBLE);
        tv_siteCode.setText(contDB.getremark7());
        tv_bankCode.setText(contDB.getremark5());
        tv_managerCode.setText(contDB.getremark4());
      } else {
        ll_siteCode.setVisibility(View.GONE);
        ll_managerCode.setVisibility(View.GONE);
        ll_bankCode.setVisibility(View.GONE);
      }
    } else {
      ll_siteCode.setVisibility(View.GONE);
      ll_managerCode.setVisibility(View.GONE);
      ll_bankCode.setVisibility(View.GONE);
    }


    try {
      // Runs only when the state is not "0" and the back target is a MessageFragment, the entry is
      // "Y" or the state is "Z"; the "watch_info_back" entry must exist or this throws. Example:
      // state "R" from the "Y" entry requests policy info, shows the re-record button as "整改" and
      // sets image information_09.
      if (state != null && !state.equals("0") && (Constants.fragmentMap.get("watch_info_back").getClass().equals(MessageFragment.class) || D_OR_Y.equals("Y") || state.equals("Z"))) {
        if (state.equals("L") || state.equals("S") || state.equals("R")) {
          SinoLog.i("开始查getPolicyInfo");
          logic.getPolicyInfo(handler);
          if (state.equals("L")) {
            rerecording.setVisibility(View.VISIBLE);
            rerecording.setText("整改");
            qualityState.setImageResource(R.mipmap.information_11);
          } else if (state.equals("S")) {
            // State "S" hides the button with INVISIBLE, so re-record cannot be started from this
            // screen.
            rerecording.setVisibility(View.INVISIBLE);
            rerecording.setText("整改");
            qualityState.setImageResource(R.mipmap.information_08);
          } else if (state.equals("R")) {
            rerecording.setVisibility(View.VISIBLE);
            rerecording.setText("整改");
            qualityState.setImageResource(R.mipmap.information_09);
          }
        } else if (state.equals("Z")) {
          logic.getwordList(handler);
          rerecording.setVisibility(View.VISIBLE);
          rerecording.setText("整改");
        }
      } else if (state.equals("0") || remark2.equals("N")) {
        logic.getwordList(handler);
        rerecording.setVisibility(View.VISIBLE);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // The player exists only after checkVideoContent or a play tap, so the lifecycle calls are
    // skipped until then.
    if (null != play) {
      play.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (null != play) {
      play.resume();
    }
  }

  /**
   * 检查视频文件类型然后进行加载显示
   */
  private void checkVideoContent() {
    if (null != progressDialog) progressDialog.dismiss();
    int type;
    type = InfoLogic.checkVideoType(Constants.CONTID);
    if (1 == type) {
      videohold.setVisibility(View.GONE);
      vodvideoView.setVisibility(View.GONE);
      localvideo.setVisibility(View.VISIBLE);
      List<String> listurl = new ArrayList<>();
      // Local contract files are used unless the entry is "Y" or the back target is a
      // MessageFragment; in those cases a "Z" state still uses local files, and every other state
      // plays only messageVideoPath.
      if (!D_OR_Y.equals("Y") && !Constants.fragmentMap.get("watch_info_back").getClass().equals(MessageFragment.class))
        listurl = logic.getViddeoLocalUrl(Constants.CONTID);
      else {
        if (state.equals("Z"))
          listurl = logic.getViddeoLocalUrl(Constants.CONTID);
        else
          listurl.add(messageVideoPath);
      }
      // Encrypts the chosen list once; later calls skip it until encryptAddFiles clears the flag.
      if (!isEncrypt) {
        logic.encryptFiles(listurl);
        isEncrypt = true;
      }

      play = new VideoPlayImp(mContext, localvideo, listurl);
      play.setVideoPlay(1);
      play.setTalks(wordsList, showWordsList);
    } else if (2 == type) {
      videohold.setVisibility(View.GONE);
      vodvideoView.setVisibility(View.VISIBLE);
      localvideo.setVisibility(View.GONE);
      List listurl = logic.getVodVideoUrl(Constants.CONTID);
      play = new VideoPlayImp(mContext, vodvideoView, listurl);
      play.setVideoPlay(2);
    } else {
      Toast.makeText(mContext, "您尚未录制视频，请先录制视频再查看。", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.info_videopaly_content:
        // Repeats the type check, but releases any existing player before replacing it and starts
        // playback at once.
        int type = InfoLogic.checkVideoType(Constants.CONTID);
        if (1 == type) {
          videohold.setVisibility(View.GONE);
          vodvideoView.setVisibility(View.GONE);
          localvideo.setVisibility(View.VISIBLE);
          List<String> listurl = new ArrayList<String>();
          // Unlike checkVideoContent, the single message path is chosen only when remark2 is "N"
          // and the back target is a MessageFragment; otherwise the local contract files are used.
          if (remark2.equals("N") && Constants.fragmentMap.get("watch_info_back").getClass().equals(MessageFragment.class))
            listurl.add(messageVideoPath);
          else
            listurl = logic.getViddeoLocalUrl(Constants.CONTID);
          if (!isEncrypt) {
            logic.encryptFiles(listurl);
            isEncrypt = true;
          }

          if (null != play) play.release();
          play = new VideoPlayImp(mContext, localvideo, listurl);
          play.setVideoPlay(1);
          play.playVideo();
        } else if (2 == type) {
          videohold.setVisibility(View.GONE);
          vodvideoView.setVisibility(View.VISIBLE);
          localvideo.setVisibility(View.GONE);
          List listurl = logic.getVodVideoUrl(Constants.CONTID);
          if (null != play) play.release();
          play = new VideoPlayImp(mContext, vodvideoView, listurl);
          play.setVideoPlay(2);
          play.playVideo();
        } else {
          Toast.makeText(mContext, "您尚未录制视频，请先录制视频再查看。", Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.infor_btn_back_content:
        // Pairs a pending encryptFiles with encryptAddFiles on the local list before leaving.
        if (isEncrypt) {
          List listurl = logic.getViddeoLocalUrl(Constants.CONTID);
          logic.encryptAddFiles(listurl);
          isEncrypt = false;
        }
        FragmentManager fg = getFragmentManager();
        FragmentTransaction transaction = fg.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Without isEHome the saved "watch_info_back" fragment is shown again; with it a new
        // PersonInfoFragment is stored under "main" and added to ll_fragment_content.
        if (!isEHome) {
          transaction.hide(Constants.fragmentMap.get("watch_info"));
          transaction.remove(Constants.fragmentMap.get("watch_info"));
          transaction.show(Constants.fragmentMap.get("watch_info_back"));
        } else {
          transaction.hide(Constants.fragmentMap.get("watch_info"));
          transaction.remove(Constants.fragmentMap.get("watch_info"));
          PersonInfoFragment personInfoFragment = new PersonInfoFragment();
          Constants.fragmentMap.put("main", personInfoFragment);
          transaction.add(R.id.ll_fragment_content, Constants.fragmentMap.get("main"),
              "main");
        }
        transaction.commit();
        // The map entry is dropped after commit so later lookups of "watch_info" no longer return
        // this fragment.
        Constants.fragmentMap.remove("watch_info");
        break;
      case R.id.btn_reload:
        ExeSQL exeSQL = new ExeSQL();
        // Sets isdone back to '0' for the contract, escaping the id with sqlEscapeString, then
        // replaces the content with a fresh contract list stored under "watch".
        exeSQL.execUpdateSQL("update lscont set isdone='0' where contid=" + DatabaseUtils.sqlEscapeString(String.valueOf(Constants.CONTID)));
        FragmentManager fg1 = getFragmentManager();
        FragmentTransaction transaction1 = fg1.beginTransaction();
        transaction1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Constants.fragmentMap.put("watch", new NewContListFragement());
        transaction1.hide(Constants.fragmentMap.get("watch_info"));
        transaction1.remove(Constants.fragmentMap.get("watch_info"));
        transaction1.replace(R.id.ll_fragment_content,
            Constants.fragmentMap.get("watch"), "watch");
        transaction1.commit();
        Constants.fragmentMap.remove("watch_info");
        break;
      case R.id.btn_re_record:
        //添加Dialog来确定录制
        String record_server_dialog_text;
        // The button text is "整改" only when showAppntAndInsuredAndThen set it for states L, R, S
        // or Z; it picks which confirmation message appears.
        if (rerecording.getText().equals("整改")) {
          record_server_dialog_text = getActivity().getString(R.string.watch_record_server_dialog_message_zhenggai);
        } else {
          record_server_dialog_text = getActivity().getString(R.string.watch_record_server_dialog_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.watch_dialog_title));
        builder.setMessage(record_server_dialog_text);
        builder.setNegativeButton(getActivity().getString(R.string.watch_btn_no), null);
        builder.setPositiveButton(getActivity().getString(R.string.watch_btn_yes), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Stops playback and re-reads the contract; if getInfo fails, confirming does nothing
            // more.
            if (play != null) play.stop();
            LSContDB contDB = new LSContDB();
            contDB.setContId(Constants.CONTID);
            if (contDB.getInfo()) {
              if (isEncrypt) {
                List listurl = logic.getViddeoLocalUrl(Constants.CONTID);
                logic.encryptAddFiles(listurl);
                isEncrypt = false;
              }
              // Only a contract whose stored state is "0" opened with FINISH_OR_NOT false goes
              // straight to RecogniseRecordeActivity, with remark8 as work_type.
              if (!FINISH_OR_NOT && contDB.getState().equals("0")) {
                // 如果是正常件则直接跳转进行录制
                Intent intent = new Intent(getActivity(),
                    RecogniseRecordeActivity.class);
                intent.putExtra("FINISH_OR_NOT", false);
                intent.putExtra("work_type", contDB.getremark8());
                if (contDB.getIsDone().equals("P")) {
                  // Relies on preferences loaded in checkTrainMode; practice contracts, isDone
                  // "P", also store isTrainMode true.
                  SharedPreferences.Editor editor = preferences.edit();
                  editor.putBoolean("isTrainMode", true);
                  editor.apply();
                  intent.putExtra("isPractice", true);
                } else {
                  intent.putExtra("isPractice", false);
                }
                // These shared values are cleared before the recording activity starts, and this
                // screen is then replaced by a new contract list.
                Constants.BusiNum = "";
                Constants.APPNT = "";
                Constants.INSURED = "";
                startActivity(intent);
                FragmentManager fg = getFragmentManager();
                FragmentTransaction transaction = fg.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                Constants.fragmentMap.put("watch", new NewContListFragement());
                transaction.hide(Constants.fragmentMap.get("watch_info"));
                transaction.remove(Constants.fragmentMap.get("watch_info"));
                transaction.replace(R.id.ll_fragment_content,
                    Constants.fragmentMap.get("watch"), "watch");
                transaction.commit();
                Constants.fragmentMap.remove("watch_info");
              } else {
                // If getSDAvailableSize reports below 200, recording is blocked and the alert's
                // button only closes it.
                if (CommonUtils.getSDAvailableSize(mContext) < 200) {
                  new AlertDialog.Builder(mContext)
                      .setTitle(R.string.dialog_alert)
                      .setMessage(
                          "SD剩余容量小于200MB，请对SD卡进行清理")
                      .setPositiveButton(
                          "确定",
                          new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                DialogInterface dialog,
                                int which) {
                            }
                          }).show();
                } else {
                  // With no words loaded, a new progress dialog is shown and the list requested;
                  // message 1008 then stores it and rebuilds the player, so the speed chooser
                  // opens only when words were already present.
                  if (wordsList.size() == 0) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setCancellable(false)
                        .setLabel("正在初始化，请稍后。。。").show();
                    logic.getwordList(handler);
                  } else {
                    chooseAudio();
                  }
                }
              }
            }
          }
        });
        builder.setCancelable(false);
        builder.show();
        break;

      case R.id.btn_infor_goto_detail:
        // Opens the detail screen with the current contract id and the state read in initData.
        Intent detailIntent = new Intent(mContext, DetailInfoActivity.class);
        detailIntent.putExtra("contid", Constants.CONTID);
        detailIntent.putExtra("state", state);
        startActivity(detailIntent);
        break;
    }
  }

  /**
   * Each speed choice maps to actualJump: high gives (true, "8"), medium (true, "6"), and
   * self-speak (false, "0"). Any other id only marks the item and closes the dialog.
   */
  private void chooseAudio() {
    SpeedDialogFragment fragment = new SpeedDialogFragment();
    InfoFragment fragment1 = this;
    fragment.setClickListener((resId) -> {
      fragment.setCheckedItemId(resId);
      switch (resId) {
        case R.id.tv_speed_high:
          fragment1.actualJump(true, "8");
          break;
        case R.id.tv_speed_medium:
          fragment1.actualJump(true, "6");
          break;
        case R.id.tv_self_speak:
          fragment1.actualJump(false, "0");
          break;
        default:
          break;
      }
      fragment.dismiss();
    }).setOnDissmissListener((hasChoosedItem) -> {
    });
    fragment.show(getFragmentManager(), "SPEED");
  }

  /**
   * Publishes wordsList through Constants.wordList, then after the camera choice starts
   * RecordVideoRealActivity for a result with request code 2000, passing the audio flag, the speed
   * string and the camera type.
   */
  private void actualJump(boolean isAudio, String speachSpeed) {
    Constants.wordList = wordsList;
    InfoFragment fragment1 = this;
    DialogUtil.showCentreDialogCamera(mContext, (typeCamera, type1typeCamera) -> {
      Intent intent = new Intent(fragment1.mContext, RecordVideoRealActivity.class);
      intent.putExtra("FINISH_OR_NOT", false);
      intent.putExtra("AUDIO_OR_NOT", isAudio);
      intent.putExtra("AUDIO_SPEACH_SPEED", speachSpeed);
      intent.putExtra("typeCamera", typeCamera);
      intent.putExtra("isEHome", "ordinary");
      fragment1.startActivityForResult(intent, 2000);
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onDestroy() {
    // Releases the player and completes any pending encryption pairing, then removes queued
    // handler messages so none reach this fragment after it is destroyed.
    super.onDestroy();
    if (null != play) {
      play.release();
    }
    if (isEncrypt) {
      List listurl = logic.getViddeoLocalUrl(Constants.CONTID);
      logic.encryptAddFiles(listurl);
      isEncrypt = false;
    }
    handler.removeCallbacksAndMessages(null);
  }
}
