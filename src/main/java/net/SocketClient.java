/*
 * TCP client with two circular byte buffers, one for received data and one for outgoing data, each
 * served by its own polling thread. Callers construct it, call connect, then call startThreads to
 * allocate the buffers and start ReaderThread and WriterThread. addSendMsg queues messages for the
 * writer, and getMessage takes complete messages the reader has stored. Every message carries its
 * total length as a short in bytes 2 and 3. On an I/O error either thread calls reconnect, which
 * drops the buffers, retries the connection and reports progress to the ConnectionListener.
 */
package net;

import app.timer.Log2;
import app.timer.Utils;
import com.cyberix.core.GameConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 进行网络信息的接收和发送  以及活动状态的处理
 */
public final class SocketClient{
	private Socket socket = null;//链接
	private short port = 0;//端口
	private String host = null;//地址
	private ConnectionListener listener;//监听器
	
	/**
	 * Capacity of both circular buffers; a head index marks the next byte to take and a tail index
	 * the next free slot, so head equal to tail means empty.
	 */
	int bufferSize = 0;//缓冲区大小
	byte[] recvBuf = null;//接收缓冲区
	/**
	 * recvHead is advanced by getMessage and recvTail by ReaderThread; volatile makes each side's
	 * update visible to the other thread.
	 */
	volatile int recvHead = 0;
	volatile int recvTail = 0;
	InputStream inputStream = null;
	
	byte[] sendBuf = null;//发送缓冲区
	volatile int sendHead = 0;
	volatile int sendTail = 0;
	OutputStream outputStream = null;
	
	private Thread readThread = null;//接收线程
	private Thread writeThread = null;//发送线程
	/**
	 * Set to false only by disconnect; both worker loops exit once they see it.
	 */
	volatile boolean running = true;//是否运行
	/**
	 * While true, both worker threads idle and addSendMsg refuses new messages.
	 */
	public volatile boolean reconnecting = false;//是否重连
	//定义相关的参数
	final static short  CONNECTTIMEOUT = 10000;//链接超时时间
    final static short  READTIMEOUT = 15000;//读取超时时间
    final static short  LINGERTIME = 3;
    final static short  DEFAULTBUFFERSIZE = 8192;
    

    final static short RECONNECT_INTERVAL = 3000;
    /**
     * 构造函数
     * @param thePort 端口
     * @param ip 地址
     */
    public SocketClient(short thePort, final String ip) {
		// This check only logs bad arguments; construction continues, and connect later returns
		// false for port 0 or a null host.
		if (thePort == 0 || ip == null) {
			Log2.log("MyNetWork :thePort = " + thePort + " theBufLen = "
					+ DEFAULTBUFFERSIZE + "  theIp = " + ip);
		}

        Log2.log("MyNetWork :thePort = " + thePort + " theBufLen = "
                + DEFAULTBUFFERSIZE + "  theIp = " + ip);
        port = thePort;//设置端口
        bufferSize = DEFAULTBUFFERSIZE;//设置缓冲区大小
        host = ip;//设置地址
        //设置链接。发送。接收线程
        readThread = new ReaderThread(this);;
        writeThread = new WriterThread(this);
    }
	/**
     * @param listener 连接状态监听器
     */
    public final void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
	/**
	 * 进行链接
	 * @return 端口或地址无效、或链接出错时返回 false
	 */
    public final boolean connect() {    //尝试链接
		boolean ret = true;
        if (port==0 || host==null) {
            return false;
        }
      try {
            SocketAddress sockaddr = new InetSocketAddress(host, port);//初始化通信地址
            socket = new Socket();//初始化链接
		  
            // When loggingEnabled is set, connect waits with no timeout, and no read timeout or
            // linger is applied, so reads can block indefinitely.
            if( GameConfig.loggingEnabled )
            {//不设置超时
               socket.connect(sockaddr);
            }
            else
            {//设置超时和linger属性
               socket.connect(sockaddr, CONNECTTIMEOUT);//设置超时时间
               socket.setSoTimeout(READTIMEOUT);//设置读超时时间
               socket.setSoLinger(true,LINGERTIME);//设置close状态超时时间
            }
			if (socket != null && isSocketConnected()) {
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			}
        } catch (UnknownHostException e){
            Log2.log("InitSocket err1:" + e.toString() );
			ret = false;
        } catch (IOException e) {
            Log2.log("InitSocket err2:" + e.toString());
			ret = false;
        } catch (Exception e) {
            Log2.log("InitSocket err3:" + e.toString());
			ret = false;
        }
		return ret;
    }
	/**
	 * 发送重连接点消息
	 * @param msg 要发送的 272 字节消息
	 * @return 发送成功返回 true
	 */
	public final boolean sendReconnect(byte[] msg) {
		boolean ret = false;
		if (outputStream != null) {
            try {
       			Log2.log("发送消息   " +  "SendReconnectMsg" );
                // Writes exactly 272 bytes straight to the stream, bypassing the send buffer; a
                // shorter msg makes write throw an IndexOutOfBoundsException, which this catch
                // does not handle.
                outputStream.write(msg, 0, 272);
                outputStream.flush();
				ret = true;
            } catch (IOException e) {
                Log2.log("SendReconnectMsg:err:" + e.toString());
            }
		}
		return ret;
	}
    /**
     * 断开链接，并释放内存
     */
    public final void disconnect() { 
       try {
            if (socket != null) {
				// running is cleared before closing so both worker loops end on their next pass;
				// when socket is already null, nothing at all happens.
				running = false;
                socket.close();
		        socket = null;
				if (inputStream != null) {
					inputStream.close();
				    inputStream = null;
                }
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
                }
				recvBuf = null;
                sendBuf = null;
            }
        } catch (IOException e) {
			e.printStackTrace();
		}
    }
	/**
	 * 进行消息的添加
	 * @param msg 消息，第 2、3 字节为消息长度
	 * @return boolean true添加成功  false添加失败
	 */
	public final boolean addSendMsg(byte[] msg) {
		if (reconnecting)
			return false;
		try {
			// The length comes from bytes 2 and 3, so msg needs at least 4 bytes, and msgLen bytes
			// are then copied from it.
			byte[] length = {msg[2], msg[3]};
			short msgLen = Utils.readShort(length, 0);//将某一个位置的short拿出来
			// Blocks the caller in 60 ms sleeps until free space exceeds msgLen; with 192 bytes
			// free, a 191-byte message fits but a 192-byte one waits, keeping one slot open so a
			// full buffer never reads as empty.
			while ((bufferSize - getSendAvailable()) <= msgLen) {
				Log2.log("AddSendMsg_NO272:发送缓冲区满!");
				Thread.sleep(60);
			}
			Log2.log("AddSendMsg_NO272!");
			for (int i  = 0; i < msgLen; i++) {
				if (sendBuf != null) {
					sendBuf[(sendTail + i) % bufferSize] = msg[i];
                }
			}
			sendTail = (sendTail + msgLen) % bufferSize;
	    } catch (Exception e) {
            Log2.log("AddSendMsg_NO272 err:" + e.toString());
        }
		return true;
    }
	/**
	 * 尝试重连接
	 * @return 已在重连中时返回 false，否则返回 true
	 */
	public final boolean reconnect() {
		Log2.log("dm进入重连  reconnect_flag="+reconnecting );
		// claimReconnect is synchronized, so if the reader and writer fail together only one
		// enters; the other gets false at once.
		if(claimReconnect()){ //重连标记

			//清空缓冲
			if(socket != null){
				try{
					socket.close();
					socket = null;

					if (inputStream != null) {
						inputStream.close();
						inputStream = null;
					}
					if (outputStream != null) {
						outputStream.close();
						outputStream = null;
					}

					// Dropping the buffers and resetting the indices discards unread received data
					// and unsent messages.
					recvBuf = null;
					sendBuf = null;

					recvHead = 0;
					recvTail = 0;
					sendHead = 0;
					sendTail = 0;
				} catch (IOException e) {
					Log2.log("CloseSocket2 err:"+ e.toString());
				}
			}
			byte k = 0;
			// listener is called without a null check, so setListener must run before any
			// reconnect can happen.
			listener.onDisconnected();
			long currentTime = System.currentTimeMillis();
			// Retries for up to three minutes, sleeping 5 seconds after each failed attempt; the
			// counter k also ends the loop after 31 failed attempts, whichever limit comes first.
			while (System.currentTimeMillis()-currentTime <=3*60*1000) {
				try {
					if (socket != null) {
						socket.close();
						socket = null;
						socket = new Socket();
					} else {
						socket = new Socket();
					}
					SocketAddress sockaddr = new InetSocketAddress(host, port);
					if (GameConfig.loggingEnabled) {
						socket.connect(sockaddr);
					} else {
						socket.connect(sockaddr, RECONNECT_INTERVAL);
					}
					if (isSocketConnected()) {
						//恢复通信
						Log2.log("dm重连连接成功!");
						inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
						socket.setSoTimeout(READTIMEOUT);
						socket.setSoLinger(true, LINGERTIME);

						// The buffers are recreated empty when the earlier cleanup dropped them;
						// otherwise the existing contents and indices are kept.
						if (recvBuf == null) {
							recvBuf = new byte[bufferSize];

							recvHead = 0;
							recvTail = 0;
						}
						if (sendBuf == null) {
							sendBuf = new byte[bufferSize];

							sendHead = 0;
							sendTail = 0;
						}
						listener.onStatus(true);
						return true;
					}
				} catch (SocketTimeoutException e) {
					Log2.log("sockettimeoutException e : " + e.toString());
				} catch (UnknownHostException e) {
					Log2.log("ReInitSocket err1:" + e.toString());
				} catch (IOException e) {
					Log2.log("ReInitSocket err2:" + e.toString());
				} catch (Exception e) {
					Log2.log("ReInitSocket err3:" + e.toString());
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					Log2.log("ReInitSocket err4:" + e.toString());
				}

				// 最多尝试约 30 次
				if (k++ >= 30 || isSocketConnected()) {
					break;
				}
			}
			// Reached after giving up; the method still returns true, so callers learn the outcome
			// only from onStatus.
			listener.onStatus(false);
			return true;
		}
		return false;
	}

	private synchronized boolean claimReconnect() {
		if (reconnecting) {
			return false;
		}
		reconnecting = true;
		return true;
	}

    /**
     * 测试当前连接状态
     * @return boolean 链接状态 true：连接 false：断开
     */
	public final boolean isSocketConnected() {
        return (socket != null) && socket.isConnected() && !socket.isClosed();
    }
    
    //开始线程
	public final void startThreads() {
        Log2.log("startThread_no272");
		recvBuf = new byte[bufferSize];
        sendBuf = new byte[bufferSize];
        readThread.start();
        writeThread.start();
    }
    /**
     * 计算接收缓冲区中已有的数据长度
     * @return 已接收未取出的字节数
     */
	public final int getRecvAvailable() {
        // Counts the bytes between head and tail with wrap-around: with bufferSize 8192, head 8000
        // and tail 100, the result is 8192 - 7900 = 292.
        return (recvTail >= recvHead) ? (recvTail - recvHead) : (bufferSize - (recvHead - recvTail));
    }
    /**
     * 计算发送缓冲区中待发送的数据长度
     * @return 待发送的字节数
     */
	public final int getSendAvailable() {
        return (sendTail >= sendHead) ? (sendTail - sendHead) : (bufferSize - (sendHead - sendTail));
    }
    /**
     * 判断是否有消息
     * @return boolean true：接受缓冲区有数据，false： 接收缓冲区无数据。
     */
    public final boolean hasRecvData() {
        return (recvHead != recvTail) ? true : false;
    }

    /**
     * 提供一个消息在接受缓冲区，将该消息取出，然后进行分发
     * @return byte[]
     */
	public final  byte[] getMessage() {
		// At least the 4 header bytes are needed before the length can be read; an empty array
		// means no complete message is ready yet.
		if (getRecvAvailable() < 4) {
			return new byte[0];
		}
		byte[] length = {
		        recvBuf[(recvHead + 2) % bufferSize],
		        recvBuf[(recvHead + 3) % bufferSize]
		};
        short msglen = Utils.readShort(length, 0);
		Log2.log("getMessage--> msglen=" + msglen);
        // A length below 4 or above capacity cannot be a valid message, so all buffered bytes are
        // discarded to resynchronise.
        if (msglen < 4 || msglen > bufferSize) {
            Log2.log("getMessage--> invalid msglen=" + msglen);
            recvHead = recvTail;
            return new byte[0];
        }
        // A partial message stays in the buffer untouched until the reader has stored the rest.
        if (msglen > getRecvAvailable()) {
            return new byte[0];
        }
        byte temp[] = new byte[msglen];
        int i;
        for (i = 0; i < msglen; i++) {
            temp[i] = recvBuf[ (recvHead + i) % bufferSize];
        }
        recvHead = (recvHead + msglen) % bufferSize;
        return temp;
    }
}
