/*
 * Checks the settings the application sets up at start under Robolectric: it creates a folder
 * named by GameConfig.channelName in external storage, stores that path in GameConfig.message, and
 * sets GameFlags from the "record" preferences.
 */
package cyberix.tv.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cyberix.core.GameConfig;
import com.cyberix.layout.GameFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void startCreatesChannelFolderAndReadsRecordFlags() {
        // Robolectric has already created this application and run its onCreate before the test
        // body, so the first checks see the start-up state.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), GameConfig.channelName);
        assertTrue(folder.isDirectory());
        // The stored path ends with File.separator, so code can append a file name to
        // GameConfig.message directly.
        assertEquals(folder.getAbsolutePath() + File.separator, GameConfig.message);
        assertTrue(GameFlags.autoPlay);
        assertTrue(GameFlags.soundOn);

        // commit() writes synchronously, so the second onCreate reads false for "music"; autoPlay
        // follows that key, while soundOn stays true.
        app.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
        app.onCreate();
        assertFalse(GameFlags.autoPlay);
        assertTrue(GameFlags.soundOn);
    }
}
