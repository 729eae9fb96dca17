package cyberix.tv.mahjong;

/**
 * Robolectric runs this in place of MyApp: MyApp.onTerminate ends the process, which Robolectric calls
 * after every test.
 */
public class TestMyApp extends MyApp {
    /**
     * Left empty so the process keeps running between tests.
     */
    @Override
    public void onTerminate() {
    }
}
