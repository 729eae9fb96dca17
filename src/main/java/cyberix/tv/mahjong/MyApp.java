package cyberix.tv.mahjong;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.layout.GameFlags;
import com.cyberix.prefs.PreferencesHelper;

import java.io.File;
import java.util.Map;

/**
 * Application setup that runs before any activity. It creates a per-channel folder on external
 * storage, records that path in GameConfig.message, and restores the music and sound flags from
 * the "record" preferences, defaulting each to on.
 */
public class MyApp extends Application {
	private Handler handler = null;

	public final void setHandler(Handler msgHandler) {
		this.handler = msgHandler;
	}

	public void onCreate() {
		super.onCreate();
		try {
			File SDFile = Environment.getExternalStorageDirectory();
			Log.v("loc", "SDFile.getAbsolutePath():" + SDFile.getAbsolutePath());
			// The path is root + separator + channelName + separator; for example, root /sdcard
			// and channel X give /sdcard/X/.
			String Compath = String.valueOf(SDFile.getAbsolutePath()) + File.separator;
			GameConfig.message = String.valueOf(Compath) + GameConfig.channelName + File.separator;
			Compath = String.valueOf(Compath) + GameConfig.channelName + File.separator;
			File receiveFile = new File(Compath);
			// mkdirs runs only when the folder is missing; a false result is just not logged.
			if (!receiveFile.exists() && receiveFile.mkdirs()) {
				Log.v("loc", "In Make_path 创建目录成功    目录:" + Compath);
			}
		} catch (Exception e) {
			Log.v("loc", "In Service Make_Path err:" + e.toString());
		}

		PreferencesHelper mPref = new PreferencesHelper(this);
		// Each stored value must be a Boolean, or the cast throws; a missing key falls back to
		// true.
		Map<String, Object> settings = mPref.loadAll("record");
		if (settings.containsKey("music")) {
			GameFlags.autoPlay = ((Boolean) settings.get("music"))
					.booleanValue();
			Logger.log("musicFlag = " + GameFlags.autoPlay);
		} else {
			GameFlags.autoPlay = true;
		}
		if (settings.containsKey("sound")) {
			GameFlags.soundOn = ((Boolean) settings.get("sound"))
					.booleanValue();
			Logger.log("gameSoundFlag = " + GameFlags.soundOn);
		} else {
			GameFlags.soundOn = true;
		}
	}

	public void onLowMemory() {
		Logger.log("in application onLowMemory!");
		super.onLowMemory();
	}

	/**
	 * onTerminate ends the whole process with System.exit(0) after requesting garbage collection.
	 */
	public void onTerminate() {
		super.onTerminate();
		System.gc();
		System.exit(0);
	}


}
