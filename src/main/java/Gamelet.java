import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows GameScreen and runs it as the game's thread.
 */
public final class Gamelet extends MIDlet {

	public static Gamelet midlet;

	private GameScreen screen;

	public Gamelet() {
		midlet = this;
	}

	protected void startApp() {
		if (screen == null) {
			screen = new GameScreen();
			new Thread(screen).start();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		screen.requestStop();
	}
}
