/*
 * Dialog button handler that closes the LoginActivity it was given by calling finish on it when
 * clicked.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class NetworkCancelListener
  implements DialogInterface.OnClickListener
{
  NetworkCancelListener(LoginActivity loginActivity)
  {
    activity = loginActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }

  final LoginActivity activity;
}
