/*
 * Gives every part of the progress a distinct value, saves, overwrites each one, then loads and
 * checks that each value comes back. A damaged skill record then loads as level 0 and is rewritten
 * with zeros.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveLoadTest extends GameDriver {

	@Test
	public void whatIsSavedIsLoadedAndADamagedRecordFallsBack() throws Exception {
		Tower.levels[3] = 4;
		PlayerSprite.experience = 123;
		PlayerSprite.baseSpeed = 420;
		UpgradeItem.levels[14] = 9;
		UpgradeItem.equippedSlots[4] = 14;
		ItemSprite.counts[19] = 5;
		LevelMap.unlockedCount = 12;
		PlayerSprite.gold = 4567;
		GameState.volume = 33;
		Tower.offsetIndex = new int[] { 3, 1, 5, 7, 9, 0, 10, 11, 12, 13 };
		ItemSprite2.counts[14] = 2;
		SaveManager.save();

		// Every value is changed, so each assertion below can pass only through the load.
		Tower.levels[3] = 0;
		PlayerSprite.experience = 0;
		PlayerSprite.baseSpeed = 0;
		UpgradeItem.levels[14] = 0;
		UpgradeItem.equippedSlots[4] = -1;
		ItemSprite.counts[19] = 0;
		LevelMap.unlockedCount = 1;
		PlayerSprite.gold = 0;
		GameState.volume = 50;
		Tower.offsetIndex[0] = 1;
		ItemSprite2.counts[14] = 0;
		// what the next start does
		SaveManager.load();
		assertEquals(4, Tower.levels[3]);
		assertEquals(123, PlayerSprite.experience);
		assertEquals(420, PlayerSprite.baseSpeed);
		assertEquals(9, UpgradeItem.levels[14]);
		assertEquals(14, UpgradeItem.equippedSlots[4]);
		assertEquals(5, ItemSprite.counts[19]);
		assertEquals(12, LevelMap.unlockedCount);
		assertEquals(4567, PlayerSprite.gold);
		assertEquals(33, GameState.volume);
		assertArrayEquals(new int[] { 3, 1, 5, 7, 9, 0, 10, 11, 12, 13 }, Tower.offsetIndex);
		assertEquals(2, ItemSprite2.counts[14]);

		// Record 1 holds the skill levels; here no number follows 刺.
		SaveStore.saveRecord(1, "刺x电");
		SaveManager.load();
		assertEquals(0, Tower.levels[3]);
		assertEquals("刺0电0尾0网0", SaveStore.loadRecord(1));
	}
}
