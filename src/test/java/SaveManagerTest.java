/*
 * Checks the single record SaveManager keeps in store "temp". A new GameMain must resume at the
 * saved level with the saved coins as its flowers. Values must come back sorted and cut to the
 * width each one is stored in.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The one record in the RMS store "temp". */
public class SaveManagerTest {

	@Test
	public void startResumesAtTheSavedLevelWithItsCoinsAsFlowers() throws Exception {
		GameMain saver = Boot.game(0);
		// A start that found no record has closed the store again, so it can be deleted.
		RecordStore.deleteRecordStore("temp");
		// Level and coins are set on one game and saved, then read by the next.
		saver.level = 2;
		saver.coins = 7;
		saver.saveManager.save();
		// The constructor loads the record, so world 2 is loaded and its boss is variant 2.
		GameMain game = new GameMain(Boot.midlet());
		game.midi.stop();
		assertEquals(2, game.worldId);
		assertEquals(7, game.flowerCount);
		assertEquals(2, game.stage.boss.variant);
	}

	@Test
	public void recordKeepsSortedScoresAndTheLowBitsOfEachValue() {
		GameMain game = Boot.game(0);
		assertFalse(game.saveManager.hasSave());
		game.highScores = new int[] { 5, 70000, 1000, 3, 9 };
		game.coins = 300;
		game.level = 3;
		game.saveManager.save();
		// Two saves must still leave a single record for hasSave and load.
		game.saveManager.save();
		assertTrue(game.saveManager.hasSave());

		game.highScores = new int[5];
		game.coins = 0;
		game.level = 0;
		game.saveManager.load();
		// 70000 comes back as 70000 - 65536 = 4464, its low 16 bits, and 300 as 300 - 256 = 44,
		// its low 8. The scores return highest first.
		assertArrayEquals(new int[] { 4464, 1000, 9, 5, 3 }, game.highScores);
		assertEquals(44, game.coins);
		assertEquals(3, game.level);
	}
}
