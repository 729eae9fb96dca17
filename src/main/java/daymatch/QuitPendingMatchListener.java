/*
 * Works like QuitStartedMatchListener except that it passes 1 to leaveMatch and asks HallView to
 * refresh before calling onExitDone.
 */
package daymatch;

import android.content.DialogInterface;

import hall.HallView;
import app.ruleview.DayMatchRuleView;

/**
 * 赛事退回游戏大厅确认按钮监听器
 */
final class QuitPendingMatchListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    QuitPendingMatchListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 停止规则视图计时器、记录退出选项、刷新大厅并通知回调
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DayMatchRuleView.getInstance().stopTimer();
        hall.leaveMatch((byte) 1);
        HallView.getInstance().requestRefresh();
        hall.callback.onExitDone();
    }
}
