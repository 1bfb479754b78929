/*
 * Plain data holder for one policy row in the upload list, with getters and setters for every
 * field and no other logic. Values start as null, or false for the four flags, until set, because
 * there is no constructor.
 */
package com.sylarix.cs.ui.watch.list.tencent;

public class ListItemBean {

	private String uploadTimes;
	/**
	 * Uses the strings "1" and "0" rather than a boolean, so code checking it must compare
	 * strings.
	 */
	private String isDone;// 是否上传完成，1完成，0未完成
	private String busiNum;// 业务号
	private String makeDate;// 制单日期
	private String operator;// 制单人
	private String appntName;// 投保人姓名
	private String fileSize;// 文件大小
	private String state;// 状态
	/**
	 * NewUploadTask uses this id as the key into Constants.newTaskMap and in the lscont update, so
	 * it must be set before an upload starts.
	 */
	private String contId;// 保单号
	private String serialNum;
	/**
	 * Starts false for every new bean; only setSelect changes it.
	 */
	private boolean isSelect=false;
	private String isLocal;// 是否在本地
	/**
	 * NewUploadTask's handler sets this back to false when an upload fails or the server returns
	 * an error.
	 */
	private boolean isUploading=false;
	private boolean isDropDown=false;
	/**
	 * Per the comment, a false value marks the policy as an old one. The accessors are named
	 * isClickUpload and setClickUpload, not after the field.
	 */
	private boolean isClickUpload=false;// 记录是否点击摄像按钮，若没记为旧单
	private String remark2;
	private String riskType;
	private String workType;
	private String siteCode;
	private String mangerCode;
	private String bankCode;
	/**
	 * Kept as a string, so no unit or number format is enforced here.
	 */
	private String videoDuration;

	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getRiskType() {
		return riskType;
	}

	public void setRiskType(String riskType) {
		this.riskType = riskType;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getMangerCode() {
		return mangerCode;
	}

	public void setMangerCode(String mangerCode) {
		this.mangerCode = mangerCode;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getUploadTimes() {
		return uploadTimes;
	}

	public void setUploadTimes(String uploadTimes) {
		this.uploadTimes = uploadTimes;
	}

	public String getIsDone() {
		return isDone;
	}

	public void setIsDone(String isDone) {
		this.isDone = isDone;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean isClickUpload() {
		return isClickUpload;
	}

	/**
	 * Assigns the field without "this." because the parameter name clickUpload differs from the
	 * field isClickUpload.
	 */
	public void setClickUpload(boolean clickUpload) {
		isClickUpload = clickUpload;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(String isLocal) {
		this.isLocal = isLocal;
	}

	public String getContId() {
		return contId;
	}

	public void setContId(String contId) {
		this.contId = contId;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	public boolean isDropDown() {
		return isDropDown;
	}

	public void setDropDown(boolean isDropDown) {
		this.isDropDown = isDropDown;
	}

	/**
	 * Used in the upload failure toasts to identify the policy to the user.
	 */
	public String getBusiNum() {
		return busiNum;
	}

	public void setBusiNum(String busiNum) {
		this.busiNum = busiNum;
	}

	public String getMakeDate() {
		return makeDate;
	}

	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getAppntName() {
		return appntName;
	}

	public void setAppntName(String appntName) {
		this.appntName = appntName;
	}

}
