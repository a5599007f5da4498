import javax.microedition.lcdui.Graphics;

public final class TimedDoor {

    GameStage stage;
    int x;
    int y;
    int width;
    int height;
    int duration;
    int timer;
    boolean open;

    public TimedDoor(GameStage stage, int tileX, int tileY, int d, int period) {
        this.stage = stage;
        x = tileX *
                16;
        y = tileY * 16;
        width = 16;
        height = 16;
        // Each phase lasts duration + 1 ticks, because the tick that resets the timer also counts.
        // For example, period 3 gives 60, so 61 ticks per phase.
        duration = period * 20;
        // The door starts open with the timer at 0.
        open = true;
    }

    public final void draw(Graphics g) {
        if (x < stage.cameraX + 240 && x + width >
                stage.cameraX && y < stage.cameraY + 320 && y + height >
                stage.cameraY) {
            if (open) {
                g.drawImage(stage.
                        flatToolImages[0], x - stage.cameraX, y - stage.cameraY, 0);
            } else if (timer < 10 && timer % 2 == 1) {
                g.drawImage(stage.flatToolImages[1], x - stage.cameraX, y - stage.cameraY, 0);
            }
        }
    }

    public final void tick() {
        if (timer < duration) {
            timer++;
        } else {
            timer = 0;
            open = !open;
        }
        // The door covers two tiles vertically in the collision map
        if (open)  {
            // Open writes 1 into both cells. The row below must exist in the map, or this indexes
            // out of range.
            stage.collisionMap[y / 16][x / 16] = 1;
            stage.collisionMap[y / 16 + 1][x / 16] = 1;
        } else {
            stage.collisionMap[y / 16][x / 16] = 0;
            stage.collisionMap[y / 16 + 1][x / 16] = 0;
        }
    }
}
