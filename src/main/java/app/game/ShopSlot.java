/*
 * A shop slot sprite showing frame index, paired with an icon sprite from /xo.png and a digit
 * label; updatePosition, given pixel coordinates, moves all three and sets their visibility from
 * panelOpen and UpgradeItem.levels[index].
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShopSlot extends Sprite {
    static boolean panelOpen;
    private Image icon;
    private int index;
    private DigitDisplay label;
    private Sprite iconSprite;

    ShopSlot(Image image, int frameWidth, int frameHeight, int index) {
        super(image, frameWidth, frameHeight);
        this.index = index;
        // Parked off-screen until updatePosition places it.
        this.setRefPixelPosition(-1000, -1000);
        this.setFrame(this.index);
        this.setVisible(false);
        this.label = new DigitDisplay("/12.png", 0, 15, 4, 2);
        // The label takes positions scaled by 1000, so this parks it at -1000 pixels like the
        // sprite.
        this.label.showNumber("0", -1000000, -1000000);
        this.label.setDigitsVisible(false);

        try {
            this.icon = Image.createImage("/xo.png");
            this.iconSprite = new Sprite(this.icon, this.icon.getWidth() / 3, this.icon.getHeight());
            this.iconSprite.setVisible(false);
            // Appended before this sprite, so the icon gets a lower layer index and is drawn in
            // front of it.
            GameState.sceneLayer.append(this.iconSprite);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GameState.sceneLayer.append(this);
    }

    public final void updatePosition(int x, int y) {
        if(panelOpen) {
            this.setVisible(true);
            // Level 1 shows icon frame 0, level 0 or below frame 1, and higher levels hide the
            // icon and show level minus one as digits, e.g. 4 shows 3.
            if(UpgradeItem.levels[this.index] == 1) {
                this.iconSprite.setVisible(true);
                this.iconSprite.setFrame(0);
            }

            if(UpgradeItem.levels[this.index] <= 0) {
                this.iconSprite.setVisible(true);
                this.iconSprite.setFrame(1);
            }

            if(UpgradeItem.levels[this.index] > 1) {
                this.label.setDigitsVisible(true);
                this.iconSprite.setVisible(false);
            } else {
                this.label.setDigitsVisible(false);
            }
        } else {
            this.setVisible(false);
            this.label.setDigitsVisible(false);
            this.iconSprite.setVisible(false);
        }

        this.setRefPixelPosition(x, y);
        this.iconSprite.setRefPixelPosition(x + 10, y + 10);
        this.label.showNumber(UpgradeItem.levels[this.index] - 1 + "", (x + 10) * 1000, (y + 20) * 1000);
    }
}
