import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SetupTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Game, round mode, then the name editor: both letter rows, SPACE, DELETE, the country picker and OK. */
    @Test
    public void setUpAGameAndName() {
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        Game.mainMenu(0);
        Game.press(Game.DOWN, Game.FIRE);             // Rapid Fire Pistol
        Game.press(Game.DOWN, Game.FIRE);             // Tournament
        assertEquals(29, menu.screenState);
        assertEquals(1, menu.gameMode);
        assertEquals(1, menu.roundMode);
        Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals("OK with an empty name does nothing", 29, menu.screenState);
        Game.press(Game.UP, Game.UP, Game.UP);
        Game.press(Game.FIRE);                        // A
        Game.press(Game.LEFT, Game.FIRE);             // the cursor wraps to SPACE
        Game.press(Game.DOWN, Game.FIRE);             // DELETE takes the space off again
        Game.press(Game.LEFT, Game.FIRE);             // Z
        Game.press(Game.DOWN, Game.RIGHT, Game.RIGHT, Game.LEFT);
        assertEquals(1, Game.get(menu, "countryIndex"));
        Object china = menu.flagImages[1];
        Game.press(Game.DOWN, Game.FIRE);
        Game.until(() -> ShootGameMIDlet.display.getCurrent() == ShootGameMIDlet.gameScreen, 50);
        assertEquals("AZ", ShootGameMIDlet.gameScreen.playerName);
        assertEquals("China", ShootGameMIDlet.gameScreen.playerCountry);
        assertEquals("china", ShootGameMIDlet.newlyCountry);
        assertSame(china, menu.selectedFlag);
    }
}
