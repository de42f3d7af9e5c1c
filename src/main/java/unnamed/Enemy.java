/*
 * Runs a fixed pool of enemies that rise out of lanes, stand, attack, sink and reappear elsewhere,
 * and handles their deaths and the end-of-level tally. spawn resets a slot and starts it rising.
 * updateAll advances standing, attacking, dying and hidden slots, while drawAll both paints and
 * advances rising and sinking, so those move at paint rate. All of this shares state through
 * MainCanvas: the enemy and item pools, level, lane positions and the score and life counters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy {
    
    final void spawn(int type, int lane) {
        this.type = type;
        this.lane = lane;
        active = true;
        this.hitPoints = 1;
        frame = 0;
        wait = 0;
        // Only types 0 to 5 count toward the quota of 30 plus 10 per level, so level 2 stops
        // spawning after 50; updateAll ends the level once kills reach this count.
        if (this.type <= 5 && ++MainCanvas.spawnCount >= 30 + MainCanvas.level * 10) {
            MainCanvas.spawnPaused = true;
        }
        // delay is passed to MainCanvas.randomOf while the enemy stands, and step is the pixels it
        // rises or sinks per drawAll call; types 6 to 8 take the default.
        switch (this.type) {
            case 0:
                delay = 20;
                step = 2;
                break;
            case 1:
                delay = 15;
                step = 1;
                break;
            case 2:
                delay = 10;
                step = 1;
                break;
            case 3:
                delay = 8;
                step = 2;
                break;
            case 4:
                delay = 5;
                step = 1;
                break;
            case 5:
                 delay = 4;
                 step = 3;
                 break;
            default:
                delay = 10;
                step = 1;
                break;
        }
        height = standingImages[this.type].getHeight();
        this.state = 3;
        
        // Each level row holds an x, y pair per lane, so lane 3 reads entries 6 and 7; y is moved
        // down one pixel.
        x = MainCanvas.enemyPositions[MainCanvas.level][lane << 1];
        y = MainCanvas.enemyPositions[MainCanvas.level][(lane << 1) + 1] + 1;
    }
    
    static void updateAll() {
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            if (MainCanvas.enemies[i].active) {
                Enemy e = MainCanvas.enemies[i];
                states:
                switch (e.state) {
                    case 0:
                        if (MainCanvas.randomOf(e.delay) == 0) {
                            e.setState(1);
                        }
                        break;
                    case 1:
                        // An attack lasts one update: the enemy then sinks or stands again, and
                        // foes of types 0 to 5 hurt the player at that moment.
                        if (GameUtils.randomInRange(0, 3) == 0) {
                            e.setState(4);
                        } else {
                            e.setState(0);
                        }
                        if (e.type <= 5) {
                            MainCanvas.damagePlayer();
                        }
                        break;
                    case 2:
                        --e.wait;
                        if (e.wait <= 0) {
                            e.active = false;
                            if (e.type <= 5) {
                                // A kill may drop an item into the first free pool slot; type / 2
                                // maps types 0 to 5 onto the three item images, and with no free
                                // slot nothing drops.
                                if (GameUtils.randomInRange(0, 8) == 0) {
                                    for (int j = 0; j < MainCanvas.items.length; ++j) {
                                        if (!MainCanvas.items[j].active) {
                                            MainCanvas.items[j].spawn(e.type / 2, e.x, e.y, e.lane);
                                            break;
                                        }
                                    }
                                }
                                ++MainCanvas.killScore;
                                if (MainCanvas.spawnPaused && MainCanvas.killScore >= MainCanvas.spawnCount) {
                                    MainCanvas.changeState((byte) 18);
                                    MainCanvas.submitDone = false;
                                    // Tally at level 0 with 30 kills, 3 lives and 2 missed shots:
                                    // 30 * 78 = 2340, hurt penalty 0, air penalty -198, total
                                    // 2142; every factor grows with level + 1.
                                    MainCanvas.killPoints = MainCanvas.killScore * ((MainCanvas.level + 1) * 78);
                                    MainCanvas.hurtPenalty = -(3 - MainCanvas.lives) * ((MainCanvas.level + 1) * 199);
                                    MainCanvas.airPenalty = -(MainCanvas.missedShots * (MainCanvas.level + 1) * 99);
                                    MainCanvas.totalScore = MainCanvas.killPoints + MainCanvas.hurtPenalty + MainCanvas.airPenalty;
                                    MainCanvas.cursorRow = GameUtils.scoreToLevel(MainCanvas.totalScore);
                                }
                            }
                            if (e.type >= 6) {
                                // Killing an enemy of type 6 or higher costs a life, and dropping
                                // below zero switches to state 15.
                                --MainCanvas.lives;
                                if (MainCanvas.lives < 0) {
                                    MainCanvas.changeState((byte) 15);
                                }
                                MainCanvas.startHitEffect(0);
                            }
                        }
                        break;
                    case 5:
                        // move to a random lane not taken by another visible enemy
                        int lane = GameUtils.randomInRange(0, 8);
                        for (int k = 0; k < MainCanvas.enemies.length; ++k) {
                            if (MainCanvas.enemies[k].active && MainCanvas.enemies[k].state != 5 && lane == MainCanvas.enemies[k].lane) {
                                break states;
                            }
                        }
                        e.lane = lane;
                        e.x = MainCanvas.enemyPositions[MainCanvas.level][e.lane << 1];
                        e.y = MainCanvas.enemyPositions[MainCanvas.level][(e.lane << 1) + 1] + 1;
                        e.setState(3);
                        if (e.type >= 6) {
                            // An enemy of type 6 or higher comes back as a random foe of type 0 to
                            // 5; spawn counts it toward the quota and starts it rising.
                            e.spawn(GameUtils.randomInRange(0, 5), lane);
                        }
                        break;
                }
            }
        }
    }
    
    final void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 2:
                // This gives the dying image five updates before updateAll removes the slot.
                wait = 5;
                break;
        }
    }
    
    static void drawAll(Graphics g) {
        for (int i = 0; i < MainCanvas.enemies.length; ++i) {
            if (MainCanvas.enemies[i].active) {
                Enemy e = MainCanvas.enemies[i];
                switch (e.state) {
                    case 0:
                        // Anchor 0x21 is HCENTER | BOTTOM, so x, y is the enemy's bottom centre.
                        g.drawImage(standingImages[e.type], e.x, e.y, 0x21);
                        break;
                    case 1:
                        g.drawImage(attackingImages[e.type], e.x, e.y, 0x21);
                        break;
                    case 2:
                        g.drawImage(dyingImages[e.type], e.x, e.y, 0x21);
                        break;
                    case 3:
                        e.frame += e.step;
                        if (e.frame >= e.height) {
                            e.frame = e.height;
                            e.setState(0);
                        }
                        // The clip shows only the frame rows above the baseline y, and the image
                        // is pushed down by height - frame; with height 40 and frame 10, the top
                        // 10 rows show.
                        g.setClip(0, e.y - e.frame, 240, e.frame);
                        g.drawImage(standingImages[e.type], e.x, e.y + (e.height - e.frame), 0x21);
                        break;
                    case 4:
                        e.frame -= e.step;
                        if (e.frame <= 0) {
                            e.frame = 0;
                            e.setState(5);
                        }
                        g.setClip(0, e.y - e.frame, 240, e.frame);
                        g.drawImage(standingImages[e.type], e.x, e.y + (e.height - e.frame), 0x21);
                        break;
                }
                // The full clip is restored after each active enemy so that a rise or sink clip
                // does not cut later drawing.
                g.setClip(0, 0, 240, 320);
            }
        }
    }
    
    /**
     * Only missing slots are loaded, so later calls load nothing; names are s, a or d plus the
     * type index, from image group 5.
     */
    static void loadImages() {
        for (int i = 0; i < standingImages.length; ++i) {
            if (standingImages[i] == null) {
                standingImages[i] = MainCanvas.loadImage(5, "s" + i);
            }
        }
        for (int i = 0; i < attackingImages.length; ++i) {
            if (attackingImages[i] == null) {
                attackingImages[i] = MainCanvas.loadImage(5, "a" + i);
            }
        }
        for (int i = 0; i < dyingImages.length; ++i) {
            if (dyingImages[i] == null) {
                dyingImages[i] = MainCanvas.loadImage(5, "d" + i);
            }
        }
    }
    
    int lane;
    int frame;
    private int type;
    int state;
    int hitPoints;
    private int x;
    private int y;
    private int height;
    private int step;
    private int delay;
    private int wait;
    boolean active;
    static Image[] standingImages;
    private static Image[] attackingImages;
    private static Image[] dyingImages;
    static {
        standingImages = new Image[9];
        attackingImages = new Image[9];
        dyingImages = new Image[9];
    }
}
