package cyberix.tv.nancmj;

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
