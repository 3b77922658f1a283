/*
 * Checks that the menu plays its first sound on a ring turn only at a volume of 10 or more. Level
 * 1, its bag and the shop then each load a full set of players.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends GameDriver {

	static void loaded(Object sounds, int count) {
		Player[] players = ((SoundManager) sounds).players;
		assertEquals(count, players.length);
		for (int i = 0; i < players.length; i++) {
			assertNotNull(players[i]);
		}
	}

	@Test
	public void eachScreenLoadsItsSoundsAndPlaysThemAtTheSetVolume() throws Exception {
		Player menu = ((SoundManager) get(MainMenuTest.menu(), "sounds")).players[0];
		press(RIGHT);
		waitFor("the menu sound", () -> menu.getMediaTime() > 0);
		// Rewinding to 0 lets the check below see whether the sound played again.
		menu.setMediaTime(0);
		// below 10 the volume is off
		GameState.volume = 9;
		MainMenuTest.ringStops();
		press(LEFT);
		MainMenuTest.ringStops();
		assertEquals(0, menu.getMediaTime());
		GameState.volume = 50;

		pastBilling();
		enter(1);
		// Level 1 loads five sounds, the bag two and the shop three.
		loaded(GameState.sounds, 5);
		loaded(get(get(GameState.class, "bag"), "sounds"), 2);
		enter(-3);
		loaded(get(get(GameState.class, "shopPanel"), "sounds"), 3);
	}
}
