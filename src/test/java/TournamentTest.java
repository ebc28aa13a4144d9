import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class TournamentTest {
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Seven rounds, the last the final with 20 targets; each table sums every shooter's rounds so far. */
    @Test
    public void sevenRoundsSumTheirTotals() {
        Game.newGame(true, true, Game.FIRE);
        ShootGameCanvas game = ShootGameMIDlet.gameScreen;
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        int sum = 0;
        for (int round = 1; round <= 7; round++) {
            assertEquals(round, game.roundNumber);
            assertFalse(game.gameOver);
            Game.fireAtTargetCentre();
            int score = game.totalScore;
            assertTrue(score > 0);
            sum += score;
            Game.roundResults();
            assertEquals(String.valueOf(score), game.totalScores.elementAt(round - 1));
            String[] table = Game.table();
            assertTrue(Arrays.asList(table).contains("A,austria " + sum));
            if (round == 1) {
                assertEquals("L. Ekimov,russia 964", table[0]);
            }
            Game.press(Game.FIRE);
        }
        assertTrue(game.gameOver);
        assertEquals("O. Petriv,ukraine 7802", Game.table()[0]);
        assertEquals("the submit prompt", 13, menu.screenState);
    }
}
