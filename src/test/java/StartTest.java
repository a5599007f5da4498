/*
 * Boots the MIDlet, checks that stage 0 loads with its background, tiles, monsters, items, tools
 * and boss, then runs one step and reads back drawn pixels for the HUD and player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The MIDlet opens on stage 0 with everything drawn and the HUD. */
public class StartTest {
	/**
	 * Expected 24-bit RGB values that Boot.pixel returns for the life, flower and player spots.
	 */
	static final int LIFE_COLOUR = 0x00b400;
	static final int FLOWER_COLOUR = 0xff96c8;
	static final int PLAYER_COLOUR = 0x283ce6;

	@Test
	public void midletShowsStageZeroWithItsHud() {
		GameMIDlet midlet = Boot.midlet();
		GameMain game = midlet.game;
		assertSame(game, Boot.shown);
		assertEquals(0, game.worldId);
		GameStage stage = game.stage;
		assertNotNull(stage.background);
		assertEquals(stage.tileImageCounts[0], stage.tileImages.length);
		assertNotNull(stage.tileImages[0]);
		assertEquals(9, stage.monsters.size());
		assertEquals(9, stage.items.size());
		assertEquals(28, stage.tools.size());
		assertEquals(0, stage.boss.variant);

		Boot.step(game, 1);
		assertEquals(LIFE_COLOUR, Boot.pixel(4, 4));
		assertEquals(FLOWER_COLOUR, Boot.pixel(154, 4));
		// Offsetting by 16 samples inside the player's drawn area, not its corner.
		assertEquals(PLAYER_COLOUR, Boot.pixel(stage.player.posX + 16, stage.player.posY + 16));
	}
}
