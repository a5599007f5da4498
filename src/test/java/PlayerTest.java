/*
 * Presses and releases keys on a world-0 game with no monsters, ticks it with Boot.step, and reads
 * the player's position, state and flags. The expected numbers assume the player starts at x 16, y
 * 192, in its big form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walk, jump, attack and transform, through GameMain's keys and ticks. */
public class PlayerTest {

	@Test
	public void walkScrollsTheCameraAndStopsAtTheMapsEnd() {
		GameMain game = Boot.quietGame(0);
		Player2 player = game.stage.player;
		// -4 is right. One tick moves 8 px, from 16 to 24, in walking state 1.
		game.keyPressed(-4);
		Boot.step(game, 1);
		assertEquals(24, player.posX);
		assertEquals(1, player.state);
		// 24 + 19 * 8 = 176. The camera at 56 keeps the player 120 px into the screen, and the two
		// background offsets are pinned to what this scroll gives.
		Boot.step(game, 19);
		assertEquals(176, player.posX);
		assertEquals(56, game.stage.cameraX);
		assertEquals(-7, game.stage.bgOffsetX);
		assertEquals(473, game.stage.bgOffsetX2);
		game.keyReleased(-4);
		assertEquals(3, player.state);

		// 52 is '4', left. Getting back to 16 takes 160 / 8 = 20 ticks, so the last five check
		// that x holds at 16 and the camera at 0. After the release the state is 2, not 3.
		game.keyPressed(52);
		Boot.step(game, 25);
		assertEquals(16, player.posX);
		assertEquals(0, game.stage.cameraX);
		assertEquals(0, game.stage.bgOffsetX);
		game.keyReleased(52);
		assertEquals(2, player.state);
	}

	/** Faces left at the map's end, so that the arc is straight up and down. */
	private static Player2 facingLeftAtTheStart(GameMain game) {
		// At x 16, pressing left only turns the player, so the jump below has no sideways part.
		game.keyPressed(-3);
		game.keyReleased(-3);
		return game.stage.player;
	}

	@Test
	public void jumpRisesFortyEightPixelsAndLands() {
		GameMain game = Boot.quietGame(0);
		Player2 player = facingLeftAtTheStart(game);
		// -1 is up. Six ticks in, the player is 48 px above 192, at 144. Seven more land it back
		// at 192 with x unchanged.
		game.keyPressed(-1);
		Boot.step(game, 6);
		assertTrue(player.jumping);
		assertEquals(144, player.posY);
		Boot.step(game, 7);
		assertFalse(player.jumping);
		assertEquals(192, player.posY);
		assertEquals(16, player.posX);
	}

	@Test
	public void jumpNeedsAnOpenRowOverheadEndsUnderACeilingAndNotInTheAir() {
		GameMain game = Boot.quietGame(0);
		Player2 player = facingLeftAtTheStart(game);
		// Row 11, column 1 is the tile just above the player's head tile (row 12, x 16). While it
		// is solid the jump is refused.
		game.stage.collisionMap[11][1] = 1;
		game.keyPressed(50);
		assertFalse(player.jumping);

		game.stage.collisionMap[11][1] = 0;
		// A solid tile at row 9 lets the jump start but ends it at 152. A press while falling
		// starts no new jump, and the player is back at 192 within five ticks.
		game.stage.collisionMap[9][1] = 1;
		game.keyPressed(50);
		Boot.step(game, 5);
		assertFalse(player.jumping);
		assertEquals(152, player.posY);
		game.keyPressed(50);
		assertFalse(player.jumping);
		Boot.step(game, 5);
		assertEquals(192, player.posY);
	}

	@Test
	public void bigFormShotKnocksAMonsterOff() {
		GameMain game = Boot.quietGame(0);
		Player2 player = game.stage.player;
		// A world-0 monster at tile column 8, row 13, in the shot's path.
		Enemy ant = new Enemy(game.stage, 8, 13, 0);
		game.stage.monsters.addElement(ant);
		game.keyPressed(-5);
		game.keyReleased(-5);
		// Eight ticks before the shot appears at 40; the next tick shows it moving 16 px, to 56.
		Boot.step(game, 8);
		assertTrue(player.projectileActive);
		assertEquals(40, player.projX);
		Boot.step(game, 1);
		assertEquals(56, player.projX);
		for (int i = 0; i < 10 && player.projectileActive; i++) {
			Boot.step(game, 1);
		}
		assertTrue(player.impactActive);
		// One shot is expected to take all of this monster's health and knock it right, away from
		// the shooter.
		assertEquals(0, ant.health);
		assertTrue(ant.knockedRight);
	}

	@Test
	public void shotBurstsOnAWallOrAfter128Pixels() {
		GameMain game = Boot.quietGame(0);
		Player2 player = game.stage.player;
		// 53 is '5', which fires like select. With nothing in its way the shot bursts at 152,
		// which is 24 + 128.
		game.keyPressed(53);
		Boot.step(game, 8);
		for (int i = 0; i < 10 && player.projectileActive; i++) {
			Boot.step(game, 1);
		}
		assertTrue(player.impactActive);
		assertEquals(152, player.projX);

		Boot.step(game, 5);
		assertFalse(player.impactActive);
		// A solid tile at column 6 (x 96 to 111), on the shot's row, makes it burst earlier, at
		// 72.
		game.stage.collisionMap[13][6] = 1;
		game.keyPressed(53);
		for (int i = 0; i < 20 && !player.impactActive; i++) {
			Boot.step(game, 1);
		}
		assertEquals(72, player.projX);
	}

	/** Presses '*' and ticks until the transformation has played. */
	private static void transform(GameMain game) {
		// 42 is '*'.
		game.keyPressed(42);
		assertTrue(game.stage.player.transforming);
		for (int i = 0; i < 20 && game.stage.player.transforming; i++) {
			Boot.step(game, 1);
		}
		assertFalse(game.stage.player.transforming);
	}

	@Test
	public void starWhileIdleTogglesTheForm() {
		GameMain game = Boot.quietGame(0);
		Player2 player = game.stage.player;
		// The first change is to the small form: hitbox height 30, lives 2, not hurt. The second
		// change goes back to the big form, with hitbox height 10.
		transform(game);
		assertFalse(player.bigForm);
		assertEquals(30, player.hitboxHeight);
		assertEquals(2, player.lives);
		assertFalse(player.hurt);
		transform(game);
		assertTrue(player.bigForm);
		assertEquals(10, player.hitboxHeight);

		// While the player walks, '*' is expected not to start a transformation.
		game.keyPressed(-4);
		game.keyPressed(42);
		assertFalse(player.transforming);
	}

	@Test
	public void smallFormSwingKnocksAMonsterInReach() {
		GameMain game = Boot.quietGame(0);
		Player2 player = game.stage.player;
		transform(game);
		// At column 4 the monster is within the small form's swing. The swing knocks it right
		// without firing a shot, and its health is expected to stay at 10.
		Enemy ant = new Enemy(game.stage, 4, 13, 0);
		game.stage.monsters.addElement(ant);
		game.keyPressed(-5);
		for (int i = 0; i < 8 && !ant.knockedRight; i++) {
			Boot.step(game, 1);
		}
		assertTrue(ant.knockedRight);
		assertFalse(player.projectileActive);
		assertEquals(10, ant.health);
	}
}
