package stubs;

import com.cyberix.core.HashUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in data shared by the portal, SMS and hall stand-ins: the game's accounts (registered and
 * trial), keyed by name, each with md5Hex(md5Hex(password)) as the hall login sends it.
 */
public final class Accounts {
    public static final class Account {
        final String name;
        final String passwordHash;
        public final String nickname;
        public final boolean trial;
        public volatile long coins;

        Account(String name, String password, String nickname, long coins, boolean trial) {
            this.name = name;
            this.passwordHash = HashUtil.md5Hex(HashUtil.md5Hex(password));
            this.nickname = nickname;
            this.coins = coins;
            this.trial = trial;
        }
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    static {
        addAccount("player1", "123456", "南昌玩家", 5000, false);
    }

    public static synchronized Account addAccount(String name, String password, String nickname, long coins, boolean trial) {
        Account account = new Account(name, password, nickname, coins, trial);
        accounts.put(name, account);
        return account;
    }

    public static Account account(String name) {
        return accounts.get(name);
    }
}
