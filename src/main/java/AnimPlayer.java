/*
 * Plays sprite animations described by a LevelData: a path is a list of group indices, each group
 * lists clips with offsets, and each clip names an image and four source values. play chooses a
 * path and a mode and resets the frame, draw renders the current frame through drawFrame and
 * drawClip, and update advances the frame according to the mode. update does nothing until draw
 * has run once, because only draw sets started. The two static counters are shared by every
 * player, and which one is reset or counted depends on whether the data has 25 paths.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimPlayer {
    /**
     * Path that mode 3 switches to after its last frame; while it is -1, play rejects it, logs,
     * and the current path stays.
     */
    public int baseIndex = -1;
    public int variant;
    /**
     * Static, so every AnimPlayer resets and increments the same counter; it is used instead of
     * tick when data.pathCount is 25.
     */
    public static int tickLong;
    public static int tick;
    private LevelData data;
    private Image[] images;
    /**
     * Index into data.paths; frame indexes a position inside that path, and the value stored there
     * is a group index.
     */
    int animIndex = 0;
    private int playMode = 0;
    public int frame = 0;
    /**
     * Stays false until the first draw, so update cannot advance past frame 0 before that frame
     * has been shown.
     */
    boolean started = false;
    /**
     * Chooses drawClipped or a cached sub-image in drawClip, and chooses the offset rule in
     * drawFrame.
     */
    boolean upright = true;

    public AnimPlayer(LevelData animData, Image[] spriteImages, int variant) {
        data = animData;
        images = spriteImages;
        this.variant = variant;

        if (data.pathCount ==
                25) {
            tickLong = 0;
        } else {
            tick = 0;
        }
    }

    /**
     * Each entries row holds the image index at 0, followed by four values passed unchanged to
     * drawClipped or cachedSubImage; drawFrame also uses value 3 as the clip width.
     */
    private void drawClip(Graphics g, int clipIndex, int x,
                          int y) {
        if (images == null) {
            Logger.log("img is null");
            return;
        }
        if (clipIndex < 0 || clipIndex >= data.entryCount) {
            Logger.log("clip is not exist!");
            return;
        }

        // A null image slot skips the clip without logging.
        if (images[data.entries[clipIndex][0]] != null) {
            if (upright) {
                if (clipIndex >= 0) {
                    GameStage.drawClipped(g, images[data.entries[clipIndex][0]], x, y,
                            data.entries[clipIndex][1], data.entries[clipIndex][2],
                            data.entries[clipIndex][3], data.entries[clipIndex][4]);
                }
            } else {
                if (variant == 0) {
                    // The cache key is the clip index as text, and variants 1 and 2 append their
                    // number by string concatenation, so clip 5 gives "5", "51000" and "51120".
                    // Any other variant draws nothing.
                    g.drawImage(GameStage.cachedSubImage(images[data.entries[clipIndex][0]],
                            data.entries[clipIndex][1], data.entries[clipIndex][2],
                            data.entries[clipIndex][3], data.entries[clipIndex][4],
                            "" + clipIndex), x, y, Graphics.TOP | Graphics.LEFT);
                }
                if (variant == 1) {
                    g.drawImage(GameStage.cachedSubImage(images[data.entries[clipIndex][0]],
                            data.entries[clipIndex][1], data.entries[clipIndex][2],
                            data.entries[clipIndex][3], data.entries[clipIndex][4],
                            "" + clipIndex + 1000), x, y, Graphics.TOP | Graphics.LEFT);
                }
                if (variant == 2) {
                    g.drawImage(GameStage.cachedSubImage(images[data.entries[clipIndex][0]],
                            data.entries[clipIndex][1], data.entries[clipIndex][2],
                            data.entries[clipIndex][3], data.entries[clipIndex][4],
                            "" + clipIndex + 1120), x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    private void drawFrame(Graphics g, int frameIndex, int x, int y) {
        // Each group row is clip index, x offset and y offset, and groupSizes gives the number of
        // rows to draw.
        if (frameIndex < 0 || frameIndex >= data.groupCount) {
            Logger.log("frame is not exist!");
            return;
        }
        if (data.groups == null) {
            Logger.log("animation is no init ,please init!");
            return;
        }
        for (int i = 0; i < data.groupSizes[frameIndex]; ++i) {
            if (upright) {
                drawClip(g, data.groups[frameIndex][i][0],
                        data.groups[frameIndex][i][1] + x,
                        data.groups[frameIndex][i][2] + y);
            } else {
                // Mirrored: offset flips around x and shifts by the clip width
                drawClip(g, data.groups[frameIndex][i][0],
                        x - data.groups[frameIndex][i][1] -
                                data.entries[data.groups[frameIndex][i][0]][3], data.groups[frameIndex][i][2] + y);
            }
        }
    }

    /**
     * An out-of-range index only logs, but the mode is still set and the frame and counter are
     * still reset for the current path.
     */
    public final void play(int pathIndex, int mode) {
        if (pathIndex >=
                0 && pathIndex < data.pathCount) {
            animIndex = pathIndex;
        } else {
            Logger.log("animation is not exist!");
        }
        playMode = mode;
        frame = 0;
        if (data.pathCount == 25) {
            tickLong = 0;
        } else {
            tick = 0;
        }
    }

    /**
     * Mode 0 loops. Mode 1 holds the last frame. Mode 2 steps to the path length while counting
     * ticks, and draw then wraps it to 0. Mode 3 plays to the last frame and then loops baseIndex.
     * With baseIndex still -1, it keeps the current path.
     */
    public final void update() {
        if (started) {
            switch (playMode) {
                case 0:
                    // With a path of length 4, frames run 0, 1, 2, 3, 0.
                    frame++;
                    if (frame >= data.paths[animIndex].length) {
                        frame = 0;
                    }
                    break;

                case 1:
                    if (frame < data.paths[animIndex].length - 1) {
                        frame++;
                    }
                    break;

                case 2:
                    if (frame < data.paths[animIndex].length) {
                        // The counter goes up once for each frame advance until the frame equals
                        // the path length.
                        if (data.pathCount == 25) {
                            tickLong++;
                        } else {
                            tick++;
                        }
                        frame++;
                    }
                    break;

                case 3:
                    if (frame < data.paths[animIndex].length - 1) {
                        frame++;
                    } else {
                        // Switching to mode 0 makes baseIndex loop from frame 0 on later updates.
                        play(baseIndex,
                                0);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public final void
            draw(Graphics g, int x, int y) {
        // Reaching the path length in mode 2 wraps back to frame 0 here. Mode 1 instead skips
        // drawing.
        if (frame < 0 || frame >= data.paths[animIndex].length) {
            if (playMode == 1) {
                return;
            }
            frame = 0;
        }
        drawFrame(g, data.paths[animIndex][frame], x, y);
        // It is set after drawing, so the next update is the first one that advances the frame.
        started = true;
    }
}
