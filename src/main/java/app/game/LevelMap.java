/*
 * Level-select map. The sprite itself is an animated pointer, moved by the arrow keys over a
 * 4-by-5 grid of 20 level icons that are added to GameState.sceneLayer. Pointer positions are held
 * in thousandths of a pixel and divided by 1000 when paintLabel places the sprite. handleInput,
 * called each frame, picks the first icon the pointer overlaps and builds its label. On a fresh
 * fire press it writes GameState.level and sets GameState.tick to -2, for an unlocked level or for
 * the shop slot. setBounds supplies the right and bottom limits used when the pointer is clamped.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class LevelMap extends Sprite {

	private int mapX;
	private int mapY;
	/**
	 * 10000 thousandths, i.e. 10 pixels per frame while a direction key is held.
	 */
	private int scrollStep = 10000;
	private int maxX;
	private int maxY;
	private int cellWidth;
	private int cellHeight;
	/**
	 * 1-based number of the icon last overlapped. It keeps its value while the pointer is over no
	 * icon.
	 */
	private int selected = 1;// 当前选择的关卡编号
	/**
	 * Top-left of the highlighted icon. It starts off screen at -100 until the first overlap.
	 */
	private int cursorX = -100;
	private int cursorY = -100;
	private String label = "";
	private boolean dirty = false;
	/**
	 * Levels 1 through unlockedCount are playable. SaveManager loads and saves this value.
	 */
	static int unlockedCount = 1;// 已解锁的关卡数量

	private static Sprite[] levelSprites;
	private Image mapImage;

	LevelMap(Image image, int spritewidth, int spriteheight) {
		super(image, spritewidth, spriteheight);
		// Hit-testing uses only a 10x10 area at the frame's top-left corner.
		this.defineCollisionRectangle(0, 0, 10, 10);
		this.defineReferencePixel(spritewidth / 2, spriteheight / 2);

		// 设置动画序列
		int[] seq = new int[14];
		// The 14-step sequence plays frame 0 twice, then frames 1, 2 and 3 twice each, then 2 and
		// 1 twice each, then frame 0 twice from the unset slots 12-13.
		seq[2] = 1; // 第一帧
		seq[3] = 1; //
		seq[4] = 2; // 第二帧
		seq[5] = 2;
		seq[6] = 3; // 第三帧
		seq[7] = 3;
		seq[8] = 2; // 来回切换
		seq[9] = 2;
		seq[10] = 1;
		seq[11] = 1;

		this.setFrameSequence(seq);
		// Starts at half the width and a quarter of the height, in thousandths; e.g. screenWidth
		// 240 gives mapX 120000.
		this.mapX = GameState.screenWidth * 1000 / 2;
		this.mapY = GameState.screenHeight * 1000 / 4;

		try {
			mapImage = Image.createImage("/Load_map.png");
			// On screens narrower than 240 px the sheet is scaled to a square three-quarters of
			// the screen width; e.g. 176 gives 132x132.
			if (GameState.screenWidth < 240)
				mapImage = ImageUtil.resizeNearest(mapImage,
						GameState.screenWidth / 4 * 3,
						GameState.screenWidth / 4 * 3);
			cellWidth = mapImage.getWidth();
			cellHeight = mapImage.getHeight();
			levelSprites = new Sprite[20];
			for (int i = 0; i < levelSprites.length; i++) {
				// The sheet is divided into a 3x3 grid, so frames 0-8 exist.
				levelSprites[i] = new Sprite(mapImage, cellWidth / 3,
						cellHeight / 3);
				GameState.sceneLayer.append(levelSprites[i]);
				int[] seq2 = new int[20];
				seq2[1] = 1;
				seq2[2] = 3;
				seq2[3] = 2;
				seq2[4] = 4;
				seq2[6] = 3;
				seq2[7] = 1;
				seq2[8] = 8;
				seq2[9] = 9;
				seq2[10] = 10;
				seq2[11] = 11;
				seq2[12] = 12;
				seq2[13] = 13;
				seq2[14] = 14;
				seq2[15] = 15;
				seq2[16] = 16;
				seq2[17] = 17;
				seq2[18] = 18;
				seq2[19] = 13;

				// Icon i sits at column i % 4 and row i / 4, spaced a quarter of the width and a
				// fifth of the height apart; e.g. i = 6 gives column 2, row 1.
				int col = i % 4; // 列
				int row = (i - col) / 4; // 行

				levelSprites[i].setRefPixelPosition(col * GameState.screenWidth
						/ 4, row * GameState.screenHeight / 5);

				// Unlocked icons show frame levelTable[i] - 1. Locked slots show frame 8, except
				// the last slot, which shows frame 7 as the shop.
				if (unlockedCount > i) {
					levelSprites[i].setFrame(GameState.levelTable[i] - 1);
				} else {
					if (i == 19) {// 商店
						levelSprites[i].setFrame(7);
					} else {
						levelSprites[i].setFrame(8);
					}

				}

			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		mapImage = null;

	}

	// 设置可移动的最大范围
	public final void setBounds(int w, int h) {
		this.maxX = w;
		this.maxY = h;
	}

	public final void paintLabel(Graphics g) {
		if (!isVisible())
			return;
		// The scrolled position is applied here, so the pointer only moves on screen when this
		// method runs.
		setRefPixelPosition(mapX / 1000, mapY / 1000);
		int[] board_color = { 255, 255, 255 };
		drawOutlinedText(g, label, cursorX + 2, cursorY, board_color);// 显示关卡名
		// Rounded frame around the highlighted icon, a square cellWidth / 3 on each side.
		g.drawRoundRect(cursorX, cursorY, cellWidth / 3, cellWidth / 3, 25, 25);
	}

	private void drawOutlinedText(Graphics g, String text, int x, int y,
			int[] textColor) {

		// A black copy first, then the coloured copy 1 px down and right, which gives a shadow.
		g.setColor(0, 0, 0); // 黑色描边
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(textColor[0], textColor[1], textColor[2]);
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
	}

	// 玩家输入控制移动
	public final void handleInput(int keyState) {
		if (!isVisible())
			return;
		// The pointer animation advances one step per call, whether or not a key is pressed.
		nextFrame();
		// The first overlapping icon in index order wins.
		for (int i = 0; i < levelSprites.length; i++) {
			if (this.collidesWith(levelSprites[i], true)) {
				// 获取关卡编号
				selected = i + 1;
				// 设置光标位置到关卡精灵位置
				cursorX = levelSprites[i].getX();
				cursorY = levelSprites[i].getY();
				break;
			}
		}

		// Bitmask tests let diagonal keys combine. Left and up clamp at 0; right and down clamp at
		// bound * 1000 - 10000, i.e. 10 px short of the limit.
		if ((keyState & GameCanvas.LEFT_PRESSED) != 0) {
			mapX = Math.max(0, mapX - scrollStep);
		}
		if ((keyState & GameCanvas.RIGHT_PRESSED) != 0) {
			mapX = Math.min(maxX * 1000 - 10000, mapX + scrollStep);
		}
		if ((keyState & GameCanvas.UP_PRESSED) != 0) {
			mapY = Math.max(0, mapY - scrollStep);
		}
		if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
			mapY = Math.min(maxY * 1000 - 10000, mapY + scrollStep);
		}
		// Unlocked slots read as level numbers; slot 20 reads as the shop while locked, and any
		// other locked slot reads as locked.
		if (unlockedCount >= selected) {
			label = new StringBuffer("关卡").append(selected).toString();
		} else {
			if (selected == 20) {
				label = "商店";
			} else {
				label = "锁定";
			}
		}

		// Fire counts only when GameState.noKeyHeld equals 1.
		if (((keyState & GameCanvas.FIRE_PRESSED) != 0)
				& (GameState.noKeyHeld == 1)) {
			if (unlockedCount >= selected) {
				GameState.level = selected;
				GameState.tick = -2;
			}
			// Slot 20 always opens the shop (level -3), even when locked, and this overrides a
			// level-20 choice.
			if (selected == 20) {
				GameState.level = -3;
				GameState.tick = -2;
			}
		}
	}
}
