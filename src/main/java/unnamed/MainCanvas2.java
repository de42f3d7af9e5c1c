/*
 * Runs the community layer of a MIDP game: it takes over the display from the game's MIDlet, steps
 * a small state machine that opens pages on worker threads, and calls a remote service over HTTP
 * with signed requests whose XML replies are parsed into record objects. startGame or restartGame
 * must run first, because they create the canvas thread, the shared instance and the screens array
 * that paintContent, updateScreens and showMessage use. All network helpers share static state:
 * the key and suffix from setSession, the logged-in currentUser, and the previous request used for
 * throttling. screens[0] holds the current page and screens[1] a modal dialog, and
 * backToPreviousScreen restores the Displayable that was showing before the platform opened.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParser;

import pelritec.pelritecMIDlet;

// ============================================================
// 社区平台主界面: 管理屏幕栈、网络请求和XML解析
// ============================================================
public final class MainCanvas2 extends BaseScreen implements ActionListener {

    /**
     * Created by startGame and restartGame, run on its own thread, and given this instance as its
     * game state; resetState drops it.
     */
    static GameConst canvas;
    /**
     * Used to reach the Display and, through gateway, to read the Gateway application property.
     */
    public static MIDlet midlet;
    /**
     * Captured just before the canvas is shown, so backToPreviousScreen can hand the display back
     * to the game.
     */
    private static Displayable previousScreen;

    /**
     * While false, showMessage returns at once, so replies to network calls made outside the
     * platform UI produce no dialog; the start methods set it and backToPreviousScreen clears it.
     */
    public static boolean active = false;
    /**
     * "-1" is the sentinel for no challenge: hasSponsoredChallenge compares against it, and
     * clearChallenge and startGame reset to it.
     */
    public static String challengeId = "-1";
    public static String gameIconPath = "/res/gameIcon.png";
    /**
     * Six switches, indexed as parseModuleList fills them: 0 leaderboard, 1 achievement, 2
     * challenger, 3 comment, 4 friend, 5 message.
     */
    public static boolean[] modulesEnabled;
    public static boolean initialized = false;
    /** 为true时经由10.0.0.172网关代理访问 */
    private static boolean useGateway = true;
    /**
     * Set by both start methods and not cleared anywhere in this class.
     */
    public static boolean gameStarted = false;

    // ===== 主屏幕 =====
    MainScreen mainScreen;

    /**
     * Filled in by a loader thread; state 100 in updateScreens polls it and moves on to 110 once
     * it is non-null.
     */
    PagedListScreen moreGamesScreen;

    // ===== 实例 =====
    public static MainCanvas2 instance;

    /** 屏幕列表：0=底层主容器, 1=模态弹窗 */
    public static Component2[] screens;

    // ===== 加载动画 =====
    private static Image[] loadingFrames;
    /**
     * Index of the next frame to draw; paintContent advances it and wraps it back to 0.
     */
    private int loadingFrame;
    /**
     * While true, paintContent draws the animation over the screens and updateScreens stops
     * forwarding update calls to them.
     */
    private static boolean loading;
    // ===== 服务器配置 =====
    private static String serverUrl = "http://games.example/cmgcenter";
    /**
     * Sent as X-Online-Host in gateway mode, so the proxy receives the real host name while the
     * connection goes to the gateway address.
     */
    private static String hostName = "games.example";
    /**
     * Used only in gateway mode, where the URL is built from the gateway address, this segment and
     * the request path instead of serverUrl.
     */
    private static String appPath = "cmgcenter";
    /**
     * Sent as X-OF-Key on every request built by openConnection.
     */
    private static String sessionKey = "";
    /**
     * Appended to the signed string and used as the mixing key in buildSignature, so requests are
     * signed differently for each session.
     */
    private static String signSuffix = "";

    // ===== 用户数据 =====
    /** 当前登录用户 */
    public static ScoreRecord currentUser;

    /**
     * Inserted into most request paths; it stays 0 until setSession supplies a value.
     */
    private static int gameId = 0;
    public static String userAccount = "";
    /**
     * Sent on every request as the x-up-calling-line-id header.
     */
    private static String operatorPhone = "13000000000";

    // ===== 服务器错误消息 =====
    private static String[] serverErrorMessages = {
        "用户未使用正确的接入点",
        "有用户使用非正常方式进行登陆",
        "用户发起的请求尚未开发",
        "用户使用外挂等非合法手段，上传成绩等",
        "系统在调用应用接口参数出错",
        "服务端会话过期",
        "由于网络、接口出错，或是社区数据库出现问题"
    };

    // ===== 客户端错误消息（按下标与服务器消息对应） =====
    private static String[] clientErrorMessages = {
        "连接失败，请修改网络设置，使用正确接入点！",
        "登陆失败，请使用正确方式进行登陆！",
        "应用系统维护中，请稍后尝试！",
        "请求被拒绝，请使用正确的方式，重新发送！",
        "应用出错，请联系客服！",
        "链接超时，请重新登陆！",
        "应用出错，请联系客服！",
        "社区系统正在维护中！"
    };

    /**
     * Shown by httpGetBytes and httpPostBytes whenever reading the reply raises an IOException.
     */
    private static String networkErrorMessage = "系统维护中，请稍后登陆";
    public static String pageLoadFailedMessage = "页面加载失败";
    /**
     * Both counters are reset to 1 at the start of each parseVectorList or parseMessages call and
     * then overwritten from the list tag's attributes, so they describe only the list fetched most
     * recently.
     */
    public static int pageCount = 1;
    public static int currentPageNo = 1;
    /**
     * openConnection stores the last request that went out in these three fields, so it can refuse
     * an identical one that follows too soon.
     */
    private static String lastUrl = "";
    private static String lastData = "";
    private static long lastRequestTime = 0;
    /**
     * Window in milliseconds: an identical request (same path and same parameters) sent within it
     * is refused.
     */
    private static long minRequestInterval = 1000;

    // ===== 输入对话框 =====
    private static InputScreen inputDialog;

    // ===== 静态方法 =====
    /** 显示平台界面并保存当前屏幕 */
    public static void startGame(MIDlet m) {
        // Clears the GameConst and BaseScreen statics left by a previous session before the new
        // canvas is built.
        resetState();
        active = true;
        midlet = m;
        gameStarted = true;

        // 清除缓存
        RankingScreen.friendList = null;
        RankingScreen.top10List = null;
        RankingScreen.myRecord = null;
        FriendManager.friends = null;
        FriendManager.requests = null;
        FriendManager.myFriends = null;
        EditScreen.cachedInstance = null;
        System.gc();

        // A new session starts with no challenge selected.
        challengeId = "-1";
        canvas = new GameConst(midlet);
        // The constructor sets nextState to 99, so the first ticks run the main-page loading path
        // in updateScreens.
        instance = new MainCanvas2();
        new Thread(canvas).start();
        // Registers the instance after the canvas thread has started.
        GameConst.setGameState(instance);
        // Read before setCurrent(canvas) on the next line; reading it afterwards would store the
        // canvas itself, and backToPreviousScreen could not return to the game.
        previousScreen = Display.getDisplay(midlet).getCurrent();
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    public static void restartGame(MIDlet m) {
        // Same setup as startGame, except that the cached ranking and friend lists are kept.
        resetState();
        active = true;
        midlet = m;
        gameStarted = true;
        canvas = new GameConst(midlet);
        instance = new MainCanvas2();
        // Overrides the constructor's 99, so the state machine goes through the menu-loading path
        // (state 100) instead of the main page.
        instance.nextState = 100;
        new Thread(canvas).start();
        GameConst.setGameState(instance);
        previousScreen = Display.getDisplay(midlet).getCurrent();
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    /** 返回上一个屏幕 */
    public static void backToPreviousScreen() {
        // Cleared first, so any dialog that work still running tries to show afterwards is dropped
        // by showMessage.
        active = false;
        // -1 matches no case in onTick or updateScreens, so the state machine stops starting
        // loader threads.
        instance.nextState = -1;
        Display.getDisplay(midlet).setCurrent(previousScreen);
        // resetState sets this flag to false and only this exit sets it back to true.
        GameConst.ready = true;
    }

    /** 重置所有状态 */
    private static void resetState() {
        // Sets BaseScreen.count back to 0 and maxItems back to 10, and zeroes the GameConst timing
        // and load-step fields, so each start begins from the same values.
        canvas = null;
        previousScreen = null;
        BaseScreen.count = 0;
        BaseScreen.maxItems = 10;
        GameConst.busy = false;
        GameConst.ready = false;
        GameConst.lastTaskTime = 0L;
        GameConst.startTime = 0L;
        GameConst.loadStep = 0;
    }

    // ===== 构造函数 =====
    public MainCanvas2() {
        // Set here as well as in the start methods, so objects built while the constructor runs
        // already see the current instance.
        instance = this;
        // paintContent draws slot 0 and then slot 1, so a dialog always covers the page;
        // updateScreens updates only the topmost visible slot.
        screens = new Component2[2]; // screens[0]=底层，screens[1]=模态弹窗

        // 初始化加载动画
        loadingFrames = new Image[15];
        // File names run from L01.png to L15.png: numbers below 10 get a leading zero. For example
        // i=3 loads "/res/load/L03.png" into index 2, and i=12 loads "/res/load/L12.png" into
        // index 11.
        String pathPrefix = "/res/load/L";
        for (int i = 1; i <= loadingFrames.length; i++) {
            if (i < 10) {
                loadingFrames[i - 1] = ImageLoader.loadImage(pathPrefix + "0" + i + ".png");
            } else {
                loadingFrames[i - 1] = ImageLoader.loadImage(pathPrefix + i + ".png");
            }
        }

        // 默认开启全部模块
        modulesEnabled = new boolean[6];
        // Every module counts as enabled until loadModules replaces the switches with the server's
        // values.
        for (int i = 0; i < modulesEnabled.length; i++) {
            modulesEnabled[i] = true;
        }

        // State 99 starts the thread that opens the main page.
        nextState = 99;
    }

    // ===== 加载控制 =====
    public static void showLoading() {
        // Only the flag changes; the animation itself is drawn by paintContent on the next paint.
        loading = true;
    }

    public static void hideLoading() {
        loading = false;
    }

    // ===== 会话管理 =====
    /** 设置会话信息 */
    public static void setSession(String account, int gid, String key, String suffix, String iconPath) {
        // These values feed every later request: gid goes into request paths, key into the
        // X-OF-Key header, and suffix into the signature.
        userAccount = account;
        gameId = gid;
        sessionKey = key;
        signSuffix = suffix;
        gameIconPath = iconPath;
    }

    /** 设置屏幕尺寸 */
    public static void setScreenSize(int w, int h) {
        // Stored in GameConst statics that the screens read for their layout.
        GameConst.screenWidth = w;
        GameConst.screenHeight = h;
    }

    /** 登录 */
    public static void login() {
        // On failure this becomes null; once it is set, openConnection adds its uid and userBrief
        // as UID and UB headers. httpGetBytes and httpPostBytes also call this when the server
        // reports an expired session.
        currentUser = doLogin();
        System.out.println(currentUser);
    }

    /** 执行登录 */
    private static ScoreRecord doLogin() {
        // phase records how far the call got: 0 means no reply was decoded, so the connection
        // message is shown; 1 means the reply was parsed and failed afterwards, so the maintenance
        // message is shown. If httpGetBytes returns null, new String(null, ...) throws while phase
        // is still 0.
        int phase = 0;
        try {
            String url = "/op/games/" + gameId + "/auto_reg";
            // GET with no parameters. The same bytes are read twice: once as a string for status
            // and message, once by the XML parser for the user record.
            byte[] data = httpGetBytes(url);
            String response = new String(data, "UTF-8");
            phase = 1;
            System.out.println(response);

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            XmlParser parser = createParser(bais);
            // parseUser consumes events until the closing user or highScore tag, or the end of the
            // document.
            ScoreRecord user = parseUser(parser);
            bais.close();
            System.out.println("...Login over...");
            // Only status "0" returns the parsed user. Any other status shows the server message,
            // mapped through extractMessage, and yields null.
            if (parseStatus(response).equals("0")) {
                return user;
            }
            showMessage(extractMessage(response));
            return null;
        } catch (Exception ex) {
            if (phase == 0) {
                System.out.println("net bad....!!!!!!!!!!");
                showMessage(clientErrorMessages[0]);
            } else {
                System.out.println("net ok....!!!!!!!!!!");
                showMessage(clientErrorMessages[2]);
            }
            // Keeps the cause in GameConst.lastError for later inspection, in addition to the
            // printed stack trace.
            GameConst.lastError = "getLoginInfo:" + ex.getMessage();
            ex.printStackTrace();
            return null;
        }
    }

    /** 更新昵称 */
    private static boolean updateNickName(String name) {
        try {
            String url = "/op/games/" + gameId + "/up_nick_name";
            // The name is inserted unencoded; openConnection encodes the parameters when it builds
            // the URL.
            byte[] data = httpPostBytes(url, "name=" + name);
            String response = new String(data, "UTF-8");
            System.out.println("upNickName " + response);
            // Shows the server's message whatever the outcome, so the user sees a dialog for both
            // success and failure.
            handleServerMessage(response);
            // Success is status "0"; on any exception, including a null reply, the method returns
            // false.
            return parseStatus(response).equals("0");
        } catch (Exception ex) {
            GameConst.lastError = "upNickName:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 发送消息给好友 */
    public static void sendMessageTo(String toId, String content) {
        try {
            String url = "/op/message/send_message";
            // If the content contains '&', splitParams rejoins the pieces that have no '=', so
            // "message=a&b" stays one parameter.
            String data = "friendId=" + toId + "&message=" + content;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("sendMsgTo " + responseStr);
            handleServerMessage(responseStr);
        } catch (Exception ex) {
            GameConst.lastError = "sendMsgTo:" + ex.getMessage();
            ex.printStackTrace();
        }
    }

    /** 删除好友 */
    public static boolean deleteUserFriend(String friendId) {
        try {
            String url = "/op/friend_requests/friend_delete";
            String data = "friendId=" + friendId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("deleteUserFriend " + responseStr);
            handleServerMessage(responseStr);
            // Success here is judged by the reply containing the text "成功" (success), not by the
            // status code.
            return responseStr.indexOf("成功") != -1;
        } catch (Exception ex) {
            GameConst.lastError = "deleteUserFriend:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 检查会话是否过期 (1007) */
    private static boolean isSessionExpired(String response) {
        // Status "1007" marks an expired session; httpGetBytes and httpPostBytes log in again and
        // repeat the request when they see it.
        if ("1007".equals(parseStatus(response))) {
            return true;
        }
        return false;
    }

    /** 添加好友 */
    public static boolean addFriend(String friendId) {
        try {
            String url = "/op/friend_requests/friend_accept";
            String data = "friendId=" + friendId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("addFriend" + responseStr);
            handleServerMessage(responseStr);
            // The server's message is shown first, then status "0" decides the boolean result.
            return parseStatus(responseStr).equals("0");
        } catch (Exception ex) {
            GameConst.lastError = "addFriend" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 忽略好友请求 */
    public static boolean ignoreFriend(String friendId) {
        try {
            String url = "/op/friend_requests/friend_ignore";
            String data = "friendId=" + friendId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("ignoreFriend" + responseStr);
            handleServerMessage(responseStr);
            // Same pattern as addFriend, with the ignore endpoint instead of the accept endpoint.
            return parseStatus(responseStr).equals("0");
        } catch (Exception ex) {
            GameConst.lastError = "ignoreFriend" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 上传游戏成绩 */
    public static boolean uploadScore(int score) {
        try {
            String url = "/op/games/" + gameId + "/leaderboards/";
            String data = "score=" + score;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("uploadScore " + responseStr);
            // No handleServerMessage call here, so uploading a score shows no dialog whether it
            // succeeds or fails.
            return parseStatus(responseStr).equals("0");
        } catch (Exception ex) {
            GameConst.lastError = "uploadScore:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 检查是否有挑战ID */
    public static boolean hasSponsoredChallenge() {
        // Any value other than the "-1" sentinel counts as a sponsored challenge.
        if (challengeId.equals("-1")) {
            return false;
        }
        return true;
    }

    /** 清除挑战ID */
    public static void clearChallenge() {
        challengeId = "-1";
    }

    /** 获取挑战ID */
    public static String getChallengeId() {
        return challengeId;
    }

    /** 发起挑战 */
    public static EntryData sponsorChallenge(int experimentNum, String timeLong, String challengeUid) {
        try {
            String url = "/op/games/" + gameId + "/challenger/sponsor_challenger";
            // For example experimentNum 3, timeLong "60" and uid "u1" give
            // "experimentNum=3&timeLong=60&byChallengerUid=u1".
            String data = "experimentNum=" + experimentNum + "&" + "timeLong=" + timeLong + "&byChallengerUid=" + challengeUid;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("sponsor_challenger " + responseStr);
            String status = parseStatus(responseStr);

            // On success the parsed challenge gets status "0". On failure a blank EntryData
            // carries the status code and the message. null means the request itself failed.
            if ("0".equals(status)) {
                // A second parser runs over the same bytes; parseChallenger stops at the closing
                // challenger tag and fills the id, content and challenger uid.
                EntryData result = parseChallenger(createParser(new ByteArrayInputStream(response)));
                result.status = "0";
                return result;
            }

            EntryData error = new EntryData();
            error.status = status;
            error.message = extractMessage(responseStr);
            return error;
        } catch (Exception ex) {
            GameConst.lastError = "sponsor_challenger:" + ex.getMessage();
            ex.printStackTrace();
            return null;
        }
    }

    /** 上传挑战结果 */
    public static boolean uploadChallengerResult(String challengeId, int score) {
        try {
            String url = "/op/games/" + gameId + "/challenger/upload_challenger_result";
            // The challengeId parameter shadows the static field of the same name, so the id sent
            // is the caller's, not the stored one.
            String data = "challengerId=" + challengeId + "&score=" + score;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("uploadChallengerResult " + responseStr);
            return parseStatus(responseStr).equals("0");
        } catch (Exception ex) {
            GameConst.lastError = "uploadChallengerResult:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 删除挑战 */
    public static boolean deleteChallenger(String challengeId) {
        try {
            String url = "/op/games/" + gameId + "/challenger/delete_challenger";
            String data = "challengerId=" + challengeId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("deleteChallenger " + responseStr);
            // Like deleteComment and deleteUserFriend, success is detected by the text "成功" in the
            // reply.
            return responseStr.indexOf("成功") != -1;
        } catch (Exception ex) {
            GameConst.lastError = "deleteChallenger:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 获取用户挑战信息 */
    public static String[] getUserChallenger() {
        try {
            String url = "/op/games/" + gameId + "/challenger/user_challenger";
            // GET request; parseUserChallenger returns the victoryNum, failureNum and ratio texts
            // in slots 0, 1 and 2.
            byte[] response = httpGetBytes(url);
            System.out.println("getUserChallenger:" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseUserChallenger(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getUserChallenger:" + ex.getMessage();
            ex.printStackTrace();
            // A failure still returns three slots, all null, so callers can index 0 to 2 without
            // checking the length.
            return new String[3];
        }
    }

    /** 获取挑战列表 */
    public static Vector getChallengerList(int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/challenger/challenger_list";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            // parseVectorList picks the record type from each element's tag, so the types in the
            // Vector depend on what the server sends; the call also updates pageCount and
            // currentPageNo.
            byte[] response = httpPostBytes(url, data);
            System.out.println("getChanlengeList:" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getChanllengerList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取挑战历史 */
    public static Vector getChallengerHistory(int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/challenger/challenger_history";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getChanllengerHistoryList:" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getChanllengerHistoryList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 发送评论 */
    public static void sendComment(String content) {
        try {
            String url = "/op/games/" + gameId + "/comment/send_comment";
            String data = "content=" + content;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("sendComment " + responseStr);
            // Nothing is returned; the user learns the result only from the server message shown
            // as a dialog.
            handleServerMessage(responseStr);
        } catch (Exception ex) {
            GameConst.lastError = "sendComment:" + ex.getMessage();
            ex.printStackTrace();
        }
    }

    /** 删除评论 */
    public static boolean deleteComment(String commentId) {
        try {
            String url = "/op/games/" + gameId + "/comment/delete_comment";
            String data = "commentId=" + commentId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("deleteMyComment " + responseStr);
            // Failure shows no dialog because handleServerMessage is not called here.
            return responseStr.indexOf("成功") != -1;
        } catch (Exception ex) {
            GameConst.lastError = "deleteMyComment:" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 获取评论列表 */
    public static Vector getCommentList(int pageNo, int pageSize) {
        try {
            // Same paging parameters as getMyCommentList, but this endpoint covers every comment
            // on the game rather than the user's own.
            String url = "/op/games/" + gameId + "/comment/game_comment_List";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getCommentList:" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getCommentList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取我的评论列表 */
    public static Vector getMyCommentList(int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/comment/user_comment_List";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getMyCommentList:" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getMyCommentList:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取好友积分 */
    public static Vector getFriendsScores(int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/leaderboards/friends_scores";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            // Records arrive as user or highScore elements, which parseVectorList turns into
            // ScoreRecord objects.
            byte[] response = httpPostBytes(url, data);
            System.out.println("friends_scores" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "friends_scores:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取高分排行榜 */
    public static Vector getHighScores(int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/leaderboards/high_scores";
            // A fixed data_span=2 parameter is sent along with the paging values.
            String data = "data_span=2&pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("highScoresTop10" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "highScoresTop10:" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 处理服务器消息 */
    private static void handleServerMessage(String response) {
        String tagStart = "<message>";
        String tagEnd = "</message>";
        // Looks only at the first <message> and first </message>; the text between them is the
        // message, with no XML unescaping.
        int startIdx = response.indexOf(tagStart);
        int endIdx = response.indexOf(tagEnd);
        String message = response.substring(startIdx + tagStart.length(), endIdx);
        
        // 检查是否为已知错误
        for (int i = 0; i < serverErrorMessages.length; i++) {
            if (message.equals(serverErrorMessages[i])) {
                showMessage(clientErrorMessages[i]);
                return;
            }
        }
        
        System.out.println("+++message:" + message);
        // Text that matches no known error, including success notices, is shown unchanged.
        showMessage(message);
    }

    /** 提取服务器消息 */
    private static String extractMessage(String response) {
        String tagStart = "<message>";
        String tagEnd = "</message>";
        int startIdx = response.indexOf(tagStart);
        int endIdx = response.indexOf(tagEnd);
        // Same extraction and mapping as handleServerMessage, but the text is returned to the
        // caller instead of being shown.
        String message = response.substring(startIdx + tagStart.length(), endIdx);
        
        for (int i = 0; i < serverErrorMessages.length; i++) {
            if (message.equals(serverErrorMessages[i])) {
                message = clientErrorMessages[i];
                break;
            }
        }
        return message;
    }

    /** 解析状态码 */
    private static String parseStatus(String response) {
        String tagStart = "<status>";
        String tagEnd = "</status>";
        // Takes the raw text between the first status tags, without trimming: "<status>0</status>"
        // gives "0", so every caller compares the exact string.
        int startIdx = response.indexOf(tagStart);
        int endIdx = response.indexOf(tagEnd);
        return response.substring(startIdx + tagStart.length(), endIdx);
    }

    /** 查找玩家 */
    public static Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
        try {
            System.out.println("friend_requests/friend_query");
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            // Name and phone are added only when non-empty, and trimmed. For example name " Li "
            // and an empty tel with page 1, size 10 give "pageNo=1&pageSize=10&name=Li".
            if (name != null && !"".equals(name)) {
                data = data + "&name=" + name.trim();
            }
            if (tel != null && !"".equals(tel)) {
                data = data + "&tel=" + tel.trim();
            }
            System.out.println("...................." + data);
            // Each match arrives as a user element and becomes a ScoreRecord.
            byte[] response = httpPostBytes("/op/friend_requests/friend_query", data);
            System.out.println("findPlayers" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "findPlayers" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取好友列表 */
    public static Vector getFriendList(int pageNo, int pageSize) {
        try {
            String url = "/op/friend_requests/friend_list";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getFriendList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            // Paging attributes of the users or applyList element update pageCount and
            // currentPageNo.
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getFriendList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取好友申请列表 */
    public static Vector getFriendApplyList(int pageNo, int pageSize) {
        try {
            String url = "/op/friend_requests/friend_applyList";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getFriendApplyList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getFriendApplyList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取游戏动态列表 */
    public static Vector getMovementList(int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/game_movement";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getMovementList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            // Each movement element becomes a Movement that keeps only its message text.
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getMovementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取用户动态列表 */
    public static Vector getUserMovementList(String friendId, int pageNo, int pageSize) {
        try {
            String url = "/op/games/" + gameId + "/user_movement";
            // The friend's id is sent as uid, so the same parser returns that user's movements.
            String data = "uid=" + friendId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getUserMovementList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getUserMovementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取成就列表 */
    public static Vector getAchievementList() {
        try {
            String url = "/op/games/" + gameId + "/achievements";
            // GET on the achievements path returns the user's own list; getFriendAchievements
            // posts to the same path with a friendId.
            byte[] response = httpGetBytes(url);
            System.out.println("getAchievementList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getAchievementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取好友成就 */
    public static Vector getFriendAchievements(String friendId) {
        try {
            String url = "/op/games/" + gameId + "/achievements";
            String data = "friendId=" + friendId;
            // POST to the GET path of getAchievementList; only the friendId parameter tells the
            // two requests apart.
            byte[] response = httpPostBytes(url, data);
            System.out.println("getFriendAchievements" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getFriendAchievements" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 获取好友成就排行榜 */
    public static Vector getFriendLeaderboard() {
        try {
            String url = "/op/games/" + gameId + "/friendFeintLeaderboard";
            byte[] response = httpGetBytes(url);
            System.out.println("getFriendAchievementList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getFriendAchievementList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 解锁成就 */
    public static boolean unlockAchievement(String achievementId) {
        try {
            // The achievement id appears both in the path and as a parameter, so it is also
            // covered by the signature's parameter part.
            String url = "/op/games/" + gameId + "/achievements/" + achievementId + "/unlock";
            String data = "achievementId=" + achievementId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("unlockAchievement " + responseStr);
            return parseStatus(responseStr).equals("0");
        } catch (Exception ex) {
            GameConst.lastError = "unlockAchievement" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 获取消息列表 */
    public static Vector getMessageList(int pageNo, int pageSize) {
        try {
            String url = "/op/message/receive_messages";
            String data = "pageNo=" + pageNo + "&pageSize=" + pageSize;
            byte[] response = httpPostBytes(url, data);
            System.out.println("getMessageList" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            // Uses parseMessages rather than parseVectorList because here a message element is a
            // record, while parseVectorList treats message as the server's notice text.
            return parseMessages(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getMessageList" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    /** 删除消息 */
    public static boolean deleteMessage(String messageId) {
        try {
            String url = "/op/message/delete_message";
            String data = "msgid=" + messageId;
            byte[] response = httpPostBytes(url, data);
            String responseStr = new String(response, "UTF-8");
            System.out.println("deleteMessage " + responseStr);
            handleServerMessage(responseStr);
            // Shows the server message and then reports success by the presence of "成功" in the
            // reply.
            return responseStr.indexOf("成功") != -1;
        } catch (Exception ex) {
            GameConst.lastError = "deleteMessage" + ex.getMessage();
            ex.printStackTrace();
            return false;
        }
    }

    /** 获取更多游戏 */
    public static Vector getMoreGames() {
        System.out.println("aaa");
        try {
            String url = "/op/games/" + gameId + "/contents_nesting_list";
            byte[] response = httpGetBytes(url);
            System.out.println("getMoreGame" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            // Each gameNesting element becomes a ShopItem with name, price, logo and detail URL.
            return parseVectorList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getMoreGame" + ex.getMessage();
            ex.printStackTrace();
            return new Vector();
        }
    }

    public static void showMainMenu() {
        // Delegates to PagedListScreen, which keeps its own static list of items.
        PagedListScreen.loadItems();
    }

    public static void showSecondaryMenu() {
        PagedListScreen.preloadImages();
    }

    /** 加载模块开关列表 */
    public static void loadModules() {
        // All switches are reset to true before fetching, so a failed request or a reply missing a
        // module's tag leaves that module enabled.
        modulesEnabled = new boolean[6];
        for (int i = 0; i < modulesEnabled.length; i++) {
            modulesEnabled[i] = true;
        }
        
        System.out.println("getModulesEnabled");
        
        try {
            String url = "/op/games/" + gameId + "/product_module_list";
            byte[] response = httpGetBytes(url);
            System.out.println("getModulesEnabled" + new String(response, "UTF-8"));
            ByteArrayInputStream bais = new ByteArrayInputStream(response);
            // Overwrites only the switches whose tags appear in the reply.
            parseModuleList(bais);
        } catch (Exception ex) {
            GameConst.lastError = "getMoreGame" + ex.getMessage();
            ex.printStackTrace();
        }
        
        // The notice is shown only when every one of the six switches ended up false.
        boolean allDisabled = true;
        for (int i = 0; i < modulesEnabled.length; i++) {
            if (modulesEnabled[i]) {
                allDisabled = false;
                break;
            }
        }
        
        if (allDisabled) {
            showMessage("弱联网功能未开启");
        }
    }

    /** 解析模块列表 */
    private static void parseModuleList(final InputStream is) throws IOException {
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        final XmlParser parser = new XmlParser(reader);
        // For each known start tag, next() moves to the text node, which is trimmed and compared
        // with "true"; any other text disables the module. Unknown tags are ignored.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.eventType) {
                case XmlPullParser.START_TAG: {
                    if (parser.tagName.equalsIgnoreCase("leaderboard")) {
                        parser.next();
                        // Leaderboard switch, slot 0; the following branches fill slots 1 to 5 in
                        // the same way.
                        modulesEnabled[0] = "true".equals(parser.getText().trim());
                        continue;
                    }
                    if (parser.tagName.equalsIgnoreCase("achievement")) {
                        parser.next();
                        modulesEnabled[1] = "true".equals(parser.getText().trim());
                        continue;
                    }
                    if (parser.tagName.equalsIgnoreCase("challenger")) {
                        parser.next();
                        modulesEnabled[2] = "true".equals(parser.getText().trim());
                        continue;
                    }
                    if (parser.tagName.equalsIgnoreCase("comment")) {
                        parser.next();
                        modulesEnabled[3] = "true".equals(parser.getText().trim());
                        continue;
                    }
                    if (parser.tagName.equalsIgnoreCase("friend")) {
                        parser.next();
                        modulesEnabled[4] = "true".equals(parser.getText().trim());
                        continue;
                    }
                    if (parser.tagName.equalsIgnoreCase("message")) {
                        parser.next();
                        modulesEnabled[5] = "true".equals(parser.getText().trim());
                        continue;
                    }
                    break;
                }
            }
        }
    }

    /** 解析消息列表 */
    private static Vector parseMessages(final InputStream is) throws IOException {
        // Resetting first means a reply without a messages element reports a single page.
        pageCount = 1;
        currentPageNo = 1;
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        final XmlParser parser = new XmlParser(reader);
        Vector result = new Vector();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.eventType) {
                case XmlPullParser.START_TAG: {
                    // parseMessage consumes events up to the matching closing tag; if it throws,
                    // that message is skipped and parsing goes on.
                    if (parser.tagName.equalsIgnoreCase("message")) {
                        try {
                            Message msg = parseMessage(parser);
                            result.addElement(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (parser.tagName.equalsIgnoreCase("messages") &&
                            parser.depth >= 2) {
                        // Integer.parseInt throws a NumberFormatException on a missing or
                        // non-numeric attribute; it escapes this method and getMessageList then
                        // returns an empty Vector.
                        pageCount = Integer.parseInt(parser.getAttribute("pagecount"));
                        currentPageNo = Integer.parseInt(parser.getAttribute("currentPage"));
                    }
                    break;
                }
            }
        }
        return result;
    }

    /** 解析列表 */
    private static Vector parseVectorList(final InputStream is) throws IOException {
        // Page counters are reset so that lists without paging attributes report one page.
        pageCount = 1;
        currentPageNo = 1;
        // Becomes false once a status element holds anything other than "0"; the next message
        // element is then shown and parsing ends.
        boolean success = true;
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        final XmlParser parser = new XmlParser(reader);
        Vector result = new Vector();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.eventType) {
                case XmlPullParser.START_TAG: {
                    // User and highScore records are parsed outside any try block, so an exception
                    // here ends the whole parse and the calling fetch returns an empty Vector.
                    if (parser.tagName.equalsIgnoreCase("user") || parser.tagName.equalsIgnoreCase("highScore")) {
                        result.addElement(parseUser(parser));
                    } else if (parser.tagName.equalsIgnoreCase("comment")) {
                        try {
                            result.addElement(parseComment(parser));
                        } catch (Exception ex) {
                            GameConst.lastError = "parseComment: " + ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else if (parser.tagName.equalsIgnoreCase("challenger")) {
                        try {
                            result.addElement(parseChallenger(parser));
                        } catch (Exception ex) {
                            GameConst.lastError = "parseChallenger: " + ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else if (parser.tagName.equalsIgnoreCase("movement")) {
                        try {
                            result.addElement(parseMovement(parser));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (parser.tagName.equalsIgnoreCase("achievement")) {
                        try {
                            result.addElement(parseAchievement(parser));
                        } catch (Exception ex) {
                            GameConst.lastError = "parseAchievement: " + ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else if (parser.tagName.equalsIgnoreCase("gameNesting")) {
                        try {
                            result.addElement(parseGameNesting(parser));
                        } catch (Exception ex) {
                            GameConst.lastError = "parseGameNesting: " + ex.getMessage();
                            ex.printStackTrace();
                        }
                    } else if (parser.tagName.equalsIgnoreCase("users") ||
                            parser.tagName.equalsIgnoreCase("highScores") ||
                            parser.tagName.equalsIgnoreCase("applyList") ||
                            parser.tagName.equalsIgnoreCase("comments") ||
                            parser.tagName.equalsIgnoreCase("challengers") ||
                            parser.tagName.equalsIgnoreCase("movements")) {
                        // 列表标签带有分页属性
                        if (parser.depth >= 2) {
                            pageCount = Integer.parseInt(parser.getAttribute("pagecount"));
                            currentPageNo = Integer.parseInt(parser.getAttribute("currentPage"));
                        }
                    } else if (parser.tagName.equalsIgnoreCase("status")) {
                        // The status element must come before the message element for a failure to
                        // be reported; if the message comes first, it is ignored.
                        parser.next();
                        if (!parser.getText().equals("0")) {
                            success = false;
                        }
                    } else if (parser.tagName.equalsIgnoreCase("message")) {
                        parser.next();
                        if (!success) {
                            showMessage(parser.getText());
                            // Returns the records collected so far, usually none, after showing
                            // the server's error text.
                            return result;
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }

    /** 创建XML解析器 */
    private static XmlParser createParser(InputStream is) throws IOException {
        // UTF-8 decoding matches the charset the callers use to turn the same bytes into strings.
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        return new XmlParser(reader);
    }

    /** 解析用户挑战信息 */
    private static String[] parseUserChallenger(InputStream is) throws IOException {
        // Slots 0 to 2 hold victoryNum, failureNum and ratio; a slot whose tag is missing stays
        // null.
        String[] result = new String[3];
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        final XmlParser parser = new XmlParser(reader);
        
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.eventType) {
                case XmlPullParser.START_TAG: {
                    if (parser.tagName.equalsIgnoreCase("victoryNum")) {
                        parser.next();
                        result[0] = parser.getText();
                    } else if (parser.tagName.equalsIgnoreCase("failureNum")) {
                        parser.next();
                        result[1] = parser.getText();
                    } else if (parser.tagName.equalsIgnoreCase("ratio")) {
                        parser.next();
                        result[2] = parser.getText();
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // Stops at the closing userChallengerResponse tag without reading the rest of
                    // the document.
                    if (parser.tagName.equalsIgnoreCase("userChallengerResponse")) {
                        return result;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /** 解析动态 */
    private static Movement parseMovement(final XmlParser p) throws IOException {
        // Only the message text is stored; uid, name and picture URL are read and discarded, which
        // moves the parser past their text.
        final Movement v = new Movement();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("uid")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("name")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("message")) {
                        p.next();
                        v.message = p.getText();
                        continue;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // The closing movement tag ends this record, and control returns to
                    // parseVectorList on the same parser.
                    if (p.tagName.equalsIgnoreCase("movement")) {
                        return v;
                    }
                    break;
                }
            }
        }
        return v;
    }

    /** 解析成就 */
    private static ItemData parseAchievement(final XmlParser p) throws IOException {
        // Reads fields until the closing achievement tag; the icon URL is consumed but not stored.
        final ItemData v = new ItemData();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("iconUrl")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("title")) {
                        p.next();
                        v.title = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("description")) {
                        p.next();
                        v.description = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("feint")) {
                        p.next();
                        // A non-numeric feint throws a NumberFormatException, and parseVectorList
                        // then drops this achievement.
                        v.feint = Integer.parseInt(p.getText());
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("isUnlocked")) {
                        p.next();
                        // Case-insensitive, so "TRUE" and "true" both mark the achievement
                        // unlocked; any other text leaves it locked.
                        v.unlocked = "true".equalsIgnoreCase(p.getText());
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("unlockDate")) {
                        p.next();
                        v.unlockDate = p.getText();
                        continue;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (p.tagName.equalsIgnoreCase("achievement")) {
                        return v;
                    }
                    break;
                }
            }
        }
        return v;
    }

    /** 解析评论 */
    private static TextRecord parseComment(final XmlParser p) throws IOException {
        // Reads id, uid, name, content and dateline into the record until the closing comment tag.
        final TextRecord v = new TextRecord();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("id")) {
                        p.next();
                        v.id = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("uid")) {
                        p.next();
                        v.uid = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("name")) {
                        p.next();
                        v.name = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("content")) {
                        p.next();
                        v.content = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("dateline")) {
                        p.next();
                        v.dateline = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("status")) {
                        p.next();
                        // The status is parsed but not stored, so its only effect is that a
                        // non-numeric value throws and the comment is dropped.
                        Integer.parseInt(p.getText());
                        continue;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (p.tagName.equalsIgnoreCase("comment")) {
                        return v;
                    }
                    break;
                }
            }
        }
        return v;
    }

    /** 解析挑战 */
    private static EntryData parseChallenger(final XmlParser p) throws IOException {
        // Used both for list entries and for the single challenger in a sponsorChallenge reply; it
        // stops at the first closing challenger tag.
        final EntryData v = new EntryData();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("challengerId")) {
                        p.next();
                        v.challengerId = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("content")) {
                        p.next();
                        v.content = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("challengerUid")) {
                        p.next();
                        v.challengerUid = p.getText();
                        continue;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (p.tagName.equalsIgnoreCase("challenger")) {
                        return v;
                    }
                    break;
                }
            }
        }
        return v;
    }

    /** 解析消息 */
    private static Message parseMessage(final XmlParser p) throws IOException {
        // Every start tag ends with continue, while an end tag other than message falls through to
        // the next event; both simply read on.
        final Message v = new Message();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("msgid")) {
                        p.next();
                        v.messageId = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("msgfromid")) {
                        p.next();
                        v.fromId = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("msgfrom")) {
                        p.next();
                        v.from = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("content")) {
                        p.next();
                        v.content = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("dateline")) {
                        p.next();
                        v.dateline = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("status")) {
                        p.next();
                        // A non-numeric status throws, and parseMessages drops this message.
                        v.status = Integer.parseInt(p.getText());
                    }
                    continue;
                }
                case XmlPullParser.END_TAG: {
                    if (p.tagName.equalsIgnoreCase("message")) {
                        return v;
                    }
                    break;
                }
            }
        }
        return v;
    }

    /** 解析用户 */
    private static ScoreRecord parseUser(final XmlParser p) throws IOException {
        // Serves login replies, user lists and high-score lists; it returns at the closing user or
        // highScore tag.
        final ScoreRecord user = new ScoreRecord();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("uid")) {
                        p.next();
                        user.uid = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("ub")) {
                        p.next();
                        user.userBrief = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("gameFeint")) {
                        p.next();
                        user.gameFeint = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("rank")) {
                        p.next();
                        user.rank = Integer.parseInt(p.getText());
                    } else if (p.tagName.equalsIgnoreCase("name") ||
                            p.tagName.equalsIgnoreCase("nickName")) {
                        p.next();
                        user.name = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("gamerScore") ||
                            p.tagName.equalsIgnoreCase("score")) {
                        p.next();
                        // gamerScore and score both fill score; a non-numeric value throws and
                        // ends the whole list parse.
                        user.score = Integer.parseInt(p.getText());
                    } else if (p.tagName.equalsIgnoreCase("profilePictureUrl")) {
                        p.next();
                        user.profilePictureUrl = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("province")) {
                        p.next();
                        user.province = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("city")) {
                        p.next();
                        user.city = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("mood")) {
                        p.next();
                        user.mood = p.getText();
                    } else if (p.tagName.equalsIgnoreCase("feint")) {
                        p.next();
                        // feint and gameFeint write the same field, so whichever comes later in
                        // the element wins.
                        user.gameFeint = p.getText();
                    }
                    continue;
                }
                case XmlPullParser.END_TAG: {
                    if (p.tagName.equalsIgnoreCase("user") ||
                            p.tagName.equalsIgnoreCase("highScore")) {
                        return user;
                    }
                    break;
                }
            }
        }
        return user;
    }

    /** 解析游戏嵌套 */
    private static ShopItem parseGameNesting(final XmlParser p) throws IOException {
        // Only four fields are kept: billFlag as price, typeName as name, gameImgUrl as logoUrl
        // and gameDetailsUrl as url. The other tags are read and discarded.
        final ShopItem v = new ShopItem();
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.eventType) {
                case XmlPullParser.START_TAG: {
                    if (p.tagName.equalsIgnoreCase("gameName")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("billFlag")) {
                        p.next();
                        v.price = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("fee")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("typeName")) {
                        p.next();
                        v.name = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("operatorCode")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("gameDesc")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("gameImgUrl")) {
                        p.next();
                        v.logoUrl = p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("gameBroadImgUrl")) {
                        p.next();
                        p.getText();
                        continue;
                    }
                    if (p.tagName.equalsIgnoreCase("gameDetailsUrl")) {
                        p.next();
                        v.url = p.getText();
                        continue;
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (p.tagName.equalsIgnoreCase("gameNesting")) {
                        return v;
                    }
                    break;
                }
            }
        }
        return v;
    }

    /** 无参数的HTTP请求 */
    private static byte[] httpGetBytes(String url) {
        InputStream is = null;
        HttpConnection conn = null;
        
        try {
            // lastError is set to stage markers 0, 1 and 2, so after a failure it shows the last
            // step reached: opening the connection, opening the stream or reading.
            GameConst.lastError = "getHttpBytes:0";
            conn = openConnection(url, null);
            GameConst.lastError = "getHttpBytes:1";
            is = conn.openInputStream();
            GameConst.lastError = "getHttpBytes:2";
            // Reads the whole reply into memory before checking it, so the connection can be
            // closed in the finally block.
            byte[] data = readAllBytes(is);
            
            // On an expired session it logs in again and repeats the request recursively. login
            // fetches a different path, so lastUrl changes and the repeated request is not refused
            // by the throttle.
            if (isSessionExpired(new String(data, "UTF-8"))) {
                login();
                return httpGetBytes(url);
            }
            return data;
        } catch (IOException e) {
            // Every IOException shows the same maintenance message and returns null; callers turn
            // a null reply into their own failure result.
            showMessage(networkErrorMessage);
            return null;
        } finally {
            // The stream is closed before the connection, and only when a connection was opened.
            if (conn != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    conn.close();
                } catch (IOException ex) {
                    GameConst.lastError = "getHttpBytes_close: " + ex.getClass().getName();
                    ex.printStackTrace();
                }
            }
        }
    }

    /** 带参数的HTTP请求 */
    private static byte[] httpPostBytes(String url, String data) {
        InputStream is = null;
        HttpConnection conn = null;
        
        try {
            // Same stage markers as httpGetBytes, with a _data suffix so the two request kinds can
            // be told apart.
            GameConst.lastError = "getHttpBytes_data:0";
            conn = openConnection(url, data);
            GameConst.lastError = "getHttpBytes_data:1";
            is = conn.openInputStream();
            GameConst.lastError = "getHttpBytes_data:2";
            byte[] result = readAllBytes(is);
            
            // The retry after login resends the same path and parameters.
            if (isSessionExpired(new String(result, "UTF-8"))) {
                login();
                return httpPostBytes(url, data);
            }
            return result;
        } catch (IOException e) {
            showMessage(networkErrorMessage);
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    conn.close();
                } catch (IOException ex) {
                    GameConst.lastError = "getHttpBytes_close:" + ex.getClass().getName();
                    ex.printStackTrace();
                }
            }
        }
    }

    /** 打开HTTP连接；间隔内重复同一请求时返回null */
    private static HttpConnection openConnection(String url, String data) throws IOException {
        // Refuses a request identical to the previous one within minRequestInterval. For example
        // two friend_list posts of "pageNo=1&pageSize=10" 400 ms apart return null for the second,
        // while the same post at 1200 ms goes out. A GET matches only a previous GET to the same
        // path.
        if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
            if (data == null) {
                if (lastData == null && url.equals(lastUrl)) {
                    System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                    System.out.println("url:" + url);
                    System.out.println("url_last:" + lastUrl);
                    System.out.println("data:" + data);
                    System.out.println("data_last:" + lastData);
                    System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                    return null;
                }
            } else if (data.equals(lastData) && url.equals(lastUrl)) {
                System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                System.out.println("url:" + url);
                System.out.println("url_last:" + lastUrl);
                System.out.println("data:" + data);
                System.out.println("data_last:" + lastData);
                System.out.println("*!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!*");
                return null;
            }
        }
        
        // Recorded only when the request goes ahead, so a refused duplicate does not extend the
        // window.
        lastUrl = url;
        lastData = data;
        lastRequestTime = System.currentTimeMillis();
        
        // Used only in direct mode; gateway mode builds its own URL from the gateway address and
        // appPath.
        String fullUrl = serverUrl + url;
        if (data != null) {
            fullUrl = fullUrl + "?" + encodeParams(data);
        }
        
        HttpConnection conn;
        // Gateway mode sends the request to the gateway address, with appPath and the path
        // appended, and names the real host in X-Online-Host.
        if (useGateway) {
            if (data == null) {
                System.out.println("http://" + gateway("10.0.0.172") + "/" + appPath + url);
                conn = (HttpConnection) Connector.open("http://" + gateway("10.0.0.172") + "/" + appPath + url);
            } else {
                conn = (HttpConnection) Connector.open("http://" + gateway("10.0.0.172") + "/" + appPath + url + "?" + encodeParams(data));
            }
            conn.setRequestProperty("X-Online-Host", hostName);
        } else {
            System.out.println(fullUrl);
            conn = (HttpConnection) Connector.open(fullUrl);
        }
        
        // The signature covers the sorted parameter string before encoding, so it does not depend
        // on the order the caller wrote the parameters. The logged signature uses the unsorted
        // string and can differ from the one sent.
        conn.setRequestProperty("X-OF-Signature", buildSignature(url, sortParams(data)));
        System.out.println(" sig  " + buildSignature(url, data));
        // Key, response type and caller-line headers go on every request, whatever the mode.
        conn.setRequestProperty("X-OF-Key", sessionKey);
        conn.setRequestProperty("Response-Type", "xml");
        conn.setRequestProperty("x-up-calling-line-id", operatorPhone);
        
        // The UB and UID headers are added only after a successful login has set currentUser.
        if (currentUser != null && currentUser.userBrief != null) {
            conn.setRequestProperty("UB", currentUser.userBrief);
        }
        if (currentUser != null && currentUser.uid != null) {
            conn.setRequestProperty("UID", currentUser.uid);
        }
        return conn;
    }

    /** 网关地址(host[:port]): JAD属性Gateway, 否则系统属性gateway, 否则默认地址 */
    private static String gateway(String defaultAddress) {
        // Before startGame the game's own MIDlet holds the setting.
        MIDlet owner = midlet != null ? midlet : pelritecMIDlet.instance;
        // getAppProperty reads the application descriptor; when no MIDlet is known yet, the
        // descriptor is skipped and the system property is tried.
        String address = owner == null ? null : owner.getAppProperty("Gateway");
        if (address == null) {
            address = System.getProperty("gateway");
        }
        // The caller's default is used only when neither property is set.
        return address == null ? defaultAddress : address;
    }

    /** URL编码参数 */
    private static String encodeParams(String data) {
        // Each key=value piece is encoded as a whole and rejoined with '&'; the trailing '&' is
        // removed. Null or empty input gives "".
        if (data != null && !"".equals(data)) {
            String result = "";
            String[] params = splitParams(data);
            for (int i = 0; i < params.length; i++) {
                result = result + UrlEncoder.encode(params[i], "UTF-8") + "&";
            }
            return result.substring(0, result.length() - 1);
        }
        return "";
    }

    /** 按&拆分参数；不含=的片段属于前一个参数的值（用户输入的&） */
    private static String[] splitParams(String data) {
        // For example "friendId=7&message=a&b" splits into "friendId=7", "message=a" and "b"; "b"
        // has no '=', so it is appended to give "message=a&b". The i > 0 check means the first
        // piece is always added, so lastElement has an element.
        String[] pieces = ImageLoader.split(data, "&");
        Vector params = new Vector();
        for (int i = 0; i < pieces.length; i++) {
            if (i > 0 && pieces[i].indexOf('=') < 0) {
                params.setElementAt(params.lastElement() + "&" + pieces[i], params.size() - 1);
            } else {
                params.addElement(pieces[i]);
            }
        }
        String[] result = new String[params.size()];
        params.copyInto(result);
        return result;
    }

    /** 排序参数 */
    private static String sortParams(String data) {
        // Requests without parameters sign an empty parameter string.
        if (data == null || "".equals(data)) {
            return "";
        }
        
        String[] params = splitParams(data);
        RankEntry[] entries = new RankEntry[params.length];
        
        for (int i = 0; i < params.length; i++) {
            // Splits at the first '=', so a value may itself contain '='; "message=x=y" gives key
            // "message" and value "x=y".
            int at = params[i].indexOf('=');
            RankEntry entry = new RankEntry();
            entry.key = params[i].substring(0, at);
            entry.value = params[i].substring(at + 1);
            entries[i] = entry;
        }
        
        RankComparator comparator = new RankComparator();
        // Sorts the entries in place with RankComparator, passing a scratch array of the same
        // length.
        Sorter.sort(entries, 0, entries.length, comparator, new Object[entries.length]);
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < entries.length; i++) {
            sb.append(entries[i].key);
            sb.append("=");
            sb.append(entries[i].value);
            sb.append("&");
        }
        
        String result = sb.toString();
        // Drops the trailing '&' the loop added after the last pair.
        return result.substring(0, result.length() - 1);
    }

    /** 获取图片（根据useGateway判断来源） */
    public static Image getImage(String url) {
        // Images follow the same gateway switch as the API requests.
        if (useGateway) {
            return loadImageFromServer(url);
        }
        return loadImageFromUrl(url);
    }

    /** 经由网关代理加载图片 */
    private static Image loadImageFromServer(String url) {
        // parts[0] is sent as the host header and parts[1] is appended to the gateway address as
        // the path; a URL that cannot be parsed gives null.
        String[] parts = ImageLoader.parseUrl(url);
        if (parts == null) {
            return null;
        }
        
        Image result = null;
        HttpConnection conn = null;
        InputStream is = null;
        
        try {
            System.out.println("get img " + url);
            System.out.println("http://" + gateway("10.0.0.172:80") + parts[1]);
            System.out.println(parts[0]);
            
            conn = (HttpConnection) Connector.open("http://" + gateway("10.0.0.172:80") + parts[1]);
            conn.setRequestProperty("X-Online-Host", parts[0]);
            conn.setRequestProperty("Accept", "*/*");
            
            is = conn.openInputStream();
            byte[] data = readAllBytes(is);
            // Any failure, including image data that cannot be decoded, is logged and leaves the
            // result null.
            result = Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            GameConst.lastError = "getImg:" + ex.getClass().getName();
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    conn.close();
                } catch (IOException ex) {
                    GameConst.lastError = "getImg_close:" + ex.getClass().getName();
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /** 从远程URL加载图片，跟随一次重定向 */
    private static Image loadImageFromUrl(String url) {
        System.out.println("getImg.........................");
        
        // Called only for its side effects; the parsed parts are not used in direct mode.
        ImageLoader.parseUrl(url);
        
        Image result = null;
        HttpConnection conn = null;
        InputStream is = null;
        
        try {
            System.out.println("get img " + url);
            
            conn = (HttpConnection) Connector.open(url);
            int responseCode = conn.getResponseCode();
            
            if ((responseCode == HttpConnection.HTTP_MOVED_PERM || responseCode == HttpConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpConnection.HTTP_TEMP_REDIRECT) &&
                    conn.getHeaderField("location").startsWith("http://")) {
                String redirectUrl = conn.getHeaderField("location");
                conn.close();
                conn = (HttpConnection) Connector.open(redirectUrl);
                conn.setRequestMethod("GET");
            }
            
            is = conn.openInputStream();
            byte[] data = readAllBytes(is);
            result = Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            GameConst.lastError = "img_dir" + ex.getMessage();
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    if (is != null) {
                        is.close();
                    }
                    conn.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /** 读取全部字节 */
    private static byte[] readAllBytes(final InputStream is) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies the stream in 256-byte chunks until read returns -1.
        final byte[] buf = new byte[256];
        
        int len;
        while ((len = is.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        return baos.toByteArray();
    }

    /** 构建请求签名 */
    private static String buildSignature(String url, String data) {
        // Builds "path+suffix+GET+params"; both branches write "+GET+", so POST requests are
        // signed as GET too. For example path "/op/x", suffix S and params "a=1" give
        // "/op/x+S+GET+a=1".
        final StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("+");
        sb.append(signSuffix);
        
        if (data != null) {
            sb.append("+GET+");
            sb.append(data);
        } else {
            sb.append("+GET+");
        }
        
        // The string is mixed with the suffix plus '&' as key and then hashed to hex; the result
        // goes into X-OF-Signature.
        String mixed = XmlParser.mixKey(sb.toString(), signSuffix + "&");
        return Digest.hexDigest(mixed);
    }

    /** 设置当前屏幕 */
    public static void setCurrentScreen(Component2 screen) {
        // Replaces the page slot only; a dialog in slot 1 stays on top.
        screens[0] = screen;
    }

    // ==================== 绘图方法 ====================
    public final void paintContent(final Graphics g) {
        // The clip is reset before each screen as well, so a clip one screen sets cannot cut off
        // the next.
        g.setClip(0, 0, width, height);
        
        for (int i = 0; i < screens.length; i++) {
            Component2 screen = screens[i];
            // Hidden or empty slots are skipped, so a dismissed dialog stops drawing without being
            // removed.
            if (screen != null && screen.visible) {
                g.setClip(0, 0, width, height);
                screen.paint(g);
            }
        }
        
        // The loading frame advances once per paint and wraps after the last of the 15 frames. It
        // is drawn centred.
        if (loading) {
            g.setClip(0, 0, width, height);
            g.drawImage(loadingFrames[loadingFrame], width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
            
            loadingFrame++;
            if (loadingFrame >= loadingFrames.length) {
                loadingFrame = 0;
            }
        }
    }

    // ==================== 消息提示 ====================
    public static void showMessage(String text) {
        if (!active) {
            return;
        }
        
        // The text width leaves 11 pixels of the dialog's width for margins, and each wrapped line
        // takes the font height plus one pixel.
        MessageDialog dialog = new MessageDialog();
        int textWidth = dialog.width - 5 - 6;
        
        String[] lines = ImageLoader.wrapText(text, Colors.textFont, textWidth);
        int textHeight = lines.length * (Colors.textFont.getHeight() + 1);
        
        Container textContainer = TextBlock.create(text, textWidth, Colors.textFont);
        dialog.setContent(textContainer);
        
        // Short text uses the dialog's default text box. Longer text grows the panel to the text
        // height plus 25 and centres it. For example a target of 320 and a text height of 100 give
        // a panel of 125, a top of 97 and text starting at 122; a negative top is clamped to 0.
        if (textHeight < dialog.textHeight) {
            textContainer.setBounds(dialog.textX, dialog.textY, dialog.width, dialog.textHeight);
        } else {
            dialog.panelHeight = textHeight + 25;
            dialog.textHeight = textHeight;
            
            int screenCenter = (GameConst.target - dialog.panelHeight) / 2;
            dialog.panelTop = screenCenter > 0 ? screenCenter : 0;
            dialog.textY = dialog.panelTop + 25;
            
            textContainer.setBounds(dialog.textX, dialog.textY, dialog.width, textHeight);
        }
        
        // Any dialog already showing is replaced, so only the latest message stays visible.
        screens[1] = dialog;
    }

    // ==================== 状态机更新 ====================
    public final void updateScreens() {
        // 根据当前状态决定下一个状态
        if (currentState == 99) {
            // A loader thread is started on each tick while busy is 0; once a thread has filled
            // mainScreen, loading ends and state 0 in onTick shows that screen.
            if (busy == 0) {
                loading = true;
                new OpenMainPageThread(this).start();
            }
            if (mainScreen != null) {
                loading = false;
                // The main screen's content receives the user from login before it is shown.
                mainScreen.content.user = currentUser;
                nextState = 0;
            }
        } else if (currentState == 100) {
            // The menu path works the same way, waiting for moreGamesScreen and then moving to
            // state 110.
            if (busy == 0) {
                loading = true;
                new LoadMenuThread(this).start();
            }
            if (moreGamesScreen != null) {
                loading = false;
                nextState = 110;
            }
        }
        
        // 未在加载时，只更新最上层的可见屏幕
        if (!loading) {
            // Only the topmost visible screen gets update, so an open dialog takes the input and
            // the page underneath stays frozen.
            for (int i = screens.length - 1; i >= 0; i--) {
                Component2 screen = screens[i];
                if (screen != null && screen.visible) {
                    screen.update();
                    break;
                }
            }
        }
    }

    /** 获取输入对话框 */
    public static InputScreen getInputDialog() {
        // Created once and reused; its host is the current instance, so its commands come back to
        // onAction.
        if (inputDialog == null) {
            inputDialog = new InputScreen();
            inputDialog.host = instance;
        }
        return inputDialog;
    }

    // ==================== 事件处理 ====================
    public final void onAction(final Object source, int commandId) {
        String text;
        
        // Only commands from the shared input dialog are handled; events from any other source are
        // ignored.
        if (source == inputDialog) {
            text = inputDialog.getTextField().getString();
            
            switch (commandId) {
                case 1:  // 修改昵称
                    // 检查特殊字符
                    if (ImageLoader.hasSpecialChar(text)) {
                        showMessage("含有特殊字符");
                        return;
                    }
                    // 检查长度
                    if (ImageLoader.textLength(text) > 16) {
                        showMessage("输入的昵称长度太长");
                        return;
                    }
                    // 更新昵称
                    if (updateNickName(text)) {
                        // The local name changes only after the server reports status "0"; which
                        // screen is refreshed depends on the page currently in slot 0.
                        currentUser.name = text;
                        
                        // 根据当前屏幕刷新
                        if (screens[0] instanceof MainScreen) {
                            MainScreen screen = (MainScreen) screens[0];
                            screen.content.showUser();
                            screen.list.dirty = true;
                            screen.list.select(0);
                        } else if (screens[0] instanceof EditScreen) {
                            EditScreen screen = (EditScreen) screens[0];
                            screen.refresh();
                            mainScreen.content.showUser();
                            screen.list.enabled = true;
                            screen.list.select(0);
                        } else if (screens[0] instanceof ChatScreen) {
                            ChatScreen screen = (ChatScreen) screens[0];
                            screen.refresh();
                            mainScreen.content.showUser();
                            screen.list.enabled = true;
                            screen.list.select(0);
                        }
                    }
                    break;
                    
                case 2: {
                    // Commands 2, 3, 6, 11, 13 and 14 cast slot 0 to the screen that opened the
                    // dialog, so they require that screen to still be the current page.
                    ChatScreen screen = (ChatScreen) screens[0];
                    screen.messageItem.text = text;
                    break;
                }
                    
                case 3: {
                    ProfileScreen screen = (ProfileScreen) screens[0];
                    screen.numberItem.text = text;
                    break;
                }
                    
                case 6: {
                    ProfileScreen screen = (ProfileScreen) screens[0];
                    screen.nameItem.text = text;
                    break;
                }
                    
                case 11:
                case 13:
                case 14: {
                    DetailScreen screen = (DetailScreen) screens[0];
                    // The detail commands read the multi-line text box rather than the single-line
                    // text field.
                    screen.detailInput.setText(inputDialog.getTextBox().getString());
                    break;
                }
            }
        }
    }

    /** 按编号切换页面 */
    public final void onTick(int state) {
        switch (state) {
            case 0: {  // 打开主屏幕
                // Shows the main screen built by the loader thread that updateScreens started.
                loading = false;
                screens[0] = mainScreen;
                break;
            }
            case 1: {
                // The numbered states that load data set loading and hand the work to a thread, so
                // the network calls do not run on the thread calling onTick.
                loading = true;
                new RankingScreenThread(this).start();
                break;
            }
            case 2: {
                loading = true;
                new RankLoaderThread(this).start();
                break;
            }
            case 3: {
                loading = true;
                new ChallengeScreenThread(this).start();
                break;
            }
            case 4: {
                loading = true;
                new FriendManagerThread(this).start();
                break;
            }
            case 5: {
                loading = true;
                new StartupTaskThread(this).start();
                break;
            }
            case 6: {
                loading = true;
                new Top10LoaderThread(this).start();
                break;
            }
            case 7: {
                // Profile, settings, avatar and list pages need no network data and are built
                // directly.
                screens[0] = new ProfileScreen();
                break;
            }
            case 8: {
                loading = true;
                new NoticeScreenThread(this).start();
                break;
            }
            case 9: {
                // detailMode is set together with a lineCount before construction. The
                // DetailScreen constructor reads these static values.
                DetailScreen.lineCount = 5;
                DetailScreen.detailMode = 9;
                screens[0] = new DetailScreen();
                break;
            }
            case 10: {
                loading = true;
                new FriendLoaderThread(this).start();
                break;
            }
            case 16: {
                screens[0] = new PagedListScreen();
                break;
            }
            case 17: {
                // Set in the same way as state 9: mode 17 with 6 lines, and mode 42 with 4 lines
                // below.
                DetailScreen.detailMode = 17;
                DetailScreen.lineCount = 6;
                screens[0] = new DetailScreen();
                break;
            }
            case 32: {
                screens[0] = new AvatarState();
                break;
            }
            case 42: {
                DetailScreen.detailMode = 42;
                DetailScreen.lineCount = 4;
                screens[0] = new DetailScreen();
                break;
            }
            case 43: {
                screens[0] = new SettingsScreen();
                break;
            }
            case 51: {
                loading = true;
                new PortalScreenThread(this).start();
                break;
            }
            case 54: {
                loading = true;
                new ConfigLoaderThread(this).start();
                break;
            }
            case 99: {  // 等待进度变化后显示
                // Polls every 100 ms and blocks the calling thread until GameConst.progress
                // differs from GameConst.target; only then is the loading screen put in place.
                do {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } while (GameConst.progress == GameConst.target);
                
                screens[0] = new LoadingScreen();
                break;
            }
            case 100: {  // 等待进度变化后显示菜单
                do {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } while (GameConst.progress == GameConst.target);
                
                // The two labels are set after construction, which replaces whatever the
                // ItemListScreen constructor put in the first two slots.
                MenuScreen menu = new ItemListScreen();
                menu.labels[0] = "下载";
                menu.labels[1] = "返回";
                screens[0] = menu;
                break;
            }
            case 110: {
                loading = true;
                // State 110 follows state 100 once moreGamesScreen is ready and starts the submit
                // thread.
                new SubmitThread(this).start();
                break;
            }
        }
    }
}
