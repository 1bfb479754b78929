/*
 * Maps each endpoint constant to a URL path. toString returns that path so it can be appended to a
 * base URL: baseUrl + INTF_REFRESHTOKEN.toString() gives baseUrl followed by /sso/refresh. name()
 * still returns the constant's own name, not the path.
 */
package com.sylarix.cs.common.netIntf;

/**
 * 接口枚举
 *
 */
public enum HttpEnum {
	// 接口
	INTF_LOGIN("/sso/login"), // 用户登陆
	INTF_MOCKLOGIN("/sl/login"), // 车险测试登陆
	INTF_BUG_UPLOAD("/crashInformation"),//奔溃日志上传
	INTF_FORGOTPASSWORD("/sso//foreign"), // 忘记密码
	INTF_CHANGEPASSWORD("/api/user/changepwd"), // 修改密码
	INTF_REGIST("/sso/register"), // 注册
	INTF_UPDATEUSERINFO("/api/user/extended"), // 修改用户资料
	INTF_UPDATEHEADIMG("/api/user/headImg"), // 修改头像

	INTF_GETCOM("/sso/comlist"), // 获取保险公司列表
	INTF_GETCHANNEL("/sso/channel"), // 获取渠道列表
	INTF_GETORG("/sso/orglist"), // 获取机构列表
	INTF_REFRESHTOKEN("/sso/refresh"), // 刷新token
	INTF_GETALLUSERINFO("/api/user/all"), // 获取用户所有信息
	INTF_GETUSERCOM("/api/policy/findinsurcom"),
	INTF_GETRISKTYPE("/api/policy/typename"), // 获取公司险种列表
	INTF_GETWORDLIST("/api/policy/talks"), // 获取话术列表
	INTF_GETWORDLIST_GS("/api/policy/mergeTalkRunTime"), // 获取工时话术列表
	INTF_GETSERVERTIME("/time"), // 获取服务器时间

	INTF_COMMITALLDATA("/api/policy/all"), // 提交所有数据
	INTF_COMMITALLDATA4COS("/api/policy/allByQ"), // 提交所有数据
	INTF_GETCONTSSTATE("/api/policy/state"), // 上传保单状态
	INTF_GETALLFINISHORDERINFO("/api/policy/pageUpload"), // 获取所有已提交订单信息
	INTF_GETALLMESSAGE("/api/message/all"), // 获取所有信息
	INTF_GETMESSAGE("/api/message/pageMessage"), // 获取信息
	INTF_GETALLDATA("/api/policy/showAll"), // 修改保单数据
	INTF_CHECKVERSION("/upload/version"), // 检查更新

    INTF_GETONEMESSAGE("/api/message/single"), // 获取单独消息
    INTF_GETVERIFICATION("/sso/verification"), //获取验证码
    INTF_GETRIGISTVERIFICATION("/qcqp/message"), //获取验证码
    INTF_GETFORGETPASSVERIFICATION("/sso/foreignVerification"), //获取验证码
    INTF_GETUNBINDVERIFICATION("/api/user/changePhoneValiCode"), //获取验证码
	INTF_CHENGEPHONENO("/api/user/changePhoneNo"), //修改手机号
    INTF_FEEDBACK("/api/user/feedback"), //反馈

    /**
     * Deprecated only through the Java annotation, so the constant and its path still resolve like
     * the others.
     */
    @Deprecated
    INTF_GETSIGN("/api/qcloud/sign"), //获取cos签名
    INTF_GETSIGN_NEW("/api/qcloud/newSign"), //获取相机签名

    INTF_GETBANKLIST("/sso/bank"), //获取银行列表
    INTF_GETMANAGERLIST("/sso/properson"), //获取上级主管列表

    INTF_GETPAPERSLIST("/api/policy/hint"), //获取材料列表

    INTF_GETFILEINFO("/api/policy/getFileInfo"), //获取保单下的所有影像文件

    INTF_UPDATE_BUSINUM("/api/policy/changeBusinum"), //重拍清单
    INTF_UPLOAD_APP_VERSION("/api/user/version"), //上传最新app版本

    INTF_CMS_TOKEN("/api/qcloud/getToken"), //获取cmstoken

    INTF_UAA_LOGIN("/sso/uaa/login"), // UAA登陆
    /**
     * The INIF_ spelling belongs to these constant names as callers must write them.
     */
    INIF_QRYPOLICY("/qcqp/qryPolicy"),
    INTF_UAA_REGISTER("/qcqp/quacheck"), // 注册
    INIF_OCR_VERIFICATION("/Ocr/Verification"),
    INIF_OCR_compareface("/api/policy/compareface"),
    INIF_OCR_generalBasicOCR("/api/policy/generalBasicOCR");




	/**
	 * Holds the path; the constructor argument always replaces the empty initializer.
	 */
	private String nCode = "";

	/**
	 * Enum constructors are implicitly private, and each constant passes its path literal once
	 * when the class loads.
	 */
	private HttpEnum(String code) {
		this.nCode = code;
	}

	/**
	 * Every path starts with a slash, so the base URL it is appended to should have no trailing
	 * slash.
	 */
	public String toString() {
		return nCode;
	}
}
