/*
 * Runs one walking enemy in four variants, with size and health fixed in the constructor by
 * variant. Each update first moves the enemy against the GameStage collision map and drives a
 * two-flag state machine: ready means walking and active means attacking. It may push Effect
 * objects into world.bullets, then advances the one world animation player that matches variant
 * and frame. draw culls against a 240 by 320 view and draws that same player, so update and draw
 * must agree on frame. The players are fields of world, so every Enemy2 of one variant on that
 * world shares their state.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy2 {
   GameStage world;
   int x;
   int y;
   int width;
   int height;
   /**
    * Ranges from 0 to 3 and selects size, health, collision rows, attack behaviour and the
    * animation players. Any other value leaves width, height and health at zero and draws nothing.
    */
   int variant;
   int direction;
   /**
    * Animation key: 0 and 1 are left and right walking, 4 and 5 are left and right attack or turn,
    * and 13 is death. Any other value is neither drawn nor advanced.
    */
   int frame;
   int health;
   /**
    * True while walking; it is cleared when an attack starts, at the same moment active is set.
    */
   boolean ready;
   boolean active;
   /**
    * Counts wall bumps while walking; for variant 0 the third bump starts an attack.
    */
   int stepCount;
   /**
    * Counts wall bumps during a variant 0 lunge; the sixth bump returns it to walking.
    */
   int turnCount;
   int blinkTicks;
   boolean hit;
   /**
    * Set once variant 1 or 2 has emitted its effects, so later ticks of that attack do not emit
    * them again while the flag stays set.
    */
   boolean spawned;
   boolean dead;
   int delay;

   /**
    * Converts tiles to pixels at 16 per tile, so tile (5, 3) gives (80, 48), and starts walking
    * left. Variant 3 is 56 high and shifted down 8, which puts its bottom edge where a 64-high box
    * at that tile would end.
    */
   public Enemy2(GameStage world, int tileX, int tileY, int variant) {
      this.world = world;
      this.x = tileX * 16;
      this.y = tileY * 16;
      this.variant = variant;
      this.direction = 3;
      if (this.variant == 0) {
         this.width = 48;
         this.height = 48;
         this.health = 200;
      } else if (this.variant == 1) {
         this.width = 48;
         this.height = 48;
         this.health = 170;
      } else if (this.variant == 2) {
         this.width = 48;
         this.height = 64;
         this.health = 250;
      } else if (this.variant == 3) {
         this.width = 40;
         this.height = 56;
         this.y += 8;
         this.health = 300;
      }

      this.ready = true;
   }

   // Checks the collision map tiles to the right of the enemy; the row offset depends on the variant's height.
   private boolean canMoveRight(int px, int py, int kind) {
      boolean free = false;
      // Samples two points 8 pixels apart on the body's bottom tile row, in the first column past
      // a 48-wide body. For px=80 and py=32 that is column 8 and row 4 twice; at py=40 it is rows
      // 4 and 5. Variant 2 uses row +3 to match its 64-pixel height, and the result is true only
      // if neither tile is 1.
      if (kind == 0 || kind == 1) {
         if (this.world.collisionMap[py / 16 + 2][px / 16 + 3] != 1
            && this.world.collisionMap[(py + 8) / 16 + 2][px / 16 + 3] != 1) {
            free = true;
         }
      } else if (kind == 2) {
         if (this.world.collisionMap[py / 16 + 3][px / 16 + 3] != 1
            && this.world.collisionMap[(py + 8) / 16 + 3][px / 16 + 3] != 1) {
            free = true;
         }
      } else if (kind == 3
         && this.world.collisionMap[py / 16 + 2][px / 16 + 3] != 1
         && this.world.collisionMap[(py + 8) / 16 + 2][px / 16 + 3] != 1) {
         free = true;
      }

      return free;
   }

   // Checks the collision map tiles to the left of the enemy; the row offset depends on the variant's height.
   private boolean canMoveLeft(int px, int py, int kind) {
      boolean free = false;
      // The column check (px + 12) / 16 - 1 gives column 4 for px=80 or 82 and column 5 for px=84.
      // A wall in column 4 therefore blocks once x drops to 83 or less; rows follow the same rule
      // as canMoveRight.
      if (kind == 0 || kind == 1) {
         if (this.world.collisionMap[py / 16 + 2][(px + 12) / 16 - 1] != 1
            && this.world.collisionMap[(py + 8) / 16 + 2][(px + 12) / 16 - 1] != 1) {
            free = true;
         }
      } else if (kind == 2) {
         if (this.world.collisionMap[py / 16 + 3][(px + 12) / 16 - 1] != 1
            && this.world.collisionMap[(py + 8) / 16 + 3][(px + 12) / 16 - 1] != 1) {
            free = true;
         }
      } else if (kind == 3
         && this.world.collisionMap[py / 16 + 2][(px + 12) / 16 - 1] != 1
         && this.world.collisionMap[(py + 8) / 16 + 2][(px + 12) / 16 - 1] != 1) {
         free = true;
      }

      return free;
   }

   public final void draw(Graphics g) {
      // Skips drawing unless the box overlaps the 240 by 320 view at the camera. It then draws the
      // player chosen by variant and frame, centred on the box with a per-variant downward nudge:
      // +10 for variant 2 and +14 for the variant 0 death animation.
      if (this.x < this.world.cameraX + 240
         && this.x + this.width > this.world.cameraX
         && this.y < this.world.cameraY + 320
         && this.y + this.height > this.world.cameraY) {
         if (this.variant == 0) {
            if (this.frame == 0) {
               this.world.bearLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 1) {
               this.world.bearRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 4) {
               this.world.bearLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 5) {
               this.world.bearRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 13) {
               this.world.bearDeathPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 14);
               return;
            }
         } else if (this.variant == 1) {
            if (this.frame == 0) {
               this.world
                  .bossMonLeftMovePlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 1) {
               this.world
                  .bossMonRightMovePlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 4) {
               this.world
                  .bossMonLeftAttackPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 5) {
               this.world
                  .bossMonRightAttackPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 13) {
               this.world
                  .bossMonDeathPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }
         } else if (this.variant == 2) {
            if (this.frame == 0) {
               this.world
                  .hipLeftMovePlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 10);
               return;
            }

            if (this.frame == 1) {
               this.world
                  .hipRightMovePlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 10);
               return;
            }

            if (this.frame == 4) {
               this.world
                  .hipLeftTurnPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 10);
               return;
            }

            if (this.frame == 5) {
               this.world
                  .hipRightTurnPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 10);
               return;
            }

            if (this.frame == 13) {
               this.world.hipDeathPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 8);
               return;
            }
         } else if (this.variant == 3) {
            if (this.frame == 0) {
               this.world
                  .preLeftMovePlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 1) {
               this.world
                  .preRightMovePlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 4) {
               this.world
                  .preLeftAttackPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 5) {
               this.world
                  .preRightAttackPlayer
                  .draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }

            if (this.frame == 13) {
               this.world.preDeathPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 4);
               return;
            }
         }
      }
   }

   public final void update() {
      // Movement and state changes only run while alive. The animation step at the end runs
      // regardless, so the death animation keeps advancing.
      if (!this.dead) {
         // direction 3 walks left, direction 4 walks right
         if (this.direction == 3) {
            if (this.canMoveLeft(this.x, this.y, this.variant)) {
               // Walking moves 2 pixels per tick. Variant 2 also rolls nextRandom(30) on each
               // step; on 0 a second roll picks frame 4 or 5, which also sets its facing, and it
               // enters the active state.
               if (this.ready) {
                  this.x -= 2;
                  if (this.variant == 2) {
                     if (this.world.gameMain.nextRandom(30) == 0) {
                        this.stepCount = 0;
                        if (this.world.gameMain.nextRandom(2) == 0) {
                           // Frame 5 turns a left-walking variant 2 around to walk right.
                           this.frame = 5;
                           this.direction = 4;
                        } else {
                           this.frame = 4;
                           this.direction = 3;
                        }

                        this.ready = false;
                        this.active = true;
                     }
                  }
               } else if (this.active) {
                  if (this.variant == 0) {
                     this.x -= 8;
                  } else if (this.variant == 1) {
                     if (!this.spawned) {
                        // The effect starts 16 pixels left of the enemy and 24 down; as a type 1
                        // effect it draws the mbMon animation.
                        this.world.bullets.addElement(new Effect(this.world, this.x - 16, this.y + 24, 4, 1, 0));
                        this.spawned = true;
                     }
                  } else if (this.variant == 2) {
                     if (!this.spawned) {
                        for (int i = 0; i < 3; i++) {
                           // Places three type-2 effects at pixel columns 1344, 1360 and 1376
                           // (tiles 84 to 86) on row 0, wherever the enemy stands.
                           this.world.bullets.addElement(new Effect(this.world, (84 + i) * 16, 0, 4, 2, 0));
                        }

                        this.spawned = true;
                     }
                  } else if (this.variant == 3) {
                     // At attack-player frame 13, three type-3 effects with index 0, 1 and 2 are
                     // added on each update that reads 13. Frame 15 ends the attack and returns to
                     // walking left.
                     if (this.world.preLeftAttackPlayer.frame == 13) {
                        for (int i = 0; i < 3; i++) {
                           this.world.bullets.addElement(new Effect(this.world, this.x - 16, this.y + 24, 4, 3, i));
                        }
                     } else if (this.world.preLeftAttackPlayer.frame == 15) {
                        this.active = false;
                        this.ready = true;
                        if (!this.dead) {
                           this.frame = 0;
                        }
                     }
                  }
               }
            } else {
               // Blocked on the left, the enemy faces right. A walking enemy counts the bump and
               // shows the right walk. Variant 0 attacks on the third bump, reached over
               // alternating walls as stepCount goes 1, 2, 3. Variants 1 and 3 attack when
               // nextRandom(2) returns 0, and variant 2 never attacks from a bump.
               this.direction = 4;
               if (this.ready) {
                  this.stepCount++;
                  this.frame = 1;
                  if (this.variant == 0) {
                     if (this.stepCount == 3) {
                        this.stepCount = 0;
                        this.frame = 5;
                        this.ready = false;
                        this.active = true;
                     }
                  } else if (this.variant == 1) {
                     if (this.world.gameMain.nextRandom(2) == 0) {
                        this.stepCount = 0;
                        this.frame = 5;
                        this.ready = false;
                        this.active = true;
                     }
                  } else if (this.variant == 3 && this.world.gameMain.nextRandom(2) == 0) {
                     this.stepCount = 0;
                     this.frame = 5;
                     this.ready = false;
                     this.active = true;
                  }
               } else if (this.active && this.variant == 0) {
                  this.turnCount++;
                  this.frame = 5;
                  if (this.turnCount == 6) {
                     this.turnCount = 0;
                     this.frame = 1;
                     this.active = false;
                     this.ready = true;
                  }
               }
            }
         } else if (this.direction == 4) {
            // Mirrors the leftward branch; for variant 2, frame 5 keeps it walking right while
            // frame 4 turns it left.
            if (this.canMoveRight(this.x, this.y, this.variant)) {
               if (this.ready) {
                  this.x += 2;
                  if (this.variant == 2) {
                     if (this.world.gameMain.nextRandom(30) == 0) {
                        this.stepCount = 0;
                        if (this.world.gameMain.nextRandom(2) == 0) {
                           this.frame = 5;
                        } else {
                           this.frame = 4;
                           this.direction = 3;
                        }

                        this.ready = false;
                        this.active = true;
                     }
                  }
               } else if (this.active) {
                  if (this.variant == 0) {
                     this.x += 8;
                  } else if (this.variant == 1) {
                     if (!this.spawned) {
                        // The right-hand effect starts at the enemy's right edge, x + width,
                        // rather than 16 pixels outside it.
                        this.world.bullets.addElement(new Effect(this.world, this.x + this.width, this.y + 24, 5, 1, 0));
                        this.spawned = true;
                     }
                  } else if (this.variant == 2) {
                     if (!this.spawned) {
                        for (int i = 0; i < 3; i++) {
                           // Uses columns 96 to 98, that is pixels 1536, 1552 and 1568, on row 0.
                           this.world.bullets.addElement(new Effect(this.world, (96 + i) * 16, 0, 4, 2, 0));
                        }

                        this.spawned = true;
                     }
                  } else if (this.variant == 3) {
                     if (this.world.preRightAttackPlayer.frame == 13) {
                        for (int i = 0; i < 3; i++) {
                           this.world.bullets.addElement(new Effect(this.world, this.x + this.width, this.y + 24, 5, 3, i));
                        }
                     } else if (this.world.preRightAttackPlayer.frame == 15) {
                        this.active = false;
                        this.ready = true;
                        if (!this.dead) {
                           this.frame = 1;
                        }
                     }
                  }
               }
            } else {
               // Blocked on the right, the enemy faces left, with the same bump counting and
               // attack rules as the left wall but using frames 0 and 4.
               this.direction = 3;
               if (this.ready) {
                  this.stepCount++;
                  this.frame = 0;
                  if (this.variant == 0) {
                     if (this.stepCount == 3) {
                        this.stepCount = 0;
                        this.frame = 4;
                        this.ready = false;
                        this.active = true;
                     }
                  } else if (this.variant == 1) {
                     if (this.world.gameMain.nextRandom(2) == 0) {
                        this.stepCount = 0;
                        this.frame = 4;
                        this.ready = false;
                        this.active = true;
                     }
                  } else if (this.variant == 3 && this.world.gameMain.nextRandom(2) == 0) {
                     this.stepCount = 0;
                     this.frame = 4;
                     this.ready = false;
                     this.active = true;
                  }
               } else if (this.active && this.variant == 0) {
                  this.turnCount++;
                  this.frame = 4;
                  if (this.turnCount == 6) {
                     this.turnCount = 0;
                     this.frame = 0;
                     this.active = false;
                     this.ready = true;
                  }
               }
            }
         }
      }

      // Advances only the player that draw uses for the current variant and frame. Since the
      // players live on world, every Enemy2 of one variant and frame steps that player once per
      // update.
      if (this.variant == 0) {
         if (this.frame == 0) {
            this.world.bearLeftMovePlayer.update();
            return;
         }

         if (this.frame == 1) {
            this.world.bearRightMovePlayer.update();
            return;
         }

         if (this.frame == 4) {
            this.world.bearLeftAttackPlayer.update();
            return;
         }

         if (this.frame == 5) {
            this.world.bearRightAttackPlayer.update();
            return;
         }

         if (this.frame == 13) {
            this.world.bearDeathPlayer.update();
            return;
         }
      } else if (this.variant == 1) {
         if (this.frame == 0) {
            this.world.bossMonLeftMovePlayer.update();
            return;
         }

         if (this.frame == 1) {
            this.world.bossMonRightMovePlayer.update();
            return;
         }

         if (this.frame == 4) {
            this.world.bossMonLeftAttackPlayer.update();
            return;
         }

         if (this.frame == 5) {
            this.world.bossMonRightAttackPlayer.update();
            return;
         }

         if (this.frame == 13) {
            this.world.bossMonDeathPlayer.update();
            return;
         }
      } else if (this.variant == 2) {
         if (this.frame == 0) {
            this.world.hipLeftMovePlayer.update();
            return;
         }

         if (this.frame == 1) {
            this.world.hipRightMovePlayer.update();
            return;
         }

         if (this.frame == 4) {
            this.world.hipLeftTurnPlayer.update();
            return;
         }

         if (this.frame == 5) {
            this.world.hipRightTurnPlayer.update();
            return;
         }

         if (this.frame == 13) {
            this.world.hipDeathPlayer.update();
            return;
         }
      } else if (this.variant == 3) {
         if (this.frame == 0) {
            this.world.preLeftMovePlayer.update();
            return;
         }

         if (this.frame == 1) {
            this.world.preRightMovePlayer.update();
            return;
         }

         if (this.frame == 4) {
            this.world.preLeftAttackPlayer.update();
            return;
         }

         if (this.frame == 5) {
            this.world.preRightAttackPlayer.update();
            return;
         }

         if (this.frame == 13) {
            this.world.preDeathPlayer.update();
            return;
         }
      }
   }
}
