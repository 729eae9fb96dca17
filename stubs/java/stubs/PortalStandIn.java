package stubs;

import com.aldenia.crypto.Rc4Decryptor;
import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account portal (m.portal.example:80, func.portal.example:81): the name and
 * nickname checks against {@link HallServer}, a random free nickname, and trial accounts, whose
 * name and password come back RC4-encrypted as hex under the client's key.
 */
public final class PortalStandIn {
    static final Charset GB2312 = Charset.forName("GB2312");
    private static final String[] FIRST = {"快乐", "幸运", "潇洒", "聪明", "勇敢", "悠闲"};
    private static final String[] SECOND = {"雀友", "牌手", "庄家", "高手", "玩家", "财神"};
    private static final Random random = new Random();

    public static void start() throws IOException {
        HttpStandIn.register(80, "/reg/mobile_checkuser.php", (path, f) -> {
            String name = f.get("uname");
            boolean taken = "2".equals(f.get("type")) ? nicknameTaken(name) : HallServer.account(name) != null;
            return (taken ? "0" : "1").getBytes(GB2312);
        });
        HttpStandIn.register(80, "/reg/mobile_modify_recv_android.php", (path, f) -> {
            if (!HashUtil.md5Hex("22222YOUR_NICKNAME_SALT").equals(f.get("mstr"))) {
                return "0".getBytes(GB2312);
            }
            String nickname;
            do {
                nickname = FIRST[random.nextInt(FIRST.length)] + SECOND[random.nextInt(SECOND.length)] + random.nextInt(100);
            } while (nicknameTaken(nickname));
            return ("3|" + nickname).getBytes(GB2312);
        });
        HttpStandIn.register(81, "/reg/senduser_new.php", (path, f) -> {
            String sign = HashUtil.md5Hex(f.get("game") + f.get("spid") + f.get("actid") + f.get("num") + "YOUR_SIGN_SALT");
            if (!GameConfig.packageId.equals(f.get("game")) || !sign.equals(f.get("mstr"))) {
                return "0".getBytes(GB2312);
            }
            String name;
            do {
                name = "guest" + (100000 + random.nextInt(900000));
            } while (HallServer.account(name) != null);
            String password = Integer.toString(100000 + random.nextInt(900000));
            HallServer.addAccount(name, password, "游客" + name.substring(5), 2000, true);
            return ("1|" + rc4Hex(name) + "|" + rc4Hex(password)).getBytes(GB2312);
        });
    }

    static boolean nicknameTaken(String nickname) {
        for (HallServer.Account account : HallServer.accounts.values()) {
            if (account.nickname.equals(nickname)) {
                return true;
            }
        }
        return false;
    }

    static String rc4Hex(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RC4");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Rc4Decryptor.key.getBytes(), "RC4"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
