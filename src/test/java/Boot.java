import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the emulator with the game's MIDlet once per test run, then makes games that the tests
 * tick and paint by hand, as GameMain's loop does.
 */
final class Boot {
	private static GameMIDlet midlet;
	/** What the MIDlet showed once it had started. */
	static Displayable shown;
	private static Image screen;

	static synchronized GameMIDlet midlet() {
		if (midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			for (int i = 0; i < 100 && shown == null; i++) {
				shown = Display.getDisplay(midlet).getCurrent();
				pause(20);
			}
			midlet.game.running = false;
			midlet.game.midi.stop();
			screen = Image.createImage(240, 320);
		}
		return midlet;
	}

	/** A game on the given world, started with no saved record and no music. */
	static GameMain game(int world) {
		midlet();
		deleteRecord();
		GameMain game = new GameMain(midlet);
		game.musicOn = false;
		game.midi.stop();
		if (world != 0) {
			game.worldId = world;
			game.startStage();
		}
		return game;
	}

	/** A game whose stage holds no monster, so that nothing but the test touches the player. */
	static GameMain quietGame(int world) {
		GameMain game = game(world);
		game.stage.monsters.removeAllElements();
		return game;
	}

	/** Runs n ticks of the game, each painted as the loop paints it; returns the screen. */
	static Image step(GameMain game, int n) {
		for (int i = 0; i < n; i++) {
			game.tick();
			game.paint(screen.getGraphics());
		}
		return screen;
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void deleteRecord() {
		try {
			RecordStore.deleteRecordStore("temp");
		} catch (Exception e) {
			// no record yet
		}
	}

	/** The record SaveManager keeps, or null. */
	static byte[] record() throws Exception {
		RecordStore store = RecordStore.openRecordStore("temp", true);
		try {
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			return records.hasNextElement() ? records.nextRecord() : null;
		} finally {
			store.closeRecordStore();
		}
	}
}
