/*
 * Holds one row of the pending-upload list: business number, make date, operator, contract id and
 * a local marker kept as a string. It also holds three UI flags for selection, upload in progress
 * and expanded state. It has no logic beyond getters and setters.
 */
package com.sylarix.cs.ui.watch.list.socket;

/** 
 * @功能： 列表项实体类
 */
public class ListItemBean {
	private String busiNum;
	private String makeDate;
	private String operator;
	/**
	 * The three flags start false, so a new row is unselected, idle and collapsed until a caller
	 * sets them.
	 */
	private boolean isSelect = false;
	private boolean isUploading = false;
	
	private boolean isDropDown = false;
	private String isLocal;
	private String contId;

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
}
