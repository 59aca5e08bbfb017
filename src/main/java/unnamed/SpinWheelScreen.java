/*
 * Prize wheel drawn over a parent screen, with its center on the right screen edge so only the
 * left half shows. Holding the center key or the pointer swings a pointer from 90 toward 270
 * degrees, and releasing sends the swing minus 90 through Requests.sendSpin. startSpin delivers
 * the result. For the local player it sets a spin speed, and update turns the wheel until it rests
 * on a slice boundary, then places the rewards on the rim and reveals them half a second apart.
 * The close command returns to the parent screen and applies the rewards. Other players' results
 * only float above their avatars.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class SpinWheelScreen extends GameScreen {

    private static SpinWheelScreen instance;


    private Image ringImage, dotImage, squareImage, circleImage;
    private SpriteSheet spinSprite;

    private int radius;
    /**
     * Wheel rotation in twentieths of a degree, kept in 0..7199; angle / 20 gives whole degrees.
     */
    private int angle;
    private int stepAngle;
    /**
     * Amount taken from angle each tick while spinning; it drops by one per tick until below 10,
     * then stays until the wheel aligns.
     */
    private int spinTimer;
    /**
     * Pointer direction in degrees, from 90 (up, since y is negated when drawing) to 270 (down).
     */
    private int pointerAngle;
    private int sliceCount;
    /**
     * pointerAngle captured on release; it sets both the sent value and the spin speed.
     */
    private int chosenAngle;
    /**
     * Placed on the right screen edge, so only slices on the left half are drawn.
     */
    private Point center;

    /**
     * Set by startSpin and consumed by update on the first tick after the wheel stops.
     */
    private boolean spinRequested;
    /**
     * True from the stop until close; it blocks pointer input and turns on reward drawing.
     */
    private boolean resultShown;
    /**
     * Set by the spin command; until then, holding the key does not move the pointer.
     */
    private boolean pressed = false;

    private GameScreen parentScreen;
    private short slotId;
    
    private Menu idleButton;
    private Menu spinningButton;
    private Menu doneButton;

    private Vector pendingRewards = new Vector();
    /**
     * Stop time in tenths of a second; reveal delays are measured from it.
     */
    private long spinStartTime = 0L;
    /**
     * One flag per reward slot; there are three slots, one for each reward position.
     */
    private boolean[] revealed;
    private Vector particles;

    static {
        Static.regClass(53);
        cinitclone();
    }

    /**
     * The first call runs the constructor, which loads the wheel images from the resource pack.
     */
    public static SpinWheelScreen getInstance() {
        if (instance == null) {
            instance = new SpinWheelScreen();
            return instance;
        }
        return instance;
    }

    /**
     * Keeps the screen to draw underneath and return to, and the slot id sent with the spin.
     * Clearing keyHeld[5] means a key still held from before does not count as held here.
     */
    public final void open( GameScreen screen, short slotIndex ) {
        parentScreen = screen;
        slotId = slotIndex;
        GameCanvas.keyHeld[5] = false;
        super.show();
    }

    public final void handleEvent( int action, int data ) {
        switch ( action ) {
            case 0:
                // Sent by idleButton; it arms the pointer so holding the key swings it.
                pressed = true;
                return;
            case 1:
            default:
                return;
            case 2:
                // Sent by doneButton: it returns to the parent, resets the reveal state and
                // particles for the next spin, and only then applies the stored rewards to the
                // local player.
                parentScreen.show();
                resultShown = false;
                centerCommand = idleButton;
                for ( int i = 0; i < 3; i++ ) {
                    revealed[i] = false;
                }
                particles.removeAllElements();
                showRewards( pendingRewards, GameMidlet.localPlayer, 0 );
                break;
        }
    }

    public SpinWheelScreen() {
        ResourcePack.open( Texts.spinWheelPack );
        ringImage = ResourcePack.getImage( "c" );
        squareImage = ResourcePack.getImage( "sq" );
        circleImage = ResourcePack.getImage( "q" );
        spinSprite = SpriteSheet.load( "st", 11 * Node.scale, 11 * Node.scale );
        dotImage = ResourcePack.getImage( "cb" );
        ResourcePack.close();
        if ( GameCanvas.screenWidth < 200 ) {
            radius = 80;
        } else {
            radius = 90;
        }
        center = new Point( GameCanvas.screenWidth, GameCanvas.centerY );
        stepAngle = 30;
        sliceCount = 360 / stepAngle;
        idleButton = new Menu( Texts.spinLabel, 0 );
        spinningButton = new Menu( Texts.spinningLabel, 1 );
        doneButton = new Menu( Texts.closeLabel, 2 );
        centerCommand = idleButton;
        pointerAngle = 90;
        revealed = new boolean[3];
        particles = new Vector();
    }

    /**
     * For each reward on recipient: type 1 pops the item's cropped image above them; types 2 to 4
     * add money, experience or the second currency and float a "+amount" text. y is the vertical
     * offset given to the particle. Each text reward raises it by 20 before spawning, so texts
     * stack, while item images use the current value. Example from y 0: money then experience give
     * offsets 20 and 40.
     */
    private static void showRewards( Vector rewards, Player2 recipient, int y ) {
        for ( int i = 0; i < rewards.size(); ++i ) {
            Reward reward = (Reward)rewards.elementAt( i );
            String text = "";
            switch ( reward.type ) {
                case 1:
                    Item itemData = ItemData.getItem( reward.itemId );
                    ItemTemplate def = ItemData.templates[itemData.templateIndex];
                    // The crop rectangle is the template's source area scaled by Node.scale, taken
                    // from the image of the item at def.imageIndex.
                    GameCanvas.spawnImageParticle( 0, recipient.posX, recipient.posY - 50, MathUtil.cropImage( def.srcX * Node.scale, def.srcY * Node.scale, def.srcWidth * Node.scale, def.srcHeight * Node.scale, ItemData.getItem( def.imageIndex ).image ), y );
                    break;
                case 2:
                    text = new StringBuffer( "+" ).append( reward.money ).append( Texts.currencyUnit ).toString();
                    recipient.setMoney( recipient.currencies[0] + reward.money );
                    y += 20;
                    break;
                case 3:
                    text = new StringBuffer( "+" ).append( reward.experience ).append( " xp" ).toString();
                    recipient.setExperience( recipient.experience + reward.experience );
                    y += 20;
                    break;
                case 4:
                    text = new StringBuffer( "+" ).append( reward.secondCurrency ).append( Texts.secondCurrencyUnit ).toString();
                    recipient.currencies[2] += reward.secondCurrency;
                    y += 20;
                    break;
            }
            // Type 1 and unknown types leave text empty, so no text particle appears for them.
            if ( !text.equals( "" ) ) {
                GameCanvas.spawnTextParticle( text, recipient.posX, recipient.posY - 50, 1, y );
            }
        }
    }

    public final void update() {
        // The parent updates first so the world keeps running behind the wheel.
        parentScreen.update();
        if ( spinTimer > 0 ) {
            angle -= spinTimer;
            if ( angle < 0 ) {
                // Wraps by a full turn of 7200 twentieths to keep angle in range.
                angle += 7200;
            }
            // Below speed 10 the wheel keeps that speed and stops on the first tick where its
            // whole-degree angle is a multiple of 30, a slice boundary. Each such window is 20
            // units wide, so a step under 10 cannot jump over it.
            if ( spinTimer < 10 ) {
                if ( angle / 20 % 30 == 0 ) {
                    spinTimer = 0;
                }
            } else {--spinTimer;

            }
            // Every eighth idle tick while spinning, sparkles burst at a random slice on the rim.
            if ( GameCanvas.idleTicks % 8 == 4 ) {
                final int slice = MathUtil.random( sliceCount );
                int sliceAngle = angle / 20 + slice * stepAngle;
                // wheelDegrees 0..359 plus up to 330 can pass a full turn, and one subtraction
                // brings it back: 350 + 60 = 410 becomes 50.
                if ( sliceAngle > 360 ) {
                    sliceAngle -= 360;
                }
                final int tableAngle = MathUtil.toTableAngle( sliceAngle );
                // The trig results are shifted right by 10, treating them as fixed-point with 10
                // fraction bits; y is negated because screen y grows downward.
                final int x = radius * MathUtil.cos( tableAngle ) >> 10;
                final int y = -( radius * MathUtil.sin( tableAngle ) ) >> 10;
                spawnParticles( center.x + x, center.y + y );
            }
        } else if ( spinRequested ) {
            // First tick after a local spin stops: start the reveal clock and fix each reward's
            // screen position on the rim.
            spinRequested = false;
            resultShown = true;
            pressed = false;
            spinStartTime = System.currentTimeMillis() / 100L;

            // Calculate reward positions
            for (int i = 0; i < pendingRewards.size(); i++) {
                final Reward item = (Reward) pendingRewards.elementAt(i);
                int rewardAngle;
                // Rewards go at 150, 180 and 210 degrees, upper-left, left and lower-left on the
                // visible half; any reward after the second also uses 210.
                if ( i == 0 ) {
                    rewardAngle = 150;
                } else if ( i == 1 ) {
                    rewardAngle = 180;
                } else {
                    rewardAngle = 210;
                }
                final int tableAngle = MathUtil.toTableAngle( rewardAngle );
                final int x = radius * MathUtil.cos( tableAngle ) >> 10;
                final int y = -( radius * MathUtil.sin( tableAngle ) ) >> 10;
                item.x = center.x + x;
                item.y = center.y + y;
            }
        }

        // Vérifier si tous les résultats sont révélés
        if (centerCommand == spinningButton) {
            // Switches to the close button once every reward is revealed; with an empty reward
            // list this happens on the next tick.
            int revealedCount = 0;
            for (int i = 0; i < revealed.length; i++) {
                if (revealed[i]) {
                    revealedCount++;
                }
            }
            if (revealedCount == pendingRewards.size()) {
                centerCommand = doneButton;
            }
        }

        // Mettre à jour les particules
        for (int i = 0; i < particles.size(); i++) {
            // Horizontal speed loses one per tick until it is within -1..1, and vertical speed
            // gains one per tick as gravity. A particle lasts 21 ticks, and i-- after a removal
            // keeps the next particle from being skipped.
            final Gem particle = (Gem)particles.elementAt(i);
            particle.posX += particle.velocityX;
            if (particle.velocityX > 1 || particle.velocityX < -1) {
                particle.velocityX -= particle.velocityX / MathUtil.abs(particle.velocityX);
            }
            particle.posY += particle.velocityY;
            particle.velocityY++;
            particle.frame++;
            if (particle.frame > 20) {
                particles.removeElementAt(i--);
            }
        }

        // Révéler les résultats un par un
        if (resultShown) {
            // Reward i is revealed with a sparkle burst once more than (i+1)*5 tenths of a second
            // have passed since the stop, so just after 0.5, 1.0 and 1.5 seconds.
            for (int i = 0; i < pendingRewards.size(); i++) {
                if (!revealed[i] && System.currentTimeMillis() / 100L - spinStartTime > (i + 1) * 5) {
                    revealed[i] = true;
                    final Reward item = (Reward) pendingRewards.elementAt(i);
                    spawnParticles(item.x, item.y);
                }
            }
        }
    }

    /**
     * Adds ten particles at (x, y), alternating left and right. Dividing by 10 gives whole-pixel
     * speeds, and the upward start speed is negative so gravity in update pulls them back down.
     */
    private void spawnParticles( final int x, final int y ) {
        for ( int i = 0; i < 10; ++i ) {
            int direction = 1;
            if(i%2 == 0){
                direction=-1;
            }
            final Gem particle = new Gem( x, y );
            particle.frame = 0;
            particle.velocityX = direction * ( MathUtil.random( 80 ) / 10 );
            particle.velocityY = -MathUtil.random( 70 ) / 10;
            particles.addElement( particle );
        }
    }

    /**
     * In touch mode, pointer down and release set key 5's held and released flags, so one path
     * serves keys and touch. While armed and held, the pointer climbs 3 degrees a tick up to 270;
     * otherwise it falls back toward 90. A release past 90 sends chosenAngle - 90 (3..180) and
     * shows a wait dialog, and clearing the release flag makes each release act once.
     */
    public final void handleInput() {
        if ( !resultShown ) {
            if ( GameCanvas.menuRenderer.getInputMode() == 1 ) {
                if ( GameCanvas.pointerDown ) {
                    GameCanvas.keyHeld[5] = true;
                }
                if ( GameCanvas.pointerJustReleased ) {
                    GameCanvas.keyReleasedFlags[5] = true;
                }
            }
            if ( GameCanvas.keyHeld[5] && !spinRequested && pressed ) {
                if ( pointerAngle < 270 ) {
                    pointerAngle += 3;
                }
            } else if ( pointerAngle > 90 ) {
                pointerAngle -= 3;
            }
            if ( GameCanvas.keyReleasedFlags[5] ) {
                if ( pointerAngle > 90 && !spinRequested && pressed ) {
                    chosenAngle = pointerAngle;
                    Requests.getInstance().sendSpin( slotId, chosenAngle - 90 );
                    GameCanvas.showPleaseWait();
                }
                GameCanvas.keyReleasedFlags[5] = false;
            }
        }
        super.handleInput();
    }

    /**
     * For another player found in the world, only floating rewards are shown, at offset delay +
     * 120; an unknown player is ignored. For the local player the start speed is 100 plus the sent
     * value: pointer 180 sends 90 and spins at 190 twentieths of a degree per tick. closeDialog
     * then closes the open dialog, such as the wait dialog from handleInput.
     */
    public final void startSpin( final int playerId, final int delay, final Vector rewards ) {
        if ( playerId != GameMidlet.localPlayer.id ) {
            final Player2 player = World.findPlayer( playerId );
            if ( player != null ) {
                showRewards( rewards, player, delay + 100 + 20 );
                return;
            }
        } else {
            centerCommand = spinningButton;
            pendingRewards = rewards;
            spinTimer = 100 + ( chosenAngle - 90 );
            spinRequested = true;
            GameCanvas.closeDialog();
        }
    }

    public final void paint( final Graphics g ) {
        parentScreen.render( g );
        GameCanvas.resetGraphicsState( g );
        final int wheelDegrees = angle / 20;

        for ( int i = 0; i < sliceCount; ++i ) {
            int angleValue;
            if ( ( angleValue = wheelDegrees + i * stepAngle ) > 360 ) {
                angleValue -= 360;
            }
            // Only slices between 82 and 278 degrees lie on the on-screen left half.
            if ( angleValue < 82 || angleValue > 278 ) {
                continue;
            }
            final int tableAngle = MathUtil.toTableAngle( angleValue );
            final int x = radius * MathUtil.cos( tableAngle ) >> 10;
            final int y = -( radius * MathUtil.sin( tableAngle ) ) >> 10;
            g.drawImage( dotImage, center.x + x, center.y + y, 3 );
        }

        if ( resultShown ) {
            for ( int i = 0; i < pendingRewards.size(); ++i ) {
                // This uses the same elapsed-time test as the reveal in update.
                if ( System.currentTimeMillis() / 100L - spinStartTime > ( i + 1 ) * 5 ) {
                    final Reward item = (Reward)pendingRewards.elementAt( i );
                    switch ( item.type ) {
                        case 1:
                            ItemData.getItem( item.itemId ).drawIcon( g, item.x, item.y, 3 );
                            GameCanvas.fontBold.drawString( g, item.label, item.x - 17, item.y - 7, 1 );
                            break;
                        case 2:
                            GameCanvas.fontBold.drawString( g, Texts.currencyUnit, item.x, item.y - Node.boldHeight / 2, 2 );
                            GameCanvas.fontBold.drawString( g, new StringBuffer( String.valueOf( item.money ) ).toString(), item.x - 17, item.y - 8, 1 );
                            break;
                        case 3:
                            GameCanvas.fontBold.drawString( g, "xp", item.x, item.y - Node.boldHeight / 2, 2 );
                            GameCanvas.fontBold.drawString( g, new StringBuffer( String.valueOf( item.experience ) ).toString(), item.x - 17, item.y - 8, 1 );
                            break;
                        case 4:
                            GameCanvas.fontBold.drawString( g, Texts.secondCurrencyUnit, item.x, item.y - Node.boldHeight / 2, 2 );
                            GameCanvas.fontBold.drawString( g, new StringBuffer( String.valueOf( item.secondCurrency ) ).toString(), item.x - 17, item.y - 8, 1 );
                            break;
                    }
                }
            }
        }

        int h;
        // k counts the slices in the reward range whose filled circle was left out.
        for ( int k = h = 0; h < sliceCount; ++h ) {
            int angleValue;
            if ( ( angleValue = wheelDegrees + h * stepAngle ) > 360 ) {
                angleValue -= 360;
            }
            if ( angleValue < 82 || angleValue > 278 ) {
                continue;
            }
            final int tableAngle = MathUtil.toTableAngle( angleValue );
            final int x = radius * MathUtil.cos( tableAngle ) >> 10;
            final int y = -( radius * MathUtil.sin( tableAngle ) ) >> 10;
            final long elapsed = System.currentTimeMillis() / 100L - spinStartTime;
            // After the stop, slices sit on multiples of 30, so the slices at 150, 180 and 210 are
            // the reward spots. k grows only when a circle is skipped. Once elapsed is above zero,
            // this leaves out the circles of the first n slices in that range, n being the number
            // of rewards revealed so far.
            if ( resultShown && angleValue >= 150 && angleValue <= 210 && ( elapsed > ( k + 1 ) * 5 || elapsed <= ( k + 1 ) * 5 - 5 ) ) {
                ++k;
            } else {
                g.drawImage( circleImage, center.x + x, center.y + y, 3 );
            }
            g.drawImage( ringImage, center.x + x, center.y + y, 3 );
        }

        // Two copies of one 64x62 region meet at the center: the first is anchored BOTTOM|RIGHT
        // above it, and the second is flipped with TRANS_MIRROR_ROT180 and anchored TOP|RIGHT
        // below it.
        g.drawRegion( squareImage, 0, 0, 64, 62, 0, center.x, center.y, 40 );
        g.drawRegion( squareImage, 0, 0, 64, 62, 1, center.x, center.y, 24 );

        // The pointer triangle's tip lies radius/3 + 2 pixels out along pointerAngle (32 for
        // radius 90). Its base corners lie 6 pixels to each side at pointerAngle ± 90, wrapped
        // into 0..360.
        final int tableAngle = MathUtil.toTableAngle( pointerAngle );
        final int x = ( radius / 3 + 2 ) * MathUtil.cos( tableAngle ) >> 10;
        final int y = -( ( radius / 3 + 2 ) * MathUtil.sin( tableAngle ) ) >> 10;
        int cornerAngle = pointerAngle + 90;
        if ( cornerAngle > 360 ) {
            cornerAngle -= 360;
        }
        final int cornerTable = MathUtil.toTableAngle( cornerAngle );
        final int x2 = 6 * MathUtil.cos( cornerTable ) >> 10;
        final int y2 = -( 6 * MathUtil.sin( cornerTable ) ) >> 10;
        int cornerAngle2 = pointerAngle - 90;
        if ( cornerAngle2 < 0 ) {
            cornerAngle2 += 360;
        }
        final int cornerTable2 = MathUtil.toTableAngle( cornerAngle2 );
        final int x3 = 6 * MathUtil.cos( cornerTable2 ) >> 10;
        final int y3 = -( 6 * MathUtil.sin( cornerTable2 ) ) >> 10;
        g.setColor( 14483456 );
        g.fillTriangle( center.x + x, center.y + y, center.x + x2, center.y + y2, center.x + x3, center.y + y3 );
        // Equal 12-pixel size and arcs draw a filled circle of radius 6 as the hub.
        g.fillRoundRect( center.x - 6, center.y - 6, 12, 12, 12, 12 );

        if ( resultShown || spinTimer > 0 ) {
            drawParticles( g );
        }

        super.paint( g );
    }

    private void drawParticles( final Graphics g ) {
        for ( int i = 0; i < particles.size(); ++i ) {
            final Gem particle = (Gem)particles.elementAt( i );
            // frame / 5 maps a particle's 0..20 life onto sprite frames 0..4.
            spinSprite.drawFrame( particle.frame / 5, particle.posX, particle.posY, 0, 3, g );
        }
    }

    public static void cinitclone() {
    }

    /**
     * The next getInstance runs the constructor again, reloading the images.
     */
    public static void clears() {
        instance = null;
    }
}
