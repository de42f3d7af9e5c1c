/*
 * CommunityServer: a plain stand-in for the game's community server. It is NOT the real server; it
 * exists only so that the platform's code (unnamed.MainCanvas2) can run locally and in tests.
 *
 *   java stubs/CommunityServer.java 18080
 *
 * It listens on 127.0.0.1:<port>, where the client's gateway setting points (Gateway / gateway =
 * 127.0.0.1:18080). The client sends every call as a GET to /cmgcenter/op/... with its parameters in
 * the query string; this server answers in the XML shapes MainCanvas2's parsers read. All state is in
 * memory, seeded at start (user 10001 on phone 13000000000 and six other players), and the calls change
 * it. The logos of the more-games list are small PNGs made at start (/cmgcenter/logo/<n>.png).
 * Who is calling: the UID header (an unknown UID gets status 1007, session expired), else the phone
 * header x-up-calling-line-id (auto_reg registers an unknown phone as a new player), else 10001.
 */
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class CommunityServer {
    static class User {
        String uid, name, phone, province, city, mood;
        int score, wins, losses;
        Set<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>(); // requests: uids asking me
        Map<String, String> unlocked = new LinkedHashMap<>(); // achievement id -> unlock date
    }
    static class Comment { int id; String uid, content, date; }
    static class Msg { int id, status; String from, to, content, date; } // status 0 unread, 1 read
    static class Challenge { int id, target, result = -1; String from, to, text; } // result -1 open
    static class Movement { String uid, text; }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final List<Comment> comments = new ArrayList<>();     // newest first
    static final List<Msg> messages = new ArrayList<>();         // newest first
    static final List<Challenge> challenges = new ArrayList<>(); // newest first
    static final List<Movement> movements = new ArrayList<>();   // newest first
    static final String[][] ACHIEVEMENTS = { // id, title, description, feint
        {"1", "初出茅庐", "通过第一关", "10"}, {"2", "百发百中", "一关内弹无虚发", "20"},
        {"3", "连击高手", "一关内连续击中二十个敌人", "20"}, {"4", "铜墙铁壁", "一关内未被敌人突破", "30"},
        {"5", "全部通关", "通过全部六关", "50"}, {"6", "积分达人", "单局得分超过10000", "40"}};
    static final String[][] GAMES = { // gameName/typeName, billFlag, color
        {"星际突击", "0", "3366cc"}, {"疯狂赛车", "1", "cc3333"}, {"宝石迷阵", "0", "33aa55"}, {"三国战记", "1", "cc9933"}};
    static final Map<String, String> MODULES = new LinkedHashMap<>(); // module switches
    static final List<byte[]> logos = new ArrayList<>();
    static int nextId = 100;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CommunityServer::serve);
        server.start();
        System.out.println("CommunityServer (stand-in) listening on 127.0.0.1:" + port);
    }

    static User user(String uid, String name, String phone, int score, String province, String city, String mood) {
        User u = new User();
        u.uid = uid; u.name = name; u.phone = phone; u.score = score; u.province = province; u.city = city; u.mood = mood;
        users.put(uid, u);
        return u;
    }

    static void seed() throws Exception {
        User me = user("10001", "阿飞", "13000000000", 1200, "北京", "北京", "今天手感不错");
        user("10002", "小龙", "13000000002", 3500, "广东", "广州", "谁来挑战我");
        user("10003", "雪儿", "13000000003", 2800, "浙江", "杭州", "开心就好");
        user("10004", "老王", "13000000004", 900, "四川", "成都", "慢慢来");
        user("10005", "阿强", "13000000005", 500, "湖北", "武汉", "新手上路");
        user("10006", "Lily", "13000000006", 1500, "上海", "上海", "加油");
        user("10007", "大熊", "13000000007", 2100, "江苏", "南京", "打怪升级");
        befriend(me, users.get("10002"));
        befriend(me, users.get("10003"));
        me.requests.add("10004");
        me.requests.add("10005");
        me.unlocked.put("1", date(-72)); me.unlocked.put("2", date(-48));
        users.get("10002").unlocked.put("1", date(-100)); users.get("10002").unlocked.put("5", date(-50));
        users.get("10003").unlocked.put("1", date(-90)); users.get("10003").unlocked.put("3", date(-30));
        me.wins = 3; me.losses = 1;
        users.get("10002").wins = 5; users.get("10002").losses = 2;
        users.get("10003").wins = 1; users.get("10003").losses = 1;
        comment("10002", "这个游戏太好玩了", -30); comment("10003", "第六关好难", -20);
        comment("10001", "九条路线一起来，手忙脚乱", -10); comment("10006", "求高手指点", -5);
        message("10002", "10001", "有空一起玩", -8); message("10003", "10001", "加个好友吧", -2);
        challenge("10004", "10001", 800, "来比一比").result = 1200;
        challenge("10002", "10001", 3500, "敢接吗");
        challenge("10003", "10001", 2800, "");
        movement("10002", "小龙 刷新了最高分：3500");
        movement("10003", "雪儿 解锁了成就：连击高手");
        movement("10001", "阿飞 解锁了成就：百发百中");
        for (String m : new String[] {"leaderboard", "achievement", "challenger", "comment", "friend", "message"}) MODULES.put(m, "true");
        for (String[] g : GAMES) logos.add(logo(Integer.parseInt(g[2], 16)));
    }

    static void befriend(User a, User b) {
        a.friends.add(b.uid); b.friends.add(a.uid);
        a.requests.remove(b.uid); b.requests.remove(a.uid);
    }

    static String date(int hours) {
        return LocalDateTime.now().plusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static void comment(String uid, String content, int hours) {
        Comment c = new Comment();
        c.id = nextId++; c.uid = uid; c.content = content; c.date = date(hours);
        comments.add(0, c);
    }

    static void message(String from, String to, String content, int hours) {
        Msg m = new Msg();
        m.id = nextId++; m.from = from; m.to = to; m.content = content; m.date = date(hours);
        messages.add(0, m);
    }

    static Challenge challenge(String from, String to, int target, String text) {
        Challenge c = new Challenge();
        c.id = nextId++; c.from = from; c.to = to; c.target = target; c.text = text;
        challenges.add(0, c);
        return c;
    }

    static void movement(String uid, String text) {
        Movement m = new Movement();
        m.uid = uid; m.text = text;
        movements.add(0, m);
    }

    static byte[] logo(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb)); g.fillRect(0, 0, 48, 48);
        g.setColor(Color.WHITE); g.fillOval(12, 12, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ===== HTTP =====
    static void serve(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p);
            byte[] body;
            String type = "text/xml; charset=UTF-8";
            int code = 200;
            Matcher logo = Pattern.compile("/cmgcenter/logo/(\\d+)\\.png").matcher(path);
            if (path.startsWith("/cmgcenter/op/")) {
                body = handle(path.substring("/cmgcenter/op/".length()), p, ex.getRequestHeaders()).getBytes(StandardCharsets.UTF_8);
            } else if (logo.matches() && Integer.parseInt(logo.group(1)) < logos.size()) {
                body = logos.get(Integer.parseInt(logo.group(1)));
                type = "image/png";
            } else if (path.matches("/cmgcenter/game/\\d+")) {
                body = "<html><body>游戏详情</body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                code = 404;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null || query.isEmpty()) return p;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    // ===== replies =====
    static String reply(int status, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>" + status + "</status>"
            + (message == null ? "" : "<message>" + esc(message) + "</message>") + body + "</response>";
    }

    static String ok(String message, String body) { return reply(0, message, body); }
    static String fail(int status, String message) { return reply(status, message, ""); }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void tag(StringBuilder sb, String tag, Object value) {
        sb.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
    }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; }
    }

    /** A list tag with pagecount and currentPage around the page of items that pageNo and pageSize ask for. */
    static <T> String page(String listTag, String first, List<T> items, Map<String, String> p, BiConsumer<StringBuilder, T> each) {
        int size = num(p.getOrDefault("pageSize", ""), 10);
        if (size <= 0) size = 10;
        int count = Math.max(1, (items.size() + size - 1) / size);
        int no = Math.min(Math.max(num(p.getOrDefault("pageNo", ""), 1), 1), count);
        StringBuilder sb = new StringBuilder("<" + listTag + " pagecount=\"" + count + "\" currentPage=\"" + no + "\">");
        sb.append(first);
        for (T t : items.subList((no - 1) * size, Math.min(no * size, items.size()))) each.accept(sb, t);
        return sb.append("</").append(listTag).append('>').toString();
    }

    static List<User> byScore(Collection<User> list) {
        List<User> l = new ArrayList<>(list);
        l.sort(Comparator.comparingInt((User u) -> -u.score).thenComparing(u -> u.uid));
        return l;
    }

    static int rank(User u) { return byScore(users.values()).indexOf(u) + 1; }

    static int feint(User u) {
        int f = 0;
        for (String[] a : ACHIEVEMENTS) if (u.unlocked.containsKey(a[0])) f += Integer.parseInt(a[3]);
        return f;
    }

    static void userXml(StringBuilder sb, String tag, User u, int rank) {
        sb.append('<').append(tag).append('>');
        tag(sb, "uid", u.uid); tag(sb, "ub", "ub" + u.uid); tag(sb, "name", u.name); tag(sb, "score", u.score);
        tag(sb, "rank", rank); tag(sb, "gameFeint", feint(u));
        tag(sb, "province", u.province); tag(sb, "city", u.city); tag(sb, "mood", u.mood);
        sb.append("</").append(tag).append('>');
    }

    static BiConsumer<StringBuilder, User> users(String tag) {
        return (sb, u) -> userXml(sb, tag, u, rank(u));
    }

    static String name(String uid) { return users.containsKey(uid) ? users.get(uid).name : uid; }

    static String challengeText(Challenge c) {
        String s = name(c.from) + " 向 " + name(c.to) + " 发起挑战，目标分数 " + c.target + (c.text.isEmpty() ? "" : "：" + c.text);
        return c.result < 0 ? s : s + "。结果：" + c.result + " 分，" + name(c.to) + (c.result >= c.target ? " 胜" : " 负");
    }

    // ===== the calls (path after /cmgcenter/op/) =====
    static synchronized String handle(String path, Map<String, String> p, Headers h) {
        String op = path.startsWith("games/") ? path.substring(path.indexOf('/', 6) + 1) : path;
        String phone = h.getFirst("x-up-calling-line-id") == null ? "13000000000" : h.getFirst("x-up-calling-line-id");
        User me = null;
        for (User u : users.values()) if (u.phone.equals(phone)) me = u;
        if (op.equals("auto_reg")) {
            if (me == null) me = user(String.valueOf(10000 + users.size() + 1), "", phone, 0, "", "", "");
            if (me.name.isEmpty()) me.name = "玩家" + me.uid;
            StringBuilder sb = new StringBuilder();
            userXml(sb, "user", me, rank(me));
            return ok("登录成功", sb.toString());
        }
        if (op.equals("product_module_list")) {
            StringBuilder sb = new StringBuilder("<modules>");
            MODULES.forEach((k, v) -> tag(sb, k, v));
            return reply(0, null, sb.append("</modules>").toString()); // no <message>: the parser reads every tag as a switch
        }
        if (op.equals("contents_nesting_list")) {
            String host = h.getFirst("X-Online-Host") != null ? h.getFirst("X-Online-Host") : h.getFirst("Host");
            StringBuilder sb = new StringBuilder("<gameNestings>");
            for (int i = 0; i < GAMES.length; i++) {
                sb.append("<gameNesting>");
                tag(sb, "gameName", GAMES[i][0]); tag(sb, "billFlag", GAMES[i][1]); tag(sb, "typeName", GAMES[i][0]);
                tag(sb, "gameImgUrl", "http://" + host + "/cmgcenter/logo/" + i + ".png");
                tag(sb, "gameDetailsUrl", "http://" + host + "/cmgcenter/game/" + i);
                sb.append("</gameNesting>");
            }
            return ok("成功", sb.append("</gameNestings>").toString());
        }
        if (h.getFirst("UID") != null) me = users.get(h.getFirst("UID"));
        if (me == null) return reply(1007, op.equals("message/receive_messages") ? null : "服务端会话过期", "");
        Matcher unlock = Pattern.compile("achievements/(\\w+)/unlock").matcher(op);
        if (unlock.matches()) {
            String id = unlock.group(1);
            for (String[] a : ACHIEVEMENTS) {
                if (!a[0].equals(id)) continue;
                if (me.unlocked.containsKey(id)) return ok("该成就已解锁", "");
                me.unlocked.put(id, date(0));
                movement(me.uid, me.name + " 解锁了成就：" + a[1]);
                return ok("成就解锁成功", "");
            }
            return fail(2, "成就不存在");
        }
        User other = users.get(p.getOrDefault("friendId", p.getOrDefault("byChallengerUid", p.getOrDefault("uid", ""))));
        switch (op) {
            case "up_nick_name": {
                String n = p.getOrDefault("name", "").trim();
                if (n.isEmpty()) return fail(1, "昵称不能为空");
                for (User u : users.values()) if (u != me && u.name.equals(n)) return fail(3, "该昵称已被使用");
                me.name = n;
                return ok("昵称修改成功", "");
            }
            case "leaderboards/": {
                int s = num(p.getOrDefault("score", ""), -1);
                if (s < 0) return fail(1, "成绩无效");
                if (s > me.score) {
                    me.score = s;
                    movement(me.uid, me.name + " 刷新了最高分：" + s);
                }
                return ok("成绩上传成功", "");
            }
            case "leaderboards/high_scores":
            case "leaderboards/friends_scores": {
                List<User> board = new ArrayList<>();
                if (op.endsWith("high_scores")) board.addAll(users.values());
                else { board.add(me); for (String f : me.friends) board.add(users.get(f)); }
                StringBuilder first = new StringBuilder();
                userXml(first, "highScore", me, rank(me)); // the player's own record comes first
                return ok("成功", page("highScores", first.toString(), byScore(board), p, users("highScore")));
            }
            case "friendFeintLeaderboard": {
                List<User> board = new ArrayList<>(List.of(me));
                for (String f : me.friends) board.add(users.get(f));
                board.sort(Comparator.comparingInt((User u) -> -feint(u)).thenComparing(u -> u.uid));
                return ok("成功", page("users", "", board, Map.of("pageSize", "1000"), (sb, u) -> userXml(sb, "user", u, board.indexOf(u) + 1)));
            }
            case "achievements": {
                User who = p.containsKey("friendId") ? other : me;
                if (who == null) return fail(2, "用户不存在");
                StringBuilder sb = new StringBuilder("<achievements>");
                for (String[] a : ACHIEVEMENTS) {
                    sb.append("<achievement>");
                    tag(sb, "id", a[0]); tag(sb, "title", a[1]); tag(sb, "description", a[2]); tag(sb, "feint", a[3]);
                    tag(sb, "isUnlocked", who.unlocked.containsKey(a[0]));
                    if (who.unlocked.containsKey(a[0])) tag(sb, "unlockDate", who.unlocked.get(a[0]));
                    sb.append("</achievement>");
                }
                return ok("成功", sb.append("</achievements>").toString());
            }
            case "comment/send_comment": {
                String c = p.getOrDefault("content", "").trim();
                if (c.isEmpty()) return fail(1, "评论内容不能为空");
                comment(me.uid, c, 0);
                return ok("评论发表成功", "");
            }
            case "comment/delete_comment":
                for (Comment c : comments) {
                    if (!String.valueOf(c.id).equals(p.get("commentId"))) continue;
                    if (!c.uid.equals(me.uid)) return fail(3, "只能删除自己的评论");
                    comments.remove(c);
                    return ok("删除评论成功", "");
                }
                return fail(2, "评论不存在");
            case "comment/game_comment_List":
            case "comment/user_comment_List": {
                List<Comment> l = new ArrayList<>();
                for (Comment c : comments) if (op.startsWith("comment/game") || c.uid.equals(me.uid)) l.add(c);
                return ok("成功", page("comments", "", l, p, (sb, c) -> {
                    sb.append("<comment>");
                    tag(sb, "id", c.id); tag(sb, "uid", c.uid); tag(sb, "name", name(c.uid));
                    tag(sb, "content", c.content); tag(sb, "dateline", c.date); tag(sb, "status", 0);
                    sb.append("</comment>");
                }));
            }
            case "game_movement":
            case "user_movement": {
                if (op.equals("user_movement") && other == null) return fail(2, "用户不存在");
                List<Movement> l = new ArrayList<>();
                for (Movement m : movements) if (op.equals("game_movement") || m.uid.equals(other.uid)) l.add(m);
                return ok("成功", page("movements", "", l, p, (sb, m) -> {
                    sb.append("<movement>");
                    tag(sb, "uid", m.uid); tag(sb, "name", name(m.uid)); tag(sb, "message", m.text);
                    sb.append("</movement>");
                }));
            }
            case "challenger/user_challenger": {
                int all = me.wins + me.losses;
                return ok("成功", "<userChallengerResponse><victoryNum>" + me.wins + "</victoryNum><failureNum>" + me.losses
                    + "</failureNum><ratio>" + (all == 0 ? 0 : me.wins * 100 / all) + "%</ratio></userChallengerResponse>");
            }
            case "challenger/sponsor_challenger": {
                if (other == null) return fail(2, "用户不存在");
                if (other == me) return fail(3, "不能挑战自己");
                Challenge c = challenge(me.uid, other.uid, num(p.getOrDefault("experimentNum", ""), 0), p.getOrDefault("timeLong", ""));
                return ok("挑战发起成功", challengeXml(c));
            }
            case "challenger/challenger_list":
            case "challenger/challenger_history": {
                boolean open = op.endsWith("list");
                List<Challenge> l = new ArrayList<>();
                for (Challenge c : challenges)
                    if (open ? c.result < 0 && c.to.equals(me.uid) : (c.result >= 0 && c.to.equals(me.uid)) || c.from.equals(me.uid)) l.add(c);
                return ok("成功", page("challengers", "", l, p, (sb, c) -> sb.append(challengeXml(c))));
            }
            case "challenger/upload_challenger_result":
            case "challenger/delete_challenger":
                for (Challenge c : challenges) {
                    if (!String.valueOf(c.id).equals(p.get("challengerId"))) continue;
                    if (op.endsWith("delete_challenger")) {
                        if (!c.to.equals(me.uid) && !c.from.equals(me.uid)) return fail(3, "无权删除该挑战");
                        challenges.remove(c);
                        return ok("删除挑战成功", "");
                    }
                    if (c.result >= 0 || !c.to.equals(me.uid)) return fail(3, "挑战已结束或不是发给你的");
                    c.result = Math.max(0, num(p.getOrDefault("score", ""), 0));
                    User from = users.get(c.from);
                    if (c.result >= c.target) { me.wins++; from.losses++; } else { me.losses++; from.wins++; }
                    movement(me.uid, challengeText(c));
                    return ok("挑战结果上传成功", "");
                }
                return fail(2, "挑战不存在");
            case "message/send_message": {
                String m = p.getOrDefault("message", "").trim();
                if (other == null) return fail(2, "用户不存在");
                if (m.isEmpty()) return fail(1, "消息内容不能为空");
                message(me.uid, other.uid, m, 0);
                return ok("消息发送成功", "");
            }
            case "message/receive_messages": {
                List<Msg> l = new ArrayList<>();
                for (Msg m : messages) if (m.to.equals(me.uid)) l.add(m);
                String body = page("messages", "", l, p, (sb, m) -> {
                    sb.append("<message>");
                    tag(sb, "msgid", m.id); tag(sb, "msgfromid", m.from); tag(sb, "msgfrom", name(m.from));
                    tag(sb, "content", m.content); tag(sb, "dateline", m.date); tag(sb, "status", m.status);
                    sb.append("</message>");
                    m.status = 1; // read once listed
                });
                return reply(0, null, body); // no status <message>: the parser reads every <message> as a message
            }
            case "message/delete_message":
                for (Msg m : messages)
                    if (String.valueOf(m.id).equals(p.get("msgid")) && m.to.equals(me.uid)) {
                        messages.remove(m);
                        return ok("删除消息成功", "");
                    }
                return fail(2, "消息不存在");
            case "friend_requests/friend_list":
            case "friend_requests/friend_applyList": {
                List<User> l = new ArrayList<>();
                for (String uid : op.endsWith("friend_list") ? me.friends : me.requests) l.add(users.get(uid));
                return ok("成功", page(op.endsWith("friend_list") ? "users" : "applyList", "", l, p, users("user")));
            }
            case "friend_requests/friend_query": {
                String n = p.getOrDefault("name", ""), tel = p.getOrDefault("tel", "");
                List<User> l = new ArrayList<>();
                for (User u : users.values())
                    if (u != me && u.name.contains(n) && u.phone.contains(tel)) l.add(u);
                return ok("成功", page("users", "", l, p, users("user")));
            }
            case "friend_requests/friend_accept":
                if (other == null) return fail(2, "用户不存在");
                if (other == me) return fail(3, "不能添加自己为好友");
                if (me.friends.contains(other.uid)) return fail(3, "你们已经是好友");
                befriend(me, other);
                return ok("添加好友成功", "");
            case "friend_requests/friend_ignore":
                if (other == null || !me.requests.remove(other.uid)) return fail(2, "没有该好友请求");
                return ok("已忽略该好友请求", "");
            case "friend_requests/friend_delete":
                if (other == null || !me.friends.contains(other.uid)) return fail(2, "该用户不是你的好友");
                me.friends.remove(other.uid); other.friends.remove(me.uid);
                return ok("删除好友成功", "");
        }
        return fail(3, "用户发起的请求尚未开发");
    }

    static String challengeXml(Challenge c) {
        StringBuilder sb = new StringBuilder("<challenger>");
        tag(sb, "challengerId", c.id); tag(sb, "content", challengeText(c)); tag(sb, "challengerUid", c.from);
        return sb.append("</challenger>").toString();
    }
}
