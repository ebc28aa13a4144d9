/*
 * Every 60 ms on a timer thread, repaints the screen picked by the MIDlet's static tickerState: 1
 * the main canvas (also polling the ranking fetch), 2 or 3 the game screen.
 */
import java.util.Timer;
import java.util.TimerTask;

public final class GameTicker extends TimerTask{
	
	private Timer timer;
	
	public GameTicker(){
		timer = new Timer();
		timer.schedule(this,0,60);
	}
	
	public void run() {
		switch(ShootGameMIDlet.tickerState){
			case 1:
				ShootGameMIDlet.mainCanvas.repaint();
				if(ShootGameMIDlet.mainCanvas.screenState==MainCanvas.STATE_RANKING_SCREEN){
					if(MainCanvas.rankingScreen!=null){
						MainCanvas.rankingScreen.fetchScores();
					}
				}
				break;
			case 2:
				ShootGameMIDlet.gameScreen.repaint();
				break;
			case 3:
				ShootGameMIDlet.gameScreen.repaint();
				break;
		}
	}
}
