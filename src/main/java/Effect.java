/*
 * Draws one visual effect placed in world pixels and shifted by the GameStage camera. effectType
 * picks the source. Type 0 draws one of two static silk images chosen by imageId. Types 1 and 2
 * first select animation 0, 1 or 2 on a shared GameStage player from frame and then draw it. Type
 * 3 draws the shared pre player in whatever state it is in. Enemy2 creates these effects and
 * stores them in world.bullets.
 */
import javax.microedition.lcdui.Graphics;

public final class Effect {
   GameStage world;
   int startX;
   int x;
   int y;
   int imageId;
   int effectType;
   int frame;
   int index;

   public Effect(GameStage world, int x, int y, int imageId, int effectType, int index) {
      this.world = world;
      this.x = x;
      this.y = y;
      this.imageId = imageId;
      this.startX = x;
      this.effectType = effectType;
      this.index = index;
   }

   public final void draw(Graphics g) {
      if (this.effectType == 0) {
         if (this.imageId == 4) {
            g.drawImage(this.world.spiderSilkLeftImage, this.x - this.world.cameraX, this.y - this.world.cameraY, 0);
            return;
         }

         if (this.imageId == 5) {
            g.drawImage(this.world.spiderSilkRightImage, this.x - this.world.cameraX, this.y - this.world.cameraY, 0);
            return;
         }
      } else {
         // imageId is only read for type 0, so for types 1 to 3 it has no effect on what is drawn.
         if (this.effectType == 1) {
            // A frame outside 0 to 2 skips play, and the player draws whatever animation it
            // already holds.
            if (this.frame == 0) {
               this.world.mbMonPlayer.play(0, 0);
            } else if (this.frame == 1) {
               this.world.mbMonPlayer.play(1, 0);
            } else if (this.frame == 2) {
               this.world.mbMonPlayer.play(2, 0);
            }

            // The +8 offsets, and +16 vertically for type 2, place the animation relative to the
            // effect's top-left point.
            this.world.mbMonPlayer.draw(g, this.x - this.world.cameraX + 8, this.y - this.world.cameraY + 8);
            return;
         }

         if (this.effectType == 2) {
            if (this.frame == 0) {
               this.world.mbHipPlayer.play(0, 0);
            } else if (this.frame == 1) {
               this.world.mbHipPlayer.play(1, 0);
            } else if (this.frame == 2) {
               this.world.mbHipPlayer.play(2, 0);
            }

            this.world.mbHipPlayer.draw(g, this.x - this.world.cameraX + 8, this.y - this.world.cameraY + 16);
            return;
         }

         if (this.effectType == 3) {
            this.world.mbPrePlayer.draw(g, this.x - this.world.cameraX + 8, this.y - this.world.cameraY + 8);
         }
      }
   }
}
