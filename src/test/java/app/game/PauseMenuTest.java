/*
 * Drives the in-level pause menu through each of its six items by index: resume, save, volume,
 * back to the map, back to the main menu and exit. Each pick opens the menu with the right soft
 * key, moves the cursor and presses FIRE.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseMenuTest extends GameDriver {

	static PauseMenu menu() throws Exception {
		return (PauseMenu) get(GMidlet.screen, "pauseMenu");
	}

	// opens the pause menu and picks an item
	static void pick(int item) throws Exception {
		press(SOFT_RIGHT);
		waitFor("the pause menu", () -> menu().active && GameState.paused);
		// The cursor is moved toward the item from whichever side it starts, with at most ten
		// presses each way.
		for (int i = 0; i < 10 && ((Integer) get(menu(), "index")).intValue() > item; i++) {
			press(UP);
		}
		for (int i = 0; i < 10 && ((Integer) get(menu(), "index")).intValue() < item; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	@Test
	public void theSixItems() throws Exception {
		pastBilling();
		enter(3);

		pick(0);
		waitFor("the game to go on", () -> !GameState.paused && !menu().active);

		PlayerSprite.gold = 321;
		pick(1);
		waitFor("the question", () -> "保存记录？".equals(dialogText()));
		confirm();
		waitFor("the answer", () -> "保存成功".equals(dialogText()));
		// The gold set before the save must appear in record 6, just before its 声 marker.
		assertTrue(SaveStore.loadRecord(6).indexOf("金321声") > 0);
		confirm();

		int volume = GameState.volume;
		pick(4);
		waitFor("the volume", () -> (Boolean) get(menu(), "volumeMode"));
		press(UP);
		assertTrue(GameState.volume > volume);
		press(FIRE);
		assertFalse((Boolean) get(menu(), "volumeMode"));
		// After FIRE leaves volume mode, four UPs bring the cursor to item 0, and FIRE on it
		// resumes play.
		press(UP, UP, UP, UP, FIRE);
		waitFor("the game to go on", () -> !GameState.paused);

		pick(2);
		confirm();
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);
		assertFalse(GameState.paused);

		// The map pick left the level, so it is entered again.
		enter(3);
		pick(3);
		confirm();
		waitFor("the main menu", () -> GameState.level == -1 && GameState.tick > 0);

		// The main menu must be passed by billing again before a level can be entered.
		pastBilling();
		enter(3);
		pick(5);
		waitFor("the question", () -> "退出游戏？".equals(dialogText()));
		confirmExit();
		assertNotSame(GameState.midlet, MIDletBridge.getCurrentMIDlet());
		// The exit stops the game loop's running flag as well as ending the MIDlet.
		assertEquals(false, get(GameState.class, "running"));
	}
}
