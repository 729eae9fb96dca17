package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the daily-match server (daymatch.ServerConfig, m.server.example:9696), not a game
 * server: frames of a 12-byte little-endian header (kind, length, index, cmd, three bytes, value)
 * and a payload; game id 1102. It logs users in (10/1), lists its own small table of matches (10/3),
 * answers award rows (10/13), apply (10/4) and withdraw (10/5) with the request's ids and keeps the
 * player counts, answers the bag (3/1), the match login (1/1) and reconnect (10/29), takes the
 * keepalive (18/30), and pushes the start notice (10/6) and the enter (10/7) when told to, or by
 * itself when the system property stubs.matchStart is set: the notice that many seconds after an
 * apply, the enter at the end of the notice's NOTICE seconds.
 * After the match login it plays one plain hand in the desk protocol: four seats (1-12), their
 * ranks (1-14), prize rows (1-19), dice and dealer (8-2), the own 13 tiles (8-1), draws (8-3),
 * options (8-4), the user's pass/peng (8-5) and discards (8-7); its three players discard what
 * they draw. After ROUNDS own discards it lays down the other seats' tiles (8-8), sends the scores
 * (8-18), the ranks again (1-14) and each seat's score and place (1-13), waits AFTER_SCORES
 * seconds (the desk's 继续 and 排行榜), then to a user
 * placed below the first award's ranks a relive offer (1-31: the answer 1-32 gets 1-33 and 1-32's
 * text back), and the match end with a place (1-5); the match's end or a forfeit (1/3) ends the
 * user's entry.
 * The same matches are served as the match config XML through HttpStandIn (serveConfig).
 */
public final class MatchServerStandIn {
    public static final int GAME_ID = 1102;
    public static final String CONFIG_PATH = "/daymatch/datax.xml";
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * The match table: id, match index (the hall shows it as the start's time of day; each match's
     * end adds a day, a new index), players; names and prize rows by row.
     */
    static final int[][] MATCHES = {{5001, 20 * 3600, 12}, {5002, 21 * 3600 + 1800, 30}};
    static final String[] NAMES = {"每日快赛", "晚间大赛"};
    /** Prize rows of every match: level, first rank, last rank, prize. */
    static final Object[][] PRIZES = {{1, 1, 1, "超级手机"}, {2, 2, 3, "50元充值卡"}, {3, 4, 10, "日赛门票"}};

    /** Own discards after which the stand-in's hand ends. */
    static final int ROUNDS = 3;
    /** Seconds a relive offer waits for its answer. */
    static final int RELIVE = 20;
    /** Seconds the start notice gives the user to accept, and after which the match enters. */
    static final int NOTICE = 30;
    /** Seconds after the hand's scores before the relive offer or the match's end. */
    static final int AFTER_SCORES = 15;
    static final String[] PLAYERS = {"我", "东家机", "南家机", "西家机"};

    private static ServerSocket server;
    private static final List<Client> clients = new CopyOnWriteArrayList<>();
    private static final AtomicInteger users = new AtomicInteger(10000);

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Client client = new Client(listening.accept());
                    clients.add(client);
                    client.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "match-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        for (Client client : clients) {
            client.close();
        }
        clients.clear();
    }

    /** Serves the match config XML of the same matches on 127.0.0.1:80 at CONFIG_PATH. */
    public static void serveConfig() throws IOException {
        HttpStandIn.register(80, CONFIG_PATH, (path, fields) -> configXml().getBytes("GB2312"));
    }

    public static String configXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<root>\n");
        xml.append("<g k=\"").append(GAME_ID).append("\" na=\"南昌麻将\" ge=\"麻将\">\n");
        for (int i = 0; i < MATCHES.length; i++) {
            xml.append("<s k=\"").append(MATCHES[i][0]).append("\" na=\"").append(NAMES[i]).append("\" note=\"\">")
                    .append("<bz><sn>").append(NAMES[i]).append("</sn><tm>").append(MATCHES[i][1])
                    .append("</tm><nl>10000</nl><tc na=\"拥有日赛门票\"/><fy na=\"报名费\"/>")
                    .append("<fc na=\"日赛门票x1\"/><fc na=\"金币x1000\"/>")
                    .append("<sm na=\"比赛说明\">每局结束按积分排名[n]前十名有奖</sm>")
                    .append("<lc na=\"比赛流程\">报名[n]开赛[n]颁奖</lc></bz></s>\n");
        }
        return xml.append("</g>\n</root>\n").toString();
    }

    /** Pushes the 10/6 start notice of a match to every client: it starts in the given seconds. */
    public static void startMatch(int matchId, int seconds) {
        int row = row(matchId);
        for (Client client : clients) {
            client.send(10, 6, ints(GAME_ID, matchId, MATCHES[row][1], MATCHES[row][2], seconds));
        }
    }

    /** Pushes the 10/7 enter of a match to every client. */
    public static void enterMatch(int matchId) {
        int row = row(matchId);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(ints(GAME_ID, matchId, MATCHES[row][1]), 0, 12);
        data.write(9696 & 0xFF);
        data.write(9696 >> 8);
        cString(data, NAMES[row]);
        for (Client client : clients) {
            client.send(10, 7, data.toByteArray());
        }
    }

    static int row(int matchId) {
        for (int i = 0; i < MATCHES.length; i++) {
            if (MATCHES[i][0] == matchId) {
                return i;
            }
        }
        return -1;
    }

    static byte[] ints(int... values) {
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                out[i * 4 + b] = (byte) (values[i] >> (8 * b));
            }
        }
        return out;
    }

    static int readInt(byte[] data, int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF) << 16 | data[at + 3] << 24;
    }

    static int readShort(byte[] data, int at) {
        return (short) ((data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8);
    }

    static void cString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(GBK);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    /** One connected user: its number, token, bag (prop id to count) and applied matches. */
    static final class Client extends Thread {
        private final Socket socket;
        private final Map<Integer, Integer> bag = new TreeMap<>();
        private final Map<Integer, Integer> applied = new TreeMap<>();
        private int token;

        Client(Socket socket) {
            this.socket = socket;
            setDaemon(true);
            bag.put(7, 2);
            bag.put(4, 1);
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] header = new byte[12];
                    in.readFully(header);
                    int length = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
                    byte[] data = new byte[Math.max(0, length - 12)];
                    in.readFully(data);
                    int cmd = (header[6] & 0xFF) | (header[7] & 0xFF) << 8;
                    int value = header[11] & 0xFF;
                    if (cmd == 10 && value == 29) {
                        in.skipBytes(272 - length);
                    }
                    answer(cmd, value, data);
                }
            } catch (IOException gone) {
                clients.remove(this);
            }
        }

        private void answer(int cmd, int value, byte[] data) throws IOException {
            if (cmd == 10 && value == 1) {
                token = (int) (System.nanoTime() & 0x7FFFFFFF);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(1);
                reply.write(ints(users.incrementAndGet(), token), 0, 8);
                send(10, 1, reply.toByteArray());
                sendList();
            } else if (cmd == 10 && value == 13) {
                int matchId = readInt(data, 8);
                for (int i = PRIZES.length - 1; i >= 0; i--) {
                    ByteArrayOutputStream row = new ByteArrayOutputStream();
                    row.write(ints(GAME_ID, matchId, readInt(data, 12)), 0, 12);
                    for (int k = 0; k < 3; k++) {
                        row.write((Integer) PRIZES[i][k]);
                        row.write(0);
                    }
                    cString(row, (String) PRIZES[i][3]);
                    send(10, 13, row.toByteArray());
                }
            } else if (cmd == 10 && (value == 4 || value == 5)) {
                int matchId = readInt(data, 8);
                int row = row(matchId);
                boolean apply = value == 4;
                boolean done = row >= 0 && apply != applied.containsKey(matchId)
                        && (!apply || data[16] != 1 || bag.getOrDefault(7, 0) > 0);
                if (done && apply) {
                    applied.put(matchId, (int) data[16]);
                    bag.merge(7, data[16] == 1 ? -1 : 0, Integer::sum);
                } else if (done) {
                    bag.merge(7, applied.remove(matchId) == 1 ? 1 : 0, Integer::sum);
                }
                if (done) {
                    MATCHES[row][2] += apply ? 1 : -1;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(ints(GAME_ID, matchId, readInt(data, 12), row >= 0 ? MATCHES[row][2] : 0), 0, 16);
                reply.write(apply ? (done ? 0 : 1) : (done ? 1 : 0));
                cString(reply, apply ? (done ? "报名成功" : "报名失败") : (done ? "退赛成功" : "退赛失败"));
                send(10, value, reply.toByteArray());
                String after = System.getProperty("stubs.matchStart");
                if (done && apply && after != null) {
                    pushStart(matchId, Integer.parseInt(after));
                } else if (done && !apply && starts.containsKey(matchId)) {
                    starts.remove(matchId).interrupt();
                }
            } else if (cmd == 3 && value == 1) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(bag.size());
                reply.write(0);
                reply.write(1);
                reply.write(0);
                reply.write(bag.size());
                for (Map.Entry<Integer, Integer> item : bag.entrySet()) {
                    reply.write(item.getKey());
                    reply.write(0);
                    reply.write(ints(item.getValue()), 0, 4);
                }
                send(3, 1, reply.toByteArray());
            } else if (cmd == 1 && value == 1) {
                send(1, 1, new byte[] {1});
                deal(data);
            } else if (cmd == 1 && value == 3 && hand != null) {
                endEntry();
            } else if (cmd == 1 && value == 32) {
                relived(data[4]);
            } else if (cmd == 8 && value == 5 && hand != null) {
                claimed(readShort(data, 0));
            } else if (cmd == 8 && value == 7 && hand != null) {
                discarded(readShort(data, 0));
            } else if (cmd == 10 && value == 29) {
                send(10, 29, new byte[] {(byte) (readInt(data, 4) == token ? 1 : 0)});
            } else if (cmd == 10 && value == 9) {
                close();
            }
            // 18/30 keepalive: the connection stays open, nothing to answer.
        }

        private List<Integer> wall;
        private List<Integer> hand;
        /** The other seats' 13 tiles each, seat 1 first: they discard what they draw, so these stay. */
        private List<Integer> others;
        private int pengSeat = -1;
        private int discards;
        private int pengs;
        private int playing;
        private byte operIndex;
        /** The table's scores by seat. */
        private final int[] points = new int[4];

        /** The pending start pushes by match; a withdraw stops its match's push. */
        private final Map<Integer, Thread> starts = new TreeMap<>();

        /** 10/6 in the given seconds, 10/7 NOTICE seconds later, unless the entry is withdrawn meanwhile. */
        private void pushStart(int matchId, int after) {
            Thread push = new Thread(() -> {
                try {
                    Thread.sleep(after * 1000L);
                    int row = row(matchId);
                    send(10, 6, ints(GAME_ID, matchId, MATCHES[row][1], MATCHES[row][2], NOTICE));
                    Thread.sleep(NOTICE * 1000L);
                    enterMatch(matchId);
                } catch (InterruptedException withdrawn) {
                    // no notice or enter for a withdrawn entry
                }
            }, "match-start");
            push.setDaemon(true);
            starts.put(matchId, push);
            push.start();
        }

        /** The match login: seats, prize rows, dice and dealer, the own hand, then the first draw. */
        private void deal(byte[] login) {
            playing = applied.isEmpty() ? MATCHES[0][0] : applied.keySet().iterator().next();
            wall = new ArrayList<>();
            // Tile codes as the desk's sounds know them: honours 0x11-0x17, suits 0x21-, 0x41-, 0x81-0x89.
            for (int suit = 0x10; suit <= 0x80; suit <<= 1) {
                for (int rank = 1; rank <= (suit == 0x10 ? 7 : 9); rank++) {
                    for (int copy = 0; copy < 4; copy++) {
                        wall.add(suit | rank);
                    }
                }
            }
            Collections.shuffle(wall);
            // The first tile and a second copy of it open the user's hand, and the player after the
            // user draws (and so discards) a third: the hand offers one peng.
            place(wall, wall.get(0), 1);
            place(wall, wall.get(0), 13 * 4 + 1);
            hand = new ArrayList<>(wall.subList(0, 13));
            others = new ArrayList<>(wall.subList(13, 13 * 4));
            wall.subList(0, 13 * 4).clear();
            discards = 0;
            pengs = 0;
            Arrays.fill(points, 1000);
            for (int seat = 0; seat < 4; seat++) {
                ByteArrayOutputStream info = new ByteArrayOutputStream();
                info.write(ints(seat == 0 ? readInt(login, 0) : 90000 + seat), 0, 4);
                info.write(seat);
                cString(info, PLAYERS[seat]);
                info.write(ints(0, points[seat]), 0, 8);
                info.write(0);
                info.write(seat % 2);
                info.write(ints(seat + 1), 0, 4);
                send(1, 12, info.toByteArray());
            }
            sendRanks();
            for (Object[] prize : PRIZES) {
                ByteArrayOutputStream row = new ByteArrayOutputStream();
                for (int k = 0; k < 3; k++) {
                    row.write((Integer) prize[k]);
                    row.write(0);
                }
                cString(row, (String) prize[3]);
                send(1, 19, row.toByteArray());
            }
            send(8, 2, new byte[] {3, 4, 2, 5, 0, 0, 15});
            send(8, 1, tiles(0, hand));
            pause(1500);
            userDraws();
        }

        private void userDraws() {
            int tile = wall.remove(0);
            hand.add(tile);
            send(8, 3, new byte[] {0, 0, (byte) tile, 0});
            options(1);
        }

        private void options(int mask) {
            send(8, 4, new byte[] {0, (byte) mask, 0, ++operIndex, 15});
        }

        /** 8-5 from the user: 8 takes the offered peng and asks for a discard; 1 passes it. */
        private void claimed(int action) {
            int seat = pengSeat;
            pengSeat = -1;
            if (seat < 0) {
                return;
            }
            if (action == 8) {
                int tile = pendingTile;
                hand.remove((Integer) tile);
                hand.remove((Integer) tile);
                pengs++;
                send(8, 5, new byte[] {0, 0, 8, 0, 3, (byte) tile, 0, (byte) tile, 0, (byte) tile, 0});
                options(1);
            } else {
                playersFrom(seat + 1);
            }
        }

        private int pendingTile;

        /** 8-7 from the user: shown to the table, then the stand-in's players go, or the hand ends. */
        private void discarded(int tile) {
            hand.remove((Integer) tile);
            send(8, 7, new byte[] {0, (byte) tile, (byte) (tile >> 8)});
            if (++discards < ROUNDS) {
                playersFrom(1);
                return;
            }
            int winner = pengs > 0 ? 0 : 1;
            pause(1000);
            for (int seat = 1; seat < 4; seat++) {
                send(8, 8, tiles(seat, others.subList((seat - 1) * 13, seat * 13)));
            }
            // The desk lays the hands down for 3 s before it reads on: the scores show from then.
            pause(3000);
            ByteArrayOutputStream scores = new ByteArrayOutputStream();
            scores.write(4);
            scores.write(ints(1), 0, 4);
            cString(scores, "平胡");
            scores.write(new byte[15 - scores.size()], 0, 15 - scores.size());
            scores.write(winner);
            for (int seat = 0; seat < 4; seat++) {
                byte[] record = new byte[32];
                System.arraycopy(ints(seat == winner ? 3 : 1), 0, record, 25, 4);
                record[29] = (byte) (seat == winner ? 0 : 1);
                scores.write(record, 0, 32);
                points[seat] += seat == winner ? 3 : -1;
            }
            send(8, 18, scores.toByteArray());
            sendRanks();
            List<Integer> places = places();
            for (int seat = 0; seat < 4; seat++) {
                ByteArrayOutputStream standing = new ByteArrayOutputStream();
                standing.write(seat);
                standing.write(ints(Math.abs(points[seat])), 0, 4);
                standing.write(points[seat] < 0 ? 1 : 0);
                standing.write(ints(places.indexOf(seat) + 1), 0, 4);
                send(1, 13, standing.toByteArray());
            }
            pause(AFTER_SCORES * 1000L);
            if (places.indexOf(0) + 1 > (Integer) PRIZES[0][2]) {
                offerRelive();
            } else {
                endMatch();
            }
        }

        private boolean reliveOffered;

        /** 1-31 to the user placed below the first award's ranks: relive within RELIVE seconds, or the match ends. */
        private synchronized void offerRelive() {
            reliveOffered = true;
            ByteArrayOutputStream offer = new ByteArrayOutputStream();
            offer.write(new byte[10], 0, 10);
            offer.write(RELIVE);
            cString(offer, "复活后继续比赛,确定复活?");
            send(1, 31, offer.toByteArray());
            Thread wait = new Thread(() -> {
                pause((RELIVE + 2) * 1000L);
                relived(-1);
            }, "match-relive");
            wait.setDaemon(true);
            wait.start();
        }

        /** The relive answer (1-32: 1 relive, 0 give up; -1 none in time): what the desk shows of it, then the match's end. */
        private synchronized void relived(int choice) {
            if (!reliveOffered || hand == null) {
                return;
            }
            reliveOffered = false;
            if (choice == 1) {
                send(1, 33, new byte[0]);
                pause(1500);
            }
            if (choice >= 0) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                text.write(choice);
                cString(text, choice == 1 ? "复活成功" : "您已放弃复活");
                send(1, 32, text.toByteArray());
                pause(1000);
            }
            endMatch();
        }

        /** 1-5: the match's end with the user's place, then the entry ends. */
        private void endMatch() {
            ByteArrayOutputStream end = new ByteArrayOutputStream();
            end.write(1);
            end.write(ints(places().indexOf(0) + 1, MATCHES[row(playing)][2]), 0, 8);
            cString(end, "比赛结束");
            send(1, 5, end.toByteArray());
            endEntry();
        }

        /** The user's match is over (its end or a forfeit): the entry ends, and the list names the match's next day. */
        private synchronized void endEntry() {
            int row = row(playing);
            if (applied.remove(playing) != null) {
                MATCHES[row][2]--;
            }
            MATCHES[row][1] += 24 * 3600;
            hand = null;
            sendList();
        }

        /** 1-14: the table's players by place with their scores, as a new list. */
        private void sendRanks() {
            ByteArrayOutputStream ranks = new ByteArrayOutputStream();
            ranks.write(new byte[] {4, 0, 1, 0, 4}, 0, 5);
            for (int seat : places()) {
                cString(ranks, PLAYERS[seat]);
                ranks.write(ints(Math.abs(points[seat])), 0, 4);
                ranks.write(points[seat] < 0 ? 1 : 0);
            }
            send(1, 14, ranks.toByteArray());
        }

        /** The seats by place: the higher score first, then the lower seat. */
        private List<Integer> places() {
            List<Integer> seats = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
            seats.sort((a, b) -> points[b] - points[a]);
            return seats;
        }

        /** Each player from the seat on draws and discards the drawn tile; a pair in the user's hand offers a peng. */
        private void playersFrom(int first) {
            for (int seat = first; seat < 4; seat++) {
                int tile = wall.remove(0);
                pause(400);
                send(8, 3, new byte[] {(byte) seat, 0, 0, 0});
                pause(600);
                send(8, 7, new byte[] {(byte) seat, (byte) tile, 0});
                if (Collections.frequency(hand, tile) >= 2) {
                    pengSeat = seat;
                    pendingTile = tile;
                    options(1 | 8);
                    return;
                }
            }
            pause(400);
            userDraws();
        }

        /** A seat's tiles as 8-1 and 8-8 carry them: the seat, the count, then each tile as a short. */
        private static byte[] tiles(int seat, List<Integer> tiles) {
            byte[] out = new byte[2 + tiles.size() * 2];
            out[0] = (byte) seat;
            out[1] = (byte) tiles.size();
            for (int i = 0; i < tiles.size(); i++) {
                out[2 + i * 2] = (byte) (int) tiles.get(i);
            }
            return out;
        }

        private static void place(List<Integer> wall, int tile, int at) {
            for (int i = 2; i < wall.size(); i++) {
                if (wall.get(i) == tile && i != at) {
                    Collections.swap(wall, i, at);
                    return;
                }
            }
        }

        private void pause(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException stopped) {
                Thread.currentThread().interrupt();
            }
        }

        private void sendList() {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            list.write(ints(GAME_ID), 0, 4);
            list.write(MATCHES.length);
            for (int[] match : MATCHES) {
                list.write(ints(match[0]), 0, 4);
                list.write(1);
                list.write(1);
                list.write(ints(match[1], match[2]), 0, 8);
            }
            send(10, 3, list.toByteArray());
        }

        synchronized void send(int cmd, int value, byte[] data) {
            int length = 12 + data.length;
            byte[] frame = new byte[length];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFF;
            frame[2] = (byte) length;
            frame[3] = (byte) (length >> 8);
            frame[6] = (byte) cmd;
            frame[7] = (byte) (cmd >> 8);
            frame[11] = (byte) value;
            System.arraycopy(data, 0, frame, 12, data.length);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException gone) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
