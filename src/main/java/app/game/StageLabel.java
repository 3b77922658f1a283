/*
 * Sprite for one material kind, paired with a digit readout of that material's count from
 * ItemSprite2.counts; both are shown only while the static showLabels flag is set. The constructor
 * parks both far off screen and adds the sprite to GameState.sceneLayer. updateLabel, called with
 * a position, moves the icon and redraws the count beneath it.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StageLabel extends Sprite {

	private int frame;
	private DigitDisplay text;
	static boolean showLabels = false;

	StageLabel(Image image, int spritewidth, int spriteheight, int spriteframe) {
		super(image, spritewidth, spriteheight);
		this.frame = spriteframe;
		setRefPixelPosition(-1000, -1000);
		setFrame(frame);
		setVisible(false);

		text = new DigitDisplay("/0.png", 0, 15, 0, 3);
		text.showNumber("0", -1000000, -1000000);
		text.setDigitsVisible(false);

		GameState.sceneLayer.append(this);

	}

	public final void updateLabel(int x, int y) {
		if (showLabels) {
			this.setVisible(true);
			text.setDigitsVisible(true);
		} else {
			text.setDigitsVisible(false);
			this.setVisible(false);
		}
		setRefPixelPosition(x, y);
		// The count is drawn 20 px below the icon, with coordinates passed to the digit display
		// scaled by 1000.
		text.showNumber(new StringBuffer().append(ItemSprite2.counts[frame])
				.toString(), x * 1000, (y + 20) * 1000);

	}
}
