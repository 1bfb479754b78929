/*
 * Shows one contract's product, policyholder ("appnt") and insured details, keyed by the contract
 * id taken from the launching intent. showMultiInfo runs three independent RxJava fetches through
 * InfoLogic on new threads and renders each bean on the main thread. ID-card images are loaded in
 * one of two ways: for state "L" or "R" they come from a cache or from PersonInfoLogic, which
 * posts the bitmap back to MainHandler under message code 2400 or 2500; for any other state the
 * URL is read as a local file path. The static progressDialog is shared between showImage and
 * MainHandler. Tapping either image opens BigImgActivity with the stored URL and state.
 */
package com.sylarix.cs.ui.watch.detail.tencent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.ui.main.BigImgActivity;
import com.sylarix.cs.ui.personinfo.PersonInfoLogic;
import com.sylarix.cs.ui.watch.detail.tencent.bean.DetailInfoBean;
import com.sylarix.cs.ui.watch.detail.tencent.bean.DetailInsureProductBean;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.progressdialog.ProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * <ul>
 * <li>Package: com.sylarix.cs.ui.watch.detail.tencent</li>
 * <li>Description: 详细信息</li>
 * </ul>
 */
public class DetailInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = DetailInfoActivity.class.getSimpleName();
	private Context mContext;
	private InfoLogic logic = null;
	/**
	 * Read from the "contid" extra in initViews and also copied into the global Constants.CONTID;
	 * every fetch in showMultiInfo is keyed by it.
	 */
	private String contid;
	/**
	 * Chooses how images load: "L" or "R" means remote URL via cache or loader, anything else
	 * means a local file path.
	 */
	private String state;
	private PersonInfoLogic personImageLogic;
	private CheckBox cbAppnt, cbProduct, cbInsured;
	private LinearLayout llProduct, llAppnt, llInsured;
	private TextView tvInsureAddress, tvInsureBirthday, tvInsureIdNo, tvInsureIdType,
					tvInsureInsureGender, tvInsureInsureName, tvInsureInsureNo;
	private TextView tvInsuredInsureName, tvInsuredInsureGender, tvInsuredBirthday, tvInsuredIdType, tvInsuredIdNo, tvInsuredAddress;
	/**
	 * Indexed by the numeric ID-type code minus 4, so code "4" maps to index 0 and code "15" to
	 * index 11.
	 */
	private String[] idTypes = {"身份证", "户口簿", "临时身份证","中国护照","台湾居民来往大陆通行证", "港澳居民来往内地通行证",
			"外国公民护照","外国人永久居留证","军官证","其他","出生医学证明", "港澳台居民居住证"};
	/**
	 * Holds the codes 4 to 15 in the same order as idTypes, one per label.
	 */
	private String[] idTypesValues = {"4","5","6","7","8","9","10","11","12","13","14","15"};
	Intent bigImgIntent;
	public ImageView ivAppntImage, ivInsuredImage;
	/**
	 * Static so MainHandler can dismiss it; the handler nulls it afterwards, so the next cache
	 * miss in showImage builds a fresh dialog.
	 */
	private static ProgressDialog progressDialog;
	private static final String APPNT_IMAGE_KEY = "appnt";
	private static final String INSURED_IMAGE_KEY = "insured";
	/**
	 * Set only when an image was actually found; these are the values handed to BigImgActivity on
	 * click.
	 */
	private String appntImagUrl,insuredImageUrl;
	private MainHandler handler;
	private Button btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_info);
		mContext = this;
		initViews();
		// Order matters: initViews reads contid and binds the views that the fetches started in
		// initDatas write into.
		initDatas();
	}

	private void initDatas() {
		logic = new InfoLogic(mContext);
		personImageLogic = new PersonInfoLogic(mContext);
		// Must exist before showMultiInfo, because showImage passes it to the image loader.
		handler = new MainHandler(this);
		// A single intent is reused for both images; onClick overwrites its extras each time.
		bigImgIntent = new Intent(mContext, BigImgActivity.class);
		showMultiInfo();
	}


	private void initViews() {
		Intent intent = getIntent();
		contid = intent.getStringExtra("contid");
		state = intent.getStringExtra("state");
		Constants.CONTID = contid;
		llProduct = (LinearLayout) findViewById(R.id.ll_product_info);
		llAppnt = (LinearLayout) findViewById(R.id.ll_insure_info);
		llInsured = (LinearLayout) findViewById(R.id.ll_insured_info);
		tvInsureAddress = (TextView) findViewById(R.id.tv_detail_info_address);
		tvInsureBirthday= (TextView) findViewById(R.id.tv_detail_info_birthday);
		tvInsureIdNo= (TextView) findViewById(R.id.tv_detail_info_certificate_no);
		tvInsureIdType= (TextView) findViewById(R.id.tv_detail_info_certificate_type);
		tvInsureInsureName= (TextView) findViewById(R.id.tv_detail_info_insure_name);
		tvInsureInsureNo= (TextView) findViewById(R.id.tv_detail_info_insure_no);
		tvInsureInsureGender= (TextView) findViewById(R.id.tv_detail_info_insure_sex);
		ivAppntImage = (ImageView) findViewById(R.id.iv_appnt_idcard) ;
		cbAppnt = (CheckBox) findViewById(R.id.cb_detail_info_appnt);
		cbInsured = (CheckBox) findViewById(R.id.cb_detail_info_insured);
		cbProduct= (CheckBox) findViewById(R.id.cb_detail_info_product);
		tvInsuredAddress = (TextView) findViewById(R.id.tv_detail_info_insured_address);
		tvInsuredBirthday= (TextView) findViewById(R.id.tv_detail_info_insured_birthday);
		tvInsuredIdNo= (TextView) findViewById(R.id.tv_detail_info_insured_certificate_no);
		tvInsuredIdType= (TextView) findViewById(R.id.tv_detail_info_insured_certificate_type);
		tvInsuredInsureName= (TextView) findViewById(R.id.tv_detail_info_insured_name);
		tvInsuredInsureGender= (TextView) findViewById(R.id.tv_detail_info_insured_sex);
		ivInsuredImage = (ImageView) findViewById(R.id.iv_insured_idcard) ;
		btnBack = (Button) findViewById(R.id.me_head_back);
		btnBack.setOnClickListener(this);
		// Each checkbox shows or hides its section; the starting visibility comes from the layout,
		// not from these listeners.
		cbProduct.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked){
				llProduct.setVisibility(View.VISIBLE);
			}else {
				llProduct.setVisibility(View.GONE);
			}
		});
		cbInsured.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked){
				llInsured.setVisibility(View.VISIBLE);
			}else {
				llInsured.setVisibility(View.GONE);
			}
		});
		cbAppnt.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked){
				llAppnt.setVisibility(View.VISIBLE);
			}else {
				llAppnt.setVisibility(View.GONE);
			}
		});
		ivInsuredImage.setOnClickListener(this);
		ivAppntImage.setOnClickListener(this);
	}

	private void showMultiInfo() {
		// The three pipelines are independent, so results arrive in any order. An error is only
		// printed, leaving that section blank while the others still fill.
		Observable.just(contid)
				.subscribeOn(Schedulers.newThread())
				.map(cont -> logic.getProductInfoBean(cont))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(productBean -> showProductInfo(productBean), Throwable::printStackTrace);
		Observable.just(contid)
				.subscribeOn(Schedulers.newThread())
				.map(cont -> logic.getAppntInfoBean(cont))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(appInfo -> showAppntInfo(appInfo), Throwable::printStackTrace);
		Observable.just(contid)
				.subscribeOn(Schedulers.newThread())
				.map(cont -> logic.getInsuredInfoBean(cont))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(appInfo -> showInsuredInfo(appInfo), Throwable::printStackTrace);
	}

	/**
	 * 展示投保人信息
	 */
	private void showAppntInfo(DetailInfoBean appInfo) {
		tvInsureInsureName.setText(appInfo.getInsureName());
		tvInsureInsureGender.setText(appInfo.getInsureGender());
		tvInsureBirthday.setText(appInfo.getInsureBirthday());
		// A null or empty code leaves the label as laid out. Otherwise the code is parsed and
		// shifted by 4, e.g. "8" becomes index 4.
		if (appInfo.getInsureIdType() != null && !appInfo.getInsureIdType().equals("")){
			tvInsureIdType.setText(idTypes[Integer.valueOf(appInfo.getInsureIdType())-4]);
		}
		tvInsureIdNo.setText(appInfo.getInsureIdNo());
		tvInsureAddress.setText(appInfo.getInsureAddress());
		String imgUrl = appInfo.getImagUrl();
		// Remote mode caches under the URL's hashCode string, and code 2400 routes the loaded
		// bitmap to ivAppntImage.
		if("L".equals(state) || "R".equals(state)){
			if (imgUrl != null && !imgUrl.equals("")) {
				appntImagUrl = imgUrl;
				showImage(ivAppntImage, imgUrl, imgUrl.hashCode() + "", 2400);
			}else{
				// Disabled so a tap cannot open the big-image screen with no URL.
				ivAppntImage.setEnabled(false);
			}
		}else{
			if (imgUrl != null && !imgUrl.equals("")) {
				// Local mode hides the view when neither the file nor its ".d" variant exists.
				Uri uri = checkFileExist(imgUrl);
				if (uri != null){
					appntImagUrl = imgUrl;
					ivAppntImage.setImageURI(uri);
				}else{
					ivAppntImage.setVisibility(View.GONE);
				}
			}else{
				ivAppntImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 展示被保人信息
	 */
	private void showInsuredInfo(DetailInfoBean appInfo) {
		// A null name is treated as "no insured": unchecking fires the listener above and hides
		// llInsured, and disabling stops the user reopening it.
		if (appInfo.getInsureName() == null){
			cbInsured.setChecked(false);
			cbInsured.setEnabled(false);
		}else{
			tvInsuredInsureName.setText(appInfo.getInsureName());
			tvInsuredInsureGender.setText(appInfo.getInsureGender());
			tvInsuredBirthday.setText(appInfo.getInsureBirthday());
			if (appInfo.getInsureIdType() != null && !appInfo.getInsureIdType().equals("")){
				tvInsuredIdType.setText(idTypes[Integer.valueOf(appInfo.getInsureIdType())-4]);
			}
			tvInsuredIdNo.setText(appInfo.getInsureIdNo());
			tvInsuredAddress.setText(appInfo.getInsureAddress());
			String imgUrl = appInfo.getImagUrl();
			if("L".equals(state) || "R".equals(state)){
				if (imgUrl != null && !imgUrl.equals("")) {
					insuredImageUrl = imgUrl;
					// Code 2500 makes MainHandler put the bitmap on ivInsuredImage instead of the
					// appnt view.
					showImage(ivInsuredImage, imgUrl, imgUrl.hashCode() + "", 2500);
				}else{
					ivInsuredImage.setEnabled(false);
				}
			}else{
				if (imgUrl != null && !imgUrl.equals("")) {
					Uri uri = checkFileExist(imgUrl);
					if (uri != null){
						insuredImageUrl = imgUrl;
						ivInsuredImage.setImageURI(uri);
					}else{
						ivInsuredImage.setVisibility(View.GONE);
					}
				}else{
					ivInsuredImage.setVisibility(View.GONE);
				}
			}
		}
	}
	private void showProductInfo(DetailInsureProductBean productBean){
		tvInsureInsureNo.setText(productBean.getProductNo());
		showMultProductInfo(productBean.getProductName());
	}

	/**
	 * If the plain file is missing but "<path>.d" exists, CommonUtils.encrypt is called on the
	 * ".d" path. A Uri of the plain path is returned whenever either file exists, even if the
	 * plain file still does not. Null is returned only when both are missing.
	 */
	private Uri checkFileExist(String imgUrl) {
		File norFile = new File(imgUrl);
		File decodeFile = new File(imgUrl + ".d");
		if(!norFile.exists() ){
			if(decodeFile.exists()) {
				CommonUtils.encrypt( imgUrl + ".d");
			}
		}
		if(!norFile.exists() && !decodeFile.exists()){
			return null;
		}else {
			return Uri.parse(imgUrl);
		}
	}

	/**
	 * Splits the product names on commas with no trimming, adding one row per piece: "A,B" gives
	 * two rows, "A" gives one, and "A,,B" adds an empty middle row.
	 */
	private void showMultProductInfo(String productInfos) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																			RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (productInfos.contains(",")){
			String[] split = productInfos.split(",");
			for (int i = 0; i < split.length; i++){
				String pName = split[i];
				addViewToProduct(pName, lp);
			}
		}else{
			addViewToProduct(productInfos, lp);
		}
	}

	private void addViewToProduct(String productInfos, RelativeLayout.LayoutParams lp) {
		// Inflated with no parent, so the layout params are set explicitly. The same lp instance
		// is shared by every row.
		View productItem = View.inflate(mContext, R.layout.item_detail_info_product_name, null);
		productItem.setLayoutParams(lp);
		TextView tvProName = (TextView) productItem.findViewById(R.id.tv_item_product_name);
		llProduct.addView(productItem);
		tvProName.setText(productInfos);
	}

	/**
	 * On a cache hit the bitmap is shown at once with no dialog. On a miss, a non-cancellable
	 * dialog is shown and the loader later posts handlerMsgWhat to the handler. An IOException
	 * from the cache lookup is only printed.
	 */
	private void showImage(ImageView ivTarget, String imgUrl, String cacheKey, int handlerMsgWhat) {
		try {
			// 从缓存获取
			Bitmap bitmap = personImageLogic.getBitmapFromCache(cacheKey);
			if (bitmap != null) {
				ivTarget.setImageBitmap(bitmap);
			} else {
				// Reuses a dialog still open from the other image's load, so two concurrent misses
				// share one dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(
								mContext);
				}
				progressDialog.setCancellable(false)
					.setLabel("正在获取图片，请稍后。").show();

				personImageLogic.loadImageAndSave2Cache(handler,
						cacheKey, imgUrl, handlerMsgWhat);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
	 * activity alive.
	 */
	private static class MainHandler extends Handler {
		private final WeakReference<DetailInfoActivity> mContext;

		public MainHandler(DetailInfoActivity context) {
			mContext = new WeakReference<DetailInfoActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the activity checks, because the static dialog must be cleared even
			// if the activity is gone.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			DetailInfoActivity infoActivity= null;
			if (mContext == null){
				return ;
			}else{
				infoActivity = mContext.get();
			}
			// Messages that arrive after the activity was collected or has begun finishing are
			// dropped.
			if (infoActivity == null) {
				return;
			} else {
				if (infoActivity.isFinishing()) {
					return;
				}
			}
			super.handleMessage(msg);
			int msgWhat = msg.what;
			switch (msgWhat) {
				// Codes 3000 and 4000 show msg.obj's text as a long toast; code 2000 shows it in
				// an alert under the server-error title.
				case 3000:
				case 4000:
					Toast.makeText(infoActivity, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				case 2000: {
					AlertDialog.Builder builder = new AlertDialog.Builder(infoActivity);
					builder.setTitle(R.string.dialog_title_server_error).setMessage(msg.obj.toString()).setPositiveButton("确定",null).create();
					builder.show();
					break;
				}
				case 2400: {
					// Re-enables the view, which showAppntInfo may have disabled, now that a
					// bitmap exists to enlarge.
					infoActivity.ivAppntImage.setEnabled(true);
					Bitmap bitmap = (Bitmap) msg.obj;
					infoActivity.ivAppntImage.setImageBitmap(bitmap);
				}
					break;
				case 2500:
					// Same handling as 2400, but for the insured image.
					infoActivity.ivInsuredImage.setEnabled(true);
					Bitmap bitmapb =  (Bitmap) msg.obj;
					infoActivity.ivInsuredImage.setImageBitmap(bitmapb);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.me_head_back:
				finish();
				break;
			case R.id.iv_appnt_idcard:{
				// Sends the stored URL together with the same state, so the big-image screen
				// receives the mode used to load it here.
				bigImgIntent.putExtra("url", appntImagUrl);
				bigImgIntent.putExtra("state", state);
				startActivity(bigImgIntent);
			}
				break;
			case R.id.iv_insured_idcard:
				bigImgIntent.putExtra("url", insuredImageUrl);
				bigImgIntent.putExtra("state", state);
				startActivity(bigImgIntent);
				break;
		}
	}
}
