import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    static MainCanvas menu;

    @BeforeClass
    public static void start() {
        Game.start();
        menu = ShootGameMIDlet.mainCanvas;
    }

    /** Instructions: three pages, 8 and 2 turn them within bounds, 5 goes back; About: 5 goes back. */
    @Test
    public void instructionsAndAboutGoBack() {
        Game.mainMenu(1);
        assertEquals(22, menu.screenState);
        Game.press(Game.DOWN, Game.DOWN, Game.DOWN);
        assertEquals(3, Game.get(menu, "pageIndex"));
        Game.press(Game.UP);
        assertEquals(2, Game.get(menu, "pageIndex"));
        Game.press(Game.FIRE);
        assertEquals(2, menu.screenState);
        Game.mainMenu(5);
        assertEquals(26, menu.screenState);
        Game.press(Game.FIRE);
        assertEquals(2, menu.screenState);
    }

    /** Sound On/Off flips the label, the flag and the menu music. */
    @Test
    public void soundToggles() {
        String[] items = (String[]) Game.get(menu, "mainMenuItems");
        boolean on = menu.soundOn;
        Game.mainMenu(2);
        assertEquals(!on, menu.soundOn);
        assertEquals(on ? "Sound Off" : "Sound On", items[2]);
        assertEquals(!on, Game.get(menu, "music") != null);
        Game.press(Game.FIRE);
        assertEquals(on, menu.soundOn);
        assertEquals(on ? "Sound On" : "Sound Off", items[2]);
        assertEquals(on, Game.get(menu, "music") != null);
    }
}
