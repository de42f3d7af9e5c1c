/*
 * Drives the platform engine's static calls in MainCanvas2 and GameApi inside a headless
 * MicroEmulator MIDlet. The calls go to the server that the gateway system property names. boot
 * starts the Host MIDlet and opens a local HttpServer that records each request's raw path, query
 * and headers and answers with whatever reply holds; it then builds GameConst and MainCanvas2
 * around the host. fresh resets the gateway, the user, the message box, the recorded requests and
 * the one-second request throttle before each test. fake moves a test onto the recording server,
 * and shown, md5 and assertSigned read back what the engine displayed and sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The platform engine (MainCanvas2, GameApi) against the community server stand-in on 127.0.0.1:18080,
 * and, where a reply must be exact or a request read back, against a small recording server of its own.
 */
public class EnginePlatformTest {
    /** The MIDlet that opens the platform, as the game does. */
    public static class Host extends MIDlet {
        /**
         * The Form that startApp shows; tests compare Emu.current() with it to see that the
         * platform gave the display back to the host.
         */
        public final Form form = new Form("host");

        /**
         * Emu.start runs this, so the phone shows form before any platform screen opens.
         */
        protected void startApp() {
            Display.getDisplay(this).setCurrent(form);
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean b) {
        }
    }

    /**
     * The running Host, shared by every test; GameApi calls receive it as the caller's MIDlet.
     */
    static Host host;
    static HttpServer fake;
    /**
     * The body that every request to the recording server gets; fake(String) sets it before the
     * call under test.
     */
    static String reply;
    /**
     * Raw path, '?' and raw query of each request in arrival order; a request with no query is
     * recorded with the text null, as in auto_reg?null.
     */
    static final Vector seen = new Vector();
    /**
     * Holds only the most recent request's headers, so assertSigned and the UB/UID checks must
     * follow the call they check.
     */
    static Headers headers;

    /**
     * Runs once per class: the MIDlet must exist before GameConst and MainCanvas2 are built with
     * it, and the server listens before any test points the gateway at it.
     */
    @BeforeClass
    public static void boot() throws Exception {
        host = (Host) Emu.start("unnamed.EnginePlatformTest$Host");
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                seen.addElement(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
                headers = ex.getRequestHeaders();
                // The body is encoded as UTF-8 and its byte length is sent as the content length;
                // for Chinese text the byte count is larger than the character count.
                byte[] b = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        fake.start();
        // Wires the engine to host directly, so tests can call MainCanvas2's static methods
        // without opening the platform screens.
        MainCanvas2.midlet = host;
        new GameConst(host);
        new MainCanvas2();
    }

    @AfterClass
    public static void stop() {
        // The gateway property is JVM-wide, so it is put back to 18080 for anything run later in
        // the same JVM.
        fake.stop(0);
        System.setProperty("gateway", "127.0.0.1:18080");
    }

    @Before
    public void fresh() throws Exception {
        // Each test starts on the 18080 server, logged out, with no dialog in screens[1], no
        // recorded requests and the throttle cleared.
        System.setProperty("gateway", "127.0.0.1:18080");
        MainCanvas2.active = true;
        MainCanvas2.screens[1] = null;
        MainCanvas2.currentUser = null;
        seen.removeAllElements();
        unthrottle();
    }

    /**
     * Sets the private static lastRequestTime to 0 by reflection;
     * theSameRequestWithinASecondIsSentOnce shows that an identical request within a second of the
     * last one is not sent.
     */
    static void unthrottle() throws Exception {
        Field f = MainCanvas2.class.getDeclaredField("lastRequestTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    /** Points the gateway at the recording server, which answers body; the last request no longer counts. */
    static void fake(String body) throws Exception {
        // Clearing the throttle lets the next call go out even when it repeats the one just made
        // against the previous gateway.
        unthrottle();
        reply = body;
        // The tests switch this property between calls and expect the engine's next request to use
        // the new address.
        System.setProperty("gateway", "127.0.0.1:" + fake.getAddress().getPort());
    }

    /**
     * Builds the XML envelope the engine reads; in these tests status 0 is success, and any other
     * status has its message shown; body goes after message inside response.
     */
    static String status(int status, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>" + status + "</status><message>"
                + message + "</message>" + body + "</response>";
    }

    /** The text of the message box showMessage put up, or null. */
    static String shown() throws Exception {
        // fresh() clears screens[1], so null here means that no dialog was shown during the test.
        if (MainCanvas2.screens[1] == null) {
            return null;
        }
        // content is private in MessageDialog; the texts of its items are joined with no
        // separator, so a message split over several lines comes back as one string.
        Field f = MessageDialog.class.getDeclaredField("content");
        f.setAccessible(true);
        Vector items = ((Container) f.get(MainCanvas2.screens[1])).items;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            sb.append(((ListItem) items.elementAt(i)).text);
        }
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < d.length; i++) {
            // ORing with 0x100 before toHexString keeps a leading zero: byte 0x0a gives "10a", and
            // substring(1) leaves "0a".
            sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }

    /** Checks the last request's signature: MD5 of path+suffix+GET+sorted decoded params, then suffix&. */
    static void assertSigned(String path, String rawQuery, String suffix) throws Exception {
        // A missing query arrives as null or as the text "null" that seen records; both give an
        // empty parameter list.
        String[] pairs = rawQuery == null || rawQuery.equals("null") ? new String[0] : rawQuery.split("&");
        for (int i = 0; i < pairs.length; i++) {
            // Pairs are split on & before decoding, so content=x=1%262 stays one pair and becomes
            // content=x=1&2, and the name is signed as the typed text.
            pairs[i] = URLDecoder.decode(pairs[i], "UTF-8");
        }
        // String order puts the findPlayers pairs as name, pageNo, pageSize, tel, since 'N' sorts
        // before 'S' in pageNo and pageSize.
        Arrays.sort(pairs);
        StringBuffer sorted = new StringBuffer();
        for (int i = 0; i < pairs.length; i++) {
            sorted.append(i > 0 ? "&" : "").append(pairs[i]);
        }
        // The path is signed without its /cmgcenter prefix: with an empty suffix, findPlayers
        // gives /op/friend_requests/friend_query++GET+name=小 明*&pageNo=2&pageSize=5&tel=139.
        String base = path.substring("/cmgcenter".length()) + "+" + suffix + "+GET+" + sorted;
        // The digest covers base, then the suffix, then &, and must equal the last request's
        // X-OF-Signature header.
        assertEquals(md5(base + suffix + "&"), headers.getFirst("X-OF-Signature"));
    }

    /**
     * Fails on an empty vector as well as on any element of another type, so a reply that parsed
     * to nothing does not pass.
     */
    static void assertAll(Vector v, Class type) {
        assertFalse(v.isEmpty());
        for (int i = 0; i < v.size(); i++) {
            assertTrue(type.isInstance(v.elementAt(i)));
        }
    }

    // ===== login =====

    @Test
    public void loginReturnsTheUserOrShowsWhyNot() throws Exception {
        // Against the 18080 server, login sets a user whose userBrief is "ub" followed by the uid,
        // and shows no message.
        MainCanvas2.login();
        assertNotNull(MainCanvas2.currentUser);
        assertNotNull(MainCanvas2.currentUser.uid);
        assertEquals("ub" + MainCanvas2.currentUser.uid, MainCanvas2.currentUser.userBrief);
        assertNull(shown());

        // A non-zero status leaves currentUser null and shows the server's message as sent; login
        // is the auto_reg call with no query.
        fake(status(3, "账号已冻结", ""));
        MainCanvas2.login();
        assertNull(MainCanvas2.currentUser);
        assertEquals("账号已冻结", shown());
        assertEquals("/cmgcenter/op/games/0/auto_reg?null", seen.lastElement());

        // a known server message is shown as the client's message of the same index
        fake(status(6, "服务端会话过期", ""));
        MainCanvas2.login();
        assertEquals("链接超时，请重新登陆！", shown());

        unthrottle();
        // With the gateway on port 1 the request cannot connect, so the network-failure text is
        // shown instead of a server message.
        System.setProperty("gateway", "127.0.0.1:1");
        MainCanvas2.login();
        assertNull(MainCanvas2.currentUser);
        assertEquals("连接失败，请修改网络设置，使用正确接入点！", shown());
    }

    // ===== the network calls =====

    @Test
    public void callsSendSignedEncodedParametersAndReadPages() throws Exception {
        // The UB and UID headers are taken from currentUser's userBrief and uid, as the asserts
        // below check.
        ScoreRecord me = new ScoreRecord();
        me.uid = "u1";
        me.userBrief = "b1";
        MainCanvas2.currentUser = me;
        fake(status(0, "ok", "<users pagecount=\"3\" currentPage=\"2\"><user><uid>7</uid><name>小明</name>"
                + "<score>50</score><rank>4</rank></user></users>"));
        // The leading space of the name is dropped, the inner space becomes %20, * is kept, and
        // each Chinese character becomes its UTF-8 bytes, e.g. 小 becomes %E5%B0%8F.
        Vector found = MainCanvas2.findPlayers(" 小 明*", "139", 2, 5);
        String query = "pageNo=2&pageSize=5&name=%E5%B0%8F%20%E6%98%8E*&tel=139";
        assertEquals("/cmgcenter/op/friend_requests/friend_query?" + query, seen.lastElement());
        assertSigned("/cmgcenter/op/friend_requests/friend_query", query, "");
        assertEquals("b1", headers.getFirst("UB"));
        assertEquals("u1", headers.getFirst("UID"));
        // Under the default session X-OF-Key is empty; sessionAndScreenSizeTakeEffect shows it
        // following setSession.
        assertEquals("", headers.getFirst("X-OF-Key"));
        assertEquals("games.example", headers.getFirst("X-Online-Host"));
        assertEquals(1, found.size());
        ScoreRecord r = (ScoreRecord) found.elementAt(0);
        assertEquals("7", r.uid);
        assertEquals("小明", r.name);
        assertEquals(50, r.score);
        assertEquals(4, r.rank);
        // These come from the users element's pagecount and currentPage attributes.
        assertEquals(3, MainCanvas2.pageCount);
        assertEquals(2, MainCanvas2.currentPageNo);
        // typed text with & and = goes whole, as one signed parameter
        MainCanvas2.sendComment("x=1&2");
        // Only the value is encoded: & becomes %26, while = passes through because UrlEncoder
        // keeps it.
        assertEquals("/cmgcenter/op/games/0/comment/send_comment?content=x=1%262", seen.lastElement());
        assertSigned("/cmgcenter/op/games/0/comment/send_comment", "content=x=1%262", "");

        // before login no UB / UID; a GET is signed over no parameters
        MainCanvas2.currentUser = null;
        MainCanvas2.getAchievementList();
        assertNull(headers.getFirst("UB"));
        assertNull(headers.getFirst("UID"));
        assertSigned("/cmgcenter/op/games/0/achievements", null, "");

        // a failed list reply shows its message and yields nothing
        fake(status(4, "参数错误", "<users pagecount=\"1\" currentPage=\"1\"></users>"));
        // A status-4 reply gives an empty Vector even though its users element is well formed.
        assertTrue(MainCanvas2.getFriendList(1, 10).isEmpty());
        assertEquals("参数错误", shown());
        // so does a connection that fails, with the network message
        unthrottle();
        System.setProperty("gateway", "127.0.0.1:1");
        assertTrue(MainCanvas2.getFriendList(1, 10).isEmpty());
        // The same connection failure shows a different text here than it does in login.
        assertEquals("系统维护中，请稍后登陆", shown());
    }

    @Test
    public void callsReadTheStandInsRecords() throws Exception {
        // Runs against the 18080 server's data, so the checks are on types and non-null fields
        // rather than exact values.
        MainCanvas2.login();
        String uid = MainCanvas2.currentUser.uid;
        assertAll(MainCanvas2.getHighScores(2, 3), ScoreRecord.class);
        assertEquals(2, MainCanvas2.currentPageNo);
        assertTrue(MainCanvas2.pageCount >= 3);
        assertAll(MainCanvas2.getFriendsScores(1, 10), ScoreRecord.class);
        assertAll(MainCanvas2.getAchievementList(), ItemData.class);
        assertAll(MainCanvas2.getFriendLeaderboard(), ScoreRecord.class);
        Vector games = MainCanvas2.getMoreGames();
        assertAll(games, ShopItem.class);
        ShopItem game = (ShopItem) games.elementAt(0);
        assertNotNull(game.name);
        assertNotNull(game.url);
        assertNotNull(MainCanvas2.getImage(game.logoUrl));
        String[] record = MainCanvas2.getUserChallenger();
        assertNotNull(record[0]);
        assertNotNull(record[2]);

        // The timestamp makes the text unique, so the comment posted here can be told apart from
        // older ones in the list.
        String text = "评论 " + System.currentTimeMillis();
        MainCanvas2.sendComment(text);
        assertEquals("评论发表成功", shown());
        Vector mine = MainCanvas2.getMyCommentList(1, 50);
        TextRecord posted = null;
        for (int i = 0; i < mine.size(); i++) {
            TextRecord c = (TextRecord) mine.elementAt(i);
            if (text.equals(c.content)) {
                posted = c;
            }
        }
        assertNotNull(posted);
        assertEquals(uid, posted.uid);
        // deleteComment is true for the comment just posted and false for an id that does not
        // exist.
        assertTrue(MainCanvas2.deleteComment(posted.id));
        assertFalse(MainCanvas2.deleteComment("-5"));

        MainCanvas2.sendMessageTo(uid, "自己的留言");
        assertAll(MainCanvas2.getMessageList(1, 10), Message.class);
        assertAll(MainCanvas2.getMovementList(1, 10), Movement.class);
        // A challenge with 10003 as the last argument is accepted with status "0" and this user as
        // challenger; one with the user's own uid is refused with another status and a message.
        EntryData sent = MainCanvas2.sponsorChallenge(100, "来", "10003");
        assertEquals("0", sent.status);
        assertEquals(uid, sent.challengerUid);
        assertNotNull(sent.challengerId);
        EntryData refused = MainCanvas2.sponsorChallenge(100, "来", uid);
        assertFalse("0".equals(refused.status));
        assertNotNull(refused.message);
    }

    @Test
    public void expiredSessionLogsInAgainAndReadsTheRepeatedReply() throws Exception {
        MainCanvas2.login();
        String uid = MainCanvas2.currentUser.uid;
        // A uid the server does not know leads to an expired-session reply; the engine logs in
        // again, restores the real uid and repeats the request, and shows no message.
        MainCanvas2.currentUser.uid = "nobody";
        Vector board = MainCanvas2.getHighScores(1, 5);
        assertEquals(uid, MainCanvas2.currentUser.uid);
        assertAll(board, ScoreRecord.class);
        assertNull(shown());
    }

    @Test
    public void theSameRequestWithinASecondIsSentOnce() throws Exception {
        // Traced: getCommentList(1, 10) is sent (1), the repeat is skipped and returns empty, page
        // 2 is sent (2), the first getMoreGames is sent (3) and the second is skipped; after 1.1 s
        // getMoreGames goes out again (4).
        fake(status(0, "ok", "<comments pagecount=\"1\" currentPage=\"1\"><comment><id>1</id></comment></comments>"));
        assertEquals(1, MainCanvas2.getCommentList(1, 10).size());
        assertTrue(MainCanvas2.getCommentList(1, 10).isEmpty());
        assertEquals(1, seen.size());
        assertEquals(1, MainCanvas2.getCommentList(2, 10).size());
        MainCanvas2.getMoreGames();
        MainCanvas2.getMoreGames();
        assertEquals(3, seen.size());
        Thread.sleep(1100);
        MainCanvas2.getMoreGames();
        assertEquals(4, seen.size());
    }

    // ===== modules =====

    @Test
    public void modulesFollowTheServersSwitches() throws Exception {
        // On the 18080 server all six modules come back enabled.
        MainCanvas2.loadModules();
        assertTrue(Arrays.equals(new boolean[] {true, true, true, true, true, true}, MainCanvas2.modulesEnabled));
        assertNull(shown());

        fake("<response><status>0</status><modules><leaderboard>true</leaderboard><achievement>false</achievement>"
                + "<challenger>true</challenger><comment>false</comment><friend>false</friend>"
                + "<message>true</message></modules></response>");
        MainCanvas2.loadModules();
        // Array positions follow leaderboard, achievement, challenger, comment, friend, message,
        // as the tags in the reply.
        assertTrue(Arrays.equals(new boolean[] {true, false, true, false, false, true}, MainCanvas2.modulesEnabled));
        assertNull(shown());

        // reply still holds the previous body, so this turns all three true switches off; with no
        // module enabled a message is shown.
        fake(reply.replaceAll(">true<", ">false<"));
        MainCanvas2.loadModules();
        assertEquals("弱联网功能未开启", shown());
    }

    // ===== GameApi =====

    @Test
    public void gameApiOpensThePlatformOnTheCallersMidletAndReturns() throws Exception {
        // startGame shows a GameConst canvas on the host's display and logs in; the long waits
        // cover the login round trip.
        GameApi.startGame(host);
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof GameConst && MainCanvas2.midlet == host;
            }
        }));
        assertTrue(Emu.waitFor(8000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.currentUser != null && MainCanvas2.instance.currentState == 0;
            }
        }));
        // keyFrame holds the key for 150 ms so the canvas's frame loop sees it.
        Emu.keyFrame(Emu.LEFT_SOFT, 150); // key 99: 返回游戏
        assertTrue(Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() {
                return Emu.current() == host.form;
            }
        }));
        Emu.sleep(200);

        // restartGame opens state 110 with the more-games screen as screens[0], and its right soft
        // key also returns to host.form.
        GameApi.restartGame(host);
        assertTrue(Emu.waitFor(8000, new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof GameConst && MainCanvas2.instance.currentState == 110
                        && MainCanvas2.screens[0] == MainCanvas2.instance.moreGamesScreen;
            }
        }));
        Emu.keyFrame(Emu.RIGHT_SOFT, 150); // key 98: 返回
        assertTrue(Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() {
                return Emu.current() == host.form;
            }
        }));
    }

    @Test
    public void gameApiReportsTheServersAnswer() throws Exception {
        // The first upload goes to the 18080 server after login; the others use the recording
        // server so their exact requests can be checked.
        MainCanvas2.login();
        assertTrue(GameApi.uploadScore(10));
        fake(status(0, "ok", ""));
        assertTrue(GameApi.uploadChallengerResult("42", 900));
        assertEquals("/cmgcenter/op/games/0/challenger/upload_challenger_result?challengerId=42&score=900",
                seen.lastElement());
        assertTrue(GameApi.unlockAchievement("3"));
        // The achievement id appears both in the path and as the achievementId parameter.
        assertEquals("/cmgcenter/op/games/0/achievements/3/unlock?achievementId=3", seen.lastElement());
        // With status 3, all three calls return false.
        fake(status(3, "挑战已结束", ""));
        assertFalse(GameApi.uploadScore(10));
        assertFalse(GameApi.uploadChallengerResult("42", 900));
        assertFalse(GameApi.unlockAchievement("3"));
    }

    @Test
    public void sessionAndScreenSizeTakeEffect() throws Exception {
        // The size is put back straight away, so later tests see the original GameConst values.
        int w = GameConst.screenWidth, h = GameConst.screenHeight;
        GameApi.setScreenSize(320, 240);
        assertEquals(320, GameConst.screenWidth);
        assertEquals(240, GameConst.screenHeight);
        GameApi.setScreenSize(w, h);
        // As the asserts show, the game id 7 replaces 0 in the path, KEY is sent as X-OF-Key, SUF
        // is the signature suffix and acc becomes userAccount.
        GameApi.setSession("acc", 7, "KEY", "SUF", "/res/gameIcon.png");
        try {
            fake(status(0, "ok", ""));
            MainCanvas2.deleteChallenger("5");
            assertEquals("/cmgcenter/op/games/7/challenger/delete_challenger?challengerId=5", seen.lastElement());
            assertEquals("KEY", headers.getFirst("X-OF-Key"));
            assertSigned("/cmgcenter/op/games/7/challenger/delete_challenger", "challengerId=5", "SUF");
            assertEquals("acc", MainCanvas2.userAccount);
        } finally {
            // The reset is in finally, so a failed assert does not leave game 7 and the key in
            // place for other tests.
            GameApi.setSession("", 0, "", "", "/res/gameIcon.png");
        }
    }
}
