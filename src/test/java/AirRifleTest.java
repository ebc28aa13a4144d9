import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class AirRifleTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** After a rapid fire qualification round: ten shots, each zoomed and scored, then the quick play table ranks the player by total. */
    @Test
    public void tenShotsRankThePlayerAmongTheRivals() {
        Game.newGame(true, true, Game.FIRE);          // a rapid fire tournament, named A
        Game.fireAtTargetCentre();
        Game.roundResults();
        Game.press(Game.FIRE, Game.STAR, Game.DOWN, Game.DOWN, Game.FIRE);  // round 2, then Main Menu
        Game.newGame(false, false, Game.RIGHT, Game.FIRE);  // the name A is kept; B is added
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        assertNotNull("sound is on, so the gun shot is loaded", Game.get(game, "player"));
        int sum = Game.tenAirRifleShots();
        assertEquals("the air rifle panel's offset, not the rapid fire round's", -20, Game.get(game, "panelOffset"));
        Game.roundResults();
        assertTrue(game.gameOver);
        assertEquals(String.valueOf(sum), game.totalScores.elementAt(0));
        // quick play ranks the rivals by their final-round column, best first
        String[] table = Game.table();
        assertEquals("A.Bindra,india 1045", table[0]);
        assertTrue(java.util.Arrays.asList(table).contains("AB,austria " + sum));
    }
}
