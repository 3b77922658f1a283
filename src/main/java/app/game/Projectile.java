/*
 * Moves, animates and resolves hits for one short-lived projectile or attack effect, drawn as a
 * MIDP Sprite in the shared scene layer. spawn stores a new instance in the first free slot of
 * GameState.projectiles. The constructor then picks an image and frame grid for the kind and
 * inserts the sprite. The game calls update once per tick: it counts the tick, runs the branch for
 * this kind under state 1 (tests against GameState.player) or state 2 (tests against
 * GameState.npcs), and finally copies the position to the sprite. release takes the sprite out of
 * the scene and frees the slot.
 */
package app.game;

import javax.microedition.lcdui.game.Sprite;

public final class Projectile {
	// positions and velocities are kept in thousandths of a pixel
	private int posX, posY;

	/**
	 * Cached from GameState.tileMap at construction. Straight-flying kinds multiply it by 1000 to
	 * compare with posX/posY, and bouncing kinds use it in pixels to clamp.
	 */
	private int mapWidth, mapHeight;

	/**
	 * Chooses the branch set in update. 1 runs kinds that hit the player and 2 runs kinds that hit
	 * npcs; any other value moves nothing and only re-syncs the sprite. spawn sets it from its
	 * type argument.
	 */
	private int state;

	/**
	 * Heading in degrees for MathUtil.sine/cosine and applyAngleFrame. For "尾", "网" and "弹" in
	 * state 2 it instead carries a number that sets a speed bonus, a pull threshold or a fall
	 * divisor.
	 */
	private int angle;

	/**
	 * One transform per 15-degree step of angle, read by applyAngleFrame. The 25 entries cover
	 * angles 0 to 374, and each run of three steps shares a transform.
	 */
	private int[] transforms = {0, 0, 0, 0, Sprite.TRANS_MIRROR_ROT90,
			Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT90,
			Sprite.TRANS_ROT90, Sprite.TRANS_ROT90, Sprite.TRANS_ROT90,
			Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT180,
			Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180,
			Sprite.TRANS_ROT180, Sprite.TRANS_ROT180,
			Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR_ROT270,
			Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_ROT270,
			Sprite.TRANS_ROT270, Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR,
			Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR};

	/**
	 * Frame index inside the current four-frame sequence, parallel to transforms. It cycles
	 * 0,1,2,3,2,1, so one set of art is reused for neighbouring angles.
	 */
	private int[] frames = {0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3,
			2, 1, 0, 1, 2, 3, 2, 1, 0};

	/**
	 * Passed to every Effect.spawn call. Only "枪" and "锯" assign it (0 or 2), so all other kinds
	 * pass 0.
	 */
	private int direction;

	/**
	 * Attack value given to Damage.computeDamage together with the target's armor or defence.
	 */
	private int power;

	/**
	 * Reloaded from UpgradeItem.statValue on each state-1 tick, so a change to that stat also
	 * applies to projectiles already in flight.
	 */
	private int armor;

	/**
	 * Multiplier on sine/cosine for movement and for pushing the player. Some branches overwrite
	 * it (5, 3, 30), which changes later use by this instance only.
	 */
	private int speed = 13;

	/**
	 * Scale of the push given to npcs on a hit. Some state-2 kinds set their own value each tick,
	 * and the others keep 5.
	 */
	private int knockback = 5;

	/**
	 * timers[0] counts update calls and is 1 on the first one; every timed step reads it.
	 * timers[2] becomes 1 when the "网" pull roll succeeds. release and each npc hit replace the
	 * array with zeros.
	 */
	private int[] timers = new int[3];

	/**
	 * Per-tick displacement in thousandths of a pixel. Compound multiplies such as velX *= 0.88
	 * truncate back to int: 1500 becomes 1320, and small values decay to zero.
	 */
	private int velX, velY;

	/**
	 * This instance's index in GameState.projectiles. spawn sets it right after construction, and
	 * release uses it to clear the slot.
	 */
	private int slot;

	private String kind;
	/**
	 * Kinds known to the constructor. The three arrays below are parallel to it, so adding a kind
	 * needs an entry at the same index in each.
	 */
	private String[] kindNames = { "刺", "电", "网", "尾", "弹", "冰", "毒", "枪",
			"锯", "吐毒", "刺球", "射", "射2", "籽" };

	/**
	 * Index into GameState.cImages for each kind. Several kinds share an image; for example, both
	 * "射" kinds use image 9.
	 */
	private int[] typeIds = { 2, 1, 1, 3, 2, 0, 4, 5, 6, 7, 8, 9, 9, 10 };

	/**
	 * Columns in the kind's image. Frame width is the image width divided by this number.
	 */
	private int[] frameColumns = { 1, 1, 1, 5, 1, 3, 2, 1, 2, 3, 3, 4, 4, 1 };

	/**
	 * Rows in the kind's image. For "尾" (index 3) the grid is 5 columns by 1 row, so each frame is
	 * a fifth of the image width and its full height.
	 */
	private int[] frameRows = { 4, 3, 3, 1, 2, 1, 1, 1, 1, 1, 1, 4, 4, 1 };

	private Sprite sprite;

	/**
	 * Which GameState.cImages entry the sprite was built from.
	 */
	private int typeIndex;

	/**
	 * Row of the kind in the frame tables, found by the name scan in the constructor.
	 */
	private int kindIndex;

	/**
	 * Converts the pixel position to thousandths and looks up the kind's image and frame grid. It
	 * then builds and places the sprite and inserts it into the scene. state, slot, power and
	 * angle are still at their defaults here, and this constructor does not read them.
	 */
	private Projectile(int x, int y, String kind) {
		posX = x * 1000;
		posY = y * 1000;
		this.kind = kind;
		// The scan has no break. If no name matches, typeIndex and kindIndex stay 0 and the first
		// table row is used.
		for (int i = 0; i < kindNames.length; i++) {
			if (kindNames[i] == kind) {
				typeIndex = typeIds[i];
				kindIndex = i;
			}
		}
		sprite = new Sprite(GameState.cImages[typeIndex], GameState.cImages[typeIndex].getWidth()
				/ frameColumns[kindIndex], GameState.cImages[typeIndex].getHeight()
				/ frameRows[kindIndex]);
		// The reference pixel is still the default top-left corner at this point.
		// defineReferencePixel below does not move the sprite, so the centre only lines up with
		// posX/posY once update calls setRefPixelPosition.
		sprite.setRefPixelPosition(posX / 1000, posY / 1000);
		mapWidth = GameState.tileMap.getWidth();
		mapHeight = GameState.tileMap.getHeight();
		// Centres the reference pixel so that posX/posY mean the middle of the frame. The checks
		// below replace it for "弹" and "尾".
		sprite.defineReferencePixel(sprite.getWidth() / 2, sprite.getHeight()
				/ 2);

		if (kind == "刺") {
			int[] frameSequence = {0, 1};
			sprite.setFrameSequence(frameSequence);
		}

		if (kind == "弹") {
			int[] frameSequence = {1};
			sprite.setFrameSequence(frameSequence);
			sprite.defineReferencePixel(20, 0);
		}
		if (kind == "尾") {
			sprite.defineReferencePixel(-25, 10);
		}
		// For both "射" kinds, this builds four 4-frame sequences over a 4x4 grid: frames 0-3, 4-7,
		// 8-11 and 12-15. frameIndices is {0,1,0,1}, so update switches "射" between sequences 0
		// and 1 on every tick.
		if (kind == "射" | kind == "射2") {
			frameIndices = new int[4];
			frameIndices[1] = 1;
			frameIndices[3] = 1;

			frameSequences = new int[4][];
			frameSequences[0] = new int[4];
			frameSequences[0][1] = 1;
			frameSequences[0][2] = 2;
			frameSequences[0][3] = 3;

			frameSequences[1] = new int[] { 4, 5, 6, 7 };
			frameSequences[2] = new int[] { 8, 9, 10, 11 };
			frameSequences[3] = new int[] { 12, 13, 14, 15 };

			sprite.setFrameSequence(frameSequences[0]);

		}

		// Index 0 is the top layer of a LayerManager, so each new projectile draws above
		// everything already in the scene.
		GameState.sceneLayer.insert(sprite, 0);
	}

	/**
	 * Turns a heading into a transform and frame by integer division into 15-degree steps. For
	 * example, angle 100 gives step 6, TRANS_MIRROR_ROT90 and frame 0. The angle must lie in 0 to
	 * 374 or the table index is out of range.
	 */
	private void applyAngleFrame(int danmuAngle) {
		int i = danmuAngle / 15;
		sprite.setTransform(transforms[i]);
		sprite.setFrame(frames[i]);
	}

	/**
	 * Places the sprite at the current position, clears timers, removes the sprite from the scene
	 * layer and empties the slot. It does not end the current update call, so any code after a
	 * release in the same branch still runs on this instance.
	 */
	private void release() {
		sprite.setRefPixelPosition(posX / 1000, posY / 1000);
		timers = new int[3];
		GameState.sceneLayer.remove(sprite);
		GameState.projectiles[slot] = null;
	}

	/**
	 * Builds the projectile in the first null slot of GameState.projectiles and then fills in
	 * state, slot, power and angle. If every slot is taken, the call does nothing and no sprite is
	 * created.
	 */
	public static void spawn(int x, int y, int type, int power, int angle,
			String kind) {
		for (int i = 0; i < GameState.projectiles.length; i++) {
			if (GameState.projectiles[i] == null) {
				GameState.projectiles[i] = new Projectile(x, y, kind);

				GameState.projectiles[i].state = type;
				GameState.projectiles[i].slot = i;
				GameState.projectiles[i].power = power;
				GameState.projectiles[i].angle = angle;
				return;
			}
		}
	}

	
	/**
	 * Built only for "射" and "射2"; other kinds leave this field and frameSequences null.
	 */
	private int[] frameIndices;

	private int[][] frameSequences;

	/**
	 * Runs one tick. timers[0] is incremented before any kind check, so tick 1 is the first call,
	 * and most kinds set their launch velocity and mirror on that tick. Each kind is a separate
	 * if, and only the one matching kind runs.
	 */
	public final void update() {

		// An invisible sprite is frozen: no tick count, no movement and no re-sync.
		if (!sprite.isVisible()) {
			return;
		}

		switch (state) {

		case 1:
			timers[0] += 1;

			// armor is refreshed here because it only feeds the player's damage in this state.
			armor = UpgradeItem.statValue("防");

			// Flies straight at speed per tick. On the first contact with the player it damages
			// and pushes the player and is released; it is also released on leaving the map.
			if (kind == "刺") {

				sprite.nextFrame();
				if (sprite.collidesWith(GameState.player, true)) {
					// The player is pushed along the projectile's own heading, scaled by the same
					// speed used for flight.
					PlayerSprite.velocityX += MathUtil.sine(angle) * speed;
					PlayerSprite.velocityY += MathUtil.cosine(angle) * speed;
					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					release();
				}
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					} else {
						sprite.setTransform(Sprite.TRANS_NONE);
					}
				}

				posX += MathUtil.sine(angle) * speed;
				posY += MathUtil.cosine(angle) * speed;

				// The bounds test is in thousandths. With a 240-pixel-wide map, posX above 240000
				// ends the projectile.
				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			if (kind == "冰") {

				sprite.nextFrame();
				if (sprite.collidesWith(GameState.player, true)) {
					// The offset is the projectile minus the player. atan2 is scaled by 180/π, and
					// adding 180 reverses it, so the push depends on where the projectile sits
					// relative to the player rather than on its heading.
					int angle1 = (int) ((MathUtil.atan2(posX
							- PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
					PlayerSprite.velocityX += MathUtil.sine(angle1) * speed;
					PlayerSprite.velocityY += MathUtil.cosine(angle1) * speed;

					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(PlayerSprite.worldX, PlayerSprite.worldY, 2, direction);
					release();
				}
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
				}

				posX += MathUtil.sine(angle) * speed;
				posY += MathUtil.cosine(angle) * speed;

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			if (kind == "电") {

				// Math.abs of nextInt() % 7 lies in 0 to 6, so each tick picks one of seven
				// transforms at random and the sprite flickers.
				sprite.setTransform(Math.abs(GameState.random.nextInt() % 7));
				if (sprite.collidesWith(GameState.player, true)) {
					// Damage comes at most on ticks 1, 6 and 11 while touching. The release check
					// follows the hit test, so tick 11 can still hit.
					if (timers[0] % 5 == 1) {
						int damage = Damage.computeDamage(power, armor);
						PlayerSprite.takeDamage(damage);
						GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
								PlayerSprite.worldY / 1000, 2, 1);
						Effect.spawn(PlayerSprite.worldX, PlayerSprite.worldY, 3, direction);

						PlayerSprite.startAttack(1);
					}
				}
				if (timers[0] > 10) {

					release();

				}

			}

			// Launched on tick 1 at 15 times sine/cosine, it slows to 88% each tick and is
			// released after ten ticks.
			if (kind == "吐毒") {
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX += MathUtil.sine(angle) * 15;
					velY += MathUtil.cosine(angle) * 15;

				}
				if (timers[0] % 5 == 1) {
					sprite.nextFrame();
				}
				velX *= 0.88;
				velY *= 0.88;
				posX += velX;
				posY += velY;
				if (sprite.collidesWith(GameState.player, true)) {
					if (timers[0] % 5 == 1) {
						int damage = Damage.computeDamage(power, armor);
						PlayerSprite.takeDamage(damage);
						// Besides the direct damage, this starts the player's burn with a third of
						// the hit; damage 10 gives 3.
						GameState.player.burnTimer = 1;
						GameState.player.burnDamage = damage / 3;
						GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
								PlayerSprite.worldY / 1000, 2, 1);
						Effect.spawn(posX, posY, 5, direction);
					}
				}
				if (timers[0] > 9) {

					release();

				}

			}

			// Bounces inside the map under gravity and is released on the first player hit or
			// after 200 ticks.
			if (kind == "刺球") {

				if (timers[0] % 2 == 0) {
					sprite.nextFrame();
				}

				if (timers[0] == 1) {
					velX = MathUtil.sine(angle) * 7;
					velY = MathUtil.cosine(angle) * 7;
				}

				// The left wall sits half a sprite width in, so the sprite stays on the map. A
				// wall contact clamps the position and reverses that velocity component.
				if (posX < sprite.getWidth() / 2 * 1000) {
					posX = sprite.getWidth() / 2 * 1000;
					velX = -velX;
				}
				if (posX / 1000 >= mapWidth - sprite.getWidth() / 2) {
					posX = (mapWidth - sprite.getWidth() / 2) * 1000;
					velX = -velX;
				}

				if (posY <= 0) {
					posY = 0;
					velY = -velY;
				}
				// The floor is 30 pixels plus half the sprite height above the map bottom.
				// Clamping happens before gravity is added.
				if (posY / 1000 >= mapHeight - sprite.getHeight() / 2 - 30) {
					posY = (mapHeight - sprite.getHeight() / 2 - 30) * 1000;
					velY = -velY;
				}

				// Gravity adds 300 thousandths downward per tick, then 2% drag is applied to both
				// axes with truncation.
				velY += 300;
				velX *= 0.98;
				velY *= 0.98;
				posX += velX;
				posY += velY;

				if (sprite.collidesWith(GameState.player, true)) {
					
					GameState.sounds.play(2);
					
					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					PlayerSprite.startAttack(1);
					release();
				}
				if (timers[0] > 200) {

					release();

				}

			}

			// The y velocity uses negative cosine, the opposite sign to the "刺" branch above. The
			// frame sequence is set before applyAngleFrame so that the angle's frame index is
			// taken within the chosen sequence.
			if (kind == "射") {

				sprite.setFrameSequence(frameSequences[frameIndices[timers[0] % 4]]);
				applyAngleFrame(angle);

				if (timers[0] == 1) {

					velX = MathUtil.sine(angle) * 10;
					velY = -MathUtil.cosine(angle) * 10;

				}

				posX += velX;
				posY += velY;

				if (sprite.collidesWith(GameState.player, true)) {
					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					release();
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

				if (timers[0] > 200) {

					release();

				}

			}

			// Same flight and hit rules as "射", but it stays on sequence 2 and uses speed factor 6
			// instead of 10.
			if (kind == "射2") {

				sprite.setFrameSequence(frameSequences[2]);
				applyAngleFrame(angle);

				if (timers[0] == 1) {

					velX = MathUtil.sine(angle) * 6;
					velY = -MathUtil.cosine(angle) * 6;

				}

				posX += velX;
				posY += velY;

				if (sprite.collidesWith(GameState.player, true)) {
					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);

					release();
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

				if (timers[0] > 200) {

					release();

				}

			}

			// Each tick adds 200 to one side depending on which half of the circle angle is in,
			// then grows velX by 5% and moves by minus the velocity. Starting from 0 with angle
			// below 180, velX becomes -210, then -430, so the sideways drift speeds up.
			if (kind == "弹") {

				if (timers[0] == 1) {
					velX = MathUtil.sine(angle) * speed / 5;
					velY = MathUtil.cosine(angle) * speed / 3;
				}

				if (angle < 180) {
					sprite.setTransform(Sprite.TRANS_MIRROR);
					velX -= 200;
				} else {
					sprite.setTransform(Sprite.TRANS_NONE);
					velX += 200;
				}

				velX *= 1.05;
				velY *= 0.95;
				posX -= velX;
				posY -= velY;

				if (timers[0] % 5 == 0) {
					Effect.spawn(sprite.getRefPixelX() * 1000,
							sprite.getRefPixelY() * 1000, 10, direction);
				}

				if (sprite.collidesWith(GameState.player, true)) {
					int angle1 = (int) ((MathUtil.atan2(posX
							- PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
					// The push reuses speed, lowered to 3 here.
					speed = 3;
					PlayerSprite.velocityX += MathUtil.sine(angle1) * speed ;
					PlayerSprite.velocityY += MathUtil.cosine(angle1) * speed ;

					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					release();
					Effect.spawn(posX, posY, 4, direction);
					Effect.spawn(posX, posY, 8, direction);

					// break leaves the switch and skips the remaining kind checks, while the
					// visibility check and sprite sync at the end of update still run.
					timers = new int[3];
					sprite.setRefPixelPosition(-posX / 1000, -posY / 1000);

					break;
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}
			// Works like "刺球" but launches at factor 25, with the y velocity starting from
			// negative cosine. Gravity is 1000 per tick, the push uses speed 5, and the lifetime
			// is 100 ticks.
			if (kind == "籽") {
				int damping = 25;
				double friction = 0.98;
				int hitAngle, imgWidth = this.sprite.getWidth(), bounceOffset = 30, gravityOffset = 1000;
				if (timers[0] == 1) {
					velX = MathUtil.sine(this.angle) * damping;
					velY = -MathUtil.cosine(this.angle) * damping;
				}
				if (posX < imgWidth / 2 * 1000) {
					posX = imgWidth / 2 * 1000;
					velX = -velX;
				}
				if (posX / 1000 >= this.mapWidth - imgWidth / 2) {
					posX = (this.mapWidth - imgWidth / 2) * 1000;
					velX = -velX;
				}
				if (posY <= 0) {
					posY = 0;
					velY = -velY;
				}
				if (posY / 1000 >= this.mapHeight
						- this.sprite.getHeight() / 2 - bounceOffset) {
					posY = (this.mapHeight - this.sprite.getHeight() / 2 - bounceOffset) * 1000;
					velY = -velY;
				}
				velY += gravityOffset;
				velX *= friction;
				velY *= friction;
				posX += velX;
				posY += velY;
				if (sprite.collidesWith(GameState.player, true)) {
					hitAngle = (int) ((MathUtil.atan2(posX
							- PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
					this.speed = 5;
					PlayerSprite.velocityX += MathUtil.sine(hitAngle) * speed ;
					PlayerSprite.velocityY += MathUtil.cosine(hitAngle) * speed ;
					int damage = Damage.computeDamage(power, armor);
					PlayerSprite.takeDamage(damage);
					GameState.floatText.addText("-" + damage, PlayerSprite.worldX / 1000,
							PlayerSprite.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					release();
				}
				if (timers[0] > 100) {
					release();
				}
			}

			break;

		case 2:

			timers[0] += 1;

			// Follows the player's position and facing. On tick 1 it sets PlayerSprite.speedBonus
			// to angle, and at tick 950 it clears the bonus and is released.
			if (kind == "尾") {
				sprite.nextFrame();
				posX = PlayerSprite.worldX;
				posY = PlayerSprite.worldY + 4;
				// Facing is used directly as a Sprite transform; 0 and 2 are TRANS_NONE and
				// TRANS_MIRROR.
				sprite.setTransform(PlayerSprite.facing);
				if (timers[0] == 1) {
					PlayerSprite.speedBonus = angle;
				}
				if (timers[0] >= 950) {
					PlayerSprite.speedBonus = 0;
					release();
				}
			}

			if (kind == "网") {
				PlayerSprite.attackMode = 1;
				// 85000 thousandths is 85 pixels left of the player for facing 0 and right for
				// facing 2. Any other facing keeps the last position.
				if (PlayerSprite.facing == 0) {
					posX = PlayerSprite.worldX - 85000;
					posY = PlayerSprite.worldY;
				}
				if (PlayerSprite.facing == 2) {
					posX = PlayerSprite.worldX + 85000;
					posY = PlayerSprite.worldY;
				}
				sprite.setTransform(PlayerSprite.facing);

				if (timers[0] == 1) {
					// One roll on tick 1. The threshold is 50 plus 10 per unit of angle, so angle
					// 2 gives 70.
					if (MathUtil.nextRandom(100) <= 50 + angle * 10) {
						timers[2] = 1;
					}
				}

				// Frame script: frame 2 on tick 1, frame 1 on tick 2, frame 2 on tick 7. After
				// tick 10 attackMode and the frame are reset and the net is released.
				if (timers[0] == 1) {
					sprite.setFrame(2);
				}

				if (timers[0] == 2) {
					sprite.setFrame(1);
				}

				if (timers[0] == 7) {
					sprite.setFrame(2);
				}

				if (timers[0] > 10) {
					PlayerSprite.attackMode = 0;
					sprite.setFrame(0);
					release();
				}
				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {

							// Damage lands only on ticks divisible by 5 (5 and 10), while
							// setState(1) applies on every touching tick.
							if (timers[0] % 5 == 0) {

								int damage = Damage.computeDamage(power,
										GameState.npcs[i].defence);
								GameState.npcs[i].hp -= damage;
								GameState.npcs[i].hurtFrames = 1;
								GameState.floatText.addText("-" + damage,
										GameState.npcs[i].getX(),
										GameState.npcs[i].getY(), 1, 0);
							}
							GameState.npcs[i].setState(1);

							// When the roll succeeded, each touching npc is snapped to 50 pixels
							// in front of the player from tick 3 on.
							if (timers[0] > 2 & timers[2] == 1) {

								if (PlayerSprite.facing == 0) {
									GameState.npcs[i].worldX = PlayerSprite.worldX - 50000;
									GameState.npcs[i].worldY = PlayerSprite.worldY;
								}
								if (PlayerSprite.facing == 2) {
									GameState.npcs[i].worldX = PlayerSprite.worldX + 50000;
									GameState.npcs[i].worldY = PlayerSprite.worldY;
								}
							}
						}
					}
				}

			}

			// Moves by minus sine/cosine, the opposite sign to state 1. The first npc touched is
			// knocked back and damaged, and the loop breaks, so one shot hits one npc.
			if (kind == "刺") {

				sprite.nextFrame();
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
				}

				posX -= MathUtil.sine(angle) * speed;
				posY -= MathUtil.cosine(angle) * speed;

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							// The knockback angle comes from the projectile's offset to the
							// player, not to the npc.
							int angle1 = (int) ((MathUtil
									.atan2(posX - PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
							GameState.npcs[i].velX -= MathUtil.sine(angle1) * knockback;
							GameState.npcs[i].velY -= MathUtil.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									GameState.npcs[i].defence);
							GameState.npcs[i].hp -= damage;
							GameState.npcs[i].hurtFrames = 1;
							GameState.floatText.addText("-" + damage, GameState.npcs[i]
									.getX(), GameState.npcs[i].getY(), 1, 0);
							release();
							ParticleSpawner.spawn(sprite.getRefPixelX(), sprite
									.getRefPixelY(), 3, 0);
							Effect.spawn(posX, posY, 2, direction);
						
							timers = new int[3];
							sprite
									.setRefPixelPosition(-posX / 1000,
											-posY / 1000);

							break;
						}
					}
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			// speed and knockback are reset every tick. The tick-1 velocity then grows 2% per
			// tick, so the shot accelerates. Particles appear on ticks 4, 14, 24, and so on.
			if (kind == "冰") {
				knockback = 2;
				speed = 5;
				sprite.nextFrame();
				if (timers[0] == 1) {

					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX = -MathUtil.sine(angle) * speed;
					velY = -MathUtil.cosine(angle) * speed;

				}

				if (timers[0] % 10 == 4) {

					ParticleSpawner.spawn(sprite.getRefPixelX(), sprite
							.getRefPixelY(), 6, 0);

				}

				posX += velX;
				posY += velY;
				velX *= 1.02;
				velY *= 1.02;

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							int angle1 = (int) ((MathUtil
									.atan2(posX - PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
							GameState.npcs[i].velX -= MathUtil.sine(angle1) * knockback;
							GameState.npcs[i].velY -= MathUtil.cosine(angle1) * knockback;
							GameState.npcs[i].setState(2);

							int damage = Damage.computeDamage(power,
									GameState.npcs[i].defence);
							GameState.npcs[i].hp -= damage;
							GameState.npcs[i].hurtFrames = 1;
							GameState.floatText.addText("-" + damage, GameState.npcs[i]
									.getX(), GameState.npcs[i].getY(), 1, 0);
							release();
							Effect.spawn(posX, posY, 2, direction);
							timers = new int[3];
							sprite
									.setRefPixelPosition(-posX / 1000,
											-posY / 1000);

							break;
						}
					}
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			// Launched at a fifth of speed, it loses 1% per tick and advances a frame on odd
			// ticks. A hit puts the npc in state 5 with poisonDamage set to a third of the hit.
			// The lifetime is 300 ticks.
			if (kind == "毒") {
				knockback = 2;
				if (timers[0] % 2 == 1) {
					sprite.nextFrame();
				}
				if (timers[0] % 10 == 4) {
					ParticleSpawner.spawn(sprite.getRefPixelX(), 
							sprite.getRefPixelY(), 7, 0);
				}
				if (timers[0] == 1) {

					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX = -MathUtil.sine(angle) * speed / 5;
					velY = -MathUtil.cosine(angle) * speed / 5;

				}

				posX += velX;
				posY += velY;
				velX *= 0.99;
				velY *= 0.99;

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							// Here the angle comes from the npc's offset to the projectile.
							int angle1 = (int) ((MathUtil
									.atan2(GameState.npcs[i].worldX - posX,
											GameState.npcs[i].worldY - posY) * 180) / Math.PI + 180);
							GameState.npcs[i].velX -= MathUtil.sine(angle1) * knockback;
							GameState.npcs[i].velY -= MathUtil.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									GameState.npcs[i].defence);
							GameState.npcs[i].hp -= damage;
							GameState.npcs[i].hurtFrames = 1;
							GameState.npcs[i].setState(5);
							GameState.npcs[i].poisonDamage = damage / 3;
							GameState.floatText.addText("-" + damage, GameState.npcs[i]
									.getX(), GameState.npcs[i].getY(), 1, 0);
							release();
							Effect.spawn(posX, posY, 5, direction);
							timers = new int[3];
							sprite
									.setRefPixelPosition(-posX / 1000,
											-posY / 1000);

							break;
						}
					}
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}
				if (timers[0] > 300) {

					release();

				}

			}

			if (kind == "电") {

				sprite.setTransform(Math.abs(GameState.random.nextInt() % 7));

				// The release check comes before the hit loop, and the loop still runs afterwards.
				// Damage falls on ticks 1, 4, 7 and 10, and tick 11 gives none because 11 % 3 is
				// 2.
				if (timers[0] > 10) {

					release();

				}

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							if (timers[0] % 3 == 1) {

								int damage = Damage.computeDamage(power,
										GameState.npcs[i].defence);
								GameState.npcs[i].hp -= damage;
								GameState.npcs[i].hurtFrames = 1;
								GameState.floatText.addText("-" + damage, GameState.npcs[i]
										.getX(), GameState.npcs[i].getY(), 1, 0);
								GameState.npcs[i].setState(0);
								Effect.spawn(
										GameState.npcs[i].getRefPixelX() * 1000,
										GameState.npcs[i].getRefPixelY() * 1000, 3,
										direction);
							}
						}
					}
				}

			}

			// direction is 0 or 2, which doubles as the transform (TRANS_NONE or TRANS_MIRROR) and
			// as the effect direction. On tick 2 the muzzle effects spawn at the sprite's
			// reference pixel, converted to thousandths.
			if (kind == "枪") {
				speed = 30;
				knockback = 2;
				if (timers[0] == 1) {

					if (angle < 180) {
						direction = 0;

					} else {
						direction = 2;

					}

					velX = -MathUtil.sine(angle) * speed;
					velY = -MathUtil.cosine(angle) * speed;
					sprite.setTransform(direction);
				}
				if (timers[0] == 2) {

					Effect.spawn(sprite.getRefPixelX() * 1000,
							sprite.getRefPixelY() * 1000, 14, direction);
					Effect.spawn(sprite.getRefPixelX() * 1000,
							sprite.getRefPixelY() * 1000, 10, direction);
				}
				posX += velX;
				posY += velY;

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							int angle1 = (int) ((MathUtil
									.atan2(posX - PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
							GameState.npcs[i].velX -= MathUtil.sine(angle1) * knockback;
							GameState.npcs[i].velY -= MathUtil.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									GameState.npcs[i].defence);
							GameState.npcs[i].hp -= damage;
							GameState.npcs[i].hurtFrames = 1;
							ParticleSpawner
									.spawn(sprite.getRefPixelX(), sprite
											.getRefPixelY(), 8, 0);
							GameState.floatText.addText("-" + damage, GameState.npcs[i]
									.getX(), GameState.npcs[i].getY(), 1, 0);
							release();
							Effect.spawn(posX, posY, 9, direction);
							timers = new int[3];
							sprite
									.setRefPixelPosition(-posX / 1000,
											-posY / 1000);

							break;
						}
					}
				}

				// Leaving the map shows the same impact effect and particles as hitting an npc.
				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
					Effect.spawn(posX, posY, 9, direction);
					ParticleSpawner.spawn(sprite.getRefPixelX(), sprite
							.getRefPixelY(), 8, 0);
				}
				if (timers[0] > 300) {

					release();

				}

			}

			if (kind == "锯") {
				// The animation speeds up: one frame every tick, another on even ticks after tick
				// 30, and a third on even ticks after tick 44.
				sprite.nextFrame();
				if (timers[0] > 30) {
					if (timers[0] % 2 == 0) {
						sprite.nextFrame();
					}
				}
				if (timers[0] > 44) {
					if (timers[0] % 2 == 0) {
						sprite.nextFrame();
					}
				}
				knockback = 3;
				posX = PlayerSprite.worldX;
				posY = PlayerSprite.worldY;

				sprite.setTransform(PlayerSprite.facing);

				if (timers[0] == 1) {

					if (angle < 180) {
						direction = 0;

					} else {
						direction = 2;

					}
				}
				// The reference pixel x is 10 + 3t for ticks 1 to 13 (13 gives 49) and stays at 49
				// through tick 30. After tick 30 it is 80 - t (31 gives 49, 50 gives 30). Because
				// the sprite is pinned to the player, this slides the blade out and back.
				if (timers[0] < 14) {
					sprite.defineReferencePixel(10 + timers[0] * 3, sprite
							.getHeight()
							/ 2 - 10);
				}

				if (timers[0] > 30) {
					sprite.defineReferencePixel(
							10 - (timers[0] - 25) + 25 + 20, sprite
									.getHeight()
									/ 2 - 10);
				}

				posX += velX;
				posY += velY;

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						// Hits land only on ticks divisible by 5. Each hit pushes the npc using
						// the angle from the npc to the sprite, and calls
						// CameraPath.setSleepDelay(40).
						if (GameState.npcs[i] != null & timers[0] % 5 == 0
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							int angle1 = (int) ((MathUtil
									.atan2(
											(sprite.getRefPixelX() - GameState.npcs[i]
													.getRefPixelX()) * 1000,
											(sprite.getRefPixelY() - GameState.npcs[i]
													.getRefPixelY()) * 1000) * 180) / Math.PI + 180);
							GameState.npcs[i].velX += MathUtil.sine(angle1) * knockback;
							GameState.npcs[i].velY += MathUtil.cosine(angle1) * knockback;
							CameraPath.setSleepDelay(40);
							int damage = Damage.computeDamage(power,
									GameState.npcs[i].defence);
							GameState.npcs[i].hp -= damage;
							GameState.npcs[i].hurtFrames = 1;
							Effect.spawn(
									GameState.npcs[i].getRefPixelX() * 1000,
									GameState.npcs[i].getRefPixelY() * 1000, 7,
									direction);
							Effect.spawn(
									GameState.npcs[i].getRefPixelX() * 1000,
									GameState.npcs[i].getRefPixelY() * 1000, 8,
									direction);

							GameState.floatText.addText("-" + damage, GameState.npcs[i]
									.getX(), GameState.npcs[i].getY(), 1, 0);
						}
					}
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
					Effect.spawn(posX, posY, 9, direction);
					ParticleSpawner.spawn(sprite.getRefPixelX(), sprite
							.getRefPixelY(), 8, 0);
				}
				if (timers[0] > 50) {

					release();

				}

			}

			// Tick 1 turns angle into a divisor and a new random heading. Angle 2 gives divisor 21
			// and a heading of nextRandom(180) + 180; angle 103 gives 15 and a heading of
			// nextRandom(180). Since 33 is not a multiple of 6, no integer angle makes the divisor
			// zero.
			if (kind == "弹") {

				if (timers[0] == 1) {
					int divisor;
					if (angle < 100) {
						divisor = 33 - angle * 6;
						angle = MathUtil.nextRandom(180) + 180;
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						divisor = 33 - (angle - 100) * 6;
						angle = MathUtil.nextRandom(180);
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX = -MathUtil.sine(angle) * speed / 5;
					velY = -MathUtil.cosine(angle) * speed / divisor;

				}

				// The sideways drift of 200 per tick follows the new random heading and compounds
				// with the 5% growth below.
				if (angle < 180) {

					velX += 200;

				} else {

					velX -= 200;

				}

				velX *= 1.05;
				velY *= 0.95;
				posX += velX;
				posY += velY;

				if (timers[0] % 5 == 0) {
					Effect.spawn(sprite.getRefPixelX() * 1000,
							sprite.getRefPixelY() * 1000, 10, direction);
				}

				if (GameState.npcs != null) {
					for (int i = 0; i < GameState.npcs.length; i++) {
						if (GameState.npcs[i] != null
								&& sprite.collidesWith(GameState.npcs[i], true)) {
							int angle1 = (int) ((MathUtil
									.atan2(posX - PlayerSprite.worldX, posY - PlayerSprite.worldY) * 180) / Math.PI + 180);
							GameState.npcs[i].velX -= MathUtil.sine(angle1) * knockback;
							GameState.npcs[i].velY -= MathUtil.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									GameState.npcs[i].defence);
							GameState.npcs[i].hp -= damage;
							GameState.npcs[i].hurtFrames = 1;
							GameState.floatText.addText("-" + damage, GameState.npcs[i]
									.getX(), GameState.npcs[i].getY(), 1, 0);
							release();
							Effect.spawn(posX, posY, 4, direction);
							Effect.spawn(posX, posY, 8, direction);
							timers = new int[3];
							sprite
									.setRefPixelPosition(-posX / 1000,
											-posY / 1000);

							break;
						}
					}
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			break;

		}

		if (!sprite.isVisible()) {
			return;
		}

		// Converts back to pixels for drawing; posX 123456 puts the reference pixel at x 123.
		sprite.setRefPixelPosition(posX / 1000, posY / 1000);
	}

}
