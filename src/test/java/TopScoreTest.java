import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class TopScoreTest {
    static MainCanvas menu;

    @BeforeClass
    public static void start() {
        Game.start();
        menu = ShootGameMIDlet.mainCanvas;
    }

    /** At the end of the game # keeps the score in the local Top 5 without submitting it. */
    @Test
    public void poundAtTheSubmitPromptSavesLocally() throws Exception {
        Game.newGame(false, false, Game.FIRE, Game.RIGHT, Game.FIRE);
        int total = Game.tenAirRifleShots();
        Game.roundResults();
        Game.press(Game.FIRE);
        assertEquals("the submit prompt", 13, menu.screenState);
        Game.press(Game.POUND);
        assertEquals(2, menu.screenState);
        assertEquals(total, menu.top5Scores[Arrays.asList(menu.top5Names).indexOf("AB")]);
        Thread submission = (Thread) Game.get(ShootGameMIDlet.midlet.scoreForm, "thread");
        assertEquals(Thread.State.NEW, submission.getState());

        RecordStore store = RecordStore.openRecordStore("DDB", false);
        String saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        store.closeRecordStore();
        assertTrue(saved, saved.contains("AB") && saved.contains(String.valueOf(total)));

        Game.mainMenu(3);                             // Top Score
        assertEquals(24, menu.screenState);
        Game.press(Game.FIRE);
        assertEquals(2, menu.screenState);
    }

    /** Each save pushes lower scores down and drops the sixth; a new start reads all fields back. */
    @Test
    public void topFiveInsertionAndSaveStringRoundTrip() {
        Arrays.fill(menu.top5Scores, 0);              // as at the first start; below any game's score
        ScoreSubmitForm form = new ScoreSubmitForm();
        ShootGameMIDlet.newlyEmail = "e@mail.example";
        ShootGameMIDlet.newlyCountry = "czech republic";
        int[] scores = {50, 90, 70, 10, 80, 60};
        for (int i = 0; i < scores.length; i++) {
            ShootGameMIDlet.newlyName = "P" + scores[i];
            ScoreSubmitForm.score = scores[i];
            form.saveGame();
        }
        assertArrayEquals(new int[] {90, 80, 70, 60, 50}, menu.top5Scores);
        assertArrayEquals(new String[] {"P90", "P80", "P70", "P60", "P50"}, menu.top5Names);

        ShootGameMIDlet.newlyName = ShootGameMIDlet.newlyEmail = ShootGameMIDlet.newlyCountry = null;
        MainCanvas restarted = new MainCanvas();
        assertArrayEquals(menu.top5Scores, restarted.top5Scores);
        assertArrayEquals(menu.top5Names, restarted.top5Names);
        assertEquals("P60", ShootGameMIDlet.newlyName);
        assertEquals("e@mail.example", ShootGameMIDlet.newlyEmail);
        assertEquals("czech republic", ShootGameMIDlet.newlyCountry);
    }
}
