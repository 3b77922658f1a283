package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends GameDriver {

	// a figure of the skill of that type
	static int skill(int type, String field) throws Exception {
		// The type indexes the tower's effects array. The field is read by name.
		Object[] skills = (Object[]) get(get(GameState.class, "tower"), "effects");
		return ((Integer) get(skills[type], field)).intValue();
	}

	/**
	 * Returns the first visible creature, or null when none is visible.
	 */
	static SeaCreature creature() {
		for (int i = 0; i < GameState.npcs.length; i++) {
			if (GameState.npcs[i] != null && GameState.npcs[i].isVisible()) {
				return GameState.npcs[i];
			}
		}
		return null;
	}

	// presses the hotkey until its skill has shot
	static void fire(int key, Condition shot) throws Exception {
		// Up to 100 presses. The condition is checked again afterwards, so a skill that never
		// fires fails here.
		for (int i = 0; i < 100 && !shot.holds(); i++) {
			press(key);
		}
		assertTrue(shot.holds());
	}

	/**
	 * Always returns true, so it can be joined with && inside a waitFor condition and runs on
	 * every poll.
	 */
	static boolean holdCreature() {
		SeaCreature prey = creature();
		if (prey != null) {
			prey.worldX = PlayerSprite.worldX;
			prey.worldY = PlayerSprite.worldY;
		}
		return true;
	}

	// puts the player on a dropped coin, that may have flown off
	static boolean holdDrop() throws Exception {
		ParticleSpawner[] particles = GameState.particles;
		for (int i = 0; particles != null && i < particles.length; i++) {
			ParticleSpawner drop = particles[i];
			if (drop != null && ((Integer) get(drop, "type")).intValue() == 5) {
				PlayerSprite.worldX = ((Integer) get(drop, "posX")).intValue();
				PlayerSprite.worldY = ((Integer) get(drop, "posY")).intValue();
				break;
			}
		}
		return true;
	}

	@Test
	public void aLevelIsPlayedWonAndLost() throws Exception {
		pastBilling();
		enter(1);
		// creatures spawn up to the level's table: five of the second kind, two of the eighth
		waitFor("creatures", () -> EnemySpawner.counts[1] == 5 && EnemySpawner.counts[7] == 2);
		// All 15 kinds must stay within their limits.
		for (int i = 0; i < 15; i++) {
			assertTrue(EnemySpawner.counts[i] <= EnemySpawner.limits[i]);
		}

		// RIGHT swims right: pressed with the player at rest, and again if a creature's push undid it
		boolean moved = false;
		for (int i = 0; i < 3 && !moved; i++) {
			waitFor("the player at rest", () -> PlayerSprite.velocityX == 0 && PlayerSprite.attackMode == 0);
			int x = PlayerSprite.worldX;
			press(RIGHT, RIGHT);
			moved = PlayerSprite.worldX > x;
		}
		assertTrue(moved);

		// hotkeys fire the skills that have a level (a stunned player fires nothing): * the 刺, 9 the 枪
		fire(42, () -> skill(0, "cd") > 0);
		fire(57, () -> skill(7, "shotCount") < 20);

		// creatures held on the player hurt it; hits show their damage; a kill drops gold and fills the bar
		int hp = PlayerSprite.hp;
		waitFor("the player hurt", () -> holdCreature() && PlayerSprite.hp < hp);
		int gold = PlayerSprite.gold;
		// Ten below the target, so the fight can end the level.
		GameState.score = MapLayer.targetScore - 10;
		boolean hit = false;
		// StrikeEffect.active ends the loop. The asserts below take it as the level's end, within
		// 300 rounds.
		for (int i = 0; i < 300 && !StrikeEffect.active; i++) {
			// the player outlives the fight, so that the level ends won
			PlayerSprite.hp = hp;
			holdCreature();
			press(42);
			// Set once any round shows a "-" damage text.
			hit |= shows("-");
		}
		assertTrue(hit);
		waitFor("drops picked up", () -> holdDrop() && PlayerSprite.gold > gold);

		// at the level's target the level is won, the next level unlocks and the map returns
		assertTrue(StrikeEffect.active);
		// A limit of 0 for the second kind is taken as spawning having stopped.
		waitFor("no more creatures", () -> EnemySpawner.limits[1] == 0);
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);
		assertEquals(2, LevelMap.unlockedCount);

		// at hp 0 the level is lost and a key returns to the map
		enter(1);
		PlayerSprite.hp = 0;
		waitFor("the loss", () -> StrikeEffect.active && GameState.paused);
		for (int i = 0; i < 100 && GameState.level != -2; i++) {
			press(FIRE);
		}
		waitFor("the level map", () -> GameState.level == -2 && GameState.tick > 0);
		// A loss unlocks nothing, so the count stays at 2.
		assertEquals(2, LevelMap.unlockedCount);
	}
}
