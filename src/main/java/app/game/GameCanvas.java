/*
 * Runs the game's frame loop on a MIDP Canvas and holds most of the shared runtime state in static
 * fields. The constructor measures fonts, reads the microedition.platform property to detect the
 * device family, builds the core singletons and calls updateLayout; sizeChanged calls updateLayout
 * again on each resize. startRunning launches run, which updates touch input, screens, scrolling,
 * toasts and particles each frame, then repaints and sleeps to a fixed frame length; paint draws
 * the same layers in order. keyPressed and keyReleased turn device key codes into 14 slot flags
 * that screens poll, and clears resets the statics to null.
 */
package app.game;

import app.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Implements Runnable for the frame thread that startRunning starts, and CommandListener for the
 * soft-key Commands added on BlackBerry devices.
 */
public final class GameCanvas
extends Canvas
implements Runnable, CommandListener {
    /**
     * Set at the end of the constructor; the touch pad code in run sends pad keys through
     * keyPressed and keyReleased on this instance.
     */
    public static GameCanvas instance;
    /**
     * Loop condition for run. It is set true when run starts and false by clears, which ends the
     * loop at its next check.
     */
    private static boolean running;
    /**
     * Press edges indexed by key slot. keyPressed sets them; wasKeyPressed and clearPressedKeys
     * consume them. Slots 2, 4, 6 and 8 are up, left, right and down, 5 is fire, 10 and 11 are
     * star and pound, and 12 and 13 are the slots that leftCommand and rightCommand raise.
     */
    public static boolean[] keyJustPressed;
    /**
     * Set by keyReleased once per release event; only clearReleasedKeys clears these flags.
     */
    public static boolean[] keyJustReleased;
    /**
     * Held-key levels. On BlackBerry and NX devices keyReleased leaves the direction slots set,
     * and run expires them from keyPressTimes.
     */
    public static boolean[] keyDown;
    /**
     * True from pointerPressed until the release, or until the touch pad consumes it, so one touch
     * yields one pad key press.
     */
    public static boolean pointerDown;
    /**
     * Set by pointerReleased and cleared at the end of each update pass in run, so it lasts about
     * one frame.
     */
    public static boolean pointerReleased;
    /**
     * Set by pointerPressed and cleared together with pointerReleased at the end of each update
     * pass.
     */
    public static boolean pointerActive;
    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current press began; getPointerDeltaX and getPointerDeltaY measure the drag from
     * this point.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Counts frames in run and wraps to 0 after 10000. Housekeeping runs when the count is 10
     * modulo 20.
     */
    public static int frameCounter;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * Height of the clip that resetGraphics sets; each layout sets it equal to screenHeight.
     */
    public static int clipHeight;
    /**
     * True when the device reports -20 as the key code for FIRE. Key codes are then decoded
     * through getGameAction first.
     */
    private static boolean useGameActions;
    public static GameScreen currentScreen;
    public static MessageBox messageBox;
    public static MenuScreen menuScreen;
    public static GameState gameState;
    /**
     * When non-null, the overlay takes keys and updates ahead of subScreen and menuScreen.
     */
    public static ListScreen overlay;
    /**
     * Measured in tenths of a second, and set only on BlackBerry and NX devices.
     */
    private static int keyRepeatDelay;
    private static Catalog resourceLoader;
    public static Assets soundManager;
    public static ScrollState scrollState;
    /**
     * Null unless Session.touchEnabled is set and the device has pointer events; updateLayout
     * rebuilds it on every layout.
     */
    public static TouchPad touchPad;
    public static SubScreen subScreen;
    public static Vector gameObjects;
    /**
     * Last press time, in tenths of a second, of up, left, right and down at indexes 0 to 3. It is
     * allocated only for BlackBerry and NX devices, which are the only devices that read it.
     */
    private static long[] keyPressTimes;
    /**
     * Queue of scrolling toast messages; only the first one moves and is drawn.
     */
    public static Vector messages;
    public static Cutscene cutscene;
    public static boolean isBlackBerry;
    private static boolean isNxDevice;
    public static boolean isNokiaN7;
    /**
     * Selects the mirrored pad mapping, with keys 1 to 9 in the first nine cells and the handle
     * strip on the left edge.
     */
    public static boolean mirrored;
    public static boolean hasPointer;
    public static boolean pauseRequested;
    /**
     * -1 means no transition. 1 opens bars outward from the centre by 15 pixels a frame and then
     * returns to -1. Any other value shows a spinner, and 0 also stops all updates and screen
     * drawing.
     */
    public static int transitionState;
    private static Command leftCommand;
    private static Command rightCommand;
    /**
     * Monitor that the BlackBerry frame thread waits on and that paint notifies.
     */
    private static Object repaintLock;
    public static ActionSprite fontMain;
    public static ActionSprite fontBold;
    public static ActionSprite fontSmall;
    public static ActionSprite fontLarge;
    public static ActionSprite fontTiny;
    public static ActionSprite fontAlt;
    public static ActionSprite fontHeader;
    public static ActionSprite fontNote;
    public static SpecialFont fontSpecial;
    /**
     * Added to the height of the lower transition bar.
     */
    public static int letterboxHeight;
    public static int spareCounter;
    private static int reservedCounter;
    /**
     * Total runtime memory in KB divided by 17, with a floor of 60; set at the end of the
     * constructor.
     */
    public static int memoryBudget;
    public static int tickCount;
    private static Strings textTable;
    public static Image backgroundImage;
    /**
     * cinitclone sets it to 1, and the constructor then sets it to 0.
     */
    public static int displayMode;
    /**
     * Frames left before run stops vibration with vibrate(0).
     */
    private int vibrateTimer;
    public static boolean threadStarted;
    public static Image scrollImage;
    /**
     * Current toast bar height in pixels. It grows by one per frame up to GameBase.barHeight while
     * messages wait, and shrinks back to 0 when none remain.
     */
    public static byte messageOffset;
    /**
     * Time of the last accepted key press, used by run to quit an idle tutorial.
     */
    private long lastKeyTime = 0L;
    /**
     * Live particles, aged in run and drawn in paint; an entry is removed once its age passes 40.
     */
    public static Vector particles;
    /**
     * Half the gap between the transition bars; it grows by 15 a frame while transitionState is 1.
     */
    private int shakeOffset;
    /**
     * Spinner frame, cycling from 0 to 7 during transitions other than the opening one.
     */
    private int animFrame;
    /**
     * Points of the current drag; the vector is created only when the device has pointer events.
     */
    private static Vector dragPoints;
    /**
     * Shared OK button that several dialog helpers append; restart rebuilds it.
     */
    public static Button closeButton;
    public static Point[] touchPoints;
    public static Point touchPoint;

    static {
        Static.regClass(85);
        cinitclone();
    }

    /**
     * Allocates the 14-slot key arrays, the vectors and the touch point array, and sets the
     * starting values of the flags and counters.
     */
    public static void cinitclone() {
        keyJustPressed = new boolean[14];
        keyJustReleased = new boolean[14];
        keyDown = new boolean[14];
        screenWidth = 0;
        gameObjects = new Vector();
        messages = new Vector();
        hasPointer = false;
        pauseRequested = false;
        transitionState = -1;
        repaintLock = new Object();
        letterboxHeight = 0;
        displayMode = 1;
        threadStarted = false;
        messageOffset = 0;
        particles = new Vector();
        touchPoints = new Point[3];
    }

    /**
     * The steps must run in this order. Fonts are created before their heights feed the shared
     * gaps, and hasPointer and fontSpecial are set before updateLayout. updateLayout runs before
     * menuScreen, messageBox and gameState exist, so its null checks skip those objects on this
     * first pass.
     */
    public GameCanvas() {
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        GameCanvas.clipHeight = GameCanvas.screenHeight = this.getHeight();
        new Strings();
        GameBase.scale = 1;
        if (MathUtil.readRecord(GameMidlet.recordName) == null) {
            Badges.init();
        }
        displayMode = 0;
        fontMain = new ActionSprite(0);
        fontBold = new ActionSprite(1);
        fontSmall = new ActionSprite(2);
        fontLarge = new ActionSprite(3);
        fontTiny = new ActionSprite(4);
        fontAlt = new ActionSprite(5);
        fontHeader = new ActionSprite(6);
        fontNote = new ActionSprite(7);
        fontSpecial = new SpecialFont();
        // Layout gaps come from the measured font heights, so they follow whatever glyph sizes the
        // fonts report.
        GameScreen.yOffset = GameCanvas.fontMain.measure() + 6;
        GameBase.dialogGap = (byte)GameCanvas.fontLarge.measure();
        GameBase.barHeight = (byte)GameCanvas.fontBold.measure();
        GameBase.smallGap = (byte)GameCanvas.fontMain.measure();
        GameBase.bigGap = (byte)GameCanvas.fontAlt.measure();
        // updateLayout calls fontSpecial.reset(), so fontSpecial must already exist.
        // It places the touch pad by hasPointer, so that is read first.
        hasPointer = this.hasPointerEvents();
        this.updateLayout();
        centerX = GameCanvas.screenWidth / 2;
        centerY = GameCanvas.screenHeight / 2;
        instance = this;
        System.gc();
        Platform.setStage(0);
        // This one check chooses, for the whole run, the game-action decode path in keyPressed and
        // keyReleased.
        useGameActions = this.getKeyCode(FIRE) == -20;
        if (useGameActions) {
            Platform.setStage(1);
        }
        String platform = System.getProperty("microedition.platform");
        // The platform string is matched only at its start, so a family name that appears later in
        // the string does not count.
        isBlackBerry = platform.indexOf("RIM") == 0 || platform.indexOf("BlackBerry") == 0;
        isNxDevice = platform.indexOf("NX") == 0;
        isNokiaN7 = platform.indexOf("NokiaN7") == 0;
        // BlackBerry devices get two soft-key Commands, which commandAction turns into slots 12
        // and 13. Their repeat window is 1 when the string starts with BlackBerry and 5 when it
        // starts with RIM.
        if (isBlackBerry) {
            keyRepeatDelay = 5;
            if (platform.indexOf("BlackBerry") == 0) {
                keyRepeatDelay = 1;
            }
            Platform.setStage(3);
            this.setCommandListener(this);
            rightCommand = new Command(Strings.rightLabel, Command.BACK, 1);
            leftCommand = new Command(Strings.leftLabel, Command.SCREEN, 1);
            this.addCommand(leftCommand);
            this.addCommand(rightCommand);
        }
        if (isNxDevice) {
            keyRepeatDelay = 2;
        }
        // Only these two device families record press times, because only they expire direction
        // keys in run.
        if (isBlackBerry || isNxDevice) {
            keyPressTimes = new long[4];
        }
        // true when none of the number keys maps to a game action
        Platform.setKeysDefault(GameCanvas.instance.getGameAction(KEY_NUM0) == 0 && GameCanvas.instance.getGameAction(KEY_NUM1) == 0 && GameCanvas.instance.getGameAction(KEY_NUM2) == 0 && GameCanvas.instance.getGameAction(KEY_NUM3) == 0 && GameCanvas.instance.getGameAction(KEY_NUM4) == 0 && GameCanvas.instance.getGameAction(KEY_NUM5) == 0 && GameCanvas.instance.getGameAction(KEY_NUM6) == 0 && GameCanvas.instance.getGameAction(KEY_NUM7) == 0 && GameCanvas.instance.getGameAction(KEY_NUM8) == 0 && GameCanvas.instance.getGameAction(KEY_NUM9) == 0);
        MathUtil.init();
        menuScreen = new Navigator();
        messageBox = new MessageBox();
        new Catalog();
        gameState = new GameState();
        soundManager = new Assets();
        scrollState = new ScrollState();
        Session.getInstance().refresh();
        fontSpecial.reset();
        if (this.hasPointerEvents()) {
            dragPoints = new Vector();
        }
        // Builds closeButton and clears the navigator stack before the frame loop starts.
        GameCanvas.restart();
        // For example, 2048 KB of total memory gives 2048/17 = 120, while 512 KB gives 30, which
        // is raised to the floor of 60.
        memoryBudget = (int)(Runtime.getRuntime().totalMemory() / 1024L) / 17;
        if (memoryBudget < 60) {
            memoryBudget = 60;
        }
    }

    /**
     * Rebuilds the shared close button with the current okLabel and empties the navigation stack.
     * currentScreen is asked to relayout only when one is set.
     */
    public static void restart() {
        closeButton = new Button(Strings.okLabel, -1);
        Navigator.getInstance().clearStack();
        if (currentScreen != null) {
            currentScreen.relayout();
        }
    }

    /**
     * Called by the platform when the canvas size changes. Full-screen mode is applied again
     * before updateLayout reads the new size.
     */
    public final void sizeChanged(int width, int height) {
        this.setFullScreenMode(true);
        this.updateLayout();
    }

    /**
     * Reads the canvas size again and rebuilds or refreshes each piece that depends on it. Every
     * singleton is touched only when it already exists, which lets this run from the constructor
     * before most of them are created. The open menu and any sub-screen are dropped rather than
     * laid out again.
     */
    public final void updateLayout() {
        GameCanvas.screenWidth = this.getWidth();
        GameCanvas.screenHeight = this.getHeight();
        // Icons use size 4 on screens narrower than 176 pixels and size 20 otherwise.
        GameBase.iconSize = 20;
        if (GameCanvas.screenWidth < 176) {
            GameBase.iconSize = 4;
        }
        // A new TouchPad is built on every layout so that it matches the new size. Without touch,
        // the pad and the mirrored flag are both cleared.
        if (Session.touchEnabled && GameCanvas.hasPointer) {
            touchPad = new TouchPad();
        } else {
            mirrored = false;
            touchPad = null;
        }
        GameCanvas.clipHeight = GameCanvas.screenHeight;
        centerX = GameCanvas.screenWidth / 2;
        fontSpecial.reset();
        centerY = GameCanvas.screenHeight / 2;
        fontSpecial.applyLayout();
        // Any open menu is discarded on resize instead of being laid out again.
        if (menuScreen != null) {
            menuScreen = null;
        }
        if (Tutorial.instance != null) {
            Tutorial.getInstance().refresh();
        }
        Camera.getInstance().fit(Assets.instance);
        if (Layout.instance != null) {
            Layout.compute();
        }
        if (Effects.pending != null) {
            Effects.getInstance().flush();
        }
        if (messageBox != null) {
            messageBox.reset();
            messageBox.setItems(messageBox.pending);
        }
        if (currentScreen != null) {
            if (currentScreen == Lobby.instance) {
                Lobby.rebuild();
            }
            if (GameScreen2.instance == currentScreen) {
                GameScreen2.instance.refresh();
            }
            if (Intro.instance != null) {
                Intro.instance.refresh();
            }
            if (Pet.instance != null) {
                Pet.getInstance().refresh();
            }
            if (Credits.instance == currentScreen) {
                Credits.instance.refresh();
            }
            if (Settings.instance == currentScreen) {
                Settings.instance.reload();
            }
        }
        if (gameState != null) {
            gameState.relayout();
        }
        if (MiniGame.instance != null) {
            MiniGame.getInstance().reset();
        }
        if (Popup.instance != null) {
            Popup popup = Popup.getInstance();
            popup.reset();
            popup.layout(popup.x, popup.y, popup.width, popup.height);
        }
        // The two touch icons load only on the first layout with a pointer; the null check on
        // iconBpa stops later resizes from loading them again.
        if (GameCanvas.hasPointer && GameScreen.iconBpa == null) {
            ImageLoader.begin(Strings.imageGroup);
            GameScreen.iconBpa = ImageLoader.load("bpa");
            GameScreen.iconChat = ImageLoader.load("icon_chat");
            ImageLoader.end();
        }
        if (currentScreen != null) {
            if (currentScreen == Levels.instance) {
                Levels.getInstance().refresh();
            }
            if (currentScreen == Session.instance) {
                Session.getInstance().refresh();
            }
            if (currentScreen == MenuOwner.getInstance()) {
                MenuOwner.getInstance().flush();
            }
            if (currentScreen == Ranking.getInstance()) {
                Ranking.getInstance().refresh();
            }
            // A sub-screen is dropped on resize whenever a screen is current.
            if (subScreen != null) {
                subScreen = null;
            }
        }
    }

    /**
     * Does nothing while Prompt is active or when the text is empty.
     */
    public static void showToast(String text) {
        if (Prompt.active || text.equals("")) {
            return;
        }
        // The second argument is the text's width in fontMain, negated. run removes the message
        // once its x falls below message.minX.
        Message message = new Message(text, -GameCanvas.fontMain.measure(text));
        // start just past the right edge and scroll left
        message.x = GameCanvas.screenWidth + 10;
        GameCanvas.messages.addElement(message);
        // Setting the offset to 1 starts the bar growing in run; a bar that is already showing
        // keeps its current height.
        messageOffset = messageOffset == 0 ? (byte)1 : messageOffset;
    }

    /**
     * Opens the game socket on a background ConnectTask unless the client is already connected.
     * Host and port come from parallel tables indexed by Session indexes[4], the level stage and
     * the tier.
     */
    public static void connectSocket() {
        NetClient client = NetClient.getInstance();
        if (client.connected) {
            return;
        }
        // Tier is 1-based and clamped: tiers 0 and 1 both use column 0, and tier 3 uses column 2.
        int tierIndex = Levels.getInstance().tier - 1;
        if (tierIndex < 0) {
            tierIndex = 0;
        }
        String url = "socket://" + GameMidlet.hosts[Session.getInstance().indexes[4]][Levels.getInstance().stage][tierIndex] + ":" + GameMidlet.ports[Session.getInstance().indexes[4]][Levels.getInstance().stage][tierIndex];
        // BlackBerry needs a transport suffix: interface=wifi when Session.useWifi is set, and
        // deviceside=true otherwise.
        if (isBlackBerry) {
            url = Session.useWifi ? url + ";interface=wifi" : url + ";deviceside=true";
        }
        // A connect already in progress is not started a second time. error and closed are reset
        // before the new thread runs.
        if (!client.connected && !client.connecting) {
            client.closed = false;
            client.error = null;
            client.thread = new Thread(new ConnectTask(client, url));
            client.thread.start();
        }
        // The ticker advances on every call that is not already connected, even while a connect is
        // in progress.
        Ticker.getInstance().tick();
    }

    /**
     * The threadStarted flag lets only the first call start the frame thread, but every call opens
     * the network client.
     */
    public final void startRunning() {
        if (!threadStarted) {
            new Thread(this).start();
        }
        threadStarted = true;
        NetClient.getInstance().open();
    }

    /**
     * Frame loop. Each pass updates state unless transitionState is 0, then repaints, then pads
     * the frame to Timing.frameMillis. An exception in one pass is printed and the loop goes on
     * with the next frame.
     */
    public final void run() {
        running = true;
        while (running) {
            try {
                // Vibration is stopped on the frame where vibrateTimer reaches zero.
                if (this.vibrateTimer > 0) {
                    --this.vibrateTimer;
                    if (this.vibrateTimer == 0) {
                        Display.getDisplay(GameMidlet.midlet).vibrate(0);
                    }
                }
                long frameStart = System.currentTimeMillis();
                // The idle check runs only when the counter wraps past 10000, so it happens once
                // every 10001 frames. At that point a tutorial left without a key press for over
                // 20 seconds ends the midlet.
                if (++GameCanvas.frameCounter > 10000) {
                    // quit when the tutorial has been left without input for a while
                    if (System.currentTimeMillis() - this.lastKeyTime > 20000L && GameCanvas.currentScreen == Tutorial.instance) {
                        GameMidlet.midlet.notifyDestroyed();
                    }
                    GameCanvas.frameCounter = 0;
                }
                if (transitionState != -1) {
                    // Example: with centerY at 160, the bars open by 15 a frame and pass 160 after
                    // 11 frames (165), which ends the transition.
                    if (transitionState == 1) {
                        this.shakeOffset += 15;
                    } else {
                        ++this.animFrame;
                        if (this.animFrame >= 8) {
                            this.animFrame = 0;
                        }
                    }
                    // Outside state 1, shakeOffset does not grow, so this check does not end those
                    // states by itself unless shakeOffset is already at least centerY.
                    if (this.shakeOffset >= centerY) {
                        this.shakeOffset = 0;
                        transitionState = -1;
                    }
                }
                // State 0 skips this whole block, so touch handling, screens, particles and key
                // expiry all freeze while it lasts.
                if (transitionState != 0) {
                    if (GameCanvas.touchPad != null) {
                        TouchPad touchPad = GameCanvas.touchPad;
                        // The expanded pad maps grid cells to keypad keys and pad actions; the
                        // collapsed pad maps its cells through its own keys table.
                        if (touchPad.expanded) {
                            if (GameCanvas.isTouchArea(touchPad.gridX, touchPad.gridY, touchPad.width, touchPad.height)) {
                                int row;
                                int column;
                                if (pointerDown) {
                                    // Cell indexes are row-major: the row times gridCols, plus the
                                    // column.
                                    column = (pointerX - touchPad.gridX) / touchPad.gridCellWidth;
                                    row = (pointerY - touchPad.gridY) / touchPad.gridCellHeight;
                                    touchPad.cursor = row * touchPad.gridCols + column;
                                    // Mirrored grids send cells 0 to 8 as keys 1 to 9.
                                    if (mirrored && touchPad.cursor < 9) {
                                        GameCanvas.instance.keyPressed(KEY_NUM1 + touchPad.cursor);
                                    } else if (!mirrored && touchPad.cursor % 4 != 3) {
                                        GameCanvas.instance.keyPressed(KEY_NUM1 + touchPad.cursor - touchPad.cursor / 4);
                                    } else {
                                        // This switch is reached for mirrored cells 9 and above,
                                        // or for unmirrored cells 3, 7, 11 and so on. Unmirrored,
                                        // cell 3 toggles the pad mode, 7 collapses the pad and 11
                                        // sends 0. Mirrored, cell 9 collapses, 10 sends 0 and 11
                                        // toggles. Any other cell here does nothing.
                                        switch (touchPad.cursor) {
                                            case 10: {
                                                GameCanvas.instance.keyPressed(KEY_NUM0);
                                                break;
                                            }
                                            case 3: {
                                                TouchPad.toggleMode();
                                                break;
                                            }
                                            case 7: 
                                            case 9: {
                                                touchPad.expanded = false;
                                                break;
                                            }
                                            case 11: {
                                                if (mirrored) {
                                                    TouchPad.toggleMode();
                                                    break;
                                                }
                                                GameCanvas.instance.keyPressed(KEY_NUM0);
                                            }
                                        }
                                    }
                                    // Clearing pointerDown makes a held finger send one press
                                    // instead of one per frame.
                                    pointerDown = false;
                                }
                                // Expanded cells send no key release; the release only clears the
                                // highlight.
                                if (pointerReleased && touchPad.cursor != -1) {
                                    touchPad.cursor = -1;
                                    pointerReleased = false;
                                }
                            }
                        } else {
                            // This check runs before the hit test, so a release anywhere on screen
                            // finishes a pending cell-2 press. pressStart is counted in 10 ms
                            // units, so the limit of 40 means 400 ms.
                            if (touchPad.pendingRelease && pointerReleased) {
                                touchPad.pendingRelease = false;
                                // a long press opens the full keypad
                                if (System.currentTimeMillis() / 10L - touchPad.pressStart > 40L) {
                                    Platform.clearPress();
                                    touchPad.expand();
                                } else {
                                    touchPad.cursor = -1;
                                    touchPad.expanded = true;
                                }
                            }
                            // Collapsed cells index the keys table in row-major order with
                            // cellCols columns.
                            if (GameCanvas.isTouchArea(touchPad.x, touchPad.y, touchPad.width, touchPad.height)) {
                                int column;
                                int row;
                                if (pointerDown) {
                                    column = (pointerX - touchPad.x) / touchPad.cellWidth;
                                    row = (pointerY - touchPad.y) / touchPad.cellHeight;
                                    touchPad.cursor = row * touchPad.cellCols + column;
                                    // Cell 2 sends no key on press. It starts timing instead, and
                                    // the release decides between a long press and a tap. Indexes
                                    // beyond the key table (the rectangle's inclusive edges) send none.
                                    if (touchPad.cursor == 2) {
                                        touchPad.pressStart = System.currentTimeMillis() / 10L;
                                        touchPad.pendingRelease = true;
                                    } else if (touchPad.cursor < touchPad.keys.length) {
                                        GameCanvas.instance.keyPressed(touchPad.keys[touchPad.cursor]);
                                    }
                                    pointerDown = false;
                                }
                                // Cell 2 sends no release because it sent no press.
                                if (pointerReleased && touchPad.cursor != -1) {
                                    if (touchPad.cursor != 2 && touchPad.cursor < touchPad.keys.length) {
                                        GameCanvas.instance.keyReleased(touchPad.keys[touchPad.cursor]);
                                    }
                                    touchPad.cursor = -1;
                                    pointerReleased = false;
                                }
                            }
                        }
                    }
                    // The cutscene updates only while no overlay is open.
                    if (cutscene != null && overlay == null) {
                        cutscene.update();
                    }
                    if (gameObjects.size() > 0) {
                        for (int i = 0; i < gameObjects.size(); ++i) {
                            ((GameObject)gameObjects.elementAt(i)).update();
                        }
                    }
                    if (currentScreen != null) {
                        if (MiniGame.active) {
                            MiniGame.getInstance().update();
                        }
                        // Only the head message scrolls, at 2 pixels a frame, and it is removed
                        // once its x passes below minX. The bar height moves one pixel a frame
                        // toward barHeight or toward 0.
                        if (messages.size() <= 0) {
                            if (messageOffset > 0) {
                                --messageOffset;
                            }
                        } else {
                            Message message;
                            if (messageOffset < GameBase.barHeight) {
                                ++messageOffset;
                            }
                            message = (Message)messages.elementAt(0);
                            message.x -= 2;
                            if (message.x < message.minX) {
                                messages.removeElementAt(0);
                            }
                        }
                        // The screen updates each frame before scrolling and input are handled.
                        currentScreen.update();
                        // Kinetic scrolling runs only when no menu and no overlay are open.
                        if (GameCanvas.scrollState.active) {
                            ScrollState scrollState = GameCanvas.scrollState;
                            if (menuScreen == null && overlay == null) {
                                if (scrollState.velX != 0) {
                                    // Past either edge, the velocity is clamped to ±500, loses a
                                    // fifth each frame, and stops once abs(velX / 10) is at most
                                    // 10, which is below 110 in magnitude. Example: 300 becomes
                                    // 240.
                                    if (ScrollState.posX < 0 || ScrollState.posX > scrollState.maxX) {
                                        if (scrollState.velX > 500) {
                                            scrollState.velX = 500;
                                        } else if (scrollState.velX < -500) {
                                            scrollState.velX = -500;
                                        }
                                        scrollState.velX -= scrollState.velX / 5;
                                        if (MathUtil.abs(scrollState.velX / 10) <= 10) {
                                            scrollState.velX = 0;
                                        }
                                    }
                                    // The position moves by a fifteenth of the velocity, and the
                                    // velocity then decays by a twentieth: 300 moves 20 pixels and
                                    // leaves 285. The target follows the position while it moves,
                                    // so the easing below does nothing until the flick ends.
                                    ScrollState.targetX = ScrollState.posX += scrollState.velX / 15;
                                    scrollState.velX -= scrollState.velX / 20;
                                } else if (ScrollState.posX < 0) {
                                    ScrollState.targetX = 0;
                                } else if (ScrollState.posX > scrollState.maxX) {
                                    ScrollState.targetX = scrollState.maxX;
                                }
                                if (scrollState.velY != 0) {
                                    if (ScrollState.posY < 0 || ScrollState.posY > scrollState.maxY) {
                                        if (scrollState.velY > 500) {
                                            scrollState.velY = 500;
                                        } else if (scrollState.velY < -500) {
                                            scrollState.velY = -500;
                                        }
                                        scrollState.velY -= scrollState.velY / 5;
                                        if (MathUtil.abs(scrollState.velY / 10) <= 10) {
                                            scrollState.velY = 0;
                                        }
                                    }
                                    ScrollState.targetY = ScrollState.posY += scrollState.velY / 15;
                                    scrollState.velY -= scrollState.velY / 20;
                                } else if (ScrollState.posY < 0) {
                                    ScrollState.targetY = 0;
                                } else if (ScrollState.posY > scrollState.maxY) {
                                    ScrollState.targetY = scrollState.maxY;
                                }
                                // move toward the target, keeping the remainder in 1/16 steps
                                if (ScrollState.posX != ScrollState.targetX) {
                                    // stepX is four times the distance and the fraction holds
                                    // sixteenths, so each frame covers about a quarter of what
                                    // remains. Example: going from 0 to 100, the first step is
                                    // 400/16 = 25, and the next is 300/16 = 18 with 12 left in
                                    // fracX.
                                    scrollState.stepX = ScrollState.targetX - ScrollState.posX << 2;
                                    scrollState.fracX += scrollState.stepX;
                                    ScrollState.posX += scrollState.fracX >> 4;
                                    scrollState.fracX &= 0xf;
                                }
                                // The same easing on the vertical axis. For negative distances the
                                // arithmetic shift rounds down, and the mask keeps fracY between 0
                                // and 15.
                                if (ScrollState.posY != ScrollState.targetY) {
                                    scrollState.stepY = ScrollState.targetY - ScrollState.posY << 2;
                                    scrollState.fracY += scrollState.stepY;
                                    ScrollState.posY += scrollState.fracY >> 4;
                                    scrollState.fracY &= 0xf;
                                }
                            }
                        }
                        // Only one layer handles input each frame: the overlay first, then
                        // subScreen (skipped during a cutscene), then the menu. The current screen
                        // reads input only when none of these is present.
                        if (overlay != null) {
                            overlay.update();
                        } else if (subScreen != null) {
                            if (cutscene == null) {
                                subScreen.update();
                            }
                        } else if (menuScreen != null) {
                            menuScreen.update();
                            // update may close the menu, so menuScreen is checked again before
                            // tick.
                            if (menuScreen != null) {
                                menuScreen.tick();
                            }
                        } else {
                            // The current screen does not read input while a mini-game is running.
                            if (subScreen == null && !MiniGame.active) {
                                currentScreen.handleInput();
                            }
                            // swap runs after the screen has read its input for this frame.
                            if (GameCanvas.scrollState.active && subScreen == null) {
                                GameCanvas.scrollState.swap();
                            }
                        }
                        // Every 20th frame flushes the catalog, ticks the badges and may ask for
                        // garbage collection.
                        if (GameCanvas.frameCounter % 20 == 10) {
                            Catalog.flush();
                            Badges.tick();
                            if ((byte)(int)(Runtime.getRuntime().freeMemory() / 1024L) < 100) {
                                System.gc();
                            }
                        }
                    }
                    // The cutscene ticks even while an overlay blocks its update.
                    if (cutscene != null) {
                        cutscene.tick();
                    }
                    // Pointer edge flags last for one update pass. Clearing them here keeps later
                    // passes from seeing a stale press or release.
                    GameCanvas.pointerActive = false;
                    GameCanvas.pointerReleased = false;
                    for (int i = 0; i < particles.size(); ++i) {
                        Particle particle = (Particle)particles.elementAt(i);
                        // A delayed particle neither ages nor moves until its delay reaches 0.
                        if (particle.delay > 0) {
                            --particle.delay;
                            continue;
                        }
                        ++particle.age;
                        // Particles live 40 frames after their delay. The index steps back on
                        // removal so that the next particle is not skipped.
                        if (particle.age > 40) {
                            particle.image = null;
                            particles.removeElementAt(i--);
                            continue;
                        }
                        // For the first two aged frames the particle moves by -2 times its speed,
                        // and by its speed on every later frame: a short kick one way, then a
                        // drift the other way.
                        if (particle.age < 3) {
                            particle.y += -2 * particle.speed;
                            continue;
                        }
                        particle.y += particle.speed;
                    }
                    if (isBlackBerry || isNxDevice) {
                        // these devices send no release for direction keys, so expire them
                        for (int i = 0; i < 4; ++i) {
                            // (i<<1)+2 maps i = 0..3 to key slots 2, 4, 6 and 8 (up, left, right,
                            // down). This matches keyPressTimes[0..3] as set in keyPressed. Times
                            // are in tenths of a second, so keyRepeatDelay 5 keeps a direction
                            // held for 0.5 s after its last press event.
                            if (!keyDown[(i << 1) + 2] || System.currentTimeMillis() / 100L - keyPressTimes[i] <= (long)keyRepeatDelay) continue;
                            keyDown[(i << 1) + 2] = false;
                        }
                    }
                }
                // BlackBerry waits for paint to notify, for at most 1 s; it asks for the repaint
                // inside the lock, so the notify cannot come before the wait. Other devices block
                // in serviceRepaints until the frame is painted.
                if (isBlackBerry) {
                    Object object = repaintLock;
                    synchronized (object) {
                        this.repaint();
                        try {
                            repaintLock.wait(1000L);
                        }
                        catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                } else {
                    this.repaint();
                    this.serviceRepaints();
                }
                // The frame is padded to Timing.frameMillis, which is compared with elapsed
                // milliseconds. A frame that overruns still sleeps 1 ms so other threads get a
                // turn.
                long elapsed = System.currentTimeMillis() - frameStart;
                try {
                    if (elapsed < Timing.frameMillis) {
                        Thread.sleep(Timing.frameMillis - elapsed);
                        continue;
                    }
                    Thread.sleep(1L);
                }
                catch (InterruptedException interruptedException) {}
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Ignored during any transition. The raw key code is turned into slot flags and is also sent
     * to the layer that owns input: the overlay, subScreen, the mini-game controller or
     * currentScreen.
     */
    public final void keyPressed(int keyCode) {
        if (transitionState != -1) {
            return;
        }
        this.lastKeyTime = System.currentTimeMillis();
        if (useGameActions) {
            // In game-action mode, the five game actions set their slot and return without
            // reaching any screen. Codes -21 and -22 are rewritten to -6 and -7 and go on to
            // dispatch.
            switch (this.getGameAction(keyCode)) {
                case FIRE: {
                    keyDown[5] = true;
                    keyJustPressed[5] = true;
                    return;
                }
                case RIGHT: {
                    keyDown[6] = true;
                    keyJustPressed[6] = true;
                    return;
                }
                case DOWN: {
                    keyDown[8] = true;
                    keyJustPressed[8] = true;
                    return;
                }
                case UP: {
                    keyDown[2] = true;
                    keyJustPressed[2] = true;
                    return;
                }
                case LEFT: {
                    keyDown[4] = true;
                    keyJustPressed[4] = true;
                    return;
                }
                default: {
                    if (keyCode == -21) {
                        keyCode = -6;
                        break;
                    }
                    if (keyCode != -22) break;
                    keyCode = -7;
                }
            }
        } else if (isBlackBerry) {
            // Without game actions, BlackBerry codes 1, 2, 5 and 6 set up, left, right and down,
            // and -8 sets fire. The direction codes also record press times, and all five return
            // before dispatch.
            long pressTime = System.currentTimeMillis() / 100L;
            switch (keyCode) {
                case 2: {
                    keyPressTimes[1] = pressTime;
                    keyDown[4] = true;
                    keyJustPressed[4] = true;
                    return;
                }
                case 1: {
                    keyPressTimes[0] = pressTime;
                    keyDown[2] = true;
                    keyJustPressed[2] = true;
                    return;
                }
                case 5: {
                    keyPressTimes[2] = pressTime;
                    keyDown[6] = true;
                    keyJustPressed[6] = true;
                    return;
                }
                case 6: {
                    keyPressTimes[3] = pressTime;
                    keyDown[8] = true;
                    keyJustPressed[8] = true;
                    return;
                }
                case -8: {
                    keyDown[5] = true;
                    keyJustPressed[5] = true;
                    return;
                }
            }
        }
        // While a menu is open, no layer receives the key through this path; it only sets slot
        // flags below.
        if (overlay != null) {
            overlay.onKey(keyCode);
        } else if (subScreen != null) {
            subScreen.onKey(keyCode);
        } else if (menuScreen == null) {
            if (MiniGame.active) {
                MiniGame miniGame = MiniGame.getInstance();
                if (MiniGame.active) {
                    miniGame.controller.onKey(keyCode);
                }
            } else {
                currentScreen.onKey(keyCode);
            }
        }
        // NX press times use the same index order as BlackBerry: up 0, left 1, right 2, down 3.
        if (isNxDevice) {
            long pressTime = System.currentTimeMillis() / 100L;
            switch (keyCode) {
                case -1: 
                case -38: {
                    keyPressTimes[0] = pressTime;
                    break;
                }
                case -4: {
                    keyPressTimes[2] = pressTime;
                    break;
                }
                case -3: {
                    keyPressTimes[1] = pressTime;
                    break;
                }
                case -2: 
                case -39: {
                    keyPressTimes[3] = pressTime;
                }
            }
        }
        // Shared slot mapping for codes not consumed above. A code with no case here still reached
        // the screens but sets no slot.
        switch (keyCode) {
            case -1: 
            case -38: {
                keyDown[2] = true;
                keyJustPressed[2] = true;
                break;
            }
            case -2: 
            case -39: {
                keyDown[8] = true;
                keyJustPressed[8] = true;
                break;
            }
            case -3: {
                keyDown[4] = true;
                keyJustPressed[4] = true;
                break;
            }
            case -4: {
                keyDown[6] = true;
                keyJustPressed[6] = true;
                break;
            }
            case -5: 
            case 10: {
                keyDown[5] = true;
                keyJustPressed[5] = true;
                break;
            }
            case -6: 
            case -21: {
                keyDown[12] = true;
                keyJustPressed[12] = true;
                break;
            }
            case -7: 
            case -22: {
                keyDown[13] = true;
                keyJustPressed[13] = true;
                break;
            }
            case 42: {
                keyDown[10] = true;
                keyJustPressed[10] = true;
                break;
            }
            case 35: {
                keyDown[11] = true;
                keyJustPressed[11] = true;
            }
        }
    }

    /**
     * Reads and consumes a press edge, so when two callers check the same slot in one frame, only
     * the first sees the press. Returns false for a slot that is not set.
     */
    public static boolean wasKeyPressed(int slot) {
        if (keyJustPressed[slot]) {
            keyJustPressed[slot] = false;
            return true;
        }
        return false;
    }

    /**
     * Follows keyPressed but has no transition guard and sends nothing to any screen, so releases
     * are still recorded during transitions.
     */
    public final void keyReleased(int keyCode) {
        if (useGameActions) {
            switch (this.getGameAction(keyCode)) {
                case FIRE: {
                    keyDown[5] = false;
                    return;
                }
                case RIGHT: {
                    keyDown[6] = false;
                    return;
                }
                case DOWN: {
                    keyDown[8] = false;
                    return;
                }
                case UP: {
                    keyDown[2] = false;
                    return;
                }
                case LEFT: {
                    keyDown[4] = false;
                    return;
                }
                default: {
                    if (keyCode == -21) {
                        keyCode = -6;
                        break;
                    }
                    if (keyCode != -22) break;
                    keyCode = -7;
                }
            }
        } else if (isBlackBerry && keyCode == 27) {
            // On BlackBerry, code 27 is treated as the right soft action, slot 13.
            keyCode = -7;
        }
        switch (keyCode) {
            case -1: 
            case -38: {
                // On BlackBerry and NX, direction slots stay held until the timeout in run clears
                // them; the release edge is still recorded.
                if (!isNxDevice && !isBlackBerry) {
                    keyDown[2] = false;
                }
                keyJustReleased[2] = true;
                break;
            }
            case -2: 
            case -39: {
                if (!isNxDevice && !isBlackBerry) {
                    keyDown[8] = false;
                }
                keyJustReleased[8] = true;
                break;
            }
            case -3: {
                if (!isNxDevice && !isBlackBerry) {
                    keyDown[4] = false;
                }
                keyJustReleased[4] = true;
                break;
            }
            case -4: {
                if (!isNxDevice && !isBlackBerry) {
                    keyDown[6] = false;
                }
                keyJustReleased[6] = true;
                break;
            }
            case -5: 
            case 10: {
                keyDown[5] = false;
                keyJustReleased[5] = true;
                break;
            }
            case -6: 
            case -21: {
                keyDown[12] = false;
                keyJustReleased[12] = true;
                break;
            }
            case -7: 
            case -22: {
                keyDown[13] = false;
                keyJustReleased[13] = true;
                break;
            }
            case 42: {
                keyDown[10] = false;
                keyJustReleased[10] = true;
                break;
            }
            case 35: {
                keyDown[11] = false;
                keyJustReleased[11] = true;
            }
        }
    }

    /**
     * Records the drag path and keeps the live pointer position current.
     */
    protected final void pointerDragged(int x, int y) {
        dragPoints.addElement(new Point(x, y));
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
    }

    protected final void pointerPressed(int x, int y) {
        // A press starts a new drag, so dragPoints holds the points of one drag only.
        dragPoints.removeAllElements();
        // pointerActive and pointerDown mark a fresh touch for the next update pass, and pressX
        // and pressY anchor the pointer deltas.
        GameCanvas.pointerActive = true;
        pointerDown = true;
        GameCanvas.pressX = x;
        GameCanvas.pressY = y;
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
    }

    /**
     * The release position replaces pointerX and pointerY, so hit tests on the release frame use
     * the point where the finger lifted.
     */
    protected final void pointerReleased(int x, int y) {
        pointerDown = false;
        GameCanvas.pointerReleased = true;
        GameCanvas.pointerX = x;
        GameCanvas.pointerY = y;
    }

    /**
     * Drops pending press edges and the pointer release, but leaves held keys as they are.
     */
    public static void clearPressedKeys() {
        GameCanvas.pointerReleased = false;
        for (int i = 0; i < 14; ++i) {
            keyJustPressed[i] = false;
        }
    }

    /**
     * Releases every held key and the pointer, but leaves the edge arrays unchanged.
     */
    public static void clearAllKeys() {
        GameCanvas.pointerReleased = false;
        pointerDown = false;
        for (int i = 0; i < 14; ++i) {
            keyDown[i] = false;
        }
    }

    /**
     * Drops pending release edges and also clears pointerDown.
     */
    public static void clearReleasedKeys() {
        pointerDown = false;
        for (int i = 0; i < 14; ++i) {
            keyJustReleased[i] = false;
        }
    }

    /**
     * Shifts each character code by n and narrows the result back to char; "abc" with n = 1 gives
     * "bcd". The result is built by repeated string concatenation.
     */
    public static String offsetChars(String string, int n) {
        String string2 = "";
        for (int i = 0; i < string.length(); ++i) {
            string2 = string2 + (char)(string.charAt(i) + n);
        }
        return string2;
    }

    /**
     * These helpers queue particles that run animates and paint draws. A positive delay keeps a
     * particle still and hidden until the delay counts down to 0.
     */
    public static void addParticle(int frameIndex, int x, int y, int delay) {
        GameCanvas.particles.addElement(new Particle(x, y, frameIndex, -1, null, delay, -1, -1));
    }

    /**
     * Starts with no delay. The given speed sets how far the particle moves each frame.
     */
    public static void addTimedParticle(int frameIndex, int x, int y, int speed) {
        GameCanvas.particles.addElement(new Particle(x, y, frameIndex, -1, null, 0, speed, -1));
    }

    public static void addImageParticle(int frameIndex, int x, int y, Image image, int delay) {
        GameCanvas.particles.addElement(new Particle(x, y, frameIndex, -1, image, delay, -1, -1));
    }

    /**
     * paint draws text particles with fontAlt, fontBold or fontTiny, chosen by the particle's
     * useAction and actionTone fields.
     */
    public static void addTextParticle(String text, int x, int y, int actionTone, int delay) {
        GameCanvas.particles.addElement(new Particle(x, y, text, -1, actionTone, delay));
    }

    /**
     * Draws backgroundImage at (0, 1) with anchor 0, which is the top-left default.
     */
    public static void drawBackground(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 1, 0);
    }

    public static void drawBackdrop(Graphics graphics) {
        graphics.drawImage(backgroundImage, 0, 1, 0);
    }

    /**
     * Draws layers from back to front: the screen, game objects, mini-game, sub-screen, overlay or
     * menu, cutscene, particles, toast bar, transition bars and touch pad. On BlackBerry it then
     * wakes the waiting frame thread.
     */
    protected final void paint(Graphics graphics) {
        graphics.translate(0, 0);
        if (transitionState != 0) {
            if (currentScreen != null) {
                currentScreen.draw(graphics);
            }
            // Game objects are not drawn on the Credits and Settings screens.
            if (gameObjects.size() > 0 && currentScreen != Credits.instance && currentScreen != Settings.instance) {
                for (int i = 0; i < gameObjects.size(); ++i) {
                    ((GameObject)gameObjects.elementAt(i)).draw(graphics);
                }
            }
            if (MiniGame.active) {
                MiniGame.getInstance().draw(graphics);
            }
            if (subScreen != null) {
                subScreen.draw(graphics);
            }
            // The overlay takes the place of the menu layer instead of drawing above it.
            if (overlay != null) {
                overlay.draw(graphics);
            } else if (menuScreen != null) {
                menuScreen.draw(graphics);
            }
            if (cutscene != null) {
                cutscene.draw(graphics);
            }
            GameCanvas.resetGraphics(graphics);
            // Particles are drawn in world space, shifted by the camera position.
            graphics.translate(-Camera.getInstance().x, -Camera.getInstance().y);
            for (int i = 0; i < particles.size(); ++i) {
                Particle particle = (Particle)particles.elementAt(i);
                // On the Lobby screen the camera shift is removed, so particles there use screen
                // coordinates.
                if (currentScreen == Lobby.instance) {
                    GameCanvas.resetGraphics(graphics);
                }
                if (particle.delay > 0) continue;
                int drawScale = GameBase.scale;
                // Particle coordinates are in unscaled units. They are multiplied by
                // GameBase.scale, except during active or paused GameScreen2 play and in the
                // Lobby.
                if (currentScreen == GameScreen2.instance && (GameScreen2.active || GameScreen2.paused) || currentScreen == Lobby.instance) {
                    drawScale = 1;
                }
                ActionSprite font = GameCanvas.fontTiny;
                if (particle.useAction) {
                    font = particle.actionTone == 0 ? fontAlt : fontBold;
                }
                // The text is drawn for every visible particle, before any image or icon.
                font.draw(graphics, particle.text, particle.x * drawScale, particle.y * drawScale, 2);
                // Without an image, a badge frame is drawn in preference to an icon index, and -1
                // means none. Anchor 33 is HCENTER | BOTTOM, and the badge or icon is placed 5
                // units above the particle.
                if (particle.image == null) {
                    if (particle.frameIndex != -1) {
                        Badges.drawBadge(graphics, particle.frameIndex, particle.x * drawScale, (particle.y - 5) * drawScale, 33);
                        continue;
                    }
                    if (particle.iconIndex == -1) continue;
                    Catalog.drawIcon(graphics, particle.iconIndex, particle.x * drawScale, (particle.y - 5) * drawScale, 33);
                    continue;
                }
                // Image particles flagged useAction show only their text.
                if (particle.useAction) continue;
                graphics.drawImage(particle.image, particle.x * drawScale, particle.y * drawScale, 33);
            }
            if (messageOffset > 0) {
                // The toast bar is drawn in screen coordinates with a full-screen clip.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                // The bar image is tiled every 30 pixels, with one extra tile to reach the right
                // edge. It is drawn 30 pixels above messageOffset, so it slides down into view as
                // the offset grows.
                for (int i = 0; i < GameCanvas.screenWidth / 30 + 1; ++i) {
                    graphics.drawImage(scrollImage, i * 30, messageOffset - 30, 0);
                }
                // A one-pixel line marks the lower edge of the bar.
                graphics.fillRect(0, messageOffset, GameCanvas.screenWidth, 1);
                if (messages.size() > 0) {
                    GameCanvas.resetGraphics(graphics);
                    // The text is centred in the visible part of the bar and clipped to it, so a
                    // bar that is only partly shown cuts off the text. Example: offset 20 and
                    // barHeight 16 give a textY of 2.
                    int textY = messageOffset / 2 - GameBase.barHeight / 2;
                    graphics.setClip(0, textY, GameCanvas.screenWidth, GameBase.barHeight + 2);
                    Message message = (Message)messages.elementAt(0);
                    fontBold.draw(graphics, message.text, message.x, textY, 0);
                    GameCanvas.resetGraphics(graphics);
                }
            }
        }
        // The bars cover everything except a band of twice shakeOffset around centerY. Example:
        // with centerY 160 and shakeOffset 30, rows 130 to 190 stay open.
        if (transitionState != -1) {
            GameCanvas.resetGraphics(graphics);
            graphics.setColor(1);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.centerY - this.shakeOffset);
            // The lower bar ends at 2 * centerY + 2 + letterboxHeight. This covers the row lost
            // when centerY rounds down on an odd height, plus any letterbox.
            graphics.fillRect(0, GameCanvas.centerY + this.shakeOffset, GameCanvas.screenWidth, GameCanvas.centerY - this.shakeOffset + 2 + letterboxHeight);
            if (transitionState != 1) {
                MessageBox.spinner.draw(this.animFrame, centerX, GameCanvas.centerY, 0, 3, graphics);
            }
        }
        // The touch pad is drawn last, in screen coordinates, on top of everything else.
        if (touchPad != null) {
            TouchPad pad = touchPad;
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(pad.x - 4, pad.y - 4, pad.width + 4, pad.height + 4);
            // The expanded grid draws its cell lines, highlights the touched cell and centres each
            // gridLabels entry in its cell.
            if (pad.expanded) {
                graphics.setClip(pad.x, pad.y, pad.width, pad.height);
                Effects.drawPanel(pad.gridX, pad.gridY, pad.width, pad.height, 8705740, graphics);
                graphics.setColor(1);
                graphics.drawRect(pad.gridX, pad.gridY, pad.width - 1, pad.height - 1);
                for (int i = 1; i < pad.gridCols; ++i) {
                    graphics.fillRect(pad.gridX + i * pad.gridCellWidth, pad.gridY, 1, pad.height);
                }
                for (int i = 1; i < pad.gridRows; ++i) {
                    graphics.fillRect(pad.gridX, pad.gridY + i * pad.gridCellHeight, pad.width, 1);
                }
                for (int i = 0; i < pad.gridKeys.length; ++i) {
                    int cellY = pad.gridY + i / pad.gridCols * pad.gridCellHeight;
                    graphics.setClip(pad.gridX + i % pad.gridCols * pad.gridCellWidth, cellY - 5, pad.gridCellWidth, pad.gridCellHeight + 5);
                    if (pad.cursor == i) {
                        graphics.setColor(14279153);
                        graphics.fillRect(pad.gridX + i % pad.gridCols * pad.gridCellWidth + 1, cellY + 1, pad.gridCellWidth - 2, pad.gridCellHeight - 2);
                    }
                    fontMain.draw(graphics, pad.gridLabels[i], pad.gridX + i % pad.gridCols * pad.gridCellWidth + pad.gridCellWidth / 2, cellY - 5 + pad.gridCellHeight / 2, 2);
                }
            } else {
                // The collapsed pad shows the current input glyph in the cell labelled "ABC", and
                // an icon for each label that matches one of the four specialLabels.
                graphics.setClip(pad.x - 4, pad.y - 4, pad.width + 4, pad.height + 4);
                Effects.drawPanel(pad.x, pad.y, pad.width, pad.height, 8705740, graphics);
                graphics.setColor(0);
                graphics.drawRect(pad.x, pad.y, pad.width - 1, pad.height - 1);
                for (int i = 1; i < pad.cellCols + 1; ++i) {
                    graphics.fillRect(pad.x + i * pad.cellWidth, pad.y, 1, pad.height);
                }
                for (int i = 1; i < pad.cellRows; ++i) {
                    graphics.fillRect(pad.x, pad.y + i * pad.cellHeight, pad.width, 1);
                }
                for (int i = 0; i < pad.labels.length; ++i) {
                    int j;
                    if (pad.cursor == i) {
                        graphics.setColor(14279153);
                        graphics.fillRect(pad.x + i % pad.cellCols * pad.cellWidth + 1, pad.y + i / pad.cellCols * pad.cellHeight + 1, pad.cellWidth - 2, pad.cellHeight - 2);
                    }
                    int cellX = pad.x + i % pad.cellCols * pad.cellWidth + pad.cellWidth / 2;
                    int cellY = pad.y + i / pad.cellCols * pad.cellHeight + pad.cellHeight / 2;
                    if (!pad.labels[i].equals("ABC")) {
                        for (j = 0; j < 4; ++j) {
                            if (!pad.labels[i].equals(pad.specialLabels[j])) continue;
                            Effects.icons.draw(0, cellX, cellY, pad.specialImages[j], 3, graphics);
                        }
                        continue;
                    }
                    fontMain.draw(graphics, Platform.glyphs[Platform.glyphIndex], cellX, cellY - 5, 2);
                }
            }
            // A 4-pixel handle strip runs along the left edge when mirrored and along the top edge
            // otherwise.
            graphics.setClip(pad.x - 4, pad.y - 4, pad.width + 4, pad.height + 4);
            graphics.setColor(2378578);
            if (GameCanvas.mirrored) {
                graphics.drawRect(pad.x - 4, pad.y, 4, pad.height);
                graphics.setColor(6201499);
                graphics.fillRect(pad.x - 4 + 1, pad.y + 1, 3, pad.height - 2);
                graphics.setColor(2716523);
                graphics.fillRect(pad.x - 4 + 3, pad.y + 1, 1, pad.height - 1);
            } else {
                graphics.drawRect(pad.x, pad.y - 4, pad.width, 4);
                graphics.setColor(6201499);
                graphics.fillRect(pad.x + 1, pad.y - 4 + 1, pad.width - 2, 3);
                graphics.setColor(2716523);
                graphics.fillRect(pad.x + 1, pad.y - 4 + 3, pad.width - 1, 1);
            }
        }
        GameCanvas.resetGraphics(graphics);
        // This notify ends the wait in run; both the notify and the wait happen while holding
        // repaintLock.
        if (isBlackBerry) {
            Object object = repaintLock;
            synchronized (object) {
                repaintLock.notify();
            }
        }
    }

    /**
     * Removes any translation and restores the full-screen clip of screenWidth by clipHeight.
     */
    public static void resetGraphics(Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(0, 0);
        graphics.setClip(0, 0, screenWidth, clipHeight);
    }

    /**
     * Closes the message box and drops any overlay.
     */
    public static void closeDialog() {
        messageBox.setOpen(false);
        overlay = null;
    }

    /**
     * Shows the text with a single yesLabel button and no button list.
     */
    public static void showMessage(String text) {
        messageBox.show(text, new Button(Strings.yesLabel, -1), null);
    }

    /**
     * While a Prompt is active the box gets no default button; otherwise it gets one with an empty
     * label next to the list.
     */
    public static void showDialog(String text, Vector buttons) {
        if (Prompt.active) {
            messageBox.show(text, null, buttons);
        } else {
            messageBox.show(text, new Button("", -1), buttons);
        }
    }

    /**
     * Two buttons: one bound to the action, followed by the shared closeButton.
     */
    public static void showDialogWithButton(String text, Action action) {
        Vector<Button> buttons = new Vector<Button>();
        buttons.addElement(new Button(Strings.noLabel, action));
        buttons.addElement(closeButton);
        GameCanvas.showDialog(text, buttons);
    }

    /**
     * Works like showDialogWithButton, but the first button carries a command number and a target
     * object instead of an Action.
     */
    public static void showDialogWithItem(String text, int command, GameBase gameBase) {
        Vector<Button> buttons = new Vector<Button>();
        buttons.addElement(new Button(Strings.noLabel, command, gameBase));
        buttons.addElement(closeButton);
        GameCanvas.showDialog(text, buttons);
    }

    /**
     * A single action button with no close button.
     */
    public static void showOptionDialog(String text, Action action) {
        Vector<Button> buttons = new Vector<Button>();
        buttons.addElement(new Button(Strings.yesLabel, action));
        GameCanvas.showDialog(text, buttons);
    }

    /**
     * A command-number button followed by the shared closeButton.
     */
    public static void showNumberDialog(String text, int command) {
        Vector<Button> buttons = new Vector<Button>();
        buttons.addElement(new Button(Strings.noLabel, command));
        buttons.addElement(closeButton);
        GameCanvas.showDialog(text, buttons);
    }

    public static void showOptionNumber(String text, int command, GameBase gameBase) {
        Vector<Button> buttons = new Vector<Button>();
        buttons.addElement(new Button(Strings.yesLabel, command, gameBase));
        GameCanvas.showDialog(text, buttons);
    }

    /**
     * Shows the text with no buttons and forces the box open.
     */
    public static void showFullDialog(String text) {
        messageBox.show(text, null, null);
        messageBox.setOpen(true);
    }

    public static void showWarning(String text) {
        messageBox.show(text, new Button(Strings.warningTitle, -1), null);
    }

    public static void showDefaultDialog() {
        GameCanvas.showFullDialog(Strings.defaultMessage);
    }

    /**
     * Joins up to three formatted amounts with " - ". The first two appear only when positive; the
     * last also appears when it is zero. Example: (2000, 0, 5) gives 2.000 with unitThousand, then
     * " - 5" with unitBillion.
     */
    public static String formatRangeUnits(int thousands, int millions, int billions) {
        String text = "";
        if (thousands > 0) {
            text = text + GameCanvas.formatThousands(thousands) + Strings.unitThousand;
        }
        if (millions > 0) {
            if (thousands > 0) {
                text = text + " - ";
            }
            text = text + GameCanvas.formatThousands(millions) + Strings.unitMillion;
        }
        if (billions >= 0) {
            if (!text.equals("")) {
                text = text + " - ";
            }
            text = text + GameCanvas.formatThousands(billions) + Strings.unitBillion;
        }
        return text;
    }

    /**
     * Joins two amounts in the same way; thousandUnit picks unitThousand or unitAlt for the first
     * one.
     */
    public static String formatAmount(int thousands, int millions, boolean thousandUnit) {
        String text = "";
        if (thousands > 0) {
            text = text + GameCanvas.formatThousands(thousands) + (thousandUnit ? Strings.unitThousand : Strings.unitAlt);
        }
        if (millions > 0) {
            if (thousands > 0) {
                text = text + " - ";
            }
            text = text + GameCanvas.formatThousands(millions) + Strings.unitMillion;
        }
        return text;
    }

    /**
     * Puts a dot between groups of three digits, building the string from the right. Example:
     * 1234567 takes 567, then 234, then prints 1, giving 1.234.567, and 1005 gives 1.005. Values
     * under 1000, zero and negative values print unchanged.
     */
    public static String formatThousands(int value) {
        String text = "";
        int groups = value / 1000 + 1;
        for (int i = 0; i < groups; ++i) {
            if (value < 1000) {
                text = value + text;
                break;
            }
            // Each group is zero-padded to three digits, so a group of 5 becomes .005 and a group
            // of 50 becomes .050.
            int group = value % 1000;
            if (group == 0) {
                text = ".000" + text;
            } else if (group < 10) {
                text = ".00" + group + text;
            } else if (group < 100) {
                text = ".0" + group + text;
            } else {
                text = "." + group + text;
            }
            value /= 1000;
        }
        return text;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == null || command == List.SELECT_COMMAND) {
            if (((List)null).getSelectedIndex() != 0) {
                Prompt.active = true;
                Prompt.getInstance().close();
            }
            Pause.active = false;
            Display.getDisplay(GameMidlet.midlet).setCurrent(this);
            this.setFullScreenMode(true);
        } else if (command == null) {
            if (currentScreen == Shop.instance) {
                Prompt.getInstance().close();
            } else {
                TextEntry.getInstance().close();
            }
            Display.getDisplay(GameMidlet.midlet).setCurrent(this);
            this.setFullScreenMode(true);
            Pause.active = false;
        }
        // The BlackBerry soft-key Commands become press edges on slots 12 and 13, the same slots
        // that key codes -6 and -7 use; they set no held state.
        if (command == leftCommand) {
            keyJustPressed[12] = true;
            return;
        }
        if (command == rightCommand) {
            keyJustPressed[13] = true;
        }
    }

    /**
     * Hit-tests only while the pointer is down, or on the frame of its release; at any other time
     * it returns false.
     */
    public static boolean isTouchArea(int x, int y, int width, int height) {
        if (!pointerDown && !pointerReleased) {
            return false;
        }
        return GameCanvas.isPointerInRect(x, y, width, height);
    }

    /**
     * The bounds are inclusive at both ends, so a rectangle starting at x 10 with width 20 accepts
     * x from 10 through 30.
     */
    public static boolean isPointerInRect(int x, int y, int width, int height) {
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return true;
        }
        return false;
    }

    /**
     * Adds a button for each positive amount. The button is labelled noLabel when it is the only
     * amount and carries its unit when both amounts are present. An OK or close button comes last.
     */
    public static void showChoiceDialog(int thousands, int millions, Action thousandAction, Action millionAction, Action okAction) {
        String amountText = "";
        Vector<Button> buttons = new Vector<Button>();
        if (thousands > 0) {
            buttons.addElement(new Button(millions <= 0 ? Strings.noLabel : Strings.unitThousand, thousandAction));
            amountText = " " + thousands + Strings.unitThousand;
        }
        if (millions > 0) {
            buttons.addElement(new Button(thousands <= 0 ? Strings.noLabel : Strings.unitMillion, millionAction));
            amountText = " " + millions + Strings.unitMillion;
        }
        // With exactly one amount button, the question names that amount. With two buttons, or
        // none, the text lists both amounts.
        String text = buttons.size() == 1 ? Strings.questionTitle + amountText + " " + Strings.okLabel + " ?" : Strings.choiceTitle + " \n" + thousands + Strings.unitThousand + " - " + millions + " " + Strings.unitMillion;
        // When okAction is null, the shared closeButton is used instead.
        if (okAction == null) {
            buttons.addElement(closeButton);
        } else {
            buttons.addElement(new Button(Strings.okLabel, okAction));
        }
        GameCanvas.showDialog(text, buttons);
    }

    /**
     * Wall-clock seconds since the epoch, truncated to int.
     */
    public static int getTimeSeconds() {
        return (int)(System.currentTimeMillis() / 1000L);
    }

    /**
     * Positive when the pointer has moved left of the point where it was pressed.
     */
    public static int getPointerDeltaX() {
        return pressX - pointerX;
    }

    /**
     * Positive when the pointer has moved above the press point.
     */
    public static int getPointerDeltaY() {
        return pressY - pointerY;
    }

    /**
     * True only when there is no overlay or menu, no fade or slide is running, and currentScreen
     * is not one of the listed non-play screens. BoardScreen counts as gameplay only while
     * GameScreen2 is inactive.
     */
    public static boolean isInGameplay() {
        if (overlay == null && menuScreen == null && currentScreen != Intro.instance && currentScreen != Layout.getInstance() && currentScreen != MenuOwner.instance && currentScreen != Credits.instance && currentScreen != Settings.instance && currentScreen != DetailScreen.instance && currentScreen != Prompt.instance && currentScreen != Pet.instance && currentScreen != Ranking.instance && !Transitions.fading && !Transitions.sliding && currentScreen != Help.instance && (currentScreen != BoardScreen.instance || !GameScreen2.active)) {
            return true;
        }
        return false;
    }

    /**
     * Nulls or zeroes every static field and stops run at its next loop check. The key arrays and
     * vectors stay null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        running = false;
        keyJustPressed = null;
        keyJustReleased = null;
        keyDown = null;
        pointerDown = false;
        pointerReleased = false;
        pointerActive = false;
        pointerX = 0;
        pointerY = 0;
        pressX = 0;
        pressY = 0;
        frameCounter = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        clipHeight = 0;
        useGameActions = false;
        currentScreen = null;
        messageBox = null;
        menuScreen = null;
        gameState = null;
        overlay = null;
        keyRepeatDelay = 0;
        resourceLoader = null;
        soundManager = null;
        scrollState = null;
        touchPad = null;
        subScreen = null;
        gameObjects = null;
        keyPressTimes = null;
        messages = null;
        cutscene = null;
        isBlackBerry = false;
        isNxDevice = false;
        isNokiaN7 = false;
        mirrored = false;
        hasPointer = false;
        pauseRequested = false;
        // Unlike cinitclone, this leaves transitionState at 0 rather than -1.
        transitionState = 0;
        leftCommand = null;
        rightCommand = null;
        repaintLock = null;
        fontMain = null;
        fontBold = null;
        fontSmall = null;
        fontLarge = null;
        fontTiny = null;
        fontAlt = null;
        fontHeader = null;
        fontNote = null;
        fontSpecial = null;
        letterboxHeight = 0;
        spareCounter = 0;
        reservedCounter = 0;
        memoryBudget = 0;
        tickCount = 0;
        textTable = null;
        backgroundImage = null;
        displayMode = 0;
        threadStarted = false;
        scrollImage = null;
        messageOffset = 0;
        particles = null;
        dragPoints = null;
        closeButton = null;
        touchPoints = null;
        touchPoint = null;
    }
}
