/*
 * Checks the registration username when its field loses focus. A blank name clears registerSaved.
 * Fewer than 6 characters after trimming also shows a toast and the invalid icon. Anything longer
 * starts a UsernameCheckThread.
 */
package cyberix.tv.mahjong;

import android.view.View;
import android.widget.Toast;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;

final class UsernameFocusListener
  implements View.OnFocusChangeListener
{
  final LoginActivity activity;
  UsernameFocusListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (!paramView.hasFocus())
    {
      String name = activity.registerUsernameInput.getText().toString();
      Logger.log("name = " + name + "name.length = " + name.length());
      if (name.trim().compareTo("") == 0)
        activity.registerSaved = false;
      else if (name.trim().length() < 6)
      {
        activity.registerSaved = false;
        MessageToast.makeText(activity, "用户名不能少于6个字符", Toast.LENGTH_SHORT).show();
        activity.check1Image.setImageBitmap(NetworkUtils.decodeRawBitmap(activity.getResources(), R.drawable.invalid));
        activity.check1Image.setVisibility(View.VISIBLE);
      }
      else {
        new UsernameCheckThread(this, name).start();
      }
    }
  }
}
