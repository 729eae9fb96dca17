package stubs;

import com.cyberix.core.HashUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in data shared by the portal, SMS and hall stand-ins: the game's accounts (registered and
 * trial), keyed by name, each with md5Hex(md5Hex(password)) as the hall login sends it.
 */
public final class Accounts {
    public static final class Account {
        public final String name;
        public final String passwordHash;
        public final String nickname;
        public final boolean trial;
        public long coins;

        Account(String name, String password, String nickname, boolean trial, long coins) {
            this.name = name;
            this.passwordHash = HashUtil.md5Hex(HashUtil.md5Hex(password));
            this.nickname = nickname;
            this.trial = trial;
            this.coins = coins;
        }
    }

    public static final Map<String, Account> byName = new LinkedHashMap<>();

    static {
        add("player01", "123456", "南昌雀神", false, 8000);
        add("player02", "654321", "赣江渔翁", false, 3000);
    }

    public static synchronized Account add(String name, String password, String nickname, boolean trial, long coins) {
        Account account = new Account(name, password, nickname, trial, coins);
        byName.put(name, account);
        return account;
    }

    public static synchronized boolean nameTaken(String name) {
        return byName.containsKey(name);
    }

    public static synchronized boolean nicknameTaken(String nickname) {
        for (Account account : byName.values()) {
            if (account.nickname.equals(nickname)) {
                return true;
            }
        }
        return false;
    }
}
