package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveLoadTest extends GameDriver {

	@Test
	public void whatIsSavedIsLoadedAndADamagedRecordFallsBack() throws Exception {
		Tower.levels[3] = 4;
		PlayerSprite.pendingValue = 123;
		PlayerSprite.maxHp = 420;
		UpgradeItem.levels[14] = 9;
		UpgradeItem.equippedSlots[4] = 14;
		ItemSprite.counts[19] = 5;
		LevelMap.unlockedCount = 12;
		PlayerSprite.multiplier = 4567;
		GameState.targetFps = 33;
		Tower.offsetIndex = new int[] { 3, 1, 5, 7, 9, 0, 10, 11, 12, 13 };
		ItemSprite2.counts[14] = 2;
		SaveManager.save();

		Tower.levels[3] = 0;
		PlayerSprite.pendingValue = 0;
		PlayerSprite.maxHp = 0;
		UpgradeItem.levels[14] = 0;
		UpgradeItem.equippedSlots[4] = -1;
		ItemSprite.counts[19] = 0;
		LevelMap.unlockedCount = 1;
		PlayerSprite.multiplier = 0;
		GameState.targetFps = 50;
		Tower.offsetIndex[0] = 1;
		ItemSprite2.counts[14] = 0;
		// what the next start does
		SaveManager.load();
		assertEquals(4, Tower.levels[3]);
		assertEquals(123, PlayerSprite.pendingValue);
		assertEquals(420, PlayerSprite.maxHp);
		assertEquals(9, UpgradeItem.levels[14]);
		assertEquals(14, UpgradeItem.equippedSlots[4]);
		assertEquals(5, ItemSprite.counts[19]);
		assertEquals(12, LevelMap.unlockedCount);
		assertEquals(4567, PlayerSprite.multiplier);
		assertEquals(33, GameState.targetFps);
		assertArrayEquals(new int[] { 3, 1, 5, 7, 9, 0, 10, 11, 12, 13 }, Tower.offsetIndex);
		assertEquals(2, ItemSprite2.counts[14]);

		SaveStore.saveRecord(1, "刺x电");
		SaveManager.load();
		assertEquals(0, Tower.levels[3]);
		assertEquals("刺0电0尾0网0", SaveStore.loadRecord(1));
	}
}
