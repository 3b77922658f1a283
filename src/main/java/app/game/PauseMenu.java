/*
 * Pause menu of six image items stacked down the screen with a pointer, all as sprites in
 * GameState.topLayer. updateMenu runs each frame while active and adds the camera offset, in
 * thousandths divided by 1000, so the menu stays fixed on screen. Fire on an item either resumes,
 * toggles the volume editor, or records an action and opens a DialogBox prompt. The action runs on
 * the later frame in which DialogBox.confirmed is true, so the dialog must be painted in the same
 * loop.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class PauseMenu {
	/**
	 * One sprite per horizontal strip of str1.png, which is cut into six equal rows.
	 */
	private Sprite[] items;
	private Sprite cursor;
	public boolean active;
	/**
	 * Highlighted item, from 0 to 5.
	 */
	private int index;
	/**
	 * Item whose prompt is pending; it is read when DialogBox.confirmed turns true.
	 */
	private int action;
	/**
	 * While true, up and down change the volume instead of moving the pointer.
	 */
	private boolean volumeMode = false;

	PauseMenu() {
		try {
			Image image = Image.createImage("/str1.png");// 读取图片

			items = new Sprite[6];
			for (int i = 0; i < items.length; i++) {
				items[i] = new Sprite(image, image.getWidth(), image.getHeight()
						/ items.length);

				// 设置参考点
				items[i].defineReferencePixel(25, 12);
				items[i].setVisible(false);
				GameState.topLayer.append(items[i]);
			}
			Image image2 = Image.createImage("/wp_sou.png");// 读取图片
			cursor = new Sprite(image2, image2.getWidth() / 2, image2.getHeight());
			cursor.defineReferencePixel(14, 13);
			cursor.setVisible(false);
			GameState.topLayer.append(cursor);// 添加到顶层
		} catch (IOException ex) {
			System.out.println("载入错误");
			ex.printStackTrace();
		}

	}

	// 绘制暂停菜单并处理按键
	public final void updateMenu(Graphics g, int keyState) {
		if (active) {

			// Items are repositioned every frame, 30 px apart starting a third of the way down,
			// and shifted by the camera.
			for (int i = 0; i < items.length; i++) {
				items[i].setFrame(i);
				items[i].setVisible(true);
				items[i].setRefPixelPosition(
						GameState.screenWidth / 2 + GameState.cameraX / 1000,
						GameState.screenHeight / 3 + i * 30 + GameState.cameraY / 1000);
			}

			cursor.setFrame(1);
			cursor.setVisible(true);
			cursor.setRefPixelPosition(
					GameState.screenWidth / 2 + 50 + GameState.cameraX / 1000,
					GameState.screenHeight / 3 + index * 30 + GameState.cameraY / 1000);
			if (volumeMode) {
				// Volume steps by 1 every frame a key is held, with no fresh-press check, and
				// stays between 1 and 100.
				if (((keyState & GameCanvas.UP_PRESSED) != 0)
						& (volumeMode & (GameState.volume < 100)))
					GameState.volume++;
				if (((keyState & GameCanvas.DOWN_PRESSED) != 0)
						& (volumeMode & (GameState.volume > 1)))
					GameState.volume--;
				GameState.background.paintTinted(g, 122);
				g.setColor(255, 255, 255);
				// Shift binds after division, so this is (height / 10) * 4; the three lines sit at
				// 4/10, 5/10 and 6/10 of the height.
				g.drawString("↑高", GameState.screenWidth / 10 * 3,
						GameState.screenHeight / 10 << 2, Graphics.TOP
								| Graphics.LEFT);
				g.drawString(new StringBuffer("声音").append(GameState.volume)
								.toString(),
						GameState.screenWidth / 10 * 3, GameState.screenHeight / 10 * 5,
						Graphics.TOP | Graphics.LEFT);
				g.drawString("↓低", GameState.screenWidth / 10 * 3,
						GameState.screenHeight / 10 * 6, Graphics.TOP
								| Graphics.LEFT);
			} else {
				// The pointer moves one item per fresh press (noKeyHeld == 1) and is clamped to
				// 0..5.
				if (((keyState & GameCanvas.UP_PRESSED) != 0)
						& (GameState.noKeyHeld == 1 & (index > 0)))
					index--;
				if (((keyState & GameCanvas.DOWN_PRESSED) != 0)
						& (GameState.noKeyHeld == 1 & (index < 5)))
					index++;
			}

			// Any fire press hides every menu sprite; they reappear on the next frame if the menu
			// is still active. Item 4 toggles the volume editor, and items 1, 2, 3 and 5 open a
			// yes/no prompt.
			if (((keyState & GameCanvas.FIRE_PRESSED) != 0) & (GameState.noKeyHeld == 1)) {
				cursor.setVisible(false);
				for (int i = 0; i < items.length; i++) {
					items[i].setVisible(false);
				}
				if (index == 0) {
					// 继续游戏 其他的需要选择yesOrno
					GameState.togglePause();
					active = false;
				}
				if (index == 1) {
					action = 1;
					DialogBox.show("保存记录？", 0);// 对话框确认后执行
				}
				if (index == 2) {

					action = 2;
					DialogBox.show("返回关卡？", 0);
				}
				if (index == 3) {

					action = 3;
					DialogBox.show("返回菜单？", 0);
				}
				if (index == 4) {
					volumeMode = !volumeMode;
				}
				if (index == 5) {

					action = 5;
					DialogBox.show("退出游戏？", 0);
				}
			}
			// True only in the frame the player chooses yes, so each action runs once. Action 4 is
			// never assigned.
			if (DialogBox.confirmed) {
				// 不同选项执行不同事件
				switch (action) {
					case 1 :
						// After saving, a mode-1 notice replaces the closed prompt; that notice
						// never sets confirmed, so the save does not repeat.
						SaveManager.save();
						DialogBox.show("保存成功", 1);
						break;
					case 2 :// 返回关卡
						// Chosen after the prompt asking to return to level select: level -2 with
						// tick -2, then unpause.
						GameState.level = -2;
						GameState.tick = -2;
						GameState.togglePause();
						active = false;
						break;
					case 3 :
						// Chosen after the prompt asking to return to the menu: level -1 with tick
						// -2.
						GameState.level = -1;
						GameState.tick = -2;
						GameState.togglePause();
						active = false;
						break;
					case 4 :
						break;
					case 5 :// 退出游戏
						GameState.exitGame();
					default :
				}
			}

		}
	}

}
