/*
 * Draws a modal message box along the bottom of the screen and reads the key that closes it. A
 * caller posts text and a mode through the static show, and paintDialog, called each frame with
 * the current key state, draws a shaded panel, outlined wrapped text and jittering cursor sprites.
 * Fire closes the box by clearing active. Mode 0 is a two-choice prompt whose answer appears in
 * the static confirmed flag for a single call, and mode 1 is a notice with one cursor. While a box
 * is open, GameState.keysLocked is held true.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class DialogBox {

	/**
	 * Eight small x/y nudges, cycled by frame % 8, that make the highlighted cursor shake; e.g.
	 * frame 10 picks index 2 and shifts it by (0, -1).
	 */
	private int[][] offsets;

	/**
	 * Highlighted choice in mode 0: 0 confirms and 1 declines. It is reset to 0 whenever a prompt
	 * closes.
	 */
	private int selection;// 对应选项编号

	DialogBox() {
		// 光标抖动偏移
		offsets = new int[][]{new int[]{0, 1},
				new int[]{1, 0},
				new int[]{0, -1},
				new int[]{-1, 0},
				new int[]{1, -1},
				new int[]{-1, 1},
				new int[]{1, 1},
				new int[]{0, -1}
		};
		// Resets the shared static flags, so no box is open and no confirmation is pending.
		GameState.keysLocked = false;
		confirmed = false;
		DialogBox.active = false;
		this.frame = 0;
		try {
			// The strip is cut into three equal-width frames and cursor i shows frame i, so only
			// frames 0 and 1 appear. On an IOException, cursors stays null.
			final Image image = Image.createImage("/xo.png");
			cursors = new Sprite[2];
			for (int i = 0; i < cursors.length; i++) {
				cursors[i] = new Sprite(image, image.getWidth() / 3,
						image.getHeight());// 分为3帧
				cursors[i].setFrame(i);
				cursors[i].setVisible(false);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private Sprite[] cursors;


	/**
	 * Each wrapped line is drawn one font height below the previous one. An anchor of 0 is treated
	 * as TOP | LEFT.
	 */
	private void drawWrapped(Graphics g, final String str, int posX, int posY) {
		Vector internalStrings = concatenate(str);
		for (int i = 0; i < internalStrings.size(); i++) {
			g.drawString(internalStrings.elementAt(i).toString(), posX, posY
					+ (GameState.font.getHeight() * i), 0);
		}
	}

	/**
	 * Text of the current box, set by show.
	 */
	private static String info = "";
	/**
	 * Counts the paintDialog calls while a box is open. It drives the cursor jitter and the fire
	 * delay, and is reset to 0 on close.
	 */
	private int frame = 0;
	/**
	 * Box mode: 0 is a two-choice prompt and 1 is a notice. Any other value draws nothing but
	 * still advances frame.
	 */
	private static int choice;

	static boolean active = false;
	/**
	 * True only during the single paintDialog call in which fire was pressed on choice 0. Readers
	 * must check it after that call in the same frame.
	 */
	static boolean confirmed = false;// 对话框是否选择了确定

	// 按屏幕宽度拆分成多行
	private Vector concatenate(final String source) {
		// Greedy split: character widths are summed, and once the total reaches screenWidth - 2
		// the line is closed before the current character, which starts the next line. Example:
		// screenWidth 100 and 10 px characters; at the tenth character the width is 100 ≥ 98, so
		// characters 0-8 form a line and character 9 begins the next.
		int pos = 0;
		int width = 0;
		Vector lines = new Vector();
		int head = 0;
		for (pos = 0; pos < source.length(); pos++) {
			width += GameState.font.charWidth(source.charAt(pos));
			if (width >= GameState.screenWidth - 2) {
				lines.addElement(source.substring(head, pos));
				head = pos;
				width = GameState.font.charWidth(source.charAt(pos));
			}
		}
		// The tail after the last break is always added, so an empty source yields one empty line.
		lines.addElement(source.substring(head, pos));
		return lines;
	}

	/**
	 * Only stores text and mode and opens the box; drawing and keys are handled by later
	 * paintDialog calls. Calling it while a box is open replaces its content without resetting
	 * frame.
	 */
	public static void show(String info, int choice) {
		DialogBox.choice = choice;
		DialogBox.info = info;
		active = true;
	}

	// 绘制对话框并处理按键
	public final void paintDialog(Graphics g, int keyState) {
		// Cleared on every call, so a confirmation is visible for exactly one frame.
		confirmed = false;
		if (active) {
			switch (choice) {
				case 0 :
					GameState.keysLocked = true;
					// Shades the bottom three-tenths of the screen, from 7/10 of the height
					// downward, at level 180.
					GameState.background.paintShaded(g, 0,
							GameState.screenHeight / 10 * 7,
							GameState.screenWidth, GameState.screenHeight, 180);
					for (int i = 0; i < cursors.length; i++) {
						cursors[i].setVisible(true);// 需要让两个都显示
						// Both cursors are painted, but only the one at the selected index gets
						// the jitter. Cursor 0 sits 20 px left of centre and cursor 1 sits 20 px
						// right, both 15 px above the bottom.
						int xi = 0;
						int yi = 0;
						if (selection == 0) {
							xi = offsets[frame % 8][0];
							yi = offsets[frame % 8][1];
						}
						// 选项1
						if (i == 0)
							cursors[i].setPosition(
									GameState.screenWidth / 2 - 20 + xi,
									GameState.screenHeight - 15 + yi);
						xi = 0;
						yi = 0;
						// 显示对应选项图标
						if (selection == 1) {
							xi = offsets[frame % 8][0];
							yi = offsets[frame % 8][1];
						}
						// 选项2
						if (i == 1)
							cursors[i].setPosition(
									GameState.screenWidth / 2 + 20 + xi,
									GameState.screenHeight - 15 + yi);
						cursors[i].paint(g);
					}
					// The text is drawn three times: blue copies shifted +1 and -1 px, then white
					// on top, which gives an outline.
					g.setColor(0, 0, 180);// 描边
					drawWrapped(g, info, 0 + 1, GameState.screenHeight / 10 * 7
							+ 1);
					drawWrapped(g, info, 0 - 1, GameState.screenHeight / 10 * 7
							- 1);// 增加字体厚度
					g.setColor(255, 255, 255);// 重置文本颜色 白色
					drawWrapped(g, info, 0, GameState.screenHeight / 10 * 7);
					// Exact equality is used, so only a lone left or right key moves the
					// selection, and key combinations are ignored.
					if (keyState == GameCanvas.LEFT_PRESSED) {
						selection = 0;
					}
					if (keyState == GameCanvas.RIGHT_PRESSED) {
						selection = 1;
					}
					// Fire is accepted only after more than 10 calls with this box open, so a held
					// fire key cannot dismiss it at once.
					if ((keyState == GameCanvas.FIRE_PRESSED) & (frame > 10)) {
						if (selection == 0) {
							confirmed = true;
						}
						if (selection == 1) {
							confirmed = false;
						}
						// Closing resets frame and selection, hides both cursors and unlocks the
						// keys for the next box.
						frame = 0;
						selection = 0;
						active = false;
						for (int i = 0; i < cursors.length; i++) {
							cursors[i].setVisible(false);
						}
						GameState.keysLocked = false;
					}
					break;
				case 1 :
					GameState.keysLocked = true;
					// Shades from half the screen height down to 50 px above the bottom, and shows
					// a single jittering cursor 30 px left of and 50 px above the bottom-right
					// corner.
					GameState.background.paintShaded(g, 0, GameState.screenHeight / 2,
							GameState.screenWidth, GameState.screenHeight - 50,
							180);
					cursors[0].setVisible(true);// 需要让第一个显示
					cursors[0].setPosition(GameState.screenWidth
							+ offsets[frame % 8][0] - 30, GameState.screenHeight
							+ offsets[frame % 8][1] - 50);
					cursors[0].paint(g);
					g.setColor(100, 0, 0);// 深红描边
					drawWrapped(g, info, 0 + 1, GameState.screenHeight / 2 + 1);
					drawWrapped(g, info, 0 - 1, GameState.screenHeight / 2 - 1);// 增加字体厚度
					g.setColor(255, 255, 255);// 重置文本颜色 白色
					drawWrapped(g, info, 0, GameState.screenHeight / 2);
					// Closes after the same delay but never sets confirmed.
					if ((keyState == GameCanvas.FIRE_PRESSED) & (frame > 10)) {
						frame = 0;
						active = false;
						for (int i = 0; i < cursors.length; i++) {
							cursors[i].setVisible(false);
						}
						GameState.keysLocked = false;
					}
					break;
				default :
					break;
			}
			// Advances on every call while open, including calls with unknown modes.
			frame++;
		}
	}
}
