/*
 * Overlays a roulette wheel, centred on the right screen edge, on a parent screen that keeps
 * updating and drawing underneath. enter stores the parent and the request id. The start command
 * arms the pointer, holding key 5 swings it from 90 toward 270 degrees, and releasing it sends a
 * spin request carrying the charge. When the local player's result arrives, the wheel spins at a
 * speed set by that charge and slows until it rests on a slot. Up to three rewards then appear one
 * by one, and the close command returns to the parent and credits them.
 */
package app.game;

import app.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Roulette wheel screen.
 */
public final class RouletteScreen extends GameScreen {

    // Singleton instance
    private static RouletteScreen instance;

    // Image resources
    private Image hubImage;          // Drawn on top of each visible slot
    private Image dotImage;          // Small dot for roulette marks
    private Image wheelImage;        // Roulette wheel image
    private Image highlightImage;    // Highlight on a slot
    private Sprite spinSprite;       // Spin particle sprite
    private int radius;              // Roulette wheel radius
    private int angle;               // Current wheel angle (0-7200, /20 = degrees)
    private int slotAngle;           // Angle between slots
    private int spinSpeed;           // Current spin speed (decreases over time)
    private int pointerAngle;        // Pointer/aim angle (90 = top, 270 = bottom)
    private int slotCount;           // Number of roulette slots
    /**
     * Stays between 90 and 270, so the charge sent with the spin is 0 to 180 and the starting
     * speed is 100 to 280.
     */
    private int selectedAngle;       // Pointer angle when the spin was requested

    private Point center;            // Roulette center point

    // State flags
    private boolean resultPending;   // Result received but spinning not complete
    private boolean resultShown;     // Rewards displayed on screen
    private boolean spinPressed = false; // Set once the start button was chosen

    // Reference to parent screen (background)
    private GameScreen parentScreen;
    // Id sent with the spin request
    private short resultSlot;

    // Button states
    private Button idleState;        // Initial state (waiting to spin)
    private Button spinState;        // Spinning state
    private Button doneState;        // Done state (showing results)

    // Reward items to display
    private Vector rewardItems = new Vector();
    private long spinStartTime = 0L;     // Timestamp when reward animation started
    /**
     * Only three entries, one for each reveal position at 150, 180 and 210 degrees.
     */
    private boolean[] slotStopped;       // Which rewards have been revealed
    private Vector particles;            // Particle effects vector

    static {
        Static.regClass(53);
        cinitclone();
    }

    // Singleton getter
    public static RouletteScreen getInstance() {
        if (instance == null) {
            instance = new RouletteScreen();
        }
        return instance;
    }

    // Enter roulette screen
    public final void enter(GameScreen parent, short slotId) {
        // The singleton is reused, so each entry replaces the parent and the id sent with the next
        // spin.
        this.parentScreen = parent;
        this.resultSlot = slotId;
        // Clears key 5 so a key still held from the previous screen does not start charging the
        // pointer at once.
        GameCanvas.keyDown[5] = false;
        super.show();
    }

    // Handle button actions
    public final void handleCommand(int action, int param) {
        switch (action) {
            case 0: // Start button pressed
                this.spinPressed = true;
                break;
            case 1:
                break;
            case 2: // Done: return to parent screen and apply rewards
                // Resets the reveal flags, particles and button so the reused screen starts idle
                // next time. Rewards are credited only now, by which point every reveal has
                // played.
                this.parentScreen.show();
                this.resultShown = false;
                this.leftCommand = this.idleState;
                for (int i = 0; i < 3; i++) {
                    this.slotStopped[i] = false;
                }
                this.particles.removeAllElements();
                showRewards(this.rewardItems, GameMidlet.localPlayer, 0);
                return;
        }
    }

    // Constructor
    public RouletteScreen() {
        ImagePack.open(Strings.rouletteImages);
        this.hubImage = ImagePack.load("c");
        this.wheelImage = ImagePack.load("sq");
        this.highlightImage = ImagePack.load("q");
        this.spinSprite = Sprite.load("st", 11 * GameBase.uiScale, 11 * GameBase.uiScale);
        this.dotImage = ImagePack.load("cb");
        ImagePack.close();
        if (GameCanvas.screenWidth < 200) {
            // A 30-degree slot spacing gives 360 / 30 = 12 slots, computed below.
            this.radius = 80;
        } else {
            this.radius = 90;
        }
        // The centre lies on the right screen edge, so only the left half of the wheel is on
        // screen. The draw code shows slots between 82 and 278 degrees only.
        this.center = new Point(GameCanvas.screenWidth, GameCanvas.centerY);
        this.slotAngle = 30;
        this.slotCount = 360 / this.slotAngle;
        this.idleState = new Button(Strings.startLabel, 0);
        this.spinState = new Button(Strings.spinLabel, 1);
        this.doneState = new Button(Strings.closeLabel, 2);
        this.leftCommand = this.idleState;
        this.pointerAngle = 90;
        this.slotStopped = new boolean[3];
        this.particles = new Vector();
    }

    // Show reward items on screen as particles
    private static void showRewards(Vector rewards, Player2 player, int offset) {
        // Item rewards add an image particle 50 pixels above the player at the current offset
        // without advancing it. Gold, xp and the other currency change the player's values and
        // raise the offset by 20 before their text particle. For example, gold then xp from offset
        // 0 stack their texts at 20 and 40. Any other kind produces nothing, because message stays
        // empty.
        for (int i = 0; i < rewards.size(); i++) {
            Reward reward = (Reward) rewards.elementAt(i);
            String message = "";
            switch (reward.kind) {
                case 1: // Item reward
                    ItemTemplate item = Catalog.getItem(reward.itemId);
                    Frame frame = Catalog.frames[item.frameIndex];
                    Image icon = MathUtil.cropImage(frame.srcX * GameBase.uiScale, frame.srcY * GameBase.uiScale,
                            frame.width * GameBase.uiScale, frame.height * GameBase.uiScale,
                            Catalog.getSheet(frame.sheetId).image);
                    GameCanvas.addImageParticle(0, player.x, player.y - 50, icon, offset);
                    break;
                case 2: // Gold reward
                    message = "+" + reward.goldAmount + Strings.goldUnit;
                    // Gold goes through setGold on top of money[0], while the other currency is
                    // added straight into money[2].
                    player.setGold(player.money[0] + reward.goldAmount);
                    offset += 20;
                    break;
                case 3: // Experience reward
                    message = "+" + reward.xpAmount + " xp";
                    player.setExperience(player.experience + reward.xpAmount);
                    offset += 20;
                    break;
                case 4: // Other currency
                    message = "+" + reward.currencyAmount + Strings.otherCurrencyUnit;
                    player.money[2] += reward.currencyAmount;
                    offset += 20;
                    break;
            }
            if (!message.equals("")) {
                GameCanvas.addTextParticle(message, player.x, player.y - 50, 1, offset);
            }
        }
    }

    // Update roulette logic each frame
    public final void update() {
        // The parent keeps updating underneath the roulette.
        this.parentScreen.update();
        if (this.spinSpeed > 0) {
            // angle is in twentieths of a degree. Adding 7200 after going below 0 keeps it in
            // 0–7199, which holds because the speed never exceeds 280.
            this.angle -= this.spinSpeed;
            if (this.angle < 0) {
                this.angle += 7200;
            }
            // Speed falls by 1 per frame down to 9, then stays at 9 until the whole-degree angle
            // is a multiple of 30, so the wheel stops exactly on slot spacing. For example, a
            // charge of 60 starts at 160 and takes 151 frames to reach 9. A step of 9 is below 20,
            // so no degree is skipped and the crawl ends within 30 degrees.
            if (this.spinSpeed < 10) {
                if ((this.angle / 20) % 30 == 0) {
                    this.spinSpeed = 0;
                }
            } else {
                this.spinSpeed--;
            }
            // Every eighth frame a burst of sparks appears at a random slot on the ring. Shifting
            // the sum down by 10 treats cos and sin as fixed-point values scaled by 1024. y is
            // negated because screen y grows downward.
            if (GameCanvas.frameCounter % 8 == 4) {
                int slotOffset = MathUtil.random(this.slotCount);
                int slotAngleValue = this.angle / 20 + this.slotAngle * slotOffset;
                if (slotAngleValue > 360) {
                    slotAngleValue -= 360;
                }
                int sinIndex = MathUtil.angleIndex(slotAngleValue);
                int x = this.radius * MathUtil.cos(sinIndex) >> 10;
                int y = -(this.radius * MathUtil.sin(sinIndex)) >> 10;
                spawnParticles(this.center.x + x, this.center.y + y);
            }
        } else if (this.resultPending) {
            // Runs once, on the first frame after the wheel stops with a result waiting. The
            // reveal clock starts in tenths of a second, and each reward is placed on the ring.
            this.resultPending = false;
            this.resultShown = true;
            this.spinPressed = false;
            this.spinStartTime = System.currentTimeMillis() / 100L;
            for (int i = 0; i < this.rewardItems.size(); i++) {
                Reward reward = (Reward) this.rewardItems.elementAt(i);
                int rewardAngle;
                // Reward 0 sits at 150, reward 1 at 180 (far left) and any later one at 210
                // degrees. These are the three slots the stopped wheel lines up in its left half.
                if (i == 0) {
                    rewardAngle = 150;
                } else if (i == 1) {
                    rewardAngle = 180;
                } else {
                    rewardAngle = 210;
                }
                int sinIndex = MathUtil.angleIndex(rewardAngle);
                int x = this.radius * MathUtil.cos(sinIndex) >> 10;
                int y = -(this.radius * MathUtil.sin(sinIndex)) >> 10;
                reward.drawX = this.center.x + x;
                reward.drawY = this.center.y + y;
            }
        }

        // Check if all animations done
        if (this.leftCommand == this.spinState) {
            // With no rewards the count matches 0 at once, so Done is offered straight away.
            int stoppedCount = 0;
            for (int i = 0; i < this.slotStopped.length; i++) {
                if (this.slotStopped[i]) {
                    stoppedCount++;
                }
            }
            // Done is offered once every reward received is revealed.
            if (stoppedCount == this.rewardItems.size()) {
                this.leftCommand = this.doneState;
            }
        }

        // Update particle effects
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle = (Particle) this.particles.elementAt(i);
            particle.x += particle.vx;
            // Horizontal speed shrinks by 1 toward ±1 each frame, while vy grows by 1 as gravity.
            if (particle.vx > 1 || particle.vx < -1) {
                particle.vx -= particle.vx / MathUtil.abs(particle.vx);
            }
            particle.y += particle.vy;
            particle.vy++;
            particle.age++;
            if (particle.age > 20) {
                // A particle is removed after 21 updates. The i-- keeps the loop from skipping the
                // element that shifts into the freed index.
                this.particles.removeElementAt(i--);
            }
        }

        if (this.resultShown) {
            for (int i = 0; i < this.rewardItems.size(); i++) {
                if (!this.slotStopped[i]) {
                    long currentTime = System.currentTimeMillis() / 100L;
                    // Reward i is revealed once more than (i + 1) * 5 tenths of a second have
                    // passed, so about 0.5 s apart, with a spark burst at its position.
                    if (currentTime - this.spinStartTime > (i + 1) * 5) {
                        this.slotStopped[i] = true;
                        Reward reward = (Reward) this.rewardItems.elementAt(i);
                        spawnParticles(reward.drawX, reward.drawY);
                    }
                }
            }
            return;
        }
    }

    // Spawn particle effects at position
    private void spawnParticles(int x, int y) {
        for (int i = 0; i < 10; i++) {
            int sign = 1;
            // Even-numbered particles fly left and odd ones right. Integer division gives
            // horizontal speeds in whole steps, and the negated vertical speed starts every
            // particle moving up or still.
            if (i % 2 == 0) {
                sign = -1;
            }
            Particle particle = new Particle(x, y);
            particle.age = 0;
            particle.vx = sign * (MathUtil.random(80) / 10);
            particle.vy = -MathUtil.random(70) / 10;
            this.particles.addElement(particle);
        }
    }

    // Handle pointer/touch input
    public final void handleInput() {
        if (!this.resultShown) {
            // When getMode returns 1, pointer press and release are mapped onto key 5, so a touch
            // charges the pointer like the key does.
            if (GameCanvas.fontSpecial.getMode() == 1) {
                if (GameCanvas.pointerDown) {
                    GameCanvas.keyDown[5] = true;
                }
                if (GameCanvas.pointerReleased) {
                    GameCanvas.keyJustReleased[5] = true;
                }
            }
            // While key 5 is held after start, with no result waiting, the pointer climbs 3
            // degrees per frame up to 270, a 60-frame full charge. Otherwise it sinks back by 3
            // toward 90.
            if (GameCanvas.keyDown[5] && !this.resultPending && this.spinPressed) {
                if (this.pointerAngle < 270) {
                    this.pointerAngle += 3;
                }
            } else if (this.pointerAngle > 90) {
                this.pointerAngle -= 3;
            }
            if (GameCanvas.keyJustReleased[5]) {
                // A release sends a request only if the pointer moved above 90. The charge,
                // selectedAngle - 90, goes to the server together with resultSlot, and the default
                // dialog stays up until the result arrives.
                if (this.pointerAngle > 90 && !this.resultPending && this.spinPressed) {
                    this.selectedAngle = this.pointerAngle;
                    Transactions.getInstance().spin(this.resultSlot, this.selectedAngle - 90);
                    GameCanvas.showDefaultDialog();
                }
                // The release flag is consumed here whether or not a spin was sent.
                GameCanvas.keyJustReleased[5] = false;
            }
        }
        super.handleInput();
    }

    // Handle reward received from server
    public final void onRewardReceived(int playerId, int offset, Vector rewardItems) {
        // Another player's result does not move this wheel. Their rewards are credited and shown
        // above them at offset + 120, and an unknown player id is ignored.
        if (playerId != GameMidlet.localPlayer.id) {
            Player2 player = Assets.findPlayer(playerId);
            if (player != null) {
                showRewards(rewardItems, player, offset + 100 + 20);
                return;
            }
            return;
        }
        // Our roulette - start spinning with selected speed
        this.leftCommand = this.spinState;
        this.rewardItems = rewardItems;
        // The starting speed grows with the charge. For example, selectedAngle 180 gives 100 + 90
        // = 190.
        this.spinSpeed = 100 + (this.selectedAngle - 90);
        this.resultPending = true;
        // Closes the dialog opened when the spin request was sent.
        GameCanvas.closeDialog();
    }

    // Draw the roulette wheel
    public final void draw(Graphics g) {
        // The parent is drawn first as the background.
        this.parentScreen.draw(g);
        GameCanvas.resetGraphics(g);

        // Draw dots on roulette ring
        int baseAngle = this.angle / 20;
        for (int i = 0; i < this.slotCount; i++) {
            int slotAngle = baseAngle + this.slotAngle * i;
            if (slotAngle > 360) {
                slotAngle -= 360;
            }
            // Only slots between 82 and 278 degrees, the half left of the right-edge centre, are
            // drawn.
            if (slotAngle >= 82 && slotAngle <= 278) {
                int sinIndex = MathUtil.angleIndex(slotAngle);
                int x = this.radius * MathUtil.cos(sinIndex) >> 10;
                int y = -(this.radius * MathUtil.sin(sinIndex)) >> 10;
                g.drawImage(this.dotImage, this.center.x + x, this.center.y + y, 3);
            }
        }

        // Draw reward icons when result shown
        if (this.resultShown) {
            for (int i = 0; i < this.rewardItems.size(); i++) {
                long elapsed = System.currentTimeMillis() / 100L - this.spinStartTime;
                // Uses the same threshold as the reveal in update, so each icon appears together
                // with its spark burst.
                if (elapsed > (i + 1) * 5) {
                    Reward reward = (Reward) this.rewardItems.elementAt(i);
                    switch (reward.kind) {
                        case 1: // Item
                            ItemTemplate item = Catalog.getItem(reward.itemId);
                            item.drawIcon(g, reward.drawX, reward.drawY, 3);
                            GameCanvas.fontBold.drawString(g, reward.caption, reward.drawX - 17, reward.drawY - 7, 1);
                            break;
                        case 2: // Gold
                            GameCanvas.fontBold.drawString(g, Strings.goldUnit, reward.drawX, reward.drawY - GameBase.barHeight / 2, 2);
                            GameCanvas.fontBold.drawString(g, new StringBuffer(String.valueOf(reward.goldAmount)).toString(), reward.drawX - 17, reward.drawY - 8, 1);
                            break;
                        case 3: // Experience
                            GameCanvas.fontBold.drawString(g, "xp", reward.drawX, reward.drawY - GameBase.barHeight / 2, 2);
                            GameCanvas.fontBold.drawString(g, new StringBuffer(String.valueOf(reward.xpAmount)).toString(), reward.drawX - 17, reward.drawY - 8, 1);
                            break;
                        case 4: // Other currency
                            GameCanvas.fontBold.drawString(g, Strings.otherCurrencyUnit, reward.drawX, reward.drawY - GameBase.barHeight / 2, 2);
                            GameCanvas.fontBold.drawString(g, new StringBuffer(String.valueOf(reward.currencyAmount)).toString(), reward.drawX - 17, reward.drawY - 8, 1);
                            break;
                    }
                }
            }
        }

        // Draw highlights and hubs on visible slots
        int slotsStopped = 0;
        for (int i = 0; i < this.slotCount; i++) {
            int slotAngle = baseAngle + this.slotAngle * i;
            if (slotAngle > 360) {
                slotAngle -= 360;
            }
            if (slotAngle >= 82 && slotAngle <= 278) {
                int sinIndex = MathUtil.angleIndex(slotAngle);
                int x = this.radius * MathUtil.cos(sinIndex) >> 10;
                int y = -(this.radius * MathUtil.sin(sinIndex)) >> 10;
                long elapsed = System.currentTimeMillis() / 100L - this.spinStartTime;
                // slotsStopped counts the slots between 150 and 210 degrees that have already lost
                // their highlight. While results show, the first, second and third such slot met
                // in loop order lose it once elapsed passes 5, 10 and 15, in step with the
                // reveals. For example, at elapsed 7 the first is bare and the other two are still
                // highlighted.
                if (!this.resultShown || slotAngle < 150 || slotAngle > 210 ||
                        (elapsed <= (slotsStopped + 1) * 5 && elapsed > (slotsStopped + 1) * 5 - 5)) {
                    // Draw the highlight
                    g.drawImage(this.highlightImage, this.center.x + x, this.center.y + y, 3);
                } else {
                    // Skip the highlight for this reward slot
                    slotsStopped++;
                }
                g.drawImage(this.hubImage, this.center.x + x, this.center.y + y, 3);
            }
        }

        // Draw wheel frame
        g.drawRegion(this.wheelImage, 0, 0, 64, 62, 0, this.center.x, this.center.y, 40);
        g.drawRegion(this.wheelImage, 0, 0, 64, 62, 1, this.center.x, this.center.y, 24);

        // Draw pointer arrow
        int sinIndex = MathUtil.angleIndex(this.pointerAngle);
        // The triangle's tip lies radius / 3 + 2 pixels out along pointerAngle (32 at radius 90).
        // Its base corners lie 6 pixels either side at ±90 degrees, both wrapped back into 0–360.
        int baseX = (this.radius / 3 + 2) * MathUtil.cos(sinIndex) >> 10;
        int baseY = -((this.radius / 3 + 2) * MathUtil.sin(sinIndex)) >> 10;
        int leftAngle = this.pointerAngle + 90;
        if (leftAngle > 360) {
            leftAngle -= 360;
        }
        sinIndex = MathUtil.angleIndex(leftAngle);
        int leftX = 6 * MathUtil.cos(sinIndex) >> 10;
        int leftY = -(6 * MathUtil.sin(sinIndex)) >> 10;
        int rightAngle = this.pointerAngle - 90;
        if (rightAngle < 0) {
            rightAngle += 360;
        }
        sinIndex = MathUtil.angleIndex(rightAngle);
        int rightX = 6 * MathUtil.cos(sinIndex) >> 10;
        int rightY = -(6 * MathUtil.sin(sinIndex)) >> 10;
        // The pointer and its round hub use RGB 0xDD0000. The 12x12 rect with arc 12 draws a
        // circle over the centre.
        g.setColor(14483456);
        g.fillTriangle(this.center.x + baseX, this.center.y + baseY,
                this.center.x + leftX, this.center.y + leftY,
                this.center.x + rightX, this.center.y + rightY);
        g.fillRoundRect(this.center.x - 6, this.center.y - 6, 12, 12, 12, 12);

        // Particles are drawn only while spinning or showing results, so leftover particles stay
        // hidden once idle.
        if (this.resultShown || this.spinSpeed > 0) {
            drawParticles(g);
        }
        super.draw(g);
    }

    // Draw particle effects
    private void drawParticles(Graphics g) {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle = (Particle) this.particles.elementAt(i);
            // age runs from 1 to 20 while drawn, so age / 5 selects frames 0 to 4.
            this.spinSprite.drawFrame(particle.age / 5, particle.x, particle.y, 0, 3, g);
        }
    }

    public static void cinitclone() {}

    /**
     * The next getInstance reloads the images and resets every state field.
     */
    public static void clears() {
        instance = null;
    }
}
