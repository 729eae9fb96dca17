/*
 * Gives feedback on the registration password when its field loses focus by setting check3Image to
 * the invalid or valid icon. It changes no registration flag.
 */
package cyberix.tv.mahjong;

import android.view.View;
import android.widget.Toast;

import com.cyberix.core.NetworkUtils;

final class PasswordFocusListener
  implements View.OnFocusChangeListener
{
  final LoginActivity activity;
  PasswordFocusListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (!paramView.hasFocus())
    {
      String paw = activity.registerPasswordInput.getText().toString();
      // A blank password shows nothing. Fewer than 6 characters after trimming gets a toast and
      // the invalid icon; for example, "abc12" fails and "abc123" passes.
      if (paw.trim().compareTo("") != 0)
        if (paw.trim().length() < 6)
        {
          MessageToast.makeText(activity, "用户密码太过简单", Toast.LENGTH_SHORT).show();
          activity.check3Image.setImageBitmap(NetworkUtils.decodeRawBitmap(activity.getResources(), R.drawable.invalid));
          activity.check3Image.setVisibility(View.VISIBLE);
        }
        else
        {
          activity.check3Image.setImageBitmap(NetworkUtils.decodeRawBitmap(activity.getResources(), R.drawable.valid));
          activity.check3Image.setVisibility(View.VISIBLE);
        }
    }
  }
}
