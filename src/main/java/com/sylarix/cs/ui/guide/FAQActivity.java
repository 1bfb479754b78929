/*
 * Shows a scrolling FAQ page with a back button that finishes the activity. Long-pressing the QR
 * code image decodes it with ZxingLongDiscern; when text comes back, it is opened as a URI with an
 * ACTION_VIEW intent.
 */
package com.sylarix.cs.ui.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.ZxingLongDiscern;

public class FAQActivity extends BaseActivity {
	
	private Button btnClose;
	private ImageView iv_qrcode;
	private ScrollView scContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_activity);
		findViews();
	}
	
	private void findViews(){
		btnClose = findViewById(R.id.btn_head_back);
		iv_qrcode = findViewById(R.id.iv_qrcode);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scContainer = (ScrollView) findViewById(R.id.sv_container);
		// Starts the page at the top.
		scContainer.scrollTo(0, 0);

		iv_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// An empty result means nothing is opened; otherwise the URI comes from a second
				// LongDiscern call. Returning false leaves the long press unconsumed.
				if (!ZxingLongDiscern.LongDiscern(FAQActivity.this,iv_qrcode).equals("")){
					Uri uri = Uri.parse(ZxingLongDiscern.LongDiscern(FAQActivity.this,iv_qrcode));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent);
				}
				return false;
			}
		});
	}

}
