package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelMapTest extends GameDriver {

	static String label() throws Exception {
		return (String) get(get(GameState.class, "levelMap"), "label");
	}

	// presses the key until the cursor is over the cell that the label names
	static void moveTo(int key, String label) throws Exception {
		// At most 40 presses. If the label is never reached, the assert reports the one still
		// shown.
		for (int i = 0; i < 40 && !label.equals(label()); i++) {
			press(key);
		}
		assertEquals(label, label());
	}

	@Test
	public void cursorLabelsAndCells() throws Exception {
		// unpaid, the menu stays; paid by the test's own call, it opens the level map
		pastBilling();

		// The cursor starts on the 锁定 cell, and FIRE there keeps the level map (level -2).
		waitFor("a label", () -> "锁定".equals(label()));
		press(FIRE);
		assertEquals(-2, GameState.level);

		// Moves right until cursorX is at least 180, the column from which DOWN reaches 商店.
		for (int i = 0; i < 40 && ((Integer) get(get(GameState.class, "levelMap"), "cursorX")).intValue() < 180; i++) {
			press(RIGHT);
		}
		moveTo(DOWN, "商店");
		press(FIRE);
		waitFor("the shop", () -> GameState.level == -3 && GameState.tick > 0);
		press(SOFT_RIGHT);
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);

		// the left soft key opens no bag on the map, even after the shop had its pause menu
		press(SOFT_LEFT, SOFT_LEFT);
		press(SOFT_RIGHT);
		waitFor("the main menu", () -> GameState.level == -1 && GameState.tick > 0);

		// The right soft key went back to the main menu, so billing has to be passed again.
		pastBilling();
		press(UP);
		moveTo(LEFT, "关卡1");
		press(FIRE);
		waitFor("level 1", () -> GameState.level == 1 && GameState.tick > 0);
	}

	@Test
	public void theMapArtShrinksRowByMappedRow() throws Exception {
		// the map art is shrunk on screens narrower than 240: three rows to two keep the first and the last
		Image rows = Image.createRGBImage(new int[] { 0xFF000001, 0xFF000002, 0xFF000003 }, 1, 3, false);
		Image shrunk = ImageUtil.resizeNearest(rows, 1, 2);
		int[] rgb = new int[2];
		shrunk.getRGB(rgb, 0, 1, 0, 0, 1, 2);
		assertArrayEquals(new int[] { 0xFF000001, 0xFF000003 }, rgb);
	}
}
