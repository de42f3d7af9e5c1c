/*
 * Tests drive the platform's screens end to end inside the emulator: each test opens the home page
 * through GameApi.startGame, then moves between screens by simulated key presses or by setting
 * MainCanvas2.instance.nextState, and polls shared static state (MainCanvas2.screens, currentUser,
 * RankingScreen and AvatarState statics) until each step has shown. on() defines a settled screen,
 * press() retries lost keys, and text() flattens rows into strings for substring checks. Data from
 * other players is created by direct HTTP calls to the local community server. After every test,
 * close() steps back if the platform is still active, so the next open() starts again from the
 * game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import pelritec.pelritecMIDlet;

/**
 * Platform screens I (home, leaderboard, achievements, challenges, a player's page, writing text),
 * opened from the game the way its menu does (GameApi.startGame) and driven by the phone's keys,
 * against the community server stand-in.
 */
public class ScreensOneTest {
    /**
     * Short aliases for the emulator's key codes; R, the right soft key, is what takes the
     * achievements screen back to the home page.
     */
    static final int R = Emu.RIGHT_SOFT, UP = Emu.UP, DOWN = Emu.DOWN, LEFT = Emu.LEFT, RIGHT = Emu.RIGHT,
            FIRE = Emu.FIRE;
    /**
     * The current time modulo 1,000,000 gives at most six digits (5,123,456 ms gives "t123456");
     * it tags the texts this run sends, so index() finds this run's rows among rows left on the
     * server by earlier runs.
     */
    static final String MARK = "t" + System.currentTimeMillis() % 1000000;

    /** Opens the platform from the game and waits for the home page. */
    static MainScreen open() {
        // The MIDlet is started only when no instance exists; later calls reuse the running one
        // and only wait for the platform to open again.
        if (pelritecMIDlet.instance == null) {
            Emu.start("pelritec.pelritecMIDlet");
            assertTrue(Emu.waitFor(3000, new Emu.Check() {
                public boolean ok() {
                    return Emu.canvas() instanceof MainCanvas;
                }
            }));
        }
        GameApi.startGame(pelritecMIDlet.instance);
        // The cast below relies on the home screen being a MainPageScreen, which is a MainScreen.
        assertTrue(Emu.waitFor(8000, on(MainPageScreen.class)));
        return (MainScreen) MainCanvas2.screens[0];
    }

    /**
     * Runs after every test; a test that ends outside the platform, such as accepting a challenge,
     * leaves active false, so there is nothing to step back from.
     */
    @After
    public void close() {
        if (MainCanvas2.active) {
            MainCanvas2.backToPreviousScreen();
        }
        Emu.sleep(300);
    }

    static Emu.Check on(final Class screen) {
        return new Emu.Check() {
            public boolean ok() {
                // A screen counts as shown only when slot 0 has the class, currentState is
                // non-negative and slot 1, where message and confirm dialogs appear, is empty.
                return screen.isInstance(MainCanvas2.screens[0]) && MainCanvas2.instance.currentState >= 0
                        && MainCanvas2.screens[1] == null;
            }
        };
    }

    /** Presses a key until the check holds: a key the phone sends between two frames can be lost. */
    static void press(int key, Emu.Check done) {
        // Up to three presses with a 2 second wait each, so one step can take about 6 seconds
        // before the test fails.
        for (int i = 0; i < 3; i++) {
            Emu.key(key);
            if (Emu.waitFor(2000, done)) {
                return;
            }
        }
        fail("key " + key + " had no effect");
    }

    /** Moves a list's selection to row i. */
    static void moveTo(final Container list, int i) {
        while (list.selectedIndex != i) {
            // Steps one row at a time and waits for each move, so a lost key repeats only that
            // step, and a press that skipped a row fails the check on next.
            final int next = list.selectedIndex + (list.selectedIndex < i ? 1 : -1);
            press(list.selectedIndex < i ? DOWN : UP, new Emu.Check() {
                public boolean ok() {
                    return list.selectedIndex == next;
                }
            });
        }
    }

    /** Opens the home entry with this title and returns the screen it shows. */
    static Component2 entry(MainScreen home, String title, Class screen) {
        moveTo(home.list, index(home.list, title));
        press(FIRE, on(screen));
        return MainCanvas2.screens[0];
    }

    /** Goes to state n as the screens do, and returns the new screen it shows. */
    static Component2 go(int n, Class screen) {
        // Keeping the old screen object makes the wait ignore the current screen even when it has
        // the same class, as when going from one player's page to a fresh one.
        final Component2 old = MainCanvas2.screens[0];
        final Emu.Check shown = on(screen);
        // Only the state number is set here; the canvas makes the switch itself, which the wait of
        // up to 8 seconds allows for.
        MainCanvas2.instance.nextState = n;
        assertTrue(Emu.waitFor(8000, new Emu.Check() {
            public boolean ok() throws Exception {
                return MainCanvas2.screens[0] != old && shown.ok();
            }
        }));
        return MainCanvas2.screens[0];
    }

    /** The text of an item, a row (its links included) or a block. */
    static String text(Object o) {
        // Panels unwrap to their inner part, a ListItem gives its text (String.valueOf turns null
        // into "null"), and any other object is read as a Container whose items are joined in
        // order with no separator, so rows "A" and "B" give "AB".
        if (o instanceof Panel) {
            return text(((Panel) o).inner);
        }
        if (o instanceof ListItem) {
            return String.valueOf(((ListItem) o).text);
        }
        StringBuffer sb = new StringBuffer();
        Vector items = ((Container) o).items;
        for (int i = 0; i < items.size(); i++) {
            sb.append(text(items.elementAt(i)));
        }
        return sb.toString();
    }

    /**
     * Returns the first row whose flattened text contains part, or -1, so a part that also occurs
     * in an earlier row matches that earlier row.
     */
    static int index(Container list, String part) {
        for (int i = 0; i < list.items.size(); i++) {
            if (text(list.items.elementAt(i)).indexOf(part) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * getDeclaredField finds only fields declared by k itself, so k must be the class that
     * declares the field, not a subclass.
     */
    static Object field(Class k, Object o, String name) throws Exception {
        Field f = k.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits for the message box and returns its text. */
    static String shown() throws Exception {
        // Message boxes appear in slot 1 above the screen; their private content block is read
        // through field().
        assertTrue(Emu.waitFor(5000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] instanceof MessageDialog;
            }
        }));
        return text(field(MessageDialog.class, MainCanvas2.screens[1], "content"));
    }

    static void dismiss() {
        // FIRE closes the message box; the step is done once slot 1 is empty again.
        press(FIRE, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] == null;
            }
        });
    }

    /** Another player challenges me, through the stand-in's own protocol. */
    static void challengeMe(String fromUid, String text) throws Exception {
        // The sender's uid goes in the UID header and the text in timeLong; that text later shows
        // in the challenge row, which is how MARK finds it. It is appended unencoded, so callers
        // pass only letters and digits.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/cmgcenter/op/games/0/challenger/"
                + "sponsor_challenger?experimentNum=100&byChallengerUid=" + MainCanvas2.currentUser.uid + "&timeLong="
                + text).openConnection();
        c.setRequestProperty("UID", fromUid);
        // Reading and closing the body after checking for 200 completes the exchange before the
        // screens query the server.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    // home: the user, an entry per module that is on plus the others, each opening its screen
    @Test
    public void homeShowsUserAndOpensEachEntry() throws Exception {
        MainScreen home = open();
        // The home header holds the same user object as MainCanvas2, not a copy.
        assertSame(MainCanvas2.currentUser, home.content.user);
        String user = text(home.content.inner);
        assertTrue(user, user.indexOf(MainCanvas2.currentUser.name) >= 0);
        assertTrue(user, user.indexOf("积分:" + MainCanvas2.currentUser.score) >= 0);
        // Titles and expected screens pair by index and follow the order of the home list.
        String[] titles = {"排名", "成就", "挑战", "评论", "好友", "消息", "个人资料", "查找玩家", "游戏动态", "更多游戏", "设置"};
        Class[] screens = {RankingScreen.class, RankLoader.class, ChallengeScreen.class, Top10Loader.class,
            FriendManager.class, NoticeScreen.class, EditScreen.class, ProfileScreen.class, PortalScreen.class,
            PagedListScreen.class, SettingsScreen.class};
        assertEquals(titles.length, home.list.items.size());
        for (int i = 0; i < titles.length; i++) {
            entry(home, titles[i], screens[i]);
            // State 0 leads back to the home page, so each entry is opened from home.
            go(0, MainPageScreen.class);
        }
        // a module switched off has no entry; the others stay
        MainCanvas2.modulesEnabled[2] = false;
        MainScreen less = new MainPageScreen();
        MainCanvas2.modulesEnabled[2] = true;
        assertEquals(titles.length - 1, less.list.items.size());
        assertEquals(-1, index(less.list, "挑战"));
        assertEquals(2, index(less.list, "评论"));
    }

    // leaderboard: a score the game uploads, my rank, a player's page, the friends' tab, pages
    @Test
    public void leaderboardShowsUploadedScoreFriendsAndPages() throws Exception {
        GameApi.login();
        int score = MainCanvas2.currentUser.score + 7;
        // run() is called on this thread, so the upload completes before the board loads.
        new PointsUploadThread(score).run();
        final RankingScreen board = (RankingScreen) entry(open(), "排名", RankingScreen.class);
        assertEquals(score, RankingScreen.myRecord.score);
        assertTrue(RankingScreen.myRecord.rank >= 1);
        assertTrue(text(board.children.elementAt(0)).indexOf("分数:" + score) >= 0);
        // a row opens that player's page
        String uid = ((ScoreRecord) RankingScreen.top10List.elementAt(0)).uid;
        // FIRE on the focused first row opens that player's page, so AvatarState.account must
        // equal the first row's uid.
        press(FIRE, on(AvatarState.class));
        assertEquals(uid, AvatarState.account);
        final RankingScreen again = (RankingScreen) go(1, RankingScreen.class);
        // the friends' tab
        press(UP, new Emu.Check() {
            public boolean ok() {
                return !again.top10Panel.focused;
            }
        });
        press(RIGHT, new Emu.Check() {
            public boolean ok() {
                return again.friendPanel != null && again.children.contains(again.friendPanel);
            }
        });
        assertTrue(Emu.waitFor(3000, on(RankingScreen.class)));
        assertTrue(RankingScreen.friendList != null);
        press(LEFT, new Emu.Check() {
            public boolean ok() {
                return again.children.contains(again.top10Panel);
            }
        });
        // DOWN leaves the tab strip; its focus is read through reflection.
        press(DOWN, new Emu.Check() {
            public boolean ok() throws Exception {
                return !((Container) field(RankingScreen.class, again, "rankTab")).focused;
            }
        });
        // the page row's 下一页 loads the page again
        moveTo(again.top10Panel, again.top10Panel.items.size() - 1);
        final ListItemPanel pages = (ListItemPanel) again.top10Panel.getSelectedItem();
        press(RIGHT, new Emu.Check() {
            public boolean ok() {
                return pages.header.selectedIndex == 1;
            }
        });
        final Vector before = RankingScreen.top10List;
        press(FIRE, new Emu.Check() {
            public boolean ok() {
                return RankingScreen.top10List != null && RankingScreen.top10List != before;
            }
        });
        // the page is rebuilt on a thread of its own: wait for its new page row
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() throws Exception {
                return on(RankingScreen.class).ok() && again.top10Panel.items.lastElement() != pages;
            }
        }));
        // down on the friends' tab whose list failed to load keeps the focus there
        MainCanvas2.backToPreviousScreen();
        Emu.sleep(200);
        Container tabs = (Container) field(RankingScreen.class, again, "rankTab");
        again.friendPanel = null;
        tabs.focused = true;
        tabs.selectedIndex = 1;
        GameConst.key = 6;
        again.processInput();
        assertTrue(tabs.focused);
    }

    // achievements: my list, unlocked and not
    @Test
    public void achievementsShowUnlockedAndLocked() throws Exception {
        RankLoader screen = (RankLoader) entry(open(), "成就", RankLoader.class);
        // Waits before comparing, then checks rows in order: each starts with the title, the
        // unlocked or locked label and the description, joined with no separator.
        Emu.sleep(1100);
        Vector list = MainCanvas2.getAchievementList();
        assertEquals(list.size(), screen.list.items.size());
        for (int i = 0; i < list.size(); i++) {
            ItemData a = (ItemData) list.elementAt(i);
            String row = text(screen.list.items.elementAt(i));
            assertTrue(row, row.startsWith(a.title + (a.unlocked ? "已解锁" : "未解锁") + a.description));
        }
        press(R, on(MainPageScreen.class));
    }

    // challenges: record, received (delete after confirmation, accept), history with the result
    @Test
    public void challengesDeleteAcceptAndResultInHistory() throws Exception {
        open();
        // Two challenges from different players, tagged a and d, so delete and accept work on
        // separate rows.
        challengeMe("10002", MARK + "a");
        challengeMe("10003", MARK + "d");
        final ChallengeScreen screen = (ChallengeScreen) entry((MainScreen) MainCanvas2.screens[0], "挑战",
                ChallengeScreen.class);
        String record = text(screen.children.elementAt(0));
        assertTrue(record, record.indexOf("胜:") >= 0 && record.indexOf("负:") >= 0 && record.indexOf("胜率:") >= 0);
        // delete: cancelled first, then confirmed
        moveTo(screen.list, index(screen.list, MARK + "d"));
        final Panel row = (Panel) screen.list.getSelectedItem();
        // The row's second link is the delete link, which opens a confirm dialog.
        press(RIGHT, new Emu.Check() {
            public boolean ok() {
                return row.inner.selectedIndex == 1;
            }
        });
        // Two rounds: choice 2 moves the dialog to its second button and must leave the row in
        // place, then choice 1 takes the default first button and deletes it; dialog.state records
        // which button was pressed.
        for (int choice = 2; choice >= 1; choice--) {
            press(FIRE, new Emu.Check() {
                public boolean ok() {
                    return MainCanvas2.screens[1] instanceof ConfirmDialog;
                }
            });
            final ConfirmDialog dialog = (ConfirmDialog) MainCanvas2.screens[1];
            if (choice == 2) {
                final TextBlock buttons = (TextBlock) field(ConfirmDialog.class, dialog, "dialog");
                press(RIGHT, new Emu.Check() {
                    public boolean ok() {
                        return buttons.selectedIndex == 1;
                    }
                });
            }
            press(FIRE, new Emu.Check() {
                public boolean ok() {
                    return dialog.state != 0;
                }
            });
            assertEquals(choice, dialog.state);
            Emu.sleep(300);
            if (choice == 2) {
                assertTrue(index(screen.list, MARK + "d") >= 0);
            }
        }
        // the answer stays once the dialog has gone
        assertEquals("删除成功", shown());
        dismiss();
        assertEquals(-1, index(screen.list, MARK + "d"));
        // accept: back to the game, whose next submit sends the result
        int a = index(screen.list, MARK + "a");
        // challenges is read at the same index as the list rows to get the challenger id of the
        // accepted row.
        String id = ((EntryData) screen.challenges.elementAt(a)).challengerId;
        moveTo(screen.list, a);
        // Accepting leaves the platform: active turns false, the game's canvas is current and
        // challengeId holds the accepted challenge.
        press(FIRE, new Emu.Check() {
            public boolean ok() {
                return !MainCanvas2.active;
            }
        });
        assertEquals(id, MainCanvas2.challengeId);
        assertTrue(Emu.current() instanceof MainCanvas);
        // With a challenge pending, the next score upload, here 50, is sent as its result, after
        // which no sponsored challenge remains.
        new PointsUploadThread(50).run();
        assertFalse(GameApi.hasSponsoredChallenge());
        final ChallengeScreen after = (ChallengeScreen) entry(open(), "挑战", ChallengeScreen.class);
        assertEquals(-1, index(after.list, MARK + "a"));
        // The accepted challenge leaves the received tab and shows on tab 1 with "结果：50" and no
        // accept link.
        press(UP, new Emu.Check() {
            public boolean ok() {
                return after.tabs.focused;
            }
        });
        press(RIGHT, new Emu.Check() {
            public boolean ok() {
                return after.tabs.selectedIndex == 1 && index(after.list, MARK + "a") >= 0;
            }
        });
        String done = text(after.list.items.elementAt(index(after.list, MARK + "a")));
        assertTrue(done, done.indexOf("结果：50") >= 0 && done.indexOf("接受") < 0);
    }

    // a player's page: challenge, write, their achievements, their movements
    @Test
    public void playerPageOpensChallengeMessageAndMovements() throws Exception {
        open();
        // The account is set before state 32 so the page loads that player.
        AvatarState.account = "10002";
        AvatarState page = (AvatarState) go(32, AvatarState.class);
        String all = text(page.list);
        assertTrue(all, all.indexOf("TA的成就") >= 0 && all.indexOf("已解锁") >= 0);
        // Rows 0 and 1 open a DetailScreen in modes 42 and 17 (challenge and message, as the
        // writing test uses them); row 2 opens ConfigLoader and has no mode check.
        Class[] next = {DetailScreen.class, DetailScreen.class, ConfigLoader.class};
        int[] modes = {42, 17};
        for (int i = 0; i < next.length; i++) {
            if (i > 0) {
                // The previous FIRE left the page, so it is opened again before each later row.
                page = (AvatarState) go(32, AvatarState.class);
            }
            moveTo(page.list, i);
            press(FIRE, on(next[i]));
            if (i < modes.length) {
                assertEquals(modes[i], DetailScreen.detailMode);
            }
        }
        assertEquals("10002", AvatarState.account);
    }

    // writing text: the text box, then a comment, a message or a challenge; the answer is shown
    @Test
    public void writingSendsTextAndShowsTheAnswer() throws Exception {
        open();
        // State 9 opens the comment form; FIRE on its input opens the phone's own TextBox.
        final DetailScreen comment = (DetailScreen) go(9, DetailScreen.class);
        press(FIRE, new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof TextBox;
            }
        });
        TextBox box = (TextBox) Emu.current();
        box.setString("好玩" + MARK);
        // The OK command is fired through MicroEmulator's display access as if chosen on the
        // phone; the wait then needs both the text in detailInput and the platform canvas back on
        // display.
        Command ok = (Command) field(InputScreen.class, MainCanvas2.getInputDialog(), "okCommand");
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().commandAction(ok, box);
        assertTrue(Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return ("好玩" + MARK).equals(comment.detailInput.text) && Emu.current() == MainCanvas2.canvas;
            }
        }));
        send(comment);
        assertEquals("评论发表成功", shown());
        dismiss();
        // The check expects the newest comment first in page 1 of 50.
        Vector comments = MainCanvas2.getCommentList(1, 50);
        assertTrue(comments.size() > 0);
        assertEquals("好玩" + MARK, ((TextRecord) comments.elementAt(0)).content);
        // refusals are shown too: an empty message, a challenge to oneself
        AvatarState.account = "10003";
        send((DetailScreen) go(17, DetailScreen.class));
        assertEquals("消息内容不能为空", shown());
        dismiss();
        AvatarState.account = MainCanvas2.currentUser.uid;
        DetailScreen challenge = (DetailScreen) go(42, DetailScreen.class);
        send(challenge);
        assertEquals("不能挑战自己", shown());
        dismiss();
        AvatarState.account = "10003";
        send(challenge);
        assertEquals("挑战发起成功", shown());
    }

    /**
     * DOWN focuses the send button and FIRE sends; the step ends once a message box is up, and
     * callers read it with shown().
     */
    static void send(final DetailScreen screen) {
        press(DOWN, new Emu.Check() {
            public boolean ok() {
                return screen.sendButton.focused;
            }
        });
        press(FIRE, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] instanceof MessageDialog;
            }
        });
    }
}
