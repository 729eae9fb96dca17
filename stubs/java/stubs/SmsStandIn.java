package stubs;

import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SMS code service and the registration submit (func.game-host.example:81):
 * "sends" a six-digit code by printing it and answers its first two digits; the submit creates
 * the account in {@link HallServer} when the code matches the one sent to that phone.
 */
public final class SmsStandIn {
    public static final Map<String, String> sentCodes = new HashMap<>();
    private static final Random random = new Random();

    public static void start() throws IOException {
        HttpStandIn.register(81, "/reg/mobile_sendmsg_2f.php", (path, f) -> {
            String tel = f.get("tel");
            if (tel == null || !HashUtil.md5Hex(tel + GameConfig.secretKey).equals(f.get("mstr"))) {
                return "3".getBytes(PortalStandIn.GB2312);
            }
            String code = Integer.toString(100000 + random.nextInt(900000));
            synchronized (sentCodes) {
                sentCodes.put(tel, code);
            }
            System.out.println("[sms] code for " + tel + ": " + code);
            return code.substring(0, 2).getBytes(PortalStandIn.GB2312);
        });
        HttpStandIn.register(81, "/reg/mobile_reg_2f.php", (path, f) -> {
            String answer;
            String sent;
            synchronized (sentCodes) {
                sent = sentCodes.get(f.get("tel"));
            }
            if (sent == null || !sent.equals(f.get("code"))) {
                answer = "验证码错误,请重新获取";
            } else if (HallServer.account(f.get("uname")) != null) {
                answer = "该用户名已经被人使用了";
            } else if (PortalStandIn.nicknameTaken(f.get("nickname"))) {
                answer = "昵称已被使用,请换个昵称";
            } else {
                HallServer.addAccount(f.get("uname"), f.get("pwd"), f.get("nickname"), 5000, false);
                synchronized (sentCodes) {
                    sentCodes.remove(f.get("tel"));
                }
                answer = "1";
            }
            return answer.getBytes(PortalStandIn.GB2312);
        });
    }
}
