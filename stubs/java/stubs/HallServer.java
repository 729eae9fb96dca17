package stubs;

import com.cyberix.core.HashUtil;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the hall game server (m.game.example at com.cyberix.network.NetworkClient's port
 * 7777). Fixed 272-byte frames both ways, laid out as com.cyberix.core.NetworkUtils.getMessage
 * writes them (header shorts and ints big-endian, the index at 260 little-endian). It answers from
 * its own accounts and rooms: login 833, room list 856/836, enter room 857/838, heartbeat 839,
 * logout 834, ticket 872, match config 869, reconnect 864/837 and the coin claim 854 after a
 * purchase; tip(840) and notice(855) push text to every client. Game commands go to game(), where
 * the room table (RoomTable) takes them.
 */
public final class HallServer {
    public static final int PORT = 7777;
    public static final int FRAME = 272;
    public static final int GAME_ID = 31;
    static final Charset GBK = Charset.forName("GBK");
    /** Coins below this at login get the relief (低保) grant, pushed as 849. */
    static final long RELIEF_BELOW = 1000;
    static final long RELIEF = 2000;

    /** Where the day-match config XML is served (the match hall's HTTP stand-in). */
    public static String matchConfigUrl = "http://m.server.example/daymatch/datax.xml";

    public static final class Account {
        final String name;
        final String passwordHash;
        public final String nickname;
        public final boolean trial;
        public final int uid;
        public volatile long coins;
        volatile int token;
        volatile long purchased;

        Account(String name, String password, String nickname, long coins, boolean trial, int uid) {
            this.name = name;
            this.passwordHash = HashUtil.md5Hex(HashUtil.md5Hex(password));
            this.nickname = nickname;
            this.coins = coins;
            this.trial = trial;
            this.uid = uid;
        }
    }

    public static final class Room {
        public final String name;
        public final int level;
        public final int gold;

        public Room(String name, int level, int gold) {
            this.name = name;
            this.level = level;
            this.gold = gold;
        }
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public static final List<Room> rooms = new CopyOnWriteArrayList<>(new Room[] {
            new Room("新手场", 1, 100), new Room("初级场", 2, 1000), new Room("高级场", 3, 5000) });
    static final List<Session> sessions = new CopyOnWriteArrayList<>();
    private static final Random random = new Random();
    private static int nextUid = 10001;
    private static ServerSocket server;

    static {
        addAccount("player1", "123456", "南昌玩家", 5000, false);
        addAccount("player2", "123456", "赣江玩家", 5000, false);
    }

    public static synchronized Account addAccount(String name, String password, String nickname,
            long coins, boolean trial) {
        Account account = new Account(name, password, nickname, coins, trial, nextUid++);
        accounts.put(name, account);
        return account;
    }

    public static Account account(String name) {
        return accounts.get(name);
    }

    /** A paid purchase (as the billing side reports it): claimed by the next 854. */
    public static void addPurchase(String name, long coins) {
        accounts.get(name).purchased += coins;
    }

    /** Starts listening on 127.0.0.1:7777, once. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        ServerSocket listening = new ServerSocket(PORT, 16, InetAddress.getByName("127.0.0.1"));
        server = listening;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = listening.accept();
                    // A client taken while stop() runs is dropped with the rest, not kept past it.
                    synchronized (HallServer.class) {
                        if (server != listening) {
                            client.close();
                            return;
                        }
                        Session session = new Session(client);
                        sessions.add(session);
                        new Thread(session, "hall-session").start();
                    }
                }
            } catch (IOException closed) {
                // server stopped
            }
        }, "hall-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /** A system tip (840) to every client: a toast. */
    public static void tip(String text) {
        for (Session s : sessions) {
            s.send(840, 0, 0, gbk(text, 100));
        }
    }

    /** A server notice (855) to every client: a dialog outside the hall. */
    public static void notice(String text) {
        for (Session s : sessions) {
            s.send(855, 0, 0, gbk(text, 99));
        }
    }

    static byte[] gbk(String text, int max) {
        byte[] b = text.getBytes(GBK);
        byte[] out = new byte[Math.min(b.length, max) + 1];
        System.arraycopy(b, 0, out, 0, out.length - 1);
        return out;
    }

    /** One client connection. */
    public static final class Session implements Runnable {
        final Socket socket;
        private final OutputStream out;
        private short index = 1;
        public volatile Account account;
        public volatile Room room;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] frame = new byte[FRAME];
                while (true) {
                    in.readFully(frame);
                    handle(frame);
                }
            } catch (IOException gone) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        /** Sends one frame: cmd, valueA, valueB and the body from data offset 0. */
        public void send(int cmd, int valueA, int valueB, byte[] body) {
            send(cmd, valueA, valueB, body, 0);
        }

        /** As send, with the trailer's count. */
        public synchronized void send(int cmd, int valueA, int valueB, byte[] body, int count) {
            GameMessage msg = new GameMessage();
            msg.target = -1;
            msg.cmd = (short) cmd;
            msg.valueA = valueA;
            msg.valueB = valueB;
            msg.count = count;
            if (body != null) {
                System.arraycopy(body, 0, msg.data, 0, Math.min(body.length, msg.data.length));
            }
            send(msg);
        }

        /** Sends one frame as given (seat and token set), with the next index. */
        public synchronized void send(GameMessage msg) {
            msg.index = index++;
            try {
                out.write(NetworkUtils.getMessage(msg));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        private void handle(byte[] f) {
            int cmd = NetworkUtils.readShortBE(f, 2);
            int valueA = NetworkUtils.readIntBE(f, 8);
            int valueB = NetworkUtils.readIntBE(f, 12);
            Account me = account;
            switch (cmd) {
            case 833:
                login(text(f, 16, 16), text(f, 32, 32));
                break;
            case 839:
                send(839, 0, 0, null);
                break;
            case 834:
                account = null;
                room = null;
                break;
            case 856:
                roomList(valueA);
                break;
            case 857:
                enterRoom(valueA);
                break;
            case 872:
                send(872, me != null && valueA == me.token ? 1 : 0, 1, new byte[] { 0, 0 });
                break;
            case 869:
                // The client's copy is always replaced by the served config.
                send(869, 0, valueB == 2 ? 2 : 1, (matchConfigUrl + '\0').getBytes(GBK));
                break;
            case 864:
                reconnect(valueA, NetworkUtils.readIntLE(f, 16));
                break;
            case 854:
                if (me != null && valueA == me.token && me.purchased > 0) {
                    long amount = me.purchased;
                    me.purchased = 0;
                    me.coins += amount;
                    send(854, 1, 0, longLE(amount));
                }
                break;
            default:
                game(this, cmd, f);
                break;
            }
        }

        private void login(String name, String passwordHash) {
            Account a = accounts.get(name);
            if (a == null || !a.passwordHash.equalsIgnoreCase(passwordHash)) {
                send(833, 2, 0, gbk(a == null ? "用户名不存在" : "密码错误", 63));
                return;
            }
            account = a;
            a.token = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            byte[] body = new byte[86];
            NetworkUtils.writeIntLE(body, 0, a.token);
            byte[] nick = gbk(a.nickname, 31);
            System.arraycopy(nick, 0, body, 32, nick.length);
            System.arraycopy(longLE(a.coins), 0, body, 64, 8);
            body[85] = (byte) (a.trial ? 1 : 0);
            send(833, 1, a.uid, body);
            if (a.coins < RELIEF_BELOW) {
                a.coins += RELIEF;
                send(849, 1, 1, longLE(a.coins));
            }
        }

        /** 836 in packets of at most 8 rooms; count tells how many packets still follow. */
        private void roomList(int gameId) {
            if (gameId != GAME_ID) {
                return;
            }
            int packets = (rooms.size() + 7) / 8;
            for (int p = 0; p < packets; p++) {
                List<Room> part = rooms.subList(p * 8, Math.min(rooms.size(), p * 8 + 8));
                byte[] body = new byte[28 * part.size()];
                for (int j = 0; j < part.size(); j++) {
                    Room r = part.get(j);
                    byte[] name = r.name.getBytes(GBK);
                    System.arraycopy(name, 0, body, 28 * j, Math.min(name.length, 15));
                    NetworkUtils.writeIntLE(body, 28 * j + 16, r.level);
                    NetworkUtils.writeIntLE(body, 28 * j + 20, online(r));
                    NetworkUtils.writeIntLE(body, 28 * j + 24, r.gold);
                }
                send(836, part.size(), GAME_ID, body, packets - 1 - p);
            }
        }

        private void enterRoom(int level) {
            Account me = account;
            Room r = null;
            for (Room each : rooms) {
                if (each.level == level) {
                    r = each;
                }
            }
            if (me == null || r == null) {
                send(838, 0, 0, gbk("没有这个房间", 63));
            } else if (me.coins < r.gold) {
                send(838, 0, 0, gbk("您的金币不足" + r.gold + ",不能进入" + r.name, 63));
            } else {
                room = r;
                send(838, 1, level, null);
                RoomTable.sit(this);
            }
        }

        private void reconnect(int uid, int token) {
            for (Account a : accounts.values()) {
                if (a.uid == uid && a.token == token && token != 0) {
                    account = a;
                    byte[] body = new byte[4];
                    NetworkUtils.writeIntLE(body, 0, token);
                    send(837, 1, uid, body);
                    return;
                }
            }
            send(837, 2, 0, gbk("登录信息已失效", 63));
        }
    }

    /** Game commands of a seated client; 16 leaves the table. A room table takes the rest. */
    static void game(Session session, int cmd, byte[] frame) {
        if (cmd == 16 && NetworkUtils.readIntBE(frame, 12) == 0) {
            session.room = null;
        }
        RoomTable.take(session, cmd, frame);
    }

    static int online(Room r) {
        int n = 0;
        for (Session s : sessions) {
            if (s.room == r) {
                n++;
            }
        }
        return n;
    }

    static String text(byte[] f, int offset, int max) {
        int n = NetworkUtils.cStringLength(f, offset, max);
        return new String(f, offset, n, GBK);
    }

    static byte[] longLE(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }
}
