/*
 * Starts a pending match when the start-reminder dialog is confirmed. It promotes the hall's
 * pending game, match and index values to the active ones and copies the game id into the static
 * AppConfig.appId. It then replaces the content view with a new GameView, hides the day-match
 * hall, calls setPack and then refreshPack, and finally clears noticeShown.
 */
package daymatch;

import android.content.DialogInterface;

import hall.DayMatchHallView;
import app.mahjong.GameView;
import app.timer.AppConfig;
import app.timer.Log2;

import com.umeng.analytics.MobclickAgent;

final class MatchStartListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    MatchStartListener(MatchHall hall) {
        this.hall = hall;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        /* 关闭比赛提醒对话框 */
        dialog.dismiss();

        /* 通知回调比赛即将开始 */
        hall.callback.onMatchStarting();

        hall.gameId     = hall.pendingGameId;
        hall.matchId    = hall.pendingMatchId;
        hall.matchIndex = hall.pendingMatchIndex;

        AppConfig.appId = hall.gameId;
        Log2.log((new StringBuilder()).append("case 410 比赛提醒 gameid=").append(hall.gameId).append(" matchindex=")
                .append(hall.matchId).append(" matchindex=").append(hall.matchIndex).append(" ConstVar.GAMETYPE=")
                .append(AppConfig.appId).toString());

        if (hall.gameView != null)
            hall.gameView = null;

        // The third argument is false here, whereas GameHandler's case 2 passes true.
        hall.gameView = new GameView(hall.context, hall.countdownValue, false);
        hall.gameView.setListener(hall);
        hall.activity.setContentView(hall.gameView);
        hall.callback.showGameView();

        MobclickAgent.onEvent(hall.activity, "jjc");

        DayMatchHallView.getInstance().hide();

        hall.setPack();

        hall.refreshPack();

        hall.noticeShown = false;
    }
}
