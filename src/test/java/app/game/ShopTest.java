package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest extends GameDriver {

	static int tab() throws Exception {
		return ((Integer) get(get(GameState.class, "shopPanel"), "tab")).intValue();
	}

	// up to the tab row, right to the tab, down to its first item
	static void toTab(int tab) throws Exception {
		// RIGHT is pressed at most 5 times. The assert catches a tab that was never reached.
		press(UP);
		for (int i = 0; i < 5 && tab() != tab; i++) {
			press(RIGHT);
		}
		assertEquals(tab, tab());
		press(DOWN);
	}

	// the first item: its detail, the action on the given line, yes to the question
	static void act(int line) throws Exception {
		// FIRE opens the item's detail. The UPs move to its top line before counting down.
		press(FIRE, UP, UP);
		for (int i = 0; i < line; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitFor("the question", () -> dialogText() != null);
		confirm();
	}

	@Test
	public void theThreeTabs() throws Exception {
		pastBilling();
		enter(-3);
		PlayerSprite.gold = 1000;

		// skills: upgrade with gold and a material
		ItemSprite2.counts[11] = 1;
		act(0);
		waitFor("the upgrade", () -> Tower.levels[0] == 2 && shows("升级2"));
		// 1000 - 700: the skill upgrade from 1 to 2 costs 300.
		assertEquals(700, PlayerSprite.gold);
		assertEquals(0, ItemSprite2.counts[11]);

		// equipment: buy, then enhance: the chance table's first band always succeeds
		toTab(2);
		ItemSprite2.counts[0] = 1;
		ItemSprite2.counts[6] = 1;
		act(0);
		waitFor("the purchase", () -> UpgradeItem.levels[0] == 1 && shows("购买完成"));
		// 700 - 300: buying the first item costs 400. The enhance below costs 50 more.
		assertEquals(300, PlayerSprite.gold);
		act(1);
		waitFor("the enhance", () -> UpgradeItem.levels[0] == 2 && shows("强化成功"));
		assertEquals(250, PlayerSprite.gold);
		assertEquals(0, ItemSprite2.counts[6]);
		// Record 3 must start with the first item at level 2.
		assertTrue(SaveStore.loadRecord(3).startsWith("A2B0"));

		// materials: buy one, sell it for a quarter back
		toTab(3);
		// 300 - 100: the material costs 200. It sells for a quarter, 50, leaving 150.
		PlayerSprite.gold = 300;
		act(0);
		waitFor("the purchase", () -> ItemSprite2.counts[0] == 1 && shows("购买1个螺丝钉"));
		assertEquals(100, PlayerSprite.gold);
		act(1);
		waitFor("the sale", () -> ItemSprite2.counts[0] == 0 && shows("+50$"));
		assertEquals(150, PlayerSprite.gold);

		// the tab left of the skills keeps its place while the bag is open
		press(UP, LEFT, LEFT, LEFT);
		assertEquals(0, tab());
		press(SOFT_LEFT);
		waitFor("the bag", () -> MenuScreen.shown);
		assertEquals(0, tab());
		press(SOFT_LEFT);
		waitFor("the bag to close", () -> !MenuScreen.shown);

		press(SOFT_RIGHT);
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);
	}
}
