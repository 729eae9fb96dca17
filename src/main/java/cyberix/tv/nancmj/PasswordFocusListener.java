package cyberix.tv.nancmj;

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
      String paw = activity.registerPasswordEdit.getText().toString();
      if (paw.trim().compareTo("") != 0)
        if (paw.trim().length() < 6)
        {
          ToastHelper.makeText(activity, "用户密码太过简单", Toast.LENGTH_SHORT).show();
          activity.passwordStateImage.setImageBitmap(NetworkUtils.decodeRawBitmap(activity.getResources(), R.drawable.invalid));
          activity.passwordStateImage.setVisibility(0);
        }
        else
        {
          activity.passwordStateImage.setImageBitmap(NetworkUtils.decodeRawBitmap(activity.getResources(), R.drawable.valid));
          activity.passwordStateImage.setVisibility(0);
        }
    }
  }
}
