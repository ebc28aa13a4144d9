import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The online jobs against the score server stand-in, reached through the test JVM's http.proxyHost/Port. */
public class OnlineScoreTest {
    static final File LOG = new File("target/score-server.log");
    static Process server;
    static MainCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        String port = System.getProperty("http.proxyPort");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", port)
                .redirectErrorStream(true).redirectOutput(LOG).start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
                break;
            } catch (java.io.IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        Game.start();
        menu = ShootGameMIDlet.mainCanvas;
    }

    @AfterClass
    public static void stop() throws Exception {
        server.destroy();
        server.waitFor();
    }

    static String request(String query) throws Exception {
        try (InputStream in = new URL("http://www.gamescores.example/backend/" + query).openStream()) {
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    /** Main menu item 5, the notice, then * fetches the ranking; returns its rows once read. */
    static String[] openScorecard() {
        Game.mainMenu(4);
        assertEquals(5, menu.screenState);
        Game.press(Game.STAR);
        HighScoreCanvas ranking = MainCanvas.rankingScreen;
        Game.within(5000, () -> ShootGameMIDlet.display.getCurrent() == ranking && ranking.state > 1);
        String[] rows = (String[]) Game.get(ranking, "rows");
        return Arrays.copyOf(rows, (Integer) Game.get(ranking, "total") - 1);
    }

    /** The Global Scorecard lists what was submitted, best first; 6 and 4 turn its pages, # goes back. */
    @Test
    public void globalScorecard() throws Exception {
        request("scoresubmission.asp?game=ShotGame&name=Max&score=9990&series=N60&email=m@mail.example&country=china");
        request("scoresubmission.asp?game=ShotGame&name=Zoe&score=10300&series=N60&email=z@mail.example&country=india");
        String[] rows = openScorecard();
        assertEquals("1.Zoe,india-10300", rows[0]);
        assertEquals("2.Max,china-9990", rows[1]);
        Game.press(Game.RIGHT);
        assertEquals("team and score page", 1, menu.scorecardPage);
        Game.press(Game.LEFT);
        assertEquals("rank and name page", 0, menu.scorecardPage);
        Game.press(Game.POUND);
        assertEquals(2, menu.screenState);
        Game.until(() -> ShootGameMIDlet.display.getCurrent() == menu, 20);
    }

    /** * at the submit prompt saves locally, then submits name (spaces as _), score, e-mail and country, URL-encoded. */
    @Test
    public void submitAtTheEndOfTheGame() throws Exception {
        // "A B", then in the country row 6 twice picks Czech Republic, whose key holds a space
        Game.newGame(false, false, Game.FIRE, Game.LEFT, Game.FIRE, Game.RIGHT, Game.RIGHT, Game.FIRE,
                Game.DOWN, Game.DOWN, Game.RIGHT, Game.RIGHT, Game.UP, Game.UP);
        assertEquals("A B", ShootGameMIDlet.gameScreen.playerName);
        int total = Game.tenAirRifleShots();
        Game.roundResults();
        Game.press(Game.FIRE, Game.STAR);
        assertEquals(total, menu.top5Scores[Arrays.asList(menu.top5Names).indexOf("A B")]);
        ScoreSubmitForm form = ShootGameMIDlet.midlet.scoreForm;
        Game.within(5000, () -> ShootGameMIDlet.display.getCurrent() == menu && ShootGameMIDlet.tickerState == 1);
        assertEquals("the form was emptied, not told the connection failed", 0, form.size());
        String log = new String(Files.readAllBytes(LOG.toPath()));
        assertTrue(log, log.contains("name=A_B&score=" + total + "&series=N60&email=player%40mail.example&country=czech%20republic -> 200"));
        assertTrue(Arrays.asList(openScorecard()).toString().contains("A_B,czech republic-" + total));
    }
}
