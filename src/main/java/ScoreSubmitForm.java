/*
 * Collects a player's name and email, merges the current score into the local top-five table, and
 * stores that table as one UTF string in record 1 of the "DDB" record store. submitScore shows the
 * form and starts a thread whose run sends name, email, country and score to the score server,
 * then always returns to the main menu. That upload uses the midlet's name, email and country
 * fields as they are when the thread starts, independently of the OK command. loadGame seeds or
 * reads the stored table into gameData, and saveGame rewrites it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * ScoreSubmitForm: view where a player can submit his/her score
 */

public final class ScoreSubmitForm extends Form implements Runnable, CommandListener {
    /**
     * Static, set by every constructor call, and used by the static-free save and upload paths
     * alike.
     */
    private static ShootGameMIDlet midlet;
    /**
     * Score being submitted; static, read by saveGame and by the upload URL in run.
     */
    static int score=0;
    private int responseCode;
    private HttpConnection connection;
    /**
     * One shared handle, opened by saveGame or loadGame and set back to null by closeRecordStore.
     */
    private static RecordStore recordStore;
    /**
     * Serialized table; saveGame describes its layout and loadGame refreshes it from storage.
     */
    static String gameData="0%A!B";
    
    private TextField nameField;
    private TextField emailField;
    
    private Command cancelCommand;
    private Command okCommand;
    
    private Thread thread;

    public ScoreSubmitForm() {
        super("Submit Your Score");
        midlet = ShootGameMIDlet.midlet;    
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // Both fields start as a single space, so they are only empty if the player clears them.
        nameField = new TextField("Name:", " ", 15, TextField.ANY);
        emailField= new TextField("Email:", " ", 30, TextField.ANY);

        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        
        this.append(nameField);
        this.append(emailField);
        // Created here but started only by submitScore; a Thread can start once, so submitScore
        // may be called once per form.
        thread=new Thread(this);
        this.setCommandListener(this);
    }
    
    public void submitScore() {
        midlet.display.setCurrent(this);
        thread.start();
    }
    
	/**
	 * commandAction the implementation of the commandAction for CommandListener Interface
	 */    
    public void commandAction(Command command, Displayable displayable) {
        // OK copies the fields into the midlet, and saves only if both are non-empty.
        if (command == okCommand) {
            //Fill in global name and e-mail variables
            midlet.newlyName=nameField.getString();
            midlet.newlyEmail=emailField.getString();
            
            //Verify if name and e-mail has been filled in
            if(midlet.newlyName.equals("") || midlet.newlyName==null || midlet.newlyEmail.equals("") || midlet.newlyEmail==null) {
                this.append("Please fill in name and e-mail\n");
            } else {
                //Save score to the record store
                saveGame();
                // Removing OK means one form can save a score only once.
                this.removeCommand(okCommand);
                this.append("Name:"+midlet.newlyName+"\nEmail: "+midlet.newlyEmail+"\nScore: "+score+"\n");
               	// A fresh game canvas is created and tickerState 3 makes the ticker repaint it.
               	midlet.gameScreen= new ShootGameCanvas();
                midlet.tickerState=3;                
            }
        } else if (command == cancelCommand) {
            // Cancel still saves, so the score can enter the top five under the midlet's current
            // name.
            saveGame();
            midlet.mainCanvas.screenState=MainCanvas.STATE_MAIN_MENU;//go back to main menu
            midlet.display.setCurrent(midlet.mainCanvas);
        }
    }


    /**
     * saveGame save the current game into RecordStore
     */
    public void saveGame() {
    	System.out.println("saveGame is called...");
		boolean nameChanged=false;
		// Carries the score being inserted down the table. With scores {500,400,300,200,100} and
		// 350, slots 0 and 1 stay, slot 2 takes 350 and carries 300, slot 3 takes 300 and carries
		// 200, slot 4 takes 200, and 100 drops out. The test is strict, so a score equal to an
		// existing one goes below it.
		int tScore=score;
		String tName =midlet.newlyName;

		for(int i=0;i<5;i++){
			if(midlet.mainCanvas.top5Scores[i]<tScore){
				nameChanged=true;
				int temp2=midlet.mainCanvas.top5Scores[i];
				midlet.mainCanvas.top5Scores[i]=tScore;
				tScore=temp2;
				String temp=midlet.mainCanvas.top5Names[i];
				midlet.mainCanvas.top5Names[i]=tName;
				tName=temp;
			}
		}

		// Each of the five name/score pairs is followed by its own separator characters, then come
		// the player's name, email and country, each with its own terminator.
		gameData=
			midlet.mainCanvas.top5Names[0]+"@"+midlet.mainCanvas.top5Scores[0]+"/"+
			midlet.mainCanvas.top5Names[1]+"*"+midlet.mainCanvas.top5Scores[1]+"~"+
			midlet.mainCanvas.top5Names[2]+"^"+midlet.mainCanvas.top5Scores[2]+"("+
			midlet.mainCanvas.top5Names[3]+")"+midlet.mainCanvas.top5Scores[3]+"!"+
			midlet.mainCanvas.top5Names[4]+"#"+midlet.mainCanvas.top5Scores[4]+"%"+
            midlet.newlyName+"&"+
            midlet.newlyEmail+"$"+
            midlet.newlyCountry+"+";
                
        try {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(baos);
            try {
                // writeUTF writes a 2-byte length first and throws a UTFDataFormatException, an
                // IOException, when the encoded string exceeds 65535 bytes.
                dos.writeUTF(gameData);
                byte[] data=baos.toByteArray();
                dos.close();
                dos=null;
                baos=null;
                recordStore=RecordStore.openRecordStore("DDB",true);
                // Overwrites record 1, which loadGame creates in an empty store; if record 1 does
                // not exist, setRecord throws a RecordStoreException that is dropped below.
                recordStore.setRecord(1,data,0,data.length);
                data=null;
            } catch (IOException e) {
                // Turns a write error into the record store exception, so one handler covers both
                // and a failed save is silently dropped.
                throw new RecordStoreException();
            }
        } catch (RecordStoreException e) {
        } finally {
            closeRecordStore();
        }
    }

    /**
     * loadGame: Load a previously saved game from RecordStore
     */
    static void loadGame(){
    	System.out.println("getRecord called...");
        try 
        {
            // Opens "DDB", creating it if needed. An empty store gets the default table as its
            // first record, which takes id 1; otherwise record 1 is read into gameData.
            recordStore=RecordStore.openRecordStore("DDB",true);
            if (recordStore.getNumRecords()==0)
            {
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                DataOutputStream dos=new DataOutputStream(baos);
                try
                {
                    gameData="A@0/B*0~C^0(D)0!E#0%&$+";
                    dos.writeUTF(gameData);
                    byte[] data=baos.toByteArray();
                    dos.close();
                    dos=null;
                    baos=null;
                    
                    recordStore.addRecord(data,0,data.length);
                    data=null;
                } catch (IOException er)
                {
                    System.out.println(er);
                    throw new RecordStoreException();
                }
            }
            else
            {
                // getRecord returns null for a record with no data, and gameData then keeps its
                // previous value.
                byte[] data=recordStore.getRecord(1);
                if (data !=null)
                {
                    try
                    {
                        ByteArrayInputStream bais=new ByteArrayInputStream(data);
                        DataInputStream dis=new DataInputStream(bais);
                        gameData=dis.readUTF();
                        System.out.println("gameData="+gameData);
                        dis.close();
                        dis=null;
                        bais=null;
                        // An empty stored string is replaced by the default table.
                        if (gameData.equals(""))
                        {
                            gameData="A@0/B*0~C^0(D)0!E#0%&$+";
                        }
                    } catch (IOException eer)
                    {
                    }
                }
            }
        }catch(RecordStoreException recordStoreException)
        {
            // A store error is only printed, leaving gameData as it was.
            System.out.println(recordStoreException);
        }
        closeRecordStore();
    }

    /**
     * closeRecordStore: Close an existing RecordStore
     */
    private static void closeRecordStore() 
    {
        // Clearing the static handle makes the next save or load reopen the store; close errors
        // are ignored.
        if (recordStore !=null)
        {
            try
            {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e)
            {
			}
			recordStore=null;
        }
    }
    
    /**
     * encode: percent-encodes a query value as UTF-8, keeping letters, digits and - _ . ~
     */
    private static String encode(String value) throws IOException {
        // getBytes can throw UnsupportedEncodingException, an IOException, hence the throws
        // clause.
        byte[] bytes=value.getBytes("UTF-8");
        StringBuffer encoded=new StringBuffer();
        for (int i=0;i<bytes.length;i++) {
            // Masking maps Java's signed bytes to 0–255, so b>>4 is a valid hex index for bytes
            // from 0x80 up.
            int b=bytes[i]&0xff;
            if ((b>='a' && b<='z') || (b>='A' && b<='Z') || (b>='0' && b<='9') || "-_.~".indexOf(b)!=-1) {
                encoded.append((char)b);
            } else {
                // Writes the high nibble, then the low one: a space (0x20) becomes "%20", and the
                // UTF-8 bytes C3 A9 of 'é' become "%C3%A9".
                encoded.append('%').append("0123456789ABCDEF".charAt(b>>4)).append("0123456789ABCDEF".charAt(b&15));
            }
        }
        return encoded.toString();
    }

	/**
	 * Submits the score to the online score server, then returns to the main canvas
	 */
    public void run() {

        this.append("Please wait while retrieving online scores...");
        
        try {
            System.out.println("midlet.newlyname="+midlet.newlyName);
            System.out.println("midlet.newlycountry="+midlet.newlyCountry);
            System.out.println("midlet.newlyemai="+midlet.newlyEmail);
            
            // Spaces in the name become '_' before encoding; the score goes in as a plain integer.
            connection=(HttpConnection)Connector.open("http://www.gamescores.example/backend/scoresubmission.asp?game=ShotGame&name="+encode(midlet.newlyName.replace(' ' ,'_'))+"&score="+score+"&series=N60"+"&email="+encode(midlet.newlyEmail)+"&country="+encode(midlet.newlyCountry));
            // The response code is only printed; any reply that does not throw clears the form and
            // continues.
            responseCode=connection.getResponseCode();
            System.out.println("xxxxxxxxxxxxx:"+responseCode);     
            
            while(this.size()>0){
                this.delete(this.size()-1);
            }
            this.removeCommand(okCommand);
        } catch(Exception e) {
            e.printStackTrace();
            // On failure the form is emptied and shows "Connection Failed" until the finally block
            // switches screens.
            while(this.size()>=1){
                this.delete(this.size()-1);
            }
        this.append("Connection Failed\n");
        } finally {
            try {
                if(connection!=null){
                    connection.close();
                }
                Thread.yield();
            } catch(IOException e) {
                e.printStackTrace();
            }
            // Whatever happened, the ticker goes back to repainting the main canvas and the main
            // menu replaces this form.
            midlet.tickerState=1;//switch ticker to the main canvas
            midlet.mainCanvas.screenState=MainCanvas.STATE_MAIN_MENU;//return back to main menu
            midlet.mainCanvas.setFullScreenMode(true);
            midlet.display.setCurrent(midlet.mainCanvas);
        }
        
    }
}
