package cyberix.tv.nancmj;

import android.view.ViewTreeObserver;

final class WaitAnimationStarter
  implements ViewTreeObserver.OnPreDrawListener
{
  final PhoneMajiongActivity activity;
  WaitAnimationStarter(PhoneMajiongActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onPreDraw()
  {
    activity.waitAnimation.start();
    return true;
  }
}
