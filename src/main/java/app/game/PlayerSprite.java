/*
 * Player character, with position, velocity and stats held in static fields shared with other
 * classes. Positions are in thousandths of a pixel: update applies key input, burn damage and
 * damped velocity, bounces off the map edges and picks a tower slot from the key state, while
 * render turns position into pixels and lays out the HP bar, frame and red damage border around
 * the camera. takeDamage and startAttack change the shared state that these two methods then play
 * out.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * 玩家精灵
 */

public final class PlayerSprite extends Sprite {
	public int burnTimer;
	public int burnDamage;
	private int speedDivisor = 1;
	/**
	 * Frame counters: 0 times the HP hurt frame, 1 the player's frame 1, 2 the red border.
	 */
	private static int[] timers = new int[5];
	private static Sprite hpBarSprite, frameSprite;
	static Sprite hpSprite;
	private static int attackTimer;
	public static int experience;
	static int worldX, worldY;
	private static int mapWidth, mapHeight;
	static int velocityX, velocityY;
	static int attackMode = 0;
	/**
	 * Used directly as the sprite transform: 0 leaves it unflipped, 2 is Sprite.TRANS_MIRROR.
	 */
	static int facing = 0;
	public static int level = 1;
	static int hp, speedBonus;
	static int baseHp = 50;
	public static int baseAttack = 10;
	public static int baseDefence;
	public static int baseSpeed = 400;
	static int hpBonus, attackBonus;
	static int defenceBonus, armorBonus, moveBonus;
	static int gold = 0;

	PlayerSprite(Image image, int width, int height) {
		// Frames are fixed at 50 by 30 pixels, and the reference pixel set below is their center.
		super(image, 50, 30);

		mapWidth = GameState.tileMap.getWidth();
		mapHeight = GameState.tileMap.getHeight();

		speedBonus = 0;
		hp = UpgradeItem.statValue("hp");
		// Starts at the middle of the map, scaled to thousandths.
		worldX = mapWidth / 2 * 1000;
		worldY = mapHeight / 2 * 1000;

		// 计算位移的中心点
		defineReferencePixel(25, 15);
		setTransform(facing);

		try {
			image = Image.createImage("/hp1.png");
			hpBarSprite = new Sprite(image, 75, 15);
			// Inserting at index 0 puts a layer in front, so the frame ends up frontmost, then the
			// HP image, then the bar.
			GameState.sceneLayer.insert(hpBarSprite, 0);
			image = Image.createImage("/hp0.png");
			hpSprite = new Sprite(image, 96, 15);
			hpSprite.defineCollisionRectangle(76, 0, 96, 15);
			GameState.sceneLayer.insert(hpSprite, 0);
			image = Image.createImage("/fensu.png");
			frameSprite = new Sprite(image, 90, 20);
			GameState.sceneLayer.insert(frameSprite, 0);

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 玩家受到伤害
	 * @param damage
	 */
	static void takeDamage(int damage) {
		hp -= damage;
		hpSprite.setFrame(1);
		// Starts the red border that render draws for five frames.
		timers[2] = 1;
	}

	/**
	 * 开始攻击
	 * @param attackType
	 */
	public static void startAttack(int attackType) {
		attackTimer = 0;
		attackMode = 2;
	}

	/**
	 * 展示画面
	 * @param g
	 */
	public final void render(Graphics g) {
		// Caps hp at the current maximum, which can drop when stats change.
		if (hp > UpgradeItem.statValue("hp")) {
			hp = UpgradeItem.statValue("hp");
		}
		setRefPixelPosition(worldX / 1000, worldY / 1000);
		// The bar slides left as hp falls. With a maximum of 50 the divisor is 500 / 80 = 6: full
		// hp gives 500 / 6 = 83, so the bar sits 3 pixels right of the camera edge, and zero hp
		// puts it 80 pixels left. The maximum must be at least 8 for the divisor to be nonzero.
		hpBarSprite.setRefPixelPosition((GameState.cameraX / 1000) - 80 + (hp * 10) / (UpgradeItem.statValue("hp") * 10 / 80), (GameState.cameraY / 1000)+5);
		hpSprite.setRefPixelPosition((GameState.cameraX / 1000), (GameState.cameraY / 1000)+5);
		frameSprite.setRefPixelPosition((GameState.cameraX / 1000), (GameState.cameraY / 1000)+25);
		
		if (timers[2] > 0) {
			timers[2]++;
			// The counter runs 1 to 6 and then resets, so the border is drawn on five renders.
			if (timers[2] > 5) {
				timers[2] = 0;
			}

			g.setColor(0xFF0000);
			g.drawRect(0, 0, GameState.screenWidth - 1, GameState.screenHeight - 1);
			g.drawRect(1, 1, GameState.screenWidth - 3, GameState.screenHeight - 3);
			g.drawRect(2, 2, GameState.screenWidth - 5, GameState.screenHeight - 5);
			g.drawRect(3, 3, GameState.screenWidth - 7, GameState.screenHeight - 7);
		}
	}

	/**
	 * 更新
	 * @param keyState
	 */
	public final void update(int keyState) {
		// Shows the hurt frame for one update: the next branch sets the counter to 1, and the
		// following update resets it.
		if (timers[0] == 1) {
			timers[0] = 0;
			hpSprite.setFrame(0);
		}
		if (hpSprite.getFrame() == 1) {
			timers[0]++;
		}
		// Frame 1 of the player is held for ten updates.
		if (timers[1] == 10) {
			timers[1] = 0;
			setFrame(0);
		}
		if (getFrame() == 1) {
			timers[1]++;
		}
		if (!isVisible()) {
			return;
		}

		// 生命值耗尽
		if (hp <= 0) {
			// Zero or less hp pauses the game and sets phase 0; the rest of this update still
			// runs.
			StrikeEffect.active = true;
			GameState.paused = true;
			GameState.phase = 0;
		}

		// 持续减血效果
		if (burnTimer >= 1) {
			// Started at 1, the counter deals damage at 30, 60 and so on up to 300, ten hits, and
			// the burn ends once it passes 300; movement speed is halved meanwhile.
			burnTimer++;
			speedDivisor = 2;
			// 燃烧毒
			if (burnTimer % 15 == 0) {
				ParticleSpawner.spawn(getRefPixelX(), getRefPixelY(), 7, 0);
			}
			if (burnTimer % 30 == 0) {
				hp -= burnDamage;
				GameState.floatText.addText("-" + burnDamage,
						getRefPixelX(),
						getRefPixelY(), 2, 0);
			}
			if (burnTimer > 300) {
				burnDamage = 0;
				burnTimer = 0;
				speedDivisor = 1;
			}
		}

		// Truncation lets small speeds reach zero: 5 becomes 4, and 1 becomes 0.
		velocityX = (int) (velocityX * 0.9);
		velocityY = (int) (velocityY * 0.9);
		worldX += velocityX;
		worldY += velocityY;

		// 地图边缘碰撞检查
		if (worldX / 1000 <= getWidth() / 2) {
			// Each edge clamps the position and points velocity back inward, so the player
			// bounces; the bottom keeps an extra 30-pixel margin.
			worldX = getWidth() / 2 * 1000;
			velocityX = Math.abs(velocityX);
		}
		if (worldX / 1000 >= mapWidth - getWidth() / 2) {
			worldX = (mapWidth - getWidth() / 2) * 1000;
			velocityX = -Math.abs(velocityX);
		}
		if (worldY / 1000 <= getHeight() / 2) {
			worldY = getHeight() / 2 * 1000;
			velocityY = Math.abs(velocityY);
		}
		if (worldY / 1000 >= mapHeight - getHeight() / 2 - 30) {
			worldY = (mapHeight - getHeight() / 2 - 30) * 1000;
			velocityY = -Math.abs(velocityY);
		}

		if (!isVisible()) {
			return;
		}

		// 每帧先清除塔的选择
		if (Tower.activeSlot != -1) {
			// Cleared every frame, so a slot stays selected only while its key state lasts.
			Tower.activeSlot = -1;
		}

		// 不同的攻击模式
		switch (attackMode) {
		default:
			break;
		case 0:
			if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
				// Speed stat plus bonus, halved during a burn.
				velocityX -= (UpgradeItem.statValue("速") + speedBonus) / speedDivisor;
				if (attackMode != 1)
					facing = 0;
				setTransform(facing);
			}
			if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
				velocityX += (UpgradeItem.statValue("速") + speedBonus) / speedDivisor;
				if (attackMode != 1)
					facing = 2;
				setTransform(facing);
			}
			if ((keyState & GameCanvas.UP_PRESSED) != 0) {
				velocityY -= (UpgradeItem.statValue("速") + speedBonus) / speedDivisor;
			}
			if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
				velocityY += (UpgradeItem.statValue("速") + speedBonus) / speedDivisor;
			}

			// 按键状态所在的范围决定选择的塔
			if (keyState >= 256 & keyState <= 352) {
				// keyState from 256 to 352 inclusive selects slot 5; each later range is checked
				// in turn for its own slot.
				Tower.activeSlot = 5;
			}
			if (keyState >= 512 & keyState <= 608) {
				Tower.activeSlot = 7;
			}
			if (keyState >= 1024 & keyState <= 1120) {
				Tower.activeSlot = 9;
			}
			if (keyState >= 2048 & keyState <= 2144) {
				Tower.activeSlot = 10;
			}
			if (keyState >= 4096 & keyState <= 4192) {
				Tower.activeSlot = 11;
			}
			return;
		case 1:
			// Mode 1 holds the player still.
			velocityX = velocityY = 0;
			return;
		case 2:
			attackTimer++;

			if (attackTimer % 5 == 0) {
				// Spawns at attackTimer 5, 10 and so on up to 50, ten effects 15 pixels above the
				// sprite's top, before the mode returns to 0 at 51.
				Effect.spawn(worldX, (getY() - 15) * 1000, 0, 0);
			}
			if (attackTimer > 50) {
				attackTimer = 0;
				attackMode = 0;
			}
			return;

		}
	}
}
