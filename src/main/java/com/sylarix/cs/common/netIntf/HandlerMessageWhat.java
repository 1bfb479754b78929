/*
 * Integer codes that handlers compare against message and request codes, grouped by the file's
 * comments into success, recording, capture, QR scan, connection, OCR and error results. The
 * values are plain int literals and are not all unique: REQUEST_MEDIA_PROJECTION and
 * RESULT_SUCCESS both equal 1000, so one switch cannot use both as case labels.
 */
package com.sylarix.cs.common.netIntf;

/**
 * HandlerMessageWhat
 */
public class HandlerMessageWhat {

    // 返回成功
    public static final int RESULT_SUCCESS = 1000;
    /**
     * The success variants count up one at a time from 1001 to 1012, which leaves 1013 free.
     */
    public static final int RESULT_SUCCESS_ORGLIST = 1001;
    public static final int RESULT_SUCCESS_REGIST = 1002;
    public static final int MUST_RENEW_APP = 1003;
    public static final int NO_NEED_RENEW_APP = 1004;
    public static final int RESULT_SUCCESS_DOWNLOAD = 1005;
    public static final int RESULT_SUCCESS_COMLIST = 1006;
    public static final int RESULT_SUCCESS_RISKTYPELIST = 1007;
    public static final int RESULT_SUCCESS_WORDLIST = 1008;
    public static final int RESULT_SUCCESS_SERVERTIME = 1009;
    public static final int RESULT_SUCCESS_GETPRTDATA = 1010;
    public static final int RESULT_SUCCESS_CHANNEL = 1011;
    public static final int RESULT_FAIL_RERECORDING = 1012;


    //屏幕录制开始
    public static final int REQUEST_MEDIA_PROJECTION = 1000;
    /**
     * The recording codes run from 1300 to 1303.
     */
    public static final int RESULT_SUCCESS_SIGN = 1300;
    public static final int SAVE_VIDEO_SUCCESS = 1301;
    public static final int SAVE_VIDEO_FAIL = 1302;
    public static final int RECORD_TIME_EXCEPTION = 1303;

    //拍摄成功
    public static final int SHOOT_PIC = 1400;

    /**
     * 1401, 1402 and 1411 extend SHOOT_PIC's 1400 block, while 1600, 1700 and 1800 below each
     * start a hundred of their own.
     */
    public static final int DELETE_COUNT_RECORD_DAI = 1401;
    public static final int DELETE_COUNT_RECORD_YI = 1402;
    public static final int DOSQL_SUCCESS = 1800;
    public static final int REFRESH_SPEED = 1700;
    public static final int ZIP_FAILD = 1600;
    public static final int SELETE_PIC = 1411;

    //获取验证码
    public static final int GETVERIFICATION_SUCCESS = 1500;

    // 扫描二维码返回成功
    public static final int DIALOG_SAOMIAO_SUCCESS = 1100;
    public static final int DIALOG_SAOMIAO_FAIL = 1101;

    // 连接失败
    public static final int CONNECT_WIFI_FAIL = 1200;
    public static final int CONNECT_OUT_WIFI_FAIL = 1201;
    public static final int CONNECT_RECORD_FAIL = 1202;
    public static final int CONNECT_OUT_WIFI_FAIL_FINISH = 1203;

    // Ping通wifi网络
    public static final int PING_STREAM = 2100;
    public static final int ERROR_STREAM = 2200;

    /**
     * 2301 comes right after IO_ERROR's 2300.
     */
    public static final int MESSAGE_NO_MORE = 2301;

    public static final int MESSAGE_APPNT_IDCARD_SUCCESS = 2400;
    public static final int MESSAGE_INSURED_IDCARD_SUCCESS = 2500;

    public static final int UPLOAD_CONT_DATA_SUCCESS = 2800;

    // 合成初始化成功
    public static final int INIT_SYNTHERIZER = 2900;
    // 返回失败
    public static final int RESULT_ERROR = 2000;
    public static final int RESULT_ERROR_AUTHENTICATION = 2001;
    // 返回错误
    public static final int JSON_EXCEPTION = 3000;
    /**
     * Declared under the 3000 comment but set to 2300, which is in the 2000 error range.
     */
    public static final int IO_ERROR = 2300;
    // 录音中终止
    public static final int INIT_RECORD_FAILED = 3901;

    // 获取CMStoken
    public static final int GET_CMS_TOKEN_SUCCESS = 3910;
    /**
     * The 3910 block is not declared in order: 3912 comes before 3911, and 3913 comes after 3914.
     */
    public static final int RESULT_SUCCESS_UAA_REGIST = 3912;
    public static final int GET_CMS_TOKEN_FAIL = 3911;

    public static final int GET_TOUBAO_MESSAGE = 3914;

    public static final int RESULT_MOCK_LOGIN_SUCCESS = 3913; //车险测试环境登录

    /**
     * 3915 to 3919 continue the same block in order.
     */
    public static final int RecordVideoRealRLDB = 3915;  //线上 冗录单保
    public static final int RecordVideoRealCQYZ = 3916;  //线上 存签验证
    public static final int RecordVideoRealRLDBJK = 3917;  //线上 冗录单保-健康告知
    public static final int RecordVideoRealDZSBJK = 3918;  //电子双录（健康告知）
    public static final int RecordVideoRealOCRJK = 3919;  //线上 冗录单保-健康OCR识别


    public static final int PAPER_LIST_SUCCESS = 2600;
    public static final int RESULT_ERROR_UPLOADING = 2700;
    /**
     * Single-digit values 5, 3 and 4, outside every four-digit range in this class.
     */
    public static final int ALI_OCR = 5;
    public static final int WTOCR = 3;
    public static final int FROM_SHANGTANG = 4;

    /**
     * 4000 and 4660 are the only codes above 3919.
     */
    public static final int ERROR_HANDLE = 4000;
    public static final int RESULT_LOGIN_ERROR = 4660;

}
