import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/** Runs the MIDlet in MicroEmulator's headless launcher, one run per test JVM, and presses its keys. */
final class Game {
    static final int FIRE = Canvas.KEY_NUM5, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8,
            LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

    /** Starts the MIDlet and waits for its intro screen; frames are not capped, so tests run fast. */
    static void start() {
        EventDispatcher.maxFps = -1;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "ShootGameMIDlet"});
        within(10000, () -> ShootGameMIDlet.mainCanvas != null && ShootGameMIDlet.mainCanvas.screenState == 1);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(ShootGameMIDlet.midlet).getDisplayAccess();
    }

    /** Presses and releases each key as the keypad does, with two frames after each. */
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            frames(2);
        }
    }

    /** Paints n frames of the screen on show. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Displayable current = ShootGameMIDlet.display.getCurrent();
            if (current instanceof Canvas) {
                ((Canvas) current).repaint();
                ((Canvas) current).serviceRepaints();
            } else {
                sleep(5);
            }
        }
    }

    /** Paints frames until the condition holds; fails after maxFrames. */
    static void until(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == maxFrames) {
                throw new AssertionError("condition not met after " + maxFrames + " frames");
            }
            frames(1);
        }
    }

    /** Waits, while the MIDlet's own ticker paints, until the condition holds; fails after ms milliseconds. */
    static void within(long ms, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + ms + " ms");
            }
        }
    }

    /** Selects item i of the main menu, from the intro or the main menu. */
    static void mainMenu(int item) {
        if (ShootGameMIDlet.mainCanvas.screenState == 1) {
            press(FIRE);
        }
        assertEquals(2, ShootGameMIDlet.mainCanvas.screenState);
        for (int i = 0; i < 6; i++) {
            press(UP);
        }
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu, through the setup screens, to the game screen. */
    static void newGame(boolean rapidFire, boolean tournament, int... nameKeys) {
        mainMenu(0);                               // Start Game
        press(rapidFire ? DOWN : UP, FIRE);        // 10m Air Rifle or Rapid Fire Pistol
        press(tournament ? DOWN : UP, FIRE);       // Quick Play or Tournament
        press(nameKeys);
        press(DOWN, DOWN, DOWN, FIRE);             // country row, OK button, OK
        until(() -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameScreen, 50);
    }

    /** Fires the ten shots of an air rifle round, each followed by its zoomed hit and the score panel; returns their sum. */
    static int tenAirRifleShots() {
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        int sum = 0;
        for (int shot = 0; shot < 10; shot++) {
            until(() -> (Boolean) get(game, "roundActive") && !(Boolean) get(game, "fired"), 1000);
            int before = game.totalScore;
            press(FIRE);
            if (game.totalScore <= before) {
                throw new AssertionError("shot " + shot + " did not score");
            }
            sum += game.totalScore - before;
            until(() -> (Boolean) get(game, "showingHit"), 100);
            until(() -> (Boolean) get(game, "showingSummary"), 100);
        }
        return sum;
    }

    /** In a rapid fire round, fires once the sight is within 7 pixels of the current target's centre; returns that target. */
    static int fireAtTargetCentre() {
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        until(() -> (Boolean) get(game, "roundActive") && !(Boolean) get(game, "fired")
                && Math.abs(-30 - (Integer) get(game, "targetIndex") * 150 + (Integer) get(game, "targetOffsetX")
                        - 88 - (Integer) get(game, "cursorX")) <= 7, 500);
        int target = (Integer) get(game, "targetIndex");
        press(FIRE);
        return target;
    }

    /** Waits for the round results table. */
    static void roundResults() {
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        until(() -> ShootGameMIDlet.display.getCurrent() == menu && menu.screenState == 14 && !menu.scoreUpdatePending, 1000);
    }

    /** The results table's rows as "name,country total"; fails unless they stand best first. */
    static String[] table() {
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        boolean rifle = menu.gameMode == 0;
        int[] scores = (int[]) get(menu, rifle ? "rankScores" : "sortScores");
        int[] order = (int[]) get(menu, rifle ? "rankOrder" : "sortOrder");
        String[] rows = new String[scores.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = menu.playerRecords.elementAt(order[i]) + " " + scores[i];
            if (i > 0 && scores[i] > scores[i - 1]) {
                throw new AssertionError("table not best first: " + rows[i - 1] + " before " + rows[i]);
            }
        }
        return rows;
    }

    static Object get(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
