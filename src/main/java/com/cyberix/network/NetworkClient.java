/*
 * Keeps one TCP link to the hall on port 7777 and moves fixed 272-byte frames through two
 * 8192-byte ring buffers. Callers connect first, then startThreads. The reader thread copies
 * whatever the socket yields into recvBuf, and the writer drains sendBuf one whole frame at a
 * time. addSendMsg and readMsg are the caller's side, and the head and tail indices they share
 * with the threads are changed under the object's lock. On end of stream or a read or write error,
 * reconnect closes the socket, tells the listener, and retries every 5 s, clearing both buffers
 * when a connect succeeds.
 */
package com.cyberix.network;

import com.cyberix.core.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import net.ConnectionListener;

/**
 * The hall connection: net.SocketClient's ring buffers, reader, writer and reconnect loop, with
 * fixed 272-byte frames both ways.
 */
public final class NetworkClient {
	static final int PORT = 7777;
	static final int FRAME = 272;
	static final int CONNECTTIMEOUT = 10000;
	static final int READTIMEOUT = 15000;
	static final int BUFFERSIZE = 8192;

	private final String host;
	private Socket socket;
	private ConnectionListener listener;
	private InputStream inputStream;
	private OutputStream outputStream;
	private byte[] recvBuf;
	private byte[] sendBuf;
	/**
	 * Data runs from head to tail, wrapping at BUFFERSIZE, and head == tail means empty. Writers
	 * always leave one byte free, so a full buffer never looks empty.
	 */
	private int recvHead, recvTail, sendHead, sendTail;
	private volatile boolean running = true;
	public boolean reconnecting = false;

	public NetworkClient(String host) {
		this.host = host;
	}

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * A fresh Socket is made on each call, and reads on it time out after 15 s, which readLoop
	 * treats as an idle link.
	 */
	public boolean connect() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, PORT), CONNECTTIMEOUT);
			socket.setSoTimeout(READTIMEOUT);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			return true;
		} catch (Exception e) {
			Logger.log("NetworkClient connect err: " + e.toString());
			return false;
		}
	}

	public void startThreads() {
		recvBuf = new byte[BUFFERSIZE];
		sendBuf = new byte[BUFFERSIZE];
		new Thread("hall-reader") {
			public void run() {
				readLoop();
			}
		}.start();
		new Thread("hall-writer") {
			public void run() {
				writeLoop();
			}
		}.start();
	}

	/** Queues one 272-byte frame; false while reconnecting. */
	public synchronized boolean addSendMsg(byte[] msg) {
		if (reconnecting || sendBuf == null) {
			return false;
		}
		// At most BUFFERSIZE - 1 bytes are usable. With 30 frames queued (8160 bytes), free space
		// is 31, which is less than 272, so the call waits in 60 ms steps, releasing the lock,
		// until the writer frees room.
		while (BUFFERSIZE - 1 - available(sendHead, sendTail) < FRAME) {
			try {
				wait(60);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// msg must hold at least 272 bytes, and only the first 272 are queued.
		for (int i = 0; i < FRAME; i++) {
			sendBuf[(sendTail + i) % BUFFERSIZE] = msg[i];
		}
		sendTail = (sendTail + FRAME) % BUFFERSIZE;
		return true;
	}

	/** Writes one frame at once, past the queue (the reconnect message). */
	public boolean sendDirect(byte[] msg) {
		try {
			// This writes straight to the socket stream, past the queue. After closeSocket the
			// stream is null, and the resulting exception is caught and returned as false.
			outputStream.write(msg, 0, FRAME);
			outputStream.flush();
			return true;
		} catch (Exception e) {
			Logger.log("NetworkClient sendDirect err: " + e.toString());
			return false;
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * readMsg takes 272 bytes whatever is stored, so callers should first see getRecvCount() of at
	 * least FRAME.
	 */
	public boolean hasRecvData() {
		return recvHead != recvTail;
	}

	public int getRecvCount() {
		return available(recvHead, recvTail);
	}

	public synchronized byte[] readMsg() {
		byte[] msg = new byte[FRAME];
		for (int i = 0; i < FRAME; i++) {
			msg[i] = recvBuf[(recvHead + i) % BUFFERSIZE];
		}
		recvHead = (recvHead + FRAME) % BUFFERSIZE;
		return msg;
	}

	public void close() {
		running = false;
		closeSocket();
	}

	/** Drops the link and retries for up to 3 minutes; false if a reconnect is already running. */
	public boolean reconnect() {
		// Only the first caller goes on. While the flag is set, addSendMsg refuses and both loops
		// stay idle.
		synchronized (this) {
			if (reconnecting) {
				return false;
			}
			reconnecting = true;
		}
		closeSocket();
		listener.onDisconnected();
		long start = System.currentTimeMillis();
		// There are at most 31 tries (k from 0 to 30), 5 s apart, within 3 minutes of start, and
		// close() also ends the loop. Each connect may take up to 10 s, so either limit can end it
		// first.
		for (int k = 0; running && k <= 30 && System.currentTimeMillis() - start <= 3 * 60 * 1000; k++) {
			if (connect()) {
				synchronized (this) {
					// Bytes from the old link would misalign frames, so received and queued data
					// are both dropped.
					recvHead = recvTail = sendHead = sendTail = 0;
				}
				listener.onStatus(true);
				return true;
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				break;
			}
		}
		listener.onStatus(false);
		// This returns true whether or not the link came back; the outcome reaches the listener
		// only through onStatus.
		return true;
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Logger.log("NetworkClient close err: " + e.toString());
		}
		socket = null;
		inputStream = null;
		outputStream = null;
	}

	private static int available(int head, int tail) {
		// This counts the bytes between head and tail: head 8000 and tail 100 give 8192 - 7900 =
		// 292.
		return tail >= head ? tail - head : BUFFERSIZE - (head - tail);
	}

	private void readLoop() {
		// Reads of up to 4096 bytes need not be whole frames; readMsg cuts frames out of the ring
		// later.
		byte[] local = new byte[BUFFERSIZE / 2];
		while (running) {
			InputStream in = inputStream;
			if (!reconnecting && in != null) {
				try {
					int n = in.read(local, 0, local.length);
					if (n < 0) {
						reconnect();
					}
					// This waits without the lock until the consumer has freed room for all n
					// bytes.
					while (n > 0 && BUFFERSIZE - 1 - available(recvHead, recvTail) < n) {
						Thread.sleep(60);
					}
					synchronized (this) {
						for (int i = 0; i < n; i++) {
							recvBuf[(recvTail + i) % BUFFERSIZE] = local[i];
						}
						// Math.max keeps the tail in place when n is -1 after an end of stream.
						recvTail = (recvTail + Math.max(n, 0)) % BUFFERSIZE;
					}
				} catch (SocketTimeoutException e) {
					// no data within READTIMEOUT: the link stays up
				} catch (IOException e) {
					Logger.log("NetworkClient read err: " + e.toString());
					if (running) {
						reconnect();
					}
				} catch (InterruptedException e) {
					return;
				}
			}
			pause();
		}
	}

	private void writeLoop() {
		byte[] frame = new byte[FRAME];
		while (running) {
			OutputStream out = outputStream;
			// Only whole frames are sent, and the head moves only after a successful write, so a
			// failed frame stays queued until reconnect clears it.
			if (!reconnecting && out != null && available(sendHead, sendTail) >= FRAME) {
				synchronized (this) {
					for (int i = 0; i < FRAME; i++) {
						frame[i] = sendBuf[(sendHead + i) % BUFFERSIZE];
					}
				}
				try {
					out.write(frame, 0, FRAME);
					out.flush();
					synchronized (this) {
						sendHead = (sendHead + FRAME) % BUFFERSIZE;
					}
				} catch (IOException e) {
					Logger.log("NetworkClient write err: " + e.toString());
					reconnect();
				}
			}
			pause();
		}
	}

	/**
	 * The 50 ms pause between loop passes restores the interrupt flag if it is interrupted.
	 */
	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
