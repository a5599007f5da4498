/*
 * Runs one player character on a tile grid: handleKey and onKeyReleased set direction, facing and
 * pose, update advances one tick, and render draws the result offset by the level camera.
 * Collision tests read level.collisionMap in 16-pixel tiles, where 1 means solid. The class shares
 * state with its GameStage: it moves cameraX and cameraY, calls scrollBackground, and drives that
 * stage's animation players, whose frame counters decide when attacks, bursts and transformations
 * end. Two forms, chosen by bigForm, use separate sprite sets, and only the big form launches and
 * shows a projectile.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Player2 {
    
    /**
     * Stage that supplies the collision map, camera offsets, map size and every sprite player;
     * each method reads it, so the constructor must receive it.
     */
    GameStage level;

    /**
     * Pixel position; every move steps by 8, so after setTile it stays a multiple of 8. The body
     * spans tile rows posY/16 and the one below, since the ground test reads row posY/16 + 2.
     */
    int posX;
    int posY;

    /**
     * 0 when idle, 3 for left and 4 for right; set by keys and cleared by onKeyReleased.
     */
    int moveDir;
    /**
     * 3 faces left and 4 faces right; it picks the even (left) or odd (right) pose code and the
     * jump drift direction.
     */
    int facing;

    /**
     * jumpTicks counts jump arc ticks from 1 to 12 while jumping is true.
     */
    boolean jumping;
    int jumpTicks;

    /**
     * Selects the sprite set and whether the projectile runs; flipped each time a transformation
     * finishes.
     */
    boolean bigForm;
    /**
     * Projectile pixel position and direction (3 or 4) while in flight.
     */
    boolean projectileActive;
    int projX, projY;
    int projDir;
    /**
     * Plays the impact effect at the projectile's last position after it stops.
     */
    boolean impactActive;

    /**
     * Pose codes: 0/1 walk, 2/3 idle, 4/5 attack, 6/7 burst, 8/9 jump, 10/11 fall and 12 death.
     * Even codes face left and odd codes face right, except 12.
     */
    int state;

    /**
     * hurtTicks counts 0 to 60 while hurt; it stays 0 otherwise, which keeps the sprite drawn in
     * render.
     */
    boolean hurt;
    int hurtTicks;

    /**
     * Set once when the ground disappears, so the fall pose is chosen once and landing can restore
     * a ground pose.
     */
    boolean falling;

    /**
     * While true, render shows only the transform effect instead of the character.
     */
    boolean transforming;

    /**
     * Set to 10 in big form and 30 in small form when a transformation completes.
     */
    int hitboxHeight;
    /**
     * Starts at 2; a burst lowers it to 1 only from 2, and the star key transforms only at 2.
     */
    int lives;

    int spareCount;

    /**
     * invincibleTicks counts to 300 and then clears invincible, so the effect lasts 301 updates
     * from a zero count.
     */
    boolean invincible;
    int invincibleTicks;


    /**
     * Starts facing right in big form with 2 lives; position stays at 0,0 until setTile is called.
     */
    public Player2(GameStage level) {
        this.level = level;
        facing = 4;
        bigForm = true;
        lives = 2;
        hitboxHeight = 10;
    }


    /**
     * Converts tile coordinates to pixels, so tile (3, 5) becomes pixel (48, 80).
     */
    public final void setTile(int x, int y) {
        posX = x * 16;
        posY = y * 16;
    }


    /**
     * Every sprite is drawn at posX + 16 minus cameraX; the vertical offset is 23 for most poses,
     * 16 or 12 for death and 24 for the transform effect.
     */
    public final void render(Graphics g) {

        if(!transforming) {

            // blink while hurt: draw only on two of every four ticks
            if(hurtTicks %4 == 1|| hurtTicks%4==0){
        if(bigForm){
          if(state==0){
        level.mushLeftMovePlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==1){
              level.mushRightMovePlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==4){
              level.mushLeftAttackPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==5){
              level.mushRightAttackPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==2){
              level.mushLeftStandPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==3){
              level.mushRightStandPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==6){
              level.mushLeftBurstPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==7){
              level.mushRightBurstPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==8){
              level.mushLeftJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==9){
              level.mushRightJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==10){
              // Fall poses 10 and 11 reuse the jump sprites.
              level.mushLeftJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==11){
              level.mushRightJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==12){
              level.mushDeathPlayer.draw(g, posX+16 - level.cameraX, posY+16 -level.cameraY);
          }
        }else{
            if(state==0){
        level.weakMushLeftMovePlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==1){
              level.weakMushRightMovePlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==4){
              level.weakMushLeftAttackPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==5){
              level.weakMushRightAttackPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==2){
              level.weakMushLeftStandPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==3){
              level.weakMushRightStandPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==6){
              level.weakMushLeftBurstPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==7){
              level.weakMushRightBurstPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==8){
              level.weakMushLeftJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==9){
              level.weakMushRightJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==10){
              level.weakMushLeftJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==11){
              level.weakMushRightJumpPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
          }else if(state==12){
              level.weakMushDeathPlayer.draw(g, posX+16 - level.cameraX, posY+12 -level.cameraY);
          }
        }
        }
            // Lies outside the blink test, so the invincibility effect stays visible while the
            // sprite blinks.
            if(invincible){
                level.invincibleEffectPlayer.draw(g, posX+16 - level.cameraX, posY+23 -level.cameraY);
            }
        }else if(transforming){
            level.transformEffectPlayer.draw(g, posX+16 - level.cameraX, posY+24 -level.cameraY);
        }

        // The impact shares projX and projY, so it appears where the projectile stopped; in small
        // form neither is drawn.
        if(bigForm){
            if(projectileActive){
                level.mushAttackPlayer.draw(g, projX+12 - level.cameraX, projY+4 - level.cameraY);
            }
            if(impactActive){
                level.bombPlayer.draw(g, projX+12 - level.cameraX, projY+4 - level.cameraY);
            }
        }

    }

    /**
     * True only when both columns under the body are non-solid in the row two below the top. With
     * posX 48 and posY 80 it checks row 7, columns 3 and 4; with posX 40 both columns are 3.
     */
    private boolean isOpenBelow() {
        boolean ok = false;

        if (level.collisionMap[(posY / 16) + 2][(posX + 8) / 16] != 1
                && level.collisionMap[(posY / 16) + 2][(posX + 16) / 16] != 1) {
            ok = true;
        }

        return ok;
    }

    /**
     * Checks the row above the top row before a jump starts; the row index is posY/16 - 1, so it
     * assumes the player is below the first tile row.
     */
    private boolean isCeilingClear() {
        boolean ok = false;

        if (level.collisionMap[(posY / 16) - 1][(posX + 8) / 16] != 1
                && level.collisionMap[(posY / 16) - 1][(posX + 16) / 16] != 1) {
            ok = true;
        }

        return ok;
    }

    /**
     * Checks the row the top currently occupies. updateJump calls it after moving up, so it
     * detects a head already in a solid row.
     */
    private boolean isHeadClear() {
        boolean ok = false;

        if (level.collisionMap[posY / 16][(posX + 8) / 16] != 1
                && level.collisionMap[posY / 16][(posX + 16) / 16] != 1) {
            ok = true;
        }

        return ok;
    }

    /**
     * Mode 0 tests the body: the column left of (x + 8)/16 at rows y/16, (y + 8)/16 and one row
     * below each, covering two tiles even when y is not tile-aligned. Mode 1 tests a single point
     * at column (x - 8)/16 for the projectile. With x 48, mode 0 checks column 2. Any x of 0 or
     * less returns false.
     */
    private boolean canMoveLeft(int x, int y, int mode) {
        boolean ok = false;

        if (x > 0) {

            if (mode == 0) {
                if (level.collisionMap[y / 16][((x + 8) / 16) - 1] != 1
                        && level.collisionMap[(y + 8) / 16][((x + 8) / 16) - 1] != 1
                        && level.collisionMap[(y / 16) + 1][((x + 8) / 16) - 1] != 1
                        && level.collisionMap[((y + 8) / 16) + 1][((x + 8) / 16) - 1] != 1) {
                    ok = true;
                }
            } else if (mode == 1) {
                if (level.collisionMap[y / 16][(x - 8) / 16] != 1) {
                    ok = true;
                }
            }

        }

        return ok;
    }

    /**
     * Mirrors canMoveLeft at column x/16 + 2, so x 48 checks column 5; mode 0 checks the same four
     * rows and mode 1 only row y/16.
     */
    private boolean canMoveRight(int x, int y, int mode) {
        boolean ok = false;

        if (mode == 0) {
            if (level.collisionMap[y / 16][(x / 16) + 2] != 1
                    && level.collisionMap[(y + 8) / 16][(x / 16) + 2] != 1
                    && level.collisionMap[(y / 16) + 1][(x / 16) + 2] != 1
                    && level.collisionMap[((y + 8) / 16) + 1][(x / 16) + 2] != 1) {
                ok = true;
            }
        } else if (mode == 1) {
            if (level.collisionMap[y / 16][(x / 16) + 2] != 1) {
                ok = true;
            }
        }

        return ok;
    }

   
    /**
     * Each keypad code is paired with a small game key code. No key is handled mid-jump.
     */
    public final void handleKey(int key) {

        if (!jumping) {

            if (key == Canvas.KEY_NUM2 || key == 1) {

                // A jump needs ground underfoot and a clear tile above; the jump pose is 9 facing
                // right and 8 facing left.
                if (!isOpenBelow() && isCeilingClear()) {
                    jumping = true;
                    jumpTicks = 0;

                    if (facing == 4) {
                        state = 9;
                    } else if (facing == 3) {
                        state = 8;
                    }

                }

            } else if (key == Canvas.KEY_NUM4 || key == 3) { //left 

                moveDir = 3;
                facing = 3;
                state = 0;

            } else if (key == Canvas.KEY_NUM6 || key == 4) { //right 

                moveDir = 4;
                facing = 4;
                state = 1;

            } else if (key == Canvas.KEY_NUM5 || key == 5) { //attack 

                // Only sets the attack pose; the projectile is launched later by updateAnimation
                // when the attack animation reaches frame 7. A second attack waits until the pose
                // ends and no projectile is in flight.
                if (state != 4 && state != 5 && !projectileActive) {
                    if (facing == 4) {
                        state = 5;
                    } else if (facing == 3) {
                        state = 4;
                    }
                }

            } else if (key == Canvas.KEY_STAR) { //skillkey 

                // The star key starts a transformation only from an idle pose and with 2 lives, so
                // lives do not change and no hurt follows.
                if(state==3||state==2){
                    if(lives==2){
                        transforming=true;
                    }
                }

            }else if(key == 6){
                // Key 6 hands control to the stage's title screen and raises its menu flag.
                level.loadTitle();
                level.menuActive = true;
            }

        }
    }


    /**
     * Clears moveDir even mid-jump, but changes the pose only on the ground; attack poses are left
     * alone so their animation can finish and launch the projectile.
     */
    public final void onKeyReleased() {

        moveDir = 0;

        if (!jumping) {
            if (state != 4 && state != 5) {
                if (facing == 4) {
                    state = 3;
                } else if (facing == 3) {
                    state = 2;
                }
            }
        }
    }


    /**
     * Moves 8 pixels per tick and scrolls the camera by the same 8 so the player stays in a screen
     * band. Left scrolling needs cameraX above 0 and the player within 112 pixels of the left
     * edge. Right scrolling needs the player past 120 and the 240-pixel view to end before
     * mapWidth*16 - 8; with mapWidth 40 the camera stops at 392.
     */
    private void moveHorizontal() {

        switch (moveDir) {

            case 3:

                if(canMoveLeft(posX, posY, 0)) {

                    posX -= 8;

                    if(level.cameraX > 0 && posX - level.cameraX <= 112) {
                        level.cameraX -= 8;
                        level.scrollBackground(3);
                    }

                }

                break;


            case 4:

                if (canMoveRight(posX, posY, 0)) {

                    posX += 8;

                    if(level.cameraX + 240 < ((level.mapWidth * 16) - 8) && posX - level.cameraX > 120) {
                        level.cameraX += 8;
                        level.scrollBackground(4);
                    }

                    
                }

                break;

        }
    }

    /**
     * A 12-tick arc: ticks 1 to 6 rise 8 pixels each (48 in all), ticks 7 to 12 fall 8 while open
     * below, and the next call ends the jump. Each tick also drifts 8 pixels in the facing
     * direction, with camera bands of 96 and 64 pixels instead of the walking bands.
     */
    private void updateJump() {

        if (jumpTicks < 12) {

            jumpTicks++;

            if (facing == 3) {

                if (canMoveLeft(posX, posY, 0)) {
                    posX -= 8;

                    if (level.cameraX > 0 && posX - level.cameraX <= 96) {
                        level.cameraX -= 8;
                        level.scrollBackground(3);
                    }

                }

            } else if (facing == 4) {

                if (canMoveRight(posX, posY, 0)) {

                    posX += 8;

                    if (level.cameraX + 240 < ((level.mapWidth * 16) - 8) && posX - level.cameraX > 64) {
                        level.cameraX += 8;
                        level.scrollBackground(4);
                    }

                }

            }

            if (jumpTicks < 7) {

                posY -= 8;

                if (!isHeadClear()) {
                    endJump();
                }

            } else {

                // Landing before tick 12 ends the jump early.
                if (isOpenBelow()) {
                    posY += 8;
                } else {
                    endJump();
                }

            }

                // endJump sets jumpTicks to 0, so none of these play calls run in the tick the
                // jump ends. Otherwise play is called on the facing-matching jump player on ticks
                // 2, 4, 6, 8 and 10.
                if (jumpTicks == 2) {

                    if(bigForm){

                    if (facing == 4) {
                        level.mushRightJumpPlayer.play(1, 0);
                    } else if (facing == 3) {
                        level.mushLeftJumpPlayer.play(1, 0);
                    }

                  }else{
                      if (facing == 4) {
                        level.weakMushRightJumpPlayer.play(1, 0);
                    } else if (facing == 3) {
                        level.weakMushLeftJumpPlayer.play(1, 0);
                    }
                  }

                } else if (jumpTicks == 4) {

                    if(bigForm){

                    if (facing == 4) {
                        level.mushRightJumpPlayer.play(2, 0);
                    } else if (facing == 3) {
                        level.mushLeftJumpPlayer.play(2, 0);
                    }

                  }else{
                      if (facing == 4) {
                        level.weakMushRightJumpPlayer.play(2, 0);
                    } else if (facing == 3) {
                        level.weakMushLeftJumpPlayer.play(2, 0);
                    }
                  }

                } else if (jumpTicks == 6) {

                    if(bigForm){

                    if (facing == 4) {
                        level.mushRightJumpPlayer.play(2, 0);
                    } else if (facing == 3) {
                        level.mushLeftJumpPlayer.play(2, 0);
                    }

                  }else{
                      if (facing == 4) {
                        level.weakMushRightJumpPlayer.play(2, 0);
                    } else if (facing == 3) {
                        level.weakMushLeftJumpPlayer.play(2, 0);
                    }
                  }

                } else if (jumpTicks == 8) {

                    if(bigForm){

                    if (facing == 4) {
                        level.mushRightJumpPlayer.play(1, 0);
                    } else if (facing == 3) {
                        level.mushLeftJumpPlayer.play(1, 0);
                    }

                  }else{
                      if (facing == 4) {
                        level.weakMushRightJumpPlayer.play(1, 0);
                    } else if (facing == 3) {
                        level.weakMushLeftJumpPlayer.play(1, 0);
                    }
                  }

                } else if (jumpTicks == 10) {

                    if(bigForm){

                    if (facing == 4) {
                        level.mushRightJumpPlayer.play(0, 0);
                    } else if (facing == 3) {
                        level.mushLeftJumpPlayer.play(0, 0);
                    }

                  }else{
                      if (facing == 4) {
                        level.weakMushRightJumpPlayer.play(0, 0);
                    } else if (facing == 3) {
                        level.weakMushLeftJumpPlayer.play(0, 0);
                    }
                  }

                }

        } else {
            endJump();
        }
    }


    /**
     * Restores the idle pose for the current facing; moveDir is left as it was.
     */
    private void endJump() {
        jumpTicks = 0;
        jumping = false;

        if (facing == 4) {
            state = 3;
        } else if (facing == 3) {
            state = 2;
        }
    }

    /**
     * The projectile moves 16 pixels per tick and turns into an impact when a solid tile blocks it
     * or when it is more than 128 pixels from the player. Launched right at 124 with posX 100, it
     * moves to 236 after seven ticks, where the gap of 136 stops it.
     */
    private void updateProjectile() {

        if (projectileActive) {

            level.mushAttackPlayer.update();

            if (projDir == 3) {

                if (canMoveLeft(projX, projY, 1)) {
                    projX -= 16;
                } else {
                    projectileActive = false;
                    impactActive = true;
                }

            } else if (projDir == 4) {

                if (canMoveRight(projX, projY, 1)) {
                    projX += 16;
                } else {
                    projectileActive = false;
                    impactActive = true;
                }

            }

            if (Math.abs(projX - posX) > 128) {
                projectileActive = false;
                impactActive = true;

            }


        }

        if(impactActive) {

            level.bombPlayer.update();

            // The impact ends when the bomb animation shows frame 3.
            if(level.bombPlayer.frame==3) {
                impactActive = false;
            }

        }


    }

    /**
     * Advances only the animation player that matches the current pose, so an inactive player
     * keeps its frame. Pose changes driven by frame counts also happen here.
     */
    private void updateAnimation() {

        if(bigForm){

        if (state == 0) {
            level.mushLeftMovePlayer.update();
        } else if (state == 1) {
            level.mushRightMovePlayer.update();
        } else if (state == 4) {
            level.mushLeftAttackPlayer.update();

            // At frame 7 the big-form attack returns to idle and launches the projectile 16 pixels
            // below posY, at posX - 8 going left or posX + 24 going right.
            if(level.mushLeftAttackPlayer.frame==7){
                state = 2;
                projectileActive = true;
                projX = posX - 8;
                projY = posY + 16;
                projDir = 3;
            }
        } else if (state == 5) {
            level.mushRightAttackPlayer.update();

            if(level.mushRightAttackPlayer.frame==7){
                state = 3;
                projectileActive = true;
                projX = posX + 24;
                projY = posY + 16;
                projDir = 4;
            }
        } else if (state == 2) {
            level.mushLeftStandPlayer.update();
        } else if (state == 3) {
            level.mushRightStandPlayer.update();
        } else if (state==6){
            level.mushLeftBurstPlayer.update();
            if(level.mushLeftBurstPlayer.frame==5){
                state=2;
                // The first burst at 2 lives costs one life and starts a transformation; with 1
                // life the burst just returns to idle.
                if(lives==2){
                lives--;
                transforming=true;
                }
            }
        } else if (state==7){
            level.mushRightBurstPlayer.update();
            if(level.mushRightBurstPlayer.frame==5){
                state=3;
                if(lives==2){
                lives--;
                transforming=true;
                }
            }
        } else if (state == 8) {
            level.mushLeftJumpPlayer.update();
        } else if (state == 9) {
            level.mushRightJumpPlayer.update();
        } else if (state == 10) {
            level.mushLeftJumpPlayer.update();
        } else if (state == 11) {
            level.mushRightJumpPlayer.update();
        } else if(state==12){
            level.mushDeathPlayer.update();
            if(level.mushDeathPlayer.frame==8){

            }
        }

      }else{

        if (state == 0) {
            level.weakMushLeftMovePlayer.update();
        } else if (state == 1) {
            level.weakMushRightMovePlayer.update();
        } else if (state == 4) {
            level.weakMushLeftAttackPlayer.update();

            // The small-form attack returns to idle without launching a projectile.
            if(level.weakMushLeftAttackPlayer.frame==7){
                state = 2;
            }
        } else if (state == 5) {
            level.weakMushRightAttackPlayer.update();

            if(level.weakMushRightAttackPlayer.frame==7){
                state = 3;
            }
        } else if (state == 2) {
            level.weakMushLeftStandPlayer.update();
        } else if (state == 3) {
            level.weakMushRightStandPlayer.update();
        } else if (state==6){
            level.weakMushLeftBurstPlayer.update();
            if(level.weakMushLeftBurstPlayer.frame==5){
                state=2;
             if(lives==2){
                lives--;
                transforming=true;
             }
            }
            System.out.println(""+level.weakMushLeftBurstPlayer.frame);
        } else if (state==7){
            level.weakMushRightBurstPlayer.update();
            if(level.weakMushRightBurstPlayer.frame==5){
                state=3;
                if(lives==2){
                lives--;
                transforming=true;
                }
            }
        } else if (state == 8) {
            level.weakMushLeftJumpPlayer.update();
        } else if (state == 9) {
            level.weakMushRightJumpPlayer.update();
        } else if (state == 10) {
            level.weakMushLeftJumpPlayer.update();
        } else if (state == 11) {
            level.weakMushRightJumpPlayer.update();
        } else if(state==12){
            level.weakMushDeathPlayer.update();
        }

      }

    }


    /**
     * Order matters: gravity or the jump arc moves the player first, then the projectile, then
     * animations (which can launch a projectile from the new position), then the invincible, hurt
     * and transform timers.
     */
    public final void update() {

        if (!jumping) {

            if (isOpenBelow()) {

                // The death pose (12) freezes vertical movement and also blocks the jump arc
                // below.
                if (state != 12) {
                    // Hurt keeps the current pose while falling; the fall pose is set only on the
                    // first falling tick.
                    if (!falling && !hurt) {
                        falling = true;

                        if (facing == 4) {
                            state = 11;
                        } else if (facing == 3) {
                            state = 10;
                        }

                    }

                    posY += 8;

                    // Falling moves 8 pixels per tick, and the camera follows once the player is
                    // more than 64 pixels below its top and the 320-pixel view ends before
                    // mapHeight*16 - 16.
                    if((level.cameraY + 320) < (level.mapHeight * 16) - 16 && posY - level.cameraY > 64) {
                        level.cameraY += 8;
                    }

                }

                // At the map bottom (mapHeight 20 gives posY 280), the player is locked into the
                // death pose, with movement and hurt cleared.
                if(posY==level.mapHeight*16-40){
                    hurtTicks = 0;
                    hurt = false;
                    state=12;
                    moveDir=0;
                }

            } else  {

                // Landing picks idle or walk from moveDir; burst poses 6 and 7 are kept so their
                // animation can finish.
                if (falling) {
                    falling = false;

                    if (moveDir == 0) {
                        if(state!=6&&state!=7){
                        if (facing == 4) {
                            state = 3;
                        } else if (facing == 3) {
                            state = 2;
                        }
                      }
                    } else {
                        if (facing == 4) {
                            state = 1;
                        } else if (facing == 3) {
                            state = 0;
                        }
                    }

                }

            }

            // Walking also runs while falling, but not during a jump, which drifts on its own.
            moveHorizontal();

        } else {

            if(state!=12) {
                updateJump();
            }

        }

        // In small form the projectile and impact are not advanced.
        if(bigForm){
            updateProjectile();
        }
        updateAnimation();

        if(invincible){

            level.invincibleEffectPlayer.update();

          if(invincibleTicks<300){
              invincibleTicks++;
          }else{
              invincibleTicks=0;
              invincible = false;
          }

        }

        if(hurt){
            // Hurt lasts 61 updates; render draws the sprite only when hurtTicks modulo 4 is 0 or
            // 1, which makes it blink.
            if(hurtTicks<60){
                hurtTicks++;
            }else{
                hurtTicks=0;
                hurt=false;
            }
        }

        if(transforming){
            level.transformEffectPlayer.update();

            // At transform frame 9 the form flips and hitboxHeight follows it. When lives reached
            // 1 through a burst, hurt blinking starts, so a burst at 2 lives ends in small form
            // with 1 life and blinking.
            if(level.transformEffectPlayer.frame==9){
                transforming = false;
                bigForm=!bigForm;
                if(bigForm){
                    hitboxHeight=10;
                }else{
                    hitboxHeight=30;
                }
                if (lives==1){
                    hurt = true;
                    hurtTicks = 0;
                }
            }

        }

    }


}
