/*
 * Runs the 8x8 tile-matching board for a two-player turn-based match: it lays out the board and
 * both players' bars, animates swaps, falling tiles and flying sparks every frame, and turns touch
 * drags or direction keys into tile swaps. A local swap starts in swapCells; once both tiles stop
 * moving, update checks the result with hasMatchAt and either swaps back or sends the swap through
 * NetClient. Network callbacks (startMatch, startTurn, onTurnStart, applyRemoteSwap, applyMatches,
 * restoreCells, showResults) rewrite the board and turn state. In applyMatches, cleared cells
 * become type -1, dropTiles shifts each column down, and refills fill the gaps; the settling flag
 * blocks input until the fall ends. Cells are addressed either as board[row][col] or as a single
 * index row*8+col, e.g. index 19 is row 2, column 3.
 */
package app.game;

import app.game.main.GameMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A single instance is reached through getInstance. The frame loop (update, handleInput, render)
 * and the network callbacks all read and write the same fields, so flags such as swapping,
 * settling and selected decide which of them may act at a given moment.
 */
public final class BoardScreen extends GameScreen2 {
   public static BoardScreen instance;
   /**
    * Each Particle holds one board slot. Its type is -1 once cleared, -2 while waiting for a
    * refill, and 0 or more when it is drawn. It also holds its pixel position relative to
    * boardX/boardY and its fall state, and while it falls, value holds the y it comes to rest at.
    */
   private Particle[][] board;
   private int boardX;
   private int boardY;
   private int tileSize;
   /**
    * Board index of the first tile of a swap, or -1 when nothing is selected; hasMatchAt and
    * swapCells do nothing while it is -1.
    */
   private int selected;
   /**
    * -1 when idle; otherwise update advances it by 2 each frame. At every multiple of 10 it clears
    * a centred square of tiles that grows one ring at a time (10 clears rows/cols 3..4, 20 clears
    * 2..5, 40 clears 0..7), and at 50 it collapses the board with dropTiles.
    */
   private int messageY;
   private int playerBarX;
   private int enemyBarX;
   /**
    * -1 when no action plays. From 20 (30 when enraged) it counts down one per frame while an
    * attack plays. -2 means the players are walking back to their bar positions before the action
    * ends.
    */
   private byte pendingState;
   /**
    * Holds three kinds of effect: short flashes (life > 0), falling sparks (falling set) and
    * homing sparks that steer toward targetX/targetY.
    */
   private Vector particles;
   /**
    * True from swapCells until both moved tiles reach their targets and update has judged the
    * swap.
    */
   private boolean swapping;
   /**
    * True while tiles fall after initCells or dropTiles. While it is set, keys, drags, selection
    * and swapCells are all refused.
    */
   private boolean settling;
   private Button turnButton;
   private Button resetButton;
   private Sprite sparkSprite;
   /**
    * Tile size in the source sheet; layout keeps it equal to tileSize so tiles are copied 1:1.
    */
   private byte cellSize;
   /**
    * Board index of the highlighted tile; it is also the second tile of any swap.
    */
   private int cursor;
   /**
    * Player id that update compares when an action finishes: that player gets action 10. When it
    * is -1, the other player skips animation 9.
    */
   public int messageValue;
   private boolean finished;
   public boolean enraged;
   /**
    * Set when a fresh board is dealt on the local turn, so the possible-move check waits until the
    * dealt tiles have landed.
    */
   private boolean needsMoveCheck;
   private int[][] matchColOffsets;
   private int[][] matchRowOffsets;
   private int[][] swapColOffsets;
   private int[][] swapRowOffsets;
   /**
    * Set when a touch lands on the board while nothing is selected; cleared once a drag direction
    * triggers a swap or the pointer is released.
    */
   private boolean dragStarted;
   private int barWidth;
   private Vector popups;
   /**
    * Set when the server confirms the local swap: if resolveMatches then finds no line, the turn
    * is passed automatically.
    */
   private boolean resetPending;
   /**
    * Set after a confirmed local swap so that, each time the board settles, update calls
    * resolveMatches again to catch cascades.
    */
   private boolean resolvePending;

   static {
      Static.regClass(28);
      cinitclone();
   }

   /**
    * Created lazily; after clears() sets instance to null, the next call builds a new screen and
    * reloads the spark sprite.
    */
   public static BoardScreen getInstance() {
      if (instance == null) {
         instance = new BoardScreen();
      }
      return instance;
   }

   /**
    * Board cells stay null until initCells runs, which is why update and render test for null
    * before touching a slot.
    */
   public BoardScreen() {
      this.board = new Particle[8][8];
      this.messageY = -1;
      this.pendingState = -1;
      this.particles = new Vector();
      this.swapping = false;
      this.settling = false;
      this.cursor = 0;
      this.messageValue = -1;
      this.finished = false;
      this.enraged = false;
      this.needsMoveCheck = false;
      // row/column offsets of the two partner tiles for every pattern that one swap turns into a line of three
      this.matchColOffsets = new int[][]{{1, -2}, {1, -1}, {1, -1}, {1, 3}, {1, 2}, {1, 2}, {0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}};
      // Example: pattern 0 pairs (row, col) with (row, col+1) and (row, col-2), so moving the
      // col-2 tile one step right would complete a row of three; hasPossibleMove tests all 16
      // shapes at every cell.
      this.matchRowOffsets = new int[][]{{0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2}, {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}};
      // offsets of the two neighbours that form a line of three with a given tile
      this.swapColOffsets = new int[][]{{-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}, {0, 0}};
      // Example: pattern 4 pairs a tile with its left and right neighbours (columns -1 and +1,
      // same row), meaning the tile sits in the middle of a horizontal line.
      this.swapRowOffsets = new int[][]{{0, 0}, {-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}};
      this.dragStarted = false;
      this.popups = new Vector();
      this.resetPending = false;
      this.resolvePending = false;
      // Command ids 20 and 21 are what handleCommand switches on.
      this.turnButton = new Button(Strings.selectText, 20);
      this.resetButton = new Button(Strings.passText, 21);
      // The spark sprite loads between beginLoading and endLoading; each frame is 11*scale pixels
      // square.
      Assets.beginLoading(Strings.loadingText);
      this.sparkSprite = Sprite.load("st", 11 * GameBase.scale, 11 * GameBase.scale);
      Assets.endLoading();
   }

   /**
    * Command 20 toggles selection. It selects the cursor tile only when nothing is selected, the
    * turn button is showing, it is the local player's turn and the board is not settling; in every
    * other case it clears the selection. While swapping, the command is ignored. Every command is
    * still forwarded to super.
    */
   public final void handleCommand(int cmd, int value) {
      switch(cmd) {
      case 20:
         if (!this.swapping) {
            if (this.selected == -1 && this.leftCommand == this.turnButton && this.turnPlayer == GameMidlet.localPlayer.id && !this.settling) {
               this.selected = this.cursor;
            } else {
               this.selected = -1;
            }
         }
         break;
      case 21:
         this.passTurn();
         break;
      default:
         break;
      }

      super.handleCommand(cmd, value);
   }

   /**
    * If sending command byte 49 throws, the stack trace is printed and flush still runs. Setting
    * turnPlayer to -1 and showing the wait button stops handleInput and the timeout path from
    * acting until a new turn starts.
    */
   private void passTurn() {
      NetClient client = NetClient.getInstance();

      try {
         client.sendCommand((byte)49);
      } catch (IOException e) {
         e.printStackTrace();
      }

      client.flush();
      this.turnPlayer = -1;
      this.leftCommand = GameScreen2.waitButton;
      this.rightCommand = null;
   }

   /**
    * When clip height is over 250, tiles are 24*scale, otherwise a fixed 16. boardX centres the
    * 8-tile board: screen 240 with tile 24 gives (240 - 192) / 2 = 24. boardX is only recomputed
    * when no action is pending or outside a game, so the board does not move during an attack.
    */
   public final void layout() {
      super.layout();
      if (GameCanvas.clipHeight > 250) {
         this.tileSize = 24 * GameBase.scale;
         this.cellSize = (byte)(24 * GameBase.scale);
      } else {
         this.tileSize = 16;
         this.cellSize = 16;
      }

      this.barWidth = 40 * GameBase.scale;
      if (this.pendingState == -1 || !GameScreen2.inGame) {
         this.boardX = (GameCanvas.screenWidth - (this.tileSize << 3)) / 2;
      }

      this.boardY = this.tileSize / 2 + 2;
      // On screens narrower than 160 the board is pushed to the very top.
      if (GameCanvas.screenWidth < 160) {
         this.boardY = 0;
      }

   }

   /**
    * Order matters: layout must run before placeSprites, which reads boardX and tileSize, and
    * selected is cleared before initCells starts the dealing fall. The deadline is now plus
    * turnSeconds * 1000 ms.
    */
   public final void startMatch(int playerId, int seconds, byte[][] cells) {
      GameGraphics.reset();
      this.resetView();
      this.finished = false;
      this.turnPlayer = playerId;
      GameScreen2.turnSeconds = seconds;
      this.leftCommand = null;
      this.rightCommand = null;
      this.messageValue = -1;
      GameScreen2.turnDeadline = System.currentTimeMillis() + GameScreen2.turnSeconds * 1000;
      if (GameMidlet.localPlayer.id == this.turnPlayer) {
         this.needsMoveCheck = true;
      }

      this.layout();
      this.placeSprites();
      GameScreen2.inGame = true;
      this.selected = -1;
      this.initCells(cells);
      GameCanvas.clearPressedKeys();
   }

   /**
    * Positions both players' bars beside the board. Players with id -1 are skipped, and only other
    * players' assets are loaded. With scale 1, boardX 24, tile 24 and barWidth 40: if player.y is
    * above the board's bottom (192), left becomes 24 - 40 - 15 = -31, clamped to 0. That gives
    * playerBarX = 0 + 15 + 40 = 55 and enemyBarX = 0 + 192 - 15 - 40 = 137.
    */
   public final void placeSprites() {
      Camera.getInstance().reset();
      int left = this.boardX;
      int width = this.tileSize << 3;
      // Short screens ignore the board width and spread the bars across the screen with 25-pixel
      // margins.
      if (GameCanvas.clipHeight < 250) {
         width = GameCanvas.screenWidth - 50;
         left = 25;
      }

      for(int i = 0; i < GameScreen2.playerCount; ++i) {
         Player2 player;
         if ((player = (Player2) GameScreen2.players.elementAt(i)).id != -1) {
            if (player.id != GameMidlet.localPlayer.id) {
               PlayerAssets.load(player);
            }

            player.targetY = player.y = GameCanvas.clipHeight - GameCanvas.letterboxHeight - GameBase.lineHeight / 2;
            if (player.y < this.tileSize << 3) {
               left = this.boardX - this.barWidth - 15 * GameBase.scale;
               if (left < 0) {
                  left = 0;
               }
            }

            if (GameCanvas.screenWidth < 160) {
               player.targetY = player.y = GameCanvas.clipHeight - 10;
            }

            if (GameCanvas.displayMode == 0 && GameCanvas.screenWidth > 200) {
               player.targetY = player.y -= 10;
            }

            if (player.id == GameMidlet.localPlayer.id) {
               this.playerBarX = left + 15 * GameBase.scale + this.barWidth;
               player.targetX = player.x = this.playerBarX;
               player.facing = 0;
               player.drawFacing = 0;
            } else {
               this.enemyBarX = left + width - 15 * GameBase.scale - this.barWidth;
               player.targetX = player.x = this.enemyBarX;
               player.drawFacing = player.facing = GameState.mirrored;
            }

            player.frameIndex = 0;
            player.state = 0;
            player.applyState(player.state);
         }
      }

   }

   /**
    * Deals a new board by dropping every tile in from above. value stores each cell's rest y.
    * Within a row the starting speed is dy = -20 for column 7 down to -13 for column 0, because
    * delay resets per row and decreases per column. The start height is -(col*tileSize + 24), so
    * column 0 starts 24 px above the board and higher columns start higher. Setting settling
    * blocks input until update lands them all.
    */
   private void initCells(byte[][] cells) {
      this.settling = true;

      for(int row = 7; row >= 0; --row) {
         int delay = 20;

         for(int col = 7; col >= 0; --col) {
            this.board[row][col] = new Particle(col * this.tileSize, row * this.tileSize, cells[row][col]);
            this.board[row][col].value = this.board[row][col].y;
            this.board[row][col].dy = -delay--;
            this.board[row][col].falling = true;
            this.board[row][col].y = -(col * this.tileSize + 24);
         }
      }

   }

   /**
    * Runs once per frame in this order: turn timeout, swap slides, falls (only when no slide is
    * running), the centre-collapse counter, effect particles, player actions with bar easing, and
    * popups.
    */
   public final void update() {
      super.update();
      if (!GameScreen2.inGame && !GameScreen2.showingResult) {
         this.updateIdle();
         return;
      }

      // Zeroing the deadline makes the timeout fire once. The turn is only passed when it is the
      // local turn and the turn button is still up, so a swap already in flight is not cut off.
      if (GameScreen2.turnDeadline != 0L && (GameScreen2.now = System.currentTimeMillis()) > GameScreen2.turnDeadline) {
         GameScreen2.turnDeadline = 0L;
         if (this.turnPlayer == GameMidlet.localPlayer.id && this.leftCommand == this.turnButton) {
            this.passTurn();
         }
      }

      boolean animating = false;
      boolean swapDone = false;

      // Each mode-1 tile moves half its remaining distance per frame and snaps once a half step is
      // 1 or less. For a 24 px slide: 24 → 12 → 6 → 3 → snap to 0. Only the next frame, finding x
      // and y equal to the target, clears mode and reports swapDone.
      for(int index = 63; index >= 0; --index) {
         if (this.board[index / 8][index % 8] != null && this.board[index / 8][index % 8].mode == 1) {
            Particle cell = this.board[index / 8][index % 8];
            byte step;
            if (cell.x == cell.targetX && cell.y == cell.targetY) {
               step = -1;
            } else if (Math.abs((cell.targetX - cell.x) / 2) > 1 || Math.abs((cell.targetY - cell.y) / 2) > 1) {
               if (cell.x != cell.targetX) {
                  cell.x += (cell.targetX - cell.x) / 2;
               }

               if (cell.y != cell.targetY) {
                  cell.y += (cell.targetY - cell.y) / 2;
               }

               if (MathUtil.distance(cell.x, cell.y, cell.targetX, cell.targetY) <= cell.kind / 5) {
                  step = 2;
               } else {
                  step = 1;
               }
            } else {
               cell.x = cell.targetX;
               cell.y = cell.targetY;
               step = 0;
            }

            if (step == -1) {
               this.board[index / 8][index % 8].mode = 0;
               swapDone = true;
            } else {
               animating = true;
            }
         }
      }

      // swapCells exchanged the types at once, so hasMatchAt here tests the board after the swap,
      // and it only works while selected is still set. If neither tile forms a line, the tiles
      // swap back; clearing swapping afterwards means the return slide is never judged again. A
      // valid swap is only sent when the local player made it.
      if (swapDone && this.swapping) {
         if (!this.hasMatchAt(this.cursor) && !this.hasMatchAt(this.selected)) {
            // no line formed: swap the two tiles back
            int previous = this.selected;
            this.selected = this.cursor;
            this.cursor = previous;
            this.swapCells();
            this.leftCommand = this.turnButton;
            this.rightCommand = this.resetButton;
         } else if (this.turnPlayer == GameMidlet.localPlayer.id) {
            NetClient.getInstance().sendSwap(this.selected, this.cursor);
         }

         this.swapping = false;
         this.selected = -1;
      }

      // Falls wait until every swap slide has finished. Gravity adds 2 to dy per frame, dx shrinks
      // by 1 toward ±1, and a tile stops when y reaches its stored rest y.
      if (!animating) {
         boolean falling = false;

         for(int index = 63; index >= 0; --index) {
            if (this.board[index / 8][index % 8] != null && this.board[index / 8][index % 8].falling) {
               this.board[index / 8][index % 8].x += this.board[index / 8][index % 8].dx;
               if (this.board[index / 8][index % 8].dx > 1 || this.board[index / 8][index % 8].dx < -1) {
                  this.board[index / 8][index % 8].dx -= this.board[index / 8][index % 8].dx / MathUtil.abs(this.board[index / 8][index % 8].dx);
               }

               this.board[index / 8][index % 8].y += this.board[index / 8][index % 8].dy;
               this.board[index / 8][index % 8].dy += 2;
               if (this.board[index / 8][index % 8].y >= this.board[index / 8][index % 8].value) {
                  this.board[index / 8][index % 8].y = this.board[index / 8][index % 8].value;
                  this.board[index / 8][index % 8].falling = false;
               } else {
                  falling = true;
               }
            }
         }

         // When the last tile lands on the local turn, the next step depends on how the board got
         // here. A freshly dealt board (needsMoveCheck) is checked for a possible move, and
         // NetClient.sendNoMoves is called if none exists. A board that has just cascaded is
         // instead resolved again while resolvePending is set.
         if (!falling && this.settling) {
            if (this.turnPlayer == GameMidlet.localPlayer.id) {
               if (!this.needsMoveCheck) {
                  if (this.resolvePending) {
                     this.resolveMatches();
                  }
               } else if (this.hasPossibleMove()) {
                  this.leftCommand = this.turnButton;
                  this.rightCommand = this.resetButton;
               } else {
                  NetClient.getInstance().sendNoMoves();
               }

               this.needsMoveCheck = false;
            }

            this.settling = false;
         }
      }

      // Example: at messageY 20 the loops cover rows and columns 4-2 = 2 to 5, so 16 tiles fly off
      // and turn into type -1. Odd steps skip the clearing because the counter moves by 2.
      if (this.messageY != -1) {
         if (this.messageY % 10 == 0) {
            for(int row = 4 - this.messageY / 10; row < 4 + this.messageY / 10; ++row) {
               for(int col = 4 - this.messageY / 10; col < 4 + this.messageY / 10; ++col) {
                  this.dropTile(this.board[row][col].x + 12, this.board[row][col].y + 12, this.board[row][col].type);
                  this.board[row][col].type = -1;
               }
            }
         }

         this.messageY += 2;
         if (this.messageY >= 50) {
            this.dropTiles();
            this.messageY = -1;
         }
      }

      // A flash (life > 0) advances 1 → 2 → 3 and is removed at 3, so it shows for two frames. The
      // index is stepped back after each removal so the next element is not skipped.
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle) this.particles.elementAt(i);
         if (particle.life > 0) {
            ++particle.life;
            if (particle.life == 3) {
               this.particles.removeElementAt(i--);
               continue;
            }
         }

         // Falling sparks gain 1 dy per frame and are removed once below the screen. In mode 1,
         // value climbs to 19, and drawEffects divides it by 5 to pick frames 0 to 3.
         if (particle.falling) {
            particle.x += particle.dx;
            if (particle.dx > 1 || particle.dx < -1) {
               particle.dx -= particle.dx / MathUtil.abs(particle.dx);
            }

            particle.y += particle.dy;
            ++particle.dy;
            if (particle.mode == 1 && particle.value < 19) {
               ++particle.value;
            }

            if (particle.y + this.boardY > GameCanvas.screenHeight) {
               this.particles.removeElementAt(i--);
            }
         } else {
            // steer towards the target, then accelerate once facing it
            int heading = MathUtil.angle(particle.targetX - particle.x, -(particle.targetY - particle.y));
            // Away from the target heading, a spark turns by turnRate times mode (mode is -1, 0 or
            // 1), so a mode-0 spark never turns. Within 10 degrees it locks onto the heading and
            // gains 2 speed per frame.
            if (MathUtil.abs(heading - particle.dy) > 10) {
               particle.dy -= particle.turnRate * particle.mode;
               particle.dy = MathUtil.wrapAngle(particle.dy);
            } else {
               particle.dy = heading;
               particle.speed += 2;
            }

            // value cycles 1..4 to pick the homing spark's animation frame.
            if (particle.value >= 4) {
               particle.value = 0;
            }

            ++particle.value;
            int stepX = particle.speed * MathUtil.cos(particle.dy) >> 10;
            int stepY = -(particle.speed * MathUtil.sin(particle.dy)) >> 10;
            // A spark is removed once it is closer to its target than one step of its speed, which
            // keeps it from overshooting and circling.
            if (MathUtil.distance(particle.x, particle.y, particle.targetX, particle.targetY) >= particle.speed) {
               particle.x += stepX;
               particle.y += stepY;
            } else {
               this.particles.removeElementAt(i--);
            }
         }
      }

      // Drives an attack for each of the two players. When a player is in action state -1 and
      // close to its x target with nothing pending, both players are locked, the other one plays
      // animation 20 in state 4, and a 20- or 30-frame countdown starts. When the countdown ends
      // it becomes -2 and the player walks back to its bar. On arrival the action finishes, and
      // enraged is cleared.
      for(int i = 0; i < 2; ++i) {
         Player2 player;
         if ((player = (Player2) GameScreen2.players.elementAt(i)).actionState == -1 && MathUtil.abs(player.targetX - player.x) < 10) {
            if (this.pendingState == -2) {
               this.pendingState = -1;
               player.actionState = 0;
               if (player.id == this.messageValue) {
                  player.setAction((byte)10);
                  player.playAnimation(10);
               } else {
                  player.state = 0;
                  if (this.messageValue != -1) {
                     player.playAnimation(9);
                  }
               }

               this.enraged = false;
               if (player.id == GameMidlet.localPlayer.id) {
                  player.drawFacing = 0;
               }
            } else if (player.actionState == -1) {
               if (player.charged && GameCanvas.frameCounter % 6 == 3) {
                  this.spawnSparks(player.x, player.y - player.height, 0);
               }

               if (this.pendingState == -1) {
                  for(int j = 0; j < 2; ++j) {
                     Player2 other;
                     if ((other = (Player2) GameScreen2.players.elementAt(j)).id != player.id) {
                        other.playAnimation(20);
                        other.state = 4;
                        other.locked = true;
                        player.locked = true;
                     }
                  }

                  this.pendingState = 20;
                  if (this.enraged) {
                     this.pendingState = 30;
                  }
               } else if (this.pendingState >= 0) {
                  --this.pendingState;
                  if (this.pendingState == -1) {
                     this.pendingState = -2;
                     if (player.id == GameMidlet.localPlayer.id) {
                        player.targetX = this.playerBarX;
                     } else {
                        player.targetX = this.enemyBarX;
                     }
                  }
               }
            }
         }

         // Displayed hp and mana move toward their pending deltas by maxHp/100 + 1 per frame,
         // clipped so they never overshoot. Example: maxHp 250 gives a step of 3, so a +7 delta
         // lands as 3, 3, 1. Mana uses the same maxHp-based step.
         int step;
         if (player.hpDelta > 0) {
            step = player.maxHp / 100 + 1;
            if (player.hpDelta - step < 0) {
               step = player.hpDelta;
            }

            player.hpDelta -= step;
            player.hp += step;
         } else if (player.hpDelta < 0) {
            step = player.maxHp / 100 + 1;
            if (player.hpDelta + step > 0) {
               step = -player.hpDelta;
            }

            player.hp -= step;
            player.hpDelta += step;
         }

         if (player.manaDelta > 0) {
            step = player.maxHp / 100 + 1;
            if (player.manaDelta - step < 0) {
               step = player.manaDelta;
            }

            player.manaDelta -= step;
            player.mana += step;
         } else if (player.manaDelta < 0) {
            step = player.maxHp / 100 + 1;
            if (player.manaDelta + step > 0) {
               step = -player.manaDelta;
            }

            player.mana -= step;
            player.manaDelta += step;
         }
      }

      // Each popup loses one life per frame and is removed at zero; applyMatches extends life when
      // the same tile type is matched again.
      for(int i = 0; i < this.popups.size(); ++i) {
         Particle popup = (Particle) this.popups.elementAt(i);
         --popup.life;
         if (popup.life <= 0) {
            this.popups.removeElementAt(i--);
         }
      }

   }

   /**
    * Tries all 16 patterns at every cell and returns on the first hit. The bound tests keep both
    * partner offsets inside 0..7. The method reads every cell's type, so it needs the full board
    * to be present.
    */
   private boolean hasPossibleMove() {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            for(int pattern = 0; pattern < this.matchColOffsets.length; ++pattern) {
               if (row + this.matchRowOffsets[pattern][0] >= 0 && row + this.matchRowOffsets[pattern][0] < 8 && row + this.matchRowOffsets[pattern][1] >= 0 && row + this.matchRowOffsets[pattern][1] < 8 && col + this.matchColOffsets[pattern][0] >= 0 && col + this.matchColOffsets[pattern][0] < 8 && col + this.matchColOffsets[pattern][1] >= 0 && col + this.matchColOffsets[pattern][1] < 8 && this.board[row][col].type == this.board[row + this.matchRowOffsets[pattern][0]][col + this.matchColOffsets[pattern][0]].type && this.board[row][col].type == this.board[row + this.matchRowOffsets[pattern][1]][col + this.matchColOffsets[pattern][1]].type) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Turns a cleared tile into an effect aimed at the player whose turn it is; nothing happens if
    * type is -1 or no such player exists. Types 0 and 4 burst into sparks on the spot and type 5
    * shows nothing. Type 1 flies to the player's body, or to the armor icon when armor is above 0.
    * Types 2 and 3 fly to the current end of the hp or mana bar. Any other type keeps destination
    * 0,0. x and y are board coordinates, so boardX/boardY are added.
    */
   private void dropTile(int x, int y, int type) {
      if (type != -1) {
         Player2 player;
         if ((player = GameScreen2.findPlayer(this.turnPlayer)) != null) {
            int destX = 0;
            int destY = 0;
            switch(type) {
            case 0:
               this.spawnSparks(x + this.boardX, y + this.boardY, 0);
               return;
            case 1:
               destX = player.x;
               destY = player.y - player.height / 2;
               if (player.armor > 0) {
                  if (player.id == GameMidlet.localPlayer.id) {
                     destX = this.playerBarX - 20 - 7;
                  } else {
                     destX = this.enemyBarX + 7 + 20;
                  }

                  destY = player.y - 22;
               }
               break;
            case 2:
               if (player.id == GameMidlet.localPlayer.id) {
                  // Example: barWidth 40, hp 50 of 100 gives playerBarX - 20 - 40 + 20, i.e. 40 px
                  // left of playerBarX. The opponent's target is mirrored from enemyBarX because
                  // that bar fills from the right.
                  destX = this.playerBarX - 20 - this.barWidth + player.hp * this.barWidth / player.maxHp;
               } else {
                  destX = this.enemyBarX + (this.barWidth - player.hp * this.barWidth / player.maxHp) + 20 - player.hp * this.barWidth / player.maxHp;
               }

               destY = player.y - 2 - 10 * GameBase.scale;
               break;
            case 3:
               if (player.id == GameMidlet.localPlayer.id) {
                  destX = this.playerBarX - 20 - this.barWidth + player.mana * this.barWidth / player.maxMana;
               } else {
                  destX = this.enemyBarX + (this.barWidth - player.mana * this.barWidth / player.maxMana) + 20 - player.mana * this.barWidth / player.maxMana;
               }

               destY = player.y - 5 * GameBase.scale;
               break;
            case 4:
               this.spawnSparks(x + this.boardX, y + this.boardY, 4);
               return;
            case 5:
               return;
            default:
               break;
            }

            Particle flash;
            (flash = new Particle(x + this.boardX, y + this.boardY)).life = 1;
            this.particles.addElement(flash);

            // Type 1 sends one homing spark and the other types send three.
            for(int i = 0; i < (type != 1 ? 3 : 1); ++i) {
               Particle spark;
               (spark = new Particle(x + this.boardX, y + this.boardY)).kind = (short)type;
               spark.value = MathUtil.random(3);
               // dx holds the direct angle to the destination. mode rotates the launch heading by
               // -90, 0 or +90 degrees, and the spark starts 10 px out along that heading, so it
               // curves in rather than flying straight.
               spark.dx = MathUtil.angle(destX - spark.x, -(destY - spark.y));
               spark.mode = (byte)MathUtil.randomBetween(-1, 1);
               spark.dy = MathUtil.wrapAngle(spark.dx + spark.mode * 90);
               int offsetX = 10 * MathUtil.cos(spark.dy) >> 10;
               int offsetY = -(10 * MathUtil.sin(spark.dy)) >> 10;
               spark.targetX = (short)destX;
               spark.targetY = (short)destY;
               spark.x += offsetX;
               spark.y += offsetY;
               spark.value = 0;
               spark.speed = (byte)(MathUtil.random(4) + 4);
               spark.turnRate = (short)(10 + MathUtil.random(5));
               this.particles.addElement(spark);
            }

         }
      }
   }

   /**
    * Adds a flash plus three falling sparks thrown sideways by a random amount and upward. A type
    * of -1 adds nothing. The speed field carries the type, and mode 1 makes update advance their
    * frame counter.
    */
   private void spawnSparks(int x, int y, int type) {
      if (type != -1) {
         Particle flash;
         (flash = new Particle(x, y)).life = 1;
         this.particles.addElement(flash);

         for(int i = 0; i < 3; ++i) {
            int direction = MathUtil.randomBetween(-1, 1);
            Particle spark;
            (spark = new Particle(x, y)).falling = true;
            spark.value = MathUtil.random(3);
            spark.dx = direction * (MathUtil.random(100) / 10);
            spark.dy = -MathUtil.random(100) / 10;
            spark.speed = (byte)type;
            spark.mode = 1;
            spark.life = 0;
            this.particles.addElement(spark);
         }

      }
   }

   /**
    * Reports whether the tile at index already sits in a line of three. It only returns true while
    * a selection exists and the board is not settling. Example: index 10 (row 1, column 2) with
    * pattern 0 compares cells (1,1) and (1,0).
    */
   private boolean hasMatchAt(int index) {
      if (this.selected != -1 && !this.settling) {
         for(int pattern = 0; pattern < this.swapColOffsets.length; ++pattern) {
            if (index / 8 + this.swapRowOffsets[pattern][0] >= 0 && index / 8 + this.swapRowOffsets[pattern][0] < 8 && index / 8 + this.swapRowOffsets[pattern][1] >= 0 && index / 8 + this.swapRowOffsets[pattern][1] < 8 && index % 8 + this.swapColOffsets[pattern][0] >= 0 && index % 8 + this.swapColOffsets[pattern][0] < 8 && index % 8 + this.swapColOffsets[pattern][1] >= 0 && index % 8 + this.swapColOffsets[pattern][1] < 8 && this.board[index / 8][index % 8].type == this.board[index / 8 + this.swapRowOffsets[pattern][0]][index % 8 + this.swapColOffsets[pattern][0]].type && this.board[index / 8][index % 8].type == this.board[index / 8 + this.swapRowOffsets[pattern][1]][index % 8 + this.swapColOffsets[pattern][1]].type) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * A touch inside the board with nothing selected moves the cursor to the touched tile. Example:
    * boardX 24, boardY 14, tile 24, pointer (100, 62) gives column 76/24 = 3 and row 48/24 = 2, so
    * index 19. Consuming pointerActive keeps the same touch from being read twice.
    */
   public final void handleInput() {
      super.handleInput();
      if (GameCanvas.pointerActive && GameCanvas.isTouchArea(this.boardX, this.boardY, this.tileSize << 3, this.tileSize << 3) && this.selected == -1) {
         GameCanvas.pointerActive = false;
         this.dragStarted = true;
         int column = (GameCanvas.pointerX - this.boardX) / this.tileSize;
         this.cursor = ((GameCanvas.pointerY - this.boardY) / this.tileSize << 3) + column;
      }

      // A drag is only acted on when the turn button is up and nothing is animating. Once the
      // pointer has moved more than half a tile, the touched tile is swapped with its neighbour on
      // that side. The edge checks keep the neighbour in the same row or column.
      if (!this.swapping && !this.settling && this.leftCommand == this.turnButton && this.leftCommand != GameScreen2.waitButton && this.dragStarted) {
         if (GameCanvas.pointerDown) {
            int deltaX = GameCanvas.getPointerDeltaX();
            int deltaY = GameCanvas.getPointerDeltaY();
            if (deltaX < -this.tileSize / 2) {
               if (this.cursor % 8 < 7) {
                  this.selected = this.cursor;
                  ++this.cursor;
                  this.dragStarted = false;
                  this.swapCells();
               }
            } else if (deltaX > this.tileSize / 2) {
               if (this.cursor % 8 > 0) {
                  this.selected = this.cursor;
                  --this.cursor;
                  this.dragStarted = false;
                  this.swapCells();
               }
            } else if (deltaY < -this.tileSize / 2) {
               if (this.cursor / 8 < 7) {
                  this.selected = this.cursor;
                  this.cursor += 8;
                  this.dragStarted = false;
                  this.swapCells();
               }
            } else if (deltaY > this.tileSize / 2 && this.cursor >= 8) {
               this.selected = this.cursor;
               this.cursor -= 8;
               this.dragStarted = false;
               this.swapCells();
            }
         }

         if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            this.dragStarted = false;
         }
      }

      // Keys 2, 4, 6 and 8 move the cursor up, left, right and down, and at the edge it stays
      // where it is. swapCells is called every time but acts only with a selection, so without one
      // the keys just move the cursor.
      if (GameScreen2.inGame && this.leftCommand != GameScreen2.waitButton) {
         if (GameCanvas.wasKeyPressed(2)) {
            if (this.swapping || this.settling) {
               return;
            }

            if (this.cursor >= 8) {
               this.cursor -= 8;
            }

            this.swapCells();
         } else if (GameCanvas.wasKeyPressed(4)) {
            if (this.swapping || this.settling) {
               return;
            }

            if (this.cursor % 8 > 0) {
               --this.cursor;
            }

            this.swapCells();
         } else if (GameCanvas.wasKeyPressed(6)) {
            if (this.swapping || this.settling) {
               return;
            }

            if (this.cursor % 8 < 7) {
               ++this.cursor;
            }

            this.swapCells();
         } else if (GameCanvas.wasKeyPressed(8)) {
            if (this.swapping || this.settling) {
               return;
            }

            if (this.cursor / 8 < 7) {
               this.cursor += 8;
            }

            this.swapCells();
         }
      }

   }

   /**
    * Exchanges x, y and type between the two slot objects. Each object stays in its board slot but
    * now shows the other tile at the other's position, and mode 1 hands both to update to slide
    * toward targetX/targetY. Because the types change at once, hasMatchAt and any message sent
    * later see the swapped board. The wait button replaces the turn commands until update judges
    * the swap.
    */
   private void swapCells() {
      if (this.selected != -1 && !this.settling) {
         this.leftCommand = GameScreen2.waitButton;
         this.rightCommand = null;
         this.swapping = true;
         this.dragStarted = false;
         Particle target = this.board[this.cursor / 8][this.cursor % 8];
         Particle source = this.board[this.selected / 8][this.selected % 8];
         int x = target.x;
         int y = target.y;
         short type = target.type;
         target.x = source.x;
         target.y = source.y;
         target.type = source.type;
         source.x = x;
         source.y = y;
         source.type = type;
         source.mode = 1;
         target.mode = 1;
      }
   }

   /**
    * For every cell not waiting for a refill, counts equal types to the right within the same row
    * and downward within the same column; a run of two more (three in all) marks every cell in it.
    * Example: if indices 3, 4 and 5 share a type, rowRun is 2 and cells 3..5 are marked. The
    * marked board is sent to the server. When nothing matched and resetPending is set, the turn
    * passes.
    */
   private void resolveMatches() {
      boolean found = false;

      for(int index = 0; index < 64; ++index) {
         if (this.board[index / 8][index % 8].type != -2) {
            int rowRun = 0;

            for(int next = index + 1; next % 8 < 8 && next < 64 && next / 8 == index / 8 && this.board[index / 8][index % 8].type == this.board[next / 8][next % 8].type; ++next) {
               ++rowRun;
            }

            if (rowRun > 1) {
               for(int next = index; next < index + rowRun + 1; ++next) {
                  this.board[next / 8][next % 8].marked = true;
                  found = true;
               }
            }

            int columnRun = 0;

            for(int next = index + 8; next < 64 && next % 8 == index % 8 && this.board[index / 8][index % 8].type == this.board[next / 8][next % 8].type; next += 8) {
               ++columnRun;
            }

            if (columnRun > 1) {
               for(int next = index; next < index + (columnRun + 1 << 3); next += 8) {
                  this.board[next / 8][next % 8].marked = true;
                  found = true;
               }
            }
         }
      }

      if (found) {
         NetClient.getInstance().sendMatches(this.board);
      } else if (this.resetPending) {
         this.resetPending = false;
         this.passTurn();
      }

   }

   /**
    * Works column by column from the bottom. Each cell of type -1 pulls the rest of the column
    * down one row, and the top cell becomes -2 to wait for a refill. Moved tiles copy the old y of
    * the tile above, so they fall from where they were shown. Their start speed grows by one per
    * row upward, and the top cell starts 24 px higher.
    */
   private void dropTiles() {
      for(int col = 0; col < 8; ++col) {
         for(int row = 7; row >= 0; --row) {
            if (this.board[(row * 8 + col) / 8][(row * 8 + col) % 8].type == -1) {
               int delay = 4;
               int start = row * 8 + col;
               this.settling = true;

               // shift every tile above the empty cell one row down
               for(int index = start; index / 8 > 0; index -= 8) {
                  this.board[index / 8][index % 8].type = this.board[(index - 8) / 8][(index - 8) % 8].type;
                  this.board[index / 8][index % 8].value = index / 8 * this.tileSize;
                  if (!this.board[index / 8][index % 8].falling) {
                     this.board[index / 8][index % 8].dy = -delay;
                     ++delay;
                     this.board[index / 8][index % 8].falling = true;
                  }

                  this.board[index / 8][index % 8].y = this.board[(index - 8) / 8][(index - 8) % 8].y;
               }

               this.board[0][start % 8].type = -2;
               this.board[0][start % 8].value = 0;
               if (!this.board[0][start % 8].falling) {
                  this.board[0][start % 8].dy = -delay;
                  this.board[0][start % 8].falling = true;
                  this.board[0][start % 8].y = 0;
               }

               this.board[0][start % 8].y -= 24;
               // Re-examines the same row, because a tile that was cleared too may have just moved
               // into it.
               ++row;
            }
         }
      }

   }

   /**
    * The board is drawn before super.render so that whatever the base screen draws appears on top.
    */
   public final void render(Graphics graphics) {
      this.renderBoard(graphics);
      super.render(graphics);
   }

   public final void renderBoard(Graphics graphics) {
      super.renderBoard(graphics);
      if (!GameScreen2.inGame) {
         GameCanvas.drawBackdrop(graphics);
      } else {
         GameCanvas.resetGraphics(graphics);
         graphics.translate(this.boardX, this.boardY);
         // Match popups sit one row below the board in 17 px steps: the local player's run from
         // the left, the opponent's from the right, each showing its count.
         if (Catalog.getImage((short)876).status != -1) {
            for(int i = 0; i < this.popups.size(); ++i) {
               Particle popup = (Particle) this.popups.elementAt(i);
               int popupX = i * 17 - this.tileSize / 2 + 8;
               if (popup.value != GameMidlet.localPlayer.id) {
                  popupX = (this.tileSize << 3) - i * 17 + this.tileSize / 2 - 8;
               }

               graphics.drawRegion(Catalog.getImage((short)876).image, 0, popup.type << 4, 16, 16, 0, popupX, (this.tileSize << 3) + this.tileSize, 3);
               GameCanvas.fontHeader.drawString(graphics, popup.speed + "", popupX, (this.tileSize << 3) + this.tileSize - GameBase.lineHeight / 2, 2);
            }
         }

         graphics.setClip(-this.tileSize / 2, -this.tileSize / 2, (this.tileSize << 3) + this.tileSize, (this.tileSize << 3) + this.tileSize);
         ImageResource cursorImage;
         // On the local turn the cursor blinks off when frameCounter % 10 is 5. While a tile is
         // selected it alternates between the first two rows of its image every three frames.
         if (this.cursor >= 0 && this.board[this.cursor / 8][this.cursor % 8] != null && (this.turnPlayer != GameMidlet.localPlayer.id || GameCanvas.frameCounter % 10 != 5) && (cursorImage = Catalog.getImage((short)(GameCanvas.clipHeight > 250 ? 878 : 879))).status != -1) {
            graphics.drawRegion(cursorImage.image, 0, (this.selected != -1 && GameCanvas.frameCounter % 6 < 3 ? 1 : 0) * this.tileSize, this.tileSize, this.tileSize, 0, this.board[this.cursor / 8][this.cursor % 8].x, this.board[this.cursor / 8][this.cursor % 8].y, 0);
         }

         ImageResource tileImage;
         if ((tileImage = Catalog.getImage((short)(GameCanvas.clipHeight > 250 ? 875 : 876))).status != -1) {
            for(int row = 0; row < 8; ++row) {
               for(int col = 0; col < 8; ++col) {
                  // Only slots with type 0 or more are drawn, so cleared (-1) and pending (-2)
                  // cells stay empty. The sheet row is type * cellSize.
                  if (this.board[row][col] != null && this.board[row][col].type >= 0) {
                     graphics.drawRegion(tileImage.image, 0, this.board[row][col].type * this.cellSize, this.cellSize, this.cellSize, 0, this.board[row][col].x, this.board[row][col].y, 0);
                  }
               }
            }
         }

         GameCanvas.resetGraphics(graphics);
         if (GameCanvas.screenWidth > 160) {
            GameCanvas.drawBackdrop(graphics);
         }

         this.drawBars(graphics);
         GameCanvas.resetGraphics(graphics);
         String timer = "";
         // Shows the seconds left until the deadline. Example: 4500 ms left gives -4500 / 1000 =
         // -4, which is negated to "4", because the division truncates toward zero.
         if (GameScreen2.turnDeadline != 0L) {
            long elapsed = (GameScreen2.now - GameScreen2.turnDeadline) / 1000L;
            timer = timer + -elapsed;
         }

         GameCanvas.fontTiny.drawString(graphics, timer + "", this.boardX + (this.tileSize << 3) / 2, this.boardY + (this.tileSize << 3) + GameCanvas.fontTiny.getHeight() + 2, 2);
         this.drawEffects(graphics);
      }
   }

   /**
    * Draws a 10x10 checkerboard that starts one tile up and left of the board, clipped to a
    * half-tile frame around it, with a two-pixel outline.
    */
   public final void drawGrid(Graphics graphics) {
      graphics.setClip(this.boardX - this.tileSize / 2, this.boardY - this.tileSize / 2, (this.tileSize << 3) + this.tileSize + 1, (this.tileSize << 3) + this.tileSize + 1);

      for(int col = 0; col < 10; ++col) {
         for(int row = 0; row < 10; ++row) {
            if (row % 2 == col % 2) {
               graphics.setColor(5197647);
            } else {
               graphics.setColor(2697513);
            }

            graphics.fillRect(this.boardX - this.tileSize + col * this.tileSize, this.boardY + row * this.tileSize - this.tileSize, this.tileSize, this.tileSize);
         }
      }

      graphics.setColor(0);
      graphics.drawRect(this.boardX - this.tileSize / 2, this.boardY - this.tileSize / 2, (this.tileSize << 3) + this.tileSize, (this.tileSize << 3) + this.tileSize);
      graphics.drawRect(this.boardX - this.tileSize / 2 + 1, this.boardY - this.tileSize / 2 + 1, (this.tileSize << 3) + this.tileSize - 2, (this.tileSize << 3) + this.tileSize - 2);
   }

   /**
    * The local player's bars fill from the left. The opponent's are pushed right by barWidth minus
    * the fill. Example: barWidth 40 and hp 30 of 120 gives a fill of 10 and an offset of 30. A
    * pending gain is drawn behind the current fill at the width of value plus delta.
    */
   private void drawBars(Graphics graphics) {
      int hpOffset = 0;
      int manaOffset = 0;

      for(int i = 0; i < 2; ++i) {
         Player2 player = (Player2) GameScreen2.players.elementAt(i);
         ImageResource auraImage;
         // While an action is pending, the player standing in action state -1 and state 0 gets a
         // two-frame aura; enraged picks the other image.
         if (this.pendingState != -1 && player.actionState == -1 && player.state == 0 && (auraImage = Catalog.getImage((short)(this.enraged ? 882 : 881))).status != -1) {
            graphics.drawRegion(auraImage.image, 0, 48 * GameBase.scale * (GameCanvas.frameCounter % 6 < 3 ? 0 : 1), 48 * GameBase.scale, 48 * GameBase.scale, 0, player.x, player.y - player.height / 2, 3);
         }

         int barX;
         int manaGainOffset;
         int hpGainOffset;
         int labelOffset;
         int anchor;
         int armorIconOffset;
         int armorTextOffset;
         if (player.id == GameMidlet.localPlayer.id) {
            barX = this.playerBarX - (10 + 10 * GameBase.scale + this.barWidth);
            hpOffset = 0;
            manaGainOffset = 0;
            hpGainOffset = 0;
            manaOffset = 0;
            labelOffset = -2;
            anchor = 1;
            armorIconOffset = this.barWidth - 7;
            armorTextOffset = this.barWidth - 16 * GameBase.scale;
            if (GameCanvas.screenWidth > 160) {
               GameCanvas.fontHeader.drawString(graphics, player.getName() + " " + Strings.nameSuffix(), barX + this.barWidth, player.y, 1);
            }
         } else {
            barX = this.enemyBarX + (10 + 10 * GameBase.scale);
            hpOffset += this.barWidth - player.hp * this.barWidth / player.maxHp;
            manaOffset += this.barWidth - player.mana * this.barWidth / player.maxMana;
            hpGainOffset = this.barWidth - (player.hp + player.hpDelta) * this.barWidth / player.maxHp;
            manaGainOffset = this.barWidth - (player.mana + player.manaDelta) * this.barWidth / player.maxMana;
            labelOffset = this.barWidth + 2;
            armorIconOffset = 8;
            anchor = 0;
            armorTextOffset = 16 * GameBase.scale;
            if (GameCanvas.screenWidth > 160) {
               GameCanvas.fontHeader.drawString(graphics, player.getName() + " " + Strings.nameSuffix(), barX, player.y, 0);
            }
         }

         GameCanvas.fontHeader.drawString(graphics, player.hp + "", barX + labelOffset, player.y - (GameBase.lineHeight << 1) + 3 * GameBase.scale - GameBase.lineHeight / 2, anchor);
         GameCanvas.fontHeader.drawString(graphics, player.mana + "", barX + labelOffset, player.y - GameBase.lineHeight + 3 * GameBase.scale - GameBase.lineHeight / 2, anchor);
         // The armor icon is steady while armor is above 0 with no blink, and flashes every three
         // frames while armorBlink counts down. That countdown only advances on frames where the
         // icon is drawn.
         if (player.armor > 0 && player.armorBlink <= 0 || player.armorBlink > 0 && GameCanvas.frameCounter % 6 < 3) {
            Catalog.drawImage(graphics, 880, barX + armorIconOffset, player.y - GameBase.lineHeight * 3, 3);
            GameCanvas.fontHeader.drawString(graphics, player.armor + "", barX + armorTextOffset, player.y - GameBase.lineHeight * 3 - GameBase.lineHeight / 2, anchor);
            if (player.armorBlink > 0) {
               --player.armorBlink;
            }
         }

         if (player.hpDelta != 0 && GameCanvas.frameCounter % 6 >= 3) {
            graphics.setColor(1908254);
         } else {
            graphics.setColor(0);
         }

         graphics.fillRect(barX, player.y - (GameBase.lineHeight << 1), this.barWidth, 6 * GameBase.scale);
         graphics.fillRect(barX, player.y - GameBase.lineHeight, this.barWidth, 6 * GameBase.scale);
         if (player.hpDelta > 0) {
            graphics.setColor(16583178);
            graphics.fillRect(barX + hpGainOffset, player.y - 4 - 10 * GameBase.scale, (player.hp + player.hpDelta) * this.barWidth / player.maxHp, 6 * GameBase.scale);
         }

         if (player.hpDelta != 0 && GameCanvas.frameCounter % 6 >= 3) {
            graphics.setColor(16734553);
         } else {
            graphics.setColor(16711680);
         }

         graphics.fillRect(barX + hpOffset, player.y - (GameBase.lineHeight << 1), player.hp * this.barWidth / player.maxHp, 6 * GameBase.scale);
         graphics.setColor(14137273);
         graphics.drawRect(barX, player.y - (GameBase.lineHeight << 1), this.barWidth, 6 * GameBase.scale);
         graphics.drawRect(barX, player.y - GameBase.lineHeight, this.barWidth, 6 * GameBase.scale);
         if (player.manaDelta > 0) {
            graphics.setColor(3771903);
            graphics.fillRect(barX + manaGainOffset, player.y - GameBase.lineHeight + 1, (player.mana + player.manaDelta) * this.barWidth / player.maxMana, 6 * GameBase.scale - 1);
         }

         if (player.manaDelta == 0 && !player.charged || GameCanvas.frameCounter % 6 < 3) {
            graphics.setColor(299247);
         } else {
            graphics.setColor(6799871);
         }

         graphics.fillRect(barX + manaOffset, player.y - GameBase.lineHeight + 1, player.mana * this.barWidth / player.maxMana, 6 * GameBase.scale - 1);
      }

   }

   /**
    * Flashes use a fixed image. Falling sparks use frame value/5 (0 to 3, since value stops at
    * 19). Homing sparks use frame value/2 + 1, which gives 1 to 3 for value 1 to 4.
    */
   private void drawEffects(Graphics graphics) {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         if ((particle = (Particle) this.particles.elementAt(i)).life > 0) {
            Catalog.drawImage(graphics, 877, particle.x, particle.y, 3);
         } else if (particle.falling) {
            this.sparkSprite.drawFrame(particle.value / 5, particle.x, particle.y, 0, 3, graphics);
         } else if (particle.speed >= 0) {
            this.sparkSprite.drawFrame(particle.value / 2 + 1, particle.x, particle.y, 0, 3, graphics);
         }
      }

   }

   /**
    * Applies a server match result. It marks the listed cells, counts them per type in popups on
    * tall screens, clears every marked cell with an effect, and collapses the columns. Refills
    * then set types only on the cells dropTiles left at -2, and combo and message text is shown.
    * Last, the turn player attacks any opponent that took damage.
    */
   public final void applyMatches(byte[] cells, Point[] refills, byte combo, Vector messages) {
      for(int i = 0; i < cells.length; ++i) {
         this.board[cells[i] / 8][cells[i] % 8].marked = true;
         if (GameCanvas.screenHeight > 300) {
            boolean merged = false;

            for(int j = 0; j < this.popups.size(); ++j) {
               Particle popup;
               // A second match of a type already shown adds 20 frames and one to its count
               // instead of adding a popup; new popups live 40 frames and remember the turn player
               // so renderBoard can place them on that side.
               if ((popup = (Particle) this.popups.elementAt(j)).type == this.board[cells[i] / 8][cells[i] % 8].type) {
                  popup.life += 20;
                  merged = true;
                  ++popup.speed;
                  break;
               }
            }

            if (!merged) {
               Particle popup;
               (popup = new Particle()).type = this.board[cells[i] / 8][cells[i] % 8].type;
               popup.life = 40;
               popup.speed = 1;
               popup.value = this.turnPlayer;
               this.popups.addElement(popup);
            }
         }
      }

      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            if (this.board[row][col].marked) {
               this.board[row][col].marked = false;
               this.dropTile(this.board[row][col].x + 12, this.board[row][col].y + 12, this.board[row][col].type);
               this.board[row][col].type = -1;
            }
         }
      }

      this.dropTiles();

      for(int i = 0; i < refills.length; ++i) {
         int index = refills[i].index;
         this.board[index / 8][index % 8].type = refills[i].type;
      }

      if (combo > 1) {
         GameCanvas.addTextParticle("Combo x" + combo, GameCanvas.centerX, GameCanvas.centerY, 1, 20);
      }

      if (messages.size() > 0) {
         for(int i = 0; i < messages.size(); ++i) {
            // Messages are staggered by 30 per entry so they appear one after another.
            GameCanvas.addTextParticle((String) messages.elementAt(i), GameCanvas.centerX, GameCanvas.centerY + 40, 1, i * 30);
         }
      }

      for(int i = 0; i < 2; ++i) {
         Player2 player = (Player2) GameScreen2.players.elementAt(i);
         player.pose = 4;
         if (player.id != this.turnPlayer && player.damage > 0) {
            Player2 attacker;
            // Setting the attacker's action state to -1 is what lets update start the pendingState
            // sequence for the attack.
            if ((attacker = GameScreen2.findPlayer(this.turnPlayer)).actionState != -1) {
               attacker.attackAt(player.x, player.y);
            }

            attacker.actionState = -1;
            if (player.armor > 0) {
               player.armorBlink = 20;
            }
         }
      }

      GameCanvas.clearPressedKeys();
   }

   /**
    * For the local player's own swap, the server's echo triggers an immediate match scan.
    * resolvePending is set afterwards, so the scans after each settle keep resolving cascades.
    * Another player's swap is replayed as a slide. With player id -1 it is applied without the
    * post-swap check, because swapping is cleared straight away. All of this is ignored once the
    * match has finished.
    */
   public final void applyRemoteSwap(int playerId, int from, int to) {
      if (!this.finished) {
         GameState owner;
         if ((owner = GameScreen2.findPlayer(playerId)) != null && owner.state == 4) {
            owner.state = 0;
         }

         if (playerId == GameMidlet.localPlayer.id) {
            this.resetPending = true;
            this.resolveMatches();
            this.resolvePending = true;
         } else {
            this.leftCommand = GameScreen2.waitButton;
            this.rightCommand = null;
            this.selected = from;
            this.cursor = to;
            this.swapCells();
            if (playerId == -1) {
               this.swapping = false;
               this.selected = -1;
            }

         }
      }
   }

   /**
    * Restarts the turn clock. On the local turn the swap buttons appear only if a move exists,
    * otherwise the server is told there are none. The other side's turn clears the commands and
    * any pending auto-pass.
    */
   public final void onTurnStart(int playerId) {
      if (!this.finished) {
         this.selected = -1;
         GameScreen2.turnDeadline = System.currentTimeMillis() + GameScreen2.turnSeconds * 1000;
         this.turnPlayer = playerId;
         this.resolvePending = false;
         if (playerId == GameMidlet.localPlayer.id) {
            GameCanvas.clearPressedKeys();
            if (this.hasPossibleMove()) {
               this.rightCommand = this.resetButton;
               this.leftCommand = this.turnButton;
            } else {
               NetClient.getInstance().sendNoMoves();
            }
         } else {
            this.resetPending = false;
            this.leftCommand = null;
            this.rightCommand = null;
         }

      }
   }

   /**
    * The new board is still falling when this returns, so for the local player the possible-move
    * check is deferred through needsMoveCheck.
    */
   public final void startTurn(int playerId, byte[][] cells) {
      this.turnPlayer = playerId;
      if (playerId == GameMidlet.localPlayer.id) {
         this.needsMoveCheck = true;
      }

      this.initCells(cells);
   }

   public final void reset() {
      super.reset();
      GameScreen2.inGame = false;
      this.finished = false;
      MessageDialog.getInstance().hide();
      this.messageValue = -1;

      for(int i = 0; i < GameScreen2.players.size(); ++i) {
         Player2 player;
         (player = (Player2) GameScreen2.players.elementAt(i)).resetStats();
         player.pose = 4;
      }

   }

   /**
    * Sizes the result dialog. Width is the widest line plus 20, at least 176, and at least
    * 240*scale on screens 240 wide or more. Height is lines * itemHeight + 2*margin + 10 +
    * toolbar. The dialog sits 10 px above the letterbox. Setting finished makes later swaps and
    * turn starts be ignored.
    */
   public final void showResults(Vector lines) {
      MessageDialog dialog = MessageDialog.getInstance();
      String title = "";
      dialog.message = title;
      dialog.titleWidth = GameCanvas.fontMain.stringWidth(dialog.message) + 20 * GameBase.scale;
      if (dialog.titleWidth < 50 + 20 * GameBase.scale) {
         dialog.titleWidth = 50 + 20 * GameBase.scale;
      }

      dialog.lines = lines;
      dialog.height = dialog.lines.size() * GameBase.itemHeight + (GameBase.margin << 1) + 10 + Toolbar.height;
      dialog.width = 0;

      for(int i = 0; i < dialog.lines.size(); ++i) {
         String line = (String) dialog.lines.elementAt(i);
         if (GameCanvas.fontMain.stringWidth(line) + 20 > dialog.width) {
            dialog.width = GameCanvas.fontMain.stringWidth(line) + 20;
         }
      }

      if (dialog.width < 176) {
         dialog.width = 176;
      }

      if (GameCanvas.screenWidth >= 240 && dialog.width < 240 * GameBase.scale) {
         dialog.width = 240 * GameBase.scale;
      }

      dialog.x = (GameCanvas.screenWidth - dialog.width) / 2;
      dialog.y = GameCanvas.screenHeight - GameCanvas.letterboxHeight - dialog.height - 10;
      MessageDialog.getInstance().leftCommand = new Button(Strings.closeText, -1, this);
      this.leftCommand = GameScreen2.exitButton;
      this.rightCommand = null;
      this.turnPlayer = -1;
      GameScreen2.finishMatch();
      this.centerCommand = null;
      this.finished = true;
   }

   /**
    * Overwrites only the tile types, with no animation or position change; every cell must already
    * exist from an earlier initCells.
    */
   public final void restoreCells(byte[][] cells) {
      for(int row = 7; row >= 0; --row) {
         for(int col = 7; col >= 0; --col) {
            this.board[row][col].type = cells[row][col];
         }
      }

   }

   public static void cinitclone() {
   }

   /**
    * The next getInstance call creates a new screen.
    */
   public static void clears() {
      instance = null;
   }
}
