/*
 * Shows a list of downloadable files from the server, each with a name and a path. onCreate asks
 * GuideLogic for the data and passes a MainHandler to receive the reply. When the handler gets
 * message 1000, it hands the JSON array to convertToBean, which builds FileInfoBean items and
 * installs the list adapter. In each row, the copy control puts the trimmed path on the clipboard,
 * and tapping the row opens the path with an ACTION_VIEW intent.
 */
package com.sylarix.cs.ui.guide;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.custom_view.base.ListViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownUrlActivity extends BaseActivity {


	private ListView lvList;
	private GuideLogic guideLogic;
	private Button btnClose;
	ClipboardManager clipManager;
	private ArrayList<FileInfoBean> infoBeans;

	private MainHandler mHandler;

	/**
	 * Each element needs "fileName" and "filePath" strings. A JSONException stops the loop, but
	 * the adapter is still set, so with a bad third element the list shows the first two files.
	 */
	private void convertToBean(JSONArray obj) {
		infoBeans = new ArrayList<>();
		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject object = obj.getJSONObject(i);
				FileInfoBean bean = new FileInfoBean();
				bean.setFileName(object.getString("fileName"));
				bean.setFilePath(object.getString("filePath"));
				infoBeans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lvList.setAdapter(new ListViewAdapter<FileInfoBean>(this, infoBeans) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final FileInfoBean bean = infoBeans.get(position);
				ViewHolder holder = null;
				if (null == convertView) {
					// A new row is inflated and its views stored in a tag only when there is no
					// view to reuse; otherwise the tagged holder is read back.
					convertView = View.inflate(DownUrlActivity.this, R.layout.lv_item_download, null);
					holder = new ViewHolder();
					holder.tvTitle = convertView.findViewById(R.id.tv_url_title);
					holder.tvUrl = convertView.findViewById(R.id.tv_url);
					holder.tvCopy = convertView.findViewById(R.id.tv_copy);
					convertView.setTag(holder);
				}
				holder = (ViewHolder) convertView.getTag();
				holder.tvTitle.setText(bean.getFileName());
				holder.tvUrl.setText(bean.getFilePath());
				final ViewHolder finalHolder = holder;
				// Listeners are set on every call, so a reused row copies and opens the path of
				// the bean it now shows. The copy takes its text from the row's URL view, not from
				// the bean.
				holder.tvCopy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clipManager == null) {
							// The clipboard service is looked up on the first copy and then kept
							// in clipManager.
							clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						}
						String trim = finalHolder.tvUrl.getText().toString().trim();
						ClipData myClip = ClipData.newPlainText("text",trim);
						clipManager.setPrimaryClip(myClip);
						Toast.makeText(getApplicationContext(),"已复制到粘贴板", Toast.LENGTH_SHORT).show();
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpToBrowser(bean.getFilePath());
					}
				});
				return convertView;
			}
		});
	}

	private void jumpToBrowser(String filePath) {
		Uri uri = Uri.parse(filePath);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		// If no app can handle the URI, the exception is caught and printed, and nothing opens.
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_url_activity);
		guideLogic = new GuideLogic();
		mHandler = new MainHandler(DownUrlActivity.this);
		findViews();
		guideLogic.getAllMessage(DownUrlActivity.this, mHandler);
	}

	private void findViews() {
		lvList = findViewById(R.id.lv_list);
		btnClose = findViewById(R.id.btn_head_back);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class MainHandler extends Handler {
		/**
		 * Holds the activity weakly; messages that arrive after it is collected, or while it is
		 * finishing, are dropped.
		 */
		private final WeakReference<DownUrlActivity> mActivity;

		public MainHandler(DownUrlActivity activity) {
			mActivity = new WeakReference<DownUrlActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			DownUrlActivity activity = mActivity == null ? null : mActivity.get();
			if(activity == null) return ;
			if(activity.isFinishing()) return ;
			
			super.handleMessage(msg);
			// Only code 1000, the success reply carrying the file array, is handled; the error
			// codes 2000, 3000 and 4000 from GuideLogic are ignored here.
			if (msg.what == 1000) {
				JSONArray obj = (JSONArray) msg.obj;
				activity.convertToBean(obj);
			}
		}
	}
	/**
	 * viewholder
	 *
	 */
	class ViewHolder {
		private TextView tvTitle;
		private TextView tvUrl;
		private TextView tvCopy;
	}

}
