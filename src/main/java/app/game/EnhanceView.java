/*
 * Plays the item-strengthening animation on GameState.topLayer. The constructor builds hidden
 * sprites around a fixed center, and selectItem asks UpgradeItem whether the item can be
 * strengthened, then either starts timer at 1 or floats the refusal text. update, called once per
 * frame, advances timer from 1 to 130: it jitters the icon, spins four orbs, flashes the
 * background at 100, and at 130 hides everything, calls UpgradeItem.upgrade and plays the success
 * or failure sound. A key press during the run cancels it.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * 物品强化类
 */
public final class EnhanceView {
	private Sprite centerSprite, lightSprite, iconSprite, successSprite, effectSprite;
	private Sprite[] orbSprites;
	private Image image;
	private SoundManager sound;
	private int originX, originY;
	private int[][] offsets;
	private int[] transforms;
	private int[] frames;
	private int selectedItem;
	/**
	 * 0 means idle; 1 to 130 counts frames of a running animation.
	 */
	public int timer;

	/**
	 * 构造
	 * @param x
	 * @param y
	 */
	EnhanceView(int x, int y) {
		// Jitter offsets in pixels, read through timer % 8 in update.
		offsets = new int[][] { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 }, { 1, -1 }, { -1, 1 }, { 1, 1 }, { 0, -1 }, };

		// Both tables are indexed by an orb's angle divided by 15, so their 25 entries cover 0 to
		// 360 degrees.
		transforms = new int[] { 0, 0, 0, 0, 7, 7, 7, 5, 5, 5, 1, 1, 1, 3, 3, 3, 4, 4, 4, 6, 6, 6, 2, 2, 2, };

		frames = new int[] { 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, };

		originX = x;
		originY = y;
		try {

			image = Image.createImage("/qh/0.png");
			centerSprite = new Sprite(image, image.getWidth(), image.getHeight());
			centerSprite.defineReferencePixel(centerSprite.getWidth() / 2, centerSprite.getHeight() / 2);
			centerSprite.setRefPixelPosition(originX, originY);
			centerSprite.setVisible(false);

			image = Image.createImage("/qh/2.png");
			successSprite = new Sprite(image, image.getWidth(), image.getHeight());
			successSprite.defineReferencePixel(successSprite.getWidth() / 2 - 65, successSprite.getHeight() / 2 - 18);
			successSprite.setRefPixelPosition(originX, originY);
			successSprite.setVisible(false);

			image = Image.createImage("/qh/3.png");
			effectSprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
			effectSprite.defineReferencePixel(effectSprite.getWidth() / 2 + 50, effectSprite.getHeight() / 2 - 28);
			effectSprite.setRefPixelPosition(originX, originY);
			effectSprite.setVisible(false);

			image = Image.createImage("/qh/1.png");
			orbSprites = new Sprite[4];
			for (int i = 0; i < orbSprites.length; i++) {
				orbSprites[i] = new Sprite(image, image.getWidth() / 4, image.getHeight());
				orbSprites[i].defineReferencePixel(orbSprites[i].getWidth() / 2, orbSprites[i].getHeight() / 2);
				orbSprites[i].setRefPixelPosition(originX, originY);
				orbSprites[i].setVisible(false);
			}

			image = Image.createImage("/xx/xx15.png");
			lightSprite = new Sprite(image, image.getWidth() / 4, image.getHeight());
			lightSprite.defineReferencePixel(lightSprite.getWidth() / 2 - 10, lightSprite.getHeight() / 2 - -3);
			lightSprite.setRefPixelPosition(originX, originY);
			lightSprite.setVisible(false);

			image = Image.createImage("/wp2.png");
			// The sheet is cut into 15 equal frames, one per item, and update picks the frame with
			// selectedItem.
			iconSprite = new Sprite(image, image.getWidth() / 15, image.getHeight());
			iconSprite.defineReferencePixel(iconSprite.getWidth() / 2 - 10, iconSprite.getHeight() / 2 - -3);
			iconSprite.setRefPixelPosition(originX, originY);
			iconSprite.setVisible(false);
			// In a LayerManager a later append is drawn further back, so the icon sits in front of
			// the orbs and the center image, appended last, lies behind all of them.
			GameState.topLayer.append(iconSprite);
			

			for (int i = 0;i < orbSprites.length; i++){
				GameState.topLayer.append(orbSprites[i]);
			}
			GameState.topLayer.append(successSprite);
			GameState.topLayer.append(effectSprite);
			GameState.topLayer.append(lightSprite);
			GameState.topLayer.append(centerSprite);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		sound = new SoundManager("强化");
	}

	/**
	 * 选择装备
	 * @param index
	 */
	public final void selectItem(int index) {
		selectedItem = index;
		String result = UpgradeItem.getUpgradeStatus(selectedItem);
		if (result == "可以强化") {
			timer = 1;
		} else {
			// The message is placed near the screen center in world pixels, since cameraX and
			// cameraY are held in thousandths.
			GameState.floatText.addText(result,
					GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50,
					GameState.screenHeight / 2 + GameState.cameraY / 1000,
					1, 1);
		}
	}

	/**
	 * 设置强化特效是否可见
	 * @param visible
	 */
	private void setEffectVisible(boolean visible) {
		centerSprite.setVisible(visible);
		successSprite.setVisible(visible);
		effectSprite.setVisible(visible);
		lightSprite.setVisible(visible);
		iconSprite.setVisible(visible);
		for (int i = 0; i < orbSprites.length; i++) {
			orbSprites[i].setVisible(visible);
		}
	}

	/**
	 * 刷新
	 * @param keyState
	 */
	public final void update(int keyState) {
		int degree, index;
		if (GameState.tick == -1) {
			sound.release();
		}
		if (timer >= 1) {
			// 设置物品图片位置、不同框颜色效果图片、亮框
			index = timer % 8;
			// X uses index % 4 while y uses the full index, so the two axes step through different
			// rows and the icon and frame shake out of step.
			iconSprite.setRefPixelPosition(originX + offsets[index % 4][0], originY + offsets[index][1]);
			successSprite.setRefPixelPosition(originX + offsets[index][0], originY + offsets[index % 4][1]);
			// As timer grows the divisor shrinks and frames change faster: at timer 10 it is 13
			// and the frame is 10 / 13 % 3 = 0; at 65 it is 2 and the frame is 32 % 3 = 2.
			// Resetting at 130 keeps the divisor at least 1.
			index = 130 / timer;
			effectSprite.setFrame(timer / index % 3);
			lightSprite.setFrame(timer / index % 4);
			// Squaring makes the spin speed up: timer 70 gives 700 degrees.
			degree = timer * timer / 7;
			// 设置四块框的位置
			for (int i = 0; i < orbSprites.length; i++) {
				// x
				orbSprites[i].setRefPixelPosition(originX + 10 + 25 * MathUtil.sine(degree + i * 90) / 1000,
						// y
						originY - 2 - 25 * MathUtil.cosine(degree + i * 90) / 1000);
				// 设置框的角度
				int r_degree = (int) (180 - MathUtil.atan2(originX + 10 - orbSprites[i].getRefPixelX(),
						originY - 2 - orbSprites[i].getRefPixelY()) * 180 / Math.PI);
				// The angle from the orb back to the circle center selects a transform and frame
				// per 15-degree band, so each orb turns to face the center as the four, 90 degrees
				// apart, circle at radius 25 around (originX + 10, originY - 2).
				orbSprites[i].setTransform(transforms[r_degree / 15]);
				orbSprites[i].setFrame(frames[r_degree / 15]);
			}
		}
		// 设置地图光效，闪
		if (timer == 100) {
			TiledBackground.startFlash();
		}
		// 播放强化特效
		if (timer == 1) {
			// Timer equals 1 only on the first update after selectItem, so the start sound and
			// visibility happen once per run.
			sound.play(0);
			setEffectVisible(true);
			iconSprite.setFrame(selectedItem);
		}
		// 强化结束：重置timer，隐藏特效，播放结果音效并显示结果
		if (timer == 130) {
			// Cleared before the result so the increment at the end of update leaves the view
			// idle.
			timer = 0;
			setEffectVisible(false);
			 String result;
			// Sound 1 follows success and sound 2 failure; any other result only shows text.
			if ( (result = UpgradeItem.upgrade(selectedItem)) == "强化成功"){
				sound.play(1);
			} if (result == "强化失败"){
				sound.play(2);
			} 
			GameState.floatText.addText(result,GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000,
				1, 1);
			}
		
		// 有按键时中断强化，停止强化音效并隐藏特效
		if (keyState != 0 && GameState.noKeyHeld == 1) {
			try {
				// Only the start sound is stopped, and this branch also runs when no animation is
				// playing.
				sound.players[0].stop();
			} catch (MediaException ex) {
				System.out.println("stop声音出错");
				ex.printStackTrace();
			}
			setEffectVisible(false);
			timer = 0;
		}
		if (timer >= 1) {
			// Counts only while running, so a cancel or the reset at 130 stops the count.
			timer++;
		}
	}

}
