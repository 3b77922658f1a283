package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelMapTest extends GameDriver {

	static String label() throws Exception {
		return (String) get(get(GameState.class, "guard"), "label");
	}

	// presses the key until the cursor is over the cell that the label names
	static void moveTo(int key, String label) throws Exception {
		for (int i = 0; i < 40 && !label.equals(label()); i++) {
			press(key);
		}
		assertEquals(label, label());
	}

	@Test
	public void cursorLabelsAndCells() throws Exception {
		// unpaid, the menu stays; paid by the test's own call, it opens the level map
		pastBilling();

		waitFor("a label", () -> "锁定".equals(label()));
		press(FIRE);
		assertEquals(-2, GameState.level);

		for (int i = 0; i < 40 && ((Integer) get(get(GameState.class, "guard"), "cursorX")).intValue() < 180; i++) {
			press(RIGHT);
		}
		moveTo(DOWN, "商店");
		press(FIRE);
		waitFor("the shop", () -> GameState.level == -3 && GameState.tick > 0);
		press(SOFT_RIGHT);
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);

		press(SOFT_RIGHT);
		waitFor("the main menu", () -> GameState.level == -1 && GameState.tick > 0);

		pastBilling();
		press(UP);
		moveTo(LEFT, "关卡1");
		press(FIRE);
		waitFor("level 1", () -> GameState.level == 1 && GameState.tick > 0);
	}
}
