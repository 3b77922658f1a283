/*
 * Shows one skill icon on the scene layer with a two-digit level badge read from Tower.levels. The
 * static active flag, set by the panel, turns every icon and badge on or off, and update must be
 * called each frame with the cell position.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SkillIcon extends Sprite
{

    private int         index;
    private DigitDisplay countDisplay;
    static boolean      active = false;

    SkillIcon(Image image, int frameWidth, int frameHeight, int skillIndex)
    {
        super(image, frameWidth, frameHeight);
        index = skillIndex;
        setFrame(index);
        setVisible(false);
        // Starts off-screen at -1000 px until the first update.
        setRefPixelPosition(-1000, -1000);
        countDisplay = new DigitDisplay("/12.png", 0, 15, 2, 2);
        countDisplay.showNumber("0", -1000000, -1000000);
        countDisplay.setDigitsVisible(false);
        GameState.sceneLayer.append(this);
    }

    public final void update(int x, int y)
    {
        if (active)
        {
            setVisible(true);
            countDisplay.setDigitsVisible(true);
        } else
        {
            setVisible(false);
            countDisplay.setDigitsVisible(false);
        }
        setRefPixelPosition(x, y);
        // The badge sits 20 px right of and below the icon; showNumber takes thousandths, hence
        // the factor of 1000.
        countDisplay.showNumber((new StringBuffer()).append(Tower.levels[index]).toString(), (x + 20) * 1000, (y + 20) * 1000);
    }
}
