package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameDriver {

	@Test
	public void startsWithTheIntroThenTheMainMenuAndTheLoadedProgress() throws Exception {
		assertTrue(introShown);
		assertEquals(-1, GameState.level);
		// an empty record store loads the defaults the code names
		assertEquals(1, LevelMap.unlockedCount);
		assertEquals(50, GameState.targetFps);
		assertEquals(1, Tower.levels[0]);
		assertEquals(1, Tower.levels[7]);
		assertEquals(400, PlayerSprite.maxHp);
	}
}
