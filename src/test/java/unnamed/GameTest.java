/*
 * Plays the game itself in MicroEmulator by sending keys, and reads or sets MainCanvas's private
 * statics by reflection through get and set. boot starts pelritecMIDlet only when no instance
 * exists and keeps its MainCanvas in canvas. Before each test it puts that canvas back on the
 * display, clears any MsgBox and moves the game to the menu (state 3). Tests step through states
 * with press, which holds a key for 120 ms, and poll mainState, subState, MsgBox.active or the
 * platform canvas until they change. Helpers such as stage, ready and choose set up a level, an
 * enemy in a lane or a menu item directly, and saves go to the record store gun.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import pelritec.pelritecMIDlet;

/**
 * The game (pelritecMIDlet, MainCanvas) in MicroEmulator, driven through its own key handling and
 * states (0 title, 2 splash, 3 menu, 4 volume, 5 help, 6 about, 7 exit, 8 stage, 9 pause, 11 in-game
 * menu, 12 new-game confirm, 13 no record, 15 defeat, 16 win, 17 story, 18 tally, 19 visit portal).
 */
public class GameTest {
    static final int L = Emu.LEFT_SOFT, R = Emu.RIGHT_SOFT, FIRE = Emu.FIRE;
    /**
     * The game's MainCanvas, kept across tests so boot can put it back after a test has shown the
     * platform or a Form.
     */
    static MainCanvas canvas;

    @Before
    public void boot() throws Exception {
        // instance is null before the first start and again after the game exits, so the boot call
        // in exitAndVisitPortal starts the game anew.
        if (pelritecMIDlet.instance == null) {
            Emu.start("pelritec.pelritecMIDlet");
            assertTrue(Emu.waitFor(3000, new Emu.Check() {
                public boolean ok() {
                    return Emu.canvas() instanceof MainCanvas;
                }
            }));
            canvas = (MainCanvas) Emu.canvas();
        }
        // A test may leave the platform canvas or a Form on the display; the pause lets the canvas
        // come back before keys are sent.
        if (Emu.current() != canvas) {
            Display.getDisplay(pelritecMIDlet.instance).setCurrent(canvas);
            Emu.sleep(200);
        }
        // An open box takes the keys, so it is dismissed both before and after the title is
        // answered.
        MsgBox.dismiss();
        if (state() == 0) {
            // On the title, the right soft key (sound off) goes on to the splash.
            press(R);
        }
        MsgBox.dismiss();
        // Goes straight to the menu without answering the splash's question.
        MainCanvas.changeState((byte) 3);
        assertTrue(waitState(3));
    }

    @AfterClass
    public static void stop() throws Exception {
        set("mainState", Byte.valueOf((byte) -1));
        // A mainState of -1 ends the game, and the wait lets the MIDlet clear its instance before
        // the class finishes.
        Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() {
                return pelritecMIDlet.instance == null;
            }
        });
    }

    // sound prompt -> splash with "connect now?" (no stays) -> menu
    @Test
    public void startAsksSoundThenConnectThenGoesToMenu() throws Exception {
        // the splash's question waits for prompt(): a box shown in between would take the keys
        prompted(true);
        // The left soft key turns sound on and creates a player with a volume control; the right
        // soft key leaves sound off at volume 0.
        MainCanvas.changeState((byte) 0);
        press(L);
        assertTrue(waitState(2));
        assertTrue(SoundManager.musicOn);
        assertTrue(SoundManager.player != null && SoundManager.volumeControl != null);
        MainCanvas.changeState((byte) 0);
        press(R);
        assertTrue(waitState(2));
        assertFalse(SoundManager.musicOn);
        assertEquals(0, SoundManager.volume);
        // With loaded false, "no" closes the box without loading anything, and the splash stays at
        // 2 until 0 takes it to the menu.
        GameState.loaded = false;
        prompt();
        press(R);
        assertTrue(waitBox(false));
        assertEquals(2, state());
        assertFalse(GameState.loaded);
        press('0');
        assertTrue(waitState(3));
    }

    // the splash's "connect now?" yes logs in and opens the platform
    @Test
    public void splashYesLogsInAndOpensPlatform() throws Exception {
        // With no user and nothing loaded, "yes" logs in and shows the platform canvas; backToGame
        // then returns to the splash (state 2).
        GameState.loaded = false;
        MainCanvas2.currentUser = null;
        prompt();
        press(L);
        assertTrue(Emu.waitFor(10000, new Emu.Check() {
            public boolean ok() {
                return GameState.loaded && MainCanvas2.currentUser != null && Emu.current() == MainCanvas2.canvas;
            }
        }));
        backToGame(2);
    }

    // new game: story (only the left soft key skips it) -> stage 1; with a save, confirm first
    @Test
    public void newGameStoryThenStageAndOverwriteConfirm() throws Exception {
        // Without a save, item 0 goes straight to the story (17), and key 5 does not leave it.
        deleteSave();
        choose(0);
        assertTrue(waitState(17));
        press('5');
        Emu.sleep(200);
        assertEquals(17, state());
        set("introTimer", Integer.valueOf(-1000));
        // introTimer was set below zero just before, so started() can tell that startStage ran
        // once it is positive again.
        press(L);
        started();
        // Stage 1 is level 0 and starts with four active enemies.
        assertEquals(0, MainCanvas.level);
        int active = 0;
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            active += MainCanvas.enemies[i].active ? 1 : 0;
        }
        assertEquals(4, active);
        // A save at level 2 makes item 0 ask first (12): no returns to the menu, yes starts the
        // story with the level reset to 0.
        MainCanvas.level = 2;
        GameUtils.saveRecord("gun");
        choose(0);
        assertTrue(waitState(12));
        press(R);
        assertTrue(waitState(3));
        choose(0);
        assertTrue(waitState(12));
        press(L);
        assertTrue(waitState(17));
        assertEquals(0, MainCanvas.level);
    }

    // keys 1-9 fire at the nine lanes; clip reload; arrows do not fire; hostages cost a life
    @Test
    public void keysFireAtLanesAndReload() throws Exception {
        // stage(0) clears the enemies and stops spawning, so each shot below meets only the enemy
        // that ready placed.
        stage(0);
        for (int lane = 1; lane <= 9; ++lane) {
            // Key n fires at lane n, which is enemies[n-1]; each kill must raise killScore by
            // exactly one.
            final Enemy e = ready(0, lane - 1);
            final int kills = MainCanvas.killScore;
            press('0' + lane);
            assertEquals(lane, get("targetLane"));
            assertTrue("lane " + lane, Emu.waitFor(2000, new Emu.Check() {
                public boolean ok() {
                    return !e.active && MainCanvas.killScore == kills + 1;
                }
            }));
            notFiring();
            // Items 0 to 2 are switched off after each kill, so the next lane starts with none of
            // them active.
            MainCanvas.items[0].active = MainCanvas.items[1].active = MainCanvas.items[2].active = false;
        }
        // 9 shots from 6 + 8 spare: one reload
        assertEquals(3, get("clip"));
        // Traced: six shots empty the first clip, one of the 8 spares reloads it to 6 with 7 left,
        // and shots 7 to 9 leave 3.
        assertEquals(7, get("spareClips"));
        // UP is an arrow, not a lane key, so the clip stays at 3.
        press(Emu.UP);
        Emu.sleep(200);
        assertEquals(3, get("clip"));
        assertEquals(3, MainCanvas.lives);
        // Type 6 in lane 5 costs a life (3 to 2) and adds no kill, so killScore stays at 9.
        final Enemy h = ready(6, 4);
        press('5');
        assertTrue(Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() {
                return !h.active && MainCanvas.lives == 2;
            }
        }));
        assertEquals(9, MainCanvas.killScore);
        // a tap released before the next frame still fires (lanes 2, 4, 5, 6, 8 read the key code)
        notFiring();
        ready(0, 1);
        // Emu.key presses and releases at once, with no pause in between.
        Emu.key('2');
        assertTrue(Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas.killScore == 10;
            }
        }));
    }

    // pickups add a clip, armour (up to 5), health (up to 10); a miss counts
    @Test
    public void pickupsAndMisses() throws Exception {
        stage(0);
        set("armor", Integer.valueOf(1));
        set("health", Integer.valueOf(7));
        // Traced: image 0 adds a spare clip (8 to 9), the two image-1 pickups take armour from 1
        // to its cap of 5, and image 2 takes health from 7 to its cap of 10.
        int[] images = {0, 1, 2, 1};
        for (int i = 0; i < images.length; ++i) {
            // Each pickup goes into item slot 0 at a point that key 1's shot hits, and is taken by
            // shooting it.
            MainCanvas.items[0].spawn(images[i], 36, 72, 0);
            press('1');
            assertTrue(Emu.waitFor(1000, new Emu.Check() {
                public boolean ok() {
                    return !MainCanvas.items[0].active;
                }
            }));
            notFiring();
        }
        assertEquals(9, get("spareClips"));
        assertEquals(5, get("armor"));
        assertEquals(10, get("health"));
        // Shooting pickups does not count as a miss; key 9 into the empty lane 9 does.
        assertEquals(0, MainCanvas.missedShots);
        press('9');
        assertTrue(Emu.waitFor(1000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas.missedShots == 1;
            }
        }));
    }

    // attacks take armour, then health; defeat by wounds or by hostages; pause on hide
    @Test
    public void damageDefeatAndPause() throws Exception {
        stage(0);
        set("armor", Integer.valueOf(1));
        set("health", Integer.valueOf(1));
        // With armour and health at 1 each, one attack empties the armour and a second one ends
        // the game.
        Enemy e = ready(0, 0);
        // type 0 attacks on its own when the frame count is a multiple of 20: attack just after one
        assertTrue(Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() throws Exception {
                return ((Integer) get("frameCounter")).intValue() % 20 == 1;
            }
        }));
        // The attack started here takes the one armour point and leaves health at 1.
        e.setState(1);
        assertTrue(Emu.waitFor(1000, new Emu.Check() {
            public boolean ok() throws Exception {
                return ((Integer) get("armor")).intValue() == 0;
            }
        }));
        assertEquals(1, get("health"));
        e.setState(1);
        // The second attack ends the game with defeatReason 1; the first L hides the defeat
        // message and the second goes to the menu.
        assertTrue(waitState(15));
        assertEquals(1, get("defeatReason"));
        press(L);
        Emu.sleep(200);
        assertEquals(Boolean.FALSE, get("showDefeatMessage"));
        press(L);
        assertTrue(waitState(3));
        stage(0);
        // With no lives left, a type-7 enemy in lane 3 set to state 2 ends the game with
        // defeatReason 0.
        MainCanvas.lives = 0;
        ready(7, 2).setState(2);
        assertTrue(waitState(15));
        assertEquals(0, get("defeatReason"));
        stage(0);
        // Showing another Displayable pauses the game (9); once the canvas returns, it stays
        // paused until 0 is pressed.
        Display.getDisplay(pelritecMIDlet.instance).setCurrent(new Form("x"));
        assertTrue(waitState(9));
        Display.getDisplay(pelritecMIDlet.instance).setCurrent(canvas);
        Emu.sleep(200);
        assertEquals(9, state());
        press('0');
        assertTrue(waitState(8));
    }

    // the last kill ends the stage: tally, "submit?" (no), next stage; after stage 6 the win
    @Test
    public void stageEndTallyNextStageAndWin() throws Exception {
        stage(0);
        // spawnCount 0 and introTimer 0 make the kill in lane 4 the last of the stage, which leads
        // to the tally (18).
        MainCanvas.spawnCount = 0;
        set("introTimer", Integer.valueOf(0));
        MainCanvas.lives = 2;
        MainCanvas.missedShots = 1;
        ready(0, 3);
        press('4');
        assertTrue(waitState(18));
        // With two lives and one missed shot, the tally is 78 for the kill, -199 and -99, a total
        // of 78 - 199 - 99 = -220.
        assertEquals(78, MainCanvas.killPoints);
        assertEquals(-199, MainCanvas.hurtPenalty);
        assertEquals(-99, MainCanvas.airPenalty);
        assertEquals(78 - 199 - 99, MainCanvas.totalScore);
        assertTrue(waitBox(true));
        // Answering "no" to submit still sets submitDone; then L goes on to the next stage at
        // level 1.
        press(R);
        assertTrue(waitBox(false));
        assertTrue(MainCanvas.submitDone);
        press(L);
        assertTrue(waitState(8));
        assertEquals(1, MainCanvas.level);
        // Level 5 is the sixth stage: fire on its tally leads to the win (16), whose right soft
        // key goes to the menu and leaves a save at level 0.
        MainCanvas.level = 5;
        MainCanvas.changeState((byte) 18);
        press(FIRE);
        assertTrue(waitState(16));
        press(R);
        assertTrue(waitState(3));
        assertTrue(GameUtils.loadRecord("gun"));
        assertEquals(0, MainCanvas.level);
    }

    // "submit?" yes uploads the score (first time: logs in); later an accepted challenge's result
    @Test
    public void submitUploadsScoreThenChallengeResult() throws Exception {
        GameState.loaded = false;
        // challengeId "-1" means no challenge, so "yes" uploads the score; with loaded false, the
        // first upload logs in first.
        MainCanvas2.challengeId = "-1";
        MainCanvas.totalScore = 4321;
        tallyYes();
        assertEquals("积分上传成功", timedMessage());
        assertTrue(GameState.loaded);
        assertTrue(waitBox(false));
        // an accepted challenge (one sent to this player, if any is still open) takes the result
        Vector open = MainCanvas2.getChallengerList(0, 10);
        // When no challenge is open, id "0" is used and the upload is expected to fail; either way
        // challengeId is back to "-1" afterwards.
        MainCanvas2.challengeId = open.isEmpty() ? "0" : ((EntryData) open.elementAt(0)).challengerId;
        tallyYes();
        assertEquals(open.isEmpty() ? "积分上传失败" : "积分上传成功", timedMessage());
        assertEquals("-1", MainCanvas2.challengeId);
        assertTrue(waitBox(false));
    }

    // continue: saved stage from "gun", "no record" without one; in-game menu
    @Test
    public void continueAndInGameMenu() throws Exception {
        deleteSave();
        // Without a save, item 1 shows "no record" (13).
        choose(1);
        assertTrue(waitState(13));
        press(R);
        assertTrue(waitState(3));
        // The save is at level 3 and the level is then set to 0, so continue must read 3 back from
        // gun.
        MainCanvas.level = 3;
        GameUtils.saveRecord("gun");
        MainCanvas.level = 0;
        set("gameMenuSelection", Integer.valueOf(0));
        set("introTimer", Integer.valueOf(-1000));
        choose(1);
        started();
        assertEquals(3, MainCanvas.level);
        set("introTimer", Integer.valueOf(0));
        // With introTimer at 0, the left soft key opens the in-game menu (11) and the right soft
        // key returns to play (8).
        press(L);
        assertTrue(waitState(11));
        press(R);
        assertTrue(waitState(8));
        press(L);
        assertTrue(waitState(11));
        // The menu selection is kept between its pages, so each down moves on by one: 1 is volume,
        // 2 the next page, and 3 the page whose L saves and leaves.
        press(Emu.DOWN);
        press(FIRE);
        assertTrue(waitSub(1));
        SoundManager.volume = 40;
        // The volume changes in steps of 20: right takes it from 40 to 60.
        press(Emu.RIGHT);
        Emu.sleep(200);
        assertEquals(60, SoundManager.volume);
        press(R);
        assertTrue(waitSub(0));
        press(Emu.DOWN);
        press(FIRE);
        assertTrue(waitSub(2));
        press(R);
        assertTrue(waitSub(0));
        press(Emu.DOWN);
        assertEquals(3, get("gameMenuSelection"));
        press(FIRE);
        assertTrue(waitSub(3));
        // Level 4 is set just before leaving, so the save written on L is what loadRecord reads
        // back.
        MainCanvas.level = 4;
        press(L);
        assertTrue(waitState(3));
        MainCanvas.level = 0;
        assertTrue(GameUtils.loadRecord("gun"));
        assertEquals(4, MainCanvas.level);
    }

    // menu moves wrap; volume in steps of 20 (0 turns the music off); help pages; about
    @Test
    public void menuVolumeHelpAbout() throws Exception {
        set("menuSelection", Integer.valueOf(0));
        // Up from item 0 wraps to the last item, 8, and down from 8 wraps back to 0.
        press(Emu.UP);
        Emu.sleep(150);
        assertEquals(8, get("menuSelection"));
        press(Emu.DOWN);
        Emu.sleep(150);
        assertEquals(0, get("menuSelection"));
        // From volume 20, one left press reaches 0 and turns music off; six right presses would
        // reach 120 but stop at 100 and turn music back on.
        SoundManager.musicOn = true;
        SoundManager.volume = 20;
        choose(5);
        assertTrue(waitState(4));
        press(Emu.LEFT);
        Emu.sleep(200);
        assertEquals(0, SoundManager.volume);
        assertFalse(SoundManager.musicOn);
        for (int i = 0; i < 6; ++i) {
            press(Emu.RIGHT);
        }
        Emu.sleep(200);
        assertTrue(SoundManager.musicOn);
        assertEquals(100, SoundManager.volume);
        press(L);
        assertTrue(waitState(3));
        choose(6);
        assertTrue(waitState(5));
        // Pressing down one time more than maxPage still stops on the last page.
        int last = ((Integer) get("maxPage")).intValue();
        for (int i = 0; i <= last; ++i) {
            press(Emu.DOWN);
        }
        Emu.sleep(150);
        assertEquals(last, get("pageIndex"));
        press(R);
        assertTrue(waitState(3));
        choose(7);
        assertTrue(waitState(6));
        press(R);
        assertTrue(waitState(3));
    }

    // exit asks first; visiting the portal asks, then exits
    @Test
    public void exitAndVisitPortal() throws Exception {
        set("wapConfirmed", Boolean.FALSE);
        // Item 8 asks before exiting (7): right returns to the menu, left sets wapConfirmed, and
        // the right soft key then ends the MIDlet.
        choose(8);
        assertTrue(waitState(7));
        press(R);
        assertTrue(waitState(3));
        choose(8);
        press(L);
        Emu.sleep(200);
        assertEquals(Boolean.TRUE, get("wapConfirmed"));
        Emu.key(R);
        assertTrue(exited());
        // The exit cleared pelritecMIDlet.instance, so boot starts the game again before item 4
        // opens the portal prompt (19).
        boot();
        choose(4);
        assertTrue(waitState(19));
        // hidden and resumed there, the prompt still has its image
        Display.getDisplay(pelritecMIDlet.instance).setCurrent(new Form("x"));
        assertTrue(waitState(9));
        Display.getDisplay(pelritecMIDlet.instance).setCurrent(canvas);
        press('0');
        assertTrue(waitState(19));
        assertTrue(get("moreImage") != null);
        press(R);
        assertTrue(waitState(3));
        choose(4);
        // At the portal prompt the left soft key exits at once.
        Emu.key(L);
        assertTrue(exited());
    }

    // items 2 and 3 ask to connect first (no: nothing opens), then open home / "more games"
    @Test
    public void menuOpensPlatformHomeAndMoreGames() throws Exception {
        // With loaded false, item 2 first asks to connect; "no" keeps the game canvas, fire asks
        // again and "yes" shows the platform.
        GameState.loaded = false;
        choose(2);
        assertTrue(waitBox(true));
        press(R);
        assertTrue(waitBox(false));
        assertTrue(Emu.current() == canvas);
        press(FIRE);
        assertTrue(waitBox(true));
        press(L);
        assertTrue(platformShown());
        assertTrue(GameState.loaded);
        // Item 2 opens the platform home, so its nextState is not 100, while item 3 asks for 100,
        // the more-games screen.
        assertTrue(MainCanvas2.instance.nextState != 100);
        backToGame(3);
        choose(3);
        assertTrue(platformShown());
        assertEquals(100, MainCanvas2.instance.nextState);
        backToGame(3);
    }

    /**
     * Resets submitDone and reopens the tally so the submit box comes up again; "yes" sets
     * submitDone at once, and the upload's result comes later as a timed MsgBox.
     */
    private static void tallyYes() throws Exception {
        MsgBox.dismiss();
        MainCanvas.submitDone = false;
        MainCanvas.changeState((byte) 18);
        assertTrue(waitBox(true));
        press(L);
        assertTrue(MainCanvas.submitDone);
    }

    private static String timedMessage() throws Exception {
        // messages is private; waits until MsgBox shows exactly one line, then returns it with any
        // '!' removed so the asserts compare the bare text.
        final Field f = MsgBox.class.getDeclaredField("messages");
        f.setAccessible(true);
        assertTrue(Emu.waitFor(10000, new Emu.Check() {
            public boolean ok() throws Exception {
                String[] m = (String[]) f.get(null);
                return MsgBox.active && m.length == 1;
            }
        }));
        return ((String[]) f.get(null))[0].replace("!", "");
    }

    private static boolean platformShown() {
        return Emu.waitFor(10000, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.canvas != null && Emu.current() == MainCanvas2.canvas;
            }
        });
    }

    /**
     * Leaving the platform returns to the game paused (9), and 0 resumes it in the given state.
     */
    private static void backToGame(int state) throws Exception {
        MainCanvas2.backToPreviousScreen();
        assertTrue(waitState(9));
        press('0');
        assertTrue(waitState(state));
    }

    private static boolean exited() {
        boolean gone = Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() {
                return pelritecMIDlet.instance == null;
            }
        });
        // The extra 300 ms lets the emulator finish the exit before a later boot starts the game
        // again.
        Emu.sleep(300);
        return gone;
    }

    /** Whether the splash has asked "connect now?" already (it asks once, on its first frame). */
    private static void prompted(boolean asked) throws Exception {
        // networkPrompted is an instance field, so it is set on canvas rather than on the class.
        Field f = MainCanvas.class.getDeclaredField("networkPrompted");
        f.setAccessible(true);
        f.set(canvas, Boolean.valueOf(asked));
    }

    private static void prompt() throws Exception {
        // Clearing the flag and entering the splash again through state 0 makes the splash ask
        // once more, and the box must be up before an answer key is sent.
        prompted(false);
        MainCanvas.changeState((byte) 0);
        MainCanvas.changeState((byte) 2);
        assertTrue(waitBox(true));
    }

    /**
     * Reaches the level the way a player continues: it saves to gun, then chooses item 1.
     */
    private static void stage(int level) throws Exception {
        MainCanvas.level = level;
        GameUtils.saveRecord("gun");
        set("introTimer", Integer.valueOf(-1000));
        choose(1);
        started();
        // spawnPaused and spawnCount 100 keep new enemies from coming and the stage from ending,
        // and all enemies are cleared so tests place their own with ready.
        MainCanvas.spawnPaused = true;
        MainCanvas.spawnCount = 100;
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            MainCanvas.enemies[i].active = false;
        }
        set("introTimer", Integer.valueOf(0));
    }

    // startStage has run (introTimer was set below zero before)
    private static void started() {
        assertTrue(Emu.waitFor(5000, new Emu.Check() {
            public boolean ok() throws Exception {
                return state() == 8 && ((Integer) get("introTimer")).intValue() > 0;
            }
        }));
    }

    // an enemy of the type risen far enough in the lane to be hit
    private static Enemy ready(int type, int lane) throws Exception {
        // Each lane has one enemy slot, so readying an enemy replaces whatever was in that lane.
        final Enemy e = MainCanvas.enemies[lane];
        e.spawn(type, lane);
        assertTrue(Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() {
                return e.frame >= 8;
            }
        }));
        return e;
    }

    /**
     * The next press is sent only once firing is false again, so it starts a new shot rather than
     * landing during the last one.
     */
    private static void notFiring() {
        assertTrue(Emu.waitFor(1000, new Emu.Check() {
            public boolean ok() throws Exception {
                return Boolean.FALSE.equals(get("firing"));
            }
        }));
    }

    /**
     * Sets the selection directly: 0 new game, 1 continue, 2 home, 3 more games, 4 portal, 5
     * volume, 6 help, 7 about and 8 exit, going by the states the tests reach.
     */
    private static void choose(int item) throws Exception {
        MainCanvas.changeState((byte) 3);
        set("menuSelection", Integer.valueOf(item));
        press(FIRE);
    }

    private static void deleteSave() {
        try {
            // Throws when no store named gun exists yet, which is ignored.
            RecordStore.deleteRecordStore("gun");
        } catch (Exception e) {
            // none yet
        }
    }

    private static void press(int key) {
        // Holding the key for 120 ms lets the canvas's frame loop see it before release.
        Emu.keyFrame(key, 120);
    }

    private static int state() throws Exception {
        return ((Byte) get("mainState")).intValue();
    }

    /**
     * Polls for 3 s and returns false rather than failing, so callers wrap it in assertTrue.
     */
    private static boolean waitState(final int s) {
        return Emu.waitFor(3000, new Emu.Check() {
            public boolean ok() throws Exception {
                return state() == s;
            }
        });
    }

    private static boolean waitSub(final int s) {
        return Emu.waitFor(2000, new Emu.Check() {
            public boolean ok() throws Exception {
                return ((Byte) get("subState")).intValue() == s;
            }
        });
    }

    private static boolean waitBox(final boolean shown) {
        return Emu.waitFor(5000, new Emu.Check() {
            public boolean ok() {
                return MsgBox.active == shown;
            }
        });
    }

    /**
     * Reads only static fields, since f.get(null) has no instance; networkPrompted needs prompted
     * instead.
     */
    private static Object get(String name) throws Exception {
        Field f = MainCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * The value must be the field's boxed type, e.g. Integer for introTimer and Byte for
     * mainState.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = MainCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
