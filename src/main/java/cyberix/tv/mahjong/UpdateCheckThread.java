/*
 * Runs LoginActivity.checkUpdate on this new thread rather than the caller's.
 */
package cyberix.tv.mahjong;

final class UpdateCheckThread extends Thread
{
  final LoginActivity activity;
  UpdateCheckThread(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    activity.checkUpdate();
  }
}
