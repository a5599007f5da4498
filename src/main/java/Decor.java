/*
 * Puts a decorative item at a tile position, with 16-pixel tiles, and takes its size from its
 * type. draw shows the stage's itemFrames image for that type, shifted by the camera, only when
 * the item overlaps the camera view.
 */
import javax.microedition.lcdui.Graphics;

public final class Decor {
    GameStage stage;
    int x;
    int y;
    int width;
    int height;
    int type;

    public Decor(GameStage parent, int tileX, int tileY, int type) {
        stage = parent;
        // Tile (3, 2) becomes pixel (48, 32).
        x = tileX * 16;
        y = tileY * 16;
        this.type = type;

        // A type outside 0 to 3 leaves width and height at 0.
        if (type == 0) {
            width = 16;
            height = 16;
        } else if (type == 1) {
            width = 24;
            height = 24;
        } else if (type == 2) {
            width = 16;
            height = 16;
        } else if (type == 3) {
            width = 24;
            height = 24;
        }
    }

    public final void draw(Graphics g) {
        // Only draw when inside the 240x320 view
        if (x < stage.cameraX + 240 && x + width >
                stage.cameraX && y < stage.cameraY + 320 && y + height >
                stage.cameraY) {
            if (type == 0) {
                g.drawImage(stage.itemFrames[0], x - stage.cameraX, y - stage.cameraY, 0);
            } else if (type == 1) {
                g.drawImage(stage.itemFrames[1], x - stage.cameraX, y - stage.cameraY, 0);
            } else if (type == 2) {
                // Types 2 and 3 are drawn 2 pixels lower and 4 pixels higher than their position.
                g.drawImage(stage.
                        itemFrames[2], x - stage.cameraX, y - stage.cameraY + 2, 0);
            } else if (type == 3) {
                g.drawImage(stage.itemFrames[3], x - stage.cameraX, y - stage.cameraY - 4, 0);
            }
        }
    }
}
