package app.game;

import javax.microedition.lcdui.game.Sprite;

public final class Projectile {
	// positions and velocities are kept in thousandths of a pixel
	private int posX, posY;

	private int mapWidth, mapHeight;

	private int state;

	private int angle;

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

	private int[] frames = {0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3,
			2, 1, 0, 1, 2, 3, 2, 1, 0};

	private int direction;

	private int power;

	private int armor;

	private int speed = 13;

	private int knockback = 5;

	private int[] timers = new int[3];

	private int velX, velY;

	private int slot;

	private String kind;
	private String[] kindNames = { "刺", "电", "网", "尾", "弹", "冰", "毒", "枪",
			"锯", "吐毒", "刺球", "射", "射2", "籽" };

	private int[] typeIds = { 2, 1, 1, 3, 2, 0, 4, 5, 6, 7, 8, 9, 9, 10 };

	private int[] frameColumns = { 1, 1, 1, 5, 1, 3, 2, 1, 2, 3, 3, 4, 4, 1 };

	private int[] frameRows = { 4, 3, 3, 1, 2, 1, 1, 1, 1, 1, 1, 4, 4, 1 };

	private Sprite sprite;

	private int typeIndex;

	private int kindIndex;

	private Projectile(int x, int y, String s) {
		posX = x * 1000;
		posY = y * 1000;
		kind = s;
		for (int i = 0; i < kindNames.length; i++) {
			if (kindNames[i] == s) {
				typeIndex = typeIds[i];
				kindIndex = i;
			}
		}
		sprite = new Sprite(Game.cImages[typeIndex], Game.cImages[typeIndex].getWidth()
				/ frameColumns[kindIndex], Game.cImages[typeIndex].getHeight()
				/ frameRows[kindIndex]);
		sprite.setRefPixelPosition(posX / 1000, posY / 1000);
		mapWidth = Game.tileMap.getWidth();
		mapHeight = Game.tileMap.getHeight();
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

		Game.sceneLayer.insert(sprite, 0);
	}

	private void applyAngleFrame(int danmuAngle) {
		int i = danmuAngle / 15;
		sprite.setTransform(transforms[i]);
		sprite.setFrame(frames[i]);
	}

	private void release() {
		sprite.setRefPixelPosition(posX / 1000, posY / 1000);
		timers = new int[3];
		Game.sceneLayer.remove(sprite);
		Game.traps[slot] = null;
	}

	public static void spawn(int x, int y, int type, int power, int angle,
			String seitaijiechu) {
		for (int i = 0; i < Game.traps.length; i++) {
			if (Game.traps[i] == null) {
				Game.traps[i] = new Projectile(x, y, seitaijiechu);

				Game.traps[i].state = type;
				Game.traps[i].slot = i;
				Game.traps[i].power = power;
				Game.traps[i].angle = angle;
				return;
			}
		}
	}

	
	private int[] frameIndices;

	private int[][] frameSequences;

	public final void update() {

		if (!sprite.isVisible()) {
			return;
		}

		switch (state) {

		case 1:
			timers[0] += 1;

			armor = Stats.getArmor("防");

			if (kind == "刺") {

				sprite.nextFrame();
				if (sprite.collidesWith(Game.player, true)) {
					Player.velocityX += GameMath.sine(angle) * speed;
					Player.velocityY += GameMath.cosine(angle) * speed;
					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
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

				posX += GameMath.sine(angle) * speed;
				posY += GameMath.cosine(angle) * speed;

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			if (kind == "冰") {

				sprite.nextFrame();
				if (sprite.collidesWith(Game.player, true)) {
					int angle1 = (int) ((GameMath.atan2(posX
							- Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
					Player.velocityX += GameMath.sine(angle1) * speed;
					Player.velocityY += GameMath.cosine(angle1) * speed;

					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
					Effect.spawn(Player.worldX, Player.worldY, 2, direction);
					release();
				}
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
				}

				posX += GameMath.sine(angle) * speed;
				posY += GameMath.cosine(angle) * speed;

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}

			if (kind == "电") {

				sprite.setTransform(Math.abs(Game.random.nextInt() % 7));
				if (sprite.collidesWith(Game.player, true)) {
					if (timers[0] % 5 == 1) {
						int damage = Damage.computeDamage(power, armor);
						Player.takeDamage(damage);
						Game.inventory.addText("-" + damage, Player.worldX / 1000,
								Player.worldY / 1000, 2, 1);
						Effect.spawn(Player.worldX, Player.worldY, 3, direction);

						Player.startAttack(1);
					}
				}
				if (timers[0] > 10) {

					release();

				}

			}

			if (kind == "吐毒") {
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX += GameMath.sine(angle) * 15;
					velY += GameMath.cosine(angle) * 15;

				}
				if (timers[0] % 5 == 1) {
					sprite.nextFrame();
				}
				velX *= 0.88;
				velY *= 0.88;
				posX += velX;
				posY += velY;
				if (sprite.collidesWith(Game.player, true)) {
					if (timers[0] % 5 == 1) {
						int damage = Damage.computeDamage(power, armor);
						Player.takeDamage(damage);
						Game.player.poisoned = 1;
						Game.player.poisonDamage = damage / 3;
						Game.inventory.addText("-" + damage, Player.worldX / 1000,
								Player.worldY / 1000, 2, 1);
						Effect.spawn(posX, posY, 5, direction);
					}
				}
				if (timers[0] > 9) {

					release();

				}

			}

			if (kind == "刺球") {

				if (timers[0] % 2 == 0) {
					sprite.nextFrame();
				}

				if (timers[0] == 1) {
					velX = GameMath.sine(angle) * 7;
					velY = GameMath.cosine(angle) * 7;
				}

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
				if (posY / 1000 >= mapHeight - sprite.getHeight() / 2 - 30) {
					posY = (mapHeight - sprite.getHeight() / 2 - 30) * 1000;
					velY = -velY;
				}

				velY += 300;
				velX *= 0.98;
				velY *= 0.98;
				posX += velX;
				posY += velY;

				if (sprite.collidesWith(Game.player, true)) {
					
					Game.message.show(2);
					
					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					Player.startAttack(1);
					release();
				}
				if (timers[0] > 200) {

					release();

				}

			}

			if (kind == "射") {

				sprite.setFrameSequence(frameSequences[frameIndices[timers[0] % 4]]);
				applyAngleFrame(angle);

				if (timers[0] == 1) {

					velX = GameMath.sine(angle) * 10;
					velY = -GameMath.cosine(angle) * 10;

				}

				posX += velX;
				posY += velY;

				if (sprite.collidesWith(Game.player, true)) {
					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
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

			if (kind == "射2") {

				sprite.setFrameSequence(frameSequences[2]);
				applyAngleFrame(angle);

				if (timers[0] == 1) {

					velX = GameMath.sine(angle) * 6;
					velY = -GameMath.cosine(angle) * 6;

				}

				posX += velX;
				posY += velY;

				if (sprite.collidesWith(Game.player, true)) {
					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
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

			if (kind == "弹") {

				if (timers[0] == 1) {
					velX = GameMath.sine(angle) * speed / 5;
					velY = GameMath.cosine(angle) * speed / 3;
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

				if (sprite.collidesWith(Game.player, true)) {
					int angle1 = (int) ((GameMath.atan2(posX
							- Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
					speed = 3;
					Player.velocityX += GameMath.sine(angle1) * speed ;
					Player.velocityY += GameMath.cosine(angle1) * speed ;

					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
					Effect.spawn(posX, posY, 2, direction);
					release();
					Effect.spawn(posX, posY, 4, direction);
					Effect.spawn(posX, posY, 8, direction);

					timers = new int[3];
					sprite.setRefPixelPosition(-posX / 1000, -posY / 1000);

					break;
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
				}

			}
			if (kind == "籽") {
				int damping = 25;
				double friction = 0.98;
				int hitAngle, imgWidth = this.sprite.getWidth(), bounceOffset = 30, gravityOffset = 1000;
				if (timers[0] == 1) {
					velX = GameMath.sine(this.angle) * damping;
					velY = -GameMath.cosine(this.angle) * damping;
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
				if (sprite.collidesWith(Game.player, true)) {
					hitAngle = (int) ((GameMath.atan2(posX
							- Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
					this.speed = 5;
					Player.velocityX += GameMath.sine(hitAngle) * speed ;
					Player.velocityY += GameMath.cosine(hitAngle) * speed ;
					int damage = Damage.computeDamage(power, armor);
					Player.takeDamage(damage);
					Game.inventory.addText("-" + damage, Player.worldX / 1000,
							Player.worldY / 1000, 2, 1);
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

			if (kind == "尾") {
				sprite.nextFrame();
				posX = Player.worldX;
				posY = Player.worldY + 4;
				sprite.setTransform(Player.facing);
				if (timers[0] == 1) {
					Player.speedBonus = angle;
				}
				if (timers[0] >= 950) {
					Player.speedBonus = 0;
					release();
				}
			}

			if (kind == "网") {
				Player.attackMode = 1;
				if (Player.facing == 0) {
					posX = Player.worldX - 85000;
					posY = Player.worldY;
				}
				if (Player.facing == 2) {
					posX = Player.worldX + 85000;
					posY = Player.worldY;
				}
				sprite.setTransform(Player.facing);

				if (timers[0] == 1) {
					if (GameMath.nextRandom(100) <= 50 + angle * 10) {
						timers[2] = 1;
					}
				}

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
					Player.attackMode = 0;
					sprite.setFrame(0);
					release();
				}
				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {

							if (timers[0] % 5 == 0) {

								int damage = Damage.computeDamage(power,
										Game.npcs[i].defense);
								Game.npcs[i].hp -= damage;
								Game.npcs[i].hurt = 1;
								Game.inventory.addText("-" + damage,
										Game.npcs[i].getX(),
										Game.npcs[i].getY(), 1, 0);
							}
							Game.npcs[i].applyEffect(1);

							if (timers[0] > 2 & timers[2] == 1) {

								if (Player.facing == 0) {
									Game.npcs[i].worldX = Player.worldX - 50000;
									Game.npcs[i].worldY = Player.worldY;
								}
								if (Player.facing == 2) {
									Game.npcs[i].worldX = Player.worldX + 50000;
									Game.npcs[i].worldY = Player.worldY;
								}
							}
						}
					}
				}

			}

			if (kind == "刺") {

				sprite.nextFrame();
				if (timers[0] == 1) {
					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
				}

				posX -= GameMath.sine(angle) * speed;
				posY -= GameMath.cosine(angle) * speed;

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {
							int angle1 = (int) ((GameMath
									.atan2(posX - Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
							Game.npcs[i].velocityX -= GameMath.sine(angle1) * knockback;
							Game.npcs[i].velocityY -= GameMath.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									Game.npcs[i].defense);
							Game.npcs[i].hp -= damage;
							Game.npcs[i].hurt = 1;
							Game.inventory.addText("-" + damage, Game.npcs[i]
									.getX(), Game.npcs[i].getY(), 1, 0);
							release();
							Spark.spawn(sprite.getRefPixelX(), sprite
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
					velX = -GameMath.sine(angle) * speed;
					velY = -GameMath.cosine(angle) * speed;

				}

				if (timers[0] % 10 == 4) {

					Spark.spawn(sprite.getRefPixelX(), sprite
							.getRefPixelY(), 6, 0);

				}

				posX += velX;
				posY += velY;
				velX *= 1.02;
				velY *= 1.02;

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {
							int angle1 = (int) ((GameMath
									.atan2(posX - Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
							Game.npcs[i].velocityX -= GameMath.sine(angle1) * knockback;
							Game.npcs[i].velocityY -= GameMath.cosine(angle1) * knockback;
							Game.npcs[i].applyEffect(2);

							int damage = Damage.computeDamage(power,
									Game.npcs[i].defense);
							Game.npcs[i].hp -= damage;
							Game.npcs[i].hurt = 1;
							Game.inventory.addText("-" + damage, Game.npcs[i]
									.getX(), Game.npcs[i].getY(), 1, 0);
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

			if (kind == "毒") {
				knockback = 2;
				if (timers[0] % 2 == 1) {
					sprite.nextFrame();
				}
				if (timers[0] % 10 == 4) {
					Spark.spawn(sprite.getRefPixelX(), 
							sprite.getRefPixelY(), 7, 0);
				}
				if (timers[0] == 1) {

					if (angle < 180) {
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX = -GameMath.sine(angle) * speed / 5;
					velY = -GameMath.cosine(angle) * speed / 5;

				}

				posX += velX;
				posY += velY;
				velX *= 0.99;
				velY *= 0.99;

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {
							int angle1 = (int) ((GameMath
									.atan2(Game.npcs[i].worldX - posX,
											Game.npcs[i].worldY - posY) * 180) / 3.141592653589793 + 180);
							Game.npcs[i].velocityX -= GameMath.sine(angle1) * knockback;
							Game.npcs[i].velocityY -= GameMath.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									Game.npcs[i].defense);
							Game.npcs[i].hp -= damage;
							Game.npcs[i].hurt = 1;
							Game.npcs[i].applyEffect(5);
							Game.npcs[i].poisonDamage = damage / 3;
							Game.inventory.addText("-" + damage, Game.npcs[i]
									.getX(), Game.npcs[i].getY(), 1, 0);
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

				sprite.setTransform(Math.abs(Game.random.nextInt() % 7));

				if (timers[0] > 10) {

					release();

				}

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {
							if (timers[0] % 3 == 1) {

								int damage = Damage.computeDamage(power,
										Game.npcs[i].defense);
								Game.npcs[i].hp -= damage;
								Game.npcs[i].hurt = 1;
								Game.inventory.addText("-" + damage, Game.npcs[i]
										.getX(), Game.npcs[i].getY(), 1, 0);
								Game.npcs[i].applyEffect(0);
								Effect.spawn(
										Game.npcs[i].getRefPixelX() * 1000,
										Game.npcs[i].getRefPixelY() * 1000, 3,
										direction);
							}
						}
					}
				}

			}

			if (kind == "枪") {
				speed = 30;
				knockback = 2;
				if (timers[0] == 1) {

					if (angle < 180) {
						direction = 0;

					} else {
						direction = 2;

					}

					velX = -GameMath.sine(angle) * speed;
					velY = -GameMath.cosine(angle) * speed;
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

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {
							int angle1 = (int) ((GameMath
									.atan2(posX - Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
							Game.npcs[i].velocityX -= GameMath.sine(angle1) * knockback;
							Game.npcs[i].velocityY -= GameMath.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									Game.npcs[i].defense);
							Game.npcs[i].hp -= damage;
							Game.npcs[i].hurt = 1;
							Spark
									.spawn(sprite.getRefPixelX(), sprite
											.getRefPixelY(), 8, 0);
							Game.inventory.addText("-" + damage, Game.npcs[i]
									.getX(), Game.npcs[i].getY(), 1, 0);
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

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
					Effect.spawn(posX, posY, 9, direction);
					Spark.spawn(sprite.getRefPixelX(), sprite
							.getRefPixelY(), 8, 0);
				}
				if (timers[0] > 300) {

					release();

				}

			}

			if (kind == "锯") {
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
				posX = Player.worldX;
				posY = Player.worldY;

				sprite.setTransform(Player.facing);

				if (timers[0] == 1) {

					if (angle < 180) {
						direction = 0;

					} else {
						direction = 2;

					}
				}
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

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null & timers[0] % 5 == 0
								&& sprite.collidesWith(Game.npcs[i], true)) {
							int angle1 = (int) ((GameMath
									.atan2(
											(sprite.getRefPixelX() - Game.npcs[i]
													.getRefPixelX()) * 1000,
											(sprite.getRefPixelY() - Game.npcs[i]
													.getRefPixelY()) * 1000) * 180) / 3.141592653589793 + 180);
							Game.npcs[i].velocityX += GameMath.sine(angle1) * knockback;
							Game.npcs[i].velocityY += GameMath.cosine(angle1) * knockback;
							Clock.delay(40);
							int damage = Damage.computeDamage(power,
									Game.npcs[i].defense);
							Game.npcs[i].hp -= damage;
							Game.npcs[i].hurt = 1;
							Effect.spawn(
									Game.npcs[i].getRefPixelX() * 1000,
									Game.npcs[i].getRefPixelY() * 1000, 7,
									direction);
							Effect.spawn(
									Game.npcs[i].getRefPixelX() * 1000,
									Game.npcs[i].getRefPixelY() * 1000, 8,
									direction);

							Game.inventory.addText("-" + damage, Game.npcs[i]
									.getX(), Game.npcs[i].getY(), 1, 0);
						}
					}
				}

				if (posX < 0 | posY < 0 | posX > mapWidth * 1000
						| posY > mapHeight * 1000) {
					release();
					Effect.spawn(posX, posY, 9, direction);
					Spark.spawn(sprite.getRefPixelX(), sprite
							.getRefPixelY(), 8, 0);
				}
				if (timers[0] > 50) {

					release();

				}

			}

			if (kind == "弹") {

				if (timers[0] == 1) {
					int divisor;
					if (angle < 100) {
						divisor = 33 - angle * 6;
						angle = GameMath.nextRandom(180) + 180;
						sprite.setTransform(Sprite.TRANS_NONE);
					} else {
						divisor = 33 - (angle - 100) * 6;
						angle = GameMath.nextRandom(180);
						sprite.setTransform(Sprite.TRANS_MIRROR);
					}
					velX = -GameMath.sine(angle) * speed / 5;
					velY = -GameMath.cosine(angle) * speed / divisor;

				}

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

				if (Game.npcs != null) {
					for (int i = 0; i < Game.npcs.length; i++) {
						if (Game.npcs[i] != null
								&& sprite.collidesWith(Game.npcs[i], true)) {
							int angle1 = (int) ((GameMath
									.atan2(posX - Player.worldX, posY - Player.worldY) * 180) / 3.141592653589793 + 180);
							Game.npcs[i].velocityX -= GameMath.sine(angle1) * knockback;
							Game.npcs[i].velocityY -= GameMath.cosine(angle1) * knockback;

							int damage = Damage.computeDamage(power,
									Game.npcs[i].defense);
							Game.npcs[i].hp -= damage;
							Game.npcs[i].hurt = 1;
							Game.inventory.addText("-" + damage, Game.npcs[i]
									.getX(), Game.npcs[i].getY(), 1, 0);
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

		sprite.setRefPixelPosition(posX / 1000, posY / 1000);
	}

}
