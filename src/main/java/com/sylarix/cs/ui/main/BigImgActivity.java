/*
 * Shows one image full screen, and tapping it closes the screen. The intent extras "url" and
 * "state" choose the source. With no state, or with state "L", the bitmap is looked up in the
 * PersonInfoLogic cache under a key derived from the url. Any other state treats the url as a
 * local file path. A cached bitmap is stretched to the screen width and keeps its aspect ratio; a
 * miss or an IOException shows a toast and the default avatar.
 */
package com.sylarix.cs.ui.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.ui.main.views.ZoomImageView;
import com.sylarix.cs.ui.personinfo.PersonInfoLogic;
import com.sylarix.cs.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

public class BigImgActivity extends BaseActivity implements View.OnClickListener{
	
	private ZoomImageView iv_photo;
	private PersonInfoLogic logic;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigimg);
		initCtrl();
		initData();
	}
	
	private void initCtrl()
	{
		iv_photo = (ZoomImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
	}

	
	private void initData()
	{
		// The logic object must exist before loadRemoteImg runs, because the cache lookup goes
		// through it.
		logic = new PersonInfoLogic(this);
		String url = getIntent().getStringExtra("url");
		String state = getIntent().getStringExtra("state");
		// An empty url behaves differently in the two branches. With a state the method returns
		// and the view stays empty; with no state loadRemoteImg shows the default avatar instead.
		if (state != null) {
			if(url==null || url.equals(""))
			{
				return;
			}
			if(state.equals("L")){
				loadRemoteImg(url);
			}else{
				Uri uri = checkFileExist(url);
				iv_photo.setImageURI(uri);
			}
		} else {
			loadRemoteImg(url);
		}
	}
	
	/**
	 * Returns null when neither the path nor its ".d" sibling exists, and setImageURI(null) then
	 * leaves the view blank. When only the ".d" file exists, CommonUtils.encrypt is called on it
	 * before the plain path is returned as a Uri.
	 */
	private Uri checkFileExist(String imgUrl){
		
		File norFile = new File(imgUrl);
		File decodeFile = new File(imgUrl + ".d");
		if (!norFile.exists()) {
			if (decodeFile.exists()){
				CommonUtils.encrypt(imgUrl + ".d");
			} else {
				return null;
			}
		} else {
			if (!norFile.exists() && !decodeFile.exists()) {
				return null;
			}
		}
		return Uri.parse(imgUrl);
		
	}
	
	private void loadRemoteImg(String url){
		
		try {
			if(url==null || url.equals(""))
			{
				iv_photo.setImageResource(R.mipmap.touxiang);
				return;
			}
			// The cache key is the url's String.hashCode in decimal, which may be negative, for
			// example "-1532812345". The same url always yields the same key.
			String key = "" + url.hashCode();
			Bitmap bitmap = logic.getBitmapFromCache(key);
			if (bitmap != null) {
				setImageViewMathParent(iv_photo, bitmap);
			} else {
				Toast.makeText(this, "获取图片失败。", Toast.LENGTH_LONG).show();
				iv_photo.setImageResource(R.mipmap.touxiang);
			}
		} catch (IOException e) {
			Toast.makeText(this, "获取图片失败。", Toast.LENGTH_LONG).show();
			iv_photo.setImageResource(R.mipmap.touxiang);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any tap on the photo finishes the activity.
		case R.id.iv_photo:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据屏幕的宽度按比例设定头像的大小显示图片
	 * 
	 * @param img
	 * @param bitmap
	 */
	public void setImageViewMathParent(ImageView img, Bitmap bitmap) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scale factor example: a screen 1080 pixels wide and a 540x720 bitmap give scalew 2.0.
		// The view becomes 1080 wide and 1440 high, and FIT_XY fills it exactly.
		float scalew = (float) metrics.widthPixels / bitmap.getWidth();
		ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		layoutParams.width = metrics.widthPixels;
		layoutParams.height = (int) (bitmap.getHeight() * scalew);

		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setAdjustViewBounds(true);
		img.setLayoutParams(layoutParams);
		img.setImageBitmap(bitmap);
		
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
