/*
 * Confirming the unexpected-exit dialog releases the per-match objects held on the hall before
 * handing control to the hall's callback.
 */
package daymatch;

import android.content.DialogInterface;

import app.timer.Log2;

/**
 * 赛事意外退出确认按钮监听器
 */
final class ForceExitListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    ForceExitListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 取消计时器、释放GameView、将客户端状态置为10并通知回调
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        Log2.log("\u610f\u5916\u9000\u51fa\u6574\u4e2a\u7a0b\u5e8f!");
        // The null checks let this run even if the timer or view was never created or is already
        // released. Nulling the view lets GameHandler's case 2 build a fresh GameView later.
        if (hall.countdownTimer != null) {
            hall.countdownTimer.stop();
            hall.countdownTimer = null;
        }
        if (hall.gameView != null) {
            hall.gameView.closeGame();
            hall.gameView = null;
        }
        // 10 is the same client state that QuitMatchListener sets.
        hall.clientState = 10;
        hall.callback.onForceExit();
    }
}
