/*
 * Runs the landscape login screen of the mahjong client. It checks for a newer version, restores
 * saved accounts, validates login and registration input, and starts PhoneMajiongActivity with a
 * username and a prefixed double-MD5 password. onCreate sets global scale factors from the screen
 * size, inflates the layout, wires the views once through initViews and adjustLayout, then starts
 * an update-check thread whose results reach the UI through the handler. The byte loginState gates
 * the login and trial buttons; checkUpdate and the listener methods onConfirm, onCancel and
 * onFinish move it. Saved logins live in preference group "uInfo" and the last registration in
 * "uInfo2"; onStop drops the cached account data so that onRestart rebuilds it.
 */
package cyberix.tv.mahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberix.adapter.ButtonListAdapter;
import com.cyberix.adapter.OnItemActionListener;
import com.cyberix.core.DownloadListener;
import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.core.UpdateController;
import com.cyberix.core.VersionChecker;
import com.cyberix.layout.GameFlags;
import com.cyberix.prefs.PreferencesHelper;
import com.aldenia.checkcode.core.CheckCodeListener;
import com.aldenia.checkcode.core.CheckCodeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, focus, list-item, row-action, download and check-code listener, so every
 * callback below reads and writes the same instance fields.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, OnItemActionListener,
		DownloadListener, CheckCodeListener {

	/**
	 * Save-password box size in pixels: the gzk dimension resources times the scale factors.
	 * scaledBitmap is created at exactly this size so it fits the box.
	 */
	private int gzkWidth;
	private int gzkHeight;
	private TextView versionText;

	/**
	 * Set to this instance in onCreate and not cleared by this class, so other code can reach the
	 * login screen statically.
	 */
	public static Activity currentActivity = null;

	/**
	 * Built only when loadLocalAccounts finds two or more saved accounts, and it wraps the same
	 * list object as accountNames. The account-manager click does nothing while it is null.
	 */
	ButtonListAdapter accountAdapter;

	/**
	 * An UpdateHandler, created in onCreate only on the path where a network is available.
	 * checkUpdate, the register form, onViewClick and onLoginSuccess post to it with what codes 1,
	 * 2, 3, 100 and 202.
	 */
	Handler handler;

	/**
	 * Maps each saved account name to its stored password value, loaded from group "uInfo" with
	 * the last-name entry taken out.
	 */
	Map accountMap;

	// 强制升级最低版本号
	String lowestVersion;

	/**
	 * Kept so that onNameClick can dismiss the picker once a name has been chosen.
	 */
	AlertDialog accountDialog;

	ProgressDialog progressDialog;

	private ImageButton tryGameButton;
	private ImageButton registerButton;
	private ImageButton loginButton;

	ImageButton accountManagerButton;

	private ImageView savePwdImage;
	private ImageButton register1Button;
	private ImageButton login1Button;

	// 恢复之前存的密码，用*字符串占位,
	String restore_pwd = "aaaa";

	// 登陆中保证用户不会重复点击登陆按钮
	boolean isGettingInfo = false;

	/**
	 * Name shown in the username box. It starts as the stored last-login entry and is replaced by
	 * the first listed name when that entry is not among the saved accounts.
	 */
	private String selectedName;

	String unusedText;
	/**
	 * Used here only to reopen its download progress or update dialog when a button is pressed in
	 * state 3 or 4. It is cleared in onStop and onDestroy, so those presses just toast once it is
	 * gone.
	 */
	UpdateController updateController;
	private RelativeLayout rootLayout;
	/**
	 * The decoded kuang frame; scaledBitmap holds the same frame resized to gzkWidth by gzkHeight.
	 * onDestroy recycles both.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap scaledBitmap;

	/**
	 * Login-box inputs. passwordInput shows either an empty field or the eight-asterisk
	 * placeholder for a stored password, never the stored value itself.
	 */
	EditText userNameInput;
	EditText passwordInput;

	ImageButton quickBackButton;
	/**
	 * Names in the order the map's entry set returns them. onNameClick and onViewClick index it by
	 * row position, which lines up because the adapter is built on this same list.
	 */
	List accountNames;

	// 版本号
	String remoteVersion;

	// 试玩账号的用户名和密码
	String tryAccountName = "";
	/**
	 * Empty until tryAccountReady is set. The trial button sends this name with a '1'-prefixed
	 * double-MD5 of this password.
	 */
	String tryAccountPassword = "";

	/**
	 * Replaces any open progress dialog with a new modal one that neither back nor an outside
	 * touch can close. It stays up until code cancels it, as checkUpdate does on each of its
	 * exits.
	 */
	void showProgressDialog(String title) {
		// Cancelling the old dialog before creating the new one keeps at most one dialog
		// referenced by the field.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	// 检查版本更新，结果通过handler通知界面
	void checkUpdate() {
		// Expects a reply of space-separated fields "remote lowest [extra]". For "3.2 3.0 X", 3.1
		// is below 3.2 and a third field exists, so message 1 carries "X" to the handler and
		// loginState stays 1. "3.1 3.0" gives 3.1 >= 3.1 and sets state 2. A single field, a zero
		// version or a non-numeric one also ends in state 2, and a null reply posts message 2.
		// Each exit dismisses the progress dialog.
		try {
			// State 1 makes the login and trial buttons answer with a checking-for-updates toast
			// until this method reaches a result.
			this.loginState = 1;
			new VersionChecker();
			String versionInfo = VersionChecker.fetchVersionInfo();
			Logger.log("versionInfo = " + versionInfo);
			if (versionInfo != null) {
				// Fields are split on single spaces and then trimmed, so stray line endings around
				// a version do not break the float parsing.
				String[] info = versionInfo.split(" ");
				if (info.length > 1) {
					Logger.log("info[0] = " + info[0] + " info[1] = " + info[1]
							+ "current_version = 3.1");
					info[0] = info[0].trim();
					info[1] = info[1].trim();
					this.remoteVersion = info[0];
					this.lowestVersion = info[1];
					// A version that parses to 0 is treated as a malformed reply: the check is
					// abandoned and login is unlocked without posting anything.
					if (Float.compare(Float.valueOf(this.remoteVersion).floatValue(), 0.0F) == 0
							|| Float.compare(Float.valueOf(this.lowestVersion).floatValue(), 0.0F) == 0) {
						Logger.log("获取更新内容不合法!");
						this.loginState = 2;
						if (this.progressDialog != null) {
							this.progressDialog.cancel();
							this.progressDialog.dismiss();
							this.progressDialog = null;
						}
						return;
					}
					// Versions compare as floats, so "3.10" counts as equal to the local 3.1 and
					// no update is offered for it.
					if (info[0] != null
							&& Float.compare(Float.valueOf("3.1"), Float.valueOf(this.remoteVersion)) >= 0) {
						this.loginState = 2;
					} else if (info.length > 2) {
						Message message = new Message();
						message.what = 1;
						message.obj = info[2];
						this.handler.sendMessage(message);
					} else {
						this.loginState = 2;
					}
				} else {
					this.loginState = 2;
				}
			} else {
				// What code 2 reports a failed fetch, and login is still unlocked.
				this.handler.sendEmptyMessage(2);
				this.loginState = 2;
			}
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception err) {
			Logger.log("Exception in checkUpdate err: " + err.toString());
			this.loginState = 2;
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}
	}

	/**
	 * Preference wrapper for the saved logins. loadLocalAccounts creates it lazily and onStop
	 * nulls it.
	 */
	PreferencesHelper localStore;

	/**
	 * Fills the login box from group "uInfo". A blank stored password leaves the field empty and
	 * the remember box unticked; any other value shows the "********" placeholder and ticks it.
	 * The real value stays in restore_pwd for the login click. With no saved accounts the button
	 * row stays in front.
	 */
	private void loadLocalAccounts() {
		try {
			if (this.localStore == null) {
				localStore = new PreferencesHelper(this);
			}
			// The last-login name is stored in the same group as the accounts, so it is removed
			// before counting; otherwise it would be listed as an account.
			accountMap = this.localStore.loadAll(LOCAL_ACCOUNT_INFO);

			if (accountMap.containsKey(LAST_NAME)) {
				accountMap.remove(LAST_NAME);
			}

			// Read straight from the store, so removing the key from the map above does not affect
			// it.
			this.selectedName = this.localStore.getString(LAST_NAME,
					LOCAL_ACCOUNT_INFO);
			Logger.log("size = " + accountMap.size());
			if (accountMap != null && accountMap.isEmpty() == false) {
				if (accountMap.size() > 0) {
					// 有本地账号
					loginKuang.setVisibility(View.VISIBLE);
					// 快速返回隐藏
					quickBackButton.setVisibility(View.INVISIBLE);
					// 按钮框隐藏
					buttonKuang.setVisibility(View.INVISIBLE);
				}

				// Two or more accounts show the picker button and take the name from the list.
				// Exactly one account uses that single entry, and the picker stays hidden.
				if (accountMap.size() > 1) {
					// 账号多余1个
					if (accountNames == null) {
						// Built only when null, so the list is reused across calls but rebuilt
						// after onStop clears it.
						accountNames = new ArrayList(accountMap.size() - 1);
						for (Iterator ite = accountMap.entrySet().iterator(); ite
								.hasNext();) {
							Map.Entry userInfo = (Map.Entry) ite.next();
							String key = (String) userInfo.getKey();
							accountNames.add(key);
						}
					}
					// The adapter is created once and reports row actions back to onViewClick and
					// onNameClick through setListener.
					if (accountNames != null && accountAdapter == null) {
						// 存在多账户
						this.accountAdapter = new ButtonListAdapter(this,
								this.accountNames);
						this.accountAdapter.setListener(this);
					}

					// With saved accounts a and b and last name b, b is shown. A last name of c,
					// or none at all, falls back to the first listed name.
					if (this.selectedName != null
							&& this.accountNames.contains(this.selectedName)) {
						// 显示上次登陆的用户名account
					} else {
						this.selectedName = (String) this.accountNames.get(0);
					}
					this.userNameInput.setText(this.selectedName);
					if (accountMap.containsKey(this.selectedName)) {
						restore_pwd = (String) accountMap
								.get(this.selectedName);
						if (restore_pwd.trim().compareTo("") == 0) {
							// 密码为空
							this.passwordInput.setText("");
							this.savePwdButton.setBackgroundDrawable(this
									.getResources().getDrawable(
											R.drawable.login_gzk_kuang));
							this.remember_password = false;
						} else {
							// 不为空
							this.passwordInput.setText("********");
							this.savePwdButton.setBackgroundDrawable(this
									.getResources().getDrawable(
											R.drawable.login_gzk_g));
							this.remember_password = true;
						}
					} else {
						this.passwordInput.setText("");
					}
					// The account-manager button is made visible only in the multi-account branch;
					// initViews starts it hidden.
					this.accountManagerButton.setVisibility(View.VISIBLE);
				} else {
					// 只有一个账号
					Iterator aboutPerson = this.accountMap.entrySet()
							.iterator();
					// restore_pwd briefly holds the only account's name and is then overwritten
					// with that account's stored password.
					Map.Entry person = (Map.Entry) aboutPerson.next();
					restore_pwd = (String) person.getKey();
					// 保存恢复密码的名称
					this.userNameInput.setText(restore_pwd);
					// 在框里显示用户名
					restore_pwd = (String) this.accountMap.get(restore_pwd);
					// 保存用户名对应的密码
					if (restore_pwd.trim().compareTo("") == 0) {
						this.passwordInput.setText("");
						this.savePwdButton.setBackgroundDrawable(this
								.getResources().getDrawable(
										R.drawable.login_gzk_kuang));
						this.remember_password = false;
					} else {
						this.passwordInput.setText("********");
						this.savePwdButton.setBackgroundDrawable(this
								.getResources().getDrawable(
										R.drawable.login_gzk_g));
						this.remember_password = true;
					}
				}
			} else {
				// 本地没有信息
				if (this.accountMap != null && this.accountMap.isEmpty()
						&& this.loginKuang.getVisibility() == 0) {
					this.quickBackButton.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception err) {
			// A failure part way through leaves the views as far as they got and is only logged.
			Logger.log("Exception in getLocalInfo  err:" + err.toString());
		}

	}

	private ImageView zhImage;
	private ImageView mimaImage;

	/**
	 * Looks up and wires every login-screen view, gives the trial button the initial focus, then
	 * loads saved accounts, so it must run after setContentView. It also prepares scaledBitmap for
	 * the save-password focus frame.
	 */
	final void initViews() {
		this.loginPart = ((RelativeLayout) findViewById(R.id.loginPart));
		this.loginKuang = ((RelativeLayout) findViewById(R.id.loginKuang));
		this.loginKuang.setVisibility(View.INVISIBLE);
		this.zhImage = ((ImageView) findViewById(R.id.login_zh_image));
		this.mimaImage = ((ImageView) findViewById(R.id.login_mima_image));
		this.userNameInput = ((EditText) findViewById(R.id.login_userName));
		this.passwordInput = ((EditText) findViewById(R.id.login_passWord));
		this.accountManagerButton = ((ImageButton) findViewById(R.id.login_imgButton_accountManager));
		this.accountManagerButton.setOnClickListener(this);
		this.accountManagerButton.setVisibility(View.INVISIBLE);
		this.savePwdButton = ((ImageButton) findViewById(R.id.login_savepwd));
		this.savePwdButton.setOnClickListener(this);
		this.savePwdImage = ((ImageView) findViewById(R.id.login_savepwd_img));
		this.register1Button = ((ImageButton) findViewById(R.id.login_imgButton_register1));
		this.register1Button.setOnClickListener(this);
		this.login1Button = ((ImageButton) findViewById(R.id.login_imgButton_login1));
		this.login1Button.setOnClickListener(this);
		this.buttonKuang = ((RelativeLayout) findViewById(R.id.buttonKuang));
		this.loginButton = ((ImageButton) findViewById(R.id.login_imgButton_login));
		this.loginButton.setOnClickListener(this);
		this.registerButton = ((ImageButton) findViewById(R.id.login_imgButton_register));
		this.registerButton.setOnClickListener(this);
		this.tryGameButton = ((ImageButton) findViewById(R.id.login_imgButton_tryGame));
		this.tryGameButton.setOnClickListener(this);
		// Focus and its frame start on the trial button, so key navigation has a visible starting
		// point.
		if (this.tryGameButton.hasFocus() == false) {
			this.tryGameButton.setFocusable(true);
			this.tryGameButton.setFocusableInTouchMode(true);
			this.tryGameButton.setImageResource(R.drawable.kuang);
			this.tryGameButton.requestFocus();
		}
		this.quickBackButton = ((ImageButton) findViewById(R.id.kuaisuBack));
		this.quickBackButton.setOnClickListener(this);
		this.quickBackButton.setVisibility(View.INVISIBLE);
		this.versionText = ((TextView) findViewById(R.id.version));
		this.versionText.setText("版本号:3.1");
		// Text size in pixels is speedX × (density × 20 + 0.5). With density 2.0 and speedX 0.6667
		// that is 40.5 × 0.6667, about 27 px.
		float bochick = this.getResources().getDisplayMetrics().density;
		this.versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX * (bochick * 20.0F + 0.5F));
		this.login1Button.setOnFocusChangeListener(this);
		this.register1Button.setOnFocusChangeListener(this);
		this.quickBackButton.setOnFocusChangeListener(this);
		this.accountManagerButton.setOnFocusChangeListener(this);
		this.savePwdButton.setOnFocusChangeListener(this);
		this.tryGameButton.setOnFocusChangeListener(this);
		this.loginButton.setOnFocusChangeListener(this);
		this.registerButton.setOnFocusChangeListener(this);
		// Must follow the lookups above, because it writes to userNameInput, passwordInput,
		// savePwdButton and the visibility of both boxes.
		this.loadLocalAccounts();
		// For example, a gzk_width of 60 px on a 1280-wide screen (speedX 0.6667) gives 40 px.
		this.gzkWidth = (int) (GameConfig.speedX * this.getResources().getDimension(R.dimen.gzk_width));
		this.gzkHeight = (int) (GameConfig.speedY * this.getResources().getDimension(R.dimen.gzk_height));
		this.backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.kuang);
		this.scaledBitmap = Bitmap.createScaledBitmap(LoginActivity.this.backgroundBitmap, this.gzkWidth, this.gzkHeight,true);
	}

	// 判断密码是否被记住了
	boolean remember_password = false;

	// 本地保存的用户信息
	private static final String LOCAL_ACCOUNT_INFO = "uInfo";
	// 上次登陆的用户名
	private static final String LAST_NAME = "lastname";

	/**
	 * Sizes and places each login view for the current screen. Every margin, width and height is
	 * its dimension resource times speedX horizontally or speedY vertically, and right and bottom
	 * margins are zeroed. For example, a 300 px top margin becomes 200 px on a 720-high screen. It
	 * edits the existing LayoutParams, so initViews must run first.
	 */
	public final void adjustLayout() {
		Resources res = getResources();

		// version
		RelativeLayout.LayoutParams versionlayoutParams = null;
		versionlayoutParams = (RelativeLayout.LayoutParams) this.versionText
				.getLayoutParams();
		int version_topMagin = (int) (res.getDimension(R.dimen.version_margintop) * GameConfig.speedY);
		int version_leftMargin = (int) (res.getDimension(R.dimen.version_marginleft) * GameConfig.speedX);
		versionlayoutParams.setMargins(version_leftMargin, version_topMagin, 0,
				0);

		// zh
		RelativeLayout.LayoutParams zhlayoutParams = null;
		zhlayoutParams = (RelativeLayout.LayoutParams) this.zhImage
				.getLayoutParams();
		int zh_topMagin = (int) (res.getDimension(R.dimen.zh_margintop) * GameConfig.speedY);
		int zh_leftMargin = (int) (res.getDimension(R.dimen.zh_marginleft) * GameConfig.speedX);
		// The explicit size replaces whatever the layout file gave, so the dimension resources
		// alone decide how big each view is.
		zhlayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.zh_width));
		zhlayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.zh_height));
		zhlayoutParams.setMargins(zh_leftMargin, zh_topMagin, 0, 0);

		// mima
		RelativeLayout.LayoutParams mimalayoutParams = null;
		mimalayoutParams = (RelativeLayout.LayoutParams) mimaImage
				.getLayoutParams();
		int mima_topMagin = (int) (res
				.getDimension(R.dimen.nicknameinput_margintop) * GameConfig.speedY);
		int mima_leftMargin = (int) (res
				.getDimension(R.dimen.nicknameinput_marginleft) * GameConfig.speedX);
		mimalayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.nicknameinput_width));
		mimalayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.nicknameinput_height));
		mimalayoutParams.setMargins(mima_leftMargin, mima_topMagin, 0, 0);

		// wbk
		RelativeLayout.LayoutParams wbklayoutParams = null;
		wbklayoutParams = (RelativeLayout.LayoutParams) this.userNameInput
				.getLayoutParams();
		int wbk_topMagin = (int) (res.getDimension(R.dimen.wbk_margintop) * GameConfig.speedY);
		int wbk_leftMargin = (int) (res.getDimension(R.dimen.wbk_marginleft) * GameConfig.speedX);
		wbklayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.wbk_width));
		wbklayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.wbk_height));
		wbklayoutParams.setMargins(wbk_leftMargin, wbk_topMagin, 0, 0);

		// wbk1
		RelativeLayout.LayoutParams wbk1layoutParams = null;
		wbk1layoutParams = (RelativeLayout.LayoutParams) this.passwordInput
				.getLayoutParams();
		int wbk1_topMagin = (int) (res.getDimension(R.dimen.nickname_margintop) * GameConfig.speedY);
		int wbk1_leftMargin = (int) (res.getDimension(R.dimen.nickname_marginleft) * GameConfig.speedX);
		wbk1layoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.nickname_width));
		wbk1layoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.nickname_height));
		wbk1layoutParams.setMargins(wbk1_leftMargin, wbk1_topMagin, 0, 0);

		// 账号管理
		RelativeLayout.LayoutParams accountlayoutParams = null;
		accountlayoutParams = (RelativeLayout.LayoutParams) this.accountManagerButton
				.getLayoutParams();
		int account_topMagin = (int) (res
				.getDimension(R.dimen.accountManager_margintop) * GameConfig.speedY);
		int account_leftMargin = (int) (res
				.getDimension(R.dimen.accountManager_marginleft) * GameConfig.speedX);
		accountlayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.accountManager_width));
		accountlayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.accountManager_height));
		accountlayoutParams.setMargins(account_leftMargin, account_topMagin, 0,
				0);

		// 轨钮框
		RelativeLayout.LayoutParams gzklayoutParams = null;
		// The save-password box uses the same gzk dimensions as gzkWidth and gzkHeight, which
		// keeps the focus bitmap and the box the same size.
		gzklayoutParams = (RelativeLayout.LayoutParams) this.savePwdButton
				.getLayoutParams();
		int gzk_topMagin = (int) (res.getDimension(R.dimen.gzk_margintop) * GameConfig.speedY);
		int gzk_leftMargin = (int) (res.getDimension(R.dimen.gzk_marginleft) * GameConfig.speedX);
		gzklayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.gzk_width));
		gzklayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.gzk_height));
		gzklayoutParams.setMargins(gzk_leftMargin, gzk_topMagin, 0, 0);

		// 轨子
		RelativeLayout.LayoutParams gzkpiclayoutParams = null;
		gzkpiclayoutParams = (RelativeLayout.LayoutParams) this.savePwdImage
				.getLayoutParams();
		int gzkpic_topMagin = (int) (res.getDimension(R.dimen.gzkpic_margintop) * GameConfig.speedY);
		int gzkpic_leftMargin = (int) (res.getDimension(R.dimen.gzkpic_marginleft) * GameConfig.speedX);
		gzkpiclayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.gzkpic_width));
		gzkpiclayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.gzkpic_height));
		gzkpiclayoutParams.setMargins(gzkpic_leftMargin, gzkpic_topMagin, 0, 0);

		// 登陆1
		RelativeLayout.LayoutParams login1layoutParams = null;
		login1layoutParams = (RelativeLayout.LayoutParams) this.login1Button
				.getLayoutParams();
		int login1_topMagin = (int) (res
				.getDimension(R.dimen.login1_margintop) * GameConfig.speedY);
		int login1_leftMargin = (int) (res
				.getDimension(R.dimen.login1_marginleft) * GameConfig.speedX);
		login1layoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.login1_width));
		login1layoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.login1_height));
		login1layoutParams.setMargins(login1_leftMargin, login1_topMagin, 0, 0);

		// 注册1
		RelativeLayout.LayoutParams register1layoutParams = null;
		register1layoutParams = (RelativeLayout.LayoutParams) this.register1Button
				.getLayoutParams();
		int register1_topMagin = (int) (res
				.getDimension(R.dimen.register1_margintop) * GameConfig.speedY);
		int register1_leftMargin = (int) (res
				.getDimension(R.dimen.register1_marginleft) * GameConfig.speedX);
		register1layoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.register1_width));
		register1layoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.register1_height));
		register1layoutParams.setMargins(register1_leftMargin,
				register1_topMagin, 0, 0);

		// 游客试玩
		RelativeLayout.LayoutParams okshiwanlayoutParams = null;
		okshiwanlayoutParams = (RelativeLayout.LayoutParams) this.tryGameButton
				.getLayoutParams();
		int okshiwan_topMagin = (int) (res
				.getDimension(R.dimen.youkeshiwan_margintop) * GameConfig.speedY);
		int okshiwan_leftMargin = (int) (res
				.getDimension(R.dimen.youkeshiwan_marginleft) * GameConfig.speedX);
		okshiwanlayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.youkeshiwan_width));
		okshiwanlayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.youkeshiwan_height));
		okshiwanlayoutParams.setMargins(okshiwan_leftMargin, okshiwan_topMagin,
				0, 0);

		// 登陆
		RelativeLayout.LayoutParams denglulayoutParams = null;
		denglulayoutParams = (RelativeLayout.LayoutParams) this.loginButton
				.getLayoutParams();
		int denglu_topMagin = (int) (res.getDimension(R.dimen.deng_margintop) * GameConfig.speedY);
		int denglu_leftMargin = (int) (res.getDimension(R.dimen.deng_marginleft) * GameConfig.speedX);
		denglulayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.deng_width));
		denglulayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.deng_height));
		denglulayoutParams.setMargins(denglu_leftMargin, denglu_topMagin, 0, 0);

		// 注册
		RelativeLayout.LayoutParams register1Params = null;
		register1Params = (RelativeLayout.LayoutParams) this.registerButton
				.getLayoutParams();
		int register1Params_topMagin = (int) (res.getDimension(R.dimen.zhu_margintop) * GameConfig.speedY);
		int register1Params_leftMargin = (int) (res.getDimension(R.dimen.zhu_marginleft) * GameConfig.speedX);
		register1Params.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.zhu_width));
		register1Params.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.zhu_height));
		register1Params.setMargins(register1Params_leftMargin,
				register1Params_topMagin, 0, 0);

		// 快速登陆返回
		RelativeLayout.LayoutParams kuaisuBacklayoutParams = null;
		// Quick back is placed even while it is hidden, so it appears in the right spot whenever
		// it is shown.
		kuaisuBacklayoutParams = (RelativeLayout.LayoutParams) this.quickBackButton
				.getLayoutParams();
		int kuaisuBackParams_topMagin = (int) (res
				.getDimension(R.dimen.kuaisuback_margintop) * GameConfig.speedY);
		int kuaisuBackParams_leftMargin = (int) (res
				.getDimension(R.dimen.kuaisuback_marginleft) * GameConfig.speedX);
		kuaisuBacklayoutParams.width = (int) (GameConfig.speedX * getResources()
				.getDimension(R.dimen.kuaisuback_width));
		kuaisuBacklayoutParams.height = (int) (GameConfig.speedY * getResources()
				.getDimension(R.dimen.kuaisuback_height));
		kuaisuBacklayoutParams.setMargins(kuaisuBackParams_leftMargin,
				kuaisuBackParams_topMagin, 0, 0);
	}

	/**
	 * Keys of the last registration inside group "uInfo2". onCreate reads them and
	 * clearRegisterInfo removes them.
	 */
	private static final String REGISTER_NAME = "register_name";
	private static final String NICKNAME = "nickname";
	private static final String REGISTER_PWD = "register_pwd";

	/**
	 * Preference group for registration data, kept apart from the "uInfo" group so that
	 * registration keys never show up as accounts.
	 */
	private static final String INFO_CONTROL2 = "uInfo2";

	// register part
	private ImageView usernameIcon;
	private ImageView nicknameIcon;
	private ImageView passwordIcon;

	/**
	 * Register-form inputs, looked up on the first opening of the form; they stay null until the
	 * register button has been pressed once.
	 */
	EditText registerUsernameInput;
	EditText registerNicknameInput;
	EditText registerPasswordInput;

	private ImageButton registerOkButton;
	private ImageButton registerCancelButton;

	private ImageButton diceButton;
	/**
	 * Check marks beside the three register inputs. Each opening of the form and each cancel hides
	 * them again.
	 */
	ImageView check1Image;
	ImageView check2Image;
	ImageView check3Image;

	// 是否还需要布局
	boolean layoutPending = true;

	/**
	 * Makes the form's lookups, listeners and sizing run on the first opening only.
	 */
	private boolean registerFirstShow = true;

	// 游客或者注册账号是否已经准备好了
	boolean tryAccountReady = false;

	RelativeLayout loginPart;
	RelativeLayout loginKuang;
	/**
	 * Its background drawable shows the remember state, so the focus frame for this button goes in
	 * its image slot instead.
	 */
	ImageButton savePwdButton;
	RelativeLayout buttonKuang;
	RelativeLayout registerPart;

	/**
	 * Dispatches every button of both screens by view id. The login and trial buttons check
	 * loginState first, and only a value other than 1, 3, 4 or 5 lets them proceed.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.kuaisuBack : // 快速返回
				// Quick back hides the login box and brings back the row of large buttons.
				this.quickBackButton.setVisibility(View.GONE);
				this.loginKuang.setVisibility(View.GONE);
				this.buttonKuang.setVisibility(View.VISIBLE);
				break;
			case R.id.login_savepwd : // 保存密码
				// The background drawable shows the choice, and remember_password holds it; the
				// flag reaches the game as the "rember" extra.
				if (remember_password) {
					// 已经保存，就不保存了
					this.savePwdButton.setBackgroundDrawable(this
							.getResources().getDrawable(
									R.drawable.login_gzk_kuang));
					this.remember_password = false;
				} else {
					this.savePwdButton.setBackgroundDrawable(this
							.getResources().getDrawable(
									R.drawable.login_gzk_g));
					this.remember_password = true;
				}
				break;

			case R.id.login_imgButton_accountManager : { // 账号管理
				// The picker opens only once the adapter exists, which needs two or more saved
				// accounts.
				if (accountAdapter != null) {
					Logger.log("adapter.num = " + accountAdapter.items.size());
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("请选择用户名:");
					ListView list = new ListView(this);
					list.setAdapter(this.accountAdapter);
					builder.setView(list);
					// A null listener means this button only closes the dialog.
					builder.setPositiveButton("返回上级", null);
					accountDialog = builder.create();
					accountDialog.show();
					Logger.log("loginAcitvity showDialog  list.hasfocus1: "
							+ list.hasFocus());
					// Moves focus into the list so key navigation reaches the names as soon as the
					// dialog opens.
					if (list.hasFocus() == false) {
						list.setFocusable(true);
						list.setFocusableInTouchMode(true);
						list.requestFocus();
						list.setItemsCanFocus(true);
					}
					Logger.log("loginAcitvity showDialog  list.hasfocus2: "
							+ list.hasFocus());
				}
				break;
			}
			case R.id.login_imgButton_login1 : // 登陆
			case R.id.login_imgButton_login : {
				Logger.log("登陆按钮点击事件：loginKuang.getVisibility() "
						+ this.loginKuang.getVisibility());
				// While the button row is in front, the first press only opens the login box; a
				// press with the box showing actually logs in.
				if (this.loginKuang.getVisibility() == View.VISIBLE) {
					// Each busy state shows a toast instead of logging in, and states 3 and 4 also
					// reopen the matching update UI.
					if (1 == loginState) {
						MessageToast.makeText(LoginActivity.this, "正在检测更新!",
								0).show();
					} else if (3 == loginState) {
						MessageToast.makeText(LoginActivity.this, "正在更新!",
								0).show();
						if (updateController != null) {
							updateController.showDownloadProgress();
						}
					} else if (4 == loginState) {
						MessageToast.makeText(LoginActivity.this, "请选择是否更新!",
								0).show();
						if (updateController != null) {
							updateController.showUpdateDialog();
						}
					} else if (5 == loginState) {
						MessageToast.makeText(
								LoginActivity.this,
								"请安装更新包后重新登陆安装包在sd卡whmj文件夹里面,如不能安装请先卸载本版本",
								0).show();
					} else {
						String nickname = this.userNameInput.getText()
								.toString();
						String pwd = this.passwordInput.getText().toString();
						Logger.log("loginactivity name = " + nickname);
						int registerImageId = 0;
						// The username is checked first, so when both fields are empty only the
						// username error is reported.
						if (nickname.trim().length() <= 0) {
							registerImageId = 1;
						} else {
							if (pwd.trim().length() <= 0) {
								registerImageId = 2;
							}
						}
						if (registerImageId == 1) {
							MessageToast.makeText(LoginActivity.this, "用户名不能为空,请输入用户名",
									0).show();
							this.userNameInput.setText("");
							this.userNameInput.requestFocus();
						} else if (registerImageId == 2) {
							MessageToast.makeText(LoginActivity.this, "用户密码不能为空,请输入密码",
									0).show();
							this.passwordInput.setText("");
							this.passwordInput.requestFocus();
						} else {
							// Remembered only in memory; the stored last-login entry is not
							// written here.
							this.selectedName = nickname;
							Intent intent = new Intent();
							intent.setClass(this,
									PhoneMajiongActivity.class);
							// If a game screen is already in the task, the activities above it are
							// closed instead of another copy being stacked.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("username", nickname);
							intent.putExtra("rember", remember_password);
							// 密码为占位符时使用保存的密码
							if (pwd.compareTo("********") == 0) {
								if (32 == this.restore_pwd.length()) {
									this.restore_pwd = String.valueOf('0')
											+ this.restore_pwd;
								}
								intent.putExtra("userpwd", this.restore_pwd);
								intent.putExtra("tryaccount",
										this.restore_pwd.charAt(0));
							} else {
								// A typed password is hashed twice: "abc" is sent as "0" followed
								// by md5Hex(md5Hex("abc")), and the account is marked as normal
								// with '0'.
								intent.putExtra(
										"userpwd",
										String.valueOf('0')
												+ HashUtil.md5Hex(HashUtil
														.md5Hex(pwd)));
								intent.putExtra("tryaccount", '0');
							}
							startActivity(intent);
						}
					}
				} else {
					// Opens the login box, offers quick back when there are no saved accounts to
					// show, and hides the button row behind it.
					this.loginKuang.setVisibility(View.VISIBLE);
					if (this.accountMap != null
							&& this.accountMap.isEmpty() == true) {
						this.quickBackButton.setVisibility(View.VISIBLE);
					}
					if (this.accountNames != null
							&& this.accountNames.size() == 0) {
						this.quickBackButton.setVisibility(View.VISIBLE);
					}
					this.buttonKuang.setVisibility(View.INVISIBLE);
				}
				break;
			}
			case R.id.login_imgButton_register1 :

			case R.id.login_imgButton_register : { // 注册界面
				// Looked up once and kept, since the register part is only dropped in onDestroy.
				if (this.registerPart == null) {
					this.registerPart = ((RelativeLayout) findViewById(R.id.register));
				}
				// 隐藏登陆部分
				this.loginPart.setVisibility(View.GONE);
				this.quickBackButton.setVisibility(View.INVISIBLE);
				// 出现注册部分
				this.registerPart.setVisibility(View.VISIBLE);
				// Lookups, listeners and sizing happen on the first opening only; later openings
				// just reset the form below.
				if (registerFirstShow == true) {
					registerFirstShow = false;
					this.usernameIcon = ((ImageView) findViewById(R.id.username));
					this.nicknameIcon = ((ImageView) findViewById(R.id.usernickname));
					this.passwordIcon = ((ImageView) findViewById(R.id.password));
					// 账号
					this.registerUsernameInput = ((EditText) findViewById(R.id.register_edit_username));
					Logger.log("register_edit_username  register_name = "
							+ this.registerName);
					// Prefills from the registration restored in onCreate, although the reset
					// after this block empties the inputs again.
					this.registerUsernameInput.setText(this.registerName);
					// Each register input gets its own focus listener object that holds this
					// activity.
					this.registerUsernameInput
							.setOnFocusChangeListener(new UsernameFocusListener(
									this));
					// 昵称
					this.registerNicknameInput = ((EditText) findViewById(R.id.register_edit_usernickname));
					Logger.log("register_edit_nickname  处  nickname = "
							+ this.registerNickname);
					this.registerNicknameInput.setText(this.registerNickname);
					this.registerNicknameInput
							.setOnFocusChangeListener(new NicknameFocusListener(
									this));
					// 密码
					this.registerPasswordInput = ((EditText) findViewById(R.id.register_edit_password));
					Logger.log("register_edit_pwd处");
					this.registerPasswordInput.setText(this.registerPassword);
					this.registerPasswordInput
							.setOnFocusChangeListener(new PasswordFocusListener(
									this));
					// 注册确定
					this.registerOkButton = ((ImageButton) findViewById(R.id.register_imgButton_ok));
					this.registerOkButton.setOnClickListener(this);
					// 注册取消
					this.registerCancelButton = ((ImageButton) findViewById(R.id.register_imgButton_cancel));
					this.registerCancelButton.setOnClickListener(this);
					// 随机获取昵称
					this.diceButton = ((ImageButton) findViewById(R.id.shaizi));
					this.diceButton.setOnClickListener(this);
					// 隐藏三个check标志
					this.check1Image = ((ImageView) findViewById(R.id.check1));
					this.check2Image = ((ImageView) findViewById(R.id.check2));
					this.check3Image = ((ImageView) findViewById(R.id.check3));
					this.check1Image.setVisibility(View.INVISIBLE);
					this.check2Image.setVisibility(View.INVISIBLE);
					this.check3Image.setVisibility(View.INVISIBLE);
					// 焦点监听
					this.registerOkButton.setOnFocusChangeListener(this);
					this.registerCancelButton.setOnFocusChangeListener(this);
					this.diceButton.setOnFocusChangeListener(this);
					
					// layout
					Resources res = getResources();
					// username
					RelativeLayout.LayoutParams usernameParams = null;
					// Same scaling rule as adjustLayout: each size is the resource value times
					// speedX or speedY.
					usernameParams = (RelativeLayout.LayoutParams) this.usernameIcon
							.getLayoutParams();
					int username_topMagin = (int) (res
							.getDimension(R.dimen.r_zh_margintop) * GameConfig.speedY);
					int username_leftMargin = (int) (res
							.getDimension(R.dimen.r_zh_marginleft) * GameConfig.speedX);
					usernameParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.r_zh_width));
					usernameParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.r_zh_height));
					usernameParams.setMargins(username_leftMargin, username_topMagin, 0, 0);
					
					// wbk
					RelativeLayout.LayoutParams wbklayoutParams = null;
					wbklayoutParams = (RelativeLayout.LayoutParams) this.registerUsernameInput
							.getLayoutParams();
					int wbk_topMagin = (int) (res.getDimension(R.dimen.r_wbk_margintop) * GameConfig.speedY);
					int wbk_leftMargin = (int) (res.getDimension(R.dimen.r_wbk_marginleft) * GameConfig.speedX);
					wbklayoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.r_wbk_width));
					wbklayoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.r_wbk_height));
					wbklayoutParams.setMargins(wbk_leftMargin, wbk_topMagin, 0, 0);
					
					// nickname
					RelativeLayout.LayoutParams nicknameParams = null;
					nicknameParams = (RelativeLayout.LayoutParams) this.nicknameIcon
							.getLayoutParams();
					int nickname_topMagin = (int) (res
							.getDimension(R.dimen.r_nickname_margintop) * GameConfig.speedY);
					int nickname_leftMargin = (int) (res
							.getDimension(R.dimen.r_nickname_marginleft) * GameConfig.speedX);
					nicknameParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.r_nickname_width));
					nicknameParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.r_nickname_height));
					nicknameParams.setMargins(nickname_leftMargin, nickname_topMagin, 0, 0);
					
					// wbk1
					RelativeLayout.LayoutParams wbk1layoutParams = null;
					wbk1layoutParams = (RelativeLayout.LayoutParams) this.registerNicknameInput
							.getLayoutParams();
					int wbk1_topMagin = (int) (res.getDimension(R.dimen.r_nicknameinput_margintop) * GameConfig.speedY);
					int wbk1_leftMargin = (int) (res.getDimension(R.dimen.r_nicknameinput_marginleft) * GameConfig.speedX);
					wbk1layoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.r_nicknameinput_width));
					wbk1layoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.r_nicknameinput_height));
					wbk1layoutParams.setMargins(wbk1_leftMargin, wbk1_topMagin, 0, 0);
					
					// password
					RelativeLayout.LayoutParams passwordParams = null;
					passwordParams = (RelativeLayout.LayoutParams) this.passwordIcon
							.getLayoutParams();
					int password_topMagin = (int) (res
							.getDimension(R.dimen.ma_margintop) * GameConfig.speedY);
					int password_leftMargin = (int) (res
							.getDimension(R.dimen.ma_marginleft) * GameConfig.speedX);
					passwordParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.ma_width));
					passwordParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.ma_height));
					passwordParams.setMargins(password_leftMargin, password_topMagin, 0, 0);
					
					// wbk2
					RelativeLayout.LayoutParams wbk2layoutParams = null;
					wbk2layoutParams = (RelativeLayout.LayoutParams) this.registerPasswordInput
							.getLayoutParams();
					int wbk2_topMagin = (int) (res.getDimension(R.dimen.wbk1_margintop) * GameConfig.speedY);
					int wbk2_leftMargin = (int) (res.getDimension(R.dimen.wbk1_marginleft) * GameConfig.speedX);
					wbk2layoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.wbk1_width));
					wbk2layoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.wbk1_height));
					wbk2layoutParams.setMargins(wbk2_leftMargin, wbk2_topMagin, 0, 0);
					

					// denglu
					RelativeLayout.LayoutParams denglulayoutParams = null;
					denglulayoutParams = (RelativeLayout.LayoutParams) this.registerOkButton
							.getLayoutParams();
					int denglu_topMagin = (int) (res.getDimension(R.dimen.denglu2_margintop) * GameConfig.speedY);
					int denglu_leftMargin = (int) (res.getDimension(R.dimen.denglu2_marginleft) * GameConfig.speedX);
					denglulayoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.denglu2_width));
					denglulayoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.denglu2_height));
					denglulayoutParams.setMargins(denglu_leftMargin, denglu_topMagin, 0, 0);

					// zhuce
					RelativeLayout.LayoutParams zhucelayoutParams = null;
					zhucelayoutParams = (RelativeLayout.LayoutParams) this.registerCancelButton
							.getLayoutParams();
					int zhuce_topMagin = (int) (res.getDimension(R.dimen.zhuce2_margintop) * GameConfig.speedY);
					int zhuce_leftMargin = (int) (res.getDimension(R.dimen.zhuce2_marginleft) * GameConfig.speedX);
					zhucelayoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.zhuce2_width));
					zhucelayoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.zhuce2_height));
					zhucelayoutParams.setMargins(zhuce_leftMargin, zhuce_topMagin, 0, 0);

					// dice
					RelativeLayout.LayoutParams dicelayoutParams = null;
					dicelayoutParams = (RelativeLayout.LayoutParams) this.diceButton
							.getLayoutParams();
					int dice_topMagin = (int) (res.getDimension(R.dimen.zhuceshaizi_margintop) * GameConfig.speedY);
					int dice_leftMargin = (int) (res.getDimension(R.dimen.zhuceshaizi_marginleft) * GameConfig.speedX);
					dicelayoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.zhuceshaizi_width));
					dicelayoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.zhuceshaizi_height));
					dicelayoutParams.setMargins(dice_leftMargin, dice_topMagin, 0, 0);

					// check1
					RelativeLayout.LayoutParams check1layoutParams = null;
					check1layoutParams = (RelativeLayout.LayoutParams) this.check1Image
							.getLayoutParams();
					int check1_topMagin = (int) (res.getDimension(R.dimen.check1_margintop) * GameConfig.speedY);
					int check1_leftMargin = (int) (res.getDimension(R.dimen.check1_marginleft) * GameConfig.speedX);
					check1layoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.check1_width));
					check1layoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.check1_height));
					check1layoutParams.setMargins(check1_leftMargin, check1_topMagin, 0, 0);

					// check2
					RelativeLayout.LayoutParams check2layoutParams = null;
					check2layoutParams = (RelativeLayout.LayoutParams) this.check2Image
							.getLayoutParams();
					int check2_topMagin = (int) (res.getDimension(R.dimen.check2_margintop) * GameConfig.speedY);
					int check2_leftMargin = (int) (res.getDimension(R.dimen.check2_marginleft) * GameConfig.speedX);
					check2layoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.check2_width));
					check2layoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.check2_height));
					check2layoutParams.setMargins(check2_leftMargin, check2_topMagin, 0, 0);

					// check3
					RelativeLayout.LayoutParams check3layoutParams = null;
					check3layoutParams = (RelativeLayout.LayoutParams) this.check3Image
							.getLayoutParams();
					int check3_topMagin = (int) (res.getDimension(R.dimen.check3_margintop) * GameConfig.speedY);
					int check3_leftMargin = (int) (res.getDimension(R.dimen.check3_marginleft) * GameConfig.speedX);
					check3layoutParams.width = (int) (GameConfig.speedX * getResources()
							.getDimension(R.dimen.check3_width));
					check3layoutParams.height = (int) (GameConfig.speedY * getResources()
							.getDimension(R.dimen.check3_height));
					check3layoutParams.setMargins(check3_leftMargin, check3_topMagin, 0, 0);

				}
				// Each opening clears the three inputs and hides the check marks, so nothing
				// carries over from an earlier attempt.
				this.registerUsernameInput.setText("");
				this.registerNicknameInput.setText("");
				this.registerPasswordInput.setText("");

				this.check1Image.setVisibility(View.INVISIBLE);
				this.check2Image.setVisibility(View.INVISIBLE);
				this.check3Image.setVisibility(View.INVISIBLE);

				// Focus starts on the username, which is the first field the OK button validates.
				this.registerUsernameInput.requestFocus();
				break;
			}
			case R.id.shaizi : // 获取昵称按钮
				try {
					// Shows the modal busy dialog before the nickname thread starts; an exception
					// while starting is ignored.
					showProgressDialog("正在获取昵称...");
					new NicknameFetchThread(this).start();
				} catch (Exception err) {
				}
				break;
			case R.id.register_imgButton_cancel :
				// Returns to the login screen and restores quick back under the same empty-account
				// conditions as the login click; the form is then emptied.
				this.loginPart.setVisibility(View.VISIBLE);
				if (this.accountMap != null && this.accountMap.isEmpty() == true
						&& this.loginKuang.getVisibility() == View.VISIBLE) {
					this.quickBackButton.setVisibility(View.VISIBLE);
				}
				if (this.accountNames != null
						&& this.accountNames.size() == 0
						&& this.loginKuang.getVisibility() == View.VISIBLE) {
					this.quickBackButton.setVisibility(View.VISIBLE);
				}
				this.registerPart.setVisibility(View.GONE);
				this.registerUsernameInput.setText("");
				this.registerNicknameInput.setText("");
				this.registerPasswordInput.setText("");

				this.check1Image.setVisibility(View.INVISIBLE);
				this.check2Image.setVisibility(View.INVISIBLE);
				this.check3Image.setVisibility(View.INVISIBLE);
				// layoutPending is cleared when onCreate builds the layout, so this re-wiring runs
				// only when onCreate did not.
				if (this.layoutPending) {
					this.layoutPending = false;
					this.initViews();
					this.adjustLayout();
				}
				break;
			case R.id.register_imgButton_ok : {
				String username = this.registerUsernameInput.getText()
						.toString();
				String nickname = this.registerNicknameInput.getText()
						.toString();
				String password = this.registerPasswordInput.getText()
						.toString();

				// Input is trimmed before the checks, so spaces alone count as empty and "  12345
				// " has five characters.
				username = username.trim();
				nickname = nickname.trim();
				password = password.trim();

				Logger.log("register_name: " + username + " nickname: "
						+ nickname);
				// Validation results go to the handler as what 3 rather than being shown directly.
				Message flag = new Message();
				flag.what = 3;
				int registerImageId = 0;
				// Checks run username, then password, then nickname, and stop at the first
				// failure. Name "ab" with password "12345" gives code 2 and arg1 3, whatever the
				// nickname.
				if (username.trim().length() <= 0) {
					registerImageId = 1;
				} else {
					if (password.trim().length() < 6) {
						registerImageId = 2;
					} else {
						if (nickname.trim().length() <= 0) {
							registerImageId = 3;
						}
					}
				}

				Logger.log("register_result: " + registerImageId);
				// arg1 values 2, 3 and 4 carry the error text in obj; arg1 10 means the input
				// passed and carries no text.
				if (registerImageId == 1) {
					flag.obj = "用户名不能为空,请输入用户名";
					flag.arg1 = 2;
					this.handler.sendMessage(flag);
					// A failed check frees the request guard so a corrected form can be submitted.
					this.isGettingInfo = false;
				} else if (registerImageId == 2) {
					flag.obj = "用户密码必须大于或等于6位,请输入密码";
					flag.arg1 = 3;
					this.handler.sendMessage(flag);
					this.isGettingInfo = false;
				} else if (registerImageId == 3) {
					flag.obj = "用户昵称不能为空,请输入昵称";
					flag.arg1 = 4;
					this.handler.sendMessage(flag);
					this.isGettingInfo = false;
				} else {
					// On success the guard is left as it is, since the registration request is
					// only starting.
					flag.arg1 = 10;
					this.handler.sendMessage(flag);
				}
				break;
			}
			case R.id.login_imgButton_tryGame :
				// Same busy-state handling as the login buttons, but without needing the login box
				// to be open first.
				if (1 == loginState) {
					MessageToast.makeText(LoginActivity.this, "正在检测更新!",
							0).show();
				} else if (3 == loginState) {
					MessageToast.makeText(LoginActivity.this, "正在更新!",
							0).show();
					if (updateController != null) {
						updateController.showDownloadProgress();
					}
				} else if (4 == loginState) {
					MessageToast.makeText(LoginActivity.this, "请选择是否更新!",
							0).show();
					if (updateController != null) {
						updateController.showUpdateDialog();
					}
				} else if (5 == loginState) {
					MessageToast.makeText(LoginActivity.this,
							"请安装更新包后重新登陆.安装包在sd卡whmj文件夹里面,如不能安装请先卸载本版本",
							0).show();
				} else {
					// With a trial account already obtained, the game starts at once. Otherwise
					// the busy dialog shows, and a GameEnterThread starts only if no request is
					// already running.
					if (this.tryAccountReady) {
						Intent intent = new Intent();
						intent.setClass(this,
								PhoneMajiongActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("username", this.tryAccountName);
						// '1' here and the '1' password prefix mark a trial login, against '0' for
						// normal accounts.
						intent.putExtra("tryaccount", '1');
						intent.putExtra("try", true);
						intent.putExtra("rember", true);
						intent.putExtra("userpwd", String.valueOf('1')
								+ HashUtil.md5Hex(HashUtil
										.md5Hex(tryAccountPassword)));
						this.startActivity(intent);
					} else {
						this.showProgressDialog("正在进入游戏,请稍候...");
						// isGettingInfo keeps repeated presses from starting a second thread, but
						// the busy dialog is shown again on every press.
						if (false == isGettingInfo) {
							new GameEnterThread(this).start();
						}
					}
				}
				break;
		}
	}

	/**
	 * Restores the last registration, sets up the full-screen landscape window and, only with a
	 * network, computes scale factors, builds the layout and starts the update check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// generate store
		if (this.registerStore == null) {
			this.registerStore = new PreferencesHelper(this);
		}

		// registerComplete and registerSaved below become true only when name, nickname and
		// password are all non-empty.
		this.registerInfo = this.registerStore.loadAll(INFO_CONTROL2);

		if (registerInfo.containsKey(REGISTER_NAME)) {
			this.registerName = registerStore
					.getString(REGISTER_NAME, INFO_CONTROL2);
		}

		if (registerInfo.containsKey(NICKNAME)) {
			this.registerNickname = registerStore.getString(NICKNAME,
					INFO_CONTROL2);
		}

		if (registerInfo.containsKey(REGISTER_PWD)) {
			this.registerPassword = registerStore.getString(REGISTER_PWD,
					INFO_CONTROL2);
		}

		if (registerName.equals("") == false && registerNickname.equals("") == false
				&& registerPassword.equals("") == false) {
			registerComplete = true;
			registerSaved = true;
		}

		Logger.log("infoControl2  = " + registerStore + "register_name  =  "
				+ registerName + "nickname = " + registerNickname);
		// Published before the network check, so it is set even when the layout is never built.
		currentActivity = this;

		// The analytics agent refreshes its online settings and runs in debug mode for this
		// screen.
		MobclickAgent.updateOnlineConfig(this);

		// 统计sdk调试模式
		MobclickAgent.setDebugMode(true);

		// A window feature has to be requested before setContentView, which is why this comes
		// before the layout is inflated.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 立刻检查网络
		if (NetworkUtils.isNetworkAvailable(this) == false) {
			// Without a network no layout is inflated and no handler is created; the dialog's
			// retry and cancel listeners decide what happens next.
			new AlertDialog.Builder(this)
					.setTitle("网络错误")
					.setMessage("网络连接失败，请确认网络连接")
					.setPositiveButton("确定", new NetworkRetryListener(this))
					.setNegativeButton("取消", new NetworkCancelListener(this))
					.show();
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// The long side is always taken as the width, so a screen reported as 720×1280 is used
			// as 1280×720.
			if (screenWidth < screenHeight) {
				// 竖屏时交换宽高
				screenWidth = dm.heightPixels;
				screenHeight = dm.widthPixels;
			}
			// The design size is 1920×1080, so on 1280×720 both speedX and speedY are about
			// 0.6667. These globals drive every size computed on this screen.
			GameConfig.speedX = (float) (screenWidth / (1920.0));
			GameConfig.speedY = (float) (screenHeight / (1080.0));
			Logger.log("LoginActivity xZoom = " + GameConfig.speedX + " yZoom="
					+ GameConfig.speedY);
			Logger.log("LoginActivity screenWidth = " + screenWidth
					+ " screenHeight=" + screenHeight);
			Logger.log("LoginActivity density = "
					+ this.getResources().getDisplayMetrics().density);

			// The root is kept in rootLayout, and onRestart uses it to tell whether this path ran.
			rootLayout = (RelativeLayout) (this.getLayoutInflater()
					.inflate(R.layout.login, null));
			this.setContentView(rootLayout);

			// layoutPending makes the view wiring run once for this instance.
			if (this.layoutPending) {
				this.layoutPending = false;
				this.initViews();
				this.adjustLayout();
			}
			// Must exist before the update check starts, since checkUpdate posts its results to
			// it.
			this.handler = new UpdateHandler(this);

			// 显示更新
			this.showProgressDialog("正在检测更新!");
			// loginState moves to 1 once checkUpdate begins, and the progress dialog shown above
			// stays until checkUpdate dismisses it.
			new UpdateCheckThread(this).start();
		}
	}

	/**
	 * Saves the music and sound switches to group "record", closes the logger, drops references to
	 * views and data, and recycles both bitmaps. An exception at any step is only logged, and the
	 * remaining steps are skipped.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			Logger.log("loginActivity onDestroy");
			Logger.log("music = " + GameFlags.autoPlay + " gamesound = "
					+ GameFlags.soundOn);
			// A fresh store is used because localStore may already have been nulled by onStop.
			PreferencesHelper perf = new PreferencesHelper(this);
			perf.saveBoolean("music", Boolean.valueOf(GameFlags.autoPlay), "record");
			perf.saveBoolean("sound", Boolean.valueOf(GameFlags.soundOn), "record");
			// Logging after this point in the method goes through a closed logger.
			Logger.close();
			// resource clear
			updateController = null;
			accountMap = null;

			progressDialog = null;
			handler = null;

			remoteVersion = null;
			lowestVersion = null;
			restore_pwd = null;
			selectedName = null;

			localStore = null;

			zhImage = null;
			mimaImage = null;

			userNameInput = null;
			passwordInput = null;
			accountManagerButton = null;
			savePwdButton = null;

			loginButton = null;
			registerButton = null;
			tryGameButton = null;
			register1Button = null;
			login1Button = null;
			buttonKuang = null;
			loginKuang = null;
			quickBackButton = null;
			loginPart = null;
			versionText = null;

			usernameIcon = null;
			nicknameIcon = null;
			passwordIcon = null;

			registerUsernameInput = null;
			registerNicknameInput = null;
			registerPasswordInput = null;

			registerOkButton = null;
			registerCancelButton = null;

			diceButton = null;

			check1Image = null;
			check2Image = null;
			check3Image = null;

			registerPart = null;
			rootLayout = null;

			// Already-recycled bitmaps are skipped, so recycle runs at most once for each bitmap.
			if (backgroundBitmap != null) {
				if (backgroundBitmap.isRecycled() == false) {
					backgroundBitmap.recycle();
					backgroundBitmap = null;
				}
			}
			if (scaledBitmap != null) {
				if (scaledBitmap.isRecycled() == false) {
					scaledBitmap.recycle();
					scaledBitmap = null;
				}
			}
			registerComplete = false;
			registerSaved = false;

		} catch (Exception err) {
			Logger.log("Exception in loginActivity ondestroy err:"
					+ err.toString());
		}
	}

	/**
	 * Draws the kuang frame on whichever button gains focus and clears it with resource 0 when
	 * focus is lost.
	 */
	@Override
	public void onFocusChange(View view, boolean arg) {
		switch (view.getId()) {
			case R.id.login_savepwd : {
				Logger.log("记住密码获取焦点： " + arg);
				if (arg == true) {
					// scaledBitmap was sized to the box in initViews, because this button's
					// background already shows the tick state.
					this.savePwdButton.setImageBitmap(scaledBitmap);
				} else {
					this.savePwdButton.setImageBitmap(null);
				}
				break;
			}

			case R.id.login_imgButton_accountManager :
				if (arg == true) {
					this.accountManagerButton
							.setImageResource(R.drawable.kuang);
				} else {
					this.accountManagerButton.setImageResource(0);
				}
				break;

			case R.id.login_imgButton_login1 :
				if (arg == true) {
					this.login1Button.setImageResource(R.drawable.kuang);
				} else {
					this.login1Button.setImageResource(0);
				}
				break;
			case R.id.login_imgButton_register1 :
				if (arg == true) {
					this.register1Button.setImageResource(R.drawable.kuang);
				} else {
					this.register1Button.setImageResource(0);
				}
				break;
			case R.id.login_imgButton_tryGame :
				if (arg == true) {
					this.tryGameButton.setImageResource(R.drawable.kuang);
				} else {
					this.tryGameButton.setImageResource(0);
				}
				break;
			case R.id.login_imgButton_register :
				if (arg == true) {
					this.registerButton.setImageResource(R.drawable.kuang);
				} else {
					this.registerButton.setImageResource(0);
				}
				break;
			case R.id.login_imgButton_login :
				if (arg == true) {
					this.loginButton.setImageResource(R.drawable.kuang);
				} else {
					this.loginButton.setImageResource(0);
				}
				break;
			case R.id.kuaisuBack :
				if (arg == true) {
					this.quickBackButton.setImageResource(R.drawable.kuang);
				} else {
					this.quickBackButton.setImageResource(0);
				}
				break;
			case R.id.register_imgButton_ok :
				if (arg == true) {
					this.registerOkButton.setImageResource(R.drawable.kuang);
				} else {
					this.registerOkButton.setImageResource(0);
				}
				break;
			case R.id.register_imgButton_cancel :
				if (arg == true) {
					this.registerCancelButton
							.setImageResource(R.drawable.kuang);
				} else {
					this.registerCancelButton.setImageResource(0);
				}
				break;
			case R.id.shaizi :
				if (arg == true) {
					this.diceButton.setImageResource(R.drawable.kuang);
				} else {
					this.diceButton.setImageResource(0);
				}
				break;
		}
	}

	/**
	 * A tapped list row is handled exactly like a name chosen through the adapter.
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int arg, long l) {
		Logger.log("点击： " + arg);
		this.onNameClick(arg);
	}

	/**
	 * Back while checking, downloading or choosing an update runs onCancel, which may finish the
	 * screen when the update is mandatory.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Logger.log("onkeydown loginState = " + loginState);
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (1 == loginState || 3 == loginState || 4 == loginState) {
				onCancel();
			}
		}
		// The key still goes to the default handling, whether or not onCancel ran.
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 必须调用此方法
		MobclickAgent.onPause(this);
		Logger.log("loginactivity onPause");
	}

	/**
	 * rootLayout is null when onCreate took the no-network path, so the activity is rebuilt from
	 * scratch.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (this.rootLayout == null) {
			this.recreate();
			return;
		}
		// Reloads the accounts that onStop cleared, which also rebuilds the list and the adapter.
		this.loadLocalAccounts();
		// The register part exists only after the register button was used; in that case the login
		// screen is put back in front.
		if (this.loginPart != null && this.registerPart != null) {
			this.loginPart.setVisibility(View.VISIBLE);
			this.registerPart.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 必须调用此方法
		MobclickAgent.onResume(this);
		Logger.log("loginactivity onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.log("loginactivity onStart");
	}

	/**
	 * Drops cached account and update data. loadLocalAccounts in onRestart recreates the store and
	 * reloads everything, including the restore_pwd value that the placeholder login path needs.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Logger.log("loginactivity onStop");
		// 释放本地信息
		this.localStore = null;
		this.accountMap = null;
		this.accountNames = null;
		this.accountAdapter = null;
		this.updateController = null;
		this.lowestVersion = null;
		this.remoteVersion = null;
		this.restore_pwd = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Deletes the saved account at the given row from group "uInfo" and posts what 100 with the
	 * row index. It relies on localStore, accountNames and the handler being set, as they are
	 * while the picker is showing.
	 */
	@Override
	public final void onViewClick(int viewid) {
		// 删除账号
		this.localStore.removeKey((String) this.accountNames.get(viewid),
				LOCAL_ACCOUNT_INFO);

		// Only the store is changed here; the in-memory list and map are left for the handler to
		// update.
		Message m = new Message();
		m.obj = viewid;
		m.what = 100;
		this.handler.sendMessage(m);
	}

	/**
	 * Fills the login box for the chosen row using the same blank-or-placeholder rule as
	 * loadLocalAccounts; a name missing from the map also unticks the remember box.
	 */
	@Override
	public final void onNameClick(int viewid) {
		this.selectedName = (String) this.accountNames.get(viewid);
		this.userNameInput.setText(this.selectedName);
		Logger.log("selectName: " + this.selectedName);
		if (accountMap.containsKey(this.selectedName)) {
			restore_pwd = (String) accountMap.get(this.selectedName);
			if (restore_pwd.trim().compareTo("") == 0) {
				// 密码为空
				this.passwordInput.setText("");
				this.savePwdButton.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.login_gzk_kuang));

				this.remember_password = false;
			} else {
				this.passwordInput.setText("********");
				this.savePwdButton.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.login_gzk_g));

				this.remember_password = true;
			}
		} else {
			this.passwordInput.setText("");
			this.savePwdButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.login_gzk_kuang));

			this.remember_password = false;
		}
		// Expects the picker to be open, since it dismisses accountDialog and then releases it.
		this.accountDialog.dismiss();
		this.accountDialog = null;
	}

	/**
	 * The last registration loaded from group "uInfo2" in onCreate; these values prefill the
	 * register form on its first opening.
	 */
	String registerName = "";
	String registerNickname = "";
	String registerPassword = "";
	/**
	 * Both flags are true only when all three registration values were restored, and onDestroy
	 * resets them.
	 */
	boolean registerComplete = false;
	boolean registerSaved = false;

	/**
	 * A separate store instance for group "uInfo2", so the nulling of localStore in onStop does
	 * not affect registration data.
	 */
	PreferencesHelper registerStore;
	Map registerInfo;

	/**
	 * Update gate: 1 checking, 2 free to log in, 3 downloading after onConfirm, 4 waiting for the
	 * update choice, 5 download finished after onFinish. It starts at 2 so the buttons work before
	 * any check runs.
	 */
	byte loginState = 2;
	/**
	 * Set by onLoginSuccess to the name and plain password that were just used.
	 */
	String loggedName = "";
	String loggedPassword = "";

	/**
	 * Opens the system wireless settings for request code 0; a failure to start them is ignored.
	 */
	public final void openWirelessSettings() {
		try {
			startActivityForResult(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS), 0);
		} catch (Exception err) {
		}
	}

	/**
	 * Once the update is accepted, the buttons report that an update is in progress.
	 */
	@Override
	public final void onConfirm() {
		this.loginState = 3;
	}

	/**
	 * With lowestVersion "3.5", 3.5 exceeds 3.1: a long toast shows, the calling thread sleeps 2 s
	 * and the screen finishes. With "3.0" the state returns to 2. A null or non-numeric
	 * lowestVersion throws and also ends in state 2.
	 */
	@Override
	public final void onCancel() {
		try {
			Logger.log("low_version = " + this.lowestVersion + " ConstVar.Version + 3.1");
			if (Float.valueOf(this.lowestVersion) > Float
					.valueOf("3.1")) {
				MessageToast.makeText(this, "本地版本号低于当前最低版本号,必须更新客户端", Toast.LENGTH_LONG)
						.show();
				// The pause blocks the calling thread for 2 s before finish runs.
				Thread.sleep(2000);
				this.finish();
			} else {
				this.loginState = 2;
			}
		} catch (Exception err) {
			Logger.log("Exception in closeLogin err: " + err.toString());
			this.loginState = 2;
		}
	}

	/**
	 * Once the download has finished, the buttons tell the user to install the package instead of
	 * logging in.
	 */
	@Override
	public final void onFinish() {
		this.loginState = 5;
	}

	/**
	 * Starts the game as a normal remembered account with the '0'-prefixed double-MD5 password,
	 * keeps the credentials, stops the check-code manager and posts 202. isGettingInfo is cleared
	 * first so new requests can start.
	 */
	@Override
	public final void onLoginSuccess(String name, String pwd) {
		this.isGettingInfo = false;
		try {
			// The 2 s pause runs on the calling thread before the game screen is launched.
			Thread.sleep(2000);
		} catch (InterruptedException err) {
			err.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(this, PhoneMajiongActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("username", name);
		intent.putExtra("tryaccount", '0');
		intent.putExtra("rember", true);
		intent.putExtra(
				"userpwd",
				String.valueOf('0')
						+ HashUtil.md5Hex(HashUtil.md5Hex(pwd)));
		this.startActivity(intent);
		this.loggedName = name;
		this.loggedPassword = pwd;
		// The check-code manager is stopped after the game screen is requested, so no further
		// check-code callbacks are wanted for this login.
		CheckCodeManager.getInstance(this).stop();
		this.handler.sendEmptyMessage(202);
	}

	/**
	 * Removes the stored registration from group "uInfo2" and frees the request guard;
	 * registerName and the other in-memory values stay as they are.
	 */
	@Override
	public final void clearRegisterInfo() {
		this.isGettingInfo = false;
		this.registerStore.removeKey(REGISTER_NAME, INFO_CONTROL2);
		this.registerStore.removeKey(NICKNAME, INFO_CONTROL2);
		this.registerStore.removeKey(REGISTER_PWD, INFO_CONTROL2);
	}
}
