/*
 * Fetches a suggested nickname from the server and hands it to LoginActivity. On success the text
 * goes into unusedText and message 200 is sent. Otherwise registerComplete is cleared and message
 * 201 is sent.
 */
package cyberix.tv.mahjong;

import com.cyberix.core.HashUtil;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class NicknameFetchThread extends Thread {
	final LoginActivity activity;

	NicknameFetchThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Map params = new HashMap();
		// Every field is the fixed value "2". The signature is the MD5 hex of five such characters
		// joined to a fixed salt.
		params.put("uname", "2");
		params.put("username", "2");
		params.put("pwd", "2");
		params.put("newdata", "2");
		params.put("newdata2", "2");
		params.put("newdata3", "2");
		params.put("type", "2");
		String mstr = HashUtil.md5Hex("22222YOUR_NICKNAME_SALT");
		params.put("mstr", mstr);
		InputStream is = NetworkUtils.openPostStream(
				"http://m.portal.example/reg/mobile_modify_recv_android.php", params,
				"UTF-8");
		String response;
		if (is != null) {
			response = NetworkUtils.readStreamToString(is);
			// A reply starting with '3' carries the nickname after its first two characters; for
			// example, "3|name" gives "name".
			if ('3' == response.charAt(0)) {
				activity.registerComplete = true;
				activity.unusedText = response.substring(2);
				activity.handler.sendEmptyMessage(200);
			} else {
				activity.registerComplete = false;
				activity.handler.sendEmptyMessage(201);
			}
		} else {
			activity.registerComplete = false;
			activity.handler.sendEmptyMessage(201);
		}
	}
}
