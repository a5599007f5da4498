import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Creates the game's canvas, shows it and starts its loop.
 */
public final class GameMIDlet extends MIDlet {
	GameMain game;

	protected void startApp() {
		if (game == null) {
			game = new GameMain(this);
			Display.getDisplay(this).setCurrent(game);
			new Thread(game).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
