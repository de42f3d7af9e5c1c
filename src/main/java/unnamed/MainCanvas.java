/*
 * Runs the whole game as a state machine on a 240x320 full-screen canvas, with a worker thread
 * that takes one key action, advances timed logic and repaints about every 50 ms. The current
 * screen is held in mainState. changeState switches screens and loads the images each one needs.
 * The key dispatch in run and the timers in updateState decide which screen comes next, and paint
 * draws whichever screen is current. The shooting stage (state 8) uses nine keypad-numbered lanes
 * placed by enemyPositions for the current level, with reusable Enemy and Particle slots held in
 * static arrays that fireAtLane, startStage and spawnEnemy all work on. keyPressed runs on the UI
 * thread and hands actions to the loop through keyStates, and an active MsgBox takes over both
 * painting and key handling. Game state other than titleScreen and networkPrompted is static, so
 * it is shared by any instance.
 */
package unnamed;

import pelritec.pelritecMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * The constructor starts a thread on this Runnable, and run keeps looping until mainState becomes
 * -1.
 */
public final class MainCanvas extends Canvas implements Runnable
{
    /**
     * A small plain system font, set at the start of every paint. Its height sets line spacing on
     * the text screens, and its metrics drive splitText wrapping and the placement of
     * right-aligned soft-key labels.
     */
    private static Font font;
    /**
     * Raw code of the latest press. It is kept because several codes map to one action number, and
     * the stage and story screens check it to tell a digit key from a navigation or soft key.
     */
    private static int lastKeyCode;
    /**
     * Four action slots shared with the UI thread. keyPressed writes the action into slot 2, which
     * stays latched until the next frame, and into slot 3, which is held until release. Each
     * frame, run copies 2 into 1 and 3 into 0 and then clears 2, so slot 1 carries a press for
     * exactly one frame, and 0 there means no new press.
     */
    private static int[] keyStates;
    /**
     * Current screen, switched on by paint, updateState and run. changeState sets it and loads
     * that screen's resources, while pause, resume and exit assign it directly. The value -1 stops
     * the run loop and exits.
     */
    private static byte mainState;
    /**
     * Page shown inside the in-game menu (state 11): 0 is the option list, 1 volume, 2 help pages,
     * 3 the return-to-main-menu confirmation.
     */
    private static byte subState;
    /**
     * Zero-based stage index. It picks the row of enemyPositions and the map file, starts 4 +
     * level enemies, gives 8 + 2*level spare clips and shortens the spawn interval. Passing level
     * 5 on the score screen leads to the win screen.
     */
    static int level;
    /**
     * Nine enemy slots, created once by initEntities and then reused. An enemy's lane is 0-based,
     * so it matches the 1-based lane given to fireAtLane minus one.
     */
    static Enemy[] enemies;
    /**
     * Three pickup slots reused across stages. fireAtLane collects any active one in the shot lane
     * and applies the effect chosen by its image number.
     */
    static Particle[] items;
    /**
     * Images for the title and story screens. changeState(0) loads the missing ones, and
     * changeState(3) drops all but index 1, which paintStory and the state 2 screen still draw.
     */
    private static Image[] titleImages;
    /**
     * Only indices 5..15 are loaded, by loadMainImages. Indices 0..4 stay null and nothing in this
     * class draws them.
     */
    private static Image[] mainImages;
    /**
     * Pieces of the in-game menu: 0 is drawn behind the list, 1 is the bar behind the selected
     * row, and 2 and 3 are strips of 15-pixel-high labels for normal and selected rows.
     */
    private static Image[] menuImages;
    /**
     * Soft-key labels that paintButtons places at the bottom corners: 0 at the left and 1 at the
     * right. changeState(0) reloads both every time.
     */
    private static Image[] buttonImages;
    /**
     * Stage pieces loaded once on the first entry to state 8 and then kept. They include the level
     * banner, the gun poses, the shot strip, the HUD icons and the digit strips.
     */
    private static Image[] gameImages;
    /**
     * One marker per lane, drawn at each lane position during the last phase of the stage intro.
     */
    private static Image[] laneMarkerImages;
    /**
     * Pickup feedback images, indexed by hitEffectIndex while the effect is active.
     */
    private static Image[] hitEffectImages;
    /**
     * Score-screen pieces: 0 is the heading, 1 a strip of four 15-pixel labels, 2 the digit strip,
     * and 3 a strip whose row is picked by cursorRow.
     */
    private static Image[] listImages;
    /**
     * Background for the current level, reloaded by startStage. The in-game menu and score screen
     * also draw it, so those screens rely on a stage having been started.
     */
    private static Image mapImage;
    /**
     * Loaded on the first entry to the win screen (16) and then kept.
     */
    private static Image winImage;
    /**
     * Loaded on the first entry to the defeat screen (15) and then kept. It is shown once the
     * defeat message has been dismissed.
     */
    private static Image failImage;
    private static Image moreImage;
    /**
     * Ids of the main-menu entries, 0..8. They are drawn in list order, findPrevIndex and
     * findNextIndex step through them, and the position of an id in the list sets its row on
     * screen.
     */
    private static IntList menuList;
    /**
     * Ids 0..3 of the in-game menu entries, used the same way as menuList.
     */
    private static IntList gameMenuList;
    /**
     * Help text. Each '@' forces a line break when loadIntroText wraps it.
     */
    private static String introText;
    /**
     * Rows of help text per page. Both page counting and paintTextPage use it.
     */
    private static byte linesPerPage;
    /**
     * Index of the last help page, computed as ceil(lines / linesPerPage) - 1.
     */
    private static int maxPage;
    /**
     * Current help page. The help screen (state 5) and the in-game help page share it, and
     * loadIntroText resets it to 0 on entry to either.
     */
    private static int pageIndex;
    /**
     * Wrap width of the help text in pixels. paintTextPage also centres the text block with it,
     * giving a left edge of (240 - 200) / 2 + 3 = 23.
     */
    private static short textWidth;
    /**
     * Help text after wrapping; paintTextPage reads it linesPerPage rows at a time.
     */
    private static String[] textLines;
    /**
     * Credits screen lines. They are drawn one per row without wrapping, so each entry has to fit
     * the 240-pixel width on its own.
     */
    private static String[] creditLines;
    /**
     * Created for each canvas. TitleScreen's update, paint and onKey are called on the class, not
     * through this reference.
     */
    private TitleScreen titleScreen;
    /**
     * Id of the highlighted main-menu entry. Choosing new game or continue resets it to 0.
     */
    private static int menuSelection;
    /**
     * 1-based lane of the latest shot. paint subtracts one to look up where to draw the shot.
     */
    private static int targetLane;
    /**
     * True while a shot is animating. State 8 ignores input while it is set, so a new shot can
     * only follow after the three-frame animation.
     */
    private static boolean firing;
    /**
     * Set to 3 for each shot and decremented by paint before drawing, so the shot shows for three
     * painted frames with values 2, 1 and 0.
     */
    private static int fireFrame;
    /**
     * Id (0..3) of the highlighted in-game menu entry. Leaving the menu by resuming or by
     * returning to the main menu resets it to 0.
     */
    private static int gameMenuSelection;
    /**
     * Starts each stage at 10, and health pickups cap it at 10. damagePlayer only lowers it once
     * armor is 0, and reaching 0 ends the stage with defeat reason 1.
     */
    private static int health;
    /**
     * Starts each stage at 5 and absorbs hits before health does; armor pickups add 3 but cap it
     * at 5.
     */
    private static int armor;
    /**
     * Rounds left in the current clip, with 6 in a full clip. fireAtLane refuses to shoot at 0.
     */
    private static int clip;
    /**
     * Reserve clips, 8 + 2*level at stage start. fireAtLane uses one when the clip runs out, and
     * each ammo pickup adds one.
     */
    private static int spareClips;
    /**
     * Set to 3 by startStage. The score screen shows 3 - lives, and this class does not change it
     * otherwise.
     */
    static int lives;
    /**
     * Reset by startStage. The HUD shows it at the top right and the score screen shows it in its
     * first row.
     */
    static int killScore;
    static int spawnCount;
    /**
     * While true, updateState skips spawning new enemies. startStage clears it.
     */
    static boolean spawnPaused;
    /**
     * Set by damagePlayer. The next stage paint covers the screen in red for that single frame and
     * then clears it.
     */
    private static boolean flashScreen;
    /**
     * Makes state 2 raise its network prompt only once per canvas, instead of again every frame
     * after the box closes.
     */
    private boolean networkPrompted;
    /**
     * While false, state 18 shows the score box again each time no MsgBox is active.
     */
    public static boolean submitDone;
    /**
     * Row of the listImages[3] strip drawn on the score screen. Every score paint with more than
     * five missed shots lowers it, stopping at 0.
     */
    static int cursorRow;
    /**
     * killPoints, hurtPenalty, airPenalty and totalScore are the four figures listed in the score
     * submission box. This class only reads them.
     */
    static int killPoints;
    static int hurtPenalty;
    static int airPenalty;
    static int totalScore;
    /**
     * Three-line prompt shown when a network feature is chosen before GameState.loaded is true.
     */
    private static String[] networkPromptLines;
    /**
     * Four shorts per frame, picked by a 1-based frame number n at indices (n - 1) * 4 to (n - 1)
     * * 4 + 3. They are passed as a region to drawImageRegion together with titleImages[4].
     */
    private static short[] frameData;
    /**
     * Each sequence is made of four-short entries: two sign flags (the second also gives the frame
     * number through its absolute value), then an x offset from 120 and a y offset from 320.
     */
    private static short[][] animationSequences;
    /**
     * Maps randomOf(30) to a 1-based sequence number. Each value 1..15 appears twice in a row, so
     * as frameCounter advances each sequence stays on screen for two consecutive frames.
     */
    private static int[] sequenceWeights;
    /**
     * Second step of the exit screen (state 7). Select on the plain question sets it, and its
     * promo page then decides between leaving and leaving through the website.
     */
    private static boolean wapConfirmed;
    /**
     * The defeat screen first shows a text reason. The first select clears this flag so that
     * failImage is drawn instead.
     */
    private static boolean showDefeatMessage;
    /**
     * Picks the defeat text: 0 is the default set by startStage, and damagePlayer sets 1 when
     * health runs out.
     */
    private static int defeatReason;
    /**
     * Shots that neither collected a pickup nor brought an enemy to zero hit points. A hit that
     * leaves an enemy alive is also counted. It is reset per stage and shown on the score screen.
     */
    static int missedShots;
    private static String storyText;
    /**
     * storyText wrapped to 180 pixels on entry to state 17.
     */
    private static String[] storyLines;
    /**
     * Scroll offset of the story in pixels. updateState raises it by one each frame, and reaching
     * the end of the text starts the stage.
     */
    private static int scrollY;
    /**
     * Stage intro countdown, set to 130 by startStage and lowered each frame. While it is above 0
     * the stage takes no input and no enemies move; paint splits it into banner, legend and marker
     * phases.
     */
    private static int introTimer;
    /**
     * Image index of the active pickup effect, or -999 when none is showing.
     */
    private static int hitEffectIndex;
    /**
     * Set to 20 per effect and decremented in each stage paint. The image is drawn at y = 260 +
     * timer, so it rises from 279 to 261 before it disappears.
     */
    private static int hitEffectTimer;
    private static boolean hitEffectActive;
    /**
     * Raised once per loop iteration by updateState. It is the only source of variation for
     * randomOf, for spawn timing and for blinking.
     */
    private static int frameCounter;
    /**
     * Screen that was showing when the canvas was hidden. The pause screen returns to it on any
     * key.
     */
    private static byte savedState;
    /**
     * One row per level holding nine x,y pairs, one per lane, in keypad order. Lane n (1-based)
     * uses indices (n - 1) * 2 and (n - 1) * 2 + 1; for example, level 0 lane 5 is at (116, 123).
     */
    static final int[][] enemyPositions;
    
    /**
     * Builds the resource path "/" + folder + name + ".png" from a folder index, so loadImage(2,
     * "7") reads "/mainmenu/7.png". Indices 5 and 8 both map to the same folder. Any failure,
     * including a bad index, is printed and returns null, so callers get null for a missing image.
     */
    static Image loadImage(final int dir, String name) {
        try {
            final String[] dirs = {"", "game/", "mainmenu/", "map/", "num/", "enemy/", "property/", "list/", "enemy/", "gamemenu/", "tip/", "select/", "snow/", "prelude/"};
            name = "/" + dirs[dir] + name + ".png";
            return Image.createImage(name);
        }
        catch (Exception ex) {
            System.out.println("createImage er name = " + name + " ex = " + ex);
            return null;
        }
    }
    
    /**
     * The order matters: sound and entities are set up and the title images loaded through
     * changeState(0) before the game thread starts, so the first loop iteration finds everything
     * in place.
     */
    public MainCanvas() {
        this.networkPrompted = false;
        this.titleScreen = new TitleScreen();
        this.setFullScreenMode(true);
        SoundManager.load(0);
        SoundManager.init();
        initEntities();
        changeState((byte)0);
        new Thread(this).start();
    }
    
    /**
     * mainState is assigned before any loading, so if a load throws, the new screen is still
     * active, just with whatever images are missing. The exception is printed and not passed on.
     */
    static void changeState(final byte state) {
        MainCanvas.mainState = state;
        // The promo image is only kept while one of the two screens that draw it is shown or paused
        // (resuming returns to them without reloading), and is released otherwise.
        if (MainCanvas.mainState != 19 && MainCanvas.mainState != 7 && MainCanvas.mainState != 9) {
            MainCanvas.moreImage = null;
        }
        try {
            switch (MainCanvas.mainState) {
                case 0: {
                    // Loads only missing title images. After a trip through the main menu, which
                    // drops all but index 1, this loads the others again.
                    for (int i = 0; i < MainCanvas.titleImages.length; ++i) {
                        if (MainCanvas.titleImages[i] == null) {
                            MainCanvas.titleImages[i] = loadImage(0, "anykey" + i);
                        }
                    }
                    for (int j = 0; j < MainCanvas.buttonImages.length; ++j) {
                        MainCanvas.buttonImages[j] = loadImage(0, "button" + j);
                    }
                    break;
                }
                case 3: {
                    // Keeps index 1 because the story screen (state 17), reachable from the main
                    // menu, still draws it as its background.
                    for (int k = 0; k < MainCanvas.titleImages.length; ++k) {
                        if (k != 1) {
                            MainCanvas.titleImages[k] = null;
                        }
                    }
                    loadMainImages();
                    break;
                }
                case 5: {
                    loadIntroText();
                    break;
                }
                // Both the exit screen and the visit prompt draw the same promo image, loaded
                // again on every entry since changeState releases it when leaving.
                case 7:
                case 19: {
                    MainCanvas.moreImage = loadImage(0, "more");
                    break;
                }
                case 8: {
                    loadGameImages();
                    break;
                }
                // The fail and win images are loaded only once and kept, so later defeats or wins
                // reuse them.
                case 15: {
                    if (MainCanvas.failImage == null) {
                        MainCanvas.failImage = loadImage(0, "gamefail");
                        break;
                    }
                    break;
                }
                case 16: {
                    if (MainCanvas.winImage == null) {
                        MainCanvas.winImage = loadImage(0, "gamewin");
                        break;
                    }
                    break;
                }
                // Rewraps the story at 180 pixels and restarts the scroll, so re-entering the
                // story always starts it from the bottom.
                case 17: {
                    MainCanvas.scrollY = 0;
                    MainCanvas.storyLines = GameUtils.splitText(MainCanvas.storyText, MainCanvas.font, 180, '@');
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("changeMainState ex = " + ex + "  mainState = " + MainCanvas.mainState);
        }
    }
    
    /**
     * With 16 slots, only files 5 to 15 in the main menu folder are loaded, each only if not
     * already present.
     */
    private static void loadMainImages() {
        for (int i = 0; i < MainCanvas.mainImages.length; ++i) {
            if (i >= 5 && i <= 15 && MainCanvas.mainImages[i] == null) {
                MainCanvas.mainImages[i] = loadImage(2, "" + i);
            }
        }
    }
    
    /**
     * Each array is filled only where a slot is still null, so calling this on every entry to
     * state 8 reads each file only once. Enemy and Particle image loading is left to those
     * classes.
     */
    private static void loadGameImages() {
        for (int i = 0; i < MainCanvas.laneMarkerImages.length; ++i) {
            if (MainCanvas.laneMarkerImages[i] == null) {
                MainCanvas.laneMarkerImages[i] = loadImage(4, "" + i);
            }
        }
        for (int j = 0; j < MainCanvas.gameImages.length; ++j) {
            if (MainCanvas.gameImages[j] == null) {
                MainCanvas.gameImages[j] = loadImage(1, "" + j);
            }
        }
        for (int k = 0; k < MainCanvas.menuImages.length; ++k) {
            if (MainCanvas.menuImages[k] == null) {
                MainCanvas.menuImages[k] = loadImage(9, "" + k);
            }
        }
        for (int l = 0; l < MainCanvas.hitEffectImages.length; ++l) {
            if (MainCanvas.hitEffectImages[l] == null) {
                MainCanvas.hitEffectImages[l] = loadImage(0, "n" + l);
            }
        }
        for (int i = 0; i < MainCanvas.listImages.length; ++i) {
            if (MainCanvas.listImages[i] == null) {
                MainCanvas.listImages[i] = loadImage(7, "" + i);
            }
        }
        Enemy.loadImages();
        Particle.loadImages();
    }
    
    /**
     * Opens the network menu directly once GameState reports it is loaded. Otherwise it asks to
     * connect through a MsgBox whose PointsCallback handles the answer, but only if no box is
     * already open, so repeated calls do not stack prompts.
     */
    private static void tryNetworkMenu() {
        if (GameState.loaded) {
            GameState.openNetworkMenu(pelritecMIDlet.instance);
        }
        else if (!MsgBox.active) {
            MsgBox.show(MainCanvas.networkPromptLines, 3, new PointsCallback());
        }
    }
    
    /**
     * Same pattern as tryNetworkMenu, but it opens the network page and uses LoginCallback for the
     * connection prompt.
     */
    private static void tryNetworkPage() {
        if (GameState.loaded) {
            GameState.openNetworkPage(pelritecMIDlet.instance);
        }
        else if (!MsgBox.active) {
            MsgBox.show(MainCanvas.networkPromptLines, 3, new LoginCallback());
        }
    }
    
    /**
     * Wraps introText at textWidth and goes back to page 0. For example, 13 lines give 13 % 6 = 1,
     * so maxPage = 13 / 6 = 2 (pages 0 to 2), while 12 lines give 12 / 6 - 1 = 1.
     */
    private static void loadIntroText() {
        MainCanvas.textLines = GameUtils.splitText(MainCanvas.introText, MainCanvas.font, MainCanvas.textWidth, '@');
        MainCanvas.pageIndex = 0;
        if (MainCanvas.textLines.length % MainCanvas.linesPerPage == 0) {
            MainCanvas.maxPage = MainCanvas.textLines.length / MainCanvas.linesPerPage - 1;
        }
        else {
            MainCanvas.maxPage = MainCanvas.textLines.length / MainCanvas.linesPerPage;
        }
    }
    
    /**
     * Fires one round into a keypad lane 1..9. Pickups in the lane are collected before enemies
     * are hit, and the shot counts as missed only if nothing was collected and no enemy dropped to
     * 0 hit points. Example: clip 1 and spareClips 2 leave clip 6 and spareClips 1 after the shot.
     * With spareClips 0 the clip stays at 0, and later calls return at once.
     */
    private static void fireAtLane(final int lane) {
        if (MainCanvas.clip <= 0) {
            return;
        }
        // reload from the spare clips once the current clip is empty
        if (--MainCanvas.clip == 0 && MainCanvas.spareClips != 0) {
            --MainCanvas.spareClips;
            MainCanvas.clip = 6;
        }
        // The shot animation starts even if nothing is in the lane; paint draws it at targetLane.
        MainCanvas.targetLane = lane;
        MainCanvas.fireFrame = 3;
        MainCanvas.firing = true;
        SoundManager.playSound(0);
        boolean missed = true;
        int i = 0;
        while (i < MainCanvas.items.length) {
            // An item sits in a 0-based lane. Every active item in the lane is collected by a single
            // shot.
            if (MainCanvas.items[i].lane == lane - 1 && MainCanvas.items[i].active) {
                missed = false;
                MainCanvas.items[i].active = false;
                // Image 0 adds a spare clip, 1 adds 3 armor capped at 5 (4 becomes 5, not 7), and
                // 2 adds 5 health capped at 10. Each one starts hit effect 1, 2 or 3 to match.
                switch (MainCanvas.items[i].image) {
                    case 0: {
                        ++MainCanvas.spareClips;
                        startHitEffect(1);
                        break;
                    }
                    case 1: {
                        MainCanvas.armor += 3;
                        if (MainCanvas.armor >= 5) {
                            MainCanvas.armor = 5;
                        }
                        startHitEffect(2);
                        break;
                    }
                    case 2: {
                        MainCanvas.health += 5;
                        if (MainCanvas.health >= 10) {
                            MainCanvas.health = 10;
                        }
                        startHitEffect(3);
                        break;
                    }
                }
            }
            ++i;
        }
        int j = 0;
        // Every active enemy in the lane is checked, so a single shot can damage more than one
        // enemy there.
        while (j < MainCanvas.enemies.length) {
            if (MainCanvas.enemies[j].active && MainCanvas.enemies[j].lane == lane - 1) {
                // Each shot takes one hit point, and the enemy switches to state 2 once none
                // are left. States 3 and 4 can only be hit from frame 8 onward.
                if (MainCanvas.enemies[j].state == 0 || MainCanvas.enemies[j].state == 1) {
                    --MainCanvas.enemies[j].hitPoints;
                    if (MainCanvas.enemies[j].hitPoints == 0) {
                        MainCanvas.enemies[j].setState(2);
                        missed = false;
                    }
                }
                if ((MainCanvas.enemies[j].state == 3 || MainCanvas.enemies[j].state == 4) && MainCanvas.enemies[j].frame >= 8) {
                    --MainCanvas.enemies[j].hitPoints;
                    if (MainCanvas.enemies[j].hitPoints == 0) {
                        MainCanvas.enemies[j].setState(2);
                        missed = false;
                    }
                }
            }
            ++j;
        }
        // Feeds the missed-shot count shown on the score screen.
        if (missed) {
            ++MainCanvas.missedShots;
        }
    }
    
    /**
     * Only the help page needs set-up: entering sub-state 2 rewraps the text and returns to page
     * 0. The other pages just switch.
     */
    private static void changeSubState(final byte subState) {
        MainCanvas.subState = subState;
        switch (subState) {
            case 2: {
                loadIntroText();
                break;
            }
        }
    }
    
    private static void paintSubState(final Graphics graphics) {
        switch (MainCanvas.subState) {
            case 0: {
                // The in-game menu is drawn over the stage map. Each entry is a 15-pixel slice of
                // menuImages[2] chosen by its id, on rows 31 pixels apart starting at y = 110. For
                // example, selection 2 sits at y = 172 and uses the slice at y = 30 of the strip.
                graphics.drawImage(MainCanvas.mapImage, 0, 0, 20);
                graphics.drawImage(MainCanvas.menuImages[0], 120, 70, 17);
                for (int size = MainCanvas.gameMenuList.size(), i = 0; i < size; ++i) {
                    GameUtils.drawImageClipped(graphics, 0, MainCanvas.gameMenuList.get(i) * 15, MainCanvas.menuImages[2].getWidth(), 15, 93, 110 + i * 31, MainCanvas.menuImages[2]);
                }
                // The highlight bar goes 5 pixels above the selected row, and the selected label
                // is drawn again from menuImages[3] so that it replaces the plain one.
                graphics.drawImage(MainCanvas.menuImages[1], 122, 110 + MainCanvas.gameMenuList.indexOf(MainCanvas.gameMenuSelection) * 31 - 5, 17);
                GameUtils.drawImageClipped(graphics, 0, MainCanvas.gameMenuSelection * 15, MainCanvas.menuImages[3].getWidth(), 15, 93, 110 + MainCanvas.gameMenuList.indexOf(MainCanvas.gameMenuSelection) * 31, MainCanvas.menuImages[3]);
                break;
            }
            case 1: {
                paintMainMenu(graphics);
                break;
            }
            case 2: {
                paintTextPage(graphics);
                break;
            }
            case 3: {
                // Return-to-main-menu confirmation over the menu background. The labels sit at the
                // bottom corners for select (left) and back (right), matching the keys run accepts
                // in sub-state 3.
                graphics.drawImage(MainCanvas.mainImages[7], 0, 0, 20);
                graphics.setColor(-1);
                graphics.drawString("是否返回主菜单？", 120, 106, 17);
                graphics.drawString("是", 1, 316, 36);
                graphics.drawString("否", 239, 316, 40);
                break;
            }
        }
    }
    
    /**
     * Creates every enemy and pickup object once. Later stages only toggle their active flags, so
     * no objects are allocated during play.
     */
    private static void initEntities() {
        MainCanvas.level = 0;
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            MainCanvas.enemies[i] = new Enemy();
        }
        for (int j = 0; j < MainCanvas.items.length; ++j) {
            MainCanvas.items[j] = new Particle();
        }
    }
    
    /**
     * Resets everything a stage needs and has to follow changeState(8), which loads the stage
     * images. The map reference is dropped before the new one is loaded, so the previous map need
     * not stay reachable during the load.
     */
    private static void startStage() {
        MainCanvas.mapImage = null;
        MainCanvas.mapImage = loadImage(3, "" + MainCanvas.level);
        MainCanvas.introTimer = 130;
        MainCanvas.killScore = 0;
        MainCanvas.spawnCount = 0;
        MainCanvas.missedShots = 0;
        MainCanvas.spawnPaused = false;
        MainCanvas.health = 10;
        MainCanvas.armor = 5;
        MainCanvas.clip = 6;
        // Level 0 starts with 8 spare clips and level 5 with 8 + 10 = 18.
        MainCanvas.spareClips = 8 + (MainCanvas.level << 1);
        MainCanvas.lives = 3;
        MainCanvas.flashScreen = false;
        MainCanvas.firing = false;
        MainCanvas.hitEffectActive = false;
        MainCanvas.hitEffectIndex = -999;
        MainCanvas.defeatReason = 0;
        MainCanvas.showDefeatMessage = true;
        // All enemy slots are cleared first, then the first 4 + level of them are spawned into
        // lanes 0 to 3 + level. At level 5 that is all nine lanes, which still fits the nine
        // slots.
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            MainCanvas.enemies[i].active = false;
        }
        for (int j = 0; j < 4 + MainCanvas.level; ++j) {
            MainCanvas.enemies[j].spawn(GameUtils.randomInRange(0, 8), j);
        }
        for (int k = 0; k < MainCanvas.items.length; ++k) {
            MainCanvas.items[k].active = false;
        }
        // Starts the stage music, track 8; the pause screen also resumes a stage with track 8
        // because it passes the saved state number.
        SoundManager.playMusic(8);
    }
    
    /**
     * Tries one spawn in a random lane. If any active enemy already holds that lane, this turn
     * spawns nothing and does not retry, and if all nine slots are active nothing happens either.
     * Otherwise the first free slot is used.
     */
    private static void spawnEnemy() {
        final int lane = GameUtils.randomInRange(0, 8);
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            if (MainCanvas.enemies[i].active && lane == MainCanvas.enemies[i].lane) {
                return;
            }
        }
        for (int j = 0; j < MainCanvas.enemies.length; ++j) {
            if (!MainCanvas.enemies[j].active) {
                MainCanvas.enemies[j].spawn(GameUtils.randomInRange(0, 8), lane);
                break;
            }
        }
    }
    
    /**
     * Each hit flashes the screen and takes armor before health. Example: armor 0 and health 1
     * lowers health to 0, records defeat reason 1 and switches to the defeat screen.
     */
    static void damagePlayer() {
        MainCanvas.flashScreen = true;
        if (MainCanvas.armor > 0) {
            --MainCanvas.armor;
        }
        else if (--MainCanvas.health <= 0) {
            MainCanvas.defeatReason = 1;
            changeState((byte)15);
        }
    }
    
    /**
     * Per-frame timed logic, run after input handling and before repainting. A thrown exception is
     * printed so the loop continues with the next frame.
     */
    private void updateState() {
        ++MainCanvas.frameCounter;
        try {
            switch (MainCanvas.mainState) {
                case 0: {
                    TitleScreen.update();
                    break;
                }
                case 2: {
                    // The network prompt is shown once, when the state 2 screen first becomes
                    // active with no other box open; ReturnCallbackBack gets this canvas to act on
                    // the answer.
                    if (!this.networkPrompted && !MsgBox.active) {
                        MsgBox.show(MainCanvas.networkPromptLines, 3, new ReturnCallbackBack(this));
                        this.networkPrompted = true;
                        break;
                    }
                    break;
                }
                case 8: {
                    // The countdown keeps falling below zero during play. Enemies only update once
                    // the intro is over.
                    if (--MainCanvas.introTimer <= 0) {
                        Enemy.updateAll();
                        // The interval works out to 25 - 2 * level frames: level 0 spawns every 25
                        // frames (about 1.25 s at 50 ms per frame) and level 5 every 15.
                        final int spawnInterval = (6 - MainCanvas.level << 2) + 1 + (MainCanvas.level << 1);
                        if (MainCanvas.frameCounter % spawnInterval == 0 && !MainCanvas.spawnPaused) {
                            spawnEnemy();
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 17: {
                    // Scrolls until the last line has moved well up the band. For example, if the
                    // font were 14 pixels high, 20 lines would end at scrollY 520, about 26
                    // seconds. The stage then starts the same way as when the story is skipped.
                    if (++MainCanvas.scrollY >= 320 + MainCanvas.font.getHeight() * MainCanvas.storyLines.length - 80) {
                        changeState((byte)8);
                        startStage();
                        break;
                    }
                    break;
                }
                case 18: {
                    // The box shows the four score figures, a question and a network note. When
                    // GameState is not loaded, the note line is replaced by one saying submission
                    // needs a network connection. ReturnCallbackOk receives the answer.
                    if (!MsgBox.active && !MainCanvas.submitDone) {
                        final String[] lines = {"杀敌积分:" + MainCanvas.killPoints, "误伤减分:" + MainCanvas.hurtPenalty, "射空减分:" + MainCanvas.airPenalty, "合计积分:" + MainCanvas.totalScore, "是否提交积分？", "（通过网络）", ""};
                        if (!GameState.loaded) {
                            lines[5] = "（提交积分需要连接网络）";
                        }
                        MsgBox.show(lines, 3, new ReturnCallbackOk(this));
                        break;
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("update ex = " + ex + "mainState = " + MainCanvas.mainState);
        }
    }
    
    /**
     * Draws the current screen. An open MsgBox replaces the whole frame. Anchors are the standard
     * MIDP Graphics values: 20 is top-left, 17 top-centre, 36 bottom-left, 40 bottom-right and 33
     * bottom-centre.
     */
    protected final void paint(final Graphics graphics) {
        if (MsgBox.active) {
            MsgBox.paint(graphics);
            return;
        }
        try {
            graphics.setFont(MainCanvas.font);
            // The clip is reset on every frame because the volume bar and the story band narrow
            // it, and a narrowed clip would otherwise cut off the next screen.
            graphics.setClip(0, 0, 240, 320);
            switch (MainCanvas.mainState) {
                case 0: {
                    TitleScreen.paint(graphics);
                    return;
                }
                case 2: {
                    graphics.drawImage(MainCanvas.titleImages[1], 0, 0, 20);
                    graphics.drawImage(MainCanvas.titleImages[2], 120, 16, 17);
                    graphics.drawImage(MainCanvas.titleImages[3], 236, 320, 40);
                    // frameCounter % 10 < 5 makes this image blink: five frames on, five off.
                    if (randomOf(10) < 5) {
                        graphics.drawImage(MainCanvas.titleImages[0], 169, 286, 20);
                    }
                    // Picks a sequence by frame number. For example, frameCounter 47 gives 47 % 30
                    // = 17, sequenceWeights[17] = 9, so animationSequences[8] is drawn.
                    final short[] sequence = MainCanvas.animationSequences[MainCanvas.sequenceWeights[randomOf(MainCanvas.sequenceWeights.length)] - 1];
                    int i = 0;
                    // Each entry uses four shorts, so the loop runs length / 4 times.
                    while (i < sequence.length >> 2) {
                        final short flagX = sequence[i << 2];
                        final short flagY = sequence[(i << 2) + 1];
                        // the signs of the two entries select the transform
                        int transform;
                        if (flagX >= 0 && flagY >= 0) {
                            transform = 0;
                        }
                        else if (flagX >= 0 && flagY < 0) {
                            transform = 1;
                        }
                        else if (flagX < 0 && flagY >= 0) {
                            transform = 2;
                        }
                        else {
                            transform = 3;
                        }
                        // The frame is taken from |second entry| - 1. Its position is an offset
                        // from (120, 320), so entry {1, 20, -15, -148} draws frame 20, from
                        // frameData[76..79], at (105, 172).
                        GameUtils.drawImageRegion(graphics, new short[] { MainCanvas.frameData[(Math.abs(sequence[(i << 2) + 1]) - 1 << 2) + 0], MainCanvas.frameData[(Math.abs(sequence[(i << 2) + 1]) - 1 << 2) + 1], MainCanvas.frameData[(Math.abs(sequence[(i << 2) + 1]) - 1 << 2) + 2], MainCanvas.frameData[(Math.abs(sequence[(i << 2) + 1]) - 1 << 2) + 3] }, sequence[(i << 2) + 2] + 120, sequence[(i << 2) + 3] + 320, transform, MainCanvas.titleImages[4]);
                        ++i;
                    }
                    break;
                }
                case 3: {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawImage(MainCanvas.mainImages[7], 0, 0, 20);
                    // Draws the main-menu entries as 16-pixel slices of mainImages[5], using id *
                    // 16 for the slice, on rows 25 pixels apart from y = 65. The selected entry is
                    // drawn again from mainImages[6] on its row; for example, id 4 uses slice y =
                    // 64 and row y = 165.
                    for (int size2 = MainCanvas.menuList.size(), j = 0; j < size2; ++j) {
                        GameUtils.drawImageClipped(graphics, 0, MainCanvas.menuList.get(j) << 4, MainCanvas.mainImages[5].getWidth(), 16, 88, 65 + j * 25, MainCanvas.mainImages[5]);
                    }
                    GameUtils.drawImageClipped(graphics, 0, MainCanvas.menuSelection << 4, MainCanvas.mainImages[5].getWidth(), 16, 88, 65 + MainCanvas.menuList.indexOf(MainCanvas.menuSelection) * 25, MainCanvas.mainImages[6]);
                    paintButtons(graphics, 0);
                    break;
                }
                case 4: {
                    paintMainMenu(graphics);
                    break;
                }
                case 5: {
                    paintTextPage(graphics);
                    break;
                }
                case 6: {
                    graphics.drawImage(MainCanvas.mainImages[7], 0, 0, 20);
                    graphics.drawImage(MainCanvas.mainImages[8], 120, 0, 17);
                    graphics.drawImage(MainCanvas.mainImages[11], 96, 20, 20);
                    graphics.setColor(-1);
                    // Credits are centred and spaced by the font height from y = 50, with only the
                    // back label at the bottom right.
                    for (int k = 0; k < MainCanvas.creditLines.length; ++k) {
                        graphics.drawString(MainCanvas.creditLines[k], 120, 50 + k * MainCanvas.font.getHeight(), 17);
                    }
                    paintButtons(graphics, 1);
                    break;
                }
                case 7: {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawImage(MainCanvas.moreImage, 0, 0, 20);
                    graphics.setColor(16777215);
                    // The first step asks whether to quit. After a select, the promo page with
                    // confirm and quit labels replaces the black question screen.
                    if (MainCanvas.wapConfirmed) {
                        final String[] lines = { "更多精彩游戏", "尽在游戏频道", "wap.portal.example" };
                        for (int l = 0; l < lines.length; ++l) {
                            graphics.drawString(lines[l], 120, 80 + l * 22, 17);
                        }
                        graphics.drawString("确定", 1, 320 - MainCanvas.font.getHeight() - 4, 20);
                        graphics.drawString("退出", 240 - MainCanvas.font.stringWidth("退出"), 320 - MainCanvas.font.getHeight() - 4, 20);
                        break;
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.setColor(16777215);
                    graphics.drawString("是否退出游戏？", 120, 160, 17);
                    graphics.drawString("是", 1, 320 - MainCanvas.font.getHeight() - 4, 20);
                    graphics.drawString("否", 240 - MainCanvas.font.stringWidth("否"), 320 - MainCanvas.font.getHeight() - 4, 20);
                    break;
                }
                case 8: {
                    // The map is always drawn first. introTimer then picks the layer: 129 to 100
                    // the level banner (30 frames), 99 to 50 the legend of enemy images, 49 to 1
                    // the lane markers, and 0 or below the live stage.
                    graphics.drawImage(MainCanvas.mapImage, 0, 0, 20);
                    // stage intro: level number, then the legend, then the lane markers, then the stage itself
                    if (MainCanvas.introTimer < 100) {
                        if (MainCanvas.introTimer >= 50) {
                            graphics.drawImage(MainCanvas.gameImages[15], 120, 210, 17);
                            for (int i = 0; i < 3; ++i) {
                                graphics.drawImage(Enemy.standingImages[i + 6], 80 + i * 30, 233, 20);
                            }
                            graphics.drawImage(MainCanvas.gameImages[16], 120, 263, 17);
                            for (int i = 0; i < 6; ++i) {
                                graphics.drawImage(Enemy.standingImages[i], 35 + i * 30, 288, 20);
                            }
                        }
                        else if (MainCanvas.introTimer > 0) {
                            for (int i = 0; i < 9; ++i) {
                                if (MainCanvas.laneMarkerImages.length == 1) {
                                    // Each marker sits at its lane position shifted by (-13, -28).
                                    graphics.drawImage(MainCanvas.laneMarkerImages[0], MainCanvas.enemyPositions[MainCanvas.level][i << 1] - 15 + 2, MainCanvas.enemyPositions[MainCanvas.level][(i << 1) + 1] - 30 + 2, 20);
                                }
                                else {
                                    graphics.drawImage(MainCanvas.laneMarkerImages[i], MainCanvas.enemyPositions[MainCanvas.level][i << 1] - 15 + 2, MainCanvas.enemyPositions[MainCanvas.level][(i << 1) + 1] - 30 + 2, 20);
                                }
                            }
                        }
                        else {
                            Enemy.drawAll(graphics);
                            graphics.drawImage(MainCanvas.gameImages[3], 0, 320, 36);
                            // fireFrame is lowered before it is tested, so the three frames after
                            // a shot show gun poses 5, 6 and then 4, the last being the same pose
                            // as when idle.
                            if (MainCanvas.firing) {
                                if (--MainCanvas.fireFrame == 2) {
                                    graphics.drawImage(MainCanvas.gameImages[5], 240, 320, 40);
                                }
                                if (MainCanvas.fireFrame == 1) {
                                    graphics.drawImage(MainCanvas.gameImages[6], 240, 320, 40);
                                }
                                if (MainCanvas.fireFrame == 0) {
                                    graphics.drawImage(MainCanvas.gameImages[4], 240, 320, 40);
                                }
                                // A 32x32 slice of the shot strip is drawn at x = 96 - fireFrame *
                                // 32 (32, 64, 96 for frames 2, 1, 0) over the target lane. For
                                // example, level 0 lane 5 draws it at (101, 93).
                                GameUtils.drawImageClipped(graphics, 96 - (MainCanvas.fireFrame << 5), 0, 32, 32, MainCanvas.enemyPositions[MainCanvas.level][MainCanvas.targetLane - 1 << 1] - 15, MainCanvas.enemyPositions[MainCanvas.level][(MainCanvas.targetLane - 1 << 1) + 1] - 30, MainCanvas.gameImages[2]);
                                if (MainCanvas.fireFrame <= 0) {
                                    MainCanvas.firing = false;
                                }
                            }
                            else {
                                graphics.drawImage(MainCanvas.gameImages[4], 240, 320, 40);
                            }
                            graphics.drawImage(MainCanvas.gameImages[10], 6, 4, 20);
                            graphics.drawImage(MainCanvas.gameImages[11], 30, 11, 20);
                            // drawNumber centres the digits on the given x, so lives and kills
                            // stay centred as their digit count changes.
                            drawNumber(graphics, MainCanvas.lives, 45, 10, MainCanvas.gameImages[12]);
                            graphics.drawImage(MainCanvas.gameImages[13], 171, 9, 20);
                            drawNumber(graphics, MainCanvas.killScore, 213, 9, MainCanvas.gameImages[14]);
                            // One health mark per point, 6 pixels apart, and below them one armor
                            // mark per point, 8 pixels apart.
                            for (int i = 0; i < MainCanvas.health; ++i) {
                                graphics.drawImage(MainCanvas.gameImages[7], 50 + i * 6, 293, 20);
                            }
                            for (int i = 0; i < MainCanvas.armor; ++i) {
                                graphics.drawImage(MainCanvas.gameImages[8], 55 + (i << 3), 304, 20);
                            }
                            drawNumber(graphics, MainCanvas.clip, 160, 290, MainCanvas.gameImages[9]);
                            drawNumber(graphics, MainCanvas.spareClips, 160, 305, MainCanvas.gameImages[9]);
                            Particle.drawAll(graphics);
                            // The timer is lowered on every stage paint, whether or not an effect
                            // is active. When it reaches 0 the effect ends and its index goes back
                            // to -999.
                            if (--MainCanvas.hitEffectTimer <= 0) {
                                MainCanvas.hitEffectActive = false;
                                MainCanvas.hitEffectIndex = -999;
                            }
                            if (MainCanvas.hitEffectActive) {
                                graphics.drawImage(MainCanvas.hitEffectImages[MainCanvas.hitEffectIndex], 120, 260 + MainCanvas.hitEffectTimer, 33);
                            }
                        }
                    }
                    else {
                        // The banner shows the 1-based level number, padded to two digits by
                        // paintNumber, so level 0 shows 01.
                        graphics.drawImage(MainCanvas.gameImages[0], 120, 120, 17);
                        paintNumber(MainCanvas.level + 1, graphics, MainCanvas.gameImages[1], 114, 132);
                    }
                    // The red overlay is drawn after every layer and lasts a single frame,
                    // whichever intro phase is showing.
                    if (MainCanvas.flashScreen) {
                        graphics.setColor(16711680);
                        graphics.fillRect(0, 0, 240, 320);
                        MainCanvas.flashScreen = false;
                        break;
                    }
                    break;
                }
                case 9: {
                    paintPaused(graphics);
                    break;
                }
                // State 10 draws nothing, so whatever was last on the canvas stays until another
                // state paints.
                case 10: {
                    break;
                }
                case 11: {
                    paintSubState(graphics);
                    break;
                }
                case 12: {
                    paintNewGameConfirm(graphics);
                    break;
                }
                case 13: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.setColor(-1);
                    graphics.drawString("无游戏记录！", 120, 106, 17);
                    graphics.drawString("返回", 239, 316, 40);
                    break;
                }
                case 15: {
                    paintDefeat(graphics);
                    break;
                }
                case 16: {
                    graphics.drawImage(MainCanvas.winImage, 0, 0, 20);
                    break;
                }
                case 17: {
                    paintStory(graphics);
                    break;
                }
                case 18: {
                    paintScore(graphics);
                    break;
                }
                case 19: {
                    paintVisitPrompt(graphics);
                    break;
                }
            }
        }
        catch (Exception ex) {
            System.out.println("paint ex = " + ex + " mainState = " + MainCanvas.mainState);
        }
    }
    
    /**
     * Mode 0 draws the left label, 1 the right and 2 both. The clip is reset first so that a
     * narrowed clip, such as the volume bar's, does not cut off the labels.
     */
    static void paintButtons(final Graphics graphics, final int mode) {
        graphics.setClip(0, 0, 240, 320);
        switch (mode) {
            case 0: {
                graphics.drawImage(MainCanvas.buttonImages[0], 7, 313, 36);
                break;
            }
            case 1: {
                graphics.drawImage(MainCanvas.buttonImages[1], 233, 313, 40);
                break;
            }
            case 2: {
                graphics.drawImage(MainCanvas.buttonImages[0], 7, 313, 36);
                graphics.drawImage(MainCanvas.buttonImages[1], 233, 313, 40);
                break;
            }
        }
    }
    
    /**
     * Confirmation before opening the portal and quitting. The promo image is centred at the top,
     * with a two-line question and confirm and return labels at the bottom corners.
     */
    private static void paintVisitPrompt(final Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(MainCanvas.moreImage, 120, 0, 17);
        graphics.setColor(-1);
        final String[] lines = { "你确定要访问游戏频", "道并退出游戏吗？" };
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], 120, 80 + i * 22, 17);
        }
        graphics.drawString("确定", 1, 320 - MainCanvas.font.getHeight() - 4, 20);
        graphics.drawString("返回", 240 - MainCanvas.font.stringWidth("退出"), 320 - MainCanvas.font.getHeight() - 4, 20);
    }
    
    /**
     * Sound settings page, used by state 4 and by in-game sub-state 1. The volume bar is drawn
     * last, over its own background image at the same spot.
     */
    private static void paintMainMenu(final Graphics graphics) {
        graphics.drawImage(MainCanvas.mainImages[7], 0, 0, 20);
        graphics.drawImage(MainCanvas.mainImages[8], 120, 17, 17);
        graphics.drawImage(MainCanvas.mainImages[9], 96, 40, 20);
        graphics.drawImage(MainCanvas.mainImages[12], 120, 115, 17);
        graphics.drawImage(MainCanvas.mainImages[15], 120, 164, 17);
        graphics.drawImage(MainCanvas.mainImages[13], 120, 176, 17);
        // The clip width follows the current volume, so image 14 is revealed as a
        // volume bar.
        graphics.setClip(73, 0, SoundManager.volume, 320);
        graphics.drawImage(MainCanvas.mainImages[14], 120, 176, 17);
        paintButtons(graphics, 2);
    }
    
    private static void paintTextPage(final Graphics graphics) {
        graphics.drawImage(MainCanvas.mainImages[7], 0, 0, 20);
        graphics.drawImage(MainCanvas.mainImages[8], 120, 17, 17);
        graphics.drawImage(MainCanvas.mainImages[10], 96, 40, 20);
        for (int i = 0; i < MainCanvas.linesPerPage && i + MainCanvas.pageIndex * MainCanvas.linesPerPage <= MainCanvas.textLines.length - 1; ++i) {
            graphics.setColor(-1);
            graphics.drawString(MainCanvas.textLines[i + MainCanvas.pageIndex * MainCanvas.linesPerPage], (240 - MainCanvas.textWidth) / 2 + 3, 90 + i * MainCanvas.font.getHeight(), 20);
        }
        // While more pages follow, a small downward-pointing triangle blinks (five frames on, five
        // off), built from four horizontal lines that narrow from 7 pixels to 1.
        if (MainCanvas.pageIndex != MainCanvas.maxPage && MainCanvas.pageIndex != MainCanvas.maxPage && MainCanvas.frameCounter % 10 < 5) {
            graphics.setColor(15209984);
            for (int j = 0; j < 4; ++j) {
                graphics.drawLine(120 - j, 264 - j, 120 + j, 264 - j);
            }
        }
        paintButtons(graphics, 1);
    }
    
    /**
     * Shown for state 9. Any key resumes the saved screen.
     */
    private static void paintPaused(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        graphics.drawString("暂停中，按任意键继续", 120, 106, 17);
    }
    
    /**
     * Two steps: first a text reason chosen by defeatReason with a select label, then, after
     * select, the full fail image.
     */
    private static void paintDefeat(final Graphics graphics) {
        if (MainCanvas.showDefeatMessage) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(-1);
            if (MainCanvas.defeatReason == 0) {
                graphics.drawString("误伤人质过多，你已被停职了", 120, 106, 17);
            }
            else {
                graphics.drawString("身负重伤，你无法继续战斗了", 120, 106, 17);
            }
            graphics.drawString("确定", 1, 316, 36);
        }
        else {
            graphics.drawImage(MainCanvas.failImage, 0, 0, 20);
        }
    }
    
    /**
     * Shown before a new game when a saved record exists. Select starts the story from level 0 and
     * back returns to the main menu.
     */
    private static void paintNewGameConfirm(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(-1);
        graphics.drawString("开始新的游戏将会", 120, 106, 17);
        graphics.drawString("覆盖原有游戏记录", 120, 128, 17);
        graphics.drawString("确定开始新游戏？", 120, 150, 17);
        graphics.drawString("确定", 1, 316, 36);
        graphics.drawString("取消", 239, 316, 40);
    }
    
    /**
     * Shows the four score rows: kills, 3 - lives, missed shots, and a fourth row drawn from
     * listImages[3] at the row picked by cursorRow. Each paint with more than five missed shots
     * lowers cursorRow towards 0.
     */
    private static void paintScore(final Graphics graphics) {
        graphics.drawImage(MainCanvas.mapImage, 0, 0, 20);
        graphics.drawImage(MainCanvas.listImages[0], 120, 58, 17);
        for (int i = 0; i < 4; ++i) {
            GameUtils.drawImageClipped(graphics, 0, i * 15, 62, 15, 61, 150 + i * 24, MainCanvas.listImages[1]);
        }
        drawNumber(graphics, MainCanvas.killScore, 132, 152, MainCanvas.listImages[2]);
        drawNumber(graphics, 3 - MainCanvas.lives, 132, 176, MainCanvas.listImages[2]);
        drawNumber(graphics, MainCanvas.missedShots, 132, 200, MainCanvas.listImages[2]);
        if (MainCanvas.missedShots > 5 && --MainCanvas.cursorRow <= 0) {
            MainCanvas.cursorRow = 0;
        }
        GameUtils.drawImageClipped(graphics, 0, MainCanvas.cursorRow * 15, 58, 15, 128, 222, MainCanvas.listImages[3]);
        paintButtons(graphics, 0);
    }
    
    /**
     * Story lines start at y = 260 and move up one pixel per frame of scrollY. Clipping to the
     * band y = 20..260 keeps them from being drawn outside it.
     */
    private static void paintStory(final Graphics graphics) {
        graphics.drawImage(MainCanvas.titleImages[1], 0, 0, 20);
        graphics.setColor(-1);
        graphics.setClip(0, 20, 240, 240);
        for (int i = 0; i < MainCanvas.storyLines.length; ++i) {
            graphics.drawString(MainCanvas.storyLines[i], 20, 260 + i * MainCanvas.font.getHeight() - MainCanvas.scrollY, 20);
        }
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(65280);
    }
    
    /**
     * Restarts the pickup effect for 20 stage frames, replacing any effect already showing.
     */
    static void startHitEffect(final int hitEffectIndex) {
        MainCanvas.hitEffectActive = true;
        MainCanvas.hitEffectTimer = 20;
        MainCanvas.hitEffectIndex = hitEffectIndex;
    }
    
    /**
     * Draws a non-negative value from a strip of ten equal-width digit glyphs, padded to at least
     * two digits, centred on x. Digit i is placed at x + i * w - ((n - 1) * w) / 2; for example,
     * value 1 becomes "01", and with w = 8 its two digits go at x - 4 and x + 4. Negative values
     * draw nothing.
     */
    private static void paintNumber(final int value, final Graphics graphics, final Image image, final int x, final int y) {
        final int digitWidth = image.getWidth() / 10;
        final int height = image.getHeight();
        if (value >= 0) {
            String s = String.valueOf(value);
            if (s.length() == 1) {
                s = "0" + s;
            }
            for (int i = 0; i < s.length(); ++i) {
                GameUtils.drawImageClipped(graphics, digitWidth * Integer.parseInt(s.substring(i, i + 1)), 0, digitWidth, height, i * digitWidth - ((s.length() - 1) * digitWidth >> 1) + x, y, image);
            }
        }
    }
    
    /**
     * Same digit-strip drawing as paintNumber, but without zero padding, so 7 is drawn as a single
     * glyph centred on x.
     */
    private static void drawNumber(final Graphics graphics, final int value, final int x, final int y, final Image image) {
        final int digitWidth = image.getWidth() / 10;
        final int height = image.getHeight();
        if (value >= 0) {
            String s = String.valueOf(value);
            for (int i = 0; i < s.length(); ++i) {
                GameUtils.drawImageClipped(graphics, digitWidth * Integer.parseInt(s.substring(i, i + 1)), 0, digitWidth, height, i * digitWidth - ((s.length() - 1) * digitWidth >> 1) + x, y, image);
            }
        }
    }
    
    /**
     * Not random: it returns frameCounter modulo range, which advances by one per frame. range has
     * to be positive.
     */
    static int randomOf(final int range) {
        return MainCanvas.frameCounter % range;
    }
    
    /**
     * Maps raw key codes to action numbers. 2 and -1 give 1, 8 and -2 give 2, 4 and -3 give 3, 6
     * and -4 give 4, and 5, -5 and -6 give 5. -7 gives 6, 0 gives 7, 1 gives 8, 3 gives 9, 9 gives
     * 10, # gives 11, * gives 12, 7 gives 14, and any other code gives 13. KEY_NUM constants are
     * the standard Canvas digit codes.
     */
    public final void keyPressed(final int lastKeyCode) {
        MainCanvas.lastKeyCode = lastKeyCode;
        int action;
        switch (lastKeyCode) {
            default: {
                action = 13;
                break;
            }
            case KEY_NUM1: {
                action = 8;
                break;
            }
            case -1:
            case KEY_NUM2: {
                action = 1;
                break;
            }
            case KEY_NUM4: {
                action = 3;
                break;
            }
            case -3: {
                action = 3;
                break;
            }
            case KEY_NUM6: {
                action = 4;
                break;
            }
            case -4: {
                action = 4;
                break;
            }
            case -5:
            case KEY_NUM5: {
                action = 5;
                break;
            }
            case -6: {
                action = 5;
                break;
            }
            case KEY_NUM0: {
                action = 7;
                break;
            }
            case -7: {
                action = 6;
                break;
            }
            case -2:
            case KEY_NUM8: {
                action = 2;
                break;
            }
            case KEY_NUM3: {
                action = 9;
                break;
            }
            case KEY_NUM7: {
                action = 14;
                break;
            }
            case KEY_NUM9: {
                action = 10;
                break;
            }
            case KEY_STAR: {
                action = 12;
                break;
            }
            case KEY_POUND: {
                action = 11;
                break;
            }
        }
        // Fills both the latched slot read next frame and the held slot cleared on release, so
        // even a tap shorter than a frame is still seen once.
        MainCanvas.keyStates[3] = (MainCanvas.keyStates[2] = action);
    }
    
    /**
     * Only the held slot is cleared. A press already latched in slot 2 is still delivered on the
     * next frame.
     */
    public final void keyReleased(final int keyCode) {
        MainCanvas.keyStates[3] = 0;
    }
    
    /**
     * Called when the canvas is hidden: sound stops and the game pauses, remembering the current
     * screen. If the canvas is hidden again while paused, the screen saved before is kept instead
     * of being replaced by 9.
     */
    public final void hideNotify() {
        if (MainCanvas.mainState != 9) {
            SoundManager.stopSound();
            MainCanvas.savedState = MainCanvas.mainState;
            changeState((byte)9);
        }
    }
    
    /**
     * Each iteration hands the latched key to input, then runs updateState, then paints.
     * serviceRepaints waits for the paint to finish, so input and state changes never overlap a
     * draw. A frame lasts at least 50 ms and longer when the work takes longer.
     */
    public final void run() {
        while (MainCanvas.mainState != -1) {
            try {
                final long nextFrame = System.currentTimeMillis() + 50L;
                MainCanvas.keyStates[1] = MainCanvas.keyStates[2];
                MainCanvas.keyStates[0] = MainCanvas.keyStates[3];
                MainCanvas.keyStates[2] = 0;
                // An open MsgBox receives the key instead of the current screen, but updateState
                // and painting still run.
                if (MsgBox.active) {
                    MsgBox.onKey(MainCanvas.keyStates[1]);
                }
                else {
                    // Input errors are caught here, so that frame's update and repaint still
                    // happen.
                    try {
                        switch (MainCanvas.mainState) {
                            case 0: {
                                TitleScreen.onKey(MainCanvas.keyStates[1]);
                                break;
                            }
                            case 2: {
                                if (MainCanvas.keyStates[1] != 0) {
                                    changeState((byte)3);
                                    break;
                                }
                                break;
                            }
                            case 4: {
                                switch (MainCanvas.keyStates[1]) {
                                    case 3: {
                                        // Left lowers the volume by 20, and at 0 music is switched
                                        // off. Right at 0 restarts the menu track (3) and sets the
                                        // level to 0 before adding 20, so the volume rises from
                                        // silence to 20.
                                        SoundManager.changeVolume(-20);
                                        if (SoundManager.volume == 0) {
                                            SoundManager.musicOn = false;
                                            SoundManager.stopSound();
                                            break;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        if (SoundManager.volume == 0) {
                                            SoundManager.musicOn = true;
                                            SoundManager.playMusic(3);
                                            SoundManager.volumeControl.setLevel(0);
                                            SoundManager.volume = 0;
                                        }
                                        SoundManager.changeVolume(20);
                                        break;
                                    }
                                    // Select and back both return to the main menu.
                                    case 5:
                                    case 6: {
                                        changeState((byte)3);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 11: {
                                final int key = MainCanvas.keyStates[1];
                                switch (MainCanvas.subState) {
                                    case 1: {
                                        switch (key) {
                                            case 3: {
                                                // Same volume controls as the settings screen, but
                                                // restarting music here plays the stage track (8).
                                                SoundManager.changeVolume(-20);
                                                if (SoundManager.volume == 0) {
                                                    SoundManager.musicOn = false;
                                                    SoundManager.stopSound();
                                                    break;
                                                }
                                                break;
                                            }
                                            case 4: {
                                                if (SoundManager.volume == 0) {
                                                    SoundManager.musicOn = true;
                                                    SoundManager.playMusic(8);
                                                    SoundManager.volumeControl.setLevel(0);
                                                    SoundManager.volume = 0;
                                                }
                                                SoundManager.changeVolume(20);
                                                break;
                                            }
                                            case 5:
                                            case 6: {
                                                changeSubState((byte)0);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 2: {
                                        switch (key) {
                                            // Up or left goes back a page and down or right goes
                                            // forward, clamped to 0..maxPage. Select or back
                                            // returns to the option list.
                                            case 1:
                                            case 3: {
                                                if (--MainCanvas.pageIndex < 0) {
                                                    MainCanvas.pageIndex = 0;
                                                    break;
                                                }
                                                break;
                                            }
                                            case 2:
                                            case 4: {
                                                if (++MainCanvas.pageIndex > MainCanvas.maxPage) {
                                                    MainCanvas.pageIndex = MainCanvas.maxPage;
                                                    break;
                                                }
                                                break;
                                            }
                                            case 5:
                                            case 6: {
                                                changeSubState((byte)0);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 3: {
                                        // Confirming leaves the stage for the main menu and saves
                                        // the record. The sub-state is reset first, so the next
                                        // visit to the in-game menu opens on its option list.
                                        if (key == 5) {
                                            MainCanvas.gameMenuSelection = 0;
                                            changeSubState((byte)0);
                                            changeState((byte)3);
                                            SoundManager.playMusic(3);
                                            GameUtils.saveRecord("gun");
                                        }
                                        if (key == 6) {
                                            changeSubState((byte)0);
                                            break;
                                        }
                                        break;
                                    }
                                    case 0: {
                                        switch (key) {
                                            case 1: {
                                                // Steps the selection within 0..3 over the entries
                                                // in gameMenuList.
                                                MainCanvas.gameMenuSelection = GameUtils.findPrevIndex(0, 3, MainCanvas.gameMenuSelection, MainCanvas.gameMenuList);
                                                break;
                                            }
                                            case 2: {
                                                MainCanvas.gameMenuSelection = GameUtils.findNextIndex(0, 3, MainCanvas.gameMenuSelection, MainCanvas.gameMenuList);
                                                break;
                                            }
                                            case 5: {
                                                switch (MainCanvas.gameMenuSelection) {
                                                    // Resume goes back to state 8 without startStage, so
                                                    // the stage continues where it was; the other
                                                    // choices open the matching page.
                                                    case 0: {
                                                        changeState((byte)8);
                                                        break;
                                                    }
                                                    case 1: {
                                                        changeSubState((byte)1);
                                                        break;
                                                    }
                                                    case 2: {
                                                        changeSubState((byte)2);
                                                        break;
                                                    }
                                                    case 3: {
                                                        changeSubState((byte)3);
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            // Back also resumes the stage, with the selection
                                            // reset to the first entry.
                                            case 6: {
                                                MainCanvas.gameMenuSelection = 0;
                                                changeState((byte)8);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 3: {
                                switch (MainCanvas.keyStates[1]) {
                                    case 1: {
                                        // Moving the selection plays sound 1 and selecting plays
                                        // sound 0.
                                        SoundManager.playSound(1);
                                        MainCanvas.menuSelection = GameUtils.findPrevIndex(0, 9, MainCanvas.menuSelection, MainCanvas.menuList);
                                        break;
                                    }
                                    case 2: {
                                        SoundManager.playSound(1);
                                        MainCanvas.menuSelection = GameUtils.findNextIndex(0, 9, MainCanvas.menuSelection, MainCanvas.menuList);
                                        break;
                                    }
                                    case 5: {
                                        SoundManager.playSound(0);
                                        switch (MainCanvas.menuSelection) {
                                            // A new game with an existing record first asks for
                                            // confirmation (state 12); without one, it goes
                                            // straight to the story.
                                            case 0: {
                                                MainCanvas.menuSelection = 0;
                                                if (GameUtils.loadRecord("gun")) {
                                                    changeState((byte)12);
                                                    break;
                                                }
                                                changeState((byte)17);
                                                break;
                                            }
                                            case 1: {
                                                MainCanvas.menuSelection = 0;
                                                // Continue needs a loaded record, and then starts a
                                                // stage at the current level. Without a record it
                                                // shows the no-record screen (13).
                                                if (GameUtils.loadRecord("gun")) {
                                                    changeState((byte)8);
                                                    startStage();
                                                    break;
                                                }
                                                changeState((byte)13);
                                                break;
                                            }
                                            case 2: {
                                                openNetworkPage();
                                                break;
                                            }
                                            case 3: {
                                                openNetworkMenu();
                                                break;
                                            }
                                            case 4: {
                                                changeState((byte)19);
                                                break;
                                            }
                                            case 5: {
                                                changeState((byte)4);
                                                break;
                                            }
                                            case 6: {
                                                changeState((byte)5);
                                                break;
                                            }
                                            case 7: {
                                                changeState((byte)6);
                                                break;
                                            }
                                            case 8: {
                                                changeState((byte)7);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 5: {
                                // The same page navigation as the in-game help, but only back
                                // (action 6) leaves; select does nothing here.
                                switch (keyStates[1]) {
                                    case 1:
                                    case 3: {
                                        if (--MainCanvas.pageIndex < 0) {
                                            MainCanvas.pageIndex = 0;
                                            break;
                                        }
                                        break;
                                    }
                                    case 2:
                                    case 4: {
                                        if (++MainCanvas.pageIndex > MainCanvas.maxPage) {
                                            MainCanvas.pageIndex = MainCanvas.maxPage;
                                            break;
                                        }
                                        break;
                                    }
                                    case 6: {
                                        changeState((byte)3);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 6: {
                                if (keyStates[1] == 6) {
                                    changeState((byte)3);
                                }
                                break;
                            }
                            case 7: {
                                final int key = MainCanvas.keyStates[1];
                                // Once the promo page shows, the music player is stopped on every
                                // frame, whether or not a key was pressed. Back only ends the loop
                                // (and with it the app), while select also opens the website and
                                // exits at once.
                                if (MainCanvas.wapConfirmed) {
                                    try {
                                        SoundManager.player.stop();
                                    }
                                    catch (MediaException ex) {
                                        ex.printStackTrace();
                                    }
                                    switch (key) {
                                        case 6: {
                                            MainCanvas.mainState = -1;
                                            break;
                                        }
                                        case 5: {
                                            MainCanvas.mainState = -1;
                                            openWebsite();
                                            pelritecMIDlet.exitApp();
                                            break;
                                        }
                                    }
                                }
                                else if (key == 5) {
                                    MainCanvas.wapConfirmed = true;
                                }
                                else if (key == 6) {
                                    MainCanvas.wapConfirmed = false;
                                    changeState((byte)3);
                                }
                                break;
                            }
                            case 8: {
                                final int key = keyStates[1];
                                // No shots are taken during the intro or while a shot is
                                // animating.
                                if (MainCanvas.firing || MainCanvas.introTimer > 0) {
                                    break;
                                }
                                switch (key) {
                                    case 1: {
                                        // Up, down, left and right share action numbers with 2, 8,
                                        // 4 and 6, so lastKeyCode makes sure only the digit keys
                                        // fire. Each key fires the lane with its own number.
                                        if (lastKeyCode == KEY_NUM2) {
                                            fireAtLane(2);
                                            break;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (lastKeyCode == KEY_NUM8) {
                                            fireAtLane(8);
                                            break;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        if (lastKeyCode == KEY_NUM4) {
                                            fireAtLane(4);
                                            break;
                                        }
                                        break;
                                    }
                                    case 4: {
                                        if (lastKeyCode == KEY_NUM6) {
                                            fireAtLane(6);
                                            break;
                                        }
                                        break;
                                    }
                                    case 5: {
                                        // The left soft key (-6) and the 5 key both map to
                                        // action 5. Only the soft key opens the in-game menu.
                                        if (lastKeyCode == -6) {
                                            changeState((byte)11);
                                        }
                                        if (lastKeyCode == KEY_NUM5) {
                                            fireAtLane(5);
                                            break;
                                        }
                                        break;
                                    }
                                    // Keys 1, 3, 9 and 7 have actions of their own, so they fire
                                    // their lanes without checking the raw code.
                                    case 8: {
                                        fireAtLane(1);
                                        break;
                                    }
                                    case 9: {
                                        fireAtLane(3);
                                        break;
                                    }
                                    case 10: {
                                        fireAtLane(9);
                                        break;
                                    }
                                    case 14: {
                                        fireAtLane(7);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 9: {
                                // Resume writes mainState directly rather than going through
                                // changeState, so nothing is reloaded. The saved state number is
                                // also passed as the music track, giving 8 for a stage and 3 for
                                // the menu.
                                if (keyStates[1] != 0) {
                                    MainCanvas.mainState = MainCanvas.savedState;
                                    SoundManager.playMusic(MainCanvas.savedState);
                                    break;
                                }
                                break;
                            }
                            case 12: {
                                final int key;
                                // Both answers reset the level to 0. Select starts the story,
                                // which leads into stage 0, and back returns to the main menu.
                                if ((key = keyStates[1]) == 5) {
                                    MainCanvas.level = 0;
                                    changeState((byte)17);
                                }
                                if (key == 6) {
                                    MainCanvas.level = 0;
                                    changeState((byte)3);
                                    break;
                                }
                                break;
                            }
                            case 13: {
                                if (keyStates[1] == 6) {
                                    changeState((byte)3);
                                    break;
                                }
                                break;
                            }
                            case 15: {
                                // The first select only swaps the reason text for the fail image.
                                // After that, select or back returns to the main menu and saves;
                                // back while the text still shows skips straight there.
                                if (keyStates[1] == 5 && MainCanvas.showDefeatMessage) {
                                    MainCanvas.showDefeatMessage = false;
                                    break;
                                }
                                if (keyStates[1] == 5 || keyStates[1] == 6) {
                                    changeState((byte)3);
                                    SoundManager.playMusic(3);
                                    GameUtils.saveRecord("gun");
                                    break;
                                }
                                break;
                            }
                            case 16: {
                                if (keyStates[1] == 5 || keyStates[1] == 6) {
                                    changeState((byte)3);
                                    SoundManager.playMusic(3);
                                    // The level is reset to 0 before saving, so a completed game
                                    // is saved as starting again from level 0.
                                    MainCanvas.level = 0;
                                    GameUtils.saveRecord("gun");
                                    break;
                                }
                                break;
                            }
                            case 17: {
                                // Only the left soft key skips the story, even though the 5 key
                                // produces the same action.
                                if (MainCanvas.keyStates[1] == 5 && MainCanvas.lastKeyCode == -6) {
                                    changeState((byte)8);
                                    startStage();
                                    break;
                                }
                                break;
                            }
                            case 18: {
                                if (MainCanvas.keyStates[1] == 5) {
                                    // Select moves to the next level. Finishing level index 5
                                    // shows the win screen, and any other level starts the next
                                    // stage.
                                    if (++MainCanvas.level >= 6) {
                                        changeState((byte)16);
                                        break;
                                    }
                                    changeState((byte)8);
                                    startStage();
                                    break;
                                }
                                break;
                            }
                            case 19: {
                                final int key;
                                // Select ends the loop, opens the website and exits, and back
                                // returns to the main menu.
                                if ((key = MainCanvas.keyStates[1]) == 5) {
                                    MainCanvas.mainState = -1;
                                    openWebsite();
                                    pelritecMIDlet.exitApp();
                                }
                                if (key == 6) {
                                    changeState((byte)3);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    catch (Exception ex) {
                        System.out.println("input ex = " + ex + " mainState = " + MainCanvas.mainState);
                    }
                }
                updateState();
                this.repaint();
                this.serviceRepaints();
                // Waits in 10 ms sleeps until the frame's 50 ms budget has passed; an interrupt
                // lands in the outer catch and ends only that frame.
                while (nextFrame >= System.currentTimeMillis()) {
                    Thread.sleep(10L);
                }
            }
            catch (Exception ex) {
                System.out.println(" run er : " + ex);
            }
        }
        // Reached when mainState is set to -1, after exit or by a back choice on the promo page.
        pelritecMIDlet.exitApp();
    }
    
    /**
     * Asks the platform to open the portal page. A ConnectionNotFoundException is printed and
     * otherwise ignored, and the result of platformRequest is not checked, since both callers exit
     * right after.
     */
    private static void openWebsite() {
        try {
            pelritecMIDlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
        }
        catch (ConnectionNotFoundException ex) {
            System.out.println("访问网站出错" + ex);
        }
    }
    
    /**
     * Entry point for main-menu entry 3 and for code outside this class.
     */
    static void openNetworkMenu() {
        tryNetworkMenu();
    }
    
    /**
     * Entry point for main-menu entry 2 and for code outside this class.
     */
    static void openNetworkPage() {
        tryNetworkPage();
    }
    
    static {
        // Array sizes here fix the slot counts used throughout: nine enemies, three pickups, and
        // image arrays matching the indices paint reads.
        MainCanvas.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        MainCanvas.keyStates = new int[4];
        MainCanvas.enemies = new Enemy[9];
        MainCanvas.items = new Particle[3];
        MainCanvas.titleImages = new Image[5];
        MainCanvas.mainImages = new Image[16];
        MainCanvas.menuImages = new Image[4];
        MainCanvas.buttonImages = new Image[2];
        MainCanvas.gameImages = new Image[17];
        MainCanvas.laneMarkerImages = new Image[9];
        MainCanvas.hitEffectImages = new Image[4];
        MainCanvas.listImages = new Image[4];
        MainCanvas.menuList = new IntList();
        MainCanvas.gameMenuList = new IntList();
        // Main-menu ids 0..8 match the nine choices handled in run's state 3, and in-game ids 0..3
        // match the four choices of sub-state 0.
        for (int i = 0; i < 9; ++i) {
            MainCanvas.menuList.add(i);
        }
        for (int j = 0; j < 4; ++j) {
            MainCanvas.gameMenuList.add(j);
        }
        MainCanvas.introText = "本作品是一款休闲类的警匪枪战游戏，内容讲述的是一位美国西部的快枪手警长与前来复仇的犯罪团伙火爆枪战的故事。@操作说明：@左软键：确定/弹出菜单；右软键：返回/关闭菜单；方向键或数字2468键：选择菜单项目；数字5键/确定键：确定选项。游戏中按数字1到9键开枪击毙匪徒，注意不要伤到人质。";
        MainCanvas.linesPerPage = 6;
        MainCanvas.textWidth = 200;
        MainCanvas.creditLines = new String[] { "游戏名称：极速", "快枪手之西部警长", "公司名称:示例游戏", "软件有限公司", "公司网址：", "www.studio.example", "客服电话：400-0000000", "13800000000", "13800000001", "客服Email:", "service@studio.example", "版本号：1.0.0" };
        MainCanvas.submitDone = false;
        MainCanvas.cursorRow = 0;
        MainCanvas.networkPromptLines = new String[] { "需要联网才能", "使用互动功能", "是否立刻进行联网?" };
        // Frame regions for the title animation, four shorts each, addressed by 1-based frame
        // numbers taken from animationSequences.
        MainCanvas.frameData = new short[] { 0, 0, 68, 27, 68, 0, 23, 26, 91, 0, 23, 26, 114, 0, 26, 26, 140, 0, 30, 24, 170, 0, 28, 22, 198, 0, 22, 22, 220, 0, 29, 22, 177, 22, 26, 20, 203, 22, 26, 20, 229, 22, 18, 20, 148, 24, 29, 21, 88, 26, 43, 22, 131, 26, 17, 21, 0, 27, 38, 22, 38, 27, 50, 22, 183, 42, 19, 18, 202, 42, 21, 17, 223, 42, 21, 17, 154, 45, 29, 18, 96, 48, 29, 18, 125, 48, 29, 18, 0, 49, 22, 19, 22, 49, 16, 19, 38, 49, 29, 18, 67, 49, 29, 18, 208, 59, 10, 11, 218, 59, 28, 10, 183, 60, 25, 11, 160, 63, 23, 11, 99, 66, 16, 14, 115, 66, 22, 13, 137, 66, 23, 11, 49, 67, 26, 14, 75, 67, 24, 14, 0, 68, 34, 16, 34, 68, 15, 14, 230, 69, 1, 2, 160, 76, 1, 1, 0, 84, 13, 12 };
        MainCanvas.animationSequences = new short[][] { { 1, 1, -34, -170, 1, 20, -15, -148, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 15, -19, -112, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 26, -15, -148, 1, 13, -19, -112 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 25, -15, -148, 1, 16, -19, -112, 1, 3, 19, -122, 1, 29, -4, -123 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 15, -19, -112, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 26, -15, -148 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 13, -19, -112, 1, 20, -15, -148 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 16, -19, -112, 1, 3, 19, -122, 1, 29, -4, -123, 1, 22, -15, -148 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 15, -19, -112, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 21, -15, -148 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 17, -42, -112, 1, 8, 28, -96, 1, 6, -55, -94, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 13, -19, -112, 1, 22, -15, -148 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 16, -19, -112, 1, 3, 19, -122, 1, 29, -4, -123, 1, 20, -15, -148, 1, 9, -53, -94 }, { 1, 1, -34, -170, 1, 20, -15, -148, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 15, -19, -112, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 12, -57, -94 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 13, -19, -112, 1, 20, -15, -148, 1, 4, -57, -94 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 16, -19, -112, 1, 3, 19, -122, 1, 29, -4, -123, 1, 20, -15, -148, 1, 7, -56, -94 }, { 1, 1, -34, -170, 1, 20, -15, -148, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 15, -19, -112, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 10, -58, -94 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 30, -4, -123, 1, 2, 19, -122, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 13, -19, -112, 1, 20, -15, -148, 1, 5, -57, -94 }, { 1, 1, -34, -170, 1, 31, -8, -130, 1, 18, 6, -140, 1, 36, -38, -128, 1, 17, -42, -112, 1, 8, 28, -96, 1, 28, -15, -76, 1, 35, -12, -90, 1, 27, -27, -77, 1, 34, -27, -66, 1, 23, -30, -52, 1, 37, -30, -33, 1, 24, -32, -19, 1, 32, -1, -66, 1, 11, 9, -53, 1, 40, 17, -33, 1, 14, 16, -21, 1, 16, -19, -112, 1, 3, 19, -122, 1, 29, -4, -123, 1, 20, -15, -148, 1, 6, -55, -94 } };
        MainCanvas.sequenceWeights = new int[] { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15 };
        MainCanvas.storyText = "19世纪末期，在位于美国西部的亚利桑那州出现了一位传奇式的英雄人物，他就是警长，艾伯特.莱恩。艾伯特警长曾孤身一人闯入狼穴铲除了一伙当地的恶霸。他那英勇无谓的精神和出奇的应变能力无论在同行中还是在百姓心中都让人羡慕不已。正当人们纷纷议论此事的时候，警局的密探却送来了一个坏消息，原来被铲除的恶霸头目竟然是一伙国际贩毒集团的三号人物，而且他们已经来到了当地准备报复。警长，看来这次好戏又要上演了，不要犹豫，你是最棒的，拿起你的武器消灭他们。";
        // Each level row lists lanes 1 to 9 as x,y pairs in three rows of three, in keypad order.
        // Markers, shot effects and, through the 0-based lane, enemies are all placed from these
        // points.
        enemyPositions = new int[][] { { 36, 72, 116, 72, 192, 72, 36, 123, 116, 123, 192, 123, 36, 174, 116, 174, 192, 174 }, { 64, 121, 128, 121, 196, 121, 62, 185, 126, 185, 198, 185, 62, 249, 126, 249, 198, 249 }, { 65, 90, 129, 90, 193, 90, 65, 161, 129, 161, 193, 161, 65, 231, 129, 231, 193, 231 }, { 55, 122, 124, 122, 194, 122, 55, 180, 124, 180, 194, 180, 55, 238, 124, 238, 194, 238 }, { 32, 50, 119, 50, 205, 50, 32, 138, 119, 138, 205, 138, 23, 237, 114, 238, 201, 237 }, { 42, 46, 118, 46, 192, 46, 38, 147, 114, 147, 188, 147, 25, 223, 116, 224, 205, 223 } };
    }
}
