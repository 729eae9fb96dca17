/*
 * Background loop that takes whole messages from a SocketClient's send buffer and writes each one
 * to the socket. It polls every 50 ms while running is true and idles during reconnects. Each
 * message's length is read from its bytes 2 and 3, as addSendMsg stored it.
 */
package net;

import app.timer.Log2;
import app.timer.Utils;

import java.io.IOException;

final class WriterThread extends Thread {
    final SocketClient owner;
    WriterThread(SocketClient owner) {
        this.owner = owner;
    }

    public final void run() {
        while (owner.running) {
            if (!owner.reconnecting && owner.outputStream != null && owner.sendHead != owner.sendTail) {
                if (owner.getSendAvailable() > 0) {
                    Log2.log("have msg send");
                    byte[] length = {
                            owner.sendBuf[(owner.sendHead + 2) % owner.bufferSize],
                            owner.sendBuf[(owner.sendHead + 3) % owner.bufferSize]
                    };
                    short msglen = Utils.readShort(length, 0);

                    byte[] temp = new byte[msglen];
                    for (int i = 0; i < msglen; i++) {
                        temp[i] = owner.sendBuf[(owner.sendHead + i) % owner.bufferSize];
                    }

                    try {
                        Log2.log("发送消息  " + "initThreadSend");
                        owner.outputStream.write(temp, 0, msglen);
                        owner.outputStream.flush();

                        // sendHead moves only after a successful write and flush; a write failure
                        // leaves it unchanged and starts a reconnect.
                        owner.sendHead = (msglen + owner.sendHead) % owner.bufferSize;
                    } catch (IOException e) {
                        Log2.log("MyNetWork: SendMsg err:" + e.toString());
                        owner.reconnect();
                    }
                }
            }

            try {
                sleep(50);
            } catch (InterruptedException e) {
                Log2.log("MyNetWork:sleep err2 = " + e.toString());
            }
        }
    }
}
