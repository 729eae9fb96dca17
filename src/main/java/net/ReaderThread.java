/*
 * Background loop that drains a SocketClient's socket input into the client's circular receive
 * buffer, where getMessage later splits it into messages. It polls every 50 ms while running is
 * true and skips work during a reconnect or while no stream exists. It calls reconnect on end of
 * stream or on any I/O error other than a timeout. In normal operation this thread advances
 * recvTail and getMessage advances recvHead, so the two sides share the buffer without locks.
 */
package net;

import app.timer.Log2;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class ReaderThread extends Thread {
    final SocketClient owner;
    ReaderThread(SocketClient owner) {
        this.owner = owner;
    }

    public final void run() {
        while (owner.running) {
            if (!owner.reconnecting && owner.inputStream != null) {
                try {
                    if (owner.inputStream.available() > 0) {
                        int inMsgLen = owner.inputStream.available();
                        Log2.log("inMsg.available = " + inMsgLen);
                        byte[] localBuf = new byte[inMsgLen];
                        Log2.log("接收到消息 len = " + inMsgLen);
                        int readLen = owner.inputStream.read(localBuf, 0, inMsgLen);
                        Log2.log("实际接收消息数目size = " + readLen);
                        if (-1 != readLen) {
                            Log2.log("111rec_head = " + owner.recvHead + " rec_tail = " + owner.recvTail);
                            // Waits for the consumer to free space; if readLen reaches bufferSize
                            // this never ends.
                            while ((owner.bufferSize - owner.getRecvAvailable()) <= readLen) {
                                Log2.log("接收缓冲区可用空间为:" + (owner.bufferSize - owner.getRecvAvailable()));
                                sleep(60);
                            }

                            for (int i = 0; i < readLen; i++) {
                                // Copies with wrap-around: with bufferSize 8192, recvTail 8190 and
                                // 5 bytes, the bytes land at 8190, 8191, 0, 1 and 2, and recvTail
                                // becomes 3.
                                owner.recvBuf[(owner.recvTail + i) % owner.bufferSize] = localBuf[i];
                            }
                            owner.recvTail = (owner.recvTail + readLen) % owner.bufferSize;
                            Log2.log("222rec_head = " + owner.recvHead + " rec_tail = " + owner.recvTail);
                        } else {
                            // A count of -1 means the peer closed the stream, which starts a
                            // reconnect on this thread.
                            owner.reconnect();
                        }
                    }
                } catch (SocketTimeoutException e) {
                    Log2.log("MyNetWork:readmsg err0 = " + e.toString());
                } catch (IOException e) {
                    Log2.log("MyNetWork:readmsg err1 = " + e.toString());
                    owner.reconnect();
                } catch (Exception e) {
                    Log2.log("MyNetWork:readmsg err2 = " + e.toString());
                }
            }
            try {
                sleep(50);
            } catch (InterruptedException e) {
                Log2.log("MyNetWork:sleep err1 = " + e.toString());
            }
        }
    }
}
