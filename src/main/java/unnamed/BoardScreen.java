/*
 * Runs the board of a two-player, turn-based match-three duel on an 8 x 8 grid whose moves travel
 * through NetworkClient. startMatch and startRound drop a new board. onRemoteMove, onTurnChanged,
 * onMatchResult and onBoardRestored apply incoming moves, turns, removals and snapshots by
 * changing tile types and starting animations. Each tick, update slides swapped gems, judges a
 * swap once it settles and reports kept swaps, drops gems under gravity, then offers the play
 * menu, reports a round end or checks for cascades; it also drives particles, the players' turn
 * animation and the score bars. handleInput and handleEvent turn touches, keys and menu choices
 * into a selected cell and a cursor cell that swapTiles exchanges, and paintScene draws the board,
 * cursor, bars, timer and particles. Cells are addressed as row * 8 + col throughout, and the
 * flags animating, swapPending and pendingMove decide which steps may run.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class BoardScreen extends Screen {

   /**
    * Shared instance created lazily by getInstance and dropped by clears, after which the next
    * getInstance builds a fresh screen.
    */
   public static BoardScreen instance;
   /**
    * Gems indexed [row][col]; everywhere else a cell is one int index row * 8 + col, so index 10
    * is row 1, column 2. Each Gem stays in its slot for the whole match; moves and refills change
    * its tileType and pixel position, not the array slot.
    */
   private Gem[][] board;
   /**
    * Pixel offset of the board's top-left cell; gem positions are relative to it, and paintScene
    * translates by it before drawing gems.
    */
   private int originX;
   private int originY;
   /**
    * Pixel edge of one cell; the board is cellSize << 3 wide and high.
    */
   private int cellSize;
   /**
    * Cell index of the selected gem, the first half of a swap, or -1 when nothing is selected;
    * canSwapAt and swapTiles do nothing while it is -1.
    */
   private int pendingMove;
   /**
    * -1 when idle; otherwise update adds 2 per tick, empties a growing centred square each time it
    * lands on a multiple of 10, and refills at 50.
    */
   private int flashTimer;
   private int playerBarX;
   private int enemyBarX;
   /**
    * One countdown shared by both players for the turn-indicator animation in update: -1 idle, 0
    * and up counting down, -2 while players walk back to their bars.
    */
   private byte turnState;
   /**
    * Live particles, all Gem objects: flashes with lifetime above 0, falling sparks, and homing
    * particles that fly toward a score bar or a player.
    */
   private Vector effects;
   /**
    * True from swapTiles until update has seen the swapped gems settle and has either kept or
    * reversed the swap.
    */
   private boolean swapPending;
   /**
    * True while gems are dropping; it blocks selection, swaps and canSwapAt until every gem has
    * landed.
    */
   private boolean animating;
   private Menu playMenu;
   private Menu resultMenu;
   private SpriteSheet sprites;
   private byte tileSize;
   /**
    * Cell index under the cursor, the second half of a swap.
    */
   private int cursor;
   public int activeSide;
   private boolean gameOver;
   public boolean hurry;
   /**
    * Raised when the local side moves first on a new board; after the drop it decides between
    * offering moves and reporting a round end.
    */
   private boolean awaitingMove;
   /**
    * hasPossibleMove patterns: entry r pairs two offsets, (rowDeltas[r][0], colDeltas[r][0]) and
    * (rowDeltas[r][1], colDeltas[r][1]), whose cells must both hold the tested cell's tile. Both
    * tables need the same length.
    */
   private int[][] colDeltas;
   private int[][] rowDeltas;
   /**
    * canSwapAt patterns, read the same way: two to the left, two above, two to the right, two
    * below, one on each side horizontally, one on each side vertically.
    */
   private int[][] colAdjacency;
   private int[][] rowAdjacency;
   /**
    * Set when a touch lands on the board; cleared on release or once a drag has triggered a swap.
    */
   private boolean touchPending;
   private int barWidth;
   /**
    * Per-tile-type counters of removed gems shown under the board, reusing Gem: tileType is the
    * icon, speed the count, frame the side, lifetime the ticks left.
    */
   private Vector scorePops;
   /**
    * Set when the local player's own move comes back; if checkMatches then finds no run, the
    * screen leaves the match.
    */
   private boolean resultPending;
   /**
    * Set after the local player's returned move so that the next landing runs checkMatches again
    * for cascades.
    */
   private boolean roundEnded;


   public static BoardScreen getInstance() {
      return instance != null?instance:(instance = new BoardScreen());
   }

   public BoardScreen() {
      this.board = new Gem[8][8];
      this.flashTimer = -1;
      this.turnState = -1;
      this.effects = new Vector();
      this.swapPending = false;
      this.animating = false;
      this.cursor = 0;
      this.activeSide = -1;
      this.gameOver = false;
      this.hurry = false;
      this.awaitingMove = false;
      // With both tables, r = 0 tests the cells one right and two left of a cell, and r = 6 the
      // cells one and three rows below it.
      this.colDeltas = new int[][]{{1, -2}, {1, -1}, {1, -1}, {1, 3}, {1, 2}, {1, 2}, {0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}};
      this.rowDeltas = new int[][]{{0, 0}, {0, -1}, {0, 1}, {0, 0}, {0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2}, {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}};
      this.colAdjacency = new int[][]{{-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}, {0, 0}};
      this.rowAdjacency = new int[][]{{0, 0}, {-1, -2}, {0, 0}, {1, 2}, {0, 0}, {-1, 1}};
      this.touchPending = false;
      this.scorePops = new Vector();
      this.resultPending = false;
      this.roundEnded = false;
      this.playMenu = new Menu(Texts.menuPlay, 20);
      this.resultMenu = new Menu(Texts.menuExit, 21);
      Audio.playMusic(Texts.boardTheme);
      this.sprites = SpriteSheet.load("st", 11 * Node.scale, 11 * Node.scale);
      Audio.stopMusic();
   }

   public void handleEvent(int event, int item) {
      switch(event) {
      case 20:
         // Event 20 is ignored while a swap settles. Otherwise it selects the cursor cell when
         // nothing is selected, the play menu is up, it is the local side's turn and no drop runs;
         // in every other case it clears the selection.
         if(!this.swapPending) {
            if(this.pendingMove == -1 && this.nextMenu == this.playMenu && this.playerId == GameMidlet.localPlayer.side && !this.animating) {
               this.pendingMove = this.cursor;
               break;
            }

            this.pendingMove = -1;
         }
         break;
      case 21:
         // Event 21 leaves the match.
         this.returnToMenu();
         break;
      default:
         break;
      }

      // The base class still receives every event after the local handling.
      super.handleEvent(event, item);
   }

   private void returnToMenu() {
      NetworkClient net = NetworkClient.getInstance();

      try {
         // The leave command goes out before disconnecting; a failed send is only printed, and the
         // disconnect and menu reset still happen.
         net.sendCommand((byte)49);
      } catch (IOException e) {
         e.printStackTrace();
      }

      net.disconnect();
      this.playerId = -1;
      this.nextMenu = Screen.noMenu;
      this.overlay = null;
   }

   public void updateLayout() {
      super.updateLayout();
      // Displays taller than 250 pixels use 24-pixel cells times Node.scale; shorter ones use
      // fixed 16-pixel cells.
      if(GameCanvas.viewHeight > 250) {
         this.cellSize = 24 * Node.scale;
         this.tileSize = (byte)(24 * Node.scale);
      } else {
         this.cellSize = 16;
         this.tileSize = 16;
      }

      this.barWidth = 40 * Node.scale;
      // originX is recentred only when the turn animation is idle or no round runs, so a relayout
      // during the animation leaves the board in place. Example: width 240 with 24-pixel cells
      // gives (240 - 192) / 2 = 24.
      if(this.turnState == -1 || !Screen.roundActive) {
         this.originX = (GameCanvas.screenWidth - (this.cellSize << 3)) / 2;
      }

      // A half-cell margin plus 2 pixels leaves room for the frame that paintBoard draws half a
      // cell outside the board; screens under 160 wide drop the margin.
      this.originY = this.cellSize / 2 + 2;
      if(GameCanvas.screenWidth < 160) {
         this.originY = 0;
      }

   }

   /**
    * Starts the match. Resets the timer, animations and the deadline, relays out the screen, and
    * drops a new board in from above.
    */
   public void startMatch(int playerId, int seconds, byte[][] source) {
      Timing.resetTimer();
      this.clearAnimations();
      this.gameOver = false;
      this.playerId = playerId;
      roundSeconds = seconds;
      this.nextMenu = null;
      this.overlay = null;
      this.activeSide = -1;
      // The deadline is absolute wall-clock milliseconds; update compares it with now and sets it
      // to 0 once it has passed.
      deadline = System.currentTimeMillis() + roundSeconds * 1000;
      // awaitingMove is only raised here; update clears it only when a drop finishes on the local
      // side's turn.
      if(GameMidlet.localPlayer.side == this.playerId) {
         this.awaitingMove = true;
      }

      // Layout must come before layoutPlayers and prepareBoard, which read originX, cellSize and
      // barWidth.
      this.updateLayout();
      this.layoutPlayers();
      roundActive = true;
      this.pendingMove = -1;
      this.prepareBoard(source);
      GameCanvas.closeDialog();
   }

   public void layoutPlayers() {
      // Players with side -1 are skipped. Bar positions are derived from x, which starts at the
      // board's left edge, or on short screens at a 25-pixel margin, with the board width then
      // taken as screen width minus 50.
      Sprites.getInstance().reset();
      int x = this.originX;
      int boardWidth = this.cellSize << 3;
      if(GameCanvas.viewHeight < 250) {
         boardWidth = GameCanvas.screenWidth - 50;
         x = 25;
      }

      for(int i = 0; i < numPlayers; ++i) {
         Player2 p;
         if((p = (Player2)players.elementAt(i)).side != -1) {
            if(p.side != GameMidlet.localPlayer.side) {
               BattleCharacter.setupPlayer(p);
            }

            // Players stand near the bottom: view height minus transitionOffset minus half a line.
            p.targetY = p.posY = GameCanvas.viewHeight - GameCanvas.transitionOffset - Node.lineHeight / 2;
            // Only when the player row lies above the board's pixel height does x move left of the
            // board by a bar plus 15 scaled pixels, clamped at 0; the assignment sits inside the
            // condition, so otherwise x is left as it is.
            if(p.posY < this.cellSize << 3 && (x = this.originX - this.barWidth - 15 * Node.scale) < 0) {
               x = 0;
            }

            if(GameCanvas.screenWidth < 160) {
               p.targetY = p.posY = GameCanvas.viewHeight - 10;
            }

            if(GameCanvas.drawPhase == 0 && GameCanvas.screenWidth > 200) {
               p.targetY = p.posY -= 10;
            }

            // The local bar goes right of x and the enemy bar left of the right edge. Example with
            // scale 1, x 24, board 192 and bar 40: playerBarX = 24 + 15 + 40 = 79, enemyBarX = 24
            // + 192 - 15 - 40 = 161.
            if(p.side == GameMidlet.localPlayer.side) {
               this.playerBarX = x + 15 * Node.scale + this.barWidth;
               p.targetX = p.posX = this.playerBarX;
               p.slideX = 0;
               p.slideY = 0;
            } else {
               this.enemyBarX = x + boardWidth - 15 * Node.scale - this.barWidth;
               p.targetX = p.posX = this.enemyBarX;
               p.slideY = p.slideX = Unit.speed;
            }

            p.frame = 0;
            p.state = 0;
            p.setFrame(p.state);
         }
      }

   }

   // Creates the gems above the board and lets them drop into their cells.
   private void prepareBoard(byte[][] source) {
      // Raising animating here blocks input until update has landed every gem.
      this.animating = true;

      // vy restarts at 20 for each row, so within a row column 7 gets the strongest upward kick
      // (-20) and column 0 the weakest (-13).
      for(int row = 7; row >= 0; --row) {
         int vy = 20;

         for(int col = 7; col >= 0; --col) {
            this.board[row][col] = new Gem(col * this.cellSize, row * this.cellSize, source[row][col]);
            // frame doubles as the landing y: update's fall step stops the gem once posY reaches
            // it.
            this.board[row][col].frame = this.board[row][col].posY;
            this.board[row][col].velocityY = -vy;
            --vy;
            this.board[row][col].falling = true;
            // Start heights grow with the column: with 24-pixel cells, column 0 starts at y -24
            // and column 7 at -192, which staggers the drop.
            this.board[row][col].posY = -(col * this.cellSize + 24);
         }
      }

   }

   public void update() {
      super.update();
      // With no round and no pause only paintTimerTick runs; a paused screen falls through to the
      // board logic.
      if(!roundActive && !paused) {
         this.paintTimerTick();
         return;
      }

      // now is refreshed only while a deadline is set, and setting deadline to 0 makes expiry fire
      // once. If time runs out on the local player's turn while the play menu is up, the screen
      // leaves the match.
      if(deadline != 0L && (now = System.currentTimeMillis()) > deadline) {
         deadline = 0L;
         if(this.playerId == GameMidlet.localPlayer.side && this.nextMenu == this.playMenu) {
            this.returnToMenu();
         }
      }

      boolean waitingForPlayback = false;
      boolean settled = false;

      // Slide step for swapped gems (phase 1): each tick halves the gap to targetX/targetY and
      // snaps once both halves are at most 1. Example along x from 0 to 24: 12, 18, 21, then a
      // snap to 24; the gem counts as settled only on the next tick, when position equals target.
      for(int s = 63; s >= 0; --s) {
         if(this.board[s / 8][s % 8] != null && this.board[s / 8][s % 8].phase == 1) {
            Gem g = this.board[s / 8][s % 8];
            int state;
            if(g.posX == g.targetX && g.posY == g.targetY) {
               state = -1;
            } else if(Math.abs((g.targetX - g.posX) / 2) <= 1 && Math.abs((g.targetY - g.posY) / 2) <= 1) {
               g.posX = g.targetX;
               g.posY = g.targetY;
               state = 0;
            } else {
               if(g.posX != g.targetX) {
                  g.posX += (g.targetX - g.posX) / 2;
               }

               if(g.posY != g.targetY) {
                  g.posY += (g.targetY - g.posY) / 2;
               }

               state = MathUtil.distance(g.posX, g.posY, g.targetX, g.targetY) <= g.kind / 5?2:1;
            }

            if(state == -1) {
               this.board[s / 8][s % 8].phase = 0;
               settled = true;
            } else {
               // Any gem still sliding holds back the fall step below for this tick.
               waitingForPlayback = true;
            }
         }
      }

      // Judging runs once a swapped gem arrives. The move stands if either of the two cells now
      // lies in a line of three.
      if(settled && this.swapPending) {
         if(!this.canSwapAt(this.cursor) && !this.canSwapAt(this.pendingMove)) {
            // the swap made no match: swap the gems back
            int previous = this.cursor;
            this.cursor = this.pendingMove;
            this.pendingMove = previous;
            // swapTiles raises swapPending and hides the menus again, so the menus are restored
            // next and swapPending is cleared below; the reversing slide is therefore not judged a
            // second time.
            this.swapTiles();
            this.nextMenu = this.playMenu;
            this.overlay = this.resultMenu;
         } else if(this.playerId == GameMidlet.localPlayer.side) {
            // Only the local mover reports a kept swap; replayed opponent moves are judged the
            // same way but not sent.
            NetworkClient.getInstance().sendMove(this.pendingMove, this.cursor);
         }

         this.swapPending = false;
         this.pendingMove = -1;
      }

      // Gravity applies only once no swap slide remains.
      if(!waitingForPlayback) {
         boolean stillFalling = false;

         for(int s = 63; s >= 0; --s) {
            Gem g = this.board[s / 8][s % 8];
            if(g != null && g.falling) {
               g.posX += g.velocityX;
               if(g.velocityX > 1 || g.velocityX < -1) {
                  // Sideways speed shrinks by 1 per tick until it is -1, 0 or 1; vertical speed
                  // gains 2 per tick.
                  g.velocityX -= g.velocityX / MathUtil.abs(g.velocityX);
               }

               g.posY += g.velocityY;
               g.velocityY += 2;
               if(g.posY >= g.frame) {
                  g.posY = g.frame;
                  g.falling = false;
               } else {
                  stillFalling = true;
               }
            }
         }

         // When the last gem lands on the local turn, a fresh board (awaitingMove) gets the play
         // menu if a move exists, or else a round-over report; without awaitingMove, a returned
         // local move (roundEnded) triggers a cascade check. On the opponent's turn only animating
         // is cleared.
         if(!stillFalling && this.animating) {
            if(this.playerId == GameMidlet.localPlayer.side) {
               if(!this.awaitingMove) {
                  if(this.roundEnded) {
                     this.checkMatches();
                  }
               } else if(this.hasPossibleMove()) {
                  this.nextMenu = this.playMenu;
                  this.overlay = this.resultMenu;
               } else {
                  NetworkClient.getInstance().notifyRoundOver();
               }

               this.awaitingMove = false;
            }

            this.animating = false;
         }
      }

      // Flash sweep: stepping by 2 from a multiple of 10, t / 10 = 1 clears rows and columns 3..4,
      // 2 clears 2..5, and 4 clears the whole board; t = 0 clears nothing. At 50 the emptied cells
      // are refilled and the sweep stops.
      if(this.flashTimer != -1) {
         if(this.flashTimer % 10 == 0) {
            for(int row = 4 - this.flashTimer / 10; row < 4 + this.flashTimer / 10; ++row) {
               for(int col = 4 - this.flashTimer / 10; col < 4 + this.flashTimer / 10; ++col) {
                  this.spawnEffect(this.board[row][col].posX + 12, this.board[row][col].posY + 12, this.board[row][col].tileType);
                  this.board[row][col].tileType = -1;
               }
            }
         }

         this.flashTimer += 2;
         if(this.flashTimer >= 50) {
            this.refillColumns();
            this.flashTimer = -1;
         }
      }

      // removeElementAt(s--) keeps the index on the element that slid into the removed slot.
      for(int s = 0; s < this.effects.size(); ++s) {
         Gem g = (Gem)this.effects.elementAt(s);
         // Flashes start at lifetime 1 and are removed when it reaches 3, so each lives for two
         // ticks.
         if(g.lifetime > 0) {
            ++g.lifetime;
            if(g.lifetime == 3) {
               this.effects.removeElementAt(s--);
               continue;
            }
         }

         // Falling sparks get gravity of 1 per tick and a frame that advances up to 19, so
         // paintEffects' frame / 5 steps through 0..3; they are removed once below the screen
         // bottom in screen coordinates.
         if(g.falling) {
            g.posX += g.velocityX;
            if(g.velocityX > 1 || g.velocityX < -1) {
               g.velocityX -= g.velocityX / MathUtil.abs(g.velocityX);
            }

            g.posY += g.velocityY;
            ++g.velocityY;
            if(g.phase == 1 && g.frame < 19) {
               ++g.frame;
            }

            if(g.posY + this.originY > GameCanvas.screenHeight) {
               this.effects.removeElementAt(s--);
            }
         } else {
            // homing particle: turn towards the target, then speed up
            int angle;
            // velocityY holds the heading angle here. While it is more than 10 off the direction
            // to the target it turns by spin times phase, the turn sign; once close it locks onto
            // the target and gains 2 speed per tick.
            if(MathUtil.abs((angle = MathUtil.atan2(g.targetX - g.posX, -(g.targetY - g.posY))) - g.velocityY) > 10) {
               g.velocityY -= g.spin * g.phase;
               g.velocityY = MathUtil.wrapAngle(g.velocityY);
            } else {
               g.velocityY = angle;
               g.speed += 2;
            }

            // frame cycles through 1..4 and is drawn as frames 1..3 through frame / 2 + 1.
            if(g.frame >= 4) {
               g.frame = 0;
            }

            ++g.frame;
            // The >> 10 removes the fixed-point scale of the cos and sin values; y is negated
            // because screen y grows downward.
            int dx = g.speed * MathUtil.cos(g.velocityY) >> 10;
            int dy = -(g.speed * MathUtil.sin(g.velocityY)) >> 10;
            // A particle is removed once the target is closer than one step, so it never
            // overshoots.
            if(MathUtil.distance(g.posX, g.posY, g.targetX, g.targetY) >= g.speed) {
               g.posX += dx;
               g.posY += dy;
            } else {
               this.effects.removeElementAt(s--);
            }
         }
      }

      // Only the first two players take part, so players must hold at least two entries.
      for(int s = 0; s < 2; ++s) {
         Player2 p;
         // A player counts only when actionState is -1 and it stands within 10 pixels of targetX.
         // turnState is one counter for both players, so in a tick where both count, the countdown
         // moves twice.
         if((p = (Player2)players.elementAt(s)).actionState == -1 && MathUtil.abs(p.targetX - p.posX) < 10) {
            // -2 means the walk back is done: turnState returns to idle, the active side plays
            // animation 10, the other plays 9 when some side is active, and hurry is cancelled.
            if(this.turnState == -2) {
               this.turnState = -1;
               p.actionState = 0;
               if(p.side == this.activeSide) {
                  p.setAnim((byte)10);
                  p.playAnim(10);
               } else {
                  p.state = 0;
                  if(this.activeSide != -1) {
                     p.playAnim(9);
                  }
               }

               this.hurry = false;
               if(p.side == GameMidlet.localPlayer.side) {
                  p.slideY = 0;
               }
            } else if(p.actionState == -1) {
               // Charged players emit sparks every sixth idle tick.
               if(p.charged && GameCanvas.idleTicks % 6 == 3) {
                  this.spawnBurst(p.posX, p.posY - p.spriteHeight, 0);
               }

               // Starting the sequence: the other player gets animation 20 and state 4, both are
               // marked ready, and the countdown is 20 ticks, or 30 in hurry mode.
               if(this.turnState == -1) {
                  for(int o = 0; o < 2; ++o) {
                     Player2 other;
                     if((other = (Player2)players.elementAt(o)).side != p.side) {
                        other.playAnim(20);
                        other.state = 4;
                        other.ready = true;
                        p.ready = true;
                     }
                  }

                  this.turnState = 20;
                  if(this.hurry) {
                     this.turnState = 30;
                  }
               } else if(this.turnState >= 0) {
                  // When the countdown passes 0 the player is sent back to its own bar and
                  // turnState becomes -2 for the arrival branch above.
                  --this.turnState;
                  if(this.turnState == -1) {
                     this.turnState = -2;
                     if(p.side == GameMidlet.localPlayer.side) {
                        p.targetX = this.playerBarX;
                     } else {
                        p.targetX = this.enemyBarX;
                     }
                  }
               }
            }
         }

         // move the shown scores step by step towards their new values
         if(p.scoreDeltaA > 0) {
            // The step is 1% of maxScoreA plus 1, clamped to what remains. Example: maxScoreA 250
            // gives step 3, so a delta of 7 transfers as 3, 3, 1.
            int step = p.maxScoreA / 100 + 1;
            if(p.scoreDeltaA - step < 0) {
               step = p.scoreDeltaA;
            }

            p.scoreDeltaA -= step;
            p.scoreA += step;
         } else if(p.scoreDeltaA < 0) {
            int step = p.maxScoreA / 100 + 1;
            if(p.scoreDeltaA + step > 0) {
               step = -p.scoreDeltaA;
            }

            p.scoreA -= step;
            p.scoreDeltaA += step;
         }

         // B uses the same step size derived from maxScoreA.
         if(p.deltaB > 0) {
            int step = p.maxScoreA / 100 + 1;
            if(p.deltaB - step < 0) {
               step = p.deltaB;
            }

            p.deltaB -= step;
            p.scoreB += step;
         } else if(p.deltaB < 0) {
            int step = p.maxScoreA / 100 + 1;
            if(p.deltaB + step > 0) {
               step = -p.deltaB;
            }

            p.scoreB -= step;
            p.deltaB += step;
         }
      }

      // Score pops count down and vanish at 0; onMatchResult extends them by 20 ticks for each
      // further gem of their type.
      for(int s = 0; s < this.scorePops.size(); ++s) {
         Gem g = (Gem)this.scorePops.elementAt(s);
         g.lifetime--;
         if(g.lifetime <= 0) {
            this.scorePops.removeElementAt(s--);
         }
      }

   }

   /**
    * True if any cell forms one of the 16 patterns with two cells of its type; offsets that leave
    * 0..7 are skipped. Every board cell must hold a Gem. Example for r = 0: type X at columns 1, 3
    * and 4 of a row makes the cell at column 3 a hit.
    */
   private boolean hasPossibleMove() {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            for(int r = 0; r < this.colDeltas.length; ++r) {
               if(row + this.rowDeltas[r][0] >= 0 && row + this.rowDeltas[r][0] < 8 && row + this.rowDeltas[r][1] >= 0 && row + this.rowDeltas[r][1] < 8 && col + this.colDeltas[r][0] >= 0 && col + this.colDeltas[r][0] < 8 && col + this.colDeltas[r][1] >= 0 && col + this.colDeltas[r][1] < 8 && this.board[row][col].tileType == this.board[row + this.rowDeltas[r][0]][col + this.colDeltas[r][0]].tileType && this.board[row][col].tileType == this.board[row + this.rowDeltas[r][1]][col + this.colDeltas[r][1]].tileType) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * kind is the removed gem's tile type; -1, or no player for the current mover, produces
    * nothing. Types 0 and 4 burst in place and 5 shows nothing. Type 1 flies to the mover's
    * sprite, or beside its bar icon when it holds a bonus; 2 and 3 fly to the end of the filled
    * part of bar A or B; other types fly toward 0,0.
    */
   private void spawnEffect(int fromX, int fromY, int kind) {
      if(kind != -1) {
         Player2 p;
         if((p = findPlayer(this.playerId)) != null) {
            int targetX = 0;
            int targetY = 0;
            switch(kind) {
            case 0:
               this.spawnBurst(fromX + this.originX, fromY + this.originY, 0);
               return;
            case 1:
               targetX = p.posX;
               targetY = p.posY - p.spriteHeight / 2;
               if(p.bonusCount > 0) {
                  if(p.side == GameMidlet.localPlayer.side) {
                     targetX = this.playerBarX - 20 - 7;
                  } else {
                     targetX = this.enemyBarX + 7 + 20;
                  }

                  targetY = p.posY - 22;
               }
               break;
            case 2:
               if(p.side == GameMidlet.localPlayer.side) {
                  // Local fill end, with scale 1, playerBarX 79, barWidth 40 and scoreA 50 of 100:
                  // 79 - 20 - 40 + 20 = 39, which is paintPlayerBars' x of 19 plus the 20-pixel
                  // fill. maxScoreA and maxScoreB must be non-zero.
                  targetX = this.playerBarX - 20 - this.barWidth + p.scoreA * this.barWidth / p.maxScoreA;
               } else {
                  targetX = this.enemyBarX + (this.barWidth - p.scoreA * this.barWidth / p.maxScoreA) + 20 - p.scoreA * this.barWidth / p.maxScoreA;
               }

               targetY = p.posY - 2 - 10 * Node.scale;
               break;
            case 3:
               if(p.side == GameMidlet.localPlayer.side) {
                  targetX = this.playerBarX - 20 - this.barWidth + p.scoreB * this.barWidth / p.maxScoreB;
               } else {
                  targetX = this.enemyBarX + (this.barWidth - p.scoreB * this.barWidth / p.maxScoreB) + 20 - p.scoreB * this.barWidth / p.maxScoreB;
               }

               targetY = p.posY - 5 * Node.scale;
               break;
            case 4:
               this.spawnBurst(fromX + this.originX, fromY + this.originY, 4);
               return;
            case 5:
               return;
            default:
               break;
            }

            // Board-relative start coordinates plus the origin give screen coordinates, which
            // paintEffects draws untranslated.
            Gem trail;
            (trail = new Gem(fromX + this.originX, fromY + this.originY)).lifetime = 1;
            this.effects.addElement(trail);

            // Type 1 sends one particle, every other type three.
            for(int n = 0; n < (kind != 1?3:1); ++n) {
               Gem particle;
               (particle = new Gem(fromX + this.originX, fromY + this.originY)).kind = (short)kind;
               particle.frame = MathUtil.random(3);
               // velocityX briefly holds the direct heading. The start heading adds phase * 90 to
               // it, so a particle leaves straight or sideways, takes a first 10-pixel step that
               // way, and then curves in.
               particle.velocityX = MathUtil.atan2(targetX - particle.posX, -(targetY - particle.posY));
               particle.phase = (byte)MathUtil.randomRange(-1, 1);
               particle.velocityY = MathUtil.wrapAngle(particle.velocityX + particle.phase * 90);
               int velX = 10 * MathUtil.cos(particle.velocityY) >> 10;
               int velY = -(10 * MathUtil.sin(particle.velocityY)) >> 10;
               particle.targetX = (short)targetX;
               particle.targetY = (short)targetY;
               particle.posX += velX;
               particle.posY += velY;
               particle.frame = 0;
               // speed is 4 plus random(4), and spin, the turn per step, is 10 plus random(5).
               particle.speed = (byte)(MathUtil.random(4) + 4);
               particle.spin = (short)(10 + MathUtil.random(5));
               this.effects.addElement(particle);
            }

         }
      }
   }

   /**
    * Type -1 makes no burst. Otherwise three sparks get a random sideways direction and an upward
    * kick; type is kept in speed, and phase 1 lets update advance their frame.
    */
   private void spawnBurst(int x, int y, int type) {
      if(type != -1) {
         Gem trail;
         (trail = new Gem(x, y)).lifetime = 1;
         this.effects.addElement(trail);

         for(int count = 0; count < 3; ++count) {
            int dir = MathUtil.randomRange(-1, 1);
            Gem particle;
            (particle = new Gem(x, y)).falling = true;
            particle.frame = MathUtil.random(3);
            particle.velocityX = dir * (MathUtil.random(100) / 10);
            particle.velocityY = -MathUtil.random(100) / 10;
            particle.speed = (byte)type;
            particle.phase = 1;
            particle.lifetime = 0;
            this.effects.addElement(particle);
         }
      }

   }

   /**
    * True when the cell at index already lies in a line of three in any of the six arrangements;
    * always false without a selection or during a drop. Example for r = 4: the cells index - 1 and
    * index + 1 in the same row hold its type.
    */
   private boolean canSwapAt(int index) {
      if(this.pendingMove != -1 && !this.animating) {
         for(int r = 0; r < this.colAdjacency.length; ++r) {
            if(index / 8 + this.rowAdjacency[r][0] >= 0 && index / 8 + this.rowAdjacency[r][0] < 8 && index / 8 + this.rowAdjacency[r][1] >= 0 && index / 8 + this.rowAdjacency[r][1] < 8 && index % 8 + this.colAdjacency[r][0] >= 0 && index % 8 + this.colAdjacency[r][0] < 8 && index % 8 + this.colAdjacency[r][1] >= 0 && index % 8 + this.colAdjacency[r][1] < 8 && this.board[index / 8][index % 8].tileType == this.board[index / 8 + this.rowAdjacency[r][0]][index % 8 + this.colAdjacency[r][0]].tileType && this.board[index / 8][index % 8].tileType == this.board[index / 8 + this.rowAdjacency[r][1]][index % 8 + this.colAdjacency[r][1]].tileType) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public void handleInput() {
      super.handleInput();
      // A touch inside the board with nothing selected picks the cell under it. Example: originX
      // 24, originY 14, 24-pixel cells and a touch at (80, 60) give column 56 / 24 = 2, row 46 /
      // 24 = 1, so cell 10.
      if(GameCanvas.pointerPressedThisFrame && GameCanvas.isTouchInRect(this.originX, this.originY, this.cellSize << 3, this.cellSize << 3) && this.pendingMove == -1) {
         GameCanvas.pointerPressedThisFrame = false;
         this.touchPending = true;
         int px = (GameCanvas.pointerX - this.originX) / this.cellSize;
         this.cursor = ((GameCanvas.pointerY - this.originY) / this.cellSize << 3) + px;
      }

      // Drags act only while the play menu is up and nothing is sliding or dropping. Passing half
      // a cell selects the touched cell and swaps it with a neighbour, with each direction guarded
      // by the board edge.
      if(!this.swapPending && !this.animating && this.nextMenu == this.playMenu && this.nextMenu != noMenu && this.touchPending) {
         if(GameCanvas.pointerDown) {
            int dx = GameCanvas.getPointerDeltaX();
            int dy = GameCanvas.getPointerDeltaY();
            // A delta below minus half a cell swaps with the right neighbour and one above plus
            // half with the left, so the delta's sign runs opposite to the cursor step; the
            // vertical case works the same way.
            if(dx < -this.cellSize / 2) {
               if(this.cursor % 8 < 7) {
                  this.pendingMove = this.cursor;
                  ++this.cursor;
                  this.touchPending = false;
                  this.swapTiles();
               }
            } else if(dx > this.cellSize / 2) {
               if(this.cursor % 8 > 0) {
                  this.pendingMove = this.cursor;
                  --this.cursor;
                  this.touchPending = false;
                  this.swapTiles();
               }
            } else if(dy < -this.cellSize / 2) {
               if(this.cursor / 8 < 7) {
                  this.pendingMove = this.cursor;
                  this.cursor += 8;
                  this.touchPending = false;
                  this.swapTiles();
               }
            } else if(dy > this.cellSize / 2 && this.cursor >= 8) {
               this.pendingMove = this.cursor;
               this.cursor -= 8;
               this.touchPending = false;
               this.swapTiles();
            }
         }

         if(GameCanvas.pointerJustReleased) {
            GameCanvas.pointerJustReleased = false;
            this.touchPending = false;
         }
      }

      // Keys 2, 4, 6 and 8 move the cursor up, left, right and down within the board. swapTiles
      // acts only when a cell is already selected, so without a selection the keys just move the
      // cursor.
      if(roundActive && this.nextMenu != noMenu) {
         if(GameCanvas.consumeKeyPress(2)) {
            if(!this.swapPending && !this.animating) {
               if(this.cursor >= 8) {
                  this.cursor -= 8;
               }

               this.swapTiles();
            }
         } else if(GameCanvas.consumeKeyPress(4)) {
            if(!this.swapPending && !this.animating) {
               if(this.cursor % 8 > 0) {
                  --this.cursor;
               }

               this.swapTiles();
            }
         } else if(GameCanvas.consumeKeyPress(6)) {
            if(!this.swapPending && !this.animating) {
               if(this.cursor % 8 < 7) {
                  ++this.cursor;
               }

               this.swapTiles();
            }
         } else if(GameCanvas.consumeKeyPress(8) && !this.swapPending && !this.animating) {
            if(this.cursor / 8 < 7) {
               this.cursor += 8;
            }

            this.swapTiles();
         }
      }

   }

   /**
    * Exchanges the pixel positions and tile types of the two Gem objects while they stay in their
    * slots. With phase 1, update slides each from the other's old spot toward its own target, so
    * the tiles seem to trade places. Menus stay hidden and swapPending stays set until update
    * judges the swap.
    */
   private void swapTiles() {
      if(this.pendingMove != -1 && !this.animating) {
         this.nextMenu = noMenu;
         this.overlay = null;
         this.swapPending = true;
         this.touchPending = false;
         Gem g1 = this.board[this.cursor / 8][this.cursor % 8];
         Gem g2 = this.board[this.pendingMove / 8][this.pendingMove % 8];
         int tempX = g1.posX;
         int tempY = g1.posY;
         short tempType = g1.tileType;
         g1.posX = g2.posX;
         g1.posY = g2.posY;
         g1.tileType = g2.tileType;
         g2.posX = tempX;
         g2.posY = tempY;
         g2.tileType = tempType;
         g2.phase = 1;
         g1.phase = 1;
      }

   }

   // Marks every horizontal or vertical run of three or more equal gems.
   private void checkMatches() {
      // Horizontal runs stop at the row end because j / 8 must equal i / 8. offset counts the
      // equal cells after i, so offset 2 means three in a row. Example: types A, A, A, B from
      // column 0 mark cells 0, 1 and 2. Cells of type -2 start no run.
      boolean found = false;

      for(int i = 0; i < 64; ++i) {
         if(this.board[i / 8][i % 8].tileType != -2) {
            int offset = 0;

            for(int j = i + 1; j % 8 < 8 && j < 64 && j / 8 == i / 8 && this.board[i / 8][i % 8].tileType == this.board[j / 8][j % 8].tileType; ++j) {
               ++offset;
            }

            if(offset > 1) {
               for(int k = i; k < i + offset + 1; ++k) {
                  this.board[k / 8][k % 8].marked = true;
                  found = true;
               }
            }

            int colOffset = 0;

            for(int j = i + 8; j < 64 && j % 8 == i % 8 && this.board[i / 8][i % 8].tileType == this.board[j / 8][j % 8].tileType; j += 8) {
               ++colOffset;
            }

            if(colOffset > 1) {
               // (colOffset + 1) << 3 spans the run in rows: colOffset 2 marks i, i + 8 and i +
               // 16.
               for(int k = i; k < i + (colOffset + 1 << 3); k += 8) {
                  this.board[k / 8][k % 8].marked = true;
                  found = true;
               }
            }
         }
      }

      // Marks stay set and the whole board is sent; onMatchResult clears every marked cell when it
      // runs. Without a run, a pending returned move makes the screen leave the match.
      if(found) {
         NetworkClient.getInstance().sendBoard(this.board);
         return;
      }

      if(this.resultPending) {
         this.resultPending = false;
         this.returnToMenu();
      }
   }

   // Lets the gems above every emptied cell fall down by one row.
   private void refillColumns() {
      // Columns are scanned bottom-up. A -1 cell pulls every gem above it down one row: each takes
      // the type and y of the cell above, lands at its own row, and if not already falling gets an
      // upward kick that starts at 4 and grows by 1 per row going up.
      for(int i = 0; i < 8; ++i) {
         for(int j = 7; j >= 0; --j) {
            if(this.board[((j << 3) + i) / 8][((j << 3) + i) % 8].tileType == -1) {
               int offset = 4;
               int k = (j << 3) + i;
               this.animating = true;

               for(int cell = k; cell / 8 > 0; cell -= 8) {
                  this.board[cell / 8][cell % 8].tileType = this.board[(cell - 8) / 8][(cell - 8) % 8].tileType;
                  this.board[cell / 8][cell % 8].frame = cell / 8 * this.cellSize;
                  if(!this.board[cell / 8][cell % 8].falling) {
                     this.board[cell / 8][cell % 8].velocityY = -offset;
                     ++offset;
                     this.board[cell / 8][cell % 8].falling = true;
                  }

                  this.board[cell / 8][cell % 8].posY = this.board[(cell - 8) / 8][(cell - 8) % 8].posY;
               }

               // The top cell becomes -2, an empty slot that paintScene skips and checkMatches
               // ignores, and it starts 24 pixels higher for each shift. ++j re-examines the same
               // row because the pulled type may also be -1; -2 never triggers a shift, so the
               // loop ends. Example: with rows 5 and 6 cleared, row 6 shifts twice and rows 0 and
               // 1 end as -2.
               this.board[0][k % 8].tileType = -2;
               this.board[0][k % 8].frame = 0;
               if(!this.board[0][k % 8].falling) {
                  this.board[0][k % 8].velocityY = -offset;
                  this.board[0][k % 8].falling = true;
                  this.board[0][k % 8].posY = 0;
               }

               this.board[0][k % 8].posY -= 24;
               ++j;
            }
         }
      }

   }

   public void paint(Graphics g) {
      // The scene is painted first, then the base class paints on top.
      this.paintScene(g);
      super.paint(g);
   }

   public void paintScene(Graphics g) {
      super.paintScene(g);
      if(roundActive) {
         GameCanvas.resetGraphicsState(g);
         // Translation makes board-relative gem coordinates land on screen.
         g.translate(this.originX, this.originY);
         // Score pops sit one cell below the board in 17-pixel steps, from the left for the local
         // side and from the right for the other, with the count drawn above each icon.
         if(Images.getImage((short)876).id != -1) {
            for(int i = 0; i < this.scorePops.size(); ++i) {
               Gem pop = (Gem)this.scorePops.elementAt(i);
               int popX = i * 17 - this.cellSize / 2 + 8;
               if(pop.frame != GameMidlet.localPlayer.side) {
                  popX = (this.cellSize << 3) - i * 17 + this.cellSize / 2 - 8;
               }

               g.drawRegion(Images.getImage((short)876).image, 0, pop.tileType << 4, 16, 16, 0, popX, (this.cellSize << 3) + this.cellSize, 3);
               GameCanvas.fontInfo.drawString(g, "" + pop.speed, popX, (this.cellSize << 3) + this.cellSize - Node.lineHeight / 2, 2);
            }
         }

         // The clip is the board plus a half-cell border, so gems starting above the board stay
         // hidden until they fall into it.
         g.setClip(-this.cellSize / 2, -this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
         ImageEntry cursorImage;
         // During the local turn the cursor is hidden one tick in ten, so it blinks for the mover;
         // while a cell is selected, its sprite row 1 alternates every 3 ticks.
         if(this.cursor >= 0 && this.board[this.cursor / 8][this.cursor % 8] != null && (this.playerId != GameMidlet.localPlayer.side || GameCanvas.idleTicks % 10 != 5) && (cursorImage = Images.getImage((short)(GameCanvas.viewHeight > 250?878:879))).id != -1) {
            g.drawRegion(cursorImage.image, 0, (this.pendingMove != -1 && GameCanvas.idleTicks % 6 < 3?1:0) * this.cellSize, this.cellSize, this.cellSize, 0, this.board[this.cursor / 8][this.cursor % 8].posX, this.board[this.cursor / 8][this.cursor % 8].posY, 0);
         }

         ImageEntry tileImage;
         // Each tile type is a row of tileSize pixels in the strip; negative types (-1 cleared, -2
         // empty) are not drawn.
         if((tileImage = Images.getImage((short)(GameCanvas.viewHeight > 250?875:876))).id != -1) {
            for(int row = 0; row < 8; ++row) {
               for(int col = 0; col < 8; ++col) {
                  if(this.board[row][col] != null && this.board[row][col].tileType >= 0) {
                     g.drawRegion(tileImage.image, 0, this.board[row][col].tileType * this.tileSize, this.tileSize, this.tileSize, 0, this.board[row][col].posX, this.board[row][col].posY, 0);
                  }
               }
            }
         }

         GameCanvas.resetGraphicsState(g);
         if(GameCanvas.screenWidth > 160) {
            this.paintBackground(g);
         }

         this.paintPlayerBars(g);
         GameCanvas.resetGraphicsState(g);
         String timeText = "";
         // Remaining whole seconds: now - deadline is negative before expiry, integer division
         // truncates toward zero, and the sign is then flipped. Example: 3,500 ms left gives -3,
         // shown as 3. With no deadline the text is empty.
         if(deadline != 0L) {
            long seconds = (now - deadline) / 1000L;
            timeText = timeText + -seconds;
         }

         GameCanvas.fontHighlight.drawString(g, "" + timeText, this.originX + (this.cellSize << 3) / 2, this.originY + (this.cellSize << 3) + GameCanvas.fontHighlight.getHeight() + 2, 2);
         // Particles carry screen coordinates.
         this.paintEffects(g);
      } else {
         this.paintBackground(g);
      }

   }

   public void paintBoard(Graphics g) {
      // Draws a 10 x 10 checkerboard starting one cell up and left of the origin, clipped to a
      // half-cell border around the board, then a two-pixel black frame on that border. The outer
      // index steps x and the inner one steps y.
      g.setClip(this.originX - this.cellSize / 2, this.originY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize + 1, (this.cellSize << 3) + this.cellSize + 1);

      for(int row = 0; row < 10; ++row) {
         for(int cell = 0; cell < 10; ++cell) {
            if(cell % 2 == row % 2) {
               g.setColor(5197647);
            } else {
               g.setColor(2697513);
            }

            g.fillRect(this.originX - this.cellSize + row * this.cellSize, this.originY + cell * this.cellSize - this.cellSize, this.cellSize, this.cellSize);
         }
      }

      g.setColor(0);
      g.drawRect(this.originX - this.cellSize / 2, this.originY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
      g.drawRect(this.originX - this.cellSize / 2 + 1, this.originY - this.cellSize / 2 + 1, (this.cellSize << 3) + this.cellSize - 2, (this.cellSize << 3) + this.cellSize - 2);
   }

   /**
    * For each player this draws an optional flashing turn marker, the name, the score texts, the
    * bonus icon, and two bars of barWidth pixels, A above B.
    */
   private void paintPlayerBars(Graphics graphics) {
      int fillOffsetA = 0;
      int fillOffsetB = 0;

      for(int player = 0; player < 2; ++player) {
         Player2 p = (Player2)players.elementAt(player);
         ImageEntry turnImage;
         if(this.turnState != -1 && p.actionState == -1 && p.state == 0 && (turnImage = Images.getImage((short)(this.hurry?882:881))).id != -1) {
            graphics.drawRegion(turnImage.image, 0, 48 * Node.scale * (GameCanvas.idleTicks % 6 < 3?0:1), 48 * Node.scale, 48 * Node.scale, 0, p.posX, p.posY - p.spriteHeight / 2, 3);
         }

         int x;
         int pendingOffsetB;
         int pendingOffsetA;
         int textOffset;
         int anchor;
         int iconOffset;
         int countOffset;
         // The local player's bars fill from the left. x = playerBarX - (10 + 10 * scale +
         // barWidth), which with the earlier example is 79 - 60 = 19.
         if(p.side == GameMidlet.localPlayer.side) {
            x = this.playerBarX - (10 + 10 * Node.scale + this.barWidth);
            fillOffsetA = 0;
            pendingOffsetB = 0;
            pendingOffsetA = 0;
            fillOffsetB = 0;
            textOffset = -2;
            anchor = 1;
            iconOffset = this.barWidth - 7;
            countOffset = this.barWidth - 16 * Node.scale;
            if(GameCanvas.screenWidth > 160) {
               GameCanvas.fontInfo.drawString(graphics, p.getName() + " " + Texts.getLocalName(), x + this.barWidth, p.posY, 1);
            }
         } else {
            x = this.enemyBarX + (10 + 10 * Node.scale);
            // The opponent's bars fill from the right, so the offset is the unfilled width.
            // Example: barWidth 40 and scoreA 10 of 40 give a 10-pixel fill starting 30 pixels in.
            // maxScoreA and maxScoreB must be non-zero.
            fillOffsetA += this.barWidth - p.scoreA * this.barWidth / p.maxScoreA;
            fillOffsetB += this.barWidth - p.scoreB * this.barWidth / p.maxScoreB;
            pendingOffsetA = this.barWidth - (p.scoreA + p.scoreDeltaA) * this.barWidth / p.maxScoreA;
            pendingOffsetB = this.barWidth - (p.scoreB + p.deltaB) * this.barWidth / p.maxScoreB;
            textOffset = this.barWidth + 2;
            iconOffset = 8;
            anchor = 0;
            countOffset = 16 * Node.scale;
            if(GameCanvas.screenWidth > 160) {
               GameCanvas.fontInfo.drawString(graphics, p.getName() + " " + Texts.getLocalName(), x, p.posY, 0);
            }
         }

         GameCanvas.fontInfo.drawString(graphics, "" + p.scoreA, x + textOffset, p.posY - (Node.lineHeight << 1) + 3 * Node.scale - Node.lineHeight / 2, anchor);
         GameCanvas.fontInfo.drawString(graphics, "" + p.scoreB, x + textOffset, p.posY - Node.lineHeight + 3 * Node.scale - Node.lineHeight / 2, anchor);
         // The bonus icon shows steadily while bonusCount is above 0 and no stun runs, and blinks
         // while stunTimer is above 0; stunTimer counts down only on ticks where the blink is
         // visible.
         if(p.bonusCount > 0 && p.stunTimer <= 0 || p.stunTimer > 0 && GameCanvas.idleTicks % 6 < 3) {
            Images.drawSprite(graphics, 880, x + iconOffset, p.posY - Node.lineHeight * 3, 3);
            GameCanvas.fontInfo.drawString(graphics, "" + p.bonusCount, x + countOffset, p.posY - Node.lineHeight * 3 - Node.lineHeight / 2, anchor);
            if(p.stunTimer > 0) {
               --p.stunTimer;
            }
         }

         if(p.scoreDeltaA != 0 && GameCanvas.idleTicks % 6 >= 3) {
            graphics.setColor(1908254);
         } else {
            graphics.setColor(0);
         }

         graphics.fillRect(x, p.posY - (Node.lineHeight << 1), this.barWidth, 6 * Node.scale);
         graphics.fillRect(x, p.posY - Node.lineHeight, this.barWidth, 6 * Node.scale);
         // The pending gain in A is drawn first, so the current fill drawn over it leaves only the
         // pending part visible.
         if(p.scoreDeltaA > 0) {
            graphics.setColor(16583178);
            graphics.fillRect(x + pendingOffsetA, p.posY - 4 - 10 * Node.scale, (p.scoreA + p.scoreDeltaA) * this.barWidth / p.maxScoreA, 6 * Node.scale);
         }

         if(p.scoreDeltaA != 0 && GameCanvas.idleTicks % 6 >= 3) {
            graphics.setColor(16734553);
         } else {
            graphics.setColor(16711680);
         }

         graphics.fillRect(x + fillOffsetA, p.posY - (Node.lineHeight << 1), p.scoreA * this.barWidth / p.maxScoreA, 6 * Node.scale);
         graphics.setColor(14137273);
         graphics.drawRect(x, p.posY - (Node.lineHeight << 1), this.barWidth, 6 * Node.scale);
         graphics.drawRect(x, p.posY - Node.lineHeight, this.barWidth, 6 * Node.scale);
         if(p.deltaB > 0) {
            graphics.setColor(3771903);
            graphics.fillRect(x + pendingOffsetB, p.posY - Node.lineHeight + 1, (p.scoreB + p.deltaB) * this.barWidth / p.maxScoreB, 6 * Node.scale - 1);
         }

         // Bar B flashes while it is changing or while the player is charged.
         if(p.deltaB == 0 && !p.charged || GameCanvas.idleTicks % 6 < 3) {
            graphics.setColor(299247);
         } else {
            graphics.setColor(6799871);
         }

         graphics.fillRect(x + fillOffsetB, p.posY - Node.lineHeight + 1, p.scoreB * this.barWidth / p.maxScoreB, 6 * Node.scale - 1);
      }

   }

   /**
    * Flashes use sprite 877, falling sparks show frames 0..3 through frame / 5, and homing
    * particles show frames 1..3 through frame / 2 + 1, only when speed is at least 0.
    */
   private void paintEffects(Graphics g) {
      for(int i = 0; i < this.effects.size(); ++i) {
         Gem p = (Gem)this.effects.elementAt(i);
         if(p.lifetime > 0) {
            Images.drawSprite(g, 877, p.posX, p.posY, 3);
         } else if(p.falling) {
            this.sprites.drawFrame(p.frame / 5, p.posX, p.posY, 0, 3, g);
         } else if(p.speed >= 0) {
            this.sprites.drawFrame(p.frame / 2 + 1, p.posX, p.posY, 0, 3, g);
         }
      }

   }

   /**
    * removed holds cell indices; tiles gives new types for cells after the refill; a combo above 1
    * and each damage string become floating texts.
    */
   public void onMatchResult(byte[] removed, TileUpdate[] tiles, byte combo, Vector damage) {
      for(int i = 0; i < removed.length; ++i) {
         this.board[removed[i] / 8][removed[i] % 8].marked = true;
         // On screens taller than 300 pixels each removed gem adds to the pop of its type: an
         // existing pop gets 20 more ticks and a count one higher, while a new pop starts at 40
         // ticks and count 1, tagged with the mover's side.
         if(GameCanvas.screenHeight > 300) {
            boolean exists = false;

            for(int j = 0; j < this.scorePops.size(); ++j) {
               Gem g = (Gem)this.scorePops.elementAt(j);
               if(g.tileType == this.board[removed[i] / 8][removed[i] % 8].tileType) {
                  g.lifetime += 20;
                  exists = true;
                  g.speed++;
                  break;
               }
            }

            if(!exists) {
               Gem newPop;
               (newPop = new Gem()).tileType = this.board[removed[i] / 8][removed[i] % 8].tileType;
               newPop.lifetime = 40;
               newPop.speed = 1;
               newPop.frame = this.playerId;
               this.scorePops.addElement(newPop);
            }
         }
      }

      // Every marked cell is cleared, including cells that checkMatches marked locally; each
      // particle starts 12 pixels right and down from the cell's corner.
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            if(this.board[row][col].marked) {
               this.board[row][col].marked = false;
               this.spawnEffect(this.board[row][col].posX + 12, this.board[row][col].posY + 12, this.board[row][col].tileType);
               this.board[row][col].tileType = -1;
            }
         }
      }

      // The refill must come before the tile list is written: it shifts types down and leaves -2
      // at the top, and the list then fills the resulting cells. Writing first would let the shift
      // move the new types.
      this.refillColumns();

      for(int i = 0; i < tiles.length; ++i) {
         int cell = tiles[i].cell;
         this.board[cell / 8][cell % 8].tileType = tiles[i].tile;
      }

      if(combo > 1) {
         GameCanvas.spawnTextParticle("Combo x" + combo, GameCanvas.centerX, GameCanvas.centerY, 1, 20);
      }

      if(damage.size() > 0) {
         for(int i = 0; i < damage.size(); ++i) {
            GameCanvas.spawnTextParticle((String)damage.elementAt(i), GameCanvas.centerX, GameCanvas.centerY + 40, 1, i * 30);
         }
      }

      // For each player other than the mover that took damage, the mover attacks unless its
      // actionState is already -1. Setting actionState to -1 starts update's turn-indicator
      // sequence, and a bonus holder that took the damage is stunned for 20 visible ticks.
      // findPlayer(playerId) must find the mover here.
      for(int i = 0; i < 2; ++i) {
         Player2 pl = (Player2)players.elementAt(i);
         pl.depth = 4;
         if(pl.side != this.playerId && pl.lastDamage > 0) {
            Player2 attacker;
            if((attacker = findPlayer(this.playerId)).actionState != -1) {
               attacker.attackAt(pl.posX, pl.posY);
            }

            attacker.actionState = -1;
            if(pl.bonusCount > 0) {
               pl.stunTimer = 20;
            }
         }
      }

      GameCanvas.closeDialog();
   }

   /**
    * Ignored once the match is over; a player of that side in state 4 is reset to 0.
    */
   public void onRemoteMove(int side, int fromIdx, int toIdx) {
      if(!this.gameOver) {
         Unit pl;
         if((pl = findPlayer(side)) != null && pl.state == 4) {
            pl.state = 0;
         }

         // The local side's own move comes back. resultPending makes checkMatches leave the match
         // if it finds no run, and roundEnded makes the next landing check for cascades.
         if(side == GameMidlet.localPlayer.side) {
            this.resultPending = true;
            this.checkMatches();
            this.roundEnded = true;
         } else {
            // Opponent moves are replayed through swapTiles and judged in update. Side -1 applies
            // the swap without judging or reversal by clearing swapPending and the selection.
            this.nextMenu = noMenu;
            this.overlay = null;
            this.pendingMove = fromIdx;
            this.cursor = toIdx;
            this.swapTiles();
            if(side == -1) {
               this.swapPending = false;
               this.pendingMove = -1;
            }
         }

      }
   }

   /**
    * Ignored once the match is over. Starts a fresh deadline and gives the turn to side; the local
    * side gets the play menu only if hasPossibleMove finds a move, and otherwise reports the round
    * as over.
    */
   public void onTurnChanged(int side) {
      if(!this.gameOver) {
         this.pendingMove = -1;
         deadline = System.currentTimeMillis() + roundSeconds * 1000;
         this.playerId = side;
         this.roundEnded = false;
         if(side == GameMidlet.localPlayer.side) {
            // Key presses left over from the opponent's turn are dropped.
            GameCanvas.clearKeyPressFlags();
            if(this.hasPossibleMove()) {
               this.overlay = this.resultMenu;
               this.nextMenu = this.playMenu;
            } else {
               NetworkClient.getInstance().notifyRoundOver();
            }

         } else {
            this.resultPending = false;
            this.nextMenu = null;
            this.overlay = null;
         }
      }
   }

   /**
    * Unlike startMatch this keeps the deadline and layout; it only sets the mover and drops a new
    * board.
    */
   public void startRound(int firstSide, byte[][] initialBoard) {
      this.playerId = firstSide;
      if(firstSide == GameMidlet.localPlayer.side) {
         this.awaitingMove = true;
      }

      this.prepareBoard(initialBoard);
   }

   /**
    * With roundActive false, update runs only the timer tick unless paused, and paintScene draws
    * only the background.
    */
   public void reset() {
      super.reset();
      roundActive = false;
      this.gameOver = false;
      Results.getInstance().close();
      this.activeSide = -1;

      for(int i = 0; i < players.size(); ++i) {
         Player2 p;
         (p = (Player2)players.elementAt(i)).resetState();
         p.depth = 4;
      }

   }

   public void showResults(Vector lines) {
      Results res = Results.getInstance();
      res.title = "";
      res.titleWidth = GameCanvas.fontNormal.stringWidth(res.title) + 20 * Node.scale;
      if(res.titleWidth < 50 + 20 * Node.scale) {
         res.titleWidth = 50 + 20 * Node.scale;
      }

      res.lines = lines;
      res.boxHeight = res.lines.size() * Node.itemHeight + (Node.padding << 1) + 10 + MenuBar.height;
      res.boxWidth = 0;

      for(int i = 0; i < res.lines.size(); ++i) {
         String line = (String)res.lines.elementAt(i);
         if(GameCanvas.fontNormal.stringWidth(line) + 20 > res.boxWidth) {
            res.boxWidth = GameCanvas.fontNormal.stringWidth(line) + 20;
         }
      }

      if(res.boxWidth < 176) {
         res.boxWidth = 176;
      }

      if(GameCanvas.screenWidth >= 240 && res.boxWidth < 240 * Node.scale) {
         res.boxWidth = 240 * Node.scale;
      }

      res.boxX = (GameCanvas.screenWidth - res.boxWidth) / 2;
      // The box sits 10 pixels above the bottom area reserved by transitionOffset.
      res.boxY = GameCanvas.screenHeight - GameCanvas.transitionOffset - res.boxHeight - 10;
      Results.getInstance().nextMenu = new Menu(Texts.menuOk, -1, this);
      this.nextMenu = Screen.resultsMenu;
      this.overlay = null;
      this.playerId = -1;
      Screen.resetAll();
      this.previousMenu = null;
      // gameOver makes onRemoteMove and onTurnChanged ignore later messages.
      this.gameOver = true;
   }

   /**
    * Only tile types are overwritten; positions and falling state stay as they are, so the board
    * changes in place without a drop.
    */
   public void onBoardRestored(byte[][] currentBoard) {
      for(int row = 7; row >= 0; --row) {
         for(int col = 7; col >= 0; --col) {
            this.board[row][col].tileType = currentBoard[row][col];
         }
      }

   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared instance; the next getInstance builds a new screen.
    */
   public static void clears() {
      instance = null;
   }

   static {
      Static.regClass(28);
      cinitclone();
   }


}
