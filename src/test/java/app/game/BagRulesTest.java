package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class BagRulesTest {

	/**
	 * All game state is static, so each test starts from a reset save and 10 HP.
	 */
	@Before
	public void progress() {
		GameState.floatText = new FloatText();
		SaveManager.reset();
		PlayerSprite.hp = 10;
	}

	@Test
	public void anEnhancedItemAddsMoreAndOneItemOfAKindIsWorn() {
		UpgradeItem.levels[1] = 1;
		UpgradeItem.levels[6] = 4;
		UpgradeItem.equip(6);
		// level 4: the third growth factor, 15 % (kept as the game rounds it)
		assertEquals(50 + 229, UpgradeItem.statValue("hp"));
		assertEquals("+(30)", UpgradeItem.bonusText(6));
		UpgradeItem.equip(1);
		// Equipping item 1 drops item 6, so only item 1's 100 is added to the base 50.
		assertEquals(1, UpgradeItem.equippedSlots[1]);
		assertEquals(50 + 100, UpgradeItem.statValue("hp"));
		UpgradeItem.unequip(1);
		assertEquals(50, UpgradeItem.statValue("hp"));
		assertEquals(10, UpgradeItem.statValue("功"));
	}

	@Test
	public void foodHealsUpToTheMaximumAndLevelsUpOnlyAtTheTablesExp() {
		ItemSprite.counts[10] = 1;
		PlayerSprite.experience = 29;
		PlayerSprite.level = 2;
		ItemSprite.consume(10);
		assertEquals(0, ItemSprite.counts[10]);
		// the level-up comes first and raises the maximum
		assertEquals(70, PlayerSprite.hp);
		assertEquals(3, PlayerSprite.level);
		assertEquals(159, PlayerSprite.experience);
		assertEquals(70, UpgradeItem.statValue("hp"));
		// one level at a time, though 159 is past the next level's 60; no food, no meal
		assertEquals(60, Damage.levelExp[3]);
		ItemSprite.consume(10);
		assertEquals(3, PlayerSprite.level);
		assertEquals(159, PlayerSprite.experience);
	}

	@Test
	public void nineDoNotMergeAndTheBestKindsDoNotMergeAtAll() {
		ItemSprite.counts[2] = 9;
		assertEquals("不足10个 ", ItemSprite.merge(2));
		assertEquals(9, ItemSprite.counts[2]);
		ItemSprite.counts[15] = 10;
		// Kind 15 gives no message and keeps all ten.
		assertEquals("", ItemSprite.merge(15));
		assertEquals(10, ItemSprite.counts[15]);
	}
}
