package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.TextRenderer;

public class MainMenuTest extends GameDriver {

	static Object menu() throws Exception {
		return get(GameState.class, "mainMenu");
	}

	static int mode() throws Exception {
		return ((Integer) get(menu(), "mode")).intValue();
	}

	static void ringStops() throws Exception {
		waitFor("the ring to stop", () -> ((Integer) get(menu(), "scrollDir")).intValue() == 0);
	}

	// turns the ring right until the item is in front
	static void item(int n) throws Exception {
		// Waits for the ring to stop before each turn. Twelve turns go round the six items twice.
		for (int i = 0; i < 12 && ((Integer) get(menu(), "selected")).intValue() != n; i++) {
			ringStops();
			press(RIGHT);
		}
		assertEquals(n, ((Integer) get(menu(), "selected")).intValue());
	}

	@Test
	public void theSixItems() throws Exception {
		// 清除记录: asks, then resets and saves the progress
		PlayerSprite.gold = 500;
		item(1);
		press(FIRE);
		waitFor("the question", () -> "是否清除记录".equals(dialogText()));
		confirm();
		waitFor("the answer", () -> "清除已记录".equals(dialogText()));
		confirm();
		assertEquals(0, PlayerSprite.gold);
		// Record 6 holds the progress as text; after clearing, it starts with the reset values.
		assertTrue(SaveStore.loadRecord(6).startsWith("锁1金0"));
		// what the next start loads
		SaveManager.load();
		// After a clear, load still yields all 15 counts.
		assertEquals(15, ItemSprite2.counts.length);

		// 声音: up and down change the volume
		item(2);
		press(FIRE);
		waitFor("the volume page", () -> mode() == 2);
		int volume = GameState.volume;
		press(UP, UP);
		assertTrue(GameState.volume > volume);
		volume = GameState.volume;
		press(DOWN);
		assertTrue(GameState.volume < volume);
		volume = GameState.volume;

		// 开始游戏 unpaid: saves (with the volume) and stays in the menu
		item(0);
		press(FIRE);
		waitFor("the billing answer", () -> "付费保存成功".equals(dialogText()));
		assertEquals(-1, GameState.level);
		// The saved record ends with the current volume, so the volume set just above is kept.
		assertTrue(SaveStore.loadRecord(6).endsWith("声" + volume + "费0"));
		confirm();

		// 帮助: the help text, wrapped to the page on a see-through ground
		item(3);
		press(FIRE);
		waitFor("the help page", () -> mode() == 3);
		Image help = new TextRenderer().render("1,3,5,7,9,*,#=技能建;2,4,6,8=方向键;左软键=物品栏;右软键=系统菜单;", 192, 1.25D,
				new int[] { 255, 255, 240 }, new int[] { 0, 0, 240 });
		// At width 192 the help text wraps into more than two lines.
		assertTrue(help.getHeight() > 2 * GameState.font.getHeight());
		int[] rgb = new int[help.getWidth() * help.getHeight()];
		help.getRGB(rgb, 0, help.getWidth(), 0, 0, help.getWidth(), help.getHeight());
		// The last pixel lies in the bottom margin, so it must be fully transparent, while some
		// other pixel must be fully opaque.
		assertEquals(0, rgb[rgb.length - 1] >>> 24);
		int opaque = 0;
		for (int i = 0; i < rgb.length; i++) {
			opaque += rgb[i] >>> 24 == 255 ? 1 : 0;
		}
		assertTrue(opaque > 0);
		// a line ends before the character that reaches the width, the first line and the next alike:
		// seven characters, two to a line, make four lines
		help = new TextRenderer().render("aaaaaaa", 3 * GameState.font.charWidth('a') + 2, 1.0D, new int[3], new int[3]);
		assertEquals(4 * GameState.font.getHeight() + 2, help.getHeight());

		// 关于: the three contact lines float up
		item(4);
		press(FIRE);
		waitFor("the contact lines", () -> shows("contact@studio.example") && shows("000-00000000-0000") && shows("示例工作室"));

		// 退出: asks, then the MIDlet ends
		Object game = MIDletBridge.getCurrentMIDlet();
		item(5);
		press(FIRE);
		waitFor("the question", () -> "是否退出".equals(dialogText()));
		// FIRE is pressed until the MIDlet changes, since the display can go away between two
		// presses.
		confirmExit();
		// A different MIDlet in the bridge means the game has ended.
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
