/*
 * Runs the match hall's receive loop on its own thread, reading fields it shares with the hall and
 * with ConnectThread: running, connection, player.state and lastMsgTime. Received messages go to
 * hall.dealMessage on this thread, not on the handler's thread.
 */
package daymatch;

import app.timer.Log2;

/**
 * 网络状态轮询线程
 * 用途: 检测Socket连接状态，接收数据并交给处理，超过29秒未收到消息时重新连接
 *
 * 轮询逻辑:
 * 1. running为false时停止轮询
 * 2. connection.reconnecting为true时跳过处理
 * 3. 状态码为1时，若超过29秒未收到消息则重置状态并调用reconnect()
 * 4. 调用connection.hasRecvData()检查是否有新数据到达
 * 5. 有新数据时调用getMessage()获取并交给onMessage()处理
 * 6. 每次循环休眠50ms
 */
final class CheckMsgThread extends Thread {

    final MatchHall hall;

    CheckMsgThread(MatchHall hall) {
        this.hall = hall;
    }

    @Override
    public final void run() {
        do {
            if (!hall.running)
                break;
            if (hall.connection != null && !hall.connection.reconnecting) {
                if (hall.player != null && 1 == hall.player.state) {
                    // lastMsgTime is stamped by ConnectThread after login. With the 29000 ms
                    // limit, a gap of 29001 ms triggers a reconnect, but a gap of exactly 29000 ms
                    // does not.
                    long gap = System.currentTimeMillis() - hall.lastMsgTime;
                    if (gap > 29000L) {
                        Log2.log("dm Yes,I found the network wasn't well done!");
                        // State is reset to 0 before reconnect(), so this branch does not fire
                        // again on the next 50 ms pass.
                        hall.player.state = 0;
                        hall.connection.reconnect();
                    }
                }
                if (hall.connection.hasRecvData()) {
                    byte message[] = hall.connection.getMessage();
                    hall.dealMessage(message);
                }
            }
            // The sleep also runs when the connection is null or reconnecting, so the loop always
            // pauses. An InterruptedException is only printed and the loop goes on, which leaves
            // clearing hall.running as the only way out.
            try {
                sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }
}
