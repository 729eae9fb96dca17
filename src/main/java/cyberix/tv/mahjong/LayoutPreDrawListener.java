/*
 * Starts the activity's waitAnimation before each draw pass and returns true so the pass goes
 * ahead.
 */
package cyberix.tv.mahjong;

import android.view.ViewTreeObserver;

final class LayoutPreDrawListener
  implements ViewTreeObserver.OnPreDrawListener
{
  final PhoneMajiongActivity activity;
  LayoutPreDrawListener(PhoneMajiongActivity activity)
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
