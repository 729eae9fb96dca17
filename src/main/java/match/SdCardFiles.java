/*
 * Holds static state shared with FileDownloader: the base folder on external storage, the current
 * file path and the download URL. find builds those paths, and download starts a new thread
 * running the single shared FileDownloader task, which reads these static fields when it runs.
 * find must therefore run first so that currentFile is set.
 */
package match;

import android.os.Environment;

import com.cyberix.core.Logger;

import java.io.File;

public final class SdCardFiles {
    // 定义的参数
    public static String  baseDir = "cyberixJJ";// 主文件夹
    public static String currentFile;// 当前文件所在目录
    static  String url = "";//下载的文件地址
    private static  Thread thread = null;//执行下载的线程对象
    private static  Runnable task =  new FileDownloader(); //线程任务（实现了Runable接口）

    /**
     * 检测某文件是否存在
     * @param fileName  主文件夹下的文件名
     * @return 文件路径，不存在时返回 null
     */
    public static String find(final String fileName) {
        // 1.初始化变量
        baseDir = "cyberixJJ";// 设置该应用所在的文件夹名
        // 获得SD卡根目录的路径
        File sdcardDir = Environment.getExternalStorageDirectory();
        String sdcardPath = sdcardDir.getAbsolutePath() + File.separator;
        // baseDir is reset to the bare folder name just above, so repeated calls do not stack the
        // prefix; a storage root of /sdcard gives /sdcard/cyberixJJ/.
        baseDir = sdcardPath + baseDir + File.separator;// 初始化路径

        currentFile = baseDir + fileName + File.separator;
        File currentTargetFile = new File(currentFile);// 创建该文件folder对象
        String returnStr = null;
        Logger.log("checkFile path=" + currentFile);
        if (!currentTargetFile.exists()) {
            Logger.log("该文件路径不存在");
        } else {
            returnStr = currentFile;
            Logger.log("找到该文件了");
        }
        return returnStr;
    }

    /**
     * 执行文件的异步下载方法
     * @param url 需要进行下载文件的原始网络地址
     */
    public static void download(final String url){
        SdCardFiles.url = url;
        // Each call creates a new Thread but reuses the same task object, which takes its inputs
        // from the static fields above.
        thread = new Thread(task);

        thread.start();
    }
}
