/*
 * Checks the registration nickname when its field loses focus. An empty name clears
 * registerComplete. A name that is too short shows a toast and the invalid icon. Anything else
 * starts a NicknameCheckThread for the server check.
 */
package cyberix.tv.mahjong;

import android.view.View;
import android.widget.Toast;

import com.cyberix.core.NetworkUtils;

final class NicknameFocusListener
  implements View.OnFocusChangeListener
{
  final LoginActivity activity;
  NicknameFocusListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    try
    {
      if (!view.hasFocus())
      {
        String name = activity.registerNicknameInput.getText().toString().trim();
        if (name.compareTo("") == 0)
        {
          activity.registerComplete = false;
        }
        else if (name.getBytes("gb2312").length < 6)
        {
          MessageToast.makeText(activity, "用户昵称不能少于6位", Toast.LENGTH_SHORT).show();
          activity.registerComplete = false;
          activity.check2Image.setImageBitmap(NetworkUtils.decodeRawBitmap(activity.getResources(), R.drawable.invalid));
          activity.check2Image.setVisibility(View.VISIBLE);
        }
        else {
          new NicknameCheckThread(this, name).start();
        }
      }
    }
    catch (Exception localException)
    {
    }
  }
}
