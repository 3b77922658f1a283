/*
 * A sprite that appends itself to GameState.topLayer when built and bumps the static count;
 * placeAt converts scaled positions to pixels.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TrackedSprite extends Sprite {
    static int count = 0;

    TrackedSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        ++count;
        GameState.topLayer.append(this);
    }

    // Positions are fixed-point values scaled by 1000
    public final void placeAt(int x, int y) {
        this.setRefPixelPosition(x / 1000, y / 1000);
    }
}
