/*
 * Holds one MIDI player created from a bundled resource. load stops and closes any earlier player
 * before building a new one, play starts it once or endlessly, and stop halts it. Failures are
 * printed and swallowed, not thrown.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer implements PlayerListener {
	Player player = null;
	InputStream is;
	
	public final void load(String name)
	{
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
				is = null;
			}
			is = getClass().getResourceAsStream(name);
			player = Manager.createPlayer(is, "audio/midi");
			is.reset();
		} catch (Exception e) {
			System.out.println("midi init fail");
		}
	}

	public final void play(boolean loop) {
		try {
			// A loop count of -1 repeats without end.
			player.setLoopCount(loop ? -1 : 1);
			
			if (loop)
			{
				player.prefetch();
			}
			
			player.start();
		} catch (Exception e) {
			System.out.println("midi play fail");
			e.printStackTrace();
		}
	}

	public final void stop() {		
		// Unlike play, stop does nothing when no player exists.
		if (player == null) return;
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println("midi stop fail");
			e.printStackTrace();
		}
	}
		
	public final void playerUpdate(Player player,String event,Object eventData){}
}
