/*
 * Runs a stage clear, a death and a game over through GameMain.tick. It checks worldId, lives,
 * flowers, the centre pixel and the saved record. The assertions read the record's byte 0 as the
 * top score, byte 10 as the coins and byte 11 as the level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stage clear, death and game over, as GameMain carries them. */
public class ProgressTest {
	/**
	 * Colours expected at the screen's centre, where GameMain draws the victory or the game-over
	 * icon.
	 */
	static final int VICTORY_COLOUR = 0xffd700;
	static final int GAME_OVER_COLOUR = 0x3c3c3c;

	@Test
	public void deadBossShowsTheVictoryAndLoadsTheNextStage() throws Exception {
		GameMain game = Boot.quietGame(0);
		game.flowerCount = 5;
		// One shot takes 10 health (StageTest sees 190 after the first hit), so the boss dies at
		// its first hit.
		game.stage.boss.health = 10;
		StageTest.shootTheBoss(game);
		assertTrue(game.stage.boss.dead);
		// The victory starts only when the boss's death animation wraps to its first frame, so up
		// to 30 ticks are allowed.
		for (int i = 0; i < 30 && game.victoryTicks == 0; i++) {
			Boot.step(game, 1);
		}
		assertTrue(game.victoryTicks > 0);
		assertEquals(VICTORY_COLOUR, Boot.pixel(120, 160));
		assertEquals(0, game.worldId);

		// victoryTicks starts at 1, and the next stage loads once it passes VICTORY_TICKS. These
		// ticks reach world 1 and save level 1 with the 5 flowers.
		Boot.step(game, GameMain.VICTORY_TICKS);
		assertEquals(1, game.worldId);
		assertEquals(1, game.stage.boss.variant);
		assertFalse(game.stage.boss.dead);
		byte[] record = Boot.record();
		assertEquals(1, record[11]);
		assertEquals(5, record[10]);
	}

	/** Drops the player into the stage's pit and ticks until its death pose has played. */
	private static void fall(GameMain game) {
		Player2 player = game.stage.player;
		// The player is put at tile column 78, the pit of world 0. The camera is set 100 px to its
		// left, and the loop stops once the stage holds a new player or the game is over.
		player.posX = 78 * 16;
		game.stage.cameraX = player.posX - 100;
		boolean deathPose = false;
		for (int i = 0; i < 40 && game.stage.player == player && !game.gameOver; i++) {
			Boot.step(game, 1);
			deathPose |= player.state == 12;
		}
		assertTrue(deathPose);
	}

	@Test
	public void deathCostsALifeAndTheLastOneEndsTheGame() throws Exception {
		GameMain game = Boot.quietGame(0);
		Player2 first = game.stage.player;
		fall(game);
		assertEquals(GameMain.START_LIVES - 1, game.lifeCount);
		assertNotSame(first, game.stage.player);
		// The replacement player is back at the start, 16, 192.
		assertEquals(16, game.stage.player.posX);
		assertEquals(192, game.stage.player.posY);
		assertFalse(game.gameOver);

		game.lifeCount = 1;
		game.flowerCount = 7;
		fall(game);
		assertTrue(game.gameOver);
		assertEquals(GAME_OVER_COLOUR, Boot.pixel(120, 160));
		// tick writes 7 into the last slot, yet the assertion finds it in slot 0, so saving is
		// expected to sort the array in place, highest first.
		assertEquals(7, game.highScores[0]);
		byte[] record = Boot.record();
		assertEquals(7, record[0]);
		// Level 0 is saved, so the next start begins at world 0.
		assertEquals(0, record[11]);

		// Any key after a game over restarts at world 0 with three lives and no flowers.
		game.keyPressed(53);
		assertFalse(game.gameOver);
		assertEquals(GameMain.START_LIVES, game.lifeCount);
		assertEquals(0, game.flowerCount);
		assertEquals(0, game.worldId);
		assertEquals(16, game.stage.player.posX);
	}
}
