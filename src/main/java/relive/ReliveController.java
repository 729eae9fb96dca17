package relive;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Holds the revive countdown state and dialog; the countdown thread, the handler and the dialog
 * read and write its fields directly.
 */
public final class ReliveController {
	
	/**复活计时*/
	public int opt_time = 0;
	/**复活提示文本*/
	public String relive_tip;
	/**复活背景*/
	Bitmap bg;
	/**缩放背景*/
	Bitmap zoombg;
	/**缩放的宽度*/
	int zoomWidth;
	/**缩放的高度*/
	int zoomHeight;

	ReliveDialog reliveDialog;
	public int reliveCnt = 0;
	public int pauseCnt = 0;
	public double ratio = 0.0;
	public ReliveListener reliveListener;
	Context context;
	Handler handler;

	public ReliveController(Context c)
	{
		context = c;
		// The handler is created on the constructing thread's looper, so the controller must be
		// built on the UI thread for dialog updates to run there.
		handler = new ReliveHandler(this);
	}

	/**隐藏复活弹出框*/
	public final void dismissDialog()
	{
		if (reliveDialog != null && reliveDialog.isShowing()) {
			reliveDialog.dismiss();
		}
	}

	/**显示复活弹出框并开始倒计时*/
	public final void showRelive(String reliveTip)
	{
		// The countdown thread starts before the dialog exists; its first tick can reach the
		// handler while reliveDialog still holds a previous dialog or null.
		new CountdownThread(this).start();
		reliveDialog = new ReliveDialog(this, context);
		reliveDialog.resetMode();
		relive_tip = reliveTip;
		// Not cancelable, so the back key cannot close the dialog; only a choice or the countdown
		// reaching zero does.
		reliveDialog.setCancelable(false);
		reliveDialog.show();
	}

	/**重新打开复活弹出框*/
	public final void reopenDialog()
	{
		// Builds a dialog if none exists, otherwise reuses it, and switches it to the countdown
		// layout. A new dialog is shown first, as its layouts are set in onCreate.
		if (reliveDialog == null) {
			reliveDialog = new ReliveDialog(this, context);
			reliveDialog.setCancelable(false);
			reliveDialog.show();
			reliveDialog.showCountdownLayout();
		}
		else {
			reliveDialog.showCountdownLayout();
			if (!reliveDialog.isShowing()) {
				reliveDialog.show();
			}
		}
	}
}
