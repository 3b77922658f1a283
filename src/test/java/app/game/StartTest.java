package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameDriver {

	@Test
	public void startsWithTheIntroThenTheMainMenuAndTheLoadedProgress() throws Exception {
		assertTrue(introShown);
		assertEquals(-1, GameState.level);
		// an empty record store loads the defaults the code names
		assertEquals(1, LevelMap.unlockedCount);
		assertEquals(50, GameState.volume);
		assertEquals(1, Tower.levels[0]);
		assertEquals(1, Tower.levels[7]);
		assertEquals(400, PlayerSprite.baseSpeed);

		// a pause and a resume by the platform keep the running game
		GameState screen = GMidlet.screen;
		// The platform's pause and resume must keep the same screen object and level.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertSame(screen, GMidlet.screen);
		assertEquals(-1, GameState.level);

		// the soft keys on the intro, where no pause menu was made, leave it running and the keys working
		enter(0);
		press(SOFT_RIGHT, SOFT_LEFT);
		waitFor("the main menu", () -> GameState.level == -1 && GameState.tick > 0);
		// Passes only if the key is still handled without an exception.
		press(RIGHT);
	}
}
