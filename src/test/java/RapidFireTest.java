import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class RapidFireTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Targets scroll past; a shot on entering a target misses, one at its centre scores; the table follows. */
    @Test
    public void shotsOnTargetsScoreAndMissesShowMiss() {
        Game.mainMenu(2);                             // Sound Off: no gun shot is loaded
        Game.newGame(true, false, Game.FIRE);
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        assertNull(Game.get(game, "player"));
        String[] hitScores = (String[]) Game.get(game, "hitScores");
        int[] hitX = (int[]) Game.get(game, "hitX");

        Game.until(() -> (Boolean) Game.get(game, "roundActive"), 1000);
        Game.display().keyPressed(Game.DOWN);         // hold the sight low, out of the rings
        Game.until(() -> (Integer) Game.get(game, "cursorY") >= 30 && !(Boolean) Game.get(game, "onTarget"), 200);
        Game.until(() -> (Boolean) Game.get(game, "onTarget") && !(Boolean) Game.get(game, "fired"), 100);
        int missed = (Integer) Game.get(game, "targetIndex");
        Game.press(Game.FIRE);
        Game.display().keyReleased(Game.DOWN);
        assertEquals("0", hitScores[missed]);
        assertTrue("the miss is drawn where it landed", hitX[missed] != 0);

        Game.display().keyPressed(Game.UP);
        Game.until(() -> (Integer) Game.get(game, "cursorY") <= 0, 200);
        Game.display().keyReleased(Game.UP);
        Game.until(() -> (Integer) Game.get(game, "targetIndex") > missed, 100);
        int hit = Integer.parseInt(hitScores[Game.fireAtTargetCentre()]);
        assertTrue(hit > 0);
        assertEquals(hit, game.totalScore);

        Game.roundResults();
        assertEquals(String.valueOf(hit), game.totalScores.elementAt(0));
        String[] table = Game.table();
        assertEquals("R. Schuman,germany 2005", table[0]);
        assertTrue(java.util.Arrays.asList(table).contains("A,austria " + hit));
    }
}
