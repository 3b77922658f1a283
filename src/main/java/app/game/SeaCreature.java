/*
 * Runs one enemy or chest in the sea scene. The static spawn method puts a new instance into the
 * first free slot of GameState.npcs and appends it to GameState.sceneLayer, and update is then
 * called once per tick. Positions and velocities are kept in thousandths of a pixel, and each
 * visible update ends by placing the sprite at worldX/1000, worldY/1000. Per-type numbers come
 * from fifteen-entry tables indexed by typeIndex and scaled by GameState.level at construction,
 * while behaviour is chosen by comparing typeName against string literals. Each tick runs damping,
 * a boundary rule picked by mode, death and phase checks, player contact, and then a state machine
 * in which state 1 roams and switches into timed attack states that return to 1 with a cooldown
 * left in timers[0].
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 海洋生物（敌人）精灵。
 * 包括各类鱼、飞龙、苍蝇、机械类、食人花以及金箱。
 * 每种生物有独立的移动方式、攻击模式和掉落物品。
 */
public final class SeaCreature extends Sprite {
   /**
    * 生命值与最大生命值
    */
   public int hp;
   /**
    * Both are set to the same level-scaled value at construction; update treats hp at 0 or below
    * as death, and poison in update lowers hp by poisonDamage.
    */
   public int maxHp;

   /**
    * 受击时间
    */
   public int hurtFrames;

   /**
    * 各类生物的基础生命值
    */
   private int[] baseHps = {
      20, 20, 50, 50, 50, 50, 100,
      50, 20, 50, 80, 150, 50, 50,
      50
   };

   /**
    * Base attack per type index, multiplied by the level growth factor; the result is what the
    * attack states pass to Projectile.spawn and Damage.computeDamage.
    */
   private int[] baseAttacks = {
      4, 10, 20, 20, 25, 7, 10,
      10, 20, 20, 20, 3, 4, 20,
      20
   };

   /**
    * 各类生物的基础防御力
    */
   private int[] baseDefences = {
      0, 0, 5, 5,
      5, 5, 5, 5,
      5, 5, 10, 15,
      5, 5, 5
   };

   /**
    * 分值
    */
   private int[] scores = {
      10, 10, 10, 10,
      10, 10, 10, 10,
      10, 10, 20, 20,
      10, 10, 10
   };

   /**
    * 游动速度
    */
   private int[] swimSpeeds = {
      200, 150, 100, 300,
      300, 300, 300, 300,
      200, 400, 400, 200,
      100, 400, 400
   };

   /**
    * 死亡时的掉落档次
    */
   private String[] spawnTiers = {
      "少", "中", "中", "中",
      "中", "中", "中", "中",
      "多", "中", "中", "多",
      "中", "中", "中"
   };

   /**
    * Drop tier per type used by dropLoot, while spawnTiers feeds spawnDrops; both are read at
    * typeIndex only when hp reaches 0.
    */
   private String[] lootTiers = {
      "中", "中", "中", "中",
      "中", "中", "中", "中",
      "多", "中", "中", "中",
      "中", "中", "中"
   };

   /**
    * 速度
    */
   public int velX;
   /**
    * Per-tick velocity in thousandths of a pixel, multiplied by 0.92 and then added to
    * worldX/worldY on every visible update; state 1 adds steering to it and attack states and
    * player contact add impulses.
    */
   public int velY;

   /**
    * 生物位置
    */
   public int worldX;
   /**
    * Position in thousandths of a pixel; the constructor multiplies the spawn pixel coordinates by
    * 1000, so 120 px becomes 120000.
    */
   public int worldY;

   /**
    * 地图宽度
    */
   private int mapWidth;

   /**
    * 地图高度
    */
   private int mapHeight;

   /**
    * 游动状态
    */
   private int state = 1;

   /**
    * steerX 游动X轴加速度
    */
   private int steerX = 0;

   /**
    * steerY 游动Y轴加速度
    */
   private int steerY = 0;

   /**
    * 攻击力与防御力
    */
   public int attack;
   /**
    * Scaled by the same growth factor as attack: base 5 at level 5 gives (int)(5 * 2.0) = 10.
    */
   public int defence;

   /**
    * 游动速度
    */
   private int speed = 400;

   /**
    * 移动速度比例
    */
   private int speedScale = 1;

   /**
    * 转向时的最小水平速度
    */
   private int edgeMargin = 50;

   /**
    * 朝向（Sprite 变换）
    */
   private int facing;

   /**
    * 运动方向
    */
   public int angle = 0;

   /**
    * 目标角度
    */
   private int targetAngle = 0;

   /**
    * 姿态和帧索引（15°为间隔）
    */
   public int[] transforms = {
      0, 0, 0, 0,
      7, 7, 7, 5,
      5, 5, 1, 1,
      1, 3, 3, 3,
      4, 4, 4, 6,
      6, 6, 2, 2,
      2
   };

   /**
    * Paired with transforms: applyAngleFrame uses angle/15 as the index into both, so 24 entries
    * cover 0 to 359 degrees and the 25th covers exactly 360. Example: angle 100 gives index 6,
    * transform 7 and frame 0.
    */
   public int[] frames = {
      0, 1, 2, 3,
      2, 1, 0, 1,
      2, 3, 2, 1,
      0, 1, 2, 3,
      2, 1, 0, 1,
      2, 3, 2, 1,
      0
   };

   /**
    * 移动模式
    */
   private int mode;

   /**
    * 随机动作相位
    */
   private int actionPeriod;

   /**
    * 年龄计数。
    */
   private int age;

   /**
    * 动画计时器
    */
   private int[] timers = new int[5];

   /**
    * 在生物数组中的位置
    */
   private int slotIndex;

   /**
    * 生物种类索引
    */
   private int typeIndex;

   /**
    * 持续受伤标志
    */
   private boolean hurt;

   /**
    * 持续受伤时每次扣除的生命值
    */
   public int poisonDamage;

   /**
    * 生物种类名
    */
   private String typeName;

   /**
    * 帧列表
    */
   private int[] frameSeq;

   /**
    * 帧列表的列表
    */
   private int[][] frameSeqs;

   /**
    * 节点钩对象
    */
   private Orbiter hook;

   /**
    * Builds a creature from spawn pixel coordinates and its type; the constructor is private and
    * spawn is the caller shown, which sets slotIndex afterwards.
    */
   private SeaCreature(Image image, int frameWidth, int frameHeight, int x, int y, String id, int typeIndex) {
      super(image, frameWidth, frameHeight);

      // Each pixel is stored as 1000 units so that fractional velocities can accumulate between
      // ticks.
      this.worldX = x * 1000;
      this.worldY = y * 1000;

      setRefPixelPosition(x / 1000, y / 1000);

      this.typeName = id;
      this.typeIndex = typeIndex;

      // growth is level*2/10, so stats scale by 1 + 0.2 per level: level 3 gives 1.6, turning base
      // attack 20 into 32 and base hp 50 into 80.
      double growth = (GameState.level << 1) / 10.0;

      // 成长曲线
      this.attack = (int)(this.baseAttacks[typeIndex] * (growth + 1.0));
      this.defence = (int)(this.baseDefences[typeIndex] * (growth + 1.0));
      this.hp = (int)(this.baseHps[typeIndex] * (growth + 1.0));
      this.maxHp = (int)(this.baseHps[typeIndex] * (growth + 1.0));

      // Replaces the default of 400; behaviours use it as the magnitude of steerX/steerY.
      speed = swimSpeeds[typeIndex];

      System.out.println(growth + 1.0);

      // A random phase compared against GameState.tick in updateBehavior, so creatures spawned
      // together change course on different ticks instead of all at once.
      this.actionPeriod = MathUtil.nextRandom(100);

      this.angle = MathUtil.nextRandom(360);

      this.targetAngle = MathUtil.nextRandom(360);

      // Cached map size in pixels, used by the edge bounces and clamps in update and handed to the
      // Orbiter.
      this.mapWidth = GameState.tileMap.getWidth();
      this.mapHeight = GameState.tileMap.getHeight();

      // Names are compared with ==, which matches only when the caller passes the same interned
      // string, such as the literals used in spawn.
      if (typeName == "小鱼") {
         this.frameSeq = new int[] {
            0, 1, 2, 1
         };

         setFrameSequence(this.frameSeq);
      }

      if (typeName == "飞龙") {
         this.frameSeq = new int[] {
            0, 1, 2, 2,
            1, 0, 0
         };

         setFrameSequence(this.frameSeq);
      }

      if (typeName == "飞鱼") {
         this.frameSeq = new int[] {
            0, 1, 2, 1
         };

         // Three rows of four frames; update picks a row through frameSeq, and applyAngleFrame
         // then picks the frame inside that row from the heading.
         this.frameSeqs = new int[][] {
            {
               0, 1, 2, 3
            },
            {
               4, 5, 6, 7
            },
            {
               8, 9, 10, 11
            }
         };

         setFrameSequence(this.frameSeqs[0]);
      }

      if (typeName == "食人花" | typeName == "食人花2") {
         this.frameSeq = new int[] {
            0, 1, 2, 2,
            2, 1, 1
         };

         this.frameSeqs = new int[][] {
            {
               0, 1, 2, 3
            },
            {
               4, 5, 6, 7
            },
            {
               8, 9, 10, 11
            }
         };

         setFrameSequence(this.frameSeqs[0]);

         // 食人花, 食人花2, 机械空 and 机械狗 get an Orbiter; update calls hook.update(this) every visible
         // tick and releases it on death, and behaviour 5 and states 19, 21 and 22 read or write
         // it.
         this.hook = new Orbiter(0, this.worldX, this.worldY, this.mapWidth, this.mapHeight);
      }

      if (typeName == "机械空") {
         this.frameSeqs = new int[][] {
            {
               0, 1, 2, 3
            },
            {
               4, 5, 6, 7
            }
         };

         setFrameSequence(this.frameSeqs[0]);

         this.hook = new Orbiter(1, this.worldX, this.worldY, this.mapWidth, this.mapHeight);
      }

      if (typeName == "机械狗") {
         this.frameSeq = new int[] {
            0, 0, 0, 1,
            1, 1, 2, 2,
            2, 3, 3, 3
         };

         setFrameSequence(this.frameSeq);

         this.hook = new Orbiter(2, this.worldX, this.worldY, this.mapWidth, this.mapHeight);
      }

      if (typeName == "小食鱼") {
         // Starts in state 9 instead of 1, so it first runs under the gravity rule with frame 3
         // for 400 ticks before roaming.
         this.state = 9;
      }

      // The chest starts with timers[0] at 40, so update shows it on its first call; other types
      // start at 0, stay hidden for 41 updates and start this effect at the spawn point.
      if (typeName == "金箱") {
         this.timers[0] = 40;
      } else {
         Effect.spawn(this.worldX, this.worldY, 15, 0);
      }

      // Centering the reference pixel makes worldX/1000 and worldY/1000 mark the sprite's middle,
      // which the half-width and half-height edge tests in update rely on.
      defineReferencePixel(frameWidth / 2, frameHeight / 2);
      setTransform(this.facing);
      setVisible(false);
   }

   /**
    * @param id 掉落档次（少/中/多）
    */
   private void spawnDrops(String id) {
      // Emits ParticleSpawner calls with first argument 5 and subtypes 1 to 3 at the reference
      // pixel. Every loop bound calls MathUtil.nextRandom again on each check, so each pass draws
      // a fresh limit rather than fixing the count beforehand. An id other than the three literals
      // emits nothing.
      if (id == "少") {
         for (int i = 0; i < 3 + MathUtil.nextRandom(10); i++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 1);
         }

         for (int idx = 0; idx < MathUtil.nextRandom(3); idx++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 2);
         }
      }

      if (id == "中") {
         for (int i = 0; i < 3 + MathUtil.nextRandom(5); i++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 1);
         }

         for (int idx = 0; idx < MathUtil.nextRandom(5); idx++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 2);
         }

         for (int idx = 0; idx < MathUtil.nextRandom(2); idx++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 3);
         }
      }

      if (id == "多") {
         for (int idx = 0; idx < MathUtil.nextRandom(3); idx++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 2);
         }

         for (int i = 0; i < MathUtil.nextRandom(10); i++) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 3);
         }
      }
   }

   /**
    * @param id 掉落档次（少/中/多）
    */
   private void dropLoot(String id) {
      // The level checks run in ascending order, so the last one that passes wins: level 12 passes
      // the first two and ends with bonus 10 and tier 2.
      int bonus = 0;
      int tier = 0;

      if (GameState.level > 5) {
         bonus = 5;
         tier = 1;
      }

      if (GameState.level > 10) {
         bonus = 10;
         tier = 2;
      }

      if (GameState.level > 15) {
         bonus = 15;
         tier = 3;
      }

      if (id == "少") {
         // The two rolls are independent, so a creature on this tier can drop both items, one, or
         // neither.
         if (MathUtil.nextRandom(20) == 0) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, MathUtil.nextRandom(5) + bonus);
         }

         if (MathUtil.nextRandom(20) == 0) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 2, MathUtil.nextRandom(10));
         }
      }

      if (id == "中") {
         // When nextRandom(15) returns 0, a new chest is created here through spawn, which takes a
         // free npcs slot; the typeName check keeps a chest from producing another chest through
         // this path.
         if (this.typeName != "金箱" && MathUtil.nextRandom(15) == 0) {
            SeaCreature.spawn(this.worldX / 1000, this.worldY / 1000, "金箱");
         }

         if (MathUtil.nextRandom(10) == 0) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, MathUtil.nextRandom(5) + bonus);
         }

         if (MathUtil.nextRandom(10) == 0) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 2, MathUtil.nextRandom(10));
         }
      }

      if (id == "多") {
         // Two rounds of three separate nextRandom(2) checks; the third drop passes tier + 10, so
         // from level 16 up it passes 13.
         for (int idx = 0; idx < 2; idx++) {
            if (MathUtil.nextRandom(2) == 0) {
               ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, MathUtil.nextRandom(5) + bonus);
            }

            if (MathUtil.nextRandom(2) == 0) {
               ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 2, MathUtil.nextRandom(10));
            }

            if (MathUtil.nextRandom(2) == 0) {
               ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 2, tier + 10);
            }
         }
      }
   }

   /**
    * deg must lie in 0..360 or the tables are indexed out of range. Example: 200 gives index 13,
    * transform 3 and frame 1. The frame number indexes the current frame sequence, so callers set
    * the sequence first.
    */
   private void applyAngleFrame(int deg) {
      int i = deg / 15;

      this.setTransform(this.transforms[i]);
      this.setFrame(this.frames[i]);
   }

   /**
    * Rotates current by 5 degrees toward target along the shorter way round, and leaves it
    * unchanged when they differ by no more than speed, which acts as a tolerance rather than the
    * step size. Example: current 10 and target 350 differ by -340, past 180, so the angle steps
    * down to 5 and keeps wrapping toward 350. Current 2 with the same target gives -3, which is
    * normalised to 357.
    */
   private static int turnToward(int current, int target, int speed) {
      int turnSpeed = 5;
      int delta = 0;

      if (current - target < -speed) {
         delta = Math.abs(current - target) > 180 ? turnSpeed : -turnSpeed;
      }

      if (current - target > speed) {
         delta = Math.abs(current - target) > 180 ? -turnSpeed : turnSpeed;
      }

      // Java's % keeps the sign of the dividend, which is why a negative result gets 360 added to
      // bring it into 0..359.
      int result = (current - delta) % 360;

      if (result < 0) {
         result += 360;
      }

      return result;
   }

   /**
    * 移除生物。
    */
   private void remove() {
      // During phase 1 creatures are cleared silently: the sound, the CameraPath reset and the
      // combo increment are all skipped.
      if (GameState.phase != 1) {
         GameState.sounds.play(3);
         CameraPath.resetIndex();
         ComboCounter.addCombo();
      }

      // The sprite is parked off screen before it leaves the layer. The slot is then freed for
      // spawn and the per-type EnemySpawner count goes back down, matching the increment made in
      // spawn.
      setRefPixelPosition(-1000, -1000);

      GameState.sceneLayer.remove(this);

      GameState.npcs[this.slotIndex] = null;
      EnemySpawner.counts[this.typeIndex]--;
      // Score is added on every removal, including the silent phase-1 clearing.
      GameState.score += scores[typeIndex];
      this.state = 1;
   }

   /**
    * Maps an event id onto a timed state: 0 enters state 3, 1 enters state 4, which holds the
    * creature in place, 2 enters state 2, and 5 starts poison without changing state. Other ids do
    * nothing. The timers cleared here are the ones each state counts up, so those states start
    * from zero.
    */
   public final void setState(int id) {
      if (id == 0) {
         this.state = 3;
         this.timers[1] = 0;
         this.timers[2] = 0;
      }

      if (id == 1) {
         this.state = 4;
         this.timers[1] = 0;
      }

      if (id == 2) {
         this.state = 2;
         this.timers[1] = 0;
      }

      if (id == 5) {
         this.hurt = true;
         this.timers[3] = 0;
      }
   }

   /**
    * Places a new creature in the first null slot of GameState.npcs and does nothing if no slot is
    * free. id must be one of the thirteen literals below, because the slot is read right after the
    * branches. Each branch also raises the per-type EnemySpawner count that remove later lowers.
    */
   public static void spawn(int x, int y, String id) {
      for (int idx = 0; idx < GameState.npcs.length; idx++) {
         if (GameState.npcs[idx] == null) {
            if (id == "小鱼") {
               EnemySpawner.counts[0]++;

               // Frame size is the image size divided by its grid; this sheet has three columns
               // and one row.
               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[0],
                  GameState.npcImages[0].getWidth() / 3,
                  GameState.npcImages[0].getHeight(),
                  x,
                  y,
                  id,
                  0
               );
            }

            if (id == "刺鱼") {
               EnemySpawner.counts[1]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[1],
                  GameState.npcImages[1].getWidth(),
                  GameState.npcImages[1].getHeight() / 2,
                  x,
                  y,
                  id,
                  1
               );
            }

            if (id == "电鱼") {
               EnemySpawner.counts[2]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[2],
                  GameState.npcImages[2].getWidth(),
                  GameState.npcImages[2].getHeight() / 2,
                  x,
                  y,
                  id,
                  2
               );
            }

            if (id == "机械直升机") {
               EnemySpawner.counts[3]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[3],
                  GameState.npcImages[3].getWidth() / 3,
                  GameState.npcImages[3].getHeight(),
                  x,
                  y,
                  id,
                  3
               );
            }

            if (id == "飞龙") {
               EnemySpawner.counts[4]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[4],
                  GameState.npcImages[4].getWidth() / 3,
                  GameState.npcImages[4].getHeight(),
                  x,
                  y,
                  id,
                  4
               );
            }

            if (id == "苍蝇") {
               EnemySpawner.counts[5]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[5],
                  GameState.npcImages[5].getWidth() / 3,
                  GameState.npcImages[5].getHeight(),
                  x,
                  y,
                  id,
                  5
               );
            }

            if (id == "小食鱼") {
               EnemySpawner.counts[6]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[6],
                  GameState.npcImages[6].getWidth() / 4,
                  GameState.npcImages[6].getHeight(),
                  x,
                  y,
                  id,
                  6
               );
            }

            if (id == "飞鱼") {
               EnemySpawner.counts[7]++;

               // Four columns by three rows, matching the three four-frame rows the constructor
               // builds for this type.
               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[7],
                  GameState.npcImages[7].getWidth() / 4,
                  GameState.npcImages[7].getHeight() / 3,
                  x,
                  y,
                  id,
                  7
               );
            }

            if (id == "金箱") {
               EnemySpawner.counts[8]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[8],
                  GameState.npcImages[8].getWidth(),
                  GameState.npcImages[8].getHeight(),
                  x,
                  y,
                  id,
                  8
               );
            }

            if (id == "食人花") {
               EnemySpawner.counts[9]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[9],
                  GameState.npcImages[9].getWidth() / 4,
                  GameState.npcImages[9].getHeight() / 3,
                  x,
                  y,
                  id,
                  9
               );
            }

            if (id == "食人花2") {
               EnemySpawner.counts[10]++;
               
               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[10],
                  GameState.npcImages[10].getWidth() / 4,
                  GameState.npcImages[10].getHeight() / 3,
                  x,
                  y,
                  id,
                  10
               );
            }

            if (id == "机械空") {
               EnemySpawner.counts[11]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[11],
                  GameState.npcImages[11].getWidth() / 4,
                  GameState.npcImages[11].getHeight() / 2,
                  x,
                  y,
                  id,
                  11
               );
            }

            if (id == "机械狗") {
               EnemySpawner.counts[12]++;

               GameState.npcs[idx] = new SeaCreature(
                  GameState.npcImages[12],
                  GameState.npcImages[12].getWidth() / 4,
                  GameState.npcImages[12].getHeight(),
                  x,
                  y,
                  id,
                  12
               );
            }

            // slotIndex lets remove clear exactly this entry. The creature is inserted at the end
            // of the layer, and break stops the scan so only one slot is filled.
            GameState.npcs[idx].slotIndex = idx;

            GameState.sceneLayer.insert(GameState.npcs[idx], GameState.sceneLayer.getSize());

            break;
         }
      }
   }

   /**
    * Patterns 1 to 5 set mode, which picks the boundary rule in update, and all patterns set
    * steering. 1 is a random left or right wander, 2 a random heading, 3 a heading from two fixed
    * bands, 4 turns toward the player, 5 adds gravity and a hook pull, and 6 faces the player
    * horizontally. Patterns 1 to 3 act only when GameState.tick lines up with actionPeriod, and
    * state 1 keeps applying the last steering between those ticks.
    */
   private void updateBehavior(int id) {
      if (id == 1) {
         mode = 0;

         if (GameState.tick % 100 == this.actionPeriod / 2) {
            if (GameState.random.nextInt() % 2 == 0) {
               this.facing = 2;
               setTransform(2);

               // Random ints modulo speed can be negative, so Math.max forces at least edgeMargin
               // in this direction; a draw giving -120 still yields 50. The vertical part keeps
               // its sign and its magnitude stays below half the speed.
               this.steerX = Math.max(edgeMargin, GameState.random.nextInt() % speed);
               this.steerY = GameState.random.nextInt() % speed / 2;
            } else {
               this.facing = 0;
               setTransform(this.facing);

               this.steerX = Math.min(-edgeMargin, GameState.random.nextInt() % speed);
               this.steerY = GameState.random.nextInt() % speed / 2;
            }
         }
      }

      if (id == 2) {
         mode = 0;

         // Once every 100 ticks, on the tick equal to actionPeriod, a new random heading is taken
         // and the transform is chosen from which half of the circle it lies in.
         if (GameState.tick % 100 == this.actionPeriod) {
            this.angle = MathUtil.nextRandom(360);

            if (this.angle < 180) {
               setTransform(2);
            } else {
               setTransform(0);
            }

            this.steerX = MathUtil.sine(this.angle) * speed / 1000;
            this.steerY = -MathUtil.cosine(this.angle) * speed / 1000;
         }
      }

      if (id == 3) {
         mode = 0;

         if (GameState.tick % 100 == this.actionPeriod) {
            // A two-way pick chooses between heading bands starting at 70 and at 250 degrees.
            this.angle = MathUtil.nextRandom(2);

            if (this.angle == 0) {
               this.angle = 70 + MathUtil.nextRandom(40);
            } else {
               this.angle = 250 + MathUtil.nextRandom(40);
            }

            if (this.angle < 180) {
               setTransform(2);
            } else {
               setTransform(0);
            }

            this.steerX = MathUtil.sine(this.angle) * speed / 1000;
            this.steerY = MathUtil.cosine(this.angle) * speed / 1000;
         }
      }

      if (id == 4) {
         mode = 1;

         // The target is re-aimed at the player every 50 ticks, while the heading turns only 5
         // degrees per tick through turnToward, so the creature swings round gradually. Mode 1
         // clamps it to the map instead of bouncing.
         if (GameState.tick % 50 == this.actionPeriod / 2) {
            this.targetAngle = (int)(
               180.0 - MathUtil.atan2(PlayerSprite.worldX - this.worldX, PlayerSprite.worldY - this.worldY) * 180.0 / Math.PI
            );
         }

         this.angle = SeaCreature.turnToward(this.angle, this.targetAngle, 5);

         this.steerX = MathUtil.sine(this.angle) * speed / 1000;
         this.steerY = -MathUtil.cosine(this.angle) * speed / 1000;
      }

      if (id == 5) {
         mode = 2;

         // For its first 100 ticks the velocity grows by 5% per tick; combined with the 0.92
         // damping in update, the net factor is about 0.966 per tick.
         if (this.age < 100) {
            this.velX = (int)(this.velX * 1.05);
            this.velY = (int)(this.velY * 1.05);
         }

         // Distance to the hook in pixels. Each axis is divided by 1000 before squaring so the
         // product fits in an int: 90000 squared would overflow, while 90 squared is 8100.
         int hookDistSq = (this.hook.posX - this.worldX)
            / 1000
            * ((this.hook.posX - this.worldX) / 1000)
            + (this.hook.posY - this.worldY)
            / 1000
            * ((this.hook.posY - this.worldY) / 1000);
         int hookDist = (int) Math.sqrt(hookDistSq);

         if (this.age > 100) {
            int hookAngle;

            // Within 60 pixels of the hook the creature is pulled toward a point 58 pixels above
            // it (lower y), with double strength on the horizontal axis. A raw angle of 0 is
            // turned into 360 before the sine and cosine lookups.
            if (hookDist <= 60) {
               int rawAngle = (int)(
                  180.0
                     - MathUtil.atan2(
                        this.hook.posX - this.worldX,
                        this.hook.posY - 58000 - this.worldY
                     )
                     * 180.0
                     / Math.PI
               );

               if (rawAngle == 0) {
                  hookAngle = 360;
               } else {
                  hookAngle = rawAngle;
               }

               this.velX = this.velX + (MathUtil.sine(hookAngle) << 1);
               this.velY = this.velY + -MathUtil.cosine(hookAngle);
            }

            // The player bearing is refreshed once every 10 ticks; the heading then turns toward
            // it 5 degrees per tick.
            if (GameState.tick % 10 == this.actionPeriod / 10) {
               this.targetAngle = (int)(
                  180.0 - MathUtil.atan2(PlayerSprite.worldX - this.worldX, PlayerSprite.worldY - this.worldY) * 180.0 / Math.PI
               );
            }

            this.angle = SeaCreature.turnToward(this.angle, this.targetAngle, 5);
         }
      }

      if (id == 6) {
         // The bearing is recomputed on every call with no turn rate, so the horizontal direction
         // flips as soon as the bearing crosses 180. Only steerX is set, and steerY keeps its last
         // value.
         this.targetAngle = (int)(
            180.0 - MathUtil.atan2(PlayerSprite.worldX - this.worldX, PlayerSprite.worldY - this.worldY) * 180.0 / Math.PI
         );

         if (this.targetAngle > 180) {
            this.steerX = -speed;
            setTransform(0);
         } else {
            this.steerX = speed;
            setTransform(2);
         }
      }
   }

   /**
    * One game tick. Hidden creatures only count down to becoming visible. Visible ones run poison,
    * then damped motion with the mode's boundary rule, then the death and phase checks, the hook
    * update, the player push and the state machine, and finally sync the sprite to the world
    * position.
    */
   public final void update() {
      int i;

      // While hidden, the sprite is still positioned but nothing else in update runs, so a new
      // creature cannot move or attack for its first 41 updates, or for one update if it is a
      // chest.
      if (!isVisible()) {
         setRefPixelPosition(this.worldX / 1000, this.worldY / 1000);

         this.timers[0]++;

         if (this.timers[0] > 40) {
            setVisible(true);

            this.timers[0] = 0;
         }

         return;
      }

      // Poison lasts while timers[3] climbs to 301. Damage lands every 30 ticks, ten times in all,
      // a particle appears every 15 ticks, and steering is divided by speedScale 3 in the
      // meantime. age is reduced every other tick, which offsets part of the age++ further down.
      if (hurt) {
         if (GameState.tick % 2 == 0 && this.age >= 0) {
            this.age--;
         }

         this.timers[3]++;
         this.hurtFrames--;
         this.speedScale = 3;

         if (this.timers[3] % 15 == 0) {
            ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 7, 0);
         }

         if (this.timers[3] % 30 == 0) {
            this.hp -= this.poisonDamage;
            GameState.floatText.addText(
               new StringBuffer().append("-").append(this.poisonDamage).toString(),
               this.getRefPixelX(),
               this.getRefPixelY(),
               1,
               0
            );
         }

         if (this.timers[3] > 300) {
            this.hurt = false;
            this.timers[3] = 0;
            this.speedScale = 1;
         }
      }

      // Truncating toward zero means a velocity of 1000 becomes 920, and every nonzero value
      // shrinks by at least one each tick, so small velocities settle at exactly 0.
      this.velX = (int)(this.velX * 0.92);
      this.velY = (int)(this.velY * 0.92);
      worldX += this.velX;
      worldY += this.velY;

      // mode 0 bounces off all four sides and turns the creature round horizontally. Mode 1 only
      // clamps. Mode 2 adds gravity, bounces off the sides and the floor, and has no ceiling. In
      // every mode the floor line sits 30 pixels above the map bottom.
      switch (mode) {
         case 0:
            // Edges are tested on the sprite centre against half its size. After a bounce, both
            // steering and velocity point inward, and the position is set one pixel clear of the
            // edge so the test does not fire again on the next tick.
            if (this.worldX / 1000 <= this.getWidth() / 2) {
               this.worldX = (this.getWidth() / 2 + 1) * 1000;
               this.facing = 2;

               setTransform(2);

               this.steerX = this.speed / 2;
               this.velX = Math.abs(this.velX);
            }

            if (this.worldX / 1000 >= this.mapWidth - this.getWidth() / 2) {
               this.worldX = (this.mapWidth - this.getWidth() / 2 - 1) * 1000;
               this.facing = 0;

               setTransform(0);

               this.steerX = -this.speed / 2;
               this.velX = -Math.abs(this.velX);
            }

            if (this.worldY / 1000 <= this.getHeight() / 2) {
               this.worldY = (this.getHeight() / 2 + 1) * 1000;
               this.steerY = Math.abs(this.steerY);
               this.velY = Math.abs(this.velY);
            }

            if (this.worldY / 1000 >= this.mapHeight - 30 - this.getHeight() / 2) {
               this.worldY = (this.mapHeight - 30 - this.getHeight() / 2 - 1) * 1000;
               this.steerY = -Math.abs(this.steerY);
               this.velY = -Math.abs(this.velY);
            }
            break;
         case 1:
            if (this.worldX / 1000 <= this.getWidth() / 2) {
               this.worldX = this.getWidth() / 2 * 1000;
            }

            if (this.worldX / 1000 >= this.mapWidth - this.getWidth() / 2) {
               this.worldX = (this.mapWidth - this.getWidth() / 2) * 1000;
            }

            if (this.worldY / 1000 <= this.getHeight() / 2) {
               this.worldY = this.getHeight() / 2 * 1000;
            }

            if (this.worldY / 1000 >= this.mapHeight - 30 - this.getHeight() / 2) {
               this.worldY = (this.mapHeight - 30 - this.getHeight() / 2 - 1) * 1000;
            }
            break;
         case 2:
            this.velY += this.worldY / 1000 <= this.mapHeight - 40 - this.getHeight() / 2 ? 900 : 0;

            if (this.worldX / 1000 <= this.getWidth() / 2) {
               this.worldX = this.getWidth() / 2 * 1000;
               this.velX = -this.velX;
            }

            if (this.worldX / 1000 >= this.mapWidth - this.getWidth() / 2) {
               this.worldX = (this.mapWidth - this.getWidth() / 2) * 1000;
               this.velX = -this.velX;
            }

            if (this.worldY / 1000 >= this.mapHeight - 30 - this.getHeight() / 2) {
               // The creature is set 2 pixels clear of the floor and its vertical velocity is
               // reversed.
               this.worldY = (this.mapHeight - 30 - this.getHeight() / 2 - 2) * 1000;
               this.velY = -this.velY;
            }
      }

      // Drops use the type's two tier tables, 机械直升机, 机械空 and 金箱 get effect 16 and the rest get 11,
      // and then remove frees the slot. update carries on after this, so the hook, collision and
      // state code below still run for this tick.
      if (this.hp <= 0) {
         this.spawnDrops(this.spawnTiers[this.typeIndex]);
         this.dropLoot(this.lootTiers[this.typeIndex]);

         if (this.typeName == "机械直升机" | this.typeName == "机械空" | this.typeName == "金箱") {
            Effect.spawn(this.worldX, this.worldY, 16, 0);
         } else {
            Effect.spawn(this.worldX, this.worldY, 11, 0);
         }

         this.remove();

         if (this.hook != null) {
            this.hook.release();
         }
      }

      // In phase 1 every living creature except the chest is cleared through remove, which skips
      // sound and combo in that phase; any hook is released as well.
      if (GameState.phase == 1 & this.hp > 0) {
         if (this.typeName != "金箱") {
            this.remove();
         }

         if (this.hook != null) {
            this.hook.release();
         }
      }

      // The hook is updated on every visible tick, including the tick on which the creature dies
      // or is cleared.
      if (this.hook != null) {
         this.hook.update(this);
      }

      // On player contact the two are pushed apart by their speeds. This push is skipped in state
      // 19, where this creature holds the player at its own position.
      if (GameState.player != null & this.state != 19) {
         if (collidesWith(GameState.player, true)) {
            // Bearing along the line between the two. The creature's velocity changes by the
            // player's speed along it scaled by 1/1000, and the player's velocity changes by the
            // speed difference scaled by 1/2000.
            int pushAngle = (int)(
               180.0 + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
            );
            int selfSpeed = (int) Math.sqrt(this.velX * this.velX + this.velY * this.velY);
            int playerSpeed = (int) Math.sqrt(PlayerSprite.velocityX * PlayerSprite.velocityX + PlayerSprite.velocityY * PlayerSprite.velocityY);

            this.velX = this.velX - MathUtil.sine(pushAngle) * Math.abs(playerSpeed) / 1000;
            this.velY = this.velY - MathUtil.cosine(pushAngle) * Math.abs(playerSpeed) / 1000;
            PlayerSprite.velocityX = PlayerSprite.velocityX + MathUtil.sine(pushAngle) * Math.abs(playerSpeed - selfSpeed) / 2000;
            PlayerSprite.velocityY = PlayerSprite.velocityY + MathUtil.cosine(pushAngle) * Math.abs(playerSpeed - selfSpeed) / 2000;

            // The clamp keeps contact from pushing the player past 3500 units (3.5 px) per tick on
            // either axis.
            if (PlayerSprite.velocityX > 0) {
               PlayerSprite.velocityX = Math.min(3500, PlayerSprite.velocityX);
            } else {
               PlayerSprite.velocityX = Math.max(-3500, PlayerSprite.velocityX);
            }

            if (PlayerSprite.velocityY > 0) {
               PlayerSprite.velocityY = Math.min(3500, PlayerSprite.velocityY);
            } else {
               PlayerSprite.velocityY = Math.max(-3500, PlayerSprite.velocityY);
            }
         }
      }

      // age drives the animations (age % 3 frames, row cycling at age/2 and age/4) and the
      // first-100-tick phase of pattern 5.
      this.age++;

      // State 1 is roaming. Each type's branch picks its pattern and animation and switches to
      // that type's attack state when the player is in range, and for most types also only when
      // the cooldown in timers[0] is 0. Attack states count timers[0] up and, on returning to 1,
      // leave a value there that state 1 counts back down.
      switch (this.state) {
         case 1:
            // Steering is divided by speedScale, which poison raises to 3.
            this.velX += this.steerX / this.speedScale;
            this.velY += this.steerY / this.speedScale;

            // Cooldown countdown: state 11 leaves 150 here, so the 电鱼 cannot fire again for 150
            // ticks.
            if (this.timers[0] > 0) {
               this.timers[0]--;
            }

            if (this.typeName == "小鱼") {
               this.updateBehavior(3);
               this.nextFrame();

               int playerDistSq;

               // A box test comes first: within 90 px to each side and no more than 60 px below
               // the player. Only then is the distance taken, and 150 px is the trigger range.
               if (this.worldX > PlayerSprite.worldX - 90000
                  & this.worldX < PlayerSprite.worldX + 90000
                  & this.worldY < PlayerSprite.worldY + 60000) {
                  playerDistSq = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  i = (int) Math.sqrt(playerDistSq);

                  if (this.timers[0] == 0 & i < 150) {
                     this.state = 16;
                  }
               }
            }

            if (this.typeName == "刺鱼") {
               this.updateBehavior(2);

               // Triggers only inside a band 20 px either side of the player's height and at 50 to
               // 120 px. This branch does not check timers[0], and state 10 returns with timers[0]
               // at 0.
               if (this.worldY > PlayerSprite.worldY - 20000 & this.worldY < PlayerSprite.worldY + 20000) {
                  int playerDistSq = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  i = (int) Math.sqrt(playerDistSq);

                  if (i > 50 & i < 120) {
                     this.state = 10;
                  }
               }
            }

            if (this.typeName == "电鱼") {
               this.updateBehavior(2);
               this.nextFrame();

               int playerDistSq;

               // Range is tested only on every 20th tick, and the 150 left by state 11 keeps shots
               // at least that many ticks apart.
               if (GameState.tick % 20 == 0) {
                  playerDistSq = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  i = (int) Math.sqrt(playerDistSq);

                  if (this.timers[0] == 0 & i < 80) {
                     this.state = 11;
                  }
               }
            }

            if (this.typeName == "机械直升机") {
               this.updateBehavior(2);
               // A three-frame flap driven by age rather than by nextFrame.
               this.setFrame(this.age % 3);

               int playerDistSq;

               if (this.worldY > PlayerSprite.worldY - 20000 & this.worldY < PlayerSprite.worldY + 20000) {
                  playerDistSq = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  i = (int) Math.sqrt(playerDistSq);

                  if (this.timers[0] == 0 & i < 180) {
                     this.state = 15;
                  }
               }
            }

            if (this.typeName == "苍蝇") {
               this.updateBehavior(2);
               this.setFrame(this.age % 3);

               int playerDistSq = (PlayerSprite.worldX - this.worldX)
                  / 1000
                  * ((PlayerSprite.worldX - this.worldX) / 1000)
                  + (PlayerSprite.worldY - this.worldY)
                  / 1000
                  * ((PlayerSprite.worldY - this.worldY) / 1000);
               i = (int) Math.sqrt(playerDistSq);

               if (i < 70 & this.timers[0] == 0) {
                  this.state = 13;
               }
            }

            if (this.typeName == "飞龙") {
               this.updateBehavior(2);

               // Animates on every other tick of age and tests range only on every 4th game tick.
               if (this.age % 2 == 0) {
                  this.nextFrame();
               }

               if (GameState.tick % 4 == 0) {
                  if (this.worldY > PlayerSprite.worldY - 20000 & this.worldY < PlayerSprite.worldY + 20000) {
                     int playerDistSq = (PlayerSprite.worldX - this.worldX)
                        / 1000
                        * ((PlayerSprite.worldX - this.worldX) / 1000)
                        + (PlayerSprite.worldY - this.worldY)
                        / 1000
                        * ((PlayerSprite.worldY - this.worldY) / 1000);

                     i = (int) Math.sqrt(playerDistSq);

                     if (this.timers[0] == 0 & i < 80) {
                        this.state = 14;
                     }
                  }
               }
            }

            if (this.typeName == "小食鱼") {
               this.updateBehavior(2);
               this.setFrame(this.age % 3);

               int playerDistSq = (PlayerSprite.worldX - this.worldX)
                  / 1000
                  * ((PlayerSprite.worldX - this.worldX) / 1000)
                  + (PlayerSprite.worldY - this.worldY)
                  / 1000
                  * ((PlayerSprite.worldY - this.worldY) / 1000);
               i = (int) Math.sqrt(playerDistSq);

               if (this.timers[0] == 0 & i < 120) {
                  this.state = 13;
               }
            }

            if (this.typeName == "飞鱼") {
               this.updateBehavior(4);
               // frameSeq picks the row (0, 1, 2, 1, changing every 2 ticks of age) and
               // applyAngleFrame picks the column from the heading. The order matters because
               // setFrameSequence resets the current frame to the first entry.
               this.setFrameSequence(this.frameSeqs[this.frameSeq[this.age / 2 % 4]]);
               this.applyAngleFrame(this.angle);

               int playerDistSq = (PlayerSprite.worldX - this.worldX)
                  / 1000
                  * ((PlayerSprite.worldX - this.worldX) / 1000)
                  + (PlayerSprite.worldY - this.worldY)
                  / 1000
                  * ((PlayerSprite.worldY - this.worldY) / 1000);
               i = (int) Math.sqrt(playerDistSq);
               int playerDegree = (int)(
                  180.0
                     - MathUtil.atan2(PlayerSprite.worldX - this.worldX, PlayerSprite.worldY - this.worldY)
                     * 180.0
                     / Math.PI
               );

               // Shoots only when the player is within 170 px and lies in the same 15-degree
               // sector as the heading; for example, heading 100 and bearing 104 both fall in
               // sector 6.
               if (i < 170 & this.timers[0] == 0 && this.angle / 15 == playerDegree / 15) {
                  this.state = 17;
               }
            }

            if (this.typeName == "金箱") {
               // The chest only switches to the gravity boundary rule and does nothing else while
               // roaming.
               this.mode = 2;
            }

            if (this.typeName == "食人花" | this.typeName == "食人花2") {
               this.updateBehavior(5);
               this.setFrameSequence(this.frameSeqs[this.frameSeq[0]]);
               this.applyAngleFrame(this.angle);

               // Defaults to 10000 so that the range tests below fail on ticks not divisible by 5,
               // since the distance is only computed every 5th tick.
               int playerDist = 10000;

               if (GameState.tick % 5 == 0) {
                  playerDist = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  playerDist = (int) Math.sqrt(playerDist);
               }

               // Same sector rule as 飞鱼: 食人花 lunges (state 18) within 90 px, and 食人花2 fires (state
               // 20) within 150 px.
               if (this.typeName == "食人花" && playerDist < 90 & this.timers[0] == 0
                  && this.angle / 15
                     == (int)(
                        180.0
                           - MathUtil.atan2(
                              PlayerSprite.worldX - this.worldX,
                              PlayerSprite.worldY - this.worldY
                           )
                           * 180.0
                           / Math.PI
                     )
                     / 15) {
                  this.state = 18;
               }

               if (this.typeName == "食人花2" && playerDist < 150 & this.timers[0] == 0
                  && this.angle / 15
                     == (int)(
                        180.0
                           - MathUtil.atan2(
                              PlayerSprite.worldX - this.worldX,
                              PlayerSprite.worldY - this.worldY
                           )
                           * 180.0
                           / Math.PI
                     )
                     / 15) {
                  this.state = 20;
               }
            }

            if (this.typeName == "机械空") {
               this.updateBehavior(4);
               // Alternates between its two rows every 4 ticks of age.
               this.setFrameSequence(this.frameSeqs[this.age / 4 % 2]);
               this.applyAngleFrame(this.angle);

               if (GameState.tick % 5 == 0) {
                  int playerDistSq = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  i = (int) Math.sqrt(playerDistSq);

                  if (i < 150 & this.timers[0] == 0) {
                     this.state = 21;
                  }
               }
            }

            if (this.typeName == "机械狗") {
               // Pattern 6 sets only horizontal steering, and mode 2 is forced here every tick so
               // this type runs under gravity. setFrame steps through the 12-entry sequence one
               // entry per tick.
               this.updateBehavior(6);
               this.mode = 2;
               this.setFrame(this.age % this.getFrameSequenceLength());

               if (GameState.tick % 5 == 0) {
                  int playerDistSq = (PlayerSprite.worldX - this.worldX)
                     / 1000
                     * ((PlayerSprite.worldX - this.worldX) / 1000)
                     + (PlayerSprite.worldY - this.worldY)
                     / 1000
                     * ((PlayerSprite.worldY - this.worldY) / 1000);
                  i = (int) Math.sqrt(playerDistSq);

                  if (i < 150 & this.timers[0] == 0) {
                     this.state = 22;
                  }
               }
            }
            break;
         // States 2, 3 and 4 are entered through setState and last until their timer passes 100.
         case 2:
            this.timers[1]++;
            this.setFrame(0);

            if (this.timers[1] % 5 == 0) {
               Effect.spawn(this.worldX, this.worldY, 13, 0);
            }

            // This effect fires once at tick 85, and five particles burst when the state ends.
            if (this.timers[1] == 85) {
               Effect.spawn(this.worldX, this.worldY, 12, 0);
            }

            if (this.timers[1] > 100) {
               for (i = 0; i < 5; i++) {
                  ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 6, 0);
               }

               this.state = 1;
               this.timers[1] = 0;
            }
            break;
         case 3:
            this.timers[1]++;
            this.setFrame(0);

            if (this.timers[1] % 5 == 0) {
               Effect.spawn(this.worldX, (this.getY() - 15) * 1000, 0, 0);
            }

            if (this.timers[1] > 100) {
               this.state = 1;
               this.timers[1] = 0;
            }
            break;
         case 4:
            // Velocity is zeroed every tick, including any push from contact earlier in the tick,
            // so the creature stays put until the timer passes 100.
            this.velX = 0;
            this.velY = 0;
            this.timers[2]++;

            if (this.timers[2] % 10 == 1) {
               Effect.spawn(this.worldX, this.worldY, 1, 0);
            }

            if (this.timers[2] > 100) {
               this.state = 1;
               this.timers[2] = 0;
            }
            break;
         // Applies steering without speedScale and turns round 80 px from the side edges.
         // Vertically it only clamps to the map's top and bottom.
         case 7:
            this.velX += this.steerX;
            this.velY += this.steerY;

            if (GameState.tick % 5 == 0) {
               ParticleSpawner.spawn(this.getRefPixelX(), this.getRefPixelY(), 5, 0);
            }

            if (this.worldX / 1000 <= 80) {
               this.facing = 2;
               setTransform(2);

               this.steerX = this.speed / 2;
            }

            if (this.worldX / 1000 >= this.mapWidth - 80) {
               this.facing = 0;
               setTransform(0);

               this.steerX = -this.speed / 2;
            }

            if (this.worldY <= 0) {
               this.worldY = 0;
               this.steerY = Math.abs(this.steerY);
            }

            if (this.worldY >= this.mapHeight * 1000) {
               this.worldY = this.mapHeight * 1000;
               this.steerY = -Math.abs(this.steerY);
            }
            break;
         case 8:
            // Frame 1 shows from the first tick, a 小食鱼 is spawned at tick 20, frame 0 shows from
            // tick 71, and roaming resumes after tick 200. timers[0] is left above 200, which
            // state 1 then counts down as a cooldown.
            this.timers[0]++;

            if (this.timers[0] > 70) {
               this.setFrame(0);
            }

            if (this.timers[0] > 200) {
               this.state = 1;
            }

            if (this.timers[0] == 1) {
               this.setFrame(1);
            }

            if (this.timers[0] == 20) {
               SeaCreature.spawn(this.worldX / 1000, this.worldY / 1000, "小食鱼");
            }
            break;
         case 9:
            this.mode = 2;
            this.timers[0]++;

            // Ends after 400 ticks with the timer cleared, so the first attack check in state 1
            // can pass at once.
            if (this.timers[0] > 400) {
               this.state = 1;
               this.timers[0] = 0;
            } else {
               this.setFrame(3);
            }
            break;
         // Aim is taken on the first tick. The pose animates until tick 30, when the projectile is
         // launched along that fixed angle, and the state ends after tick 60 with no cooldown.
         case 10:
            this.timers[0]++;

            if (this.timers[0] > 30) {
               this.setFrame(0);
            } else {
               this.nextFrame();
            }

            if (this.timers[0] == 1) {
               this.angle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (this.angle < 180) {
                  setTransform(2);
               } else {
                  setTransform(0);
               }
            }

            if (this.timers[0] == 30) {
               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, this.attack, this.angle, "刺");
            }

            if (this.timers[0] > 60) {
               this.state = 1;
               this.timers[0] = 0;
            }
            break;
         // Fires on the first tick, 20 px above the centre, with angle 0; the bearing only sets
         // the facing. On tick 21 it sets the 150-tick cooldown.
         case 11:
            this.timers[0]++;
            this.setFrame(1);

            if (this.timers[0] > 20) {
               this.timers[0] = 150;
               this.state = 1;
               this.setFrame(0);
            }

            if (this.timers[0] == 1) {
               int faceAngle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (faceAngle < 180) {
                  setTransform(2);
               } else {
                  setTransform(0);
               }

               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY() - 20, 1, this.attack, 0, "电");
            }
            break;
         // A dash: after the aim on tick 1, velX changes by 1000 every tick in the aimed
         // direction. The state ends after 100 ticks or when the creature reaches a side edge.
         case 12:
            this.timers[0]++;
            this.setFrame(1);
            collidesWith(GameState.player, true);

            if (this.timers[0] > 100) {
               this.state = 1;
               this.setFrame(0);
            }

            if (this.worldX / 1000 >= this.mapWidth - this.getWidth() / 2
               | this.worldX / 1000 <= this.getWidth() / 2) {
               this.state = 1;
               this.setFrame(0);
            }

            if (this.timers[0] == 1) {
               this.angle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (this.angle < 180) {
                  setTransform(0);
               } else {
                  setTransform(2);
               }
            }

            if (this.angle < 180) {
               if (this.worldX >= 0) {
                  this.velX -= 1000;
               }
            } else if (this.worldX <= this.mapWidth * 1000) {
               this.velX += 1000;
            }
            break;
         // A lunge: on every third game tick the velocity gets four times the heading's sine and
         // cosine, and contact on those ticks deals Damage.computeDamage of attack against the
         // player's 防 stat. It ends at tick 15, leaving 15 as the cooldown.
         case 13:
            this.setFrame(2);
            this.timers[0]++;

            if (this.timers[0] == 15) {
               this.state = 1;
               this.setFrame(2);
            }

            // Entry from state 1 requires timers[0] to be 0, so the first increment lands on 1 and
            // the aim is taken exactly once.
            if (this.timers[0] == 1) {
               this.angle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (this.angle < 180) {
                  this.facing = 2;
                  setTransform(this.facing);
               } else {
                  this.facing = 0;
                  setTransform(this.facing);
               }
            }

            if (GameState.tick % 3 == 0) {
               this.velX = this.velX + (MathUtil.sine(this.angle) << 2);
               this.velY = this.velY + (MathUtil.cosine(this.angle) << 2);

               if (GameState.player != null) {
                  if (collidesWith(GameState.player, true)) {
                     int dealt = Damage.computeDamage(this.attack, UpgradeItem.statValue("防"));

                     PlayerSprite.takeDamage(dealt);
                     GameState.floatText.addText(
                        new StringBuffer().append("-").append(dealt).toString(),
                        PlayerSprite.worldX / 1000,
                        PlayerSprite.worldY / 1000,
                        2,
                        1
                     );
                     Effect.spawn(PlayerSprite.worldX, PlayerSprite.worldY, 2, this.facing);
                  }
               }
            }
            break;
         // Fires on tick 10 and ends after tick 20, leaving timers[0] at 21 for state 1 to count
         // down as the cooldown.
         case 14:
            this.timers[0]++;

            if (this.timers[0] > 10) {
               this.setFrame(0);
            } else {
               this.nextFrame();
            }

            if (this.timers[0] == 1) {
               this.angle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (this.angle < 180) {
                  setTransform(2);
               } else {
                  setTransform(0);
               }
            }

            if (this.timers[0] == 10) {
               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, this.attack, this.angle, "吐毒");
            }

            if (this.timers[0] > 20) {
               this.state = 1;
            }
            break;
         // Same timing as state 14 but ends after tick 40, leaving a 41-tick cooldown.
         case 15:
            this.timers[0]++;

            if (this.timers[0] > 10) {
               this.setFrame(0);
            } else {
               this.nextFrame();
            }

            if (this.timers[0] == 1) {
               this.angle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (this.angle < 180) {
                  setTransform(2);
               } else {
                  setTransform(0);
               }
            }

            if (this.timers[0] == 10) {
               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, this.attack, this.angle, "弹");
            }

            if (this.timers[0] > 40) {
               this.state = 1;
            }
            break;
         // Fires on tick 10 along the aimed angle and sets a 150-tick cooldown on leaving.
         case 16:
            this.timers[0]++;

            if (this.timers[0] > 10) {
               this.setFrame(0);
            } else {
               this.nextFrame();
            }

            if (this.timers[0] == 1) {
               this.angle = (int)(
                  180.0
                     + MathUtil.atan2(this.worldX - PlayerSprite.worldX, this.worldY - PlayerSprite.worldY) * 180.0 / Math.PI
               );

               if (this.angle < 180) {
                  setTransform(2);
               } else {
                  setTransform(0);
               }
            }

            if (this.timers[0] == 10) {
               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, this.attack, this.angle, "刺球");
            }

            if (this.timers[0] > 30) {
               this.timers[0] = 150;
               this.state = 1;
            }
            break;
         // Projectiles go out on ticks 2 and 4, two shots along the current heading, and the state
         // ends after tick 30 with a 50-tick cooldown.
         case 17:
            this.timers[0]++;
            this.setFrameSequence(this.frameSeqs[2]);
            this.applyAngleFrame(this.angle);

            if (this.timers[0] % 2 == 0 & this.timers[0] < 6) {
               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, this.attack, this.angle, "射");
            }

            if (this.timers[0] > 30) {
               this.timers[0] = 50;
               this.state = 1;
            }
            break;
         // A short lunge of about 7 ticks along the heading, with pushes of eight times sine and
         // cosine on even game ticks. A hit damages the player and switches to state 19; otherwise
         // the state ends with a 100-tick cooldown.
         case 18:
            this.timers[0]++;
            // age % 6 uses the first six of frameSeq's seven entries to choose the row.
            this.setFrameSequence(this.frameSeqs[this.frameSeq[this.age % 6]]);
            this.applyAngleFrame(this.angle);

            if (GameState.tick % 2 == 0) {
               this.velX = this.velX + (MathUtil.sine(this.angle) << 3);
               this.velY = this.velY + (-MathUtil.cosine(this.angle) << 3);

               if (GameState.player != null) {
                  if (collidesWith(GameState.player, true)) {
                     int dealt = Damage.computeDamage(this.attack, UpgradeItem.statValue("防"));

                     PlayerSprite.takeDamage(dealt);
                     GameState.floatText.addText(
                        new StringBuffer().append("-").append(dealt).toString(),
                        PlayerSprite.worldX / 1000,
                        PlayerSprite.worldY / 1000,
                        2,
                        1
                     );
                     Effect.spawn(PlayerSprite.worldX, PlayerSprite.worldY, 2, this.facing);

                     // timers[0] is cleared so state 19 counts its own 70 ticks from zero.
                     this.state = 19;
                     this.timers[0] = 0;
                  }
               }
            }

            if (this.timers[0] > 7) {
               this.timers[0] = 100;
               this.state = 1;
            }
            break;
         // Holds the player at the creature's position each tick while the creature is pulled
         // toward a point 50 px above the hook; 食人花 is the type that reaches this state, and its
         // constructor creates the hook. The angle computed here can equal 360, the value the last
         // pose entry covers. Release comes after tick 70 with a 100-tick cooldown.
         case 19:
            this.timers[0]++;
            PlayerSprite.worldX = this.worldX;
            PlayerSprite.worldY = this.worldY;
            this.angle = (int)(
               180.0
                  - MathUtil.atan2(this.hook.posX - this.worldX, this.hook.posY - 50000 - this.worldY)
                  * 180.0
                  / Math.PI
            );
            this.velX = this.velX + (MathUtil.sine(this.angle) << 1);
            this.velY = this.velY + (-MathUtil.cosine(this.angle) << 1);

            if (this.timers[0] > 70) {
               this.timers[0] = 100;
               this.state = 1;
            }
            break;
         // Switches to the second row on tick 1 and to the third on tick 10, when the projectile
         // leaves along the heading; the state ends after tick 30 with a 50-tick cooldown.
         case 20:
            this.timers[0]++;
            this.applyAngleFrame(this.angle);

            if (this.timers[0] == 1) {
               this.setFrameSequence(this.frameSeqs[1]);
            }

            if (this.timers[0] == 10) {
               this.setFrameSequence(this.frameSeqs[2]);
            }

            if (this.timers[0] == 10) {
               Projectile.spawn(this.getRefPixelX(), this.getRefPixelY(), 1, this.attack, this.angle, "籽");
            }

            if (this.timers[0] > 30) {
               this.timers[0] = 50;
               this.state = 1;
            }
            break;
         // hook.attacking is set on even ticks and cleared when the state ends after tick 10, so
         // the Orbiter sees 1 from tick 2 through tick 10; the cooldown is 50.
         case 21:
            this.timers[0]++;

            if (this.timers[0] == 1) {
               this.setFrameSequence(this.frameSeqs[1]);
            }

            if (this.timers[0] % 2 == 0) {
               this.hook.attacking = 1;
            }

            if (this.timers[0] > 10) {
               this.timers[0] = 50;
               this.state = 1;
               this.hook.attacking = 0;
            }
            break;
         // Same timing as state 21, except that the frame is set to 0 on entry instead of
         // switching rows.
         case 22:
            this.timers[0]++;

            if (this.timers[0] == 1) {
               this.setFrame(0);
            }

            if (this.timers[0] % 2 == 0) {
               this.hook.attacking = 1;
            }

            if (this.timers[0] > 10) {
               this.timers[0] = 50;
               this.state = 1;
               this.hook.attacking = 0;
            }
      }

      // The drawn position follows the fixed-point position; worldX 120500 puts the reference
      // pixel at x 120.
      setRefPixelPosition(this.worldX / 1000, this.worldY / 1000);
   }
}
