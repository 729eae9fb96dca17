/*
 * Collects a phone number and an SMS verification code in a full-screen landscape window sized
 * from GameConfig scale factors. Tapping the get-code button stores the number in preferences,
 * then starts a CountdownTask on a shared Timer and a SendCodeThread. Both run off the UI thread
 * and report back only by posting message codes to the CheckCodeHandler built in onCreate, which
 * toggles the countdown display or shows errors. The server reply lands in GameConfig.cachedInfo.
 * The confirm button checks the first two typed characters against that reply before handing the
 * full code and number to CheckCodeManager. Cancel asks the manager's listener to clear
 * registration data and closes the window.
 */
package com.aldenia.checkcode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;
import android.widget.Toast;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.prefs.PreferencesHelper;
import com.aldenia.checkcode.core.CheckCodeManager;

import java.util.Map;
import java.util.Timer;

import cyberix.tv.mahjong.MessageToast;
import cyberix.tv.mahjong.R;

public class CheckCodeDialog extends Activity implements View.OnFocusChangeListener, View.OnClickListener 
{
	  private RelativeLayout rootLayout;
	  private EditText codeInput;
	  private TextView titleView;
	  private TextView phoneView;
	  private TextView yzmView;
	  private TextView countdownView;
	  private ImageButton confirmButton;
	  private ImageButton cancelButton;
	  private ImageButton getCodeButton;
	  /**
	   * Decoded once in onCreate; only its scaled copy is ever drawn, and only on the get-code
	   * button.
	   */
	  private Bitmap shadowBitmap;
	  private int btnWidth;
	  private int btnHeight;
	  /**
	   * Focus frame resized to the get-code button's scaled width and height so it fits that
	   * button; the other two buttons get the frame from the drawable resource instead.
	   */
	  private Bitmap scaledBitmap;
	  /**
	   * Preference store; every read and write of the number here uses key register_tel in the
	   * uInfo3 group.
	   */
	  PreferencesHelper userInfo;
	  /**
	   * Last number typed or restored; SendCodeThread reads this field from its own thread, so
	   * onClick assigns it before starting that thread.
	   */
	  String phone;
	  private Map prefs;
	  private EditText phoneInput;
	  /**
	   * Seconds elapsed since the last get-code tap, 0 to 60, advanced by CountdownTask; the label
	   * shows 60 minus this value.
	   */
	  int countdown = 0;
	  
	  /**
	   * Shared with CountdownTask, which cancels it and sets it back to null when the count ends,
	   * so the next tap creates a fresh Timer; a cancelled Timer accepts no new tasks.
	   */
	  Timer timer;
	  /**
	   * Created on the UI thread in onCreate; background work posts message codes here so that
	   * only the UI thread touches the views.
	   */
	  Handler handler;
	  /**
	   * Each call leaves exactly one of the get-code button and the countdown label visible; with
	   * countdown 42 the label starts with 42 followed by the wait text.
	   */
	  public final void showCountdown(int countdown, boolean countdownVisible)
	  {
	    if (countdownVisible) {
	      this.getCodeButton.setVisibility(View.GONE);
	      this.countdownView.setVisibility(View.VISIBLE);
	      this.countdownView.setText(new StringBuilder(String.valueOf(countdown)).append("秒后可再次获取").toString());
	    }
	    else {
	      this.countdownView.setVisibility(View.GONE);
	      this.getCodeButton.setVisibility(View.VISIBLE);
	    }
	  }

	  /**
	   * Dispatches on the tapped view's id; ids other than the three buttons fall through with no
	   * effect.
	   */
	  public void onClick(View sender) {
	    switch (sender.getId()) {
	    case R.id.click_getcode:
	      // Reread from the field rather than the restored value, since the user may have edited
	      // it.
	      phone = this.phoneInput.getText().toString().trim();
	      // Only the length is checked: exactly 11 characters after trimming, with no check that
	      // they are digits.
	      if (phone.trim().length() != 11) {
	        MessageToast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
	        return;
	      }

	      // Saved before sending so onCreate can restore the number next time.
	      userInfo.saveString("register_tel", phone, "uInfo3");
	      if (timer == null) {
	        timer = new Timer();
	      }
	      CountdownTask task = new CountdownTask(this);
	      // First tick after one second, then one per second; each tick posts one message to the
	      // handler.
	      timer.schedule(task, 1000L, 1000L);

	      // Started after phone is assigned, so the thread sends this number.
	      new SendCodeThread(this).start();
	      break;
	    case R.id.checkcode_btn1:
	      String ucode = this.codeInput.getText().toString().trim();
	      phone = this.phoneInput.getText().toString().trim();

	      Logger.log("点击了确认输入验证码前  ucode =  " + ucode);
	      // Fewer than two characters cannot supply the two-character prefix below, and substring
	      // would throw.
	      if (ucode.length() < 2) {
	          MessageToast.makeText(this, "验证码过短,请重新输入", Toast.LENGTH_SHORT).show();
		return;
	      }
	      // Input 4721 gives prefix 47, which must equal cachedInfo exactly; a null,
	      // single-character or longer cachedInfo never matches.
	      String code = ucode.substring(0, 2);
	      Logger.log("点击了确认输入验证码后  code =  " + code);
	      if (!code.equals(GameConfig.cachedInfo)) {
	          MessageToast.makeText(this, "验证码不正确,请重新输入", Toast.LENGTH_SHORT).show();
		return;
	      }

              // The full code, not just the prefix, goes to the manager together with this
              // dialog's handler, whose case 2 removes the saved number and closes the dialog.
              CheckCodeManager.getInstance(this).verify(ucode, phone, handler);

	      // The loading indicator is requested only after verify has been called.
	      CheckCodeManager.getInstance(this).showLoading("正在加载中...");
	      break;
	    case R.id.checkcode_btn2:
              Logger.log("点了取消context = " + this);
              CheckCodeManager manager = CheckCodeManager.getInstance(this);
              Logger.log("listener = " + manager.listener);
              // Registration data is cleared through the manager's listener before the window
              // closes.
              manager.listener.clearRegisterInfo();
              Logger.log("点了取消context 后 = " + this);
              finish();
	    }
	  }

	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);

	    if (this.userInfo == null) {
	      this.userInfo = new PreferencesHelper(this);
	    }
	    // If register_tel is absent, phone keeps its earlier value, which on a fresh instance is
	    // null.
	    this.prefs = this.userInfo.loadAll("uInfo3");
	    if (prefs.containsKey("register_tel")) {
	      this.phone = this.userInfo.getString("register_tel", "uInfo3");
	    }
	    // Window features must be requested before setContentView, which follows.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	    this.rootLayout = ((RelativeLayout)RelativeLayout.inflate(this, R.layout.checkcode, null));

	    setContentView(this.rootLayout);

	    Window window = getWindow();
	    android.view.WindowManager.LayoutParams p = window.getAttributes();

	    // 1000 by 600 units scaled per axis; speedX 1.5 and speedY 1.2 give a 1500 by 720 pixel
	    // window.
	    p.width = ((int)(1000.0F * GameConfig.speedX));

	    p.height = ((int)(600.0F * GameConfig.speedY));

	    // 17 is Gravity.CENTER, centring both horizontally and vertically.
	    p.gravity = 17;

	    window.setAttributes(p);
            
	    // The no-argument Handler constructor binds to the current thread's looper, here the UI
	    // thread.
	    this.handler = new CheckCodeHandler(this);

	    this.titleView = (TextView)findViewById(R.id.checkcode_title);
	    this.phoneView = (TextView)findViewById(R.id.phonenum_txt);
	    this.yzmView = (TextView)findViewById(R.id.yzm_txt);
	    // Edit fields and buttons are looked up in rootLayout and labels through the activity;
	    // after setContentView both search the same inflated tree.
	    this.codeInput = ((EditText)this.rootLayout.findViewById(R.id.checkcode_ucode));
	    this.countdownView = ((TextView)findViewById(R.id.daojishi));
	    this.phoneInput = ((EditText)this.rootLayout.findViewById(R.id.checkcode_uPhone));

	    Logger.log("在findView 中uPhonenum  = " + this.phone);
	    this.phoneInput.setText(this.phone);
	    this.confirmButton = ((ImageButton)this.rootLayout.findViewById(R.id.checkcode_btn1));
	    this.cancelButton = ((ImageButton)this.rootLayout.findViewById(R.id.checkcode_btn2));
	    this.getCodeButton = ((ImageButton)this.rootLayout.findViewById(R.id.click_getcode));

	    // This activity is the click and focus listener for all three buttons, so both callbacks
	    // switch on the view id.
	    this.confirmButton.setOnClickListener(this);
	    this.cancelButton.setOnClickListener(this);
	    this.getCodeButton.setOnClickListener(this);

	    this.confirmButton.setOnFocusChangeListener(this);
	    this.cancelButton.setOnFocusChangeListener(this);
	    this.getCodeButton.setOnFocusChangeListener(this);

	    this.shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shadowkuang);

	    this.btnWidth = ((int)(GameConfig.speedX * getResources().getDimension(R.dimen.yzm_getcodeBtn_width)));
	    this.btnHeight = ((int)(GameConfig.speedY * getResources().getDimension(R.dimen.yzm_getcodeBtn_height)));

	    this.scaledBitmap = Bitmap.createScaledBitmap(this.shadowBitmap, this.btnWidth, this.btnHeight, true);

	    // Text sizes are raw pixels: base size times density, plus 0.5, times the horizontal
	    // factor; density 2 and speedX 1 give 45 × 2 + 0.5 = 90.5 px.
	    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (45.0F * getResources().getDisplayMetrics().density + 0.5F));

	    this.phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (40.0F * getResources().getDisplayMetrics().density + 0.5F));

	    this.yzmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (40.0F * getResources().getDisplayMetrics().density + 0.5F));

	    this.countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (35.0F * getResources().getDisplayMetrics().density + 0.5F));

	    Resources res = getResources();

	    // Each params object below is edited in place and never passed to setLayoutParams;
	    // onCreate runs before the first layout pass, which reads them. Left margins scale by
	    // speedX and top margins by speedY, with right and bottom left at 0.
	    RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams)this.titleView.getLayoutParams();

	    titleParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_title_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_title_margintop)), 0, 0);

	    RelativeLayout.LayoutParams phoneViewParam = (RelativeLayout.LayoutParams)this.phoneView.getLayoutParams();

	    phoneViewParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_phone_txt_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_phone_txt_margintop)), 0, 0);

	    RelativeLayout.LayoutParams phoneInputParam = (RelativeLayout.LayoutParams)this.phoneInput.getLayoutParams();

	    phoneInputParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_edit_uphone_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_edit_uphone_margintop)), 0, 0);

	    phoneInputParam.width = ((int)(GameConfig.speedX * getResources().getDimension(R.dimen.yzm_edit_uphone_width)));

	    phoneInputParam.height = ((int)(GameConfig.speedY * getResources().getDimension(R.dimen.yzm_edit_uphone_height)));

	    RelativeLayout.LayoutParams yzmViewParam = (RelativeLayout.LayoutParams)this.yzmView.getLayoutParams();

	    yzmViewParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_yzmtxt_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_yzmtxt_margintop)), 0, 0);

	    RelativeLayout.LayoutParams codeInputParam = (RelativeLayout.LayoutParams)this.codeInput.getLayoutParams();

	    codeInputParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_input_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_input_margintop)), 0, 0);

	    codeInputParam.width = ((int)(GameConfig.speedX * getResources().getDimension(R.dimen.yzm_input_width)));

	    codeInputParam.height = ((int)(GameConfig.speedY * getResources().getDimension(R.dimen.yzm_input_height)));

	    RelativeLayout.LayoutParams countdownParam = (RelativeLayout.LayoutParams)this.countdownView.getLayoutParams();

	    countdownParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_daojishi_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_daojishi_margintop)), 0, 0);

	    RelativeLayout.LayoutParams getCodeBtnParam = (RelativeLayout.LayoutParams)this.getCodeButton.getLayoutParams();

	    getCodeBtnParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_getcodeBtn_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_getcodeBtn_margintop)), 0, 0);

	    getCodeBtnParam.width = ((int)(GameConfig.speedX * getResources().getDimension(R.dimen.yzm_getcodeBtn_width)));

	    getCodeBtnParam.height = ((int)(GameConfig.speedY * getResources().getDimension(R.dimen.yzm_getcodeBtn_height)));

	    RelativeLayout.LayoutParams confirmBtnParam = (RelativeLayout.LayoutParams)this.confirmButton.getLayoutParams();

	    confirmBtnParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_btnConfirm_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_btnConfirm_margintop)), 0, 0);

	    confirmBtnParam.width = ((int)(GameConfig.speedX * getResources().getDimension(R.dimen.yzm_btnConfirm_width)));

	    confirmBtnParam.height = ((int)(GameConfig.speedY * getResources().getDimension(R.dimen.yzm_btnConfirm_height)));

	    RelativeLayout.LayoutParams cancelBtnParam = (RelativeLayout.LayoutParams)this.cancelButton.getLayoutParams();

	    cancelBtnParam.setMargins((int)(GameConfig.speedX * res.getDimension(R.dimen.yzm_btnCancel_marginleft)), (int)(GameConfig.speedY * res.getDimension(R.dimen.yzm_btnCancel_margintop)), 0, 0);

	    cancelBtnParam.width = ((int)(GameConfig.speedX * getResources().getDimension(R.dimen.yzm_btnCancel_width)));

	    cancelBtnParam.height = ((int)(GameConfig.speedY * getResources().getDimension(R.dimen.yzm_btnCancel_height)));
	  }

	  /**
	   * Shows the frame on whichever button gains focus and removes it when focus leaves; resource
	   * id 0 and a null bitmap both clear the image.
	   */
	  public void onFocusChange(View sender, boolean hasFocus)
	  {
	    switch (sender.getId()) {
	    case R.id.checkcode_btn1:
	      if (hasFocus) {
	        this.confirmButton.setImageResource(R.drawable.shadowkuang);
	      }
	      else {
	        this.confirmButton.setImageResource(0);
	      }
	      break;
	    case R.id.checkcode_btn2:
	      if (hasFocus) {
	        this.cancelButton.setImageResource(R.drawable.shadowkuang);
	      }
	      else {
	        this.cancelButton.setImageResource(0);
	      }
	      break;
	    case R.id.click_getcode:
	      if (hasFocus)
	        this.getCodeButton.setImageBitmap(this.scaledBitmap);
	      else {
	        this.getCodeButton.setImageBitmap(null);
	      }
	      break;
	    }
	  }
}
