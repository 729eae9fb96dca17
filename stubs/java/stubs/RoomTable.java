package stubs;

import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the hall server's room table (part of HallServer's stand-in; not a mahjong engine).
 * The client sits at seat bit 1 and deals; three stand-in players sit at bits 2, 4 and 8 and play
 * in that order: each draws and discards the drawn tile and never claims. The own player is offered
 * (cmd 6) pass, chi on the left player's discard that makes a run, peng with a pair of a discard,
 * gang on a discard matching a concealed triplet or (on the own turn) four in hand or a peng's
 * fourth tile, after which a replacement is drawn from the wall's end, and hu when the hand makes
 * four sets and a pair.
 * The hand ends on hu or an empty wall with the hands (15), jing counts (8), scores (9), result
 * lines (17) and the continue prompt (16). -Droomtable.seed fixes the shuffle; -Droomtable.seconds
 * is the turn time sent with cmd 6.
 */
public final class RoomTable {
    static final Map<HallServer.Session, RoomTable> tables = new ConcurrentHashMap<>();
    static final int OWN = 1;
    static final int[] BITS = {1, 2, 4, 8};
    static final String[] NAMES = {"robot1", "robot2", "robot3"};
    static final String[] NICKNAMES = {"下家", "对家", "上家"};

    final HallServer.Session session;
    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room-table");
        t.setDaemon(true);
        return t;
    });
    final Random random = Long.getLong("roomtable.seed") == null ? new Random() : new Random(Long.getLong("roomtable.seed"));
    final List<List<Integer>> hands = new ArrayList<>();
    List<Integer> wall;
    int token;
    /** The discard the own player was offered (0: none) and the seat index that made it. */
    int offered;
    int offeredBy;
    /** The own player's peng melds (their tiles), for an added gang. */
    final List<Integer> pengs = new ArrayList<>();
    boolean ownTurn;
    boolean inHand;

    RoomTable(HallServer.Session session) {
        this.session = session;
    }

    /** After 838: the own seat and three stand-in players, each marked ready. */
    static void sit(HallServer.Session session) {
        RoomTable table = new RoomTable(session);
        RoomTable old = tables.put(session, table);
        if (old != null) {
            old.worker.shutdownNow();
        }
        table.worker.execute(table::seat);
    }

    /** A game command from the seated client (HallServer.game). */
    static void take(HallServer.Session session, int cmd, byte[] f) {
        RoomTable table = tables.get(session);
        if (table == null) {
            return;
        }
        int valueA = NetworkUtils.readIntBE(f, 8);
        int valueB = NetworkUtils.readIntBE(f, 12);
        if (cmd == 16 && valueB == 0) {
            tables.remove(session);
            table.worker.shutdownNow();
            return;
        }
        table.worker.execute(() -> table.client(cmd, valueA, valueB));
    }

    void send(int cmd, int seat, int valueA, int valueB, byte[] body) {
        GameMessage msg = new GameMessage();
        msg.target = -1;
        msg.cmd = (short) cmd;
        msg.seat = (byte) seat;
        msg.token = (byte) token;
        msg.valueA = valueA;
        msg.valueB = valueB;
        if (body != null) {
            System.arraycopy(body, 0, msg.data, 0, Math.min(body.length, msg.data.length));
        }
        session.send(msg);
    }

    void seat() {
        HallServer.Account me = session.account;
        send(20, 15, 0, 0, seatInfo(me.nickname, me.name, me.coins));
        send(3, OWN, 0, 0, HallServer.gbk(me.name, 15));
        // Arrivals (seat 0) fill the slots left, opposite, right; cmd 3 then names their seats.
        for (int i = 2; i >= 0; i--) {
            send(20, 0, 0, 0, seatInfo(NICKNAMES[i], NAMES[i], 100000));
            send(3, BITS[i + 1], 0, 0, HallServer.gbk(NAMES[i], 15));
            send(23, BITS[i + 1], 0, 1, HallServer.gbk(NAMES[i], 15));
        }
    }

    static byte[] seatInfo(String nickname, String name, long coins) {
        byte[] body = new byte[222];
        byte[] nick = HallServer.gbk(nickname, 31);
        System.arraycopy(nick, 0, body, 0, nick.length);
        System.arraycopy(HallServer.longLE(coins), 0, body, 80, 8);
        byte[] account = HallServer.gbk(name, 15);
        System.arraycopy(account, 0, body, 152, account.length);
        NetworkUtils.writeIntLE(body, 218, 1);
        return body;
    }

    void client(int cmd, int valueA, int valueB) {
        int option = valueA >> 16;
        if (cmd == 16 && valueB == 1 && !inHand) {
            deal();
        } else if (cmd == 2 && ownTurn && hands.get(0).remove((Integer) (valueB & 0xFF))) {
            ownTurn = false;
            send(2, OWN, 0, valueB & 0xFF, null);
            worker.schedule(() -> next(1), 300, TimeUnit.MILLISECONDS);
        } else if (cmd == 7 && option == 1 && offered != 0) {
            offered = 0;
            next(offeredBy + 1);
        } else if (cmd == 7 && option == 8 && offered != 0 && Collections.frequency(hands.get(0), offered) >= 2) {
            hands.get(0).remove((Integer) offered);
            hands.get(0).remove((Integer) offered);
            send(7, OWN, valueA, valueB, null);
            pengs.add(offered);
            offered = 0;
            ownTurn = true;
            options(OWN, 1);
        } else if (cmd == 7 && option == 4 && offeredBy == 3 && offered == (valueB & 0xFF)
                && hands.get(0).contains(valueA & 0xFF) && hands.get(0).contains(valueB >> 16 & 0xFF)) {
            hands.get(0).remove((Integer) (valueA & 0xFF));
            hands.get(0).remove((Integer) (valueB >> 16 & 0xFF));
            send(7, OWN, valueA, valueB, null); // chi: the two hand tiles and the discard
            offered = 0;
            ownTurn = true;
            options(OWN, 1);
        } else if (cmd == 7 && (option == 16 ? offered == (valueA & 0xFF)
                : ownTurn && (option == 0x20 || option == 0x40 && pengs.contains(valueA & 0xFF)))) {
            int tile = valueA & 0xFF;
            int out = option == 16 ? 3 : option == 0x20 ? 4 : 1;
            if (Collections.frequency(hands.get(0), tile) >= out) {
                hands.get(0).removeAll(Collections.singleton(tile));
                send(7, OWN, valueA, valueB, null);
                offered = 0;
                ownDraw(true);
            }
        } else if (cmd == 7 && option == 0x80 && (offered != 0 || ownTurn)) {
            List<Integer> win = new ArrayList<>(hands.get(0));
            if (offered != 0) {
                win.add(offered);
            }
            if (wins(win)) {
                send(7, OWN, 0x80 << 16, offered, null);
                end(0, offered == 0);
            }
        }
    }

    void deal() {
        inHand = true;
        offered = 0;
        pengs.clear();
        hands.clear();
        wall = new ArrayList<>();
        // Suit bits as SoundManager's tile codes have them: 1 honours (7), 2, 4 and 8 (1-9 each).
        for (int suit = 1; suit <= 8; suit <<= 1) {
            for (int rank = 1; rank <= (suit == 1 ? 7 : 9); rank++) {
                for (int n = 0; n < 4; n++) {
                    wall.add(suit << 4 | rank);
                }
            }
        }
        Collections.shuffle(wall, random);
        for (int i = 0; i < 4; i++) {
            hands.add(new ArrayList<>(wall.subList(0, 13)));
            wall.subList(0, 13).clear();
        }
        List<Integer> own = hands.get(0);
        send(16, OWN, 0, 2, null); // 游戏开始了: the begin and wait prompts go
        send(13, OWN, 2 << 16, 0, null);
        send(4, OWN, (1 + random.nextInt(6)) | (1 + random.nextInt(6)) << 16, 0, null);
        for (int i = 0; i < 12; i += 4) {
            send(1, OWN, own.get(i) << 16 | own.get(i + 1), own.get(i + 2) << 16 | own.get(i + 3), null);
        }
        send(5, OWN, 0, own.get(12), null);
        for (int i = 3; i >= 1; i--) {
            send(5, BITS[i], 0, 0, null);
        }
        ownDraw(false);
    }

    /** The stand-in players from seat index i on; the own player draws after the last. */
    void next(int i) {
        if (i > 3) {
            ownDraw(false);
            return;
        }
        if (wall.isEmpty()) {
            end(-1, false);
            return;
        }
        int tile = wall.remove(0);
        send(5, BITS[i], 0, 0, null);
        sleep(400);
        send(2, BITS[i], 0, tile, null);
        List<Integer> own = hands.get(0);
        List<Integer> win = new ArrayList<>(own);
        win.add(tile);
        int same = Collections.frequency(own, tile);
        int mask = (same >= 2 ? 8 : 0) | (wins(win) ? 0x80 : 0) | (same == 3 ? 16 : 0)
                | (i == 3 && (tile >> 4) != 1 && (own.contains(tile - 2) && own.contains(tile - 1)
                        || own.contains(tile - 1) && own.contains(tile + 1) || own.contains(tile + 1) && own.contains(tile + 2)) ? 4 : 0);
        if (mask != 0) {
            offered = tile;
            offeredBy = i;
            options(OWN, 1 | mask);
        } else {
            worker.schedule(() -> next(i + 1), 600, TimeUnit.MILLISECONDS);
        }
    }

    /** The own draw: from the wall's front, or its end for a gang's replacement; gang is offered on four in hand or a peng's fourth. */
    void ownDraw(boolean replacement) {
        if (wall.isEmpty()) {
            end(-1, false);
            return;
        }
        List<Integer> own = hands.get(0);
        int tile = wall.remove(replacement ? wall.size() - 1 : 0);
        own.add(tile);
        send(5, OWN, 0, tile, null);
        ownTurn = true;
        int gang = 0;
        for (int t : own) {
            gang |= (Collections.frequency(own, t) == 4 ? 0x20 : 0) | (pengs.contains(t) ? 0x40 : 0);
        }
        options(OWN, 1 | (wins(own) ? 0x80 : 0) | gang);
    }

    void options(int seat, int mask) {
        token = (token % 120) + 1;
        byte[] body = new byte[101];
        body[100] = (byte) Integer.getInteger("roomtable.seconds", 15).intValue();
        send(6, seat, mask << 16, 0, body);
    }

    /** Hands, jing counts, scores and result lines, then the continue prompt. winner -1: the wall ran out. */
    void end(int winner, boolean selfDrawn) {
        inHand = false;
        ownTurn = false;
        offered = 0;
        for (int i = 0; i < 4; i++) {
            List<Integer> hand = hands.get(i);
            for (int j = 0; j < hand.size(); j += 4) {
                int[] t = new int[4];
                for (int k = 0; k < 4 && j + k < hand.size(); k++) {
                    t[k] = hand.get(j + k);
                }
                send(15, BITS[i], t[3] << 16 | t[2], t[1] << 16 | t[0], null);
            }
        }
        for (int i = 0; i < 4; i++) {
            send(8, BITS[i], 0, 0, new byte[10]);
        }
        HallServer.Room room = session.room;
        int unit = Math.max(1, (room == null ? 100 : room.gold) / 10);
        long[] change = new long[4];
        for (int i = 0; i < 4 && winner >= 0; i++) {
            change[i] = i == winner ? 3L * unit : -unit;
        }
        HallServer.Account me = session.account;
        if (me != null) {
            me.coins += change[0];
            session.send(849, 1, 0, HallServer.longLE(me.coins)); // the hall's coin total
        }
        for (int i = 0; i < 4; i++) {
            byte[] body = new byte[24];
            System.arraycopy(HallServer.longLE(Math.abs(change[i])), 0, body, 0, 8);
            send(9, BITS[i], change[i] > 0 ? 1 : 0, unit, body);
        }
        for (int i = 0; i < 4; i++) {
            byte[] body = new byte[99];
            body[1] = (byte) (i == winner ? 1 : 0);
            body[3] = (byte) (i == winner && selfDrawn ? 2 : 0);
            System.arraycopy(HallServer.longLE(Math.abs(change[i])), 0, body, 20, 8);
            body[28] = (byte) (change[i] < 0 ? 2 : 0);
            send(17, BITS[i], unit, 0, body);
        }
        byte[] multiplier = new byte[4];
        NetworkUtils.writeIntLE(multiplier, 0, 1);
        send(16, OWN, 0, 0, multiplier);
    }

    /** Four sets (runs within a numbered suit, or triples) and a pair, over the tiles not melded. */
    static boolean wins(List<Integer> tiles) {
        if (tiles.size() % 3 != 2) {
            return false;
        }
        int[] count = new int[160];
        for (int t : tiles) {
            count[t]++;
        }
        for (int t = 0; t < 160; t++) {
            if (count[t] >= 2) {
                count[t] -= 2;
                boolean sets = sets(count);
                count[t] += 2;
                if (sets) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean sets(int[] count) {
        int t = 0;
        while (t < 160 && count[t] == 0) {
            t++;
        }
        if (t == 160) {
            return true;
        }
        if (count[t] >= 3) {
            count[t] -= 3;
            boolean rest = sets(count);
            count[t] += 3;
            if (rest) {
                return true;
            }
        }
        if ((t >> 4) != 1 && (t & 0xF) <= 7 && count[t + 1] > 0 && count[t + 2] > 0) {
            count[t]--;
            count[t + 1]--;
            count[t + 2]--;
            boolean rest = sets(count);
            count[t]++;
            count[t + 1]++;
            count[t + 2]++;
            return rest;
        }
        return false;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
