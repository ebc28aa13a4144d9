import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class AirRifleTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Ten shots, each zoomed and scored, then the quick play table ranks the player by total. */
    @Test
    public void tenShotsRankThePlayerAmongTheRivals() {
        Game.newGame(false, false, Game.FIRE, Game.RIGHT, Game.FIRE);
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        assertNotNull("sound is on, so the gun shot is loaded", Game.get(game, "player"));
        int sum = Game.tenAirRifleShots();
        Game.roundResults();
        assertTrue(game.gameOver);
        assertEquals(String.valueOf(sum), game.totalScores.elementAt(0));
        // quick play ranks the rivals by their final-round column, best first
        String[] table = Game.table();
        assertEquals("A.Bindra,india 1045", table[0]);
        assertTrue(java.util.Arrays.asList(table).contains("AB,austria " + sum));
    }
}
