/*
 * Pins the damage formula with fixed rolls: roll 0 gives 90 of 100 and roll 19 gives 109, while
 * 100 defence halves each, truncating 109 to 54.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DamageTest {

	@Test
	public void damageVariesFromMinusTenToPlusNinePercentAndDefenceHalvesItAtOneHundred() {
		GameState.random = ShopRulesTest.roll(0);
		assertEquals(90, Damage.computeDamage(100, 0));
		assertEquals(45, Damage.computeDamage(100, 100));
		GameState.random = ShopRulesTest.roll(19);
		assertEquals(109, Damage.computeDamage(100, 0));
		assertEquals(54, Damage.computeDamage(100, 100));
		assertEquals(0, Damage.computeDamage(0, 0));
	}
}
