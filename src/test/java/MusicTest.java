import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each world plays its MIDI track in a loop until it is stopped. */
public class MusicTest {

	/** Starts the world's stage with music on and returns the first note heard. */
	private static int firstNote(GameMain game, int world) throws Exception {
		game.midi.stop();
		Thread.sleep(50);
		MidiRecorder.NOTES.removeAllElements();
		game.musicOn = true;
		game.worldId = world;
		game.startStage();
		for (int i = 0; i < 100 && MidiRecorder.NOTES.isEmpty(); i++) {
			Thread.sleep(20);
		}
		return ((Integer) MidiRecorder.NOTES.elementAt(0)).intValue();
	}

	@Test
	public void worldThreePlaysTrackTwoTheOthersTrackOneInALoop() throws Exception {
		GameMain game = Boot.game(0);
		assertEquals(57, firstNote(game, 3));
		assertEquals(60, firstNote(game, 0));
		Thread.sleep(1700);
		int heard = MidiRecorder.NOTES.size();
		Thread.sleep(500);
		assertTrue(MidiRecorder.NOTES.size() > heard);

		game.midi.stop();
		Thread.sleep(100);
		heard = MidiRecorder.NOTES.size();
		Thread.sleep(500);
		assertEquals(heard, MidiRecorder.NOTES.size());
	}
}
