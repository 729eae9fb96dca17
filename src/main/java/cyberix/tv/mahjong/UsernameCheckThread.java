/*
 * Asks the server whether a username is free and reports the answer to LoginActivity's handler as
 * message 11. A reply starting with '1' sets arg1 to 1 and registerSaved to true. Any other reply,
 * including null or empty, gives arg1 2 and registerSaved false.
 */
package cyberix.tv.mahjong;

import android.os.Message;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class UsernameCheckThread extends Thread
{
  final UsernameFocusListener listener;
  private final String username;

  UsernameCheckThread(UsernameFocusListener listener, String username)
  {
    this.listener = listener;
    this.username = username;
  }

  @Override
  public final void run()
  {
    Message message = new Message();
    message.what = 11;
    Map map = new HashMap();
    // The name is trimmed here because UsernameFocusListener passes the untrimmed field text.
    map.put("uname", username.trim());
    map.put("type", "1");
    InputStream stream = NetworkUtils.openPostStream("http://m.portal.example/reg/mobile_checkuser.php", map, "UTF-8");
    String reg = NetworkUtils.readStreamToString(stream);
    Logger.log("reg =" + reg);
    if (reg != null && reg.length() > 0 && '1' == reg.charAt(0))
    {
      message.arg1 = 1;
      listener.activity.registerSaved = true;
    }
    else
    {
      message.arg1 = 2;
      listener.activity.registerSaved = false;
    }
    listener.activity.handler.sendMessage(message);
  }
}
