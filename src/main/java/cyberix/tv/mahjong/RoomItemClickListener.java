package cyberix.tv.mahjong;

import android.view.View;
import android.widget.AdapterView;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.handler.PacketBuilder;
import com.cyberix.layout.RoomInfo;

/**
 * Room list handler. When the socket is connected and not reconnecting, it shows a waiting dialog,
 * sends action 857 for the clicked room and starts a keep-alive countdown. With no room list it
 * only logs.
 */
final class RoomItemClickListener implements AdapterView.OnItemClickListener {
	RoomItemClickListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// All three socket conditions must hold; otherwise the user is told the connection dropped
		// and must log in again.
		if (activity.socketClient != null && activity.socketClient.isConnected()
				&& !activity.socketClient.reconnecting) {
			if (activity.roomList != null) {
                activity.showReconnectDialog("正在进入游戏中,请稍等...", (byte) 0);
                Logger.log("进入游戏  roomid = "
						+ ((RoomInfo) activity.roomList.items.get(position)).level
						+ " 房间名为: "
						+ ((RoomInfo) activity.roomList.items
								.get(position)).name);
				// position indexes roomList.items directly. Action 857 carries that room's level
				// and GameConfig.hitCount.
				byte[] actionData = PacketBuilder.buildAction857(
						((RoomInfo) activity.roomList.items
								.get(position)).level,
						GameConfig.hitCount);
                activity.sendBytes(actionData);
                // The countdown fields are set before startCountdown: resetValue 10 and remaining
                // 15 here, versus 30 and 15 after login in StartupThread.
                activity.keepAliveTimer.resetValue = 10;
                activity.keepAliveTimer.remaining = 15;
                activity.keepAliveTimer.startCountdown();
			} else {
				Logger.log("房间信息为空!");
			}
		} else {
            activity.showReconnectDialog("与服务器断开连接,请重新登陆!", (byte) 0);
		}
	}

	final PhoneMajiongActivity activity;
}
