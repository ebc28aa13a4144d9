import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    @Test
    public void exitEndsTheMidlet() {
        long t = System.currentTimeMillis();
        Game.press(Game.FIRE);
        for (int i = 0; i < 6; i++) Game.press(Game.DOWN);
        Game.display().keyPressed(Game.FIRE);
        Game.sleep(500);
        System.out.println("CURRENT " + org.microemu.MIDletBridge.getCurrentMIDlet() + " " + ShootGameMIDlet.display.getCurrent()+ " " + (System.currentTimeMillis()-t));
    }
}
