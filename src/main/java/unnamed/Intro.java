/*
 * Each call paints a black screen with centred white text; the sixtieth call sets GameState.level
 * to -1 and GameState.tick to -2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.game.GameState;

/**
 * 开场画面：显示片刻后进入主菜单
 */
public final class Intro {

	private static final int FRAMES = 60;
	private int frame = 0;

	public final void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.setColor(255, 255, 255);
		g.drawString("示例工作室", GameState.screenWidth / 2, GameState.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
		frame++;
		// Only the sixtieth call matches, so the state change happens once even though later calls
		// keep counting.
		if (frame == FRAMES) {
			GameState.level = -1;
			GameState.tick = -2;
		}
	}
}
