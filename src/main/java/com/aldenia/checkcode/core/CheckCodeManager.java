/*
 * Holds one registration between the code request and its check. requestCode stores the account
 * fields in a map kept by the single shared manager. verify copies that map, adds the phone number
 * and the typed code, and posts the form from a background thread. An answer of exactly "1" sends
 * message 2 to the caller's handler and passes the name and password to the listener. Any other
 * answer, or none, goes back to the main thread to close the loading dialog and toast the server's
 * text or a network message.
 */
package com.aldenia.checkcode.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import cyberix.tv.mahjong.MessageToast;

/**
 * The check-code step of a registration: keeps the registration, submits it with the phone number
 * and the SMS code, and reports the new account to its listener.
 */
public final class CheckCodeManager {
	static final String REGISTER_URL = "http://func.game-host.example:81/reg/mobile_reg_2f.php";
	private static CheckCodeManager instance;
	public CheckCodeListener listener;
	private Context context;
	private ProgressDialog loading;
	private final Map registration = new HashMap();

	public static synchronized CheckCodeManager getInstance(Context context) {
		if (instance == null) {
			instance = new CheckCodeManager();
		}
		// The context is replaced on every call, so later dialogs and toasts use the most recently
		// passed one.
		instance.context = context;
		return instance;
	}

	public void requestCode(String name, String nickname, String pwd, String game, String spid, String actid) {
		registration.put("uname", name);
		registration.put("nickname", nickname);
		registration.put("pwd", pwd);
		registration.put("game", game);
		registration.put("spid", spid);
		registration.put("actid", actid);
	}

	/** Submits the registration with the phone and code; on success the handler gets 2. */
	public void verify(final String code, final String phone, final Handler handler) {
		// Copying keeps the stored registration free of the phone and code, so a second attempt
		// starts from the same fields.
		final Map form = new HashMap(registration);
		form.put("tel", phone);
		form.put("code", code);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				InputStream is = NetworkUtils.openPostStream(REGISTER_URL, form, "UTF-8");
				final String answer = is == null ? null : NetworkUtils.readStreamToString(is);
				Logger.log("register answer = " + answer);
				// The listener must be set before a successful verify, and it is called on the
				// worker thread, not the main thread.
				if ("1".equals(answer)) {
					handler.sendEmptyMessage(2);
					listener.onLoginSuccess((String) form.get("uname"), (String) form.get("pwd"));
				} else {
					// The failure branch touches the dialog and shows a toast, so it is posted to
					// the main looper.
					main.post(new Runnable() {
						public void run() {
							CheckCodeManager.this.stop();
							MessageToast.makeText(context, answer == null ? "注册失败,请检查网络" : answer, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	public void showLoading(String text) {
		// Dismissing any earlier dialog first keeps at most one loading dialog open.
		stop();
		loading = new ProgressDialog(context);
		loading.setCancelable(false);
		loading.setMessage(text);
		loading.show();
	}

	public void stop() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}
}
