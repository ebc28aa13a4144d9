import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * ShootGameMIDlet: the MIDlet the host starts; it holds the screens the other classes share
 */
public final class ShootGameMIDlet extends MIDlet {
	static ShootGameMIDlet midlet;
	static Display display;
	static MainCanvas mainCanvas;
	static ShootGameCanvas gameScreen;
	static int tickerState;//1=main canvas, 2=game screen, 3=game screen after a score form OK
	static String newlyName, newlyEmail, newlyCountry;
	ScoreSubmitForm scoreForm;

	public ShootGameMIDlet() {
		midlet = this;
	}

	protected void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			gameScreen = new ShootGameCanvas();
			mainCanvas = new MainCanvas();
			display.setCurrent(mainCanvas);
			tickerState = 1;
			new GameTicker();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
