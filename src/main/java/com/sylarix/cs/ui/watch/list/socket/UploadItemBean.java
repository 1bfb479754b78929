/*
 * Pairs a pending-upload row's ListItemBean with that row's status text, percentage text and
 * progress bar. This lets upload progress reach the right views. It only stores references and has
 * no logic.
 */
package com.sylarix.cs.ui.watch.list.socket;

import android.widget.ProgressBar;
import android.widget.TextView;

/** 
 * @功能： 上传列表项更新界面实体
 */
public class UploadItemBean {
	private TextView upload;
	private TextView percentage;
	public TextView getUpload() {
		return upload;
	}
	public void setUpload(TextView upload) {
		this.upload = upload;
	}
	public TextView getPercentage() {
		return percentage;
	}
	public void setPercentage(TextView percentage) {
		this.percentage = percentage;
	}
	public ListItemBean getListItemBean() {
		return listItemBean;
	}
	public void setListItemBean(ListItemBean listItemBean) {
		this.listItemBean = listItemBean;
	}
	private ListItemBean listItemBean;
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	private ProgressBar progressBar;
	

}
