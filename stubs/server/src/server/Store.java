package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's servers: the server's own store. Users, sessions, SMS codes and all that
 * the app sends (comments, likes, follows, favourites, history, chat, gifts, red packets, reports,
 * orders) live here, in memory, and in a JSON file when one is named (-Dstub.store=FILE).
 * Callers hold the Store's lock (synchronized on it) while they read or change it.
 */
class Store {

    static class User {
        String userid;
        String mobile;
        /** The password exactly as the app sends it (already encoded by the app). */
        String password;
        String nickname;
        String avatar = "";
        String tips = "";
        String external;
        int beans;
        int balance;
        int beam;
        long vipUntil;
        long boboVipUntil;
        int income;
        String cashAcc = "";
        String cashName = "";
        String cashPw = "";
        List<String> signDays = new ArrayList<>();
        Map<String, Integer> stock = new HashMap<>();
        /** Tasks done, as "taskid@day" for daily ones and "taskid" for the rest. */
        Set<String> tasksDone = new LinkedHashSet<>();
        String lastBeamDay = "";
    }

    static class Session {
        String userid;
        long expires;
    }

    static class Code {
        String code;
        long expires;
    }

    static class Comment {
        int id;
        int movieid;
        int gameid;
        /** 0 for a comment, else the id of the comment replied to. */
        int parent;
        /** The top comment a reply belongs to. */
        int topic;
        String userid;
        String content;
        String time;
        Set<String> admirers = new LinkedHashSet<>();
        Set<String> reporters = new LinkedHashSet<>();
    }

    static class Note {
        int movieid;
        String time;
        String totaltime;
        long at;
    }

    /** One entry of a room's message stream, handed out by sequence number. */
    static class Event {
        long seq;
        String roomid;
        /** The cmd_list_* key of the poll reply. */
        String kind;
        /** For private messages, the one user it is for. */
        String to;
        JsonObject data;
    }

    static class Packet {
        int id;
        String roomid;
        String from;
        int total;
        int count;
        int kind;
        /** Who may grab it, as the app sends it: 2 the room, 1 the users in toUser, 3 every room. */
        int toType = 2;
        String toUser = "";
        String text;
        String time;
        Map<String, Integer> taken = new LinkedHashMap<>();
    }

    static class Order {
        String id;
        String userid;
        String kind;
        int price;
        String time;
        boolean paid;
    }

    static class Record {
        String userid;
        String kind;
        String target;
        String text;
        String time;
    }

    int nextUser = 10001;
    int nextComment = 1;
    int nextPacket = 1;
    long seq = 0;
    Map<String, User> users = new LinkedHashMap<>();
    Map<String, Session> sessions = new HashMap<>();
    Map<String, Code> codes = new HashMap<>();
    List<Comment> comments = new ArrayList<>();
    Map<String, Set<Integer>> likes = new HashMap<>();
    Map<String, Set<Integer>> gameLikes = new HashMap<>();
    Map<String, Set<Integer>> favourites = new HashMap<>();
    Map<String, List<Note>> notes = new HashMap<>();
    Map<String, Set<String>> follows = new HashMap<>();
    Map<String, Set<Integer>> deletedWorks = new HashMap<>();
    List<Event> events = new ArrayList<>();
    /** Where each poller (roomid/userid) has got to in the room's stream. */
    Map<String, Long> cursors = new HashMap<>();
    Map<String, Set<String>> members = new HashMap<>();
    List<Packet> packets = new ArrayList<>();
    Map<String, Long> guards = new HashMap<>();
    List<Order> orders = new ArrayList<>();
    /** Ad clicks, play and download counts, reports, complaints, bean log, gift log, bets. */
    List<Record> records = new ArrayList<>();
    Map<String, Integer> playCounts = new HashMap<>();
    Map<String, Set<String>> usedCodes = new HashMap<>();
    /** Uploaded avatars by file name, base64. */
    Map<String, String> uploads = new HashMap<>();
    /** The newest reply under each user's comments that the user has seen (/cli/message/badge). */
    Map<String, Integer> repliesRead = new HashMap<>();

    private transient File file;
    private transient boolean dirty;
    private static final transient Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final transient SecureRandom RANDOM = new SecureRandom();

    static Store open(String path) throws IOException {
        Store store = new Store();
        if (path != null && !path.isEmpty()) {
            File f = new File(path);
            if (f.isFile() && f.length() > 0) {
                store = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Store.class);
            }
            store.file = f;
        }
        return store;
    }

    void changed() {
        dirty = true;
    }

    /** Writes the JSON file, when there is one and something changed. */
    void save() {
        if (file == null || !dirty) {
            return;
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
            dirty = false;
        } catch (IOException e) {
            System.err.println("stub store: cannot write " + file + ": " + e);
        }
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String mobile, String password, int balance, int beans) {
        User u = new User();
        u.userid = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.password = password;
        u.nickname = mobile == null ? "user" + u.userid
                : "user" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.balance = balance;
        u.beans = beans;
        users.put(u.userid, u);
        changed();
        return u;
    }

    String newSession(String userid, long hours) {
        Session s = new Session();
        s.userid = userid;
        s.expires = System.currentTimeMillis() + hours * 3600_000L;
        String id = token(16);
        sessions.put(id, s);
        changed();
        return id;
    }

    /** The user id of a live session, or null when the session is unknown or over. */
    String sessionUser(String sessid) {
        Session s = sessid == null ? null : sessions.get(sessid);
        if (s == null) {
            return null;
        }
        if (s.expires < System.currentTimeMillis()) {
            sessions.remove(sessid);
            changed();
            return null;
        }
        return s.userid;
    }

    void endSessions(String userid) {
        sessions.values().removeIf(s -> s.userid.equals(userid));
        changed();
    }

    String newCode(String mobile, long minutes) {
        Code c = new Code();
        c.code = digits(6);
        c.expires = System.currentTimeMillis() + minutes * 60_000L;
        codes.put(mobile, c);
        changed();
        return c.code;
    }

    /** Checks a code and uses it up when it is right. */
    boolean takeCode(String mobile, String code) {
        Code c = mobile == null ? null : codes.get(mobile);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            return false;
        }
        codes.remove(mobile);
        changed();
        return true;
    }

    Set<Integer> set(Map<String, Set<Integer>> map, String userid) {
        return map.computeIfAbsent(userid, k -> new LinkedHashSet<>());
    }

    Set<String> followsOf(String userid) {
        return follows.computeIfAbsent(userid, k -> new LinkedHashSet<>());
    }

    List<String> fansOf(String userid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(userid)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    Event post(String roomid, String kind, String to, JsonObject data) {
        Event e = new Event();
        e.seq = ++seq;
        e.roomid = roomid;
        e.kind = kind;
        e.to = to;
        data.addProperty("seqNo", e.seq);
        data.addProperty("timeStamp", System.currentTimeMillis());
        e.data = data;
        events.add(e);
        changed();
        return e;
    }

    void record(String userid, String kind, String target, String text) {
        Record r = new Record();
        r.userid = userid;
        r.kind = kind;
        r.target = target;
        r.text = text;
        r.time = now();
        records.add(r);
        changed();
    }

    List<Record> records(String userid, String kind) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) {
            if (r.kind.equals(kind) && (userid == null || userid.equals(r.userid))) {
                out.add(r);
            }
        }
        return out;
    }
}
