/*
 * Shows a QR code for one order next to the account, order number, item name and amount, and
 * reports the payment result to the calling activity. onCreate reads all these values from intent
 * extras and lays out every view by scaling dimension resources with the GameConfig factors. It
 * starts two background threads: one for the QR image and one for the order status. Both share
 * this instance and its Handler, and each starts only when the extras it needs are non-empty.
 * finishWithPayResult writes the boolean "isPay" extra with result code 1000, the same key
 * PayHallActivity.onActivityResult reads. The static instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.evrevan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import com.cyberix.core.Logger;
import com.cyberix.exchange.BackClickListener;
import com.cyberix.core.GameConfig;

import java.net.URL;

import cyberix.tv.mahjong.R;

public class WeiXinQRCPayActivity extends Activity implements View.OnFocusChangeListener {
	public static WeiXinQRCPayActivity instance = null;

	/**
	 * The string fields default to "" rather than null, so the compareTo("") checks in onCreate
	 * work when an extra is missing.
	 */
	private String userName = "";
	String orderId = "";
	String qrcUrl = "";
	private String itemName = "";
	private String money = "";
	private ImageButton backButton;
	ImageView qrImage;
	private TextView titleView;
	private TextView userIdView;
	private TextView orderView;
	private TextView goodsNameView;
	private TextView moneyView;
	private TextView gmPhoneView;
	private TextView tipsView;
	
	private RelativeLayout layout;
	
	Handler handler;
	
	String payType = "0";
	
	Drawable drawable;

	/**
	 * 将支付结果返回给上一个Activity并关闭
	 */
	static void finishWithPayResult(WeiXinQRCPayActivity activity, boolean isPay) {
		// The result goes on the given activity, not on instance, so the caller decides which
		// screen is closed.
		Intent result = new Intent();
		result.putExtra("isPay", isPay);
		activity.setResult(1000, result);
		activity.finish();
	}
	
	static Drawable loadImageFromNetwork(String url) {

        // The download blocks the calling thread. Any failure, such as a malformed URL, an I/O
        // error or undecodable data, is logged, and null is returned instead of an exception.
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(url).openStream(), "wxqrc.jpg");
        } catch (Exception e) {
        	Logger.log("err in tool loadImageFromNetwork "+ e.toString());
        }
        if (null != drawable) {
        	Logger.log("tool loadImageFromNetwork:not null drawable");
		}else {
			Logger.log("tool loadImageFromNetwork:null drawable");
		}

        return drawable;
    }

	/**
	 * Starts false and becomes true in onDestroy, before super.onDestroy runs.
	 */
	boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		//按1920x1080计算缩放比例
		if (0 == GameConfig.speedX && 0 == GameConfig.speedY) {
			// The same one-time scaling as the shop screen: whichever screen opens first fills
			// GameConfig, and the other reuses the factors.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			GameConfig.speedX = (float) (Math.max(dm.widthPixels, dm.heightPixels) / 1920.0);
			GameConfig.speedY = (float) (Math.min(dm.widthPixels, dm.heightPixels) / 1080.0);
		}

		WeiXinQRCPayActivity.instance = this;

		Intent intent = getIntent();
		if (intent.hasExtra("uname"))
			this.userName = (String) intent.getStringExtra("uname");
		if (intent.hasExtra("orid"))
			this.orderId = (String) intent.getStringExtra("orid");
		if (intent.hasExtra("qrcurl"))
			this.qrcUrl = (String) intent.getStringExtra("qrcurl");
		if (intent.hasExtra("itemname"))
			this.itemName = (String) intent.getStringExtra("itemname");
		if (intent.hasExtra("money"))
			this.money = (String) intent.getStringExtra("money");
		Logger.log("WeiXinQRCPayActivity onCreate orid = " + this.orderId + " qrcurl = "+this.qrcUrl);
		
		// Created on the main thread before the worker threads start, so it exists when they run.
		handler = new QrHandler(this);

		if (null == layout) {

			layout = (RelativeLayout) this.getLayoutInflater().inflate(
					R.layout.weixin2dcode_pay, null);

			setContentView(layout);

			qrImage = (ImageView) this.findViewById(R.id.pay_iv_weixin_show2dCode);
			
			backButton = (ImageButton) this.findViewById(R.id.pay_tv_weixin_back);
			backButton.setOnClickListener(new BackClickListener(this));
			backButton.setOnFocusChangeListener(this);
			// Starting focus is put on the back button and it gets the selected background, so a
			// remote's OK key works at once.
			if (!backButton.hasFocus()) {
				backButton.setFocusable(true);
				backButton.setFocusableInTouchMode(true);
				backButton.setBackgroundResource(R.drawable.daymatch_hall_back_select);
				backButton.requestFocus();
			}
			
			// The QR image loads only when a URL was supplied; with an empty URL the image view
			// keeps its layout content.
			if (this.qrcUrl.compareTo("") != 0)
				new Thread(new QrLoadRunnable(this)).start();

			titleView = (TextView) this.findViewById(R.id.pay_tv_weixin_title);
			
			userIdView = (TextView) this.findViewById(R.id.pay_tv_weixin_useid);
			userIdView.setText("账户名："+ this.userName);
			orderView = (TextView) this.findViewById(R.id.pay_tv_weixin_order);
			orderView.setText("订单号："+ this.orderId);
			goodsNameView = (TextView) this.findViewById(R.id.pay_tv_weixin_goodname);
			goodsNameView.setText("商品名称："+ this.itemName);
			moneyView = (TextView) this.findViewById(R.id.pay_tv_weixin_money);
			moneyView.setText("支付金额："+ this.money + "元");
			gmPhoneView = (TextView) this.findViewById(R.id.pay_tv_weixin_gmphonenum);
			tipsView = (TextView) this.findViewById(R.id.pay_tv_weixin_tips);
			
			// The status thread needs both a QR URL and an order id; if either is empty, no status
			// check runs and the screen can only be left by the back key or button.
			if (this.qrcUrl.compareTo("") != 0 && this.orderId.compareTo("") != 0)
				new Thread(new OrderStatusRunnable(this)).start();

		} else {
			setContentView(layout);
		}

		Resources res = this.getResources();
		
		// These layout blocks run after the if/else and use views found only in its first branch.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrImage
				.getLayoutParams();
		// Each margin is a dimension resource times speedY for top and speedX for left, truncated:
		// a 300px top at speedY 0.667 becomes 200.
		int top = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.img_wx_qrc_top));
		int left = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.img_wx_qrc_left));
		// The QR image's size is scaled as well, so its width and height shrink independently by
		// speedX and speedY.
		params.width = (int) (GameConfig.speedX * this.getResources()
				.getDimension(R.dimen.img_wx_qrc_width));
		params.height = (int) (GameConfig.speedY * this.getResources()
				.getDimension(R.dimen.img_wx_qrc_height));
		params.setMargins(left, top, 0, 0);
		
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) titleView
				.getLayoutParams();
		int mTop = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_title_top));
		int mLeft = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_title_left));
		params1.setMargins(mLeft, mTop, 0, 0);
		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) userIdView
				.getLayoutParams();
		int mTop2 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_useid_top));
		int mLeft2 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_useid_left));
		params2.setMargins(mLeft2, mTop2, 0, 0);
		
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) orderView
				.getLayoutParams();
		int mTop3 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_order_top));
		int mLeft3 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_order_left));
		params3.setMargins(mLeft3, mTop3, 0, 0);
		
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) goodsNameView
				.getLayoutParams();
		int mTop4 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_goodsname_top));
		int mLeft4 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_goodsname_left));
		params4.setMargins(mLeft4, mTop4, 0, 0);
		
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) moneyView
				.getLayoutParams();
		int mTop5 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_money_top));
		int mLeft5 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_money_left));
		params5.setMargins(mLeft5, mTop5, 0, 0);
		
		RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) gmPhoneView
				.getLayoutParams();
		int mTop6 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_gmphonenum_top));
		int mLeft6 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_gmphonenum_left));
		params6.setMargins(mLeft6, mTop6, 0, 0);
		
		RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) tipsView
				.getLayoutParams();
		int mTop7 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_tips_top));
		int mLeft7 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_tips_left));
		params7.setMargins(mLeft7, mTop7, 0, 0);
		
		RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) backButton
				.getLayoutParams();
		int mTop8 = (int) (GameConfig.speedY * res
				.getDimension(R.dimen.wx_qrc_back_top));
		int mLeft8 = (int) (GameConfig.speedX * res
				.getDimension(R.dimen.wx_qrc_back_left));
		params8.width = (int) (GameConfig.speedX * this.getResources()
				.getDimension(R.dimen.wx_qrc_back_width));
		params8.height = (int) (GameConfig.speedY * this.getResources()
				.getDimension(R.dimen.wx_qrc_back_height));
		params8.setMargins(mLeft8, mTop8, 0, 0);
		
		// Exact equality holds only when the longer screen side is exactly 1920px. Then fixed
		// pixel sizes of 60.5 and 50.5 are used, and density is ignored.
		if (1.0 == (double) GameConfig.speedX) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60.5f
					* GameConfig.speedX);
			userIdView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f
					* GameConfig.speedX);
			orderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f
					* GameConfig.speedX);
			goodsNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f
					* GameConfig.speedX);
			moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f
					* GameConfig.speedX);
			gmPhoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f
					* GameConfig.speedX);
			tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.5f
					* GameConfig.speedX);
		} else {
			// Otherwise the size is (base × density + 0.5) × speedX in pixels: at density 1.5 and
			// speedX 0.667, the title is (90 + 0.5) × 0.667 ≈ 60.3px and the other lines (75 +
			// 0.5) × 0.667 ≈ 50.3px.
			titleView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(60 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
			userIdView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(50 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
			orderView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(50 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
			goodsNameView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(50 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
			moneyView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(50 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
			gmPhoneView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(50 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
			tipsView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							(50 * this.getResources().getDisplayMetrics().density + 0.5f)
									* GameConfig.speedX);
		}
	}

	@Override
	protected void onDestroy() {
		// The flag is raised before the superclass teardown.
		this.destroyed = true;
		super.onDestroy();
		WeiXinQRCPayActivity.instance = null;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Only the back button's id is handled; focus changes on other views fall through with no
		// effect.
		switch (v.getId()) {
			case R.id.pay_tv_weixin_back:
				if (hasFocus) {
					backButton.setBackgroundResource(R.drawable.daymatch_hall_back_select);
				} else {
					backButton.setBackgroundResource(R.drawable.daymatch_hall_back_normal);
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try
		{	
			Logger.log("WeiXinQRCPayActivity keyCode:" + keyCode);
			// Back closes the screen without calling finishWithPayResult, so the caller gets no
			// result data, which PayHallActivity ignores.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish ();
			}
			
			
		}catch (Exception e) {
			Logger.log("WeiXinQRCPayActivity onKeyDown err:" + e.toString());
			return super.onKeyDown(keyCode, event);
		}
		// Every key code is reported as handled; the superclass runs only if logging or finish
		// throws.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
