package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the version service (updates.example:80): answers "remote lowest apkUrl" and
 * serves that apk. System property stubs.update (or {@link #offer}) chooses "none" (the current
 * 3.1) or "optional" (3.2, with 3.1 still allowed).
 */
public final class VersionStandIn {
    public static String offer = System.getProperty("stubs.update", "none");
    static final String APK = "/apk/tv_nancmj_3.2.apk";

    public static void start() throws IOException {
        HttpStandIn.register(80, "/ver_apk.php", (path, fields) -> {
            String version = "optional".equals(offer) ? "3.2" : "3.1";
            return (version + " 3.1 http://updates.example" + APK).getBytes(StandardCharsets.US_ASCII);
        });
        HttpStandIn.register(80, APK, (path, fields) -> new byte[64 * 1024]);
    }
}
