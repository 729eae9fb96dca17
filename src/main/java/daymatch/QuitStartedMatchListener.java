/*
 * Confirming the exit dialog stops the rule view's timer, leaves the match with option 0 and hands
 * off through callback.onExitDone, without refreshing HallView.
 */
package daymatch;

import android.content.DialogInterface;

import app.ruleview.DayMatchRuleView;
import app.timer.Log2;

/**
 * 赛事退出确认按钮监听器
 */
final class QuitStartedMatchListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    QuitStartedMatchListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 停止规则视图计时器、记录退出选项并通知回调
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        Log2.log("jjc.hall_\u9000\u51fa\u6574\u4e2a\u7a0b\u5e8f!");
        DayMatchRuleView.getInstance().stopTimer();
        // 0 marks leaving the whole program; QuitPendingMatchListener passes 1.
        hall.leaveMatch((byte) 0);
        // The callback runs after leaveMatch, so the exit option is already recorded when it
        // fires.
        hall.callback.onExitDone();
    }
}
