/*
 * MIDlet entry point: the first start builds the single GameState canvas into a static field and
 * shows it, and later starts show the same canvas again.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMidlet extends MIDlet {
	private Display display;
	public static GameState screen;

	protected void startApp() {
		if (display == null) {
			screen = new GameState(this);
			display = Display.getDisplay(this);
		}
		display.setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
