package app.game;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.SaveTask;

/**
 * Boots the game headless in MicroEmulator, once per test class, with the system class
 * loader so that the tests see the game's own static state, and presses its keys.
 */
public abstract class GameDriver {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static boolean introShown;

	interface Condition {
		boolean holds() throws Exception;
	}

	@BeforeClass
	public static void boot() throws Exception {
		// The emulator runs on a daemon thread, so if it is still running it does not keep the
		// test JVM alive.
		Thread emulator = new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "app.game.GMidlet" });
			}
		});
		emulator.setDaemon(true);
		emulator.start();
		// The intro is level 0 and the main menu is level -1. tick > 0 means the game has run at
		// least one tick on that screen.
		waitFor("the intro", () -> GMidlet.screen != null && GameState.level == 0 && GameState.tick > 0);
		introShown = true;
		waitFor("the main menu", () -> GameState.level == -1 && GameState.tick > 0);
	}

	// polls until the condition holds, for 30 s at the most
	static void waitFor(String what, Condition condition) throws Exception {
		// Polls every 10 ms. After 30 s the test fails instead of hanging.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			if (condition.holds()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// one press of each key: a key of a game action is held until the game has read it,
	// then released until it has seen no key; the others reach GameState.keyPressed at once
	static void press(int... keys) throws Exception {
		for (int key : keys) {
			// Arrows, fire and the number keys 1, 3, 7 and 9 (codes 49, 51, 55, 57) count as game
			// actions.
			boolean action = key >= FIRE && key <= UP || key == 49 || key == 51 || key == 55 || key == 57;
			display().keyPressed(key);
			// Either wait also ends while GameState.keysLocked is set.
			waitFor("the game to read key " + key, () -> !action || GameState.noKeyHeld == 0 || GameState.keysLocked);
			Thread.sleep(40);
			display().keyReleased(key);
			waitFor("the game to see no key", () -> GameState.noKeyHeld == 1 || GameState.keysLocked);
			Thread.sleep(40);
		}
	}

	// answers the dialog on screen with its first choice, once
	static void confirm() throws Exception {
		String question = dialogText();
		// FIRE is pressed until the text changes, at most 100 times.
		for (int i = 0; i < 100 && question.equals(dialogText()); i++) {
			press(FIRE);
		}
		waitFor("the dialog to close", () -> !question.equals(dialogText()));
	}

	// answers the exit question with its first choice until the MIDlet has ended
	static void confirmExit() throws Exception {
		Object game = MIDletBridge.getCurrentMIDlet();
		// Loops until the bridge holds a different MIDlet, for at most 100 rounds.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == game; i++) {
			// the key goes to the display the press went to: the MIDlet may end between the two
			DisplayAccess display = display();
			if (display != null) {
				display.keyPressed(FIRE);
				Thread.sleep(40);
				display.keyReleased(FIRE);
			}
			Thread.sleep(40);
		}
	}

	// the billing stand-in answers unpaid: the test's own call pays, then the menu opens the level map
	static void pastBilling() throws Exception {
		SaveTask.status = 1;
		press(FIRE);
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);
	}

	// the game's own way of changing screens
	static void enter(int level) throws Exception {
		GameState.level = level;
		GameState.tick = -2;
		// Waits for three ticks on the new level, not just one.
		waitFor("level " + level, () -> GameState.level == level && GameState.tick > 2);
	}

	static boolean shows(String text) throws Exception {
		String[] texts = (String[]) get(GameState.floatText, "texts");
		int[] lives = (int[]) get(GameState.floatText, "lives");
		for (int i = 0; i < texts.length; i++) {
			// A slot whose life is 0 holds no floating text.
			if (lives[i] != 0 && texts[i].indexOf(text) >= 0) {
				return true;
			}
		}
		return false;
	}

	static String dialogText() throws Exception {
		return DialogBox.active ? (String) get(DialogBox.class, "info") : null;
	}

	// a private field of an object, or a static one of a class
	static Object get(Object owner, String name) throws Exception {
		// A Class owner reads a static field, with null passed as the instance.
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}
}
