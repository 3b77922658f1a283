package unnamed;

import app.game.GMidlet;
import app.game.GameState;

/**
 * Stand-in for the phone operator's billing SDK (not rebuilt here).
 * It always answers unpaid: status stays 0 unless a test sets it itself.
 * Run as a thread while the menu thread waits on GMidlet.screen; it wakes
 * that thread once the wait has begun, and in mode 1 (exit) ends the MIDlet.
 */
public final class SaveTask implements Runnable {

	public static int status = 0;

	private int mode;
	private Thread caller;

	public final void setMode(int mode) {
		this.mode = mode;
		this.caller = Thread.currentThread();
	}

	public final void run() {
		while (caller.getState() != Thread.State.WAITING) {
			Thread.yield();
		}
		synchronized (GMidlet.screen) {
			GMidlet.screen.notifyAll();
		}
		if (mode == 1) {
			GameState.midlet.notifyDestroyed();
		}
	}
}
