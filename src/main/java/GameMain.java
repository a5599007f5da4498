import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's full-screen canvas and its loop. It loads the stage of worldId into one GameStage,
 * ticks and paints it, hands keys on, and carries the stage clear, the death and game over, the
 * menu's exit confirmation, the saved record and the music.
 */
public final class GameMain extends Canvas implements Runnable {
	/** Milliseconds between two ticks. */
	static final int TICK_MS = 80;
	/** Lives at the start and after a game over. */
	static final int START_LIVES = 3;
	/** Ticks that the victory icon shows before the next stage loads. */
	static final int VICTORY_TICKS = 25;

	int[][] columns;
	int worldId;
	int lifeCount = START_LIVES;
	int flowerCount;
	int[] highScores = new int[5];
	int coins;
	int level;
	boolean musicOn = true;
	MidiPlayer midi = new MidiPlayer();
	SaveManager saveManager;
	GameStage stage;
	MIDlet midlet;
	boolean running;
	boolean gameOver;
	int victoryTicks;
	int lastBossDeathFrame;
	private Random random = new Random();

	/**
	 * Reads the saved record first: play resumes at its level, with its coins as the flowers.
	 */
	public GameMain(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		saveManager = new SaveManager(this);
		saveManager.load();
		worldId = level;
		flowerCount = coins;
		stage = new GameStage(this);
		startStage();
	}

	/** Returns the resource image, or prints a line and returns null when it is missing. */
	static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("no image " + path);
			return null;
		}
	}

	/** A number from 0 to n - 1. */
	final int nextRandom(int n) {
		return random.nextInt(n);
	}

	/** Loads track n into midi and loops it. */
	final void playTrack(int n) {
		midi.load("/music/" + n + ".mid");
		midi.play(true);
	}

	/**
	 * Draws a HUD count at x, y; its false form draws the 'x' sign that stands before the count.
	 * The HUD has one style, so style is not read.
	 */
	final void drawNumber(Graphics g, int value, int x, int y, boolean number, int style) {
		g.setColor(0, 0, 0);
		g.drawString(number ? String.valueOf(value) : "x", x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Loads every group of the stage of worldId, in the order the groups need each other. */
	final void startStage() {
		stage.loadStage(worldId);
		stage.loadMushroomSet();
		stage.loadIcons();
		stage.loadMap(worldId);
		stage.loadMonsters(worldId);
		stage.loadItems(worldId);
		stage.loadTools(worldId);
		stage.loadBossShots();
		stage.loadBoss(worldId);
		lastBossDeathFrame = 0;
		if (musicOn) {
			playTrack(worldId == 3 ? 2 : 1);
		}
	}

	private void saveRecord() {
		coins = flowerCount;
		saveManager.save();
	}

	/** One step of the game; the stage stands still while the menu or an end icon is on. */
	final synchronized void tick() {
		if (gameOver || stage.menuActive) {
			return;
		}
		if (victoryTicks > 0) {
			if (++victoryTicks > VICTORY_TICKS) {
				victoryTicks = 0;
				worldId = (worldId + 1) % 4;
				level = worldId;
				saveRecord();
				startStage();
			}
			return;
		}
		stage.player.update();
		stage.updateMonsters();
		stage.updateBullets();
		stage.updateBoss();
		stage.updateTools();
		stage.checkItemPickup();

		if (stage.boss.dead) {
			// The death has played once its animation wraps back to its first frame.
			AnimPlayer death = stage.boss.variant == 0 ? stage.bearDeathPlayer
					: stage.boss.variant == 1 ? stage.bossMonDeathPlayer
					: stage.boss.variant == 2 ? stage.hipDeathPlayer : stage.preDeathPlayer;
			if (death.frame < lastBossDeathFrame) {
				victoryTicks = 1;
			}
			lastBossDeathFrame = death.frame;
		}

		AnimPlayer playerDeath = stage.player.bigForm ? stage.mushDeathPlayer : stage.weakMushDeathPlayer;
		if (stage.player.state == 12 && playerDeath.frame == 8) {
			lifeCount--;
			if (lifeCount > 0) {
				startStage();
			} else {
				gameOver = true;
				if (flowerCount > highScores[4]) {
					highScores[4] = flowerCount;
				}
				level = 0;
				saveRecord();
			}
		}
	}

	protected final synchronized void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 320);
		stage.drawBackground(g);
		stage.drawTiles(g);
		stage.drawTools(g);
		stage.drawItems(g);
		stage.drawMonsters(g);
		stage.drawBoss(g);
		stage.drawBullets(g);
		stage.player.render(g);
		stage.drawHud(g);
		int center = Graphics.HCENTER | Graphics.VCENTER;
		if (stage.menuActive && stage.titleImages != null) {
			// The panel, the four entries down its middle, and the cursor left of the chosen one.
			g.drawImage(stage.titleImages[0], 120, 160, center);
			for (int i = 0; i < 4; i++) {
				g.drawImage(stage.titleImages[1 + i], 120, 100 + i * 40, center);
			}
			g.drawImage(stage.titleImages[5], 50, 100 + stage.menuCursor * 40, center);
			if (stage.confirmPending) {
				// The question, with the cursor under yes (left) or no (right).
				g.drawImage(stage.titleImages[6], 120, 160, center);
				g.drawImage(stage.titleImages[5], stage.confirmIndex == 0 ? 80 : 160, 185, center);
			}
		}
		if (victoryTicks > 0) {
			g.drawImage(stage.victoryIcon, 120, 160, center);
		}
		if (gameOver) {
			g.drawImage(stage.gameOverIcon, 120, 160, center);
		}
	}

	/**
	 * Digit and '*' codes go on as they are; the arrows, select and the soft keys (-1 to -7) go
	 * on as the small codes 1 to 7.
	 */
	protected final synchronized void keyPressed(int keyCode) {
		int key = keyCode < 0 ? -keyCode : keyCode;
		if (gameOver) {
			gameOver = false;
			worldId = 0;
			lifeCount = START_LIVES;
			flowerCount = 0;
			startStage();
		} else if (stage.confirmPending) {
			if (key == 3 || key == KEY_NUM4) {
				stage.confirmIndex = 0;
			} else if (key == 4 || key == KEY_NUM6) {
				stage.confirmIndex = 1;
			} else if (key == 5 || key == KEY_NUM5) {
				if (stage.confirmIndex == 0) {
					exit();
				} else {
					stage.confirmPending = false;
				}
			}
		} else if (victoryTicks == 0) {
			stage.onKeyPressed(key);
		}
	}

	protected final synchronized void keyReleased(int keyCode) {
		if (!gameOver && victoryTicks == 0) {
			stage.onKeyReleased(keyCode < 0 ? -keyCode : keyCode);
		}
	}

	/** Saves the record, stops the music and leaves the MIDlet. */
	final void exit() {
		level = worldId;
		saveRecord();
		midi.stop();
		running = false;
		midlet.notifyDestroyed();
	}

	public final void run() {
		running = true;
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			long rest = TICK_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
