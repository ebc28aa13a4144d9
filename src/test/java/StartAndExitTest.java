import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartAndExitTest {
    /** Loading, intro, 5 to the main menu, whose cursor stops at both ends; its last item, Exit, ends the MIDlet. */
    @Test
    public void startMoveThroughTheMainMenuAndExit() {
        Game.start();
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        assertEquals(1, menu.screenState);
        Game.press(Game.FIRE);
        assertEquals(2, menu.screenState);
        Game.press(Game.UP);
        assertEquals(0, Game.get(menu, "menuIndex"));
        for (int i = 0; i < 8; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals(6, Game.get(menu, "menuIndex"));
        Game.display().keyPressed(Game.FIRE);
        Game.within(2000, () -> MIDletBridge.getCurrentMIDlet() != ShootGameMIDlet.midlet);
    }
}
