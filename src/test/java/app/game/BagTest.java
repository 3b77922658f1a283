package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class BagTest extends GameDriver {

	static Object bag() throws Exception {
		return get(GameState.class, "bag");
	}

	/**
	 * The bag's page runs from 0 to 4, stats to materials, and is read by reflection.
	 */
	static int page() throws Exception {
		return ((Integer) get(MenuScreen.class, "page")).intValue();
	}

	// turns the pages with 7 and 9
	static void toPage(int page) throws Exception {
		// Key 55 is '7', which goes back a page, and 57 is '9', which goes forward. Ten presses
		// cover every page.
		for (int i = 0; i < 10 && page() != page; i++) {
			press(page() > page ? 55 : 57);
		}
		assertEquals(page, page());
	}

	// the number a digit display shows
	static String number(DigitDisplay display) throws Exception {
		StringBuffer shown = new StringBuffer();
		Sprite[] digits = (Sprite[]) get(display, "digitSprites");
		// Digits are shown left to right, and the first hidden sprite ends the number. Each frame
		// index is the digit shown.
		for (int i = 0; i < digits.length && digits[i].isVisible(); i++) {
			shown.append(digits[i].getFrame());
		}
		return shown.toString();
	}

	@Test
	public void theFivePages() throws Exception {
		pastBilling();
		enter(1);
		UpgradeItem.levels[0] = 1;
		ItemSprite.counts[0] = 11;
		ItemSprite2.counts[6] = 3;
		PlayerSprite.experience = 9;
		// The left soft key opens the bag. The wait also requires it to be drawn and the game
		// paused.
		press(SOFT_LEFT);
		waitFor("the bag", () -> MenuScreen.open && MenuScreen.shown && GameState.paused);

		// stats
		toPage(0);
		DigitDisplay[] stats = (DigitDisplay[]) get(bag(), "statNumbers");
		waitFor("the stats", () -> number(stats[2]).equals("10") && number(stats[7]).equals("" + UpgradeItem.statValue("速")));
		assertEquals("" + UpgradeItem.statValue("功"), number(stats[5]));

		// skills: the first skill's hotkey becomes 5, and the skill on 5 takes its old key
		toPage(1);
		press(FIRE, DOWN, DOWN, FIRE);
		waitFor("the new hotkey", () -> Tower.offsetIndex[0] == 5);
		assertEquals(1, Tower.offsetIndex[2]);

		// equipment: equipping adds the item's bonus to the attack, unequipping takes it off
		toPage(2);
		int attack = UpgradeItem.statValue("功");
		press(FIRE, FIRE);
		waitFor("the item equipped", () -> UpgradeItem.equippedSlots[0] == 0);
		assertEquals(attack + UpgradeItem.bonusValues[0], UpgradeItem.statValue("功"));
		press(FIRE, DOWN, FIRE);
		waitFor("the item unequipped", () -> UpgradeItem.equippedSlots[0] == -1);
		assertEquals(attack, UpgradeItem.statValue("功"));

		// food: eating gives HP and exp and levels up at the table's exp; 10 merge into the next kind
		toPage(3);
		press(FIRE, UP, FIRE);
		waitFor("the food eaten", () -> ItemSprite.counts[0] == 10);
		assertEquals(2, PlayerSprite.level);
		assertEquals(0, PlayerSprite.experience);
		// (up on the first item also focuses the tab row: down and up again leave it)
		press(DOWN, UP, FIRE, DOWN, FIRE);
		waitFor("the food merged", () -> ItemSprite.counts[0] == 0);
		assertEquals(1, ItemSprite.counts[5]);

		// materials: what the player has is shown
		toPage(4);
		Sprite[] materials = (Sprite[]) get(bag(), "materialSprites");
		waitFor("the materials", () -> materials[6].isVisible());
		assertFalse(materials[5].isVisible());

		press(SOFT_LEFT);
		waitFor("the level", () -> !MenuScreen.open && !GameState.paused);
		// Closing the bag returns to the same level, no longer paused.
		assertTrue(GameState.level == 1);
	}
}
