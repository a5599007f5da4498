/*
 * Ticks games of each world with items, monsters, shots, timed platforms and bosses placed by
 * hand. It then checks the stage's lists, collision map and flags. Objects go on known tiles, and
 * positions read back as tile * 16, so column 1, row 12 is the player's start at 16, 192.
 * shootTheBoss is shared with ProgressTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

/** Items, monsters, timed platforms and the boss, as the game ticks them. */
public class StageTest {

	/** Puts an item of the type on the player's tile and runs the tick that takes it. */
	private static void take(GameMain game, int type) {
		int count = game.stage.items.size();
		// Column 1, row 12 is the player's tile. Once one tick has passed, the list is back to its
		// old size, so the item must have been taken in that tick.
		game.stage.items.addElement(new Decor(game.stage, 1, 12, type));
		Boot.step(game, 1);
		assertEquals(count, game.stage.items.size());
	}

	@Test
	public void itemsGiveFlowersLivesAndTheShield() {
		GameMain game = Boot.quietGame(0);
		// Worked: type 2 gives 1 flower, type 1 gives 3 more (1 to 4), type 3 gives a life, and
		// type 0 gives the shield.
		take(game, 2);
		assertEquals(1, game.flowerCount);
		take(game, 1);
		assertEquals(4, game.flowerCount);
		take(game, 3);
		assertEquals(GameMain.START_LIVES + 1, game.lifeCount);
		take(game, 0);
		assertTrue(game.stage.player.invincible);
		// The shield is still on 300 ticks after pickup and off at the 301st.
		Boot.step(game, 300);
		assertTrue(game.stage.player.invincible);
		Boot.step(game, 1);
		assertFalse(game.stage.player.invincible);
	}

	@Test
	public void spiderSilkHurtsTheBigFormThenTheSmallOneDies() {
		GameMain game = Boot.quietGame(1);
		Player2 player = game.stage.player;
		// A world-1 monster of type 4 two tiles from the player. It is expected to fire silk on
		// its first tick.
		game.stage.monsters.addElement(new Enemy(game.stage, 6, 13, 4));
		Boot.step(game, 1);
		assertEquals(1, game.stage.bullets.size());
		boolean burst = false;
		// State 7 is the hurt burst. The first hit costs the big form, the second leaves the
		// player in the dying state 12 with 1 life.
		for (int i = 0; i < 400 && player.state != 12; i++) {
			Boot.step(game, 1);
			burst |= player.state == 7;
		}
		assertTrue(burst);
		assertFalse(player.bigForm);
		assertEquals(1, player.lives);
		assertEquals(12, player.state);
	}

	@Test
	public void silkThatLeavesItsRangeAtAWallOrOnThePlayerGoesAlone() {
		GameMain game = Boot.quietGame(0);
		// This shot has flown 200 - 72 = 128 px and has a solid tile at column 13 just ahead. Only
		// it may go; flying, next in the list, must stay, so one removal must not take a neighbour
		// with it.
		Effect spent = new Effect(game.stage, 200, 80, 5, 0, 0);
		spent.startX = 72;
		game.stage.collisionMap[5][13] = 1;
		Effect flying = new Effect(game.stage, 400, 80, 5, 0, 0);
		game.stage.bullets.addElement(spent);
		game.stage.bullets.addElement(flying);
		Boot.step(game, 1);
		assertEquals(1, game.stage.bullets.size());
		assertTrue(game.stage.bullets.contains(flying));

		// The last shot in the list reaches a wall as it touches the player.
		Player2 player = game.stage.player;
		// This shot overlaps the player, with a solid tile one column past the player's right
		// edge. It must be removed once, leaving only flying, and still hurt the player into state
		// 7.
		game.stage.bullets.addElement(new Effect(game.stage, player.posX + 12, player.posY + 20, 5, 0, 0));
		game.stage.collisionMap[(player.posY + 20) / 16][(player.posX + 16) / 16 + 1] = 1;
		Boot.step(game, 1);
		assertEquals(1, game.stage.bullets.size());
		assertEquals(7, player.state);
	}

	@Test
	public void monstersTurnAtWallsLedgesAndEachOther() {
		GameMain game = Boot.quietGame(0);
		// The player is moved far away so that none of these monsters touches it.
		game.stage.player.posX = 320;
		// States 3 and 4 are the two walking directions. The expectations read 4 as rightward and
		// 3 as leftward, from the turns below.
		Enemy atWall = new Enemy(game.stage, 1, 13, 0);
		// Column 77 is the last tile before the pit at column 78.
		Enemy atLedge = new Enemy(game.stage, 77, 13, 0);
		atLedge.state = 4;
		atLedge.frame = 1;
		Enemy left = new Enemy(game.stage, 6, 13, 0);
		// Set 22 px apart and facing each other, so each turns away from the other.
		left.x = 100;
		Enemy right = new Enemy(game.stage, 4, 13, 0);
		right.x = 78;
		right.state = 4;
		right.frame = 1;
		game.stage.monsters.addElement(atWall);
		game.stage.monsters.addElement(atLedge);
		game.stage.monsters.addElement(left);
		game.stage.monsters.addElement(right);
		Boot.step(game, 1);
		assertEquals(4, atWall.state);
		assertEquals(3, atLedge.state);
		assertEquals(4, left.state);
		assertEquals(3, right.state);
		Boot.step(game, 1);
		// The monster that turned at the wall walks 2 px a tick, 16 + 2 = 18.
		assertEquals(18, atWall.x);
	}

	@Test
	public void shieldKeepsMonstersFromHurting() {
		GameMain game = Boot.quietGame(0);
		take(game, 0);
		// A monster on the next tile for 20 ticks leaves the player standing, with 2 lives.
		game.stage.monsters.addElement(new Enemy(game.stage, 2, 13, 0));
		Boot.step(game, 20);
		assertEquals(3, game.stage.player.state);
		assertEquals(2, game.stage.player.lives);
	}

	@Test
	public void timedPlatformAppearsAndVanishesInTurn() {
		GameMain game = Boot.quietGame(0);
		// The first timed platform fills its tile and the tile below it while open, and clears
		// both when closed. The checks land at ticks 20 (open), 21 (closed) and 42 (open again).
		TimedDoor door = game.stage.toolArray[0];
		int row = door.y / 16;
		int col = door.x / 16;
		Boot.step(game, 20);
		assertTrue(door.open);
		assertEquals(1, game.stage.collisionMap[row][col]);
		assertEquals(1, game.stage.collisionMap[row + 1][col]);
		Boot.step(game, 1);
		assertFalse(door.open);
		assertEquals(0, game.stage.collisionMap[row][col]);
		assertEquals(0, game.stage.collisionMap[row + 1][col]);
		Boot.step(game, 21);
		assertEquals(1, game.stage.collisionMap[row][col]);
	}

	/** A game of the world whose camera looks at the boss, so that its animations run. */
	private static GameMain atTheBoss(int world) {
		GameMain game = Boot.quietGame(world);
		// Puts the camera 100 px left of the boss.
		game.stage.cameraX = game.stage.boss.x - 100;
		return game;
	}

	private static int shotsOfType(GameMain game, int type) {
		int count = 0;
		for (int i = 0; i < game.stage.bullets.size(); i++) {
			// Counts the shots whose effectType matches a boss variant: 1, 2 and 3 below.
			if (((Effect) game.stage.bullets.elementAt(i)).effectType == type) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void eachBossAttacksByItsVariant() {
		GameMain bear = atTheBoss(0);
		// The variant 0 boss charges: once active, it moves 8 px in one tick.
		for (int i = 0; i < 1000 && !bear.stage.boss.active; i++) {
			Boot.step(bear, 1);
		}
		int x = bear.stage.boss.x;
		Boot.step(bear, 1);
		assertEquals(8, Math.abs(bear.stage.boss.x - x));

		GameMain mon = atTheBoss(1);
		// Attack timing comes from nextRandom, so each boss gets up to 3000 ticks. Variant 1 fires
		// one shot, and variants 2 and 3 fire three each.
		for (int i = 0; i < 3000 && shotsOfType(mon, 1) == 0; i++) {
			Boot.step(mon, 1);
		}
		assertEquals(1, shotsOfType(mon, 1));

		GameMain hip = atTheBoss(2);
		for (int i = 0; i < 3000 && shotsOfType(hip, 2) == 0; i++) {
			Boot.step(hip, 1);
		}
		assertEquals(3, shotsOfType(hip, 2));
		// Variant 2's shots fall from y 0, 8 px a tick.
		Effect drop = (Effect) hip.stage.bullets.elementAt(0);
		assertEquals(0, drop.y);
		Boot.step(hip, 1);
		assertEquals(8, drop.y);

		GameMain pre = atTheBoss(3);
		for (int i = 0; i < 3000 && shotsOfType(pre, 3) == 0; i++) {
			Boot.step(pre, 1);
		}
		assertEquals(3, shotsOfType(pre, 3));
	}

	@Test
	public void hipThatStopsWalkingLeftFacesTheWayOfItsTurn() throws Exception {
		GameMain game = Boot.quietGame(2);
		// Replacing GameMain's private Random makes nextRandom always return 0, so the boss's
		// choice on its first tick is fixed: frame 5, direction 4.
		Field random = GameMain.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(game, new Random() {
			public int nextInt(int n) {
				return 0;
			}
		});
		Boot.step(game, 1);
		assertEquals(5, game.stage.boss.frame);
		assertEquals(4, game.stage.boss.direction);
	}

	/** Stands the player 80 px left of the boss, looking at it, and fires until a shot lands. */
	static void shootTheBoss(GameMain game) {
		Player2 player = game.stage.player;
		// 80 px left of the boss, facing it as the player starts. The loop stops at the first hit
		// or the death.
		player.posX = game.stage.boss.x - 80;
		game.stage.cameraX = player.posX - 100;
		game.keyPressed(-5);
		for (int i = 0; i < 20 && !game.stage.boss.hit && !game.stage.boss.dead; i++) {
			Boot.step(game, 1);
		}
	}

	@Test
	public void bossBlinksWhenHitAndDiesAtZeroHealth() {
		GameMain game = Boot.quietGame(0);
		Enemy2 boss = game.stage.boss;
		shootTheBoss(game);
		// One shot takes 10 health, leaving 190.
		assertEquals(190, boss.health);
		assertTrue(boss.hit);
		int shown = -1;
		int hidden = -1;
		// Ticks where blinkTicks % 4 < 2 count as drawn, the others as hidden. The pixel taken
		// inside the boss's image must differ between the two.
		for (int i = 0; i < 8; i++) {
			Boot.step(game, 1);
			int pixel = Boot.pixel(boss.x - game.stage.cameraX + 24, boss.y - game.stage.cameraY + 30);
			if (boss.blinkTicks % 4 < 2) {
				shown = pixel;
			} else {
				hidden = pixel;
			}
		}
		assertNotEquals(shown, hidden);

		game = Boot.quietGame(0);
		boss = game.stage.boss;
		// 10 health dies at the first shot, in frame 13.
		boss.health = 10;
		shootTheBoss(game);
		assertTrue(boss.dead);
		assertEquals(13, boss.frame);
		Boot.step(game, 2);
		// The death animation advances; GameMain.tick watches it to start the victory.
		assertTrue(game.stage.bearDeathPlayer.frame > 0);
	}
}
