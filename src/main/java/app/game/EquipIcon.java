/*
 * Shows one equipment slot: an icon frame picked by its index, a backdrop from the shared
 * background image, and a two-digit count of Tower.levels for that index. The static active flag
 * switches all instances at once, and update must be called each frame with the slot position to
 * apply it.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EquipIcon extends Sprite
{

    private int         index;
    private Sprite      secondSprite;
    private DigitDisplay countDisplay;
    /**
     * Shared by every instance. While false, update hides the icon, backdrop and digits.
     */
    static boolean      active = false;

    EquipIcon(Image image, int frameWidth, int frameHeight, int equipIndex)
    {
        super(image, frameWidth, frameHeight);
        index = equipIndex;
        setFrame(index);
        setVisible(false);
        // Starts off-screen at -1000 px until the first update.
        setRefPixelPosition(-1000, -1000);
        secondSprite = new Sprite(GameState.bgImage, GameState.bgImage.getWidth() / 3, GameState.bgImage.getHeight());
        secondSprite.setFrame(1);
        secondSprite.setVisible(false);
        countDisplay = new DigitDisplay("/12.png", 0, 15, 2, 2);
        // Places the digits at -1000 px (the call takes thousandths) and then hides them, so they
        // start off-screen.
        countDisplay.showNumber("0", -1000000, -1000000);
        countDisplay.setDigitsVisible(false);
        GameState.topLayer.append(this);
        // Appended after this icon, so the LayerManager paints the backdrop beneath it.
        GameState.topLayer.append(secondSprite);
    }

    public final void update(int x, int y)
    {
        if (active)
        {
            // The icon and digits appear only once the level at this index is at least 1; the
            // backdrop shows regardless.
            if (Tower.levels[index] >= 1)
            {
                setVisible(true);
                countDisplay.setDigitsVisible(true);
            } else
            {
                setVisible(false);
                countDisplay.setDigitsVisible(false);
            }
            secondSprite.setVisible(true);
        } else
        {
            setVisible(false);
            countDisplay.setDigitsVisible(false);
            secondSprite.setVisible(false);
        }
        secondSprite.setRefPixelPosition(x, y);
        setRefPixelPosition(x, y);
        // The digits sit 20 px right of and below the slot, multiplied by 1000 to match
        // showNumber's units.
        countDisplay.showNumber((new StringBuffer()).append(Tower.levels[index]).toString(), (x + 20) * 1000, (y + 20) * 1000);
    }
}
