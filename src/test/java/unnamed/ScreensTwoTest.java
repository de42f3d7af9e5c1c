/*
 * Drives the platform's second group of screens end to end inside MicroEmulator. A host MIDlet is
 * started once. Before each test the platform is reopened through GameApi.startGame and the test
 * waits for the home screen. Screens are reached by writing MainCanvas2.instance.nextState and
 * driven with key presses. The helpers poll shared static state: screens[0] is the current screen,
 * screens[1] the dialog over it, and instance.busy changes as frames run. The private fields
 * loading and lastRequestTime are read or reset by reflection. Message boxes are read and closed
 * through msg, so each test reads them right after the step that shows them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.MessageListener;

/**
 * Screens II (friends, finding players, messages, comments, profile, movements, settings, more
 * games) in MicroEmulator against the community server stand-in: opened from the home page as the
 * platform opens them (MainCanvas2.instance.nextState) and driven with the phone's keys.
 */
public class ScreensTwoTest {
    /** The MIDlet that opens the platform, as the game does. */
    public static class Host extends MIDlet {
        /**
         * Shows a plain Form so the emulator has a current displayable before the platform takes
         * over the display.
         */
        protected void startApp() {
            Display.getDisplay(this).setCurrent(new Form("host"));
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean b) {
        }
    }

    /**
     * Short aliases for the Emu key codes. The right soft key R is what leaves the chat screen
     * back to the home page in the inbox test.
     */
    static final int R = Emu.RIGHT_SOFT, UP = Emu.UP, DOWN = Emu.DOWN, RIGHT = Emu.RIGHT, FIRE = Emu.FIRE;
    static MIDlet host;
    /**
     * Filled by the emulator's message listener with "title text". The more-games test empties it,
     * presses FIRE, then waits until an entry appears and checks that it ends with the game's
     * path.
     */
    static final Vector requested = new Vector();

    @BeforeClass
    public static void boot() {
        // The nested class is named by its binary name with '$', since Emu.start is given a class
        // name string.
        host = Emu.start("unnamed.ScreensTwoTest$Host");
        // Starts with no user record; the tests later read MainCanvas2.currentUser after the
        // platform has filled it.
        MainCanvas2.currentUser = null;
        org.microemu.app.ui.Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                requested.addElement(title + " " + text);
            }
        });
    }

    /**
     * Leaves the platform after the last test, so the emulator ends on the host's own screen.
     */
    @AfterClass
    public static void stop() {
        close();
    }

    /** Every test starts on the home page of a freshly opened platform. */
    @Before
    public void home() {
        // Closing first makes every test begin from a newly started platform, even if the previous
        // test ended deep inside a screen or with a dialog open.
        close();
        GameApi.startGame(host);
        show(MainScreen.class);
    }

    static void close() {
        // Acts only when the platform is open and has an instance. The 200 ms pause lets the
        // emulator switch back before startGame runs again.
        if (MainCanvas2.active && MainCanvas2.instance != null) {
            MainCanvas2.backToPreviousScreen();
            Emu.sleep(200);
        }
    }

    // friends: requests (accept, ignore), delete after confirmation, a friend opens their page; the points board
    @Test
    public void friendsRequestsListAndPointsBoard() throws Exception {
        String asked = "10006";
        // Adds a known friend directly; msg then drops the box that call leaves in screens[1], so
        // later msg calls read only the boxes of the key presses.
        MainCanvas2.addFriend(asked);
        msg();
        // Nulling the three lists means those checked below can only be ones filled after the
        // screen opens.
        FriendManager.myFriends = FriendManager.requests = FriendManager.friends = null;
        FriendManager fm = (FriendManager) open(4, FriendManager.class);
        // The old panel holds one row per request followed by one per friend. This is why friend
        // rows are addressed as requests.size() plus their index.
        assertEquals(FriendManager.requests.size() + FriendManager.myFriends.size(), fm.oldPanel.items.size());
        // the stand-in starts with two requests: accept the first, ignore the next
        if (FriendManager.requests.size() > 0) {
            // The first row is selected when the screen opens, and its first link accepts the
            // request.
            String accepted = uid(FriendManager.requests, 0);
            press(FIRE);
            assertEquals("添加好友成功", msg());
            assertTrue(has(FriendManager.myFriends, accepted) && !has(FriendManager.requests, accepted));
        }
        if (FriendManager.requests.size() > 0) {
            String ignored = uid(FriendManager.requests, 0);
            // RIGHT moves from the row's first link to its second before FIRE.
            press(RIGHT);
            press(FIRE);
            assertEquals("已忽略该好友请求", msg());
            assertFalse(has(FriendManager.requests, ignored) || has(FriendManager.myFriends, ignored));
        }
        // a friend's row: cancel the delete, then confirm it
        int row = FriendManager.requests.size() + index(FriendManager.myFriends, asked);
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        // A result above 0 means the link texts follow the friend's name in the row.
        assertTrue(row(fm.oldPanel, row).indexOf("查看 删除") > 0);
        // RIGHT selects the row's second link. confirm(false) then cancels the dialog, so the
        // friend must still be listed.
        press(RIGHT);
        confirm(false);
        assertTrue(has(FriendManager.myFriends, asked));
        assertEquals("删除好友成功", confirm(true));
        assertFalse(has(FriendManager.myFriends, asked));
        // The screen has just asked for the friend list; without clearing the last request time,
        // the same request made again within a second would be refused.
        unthrottle();
        assertFalse(has(MainCanvas2.getFriendList(1, 10), asked));
        // a friend opens their page
        fm = (FriendManager) open(4, FriendManager.class);
        String friend = uid(FriendManager.myFriends, 0);
        // Skips the request rows so FIRE lands on the first friend.
        for (int i = 0; i < FriendManager.requests.size(); i++) {
            press(DOWN);
        }
        press(FIRE);
        show(AvatarState.class);
        assertEquals(friend, AvatarState.account);
        // the points board: up to the tabs, then the second tab; my own entry is left out
        fm = (FriendManager) open(4, FriendManager.class);
        // UP from the first row moves the focus to the tabs, and RIGHT then switches to the second
        // tab.
        press(UP);
        press(RIGHT);
        final FriendManager screen = fm;
        // The tab switch loads from the server, so the check waits for both the new panel and the
        // end of loading.
        assertTrue(Emu.waitFor(5000, new Emu.Check() {
            public boolean ok() throws Exception {
                return screen.children.contains(screen.newPanel) && !loading();
            }
        }));
        assertFalse(fm.children.contains(fm.oldPanel));
        assertFalse(has(FriendManager.friends, MainCanvas2.currentUser.uid));
        assertTrue(FriendManager.friends.size() > 0);
        assertEquals(FriendManager.friends.size(), fm.newPanel.items.size());
        ScoreRecord first = (ScoreRecord) FriendManager.friends.elementAt(0);
        // Each board row joins the name with the points text, and row adds a trailing space after
        // each text.
        assertEquals(first.name + " 积分:" + first.gameFeint + " ", row(fm.newPanel, 0));
        // LEFT on the tabs brings the first list back in place of the board.
        press(Emu.LEFT);
        assertTrue(fm.children.contains(fm.oldPanel) && !fm.children.contains(fm.newPanel));
    }

    // find a player by number or by name, and add them: 好友 then lists them
    @Test
    public void findPlayerByNumberOrNameAndAdd() throws Exception {
        // The friends screen is opened first, then state 7 gives the search form, whose rows run
        // number field, name field, search button.
        open(4, FriendManager.class);
        ProfileScreen ps = (ProfileScreen) open(7, ProfileScreen.class);
        // FIRE on the number field opens the input dialog that type fills and confirms.
        press(FIRE);
        type("000007");
        assertEquals("000007", ps.numberItem.text);
        // Two DOWNs pass the name field to reach the search button.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        FriendLoader found = (FriendLoader) show(FriendLoader.class);
        // players is a private field of the result screen, read by reflection.
        Vector players = (Vector) get(found, "players");
        assertEquals(1, players.size());
        assertEquals("10007", uid(players, 0));
        // FIRE on the only result's link adds that player.
        press(FIRE);
        assertEquals("添加好友成功", msg());
        open(4, FriendManager.class);
        assertTrue(has(FriendManager.myFriends, "10007"));
        // Removes the player again so the friend list is as before for the following tests; msg
        // drops the resulting box.
        MainCanvas2.deleteUserFriend("10007");
        msg();
        ps = (ProfileScreen) open(7, ProfileScreen.class);
        // From the number field, one DOWN reaches the name field; after typing, one more DOWN
        // reaches the search button.
        press(DOWN);
        press(FIRE);
        type("雪");
        assertEquals("雪", ps.nameItem.text);
        press(DOWN);
        press(FIRE);
        found = (FriendLoader) show(FriendLoader.class);
        players = (Vector) get(found, "players");
        assertTrue(players.size() > 0);
        // Every result's name must contain the typed text.
        for (int i = 0; i < players.size(); i++) {
            assertTrue(((ScoreRecord) players.elementAt(i)).name.indexOf("雪") >= 0);
        }
        assertTrue(row((Container) get(found, "list"), 0).endsWith("加为好友 "));
    }

    // messages: the inbox, reply, delete after confirmation
    @Test
    public void inboxReplyAndDelete() throws Exception {
        // The mark is made from the clock, modulo 100000, so this run's message can be told apart
        // from ones left by earlier runs.
        String mark = "来信" + System.currentTimeMillis() % 100000;
        // Sent to the current user, so it lands in their own inbox and is expected as the newest,
        // first entry.
        MainCanvas2.sendMessageTo(MainCanvas2.currentUser.uid, mark);
        msg();
        NoticeScreen inbox = (NoticeScreen) open(8, NoticeScreen.class);
        Message first = (Message) ((Vector) get(inbox, "messages")).elementAt(0);
        assertEquals(mark, first.content);
        // A result above 0 means the row holds other text before the mark and its two links.
        assertTrue(row((Container) get(inbox, "list"), 0).indexOf(mark + " 回复 删除") > 0);
        // FIRE on the message row opens the chat. There FIRE edits the input field, and DOWN then
        // FIRE sends.
        press(FIRE);
        ChatScreen chat = (ChatScreen) show(ChatScreen.class);
        press(FIRE);
        type("收到" + mark);
        assertEquals("收到" + mark, chat.messageItem.text);
        press(DOWN);
        press(FIRE);
        assertEquals("消息发送成功", msg());
        // The right soft key leaves the chat; the inbox is then opened again so it reloads.
        press(R);
        show(MainScreen.class);
        inbox = (NoticeScreen) open(8, NoticeScreen.class);
        final Message reply = (Message) ((Vector) get(inbox, "messages")).elementAt(0);
        assertEquals("收到" + mark, reply.content);
        // The reply came from the current user, since the first message was sent to themselves.
        assertEquals(MainCanvas2.currentUser.uid, reply.fromId);
        // RIGHT selects the row's second link, which confirm then fires.
        press(RIGHT);
        confirm(false);
        assertTrue(ids((Vector) get(inbox, "messages")).contains(reply.messageId));
        assertEquals("删除消息成功", confirm(true));
        assertFalse(ids((Vector) get(inbox, "messages")).contains(reply.messageId));
    }

    // comments: the latest and mine, write one (state 9), delete mine
    @Test
    public void commentsLatestMineWriteAndDelete() throws Exception {
        String mark = "评论" + System.currentTimeMillis() % 100000;
        Top10Loader comments = (Top10Loader) open(6, Top10Loader.class);
        Container list = (Container) get(comments, "list");
        // Row 0 is a fixed item that opens the writing screen; comments start at row 1.
        assertEquals("发表评论", ((ListItem) list.items.elementAt(0)).text);
        assertTrue(list.items.size() > 1);
        press(FIRE);
        show(DetailScreen.class);
        press(FIRE);
        type(mark);
        press(DOWN);
        press(FIRE);
        assertEquals("评论发表成功", msg());
        comments = (Top10Loader) open(6, Top10Loader.class);
        // The new comment is expected right below the fixed item.
        assertTrue(row((Container) get(comments, "list"), 1).indexOf(mark) > 0);
        // UP goes to the tabs, RIGHT to the second tab, which loads the user's own comments; the
        // check waits until row 1 ends with its link text.
        press(UP);
        press(RIGHT);
        final Top10Loader screen = comments;
        assertTrue(Emu.waitFor(5000, new Emu.Check() {
            public boolean ok() throws Exception {
                return ((Container) get(screen, "list")).items.size() > 1 && row((Container) get(screen, "list"), 1).endsWith("删除 ");
            }
        }));
        Vector mine = (Vector) get(comments, "comments");
        // Every comment on this tab must belong to the current user.
        for (int i = 0; i < mine.size(); i++) {
            assertEquals(MainCanvas2.currentUser.uid, ((TextRecord) mine.elementAt(i)).uid);
        }
        assertEquals(mark, ((TextRecord) mine.elementAt(0)).content);
        // Two DOWNs move from the tabs to row 1, the newest comment, and confirm then fires its
        // link and accepts.
        press(DOWN);
        press(DOWN);
        confirm(true);
        mine = (Vector) get(comments, "comments");
        // Allows an empty list after the delete; otherwise the newest comment must no longer be
        // the mark.
        assertFalse(mine.size() > 0 && mark.equals(((TextRecord) mine.elementAt(0)).content));
    }

    // profile: nickname, score, rank, region, mood; a nickname with a special character or over 16 is refused
    @Test
    public void profileShowsUserAndChangesNickname() throws Exception {
        EditScreen.cachedInstance = null;
        EditScreen profile = (EditScreen) open(5, EditScreen.class);
        ScoreRecord me = MainCanvas2.currentUser;
        String name = me.name;
        // Row 0 joins the nickname label with the row's link text; the rows below are single
        // texts, so row adds no spaces to them.
        assertEquals("昵称:" + name + " 修改昵称 ", row(profile.list, 0));
        assertEquals("分数:" + me.score, row(profile.list, 1));
        assertEquals("排名:" + me.rank, row(profile.list, 2));
        assertEquals("地区:" + me.province + " " + me.city, row(profile.list, 3));
        assertEquals("心情:" + me.mood, row(profile.list, 4));
        press(FIRE);
        // The space counts as a special character (ImageLoader.hasSpecialChar("a b") is true in
        // ToolkitTest), so the name is refused.
        type("a b");
        assertEquals("含有特殊字符", msg());
        press(FIRE);
        // If the length is counted as ImageLoader.textLength counts it (two per such character, as
        // "阿飞abc" gives 7), nine characters give 18, over 16.
        type("一二三四五六七八九");
        assertEquals("输入的昵称长度太长", msg());
        // Refused entries leave the user's name unchanged.
        assertEquals(name, me.name);
        // One character plus at most five digits is well under the limit and has no special
        // character.
        String nick = "飞" + System.currentTimeMillis() % 100000;
        press(FIRE);
        type(nick);
        assertEquals("昵称修改成功", msg());
        assertEquals(nick, me.name);
        assertEquals("昵称:" + nick + " 修改昵称 ", row(profile.list, 0));
        assertTrue(open(0, MainScreen.class) != null && open(5, EditScreen.class) == profile);
        // Puts the original nickname back so later tests and runs see it; msg drops the result
        // box.
        press(FIRE);
        type(name);
        msg();
        assertEquals(name, me.name);
    }

    // movements: the game's (51), and a player's from their page (32 -> 54)
    @Test
    public void movementsOfTheGameAndOfAPlayer() throws Exception {
        // State 51 lists the game's movements.
        PortalScreen game = (PortalScreen) open(51, PortalScreen.class);
        // The screen has just requested the same list, which would be refused again within a
        // second without this.
        unthrottle();
        Vector all = MainCanvas2.getMovementList(1, 10);
        Container list = (Container) get(game, "list");
        assertTrue(all.size() > 0);
        assertEquals(all.size(), list.items.size());
        // Spaces are removed from both sides because row adds one after each text and the message
        // may be split across several texts.
        assertEquals(((Movement) all.elementAt(0)).message.replace(" ", ""), row(list, 0).replace(" ", ""));
        // The account must be set before state 32, since AvatarState shows the page of
        // AvatarState.account.
        AvatarState.account = "10002";
        open(32, AvatarState.class);
        // Two DOWNs then FIRE open the player's movements from their page.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        ConfigLoader player = (ConfigLoader) show(ConfigLoader.class);
        unthrottle();
        Vector his = MainCanvas2.getUserMovementList("10002", 1, 10);
        list = (Container) get(player, "list");
        assertTrue(his.size() > 0);
        assertEquals(his.size(), list.items.size());
        // Every row must match the server's list in the same order.
        for (int i = 0; i < his.size(); i++) {
            assertEquals(((Movement) his.elementAt(i)).message.replace(" ", ""), row(list, i).replace(" ", ""));
        }
    }

    // settings: which modules are on, reloaded from the server; the home page is built again from them
    @Test
    public void settingsShowModulesAndReload() throws Exception {
        // Turns module 4 off locally and rebuilds the home page, so the settings list shows it as
        // off until the reload turns it back on.
        MainCanvas2.modulesEnabled[4] = false;
        MainCanvas2.instance.mainScreen = new MainPageScreen();
        SettingsScreen settings = (SettingsScreen) open(43, SettingsScreen.class);
        Container list = (Container) get(settings, "list");
        // Row 4 is the friends module and row 0 the ranking module.
        assertEquals("好友 关闭 ", row(list, 4));
        assertEquals("排名 开启 ", row(list, 0));
        // UP then FIRE triggers the reload row. The lock on repeated requests is cleared so the
        // reload is not refused.
        press(UP);
        unthrottle();
        press(FIRE);
        assertTrue(MainCanvas2.modulesEnabled[4]);
        list = (Container) get(settings, "list");
        assertEquals("好友 开启 ", row(list, 4));
        assertEquals("刷新", row(list, 6));
        // The home page built again from the reloaded flags lists the friends module at row 4.
        assertEquals("好友", row(((MainScreen) open(0, MainScreen.class)).list, 4));
    }

    // more games from the home page (16): pages of games with logos from the server; a game opens its page
    @Test
    public void moreGamesPagesLogosAndOpen() throws Exception {
        PagedListScreen games = (PagedListScreen) open(16, PagedListScreen.class);
        Vector items = (Vector) get(games, "items");
        // Four games on the server. The first page shows two cells and a down arrow, three items
        // in all, with the arrow selected.
        assertEquals(4, items.size());
        assertEquals(3, games.pageList.items.size());
        assertTrue(games.pageList.getSelectedItem() instanceof DownArrowItem);
        for (int i = 0; i < 2; i++) {
            assertTrue(games.pageList.items.elementAt(i) instanceof HighlightFrame);
            assertNotNull(((ShopItem) items.elementAt(i)).logo);
        }
        // getRGB gives ARGB, so the mask drops the alpha byte before comparing the logo's top-left
        // pixel.
        assertEquals(0x3366cc, rgb((ShopItem) items.elementAt(0)) & 0xffffff);
        // FIRE on the down arrow turns the page. The second page starts with an up arrow and still
        // has three items.
        press(FIRE);
        final PagedListScreen screen = games;
        assertTrue(Emu.waitFor(5000, new Emu.Check() {
            public boolean ok() throws Exception {
                return screen.pageList.items.elementAt(0) instanceof UpArrowItem && !loading();
            }
        }));
        assertEquals(3, games.pageList.items.size());
        // Cleared so only the address opened by this FIRE is checked.
        requested.removeAllElements();
        // DOWN moves from the up arrow to the page's first cell.
        press(DOWN);
        press(FIRE);
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return requested.size() > 0;
            }
        }));
        assertTrue(requested.elementAt(0).toString(), requested.elementAt(0).toString().endsWith("/cmgcenter/game/2"));
    }

    // more games from the game's menu item 3: state 100 (ItemListScreen) then 110 (the list); 返回 goes back
    @Test
    public void moreGamesFromTheGameMenu() throws Exception {
        // Leaves the platform so it is opened from the game's menu instead of from the home page.
        close();
        GameState.openNetworkMenu(host);
        // The wait covers both state 110 and the more-games list becoming the current screen.
        assertTrue(Emu.waitFor(10000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.instance.currentState == 110 && MainCanvas2.screens[0] != null
                        && MainCanvas2.screens[0] == MainCanvas2.instance.moreGamesScreen;
            }
        }));
        PagedListScreen games = MainCanvas2.instance.moreGamesScreen;
        assertEquals("下载", games.labels[0]);
        assertTrue(games.pageList.items.elementAt(0) instanceof HighlightFrame);
        // The right soft key leaves the platform entirely: it becomes inactive and the display no
        // longer shows its canvas.
        Emu.key(R);
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return !MainCanvas2.active && Emu.current() != MainCanvas2.canvas;
            }
        }));
    }

    /** Moves the platform to state as the screens do and returns the screen it opens. */
    static Object open(int state, Class type) {
        // The platform reads nextState on its own thread, so the screen appears some time later
        // and show waits for it.
        MainCanvas2.instance.nextState = state;
        return show(type);
    }

    static Object show(final Class type) {
        // Waits up to 10 s for a screen of the wanted class with no load running. The extra 100 ms
        // lets the screen settle before the test reads its fields.
        assertTrue(type.getName(), Emu.waitFor(10000, new Emu.Check() {
            public boolean ok() throws Exception {
                return type.isInstance(MainCanvas2.screens[0]) && !loading();
            }
        }));
        Emu.sleep(100);
        return MainCanvas2.screens[0];
    }

    /** The same request again within a second is refused (MainCanvas2.openConnection): the last one no longer counts. */
    static void unthrottle() throws Exception {
        // Zeroing the time of the last request makes the next one count as made long after it.
        Field f = MainCanvas2.class.getDeclaredField("lastRequestTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    static boolean loading() throws Exception {
        // Private static flag, true while a server load runs.
        Field f = MainCanvas2.class.getDeclaredField("loading");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    /** Presses the key and waits until two frames have ended, the one that handled it among them. */
    static void press(int key) {
        // frames[0] is the last value of busy seen and frames[1] how many changes were counted; an
        // array lets the anonymous check update both. For example, busy 5 at the press, then 6,
        // then 7 gives two changes, so the frame that handled the key has ended.
        final int[] frames = {MainCanvas2.instance.busy, 0};
        Emu.key(key);
        assertTrue(Emu.waitFor(10000, new Emu.Check() {
            public boolean ok() {
                if (MainCanvas2.instance.busy != frames[0]) {
                    frames[0] = MainCanvas2.instance.busy;
                    frames[1]++;
                }
                return frames[1] >= 2;
            }
        }));
    }

    /** Fire opens a ConfirmDialog: OK (fire) or 取消 (right, fire); returns the text of the message box then shown, if any. */
    static String confirm(boolean ok) throws Exception {
        // The dialog appears in screens[1] once the pressed link is handled.
        press(FIRE);
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] instanceof ConfirmDialog;
            }
        }));
        if (!ok) {
            // RIGHT moves from OK to the cancel button; OK is selected first.
            press(RIGHT);
        }
        press(FIRE);
        // Either answer closes the dialog. msg returns null when no box follows, such as after a
        // cancel.
        assertFalse(MainCanvas2.screens[1] instanceof ConfirmDialog);
        return msg();
    }

    /** Types the text into the input dialog the screen opened and confirms it. */
    static void type(String text) throws Exception {
        // The input dialog is an LCDUI Screen shown in place of the platform's canvas.
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof Screen;
            }
        }));
        InputScreen in = MainCanvas2.getInputDialog();
        // The dialog is either a Form with a text field or a TextBox, so the text goes into
        // whichever is current.
        if (Emu.current() instanceof Form) {
            in.getTextField().setString(text);
        } else {
            in.getTextBox().setString(text);
        }
        // Confirms by calling the dialog's command handler with its private OK command directly,
        // instead of pressing keys on the native screen. The 150 ms pause lets the platform take
        // the result.
        in.commandAction((Command) get(in, "okCommand"), Emu.current());
        Emu.sleep(150);
    }

    /** The text of the message box shown, which is closed. */
    static String msg() throws Exception {
        // screens[1] is cleared even when it holds something other than a message box, so this
        // also drops a leftover dialog.
        Object box = MainCanvas2.screens[1];
        MainCanvas2.screens[1] = null;
        // The box's content texts are joined with no spaces (row with -1).
        return box instanceof MessageDialog ? row((Container) get(box, "content"), -1) : null;
    }

    /** The texts of a list's row (or, for -1, of the container itself), each followed by a space if a row. */
    static String row(Container list, int i) {
        // For -1 the container itself is read. A Panel is unwrapped to its inner container, and a
        // plain item gives its own text with no space. For example, a row with name, link and link
        // gives "name link link ".
        Object o = i < 0 ? list : list.items.elementAt(i);
        if (o instanceof Panel) {
            o = ((Panel) o).inner;
        }
        if (!(o instanceof Container)) {
            return ((ListItem) o).text;
        }
        StringBuffer sb = new StringBuffer();
        Vector items = ((Container) o).items;
        for (int k = 0; k < items.size(); k++) {
            sb.append(((ListItem) items.elementAt(k)).text).append(i < 0 ? "" : " ");
        }
        return sb.toString();
    }

    static Object get(Object o, String name) throws Exception {
        // Looks for the field from the object's class upward through its superclasses, so private
        // fields declared in a parent class are found too.
        Class c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    static String uid(Vector users, int i) {
        return ((ScoreRecord) users.elementAt(i)).uid;
    }

    /**
     * Returns -1 when no user has the uid; has builds on this.
     */
    static int index(Vector users, String uid) {
        for (int i = 0; i < users.size(); i++) {
            if (uid(users, i).equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    static boolean has(Vector users, String uid) {
        return index(users, uid) >= 0;
    }

    /**
     * Collects message ids so a test can check with contains whether one message is still listed.
     */
    static Vector ids(Vector messages) {
        Vector v = new Vector();
        for (int i = 0; i < messages.size(); i++) {
            v.addElement(((Message) messages.elementAt(i)).messageId);
        }
        return v;
    }

    static int rgb(ShopItem game) {
        int[] px = new int[1];
        // Reads the single pixel at the logo's top-left corner as ARGB.
        game.logo.getRGB(px, 0, 1, 0, 0, 1, 1);
        return px[0];
    }
}
