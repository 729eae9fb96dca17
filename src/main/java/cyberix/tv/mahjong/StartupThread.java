package cyberix.tv.mahjong;

import android.os.Message;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;
import com.cyberix.network.NetworkClient;

/**
 * Connection and login sequence run off the UI thread. It creates a network client with the
 * activity as listener and connects; on failure it posts message 122 with the error text and arg2
 * 1. On success it starts the client's threads, waits one second, sends login command 833, starts
 * the keep-alive countdown and stamps lastMsgTime, which ReconnectThread compares against its
 * 20-second limit.
 */
final class StartupThread extends Thread {
	StartupThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.lastMsg = new GameMessage();
		activity.socketClient = new NetworkClient("m.game.example");
		activity.socketClient.setListener(activity);
		if (!activity.socketClient.connect()) {
			Message message = new Message();
			message.obj = "连接服务器失败,请检查网络重新连接!";
			message.what = 122;
			message.arg2 = 1;
			PhoneMajiongActivity.uiHandler.sendMessage(message);
		} else {
			if (activity.socketClient != null) {
				activity.socketClient.startThreads();
			}
			try {
				sleep(1000L);
				String userNameString = activity.userName;
				// The first character of userPwd is dropped, so userPwd must be non-empty or
				// substring throws.
				String userPwdString = activity.userPwd.substring(1);
				String deviceIdString = activity.imei;
				Logger.log("SendLoginMsg");

				// login payload: user name at 0, password at 16, device id at 48
				GameMessage message1 = new GameMessage();
				message1.cmd = 833;
				message1.target = -1;
				// The index wraps at 65535 here, so slot 65535 gives 0.
				message1.index = (short) (GameConfig.slotIndex++ % 65535);
				// Copy lengths are encoded byte counts. The name must fit the 16 bytes before the
				// password at 16. The password must fit the 32 bytes before the device id at 48.
				message1.data = NetworkUtils.copyBytes(userNameString
						.getBytes(), 0, message1.data, 0,
						userNameString.getBytes().length);
				message1.data = NetworkUtils.copyBytes(userPwdString
						.getBytes(), 0, message1.data, 16,
						userPwdString.getBytes().length);
				Logger.log("imei = " + deviceIdString);
				// The device id is copied only when non-null; its copy length is the char count,
				// not the encoded byte count.
				if (deviceIdString != null) {
					message1.data = NetworkUtils.copyBytes(deviceIdString
							.getBytes(), 0, message1.data, 48,
							deviceIdString.length());
				}
				// Byte 112 is set to 1, and the hit count is written little-endian starting at
				// offset 130.
				message1.data[112] = 1;
				message1.data = NetworkUtils.writeIntLE(message1.data, 130,
						GameConfig.hitCount);
				byte[] data = NetworkUtils.getMessage(message1);
				activity.sendBytes(data);
				activity.keepAliveTimer.resetValue = 30;
				activity.keepAliveTimer.remaining = 15;
				activity.keepAliveTimer.startCountdown();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			activity.lastMsgTime = System.currentTimeMillis();
		}
	}

	final PhoneMajiongActivity activity;
}
