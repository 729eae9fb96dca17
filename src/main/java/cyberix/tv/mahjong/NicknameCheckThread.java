/*
 * Asks the server whether a nickname is free and reports the answer to LoginActivity's handler as
 * message 10. A reply starting with '1' sets arg1 to 1 and registerComplete to true. Any other
 * reply, including null or empty, gives arg1 2 and registerComplete false.
 */
package cyberix.tv.mahjong;

import android.os.Message;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class NicknameCheckThread extends Thread
{
  final NicknameFocusListener listener;
  private final String nickname;
  NicknameCheckThread(NicknameFocusListener listener, String nickname)
  {
    this.listener = listener;
    this.nickname = nickname;
  }

  @Override
  public final void run()
  {
    Message message = new Message();
    message.what = 10;
    Map map = new HashMap();
    map.put("uname", nickname);
    // Type "2" selects the nickname check; UsernameCheckThread sends type "1" to the same
    // endpoint.
    map.put("type", "2");
    InputStream is = NetworkUtils.openPostStream("http://m.portal.example/reg/mobile_checkuser.php", map, "UTF-8");
    String regstr = NetworkUtils.readStreamToString(is);
    Logger.log("注册-->regstr=" + regstr);
    if (regstr != null && regstr.length() > 0 && '1' == regstr.charAt(0))
    {
      message.arg1 = 1;
      listener.activity.registerComplete = true;
    }
    else
    {
      message.arg1 = 2;
      listener.activity.registerComplete = false;
    }
    listener.activity.handler.sendMessage(message);
  }
}
