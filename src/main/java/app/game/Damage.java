/*
 * Converts experience into player levels and computes damage that is reduced by resistance and
 * given a random spread.
 */
package app.game;

public final class Damage
{
  static int[] levelExp = { 1, 10, 30, 60, 125, 250, 500, 750, 1000, 1500, 2000, 3000, 5000, 7000, 9000, 12000, 15000, 20000, 25000, 30000, 40000, 50000, 80000, 90000, 99999 };

  static void tryLevelUp()
  {
    // Each call gains at most one level, spending levelExp[level] and carrying the rest forward;
    // the level stops rising at 24.
    if ((PlayerSprite.level < 24) && (PlayerSprite.experience >= levelExp[PlayerSprite.level])) {
      PlayerSprite.experience -= levelExp[PlayerSprite.level];
      PlayerSprite.level += 1;
      PlayerSprite.baseHp += 20;

      PlayerSprite.baseAttack += 2;

      PlayerSprite.baseDefence += 1;

      PlayerSprite.baseSpeed += 5;
      GameState.floatText.addText("***升级***", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000 + 50, 2, 1);
    }
  }

  static int computeDamage(int base, int resistBase)
  {
    double power = (MathUtil.nextRandom(20) - 10) / 100.0D;
    // This equals r/(100+r). For example, resistBase 50 gives 0.33, so base 100 with zero spread
    // deals 66.
    double res = (0.01D * resistBase) / (1.0D + 0.01D * resistBase);

    double dmgFactor = 1.0D - res;

    int damage = (int)(base * (1.0D + power));

    return (int)(damage * dmgFactor);
  }
}
