/*
 * Shows a full-screen landscape shop grid and reports whether a payment succeeded back to the
 * activity that launched it. onCreate scales the grid's margins using screen factors shared
 * through GameConfig, which later screens reuse, and binds ShopConfig.gameItems to a
 * ShopGridAdapter. startPay hands the user name and an amount to PayTask. The result comes back
 * through onActivityResult, which turns an "isPay" flag into an integer "result" extra and closes
 * this activity. The static instance points to this activity from onCreate until onDestroy.
 */
package com.evrevan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import com.cyberix.core.Logger;
import com.cyberix.core.GameConfig;
import l.PayTask;
import l.ShopGridAdapter;
import o.ConfigLoader;

import cyberix.tv.mahjong.R;

public class PayHallActivity extends Activity implements
		View.OnFocusChangeListener {

	public static PayHallActivity instance = null;
	public ShopGridAdapter adapter;
	private GridView gridView;
	private int grade;
	private RelativeLayout layout;
	private String userName;

	/**
	 * 返回支付结果至上一个Activity
	 * */
	private void finishWithResult(boolean isPay) {
		Intent result = new Intent();
		// True becomes 0 and false becomes 1; the result code is always 1000 whatever the outcome.
		result.putExtra("result", isPay == true ? 0 : 1);
		setResult(1000, result);
		this.finish();
	}
	
	protected final void startPay(int money) {
		// The user name comes from the launching intent's "uname" extra and stays null if that
		// extra was absent; the outcome is not returned here.
		PayTask pay=new PayTask(this,this.userName,money);
		pay.execute();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent content) {
		super.onActivityResult(requestCode, resultCode, content);

		Logger.log("支付结果返回： " + requestCode);
		// A null intent is ignored, so this activity stays open; a missing "isPay" extra counts as
		// a failed payment.
		if (null != content) {

			Logger.log("支付结果返回data.： " + content.getBooleanExtra("isPay", false));
			boolean isPay = content.getBooleanExtra("isPay", false);

			if (isPay) {
				Logger.log("付费成功");
				finishWithResult(true);
			} else {
				Logger.log("付费失败");
				finishWithResult(false);
			}
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 创建窗口 全屏
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		//按1920x1080计算缩放比例
		if (0 == GameConfig.speedX && 0 == GameConfig.speedY) {
			// The factors are computed only while both are still zero, then shared. The longer
			// side is divided by 1920 and the shorter by 1080, so a 1280x720 display in either
			// orientation gives 0.667 for both.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			GameConfig.speedX = (float) (Math.max(dm.widthPixels, dm.heightPixels) / 1920.0);
			GameConfig.speedY = (float) (Math.min(dm.widthPixels, dm.heightPixels) / 1080.0);
		}

		PayHallActivity.instance = this;

		Intent intent = getIntent();
		if (intent.hasExtra("uname"))
			this.userName = (String) intent.getStringExtra("uname");
		// Without a "grade" extra the field keeps its default of 0; -1 is used only when the key
		// exists but holds no int.
		if (intent.hasExtra("grade"))
			this.grade = intent.getIntExtra("grade", -1);
		Logger.log("server grade = " + this.grade);

		if (null == layout) {
			layout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.payhall, null);
			this.setContentView(layout);

			gridView = (GridView) this.findViewById(R.id.payhall_gridview);
			this.adapter = new ShopGridAdapter(this, ShopConfig.gameItems);
			gridView.setAdapter(adapter);
			gridView.setOnFocusChangeListener(this);

			gridView.setOnItemClickListener(new GridItemClickListener(this));

			// Each margin is a dimension resource times the matching factor, truncated to int: a
			// 120px top margin at speedY 0.667 becomes 80.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView
					.getLayoutParams();
			params.topMargin = (int) (GameConfig.speedY * this
					.getResources()
					.getDimension(R.dimen.shop_gridview_top));
			params.leftMargin = (int) (GameConfig.speedX * this
					.getResources()
					.getDimension(R.dimen.shop_gridview_left));
			params.bottomMargin = (int) (GameConfig.speedY * this
					.getResources().getDimension(
							R.dimen.shop_gridview_marginbottom));
			params.rightMargin = (int) (GameConfig.speedX * this
					.getResources().getDimension(
							R.dimen.shop_gridview_marginright));
			
		} else {
			this.setContentView(layout);
		}
		
		// The load is skipped whenever ShopConfig.configData is already set.
		if (ShopConfig.configData == null) {
			ConfigLoader ll = new ConfigLoader(this);
			String[] urls = new String[2];
			urls[0] = "http://func.gameshop.example:81/tv_51pay/gameshop_tv.xml";
			ll.load(urls);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static reference does not outlive the destroyed activity.
		PayHallActivity.instance = null;

	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The selector is set once the grid gains focus; losing focus only logs, so the
			// selector remains.
			gridView.setSelector(R.drawable.shop_kuang);
			Logger.log("兑换物品聚焦");
		} else {
			Logger.log("兑换物品不聚焦");

		}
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
