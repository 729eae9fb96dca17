package match;

import com.cyberix.core.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class FileDownloader implements Runnable {
    /**
     * 执行定义的异步任务
     */
	public final void run() {
		try {
			//1.初始化相关变量
			//1.1创建java.io的File对象
			File rootPath = new File(SdCardFiles.baseDir);//根目录
			if(!rootPath.exists()){
				rootPath.mkdir();
			}
			String fileStr = SdCardFiles.currentFile;
			File fileName = new File(fileStr);//具体写入的文件名
			//1.2
			int length = (int )fileName.length();
			//2.1初始化ULR
			URL url = new URL(SdCardFiles.url);
			//2.2初始化openConnection
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);//指示应用程序要从此连接读取数据。
			conn.setDoOutput(true);//设置连接的读写属性
			conn.setUseCaches(false);//不使用缓存
	        conn.setRequestProperty("Accept-Encoding", "identity");
			// Asks the server for only the bytes after the current size, so the body is appended
			// at that offset; a full reply replaces the file instead.
			conn.setRequestProperty("Range", "bytes=" + length +"-");
			conn.setConnectTimeout(10000);//设置超时时间
			conn.setReadTimeout(5000);//设置读超时时间
			//2.3获得要下载文件的大小
			conn.connect();//打开连接
			// -1 means the server sent no length, and nothing is written in that case.
			int range = conn.getContentLength();//获取文件的长度
			Logger.log("文件大小是:"+range);
			if(-1 != range){//有文件
				InputStream is = conn.getInputStream();
				// "rwd" writes content synchronously to storage on every write.
				RandomAccessFile raf = new RandomAccessFile(fileName,"rwd");
				if(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
					raf.setLength(0);
					length = 0;
				}
				raf.seek(length);
				byte[] buf = new byte[1024];
				int len = -1;
				while((len = is.read(buf)) >= 0){
					raf.write(buf,0,len);
				}
				raf.close();
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
