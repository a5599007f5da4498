/*
 * Loads, updates and draws one level: tile and collision maps, the player, monsters, items, timed
 * doors, the boss, boss shots, HUD icons and a small title menu. Assets come in groups, each with
 * a private release method that nulls its fields and a public load method that calls that release
 * first, reads animation descriptions from one of five BinArchive sheets and loads the frame
 * images they list. The player must exist before loadMushroomSet runs. The key handlers and most
 * update methods use boss, player, bullets and the maps without null checks, so those groups must
 * be loaded before input or ticks arrive. Each tick the update methods move monsters, shots and
 * the boss and test rectangle overlaps against the player's hurt and attack boxes, sending every
 * hit on the player through triggerPlayerHit, while the draw methods offset world positions by
 * cameraX and cameraY onto a 240 by 320 screen.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameStage {

	/**
	 * Static, so one cache is shared by every GameStage; cachedSubImage stores its mirrored crops
	 * here under keys that start with "TI".
	 */
	private static RingCache imageCache = new RingCache(140);
	public GameMain gameMain;
	/**
	 * Sheets are built in the constructor with the letters 'b' to 'f'. Maps come from sheetB,
	 * player and mushroom animations from sheetC, monster animations from sheetD, boss shot
	 * animations from sheetE and boss animations from sheetF. releaseStage and releaseMushroomSet
	 * both call sheetC.clear(), releaseMonsters clears sheetD, releaseBossShots sheetE and
	 * releaseBoss sheetF; no release method clears sheetB.
	 */
	public BinArchive sheetB;
	public BinArchive sheetC;
	public BinArchive sheetD;
	public BinArchive sheetE;
	public BinArchive sheetF;
	/**
	 * Drawn twice side by side by drawBackground, at bgOffsetX and bgOffsetX2, which
	 * scrollBackground shifts one pixel at a time.
	 */
	Image background;
	/**
	 * Per-world wrap distance in pixels, indexed by gameMain.worldId. loadMap starts the second
	 * background copy this far to the right, and scrollBackground keeps each offset between minus
	 * and plus this value.
	 */
	int[] scrollLimits;
	int bgOffsetX;
	int bgOffsetX2;
	/**
	 * Map size in tiles, taken from the first two bytes of the map data; tileMap and collisionMap
	 * are indexed [row][column] within these bounds.
	 */
	int mapWidth, mapHeight;
	/**
	 * A tileMap value n is drawn with tileImages[n - 1]; a value of 0 draws nothing.
	 */
	Image[] tileImages;
	int[][] tileMap;
	/**
	 * Read from the same stream right after the tile layer. The shot code treats a cell value of 1
	 * as solid.
	 */
	int[][] collisionMap;
	/**
	 * Number of tile images per stage, indexed by the stage passed to loadMap, which loads
	 * m<stage>_0.png up to count minus 1. Stage 1 loads 62 images, so its tileMap values may run
	 * from 0 to 62.
	 */
	int[] tileImageCounts = { 27, 62, 43, 16 };
	/**
	 * Top-left of the view in world pixels. drawTiles subtracts these from tile positions, and
	 * updateMonsters removes knocked monsters once they leave the 240 by 320 rectangle starting
	 * here.
	 */
	int cameraX, cameraY;
	/**
	 * Created by loadStage and nulled by releaseStage; the key handlers and update methods read it
	 * without null checks.
	 */
	Player2 player;
	/**
	 * One row per stage of four tile coordinates: the camera's column and row, then the player
	 * tile passed to setTile. loadStage multiplies the camera pair by 16 to get pixels.
	 */
	int[][] stageSpawns;
	private LevelData mushLeftMoveData;
	private LevelData mushRightMoveData;
	private LevelData mushLeftAttackData;
	private LevelData mushRightAttackData;
	private LevelData mushLeftStandData;
	private LevelData mushRightStandData;
	private LevelData mushLeftBurstData;
	private LevelData mushRightBurstData;
	private LevelData mushLeftJumpData;
	private LevelData mushRightJumpData;
	private LevelData mushDeathData;
	Image[] mushLeftMoveFrames;
	Image[] mushRightMoveFrames;
	Image[] mushLeftAttackFrames;
	Image[] mushRightAttackFrames;
	Image[] mushLeftStandFrames;
	Image[] mushRightStandFrames;
	Image[] mushLeftBurstFrames;
	Image[] mushRightBurstFrames;
	Image[] mushLeftJumpFrames;
	Image[] mushRightJumpFrames;
	Image[] mushDeathFrames;
	AnimPlayer mushLeftMovePlayer;
	AnimPlayer mushRightMovePlayer;
	AnimPlayer mushLeftAttackPlayer;
	AnimPlayer mushRightAttackPlayer;
	AnimPlayer mushLeftStandPlayer;
	AnimPlayer mushRightStandPlayer;
	AnimPlayer mushLeftBurstPlayer;
	AnimPlayer mushRightBurstPlayer;
	AnimPlayer mushLeftJumpPlayer;
	AnimPlayer mushRightJumpPlayer;
	AnimPlayer mushDeathPlayer;
	private LevelData weakMushLeftMoveData;
	private LevelData weakMushRightMoveData;
	private LevelData weakMushLeftAttackData;
	private LevelData weakMushRightAttackData;
	private LevelData weakMushLeftStandData;
	private LevelData weakMushRightStandData;
	private LevelData weakMushLeftBurstData;
	private LevelData weakMushRightBurstData;
	private LevelData weakMushLeftJumpData;
	private LevelData weakMushRightJumpData;
	private LevelData weakMushDeathData;
	Image[] weakMushLeftMoveFrames;
	Image[] weakMushRightMoveFrames;
	Image[] weakMushLeftAttackFrames;
	Image[] weakMushRightAttackFrames;
	Image[] weakMushLeftStandFrames;
	Image[] weakMushRightStandFrames;
	Image[] weakMushLeftBurstFrames;
	Image[] weakMushRightBurstFrames;
	Image[] weakMushLeftJumpFrames;
	Image[] weakMushRightJumpFrames;
	Image[] weakMushDeathFrames;
	AnimPlayer weakMushLeftMovePlayer;
	AnimPlayer weakMushRightMovePlayer;
	AnimPlayer weakMushLeftAttackPlayer;
	AnimPlayer weakMushRightAttackPlayer;
	AnimPlayer weakMushLeftStandPlayer;
	AnimPlayer weakMushRightStandPlayer;
	AnimPlayer weakMushLeftBurstPlayer;
	AnimPlayer weakMushRightBurstPlayer;
	AnimPlayer weakMushLeftJumpPlayer;
	AnimPlayer weakMushRightJumpPlayer;
	AnimPlayer weakMushDeathPlayer;
	private LevelData mushAttackData;
	private LevelData bombData;
	Image[] mushAttackFrames;
	Image[] bombFrames;
	AnimPlayer mushAttackPlayer;
	AnimPlayer bombPlayer;
	private LevelData transformEffectData;
	private LevelData invincibleEffectData;
	Image[] transformEffectFrames;
	Image[] invincibleEffectFrames;
	AnimPlayer transformEffectPlayer;
	AnimPlayer invincibleEffectPlayer;
	/**
	 * Holds every monster built for the stage in spawn table order, while monsters is the live
	 * list that the update and draw methods walk; removals happen only in monsters.
	 */
	Enemy[] monsterArray;
	int[][][] monsterSpawnTable;
	Vector monsters;
	private LevelData antLeftMoveData;
	private LevelData antRightMoveData;
	private LevelData antLeftAttackData;
	private LevelData antRightAttackData;
	private LevelData cpaLeftMoveData;
	private LevelData cpaRightMoveData;
	private LevelData cpaLeftAttackData;
	private LevelData cpaRightAttackData;
	private LevelData lizLeftMoveData;
	private LevelData lizRightMoveData;
	private LevelData lizLeftAttackData;
	private LevelData lizRightAttackData;
	private LevelData toaLeftMoveData;
	private LevelData toaRightMoveData;
	private LevelData toaLeftAttackData;
	private LevelData toaRightAttackData;
	private LevelData spiLeftMoveData;
	private LevelData spiRightMoveData;
	private LevelData spiLeftAttackData;
	private LevelData spiRightAttackData;
	private LevelData beeLeftMoveData;
	private LevelData beeRightMoveData;
	private LevelData batLeftMoveData;
	private LevelData batRightMoveData;
	private LevelData batLeftAttackData;
	private LevelData batRightAttackData;
	Image[] antLeftMoveFrames;
	Image[] antRightMoveFrames;
	Image[] antLeftAttackFrames;
	Image[] antRightAttackFrames;
	Image[] cpaLeftMoveFrames;
	Image[] cpaRightMoveFrames;
	Image[] cpaLeftAttackFrames;
	Image[] cpaRightAttackFrames;
	Image[] lizLeftMoveFrames;
	Image[] lizRightMoveFrames;
	Image[] lizLeftAttackFrames;
	Image[] lizRightAttackFrames;
	Image[] toaLeftMoveFrames;
	Image[] toaRightMoveFrames;
	Image[] toaLeftAttackFrames;
	Image[] toaRightAttackFrames;
	Image[] spiLeftMoveFrames;
	Image[] spiRightMoveFrames;
	Image[] spiLeftAttackFrames;
	Image[] spiRightAttackFrames;
	Image[] beeLeftMoveFrames;
	Image[] beeRightMoveFrames;
	Image[] batLeftMoveFrames;
	Image[] batRightMoveFrames;
	Image[] batLeftAttackFrames;
	Image[] batRightAttackFrames;
	AnimPlayer antLeftMovePlayer;
	AnimPlayer antRightMovePlayer;
	AnimPlayer antLeftAttackPlayer;
	AnimPlayer antRightAttackPlayer;
	AnimPlayer cpaLeftMovePlayer;
	AnimPlayer cpaRightMovePlayer;
	AnimPlayer cpaLeftAttackPlayer;
	AnimPlayer cpaRightAttackPlayer;
	AnimPlayer lizLeftMovePlayer;
	AnimPlayer lizRightMovePlayer;
	AnimPlayer lizLeftAttackPlayer;
	AnimPlayer lizRightAttackPlayer;
	AnimPlayer toaLeftMovePlayer;
	AnimPlayer toaRightMovePlayer;
	AnimPlayer toaLeftAttackPlayer;
	AnimPlayer toaRightAttackPlayer;
	AnimPlayer spiLeftMovePlayer;
	AnimPlayer spiRightMovePlayer;
	AnimPlayer spiLeftAttackPlayer;
	AnimPlayer spiRightAttackPlayer;
	AnimPlayer beeLeftMovePlayer;
	AnimPlayer beeRightMovePlayer;
	AnimPlayer batLeftMovePlayer;
	AnimPlayer batRightMovePlayer;
	AnimPlayer batLeftAttackPlayer;
	AnimPlayer batRightAttackPlayer;
	/**
	 * Live boss and spider shots as Effect objects. loadBossShots creates the list, updateMonsters
	 * adds spider shots, and updateBullets moves and removes entries.
	 */
	Vector bullets;
	Image spiderSilkLeftImage;
	Image spiderSilkRightImage;
	private LevelData mbMonData;
	private LevelData mbHipData;
	private LevelData mbPreData;
	Image[] mbMonFrames;
	Image[] mbHipFrames;
	Image[] mbPreFrames;
	AnimPlayer mbMonPlayer;
	AnimPlayer mbHipPlayer;
	AnimPlayer mbPrePlayer;
	/**
	 * Every Decor built for the stage; items is the live list that checkItemPickup shrinks as
	 * pickups happen.
	 */
	Decor[] itemArray;
	int[][][] itemSpawnTable;
	Vector items;
	Image[] itemFrames;
	/**
	 * Null before loadBoss and after releaseBoss. onKeyPressed and updateBullets read it without a
	 * null check, while drawBoss and updateBoss test for null first.
	 */
	Enemy2 boss;
	/**
	 * One row per stage of three numbers, passed in order to the Enemy2 constructor by loadBoss.
	 */
	int[][] bossSpawnTable;
	private LevelData bearLeftMoveData;
	private LevelData bearRightMoveData;
	private LevelData bearLeftAttackData;
	private LevelData bearRightAttackData;
	private LevelData bearDeathData;
	private LevelData bossMonLeftMoveData;
	private LevelData bossMonRightMoveData;
	private LevelData bossMonLeftAttackData;
	private LevelData bossMonRightAttackData;
	private LevelData bossMonDeathData;
	private LevelData hipLeftMoveData;
	private LevelData hipRightMoveData;
	private LevelData hipLeftTurnData;
	private LevelData hipRightTurnData;
	private LevelData hipDeathData;
	private LevelData preLeftMoveData;
	private LevelData preRightMoveData;
	private LevelData preLeftAttackData;
	private LevelData preRightAttackData;
	private LevelData preDeathData;
	Image[] bearLeftMoveFrames;
	Image[] bearRightMoveFrames;
	Image[] bearLeftAttackFrames;
	Image[] bearRightAttackFrames;
	Image[] bearDeathFrames;
	Image[] bossMonLeftMoveFrames;
	Image[] bossMonRightMoveFrames;
	Image[] bossMonLeftAttackFrames;
	Image[] bossMonRightAttackFrames;
	Image[] bossMonDeathFrames;
	Image[] hipLeftMoveFrames;
	Image[] hipRightMoveFrames;
	Image[] hipLeftTurnFrames;
	Image[] hipRightTurnFrames;
	Image[] hipDeathFrames;
	Image[] preLeftMoveFrames;
	Image[] preRightMoveFrames;
	Image[] preLeftAttackFrames;
	Image[] preRightAttackFrames;
	Image[] preDeathFrames;
	AnimPlayer bearLeftMovePlayer;
	AnimPlayer bearRightMovePlayer;
	AnimPlayer bearLeftAttackPlayer;
	AnimPlayer bearRightAttackPlayer;
	AnimPlayer bearDeathPlayer;
	AnimPlayer bossMonLeftMovePlayer;
	AnimPlayer bossMonRightMovePlayer;
	AnimPlayer bossMonLeftAttackPlayer;
	AnimPlayer bossMonRightAttackPlayer;
	AnimPlayer bossMonDeathPlayer;
	AnimPlayer hipLeftMovePlayer;
	AnimPlayer hipRightMovePlayer;
	AnimPlayer hipLeftTurnPlayer;
	AnimPlayer hipRightTurnPlayer;
	AnimPlayer hipDeathPlayer;
	AnimPlayer preLeftMovePlayer;
	AnimPlayer preRightMovePlayer;
	AnimPlayer preLeftAttackPlayer;
	AnimPlayer preRightAttackPlayer;
	AnimPlayer preDeathPlayer;
	Image lifeIcon;
	Image flowerIcon;
	Image mpIcon;
	/**
	 * Every TimedDoor built for the stage; tools is the live list that updateTools and drawTools
	 * walk.
	 */
	TimedDoor[] toolArray;
	int[][][] toolSpawnTable;
	Vector tools;
	Image[] flatToolImages;
	Image victoryIcon;
	Image gameOverIcon;
	boolean menuEnabled;
	int lastMenuIndex;
	/**
	 * While true, onKeyPressed moves and selects menu entries instead of passing keys to the
	 * player.
	 */
	boolean menuActive;
	Image[] titleImages;
	/**
	 * Highlighted menu entry, kept between 0 and 3 by the wrapping in onKeyPressed.
	 */
	int menuCursor;
	/**
	 * Set to true, with confirmIndex reset to 0, when menu entry 3 is chosen.
	 */
	boolean confirmPending;
	int confirmIndex;

	/**
	 * Builds the five archive sheets and fills gameMain.columns and scrollLimits; no level data is
	 * read until the load methods run.
	 */
	public GameStage(GameMain gameMain) {
		this.gameMain = gameMain;
		sheetB = new BinArchive('b', 30);
		sheetC = new BinArchive('c', 30);
		sheetD = new BinArchive('d', 30);
		sheetE = new BinArchive('e', 30);
		sheetF = new BinArchive('f', 30);
		// gameMain.columns becomes 15 rows of four values: x = column * 16, two zeros, then 320.
		// The x values run 0, 16, ..., 224, so 15 columns of 16 pixels span the 240-pixel screen
		// width.
		this.gameMain.columns = null;
		this.gameMain.columns = new int[15][4];
		for (int column = 0; column < this.gameMain.columns.length; ++column) {
			this.gameMain.columns[column][0] = column * 16;
			this.gameMain.columns[column][1] = 0;
			this.gameMain.columns[column][2] = 0;
			this.gameMain.columns[column][3] = 320;
		}
		this.scrollLimits = null;
		// worldId 0 wraps at 480 pixels, 1 at 490, 2 at 241 and 3 at 343.
		this.scrollLimits = new int[] { 480, 490, 241, 343 };
	}

	/**
	 * Drops the player, the stage spawn table and every animation that loadStage builds, then
	 * clears sheetC. Because releaseMushroomSet also clears sheetC, calling either release affects
	 * the sheet both groups read from.
	 */
	private void releaseStage() {
		this.stageSpawns = null;
		this.player = null;
		this.mushAttackData = null;
		this.mushAttackFrames = null;
		this.mushAttackPlayer = null;
		this.bombData = null;
		this.bombFrames = null;
		this.bombPlayer = null;
		this.mushRightMoveData = null;
		this.mushRightMoveFrames = null;
		this.mushRightMovePlayer = null;
		this.mushLeftMoveData = null;
		this.mushLeftMoveFrames = null;
		this.mushLeftMovePlayer = null;
		this.mushRightAttackData = null;
		this.mushRightAttackFrames = null;
		this.mushRightAttackPlayer = null;
		this.mushLeftAttackData = null;
		this.mushLeftAttackFrames = null;
		this.mushLeftAttackPlayer = null;
		this.mushRightStandData = null;
		this.mushRightStandFrames = null;
		this.mushRightStandPlayer = null;
		this.mushLeftStandData = null;
		this.mushLeftStandFrames = null;
		this.mushLeftStandPlayer = null;
		this.mushRightBurstData = null;
		this.mushRightBurstFrames = null;
		this.mushRightBurstPlayer = null;
		this.mushLeftBurstData = null;
		this.mushLeftBurstFrames = null;
		this.mushLeftBurstPlayer = null;
		this.mushRightJumpData = null;
		this.mushRightJumpFrames = null;
		this.mushRightJumpPlayer = null;
		this.mushLeftJumpData = null;
		this.mushLeftJumpFrames = null;
		this.mushLeftJumpPlayer = null;
		this.mushDeathData = null;
		this.mushDeathFrames = null;
		this.mushDeathPlayer = null;
		this.sheetC.clear();
		// The collection request comes after the nulling so the dropped images and data are
		// unreachable when it runs; releaseMap is the one release that does not ask for it.
		System.gc();
	}

	/**
	 * Replaces the player and reloads the full-size mushroom animations. stage indexes stageSpawns
	 * and must be 0 to 3. The camera is set before the Player2 is built and setTile then places
	 * it; for stage 3 the camera starts at 0, 0 and the player at tile 1, 15.
	 */
	public final void loadStage(int stage) {
		this.releaseStage();
		this.stageSpawns = new int[][] { { 0, 0, 1, 12 }, { 0, 0, 1, 12 }, { 0, 0, 1, 13 }, { 0, 0, 1, 15 } };
		this.cameraX = this.stageSpawns[stage][0] * 16;
		this.cameraY = this.stageSpawns[stage][1] * 16;
		this.player = new Player2(this);
		this.player.setTile(this.stageSpawns[stage][2], this.stageSpawns[stage][3]);
		// Every animation here follows one pattern: LevelData.load reads a description from the
		// sheet, its strings name the frame images, those are loaded from /mushroom/ into an array
		// of stringCount entries, and an AnimPlayer is built over the data and frames starting at
		// 0.
		this.mushAttackData = new LevelData();
		this.mushAttackData.load(this.sheetC.open("m_attack.ani"));
		this.mushAttackFrames = new Image[this.mushAttackData.stringCount];
		// Debug print of the frame count; it has no effect on loading.
		System.out.println("                              " + this.mushAttackData.stringCount);

		for (int frame = 0; frame < this.mushAttackData.stringCount; ++frame) {
			this.mushAttackFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushAttackData.strings[frame]);
		}

		this.mushAttackPlayer = new AnimPlayer(this.mushAttackData, this.mushAttackFrames, 0);
		this.bombData = new LevelData();
		this.bombData.load(this.sheetC.open("bomb.ani"));
		this.bombFrames = new Image[this.bombData.stringCount];

		for (int frame = 0; frame < this.bombData.stringCount; ++frame) {
			this.bombFrames[frame] = GameMain.loadImage("/mushroom/" + this.bombData.strings[frame]);
		}

		this.bombPlayer = new AnimPlayer(this.bombData, this.bombFrames, 0);
		this.mushRightMoveData = new LevelData();
		this.mushRightMoveData.load(this.sheetC.open("Mmush_rm.ani"));
		this.mushRightMoveFrames = new Image[this.mushRightMoveData.stringCount];

		for (int frame = 0; frame < this.mushRightMoveData.stringCount; ++frame) {
			this.mushRightMoveFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushRightMoveData.strings[frame]);
		}

		this.mushRightMovePlayer = new AnimPlayer(this.mushRightMoveData, this.mushRightMoveFrames, 0);
		this.mushLeftMoveData = new LevelData();
		this.mushLeftMoveData.load(this.sheetC.open("Mmush_lm.ani"));
		this.mushLeftMoveFrames = new Image[this.mushLeftMoveData.stringCount];

		for (int frame = 0; frame < this.mushLeftMoveData.stringCount; ++frame) {
			this.mushLeftMoveFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushLeftMoveData.strings[frame]);
		}

		this.mushLeftMovePlayer = new AnimPlayer(this.mushLeftMoveData, this.mushLeftMoveFrames, 0);
		this.mushRightAttackData = new LevelData();
		this.mushRightAttackData.load(this.sheetC.open("Mmush_ra.ani"));
		this.mushRightAttackFrames = new Image[this.mushRightAttackData.stringCount];

		for (int frame = 0; frame < this.mushRightAttackData.stringCount; ++frame) {
			this.mushRightAttackFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushRightAttackData.strings[frame]);
		}

		this.mushRightAttackPlayer = new AnimPlayer(this.mushRightAttackData, this.mushRightAttackFrames, 0);
		this.mushLeftAttackData = new LevelData();
		this.mushLeftAttackData.load(this.sheetC.open("Mmush_la.ani"));
		this.mushLeftAttackFrames = new Image[this.mushLeftAttackData.stringCount];

		for (int frame = 0; frame < this.mushLeftAttackData.stringCount; ++frame) {
			this.mushLeftAttackFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushLeftAttackData.strings[frame]);
		}

		this.mushLeftAttackPlayer = new AnimPlayer(this.mushLeftAttackData, this.mushLeftAttackFrames, 0);
		this.mushRightStandData = new LevelData();
		this.mushRightStandData.load(this.sheetC.open("Mmush_rs.ani"));
		this.mushRightStandFrames = new Image[this.mushRightStandData.stringCount];

		for (int frame = 0; frame < this.mushRightStandData.stringCount; ++frame) {
			this.mushRightStandFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushRightStandData.strings[frame]);
		}

		this.mushRightStandPlayer = new AnimPlayer(this.mushRightStandData, this.mushRightStandFrames, 0);
		this.mushLeftStandData = new LevelData();
		this.mushLeftStandData.load(this.sheetC.open("Mmush_ls.ani"));
		this.mushLeftStandFrames = new Image[this.mushLeftStandData.stringCount];

		for (int frame = 0; frame < this.mushLeftStandData.stringCount; ++frame) {
			this.mushLeftStandFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushLeftStandData.strings[frame]);
		}

		this.mushLeftStandPlayer = new AnimPlayer(this.mushLeftStandData, this.mushLeftStandFrames, 0);
		this.mushRightBurstData = new LevelData();
		this.mushRightBurstData.load(this.sheetC.open("Mmush_rb.ani"));
		this.mushRightBurstFrames = new Image[this.mushRightBurstData.stringCount];

		for (int frame = 0; frame < this.mushRightBurstData.stringCount; ++frame) {
			this.mushRightBurstFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushRightBurstData.strings[frame]);
		}

		this.mushRightBurstPlayer = new AnimPlayer(this.mushRightBurstData, this.mushRightBurstFrames, 0);
		this.mushLeftBurstData = new LevelData();
		this.mushLeftBurstData.load(this.sheetC.open("Mmush_lb.ani"));
		this.mushLeftBurstFrames = new Image[this.mushLeftBurstData.stringCount];

		for (int frame = 0; frame < this.mushLeftBurstData.stringCount; ++frame) {
			this.mushLeftBurstFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushLeftBurstData.strings[frame]);
		}

		this.mushLeftBurstPlayer = new AnimPlayer(this.mushLeftBurstData, this.mushLeftBurstFrames, 0);
		this.mushRightJumpData = new LevelData();
		this.mushRightJumpData.load(this.sheetC.open("Mmush_rt.ani"));
		this.mushRightJumpFrames = new Image[this.mushRightJumpData.stringCount];

		for (int frame = 0; frame < this.mushRightJumpData.stringCount; ++frame) {
			this.mushRightJumpFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushRightJumpData.strings[frame]);
		}

		this.mushRightJumpPlayer = new AnimPlayer(this.mushRightJumpData, this.mushRightJumpFrames, 0);
		this.mushLeftJumpData = new LevelData();
		this.mushLeftJumpData.load(this.sheetC.open("Mmush_lt.ani"));
		this.mushLeftJumpFrames = new Image[this.mushLeftJumpData.stringCount];

		for (int frame = 0; frame < this.mushLeftJumpData.stringCount; ++frame) {
			this.mushLeftJumpFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushLeftJumpData.strings[frame]);
		}

		this.mushLeftJumpPlayer = new AnimPlayer(this.mushLeftJumpData, this.mushLeftJumpFrames, 0);
		this.mushDeathData = new LevelData();
		this.mushDeathData.load(this.sheetC.open("Mmush_c.ani"));
		this.mushDeathFrames = new Image[this.mushDeathData.stringCount];

		for (int frame = 0; frame < this.mushDeathData.stringCount; ++frame) {
			this.mushDeathFrames[frame] = GameMain.loadImage("/mushroom/" + this.mushDeathData.strings[frame]);
		}

		this.mushDeathPlayer = new AnimPlayer(this.mushDeathData, this.mushDeathFrames, 0);
	}

	/**
	 * Drops the invincibility and transformation effects and every weak mushroom animation, then
	 * clears sheetC, the same sheet releaseStage clears.
	 */
	private void releaseMushroomSet() {
		this.invincibleEffectData = null;
		this.invincibleEffectFrames = null;
		this.invincibleEffectPlayer = null;
		this.transformEffectData = null;
		this.transformEffectFrames = null;
		this.transformEffectPlayer = null;
		this.weakMushRightMoveData = null;
		this.weakMushRightMoveFrames = null;
		this.weakMushRightMovePlayer = null;
		this.weakMushLeftMoveData = null;
		this.weakMushLeftMoveFrames = null;
		this.weakMushLeftMovePlayer = null;
		this.weakMushRightAttackData = null;
		this.weakMushRightAttackFrames = null;
		this.weakMushRightAttackPlayer = null;
		this.weakMushLeftAttackData = null;
		this.weakMushLeftAttackFrames = null;
		this.weakMushLeftAttackPlayer = null;
		this.weakMushRightStandData = null;
		this.weakMushRightStandFrames = null;
		this.weakMushRightStandPlayer = null;
		this.weakMushLeftStandData = null;
		this.weakMushLeftStandFrames = null;
		this.weakMushLeftStandPlayer = null;
		this.weakMushRightBurstData = null;
		this.weakMushRightBurstFrames = null;
		this.weakMushRightBurstPlayer = null;
		this.weakMushLeftBurstData = null;
		this.weakMushLeftBurstFrames = null;
		this.weakMushLeftBurstPlayer = null;
		this.weakMushRightJumpData = null;
		this.weakMushRightJumpFrames = null;
		this.weakMushRightJumpPlayer = null;
		this.weakMushLeftJumpData = null;
		this.weakMushLeftJumpFrames = null;
		this.weakMushLeftJumpPlayer = null;
		this.weakMushDeathData = null;
		this.weakMushDeathFrames = null;
		this.weakMushDeathPlayer = null;
		this.sheetC.clear();
		System.gc();
	}

	/**
	 * Loads the invincibility and transformation effects and the weak mushroom animation sets,
	 * then sets player.state to 3, so loadStage must already have created the player.
	 * updateMonsters and updateBoss read weakMushRightAttackPlayer and weakMushLeftAttackPlayer,
	 * so this must also run before those ticks.
	 */
	public final void loadMushroomSet() {
		this.releaseMushroomSet();
		this.invincibleEffectData = new LevelData();
		this.invincibleEffectData.load(this.sheetC.open("wudi.ani"));
		this.invincibleEffectFrames = new Image[this.invincibleEffectData.stringCount];

		for (int frame = 0; frame < this.invincibleEffectData.stringCount; ++frame) {
			this.invincibleEffectFrames[frame] = GameMain.loadImage("/mushroom/" + this.invincibleEffectData.strings[frame]);
		}

		this.invincibleEffectPlayer = new AnimPlayer(this.invincibleEffectData, this.invincibleEffectFrames, 0);
		this.transformEffectData = new LevelData();
		this.transformEffectData.load(this.sheetC.open("xgwbd.ani"));
		this.transformEffectFrames = new Image[this.transformEffectData.stringCount];

		for (int frame = 0; frame < this.transformEffectData.stringCount; ++frame) {
			this.transformEffectFrames[frame] = GameMain.loadImage("/mushroom/" + this.transformEffectData.strings[frame]);
		}

		this.transformEffectPlayer = new AnimPlayer(this.transformEffectData, this.transformEffectFrames, 0);
		this.weakMushRightMoveData = new LevelData();
		this.weakMushRightMoveData.load(this.sheetC.open("Wmush_rm.ani"));
		this.weakMushRightMoveFrames = new Image[this.weakMushRightMoveData.stringCount];

		for (int frame = 0; frame < this.weakMushRightMoveData.stringCount; ++frame) {
			this.weakMushRightMoveFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushRightMoveData.strings[frame]);
		}

		this.weakMushRightMovePlayer = new AnimPlayer(this.weakMushRightMoveData, this.weakMushRightMoveFrames, 0);
		this.weakMushLeftMoveData = new LevelData();
		this.weakMushLeftMoveData.load(this.sheetC.open("Wmush_lm.ani"));
		this.weakMushLeftMoveFrames = new Image[this.weakMushLeftMoveData.stringCount];

		for (int frame = 0; frame < this.weakMushLeftMoveData.stringCount; ++frame) {
			this.weakMushLeftMoveFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushLeftMoveData.strings[frame]);
		}

		this.weakMushLeftMovePlayer = new AnimPlayer(this.weakMushLeftMoveData, this.weakMushLeftMoveFrames, 0);
		this.weakMushRightAttackData = new LevelData();
		this.weakMushRightAttackData.load(this.sheetC.open("Wmush_ra.ani"));
		this.weakMushRightAttackFrames = new Image[this.weakMushRightAttackData.stringCount];

		for (int frame = 0; frame < this.weakMushRightAttackData.stringCount; ++frame) {
			this.weakMushRightAttackFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushRightAttackData.strings[frame]);
		}

		this.weakMushRightAttackPlayer = new AnimPlayer(this.weakMushRightAttackData, this.weakMushRightAttackFrames, 0);
		this.weakMushLeftAttackData = new LevelData();
		this.weakMushLeftAttackData.load(this.sheetC.open("Wmush_la.ani"));
		this.weakMushLeftAttackFrames = new Image[this.weakMushLeftAttackData.stringCount];

		for (int frame = 0; frame < this.weakMushLeftAttackData.stringCount; ++frame) {
			this.weakMushLeftAttackFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushLeftAttackData.strings[frame]);
		}

		this.weakMushLeftAttackPlayer = new AnimPlayer(this.weakMushLeftAttackData, this.weakMushLeftAttackFrames, 0);
		this.weakMushRightStandData = new LevelData();
		this.weakMushRightStandData.load(this.sheetC.open("Wmush_rs.ani"));
		this.weakMushRightStandFrames = new Image[this.weakMushRightStandData.stringCount];

		for (int frame = 0; frame < this.weakMushRightStandData.stringCount; ++frame) {
			this.weakMushRightStandFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushRightStandData.strings[frame]);
		}

		this.weakMushRightStandPlayer = new AnimPlayer(this.weakMushRightStandData, this.weakMushRightStandFrames, 0);
		this.weakMushLeftStandData = new LevelData();
		this.weakMushLeftStandData.load(this.sheetC.open("Wmush_ls.ani"));
		this.weakMushLeftStandFrames = new Image[this.weakMushLeftStandData.stringCount];

		for (int frame = 0; frame < this.weakMushLeftStandData.stringCount; ++frame) {
			this.weakMushLeftStandFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushLeftStandData.strings[frame]);
		}

		this.weakMushLeftStandPlayer = new AnimPlayer(this.weakMushLeftStandData, this.weakMushLeftStandFrames, 0);
		this.weakMushRightBurstData = new LevelData();
		this.weakMushRightBurstData.load(this.sheetC.open("Wmush_rb.ani"));
		this.weakMushRightBurstFrames = new Image[this.weakMushRightBurstData.stringCount];

		for (int frame = 0; frame < this.weakMushRightBurstData.stringCount; ++frame) {
			this.weakMushRightBurstFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushRightBurstData.strings[frame]);
		}

		this.weakMushRightBurstPlayer = new AnimPlayer(this.weakMushRightBurstData, this.weakMushRightBurstFrames, 0);
		this.weakMushLeftBurstData = new LevelData();
		this.weakMushLeftBurstData.load(this.sheetC.open("Wmush_lb.ani"));
		this.weakMushLeftBurstFrames = new Image[this.weakMushLeftBurstData.stringCount];

		for (int frame = 0; frame < this.weakMushLeftBurstData.stringCount; ++frame) {
			this.weakMushLeftBurstFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushLeftBurstData.strings[frame]);
		}

		this.weakMushLeftBurstPlayer = new AnimPlayer(this.weakMushLeftBurstData, this.weakMushLeftBurstFrames, 0);
		this.weakMushRightJumpData = new LevelData();
		this.weakMushRightJumpData.load(this.sheetC.open("Wmush_rt.ani"));
		this.weakMushRightJumpFrames = new Image[this.weakMushRightJumpData.stringCount];

		for (int frame = 0; frame < this.weakMushRightJumpData.stringCount; ++frame) {
			this.weakMushRightJumpFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushRightJumpData.strings[frame]);
		}

		this.weakMushRightJumpPlayer = new AnimPlayer(this.weakMushRightJumpData, this.weakMushRightJumpFrames, 0);
		this.weakMushLeftJumpData = new LevelData();
		this.weakMushLeftJumpData.load(this.sheetC.open("Wmush_lt.ani"));
		this.weakMushLeftJumpFrames = new Image[this.weakMushLeftJumpData.stringCount];

		for (int frame = 0; frame < this.weakMushLeftJumpData.stringCount; ++frame) {
			this.weakMushLeftJumpFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushLeftJumpData.strings[frame]);
		}

		this.weakMushLeftJumpPlayer = new AnimPlayer(this.weakMushLeftJumpData, this.weakMushLeftJumpFrames, 0);
		this.weakMushDeathData = new LevelData();
		this.weakMushDeathData.load(this.sheetC.open("Wmush_c.ani"));
		this.weakMushDeathFrames = new Image[this.weakMushDeathData.stringCount];

		for (int frame = 0; frame < this.weakMushDeathData.stringCount; ++frame) {
			this.weakMushDeathFrames[frame] = GameMain
					.loadImage("/mushroom/" + this.weakMushDeathData.strings[frame]);
		}

		this.weakMushDeathPlayer = new AnimPlayer(this.weakMushDeathData, this.weakMushDeathFrames, 0);
		// The state is set only after every set exists; triggerPlayerHit later maps state 3 to 7
		// when lives is 2, leaving moveDir as it is.
		this.player.state = 3;
	}

	private void releaseIcons() {
		this.lifeIcon = null;
		this.flowerIcon = null;
		this.victoryIcon = null;
		this.gameOverIcon = null;
		this.mpIcon = null;
		System.gc();
	}

	/**
	 * Loads the five HUD and result icons; drawHud draws three of them.
	 */
	public final void loadIcons() {
		this.releaseIcons();
		this.lifeIcon = GameMain.loadImage("/icon/life.png");
		this.flowerIcon = GameMain.loadImage("/icon/hua.png");
		this.victoryIcon = GameMain.loadImage("/icon/VIC.png");
		this.gameOverIcon = GameMain.loadImage("/icon/gameover.png");
		this.mpIcon = GameMain.loadImage("/icon/mp.png");
	}

	/**
	 * Nulls the maps and images but keeps mapWidth, mapHeight and the background offsets, which
	 * loadMap overwrites.
	 */
	private void releaseMap() {
		this.tileMap = null;
		this.collisionMap = null;
		this.tileImages = null;
		this.background = null;
	}

	/**
	 * Reads m<stage>.m from sheetB: a width byte, a height byte, then height rows of width tile
	 * bytes, then the same layout again for collision. Each byte is masked with 255, so a stored
	 * byte of -1 becomes 255 and all cell values fall in 0 to 255.
	 */
	public final void loadMap(int stage) {
		this.releaseMap();

		try {
			DataInputStream stream = this.sheetB.open("m" + stage + ".m");
			this.mapWidth = stream.readByte();
			this.mapHeight = stream.readByte();
			System.out.println("w" + this.mapWidth + ",h" + this.mapHeight);
			this.tileMap = new int[this.mapHeight][this.mapWidth];

			int row;
			int col;
			for (row = 0; row < this.mapHeight; ++row) {
				for (col = 0; col < this.mapWidth; ++col) {
					this.tileMap[row][col] = 255 & stream.readByte();
				}
			}

			this.collisionMap = new int[this.mapHeight][this.mapWidth];

			for (row = 0; row < this.mapHeight; ++row) {
				for (col = 0; col < this.mapWidth; ++col) {
					this.collisionMap[row][col] = 255 & stream.readByte();
				}
			}

			// releaseMap has just set tileImages to null, so this branch runs on every call and
			// loads tileImageCounts[stage] images.
			if (this.tileImages == null) {
				this.tileImages = new Image[this.tileImageCounts[stage]];

				for (int tile = 0; tile < this.tileImages.length; ++tile) {
					this.tileImages[tile] = GameMain.loadImage(
							"/map/m" + stage + "/m" + stage + "_" + tile
									+ ".png");
				}
			}
		} catch (Exception e) {
			System.out.println("x");
		}

		// The first background copy starts at 0 and the second one scroll limit to the right, so
		// with worldId 1 the copies start at 0 and 490. The limit comes from gameMain.worldId
		// while the image name uses stage.
		this.bgOffsetX = 0;
		this.bgOffsetX2 = this.scrollLimits[this.gameMain.worldId];
		this.background = GameMain.loadImage("/map/back" + stage + ".png");
	}

	private void releaseBossShots() {
		this.bullets = null;
		this.spiderSilkLeftImage = null;
		this.spiderSilkRightImage = null;
		this.mbMonData = null;
		this.mbMonFrames = null;
		this.mbMonPlayer = null;
		this.mbHipData = null;
		this.mbHipFrames = null;
		this.mbHipPlayer = null;
		this.mbPreData = null;
		this.mbPreFrames = null;
		this.mbPrePlayer = null;
		this.sheetE.clear();
		System.gc();
	}

	/**
	 * Creates the empty bullets list that updateMonsters and updateBullets need, loads the two
	 * silk images, and loads the three shot animations from sheetE with frames under /MB/.
	 */
	public final void loadBossShots() {
		this.releaseBossShots();
		this.bullets = new Vector();
		this.spiderSilkLeftImage = GameMain.loadImage("/MB/zhizhuqiu_l.png");
		this.spiderSilkRightImage = GameMain.loadImage("/MB/zhizhuqiu_r.png");
		this.mbMonData = new LevelData();
		this.mbMonData.load(this.sheetE.open("Mbmon.ani"));
		this.mbMonFrames = new Image[this.mbMonData.stringCount];

		for (int frame = 0; frame < this.mbMonData.stringCount; ++frame) {
			this.mbMonFrames[frame] = GameMain.loadImage("/MB/" + this.mbMonData.strings[frame]);
		}

		this.mbMonPlayer = new AnimPlayer(this.mbMonData, this.mbMonFrames, 0);
		this.mbHipData = new LevelData();
		this.mbHipData.load(this.sheetE.open("Mbhip.ani"));
		this.mbHipFrames = new Image[this.mbHipData.stringCount];

		for (int frame = 0; frame < this.mbHipData.stringCount; ++frame) {
			this.mbHipFrames[frame] = GameMain.loadImage("/MB/" + this.mbHipData.strings[frame]);
		}

		this.mbHipPlayer = new AnimPlayer(this.mbHipData, this.mbHipFrames, 0);
		this.mbPreData = new LevelData();
		this.mbPreData.load(this.sheetE.open("Mbpre.ani"));
		this.mbPreFrames = new Image[this.mbPreData.stringCount];

		for (int frame = 0; frame < this.mbPreData.stringCount; ++frame) {
			this.mbPreFrames[frame] = GameMain.loadImage("/MB/" + this.mbPreData.strings[frame]);
		}

		this.mbPrePlayer = new AnimPlayer(this.mbPreData, this.mbPreFrames, 0);
	}

	/**
	 * Drops the live list, the spawn table, the monster array and every monster animation, then
	 * clears sheetD.
	 */
	private void releaseMonsters() {
		this.monsters = null;
		this.monsterSpawnTable = null;
		this.monsterArray = null;
		this.antLeftMoveData = null;
		this.antLeftMoveFrames = null;
		this.antLeftMovePlayer = null;
		this.antRightMoveData = null;
		this.antRightMoveFrames = null;
		this.antRightMovePlayer = null;
		this.antLeftAttackData = null;
		this.antLeftAttackFrames = null;
		this.antLeftAttackPlayer = null;
		this.antRightAttackData = null;
		this.antRightAttackFrames = null;
		this.antRightAttackPlayer = null;
		this.cpaLeftMoveData = null;
		this.cpaLeftMoveFrames = null;
		this.cpaLeftMovePlayer = null;
		this.cpaRightMoveData = null;
		this.cpaRightMoveFrames = null;
		this.cpaRightMovePlayer = null;
		this.cpaLeftAttackData = null;
		this.cpaLeftAttackFrames = null;
		this.cpaLeftAttackPlayer = null;
		this.cpaRightAttackData = null;
		this.cpaRightAttackFrames = null;
		this.cpaRightAttackPlayer = null;
		this.lizLeftMoveData = null;
		this.lizLeftMoveFrames = null;
		this.lizLeftMovePlayer = null;
		this.lizRightMoveData = null;
		this.lizRightMoveFrames = null;
		this.lizRightMovePlayer = null;
		this.lizLeftAttackData = null;
		this.lizLeftAttackFrames = null;
		this.lizLeftAttackPlayer = null;
		this.lizRightAttackData = null;
		this.lizRightAttackFrames = null;
		this.lizRightAttackPlayer = null;
		this.toaLeftMoveData = null;
		this.toaLeftMoveFrames = null;
		this.toaLeftMovePlayer = null;
		this.toaRightMoveData = null;
		this.toaRightMoveFrames = null;
		this.toaRightMovePlayer = null;
		this.toaLeftAttackData = null;
		this.toaLeftAttackFrames = null;
		this.toaLeftAttackPlayer = null;
		this.toaRightAttackData = null;
		this.toaRightAttackFrames = null;
		this.toaRightAttackPlayer = null;
		this.spiLeftMoveData = null;
		this.spiLeftMoveFrames = null;
		this.spiLeftMovePlayer = null;
		this.spiRightMoveData = null;
		this.spiRightMoveFrames = null;
		this.spiRightMovePlayer = null;
		this.spiLeftAttackData = null;
		this.spiLeftAttackFrames = null;
		this.spiLeftAttackPlayer = null;
		this.spiRightAttackData = null;
		this.spiRightAttackFrames = null;
		this.spiRightAttackPlayer = null;
		this.beeLeftMoveData = null;
		this.beeLeftMoveFrames = null;
		this.beeLeftMovePlayer = null;
		this.beeRightMoveData = null;
		this.beeRightMoveFrames = null;
		this.beeRightMovePlayer = null;
		this.batLeftMoveData = null;
		this.batLeftMoveFrames = null;
		this.batLeftMovePlayer = null;
		this.batRightMoveData = null;
		this.batRightMoveFrames = null;
		this.batRightMovePlayer = null;
		this.batRightAttackData = null;
		this.batRightAttackFrames = null;
		this.batRightAttackPlayer = null;
		this.batLeftAttackData = null;
		this.batLeftAttackFrames = null;
		this.batLeftAttackPlayer = null;
		this.sheetD.clear();
		System.gc();
	}

	/**
	 * Builds the stage's monsters from monsterSpawnTable and loads animation sets only for the
	 * types that occur. Each entry's three numbers go in order to the Enemy constructor; stages 0
	 * to 3 have 9, 11, 9 and 10 entries.
	 */
	public final void loadMonsters(int stage) {
		this.releaseMonsters();
		this.monsters = new Vector();
		this.monsterSpawnTable = new int[][][] {
				{ { 17, 5, 1 }, { 23, 12, 5 }, { 48, 13, 1 }, { 52, 9, 1 }, { 57, 13, 1 }, { 53, 3, 0 }, { 65, 3, 1 },
						{ 92, 9, 0 }, { 95, 13, 1 } },
				{ { 14, 6, 3 }, { 20, 12, 3 }, { 25, 7, 0 }, { 32, 2, 2 }, { 31, 13, 4 }, { 45, 12, 2 }, { 48, 8, 3 },
						{ 58, 11, 1 }, { 74, 7, 4 }, { 74, 13, 0 }, { 81, 10, 2 } },
				{ { 13, 7, 5 }, { 19, 6, 1 }, { 19, 14, 4 }, { 35, 14, 4 }, { 32, 2, 6 }, { 44, 10, 1 }, { 67, 6, 6 },
						{ 69, 11, 2 }, { 75, 6, 3 } },
				{ { 17, 5, 3 }, { 16, 11, 5 }, { 19, 15, 5 }, { 31, 5, 2 }, { 43, 6, 4 }, { 28, 9, 2 },
						{ 38, 11, 6 }, { 32, 15, 2 }, { 74, 5, 6 }, { 71, 16, 4 } } };
		// monsterArray and monsters receive the same objects in table order.
		this.monsterArray = new Enemy[this.monsterSpawnTable[stage].length];

		for (int index = 0; index < this.monsterSpawnTable[stage].length; ++index) {
			this.monsterArray[index] = new Enemy(this, this.monsterSpawnTable[stage][index][0],
					this.monsterSpawnTable[stage][index][1], this.monsterSpawnTable[stage][index][2]);
			this.monsters.addElement(this.monsterArray[index]);
		}

		// which monster types appear in this stage, so only their sprites get loaded
		boolean[] typePresent = new boolean[] { false, false, false, false, false, false, false };

		// frame is reused here as the monster index. Each monster's type must be 0 to 6, or
		// indexing typePresent throws.
		int frame;
		for (frame = 0; frame < this.monsters.size(); ++frame) {
			typePresent[((Enemy) this.monsters.elementAt(frame)).type] = true;
		}

		// Types map to sets as ant 0, cpa 1, liz 2, toa 3, spi 4, bee 5 and bat 6; each set is
		// read from sheetD with frames under /monster/, and a type that does not occur leaves its
		// fields null.
		if (typePresent[0]) {
			this.antLeftMoveData = new LevelData();
			this.antLeftMoveData.load(this.sheetD.open("ant_lm.ani"));
			this.antLeftMoveFrames = new Image[this.antLeftMoveData.stringCount];

			for (frame = 0; frame < this.antLeftMoveData.stringCount; ++frame) {
				this.antLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.antLeftMoveData.strings[frame]);
			}

			this.antLeftMovePlayer = new AnimPlayer(this.antLeftMoveData, this.antLeftMoveFrames, 0);
			this.antRightMoveData = new LevelData();
			this.antRightMoveData.load(this.sheetD.open("ant_rm.ani"));
			this.antRightMoveFrames = new Image[this.antRightMoveData.stringCount];

			for (frame = 0; frame < this.antRightMoveData.stringCount; ++frame) {
				this.antRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.antRightMoveData.strings[frame]);
			}

			this.antRightMovePlayer = new AnimPlayer(this.antRightMoveData, this.antRightMoveFrames, 0);
			this.antLeftAttackData = new LevelData();
			this.antLeftAttackData.load(this.sheetD.open("ant_la.ani"));
			this.antLeftAttackFrames = new Image[this.antLeftAttackData.stringCount];

			for (frame = 0; frame < this.antLeftAttackData.stringCount; ++frame) {
				this.antLeftAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.antLeftAttackData.strings[frame]);
			}

			this.antLeftAttackPlayer = new AnimPlayer(this.antLeftAttackData, this.antLeftAttackFrames, 0);
			this.antRightAttackData = new LevelData();
			this.antRightAttackData.load(this.sheetD.open("ant_ra.ani"));
			this.antRightAttackFrames = new Image[this.antRightAttackData.stringCount];

			for (frame = 0; frame < this.antRightAttackData.stringCount; ++frame) {
				this.antRightAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.antRightAttackData.strings[frame]);
			}

			this.antRightAttackPlayer = new AnimPlayer(this.antRightAttackData, this.antRightAttackFrames, 0);
		}

		if (typePresent[1]) {
			this.cpaLeftMoveData = new LevelData();
			this.cpaLeftMoveData.load(this.sheetD.open("cpa_lm.ani"));
			this.cpaLeftMoveFrames = new Image[this.cpaLeftMoveData.stringCount];

			for (frame = 0; frame < this.cpaLeftMoveData.stringCount; ++frame) {
				this.cpaLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.cpaLeftMoveData.strings[frame]);
			}

			this.cpaLeftMovePlayer = new AnimPlayer(this.cpaLeftMoveData, this.cpaLeftMoveFrames, 0);
			this.cpaRightMoveData = new LevelData();
			this.cpaRightMoveData.load(this.sheetD.open("cpa_rm.ani"));
			this.cpaRightMoveFrames = new Image[this.cpaRightMoveData.stringCount];

			for (frame = 0; frame < this.cpaRightMoveData.stringCount; ++frame) {
				this.cpaRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.cpaRightMoveData.strings[frame]);
			}

			this.cpaRightMovePlayer = new AnimPlayer(this.cpaRightMoveData, this.cpaRightMoveFrames, 0);
			this.cpaLeftAttackData = new LevelData();
			this.cpaLeftAttackData.load(this.sheetD.open("cpa_la.ani"));
			this.cpaLeftAttackFrames = new Image[this.cpaLeftAttackData.stringCount];

			for (frame = 0; frame < this.cpaLeftAttackData.stringCount; ++frame) {
				this.cpaLeftAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.cpaLeftAttackData.strings[frame]);
			}

			this.cpaLeftAttackPlayer = new AnimPlayer(this.cpaLeftAttackData, this.cpaLeftAttackFrames, 0);
			this.cpaRightAttackData = new LevelData();
			this.cpaRightAttackData.load(this.sheetD.open("cpa_ra.ani"));
			this.cpaRightAttackFrames = new Image[this.cpaRightAttackData.stringCount];

			for (frame = 0; frame < this.cpaRightAttackData.stringCount; ++frame) {
				this.cpaRightAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.cpaRightAttackData.strings[frame]);
			}

			this.cpaRightAttackPlayer = new AnimPlayer(this.cpaRightAttackData, this.cpaRightAttackFrames, 0);
		}

		if (typePresent[2]) {
			this.lizLeftMoveData = new LevelData();
			this.lizLeftMoveData.load(this.sheetD.open("liz_lm.ani"));
			this.lizLeftMoveFrames = new Image[this.lizLeftMoveData.stringCount];

			for (frame = 0; frame < this.lizLeftMoveData.stringCount; ++frame) {
				this.lizLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.lizLeftMoveData.strings[frame]);
			}

			this.lizLeftMovePlayer = new AnimPlayer(this.lizLeftMoveData, this.lizLeftMoveFrames, 0);
			this.lizRightMoveData = new LevelData();
			this.lizRightMoveData.load(this.sheetD.open("liz_rm.ani"));
			this.lizRightMoveFrames = new Image[this.lizRightMoveData.stringCount];

			for (frame = 0; frame < this.lizRightMoveData.stringCount; ++frame) {
				this.lizRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.lizRightMoveData.strings[frame]);
			}

			this.lizRightMovePlayer = new AnimPlayer(this.lizRightMoveData, this.lizRightMoveFrames, 0);
			this.lizLeftAttackData = new LevelData();
			this.lizLeftAttackData.load(this.sheetD.open("liz_la.ani"));
			this.lizLeftAttackFrames = new Image[this.lizLeftAttackData.stringCount];

			for (frame = 0; frame < this.lizLeftAttackData.stringCount; ++frame) {
				this.lizLeftAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.lizLeftAttackData.strings[frame]);
			}

			this.lizLeftAttackPlayer = new AnimPlayer(this.lizLeftAttackData, this.lizLeftAttackFrames, 0);
			this.lizRightAttackData = new LevelData();
			this.lizRightAttackData.load(this.sheetD.open("liz_ra.ani"));
			this.lizRightAttackFrames = new Image[this.lizRightAttackData.stringCount];

			for (frame = 0; frame < this.lizRightAttackData.stringCount; ++frame) {
				this.lizRightAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.lizRightAttackData.strings[frame]);
			}

			this.lizRightAttackPlayer = new AnimPlayer(this.lizRightAttackData, this.lizRightAttackFrames, 0);
		}

		if (typePresent[3]) {
			this.toaLeftMoveData = new LevelData();
			this.toaLeftMoveData.load(this.sheetD.open("toa_lm.ani"));
			this.toaLeftMoveFrames = new Image[this.toaLeftMoveData.stringCount];

			for (frame = 0; frame < this.toaLeftMoveData.stringCount; ++frame) {
				this.toaLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.toaLeftMoveData.strings[frame]);
			}

			this.toaLeftMovePlayer = new AnimPlayer(this.toaLeftMoveData, this.toaLeftMoveFrames, 0);
			this.toaRightMoveData = new LevelData();
			this.toaRightMoveData.load(this.sheetD.open("toa_rm.ani"));
			this.toaRightMoveFrames = new Image[this.toaRightMoveData.stringCount];

			for (frame = 0; frame < this.toaRightMoveData.stringCount; ++frame) {
				this.toaRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.toaRightMoveData.strings[frame]);
			}

			this.toaRightMovePlayer = new AnimPlayer(this.toaRightMoveData, this.toaRightMoveFrames, 0);
			this.toaLeftAttackData = new LevelData();
			this.toaLeftAttackData.load(this.sheetD.open("toa_la.ani"));
			this.toaLeftAttackFrames = new Image[this.toaLeftAttackData.stringCount];

			for (frame = 0; frame < this.toaLeftAttackData.stringCount; ++frame) {
				this.toaLeftAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.toaLeftAttackData.strings[frame]);
			}

			this.toaLeftAttackPlayer = new AnimPlayer(this.toaLeftAttackData, this.toaLeftAttackFrames, 0);
			this.toaRightAttackData = new LevelData();
			this.toaRightAttackData.load(this.sheetD.open("toa_ra.ani"));
			this.toaRightAttackFrames = new Image[this.toaRightAttackData.stringCount];

			for (frame = 0; frame < this.toaRightAttackData.stringCount; ++frame) {
				this.toaRightAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.toaRightAttackData.strings[frame]);
			}

			this.toaRightAttackPlayer = new AnimPlayer(this.toaRightAttackData, this.toaRightAttackFrames, 0);
		}

		if (typePresent[4]) {
			this.spiLeftMoveData = new LevelData();
			this.spiLeftMoveData.load(this.sheetD.open("spi_lm.ani"));
			this.spiLeftMoveFrames = new Image[this.spiLeftMoveData.stringCount];

			for (frame = 0; frame < this.spiLeftMoveData.stringCount; ++frame) {
				this.spiLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.spiLeftMoveData.strings[frame]);
			}

			this.spiLeftMovePlayer = new AnimPlayer(this.spiLeftMoveData, this.spiLeftMoveFrames, 0);
			this.spiRightMoveData = new LevelData();
			this.spiRightMoveData.load(this.sheetD.open("spi_rm.ani"));
			this.spiRightMoveFrames = new Image[this.spiRightMoveData.stringCount];

			for (frame = 0; frame < this.spiRightMoveData.stringCount; ++frame) {
				this.spiRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.spiRightMoveData.strings[frame]);
			}

			this.spiRightMovePlayer = new AnimPlayer(this.spiRightMoveData, this.spiRightMoveFrames, 0);
			this.spiLeftAttackData = new LevelData();
			this.spiLeftAttackData.load(this.sheetD.open("spi_la.ani"));
			this.spiLeftAttackFrames = new Image[this.spiLeftAttackData.stringCount];

			for (frame = 0; frame < this.spiLeftAttackData.stringCount; ++frame) {
				this.spiLeftAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.spiLeftAttackData.strings[frame]);
			}

			this.spiLeftAttackPlayer = new AnimPlayer(this.spiLeftAttackData, this.spiLeftAttackFrames, 0);
			this.spiRightAttackData = new LevelData();
			this.spiRightAttackData.load(this.sheetD.open("spi_ra.ani"));
			this.spiRightAttackFrames = new Image[this.spiRightAttackData.stringCount];

			for (frame = 0; frame < this.spiRightAttackData.stringCount; ++frame) {
				this.spiRightAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.spiRightAttackData.strings[frame]);
			}

			this.spiRightAttackPlayer = new AnimPlayer(this.spiRightAttackData, this.spiRightAttackFrames, 0);
		}

		// Type 5 loads only the two move sets and no attack sets.
		if (typePresent[5]) {
			this.beeLeftMoveData = new LevelData();
			this.beeLeftMoveData.load(this.sheetD.open("bee_lm.ani"));
			this.beeLeftMoveFrames = new Image[this.beeLeftMoveData.stringCount];

			for (frame = 0; frame < this.beeLeftMoveData.stringCount; ++frame) {
				this.beeLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.beeLeftMoveData.strings[frame]);
			}

			this.beeLeftMovePlayer = new AnimPlayer(this.beeLeftMoveData, this.beeLeftMoveFrames, 0);
			this.beeRightMoveData = new LevelData();
			this.beeRightMoveData.load(this.sheetD.open("bee_rm.ani"));
			this.beeRightMoveFrames = new Image[this.beeRightMoveData.stringCount];

			for (frame = 0; frame < this.beeRightMoveData.stringCount; ++frame) {
				this.beeRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.beeRightMoveData.strings[frame]);
			}

			this.beeRightMovePlayer = new AnimPlayer(this.beeRightMoveData, this.beeRightMoveFrames, 0);
		}

		if (typePresent[6]) {
			this.batLeftMoveData = new LevelData();
			this.batLeftMoveData.load(this.sheetD.open("bat_lm.ani"));
			this.batLeftMoveFrames = new Image[this.batLeftMoveData.stringCount];

			for (frame = 0; frame < this.batLeftMoveData.stringCount; ++frame) {
				this.batLeftMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.batLeftMoveData.strings[frame]);
			}

			this.batLeftMovePlayer = new AnimPlayer(this.batLeftMoveData, this.batLeftMoveFrames, 0);
			this.batRightMoveData = new LevelData();
			this.batRightMoveData.load(this.sheetD.open("bat_rm.ani"));
			this.batRightMoveFrames = new Image[this.batRightMoveData.stringCount];

			for (frame = 0; frame < this.batRightMoveData.stringCount; ++frame) {
				this.batRightMoveFrames[frame] = GameMain
						.loadImage("/monster/" + this.batRightMoveData.strings[frame]);
			}

			this.batRightMovePlayer = new AnimPlayer(this.batRightMoveData, this.batRightMoveFrames, 0);
			this.batRightAttackData = new LevelData();
			this.batRightAttackData.load(this.sheetD.open("bat_ra.ani"));
			this.batRightAttackFrames = new Image[this.batRightAttackData.stringCount];

			for (frame = 0; frame < this.batRightAttackData.stringCount; ++frame) {
				this.batRightAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.batRightAttackData.strings[frame]);
			}

			this.batRightAttackPlayer = new AnimPlayer(this.batRightAttackData, this.batRightAttackFrames, 0);
			this.batLeftAttackData = new LevelData();
			this.batLeftAttackData.load(this.sheetD.open("bat_la.ani"));
			this.batLeftAttackFrames = new Image[this.batLeftAttackData.stringCount];

			for (frame = 0; frame < this.batLeftAttackData.stringCount; ++frame) {
				this.batLeftAttackFrames[frame] = GameMain
						.loadImage("/monster/" + this.batLeftAttackData.strings[frame]);
			}

			this.batLeftAttackPlayer = new AnimPlayer(this.batLeftAttackData, this.batLeftAttackFrames, 0);
		}

	}

	private void releaseItems() {
		this.items = null;
		this.itemSpawnTable = null;
		this.itemFrames = null;
		this.itemArray = null;
		System.gc();
	}

	/**
	 * Loads the four images item_0 to item_3, then builds one Decor per itemSpawnTable entry of
	 * the stage, passing its three numbers in order. checkItemPickup reacts to item types 0 to 3.
	 */
	public final void loadItems(int stage) {
		this.releaseItems();
		this.itemFrames = new Image[4];

		for (int frame = 0; frame < 4; ++frame) {
			this.itemFrames[frame] = GameMain.loadImage("/item/item_" + frame + ".png");
		}

		this.items = new Vector();
		this.itemSpawnTable = new int[][][] {
				{ { 11, 13, 1 }, { 26, 13, 2 }, { 46, 13, 2 }, { 54, 3, 1 }, { 59, 3, 2 }, { 70, 9, 2 }, { 74, 13, 2 },
						{ 97, 7, 2 }, { 14, 9, 0 } },
				{ { 23, 11, 2 }, { 34, 13, 3 }, { 40, 7, 0 }, { 54, 13, 2 }, { 65, 8, 2 }, { 79, 5, 2 }, { 72, 13, 3 },
						{ 77, 13, 1 } },
				{ { 17, 14, 3 }, { 23, 6, 0 }, { 27, 4, 2 }, { 45, 14, 1 }, { 56, 10, 2 }, { 65, 14, 2 }, { 66, 14, 0 },
						{ 78, 7, 2 } },
				{ { 13, 8, 2 }, { 19, 6, 0 }, { 20, 12, 3 }, { 35, 12, 2 }, { 16, 16, 1 }, { 50, 8, 2 }, { 69, 10, 2 },
						{ 79, 12, 2 }, { 81, 16, 3 } } };
		// Stages 0 to 3 have 9, 8, 8 and 9 items.
		this.itemArray = new Decor[this.itemSpawnTable[stage].length];

		for (int index = 0; index < this.itemSpawnTable[stage].length; ++index) {
			this.itemArray[index] = new Decor(this, this.itemSpawnTable[stage][index][0],
					this.itemSpawnTable[stage][index][1], this.itemSpawnTable[stage][index][2]);
			this.items.addElement(this.itemArray[index]);
		}

	}

	private void releaseTools() {
		this.flatToolImages = null;
		this.tools = null;
		this.toolSpawnTable = null;
		this.toolArray = null;
		System.gc();
	}

	/**
	 * Loads flat<stage>_0 and flat<stage>_1, then builds one TimedDoor per toolSpawnTable entry of
	 * the stage, passing its four numbers in order. Stage 0 has 28 entries and stage 1 has 6.
	 */
	public final void loadTools(int stage) {
		this.releaseTools();
		this.flatToolImages = new Image[2];

		for (int frame = 0; frame < 2; ++frame) {
			this.flatToolImages[frame] = GameMain
					.loadImage("/tools/flat" + stage + "_" + frame + ".png");
		}

		this.tools = new Vector();
		this.toolSpawnTable = new int[][][] {
				{ { 8, 10, 0, 1 }, { 9, 10, 0, 1 }, { 18, 10, 0, 1 }, { 19, 10, 0, 1 }, { 38, 12, 0, 1 },
						{ 39, 12, 0, 1 }, { 46, 6, 0, 3 }, { 47, 6, 0, 3 }, { 83, 8, 0, 2 }, { 84, 8, 0, 2 },
						{ 85, 8, 0, 2 }, { 86, 8, 0, 2 }, { 28, 8, 0, 2 }, { 29, 8, 0, 2 }, { 46, 10, 0, 5 },
						{ 47, 10, 0, 5 }, { 32, 8, 0, 3 }, { 33, 8, 0, 3 }, { 48, 8, 0, 4 }, { 49, 8, 0, 4 },
						{ 62, 8, 0, 4 }, { 63, 8, 0, 4 }, { 64, 8, 0, 4 }, { 65, 8, 0, 4 }, { 66, 8, 0, 4 },
						{ 67, 8, 0, 4 }, { 50, 6, 0, 5 }, { 51, 6, 0, 5 } },
				{ { 50, 10, 0, 2 }, { 51, 10, 0, 2 }, { 76, 6, 0, 2 }, { 77, 6, 0, 2 }, { 76, 10, 0, 3 },
						{ 77, 10, 0, 3 } },
				{ { 21, 7, 0, 1 }, { 22, 7, 0, 1 }, { 41, 9, 0, 2 }, { 42, 9, 0, 2 }, { 41, 13, 0, 3 },
						{ 42, 13, 0, 3 }, { 79, 12, 0, 3 }, { 80, 12, 0, 3 }, { 81, 10, 0, 4 }, { 82, 10, 0, 4 },
						{ 79, 8, 0, 1 }, { 80, 8, 0, 1 }, { 81, 6, 0, 5 }, { 82, 6, 0, 5 } },
				{ { 52, 11, 0, 1 }, { 53, 11, 0, 1 }, { 54, 13, 0, 2 }, { 55, 13, 0, 2 }, { 80, 7, 0, 2 },
						{ 81, 7, 0, 2 }, { 76, 15, 0, 2 }, { 77, 15, 0, 2 } } };
		this.toolArray = new TimedDoor[this.toolSpawnTable[stage].length];

		for (int index = 0; index < this.toolSpawnTable[stage].length; ++index) {
			this.toolArray[index] = new TimedDoor(this, this.toolSpawnTable[stage][index][0],
					this.toolSpawnTable[stage][index][1], this.toolSpawnTable[stage][index][2],
					this.toolSpawnTable[stage][index][3]);
			this.tools.addElement(this.toolArray[index]);
		}

	}

	/**
	 * Releases every group. releaseBoss and releaseStage drop the boss and the player, so
	 * onKeyPressed, onKeyReleased and the update methods must not run until those are loaded
	 * again.
	 */
	public final void releaseAll() {
		// Each release nulls only its own fields; sheetC is cleared twice, by releaseStage and by
		// releaseMushroomSet.
		this.releaseBoss();
		this.releaseIcons();
		this.releaseItems();
		this.releaseMap();
		this.releaseBossShots();
		this.releaseStage();
		this.releaseMonsters();
		this.releaseMushroomSet();
		this.releaseTools();
		this.releaseTitle();
	}

	private void releaseTitle() {
		this.titleImages = null;
		System.gc();
	}

	/**
	 * Loads seven menu images. Unlike the other load methods this one does not release first;
	 * onKeyPressed releases the title when the menu closes.
	 */
	public final void loadTitle() {
		this.titleImages = new Image[7];
		this.titleImages[0] = GameMain.loadImage("/title/c_7.png");
		this.titleImages[1] = GameMain.loadImage("/title/c_4.png");
		this.titleImages[2] = GameMain.loadImage("/title/c_2.png");
		this.titleImages[3] = GameMain.loadImage("/title/c_8.png");
		this.titleImages[4] = GameMain.loadImage("/title/c_6.png");
		this.titleImages[5] = GameMain.loadImage("/title/c_9.png");
		this.titleImages[6] = GameMain.loadImage("/title/c_10.png");
	}

	/**
	 * Drops the boss, its spawn table and every boss animation set, then clears sheetF.
	 */
	private void releaseBoss() {
		this.bossSpawnTable = null;
		this.boss = null;
		this.bearLeftMoveData = null;
		this.bearLeftMoveFrames = null;
		this.bearLeftMovePlayer = null;
		this.bearRightMoveData = null;
		this.bearRightMoveFrames = null;
		this.bearRightMovePlayer = null;
		this.bearLeftAttackData = null;
		this.bearLeftAttackFrames = null;
		this.bearLeftAttackPlayer = null;
		this.bearRightAttackData = null;
		this.bearRightAttackFrames = null;
		this.bearRightAttackPlayer = null;
		this.bearDeathData = null;
		this.bearDeathFrames = null;
		this.bearDeathPlayer = null;
		this.bossMonLeftMoveData = null;
		this.bossMonLeftMoveFrames = null;
		this.bossMonLeftMovePlayer = null;
		this.bossMonRightMoveData = null;
		this.bossMonRightMoveFrames = null;
		this.bossMonRightMovePlayer = null;
		this.bossMonLeftAttackData = null;
		this.bossMonLeftAttackFrames = null;
		this.bossMonLeftAttackPlayer = null;
		this.bossMonRightAttackData = null;
		this.bossMonRightAttackFrames = null;
		this.bossMonRightAttackPlayer = null;
		this.bossMonDeathData = null;
		this.bossMonDeathFrames = null;
		this.bossMonDeathPlayer = null;
		this.hipLeftMoveData = null;
		this.hipLeftMoveFrames = null;
		this.hipLeftMovePlayer = null;
		this.hipRightMoveData = null;
		this.hipRightMoveFrames = null;
		this.hipRightMovePlayer = null;
		this.hipLeftTurnData = null;
		this.hipLeftTurnFrames = null;
		this.hipLeftTurnPlayer = null;
		this.hipRightTurnData = null;
		this.hipRightTurnFrames = null;
		this.hipRightTurnPlayer = null;
		this.hipDeathData = null;
		this.hipDeathFrames = null;
		this.hipDeathPlayer = null;
		this.preLeftMoveData = null;
		this.preLeftMoveFrames = null;
		this.preLeftMovePlayer = null;
		this.preRightMoveData = null;
		this.preRightMoveFrames = null;
		this.preRightMovePlayer = null;
		this.preLeftAttackData = null;
		this.preLeftAttackFrames = null;
		this.preLeftAttackPlayer = null;
		this.preRightAttackData = null;
		this.preRightAttackFrames = null;
		this.preRightAttackPlayer = null;
		this.preDeathData = null;
		this.preDeathFrames = null;
		this.preDeathPlayer = null;
		this.sheetF.clear();
		System.gc();
	}

	/**
	 * Builds the stage's boss from bossSpawnTable and loads the five animation sets for its
	 * variant from sheetF with frames under /boss/. stage must be 0 to 3.
	 */
	public final void loadBoss(int stage) {
		this.releaseBoss();
		this.bossSpawnTable = new int[][] { { 109, 11, 0 }, { 90, 11, 1 }, { 91, 11, 2 }, { 90, 13, 3 } };
		if (this.bossSpawnTable.length != 0) {
			this.boss = new Enemy2(this, this.bossSpawnTable[stage][0], this.bossSpawnTable[stage][1],
					this.bossSpawnTable[stage][2]);
		}

		int frame;
		// The branch tests boss.variant after construction: 0 loads the bear sets, 1 the bossMon
		// sets, 2 the hip sets and 3 the pre sets, and any other value loads none.
		if (this.boss.variant == 0) {
			this.bearLeftMoveData = new LevelData();
			this.bearLeftMoveData.load(this.sheetF.open("Bbear_lm.ani"));
			this.bearLeftMoveFrames = new Image[this.bearLeftMoveData.stringCount];

			for (frame = 0; frame < this.bearLeftMoveData.stringCount; ++frame) {
				this.bearLeftMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.bearLeftMoveData.strings[frame]);
			}

			this.bearLeftMovePlayer = new AnimPlayer(this.bearLeftMoveData, this.bearLeftMoveFrames, 0);
			this.bearRightMoveData = new LevelData();
			this.bearRightMoveData.load(this.sheetF.open("Bbear_rm.ani"));
			this.bearRightMoveFrames = new Image[this.bearRightMoveData.stringCount];

			for (frame = 0; frame < this.bearRightMoveData.stringCount; ++frame) {
				this.bearRightMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.bearRightMoveData.strings[frame]);
			}

			this.bearRightMovePlayer = new AnimPlayer(this.bearRightMoveData, this.bearRightMoveFrames, 0);
			this.bearLeftAttackData = new LevelData();
			this.bearLeftAttackData.load(this.sheetF.open("Bbear_la.ani"));
			this.bearLeftAttackFrames = new Image[this.bearLeftAttackData.stringCount];

			for (frame = 0; frame < this.bearLeftAttackData.stringCount; ++frame) {
				this.bearLeftAttackFrames[frame] = GameMain
						.loadImage("/boss/" + this.bearLeftAttackData.strings[frame]);
			}

			this.bearLeftAttackPlayer = new AnimPlayer(this.bearLeftAttackData, this.bearLeftAttackFrames, 0);
			this.bearRightAttackData = new LevelData();
			this.bearRightAttackData.load(this.sheetF.open("Bbear_ra.ani"));
			this.bearRightAttackFrames = new Image[this.bearRightAttackData.stringCount];

			for (frame = 0; frame < this.bearRightAttackData.stringCount; ++frame) {
				this.bearRightAttackFrames[frame] = GameMain
						.loadImage("/boss/" + this.bearRightAttackData.strings[frame]);
			}

			this.bearRightAttackPlayer = new AnimPlayer(this.bearRightAttackData, this.bearRightAttackFrames, 0);
			this.bearDeathData = new LevelData();
			this.bearDeathData.load(this.sheetF.open("Bbear_d.ani"));
			this.bearDeathFrames = new Image[this.bearDeathData.stringCount];

			for (frame = 0; frame < this.bearDeathData.stringCount; ++frame) {
				this.bearDeathFrames[frame] = GameMain
						.loadImage("/boss/" + this.bearDeathData.strings[frame]);
			}

			this.bearDeathPlayer = new AnimPlayer(this.bearDeathData, this.bearDeathFrames, 0);
		} else if (this.boss.variant == 1) {
			this.bossMonLeftMoveData = new LevelData();
			this.bossMonLeftMoveData.load(this.sheetF.open("Bmon_lm.ani"));
			this.bossMonLeftMoveFrames = new Image[this.bossMonLeftMoveData.stringCount];

			for (frame = 0; frame < this.bossMonLeftMoveData.stringCount; ++frame) {
				this.bossMonLeftMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.bossMonLeftMoveData.strings[frame]);
			}

			this.bossMonLeftMovePlayer = new AnimPlayer(this.bossMonLeftMoveData, this.bossMonLeftMoveFrames, 0);
			this.bossMonRightMoveData = new LevelData();
			this.bossMonRightMoveData.load(this.sheetF.open("Bmon_rm.ani"));
			this.bossMonRightMoveFrames = new Image[this.bossMonRightMoveData.stringCount];

			for (frame = 0; frame < this.bossMonRightMoveData.stringCount; ++frame) {
				this.bossMonRightMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.bossMonRightMoveData.strings[frame]);
			}

			this.bossMonRightMovePlayer = new AnimPlayer(this.bossMonRightMoveData, this.bossMonRightMoveFrames, 0);
			this.bossMonLeftAttackData = new LevelData();
			this.bossMonLeftAttackData.load(this.sheetF.open("Bmon_la.ani"));
			this.bossMonLeftAttackFrames = new Image[this.bossMonLeftAttackData.stringCount];

			for (frame = 0; frame < this.bossMonLeftAttackData.stringCount; ++frame) {
				this.bossMonLeftAttackFrames[frame] = GameMain
						.loadImage("/boss/" + this.bossMonLeftAttackData.strings[frame]);
			}

			this.bossMonLeftAttackPlayer = new AnimPlayer(this.bossMonLeftAttackData, this.bossMonLeftAttackFrames, 0);
			this.bossMonRightAttackData = new LevelData();
			this.bossMonRightAttackData.load(this.sheetF.open("Bmon_ra.ani"));
			this.bossMonRightAttackFrames = new Image[this.bossMonRightAttackData.stringCount];

			for (frame = 0; frame < this.bossMonRightAttackData.stringCount; ++frame) {
				this.bossMonRightAttackFrames[frame] = GameMain
						.loadImage("/boss/" + this.bossMonRightAttackData.strings[frame]);
			}

			this.bossMonRightAttackPlayer = new AnimPlayer(this.bossMonRightAttackData, this.bossMonRightAttackFrames,
					0);
			this.bossMonDeathData = new LevelData();
			this.bossMonDeathData.load(this.sheetF.open("Bmon_d.ani"));
			this.bossMonDeathFrames = new Image[this.bossMonDeathData.stringCount];

			for (frame = 0; frame < this.bossMonDeathData.stringCount; ++frame) {
				this.bossMonDeathFrames[frame] = GameMain
						.loadImage("/boss/" + this.bossMonDeathData.strings[frame]);
			}

			this.bossMonDeathPlayer = new AnimPlayer(this.bossMonDeathData, this.bossMonDeathFrames, 0);
		} else if (this.boss.variant == 2) {
			this.hipLeftMoveData = new LevelData();
			this.hipLeftMoveData.load(this.sheetF.open("Bhip_lm.ani"));
			this.hipLeftMoveFrames = new Image[this.hipLeftMoveData.stringCount];

			for (frame = 0; frame < this.hipLeftMoveData.stringCount; ++frame) {
				this.hipLeftMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.hipLeftMoveData.strings[frame]);
			}

			this.hipLeftMovePlayer = new AnimPlayer(this.hipLeftMoveData, this.hipLeftMoveFrames, 0);
			this.hipRightMoveData = new LevelData();
			this.hipRightMoveData.load(this.sheetF.open("Bhip_rm.ani"));
			this.hipRightMoveFrames = new Image[this.hipRightMoveData.stringCount];

			for (frame = 0; frame < this.hipRightMoveData.stringCount; ++frame) {
				this.hipRightMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.hipRightMoveData.strings[frame]);
			}

			this.hipRightMovePlayer = new AnimPlayer(this.hipRightMoveData, this.hipRightMoveFrames, 0);
			this.hipLeftTurnData = new LevelData();
			this.hipLeftTurnData.load(this.sheetF.open("Bhip_lt.ani"));
			this.hipLeftTurnFrames = new Image[this.hipLeftTurnData.stringCount];

			for (frame = 0; frame < this.hipLeftTurnData.stringCount; ++frame) {
				this.hipLeftTurnFrames[frame] = GameMain
						.loadImage("/boss/" + this.hipLeftTurnData.strings[frame]);
			}

			this.hipLeftTurnPlayer = new AnimPlayer(this.hipLeftTurnData, this.hipLeftTurnFrames, 0);
			this.hipRightTurnData = new LevelData();
			this.hipRightTurnData.load(this.sheetF.open("Bhip_rt.ani"));
			this.hipRightTurnFrames = new Image[this.hipRightTurnData.stringCount];

			for (frame = 0; frame < this.hipRightTurnData.stringCount; ++frame) {
				this.hipRightTurnFrames[frame] = GameMain
						.loadImage("/boss/" + this.hipRightTurnData.strings[frame]);
			}

			this.hipRightTurnPlayer = new AnimPlayer(this.hipRightTurnData, this.hipRightTurnFrames, 0);
			this.hipDeathData = new LevelData();
			this.hipDeathData.load(this.sheetF.open("Bhip_d.ani"));
			this.hipDeathFrames = new Image[this.hipDeathData.stringCount];

			for (frame = 0; frame < this.hipDeathData.stringCount; ++frame) {
				this.hipDeathFrames[frame] = GameMain
						.loadImage("/boss/" + this.hipDeathData.strings[frame]);
			}

			this.hipDeathPlayer = new AnimPlayer(this.hipDeathData, this.hipDeathFrames, 0);
		} else if (this.boss.variant == 3) {
			this.preLeftMoveData = new LevelData();
			this.preLeftMoveData.load(this.sheetF.open("Bpre_lm.ani"));
			this.preLeftMoveFrames = new Image[this.preLeftMoveData.stringCount];

			for (frame = 0; frame < this.preLeftMoveData.stringCount; ++frame) {
				this.preLeftMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.preLeftMoveData.strings[frame]);
			}

			this.preLeftMovePlayer = new AnimPlayer(this.preLeftMoveData, this.preLeftMoveFrames, 0);
			this.preRightMoveData = new LevelData();
			this.preRightMoveData.load(this.sheetF.open("Bpre_rm.ani"));
			this.preRightMoveFrames = new Image[this.preRightMoveData.stringCount];

			for (frame = 0; frame < this.preRightMoveData.stringCount; ++frame) {
				this.preRightMoveFrames[frame] = GameMain
						.loadImage("/boss/" + this.preRightMoveData.strings[frame]);
			}

			this.preRightMovePlayer = new AnimPlayer(this.preRightMoveData, this.preRightMoveFrames, 0);
			this.preLeftAttackData = new LevelData();
			this.preLeftAttackData.load(this.sheetF.open("Bpre_la.ani"));
			this.preLeftAttackFrames = new Image[this.preLeftAttackData.stringCount];

			for (frame = 0; frame < this.preLeftAttackData.stringCount; ++frame) {
				this.preLeftAttackFrames[frame] = GameMain
						.loadImage("/boss/" + this.preLeftAttackData.strings[frame]);
			}

			this.preLeftAttackPlayer = new AnimPlayer(this.preLeftAttackData, this.preLeftAttackFrames, 0);
			this.preRightAttackData = new LevelData();
			this.preRightAttackData.load(this.sheetF.open("Bpre_ra.ani"));
			this.preRightAttackFrames = new Image[this.preRightAttackData.stringCount];

			for (frame = 0; frame < this.preRightAttackData.stringCount; ++frame) {
				this.preRightAttackFrames[frame] = GameMain
						.loadImage("/boss/" + this.preRightAttackData.strings[frame]);
			}

			this.preRightAttackPlayer = new AnimPlayer(this.preRightAttackData, this.preRightAttackFrames, 0);
			this.preDeathData = new LevelData();
			this.preDeathData.load(this.sheetF.open("Bpre_d.ani"));
			this.preDeathFrames = new Image[this.preDeathData.stringCount];

			for (frame = 0; frame < this.preDeathData.stringCount; ++frame) {
				this.preDeathFrames[frame] = GameMain
						.loadImage("/boss/" + this.preDeathData.strings[frame]);
			}

			this.preDeathPlayer = new AnimPlayer(this.preDeathData, this.preDeathFrames, 0);
		}

	}

	/**
	 * Player input gets through only when the boss is not dead, the player is not transforming, and
	 * its state is not 4, 5, 6, 7 or 12. boss must be non-null, so loadBoss has to run first. While
	 * the menu is open, keys move and select entries instead of reaching the player.
	 */
	public final void onKeyPressed(int key) {
		// States 4 and 5 are the ones in which updateMonsters and updateBoss test attack boxes,
		// and 6, 7 and 12 are the states triggerPlayerHit sets, so presses are ignored in all of
		// them.
		if (!this.boss.dead && !this.player.transforming && this.player.state != 5 && this.player.state != 4
				&& this.player.state != 7 && this.player.state != 6 && this.player.state != 12) {
			if (!this.menuActive) {
				this.player.handleKey(key);
			} else {
				// Each keypad code is paired with a small game key code. Up and left move the cursor
				// back, down and right move it forward, wrapping over 0 to 3.
				if (key == Canvas.KEY_NUM2 || key == 1) {
					if (this.menuCursor == 0) {
						this.menuCursor = 3;
						return;
					}

					--this.menuCursor;
					return;
				}

				if (key == Canvas.KEY_NUM8 || key == 2) {
					if (this.menuCursor == 3) {
						this.menuCursor = 0;
						return;
					}

					++this.menuCursor;
					return;
				}

				if (key == Canvas.KEY_NUM4 || key == 3) {
					if (this.menuCursor == 0) {
						this.menuCursor = 3;
						return;
					}

					--this.menuCursor;
					return;
				}

				if (key == Canvas.KEY_NUM6 || key == 4) {
					if (this.menuCursor == 3) {
						this.menuCursor = 0;
						return;
					}

					++this.menuCursor;
					return;
				}

				// Select is keypad '5', 5 or 6. Key 7 closes the menu like choosing entry 0,
				// and any other key is ignored.
				if (key != Canvas.KEY_NUM5 && key != 5 && key != 6) {
					if (key == 7) {
						this.menuActive = false;
						this.releaseTitle();
					}
				} else {
					// Entry 0 closes the menu and drops the title images, so loadTitle must run
					// again before they are used.
					if (this.menuCursor == 0) {
						this.menuActive = false;
						this.releaseTitle();
						return;
					}

					if (this.menuCursor == 1) {
						// Entry 1 calls saveManager.hasSave() and returns with the menu still
						// open.
						this.gameMain.saveManager.hasSave();
						return;
					}

					if (this.menuCursor == 2) {
						// Entry 2 toggles music: turning it on plays track 2 in world 3 and track
						// 1 in other worlds, and turning it off stops gameMain.midi.
						this.gameMain.musicOn = !this.gameMain.musicOn;
						if (this.gameMain.musicOn) {
							if (this.gameMain.worldId == 3) {
								this.gameMain.playTrack(2);
								return;
							}

							this.gameMain.playTrack(1);
							return;
						}

						this.gameMain.midi.stop();
						return;
					}

					if (this.menuCursor == 3) {
						// Entry 3 marks a confirmation as pending with confirmIndex at 0 and
						// leaves the menu active.
						this.confirmPending = true;
						this.confirmIndex = 0;
						return;
					}
				}

			}
		}
	}

	public final void onKeyReleased(int key) {
		// Unlike onKeyPressed, releases still reach the player in states 4 and 5, while the boss
		// is dead and while the menu is open; only transforming and states 6, 7 and 12 block them.
		if (!this.player.transforming && this.player.state != 6 && this.player.state != 7 && this.player.state != 12) {
			this.player.onKeyReleased();
		}
	}

	public final void drawBackground(Graphics graphics) {
		// worldId picks the sky fill and the y where both copies are drawn: world 0 fills a
		// 28-pixel band and draws at 28, world 1 fills 240 by 240 and draws at 5, world 2 draws at
		// 0 with no fill, and world 3 draws at 35. Any other worldId draws nothing.
		if (this.gameMain.worldId == 0) {
			graphics.setColor(67, 184, 255);
			graphics.fillRect(0, 0, 240, 28);
			graphics.drawImage(this.background, 0 + this.bgOffsetX, 28, 0);
			graphics.drawImage(this.background, 0 + this.bgOffsetX2, 28, 0);
		} else if (this.gameMain.worldId == 1) {
			graphics.setColor(7, 174, 255);
			graphics.fillRect(0, 0, 240, 240);
			graphics.drawImage(this.background, 0 + this.bgOffsetX, 5, 0);
			graphics.drawImage(this.background, 0 + this.bgOffsetX2, 5, 0);
		} else if (this.gameMain.worldId == 2) {
			graphics.drawImage(this.background, 0 + this.bgOffsetX, 0, 0);
			graphics.drawImage(this.background, 0 + this.bgOffsetX2, 0, 0);
		} else if (this.gameMain.worldId == 3) {
			graphics.drawImage(this.background, 0 + this.bgOffsetX, 35, 0);
			graphics.drawImage(this.background, 0 + this.bgOffsetX2, 35, 0);
		}

	}

	public final void drawTiles(Graphics graphics) {
		graphics.setColor(255, 255, 255);

		// Visits only the tiles that can fall on the 240 by 320 screen. With cameraX 20, columns 1
		// to 16 are drawn and column 1 lands at x -4; the extra column covers the partial one on
		// the right. Rows run from cameraY / 16 up to, but not including, (cameraY + 320) / 16,
		// and the camera must keep all these indices inside tileMap.
		for (int row = this.cameraY / 16; row < (this.cameraY + 320) / 16; ++row) {
			for (int col = this.cameraX / 16; col < (this.cameraX + 240) / 16 + 1; ++col) {
				// Value 0 is empty; value n uses tileImages[n - 1].
				if (this.tileMap[row][col] != 0) {
					graphics.drawImage(this.tileImages[this.tileMap[row][col] - 1], col * 16 - this.cameraX,
							row * 16 - this.cameraY, 0);
				}
			}
		}

	}

	public final void drawMonsters(Graphics graphics) {
		// Needs monsters from loadMonsters; each Enemy draws itself, including knocked ones still
		// in the list.
		for (int index = 0; index < this.monsters.size(); ++index) {
			((Enemy) this.monsters.elementAt(index)).render(graphics);
		}

	}

	/**
	 * Needs bullets from loadBossShots.
	 */
	public final void drawBullets(Graphics graphics) {
		for (int index = 0; index < this.bullets.size(); ++index) {
			((Effect) this.bullets.elementAt(index)).draw(graphics);
		}

	}

	public final void drawItems(Graphics graphics) {
		// Needs items from loadItems; picked-up items are gone from the list and are no longer
		// drawn.
		for (int index = 0; index < this.items.size(); ++index) {
			((Decor) this.items.elementAt(index)).draw(graphics);
		}

	}

	public final void drawTools(Graphics graphics) {
		// Needs tools from loadTools; each TimedDoor draws itself.
		for (int index = 0; index < this.tools.size(); ++index) {
			((TimedDoor) this.tools.elementAt(index)).draw(graphics);
		}

	}

	/**
	 * The null check lets this run before loadBoss or after releaseBoss.
	 */
	public final void drawBoss(Graphics graphics) {
		// blinks while the hit counter runs
		if (this.boss != null && (this.boss.blinkTicks % 4 == 0 || this.boss.blinkTicks % 4 == 1)) {
			// blinkTicks % 4 of 0 or 1 draws the boss and 2 or 3 hides it, giving two ticks on and two
			// off. When updateBoss stops counting at 20, 20 % 4 == 0 leaves the boss visible.
			this.boss.draw(graphics);
		}

	}

	public final void drawHud(Graphics graphics) {
		// Draws the life icon and count at the top left, the flower icon and count from x 150, and
		// the mp icon at y 304 near the bottom of the 320-pixel screen. The counts come from
		// gameMain.lifeCount and gameMain.flowerCount, which checkItemPickup raises.
		graphics.drawImage(this.lifeIcon, 0, 0, 0);
		this.gameMain.drawNumber(graphics, 0, 20, 4, false, 1);
		this.gameMain.drawNumber(graphics, this.gameMain.lifeCount, 31, 3, true, 1);
		graphics.drawImage(this.flowerIcon, 150, 0, 0);
		this.gameMain.drawNumber(graphics, 0, 170, 4, false, 1);
		this.gameMain.drawNumber(graphics, this.gameMain.flowerCount, 180, 3, true, 1);
		graphics.drawImage(this.mpIcon, 10, 304, 0);
	}

	// rectangle overlap test
	private static boolean collides(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		boolean overlap = true;
		// Touching edges do not overlap on x because of <= and >=, but do overlap on y because of
		// < and >. Boxes at x 0 width 16 and at x 16 do not meet, while boxes at y 0 height 16 and
		// at y 16 do.
		if (x1 + w1 <= x2 || x1 >= x2 + w2 || y1 + h1 < y2 || y1 > y2 + h2) {
			overlap = false;
		}

		return overlap;
	}

	public static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width,
			int height) {
		// Shows the width by height region of image that starts at srcX, srcY, placed at screen x,
		// y. The clip cuts the view, and the image is shifted so that point lands on x, y.
		graphics.setClip(x, y, width, height);
		graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		// The clip is reset to the full 240 by 320 screen, so any clip set before the call is not
		// restored.
		graphics.setClip(0, 0, 240, 320);
	}

	public static Image cachedSubImage(Image source, int x, int y, int width, int height, String key) {
		// A hit is returned by key alone, without comparing x, y, width or height, so callers must
		// use one key per source region.
		Image image = (Image) imageCache.get("TI" + key);
		if (image != null) {
			return image;
		} else {
			try {
				// A horizontal flip of the cropped region.
				image = Image.createImage(source, x, y, width, height, Sprite.TRANS_MIRROR);
				imageCache.put(image, "TI" + key);
				return image;
			} catch (Exception e) {
				// On failure nothing is stored and null is returned, so the next call with the
				// same key tries again.
				e.printStackTrace();
				return null;
			}
		}
	}

	// two background copies scroll side by side and wrap around
	public final void scrollBackground(int direction) {
		// Direction 4 moves both copies one pixel left and direction 3 one pixel right, the same 3
		// and 4 values that player facing uses in this class; any other value does nothing. With a
		// limit of 480 an offset that reaches -480 jumps to 480. Going right the test runs before
		// the increment, so 480 becomes -480 and then -479.
		if (direction == 4) {
			--this.bgOffsetX;
			if (this.bgOffsetX == -this.scrollLimits[this.gameMain.worldId]) {
				this.bgOffsetX = this.scrollLimits[this.gameMain.worldId];
			}

			--this.bgOffsetX2;
			if (this.bgOffsetX2 == -this.scrollLimits[this.gameMain.worldId]) {
				this.bgOffsetX2 = this.scrollLimits[this.gameMain.worldId];
			}
		} else if (direction == 3) {
			if (this.bgOffsetX == this.scrollLimits[this.gameMain.worldId]) {
				this.bgOffsetX = -this.scrollLimits[this.gameMain.worldId];
			}

			++this.bgOffsetX;
			if (this.bgOffsetX2 == this.scrollLimits[this.gameMain.worldId]) {
				this.bgOffsetX2 = -this.scrollLimits[this.gameMain.worldId];
			}

			++this.bgOffsetX2;
		}

	}

	public final void updateTools() {
		// Needs tools from loadTools; each TimedDoor advances one tick.
		for (int index = 0; index < this.tools.size(); ++index) {
			((TimedDoor) this.tools.elementAt(index)).tick();
		}

	}

	public final void checkItemPickup() {
		for (int index = 0; index < this.items.size(); ++index) {
			Decor item = (Decor) this.items.elementAt(index);
			// The player box is 32 by 32 at posX, posY, tested against each item's own size.
			if (collides(this.player.posX, this.player.posY, 32, 32, item.x, item.y, item.width, item.height)) {
				// Type 0 grants invincibility counted from zero and clears any hurt state. Unlike
				// the other types it does not return, so the loop moves on to the next index.
				if (item.type == 0) {
					this.player.invincible = true;
					this.player.invincibleTicks = 0;
					this.items.removeElementAt(index);
					this.player.hurtTicks = 0;
					this.player.hurt = false;
				} else {
					if (item.type == 1) {
						// Types 1, 2 and 3 add three flowers, one flower or one life and then
						// return, so at most one of them is collected per call. An item of any
						// other type stays in the list.
						this.gameMain.flowerCount += 3;
						this.items.removeElementAt(index);
						return;
					}

					if (item.type == 2) {
						++this.gameMain.flowerCount;
						this.items.removeElementAt(index);
						return;
					}

					if (item.type == 3) {
						++this.gameMain.lifeCount;
						this.items.removeElementAt(index);
						return;
					}
				}
			}
		}

	}

	/**
	 * Runs once per tick over the live monsters: applies the player's attacks, turns overlapping
	 * monsters around, runs spider shooting and contact damage, and moves knocked monsters until
	 * they leave the view. It reads player, bullets and both weak mushroom attack players, so
	 * loadStage, loadMushroomSet, loadBossShots and loadMonsters must all have run.
	 */
	public final void updateMonsters() {
		for (int index = 0; index < this.monsters.size(); ++index) {
			Enemy monster = (Enemy) this.monsters.elementAt(index);
			// Monsters flagged knockedLeft or knockedRight skip update and all collision checks;
			// the else branch only moves them off screen.
			if (!monster.knockedLeft && !monster.knockedRight) {
				monster.update();
				// Only one attack source is tested per monster: the projectile in big form,
				// otherwise the right-side attack in state 5 or the left-side attack in state 4.
				if (this.player.bigForm) {
					// The projectile is an 8 by 8 box at projX, projY; a hit ends it and sets
					// impactActive for the player's own update.
					if (this.player.projectileActive && collides(this.player.projX, this.player.projY, 8, 8, monster.x,
							monster.y, monster.width, monster.height)) {
						this.player.projectileActive = false;
						this.player.impactActive = true;
						// Damage per projectile is player.hitboxHeight. A monster at 0 or below is
						// not removed here; once knocked off, it is handled by the else branch
						// from the next tick.
						monster.health -= this.player.hitboxHeight;
						System.out.println("temp_m.m_hp" + monster.health);
						if (monster.health <= 0) {
							// A killed monster flies in the projectile's direction: projDir 4 sets
							// knockedRight and 3 sets knockedLeft.
							if (this.player.projDir == 4) {
								monster.knockedRight = true;
							} else if (this.player.projDir == 3) {
								monster.knockedLeft = true;
							}
						}
					}
				} else if (this.player.state == 5) {
					// The state 5 box is 64 by 32 starting at posX, reaching 32 pixels past the
					// right side of the 32-pixel player. A hit counts only once the right attack
					// animation is past frame 4; facing 4 then knocks right and facing 3 knocks
					// left.
					if (collides(this.player.posX, this.player.posY, 64, 32, monster.x, monster.y, monster.width,
							monster.height) && this.weakMushRightAttackPlayer.frame > 4) {
						if (this.player.facing == 4) {
							monster.knockedRight = true;
						} else if (this.player.facing == 3) {
							monster.knockedLeft = true;
						}
					}
				} else if (this.player.state == 4
						&& collides(this.player.posX - 32, this.player.posY, 64, 32, monster.x, monster.y,
								monster.width, monster.height)
						&& this.weakMushLeftAttackPlayer.frame > 4) {
					// State 4 mirrors this with a box starting 32 pixels left of the player and
					// the left attack animation's frame.
					if (this.player.facing == 3) {
						monster.knockedLeft = true;
					} else if (this.player.facing == 4) {
						monster.knockedRight = true;
					}
				}

				// Scans the other monsters for an overlap. The first one found turns both monsters
				// around and control drops into the checks below without advancing other; with no
				// overlap the scan ends when other reaches size. Every path after the scan ends in
				// break, so the checks below run once per monster and each pass turns at most one
				// pair.
				int other = 0;
				while (true) {
					if (other < this.monsters.size()) {
						if (index == other) {
							++other;
							continue;
						}

						Enemy otherMonster = (Enemy) this.monsters.elementAt(other);
						if (!collides(monster.x, monster.y, monster.width, monster.height, otherMonster.x,
								otherMonster.y, otherMonster.width, otherMonster.height)) {
							++other;
							continue;
						}

						// two monsters ran into each other: both turn around
						if (monster.state == 3) {
							monster.state = 4;
							monster.frame = 1;
						} else if (monster.state == 4) {
							monster.state = 3;
							monster.frame = 0;
						}

						if (otherMonster.state == 3) {
							otherMonster.state = 4;
							otherMonster.frame = 1;
						} else if (otherMonster.state == 4) {
							otherMonster.state = 3;
							otherMonster.frame = 0;
						}
					}

					// Types 0, 1, 2, 3, 5 and 6 skip this block and use the contact check below;
					// type 4 shoots and also hurts on contact; any other type does neither.
					if (monster.type != 0 && monster.type != 1 && monster.type != 2 && monster.type != 3
							&& monster.type != 5 && monster.type != 6) {
						if (monster.type == 4) {
							// shoots at the player when in range, then waits before the next shot
							if (!monster.reloading) {
								// The range box is 32 pixels tall, starting 16 above the monster,
								// and reaches 128 pixels past each side. For a monster at x 320
								// with width 16 it spans x 192 to 464.
								if (collides(monster.x - 128, monster.y - 16, 256 + monster.width, 32,
										this.player.posX, this.player.posY, 32, 32)) {
									// The spider turns only when the player is clear of its sides.
									// If they overlap horizontally the frame stays as it was, and
									// a shot fires only if it was already 4 or 5.
									if (this.player.posX > monster.x + monster.width) {
										monster.frame = 5;
										monster.state = 4;
									} else if (this.player.posX + 32 < monster.x) {
										monster.frame = 4;
										monster.state = 3;
									}

									// Frame 4 fires from the monster's left edge and frame 5 from
									// its right edge; reloading then blocks further shots.
									if (monster.frame == 4) {
										monster.reloading = true;
										this.bullets.addElement(new Effect(this, monster.x, monster.y, 4, 0, 0));
									} else if (monster.frame == 5) {
										monster.reloading = true;
										this.bullets.addElement(new Effect(this, monster.x + monster.width, monster.y, 5, 0,
												0));
									}
								} else if (monster.frame == 4) {
									monster.frame = 0;
								} else if (monster.frame == 5) {
									monster.frame = 1;
								}
							} else if (monster.reloadTicks < 32) {
								++monster.reloadTicks;
							} else {
								monster.reloadTicks = 0;
								monster.reloading = false;
							}

							// Touching a spider hurts unless invincible is set; its shooting
							// above does not depend on this.
							if (collides(this.player.posX + 8, this.player.posY + 16, 16, 16, monster.x, monster.y,
									monster.width, monster.height) && !this.player.invincible) {
								this.triggerPlayerHit();
							}
						}
						break;
					}

					// Contact uses the player's hurt box, 16 by 16 and offset 8 right and 16 down
					// from posX, posY. A monster in a plain frame switches to frame 4 and state 3
					// when the player is left of it, otherwise to frame 5 and state 4.
					if (collides(this.player.posX + 8, this.player.posY + 16, 16, 16, monster.x, monster.y,
							monster.width, monster.height)) {
						if (monster.frame == 0) {
							if (this.player.posX < monster.x) {
								monster.frame = 4;
								monster.state = 3;
							} else {
								monster.frame = 5;
								monster.state = 4;
							}
						} else if (monster.frame == 1) {
							if (this.player.posX < monster.x) {
								monster.frame = 4;
								monster.state = 3;
							} else {
								monster.frame = 5;
								monster.state = 4;
							}
						}

						if (!this.player.invincible) {
							this.triggerPlayerHit();
						}
						break;
					}

					// Without contact, frames 4 and 5 go back to 0 and 1.
					if (monster.frame == 4) {
						monster.frame = 0;
						break;
					}

					if (monster.frame == 5) {
						monster.frame = 1;
					}
					break;
				}
			} else {
				// Knocked monsters move up and sideways each tick: left moves 4 left and 8 up,
				// right moves 8 right and 4 up.
				if (monster.knockedLeft) {
					monster.y -= 8;
					monster.x -= 4;
				} else if (monster.knockedRight) {
					monster.y -= 4;
					monster.x += 8;
				}

				// Removal happens once the monster lies wholly outside the view rectangle at
				// cameraX, cameraY, 240 by 320.
				if (monster.x >= this.cameraX + 240 || monster.x + monster.width <= this.cameraX
						|| monster.y >= this.cameraY + 320 || monster.y + monster.height <= this.cameraY) {
					this.monsters.removeElement(monster);
				}
			}
		}

	}

	/**
	 * Does nothing while player.hurt is set. With lives at 2, states 0, 2, 8 and 10 become 6 and
	 * states 1, 3, 9 and 11 become 7, zeroing moveDir except when coming from 2 or 3; any other
	 * state is left as it is. With any other lives value the player goes to state 12 with moveDir
	 * 0. States 6, 7 and 12 then block both key handlers.
	 */
	private void triggerPlayerHit() {
		if (!this.player.hurt) {
			if (this.player.lives == 2) {
				if (this.player.state == 2) {
					this.player.state = 6;
				} else if (this.player.state == 3) {
					this.player.state = 7;
				} else if (this.player.state == 0) {
					this.player.state = 6;
					this.player.moveDir = 0;
				} else if (this.player.state == 1) {
					this.player.state = 7;
					this.player.moveDir = 0;
				} else if (this.player.state == 9) {
					this.player.state = 7;
					this.player.moveDir = 0;
				} else if (this.player.state == 8) {
					this.player.state = 6;
					this.player.moveDir = 0;
				} else if (this.player.state == 11) {
					this.player.state = 7;
					this.player.moveDir = 0;
				} else if (this.player.state == 10) {
					this.player.state = 6;
					this.player.moveDir = 0;
				}
			} else {
				this.player.state = 12;
				this.player.moveDir = 0;
			}
		}

	}

	/**
	 * Moves each shot one step and resolves walls and player contact. imageId 5 shots travel
	 * toward larger x and imageId 4 shots toward smaller x, while effectType 2 falls whatever its
	 * imageId. Needs collisionMap, boss and the three shot animation players, so loadMap, loadBoss
	 * and loadBossShots must have run, and every cell tested must lie inside the map.
	 */
	public final void updateBullets() {
		for (int index = 0; index < this.bullets.size(); ++index) {
			Effect bullet = (Effect) this.bullets.elementAt(index);
			if (bullet.imageId == 5) {
				// effectType 0 moves 4 pixels a tick and is removed once it is more than 128
				// pixels from startX: starting at 100 it is dropped at x 232, on its 33rd step. It
				// also goes when the next column to the right holds 1.
				if (bullet.effectType == 0) {
					bullet.x += 4;
					if (Math.abs(bullet.x - bullet.startX) > 128) {
						this.bullets.removeElementAt(index);
					}

					if (this.collisionMap[bullet.y / 16][bullet.x / 16 + 1] == 1) {
						this.bullets.removeElement(bullet);
					}
				} else if (bullet.effectType == 1) {
					// The shared mbMonPlayer is updated once for each type 1 shot in the list on
					// every tick.
					this.mbMonPlayer.update();
					// On a wall the shot stops and counts frames, and is removed when frame
					// reaches 3. A spawned boss is released on each such tick: active and spawned
					// clear, ready sets, and a living boss gets frame 1.
					if (this.collisionMap[(bullet.y + 8) / 16][bullet.x / 16 + 1] == 1) {
						++bullet.frame;
						if (bullet.frame == 3) {
							this.bullets.removeElementAt(index);
						}

						if (this.boss.spawned) {
							this.boss.active = false;
							this.boss.spawned = false;
							this.boss.ready = true;
							if (!this.boss.dead) {
								this.boss.frame = 1;
							}
						}
					} else {
						bullet.x += 8;
					}
				} else if (bullet.effectType == 3) {
					// effectType 3 uses the shared mbPrePlayer in the same way and also stops and
					// counts frames on a wall, but does not release the boss.
					this.mbPrePlayer.update();
					if (this.collisionMap[(bullet.y + 8) / 16][bullet.x / 16 + 1] == 1) {
						++bullet.frame;
						if (bullet.frame == 3) {
							this.bullets.removeElementAt(index);
						}
					} else {
						// bullet.index 1 climbs one pixel a tick and 2 climbs two while x moves 8;
						// any other index flies level.
						if (bullet.index == 1) {
							--bullet.y;
						} else if (bullet.index == 2) {
							bullet.y -= 2;
						}

						bullet.x += 8;
					}
				}
			} else if (bullet.imageId == 4) {
				if (bullet.effectType == 0) {
					// The leftward copy of effectType 0: it moves 4 pixels toward smaller x with
					// the same 128-pixel limit.
					bullet.x -= 4;
					if (Math.abs(bullet.x - bullet.startX) > 128) {
						this.bullets.removeElementAt(index);
					}

					// Leftward shots test the column holding x - 4 or x - 8 rather than the next
					// column over.
					if (this.collisionMap[bullet.y / 16][(bullet.x - 4) / 16] == 1) {
						this.bullets.removeElement(bullet);
					}
				} else if (bullet.effectType == 1) {
					this.mbMonPlayer.update();
					if (this.collisionMap[bullet.y / 16][(bullet.x - 8) / 16] == 1) {
						++bullet.frame;
						if (bullet.frame == 3) {
							this.bullets.removeElementAt(index);
						}

						if (this.boss.spawned) {
							this.boss.active = false;
							this.boss.spawned = false;
							this.boss.ready = true;
							if (!this.boss.dead) {
								// A leftward type 1 shot leaves a living boss with frame 0 instead
								// of 1.
								this.boss.frame = 0;
							}
						}
					} else {
						bullet.x -= 8;
					}
				} else if (bullet.effectType == 3) {
					this.mbPrePlayer.update();
					if (this.collisionMap[bullet.y / 16][(bullet.x - 8) / 16] == 1) {
						++bullet.frame;
						if (bullet.frame == 3) {
							this.bullets.removeElementAt(index);
						}
					} else {
						if (bullet.index == 1) {
							--bullet.y;
						} else if (bullet.index == 2) {
							bullet.y -= 2;
						}

						bullet.x -= 8;
					}
				}
			}

			// effectType 2 is handled after the imageId branches. It drops 8 pixels a tick and
			// tests the cell two rows below y / 16; on landing it counts frames like the others,
			// and a spawned boss is released with frame 0 for direction 3 and 1 for direction 4.
			if (bullet.effectType == 2) {
				this.mbHipPlayer.update();
				if (this.collisionMap[bullet.y / 16 + 2][bullet.x / 16] == 1) {
					++bullet.frame;
					if (bullet.frame == 3) {
						this.bullets.removeElementAt(index);
					}

					if (this.boss.spawned) {
						this.boss.active = false;
						this.boss.spawned = false;
						this.boss.ready = true;
						if (!this.boss.dead) {
							if (this.boss.direction == 3) {
								this.boss.frame = 0;
							} else if (this.boss.direction == 4) {
								this.boss.frame = 1;
							}
						}
					}
				} else {
					bullet.y += 8;
				}
			}

			// Player contact tests the 8 by 8 bullet box against the hurt box. effectType 0 shots
			// vanish. effectType 1 shots count frames and release the boss as they do on a wall.
			// Types 2 and 3 stay in place and can hurt again on later ticks, subject to
			// player.hurt and invincible.
			if (collides(this.player.posX + 8, this.player.posY + 16, 16, 16, bullet.x, bullet.y, 8, 8)) {
				if (bullet.effectType == 0) {
					this.bullets.removeElement(bullet);
				} else if (bullet.effectType == 1) {
					++bullet.frame;
					if (bullet.frame == 3) {
						this.bullets.removeElementAt(index);
					}

					if (this.boss.spawned) {
						this.boss.active = false;
						this.boss.spawned = false;
						this.boss.ready = true;
						if (this.boss.direction == 3) {
							this.boss.frame = 0;
						} else if (this.boss.direction == 4) {
							this.boss.frame = 1;
						}
					}
				}

				if (!this.player.invincible) {
					this.triggerPlayerHit();
				}
			}
		}

	}

	/**
	 * Per tick it updates the boss, runs the hit blink counter, hurts the player on contact and
	 * applies the player's attack. It does nothing while boss is null.
	 */
	public final void updateBoss() {
		if (this.boss != null) {
			this.boss.update();
			// While hit is set, blinkTicks counts from 0 to 20 and the tick after that clears hit.
			// Each hit therefore gives about 21 ticks of blinking in drawBoss.
			if (this.boss.hit) {
				if (this.boss.blinkTicks < 20) {
					++this.boss.blinkTicks;
				} else {
					this.boss.hit = false;
				}
			}

			// Contact ignores the top 10 pixels of the boss box, while the attack tests below
			// ignore the top 20.
			if (collides(this.player.posX + 8, this.player.posY + 16, 16, 16, this.boss.x, this.boss.y + 10,
					this.boss.width, this.boss.height - 10) && !this.player.invincible) {
				this.triggerPlayerHit();
			}

			if (this.player.bigForm) {
				if (this.player.projectileActive
						&& collides(this.player.projX, this.player.projY, 8, 8, this.boss.x, this.boss.y + 20,
								this.boss.width, this.boss.height - 20)) {
					this.player.projectileActive = false;
					this.player.impactActive = true;
					this.boss.blinkTicks = 0;
					// A projectile deals 10 and kills only when health lands exactly on 0, so a
					// boss with 100 health dies on the tenth hit.
					this.boss.health -= 10;
					if (this.boss.health == 0) {
						this.boss.hit = false;
						this.boss.dead = true;
						this.boss.frame = 13;
						return;
					}

					this.boss.hit = true;
					this.boss.blinkTicks = 0;
				}
			} else if (this.player.state == 5) {
				// A melee hit needs the right attack animation past frame 5, one frame later than
				// for monsters. The 30 damage is taken on every tick that the overlap and frame
				// tests both hold.
				if (collides(this.player.posX, this.player.posY, 64, 32, this.boss.x, this.boss.y + 20, this.boss.width,
						this.boss.height - 20) && this.weakMushRightAttackPlayer.frame > 5) {
					// Facing 4 and facing 3 deal the same 30. With any other facing no damage is
					// done, but a living boss still gets hit set and its blink restarted.
					if (this.player.facing == 4) {
						this.boss.blinkTicks = 0;
						this.boss.health -= 30;
					} else if (this.player.facing == 3) {
						this.boss.blinkTicks = 0;
						this.boss.health -= 30;
					}

					// Once dead, further hits still lower health but no longer set hit or change
					// the frame.
					if (!this.boss.dead) {
						if (this.boss.health <= 0) {
							this.boss.dead = true;
							this.boss.frame = 13;
							return;
						}

						this.boss.hit = true;
						this.boss.blinkTicks = 0;
						return;
					}
				}
			} else if (this.player.state == 4
					&& collides(this.player.posX - 32, this.player.posY, 64, 32, this.boss.x, this.boss.y + 20,
							this.boss.width, this.boss.height - 20)
					&& this.weakMushLeftAttackPlayer.frame > 5) {
				// The left-side attack in state 4 mirrors the state 5 case, with a box starting 32
				// pixels left of the player and the left attack animation's frame.
				if (this.player.facing == 3) {
					this.boss.blinkTicks = 0;
					this.boss.health -= 30;
				} else if (this.player.facing == 4) {
					this.boss.blinkTicks = 0;
					this.boss.health -= 30;
				}

				if (!this.boss.dead) {
					if (this.boss.health <= 0) {
						this.boss.dead = true;
						this.boss.frame = 13;
						return;
					}

					this.boss.hit = true;
					this.boss.blinkTicks = 0;
				}
			}

		}
	}
}
