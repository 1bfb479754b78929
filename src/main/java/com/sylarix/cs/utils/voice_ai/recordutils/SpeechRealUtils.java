/*
 * Runs a scripted recording screen: it fills a RecyclerView with script items and records a
 * screenshot row in lsrecord at the chronometer's elapsed seconds for each item the user taps
 * while recording. In audio mode it can also read the tapped item aloud and scroll the list. Taps
 * must move forward one order at a time, which is tracked in lastIndex. The static isReading flag
 * blocks further taps until the speech callbacks clear it. After a spoken item finishes, those
 * callbacks can start mActivity.txUtils. The class also saves video metadata, deletes a contract's
 * recorded files and rows, fetches the server time, and turns camera frames into base64 for face
 * comparison, document recognition and ID recognition. Every network result reaches the caller as
 * a Message on the Handler it passed in.
 */
package com.sylarix.cs.utils.voice_ai.recordutils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Chronometer;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseAdapter;
import com.sylarix.cs.common.netIntf.HttpEnum;
import com.sylarix.cs.common.netIntf.HttpMsgHandleIntf;
import com.sylarix.cs.common.netIntf.HttpSendMessage;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.ui.adapter.VideoWordAdapter;
import com.sylarix.cs.ui.personinfo.recogniserecorde.WordBean;
import com.sylarix.cs.ui.personinfo.recogniserecorde.tencent.RecordVideoRealActivity;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;
import com.sylarix.cs.utils.SinoLog;
import com.sylarix.cs.utils.eventbus.Event;
import com.sylarix.cs.utils.eventbus.EventBusUtil;
import com.sylarix.cs.utils.load.DialogLoading;
import com.sylarix.cs.utils.tts.InitConfig;
import com.sylarix.cs.utils.tts.MySyntherizer;
import com.sylarix.cs.utils.tts.NonBlockSyntherizer;
import com.sylarix.cs.utils.tts.OfflineResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时版录播工具类
 */
public class SpeechRealUtils {
    /**
     * The helper reads and writes the activity's fields directly, including recordTime,
     * rv_wordList, isAudio, isStartRecord, typeCamera, tv_ocrSB, txUtils, camera, videoBitmap,
     * audioSpeed and mainHandler, so it depends on that activity's state at the moment of each
     * call.
     */
    private RecordVideoRealActivity mActivity;

/////////音频///////////
    private boolean isAudio = false;
    /**
     * 分段播报的条目数
     */
    private int wholeItems = -1;
    /**
     * 是否在播报状态中
     */
    public static boolean isReading = false;
    //上次点击的,做简单判断
    private int lastIndex = -1;
    /**
     * 向上或向下滚动 一次的距离
     */
    private int scrollHeight = 71;
    /**
     * Created once by initialTts, and only when isAudio is set; if it stays null, startSpeak only
     * clears isReading and returns.
     */
    public MySyntherizer mSyntherizer;
    /**
     * 截图记录的文件id
     */
    private String fileID = "";
    /**
     * savePictureInfo stores this path and uses the text after its last dot as the file type; for
     * a value with no dot, lastIndexOf gives -1, so the whole string becomes the type.
     */
    private String filePath = "";
    /**
     * 这次播报成功的item
     */
    private ArrayList<String> readableItems = new ArrayList<>();

/////////音频///////////

    private String offlineVoice = "F";
    /**
     * Passed into InitConfig in initialTts together with the parameters built by getParams.
     */
    private TtsMode ttsMode = TtsMode.MIX;
    /**
     * Read only in onError: a -110 speech error ends the reading state only while this flag is
     * true.
     */
    private boolean FINISH_OR_NOT = false;

    /**
     * Static so that the static mp4FilePath can reach it; each constructor call overwrites it, so
     * the most recently constructed instance decides the context for all of them.
     */
    private static Context mContext;

///////获取录制视频时的时间戳//////
    private String serverTime;
    private RecyclerView rv_wordList;
    private Chronometer recordTime;
    /**
     * Built in initWordList only when there are items and a list view; taps reach the screenshot
     * code only through this adapter's listener.
     */
    private VideoWordAdapter wordAdapter;

    /**
     * Written into remark9 of the video row by saveVideoInfo.
     */
    public String cameraVersion = "F";
    /**
     * The item tapped last; savePictureInfo reads its question, onSpeechFinish reads its wordid
     * and keys, and getDZSB sends its step.
     */
    public WordBean wordBeanT = new WordBean();
    /**
     * The activity's views and flags are copied before initialTts runs, because that method reads
     * mActivity.audioSpeed and mainHandler and uses the static context assigned here.
     */
    public SpeechRealUtils(RecordVideoRealActivity mActivity,
                           Context mContext) {
        this.mActivity = mActivity;
        SpeechRealUtils.mContext = mContext;
        //数据
        this.recordTime = mActivity.recordTime;
        this.rv_wordList = mActivity.rv_wordList;

        this.isAudio = mActivity.isAudio;
        //初始化音频播报组件
        if (isAudio) {
            // Without audio no synthesizer and no speech listener exist, so readableItems stays
            // empty and startSpeak is never reached because each call is guarded by isAudio.
            initialTts();
        }
        //初始化文字列表
        initWordList(Constants.wordList);
    }

    /**
     * Returns early on a null or empty list or a missing view, and in that case no adapter or
     * click listener is set up.
     */
    private void initWordList(List<WordBean> wordList) {
        if (wordList==null||wordList.size()<=0||rv_wordList==null){
            return;
        }
        wordAdapter = new VideoWordAdapter(mActivity, wordList);
        rv_wordList.setAdapter(wordAdapter);
        rv_wordList.setLayoutManager(new LinearLayoutManager(mContext));
        wordAdapter.setOnClickListener(new BaseAdapter.IOnClickListener<WordBean>() {
            @Override
            public void OnClickListener(View view, int pos, WordBean wordBean, String ocrType) {
                // Stored before dispatch so that the screenshot code, the later speech callbacks
                // and getDZSB all work on the item that was just tapped.
                wordBeanT=wordBean;
                // A tap whose ocrType is "wancheng" only raises the finish event; any other type
                // goes through the ordered screenshot logic.
                if (ocrType.equals("wancheng")) {
                    setWanCheng();
                } else {
                    setBiaoji(pos, wordBean, rv_wordList);
                }
            }
        });
    }

    /**
     * Saves nothing itself; it only posts event 1048577 through EventBusUtil.
     */
    private void setWanCheng() {
        Log.e("=====", "完成保存视频");
        EventBusUtil.sendEvent(new Event<>(1048577));
    }


    /**
     * Uses lastIndex as an ordering cursor. With orders 0,1,2: tapping order 0 from -1 records it
     * and sets the cursor to 0. Tapping 1 records it as the next item. Tapping 1 again deletes its
     * screenshot and moves the cursor back to 0, so 1 can be taken again. Tapping 2 while the
     * cursor is 0 matches no branch and does nothing.
     */
    private void setBiaoji(int position, WordBean wordBean, RecyclerView rv_wordList) {
        /**
         * 是否可阅读
         */
        boolean canRead = "Y".equals(wordBean.getIsRead());
        // Taps are ignored until the activity reports that recording has started.
        if (!mActivity.isStartRecord){
            return;
        }
        //正在播报时不允许再次点击其他item
        if (isAudio&&isReading) {
            Toast.makeText(mContext, "正在播放！", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是设置成内置OCR识别还是OCR识别内容
        mActivity.tv_ocrSB.setVisibility(View.GONE);
        if ("Y".equals(wordBean.getIsUseBasicOCR())) {
            if (!"0".equals(mActivity.typeCamera)) {
                mActivity.tv_ocrSB.setText("点击进行单证识别");
                mActivity.tv_ocrSB.setVisibility(View.VISIBLE);
            }

        }
        if ("Y".equals(wordBean.getIsUseIDCardOCR())) {
            if (!"0".equals(mActivity.typeCamera)) {
                mActivity.tv_ocrSB.setText("点击进行身份证OCR识别");
                mActivity.tv_ocrSB.setVisibility(View.VISIBLE);
            }
        }
        //当前次的播报item位置
        int curIndex = Integer.parseInt(wordBean.getOrder());
        // Any txUtils activity for the previous item is stopped and cancelled before the new tap
        // is handled.
        mActivity.txUtils.stopTX();
        mActivity.txUtils.cancelTX();
        // The first item can start the sequence only when nothing has been tapped yet; its
        // screenshot is recorded whether or not it is spoken.
        if (-1 == lastIndex && curIndex == 0) {
            //当前没有读，并且点击的是第一条
            if (isAudio&&canRead) {
                Log.e("=====", "当前没有在读,并且点击的是第一条,开始播报");
                isReading = true;
                startSpeak(wordBean.getContent(), wordBean.getWordid());
                smoothMoveToPosition(rv_wordList, position);
            }
            startScreenShot(wordBean, position);
            lastIndex = curIndex;
        } else if (lastIndex == curIndex) {
            //再次点击上次
            if (wordBean.isSelected()) {
                // A re-tap acts as a toggle: a selected item loses its screenshot rows, and an
                // unselected one is recorded again.
                deleteScreenShot(wordBean, position);
            } else {
                startScreenShot(wordBean, position);
                smoothMoveToPosition(rv_wordList, position);

            }
            // Moving the cursor back one lets the same item count as "next" on the following tap,
            // e.g. re-tapping order 3 leaves lastIndex 2; re-tapping order 0 gives -1, so the
            // first-item branch handles it again.
            lastIndex--;
            isReading = false;
        } else if (lastIndex + 1 == curIndex) {
            //下一条
            startScreenShot(wordBean, position);
            // Here the screenshot row is written before speech starts, so its time point is the
            // moment of the tap.
            if (isAudio&&canRead) {
                Log.e("=====", "点击下一条");
                isReading = true;
                startSpeak(wordBean.getContent(), wordBean.getWordid());
                smoothMoveToPosition(rv_wordList, position);
            }
            lastIndex = curIndex;
        }
    }


    /**
     * 开始播放
     *
     * @param content
     * @param wordId
     */
    private void startSpeak(String content, String wordId) {
        // Clearing the flag here keeps later taps from being blocked forever when no synthesizer
        // could be created.
        if (mSyntherizer == null) {
            isReading = false;
            return;
        }
        // For this one item id every digit is spoken as a separate Chinese numeral (see
        // replaceNumber).
        if ("322".equals(wordId)) {
            content = replaceNumber(content);
        }
        // Long text is split on "。", and any piece over 100 characters is split again on "；". Each
        // piece gets a running index string. Example: three sentences where the second has 150
        // characters and two "；" parts give indices 0,1,2,3 and wholeItems 4, so the finish
        // callback for "3" ends reading.
        if (content.length() > 300) {
            List<Pair<String, String>> texts = new ArrayList<>();
            /**
             * 常量中的格式不标准，可能有的没有"；"
             */
            String[] strings1 = content.split("。");
            wholeItems = 0; // 每次播放前重置 播报的item 数量为0
            for (int i = 0; i < strings1.length; i++) {
                if (strings1[i].length() > 100) {
                    String[] strings2 = strings1[i].split("；");
                    for (int j = 0; j < strings2.length; j++) {
                        // pair 的第二个值为当前分段的 index，播报完成时会回调
                        texts.add(new Pair(strings2[j], "" + wholeItems++));
                    }
                } else {
                    texts.add(new Pair(strings1[i], "" + wholeItems++));
                }
            }

            mSyntherizer.batchSpeak(texts);
        } else {
            // Short text is spoken in one call and wholeItems is left alone; it is -1 unless an
            // earlier batch never reported its last segment.
            mSyntherizer.speak(content);
        }
    }

    /**
     * 开始截图
     *
     * @param wordBean
     * @param position
     */
    private void startScreenShot(WordBean wordBean, int position) {
        // Each screenshot gets a fresh UUID kept in fileID, so setIdentifyResults always updates
        // the row written last.
        UUID uuid = UUID.randomUUID();
        fileID = uuid.toString();
        // The row is written before the item is marked, so an item is marked checked and selected
        // even when savePictureInfo only logs its missing fields.
        savePictureInfo(wordBean.getWordid());
        wordBean.setCheck(true);
        // State "0" marks the item as captured in the adapter; deleteScreenShot uses "1" to undo
        // it.
        wordAdapter.changeSelectState(position, "0");
        wordBean.setSelected(true);
    }


    /**
     * 保存截图信息，selectInfo 存话术的 ID
     *
     * @param wordId
     */
    private void savePictureInfo(String wordId) {
        String contId = Constants.CONTID;
        LSRecordDB recordLDB = new LSRecordDB(mContext);
        // The time point is the chronometer's elapsed seconds as a string, e.g. "01:02" becomes
        // "62".
        String selectTimePoint = getChronometerSeconds(recordTime);
        String filePath_subfix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());//文件后缀名称即文件格式（文件类型）
        // A row is inserted only when word id, contract id, fileID and time point are all
        // non-empty; otherwise the values are only logged.
        if (wordId != null && !wordId.equals("") && contId != null && !contId.equals("")
                && fileID != null && !fileID.equals("")
                && selectTimePoint != null && !selectTimePoint.equals("")) {
            recordLDB.setFileId(fileID);
            recordLDB.setContId(contId);
            recordLDB.setFilePath(filePath);//文件路径
            recordLDB.setFileType(filePath_subfix);//不带点的文件后缀名称
            recordLDB.setFileName(fileID);
            recordLDB.setSelectInfo(wordId);
            //判断提问是否为空
            if (wordBeanT.getQuestion()!=null&&!wordBeanT.getQuestion().equals("")&&!wordBeanT.getQuestion().equals("null")) {
                recordLDB.setremark3("N");
                Log.e("wqs","设置识别结果: N");
            }else {
                recordLDB.setremark3("0");
                Log.e("wqs","设置识别结果: 0");
            }

            //截图时间点取计时器的秒数
            recordLDB.setSelectTimePoint(selectTimePoint);
            // This operation type is the key that saveReadInfo and deleteZIPAndVideo use to find
            // screenshot rows, so the spelling must stay the same.
            recordLDB.setOperationType("ScreenShoot");
            recordLDB.insert();

        } else {
            SinoLog.i("log", "wordID:" + wordId
                    + "  contID" + contId
                    + "  fileID:" + fileID
                    + "  filePath:" + filePath
                    + "  time:" + selectTimePoint);
        }
    }

    /**
     * 照片识别结果更新，将当前截图记录的 remark3 置为 Y
     */
    public void setIdentifyResults(){
              // Looks up the row by the fileID of the latest screenshot; if getInfo finds no row
              // or update fails, the outcome is only logged.
              LSRecordDB recordLDB = new LSRecordDB();
              recordLDB.setFileId(fileID);
            if (recordLDB.getInfo()) {
              recordLDB.setremark3("Y");
              if(!recordLDB.update()) {
                  Log.e("wqs","setIdentifyResults: 插入失败1");
              }else {
                  Log.e("wqs","setIdentifyResults: 插入成功");
              }

            } else {
                Log.e("wqs","setIdentifyResults: 插入失败2");
            }


    }


    /**
     * 获取计时器的秒数  17:15
     *
     * @param cmt
     * @return
     */
    public static String getChronometerSeconds(Chronometer cmt) {
        // The format is chosen by text length: 8 is "HH:MM:SS", 7 is "H:MM:SS" and 5 is "MM:SS".
        // For example "01:02:05" gives 3600+120+5 = 3725 and "17:15" gives 1035. Any other length
        // returns "0".
        String htmlStr = cmt.getText().toString();
        int totalss = 0;
        if (htmlStr.length() == 8) {
            String[] timer = htmlStr.split(":");
            int Hours = Integer.parseInt(timer[0]) * 3600;
            int Mins = Integer.parseInt(timer[1]) * 60;
            int SS = Integer.parseInt(timer[2]);
            totalss = Hours + Mins + SS;
            return String.valueOf(totalss);
        }
        if (htmlStr.length() == 7) {
            String[] timer = htmlStr.split(":");
            int Hours = Integer.parseInt(timer[0]) * 3600;
            int Mins = Integer.parseInt(timer[1]) * 60;
            int SS = Integer.parseInt(timer[2]);
            totalss = Hours + Mins + SS;
            return String.valueOf(totalss);
        }
        if (htmlStr.length() == 5) {
            String[] timer = htmlStr.split(":");
            int Mins = Integer.parseInt(timer[0]) * 60;
            int SS = Integer.parseInt(timer[1]);
            totalss = Mins + SS;
            return String.valueOf(totalss);
        }
        return String.valueOf(totalss);
    }

    /**
     * 删除截图
     *
     * @param wordBean
     * @param position
     */
    private void deleteScreenShot(WordBean wordBean, int position) {
        // Rows are deleted before the item and adapter are unmarked, mirroring startScreenShot in
        // reverse.
        deletePictureInfo(wordBean.getWordid());
        wordBean.setCheck(false);
        wordBean.setSelected(false);
        wordAdapter.changeSelectState(position, "1");
    }

    /**
     * 删除截图详细信息
     *
     * @param selectInfo
     */
    private void deletePictureInfo(String selectInfo) {
        // Removes every lsrecord row for this contract and item, not just the latest, after first
        // reading one file path so the image file can also be removed. Both values are quoted with
        // sqlEscapeString.
        String contId = Constants.CONTID;
        ExeSQL tExeSQL = new ExeSQL();
        if (selectInfo != null && !selectInfo.equals("") && contId != null && !contId.equals("")) {
            String sql_selectFilePath = "select filepath from lsrecord where contid=" + DatabaseUtils.sqlEscapeString(contId)
                    + " and selectinfo=" + DatabaseUtils.sqlEscapeString(selectInfo);
            String filePath = tExeSQL.getOneValue(sql_selectFilePath);
            String sql_delete = "delete from lsrecord where contid = " + DatabaseUtils.sqlEscapeString(contId)
                    + " and selectinfo = " + DatabaseUtils.sqlEscapeString(selectInfo);
            tExeSQL.execUpdateSQL(sql_delete);
            File file = new File(filePath);
            if (file.exists()) {
                SinoLog.i("youyouyou", "2");
                file.delete();
            }
        }
    }


    /**
     * 阿拉伯数字替换成中文
     *
     * @param content
     * @return
     */
    private String replaceNumber(String content) {
        // Digits are replaced one by one with no place values, so "120" becomes "一二零".
        return content.replaceAll("1", "一").replaceAll("2", "二").
                replaceAll("3", "三").replaceAll("4", "四").
                replaceAll("5", "五").replaceAll("6", "六").
                replaceAll("7", "七").replaceAll("8", "八").
                replaceAll("9", "九").replaceAll("0", "零");
    }

    /**
     * Uses the views that are currently attached: a target before the first visible item or after
     * the last one is scrolled into view. A visible target is scrolled by its top offset so it
     * lands at the top, e.g. with first visible 4 and target 6 the child at index 2 supplies the
     * offset.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
        }
    }


    /**
     * 初始化语音组件
     */
    private void initialTts() {
        // Turns on the speech SDK's own logging through LoggerProxy.
        LoggerProxy.printable(true);
        SpeechSynthesizerListener listener = new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {
            }

            // Whenever the reported progress is a multiple of 15 (0, 15, 30 …), the list moves
            // down by scrollHeight, 71 pixels, so it keeps pace with the speech.
            @Override
            public void onSpeechProgressChanged(String p0, int p1) {
                if (p1 % 15 == 0) {
                    rv_wordList.smoothScrollBy(0, scrollHeight);
                }
            }

            @Override
            public void onSpeechFinish(String s) {
                // For a batch, the segment index in s is compared with wholeItems-1, so only the
                // last segment ends reading and resets the count; a single speak ends reading on
                // any finish.
                if (wholeItems != -1) {
                    if (Integer.parseInt(s) == wholeItems - 1) {
                        isReading = false;
                        wholeItems = -1;
                    }
                } else {
                    isReading = false;
                }
                // Once reading ends, the item id is queued for saveReadInfo, and it is queued
                // again each time the item is spoken.
                if (!isReading) {
                    readableItems.add(wordBeanT.getWordid());
                    //播报完成后，若当前项有关键词，启动语音识别
                    if (wordBeanT.getKeys()!=null&&wordBeanT.getKeys().length>0) {
                        Log.e("wqs","播报完成启动语音识别");
                        EventBusUtil.sendEvent(new Event<>(1048580));
                        TXUtils.isSuccess = false;
                        mActivity.txUtils.startTX();
                    }



                }

            }

            @Override
            public void onError(String s, SpeechError speechError) {
                // Only error -110 can clear the reading flag, and only while FINISH_OR_NOT is
                // true; every error, including that one, is uploaded with the contract id.
                if (speechError.code == -110) {
                    //是否是最后一条错误
                    if (FINISH_OR_NOT) {
                        isReading = false;
                    }
                }
                CommonUtils.uploadError(mContext, "sting--" + s+",error==="+speechError.toString(), Constants.CONTID);
            }
        };
        Log.e("wqs","初始化语速: "+mActivity.audioSpeed);
        // The speed is the activity's audioSpeed string at construction time, so later changes
        // need a new synthesizer.
        Map<String, String> params = getParams(mActivity.audioSpeed);
        InitConfig initConfig = new InitConfig("YOUR_APP_ID",
                "YOUR_APP_KEY", "YOUR_SECRET_KEY", ttsMode, params, listener);

        try {
            // The synthesizer is built at most once and bound to the activity's mainHandler; a
            // RuntimeException is printed and leaves it null, which makes startSpeak a no-op.
            if (mSyntherizer==null){
                mSyntherizer = new NonBlockSyntherizer(mContext, initConfig, mActivity.mainHandler);
            }
        }catch (RuntimeException r){
            r.printStackTrace();
        }
    }

    /**
     * Sets speaker 0, volume 9 (the top of 0-9) and pitch 5; the speed string is passed through
     * unchecked.
     */
    private Map<String, String> getParams(String audioSpeed) {
        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量，取值0-9
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 语速，取值0-9
        params.put(SpeechSynthesizer.PARAM_SPEED, audioSpeed);
        // 语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // If the offline resource can't be created, the model file parameters are left out.
        OfflineResource offlineResource = createOfflineResource(offlineVoice);
        // 声学模型文件路径 (离线引擎使用), 请确认下面两个文件存在
        if (offlineResource != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
        }

        return params;
    }

    private OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            // An IOException is printed and null is returned to getParams.
            offlineResource = new OfflineResource(mContext, voiceType);
        } catch (IOException e) {
            // IO 错误自行处理
            e.printStackTrace();
        }
        return offlineResource;
    }


    /**
     * Rows change only for ids in readableItems, which only the speech-finish callback adds to;
     * each matching screenshot row of the contract gets remark1 "Y" in audio mode, and repeated
     * ids just run the same update again.
     */
    public void saveReadInfo(String contId) {
        ExeSQL exeSQL = new ExeSQL();
        String isRead = "N";
        if (isAudio) {
            //是否语音播报,便于判断是否播报过

            isRead = "Y";
        } else {
            isRead = "N";
        }
        for (int i = 0; i < readableItems.size(); i++) {
            exeSQL.execUpdateSQL("update lsrecord set remark1='"+isRead+"' where contid=" + DatabaseUtils.sqlEscapeString(contId)
                + " and selectinfo =" + DatabaseUtils.sqlEscapeString(readableItems.get(i))
                + " and operationtype='ScreenShoot'");
        }
    }

    /**
     * mp4视频录制信息（文件路径、时长等）存到lsrecord中
     * @param timeLength
     */
    public void saveVideoInfo(String timeLength) {
        // Writes a single video row with a fresh UUID as file id, the path from mp4FilePath (which
        // also creates the folder), duration and serverTime as start; serverTime is still null
        // unless getServerTime has succeeded.
        LSRecordDB lsRecordDB = new LSRecordDB(mContext);
        String videoID = UUID.randomUUID().toString();
        lsRecordDB.setContId(Constants.CONTID);
        lsRecordDB.setFileId(videoID);
        lsRecordDB.setFilePath(mp4FilePath());//文件路径
        lsRecordDB.setIsLocal("D");
        lsRecordDB.setFileType("mp4");
        lsRecordDB.setOperationType("video");
        lsRecordDB.setRecordDuration(timeLength);
        lsRecordDB.setRecordStartTiem(serverTime);
        lsRecordDB.setFileName(Constants.CONTID);
        lsRecordDB.setremark9(cameraVersion);
        lsRecordDB.insert();

    }

    /**
     * 判断是否全部都截图了,用于判定完成按钮
     *
     * @param wordList
     * @return
     */
    public static boolean allCheck(List<WordBean> wordList) {
        // Returns true for an empty list, and false as soon as any item is not checked.
        for (int i = 0; i < wordList.size(); i++) {
            if (!wordList.get(i).isCheck()) {
                return false;
            }
        }
        return true;
    }


    /**
     * 返回保存mp4视频文件的完整路径 包括文件名称
     *
     * @return
     */
    public static String mp4FilePath() {
        // Builds <media folder>/VideoRecorder/<CONTID>/<CONTID>.mp4 and creates the directory if
        // it is missing; when the media folder is null, null is returned.
        String folderPath = CommonUtils.getMediaFolderPath(mContext);
        if (folderPath != null) {
            File folder = new File(folderPath + File.separator + "VideoRecorder"
                    + File.separator + Constants.CONTID + File.separator);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // 录播保存的mp4文件名称就是contid
            folderPath = folder + File.separator + Constants.CONTID + ".mp4";

        }
        return folderPath;
    }

    /**
     * 获取服务器时间
     */
    public void getServerTime(final Handler handler) {
        // The loading dialog is opened here. The request body is an empty JSON object.
        DialogLoading.getInstance().show(mContext, "正在同步");
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object o) {
                Message msg = new Message();
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    // Only a "success" of "true" stores the server time and sends 1009.
                    if (obj.getString("success").equals("true")) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        serverTime = jsonObject.getString("time");
                        msg.what = 1009;
                        msg.obj = "";
                        handler.sendMessage(msg);
                    } else {
                        JSONArray array = obj.getJSONArray("messages");
                        StringBuffer lackMsg = new StringBuffer();
                        // A single "null" message becomes a generic notice; otherwise all messages
                        // are joined, one per line, and sent as 2000.
                        if (array.length() == 1 && "null".equals(array.get(0).toString())) {
                            lackMsg.append("服务器返回异常，请联系管理员");
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                lackMsg.append(array.get(i) + "\n");
                            }
                        }
                        msg.what = 2000;
                        msg.obj = lackMsg.toString();
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Unparsable replies send 3000 and network failures send 4000, the same codes
                    // used by the other requests below.
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String s) {
                Message msg = new Message();
                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };
        JSONObject jsonObject = new JSONObject();
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(mContext);
        sendMessage.setFlagV(HttpEnum.INTF_GETSERVERTIME.toString());
        sendMessage.setMsgHandle(httpMsgHandleIntf);
        sendMessage.setParam(jsonObject);
        sendMessage.send();
    }

    /**
     * 删除录播视频后台自动生成的截图 + mp4、zip文件(已生成且存在的话)+数据库
     */
    public void deleteZIPAndVideo() {
        //删除截图+mp4文件
        File fileZIP = new File(CommonUtils.getMediaFolderPath(mContext)
                + File.separator + "VideoRecorder"
                + File.separator + Constants.CONTID);
        // Takes the text after the first dot in each file's absolute path and keeps files whose
        // suffix contains "jpg"; other files, such as the mp4, are deleted.
        if (fileZIP.isDirectory()) {
            File[] files = fileZIP.listFiles();
            for (int i = 0; i < files.length; i++) {
                String houZhuiMing = files[i].getAbsolutePath()
                        .substring(files[i].getAbsolutePath().indexOf(".") + 1);
                if (!houZhuiMing.contains("jpg") &&
                        !houZhuiMing.contains("jpg.d") && !houZhuiMing.contains("jpg.c")) {
                    files[i].delete();
                    Log.e("wqs录制", "删除文件：" + houZhuiMing);
                }
            }
        }

        //删除数据库(lsrecord)
        LSRecordDB cspDB = new LSRecordDB(mContext);
        // Finds the contract's video and screenshot rows and deletes each one by file id; the
        // result set is read with indices 1 to size.
        LSRecordSet csSet = cspDB.executeQuery("select * from " +
                "lsrecord where contid="
                + DatabaseUtils.sqlEscapeString(Constants.CONTID) + " and (operationtype='video' or operationtype='ScreenShoot')");
        if (csSet != null && csSet.size() > 0) {
            for (int i = 1; i <= csSet.size(); i++) {
                cspDB.setFileId(csSet.get(i).getFileId());
                cspDB.delete();
            }
        }
        //删除压缩包
        LSContDB cscDB = new LSContDB();
        cscDB.setContId(Constants.CONTID);
        // The contract's stored file is deleted only when getInfo finds the contract, the path is
        // non-empty and the file exists.
        if (cscDB.getInfo() && cscDB.getFilePath() != null && !"".equals(cscDB.getFilePath())) {
            File deleteLSCont = new File(cscDB.getFilePath());
            if (deleteLSCont.exists()) {
                deleteLSCont.delete();
            }
        }
    }

    public void videoBitmap(Handler handler,byte[] data) {


        // Converts the NV21 preview frame at the camera's preview size into a full-frame JPEG at
        // quality 100, decodes it to a Bitmap, and encodes that as base64.
        Camera.Size size = mActivity.camera.getParameters().getPreviewSize(); //获取预览大小
        BitmapFactory.Options newOpts;
        newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        YuvImage yuvimage = new YuvImage(
                data,
                ImageFormat.NV21,
                size.width,
                size.height,
                null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //质量压缩
        yuvimage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, baos);

        byte[] rawImage = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();

        //图片生成bitmap类
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String sta = BitMapUtils.bitmapToBase64(bitmap);

        // videoBitmap selects where the frame goes: 0 sends 3915, 1 sends 3916, and any other
        // value sends nothing.
        if (mActivity.videoBitmap == 0) {
            Message message = new Message();
            message.what = 3915;
            message.obj = sta;
            handler.sendMessage(message);
        } else if (mActivity.videoBitmap == 1) {
            Log.e("wqs", "证件识别:" + sta);
            Message message = new Message();
            message.what = 3916;
            message.obj = sta;
            handler.sendMessage(message);
        }

        // Resetting to -1 means a single request sends a single frame.
        mActivity.videoBitmap = -1;

    }

    /**
     * Face comparison: the applicant image stored for the contract goes as urlA and the given
     * base64 frame as urlB; the "score" field of the reply is sent as 3917.
     */
    public void getRLDB(final Handler handler,String sta1) {
        //人脸比对的处理回调
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object o) {
                Message msg = new Message();
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    String score = obj.getString("score");
                    msg.what = 3917;
                    msg.obj = score;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String s) {
                Message msg = new Message();
                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };

        JSONObject jsonObject = new JSONObject();

        ExeSQL tExeSQL = new ExeSQL();
        String imgpath = CommonUtils.getAppntImgPath(tExeSQL,
                Constants.CONTID);
        Bitmap bit = BitMapUtils.openImage(
                imgpath);

        String sta = BitMapUtils.bitmapToBase64(bit);
        // A failed put is only printed, and the request is still sent.
        try {
            jsonObject.put("urlA", sta);
            jsonObject.put("urlB", sta1);
            jsonObject.put("busiNum", Constants.CONTID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(mContext);
        sendMessage.setFlagV(HttpEnum.INIF_OCR_compareface.toString());
        sendMessage.setMsgHandle(httpMsgHandleIntf);
        sendMessage.setParam(jsonObject);
        sendMessage.send();

    }

    /**
     * Document recognition: sends the frame together with the step of the last tapped item, and
     * the "message" field of the reply comes back as 3918.
     */
    public void getDZSB(final Handler handler,String dzsbBitmap) {

        //单证识别的处理回调
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object o) {
                Log.e("wqs","单证成功:"+o.toString());
                Message msg = new Message();
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    String score = obj.getString("message");

                    msg.what = 3918;
                    msg.obj = score;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg.what = 3000;
                    msg.obj = "服务器端返回错误。";
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void ErroHandle(String s) {
                Log.e("wqs","调用失败: "+s);
                Message msg = new Message();
                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };

        JSONObject jsonObject = new JSONObject();
        //去掉回车符\n
        if(dzsbBitmap.contains("\n")){
            dzsbBitmap = dzsbBitmap.replace("\n","");
        }
        try {
            jsonObject.put("imageBase64", dzsbBitmap);
            jsonObject.put("stepText", wordBeanT.getStep());
            jsonObject.put("busiNum", Constants.CONTID);
            Log.e("wqs","imageBase64: "+dzsbBitmap);
            Log.e("wqs","stepText: "+wordBeanT.getStep());
            Log.e("wqs","busiNum: "+Constants.CONTID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSendMessage sendMessage = HttpSendMessage.getInstance(mContext);
        sendMessage.setFlagV(HttpEnum.INIF_OCR_generalBasicOCR.toString());
        sendMessage.setMsgHandle(httpMsgHandleIntf);
        sendMessage.setParam(jsonObject);
        sendMessage.send();
    }

    /**
     * The base64 argument is only handed to getBitmapFromBase64; the request itself uploads the
     * file ocr.jpg from BitMapUtils.getOcrFilePath() through sendFile.
     */
    public void ocrShiBie(final Handler handler,String base64) {
        try {
            BitMapUtils.getBitmapFromBase64(base64);
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(BitMapUtils.getOcrFilePath() + "ocr.jpg");
        //证件识别的处理回调
        HttpMsgHandleIntf httpMsgHandleIntf = new HttpMsgHandleIntf() {
            @Override
            public void SuccessHandle(Object o) {

                Message msg = new Message();

                Log.e("wqs证件识别","成功: "+o.toString());

                try {
                    JSONObject obj = new JSONObject(o.toString());
                    // State "1" forwards the whole reply as 3919, and any other state forwards its
                    // message as 2000; a reply with no state key makes getString throw, which is
                    // handled as 3000.
                    if (obj.getString("state") != null) {

                        if (obj.getString("state").equals("1")) {
                            msg.what = 3919;
                            msg.obj = o.toString();
                        } else {

                            msg.what = 2000;

                            msg.obj = obj.get("message");
                        }

                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    msg.what = 3000;
                    msg.obj = "数据解析异常,请联系管理员";
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void ErroHandle(String s) {
                Message msg = new Message();

                Log.e("wqs证件识别", "ErroHandle: "+s );
                msg.what = 4000;
                msg.obj = "请检查当前网络情况并重试";
                handler.sendMessage(msg);
            }
        };

        HttpSendMessage send = HttpSendMessage.getInstance(mContext);
        send.setMsgHandle(httpMsgHandleIntf);
        send.setFlagV(HttpEnum.INIF_OCR_VERIFICATION.toString());
        send.sendFile(file);
    }
}
