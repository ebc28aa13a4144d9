import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ScoreFormTest {
    /** OK needs a name and an e-mail, then keeps that name's score; Cancel keeps it and returns to the main menu. */
    @Test
    public void okAndCancel() {
        Game.start();
        MainCanvas menu = ShootGameMIDlet.mainCanvas;
        ScoreSubmitForm form = new ScoreSubmitForm();
        ShootGameMIDlet.midlet.scoreForm = form;
        ScoreSubmitForm.score = 777;
        ShootGameMIDlet.display.setCurrent(form);
        Command ok = (Command) Game.get(form, "okCommand");

        ((TextField) form.get(0)).setString("");
        Game.display().commandAction(ok, form);
        Game.within(2000, () -> form.size() == 3);
        assertEquals("Please fill in name and e-mail\n", ((StringItem) form.get(2)).getText());
        assertEquals(0, menu.top5Scores[0]);

        ((TextField) form.get(0)).setString("Zed");
        ((TextField) form.get(1)).setString("zed@mail.example");
        Game.display().commandAction(ok, form);
        Game.within(2000, () -> menu.top5Scores[0] == 777);
        assertEquals("Zed", menu.top5Names[0]);

        Game.display().commandAction((Command) Game.get(form, "cancelCommand"), form);
        Game.within(2000, () -> ShootGameMIDlet.display.getCurrent() == menu);
        assertEquals(2, menu.screenState);
        assertEquals(Arrays.asList("Zed", "Zed"), Arrays.asList(menu.top5Names).subList(0, 2));
    }
}
