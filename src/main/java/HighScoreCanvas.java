/*
 * Shows the online top scores as a two-page table on a full-screen canvas. fetchScores does a
 * blocking HTTP download only while state is 1, parses the reply into rows and total, then moves
 * state on, so each arming yields one download. paint splits each row into rank, name, country and
 * score, keeps the pieces in MainCanvas fields, and draws page 0 (rank, name) or page 1 (flag,
 * score) as chosen by game.scorecardPage. Key presses switch that page or go back to the main
 * menu, and a thread started in the constructor repaints every 60 ms.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class HighScoreCanvas extends Canvas implements Runnable {
	int state;//0=idle, 1=fetch scores on the next tick, counts up afterwards
    private MainCanvas game;
	private HttpConnection connection;
	private String response;
	/**
	 * Pieces of the reply cut at each "~~" separator; paint reads only the first total-1 of them.
	 */
	private String rows[];
	/**
	 * Row count announced by the reply; it stays 0 until a parse succeeds, which keeps paint's row
	 * loop empty.
	 */
	private int total;
	public HighScoreCanvas(MainCanvas game) {
        this.game=game;
        state=0;
        setFullScreenMode(true);
		Thread t=new Thread(this);
		t.start();
	}
	/**
	 * Runs on the caller's thread and blocks until the reply is read. Any failure logs "#error1"
	 * and puts the main canvas back on the display in the main menu state.
	 */
	public void fetchScores(){
		if(state==1){
			InputStream is=null;
			try {
				response="";
				String url="http://www.gamescores.example/backend/globalhighscore1.asp?game=ShotGame&series=N60&top=10";
				DebugLog.entries.addElement("start get score");
				
				connection=(HttpConnection)Connector.open(url);
				
				DebugLog.entries.addElement("c="+connection);
				
				is = connection.openInputStream();
				DebugLog.entries.addElement("is="+is);
				int ch;
				
				// Each byte becomes one char, so multi-byte text in the reply is not decoded.
				while ((ch = is.read()) != -1) {
					response=response+(char)ch;
				}
				parseScores();
			
			} catch (Exception e){
				DebugLog.entries.addElement("#error1");
	            game.screenState=MainCanvas.STATE_MAIN_MENU;
	            ShootGameMIDlet.display.setCurrent(null);
	            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.mainCanvas);
	            e.printStackTrace();
			} finally{
				// Close errors are swallowed; the input stream is closed before the connection.
				if(connection!=null){
					try{
						if(is!=null){
							is.close();
						}
						connection.close();
					}catch(Exception e){
					}
				}
			}
		}
		// State moves past 1 even after a failure, so a failed download is not retried until state
		// is set back to 1.
		if(state>0){
			state=state+1;
		}
		repaint();
	}
	private void parseScores(){
		try{
			// The count is the text after the first '{' up to the end; a reply ending in "{10"
			// gives 10. Counts below zero or longer than the reply give an empty table, and a
			// parse error is caught below, leaving total as it was.
			int count=Integer.parseInt(response.substring(response.indexOf('{')+1,response.length()));
			if(count<0 || count>response.length()){
				total=0;
				return;
			}
			rows=new String[count];
			int index=0;
			// Each pass stores the text before the next "~~" and drops it with its two-character
			// separator; text after the last separator is not stored.
			while(response.indexOf("~~")!=-1){
				rows[index]=response.substring(0,response.indexOf("~~"));
				response=response.substring(response.indexOf("~~")+2);
				// Once index reaches count-1 it stops advancing, so any extra pieces overwrite the
				// last slot.
				if(index<count-1)
				index++;
			}
			total=count;
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Paint counter that wraps from 2000 to 0; the page arrows draw only when it is a multiple of
	 * 3, so they blink.
	 */
	int frame;
    
    protected void paint(Graphics g) {
        if(frame<2000){
            frame++;
        }else{
            frame=0;
        }
        // The clip reaches 30 px below the 208 px game area, and that strip is painted black.
        g.setClip(0,0,176,238);
        g.setColor(0);
        g.fillRect(0,208,176,208+30);
        g.drawImage(MainCanvas.getBackgroundImage(game),0,0,Graphics.LEFT|Graphics.TOP);
                
        // The shared BitmapFont draws through its graphics field, so it must point at g before any
        // drawText call.
        GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
        GameAssets.BitmapText.graphics=g;
        
        if(game.scorecardPage==0){
            // Anchor 17 is HCENTER|TOP, one of the three anchors BitmapFont positions, so the
            // header text is centred on x.
            GameAssets.BitmapText.drawText("Rank",25,60+game.menuOffsetY,17);
            GameAssets.BitmapText.drawText("Name",120,60+game.menuOffsetY,17);
        }
        
        if(game.scorecardPage==1){
            GameAssets.BitmapText.drawText("Team",25,60+game.menuOffsetY,17);
            GameAssets.BitmapText.drawText("Score",140,60+game.menuOffsetY,17);
        }
        
        // Light bars at y 75, 105, 135, … and dark bars at 90, 120, … alternate every 15 px, one
        // per text row.
        for(int i=0;i<5;i++){
                g.setColor(0x4d4e4d);
                g.fillRect(10,75+game.menuOffsetY+i*30,156,15);
        }
        for(int i=0;i<5;i++){
                g.setColor(0x353435);
                g.fillRect(10,90+game.menuOffsetY+i*30,156,15);
        }

        // Row i is drawn 15 px below row i-1, starting at y 78. Only rows 0 to total-2 are drawn.
        for (int i=0;i<total-1;i++){
                        
            GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
            game.rowText=rows[i];
            // The rank keeps its '.', e.g. "3.Ann,fi-125" gives "3.", then the rest "Ann,fi-125".
            game.rowRank=game.rowText.substring(0,game.rowText.indexOf(".")+1);
            if(game.scorecardPage==0){
                GameAssets.BitmapText.drawText(game.rowRank,25,78+game.menuOffsetY+i*15,17);
            }
            game.rowText=game.rowText.substring(game.rowText.indexOf(".")+1);
            
            
            
            // Name is before ',', country between ',' and '-', score after '-': "Ann,fi-125" gives
            // "Ann", "fi", "125". Rows without a comma show "---".
            if(game.rowText.indexOf(",")!=-1){
                game.rowName=game.rowText.substring(0,game.rowText.indexOf(","));
                game.rowCountry=game.rowText.substring(game.rowText.indexOf(",")+1,game.rowText.indexOf("-"));
                game.rowScore=game.rowText.substring(game.rowText.indexOf("-")+1);
                // The lower-cased country is compared with each key, and a match draws the flag at
                // the same index.
                for(int j=0;j<game.countryKeys.length;j++){
                    game.rowCountry=game.rowCountry.toLowerCase();
                    if(game.countryKeys[j].equals(game.rowCountry)){
                        if(game.scorecardPage==1){
                            g.drawImage(game.flagImages[j],25,78+game.menuOffsetY+i*15,17);
                        }
                    }
                }    
            
                // The last digit is set after a drawn '.': "125" draws "12" at x 140, "." at 150
                // and "5" at 157. A score of "0" draws nothing.
                if(!game.rowScore.equals("0")){
                    if(game.scorecardPage==1){
                        GameAssets.BitmapText.drawText(game.rowScore.substring(0,game.rowScore.length()-1),140,78+game.menuOffsetY+i*15,17);
                        GameAssets.BitmapText.drawText(".",150,78+game.menuOffsetY+i*15,17);
                        GameAssets.BitmapText.drawText(game.rowScore.substring(game.rowScore.length()-1,game.rowScore.length()),157,78+game.menuOffsetY+i*15,17);
                    }
                }
            } else{
                game.rowName="---";
                game.rowCountry="---";
                game.rowScore="---";
                                
                if(game.scorecardPage==1){
                    GameAssets.BitmapText.drawText(game.rowCountry,25,78+game.menuOffsetY+i*15,17);
                    GameAssets.BitmapText.drawText(game.rowScore,140,78+game.menuOffsetY+i*15,17);
                }
            }
            
            
            if(game.scorecardPage==0){
                GameAssets.BitmapText.drawText(game.rowName,120,78+game.menuOffsetY+i*15,17);
            }
        }
        
        GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
        // drawTextWith sets the font's graphics itself before drawing.
        GameAssets.BitmapText.drawTextWith(g, "Back(#)", 141, 178, 17);
        // Arrows appear only once some row has been parsed into game.rowText, each pointing to the
        // other page.
        if(game.rowText!=null){
            if(game.scorecardPage==0){
                if(frame%3==0){
                    g.drawImage(MainCanvas.getArrowRightImage(game),150+21,94,17);
                }
            }
            if(game.scorecardPage==1){
                if(frame%3==0){
                    g.drawImage(MainCanvas.getArrowLeftImage(game),5,94,17);
                }
            }
        }
	}
	
	
	/**
	 * Pound, 5 and the listed raw codes leave for the main menu; right-side keys show page 1,
	 * left-side keys page 0, and all other keys are ignored.
	 */
	protected void keyPressed(int i){
			switch (i) {
				case -22:
				case -20:
				case 20:
				case 22:
				case KEY_POUND :
				case KEY_NUM5 :
				try{
                    // Closes a connection still held from a fetch before handing the display back
                    // to the main canvas.
                    if(connection!=null){
                        connection.close();
                    }
                    System.gc();
                    game.screenState=MainCanvas.STATE_MAIN_MENU;
                    ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.mainCanvas);
                    return;
				} catch(Exception e){
				e.printStackTrace();	
				}
				break;
				case -6 :
				case DOWN :
				case KEY_NUM8 :
					return;
				case -5 :
				case RIGHT :
				case KEY_NUM6 :
                    game.scorecardPage=1;
					return;
				case -2 :
				case LEFT :
				case KEY_NUM4 :
                    game.scorecardPage=0;
					return;
				case -1 :
				case UP :
				case KEY_NUM2 :
					return;
				case KEY_STAR :
					return;
				default:
					break;
			}

	}

	/**
	 * The loop has no exit condition, so this thread repaints every 60 ms for as long as the
	 * application runs.
	 */
	public void run() {
		while(true){
			repaint();
			try{
				Thread.sleep(60);
			} catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
}
