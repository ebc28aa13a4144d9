import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class InGameTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** # pauses and resumes; * opens the game menu: Continue, New Game, Main Menu and Exit. */
    @Test
    public void pauseAndTheGameMenu() {
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        Game.newGame(false, false, Game.FIRE);
        Game.press(Game.POUND);
        assertEquals(true, Game.get(game, "paused"));
        Game.press(Game.STAR);
        assertEquals("* does nothing while paused", false, Game.get(game, "returnToMenu"));
        Game.press(Game.POUND);
        assertEquals(false, Game.get(game, "paused"));

        Game.press(Game.STAR);
        assertEquals(4, menu.screenState);
        Game.until(() -> ShootGameMIDlet.display.getCurrent() == menu, 20);
        Game.press(Game.FIRE);                        // Continue
        Game.until(() -> ShootGameMIDlet.display.getCurrent() == game, 20);

        Game.press(Game.STAR, Game.DOWN, Game.FIRE);  // New Game
        assertEquals(30, menu.screenState);
        Game.press(Game.FIRE, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        Game.until(() -> ShootGameMIDlet.display.getCurrent() == game, 50);
        assertEquals("the name is kept for the new game", "A", game.playerName);

        Game.press(Game.STAR, Game.DOWN, Game.DOWN, Game.FIRE);  // Main Menu
        assertEquals(2, menu.screenState);

        Game.newGame(false, false);
        Game.press(Game.STAR, Game.DOWN, Game.DOWN, Game.DOWN);
        Game.display().keyPressed(Game.FIRE);         // Exit
        Game.within(2000, () -> MIDletBridge.getCurrentMIDlet() != ShootGameMIDlet.midlet);
    }
}
