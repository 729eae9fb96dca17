/*
 * Opens the match server socket off the UI thread and logs in, replacing the hall's Packet and
 * SocketClient before anything else reads them. If connect fails, it posts what=1 with an error
 * text to hall.handler, the code GameHandler handles by showing message.obj as a toast, and stops.
 * If it succeeds, it starts the client's I/O threads, waits one second, sends the login packet and
 * starts the heartbeat countdown.
 */
package daymatch;

import android.os.Message;

import app.desk.message.MatchPacketBuilder;
import net.Packet;
import net.SocketClient;

/**
 * 赛事服务器连接线程
 * 用途: 在后台线程中建立与赛事服务器的Socket连接
 *
 * 执行流程:
 * 1. 创建接收报文容器(receivedMsg)
 * 2. 使用ServerConfig配置的服务器地址和端口创建Socket客户端(connection)
 * 3. 注册监听器
 * 4. 尝试连接，失败则通过Handler通知UI显示错误
 * 5. 连接成功后启动IO线程，发送登录包并启动心跳
 */
final class ConnectThread extends Thread {

    final MatchHall hall;

    ConnectThread(MatchHall hall) {
        this.hall = hall;
    }

    @Override
    public final void run() {
        hall.receivedMsg = new Packet();
        hall.connection = new SocketClient(ServerConfig.port, ServerConfig.host);
        hall.connection.setListener(hall);

        if (!hall.connection.connect()) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj  = "连接竞技场服务器失败,请检查网络重新连接!";
            hall.handler.sendMessage(msg);
            return;
        }
        if (hall.connection != null)
            hall.connection.startThreads();

        /* 连接成功 */
        try {
            // An interrupt during this pause skips both the login packet and the heartbeat, but
            // execution still falls through to the lastMsgTime stamp below.
            sleep(1000L);
            byte rawData[] = MatchPacketBuilder.buildUserLoginPacket(hall.userId,
                hall.userName, hall.userPwd, hall.imei, ServerConfig.mode);
            hall.sendRaw(rawData);
            // Sets code 10 and a 15 s countdown before startCountdown().
            hall.heartbeat.minutes = 10;
            hall.heartbeat.seconds = 15;
            hall.heartbeat.startCountdown();
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        // This stamp is the start point for CheckMsgThread's 29-second silence check. It is
        // reached on every path past the failed-connect return.
        hall.lastMsgTime = System.currentTimeMillis();
    }
}
