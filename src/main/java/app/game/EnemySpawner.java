/*
 * Every 20 ticks, spawns one creature of each type whose count is under its limit, at random map
 * coordinates.
 */
package app.game;

public final class EnemySpawner
{
  public static int[] counts = new int[15];
  public static int[] limits = new int[15];

  private static String[] names = { "小鱼", "刺鱼", "电鱼", "机械直升机", "飞龙", "苍蝇", "小食鱼", "飞鱼", "金箱", "食人花", "食人花2", "机械空", "机械狗" };

  public static void setLimits(int[] count)
  {
    limits = count;
  }

  public static void spawnTick() { if (GameState.tick % 20 == 0) {
      if (GameState.phase == 1) {
        // Phase 1 sets every limit to zero, so no type spawns.
        limits = new int[15];
      }

      for (int i = 0; i < counts.length; i++)
        if (counts[i] < limits[i]) {
          int x = MathUtil.nextRandom(GameState.tileMap.getWidth());
          // Subtracting 30 narrows the y range, which keeps spawns away from the bottom edge of
          // the map.
          int y = MathUtil.nextRandom(GameState.tileMap.getHeight() - 30);
          SeaCreature.spawn(x, y, names[i]);
        }
    }
  }
}
