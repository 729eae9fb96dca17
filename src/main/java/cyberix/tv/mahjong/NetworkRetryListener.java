/*
 * Dialog button handler that, when clicked, calls openWirelessSettings on the LoginActivity it was
 * constructed with.
 */
package cyberix.tv.mahjong;

import android.content.DialogInterface;

final class NetworkRetryListener
  implements DialogInterface.OnClickListener
{
  NetworkRetryListener(LoginActivity loginActivity)
  {
    activity = loginActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.openWirelessSettings();
  }

  final LoginActivity activity;
}
