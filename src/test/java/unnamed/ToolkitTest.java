/*
 * Exercises the platform's UI toolkit through the game MIDlet's real screens. The MIDlet is
 * started once. Before each test, home either starts the platform or sends it back to state 0 and
 * waits for the home screen. Tests move between screens by writing MainCanvas2.instance.nextState,
 * then press keys through press, which repeats a key until a check holds. They read widget fields
 * (selectedIndex, focused, scrollOffset, children) directly and check screenshots by pixel colour.
 * The text of the latest emulator message is kept in requested to see which address a game cell
 * opened. The last test calls ImageLoader's text helpers with no screen involved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The UI toolkit through the platform's own screens, opened from the game as it opens them
 * (MainCanvas2.startGame / restartGame), driven by the phone's keys, against the stand-in server.
 */
public class ToolkitTest {
    static MIDlet midlet;
    static String requested;

    @BeforeClass
    public static void boot() {
        // The game's MIDlet is started by class name, so the platform is opened as the game opens
        // it.
        midlet = Emu.start("pelritec.pelritecMIDlet");
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                // Keeps only the text of the latest message, overwriting the one before.
                requested = text;
            }
        });
    }

    /** Opens the platform from the game when it is not open, and waits for its home page. */
    @Before
    public void home() {
        // When the platform is open without a home page, it is left first, so the branch below
        // starts it again and builds one.
        if (MainCanvas2.active && MainCanvas2.instance.mainScreen == null) {
            MainCanvas2.backToPreviousScreen();
            Emu.sleep(300);
        }
        if (!MainCanvas2.active) {
            MainCanvas2.startGame(midlet);
        } else {
            // Already open with a home page: drops any dialog and asks for state 0.
            MainCanvas2.screens[1] = null;
            MainCanvas2.instance.nextState = 0;
        }
        waitFor(new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.instance.mainScreen != null && MainCanvas2.screens[0] == MainCanvas2.instance.mainScreen;
            }
        });
    }

    static void waitFor(Emu.Check check) {
        assertTrue(Emu.waitFor(8000, check));
    }

    /** Presses a key until the check holds (a key can fall between two frames), at most three times. */
    static void press(int key, Emu.Check check) {
        // Up to three tries of 600 ms each, so a key that falls between two frames is sent again.
        // About 1.8 s without effect fails with the key code.
        for (int i = 0; i < 3; i++) {
            Emu.key(key);
            if (Emu.waitFor(600, check)) {
                return;
            }
        }
        throw new AssertionError("key " + key + " had no effect");
    }

    static RankingScreen ranking() {
        // State 1 opens the ranking screen.
        MainCanvas2.instance.nextState = 1;
        waitFor(new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[0] instanceof RankingScreen;
            }
        });
        return (RankingScreen) MainCanvas2.screens[0];
    }

    /**
     * The parameters are final so the anonymous check can read them.
     */
    static Emu.Check selected(final Container list, final int index) {
        return new Emu.Check() {
            public boolean ok() {
                return list.selectedIndex == index;
            }
        };
    }

    @Test
    public void menuScreenPaintsBarsAndSoftKeysLeaveOrGoUp() {
        ranking();
        Emu.sleep(200);
        Image shot = Emu.shot();
        // Fixed colours are read at points in the top bar and the bottom bar. hasLight then checks
        // the areas where the two soft-key labels are drawn.
        assertEquals(0x686666, Emu.pixel(shot, 235, 5));
        assertEquals(0x262425, Emu.pixel(shot, 235, 18));
        assertEquals(0x262425, Emu.pixel(shot, 120, 318));
        assertTrue("left label", hasLight(shot, 9, 297, 30, 20));
        assertTrue("right label", hasLight(shot, 200, 297, 31, 20));

        // The right soft key goes up to the home page, while the left soft key leaves the platform
        // and the display returns to the game's MainCanvas.
        press(Emu.RIGHT_SOFT, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[0] == MainCanvas2.instance.mainScreen;
            }
        });
        ranking();
        press(Emu.LEFT_SOFT, new Emu.Check() {
            public boolean ok() {
                return !MainCanvas2.active;
            }
        });
        waitFor(new Emu.Check() {
            public boolean ok() {
                return Emu.current() instanceof MainCanvas;
            }
        });
    }

    /** True when the area holds a light pixel (white text, smoothed) on the dark bar. */
    static boolean hasLight(Image shot, int x, int y, int w, int h) {
        // The mask keeps the top two bits of each channel, so a pixel counts as light only when
        // red, green and blue are all at least 0xc0. For example, 0xd0d0d0 passes and 0xa0ffff
        // fails on red.
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if ((Emu.pixel(shot, i, j) & 0xc0c0c0) == 0xc0c0c0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listMovesScrollsFiresAndPagesWithItsLastRow() {
        final RankingScreen screen = ranking();
        final Container list = screen.top10Panel;
        assertEquals(0, list.selectedIndex);
        // On opening, the first row and its first link hold the focus.
        Panel first = (Panel) list.getSelectedItem();
        assertTrue(first.focused);
        assertEquals("the row's link has the focus", 0, first.inner.selectedIndex);

        int last = list.items.size() - 1;
        // One DOWN per row, each waiting until the selection has moved, reaches the last row.
        for (int i = 1; i <= last; i++) {
            press(Emu.DOWN, selected(list, i));
        }
        // Leaving a row takes its focus away and clears its inner selection to -1.
        assertFalse(first.focused);
        assertEquals(-1, first.inner.selectedIndex);
        ListItem row = list.getSelectedItem();
        // The list has scrolled, and the last row's bottom edge lies within the list's visible
        // area.
        assertTrue("scrolled to the last row", list.scrollOffset > 0);
        assertTrue(row.y + row.height - list.scrollOffset <= list.y + list.height);

        // The last row is a ListItemPanel whose header holds the page links; the first of them is
        // selected when the row is reached.
        final TextBlock links = ((ListItemPanel) row).header;
        assertEquals("上一页", ((ListItem) links.focusables.elementAt(links.selectedIndex)).text);
        press(Emu.RIGHT, selected(links, 1));
        assertEquals("下一页", ((ListItem) links.getSelectedItem()).text);
        // FIRE on the next-page link replaces top10Panel with a new container placed in the
        // screen.
        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return screen.top10Panel != list && screen.children.contains(screen.top10Panel);
            }
        });

        final Container page = screen.top10Panel;
        waitFor(selected(page, 0));
        press(Emu.DOWN, selected(page, 1));
        // Read after the new page has loaded, so it matches row 1 of that page.
        final ScoreRecord record = (ScoreRecord) RankingScreen.top10List.elementAt(1);
        // FIRE on a row opens the player's page, state 32, with that player's uid in
        // AvatarState.account.
        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.instance.currentState == 32;
            }
        });
        assertEquals(record.uid, AvatarState.account);
    }

    @Test
    public void upFromTheFirstRowTakesTheFocusToTheTabsWhichSwitchLists() {
        final RankingScreen screen = ranking();
        final Container list = screen.top10Panel;
        final Panel first = (Panel) list.items.elementAt(0);
        // UP from row 0 leaves no row selected and hands the focus to the tabs.
        press(Emu.UP, selected(list, -1));
        assertFalse(list.focused);
        assertFalse(first.inner.focused);
        assertEquals(-1, first.inner.selectedIndex);

        // friendPanel may still be null before the switch, so the check tests it first.
        press(Emu.RIGHT, new Emu.Check() {
            public boolean ok() {
                return screen.friendPanel != null && screen.children.contains(screen.friendPanel);
            }
        });
        assertFalse(screen.children.contains(list));
        assertTrue(screen.friendPanel.focused);

        if (screen.friendPanel.step(-1, 1) != 0) {
            return; // no friends (the stand-in is shared): nothing in the list takes the focus
        }
        // DOWN gives the friends list its first row, and UP from there takes the focus back to the
        // tabs.
        press(Emu.DOWN, selected(screen.friendPanel, 0));
        press(Emu.UP, new Emu.Check() {
            public boolean ok() {
                return !screen.friendPanel.focused;
            }
        });
        // LEFT on the tabs brings the top-ten list back and removes the friends list.
        press(Emu.LEFT, new Emu.Check() {
            public boolean ok() {
                return screen.children.contains(screen.top10Panel) && !screen.children.contains(screen.friendPanel);
            }
        });
        assertTrue(screen.top10Panel.focused);
    }

    @Test
    public void pagedListTurnsPagesOnArrowsAndOpensAGameOnACell() {
        // Leaves the platform and reopens it with restartGame, which shows the paged list of
        // games.
        MainCanvas2.backToPreviousScreen();
        Emu.sleep(300);
        MainCanvas2.restartGame(midlet);
        waitFor(new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[0] instanceof PagedListScreen;
            }
        });
        final PagedListScreen screen = (PagedListScreen) MainCanvas2.screens[0];
        final Container first = screen.pageList;
        assertTrue("starts on the down arrow", first.getSelectedItem() instanceof DownArrowItem);
        assertEquals(3, first.items.size());
        Panel left = (Panel) first.items.elementAt(0), right = (Panel) first.items.elementAt(1);
        // Two cells sit side by side on one line, and the arrow is below them.
        assertTrue("cells side by side", right.x >= left.x + left.width && right.y == left.y);
        assertTrue("arrow below", first.getSelectedItem().y >= left.y + left.height);

        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return screen.pageList != first && screen.children.contains(screen.pageList);
            }
        });
        final Container second = screen.pageList;
        assertTrue(second.items.elementAt(0) instanceof UpArrowItem);
        assertTrue(second.getSelectedItem() instanceof UpArrowItem);
        press(Emu.DOWN, selected(second, 1));
        // Cleared so the check waits for the address opened by this FIRE only.
        requested = null;
        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return requested != null;
            }
        });
        assertTrue(requested, requested.endsWith("/cmgcenter/game/2"));

        // A second UP on the first item must leave it selected. No check could hold for it, so the
        // key is sent raw and followed by a pause.
        press(Emu.UP, selected(second, 0));
        Emu.key(Emu.UP);
        Emu.sleep(300);
        assertEquals("no wrap-around", 0, second.selectedIndex);
        // FIRE on the up arrow goes back to the previous page, which starts with a game cell.
        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return screen.pageList != second && screen.children.contains(screen.pageList);
            }
        });
        assertTrue(screen.pageList.items.elementAt(0) instanceof Panel);
    }

    /**
     * Static so the anonymous dialogs can write the state they were answered with: 2 after cancel
     * and 1 after OK in this test.
     */
    static int answer;

    @Test
    public void confirmDialogAnswersOkOrCancelAndMessageDialogCloses() {
        ConfirmDialog dialog = new ConfirmDialog() {
            public void onConfirm() {
                answer = state;
            }
        };
        // A long text makes a tall dialog, whose height is kept to compare with a one-line one.
        dialog.showDialog("确定删除这条消息吗? 删除以后这条消息就不能再找回来了。");
        int tall = dialog.height;
        // A dialog is shown by placing it in screens[1], and answering it empties that slot.
        MainCanvas2.screens[1] = dialog;
        // RIGHT selects the second button of the dialog's last child, the button row.
        press(Emu.RIGHT, selected((TextBlock) dialog.children.lastElement(), 1));
        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] == null;
            }
        });
        assertEquals(2, answer);

        dialog = new ConfirmDialog() {
            public void onConfirm() {
                answer = state;
            }
        };
        dialog.showDialog("确定?");
        assertTrue("a dialog for one line is lower", dialog.height < tall);
        // The one-line dialog lies wholly within the 320-pixel-high screen.
        assertTrue(dialog.top > 0 && dialog.top + dialog.height < 320);
        MainCanvas2.screens[1] = dialog;
        press(Emu.FIRE, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] == null;
            }
        });
        assertEquals(1, answer);

        // showMessage places a MessageDialog in screens[1], and the right soft key closes just
        // that box.
        MainCanvas2.showMessage("服务器维护中");
        assertTrue(MainCanvas2.screens[1] instanceof MessageDialog);
        press(Emu.RIGHT_SOFT, new Emu.Check() {
            public boolean ok() {
                return MainCanvas2.screens[1] == null;
            }
        });
        assertTrue("the soft key only closed the message", MainCanvas2.active);
    }

    @Test
    public void textRulesWrapMeasureAndSplit() {
        String text = "服务器维护中，请稍后再试。Server maintenance, please retry later.\n第二行";
        // Lines are wrapped to at most 100 pixels in the text font.
        String[] lines = ImageLoader.wrapText(text, Colors.textFont, 100);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], Colors.textFont.stringWidth(lines[i]) <= 100);
            all.append(lines[i]);
        }
        // Joining the lines gives the text back with only the newline gone, so no character is
        // lost, and the newline forces the last line to start on its own.
        assertEquals(text.replace("\n", ""), all.toString());
        assertEquals("第二行", lines[lines.length - 1]);

        // Two such characters and three ASCII letters give 7, so each such character counts 2 and
        // each letter 1.
        assertEquals(7, ImageLoader.textLength("阿飞abc"));
        // Underscores, letters and digits are allowed, while '<' and a space are refused.
        assertFalse(ImageLoader.hasSpecialChar("阿飞_a1"));
        assertTrue(ImageLoader.hasSpecialChar("a<b"));
        assertTrue(ImageLoader.hasSpecialChar("a b"));

        // An http address is split into host with port and path. A missing path gives "/", and
        // other schemes give null.
        String[] url = ImageLoader.parseUrl("http://games.example:80/cmgcenter/logo/1.png");
        assertEquals("games.example:80", url[0]);
        assertEquals("/cmgcenter/logo/1.png", url[1]);
        assertEquals("/", ImageLoader.parseUrl("http://games.example")[1]);
        assertEquals(null, ImageLoader.parseUrl("ftp://games.example/a"));
        // An empty field between two separators is kept: "a=1&&b=" gives "a=1", "" and "b=".
        String[] pairs = ImageLoader.split("a=1&&b=", "&");
        assertEquals(3, pairs.length);
        assertEquals("", pairs[1]);
        assertEquals("b=", pairs[2]);
    }
}
