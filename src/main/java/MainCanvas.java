/*
 * Draws and drives every menu and score screen of a MIDP shooting game on a 176x208 canvas. The
 * screenState field picks what paint draws, while keyPressed mostly changes that state or raises
 * flags (selectPressed, backPressed, submitPressed), and paint acts on those flags during its next
 * call. The constructor builds two score tables, each with the player's slot as its last row: nine
 * rows for MODE_SINGLE and seven for MODE_MULTI. It then restores the saved top-five list and
 * player details from ScoreSubmitForm.gameData and loads the menu images. After each round the
 * game-over screen puts the player's record into the active table, totals and ranks every row, and
 * draws the scorecard. Every path into play unloads the menu images, has
 * ShootGameMIDlet.gameScreen load its assets and makes that screen current; round number,
 * per-round scores and player name are shared through that object.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MainCanvas extends Canvas implements GameAssets {

    /**
     * Screen states stored in screenState. paint draws the screen for the current value, and
     * keyPressed moves between values.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_INTRO = 1;
    static final int STATE_MAIN_MENU = 2;
    static final int STATE_GAME_MENU = 4;
    private static final int STATE_SCORECARD_INFO = 5;
    private static final int STATE_GAME_CLEAR = 13;
    static final int STATE_GAME_OVER = 14;
    private static final int STATE_HELP_WHOLEGAME = 22;
    private static final int STATE_HIGH_SCORE = 24;
    static final int STATE_RANKING_SCREEN = 25;
    private static final int STATE_ABOUT = 26;
    private static final int STATE_SELECT_GAME = 27;
    private static final int STATE_NICKNAME_EDIT = 29;
    private static final int STATE_SETTING_MENU = 30;
    private static final int STATE_HELP_MENU = 40;
    private static final int STATE_HIGHSCORE = 50;
    private static final int STATE_START_GAME = 98;
    private static final int STATE_DEBUG = 100;
    /**
     * gameMode picks the event. MODE_SINGLE loads the air-rifle assets and uses the nine-row
     * table; MODE_MULTI loads the rapid-fire assets and uses the seven-row table.
     */
    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;
    /**
     * roundMode ROUND_MODE_OFF is quick play, where column 6 of every record is read as the total.
     * ROUND_MODE_ON is the tournament, where columns 0 to roundNumber-1 hold per-round scores that
     * are added up.
     */
    public static final int ROUND_MODE_OFF = 0;
    public static final int ROUND_MODE_ON = 1;
    /**
     * Vertical step in pixels between text lines in the main menu, scorecard rows, about screen
     * and debug list.
     */
    private static final int TEXT_LINESPACING = 15;

    /**
     * Horizontal shift folded into several x positions. With -32 the loading-bar box starts at x
     * 36 and the high-score column sits at 195 + (-32 << 1) = 131.
     */
    private int offsetX = -32;
    /**
     * Vertical shift added to most menu y positions. The first main-menu item, for example, lands
     * at 123 - 56 = 67.
     */
    int menuOffsetY = -56;
    /**
     * Flag image of the country chosen on the name screen, stored when the name is confirmed.
     */
    Image selectedFlag;
    int scorecardPage;
    /**
     * One "name,country" string is appended per table row each time the scorecard is rebuilt. Rows
     * are looked up by their table index through rankOrder or sortOrder.
     */
    Vector playerRecords = new Vector(9);
    /**
     * Row indices that move together with rankScores through the sort, so after sorting
     * rankOrder[k] is the single-mode row holding the k-th best total.
     */
    private int[] rankOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private int[] rankScores = new int[9];
    /**
     * The current player's record, in the same nine-column layout as the preset rows. The same
     * array is re-added every round, so scores written for earlier rounds stay in it.
     */
    private String[] currentRecord = new String[9];
    /**
     * Score of the round just played, read from gameScreen.totalScores and then rewritten with a
     * decimal point. It is null before the first rebuild and is set back to null when the next
     * round starts.
     */
    private String roundScoreText = null;
    /**
     * Placeholder for the player's slot at row 8 of the single-mode table. Columns 0 to 6 hold
     * scores in tenths, column 7 the name and column 8 the country; the whole row is replaced by
     * currentRecord on the first rebuild.
     */
    private String[] emptyRecord = {
        "0", "0", "0", "0", "0", "0", "0", "---", "---"
    };
    /**
     * Preset opponent rows for the single-mode table, in the column layout of emptyRecord.
     */
    private String[] playerRecord1 = {
        "1002", "973", "1001", "973", "1013", "998", "1045", "A.Bindra", "India"
    };
    private String[] playerRecord2 = {
        "1014", "971", "1004", "1006", "981", "994", "1027", "Z.Qinan", "China"
    };
    private String[] playerRecord3 = {
        "1017", "1004", "982", "1001", "1002", "974", "1014", "H.Hakkinen", "Finland"
    };
    private String[] playerRecord4 = {
        "998", "1001", "1002", "1003", "974", "982", "1029", "G.Moldoveanu", "Romania"
    };
    private String[] playerRecord5 = {
        "977", "984", "1011", "993", "984", "1001", "1034", "K.Prikchenko", "Russia"
    };
    private String[] playerRecord6 = {
        "981", "983", "1005", "983", "987", "1011", "1034", "P.Sidi", "Hungary"
    };
    private String[] playerRecord7 = {
        "1011", "971", "1001", "981", "984", "1002", "1027", "S.Pletikosic", "Serbia"
    };
    private String[] playerRecord8 = {
        "1001", "983", "979", "983", "1003", "1001", "1020", "S.Kruglov", "Russia"
    };
    /**
     * The nine single-mode rows: eight presets followed by the player's slot at index 8.
     */
    private Vector tableRows = new Vector(9);
    /**
     * Totals as strings, kept parallel to whichever table is active; cleared and refilled on every
     * rebuild.
     */
    private Vector tableTotals = new Vector(9);
    private Vector scoreValues = new Vector();
    private Random random = new Random();
    private Image titleImage;
    public int screenState;
    int roundMode;
    int gameMode;
    private Image backgroundImage;
    private Image introImage;
    private Image loadingImage;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    /**
     * One flag per entry of countryKeys, at the same index.
     */
    Image[] flagImages = new Image[15];
    private Image[] scoreDigitImages = new Image[10];
    /**
     * Whether menu music plays. Checked when loading finishes and flipped by the main-menu sound
     * item.
     */
    public boolean soundOn = true;
    /**
     * Set by key 5 on the about, help and top-score screens; paint returns to the main menu and
     * clears the flag.
     */
    private boolean backPressed;
    /**
     * When true, the next game-over paint rebuilds the table; the rebuild clears it again. It is
     * set here when the intro is dismissed.
     */
    public boolean scoreUpdatePending;
    /**
     * Set by key 5 in the game menu; paint acts on menuIndex and then clears it.
     */
    private boolean selectPressed;
    /**
     * Highlighted item in whichever menu is showing. UP and DOWN clamp it at the ends rather than
     * wrapping.
     */
    private int menuIndex;
    /**
     * Help page number. Keys may push it out of range, and paintScrollList clamps it back to
     * 1..totalPages before drawing.
     */
    private int pageIndex;
    /**
     * Loading steps, advanced once per paint from 0 to 21.
     */
    private int loadingProgress;
    /**
     * Counts paints and wraps back to 0 after 2000.
     */
    private int animTick;
    /**
     * Shared index into countryKeys, countryNames and flagImages, clamped to 0..14.
     */
    private int countryIndex;
    /**
     * Scroll position of the debug list, moved 15 pixels per key press.
     */
    private int scrollOffset;
    /**
     * Set by key 5 on the scorecard while the game is not over; the next paint starts the
     * following round.
     */
    private boolean submitPressed;
    /**
     * Lower-case keys used to build flag file names and to match the lower-cased country stored in
     * playerRecords.
     */
    String[] countryKeys = {
        "austria", "china", "czech republic", "finland", "france", "germany",
        "hungary", "india", "italy", "poland", "romania", "russia", "serbia",
        "ukraine", "u.s.a"
    };
    /**
     * Display names in the same order as countryKeys.
     */
    private String[] countryNames = {
        "Austria", "China", "Czech Republic", "Finland", "France", "Germany",
        "Hungary", "India", "Italy", "Poland", "Romania", "Russia", "Serbia",
        "Ukraine", "U.S.A"
    };
    /**
     * Main-menu labels. keyPressed acts on their positions 0 to 6, so the order matters, and item
     * 2 is rewritten when sound is toggled.
     */
    private String[] mainMenuItems = {
        "Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Kestrel Games", "Exit"
    };
    private static final String[] EMPTY_LABELS = {
        "", ""
    };
    /**
     * Game-menu labels, handled by position in paint: continue, new game, main menu, exit.
     */
    private String[] gameMenuItems = {
        "Continue", "New Game", "Main Menu", "Exit"
    };
    /**
     * Help text, shown nine lines per page by paintScrollList.
     */
    private String[] quickPlayHelp = {
        "Quick Play: Take on  ", "the Olympic greats",
        "at the Final Round", "of the 10m Air Rifle.", "This fast paced round",
        "tests your shooting", "skill to the max.", "Tournament: Do you",
        "have nerves of steel", "and a rock steady",
        "trigger finger to", "last through 7", "gruelling rounds on ",
        "the way to winning", "an elusive gold?", " Enter the tournament",
        "and judge for ", "yourself.Controls:", "Use your mobile",
        "keypad (2,4,6,8)", "to move your gun", "sight and press",
        "joystick / 5 ", " when you are", "ready to fire."
    };
    /**
     * Lines of the about screen, all drawn at once.
     */
    private String[] didYouKnowText = {
        "Did you know that Fugu", "is a fatal delicacy?",
        "Now experience the", "same heart pounding ",
        "yet deliciously prepared", "menu of games @", "www.kestrelgames.example.",
        "What r u waiting for?", "Get Hooked!"
    };
    private static final String[] MODE_LABELS = {
        "SINGLE MODE", "MULTI MODE"
    };
    private static final String[] JOIN_LABELS = {
        "CREATE GAME", "JOIN GAME"
    };
    /**
     * Saved top-five names and scores, filled from gameData. A score of 0 is shown as dashes.
     */
    public String[] top5Names = {
        "A", "B", "C", "D", "E"
    };
    public int[] top5Scores = new int[5];
    /**
     * Online ranking screen, created again each time the scorecard info screen is confirmed with
     * *.
     */
    public static HighScoreCanvas rankingScreen;
    /**
     * Focus on the name screen: 2 is the top letter row, 3 the bottom letter row, 4 the country
     * picker and 5 the OK button. DOWN steps toward 5 and UP toward 2.
     */
    private int nameInputMode = 2;
    /**
     * Column 0 to 13 in the focused letter row; LEFT and RIGHT wrap it at both ends.
     */
    private int letterIndex;
    /**
     * Number of characters entered so far, never more than the eight slots of nameChars.
     */
    private int nameLength;
    /**
     * Cycled through 0 to 3 by LEFT and RIGHT while nameInputMode is 0.
     */
    private int teamIndex;
    /**
     * Keyboard of 28 keys drawn as two rows of 14: entries 0 to 13 on top and 14 to 27 below.
     * Column 13 holds SPACE in the top row and DELETE in the bottom row.
     */
    private String[] letterChars = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
        "K", "L", "M", "SPACE", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", "DELETE"
    };
    /**
     * One entered letter per slot. A fresh eight-slot array is created whenever the name screen is
     * entered.
     */
    private String[] nameChars;
    /**
     * Name assembled from nameChars when OK is pressed; cleared before each edit.
     */
    private String nameText = "";
    private Image okButtonImage;
    String rowText;
    String rowRank;
    String rowName;
    String rowCountry;
    String rowScore;
    private Image modeSingleImage;
    private Image modeMultiImage;
    /**
     * Placeholder for the player's slot at index 6 of the seven-row multi-mode table.
     */
    private String[] zeroRecordB = {
        "0", "0", "0", "0", "0", "0", "0", "---", "---"
    };
    /**
     * Preset opponent rows for the multi-mode table.
     */
    private String[] ukraineRecord = {
        "942", "988", "964", "966", "968", "972", "2002", "O. Petriv", "Ukraine"
    };
    private String[] germanyRecord1 = {
        "924", "986", "968", "952", "978", "982", "2005", "R. Schuman", "Germany"
    };
    private String[] germanyRecord2 = {
        "924", "996", "973", "937", "976", "984", "2003", "C. Reitz", "Germany"
    };
    private String[] russiaRecord = {
        "964", "956", "988", "952", "962", "988", "1972", "L. Ekimov", "Russia"
    };
    private String[] usaRecord = {
        "948", "972", "971", "959", "991", "989", "1936", "K. Sanderson", "U.S.A"
    };
    private String[] ukraineRecord2 = {
        "962", "938", "965", "965", "971", "999", "1947", "R. Bondaruk", "Ukraine"
    };
    /**
     * The seven multi-mode rows: six presets followed by the player's slot at index 6.
     */
    private Vector scoreboardRows = new Vector(7);
    /**
     * Row indices and totals used to sort the multi-mode table, in the same way as rankOrder and
     * rankScores for single mode.
     */
    private int[] sortOrder = {0, 1, 2, 3, 4, 5, 6};
    private int[] sortScores = new int[7];
    /**
     * Current MIDI player, or null while music is stopped.
     */
    private Player music;

    /**
     * Fills both tables in display order with the player's slot last, restores saved data, then
     * loads the menu, intro and loading images.
     */
    public MainCanvas() {
        // Takes the whole display, so paint owns the full 176-pixel-wide area.
        super.setFullScreenMode(true);
        tableRows.addElement(playerRecord1);
        tableRows.addElement(playerRecord2);
        tableRows.addElement(playerRecord3);
        tableRows.addElement(playerRecord4);
        tableRows.addElement(playerRecord5);
        tableRows.addElement(playerRecord6);
        tableRows.addElement(playerRecord7);
        tableRows.addElement(playerRecord8);
        tableRows.addElement(emptyRecord);
        scoreboardRows.addElement(ukraineRecord);
        scoreboardRows.addElement(germanyRecord1);
        scoreboardRows.addElement(germanyRecord2);
        scoreboardRows.addElement(russiaRecord);
        scoreboardRows.addElement(usaRecord);
        scoreboardRows.addElement(ukraineRecord2);
        scoreboardRows.addElement(zeroRecordB);
        // Reads the stored record into ScoreSubmitForm.gameData before it is parsed below.
        ScoreSubmitForm.loadGame();

        // gameData is a single string. Five name/score pairs are separated by @ / * ~ ^ ( ) ! # %,
        // followed by the name, email and country separated by % & $ +. For "A@95/B*90~..."
        // top5Names[0] becomes "A", top5Scores[0] becomes 95 and top5Names[1] becomes "B". Every
        // indexOf finds the first occurrence of its character.
        if (ScoreSubmitForm.gameData != null && !ScoreSubmitForm.gameData.equals("")) {
            // A missing delimiter makes indexOf return -1 and substring throw, and a non-numeric
            // score throws while parsing. In either case the exception is printed, fields assigned
            // before the failure keep their new values, and the rest keep their defaults.
            try {
                this.top5Names[0] = ScoreSubmitForm.gameData.substring(0, ScoreSubmitForm.gameData.indexOf('@'));
                this.top5Scores[0] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('@') + 1, ScoreSubmitForm.gameData.indexOf('/')));
                this.top5Names[1] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('/') + 1, ScoreSubmitForm.gameData.indexOf('*'));
                this.top5Scores[1] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('*') + 1, ScoreSubmitForm.gameData.indexOf('~')));
                this.top5Names[2] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('~') + 1, ScoreSubmitForm.gameData.indexOf('^'));
                this.top5Scores[2] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('^') + 1, ScoreSubmitForm.gameData.indexOf('(')));
                this.top5Names[3] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('(') + 1, ScoreSubmitForm.gameData.indexOf(')'));
                this.top5Scores[3] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf(')') + 1, ScoreSubmitForm.gameData.indexOf('!')));
                this.top5Names[4] = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('!') + 1, ScoreSubmitForm.gameData.indexOf('#'));
                this.top5Scores[4] = Integer.parseInt(ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('#') + 1, ScoreSubmitForm.gameData.indexOf('%')));
                ShootGameMIDlet.newlyName = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('%') + 1, ScoreSubmitForm.gameData.indexOf('&'));
                ShootGameMIDlet.newlyEmail = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('&') + 1, ScoreSubmitForm.gameData.indexOf('$'));
                ShootGameMIDlet.newlyCountry = ScoreSubmitForm.gameData.substring(ScoreSubmitForm.gameData.indexOf('$') + 1, ScoreSubmitForm.gameData.indexOf('+'));
                System.out.println(new StringBuffer().append("gameData:").append(ScoreSubmitForm.gameData).toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The menu images are loaded first. The intro and loading images are kept in separate
        // fields that unloadImages does not clear.
        loadImages();
        introImage = ImageLoader.loadImage("/intro.png");
        loadingImage = ImageLoader.loadImage("/loading.png");
    }

    /**
     * Loads every menu image. Flag files are named after countryKeys, except the two keys
     * containing a space or dots, which map to fixed file names. After unloadImages this must run
     * again before any menu paints, because Graphics.drawImage throws on a null image.
     */
    public final void loadImages() {
        backgroundImage = ImageLoader.loadImage("/menubg.png");
        okButtonImage = ImageLoader.loadImage("/btn_ok.png");
        titleImage = ImageLoader.loadImage("/mtitle.png");
        modeSingleImage = ImageLoader.loadImage("/btn_mode.png");
        modeMultiImage = ImageLoader.loadImage("/btn_mode2.png");
        for (int i = 0; i < 15; i++) {
            if (countryKeys[i].equals("czech republic")) {
                flagImages[i] = ImageLoader.loadImage("/small_flags/czech.png");
            } else if (countryKeys[i].equals("u.s.a")) {
                flagImages[i] = ImageLoader.loadImage("/small_flags/us.png");
            } else {
                flagImages[i] = ImageLoader.loadImage(new StringBuffer()
                        .append("/small_flags/").append(countryKeys[i]).append(".png").toString());
            }
        }
        arrowLeftImage = ImageLoader.loadImage("/arr-l.png");
        arrowRightImage = ImageLoader.loadImage("/arr-r.png");
        // Digit images 0 to 9 from the scorecard folder, indexed by digit.
        for (int i = 0; i < 10; i++) {
            scoreDigitImages[i] = ImageLoader.loadImage(new StringBuffer()
                    .append("/scorecard/").append(i).append(".png").toString());
        }
        ImageLoader.loadImage("/scorecard/score.png");
        ImageLoader.loadImage("/scorecard/dot.png");
    }

    /**
     * Drops the references to the menu images and requests garbage collection, freeing memory
     * before the game screen loads its own assets. The intro and loading images are left alone.
     */
    private void unloadImages() {
        modeMultiImage = null;
        titleImage = null;
        modeSingleImage = null;
        backgroundImage = null;
        okButtonImage = null;
        for (int i = 0; i < 15; i++) {
            flagImages[i] = null;
        }
        arrowLeftImage = null;
        arrowRightImage = null;
        for (int i = 0; i < 10; i++) {
            scoreDigitImages[i] = null;
        }
        System.gc();
        System.out.println("unloading");
    }

    /**
     * Draws the screen for screenState and also carries out deferred actions. The game-menu
     * choice, starting the next round and starting a new game all happen inside paint, not in
     * keyPressed.
     */
    protected final void paint(Graphics g) {
        // The area from y 208 down is cleared to black before the state-specific drawing, which
        // mostly stays within the 208-pixel screen height.
        g.setClip(0, 0, 176, 238);
        g.setColor(0);
        g.fillRect(0, 208, 176, 238);
        // Advances once per paint and wraps to 0 after 2000.
        if (animTick < 2000) {
            animTick++;
        } else {
            animTick = 0;
        }

        switch (screenState) {
            // Each paint adds one step until the count passes 20. The red bar grows 5 pixels per
            // step, up to 21 * 5 = 105, filling the 106-wide box. On that last step music starts
            // if enabled, the counter resets and the intro is shown.
            case STATE_LOADING: {
                if (loadingProgress <= 20) {
                    loadingProgress++;
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 208);
                // Anchor 3 (HCENTER | VCENTER) centres the image on (88, 104), the middle of the
                // 176x208 screen.
                g.drawImage(loadingImage, 88, 104, 3);
                g.setColor(0);
                g.drawRect(68 + offsetX, 178, 106, 8);
                g.setColor(16711680);
                g.fillRect(69 + offsetX, 179, loadingProgress * 5, 7);
                if (loadingProgress > 20) {
                    if (soundOn) {
                        startSound();
                    }
                    loadingProgress = 0;
                    screenState = STATE_INTRO;
                }
                break;
            }

            // Stays on screen until key 5, which also requests a scorecard rebuild.
            case STATE_INTRO:
                g.setColor(16777215);
                g.drawImage(introImage, 88, 104, 3);
                break;

            case STATE_MAIN_MENU:
                g.drawImage(backgroundImage, 88, 104, 3);
                g.drawImage(titleImage, 88, 0, 17);
                // The highlighted item is drawn in the selected font and 2 pixels higher than the
                // other items.
                for (int i = 0; i < mainMenuItems.length; i++) {
                    if (i == menuIndex) {
                        GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                        GameAssets.BitmapText.drawTextWith(g, mainMenuItems[i], 88, 123 + menuOffsetY + (i * TEXT_LINESPACING), 17);
                    } else {
                        GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                        GameAssets.BitmapText.drawTextWith(g, mainMenuItems[i], 88, 125 + menuOffsetY + (i * TEXT_LINESPACING), 17);
                    }
                }
                break;

            // In-game pause menu. Items are 25 pixels apart, and the highlighted one is drawn 2
            // pixels higher.
            case STATE_GAME_MENU:
                g.drawImage(backgroundImage, 0, 0, 20);
                for (int i = 0; i < gameMenuItems.length; i++) {
                    if (i == menuIndex) {
                        GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                        GameAssets.BitmapText.drawTextWith(g, gameMenuItems[i], 88, 50 + (i * 25), 17);
                    } else {
                        GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                        GameAssets.BitmapText.drawTextWith(g, gameMenuItems[i], 88, 52 + (i * 25), 17);
                    }
                }
                // Key 5 only sets selectPressed, so the choice runs here on the next paint.
                if (selectPressed) {
                    switch (menuIndex) {
                        // Continue: frees the menu images, loads the common assets plus the ones
                        // for the current mode, and returns to the game screen.
                        case 0:
                            menuIndex = 0;
                            unloadImages();
                            ShootGameMIDlet.gameScreen.loadCommonAssets();
                            if (gameMode == MODE_SINGLE) {
                                ShootGameMIDlet.gameScreen.loadAirRifleAssets();
                            } else {
                                ShootGameMIDlet.gameScreen.loadRapidAssets();
                            }
                            ShootGameMIDlet.tickerState = 2;
                            ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
                            break;
                        // New Game: clears the name buffer and opens the quick-play or tournament
                        // choice.
                        case 1:
                            menuIndex = 0;
                            nameChars = new String[8];
                            nameText = "";
                            nameLength = 0;
                            screenState = STATE_SETTING_MENU;
                            break;
                        case 2:
                            menuIndex = 0;
                            screenState = STATE_MAIN_MENU;
                            break;
                        // Exit ends the MIDlet.
                        case 3:
                            ShootGameMIDlet.midlet.notifyDestroyed();
                            break;
                    }
                    // Cleared after acting, so each key press triggers its choice only once.
                    selectPressed = false;
                }
                break;

            // Informational screen: * opens the online ranking and # returns to the main menu.
            case STATE_SCORECARD_INFO:
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                g.drawImage(backgroundImage, 0, 0, 20);
                GameAssets.BitmapText.drawTextWith(g, "Retrieval of Interational", 88, 120 + menuOffsetY, 17);
                GameAssets.BitmapText.drawTextWith(g, "Scorecard depends on", 88, 135 + menuOffsetY, 17);
                GameAssets.BitmapText.drawTextWith(g, "carrier network and", 88, 150 + menuOffsetY, 17);
                GameAssets.BitmapText.drawTextWith(g, "handset compatibility", 88, 165 + menuOffsetY, 17);
                GameAssets.BitmapText.drawTextWith(g, "Back(#)", 136, 178, 17);
                GameAssets.BitmapText.drawTextWith(g, "Continue(*)", 45, 178, 17);
                break;

            // Asks whether to submit the summed score online; keyPressed saves it locally for both
            // answers.
            case STATE_GAME_CLEAR:
                g.drawImage(backgroundImage, 0, 0, 20);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                GameAssets.BitmapText.drawTextWith(g, "Submit your score to", 88, 74, 17);
                GameAssets.BitmapText.drawTextWith(g, "compete with gamers all", 88, 89, 17);
                GameAssets.BitmapText.drawTextWith(g, "around World.(This", 88, 104, 17);
                GameAssets.BitmapText.drawTextWith(g, "feature will depend on", 88, 119, 17);
                GameAssets.BitmapText.drawTextWith(g, "carrier networks and", 88, 134, 17);
                GameAssets.BitmapText.drawTextWith(g, "handset compatibility)", 88, 149, 17);
                GameAssets.BitmapText.drawTextWith(g, "Yes(*)", 35, 168, 17);
                GameAssets.BitmapText.drawTextWith(g, "No(#)", 141, 168, 17);
                break;

            // Scorecard shown after each round: a title, the round score, a ranked table and
            // flags. The first paint after scoreUpdatePending rebuilds the table data.
            case STATE_GAME_OVER:
                g.drawImage(backgroundImage, 0, 0, 20);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                // Round 7 is the last tournament round. Quick play, with roundMode off, always
                // shows the final-round title.
                if (ShootGameMIDlet.gameScreen.roundNumber != 7 && roundMode != ROUND_MODE_OFF) {
                    GameAssets.BitmapText.drawTextWith(g, new StringBuffer().append("Round ").append(ShootGameMIDlet.gameScreen.roundNumber).toString(), 88, 5, 17);
                } else {
                    GameAssets.BitmapText.drawTextWith(g, "Final Round", 88, 5, 17);
                }
                // Skipped while roundScoreText is null, which is the case before the first rebuild
                // and after the next round starts.
                if (ShootGameMIDlet.gameScreen.totalScores.size() > 0 && roundScoreText != null) {
                    GameAssets.BitmapText.drawTextWith(g, new StringBuffer().append("Current Round Score:").append(roundScoreText).toString(), 88, 20, 17);
                }

                // Two sets of five 15-pixel bands, 30 pixels apart and offset by 15, alternate the
                // two shades from y 49 to y 199 behind the rows.
                for (int i = 0; i < 5; i++) {
                    g.setColor(5066061);
                    g.fillRect(10, 105 + menuOffsetY + (i * 30), 156, 15);
                }
                for (int i = 0; i < 5; i++) {
                    g.setColor(3487029);
                    g.fillRect(10, 120 + menuOffsetY + (i * 30), 156, 15);
                }

                GameAssets.BitmapText.drawTextWith(g, "No.", 12, 35, 20);
                GameAssets.BitmapText.drawTextWith(g, "Name", 40, 35, 20);
                GameAssets.BitmapText.drawTextWith(g, "Country", 85, 35, 20);
                GameAssets.BitmapText.drawTextWith(g, "Total", 135, 35, 20);

                String playerName;
                String roundScore;

                // Rebuild, run once per scorecard: reset the index orders, swap in the player's
                // record, recompute totals, build "name,country" entries and sort by total.
                if (scoreUpdatePending) {
                    // The sort leaves the index arrays permuted, so they are reset to identity
                    // order before every rebuild.
                    for (int i = 0; i < rankOrder.length; i++) {
                        rankOrder[i] = i;
                    }
                    for (int i = 0; i < sortOrder.length; i++) {
                        sortOrder[i] = i;
                    }
                    if (tableTotals.size() != 0) {
                        tableTotals.removeAllElements();
                    }
                    // The player's slot is always the last row: index 8 in single mode and 6 in
                    // multi mode. Removing it and appending currentRecord replaces the placeholder
                    // the first time, and the previous copy of the same array afterwards.
                    if (gameMode == MODE_SINGLE) {
                        if (tableRows.elementAt(8) != null) {
                            tableRows.removeElementAt(8);
                        }
                    } else {
                        if (scoreboardRows.elementAt(6) != null) {
                            scoreboardRows.removeElementAt(6);
                        }
                    }
                    // totalScores holds one score string per round, so the round just finished is
                    // at roundNumber - 1.
                    roundScoreText = (String) ShootGameMIDlet.gameScreen.totalScores.elementAt(ShootGameMIDlet.gameScreen.roundNumber - 1);
                    System.out.println(new StringBuffer().append("round here=").append(ShootGameMIDlet.gameScreen.roundNumber).toString());
                    currentRecord[7] = ShootGameMIDlet.gameScreen.playerName;
                    currentRecord[8] = ShootGameMIDlet.gameScreen.playerCountry;
                    // In a tournament the round score goes into the column of its round; in quick
                    // play it goes into column 6, the column read as the total.
                    if (roundMode == ROUND_MODE_ON) {
                        currentRecord[ShootGameMIDlet.gameScreen.roundNumber - 1] = roundScoreText;
                    } else {
                        currentRecord[6] = roundScoreText;
                    }
                    if (gameMode == MODE_SINGLE) {
                        tableRows.addElement(currentRecord);
                    } else {
                        scoreboardRows.addElement(currentRecord);
                    }

                    String totalStr;
                    // Tournament totals add columns 0 to roundNumber-1 of every row. In round 3, a
                    // row starting "1002", "973", "1001" totals 2976.
                    if (roundMode == ROUND_MODE_ON) {
                        if (gameMode == MODE_SINGLE) {
                            for (int playerIdx = 0; playerIdx < tableRows.size(); playerIdx++) {
                                String[] row = (String[]) tableRows.elementAt(playerIdx);
                                int total = 0;
                                for (int r = 0; r < ShootGameMIDlet.gameScreen.roundNumber; r++) {
                                    System.out.println(new StringBuffer().append("ShootGameMIDlet.gameScreen.round=").append(ShootGameMIDlet.gameScreen.roundNumber).toString());
                                    total += Integer.parseInt(row[r]);
                                }
                                totalStr = new StringBuffer().append(total).toString();
                                tableTotals.addElement(totalStr);
                            }
                        } else {
                            for (int playerIdx = 0; playerIdx < scoreboardRows.size(); playerIdx++) {
                                String[] row = (String[]) scoreboardRows.elementAt(playerIdx);
                                int total = 0;
                                for (int r = 0; r < ShootGameMIDlet.gameScreen.roundNumber; r++) {
                                    System.out.println(new StringBuffer().append("ShootGameMIDlet.gameScreen.round=").append(ShootGameMIDlet.gameScreen.roundNumber).toString());
                                    total += Integer.parseInt(row[r]);
                                }
                                totalStr = new StringBuffer().append(total).toString();
                                tableTotals.addElement(totalStr);
                            }
                        }
                    } else {
                        // Quick play reads column 6 directly as each row's total.
                        if (gameMode == MODE_SINGLE) {
                            for (int playerIdx = 0; playerIdx < tableRows.size(); playerIdx++) {
                                String[] row = (String[]) tableRows.elementAt(playerIdx);
                                int total = Integer.parseInt(row[6]);
                                totalStr = new StringBuffer().append(total).toString();
                                tableTotals.addElement(totalStr);
                            }
                        } else {
                            for (int playerIdx = 0; playerIdx < scoreboardRows.size(); playerIdx++) {
                                String[] row = (String[]) scoreboardRows.elementAt(playerIdx);
                                int total = Integer.parseInt(row[6]);
                                totalStr = new StringBuffer().append(total).toString();
                                tableTotals.addElement(totalStr);
                            }
                        }
                    }

                    // Scores are stored in tenths; insert the decimal point before the last digit
                    roundScoreText = new StringBuffer().append(roundScoreText.substring(0, roundScoreText.length() - 1)).append(".").append(roundScoreText.substring(roundScoreText.length() - 1)).toString();
                    // Cleared here, so later paints of this screen only redraw from the data
                    // already built.
                    scoreUpdatePending = false;

                    String playerName2;
                    String countryCode;
                    String combined;
                    // Each row becomes "name,country" with the country lower-cased so it can match
                    // countryKeys when the flag is drawn. Its parsed total goes into the score
                    // array that is sorted next.
                    if (gameMode == MODE_SINGLE) {
                        for (int i = 0; i < tableRows.size(); i++) {
                            String[] row = (String[]) tableRows.elementAt(i);
                            playerName2 = row[7];
                            countryCode = row[8];
                            combined = new StringBuffer().append(playerName2).append(",").append(countryCode.toLowerCase()).toString();
                            playerRecords.addElement(combined);
                            rankScores[i] = Integer.parseInt((String) tableTotals.elementAt(i));
                        }
                    } else {
                        for (int i = 0; i < scoreboardRows.size(); i++) {
                            String[] row = (String[]) scoreboardRows.elementAt(i);
                            playerName2 = row[7];
                            countryCode = row[8];
                            combined = new StringBuffer().append(playerName2).append(",").append(countryCode.toLowerCase()).toString();
                            playerRecords.addElement(combined);
                            System.out.println(new StringBuffer().append("playerTotalScore.size()=").append(tableTotals.size()).toString());
                            sortScores[i] = Integer.parseInt((String) tableTotals.elementAt(i));
                            System.out.println(new StringBuffer().append("scores1[").append(i).append("]=").append(sortScores[i]).toString());
                        }
                    }

                    // Compares slot i with every slot j up to the second-to-last and swaps them
                    // when slot i holds the higher score, moving the row index with it. For scores
                    // 1, 3, 2 the pass with i = 1 gives 3, 1, 2 and the pass with i = 2 gives 3,
                    // 2, 1.
                    if (gameMode == MODE_SINGLE) {
                        for (int i = 1; i < rankScores.length; i++) {
                            for (int j = 0; j < rankScores.length - 1; j++) {
                                if (rankScores[i] > rankScores[j]) {
                                    int tmpScore = rankScores[i];
                                    rankScores[i] = rankScores[j];
                                    rankScores[j] = tmpScore;
                                    int tmpIdx = rankOrder[i];
                                    rankOrder[i] = rankOrder[j];
                                    rankOrder[j] = tmpIdx;
                                }
                            }
                        }
                    } else {
                        for (int i = 1; i < sortScores.length; i++) {
                            for (int j = 0; j < sortScores.length - 1; j++) {
                                if (sortScores[i] > sortScores[j]) {
                                    int tmpScore = sortScores[i];
                                    sortScores[i] = sortScores[j];
                                    sortScores[j] = tmpScore;
                                    int tmpIdx = sortOrder[i];
                                    sortOrder[i] = sortOrder[j];
                                    sortOrder[j] = tmpIdx;
                                }
                            }
                        }
                    }
                }

                // Rows are drawn in sorted order, 15 pixels apart from y 50. Each total is shown
                // with a point before its last digit, so 2976 is drawn as 297.6.
                String totalDisplay;
                String playerCountry;
                if (gameMode == MODE_SINGLE) {
                    for (int i = 0; i < rankOrder.length; i++) {
                        roundScore = String.valueOf(rankScores[i]);
                        String entry = (String) playerRecords.elementAt(rankOrder[i]);
                        playerName = entry.substring(0, entry.indexOf(","));
                        // The row whose name equals the current player's name is drawn in
                        // normalFontImage and every other row in selectedFontImage. Any opponent
                        // with the same name is drawn the same way as the player.
                        if (playerName.equals(ShootGameMIDlet.gameScreen.playerName)) {
                            GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                        } else {
                            GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                        }
                        GameAssets.BitmapText.drawTextWith(g, playerName, 28, 50 + (i * TEXT_LINESPACING), 20);

                        totalDisplay = new StringBuffer().append(roundScore.substring(0, roundScore.length() - 1)).append(".").append(roundScore.substring(roundScore.length() - 1)).toString();
                        GameAssets.BitmapText.drawTextWith(g, totalDisplay, 135, 50 + (i * TEXT_LINESPACING), 20);

                        String rankStr = new StringBuffer().append(i + 1).append(".").toString();
                        GameAssets.BitmapText.drawTextWith(g, rankStr, 12, 50 + (i * TEXT_LINESPACING), 20);

                        playerCountry = entry.substring(entry.indexOf(",") + 1);
                        // The flag drawn is the one whose key equals the lower-cased country. A
                        // country outside countryKeys gets no flag.
                        for (int cc = 0; cc < countryKeys.length; cc++) {
                            if (playerCountry.equals(countryKeys[cc])) {
                                g.drawImage(flagImages[cc], 110, 50 + (i * TEXT_LINESPACING), 20);
                            }
                        }
                    }
                } else {
                    // Same drawing as single mode, using sortOrder and sortScores over the seven
                    // multi-mode rows.
                    for (int i = 0; i < sortOrder.length; i++) {
                        roundScore = String.valueOf(sortScores[i]);
                        String entry = (String) playerRecords.elementAt(sortOrder[i]);
                        System.out.println(new StringBuffer().append("nameCountrys=").append(playerRecords.elementAt(i)).append(",score=").append(tableTotals.elementAt(i)).toString());
                        playerName = entry.substring(0, entry.indexOf(","));
                        if (playerName.equals(ShootGameMIDlet.gameScreen.playerName)) {
                            GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                        } else {
                            GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                        }
                        GameAssets.BitmapText.drawTextWith(g, playerName, 28, 50 + (i * TEXT_LINESPACING), 20);

                        totalDisplay = new StringBuffer().append(roundScore.substring(0, roundScore.length() - 1)).append(".").append(roundScore.substring(roundScore.length() - 1)).toString();
                        GameAssets.BitmapText.drawTextWith(g, totalDisplay, 135, 50 + (i * TEXT_LINESPACING), 20);

                        String rankStr = new StringBuffer().append(i + 1).append(".").toString();
                        GameAssets.BitmapText.drawTextWith(g, rankStr, 12, 50 + (i * TEXT_LINESPACING), 20);

                        playerCountry = entry.substring(entry.indexOf(",") + 1);
                        for (int cc = 0; cc < countryKeys.length; cc++) {
                            if (playerCountry.equals(countryKeys[cc])) {
                                g.drawImage(flagImages[cc], 110, 50 + (i * TEXT_LINESPACING), 20);
                            }
                        }
                    }
                }

                // Starting the next round happens here because key 5 only sets submitPressed. Once
                // the game is over, the screen moves to the submit question instead.
                if (submitPressed) {
                    if (ShootGameMIDlet.gameScreen.gameOver) {
                        screenState = STATE_GAME_CLEAR;
                    } else {
                        // Advances the round, clears the round total and roundScoreText, swaps the
                        // menu images for the game assets and shows the game screen. The loading
                        // text is drawn before the assets load.
                        ShootGameMIDlet.gameScreen.roundNumber++;
                        GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                        GameAssets.BitmapText.drawTextWith(g, "loading...", 88, 154, 17);
                        ShootGameMIDlet.gameScreen.totalScore = 0;
                        roundScoreText = null;
                        unloadImages();
                        ShootGameMIDlet.gameScreen.loadCommonAssets();
                        if (gameMode == MODE_MULTI) {
                            ShootGameMIDlet.gameScreen.loadRapidAssets();
                            // Multi mode also resets the shots before play resumes.
                            ShootGameMIDlet.gameScreen.resetShots();
                        } else {
                            ShootGameMIDlet.gameScreen.loadAirRifleAssets();
                        }
                        ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
                        ShootGameMIDlet.tickerState = 2;
                        submitPressed = false;
                    }
                }
                break;

            // UP and DOWN change pageIndex, and paintScrollList keeps it within the available
            // pages.
            case STATE_HELP_WHOLEGAME: {
                g.drawImage(backgroundImage, 0, 0, 20);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                paintScrollList(g, quickPlayHelp, 88, 98 + menuOffsetY, 9, 15);
                if (backPressed) {
                    screenState = STATE_MAIN_MENU;
                    backPressed = false;
                }
                break;
            }

            // Top five, one row every 20 pixels over alternating 20-pixel bands.
            case STATE_HIGH_SCORE: {
                g.drawImage(backgroundImage, 0, 0, 20);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                GameAssets.BitmapText.drawTextWith(g, "Top5", 30, 90 + menuOffsetY, 17);
                GameAssets.BitmapText.drawTextWith(g, "Score", 195 + (offsetX << 1), 90 + menuOffsetY, 17);

                for (int m = 0; m < 3; m++) {
                    g.setColor(5066061);
                    g.fillRect(10, 105 + menuOffsetY + (m * 40), 159, 20);
                }
                for (int m = 0; m < 2; m++) {
                    g.setColor(3487029);
                    g.fillRect(10, 125 + menuOffsetY + (m * 40), 159, 20);
                }
                for (int i = 0; i < 5; i++) {
                    String scoreStr;
                    if (top5Scores[i] == 0) {
                        scoreStr = "---";
                    } else {
                        scoreStr = String.valueOf(top5Scores[i]);
                    }
                    // A point is inserted before the last digit, so 1023 is shown as 102.3 and an
                    // empty "---" as "--.-".
                    String display = new StringBuffer().append(scoreStr.substring(0, scoreStr.length() - 1)).append(".").append(scoreStr.substring(scoreStr.length() - 1)).toString();
                    GameAssets.BitmapText.drawTextWith(g, display, 195 + (offsetX << 1), 108 + menuOffsetY + (i * 20), 17);
                }
                for (int i = 0; i < 5; i++) {
                    String rankStr = String.valueOf(i + 1);
                    GameAssets.BitmapText.drawTextWith(g, rankStr, 30, 108 + menuOffsetY + (i * 20), 17);
                }

                if (backPressed) {
                    screenState = STATE_MAIN_MENU;
                    backPressed = false;
                }
                break;
            }

            // Shows every line of didYouKnowText; key 5 returns to the main menu.
            case STATE_ABOUT:
                g.drawImage(backgroundImage, 0, 0, 20);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                for (int i = 0; i < didYouKnowText.length; i++) {
                    GameAssets.BitmapText.drawTextWith(g, didYouKnowText[i], 88, 108 + menuOffsetY + (i * TEXT_LINESPACING), 17);
                }
                if (backPressed) {
                    screenState = STATE_MAIN_MENU;
                    backPressed = false;
                }
                break;

            // UP picks MODE_SINGLE (air rifle) and DOWN picks MODE_MULTI (rapid fire pistol); key
            // 5 moves on to the setting menu. The button positions and label fonts swap with the
            // choice.
            case STATE_SELECT_GAME:
                g.drawImage(backgroundImage, 88, 104, 3);
                g.drawImage(titleImage, 88, 0, 17);
                if (gameMode == MODE_SINGLE) {
                    g.drawImage(modeSingleImage, 88, 82, 3);
                    g.drawImage(modeMultiImage, 88, 124, 3);
                    GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                    GameAssets.BitmapText.drawTextWith(g, "10m Air Rifile", 103, 76, 17);
                    GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                    GameAssets.BitmapText.drawTextWith(g, "Rapid Fire Pistol", 103, 117, 17);
                } else {
                    g.drawImage(modeSingleImage, 88, 84, 3);
                    g.drawImage(modeMultiImage, 88, 122, 3);
                    GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                    GameAssets.BitmapText.drawTextWith(g, "10m Air Rifile", 103, 78, 17);
                    GameAssets.BitmapText.setFontImage(GameAssets.dimFontImage);
                    GameAssets.BitmapText.drawTextWith(g, "Rapid Fire Pistol", 103, 115, 17);
                }
                break;

            // Name and team entry. The country box is outlined red while the picker has focus
            // (mode 4), and each arrow is drawn only when a move in that direction is possible.
            case STATE_NICKNAME_EDIT:
                g.drawImage(backgroundImage, 0, 0, 20);
                if (nameInputMode == 4) {
                    g.setColor(16711680);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.fillRect(11, 190 + menuOffsetY, 154, 19);
                g.setColor(0, 0, 0);
                g.fillRect(13, 192 + menuOffsetY, 150, 15);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                GameAssets.BitmapText.drawTextWith(g, countryNames[countryIndex], 15, 192 + menuOffsetY, 20);
                g.setColor(6645093);
                g.fillRect(12, 172 + menuOffsetY, 150, 15);
                g.drawImage(flagImages[countryIndex], 156, 192 + menuOffsetY, 24);
                GameAssets.BitmapText.drawTextWith(g, "Select your team :", 15, 175 + menuOffsetY, 20);
                if (countryIndex != 0) {
                    g.drawImage(arrowLeftImage, 2, 192 + menuOffsetY, 20);
                }
                if (countryIndex != 14) {
                    g.drawImage(arrowRightImage, 200 + offsetX, 192 + menuOffsetY, 20);
                }
                g.setColor(6645093);
                g.fillRect(12, 75 + menuOffsetY, 150, 15);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                GameAssets.BitmapText.drawTextWith(g, "Enter your name :", 15, 78 + menuOffsetY, 20);

                // Every focus value this screen uses (2 to 5) draws the OK button, the name box
                // and both letter rows; only the focus frame differs.
                switch (nameInputMode) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        g.drawImage(okButtonImage, 71, 232 + menuOffsetY, 20);
                        g.setColor(255, 255, 255);
                        g.fillRect(11, 93 + menuOffsetY, 154, 19);
                        g.setColor(0, 0, 0);
                        g.fillRect(13, 95 + menuOffsetY, 150, 15);
                        if (nameLength > 0) {
                            // Entered letters are drawn 6 pixels apart, starting at x 67 - 32 - 20
                            // = 15.
                            for (int i = 0; i < nameLength; i++) {
                                if (nameChars[i] != null) {
                                    TextDrawer.draw(g, nameChars[i], 67 + (i * 6) - 32 - 20, 98 + menuOffsetY, 0, TextDrawer.font);
                                }
                            }
                        }
                        // Fourteen columns 10 pixels apart: cell boxes start at x 3 and text at x
                        // 5. The last column's boxes are wider so SPACE and DELETE fit.
                        for (int i = 0; i < 14; i++) {
                            if (i < 13) {
                                g.setColor(0, 0, 0);
                                g.fillRect((40 + (i * 10)) - 2 - 35, 133 + menuOffsetY, 9, 13);
                                g.fillRect((40 + (i * 10)) - 2 - 35, 153 + menuOffsetY, 9, 13);
                            } else {
                                g.setColor(0, 0, 0);
                                g.fillRect(133, 133 + menuOffsetY, 34, 13);
                                g.fillRect(133, 153 + menuOffsetY, 39, 13);
                            }
                            TextDrawer.draw(g, letterChars[i], (40 + (i * 10)) - 35, 135 + menuOffsetY, 0, TextDrawer.font);
                            TextDrawer.draw(g, letterChars[i + 14], (40 + (i * 10)) - 35, 155 + menuOffsetY, 0, TextDrawer.font);
                        }

                        // The focused key gets a red frame: 34 pixels wide for SPACE, 39 for
                        // DELETE and 9 for a letter. Mode 5 puts a green frame on OK.
                        switch (nameInputMode) {
                            case 2:
                                g.setColor(255, 0, 0);
                                if (letterIndex >= 0 && letterIndex <= 13) {
                                    if (letterIndex == 13) {
                                        g.drawRect((40 + (10 * letterIndex)) - 2 - 35, 133 + menuOffsetY, 34, 13);
                                    } else {
                                        g.drawRect((40 + (10 * letterIndex)) - 2 - 35, 133 + menuOffsetY, 9, 13);
                                    }
                                }
                                break;
                            case 3:
                                g.setColor(255, 0, 0);
                                if (letterIndex >= 0 && letterIndex <= 13) {
                                    if (letterIndex == 13) {
                                        g.drawRect((40 + (10 * letterIndex)) - 2 - 35, 153 + menuOffsetY, 39, 13);
                                    } else {
                                        g.drawRect((40 + (10 * letterIndex)) - 2 - 35, 153 + menuOffsetY, 9, 13);
                                    }
                                }
                                break;
                            case 5:
                                g.setColor(65280);
                                g.drawRect(70, 232 + menuOffsetY, 33, 17);
                                break;
                        }
                }
                break;

            // Quick play versus tournament. UP sets roundMode off and DOWN sets it on; key 5 opens
            // the name screen with the current name prefilled.
            case STATE_SETTING_MENU:
                g.drawImage(backgroundImage, 88, 104, 3);
                g.drawImage(titleImage, 88, 0, 17);
                if (roundMode == ROUND_MODE_OFF) {
                    if (gameMode == MODE_SINGLE) {
                        g.drawImage(modeSingleImage, 88, 82, 3);
                        g.drawImage(modeSingleImage, 88, 124, 3);
                        GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                    } else {
                        GameAssets.BitmapText.setFontImage(GameAssets.dimFontImage);
                        g.drawImage(modeMultiImage, 88, 82, 3);
                        g.drawImage(modeMultiImage, 88, 124, 3);
                    }
                    GameAssets.BitmapText.drawTextWith(g, "Quick Play", 93, 76, 17);
                    GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                    GameAssets.BitmapText.drawTextWith(g, "Tournament", 93, 117, 17);
                } else {
                    if (gameMode == MODE_SINGLE) {
                        g.drawImage(modeSingleImage, 88, 84, 3);
                        g.drawImage(modeSingleImage, 88, 122, 3);
                        GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
                    } else {
                        g.drawImage(modeMultiImage, 88, 84, 3);
                        g.drawImage(modeMultiImage, 88, 122, 3);
                        GameAssets.BitmapText.setFontImage(GameAssets.dimFontImage);
                    }
                    GameAssets.BitmapText.drawTextWith(g, "Tournament", 93, 115, 17);
                    GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                    GameAssets.BitmapText.drawTextWith(g, "Quick Play", 93, 78, 17);
                }
                break;

            // Reached after the name is confirmed. Within this single paint it resets the game,
            // swaps the menu images for the mode's assets and hands the display to the game
            // screen.
            case STATE_START_GAME:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                GameAssets.BitmapText.drawTextWith(g, "loading...", 88, 154, 17);
                ShootGameMIDlet.gameScreen.resetGame();
                unloadImages();
                ShootGameMIDlet.gameScreen.loadCommonAssets();
                if (gameMode == MODE_SINGLE) {
                    ShootGameMIDlet.gameScreen.loadAirRifleAssets();
                } else {
                    ShootGameMIDlet.gameScreen.loadRapidAssets();
                }
                ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.gameScreen);
                ShootGameMIDlet.tickerState = 2;
                break;

            // Lists debug log entries. An entry is drawn only while its y position, after
            // scrollOffset, falls between 50 and 275.
            case STATE_DEBUG: {
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                String[] entries = DebugLog.getEntries();
                if (entries != null) {
                    TextDrawer.draw(g, new StringBuffer().append("total info=").append(entries.length).toString(), 88, 35, 20, 0, TextDrawer.fontLarge);
                    for (int i = 0; i < entries.length; i++) {
                        if (50 + (i * TEXT_LINESPACING) + scrollOffset >= 50 && 50 + (i * TEXT_LINESPACING) + scrollOffset <= 275) {
                            TextDrawer.draw(g, entries[i], 88, 50 + (i * TEXT_LINESPACING) + scrollOffset, 20, TextDrawer.font);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Each key case lists a game-action code, its positive form and a keypad key, so the same
     * action answers to several keypads.
     */
    protected final void keyPressed(int keys) {
        // Each case runs its if blocks in order. Blocks for later screens come before the blocks
        // that switch to them, so one press moves forward a single screen.
        switch (keys) {
            // #: leaves the scorecard info screen, or on the submit question saves the summed
            // score without sending it.
            case -22:
            case 22:
            case KEY_POUND:
                if (screenState == STATE_SCORECARD_INFO) {
                    screenState = STATE_MAIN_MENU;
                }
                if (screenState == STATE_GAME_CLEAR) {
                    // Adds every round's score string from gameScreen.totalScores; an entry that
                    // is not a number throws NumberFormatException here.
                    int total = 0;
                    for (int i = 0; i < ShootGameMIDlet.gameScreen.totalScores.size(); i++) {
                        total += Integer.parseInt((String) ShootGameMIDlet.gameScreen.totalScores.elementAt(i));
                    }
                    ShootGameMIDlet.midlet.scoreForm = new ScoreSubmitForm();
                    ScoreSubmitForm.score = total;
                    ShootGameMIDlet.midlet.scoreForm.saveGame();
                    screenState = STATE_MAIN_MENU;
                }
                break;

            // *: opens the online ranking from the info screen, or saves and submits the summed
            // score from the submit question.
            case -21:
            case 21:
            case KEY_STAR:
                if (screenState == STATE_SCORECARD_INFO) {
                    screenState = STATE_RANKING_SCREEN;
                    // A new HighScoreCanvas is created on every entry, given this canvas, and its
                    // state is set to 1 before it is shown.
                    rankingScreen = new HighScoreCanvas(this);
                    rankingScreen.state = 1;
                    ShootGameMIDlet.display.setCurrent(rankingScreen);
                }
                if (screenState == STATE_GAME_CLEAR) {
                    System.out.println("submit");
                    int total = 0;
                    for (int i = 0; i < ShootGameMIDlet.gameScreen.totalScores.size(); i++) {
                        total += Integer.parseInt((String) ShootGameMIDlet.gameScreen.totalScores.elementAt(i));
                    }
                    System.out.println(new StringBuffer().append("tmpInt=").append(total).toString());
                    ShootGameMIDlet.midlet.scoreForm = new ScoreSubmitForm();
                    ScoreSubmitForm.score = total;
                    ShootGameMIDlet.midlet.scoreForm.saveGame();
                    ShootGameMIDlet.midlet.scoreForm.submitScore();
                    screenState = STATE_MAIN_MENU;
                }
                break;

            // Key 5 / select. The checks follow the reverse of the screen flow (name screen,
            // settings, game choice, main menu, intro), so a state set by one block is never
            // handled again in the same press.
            case -20:
            case 20:
            case KEY_NUM5:
                if (screenState == STATE_GAME_MENU) {
                    selectPressed = true;
                }
                if (screenState == STATE_ABOUT || screenState == STATE_HELP_WHOLEGAME || screenState == STATE_HIGH_SCORE) {
                    backPressed = true;
                }
                if (screenState == STATE_NICKNAME_EDIT) {
                    int i;
                    switch (nameInputMode) {
                        // Top row: column 13 is SPACE and adds a blank, any other column adds its
                        // letter. Input is ignored once all eight slots are full.
                        case 2:
                            if (nameLength < nameChars.length) {
                                if (letterIndex == 13) {
                                    nameChars[nameLength] = " ";
                                } else {
                                    nameChars[nameLength] = letterChars[letterIndex];
                                }
                                nameLength++;
                            }
                            break;

                        // Bottom row: column 13 is DELETE and blanks the last slot when there is
                        // one; any other column adds letterChars[column + 14], so column 0 adds
                        // the fifteenth key.
                        case 3:
                            if (nameLength < nameChars.length + 1 && letterIndex == 13 && nameLength > 0) {
                                nameChars[nameLength - 1] = "";
                                nameLength--;
                            }
                            if (nameLength < nameChars.length && letterIndex != 13) {
                                nameChars[nameLength] = letterChars[letterIndex + 14];
                                nameLength++;
                            }
                            break;

                        // OK does nothing with an empty name. Otherwise it joins the slots into
                        // nameText, and on the last slot stores the name and country on the game
                        // screen and in ShootGameMIDlet, keeps the flag, resets focus to the top
                        // row and moves to STATE_START_GAME.
                        case 5:
                            if (nameLength > 0) {
                                System.out.println(new StringBuffer().append("tpi=").append(nameLength).toString());
                                for (i = 0; i < nameLength; i++) {
                                    nameText = new StringBuffer().append(nameText).append(nameChars[i]).toString();
                                    if (i == nameLength - 1) {
                                        ShootGameMIDlet.gameScreen.playerCountry = countryNames[countryIndex];
                                        ShootGameMIDlet.gameScreen.playerName = nameText;
                                        ShootGameMIDlet.newlyName = nameText;
                                        ShootGameMIDlet.newlyCountry = countryKeys[countryIndex];
                                        ShootGameMIDlet.newlyEmail = "player@mail.example";
                                        selectedFlag = flagImages[countryIndex];
                                        screenState = STATE_START_GAME;
                                        nameInputMode = 2;
                                    }
                                }
                            }
                            break;
                    }
                }
                // Entering the name screen creates a fresh eight-slot buffer and prefills it, one
                // character per slot, from the game screen's current name so that name can be
                // edited.
                if (screenState == STATE_SETTING_MENU) {
                    nameChars = new String[8];
                    nameText = "";
                    nameLength = 0;
                    if (ShootGameMIDlet.gameScreen.playerName != null) {
                        System.out.println(new StringBuffer().append("ShootGameMIDlet.gameScreen.name=").append(ShootGameMIDlet.gameScreen.playerName).toString());
                        nameLength = ShootGameMIDlet.gameScreen.playerName.length();
                        for (int i = 0; i < ShootGameMIDlet.gameScreen.playerName.length(); i++) {
                            if (i == ShootGameMIDlet.gameScreen.playerName.length() - 1) {
                                nameChars[i] = ShootGameMIDlet.gameScreen.playerName.substring(i);
                            } else {
                                nameChars[i] = ShootGameMIDlet.gameScreen.playerName.substring(i, i + 1);
                            }
                            System.out.print(new StringBuffer().append("dnamestring").append(i).append(":").append(nameChars[i]).toString());
                        }
                    }
                    screenState = STATE_NICKNAME_EDIT;
                }
                if (screenState == STATE_SELECT_GAME) {
                    screenState = STATE_SETTING_MENU;
                }
                if (screenState == STATE_MAIN_MENU) {
                    switch (menuIndex) {
                        case 0:
                            // Starting a game stops the menu music and defaults to quick play in
                            // single mode before the event choice.
                            stopSound();
                            menuIndex = 0;
                            roundMode = ROUND_MODE_OFF;
                            gameMode = MODE_SINGLE;
                            screenState = STATE_SELECT_GAME;
                            break;
                        case 1:
                            screenState = STATE_HELP_WHOLEGAME;
                            break;
                        case 2:
                            // The label toggle compares references. Both values are string
                            // literals, which Java interns, so == matches them.
                            mainMenuItems[2] = mainMenuItems[2] == "Sound On" ? "Sound Off" : "Sound On";
                            soundOn = !soundOn;
                            if (soundOn) {
                                startSound();
                            } else {
                                stopSound();
                            }
                            screenState = STATE_MAIN_MENU;
                            break;
                        case 3:
                            screenState = STATE_HIGH_SCORE;
                            break;
                        case 4:
                            screenState = STATE_SCORECARD_INFO;
                            break;
                        case 5:
                            screenState = STATE_ABOUT;
                            break;
                        case 6:
                            // Exit asks the platform to end the MIDlet and then stops the music.
                            ShootGameMIDlet.midlet.notifyDestroyed();
                            stopSound();
                            break;
                    }
                }
                // Leaving the intro also requests a scorecard rebuild.
                if (screenState == STATE_INTRO) {
                    scoreUpdatePending = true;
                    screenState = STATE_MAIN_MENU;
                }
                // On the scorecard, a finished game moves to the submit question; otherwise
                // submitPressed tells the next paint to start the next round.
                if (screenState == STATE_GAME_OVER) {
                    if (ShootGameMIDlet.gameScreen.gameOver) {
                        screenState = STATE_GAME_CLEAR;
                    } else {
                        submitPressed = true;
                    }
                }
                break;

            // DOWN moves menus down without wrapping, selects tournament or multi mode, turns to
            // the next help page, scrolls the debug list, or moves name-screen focus toward OK.
            case -6:
            case DOWN:
            case KEY_NUM8:
                if (screenState == STATE_MAIN_MENU) {
                    menuIndex = menuIndex < mainMenuItems.length - 1 ? menuIndex + 1 : mainMenuItems.length - 1;
                }
                if (screenState == STATE_GAME_MENU) {
                    menuIndex = menuIndex < gameMenuItems.length - 1 ? menuIndex + 1 : gameMenuItems.length - 1;
                }
                if (screenState == STATE_SETTING_MENU) {
                    roundMode = ROUND_MODE_ON;
                }
                if (screenState == STATE_HELP_WHOLEGAME) {
                    pageIndex++;
                }
                if (screenState == STATE_SELECT_GAME) {
                    gameMode = MODE_MULTI;
                }
                if (screenState == STATE_DEBUG) {
                    scrollOffset -= 15;
                }
                if (screenState == STATE_NICKNAME_EDIT) {
                    switch (nameInputMode) {
                        case 2:
                        case 3:
                        case 4:
                            // Focus 2, 3 and 4 step down by one; focus 5 stays where it is.
                            nameInputMode = nameInputMode < 5 ? nameInputMode + 1 : 5;
                            break;
                    }
                }
                break;

            // RIGHT only acts on the name screen. It moves the country picker, stopping at 14, or
            // the letter column, wrapping from 13 to 0.
            case -5:
            case RIGHT:
            case KEY_NUM6:
                if (screenState != STATE_NICKNAME_EDIT) {
                    // nothing
                } else if (nameInputMode == 4) {
                    countryIndex = countryIndex < 14 ? countryIndex + 1 : 14;
                    System.out.println(new StringBuffer().append("countryIndex=").append(countryIndex).toString());
                } else {
                    switch (nameInputMode) {
                        case 2:
                        case 3:
                            if (letterIndex < 13) {
                                letterIndex++;
                            } else {
                                letterIndex = 0;
                            }
                            break;

                        case 0:
                            if (teamIndex < 3) {
                                teamIndex++;
                            } else {
                                teamIndex = 0;
                            }
                            break;
                    }
                }
                break;

            // LEFT mirrors RIGHT: the country stops at 0 and the letter column wraps from 0 to 13.
            case -2:
            case LEFT:
            case KEY_NUM4:
                if (screenState != STATE_NICKNAME_EDIT) {
                    // nothing
                } else if (nameInputMode == 4) {
                    countryIndex = countryIndex > 0 ? countryIndex - 1 : 0;
                } else {
                    switch (nameInputMode) {
                        case 0:
                            if (teamIndex > 0) {
                                teamIndex--;
                            } else {
                                teamIndex = 3;
                            }
                            break;

                        case 2:
                        case 3:
                            if (letterIndex > 0) {
                                letterIndex--;
                            } else {
                                letterIndex = 13;
                            }
                            break;
                    }
                }
                break;

            // UP moves menus up, stopping at 0, selects quick play or single mode, turns back a
            // help page, scrolls the debug list, or moves name-screen focus back toward the top
            // letter row.
            case -1:
            case UP:
            case KEY_NUM2:
                if (screenState == STATE_MAIN_MENU || screenState == STATE_GAME_MENU || screenState == STATE_HELP_MENU || screenState == STATE_HIGHSCORE) {
                    menuIndex = menuIndex > 0 ? menuIndex - 1 : 0;
                }
                if (screenState == STATE_SETTING_MENU) {
                    roundMode = ROUND_MODE_OFF;
                }
                if (screenState == STATE_SELECT_GAME) {
                    gameMode = MODE_SINGLE;
                }
                if (screenState == STATE_HELP_WHOLEGAME) {
                    pageIndex--;
                }
                if (screenState == STATE_DEBUG) {
                    scrollOffset += 15;
                }
                if (screenState == STATE_NICKNAME_EDIT) {
                    switch (nameInputMode) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            // Focus 3, 4 and 5 step up by one; focus 2 stays where it is.
                            nameInputMode = nameInputMode > 2 ? nameInputMode - 1 : 2;
                            break;
                    }
                }
                break;

            default:
                // nothing
                break;
        }
    }

    /**
     * Key releases are ignored; every action happens on press.
     */
    protected final void keyReleased(int keys) {
    }

    /**
     * Shows nine entries of items per page for pageIndex, clamping pageIndex to 1..totalPages
     * first. A page glyph is drawn on the first and last page whenever there is more than one
     * page. The 25 help lines make 3 pages, and page 3 shows entries 18 to 24.
     */
    private void paintScrollList(Graphics g, String[] items, int x, int y, int lineHeight, int spacing) {
        int totalPages;

        // totalPages is the length divided by 9, rounded up: 25 lines give 2 full pages plus 1
        // partial page.
        if (items.length % 9 == 0) {
            totalPages = items.length / 9;
        } else {
            totalPages = (items.length / 9) + 1;
        }

        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageIndex > totalPages) {
            pageIndex = totalPages;
        }

        // An entry's row within the page is i - pageIndex * 9 + 9, which runs from 0 to 8.
        for (int i = (pageIndex * 9) - 9; i < pageIndex * 9; i++) {
            // The entry whose index equals menuIndex is drawn 2 pixels higher in the selected
            // font; the other entries use the font already set.
            if (i == menuIndex) {
                GameAssets.BitmapText.setFontImage(GameAssets.selectedFontImage);
                if (items[i] != null) {
                    GameAssets.BitmapText.drawTextWith(g, items[i], 88, y - 2 + ((i - (pageIndex * 9) + 9) * 15), 17);
                }
            } else {
                if (items[i] != null) {
                    GameAssets.BitmapText.drawTextWith(g, items[i], 88, y + ((i - (pageIndex * 9) + 9) * 15), 17);
                }
            }
            // Pushing i past the page end stops the loop after the last entry, so a short final
            // page never reads beyond the array.
            if (i == items.length - 1) {
                i = 100;
            }
        }

        // Page indicator: a glyph from row 2 of the font sheet (column 30 on the first page, 31 on the last)
        if (pageIndex == 1 && totalPages != 1) {
            GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
            BitmapFont font = GameAssets.BitmapText;
            font.graphics.setClip(84, 188, font.charWidth, font.charHeight);
            // The sheet is shifted left by 30 glyph widths and up by 2 glyph heights, so that one
            // glyph lands inside the clip at (84, 188).
            font.graphics.drawImage(font.fontImage, 84 - 30 * font.charWidth, 188 - 2 * font.charHeight, 20);
            // Restores the full-screen clip so later drawing is not confined to the glyph cell.
            font.graphics.setClip(0, 0, 176, 208);
        } else if (pageIndex == totalPages && totalPages != 1) {
            GameAssets.BitmapText.setFontImage(GameAssets.normalFontImage);
            BitmapFont font = GameAssets.BitmapText;
            font.graphics.setClip(84, 188, font.charWidth, font.charHeight);
            // Same clipping as the first page, but shifted by 31 glyph widths to pick the next
            // glyph.
            font.graphics.drawImage(font.fontImage, 84 - 31 * font.charWidth, 188 - 2 * font.charHeight, 20);
            font.graphics.setClip(0, 0, 176, 208);
        }
    }

    /**
     * Plays the menu music in a loop. Without a sound device the error is only printed.
     */
    private void startSound() {
        // Creates a new player on each call; a loop count of -1 makes the MIDI repeat without end.
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/menu.mid"), "audio/midi");
            music.setLoopCount(-1);
            music.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing releases the player. Nulling the field lets a later startSound build a new one and
     * makes a second stop do nothing.
     */
    private void stopSound() {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    /**
     * Static accessors that let other classes reuse this canvas's menu images. They return null
     * while unloadImages has cleared those fields.
     */
    static Image getBackgroundImage(MainCanvas canvas) {
        return canvas.backgroundImage;
    }

    static Image getArrowRightImage(MainCanvas canvas) {
        return canvas.arrowRightImage;
    }

    static Image getArrowLeftImage(MainCanvas canvas) {
        return canvas.arrowLeftImage;
    }
}
