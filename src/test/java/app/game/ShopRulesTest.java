package app.game;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class ShopRulesTest {

	// the chance table's roll: nextRandom(100) gives the value
	static Random roll(final int value) {
		return new Random() {
			public int nextInt() {
				return value;
			}
		};
	}

	@Before
	public void progress() {
		// The game state is static and carries over between tests, so each test starts from reset
		// progress and a new FloatText.
		GameState.floatText = new FloatText();
		SaveManager.reset();
	}

	@Test
	public void skillUpgradeNeedsGoldThenTheMaterialAndStopsAtTheMaximum() {
		Tower.levels[2] = 1;
		PlayerSprite.gold = 99;
		// At 99 gold the upgrade of skill 2 fails on gold first; at 100 it fails on the material,
		// and neither failure takes gold or raises the level.
		assertEquals("金币不足 ", Tower.upgrade(2));
		PlayerSprite.gold = 100;
		assertEquals("材料不足 ", Tower.upgrade(2));
		assertEquals(1, Tower.levels[2]);
		assertEquals(100, PlayerSprite.gold);
		// At level 5 the upgrade reports the maximum even with gold and the material, and the next
		// level has no name and no cost.
		Tower.levels[2] = 5;
		PlayerSprite.gold = 5000;
		ItemSprite2.counts[14] = 1;
		assertEquals("最大等级", Tower.upgrade(2));
		assertEquals(5000, PlayerSprite.gold);
		assertEquals("", Tower.getName(2));
		assertEquals(0, Tower.getCost(2));
	}

	@Test
	public void equipmentIsBoughtOnceWithGoldAndItsMaterial() {
		// Item 5 costs 2000 gold and one of material 0: gold is checked first, then the material,
		// and an item already owned is refused at price 0.
		PlayerSprite.gold = 1999;
		ItemSprite2.counts[0] = 1;
		assertEquals("金币", UpgradeItem.buy(5));
		PlayerSprite.gold = 2000;
		ItemSprite2.counts[0] = 0;
		assertEquals("材料不足", UpgradeItem.buy(5));
		assertEquals(2000, PlayerSprite.gold);
		assertEquals(0, UpgradeItem.levels[5]);
		UpgradeItem.levels[5] = 1;
		ItemSprite2.counts[0] = 1;
		assertEquals("已有", UpgradeItem.buy(5));
		assertEquals(2000, PlayerSprite.gold);
		assertEquals(0, UpgradeItem.getPrice(5));
	}

	@Test
	public void aFailedEnhanceDropsByTheLevelsBand() {
		// Roll 99 makes each enhance fail, dropping the level by band: 5 to 4, 8 to 1, 10 to 1 and
		// 11 to 0. Each try still takes its 50 gold and the material.
		GameState.random = roll(99);
		int[][] bands = { { 5, 4 }, { 8, 1 }, { 10, 1 }, { 11, 0 } };
		for (int i = 0; i < bands.length; i++) {
			UpgradeItem.levels[3] = bands[i][0];
			UpgradeItem.equip(3);
			PlayerSprite.gold = 50;
			ItemSprite2.counts[6] = 1;
			assertEquals("可以强化", UpgradeItem.getUpgradeStatus(3));
			assertEquals("强化失败", UpgradeItem.upgrade(3));
			assertEquals(bands[i][1], UpgradeItem.levels[3]);
			assertEquals(0, PlayerSprite.gold);
			assertEquals(0, ItemSprite2.counts[6]);
		}
		// above 10 the item is lost, and taken off
		assertEquals(-1, UpgradeItem.equippedSlots[3]);
		// An item at level 0 counts as not bought.
		assertEquals("未购买", UpgradeItem.getUpgradeStatus(3));
		UpgradeItem.levels[3] = 20;
		GameState.random = roll(0);
		PlayerSprite.gold = 49;
		ItemSprite2.counts[6] = 1;
		// At level 20 the status checks gold (49 of 50) before the material.
		assertEquals("金币不足", UpgradeItem.getUpgradeStatus(3));
		PlayerSprite.gold = 50;
		ItemSprite2.counts[6] = 0;
		assertEquals("材料不足", UpgradeItem.getUpgradeStatus(3));
		// the last band never succeeds
		ItemSprite2.counts[6] = 1;
		assertEquals("强化失败", UpgradeItem.upgrade(3));
	}

	@Test
	public void materialsAreBoughtWithGoldAndSoldOnlyWhenHeld() {
		// Buying fails with too little gold and adds nothing; selling fails with none held and
		// pays nothing.
		PlayerSprite.gold = 99;
		assertEquals("金币不足 ", ItemSprite2.buyItem(3));
		assertEquals(0, ItemSprite2.counts[3]);
		assertEquals("材料不足 ", ItemSprite2.sellItem(3));
		assertEquals(99, PlayerSprite.gold);
	}
}
