/*
 * Shows the jade exchange shop as a full-screen landscape grid and scales its layout against a
 * 1920x1080 reference. onCreate first shows a loading dialog and starts the jade-count request
 * thread. It then creates the ExchangeHandler, loads the shop items, and wires up the back button,
 * the grid and the exchange popup. The package-private fields are state shared with
 * ExchangeHandler and ItemClickListener: the handler writes the owned counts and the redeem form
 * fields and closes the loading dialog, and the click listener reads the counts to decide whether
 * an item can be redeemed. onDestroy releases the item collection and drops the view references.
 */
package com.cyberix.exchange;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import cyberix.tv.mahjong.LoadingDialog;
import cyberix.tv.mahjong.R;

public class ExchangeActivity extends Activity implements View.OnFocusChangeListener {
    private GridView exchangeGrid;
    private ExchangeAdapter adapter;
    private ImageButton backButton;
    /**
     * Package-private because ExchangeHandler writes the jade count into this view.
     */
    TextView jadeCountView;
    private TextView footerTipView;
    private ImageView jadeImage;

    /**
     * The dialog now on screen, or null; showLoadingDialog replaces it and ExchangeHandler's
     * message 10 closes and clears it.
     */
    LoadingDialog mLoadingDialog;

    String username; //用户名
    Handler mHandler;//兑换界面的消息处理
    /**
     * Raw jade count text; ExchangeHandler shows it, or "0" when blank, and parses it into
     * jadeCount.
     */
    String jadeCountText = "";
    int jadeCount = 0;
    /**
     * Raw text that ExchangeHandler parses into phoneJadeCount when it is not blank.
     */
    String jadeCountTextAgain = "";

    /**
     * Owned counts that ItemClickListener compares with each item's required amounts before
     * opening the popup.
     */
    int phoneJadeCount = 0;//10手机充值卡个数
    int jingdongCardCount = 0;//京东卡个数
    int dianNaoCount = 0;//平板电脑个数
    int huziBoxCount = 0;//88元小胡鸭礼包个数
    int huziMealCount = 0;//238元小胡鸭礼盒个数

    /**
     * Passed to the popup's showOwnedPrize together with the counts after a redeem result.
     */
    String extendInfo = "";
    /**
     * Redeem form fields filled by ExchangeHandler from message 7; fields a variant does not carry
     * are reset to empty, except in variant 4, which sets only change_goods.
     */
    String change_goods = "";
    String tel = "";//手机号
    String telagin = ""; //再次输入的手机号
    String address = "";//领奖地址
    String idstr = "";//身份证号
    String namestr = "";//领奖姓名
    /**
     * Exchange popup; ItemClickListener opens it, and ExchangeHandler refreshes its owned prizes
     * after a redeem.
     */
    ExchangeDialog softwarePopup;

    /**
     * 显示等待对话框
     */
    public final void showLoadingDialog(String text) {
        // Cancels and forgets any dialog still open so that only one is tracked; otherwise a
        // second call would leave the first dialog on screen with no reference left to close it.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = new LoadingDialog(this, text);
        mLoadingDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        mLoadingDialog.show();
    }

    /**
     * Forgets the loading dialog once a redeem request has closed it.
     */
    final void dialogCancelTimer() {
        mLoadingDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try, so a failure at any step is only logged and leaves
        // the remaining steps undone.
        try {
            super.onCreate(savedInstanceState);
            Logger.log("ExchangeActivity Create");
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.exchangeshop);
            Logger.log("ExchangeActivity Create1");

            //按1920x1080计算缩放比例
            if (0 == GameConfig.speedX && 0 == GameConfig.speedY) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;

                // Swaps so that widthPixels holds the shorter side, whatever orientation the
                // display reports: the longer side is scaled against 1920 and the shorter against
                // 1080. For 1280x720, speedX = 1280/1920 ≈ 0.667 and speedY = 720/1080 ≈ 0.667.
                if (heightPixels < widthPixels) {
                    int temp = widthPixels;
                    widthPixels = heightPixels;
                    heightPixels = temp;
                }
                GameConfig.speedX = (float) (heightPixels / 1920.0);
                GameConfig.speedY = (float) (widthPixels / 1080.0);
            }

            Intent intent = getIntent();
            // Username passed by the starting screen under the extra "uname"; getStringExtra gives
            // null if it is absent.
            username = intent.getStringExtra("uname");
            // ExchangeHandler closes this dialog when it handles message 10.
            showLoadingDialog("正在加载中...");
            try {//请求翡翠数量
                Logger.log("duihuan-->requestExchangeNum");
                RequestFeicuiNumThread requestFeicuiNumThread = new RequestFeicuiNumThread(this);
                requestFeicuiNumThread.start();
            } catch (Exception err) {
                Logger.log("in requestFeicuiNum thread err " + err.toString());
            }

            try {
                mHandler = new ExchangeHandler(this);
            } catch (Exception e) {
                Logger.log("Exception err in duihuan inithandler " + e.toString());
            }

            // The collection is obtained here with the activity as context; the later calls in
            // onDestroy and ItemClickListener pass null.
            ExchangeDataCollection.getInstance(this).loadItems();

            jadeCountView = (TextView) findViewById(R.id.feicuinum);
            footerTipView = (TextView) findViewById(R.id.exchange_txt_foottip);
            jadeImage = (ImageView) findViewById(R.id.feicuiimg);
            backButton = (ImageButton) findViewById(R.id.backKey);

            // Gives the back button the initial focus with its selected background, so key
            // navigation starts there; onFocusChange swaps the background after that.
            if (!backButton.hasFocus()) {
                backButton.setFocusable(true);
                backButton.setFocusableInTouchMode(true);
                backButton
                        .setBackgroundResource(R.drawable.hall_qiehuan_fanhui_select);
                backButton.requestFocus();
            }
            backButton.setOnFocusChangeListener(this);
            backButton.setOnClickListener(new BackClickListener(this));

            exchangeGrid = (GridView) findViewById(R.id.exchangeList);
            adapter = new ExchangeAdapter(this);
            exchangeGrid.setAdapter(adapter);

            exchangeGrid.setOnFocusChangeListener(this);
            exchangeGrid.setOnItemClickListener(new ItemClickListener(this));

            //设置字体大小
            if (1.0 == GameConfig.speedX) {
                jadeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        GameConfig.speedX * 45.5f);
                footerTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        GameConfig.speedX * 30.5f);
            } else {
                jadeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        GameConfig.speedX * (45.0f * this.getResources().getDisplayMetrics().density + 0.5f));
                footerTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        GameConfig.speedX * (30.0f * this.getResources().getDisplayMetrics().density + 0.5f));
            }

            Resources res = getResources();

            // Widths and horizontal margins are scaled by speedX, heights and vertical margins by
            // speedY; the back_margintop value held in bottom goes in as the top margin.
            RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backButton
                    .getLayoutParams();
            int bottom = (int) (res.getDimension(R.dimen.back_margintop) * GameConfig.speedY);
            int left = (int) (res.getDimension(R.dimen.back_marginleft) * GameConfig.speedX);
            backLayoutParams.width = (int) (res.getDimension(R.dimen.back_width) * GameConfig.speedX);
            backLayoutParams.height = (int) (res
                    .getDimension(R.dimen.back_height) * GameConfig.speedY);
            backLayoutParams.setMargins(left, bottom, 0, 0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) exchangeGrid
                    .getLayoutParams();
            lp.topMargin = (int) (res.getDimension(R.dimen.exchangeList_top) * GameConfig.speedY);
            lp.leftMargin = (int) (res.getDimension(R.dimen.exchangeList_left) * GameConfig.speedX);
            lp.bottomMargin = (int) (res.getDimension(R.dimen.exchangeList_marginbottom) * GameConfig.speedY);
            lp.rightMargin = (int) (res.getDimension(R.dimen.exchangeList_marginright) * GameConfig.speedX);

            RelativeLayout.LayoutParams jadeCountLayoutParams = (RelativeLayout.LayoutParams) jadeCountView
                    .getLayoutParams();
            int jadeCountTop = (int) (res.getDimension(R.dimen.feicuinum_margintop) * GameConfig.speedY);
            int jadeCountLeft = (int) (res.getDimension(R.dimen.feicuinum_marginleft) * GameConfig.speedX);
            jadeCountLayoutParams.setMargins(jadeCountLeft, jadeCountTop, 0, 0);

            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) jadeImage
                    .getLayoutParams();
            int jadeImageTop = (int) (res.getDimension(R.dimen.feicuiname_margintop) * GameConfig.speedY);
            int jadeImageLeft = (int) (res.getDimension(R.dimen.feicuiname_marginleft) * GameConfig.speedX);
            imageLayoutParams.width = (int) (res.getDimension(R.dimen.feicuiname_width) * GameConfig.speedX);
            imageLayoutParams.height = (int) (res
                    .getDimension(R.dimen.feicuiname_height) * GameConfig.speedY);
            imageLayoutParams.setMargins(jadeImageLeft, jadeImageTop, 0, 0);

            // The popup receives the handler created above. A background drawable is set because a
            // PopupWindow reacts to outside touches and back presses only when it has one.
            softwarePopup = new ExchangeDialog(this, this.mHandler);
            softwarePopup.getPopupWindow().setFocusable(true);
            softwarePopup.getPopupWindow().setOutsideTouchable(true);
            softwarePopup.getPopupWindow().setBackgroundDrawable(
                    new BitmapDrawable(ExchangeActivity.this.getResources()));
        } catch (Exception e) {
            Logger.log("Exception err in duihuan  oncreate " + e.toString());
        }
    }

    @Override
    protected void onDestroy(){
        try{
            Logger.log("销毁兑换图片");
            // Uses the instance created in onCreate, since null is passed here.
            ExchangeDataCollection.getInstance(null).release();
            if(mHandler != null)
                mHandler = null;
            softwarePopup = null;
            try {
                // Drops the view references so these fields no longer hold the destroyed
                // activity's views.
                backButton = null;
                exchangeGrid = null;
                jadeCountView = null;
                footerTipView = null;
                mLoadingDialog = null;
            } catch (Exception err1) {
                Logger.log("Exception in releaseExchangeControls err:" + err1.toString());
            }

            super.onDestroy();
            Logger.log("销毁兑换图片1");
        }catch (Exception e) {
            Logger.log("Exception in exchangeActivity ondestroy() err:" + e.toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the back button and the grid register this listener; any other id falls to default.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.backKey:
                if (hasFocus) {
                    backButton.setBackgroundResource(R.drawable.hall_qiehuan_fanhui_select);
                } else {
                    backButton.setBackgroundResource(R.drawable.shopback);
                }
                break;
            case R.id.exchangeList:
                if (hasFocus) {
                    // The selector frame is set when the grid gains focus and is left in place
                    // when focus leaves.
                    exchangeGrid.setSelector(R.drawable.gamekuang);
                    Logger.log("兑换物品聚焦");
                } else {
                    Logger.log("兑换物品不聚焦");
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page pause to Umeng analytics, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
