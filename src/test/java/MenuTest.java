/*
 * Drives the in-game menu with raw key codes: negatives reach GameStage as 1 to 7, and digit codes
 * pass unchanged. It checks that the menu freezes monsters and moves its cursor from both arrows
 * and digits, wrapping at the ends. It also checks that the menu toggles music and asks before it
 * exits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The in-game menu over the paused game. */
public class MenuTest {
	/**
	 * Colour expected at a point inside the menu's panel image.
	 */
	static final int PANEL_COLOUR = 0xfaf0c8;

	@Test
	public void menuPausesMovesItsCursorTogglesMusicAndConfirmsTheExit() throws Exception {
		GameMain game = Boot.game(0);
		// The second monster of world 0, watched to see whether monsters move.
		Enemy bee = (Enemy) game.stage.monsters.elementAt(1);
		game.keyPressed(-6);
		assertTrue(game.stage.menuActive);
		assertNotNull(game.stage.titleImages);
		int x = bee.x;
		Boot.step(game, 3);
		assertEquals(x, bee.x);
		assertEquals(PANEL_COLOUR, Boot.pixel(120, 70));

		// Worked cursor trace: down and '8' take it from 0 to 2. Up and left take it to 0, '2'
		// wraps it to 3, and right wraps it back to 0.
		game.keyPressed(-2);
		game.keyPressed(56);
		assertEquals(2, game.stage.menuCursor);
		game.keyPressed(-1);
		game.keyPressed(-3);
		game.keyPressed(50);
		assertEquals(3, game.stage.menuCursor);
		game.keyPressed(-4);
		assertEquals(0, game.stage.menuCursor);

		// Entry 2 toggles music. Boot.game switched music off, so the first select turns it on
		// with the player started, and the second turns it off.
		game.keyPressed(-2);
		game.keyPressed(-2);
		game.keyPressed(-5);
		assertTrue(game.musicOn);
		assertEquals(Player.STARTED, game.midi.player.getState());
		game.keyPressed(-5);
		assertFalse(game.musicOn);
		assertTrue(game.midi.player.getState() != Player.STARTED);

		// Closing the menu lets ticks run again, and the monster moves 2 px left in one tick.
		game.keyPressed(-7);
		assertFalse(game.stage.menuActive);
		Boot.step(game, 1);
		assertEquals(x - 2, bee.x);

		// Entry 1 asks about the exit. Right moves the answer cursor to index 1 (no), and select
		// there drops the question but keeps the menu open.
		game.keyPressed(-6);
		game.keyPressed(-2);
		game.keyPressed(-5);
		assertTrue(game.stage.confirmPending);
		game.keyPressed(-4);
		assertEquals(1, game.stage.confirmIndex);
		game.keyPressed(-5);
		assertFalse(game.stage.confirmPending);
		assertTrue(game.stage.menuActive);

		// The question opens again with the cursor still on no. Left moves it to yes, and select
		// exits, which saves the flowers as coins in byte 10 of the record. The bridge's current
		// MIDlet is then expected to differ from Boot's.
		game.flowerCount = 9;
		game.keyPressed(-5);
		game.keyPressed(-3);
		game.keyPressed(-5);
		assertEquals(9, Boot.record()[10]);
		assertNotSame(Boot.midlet(), MIDletBridge.getCurrentMIDlet());
	}
}
