import javax.microedition.lcdui.Graphics;

public final class TimedDoor {

    GameStage canvas;
    int x;
    int y;
    int width;
    int height;
    int duration;
    int timer;
    boolean open;

    public TimedDoor(GameStage gameGA, int x2, int y2, int d, int ot) {
        canvas = gameGA;
        x = x2 *
                16;
        y = y2 * 16;
        width = 16;
        height = 16;
        // Each phase lasts duration + 1 ticks, because the tick that resets the timer also counts.
        // For example, ot 3 gives 60, so 61 ticks per phase.
        duration = ot * 20;
        // The door starts open with the timer at 0.
        open = true;
    }

    public final void draw(Graphics g) {
        if (x < canvas.cameraX + 240 && x + width >
                canvas.cameraX && y < canvas.cameraY + 320 && y + height >
                canvas.cameraY) {
            if (open) {
                g.drawImage(canvas.
                        flatToolImages[0], x - canvas.cameraX, y - canvas.cameraY, 0);
            } else if (timer < 10 && timer % 2 == 1) {
                g.drawImage(canvas.flatToolImages[1], x - canvas.cameraX, y - canvas.cameraY, 0);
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
            canvas.collisionMap[y / 16][x / 16] = 1;
            canvas.collisionMap[y / 16 + 1][x / 16] = 1;
        } else {
            canvas.collisionMap[y / 16][x / 16] = 0;
            canvas.collisionMap[y / 16 + 1][x / 16] = 0;
        }
    }
}
