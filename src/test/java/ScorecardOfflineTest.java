import static org.junit.Assert.*;

import org.junit.Test;

public class ScorecardOfflineTest {
    /** With no score server the fetch fails, and the game goes back to its main menu and goes on. */
    @Test
    public void failedFetchReturnsToTheMainMenu() {
        Game.start();
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        Game.mainMenu(4);
        Game.press(Game.STAR);
        assertNotNull("the ranking screen is opened to fetch", MainCanvas.rankingScreen);
        Game.within(5000, () -> menu.screenState == 2 && ShootGameMIDlet.display.getCurrent() == menu);
        Game.mainMenu(5);
        assertEquals("About", 26, menu.screenState);
    }
}
