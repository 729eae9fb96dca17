package stubs;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the prize exchange service at func.service.example:81 (/duihuan/userinfo.php and
 * /duihuan/duihuaninfo.php): a small table of users with their jade and prize counts, answered
 * as "1|jade|card|jd|pad|xhy238|xhy88" or "0|reason" in GB2312. A redeem takes its cost off the
 * user's counts.
 */
public final class ExchangeServiceStandIn {
    private static final String SALT = "YOUR_SIGN_SALT";
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** uid: jade, 10-yuan phone cards, JD cards, pads, 238 gift boxes, 88 gift packs. */
    private static final Map<String, int[]> users = new HashMap<>();
    /** goodsid: jade cost, then the index of another count it takes one of (0: none). */
    private static final Map<String, int[]> prices = new HashMap<>();

    static {
        String list = "1:20000 2:40000 3:60000 7:60000 8:276000 9:476000 10:7376000 18:200:1 23:6000000"
                + " 24:4200000 25:100000 27:4400000 28:3800000 29:3800000 30:6200000 31:5500000"
                + " 32:4700000 33:10600000 34:6200000 35:7300000 36:7100000 37:9700000 39:500 40:1000"
                + " 41:2000 42:5000 43:10000 44:0:5 45:0:4 46:2000:3 48:10000 49:20000";
        for (String price : list.split(" ")) {
            String[] p = price.split(":");
            prices.put(p[0], new int[] {Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0});
        }
    }

    private ExchangeServiceStandIn() {
    }

    /** Puts a user in the table with these counts (jade, card, jd, pad, xhy238, xhy88). */
    public static synchronized void putUser(String uid, int... counts) {
        users.put(uid, java.util.Arrays.copyOf(counts, 6));
    }

    public static synchronized int jadeOf(String uid) {
        return users.get(uid)[0];
    }

    public static void start() throws IOException {
        HttpStandIn.register(81, "/duihuan/", ExchangeServiceStandIn::answer);
    }

    private static synchronized byte[] answer(String path, Map<String, String> fields) {
        String uid = fields.getOrDefault("uid", "");
        String goods = fields.getOrDefault("goodsid", "");
        int[] user = users.get(uid);
        String reply;
        if (path.endsWith("/userinfo.php")) {
            reply = !md5(uid + SALT).equals(fields.get("msg")) ? "0|校验失败"
                    : user == null ? "0|用户不存在" : counts(user);
        } else if (path.endsWith("/duihuaninfo.php")) {
            int[] price = prices.get(goods);
            if (!md5(uid + goods + fields.getOrDefault("tel", "") + SALT).equals(fields.get("msg"))) {
                reply = "0|校验失败";
            } else if (user == null) {
                reply = "0|用户不存在";
            } else if (price == null) {
                reply = "0|没有这个奖品";
            } else if (user[0] < price[0] || (price[1] > 0 && user[price[1]] < 1)) {
                reply = "0|翡翠或道具不够";
            } else {
                user[0] -= price[0];
                if (price[1] > 0) {
                    user[price[1]]--;
                }
                reply = counts(user);
            }
        } else {
            return null;
        }
        return reply.getBytes(GB2312);
    }

    private static String counts(int[] user) {
        StringBuilder out = new StringBuilder("1");
        for (int count : user) {
            out.append('|').append(count);
        }
        return out.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
