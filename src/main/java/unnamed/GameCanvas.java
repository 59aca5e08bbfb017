/*
 * A full-screen MIDP canvas that runs the program's frame loop and holds its shared static state:
 * screen size, input flags, the stacked screens, fonts and queued effects. The constructor sets up
 * fonts, detects the device from the platform string, builds the subsystems and calls
 * layoutScreen. startGameLoop then starts run on its own thread. Each tick advances the
 * transition, the touch keypad, the ticker strip and the scroll physics, and passes input to the
 * topmost of popupScreen, modalScreen, subScreen and currentScreen. It then ages the floating
 * effects, repaints and sleeps. The key and pointer callbacks only set flags that the loop and the
 * screens read later, and the static helpers build dialogs through dialogManager and format prices
 * and numbers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import main.GameMidlet;

/**
 * Runnable supplies the frame loop in run, and CommandListener receives the native soft-key
 * commands added for isBlackBerry devices and the native login form or list.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener
{
	/**
	 * Set at the end of the constructor; the touch keypad code in run injects key events through
	 * it.
	 */
	public static GameCanvas instance;
	/**
	 * Set true when run starts and set false only by clears; the loop checks it once per tick.
	 */
	private static boolean running;

	/**
	 * Nothing in the loop clears these. consumeKeyPress clears one entry and clearKeyPressFlags
	 * clears all of them.
	 */
	public static boolean[] keyPressedFlags;   // set on press until consumed
	/**
	 * Cleared only by clearKeyReleaseFlags.
	 */
	public static boolean[] keyReleasedFlags;  // set on release
	/**
	 * For the direction keys on isBlackBerry and isNxPlatform devices, keyReleased leaves these
	 * set, and the timeout at the end of each tick in run clears them instead.
	 */
	public static boolean[] keyHeld;           // true while the key is held
	                                           // indices: 2=UP, 4=LEFT, 5=FIRE, 6=RIGHT, 8=DOWN, 10=*, 11=#, 12=left soft key, 13=right soft key

	public static boolean pointerDown, pointerJustReleased, pointerPressedThisFrame;
	/**
	 * pointerX and pointerY follow the latest press, drag or release. pressX and pressY keep the
	 * press point, so the getPointerDelta methods measure the drag from it.
	 */
	public static int pointerX, pointerY, pressX, pressY;
	/**
	 * Incremented once per loop tick. It drives the cache trim every 20 ticks, and it is reset to
	 * 0 after it passes 10000.
	 */
	public static int idleTicks;

	/**
	 * centerX and centerY are half the screen size. viewHeight equals screenHeight in this class
	 * and is the clip height used by resetGraphicsState.
	 */
	public static int screenWidth, screenHeight, centerX, centerY, viewHeight;
	/**
	 * True when getKeyCode(FIRE) reports -20. keyPressed and keyReleased then map keys through
	 * getGameAction before looking at raw codes.
	 */
	private static boolean legacyKeys;

	/**
	 * Input goes to the first non-null layer in the order popupScreen, modalScreen, subScreen,
	 * currentScreen. paint draws currentScreen first and these layers above it.
	 */
	public static Screen currentScreen;
	public static DialogManager dialogManager;
	public static SubScreen subScreen;
	public static StateManager stateManager;
	public static PopupScreen popupScreen;
	
	/**
	 * Measured in tenths of a second, because keyPressTimes stores currentTimeMillis()/100. It is
	 * 5 on isBlackBerry devices, lowered to 1 for the second platform prefix, and 2 on
	 * isNxPlatform devices.
	 */
	private static int keyHoldThreshold;
	private static SpriteSheet spriteSheet;
	public static ResourceManager resourceManager;
	public static ScrollPhysics scrollPhysics;
	public static TouchKeypad touchMenu;

    public static ModalScreen modalScreen;
	/**
	 * Each entry is updated every tick and painted after currentScreen, except while LoadingScreen
	 * or IntroScreen is shown.
	 */
	public static Vector renderables;
	/**
	 * Four press times in tenths of a second, in the order up, left, right, down, so slot i
	 * matches keyHeld[2*i+2]. It is allocated only for isBlackBerry or isNxPlatform devices, and
	 * it is read and written only under those flags.
	 */
	private static long[] keyPressTimes;
	/**
	 * A queue of TickerMessage; only the head message scrolls and is drawn.
	 */
	public static Vector messages;
	public static OverlayLayer overlayLayer;
	/**
	 * Set from prefixes of the microedition.platform property in the constructor.
	 */
	public static boolean isBlackBerry, isNokiaN7, touchMenuVertical;
	private static boolean isNxPlatform;
	public static boolean hasPointerEvents;
	public static boolean pendingReset;
	/**
	 * -1 means no transition, and 1 means the curtain is opening. Any other value shows the
	 * spinner. 0 also stops every update in run and all screen painting.
	 */
	public static int transitionState;
	/**
	 * Created and added only on isBlackBerry devices; commandAction turns them into the soft-key
	 * flags 12 and 13.
	 */
	private static Command leftCommand, rightCommand;
	/**
	 * The monitor on which run waits and paint notifies on isBlackBerry devices.
	 */
	private static Object repaintLock;

	public static TextRenderer fontNormal, fontBold, fontHeader, iconSprites, fontHighlight, fontDisabled, fontInfo, fontAlert;
	public static MenuRenderer menuRenderer;
	/**
	 * Added to the height of the lower curtain bar in paint.
	 */
	public static int transitionOffset;
	
	public static int animFrame;
	private static int lastMemoryCheck;
	public static int cacheSize;
	public static int tickCounter;
	
	private static Texts textTable;
	public static Image backdropImage;
	public static int drawPhase;
	private int vibrateTicks;
	public static boolean threadStarted;
	public static Image shadowImage;
    /**
     * The current height in pixels of the ticker strip at the top of the screen. It grows 1 per
     * tick up to Node.boldHeight while messages are queued and shrinks back to 0 once the queue is
     * empty.
     */
    public static byte toastOffset;
    /**
     * Holds FloatingText effects. Each tick, run counts down their delay and then ages them until
     * they are removed.
     */
    public static Vector dynamicSprites;
    private int curtainOffset; // used by the transition effect
    /**
     * Cycles 0 to 7 while a non-opening transition is shown.
     */
    private int spinnerFrame;
    /**
     * Points of the current drag. It is allocated only when the device reports pointer events.
     */
    private static Vector touchTrail;
	/**
	 * The shared cancel item, with action -1, that the confirm helpers append as the last option.
	 * resetSession rebuilds it.
	 */
	public static Menu defaultAction;
    public static TouchPoint[] touchPoints;
    /**
     * Updated only by keyPressed; run compares it with the clock to exit when the title screen is
     * left idle.
     */
    private long lastInputTime = 0;
    public static TouchPoint lastTouchPoint;

	static
	{
		// Registers the class, then sets the static defaults through cinitclone.
		Static.regClass(85);
		cinitclone();
	}

	/**
	 * Allocates the containers and sets the defaults for the static fields. The three key arrays
	 * get 14 slots so that indices 0 to 13 of the key layout are valid.
	 */
	public static void cinitclone()
	{
		keyPressedFlags = new boolean[14];
		keyReleasedFlags = new boolean[14];
		keyHeld = new boolean[14];
		screenWidth = 0;
		renderables = new Vector();
		messages = new Vector();
		hasPointerEvents = false;
		pendingReset = false;
		transitionState = -1;
		repaintLock = new Object();
		transitionOffset = 0;
		// Starts at 1; the constructor sets it to 0 once it has built the fonts.
		drawPhase = 1;
		threadStarted = false;
		toastOffset = 0;
		dynamicSprites = new Vector();
		touchPoints = new TouchPoint[3];
	}

    /**
     * Full-screen mode is entered first so that getWidth and getHeight report the full display
     * size used by every later step.
     */
    public GameCanvas()
	{
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		viewHeight = screenHeight;
		new Texts();
        Node.scale = 1;
		// Creates the default icons only when no saved record named GameMidlet.recordName exists
		// yet.
		if(Utils.loadRecord(GameMidlet.recordName) == null)
		{
			IconCache.createDefaults();
		}
		drawPhase = 0;
        fontNormal = new BitmapFont(0);
        fontBold = new BitmapFont(1);
        fontHeader = new BitmapFont(2);
        iconSprites = new BitmapFont(3);
        fontHighlight = new BitmapFont(4);
        fontDisabled = new BitmapFont(5);
        fontInfo = new BitmapFont(6);
        fontAlert = new BitmapFont(7);
        menuRenderer = new MenuRenderer();
        // The line height is the normal font height plus 6 pixels of padding; for example, a
        // 12-pixel font gives 18.
        Screen.lineHeight = fontNormal.getHeight() + 6;
        Node.iconHeight = (byte)iconSprites.getHeight();
        Node.boldHeight = (byte)fontBold.getHeight();
        Node.normalHeight = (byte)fontNormal.getHeight();
        Node.disabledHeight = (byte)fontDisabled.getHeight();
		// Cached before layoutScreen, because layoutScreen creates the touch keypad only when this
		// flag is set.
		hasPointerEvents = hasPointerEvents();
		layoutScreen();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		instance = this;
		System.gc();
		Keyboard.setLayout(0);
		// devices that report key code -20 for FIRE are handled through game actions
		if(legacyKeys = getKeyCode(Canvas.FIRE) == -20)
		{
			Keyboard.setLayout(1);
		}
		String deviceId;
		// A device counts as isBlackBerry when the platform string starts with either of the two
		// prefixes; the other flags test other prefixes.
		isBlackBerry = (deviceId = System.getProperty("microedition.platform")).indexOf("RIM") == 0
		    || deviceId.indexOf("BlackBerry") == 0;
		isNxPlatform = deviceId.indexOf("NX") == 0;
		isNokiaN7 = deviceId.indexOf("NokiaN7") == 0;
		// These devices get keyboard layout 3 and native Back and Select commands, which
		// commandAction maps to the soft-key flags.
		if(isBlackBerry)
		{
			keyHoldThreshold = 5;
			if(deviceId.indexOf("BlackBerry") == 0)
			{
				keyHoldThreshold = 1;
			}
			Keyboard.setLayout(3);
			setCommandListener(this);
			rightCommand = new Command(Texts.backLabel, Command.BACK, 1);
			leftCommand = new Command(Texts.selectLabel, Command.SCREEN, 1);
			addCommand(leftCommand);
			addCommand(rightCommand);
		}
		
		if (isNxPlatform)
		{
			keyHoldThreshold = 2;
		}
		// Only these two device kinds need press times for the direction-key timeout in run.
		if(isBlackBerry || isNxPlatform)
		{
			keyPressTimes = new long[4];
		}
		// Passes true when none of the digit keys 0 to 9 maps to a game action.
		Keyboard.setNoKeypadGameActions(instance.getGameAction(Canvas.KEY_NUM0) == 0
		     && instance.getGameAction(Canvas.KEY_NUM1) == 0
		     && instance.getGameAction(Canvas.KEY_NUM2) == 0
		     && instance.getGameAction(Canvas.KEY_NUM3) == 0
		     && instance.getGameAction(Canvas.KEY_NUM4) == 0
		     && instance.getGameAction(Canvas.KEY_NUM5) == 0
		     && instance.getGameAction(Canvas.KEY_NUM6) == 0
		     && instance.getGameAction(Canvas.KEY_NUM7) == 0
		     && instance.getGameAction(Canvas.KEY_NUM8) == 0
		     && instance.getGameAction(Canvas.KEY_NUM9) == 0);
		Utils.init();
		subScreen = new DefaultSubScreen();
		dialogManager = new DialogManager();
		new SpriteSheet();
		stateManager = new StateManager();
		resourceManager = new ResourceManager();
		scrollPhysics = new ScrollPhysics();
		SettingsScreen.getInstance().layout();
		menuRenderer.prepare();
        if(hasPointerEvents())
        {
            touchTrail = new Vector();
        }
		// Builds defaultAction before any confirm dialog can be shown.
		resetSession();
		// The cache size is total memory in KB divided by 17, with a minimum of 60. For example,
		// 2048 KB gives 120, and 512 KB gives 30, which is raised to 60.
		if((cacheSize = (int)(Runtime.getRuntime().totalMemory() / 1024) / 17) < 60)
		{
			cacheSize = 60;
		}
	}

	/**
	 * Rebuilds the shared cancel item, then refreshes DefaultSubScreen and, when one is set, the
	 * current screen.
	 */
	public static void resetSession()
	{
        defaultAction = new Menu(Texts.cancelLabel, -1);
		DefaultSubScreen.getInstance().refresh();
        if (currentScreen != null) {
            currentScreen.refresh();
        }
	}
	
	/**
	 * Called by the platform when the canvas size changes. It re-enters full-screen mode and
	 * recomputes every layout.
	 */
	public final void sizeChanged(int w, int h) {
		setFullScreenMode(true);
		layoutScreen();
    }
	
	/**
	 * Rereads the screen size and updates every part that depends on it: the margins, the touch
	 * keypad, the menu renderer, the camera bounds, and each screen singleton that exists. Some
	 * screens are laid out only when they are currentScreen, while chat, mail, the chat input and
	 * the notification bar are laid out whenever they exist.
	 */
	public final void layoutScreen() {
        screenWidth = getWidth();
		screenHeight = getHeight();
        Node.margin = 20;
		// Screens narrower than 176 pixels get a 4-pixel margin instead of 20; for example, a
		// 128-pixel-wide screen uses 4.
		if(screenWidth < 176)
		{
			Node.margin = 4;
		}
		// A new TouchKeypad is built on every call, so its open state and selection start over
		// after each relayout.
		if(SettingsScreen.touchKeypadEnabled && hasPointerEvents)
		{
			touchMenu = new TouchKeypad();
		}
		else
		{
			touchMenuVertical = false;
			touchMenu = null;
		}
		viewHeight = screenHeight;
		centerX = screenWidth / 2;
		// The menu renderer is prepared before it is laid out, and both steps follow the new
		// center values.
		menuRenderer.prepare();
		centerY = screenHeight / 2;
		menuRenderer.layout();
		// Any open subScreen is dropped on relayout rather than laid out again.
		if(subScreen != null)
		{
			subScreen = null;
		}
		if(TitleScreen.instance != null)
		{
			TitleScreen.getInstance().relayout();
		}
		Camera.getInstance().setBounds(ResourceManager.viewBounds);
		if(StoreScreen.instance != null)
		{
			StoreScreen.rebuildLayout();
		}
		if(Panel.instance != null)
		{
			Panel.getInstance().refreshLayout();
		}
		if(dialogManager != null)
		{
			dialogManager.arrange();
			// After arranging the dialogs, their current blocking flag is passed back through
			// setBlocking.
			dialogManager.setBlocking(dialogManager.blocking);
		}
        if(currentScreen != null) {
		    if(currentScreen == FullMapScreen.instance) { FullMapScreen.rebuild(); }
		    if (GameScreen.instance == currentScreen) {
		        GameScreen.instance.layout();
            }
		    if(ChatScreen.instance != null) { ChatScreen.instance.layout(); }
		    if(MailScreen.instance != null) { MailScreen.getInstance().layout(); }
		    if (LoadingScreen.instance == currentScreen) {
		    	LoadingScreen.instance.layout();
            }
		    if (IntroScreen.instance == currentScreen) {
		    	IntroScreen.instance.resize();
            }
        }
		if(stateManager != null)
		{
			stateManager.refreshLayout();
		}
		if(ChatInput.instance != null)
		{
			ChatInput.getInstance().reposition();
		}
		if(NotificationBar.instance != null)
		{
			NotificationBar bar;
			(bar = NotificationBar.getInstance()).reposition();
			// After the bar is moved, its current content, title, message and icon are applied
			// again.
			bar.setContent(bar.content, bar.title, bar.message, bar.iconId);
		}
		// On pointer devices, the panel and chat images are read once from the UI pack; the pack
		// is opened and closed around the reads, and the step is skipped once panelImage is set.
		if(hasPointerEvents && Screen.panelImage == null) {
            ResourcePack.open(Texts.uiPackName);
            Screen.panelImage = ResourcePack.getImage("bpa");
            Screen.chatIcon = ResourcePack.getImage("icon_chat");
            ResourcePack.close();
		}
		if(currentScreen != null)
		{
			if(currentScreen == ServerSelectScreen.instance) { ServerSelectScreen.getInstance().layout(); }
			if(currentScreen == SettingsScreen.instance) { SettingsScreen.getInstance().layout(); }
			if (currentScreen == FriendsScreen.getInstance()) {
				FriendsScreen.getInstance().relayout();
			}
			if (currentScreen == RankingScreen.getInstance()) {
				RankingScreen.getInstance().layout();
			}
			// Any modalScreen is dropped on relayout, but only while a currentScreen exists.
			if(modalScreen != null) { modalScreen = null; }
		}
    }

    /**
     * Does nothing in silent login mode or for an empty string. The message is created with minus
     * its pixel width as the second argument and starts 10 pixels past the right edge. toastOffset
     * is set to 1 so that run starts growing the strip; for example, an 80-pixel text starts at
     * screenWidth+10 and moves 2 pixels per tick.
     */
    public static void showToast(String text)
	{
		if(LoginScreen.silent || text.equals(""))
		{
			return;
		}
		TickerMessage toast;
		(toast = new TickerMessage(text, -fontNormal.stringWidth(text))).posX = screenWidth + 10;
		messages.addElement(toast);
		if(toastOffset == 0)
		{
			toastOffset = 1;
		}
	}
	
	/**
	 * Builds a socket URL from the host and port tables, indexed by settings option 4, the
	 * selected world and the selected server. On isBlackBerry devices it adds an interface suffix
	 * chosen by useWifi. A connect thread is started only when the connection is neither connected
	 * nor connecting, and the status view is shown either way.
	 */
	public static void connectToServer()
	{
		if(!Connection.getInstance().connected)
		{
			int idx;
			// The selected index is shifted down by one and clamped at 0, so a selectedIndex of 0
			// or 1 both pick server 0.
			if((idx = ServerSelectScreen.getInstance().selectedIndex - 1) < 0)
			{
				idx = 0;
			}
			String url = new StringBuffer("socket://").append(
					GameMidlet.serverHosts[SettingsScreen.getInstance().options[4]][ServerSelectScreen
							.getInstance().worldIndex][idx]).append(":").append(
							GameMidlet.serverPorts[SettingsScreen.getInstance().options[4]][ServerSelectScreen
									.getInstance().worldIndex][idx]).toString();
			if(isBlackBerry)
			{
				if(SettingsScreen.useWifi)
				{
					url = new StringBuffer(String.valueOf(url)).append(";interface=wifi").toString();
				} else
				{
					url = new StringBuffer(String.valueOf(url)).append(";deviceside=true").toString();
				}
			}
			Connection connection = Connection.getInstance();
			if(!connection.connected && !connection.connecting)
			{
				// Clears the cancel flag and the old socket before the new ConnectTask thread
				// starts.
				connection.cancelled = false;
				connection.socket = null;
				connection.thread = new Thread(new ConnectTask(connection, url));
				connection.thread.start();
			}
			ConnectionStatus.getInstance().show();
		}
	}

	/**
	 * Starts the loop thread only on the first call; later calls only resume the connection.
	 */
	public final void startGameLoop() {
		if (!threadStarted) {
			new Thread(this).start();
		}
        threadStarted = true;
		Connection.getInstance().resume();
	}

	/**
	 * One loop pass is one tick: transition, touch keypad, overlay, renderables, ticker, screen
	 * update, scroll physics, input routing, cache trim, floating effects, key timeouts, repaint
	 * and sleep. Any exception is caught per tick, so a failing tick does not end the loop.
	 */
	public final void run()
	{
		running = true;
		while(running)
		{
			try
			{
                // Counts vibrateTicks down and calls vibrate(0) when it reaches zero.
                if(vibrateTicks > 0)
                {
                    if(--vibrateTicks == 0)
                    {
                        Display.getDisplay(GameMidlet.instance).vibrate(0);
                    }
                }
				long startTime = System.currentTimeMillis();
                // Checked once every 10001 ticks. The program exits if more than 20 seconds have
                // passed since the last key press and the title screen is current.
                if(++GameCanvas.idleTicks > 10000) {
                    long now = System.currentTimeMillis();
                    // quit when left idle on the title screen
                    if(now - this.lastInputTime > 20000L && currentScreen == TitleScreen.instance) {
                        GameMidlet.instance.notifyDestroyed();
                    }

                    GameCanvas.idleTicks = 0;
                }
				// Transition 1 opens the curtain 15 px per tick. The other states only step the
				// 8-frame spinner, because curtainOffset does not grow, so they end only when
				// transitionState is changed from outside.
				if (transitionState != -1) {
					if (transitionState == 1) {
						curtainOffset += 15;
					} else {
						spinnerFrame++;
						if (spinnerFrame >= 8) {
							spinnerFrame = 0;
						}
                    }
					// For state 1 with centerY 160, the offset reaches 165 on the 11th tick, so
					// the transition ends and the offset returns to 0.
					if(curtainOffset >= centerY) {
						curtainOffset = 0;
						transitionState = -1;
                    }
				}
				// With transitionState 0, this whole block is skipped, so the tick only repaints
				// and sleeps.
				if(transitionState != 0)
				{
					if(touchMenu != null)
					{
						TouchKeypad touch;
						// While the keypad is open, a touch inside its rectangle selects a cell
						// and injects a key through instance.keyPressed.
						if((touch = touchMenu).keypadOpen)
						{
							if (isTouchInRect(touch.keypadX, touch.keypadY, touch.width, touch.height)) {
								if(pointerDown)
								{
                                    // The cell index is row * keypadColumns + column. For example,
                                    // with 4 columns and 30x20 cells, a touch 65 pixels right and
                                    // 45 pixels down gives column 2, row 2 and index 10.
                                    int col = (pointerX - touch.keypadX) / touch.keypadCellWidth;
                                    touch.selectedIndex = (pointerY - touch.keypadY) / touch.keypadCellHeight
										    * touch.keypadColumns + col;
									int option = touch.selectedIndex;
									// In vertical mode, cells 0 to 8 send keys 1 to 9. In
									// horizontal mode, the grid is 4 wide and every cell outside
									// column 3 sends its index minus the row, so cells 0, 1, 2
									// send 1, 2, 3 and cell 4 sends 4.
									if(touchMenuVertical && option < 9)
									{
										instance.keyPressed(option + Canvas.KEY_NUM1);
									}
									else if(!touchMenuVertical && option % 4 != 3)
									{
										instance.keyPressed(option + Canvas.KEY_NUM1 - option / 4);
									} else
									{
										// Only the special cells arrive here. Horizontal mode uses
										// cells 3, 7 and 11 for switch mode, close and 0. Vertical
										// mode uses 9, 10 and 11 for close, 0 and switch mode.
										switch(option)
										{
											case 3:
											TouchKeypad.switchMode();
											break;
											case 7:
											case 9:
											touch.keypadOpen = false;
											break;
											case 10:
											instance.keyPressed(Canvas.KEY_NUM0);
											break;
											case 11:
											if(touchMenuVertical)
											{
												TouchKeypad.switchMode();
											}
											else
											{
												instance.keyPressed(Canvas.KEY_NUM0);
											}
											break;
										}
									}
									// Clearing pointerDown makes a held finger inject the key only
									// once per press.
									pointerDown = false;
								}
								if(pointerJustReleased && touch.selectedIndex != -1)
								{
									touch.selectedIndex = -1;
									pointerJustReleased = false;
								}
							}
						}
						else
						{
							// holdStartTime is in units of 10 ms, so a press held longer than 40
							// units, 400 ms, cycles the input mode when it is released.
							if(touch.holdPending && pointerJustReleased)
							{
								touch.holdPending = false;
								// long press cycles the input mode, short press opens the keypad
								if(System.currentTimeMillis() / 10 - touch.holdStartTime > 40)
								{
									Keyboard.nextMode();
									touch.updateLabels();
								}
								else
								{
									touch.selectedIndex = -1;
									touch.keypadOpen = true;
								}
							}
							if(isTouchInRect(touch.barX, touch.barY, touch.width, touch.height))
							{
								if(pointerDown)
								{
									// The bar uses the same row * columns + column index; cell 2
									// is the mode button and sends no key of its own.
									int col = (pointerX - touch.barX) / touch.cellWidth;
	                                touch.selectedIndex = (pointerY - touch.barY) / touch.cellHeight
											* touch.columns + col;
									int option = touch.selectedIndex;
									if(option == 2)
									{
										touch.holdStartTime = System.currentTimeMillis() / 10;
										touch.holdPending = true;
									} else if(option < touch.keyCodes.length)
									{
										// Indexes beyond keyCodes (the rectangle's inclusive
										// edges) send no key.
										instance.keyPressed(touch.keyCodes[option]);
									}
									pointerDown = false;
								}
								// On release, the key the pressed cell sent is released, so the
								// screens see a matching key-up.
								if(pointerJustReleased && touch.selectedIndex != -1)
								{
									int option = touch.selectedIndex;
									if(option != 2 && option < touch.keyCodes.length)
									{
										instance.keyReleased(touch.keyCodes[option]);
									}
									touch.selectedIndex = -1;
									pointerJustReleased = false;
								}
							}
						}
					}
					// Overlay input is skipped while a popup is open.
					if(overlayLayer != null && popupScreen == null)
					{
						overlayLayer.handleInput();
                    }
					if(renderables.size() > 0)
					{
						for(int idx = 0; idx < renderables.size(); idx++)
						{
							((Renderable)renderables.elementAt(idx)).update();
						}
					}
					if(currentScreen != null)
					{
						if(ChatInput.active)
						{
							ChatInput.getInstance().handleInput();
						}
						// While messages are queued, the strip grows 1 pixel per tick up to the
						// bold font height, and the head message moves 2 pixels left per tick
						// until it passes its endX.
						if(messages.size() > 0)
						{
							if(toastOffset < Node.boldHeight)
							{
								toastOffset++;
							}
							TickerMessage toast;
							(toast = (TickerMessage)messages.elementAt(0)).posX -= 2;
							if(toast.posX < toast.endX)
							{
								messages.removeElementAt(0);
							}
						}
						else
						{
							if(toastOffset > 0)
							{
								toastOffset--;
							}
						}

						currentScreen.update();
						// Fling physics applies only when no subScreen or popup is open. Outside
						// the range 0 to max, velocity is clamped to ±500, cut by a fifth and
						// zeroed once |v/10| is at most 10. Scroll then moves v/15 and velocity
						// decays by a twentieth; for example, v=300 in range moves 20 pixels and
						// leaves 285.
						if(scrollPhysics.active)
						{
							ScrollPhysics physics = scrollPhysics;
							if(subScreen == null && popupScreen == null)
							{
								if(physics.velocityX != 0)
								{
									if(ScrollPhysics.scrollX < 0
											|| ScrollPhysics.scrollX > physics.maxX)
									{
										if(physics.velocityX > 500)
										{
											physics.velocityX = 500;
										}
										else if(physics.velocityX < -500)
										{
											physics.velocityX = -500;
										}
										physics.velocityX -= physics.velocityX / 5;
										if(MathUtil.abs(physics.velocityX / 10) <= 10)
										{
											physics.velocityX = 0;
										}
									}
									ScrollPhysics.targetX = ScrollPhysics.scrollX += physics.velocityX / 15;
									physics.velocityX -= physics.velocityX / 20;
								}
								else if(ScrollPhysics.scrollX < 0)
								{
									ScrollPhysics.targetX = 0;
								}
								else if(ScrollPhysics.scrollX > physics.maxX)
								{
									ScrollPhysics.targetX = physics.maxX;
								}
								if(physics.velocityY != 0)
								{
									if(ScrollPhysics.scrollY < 0
											|| ScrollPhysics.scrollY > physics.maxY)
									{
										if(physics.velocityY > 500)
										{
											physics.velocityY = 500;
										}
										else if(physics.velocityY < -500)
										{
											physics.velocityY = -500;
										}
										physics.velocityY -= physics.velocityY / 5;
										if(MathUtil.abs(physics.velocityY / 10) <= 10)
										{
											physics.velocityY = 0;
										}
									}
									ScrollPhysics.targetY = ScrollPhysics.scrollY += physics.velocityY / 15;
									physics.velocityY -= physics.velocityY / 20;
								}
								else if(ScrollPhysics.scrollY < 0)
								{
									ScrollPhysics.targetY = 0;
								}
								else if(ScrollPhysics.scrollY > physics.maxY)
								{
									ScrollPhysics.targetY = physics.maxY;
								}
								// Eases the scroll toward the target by a quarter of the gap per
								// tick, keeping the fraction in the low 4 bits of the remainder.
								// For example, a gap of 10 adds 40, moves 2 pixels and keeps 8.
								if(ScrollPhysics.scrollX != ScrollPhysics.targetX)
								{
									physics.stepX = ScrollPhysics.targetX - ScrollPhysics.scrollX << 2;
									physics.remainderX += physics.stepX;
									ScrollPhysics.scrollX += physics.remainderX >> 4;
									physics.remainderX &= 0xf;
								}
								if(ScrollPhysics.scrollY != ScrollPhysics.targetY)
								{
									physics.stepY = ScrollPhysics.targetY - ScrollPhysics.scrollY << 2;
									physics.remainderY += physics.stepY;
									ScrollPhysics.scrollY += physics.remainderY >> 4;
									physics.remainderY &= 0xf;
								}
							}
						}
						// Only the topmost layer gets input. modalScreen input waits while an
						// overlay exists, and subScreen is checked again because its handleInput
						// may clear it.
						if(popupScreen != null)
						{
							popupScreen.handleInput();
						}
						else if(modalScreen != null)
						{
							if(overlayLayer == null)
							{
								modalScreen.handleInput();
                            }
						}
						else if(subScreen != null)
						{
							subScreen.handleInput();
							if(subScreen != null)
							{
								subScreen.update();
							}
						}
						else
						{
							// The current screen gets no input while the chat input is active,
							// since keyPressed sends keys to the chat editor instead.
							if(modalScreen == null && !ChatInput.active)
							{
								currentScreen.handleInput();
                            }
							if(scrollPhysics.active && modalScreen == null)
							{
								scrollPhysics.apply();
							}
                        }
						// Once every 20 ticks, the sprite and icon caches are trimmed, and the
						// garbage collector runs when free memory looks low.
						if(idleTicks % 20 == 10)
						{
							SpriteSheet.trimCache();
							IconCache.trim();
							if((byte)(int)(Runtime.getRuntime().freeMemory() /1024L) < 100)
							{
								System.gc();
							}
						}
					}
					if(overlayLayer != null)
					{
						overlayLayer.update();
                    }
					// These per-tick pointer flags are cleared after every consumer has run, so a
					// press or release is visible for exactly one tick.
					pointerPressedThisFrame = false;
					pointerJustReleased = false;
					// The loop removes entries while it iterates, stepping the index back so the
					// element after a removed one is not skipped.
					for(int idx = 0; idx < dynamicSprites.size(); idx++)
					{
						FloatingText pop;
						// An effect first counts down its delay, then ages once per tick and is
						// removed after age 40. For two ticks, y moves by -2*speed, then by +speed
						// per tick; for example, with speed 1 it moves up 2, up 2, then down 1 per
						// tick.
						if((pop = (FloatingText)dynamicSprites.elementAt(idx)).delay > 0)
						{
							pop.delay--;
						}
						else
						{
							pop.age++;
							if(pop.age > 40)
							{
								pop.image = null;
								dynamicSprites.removeElementAt(idx--);
								continue;
							}
							if(pop.age < 3)
							{
								pop.y += -2 * pop.speed;
							}
							else
							{
								pop.y += pop.speed;
							}
						}
					}
					if(isBlackBerry || isNxPlatform)
					{
						// release direction keys that were not repeated in time
						for(int idx = 0; idx < 4; idx++)
						{
							// Slot idx matches keyHeld[2*idx+2]: up, left, right, down. For
							// example, with threshold 5, a direction not pressed again within 0.6
							// seconds counts as released.
							if(keyHeld[(idx << 1) + 2]
									&& System.currentTimeMillis() / 100 - keyPressTimes[idx] > keyHoldThreshold)
							{
								keyHeld[(idx << 1) + 2] = false;
							}
						}
					}
				}
				// On BlackBerry the loop waits, up to 1 s, for paint to notify repaintLock instead
				// of calling serviceRepaints. paint must keep that notify, or every frame stalls
				// for the full second; the repaint is asked for inside the lock, so the notify
				// cannot come before the wait.
				if(isBlackBerry)
				{
					synchronized(repaintLock)
					{
						repaint();
						try
						{
							repaintLock.wait(1000L);
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					repaint();
					serviceRepaints();
				}
				long frameTime;
				// Sleeps for the rest of MenuAction.timeout milliseconds; an overrunning frame
				// still sleeps 1 ms to yield. For example, with a timeout of 50 and a 30 ms frame,
				// it sleeps 20.
				if((frameTime = System.currentTimeMillis() - startTime) < MenuAction.timeout)
				{
					try
					{
						Thread.sleep(MenuAction.timeout - frameTime);
					}
					catch(InterruptedException e)
					{
					}
				} else
				{
					try
					{
						Thread.sleep(1L);
					}
					catch(InterruptedException e)
					{
					}
				}
			}
			catch (Exception e)
			{
                e.printStackTrace();
            }
		}
	}

	/**
	 * Ignored during transitions. Direction and fire keys recognised by the legacyKeys or
	 * isBlackBerry mapping only set flags and never reach a screen. Other keys go to the topmost
	 * layer, or to the chat editor, and nothing is sent while a subScreen is open. The final table
	 * then sets the indexed held and pressed flags.
	 */
	public final void keyPressed(int keyCode)
	{
		if(transitionState != -1)
		{
			return;
		}
		lastInputTime = System.currentTimeMillis();
		if(legacyKeys)
		{
			switch(getGameAction(keyCode))
			{
			case Canvas.UP:
				keyHeld[2] = true;
				keyPressedFlags[2] = true;
				return;

			case Canvas.LEFT:
				keyHeld[4] = true;
				keyPressedFlags[4] = true;
				return;

			case Canvas.RIGHT:
				keyHeld[6] = true;
				keyPressedFlags[6] = true;
				return;

			case Canvas.DOWN:
				keyHeld[8] = true;
				keyPressedFlags[8] = true;
				return;

			case Canvas.FIRE:
				keyHeld[5] = true;
				keyPressedFlags[5] = true;
				return;
			default:
				// Keys without a game action have -21 and -22 normalised to the soft-key codes -6
				// and -7.
				if(keyCode == -21)
				{
					keyCode = -6;
				}
				else if(keyCode == -22)
				{
					keyCode = -7;
				}
				break;
			}
		}
		else if(isBlackBerry)
		{
			// isBlackBerry devices report directions and fire as raw codes; each direction press
			// also records its time for the timeout in run.
			long now = System.currentTimeMillis() / 100;
			switch(keyCode)
			{
			case -8:
				keyHeld[5] = true;
				keyPressedFlags[5] = true;
				return;

			case 1:
				keyPressTimes[0] = now;
				keyHeld[2] = true;
				keyPressedFlags[2] = true;
				return;

			case 2:
				keyPressTimes[1] = now;
				keyHeld[4] = true;
				keyPressedFlags[4] = true;
				return;

			case 5:
				keyPressTimes[2] = now;
				keyHeld[6] = true;
				keyPressedFlags[6] = true;
				return;

			case 6:
				keyPressTimes[3] = now;
				keyHeld[8] = true;
				keyPressedFlags[8] = true;
				return;
			}
		}
		if(popupScreen != null)
		{
			popupScreen.onKeyPressed(keyCode);
		}
		else if(modalScreen != null)
		{
			modalScreen.onKeyPressed(keyCode);
		}
		else if(subScreen == null)
		{
			if(ChatInput.active)
			{
				ChatInput chat = ChatInput.getInstance();
				if(ChatInput.active)
				{
					chat.editor.handleKey(keyCode);
				}
			}
			else
				currentScreen.onKeyPressed(keyCode);
        }
		// Records press times so that run can release these directions, because keyReleased leaves
		// their held flags set on this platform.
		if(isNxPlatform)
		{
			long now = System.currentTimeMillis() / 100;
			switch(keyCode)
			{
			case -39:
			case -2: // DOWN
				keyPressTimes[3] = now;
				break;

			case -38:
			case -1: // UP
				keyPressTimes[0] = now;
				break;

			case -4: // RIGHT
				keyPressTimes[2] = now;
				break;

			case -3: // LEFT
				keyPressTimes[1] = now;
				break;
			}
		}
		// Maps raw codes to indices: -1/-38 up (2), -2/-39 down (8), -3 left (4), -4 right (6),
		// -5/10 fire (5), -6/-21 left soft (12), -7/-22 right soft (13), '*' (10) and '#' (11).
		switch(keyCode)
		{
		case -39:
		case -2:			// DOWN
			keyHeld[8] = true;
			keyPressedFlags[8] = true;
			return;

		case -38:
		case -1:			// UP
			keyHeld[2] = true;
			keyPressedFlags[2] = true;
			return;

		case -22:
		case -7:
			keyHeld[13] = true;
			keyPressedFlags[13] = true;
			return;

		case -21:
		case -6:
            keyHeld[12] = true;
            keyPressedFlags[12] = true;
			return;

		case -5:
		case 10:
            keyHeld[5] = true;
            keyPressedFlags[5] = true;
            return;

		case -4:			// RIGHT
			keyHeld[6] = true;
			keyPressedFlags[6] = true;
			break;

		case -3:			// LEFT
            keyHeld[4] = true;
            keyPressedFlags[4] = true;
			return;

		case '#':
			keyHeld[11] = true;
			keyPressedFlags[11] = true;
			return;

		case '*':
			keyHeld[10] = true;
			keyPressedFlags[10] = true;
			return;
		}
		
	}

    /**
     * Returns true once per press and clears the flag. A second call before the next press returns
     * false.
     */
    public static boolean consumeKeyPress(int index) {
        if(keyPressedFlags[index]) {
            keyPressedFlags[index] = false;
            return true;
        }
        return false;
    }

	/**
	 * Unlike keyPressed, this runs even during a transition, so held flags are still cleared. The
	 * legacyKeys directions and fire clear only keyHeld and set no release flag. On isBlackBerry
	 * devices, code 27 acts as the right soft key.
	 */
	public final void keyReleased(int keyCode)
	{
		if(legacyKeys)
		{
			switch(getGameAction(keyCode))
			{
			case Canvas.UP:
				keyHeld[2] = false;
				return;

			case Canvas.LEFT:
				keyHeld[4] = false;
				return;

			case Canvas.RIGHT:
				keyHeld[6] = false;
				return;

			case Canvas.DOWN:
				keyHeld[8] = false;
				return;

			case Canvas.FIRE:
				keyHeld[5] = false;
				return;
			default:
				if(keyCode == -21)
				{
					keyCode = -6;
				}
				else if(keyCode == -22)
				{
					keyCode = -7;
				}
				break;
			}
		}
		else if(isBlackBerry && keyCode == 27)
		{
			keyCode = -7;
		}
		switch(keyCode)
		{
        case -39:
        case -2:			// DOWN
            // On isNxPlatform and isBlackBerry devices, direction releases leave keyHeld set and
            // only mark the release; the timeout in run clears the held flag.
            if(!isNxPlatform && !isBlackBerry)
            {
                keyHeld[8] = false;
            }
            keyReleasedFlags[8] = true;
            return;

        case -38:
        case -1:			// UP
            if(!isNxPlatform && !isBlackBerry)
            {
                keyHeld[2] = false;
            }
            keyReleasedFlags[2] = true;
            return;

		case -22:
		case -7:
			keyHeld[13] = false;
			keyReleasedFlags[13] = true;
			return;

		case -21:
		case -6:
			keyHeld[12] = false;
			keyReleasedFlags[12] = true;
			return;

		case -5:
		case 10:
			keyHeld[5] = false;
			keyReleasedFlags[5] = true;
			return;

		case -4:			// RIGHT
			if(!isNxPlatform && !isBlackBerry)
			{
				keyHeld[6] = false;
			}
			keyReleasedFlags[6] = true;
			break;

		case -3:			// LEFT
			if(!isNxPlatform && !isBlackBerry)
			{
				keyHeld[4] = false;
			}
			keyReleasedFlags[4] = true;
			return;

		case '#':
			keyHeld[11] = false;
			keyReleasedFlags[11] = true;
			return;

		case '*':
			keyHeld[10] = false;
			keyReleasedFlags[10] = true;
			return;
		}
	}

	protected final void pointerDragged(int x, int y)
	{
		// Every drag point is kept, and a new press empties the list.
		touchTrail.addElement(new TouchPoint(x, y));
		pointerX = x;
		pointerY = y;
	}

	protected final void pointerPressed(int x, int y)
	{
		// A press starts a new drag, so touchTrail holds the points of one drag only.
		touchTrail.removeAllElements();
		pointerPressedThisFrame = true;
		pointerDown = true;
		pressX = x;
		pressY = y;
		pointerX = x;
		pointerY = y;
	}

	protected final void pointerReleased(int x, int y)
	{
		// pointerJustReleased lasts one tick, because run clears it at the end of each update.
		pointerDown = false;
		pointerJustReleased = true;
		pointerX = x;
		pointerY = y;
	}


	/**
	 * Also drops a pending pointer release, so no tap is seen from before the call.
	 */
	public static void clearKeyPressFlags()
	{
		pointerJustReleased = false;
		for(int idx = 0; idx < 14; idx++)
		{
			keyPressedFlags[idx] = false;
		}
	}

	/**
	 * Clears held keys and pointer state but leaves the pressed and released flags unchanged.
	 */
	public static void clearAllKeys()
	{
		pointerJustReleased = false;
		pointerDown = false;
		for(int idx = 0; idx < 14; idx++)
		{
			keyHeld[idx] = false;
		}
	}

	/**
	 * Also clears pointerDown, so an ongoing press is no longer treated as a touch.
	 */
	public static void clearKeyReleaseFlags()
	{
		pointerDown = false;
		for(int idx = 0; idx < 14; idx++)
		{
			keyReleasedFlags[idx] = false;
		}
	}
	
	/**
	 * Adds shift to every character code; for example, "ab" with 1 gives "bc", and an empty string
	 * gives "".
	 */
	public static String shiftCharacters(String text, int shift) {
        String result = "";
        for(int iter = 0; iter < text.length(); iter++) {
        	result += (char)(text.charAt(iter) + shift);
        }
        return result;	
	}
	
	/**
	 * The four spawn helpers queue FloatingText effects that run ages and paint draws. The
	 * variants differ only in which constructor slot receives ticks, image or text.
	 */
	public static void spawnParticle(int spriteFrame, int x, int y, int ticks) {
		dynamicSprites.addElement(new FloatingText(x, y, spriteFrame, -1, null, ticks,
				-1, -1));
	}

	public static void spawnParticleAlt(int spriteFrame, int x, int y, int ticks) {
		dynamicSprites.addElement(new FloatingText(x, y, spriteFrame, -1, null, 0, ticks, -1));
	}

	public static void spawnImageParticle(int spriteFrame, int x, int y, Image img, int ticks)
	{
		dynamicSprites.addElement(new FloatingText(x, y, spriteFrame, -1, img, ticks, -1, -1));
	}

	public static void spawnTextParticle(String text, int x, int y, int flags, int ticks)
	{
		dynamicSprites.addElement(new FloatingText(x, y, text, -1, flags, ticks));
	}

	public static void drawBackdrop(Graphics g)
	{
		// Draws the backdrop with its top-left corner at (0, 1); anchor 0 means top-left in MIDP.
		g.drawImage(backdropImage, 0, 1, 0);
    }

    public static void drawBackdropCopy(Graphics graphics) {
		drawBackdrop(graphics);
	}

	/**
	 * Layers from the bottom: currentScreen, renderables, chat input, modalScreen, then
	 * popupScreen or else subScreen, the overlay, floating effects, the ticker strip, the curtain
	 * and the touch keypad. With transitionState 0, only the curtain and the keypad are drawn.
	 */
	protected final void paint(Graphics g)
	{
		g.translate(0,0);
		if(transitionState != 0)
		{

            if(currentScreen != null)
            {
                currentScreen.paint(g);
			}
            if(renderables.size() > 0 && currentScreen != LoadingScreen.instance && currentScreen != IntroScreen.instance) {
                for(int idx = 0; idx < renderables.size(); idx++) {
                	((Renderable)renderables.elementAt(idx)).paint(g);
                }
            }
            if(ChatInput.active) {
                ChatInput.getInstance().paint(g);
            }
            if(modalScreen != null)
			{
				modalScreen.paint(g);
			}
			if(popupScreen != null)
			{
				popupScreen.paint(g);
            } 
			else if(subScreen != null)
			{
				subScreen.paint(g);
            }
            if (overlayLayer != null)
            {
            	overlayLayer.paint(g);
            }
            resetGraphicsState(g);
            // Floating effects are drawn in world coordinates, offset by the camera. On the full
            // map, each effect resets the graphics first and so is drawn in screen coordinates.
            g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
            for(int idx = 0; idx < dynamicSprites.size(); idx++) {
                FloatingText spawnEff;
                if(currentScreen == FullMapScreen.instance) {
                    resetGraphicsState(g);
                }
                if ((spawnEff = (FloatingText) dynamicSprites.elementAt(idx)).delay <= 0) {
                	// Effect positions are multiplied by Node.scale, except when the game menu or
                	// map is open or the full map is shown; then the scale is 1.
                	int scale = Node.scale;
                    if(currentScreen == GameScreen.instance && (GameScreen.menuOpen || GameScreen.mapOpen)|| currentScreen == FullMapScreen.instance) {
                        scale = 1;
                    }
                    TextRenderer font = fontHighlight;
                    if(spawnEff.highlighted) {
                        if(spawnEff.colorType == 0) {
                            font = fontDisabled;
                        } else {
                            font = fontBold;
                        }
                    }
                    font.drawString(g, spawnEff.text, spawnEff.x * scale, spawnEff.y * scale, 2);
                    // Without an image, an icon or sprite is drawn 5 units above the text. An
                    // image is drawn only for effects that are not highlighted, centred above its
                    // point (anchor 33 is HCENTER|BOTTOM).
                    if(spawnEff.image == null) {
                        if(spawnEff.iconId != -1) {
                            Catalog.drawIcon(g, spawnEff.iconId, spawnEff.x * scale, (spawnEff.y - 5) * scale, 33);
                        } else if(spawnEff.spriteId != -1) {
                            Images.drawSprite(g, spawnEff.spriteId, spawnEff.x * scale, (spawnEff.y - 5) * scale, 33);
                        }
                    } else if(!spawnEff.highlighted) {
                        g.drawImage(spawnEff.image, spawnEff.x * scale, spawnEff.y * scale, 33);
                    }
                }
            }
            if(toastOffset > 0) {
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                // The shadow tiles are drawn every 30 pixels with their top at toastOffset-30, so
                // they slide down as the strip grows. A 240-pixel screen uses 9 tiles.
                for(int idx = 0; idx < screenWidth / 30 + 1; idx++) {
                    g.drawImage(shadowImage, idx * 30, toastOffset - 30, 0);
                }
                g.fillRect(0, toastOffset, screenWidth, 1);
                if(messages.size() > 0) {
                    resetGraphicsState(g);
                    // Centres the text in the strip and clips to it; for example, toastOffset 14
                    // with a 14-pixel bold font gives textY 0.
                    int textY = toastOffset / 2 - Node.boldHeight / 2;
                    g.setClip(0, textY, screenWidth, Node.boldHeight + 2);
                    TickerMessage message = (TickerMessage)messages.elementAt(0);
                	fontBold.drawString(g, message.text, message.posX, textY, 0);
                	resetGraphicsState(g);
                }
            }
        }
        if(transitionState != -1) {
            resetGraphicsState(g);
            g.setColor(1);
            // The two bars leave a gap of 2 * curtainOffset around centerY, so the curtain opens
            // as the offset grows.
            g.fillRect(0, 0, screenWidth, centerY - curtainOffset);
            // For example, with centerY 160 and offset 30, the top bar covers 0 to 130, and the
            // lower bar starts at 190 with height 132 plus transitionOffset.
            g.fillRect(0, centerY + curtainOffset, screenWidth, centerY - curtainOffset + 2 + transitionOffset);
            if(transitionState != 1) {
                DialogManager.spinner.drawFrame(spinnerFrame, centerX, centerY, 0, 3, g);
            }
        }
        // The keypad is drawn last and without translation, so it sits above every layer in screen
        // coordinates.
        if(touchMenu != null) {
			TouchKeypad touch;
            touch = touchMenu;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(touch.barX - 4, touch.barY - 4, touch.width + 4, touch.height + 4);
		if(touch.keypadOpen) {
			g.setClip(touch.barX, touch.barY, touch.width, touch.height);
			Panel.drawBox(touch.keypadX, touch.keypadY, touch.width, touch.height, 8705740, g);
			g.setColor(1);
			g.drawRect(touch.keypadX, touch.keypadY, touch.width - 1, touch.height - 1);

			// Grid lines go at every interior column and row boundary of the keypad.
			for(int idx = 1; idx < touch.keypadColumns; idx++)
			{
				g.fillRect(touch.keypadX + idx * touch.keypadCellWidth, touch.keypadY, 1, touch.height);
			}

			for(int idx = 1; idx < touch.keypadRows; idx++)
			{
				g.fillRect(touch.keypadX, touch.keypadY + idx * touch.keypadCellHeight, touch.width, 1);
			}

			for (int idx = 0; idx < touch.keypadKeys.length; ++idx) {
				int yOffs = touch.keypadY + (idx / touch.keypadColumns * touch.keypadCellHeight);
				// Each cell is clipped to its own box, extended 5 pixels upward because labels are
				// drawn 5 pixels above the cell centre.
				g.setClip(touch.keypadX + (idx % touch.keypadColumns * touch.keypadCellWidth), yOffs - 5, touch.keypadCellWidth, touch.keypadCellHeight + 5);
				if(touch.selectedIndex == idx) {
					g.setColor(14279153);
					g.fillRect(touch.keypadX + idx % touch.keypadColumns * touch.keypadCellWidth + 1, yOffs + 1,
							touch.keypadCellWidth - 2, touch.keypadCellHeight - 2);
				}
				fontNormal.drawString(g, touch.keypadLabels[idx],
						touch.keypadX + idx % touch.keypadColumns * touch.keypadCellWidth + touch.keypadCellWidth / 2,
						yOffs - 5 + touch.keypadCellHeight / 2, 2);
			}
		} else {
			g.setClip(touch.barX - 4, touch.barY - 4, touch.width + 4, touch.height + 4);
			Panel.drawBox(touch.barX, touch.barY, touch.width, touch.height, 8705740, g);
			g.setColor(0);
			g.drawRect(touch.barX, touch.barY, touch.width - 1, touch.height - 1);

			for(int idx = 1; idx < touch.columns + 1; idx++) {
				g.fillRect(touch.barX + idx * touch.cellWidth, touch.barY, 1, touch.height);
			}

			for(int idx = 1; idx < touch.rows; idx++) {
				g.fillRect(touch.barX, touch.barY + idx * touch.cellHeight, touch.width, 1);
			}

			for (int idx = 0; idx < touch.labels.length; ++idx) {
				if(touch.selectedIndex == idx) {
					g.setColor(14279153);
					g.fillRect(touch.barX + idx % touch.columns * touch.cellWidth + 1, touch.barY + idx / touch.columns * touch.cellHeight + 1,
							touch.cellWidth - 2, touch.cellHeight - 2);
				}
				int xOffs = touch.barX + (idx % touch.columns * touch.cellWidth) + touch.cellWidth / 2;
				int yOffs = touch.barY + (idx / touch.columns * touch.cellHeight) + touch.cellHeight / 2;
				// The "ABC" cell shows the current keyboard mode name; other labels are matched
				// against the four iconLabels and drawn as button sprite frames.
				if (!touch.labels[idx].equals("ABC")) {
					for (int j = 0; j < 4; ++j) {
						if (touch.labels[idx].equals(touch.iconLabels[j])) {
							Panel.buttonSprites.drawFrame(0, xOffs, yOffs, touch.iconFrames[j], 3, g);
						}
					}
				} else {
					fontNormal.drawString(g, Keyboard.modeNames[Keyboard.mode], xOffs, yOffs - 5, 2);
				}
			}
		}
        g.setClip(touch.barX - 4, touch.barY - 4, touch.width + 4, touch.height + 4);
        g.setColor(2378578);
        // Draws a 4-pixel grab strip on the left side of a vertical bar, or along the top of a
        // horizontal bar.
        if(touchMenuVertical) {
            g.drawRect(touch.barX - 4, touch.barY, 4, touch.height);
            g.setColor(6201499);
            g.fillRect(touch.barX - 4 + 1, touch.barY + 1, 3, touch.height - 2);
            g.setColor(2716523);
            g.fillRect(touch.barX - 4 + 3, touch.barY + 1, 1, touch.height - 1);
        } else {
            g.drawRect(touch.barX, touch.barY - 4, touch.width, 4);
            g.setColor(6201499);
            g.fillRect(touch.barX + 1, touch.barY - 4 + 1, touch.width - 2, 3);
            g.setColor(2716523);
            g.fillRect(touch.barX + 1, touch.barY - 4 + 3, touch.width - 1, 1);
        }
    }
    resetGraphicsState(g);
    if(isBlackBerry) {
        synchronized(repaintLock) {
            repaintLock.notify();
        }
    }
}

	/**
	 * Removes any translation and clips to screenWidth by viewHeight.
	 */
	public static void resetGraphicsState(Graphics graphics)
	{
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.translate(0, 0);
		graphics.setClip(0, 0, screenWidth, viewHeight);
	}

	/**
	 * Unblocks the dialog manager and drops the popup layer.
	 */
	public static void closeDialog()
	{
		dialogManager.setBlocking(false);
		popupScreen = null;
	}

	public static void showMessage(String text)
	{
		dialogManager.show(text, new Menu(Texts.okLabel, -1), null);
	}

	/**
	 * In silent login mode, the dialog gets no extra menu item; otherwise it gets an
	 * empty-labelled item with action -1.
	 */
	public static void showDialog(String text, Vector options)
	{
		if(LoginScreen.silent)
		{
			dialogManager.show(text, null, options);
			return;
		}
		dialogManager.show(text, new Menu("", -1), options);
	}

	/**
	 * The confirm helpers offer a confirm item followed by the shared cancel item. The notice
	 * helpers offer only an OK item.
	 */
	public static void showConfirm(String text, Handler action)
	{
		Vector options;
		(options = new Vector()).addElement(new Menu(Texts.confirmLabel, action));
		options.addElement(defaultAction);
		showDialog(text, options);
	}

	public static void showConfirm(String text, int action, Node target)
	{
		Vector options;
		(options = new Vector()).addElement(new Menu(Texts.confirmLabel, action, target));
		options.addElement(defaultAction);
		showDialog(text, options);
	}

	public static void showNotice(String text, Handler action)
	{
		Vector options;
		(options = new Vector()).addElement(new Menu(Texts.okLabel, action));
		showDialog(text, options);
	}

	public static void showConfirm(String text, int action)
	{
		Vector options;
		(options = new Vector()).addElement(new Menu(Texts.confirmLabel, action));
		options.addElement(defaultAction);
		showDialog(text, options);
	}

	public static void showNotice(String text, int action, Node target)
	{
		Vector options;
		(options = new Vector()).addElement(new Menu(Texts.okLabel, action, target));
		showDialog(text, options);
	}

	/**
	 * Shows a message with no menu items and blocks the dialog manager until closeDialog or
	 * another setBlocking call.
	 */
	public static void showBlockingMessage(String text)
	{
		dialogManager.show(text, null, null);
		dialogManager.setBlocking(true);
	}

	public static void showClosableMessage(String text)
	{
		dialogManager.show(text, new Menu(Texts.closeLabel, -1), null);
	}

	public static void showPleaseWait()
	{
		showBlockingMessage(Texts.pleaseWaitText);
	}

	/**
	 * Joins the parts with " - ". The first two are included only when above zero, the third when
	 * zero or above. For example, (1500, 0, 0) gives "1.500" plus the primary suffix, " - 0" and
	 * the tertiary suffix. The result is empty only when the first two are not positive and the
	 * third is negative.
	 */
	public static String formatPrice(int primary, int secondary, int tertiary)
	{
		String text = "";
		if(primary > 0)
		{
			text = new StringBuffer(String.valueOf(text)).append(formatNumber(primary)).append(Texts.primaryCurrency).toString();
		}
		if(secondary > 0)
		{
			if(primary > 0)
			{
				text = new StringBuffer(String.valueOf(text)).append(" - ").toString();
			}
			text = new StringBuffer(String.valueOf(text)).append(formatNumber(secondary)).append(Texts.secondaryCurrency).toString();
		}
		if(tertiary >= 0)
		{
			if(!text.equals(""))
			{
				text = new StringBuffer(String.valueOf(text)).append(" - ").toString();
			}
			text = new StringBuffer(String.valueOf(text)).append(formatNumber(tertiary)).append(Texts.tertiaryCurrency).toString();
		}
		return text;
	}

	/**
	 * Same as the three-part form without the third amount; defaultSuffix picks the primary or the
	 * alternative primary suffix. It returns "" when neither amount is positive.
	 */
	public static String formatPrice(int primary, int secondary, boolean defaultSuffix)
	{
		String text = "";
		if(primary > 0)
		{
			text = new StringBuffer(String.valueOf(text)).append(formatNumber(primary))
					.append(defaultSuffix ? Texts.primaryCurrency : Texts.primaryCurrencyAlt).toString();
		}
		if(secondary > 0)
		{
			if(primary > 0)
			{
				text = new StringBuffer(String.valueOf(text)).append(" - ").toString();
			}
			text = new StringBuffer(String.valueOf(text)).append(formatNumber(secondary)).append(Texts.secondaryCurrency).toString();
		}
		return text;
	}

	// groups thousands with '.' separators
	public static String formatNumber(int value)
	{
		// Builds the text from the lowest group up, padding each group to three digits; groups is
		// only an upper bound, and the loop breaks at the top group. For example, 1234567 gives
		// ".567", then ".234.567", then "1.234.567", and 1005 gives "1.005". Values below 1000,
		// including 0 and negatives, are returned as plain digits.
		String text = "";
		int groups = value / 1000 + 1;
		for(int idx = 0; idx < groups; idx++)
		{
			if(value < 1000)
			{
				text = new StringBuffer(String.valueOf(value)).append(text).toString();
				break;
			}
			int rest;
			if((rest = value % 1000) == 0)
			{
				text = new StringBuffer(".000").append(text).toString();
			}
			else if(rest < 10)
			{
				text = new StringBuffer(".00").append(rest).append(text).toString();
			}
			else if(rest < 100)
			{
				text = new StringBuffer(".0").append(rest).append(text).toString();
			}
			else
			{
				text = new StringBuffer(".").append(rest).append(text).toString();
			}
			value /= 1000;
		}
		return text;
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Soft commands of the native form and list selections both return the display to this
		// canvas. A non-zero list selection submits the login silently.
		if(cmd != null && cmd != List.SELECT_COMMAND)
		{
			// A command from a native screen submits the login when NameEntryScreen is current,
			// otherwise the registration, then returns the display to this canvas.
			if(d != this)
			{
                if (currentScreen == NameEntryScreen.instance) {
                    LoginScreen.getInstance().submit();
                } else {
                    RegisterScreen.getInstance().submit();
                }
                Display.getDisplay(GameMidlet.instance).setCurrent(this);
				setFullScreenMode(true);
				NativeForm.shown = false;
			}
		} else
		{
			// A null command or a list selection assumes d is a List. Index 0 only returns to the
			// canvas.
			if(((List)d).getSelectedIndex() != 0)
			{
				LoginScreen.silent = true;
				LoginScreen.getInstance().submit();
			}
			NativeForm.shown = false;
			Display.getDisplay(GameMidlet.instance).setCurrent(this);
			setFullScreenMode(true);
		}
		// The BlackBerry menu commands are turned into the soft-key press flags: leftCommand sets
		// left (12) and rightCommand sets right (13).
		if(cmd == leftCommand)
		{
			keyPressedFlags[12] = true;
			return;
		}
		if(cmd == rightCommand)
		{
			keyPressedFlags[13] = true;
			return;
		}
	}

	/**
	 * Reports a hit only while the pointer is down or in the tick of its release.
	 */
	public static boolean isTouchInRect(int x, int y, int w, int h)
	{
		if(!pointerDown && !pointerJustReleased)
		{
			return false;
		} else
		{
			return isPointInRect(x, y, w, h);
		}
	}

	/**
	 * Both edges are inclusive, so x=10 with w=20 accepts pointerX from 10 to 30.
	 */
	public static boolean isPointInRect(int x, int y, int w, int h)
	{
		if(pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * With one positive amount, the dialog asks to confirm that price and offers a confirm item.
	 * With both positive, it offers one button per currency under the choose prompt. A cancel item
	 * always comes last. With neither positive, no price item is added and the two-amount message
	 * shows zeros.
	 */
	public static void showConfirmDialog(int primaryAmount, int secondaryAmount, Handler primaryAction,
			Handler secondaryAction, Handler action) {
		String desc = "";
		Vector options = new Vector();
		if(primaryAmount > 0)
		{
		    if (secondaryAmount <= 0) {
			    options.addElement(new Menu(Texts.confirmLabel, primaryAction));
		    } else {
			    options.addElement(new Menu(Texts.primaryCurrency, primaryAction));
		    }
			desc = new StringBuffer(" ").append(primaryAmount).append(Texts.primaryCurrency).toString();
		}
		if(secondaryAmount > 0)
		{
			if(primaryAmount <= 0)
			{
				options.addElement(new Menu(Texts.confirmLabel,
						secondaryAction));
			}
			else
			{
				options.addElement(new Menu(Texts.secondaryCurrency, secondaryAction));
			}
			desc = new StringBuffer(" ").append(secondaryAmount).append(Texts.secondaryCurrency).toString();
		}
		String message;
		if(options.size() == 1)
		{
			message = new StringBuffer(String.valueOf(Texts.confirmPrompt)).append(desc).append(" ").append(Texts.cancelLabel).append(" ?").toString();
		}
		else
		{
			message = new StringBuffer(String.valueOf(Texts.choosePrompt)).append(" \n").append(primaryAmount).append(Texts.primaryCurrency).append(" - ").append(secondaryAmount).append(" ").append(Texts.secondaryCurrency).toString();
		}
		// Without a handler, the shared defaultAction closes the dialog; otherwise a cancel item
		// runs the given handler.
		if(action == null)
		{
			options.addElement(defaultAction);
		}
		else
		{
			options.addElement(new Menu(Texts.cancelLabel, action));
		}
		showDialog(message, options);
	}

	public static int currentTimeSeconds()
	{
		// Current time in whole seconds, cast to int.
		return (int)(System.currentTimeMillis() / 1000L);
	}

	/**
	 * Positive when the pointer has moved left of the press point; for example, a press at 100 and
	 * the pointer at 80 give 20. getPointerDeltaY works the same way upward.
	 */
	public static int getPointerDeltaX() {
		return pressX - pointerX;
	}

	public static int getPointerDeltaY() {
		return pressY - pointerY;
	}

	public static boolean isGameplayActive()
	{
		// True only when no popup or subScreen is open, none of the listed screens is current, the
		// tutorial is neither active nor paused, and the combat screen is not showing the game
		// menu.
		if(popupScreen == null && subScreen == null
				&& currentScreen != ChatScreen.instance && currentScreen != StoreScreen.getInstance()
				&& currentScreen != FriendsScreen.instance && currentScreen != LoadingScreen.instance
				&& currentScreen != IntroScreen.instance && currentScreen != HelpScreen.instance
				&& currentScreen != LoginScreen.instance && currentScreen != MailScreen.instance
				&& currentScreen != RankingScreen.instance && !Tutorial.paused
				&& !Tutorial.active && currentScreen != CreditsScreen.instance
				&& (currentScreen != CombatScreen.instance || !GameScreen.menuOpen))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Resets every static to zero or null and stops run after its current tick. The key arrays
	 * become null, so cinitclone must run again before any key callback, and transitionState is
	 * set to 0, so paint draws no screens.
	 */
	public static void clears()
	{
		instance = null;
		running = false;
		keyPressedFlags = null;
		keyReleasedFlags = null;
		keyHeld = null;
		pointerDown = false;
		pointerJustReleased = false;
		pointerPressedThisFrame = false;
		pointerX = 0;
		pointerY = 0;
		pressX = 0;
		pressY = 0;
		idleTicks = 0;
		screenWidth = 0;
		screenHeight = 0;
		centerX = 0;
		centerY = 0;
		viewHeight = 0;
		legacyKeys = false;
		currentScreen = null;
		dialogManager = null;
		subScreen = null;
		stateManager = null;
		popupScreen = null;
		keyHoldThreshold = 0;
		spriteSheet = null;
		resourceManager = null;
		scrollPhysics = null;
		touchMenu = null;
		modalScreen = null;
		renderables = null;
		keyPressTimes = null;
		messages = null;
		overlayLayer = null;
		isBlackBerry = false;
		isNxPlatform = false;
		isNokiaN7 = false;
		touchMenuVertical = false;
		hasPointerEvents = false;
        pendingReset = false;
		transitionState = 0;
		leftCommand = null;
		rightCommand = null;
		repaintLock = null;
		fontNormal = null;
		fontBold = null;
		fontHeader = null;
		iconSprites = null;
		fontHighlight = null;
		fontDisabled = null;
		fontInfo = null;
		fontAlert = null;
		menuRenderer = null;
		transitionOffset = 0;
		animFrame = 0;
		lastMemoryCheck = 0;
		cacheSize = 0;
		tickCounter = 0;
		textTable = null;
		backdropImage = null;
		drawPhase = 0;
		threadStarted = false;
		shadowImage = null;
	toastOffset = 0;
	dynamicSprites = null;
	touchTrail = null;
	defaultAction = null;
	touchPoints = null;
	lastTouchPoint = null;
	}
}
