/*
 * The old view is closed before clearMatchState and refreshHall, and the request packet goes out
 * last, so any reply comes after the local state has been reset.
 */
package daymatch;

import android.content.DialogInterface;

import app.desk.message.MatchPacketBuilder;

/**
 * 对话框确认按钮监听器
 * 释放旧GameView后重置状态并重新发送请求
 */
final class RetryListener implements DialogInterface.OnClickListener {

    final MatchHall hall;

    RetryListener(MatchHall hall) {
        this.hall = hall;
    }

    /**
     * 关闭旧GameView实例、重置匹配状态、刷新大厅并发送请求包
     */
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if (hall.gameView != null) {
            hall.gameView.closeGame();
            hall.gameView = null;
        }
        hall.clearMatchState();
        hall.refreshHall();

        // hall.player must be non-null here, since its height is read to build the request.
        byte rawData[] = MatchPacketBuilder.buildPackRequest(hall.player.height);
        hall.sendRaw(rawData);
    }
}
