/*
 * Runs one game of the shooting screen as a frame-driven state machine inside paint. Aiming
 * happens while roundActive is set. In air rifle mode a zoomed hit view follows (showingHit). Then
 * a score panel shows (showingSummary). Between shots, with none of these flags set, a round
 * banner or a short wait runs. The key handlers only set flags and cursor velocities, which the
 * next paint picks up. Images come from loadCommonAssets plus either loadRapidAssets or
 * loadAirRifleAssets, and releaseAssets drops them before control returns to
 * ShootGameMIDlet.mainCanvas, whose gameMode and roundMode choose every branch.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * selectedFontImage is not declared in this class or in Canvas, so it reaches the code through
 * GameAssets, along with GameAssets.BitmapText, which draws the round banner text.
 */
public final class ShootGameCanvas extends Canvas implements GameAssets{

    
    /**
     * Banner offset below y=208. Each intro frame lowers it by 4 while it is at least -42, so from
     * 25 it rises for 17 frames and stops at -43. A value of 50 puts the banner below the
     * 238-pixel clip.
     */
    private int bannerY = 25;


    
    /**
     * Round 7 is treated as the final round when roundMode is on. Within this class only resetGame
     * assigns it, setting it back to 1.
     */
    int roundNumber = 1;
    
    /**
     * Shot sound player. It is null when sound is off, when resource loading or creation failed,
     * and after releaseAssets.
     */
    private Player player;

    private Image roundBackground;
    /**
     * Air rifle shot scores as decimal strings in tenths, e.g. "104" for 10.4. At most 10 are
     * added, because paint checks the size first.
     */
    private Vector scores = new Vector();
    private Random random = new Random();
    private Image background;
    private Image target;
    /**
     * Toggled by the pound key. While set, paint draws only the PAUSE band, and no timers or
     * positions advance except frameCount.
     */
    private boolean paused;
    /**
     * Set by the star key and handled at the start of the next paint, so the switch to the menu
     * never happens in the middle of drawing a frame.
     */
    private boolean returnToMenu;
    /**
     * Blocks the fire key. Air rifle mode sets it on a shot and clears it when the summary ends.
     * In rapid mode paint sets it whenever the aim is outside the current target box and clears it
     * on the first frame inside, so only one shot counts per entry into a box.
     */
    private boolean fired;
    private boolean roundActive;
    /**
     * Air rifle only: the 50-frame zoom view after a shot.
     */
    private boolean showingHit;
    /**
     * Set by the fire key. The next paint plays the sound, scores the shot and clears it, so
     * scoring runs once per accepted press.
     */
    private boolean shotPending;
    private boolean showingSummary;
    boolean gameOver;
    /**
     * Guard read by finishRound. It is set just before each call and cleared by it.
     */
    private boolean roundEnded;
    /**
     * Counts from 0 up to 2000, then wraps to 0. The drift code reads it modulo 10.
     */
    private int frameCount;
    /**
     * Frames to wait before aiming starts, counted up to 50 both during the banner and between air
     * rifle shots.
     */
    private int phaseTimer;
    private int hitTimer;
    private int resultTimer;
    /**
     * Slide offset of the score panel. It drops by 5 per frame while positive, so 80 reaches 0 in
     * 16 frames and the later value 56 stops at -4 after 12 frames.
     */
    private int panelY = 80;
    /**
     * Score in tenths. The panel inserts a point before the last digit, so 1045 shows as "104.5".
     */
    int totalScore;
    private Image zoomMap;
    private Image cursor;
    /**
     * Digit images indexed by the digit value, so panelDigits[d] draws d.
     */
    private Image[] panelDigits = new Image[10];
    private Image dot;
    private Image scoreBackground;
    private Image zoomBorder;
    private Image zoomMan1;
    private Image zoomMan2;
    private Image zoomSpot;
    private Image man;
    private Image man2;
    /**
     * Each finished round's totalScore as a string, appended when the round's summary ends.
     */
    Vector totalScores = new Vector();
    /**
     * Used only in air rifle mode, to delay the zoom view after a shot. It is reset to 224 there
     * and in resetGame.
     */
    private int countdown = 224;
    /**
     * Aim offset from the screen point (88, 102). Random drift and key velocity both change it in
     * paint.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Per-frame aim velocity. Key presses set it to ±2 and releases set it back to 0.
     */
    private int cursorVelX;
    private int cursorVelY;
    /**
     * Drift direction per axis, 0 or 1, picked again every 10 frames.
     */
    private int randX,
            randY;
    /**
     * Pixel shift of zoomMap in the hit view, taken from shotX and shotY.
     */
    private int zoomShiftX,
            zoomShiftY;
    /**
     * Fixed-point aim offsets after scaling. Their length gives the air rifle score.
     */
    private int shotX,
            shotY;
    /**
     * Kept open while the player uses it, and closed in releaseAssets.
     */
    private InputStream midiStream;
    /**
     * Vertical shift for the panel rows. It is -20 for air rifle and the final rapid round, and 40
     * for rapid qualification rounds, where drawScorePanel sets it each frame.
     */
    private int panelOffset = -20;
    String playerName;
    String playerCountry;
    private Image hand1;
    private Image hand2;
    private Image finalBackground;
    /**
     * Grows by 7 per frame. Target i is drawn at x = -30 - 150*i + targetOffsetX.
     */
    private int targetOffsetX;//making moving target in rapid fire
    /**
     * Index of the target that shots are scored against. It only grows during a round, capped at
     * numMax - 1, until a reset.
     */
    private int targetIndex = 0;
    private boolean onTarget;
    /**
     * Per-target hit data. hitX and hitY are the aim point when the shot was scored, and a pair of
     * zeros means no shot. hitDrift grows by 7 per frame so the marker moves with its target.
     * hitScores holds the score string, where "0" means no points.
     */
    private int[] hitDrift = new int[20];
    private int[] hitX = new int[20];
    private int[] hitY = new int[20];
    private String[] hitScores = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
    /**
     * Shots accepted this round in rapid mode, capped by keyPressed at the round's target count.
     */
    private int shotCount;

    public ShootGameCanvas() {
        setFullScreenMode(true);

    }

    /**
     * Advances and draws one frame. The order is: the return-to-menu exit, the background, targets
     * and hit check, cursor drift, the shooter image and pending shot, the zoom view, the banner
     * or wait, then the score panel. Each phase flag is set in one frame and takes effect in the
     * next.
     */
    public final void paint(Graphics g) {
        if (frameCount < 2000) {
            frameCount++;
        } else {
            frameCount = 0;
        }
        g.setColor(0);
        // Blacks out the strip from y=208 down, then clips to the 176x238 screen.
        g.fillRect(0, 208, 176, 238);
        g.setClip(0, 0, 176, 238);
        // Handled before any drawing, because releaseAssets nulls the images that the rest of
        // paint draws.
        if (returnToMenu) {
            releaseAssets();
            ShootGameMIDlet.mainCanvas.loadImages();
            ShootGameMIDlet.tickerState = 1;
            ShootGameMIDlet.mainCanvas.screenState = MainCanvas.STATE_GAME_MENU;
            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.mainCanvas);

            returnToMenu = false;
            return;
        }
        if (!paused) {
           g.drawImage(background, 0, 0, 20);
            // Targets move and are tested only while aiming. They stay hidden during the zoom
            // view.
            if (roundActive && !showingHit) {
                // The default box centre (88, 84) is replaced by the current target's x in rapid
                // mode. The y of 84 is used in both modes.
                int inTargetBox = 0,
                        targetX = 88,
                        targetY = 84;


                if (ShootGameMIDlet.mainCanvas.gameMode != MainCanvas.MODE_SINGLE) {

                    targetOffsetX += 7;// scroll targets to the right
                    int numMax;
                    // Rapid fire uses 20 targets in round mode 0 and in round 7 of round mode 1, and 10
                    // otherwise. The same test is repeated in keyPressed and drawScorePanel, so
                    // the three must stay in step.
                    if (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_OFF && (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_ON || roundNumber != 7)) {
                        numMax = 10;
                    } else {
                        numMax = 20;
                    }
                    // Advances targetIndex once a target's x passes 173, since x - 55 > 118. For
                    // example, at offset 210 target 0 sits at x=180, so targetIndex becomes 1.
                    // Later targets lie further left, so the last match in the loop wins.
                    for (int i = 0; i < numMax; i++) {

                        g.drawImage(target, -30 - i * 150 + targetOffsetX, 84, 3);
                        if (-30 - i * 150 + targetOffsetX - 55 > 118) {
                            if (i < numMax - 1) {
                                targetIndex = i + 1;
                            }

                        }

                    }
                    targetX = -30 - targetIndex * 150 + targetOffsetX;

                    int aimX = 88 + cursorX;
                    int aimY = 102 + cursorY;
                    //check intersect

                    if (Math.abs(targetX - aimX) <= (55 + 1) && Math.abs(targetY - aimY) <= (55 + 1)) {
                        inTargetBox = 1;
                    } else {
                        inTargetBox = 0;

                    }
                    // Clearing fired only on the frame the aim enters the box allows one shot per
                    // entry. Leaving the box sets fired again.
                    if (inTargetBox != 0) {
                        if (!onTarget) {
                            onTarget = true;
                            fired = false;
                        }
                    } else {

                        fired = true;
                        onTarget = false;
                    }
                    // Markers are drawn only for targets with a recorded hit point. A positive
                    // score draws a red dot and the score, and any other score draws "Miss".
                    for (int k = 0; k < numMax; k++) {
                        if (hitX[k] != 0 && hitY[k] != 0) {
                            if (Integer.parseInt(hitScores[k]) > 0) {
                                hitDrift[k] += 7;

                                g.setColor(255, 0, 0);
                                g.fillArc((hitX[k] - 4) + hitDrift[k], hitY[k] - 4, 8, 8, 0, 360);
                                TextDrawer.drawText(g, hitScores[k], hitX[k] + hitDrift[k], hitY[k], 0, TextDrawer.FONT_LARGE);
                            } else {
                                hitDrift[k] += 7;
                                TextDrawer.drawText(g, "Miss", hitX[k] + hitDrift[k], hitY[k], 0, TextDrawer.FONT_MISS);
                            }
                        }
                    }

                    // The round ends once the last target passes x=176. With 10 targets that needs
                    // an offset above 1556, which takes 223 frames at 7 per frame. With 20 targets
                    // it needs an offset above 3056, which takes 437 frames.
                    if (-30 - (numMax - 1) * 150 + targetOffsetX > 176) {
                        showingSummary = true;
                        roundActive = false;
                        targetOffsetX = 0;
                    }
                } else {
                    // Air rifle uses one fixed target, centred at (88, 104).
                    g.drawImage(target, 88, 104, 3);
                }
                if (fired) {
                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                        // In air rifle mode, each frame after a shot takes 10 off countdown until
                        // it reaches 20 or less. Then the zoomed hit view starts and countdown is
                        // restored for the next shot. From 224 that takes 21 frames.
                        if (countdown > 20) {
                            countdown -= 10;
                        } else {
                            countdown = 224;
                            roundActive = false;
                            showingHit = true;
                        }
                    }

                    System.gc();
                }
            }
            if (roundActive) {
                // draw cursor
                if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                    // Air rifle drift: Y moves inside 10..40 and X inside -30..30, one pixel per
                    // frame in the direction last rolled.
                    if (frameCount % 10 == 0) {
                        randX = Math.abs(random.nextInt() % 2);
                        randY = Math.abs(random.nextInt() % 2);
                    }
                    switch (randY) {
                    case 0:
                        if (cursorY > 10) {
                            cursorY--;
                        }
                        break;

                    case 1:
                        if (cursorY < 40) {
                            cursorY++;
                        }
                        break;
                    }

                    switch (randX) {
                    case 0:
                        if (cursorX > -30) {
                            cursorX--;
                        }
                        break;

                    case 1:
                        if (cursorX < 30) {
                            cursorX++;

                        }
                        break;
                    }
                    // X velocity is applied only while cursorX is strictly inside -30..30 before
                    // the step, so one step can end at ±31. Y is checked after the step, so keys
                    // keep it within -39..39.
                    if (cursorX > -30 && cursorX < 30) {
                        cursorX += cursorVelX;
                    }
                    if (cursorY + cursorVelY > -40 && cursorY + cursorVelY < 40) {
                        cursorY += cursorVelY;
                    }
                    g.drawImage(cursor, 88 + cursorX, 102 + cursorY, 3);

                } else {
                    // Rapid mode drifts in a smaller box, with X in -5..5 and Y in -10..20. Key
                    // velocity limits are the same as in air rifle mode.
                    if (frameCount % 10 == 0) {
                        randX = Math.abs(random.nextInt() % 2);
                        randY = Math.abs(random.nextInt() % 2);
                    }
                    switch (randY) {
                    case 0:
                        if (cursorY > -10) {
                            cursorY--;
                        }
                        break;

                    case 1:
                        if (cursorY < 20) {
                            cursorY++;
                        }
                        break;
                    }

                    switch (randX) {
                    case 0:
                        if (cursorX > -5) {
                            cursorX--;
                        }
                        break;

                    case 1:
                        if (cursorX < 5) {
                            cursorX++;

                        }
                        break;
                    }
                    if (cursorX > -5 && cursorX < 5) {
                        cursorX += cursorVelX;
                    }
                    if (cursorY + cursorVelY > -40 && cursorY + cursorVelY < 40) {
                        cursorY += cursorVelY;
                    }
                    g.drawImage(cursor, 88 + cursorX, 102 + cursorY, 3);

                }
            }
            // The shooter image is drawn during aiming, the zoom view and the summary. A pending
            // shot swaps in the firing image and is scored on this same frame.
            if (roundActive || showingHit || showingSummary) {
                if (!shotPending) {
                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                        g.drawImage(zoomMan1, 0, 208, 36);
                    } else {
                        g.drawImage(hand1, 141, 123, 40);
                        g.drawImage(man, 176, 208, 40);
                    }

                } else {
                    playShotSound();
                    System.out.println("cursorX=" + cursorX);
                    System.out.println("cursorY=" + cursorY);
                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                        g.drawImage(zoomMan2, 0, 208, 36);
                    } else {
                        g.drawImage(hand2, 146, 118, 40);
                        g.drawImage(man, 176, 208, 40);
                    }
                    shotPending = false;

                    // The offsets are scaled by 13/8 = 1.625 when the cursor is within 8 pixels,
                    // else by 18/11 ≈ 1.636. For example, cursorX=4 gives 6.5 before conversion to
                    // zoomShiftX.
                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                        if (Math.abs(cursorX) < 8) {
                            shotX = FixedMath.multiply(FixedMath.toFixed(cursorX), FixedMath.divide(FixedMath.toFixed(13), FixedMath.toFixed(8)));
                            zoomShiftX = FixedMath.toInt(shotX);
                        } else {
                            shotX = FixedMath.multiply(FixedMath.toFixed(cursorX), FixedMath.divide(FixedMath.toFixed(18), FixedMath.toFixed(11)));
                            zoomShiftX = FixedMath.toInt(shotX);
                        }

                        if (Math.abs(cursorY) < 8) {
                            shotY = FixedMath.multiply(FixedMath.toFixed(cursorY), FixedMath.divide(FixedMath.toFixed(13), FixedMath.toFixed(8)));
                            zoomShiftY = FixedMath.toInt(shotY);
                        } else {
                            shotY = FixedMath.multiply(FixedMath.toFixed(cursorY), FixedMath.divide(FixedMath.toFixed(18), FixedMath.toFixed(11)));

                            zoomShiftY = FixedMath.toInt(shotY);
                        }
                    }

                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                        // Score = 109 minus the distance of the scaled offset from centre, in
                        // tenths. For example, shotX=3 and shotY=4 give a distance of 5 and a
                        // score of 104, shown as 10.4. Only the first 10 shots are kept and added.
                        int circle = FixedMath.sqrt(FixedMath.add(FixedMath.multiply(shotX, shotX), FixedMath.multiply(shotY, shotY)));
                        if (scores.size() < 10) {
                            scores.addElement(new StringBuffer().append(109 - FixedMath.toInt(circle)).toString());
                            totalScore = totalScore + (109 - FixedMath.toInt(circle));
                        }

                        System.out.println("circle:" + (109 - FixedMath.toInt(circle)));
                        System.out.println("score.size=" + scores.size());
                    } else {
						System.out.println("n="+targetIndex);
                        // Rapid mode measures the distance from the current target's centre to the
                        // aim point, both in fixed point.
                        int mappedX1 = FixedMath.toFixed(-30 - targetIndex * 150 + targetOffsetX);//map coord
                        int mappedY1 = FixedMath.toFixed(84);//map coord
                        int mappedX2 = FixedMath.toFixed(88 + cursorX);//screen coord
                        int mappedY2 = FixedMath.toFixed(102 + cursorY);//screen coord
                        int dis = FixedMath.sqrt(FixedMath.add(FixedMath.multiply(Math.abs(mappedX1 - mappedX2), Math.abs(mappedX1 - mappedX2)), FixedMath.multiply(Math.abs(mappedY1 - mappedY2), Math.abs(mappedY1 - mappedY2))));
                        System.out.println("dis=" + dis);
                        // The hit point is stored even when the shot scores nothing, so the marker
                        // loop later draws "Miss" there.
                        hitX[targetIndex] = FixedMath.toInt(mappedX2);
                        hitY[targetIndex] = FixedMath.toInt(mappedY2);
						if (targetIndex < 20) {
                            // Distance is scaled by 10/4 = 2.5. For example, a distance of 10
                            // scores 109 - 25 = 84, shown as 8.4. Distances from 43.6 up leave the
                            // entry at "0".
                            int scale = FixedMath.divide(FixedMath.toFixed(10), FixedMath.toFixed(4));
                            if (109 - FixedMath.toInt(FixedMath.multiply(dis, scale)) > 0) {
                                hitScores[targetIndex] = new StringBuffer().append(109 - FixedMath.toInt(FixedMath.multiply(dis, scale))).toString();
                                totalScore += (109 - FixedMath.toInt(FixedMath.multiply(dis, scale)));
                            }
                        }
                        System.out.println("score2:[" + targetIndex + "]=" + hitScores[targetIndex]);
                        System.out.println("totalScore=" + totalScore);
                    }

                   

                    g.setColor(0, 255, 0);

                    // A short green mark above the current target's centre at y 82..84.
                    g.drawLine(-30 - targetIndex * 150 + targetOffsetX, 82, -30 - targetIndex * 150 + targetOffsetX, 84);



                }
                // Draws zoomMap clipped to a 71x70 window and shifted by the scaled shot offset,
                // so the fixed spot at (139, 171) marks where the shot landed. After 50 frames the
                // summary takes over.
                if (showingHit) {

                    if (hitTimer < 50) {
                        hitTimer++;
                        g.setClip(105, 134, 71, 70);
                        g.drawImage(zoomMap, 139 - zoomShiftX, 171 - zoomShiftY, 3);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(zoomSpot, 139, 171, 3);
                        g.drawImage(zoomBorder, 176, 208, 40);
                    } else {
                        hitTimer = 0;
                        showingHit = false;
                        showingSummary = true;
                    }
                }
            }
            // The phase between shots, when nothing is active: the shooter stands idle and the
            // banner or a wait runs.
            if (!roundActive && !showingHit && !showingSummary) {
                if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                    g.drawImage(man, 25, 208, 36);
                } else {
                    g.drawImage(hand1, 131, 123, 40);
                    g.drawImage(man, 151, 208, 40);
                }

                // An empty scores list means the round is starting. In rapid mode scores is never
                // filled, so this branch runs before every rapid round.
                if (scores.size() == 0) {
                    if (bannerY >= -42) {
                        bannerY -= 4;
                        System.out.println("here");
                        g.drawImage(roundBackground, 88, 208 + bannerY, 17);
                        // The title is "Qualification Round N" unless this is round 7 or round
                        // mode is off, in which case it is "Final Round".
                        if (roundNumber != 7 && ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_OFF) {
                            GameAssets.BitmapText.drawTextWith(g, new StringBuffer().append("Qualification Round ").append(roundNumber).toString(), 102, 208 + bannerY + 22, 17);
                        } else {
                            GameAssets.BitmapText.drawTextWith(g, "Final Round", 102, 208 + bannerY + 22, 17);
                        }

                    } else {
                        // After the banner has risen, it is held for 50 frames, and then aiming
                        // starts. cursorX starts in -29..29, because % keeps the sign of nextInt,
                        // and cursorY starts in 10..49.
                        if (phaseTimer < 50) {
                            phaseTimer++;
                        } else {
                            phaseTimer = 0;

                            bannerY = 50;
                            roundActive = true;
                            cursorX = random.nextInt() % 30;
                            cursorY = Math.abs(random.nextInt() % 40) + 10;
                        }

                        GameAssets.BitmapText.setFontImage(selectedFontImage);
                        g.drawImage(roundBackground, 88, 208 + bannerY, 17);
                        if (roundNumber != 7 && ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_OFF) {
                            GameAssets.BitmapText.drawTextWith(g, new StringBuffer().append("Qualification Round ").append(roundNumber).toString(), 102, 208 + bannerY + 22, 17);
                        } else {
                            GameAssets.BitmapText.drawTextWith(g, "Final Round", 102, 208 + bannerY + 22, 17);
                        }

                    }

                } else {
                    // Between air rifle shots there is no banner, only a 50-frame wait before the
                    // next aim.
                    if (phaseTimer >= 50) {
                        phaseTimer = 0;

                        bannerY = 50;
                        roundActive = true;
                        cursorX = random.nextInt() % 30;
                        cursorY = Math.abs(random.nextInt() % 40) + 10;
                    } else {
                        phaseTimer++;
                    }
                }
                // In rapid mode this fires on the same frame phaseTimer reaches 50 above, so the
                // else branch never sees it. The cursor then starts at cursorX -59..-1 and cursorY
                // -20..-11.
                if (phaseTimer >= 50) {
                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_MULTI) {

                        phaseTimer = 0;

                        bannerY = 50;
                        roundActive = true;
                        cursorX = random.nextInt() % 30 - 30;
                        cursorY = Math.abs(random.nextInt() % 10) - 20;
                    }
                }
            }
            // Called every unpaused frame. It draws only while showingSummary is set.
            drawScorePanel(g);
        } else {
            // Paused frames draw only this band over the last frame.
            g.setColor(0);
            g.fillRect(0, 94, 176, 20);
            g.setColor(255, 255, 255);
            TextDrawer.drawText(g, "PAUSE", 88, 99, 20, TextDrawer.FONT_LARGE);
        }
    }

    /**
     * Slides the summary panel up, draws each shot score in five columns 33 pixels apart, and
     * draws the total. Once the panel has settled and 50 more frames have passed, it records the
     * round and, if the round is over, hands control to the menu through finishRound. A
     * 3-character score such as "104" draws as 10.4 and a 2-character one such as "84" as 8.4. In
     * rapid mode a 1-character score ("0") draws as "-.-".
     */
    private void drawScorePanel(Graphics g) {
        // round summary panel
        if (showingSummary) {
            if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                g.drawImage(scoreBackground, 88, 208 + panelY, 33);
                g.drawImage(ShootGameMIDlet.mainCanvas.selectedFlag, 12, 208 + panelY - 23 + panelOffset, 36);
                TextDrawer.drawText(g, playerName, 50, 208 + panelY - 35 + panelOffset, 0, TextDrawer.FONT_SMALL);
            } else if (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_OFF && (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_ON || roundNumber != 7)) {
                panelOffset = 40;
                g.drawImage(scoreBackground, 88, 208 + panelY, 33);
                g.drawImage(ShootGameMIDlet.mainCanvas.selectedFlag, 12, 208 + panelY - 43, 36);
                TextDrawer.drawText(g, playerName, 50, 208 + panelY - 52, 0, TextDrawer.FONT_SMALL);
            } else {
                panelOffset = -20;
                g.drawImage(finalBackground, 88, 208 + panelY, 33);
                g.drawImage(ShootGameMIDlet.mainCanvas.selectedFlag, 12, 208 + panelY - 43 - 60, 36);
                TextDrawer.drawText(g, playerName, 50, 208 + panelY - 52 - 60, 0, TextDrawer.FONT_SMALL);

            }
            // The number of entries to draw: the air rifle shots so far, or every rapid target
            // slot whether hit or not.
            int num = 0;
            if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                num = scores.size();
            } else {
                if (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_OFF && (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_ON || roundNumber != 7)) {
                    num = 10;
                } else {
                    num = 20;
                    System.out.println("num=" + num);
                }
            }

            for (int k = 0; k < num; k++) {
                String score = "";
                if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                    score = (String) scores.elementAt(k);
                } else {
                    score = hitScores[k];
                }
                System.out.println("score2[" + k + "]=" + hitScores[k]);
                if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                    if (score.length() > 2) {
                        // The air rifle rows sit at panelOffset - panelOffset*(k/5). With -20,
                        // shots 0..4 are drawn 20 pixels above shots 5..9.
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(0, 1))], 10 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(1, 2))], 14 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                        g.drawImage(dot, 18 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(2))], 22 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                    } else {
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(0, 1))], 11 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                        g.drawImage(dot, 15 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(1))], 19 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - panelOffset * (k / 5), 36);
                    }
                    String totalText = new StringBuffer().append(totalScore).toString();
                    // Inserts the decimal point before the last digit, so 1045 becomes "104.5". A
                    // total of 0 gives ".0".
                    String totalDisplay = new StringBuffer().append(totalText.substring(0, totalText.length() - 1)).append(".").append(totalText.substring(totalText.length() - 1)).toString();
                    TextDrawer.drawText(g, new StringBuffer().append("Total: ").append(totalDisplay).toString(), 88 + 20, 208 + panelY - 32 + panelOffset, 0, TextDrawer.FONT_SMALL);
                } else {
                    if (score.length() > 2) {
                        // In the rapid rows the vertical offset is -20*((19-k)/5). That gives -60
                        // for slots 0..4, -40 for 5..9, -20 for 10..14 and 0 for 15..19, so the
                        // first targets are drawn highest.
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(0, 1))], 10 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(1, 2))], 14 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                        g.drawImage(dot, 18 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(2))], 22 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                    } else if (score.length() == 1) {
                        TextDrawer.drawText(g, "-.-", 11 + 33 * (k % 5), 208 + panelY - 12 + panelOffset - 20 * ((19 - k) / 5), 0, TextDrawer.FONT_LARGE);
                    } else {
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(0, 1))], 11 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                        g.drawImage(dot, 15 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                        g.drawImage(panelDigits[Integer.parseInt(score.substring(1))], 19 + 33 * (k % 5), 208 + panelY - 8 + panelOffset - 20 * ((19 - k) / 5), 36);
                    }
                    String totalText = new StringBuffer().append(totalScore).toString();
                    String totalDisplay = new StringBuffer().append(totalText.substring(0, totalText.length() - 1)).append(".").append(totalText.substring(totalText.length() - 1)).toString();
                    // A negative panelOffset means the final-round layout, which shows the bare
                    // total in the large font.
                    if (panelOffset < 0) {
                        TextDrawer.drawText(g, totalDisplay, 88 + 20, 208 + panelY - 56 + 40, 0, TextDrawer.FONT_LARGE);

                    } else {
                        TextDrawer.drawText(g, new StringBuffer().append("Total: ").append(totalDisplay).toString(), 88 + 20, 208 + panelY - 52, 0, TextDrawer.FONT_SMALL);
                    }
                }
            }
            // The panel slides up 5 pixels a frame, and the result timer starts only once it has
            // settled.
            if (panelY > 0) {
                panelY -= 5;

            } else {
                if (resultTimer < 50) {
                    resultTimer++;
                } else {
                    fired = false;
                    if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_SINGLE) {
                        // An air rifle round ends only after its 10th shot. Before that, hiding
                        // the summary sends paint back to the between-shot wait.
                        if (scores.size() == 10) {


                            // With round mode off, one round makes the whole game.
                            if (ShootGameMIDlet.mainCanvas.roundMode == MainCanvas.ROUND_MODE_OFF) {
                                ShootGameMIDlet.mainCanvas.scoreUpdatePending = true;

                                String totalText = new StringBuffer().append(totalScore).toString();
                                System.out.println("totalText=" + totalText);
                                totalScores.addElement(totalText);
                                scores.removeAllElements();
                                roundEnded = true;
                                finishRound();
                                gameOver = true;
                            }
                            if (ShootGameMIDlet.mainCanvas.roundMode == MainCanvas.ROUND_MODE_ON) {
                                // In round mode 1, each round's total is recorded and control goes back
                                // to the menu. gameOver is set only after round 7.
                                if (roundNumber <= 7) {
                                    ShootGameMIDlet.mainCanvas.scoreUpdatePending = true;

                                    String totalText = new StringBuffer().append(totalScore).toString();
                                    System.out.println("totalText=" + totalText);
                                    totalScores.addElement(totalText);
                                    scores.removeAllElements();
                                    roundEnded = true;
                                    finishRound();
                                    if (roundNumber == 7) {
                                        gameOver = true;
                                    }
                                }
                            }
                        }
                    } else {

                        // Rapid rounds end after a single summary. Only the round-mode-off path
                        // resets hitScores here.
                        if (ShootGameMIDlet.mainCanvas.roundMode == MainCanvas.ROUND_MODE_OFF) {
                            ShootGameMIDlet.mainCanvas.scoreUpdatePending = true;

                            String totalText = new StringBuffer().append(totalScore).toString();
                            System.out.println("totalText=" + totalText);
                            totalScores.addElement(totalText);
                            hitScores = new String[20];
                            for (int i = 0; i < hitScores.length; i++) {
                                hitScores[i] = "0";
                            }
                            roundEnded = true;
                            finishRound();
                            gameOver = true;
                        }
                        if (ShootGameMIDlet.mainCanvas.roundMode == MainCanvas.ROUND_MODE_ON) {
                            if (roundNumber <= 7) {
                                ShootGameMIDlet.mainCanvas.scoreUpdatePending = true;

                                String totalText = new StringBuffer().append(totalScore).toString();
                                System.out.println("totalText=" + totalText);
                                totalScores.addElement(totalText);
                                roundEnded = true;
                                finishRound();
                                if (roundNumber == 7) {
                                    gameOver = true;
                                }
                            }
                        }
                    }
                    // The next panel starts at 56 instead of the initial 80, so it slides in 12
                    // frames.
                    panelY = 56;
                    resultTimer = 0;
                    showingSummary = false;

                }
            }
        }
    }

    /**
     * Hands control back to the menu canvas (STATE_GAME_OVER) once a round is over. Assets are
     * released first, so a load method must run before this canvas is shown again.
     */
    private void finishRound() {
        // Does nothing unless a caller set roundEnded first. It clears the flag so the hand-off
        // happens once.
        if (roundEnded) {
            releaseAssets();
            ShootGameMIDlet.mainCanvas.loadImages();
            ShootGameMIDlet.tickerState = 1;
            ShootGameMIDlet.mainCanvas.screenState = MainCanvas.STATE_GAME_OVER;
            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.mainCanvas);
            roundEnded = false;
        }
    }

    /**
     * The gun shot sound is loaded only when sound is on. If the resource or player fails, player
     * stays null, and playShotSound then does nothing.
     */
    public final void loadCommonAssets() {
        if (ShootGameMIDlet.mainCanvas.soundOn) {
            // The stream must stay open while the player reads it. releaseAssets closes both.
            midiStream = getClass().getResourceAsStream("/gun_shot.mid");


            if (midiStream != null) {
                try {

                    player = Manager.createPlayer(midiStream, "audio/midi");

                    // Under MMAPI, prefetch first realizes the player, so the later realize call
                    // finds it already prefetched and has no effect.
                    player.prefetch();

                    player.realize();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }
        // The file names are /panel/0.png to /panel/9.png, so each index holds the image of its
        // own digit.
        for (int i = 0; i < panelDigits.length; i++) {
            panelDigits[i] = ImageLoader.loadImage(new StringBuffer().append("/panel/").append(i).append(".png").toString());
        }
        dot = ImageLoader.loadImage("/panel/dot.png");
        zoomBorder = ImageLoader.loadImage("/zoom/border.png");
    }

    /**
     * Loads the images the rapid paths draw, including hand1, hand2 and finalBackground.
     * loadCommonAssets must also run, for the panel digits and the dot.
     */
    public final void loadRapidAssets() {
        System.out.println("rapid");
        target = ImageLoader.loadImage("/L2/target.png");
        scoreBackground = ImageLoader.loadImage("/L2/sbg_L2_qualify.png");
        background = ImageLoader.loadImage("/L2/bg.png");
        cursor = ImageLoader.loadImage("/L2/cursor.png");
        roundBackground = ImageLoader.loadImage("/L2/roundbg_rapid.png");
        man = ImageLoader.loadImage("/L2/man.png");
        zoomMan1 = ImageLoader.loadImage("/L2/man_zoom.png");
        hand1 = ImageLoader.loadImage("/L2/hand1.png");
        hand2 = ImageLoader.loadImage("/L2/hand2.png");
        finalBackground = ImageLoader.loadImage("/L2/sbg_L2_Final.png");
    }

    /**
     * Loads the images the air rifle paths draw, including the zoom view images. hand1, hand2 and
     * finalBackground stay null, because only rapid paths draw them.
     */
    public final void loadAirRifleAssets() {
        System.out.println("airrifle");
        target = ImageLoader.loadImage("/map.png");
        scoreBackground = ImageLoader.loadImage("/panel/sbg.png");
        background = ImageLoader.loadImage("/L2/bg.png");
        cursor = ImageLoader.loadImage("/cursor.png");
        roundBackground = ImageLoader.loadImage("/roundbg.png");
        man = ImageLoader.loadImage("/man1.png");
        zoomMan1 = ImageLoader.loadImage("/zoom/man1.png");
        zoomMan2 = ImageLoader.loadImage("/zoom/man2.png");
        man2 = ImageLoader.loadImage("/man2.png");
        zoomSpot = ImageLoader.loadImage("/zoom/spot.png");
        zoomMap = ImageLoader.loadImage("/zoom/map.png");
    }

    /**
     * Drops every image, closes the sound player and the MIDI stream. After this, paint must
     * not run until assets are loaded again.
     */
    private void releaseAssets() {
        background = null;
        target = null;
        cursor = null;
        for (int i = 0; i < panelDigits.length; i++) {
            panelDigits[i] = null;
        }
        dot = null;
        scoreBackground = null;
        zoomBorder = null;
        zoomMan1 = null;
        man = null;
        if (player != null) {
            player.close();
            player = null;
        }
        roundBackground = null;
        if (zoomMan2 != null) {
            zoomMan2 = null;
        }
        if (man2 != null) {
            man2 = null;
        }
        if (zoomSpot != null) {
            zoomSpot = null;
        }
        if (zoomMap != null) {
            zoomMap = null;
        }
        if (hand1 != null) {
            hand1 = null;
        }
        if (hand2 != null) {
            hand2 = null;
        }
        if (finalBackground != null) {
            finalBackground = null;
        }
        try {
            if (midiStream != null) {
                midiStream.close();
                midiStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks for collection after the image references are dropped, before the menu loads its
        // own images.
        System.gc();
    }

    /**
     * Each action accepts a Canvas key constant plus extra raw key codes. Direction keys only set
     * a velocity, which paint applies every frame until keyReleased zeroes it.
     */
    protected final void keyPressed(int key) {
        switch (key) {
        case KEY_POUND:
        case 22:
        case -22:
            // Pause can be toggled at any time. The star key below is ignored while paused.
            paused = !paused;
            break;

        case KEY_STAR:
        case 21:
        case -21:
            if (!paused) {
                returnToMenu = true;
            }
            break;


        case KEY_NUM5:
        case 20:
        case -20:
            // A shot needs aiming in progress, fired clear, and no pause. In rapid mode fired is
            // clear only while the aim has just entered a target box.
            if (roundActive && !fired && !paused) {
                if (ShootGameMIDlet.mainCanvas.gameMode == MainCanvas.MODE_MULTI) {
                    int numMax;
                    // This test must match the target count in paint, so shots cannot outnumber
                    // targets.
                    if (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_OFF && (ShootGameMIDlet.mainCanvas.roundMode != MainCanvas.ROUND_MODE_ON || roundNumber != 7)) {
                        numMax = 10;
                    } else {
                        numMax = 20;
                    }
                    if (shotCount < numMax) {
                        fired = true;
                        shotPending = true;
                        shotCount++;
                        System.out.println("count=" + shotCount);
                    }

                } else {
                    fired = true;
                    shotPending = true;

                }
            }
            break;

        case KEY_NUM8:
        case DOWN:
        case -6:
            // A velocity is set only if the cursor is not already at that edge. paint also bounds
            // the movement.
            if (roundActive && cursorY < 40) {
                cursorVelY = 2;
            }
            break;

        case KEY_NUM6:
        case RIGHT:
        case -5:
            if (roundActive && cursorX < 30) {
                cursorVelX = 2;
            }
            break;

        case KEY_NUM4:
        case LEFT:
        case -2:
            if (roundActive && cursorX > -30) {
                cursorVelX = -2;
            }
            break;

        case KEY_NUM2:
        case UP:
        case -1:
            if (roundActive && cursorY > -40) {
                cursorVelY = -2;
            }
            break;

        case KEY_NUM0:
            break;

        case KEY_NUM1:
            break;

        case KEY_NUM3:
            break;
        }
    }

    protected final void keyReleased(int key) {
        // Releasing a direction key stops key movement on that axis, so holding a key keeps the
        // cursor moving at 2 pixels a frame.
        switch (key) {
        case KEY_NUM8:
        case DOWN:
        case -6:
            cursorVelY = 0;
            break;

        case KEY_NUM6:
        case RIGHT:
        case -5:
            cursorVelX = 0;
            break;

        case KEY_NUM4:
        case LEFT:
        case -2:
            cursorVelX = 0;
            break;

        case KEY_NUM2:
        case UP:
        case -1:
            cursorVelY = 0;
            break;
        }
    }

    /**
     * Clears the rapid-fire target, hit and shot data for a new round. Scores, totals and round
     * number are left as they are.
     */
    public final void resetShots() {

        onTarget = false;
        shotCount = 0;
        targetOffsetX = 0;

        targetIndex = 0;
        hitX = new int[20];
        hitY = new int[20];
        hitDrift = new int[20];
        hitScores = new String[20];
        for (int i = 0; i < hitScores.length; i++) {
            hitScores[i] = "0";
        }
    }

    /**
     * Returns every phase flag, timer and cursor value to its start state. It also empties
     * totalScores and mainCanvas.playerRecords, and clears the rapid data the same way resetShots
     * does. panelY starts at 56 here, not 80.
     */
    public final void resetGame() {
        bannerY = 25;
        roundNumber = 1;
        frameCount = 0;
        paused = false;
        returnToMenu = false;
        fired = false;
        roundActive = false;
        showingHit = false;
        shotPending = false;
        showingSummary = false;
        phaseTimer = 0;
        scores = new Vector(10);
        gameOver = false;
        hitTimer = 0;
        resultTimer = 0;
        panelY = 56;
        panelOffset = -20;
        countdown = 224;
        totalScore = 0;
        cursorX = 0;
        cursorY = 0;
        cursorVelX = 0;
        cursorVelY = 0;
        randX = 0;
        randY = 0;
        zoomShiftX = 0;
        zoomShiftY = 0;
        shotX = 0;
        shotY = 0;

        if (totalScores.size() != 0) {
            totalScores.removeAllElements();
        }
        if (ShootGameMIDlet.mainCanvas.playerRecords.size() != 0) {
            ShootGameMIDlet.mainCanvas.playerRecords.removeAllElements();
        }

        onTarget = false;
        shotCount = 0;
        targetOffsetX = 0;

        targetIndex = 0;
        hitX = new int[20];
        hitY = new int[20];
        hitDrift = new int[20];
        hitScores = new String[20];
        for (int i = 0; i < hitScores.length; i++) {
            hitScores[i] = "0";
        }
    }

    /**
     * Does nothing when no player was created, for example when sound is off or loading failed.
     */
    private void playShotSound() {
        if (player != null) {
            try {
                player.start();

            } catch (MediaException mp) {
                mp.printStackTrace();
            }

        }
    }

}
