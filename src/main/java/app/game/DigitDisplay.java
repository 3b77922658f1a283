/*
 * Draws a number as a row of digit sprites cut from one ten-frame strip image, with an optional
 * icon to its left chosen by a style code. The constructor loads the strip and the icon.
 * setDigitsVisible toggles the digits, and showNumber, called each frame by the slot classes,
 * places the sprites and sets one frame per character. Positions passed to showNumber are in
 * thousandths of a pixel, while the icon is placed in whole pixels.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DigitDisplay
{

    /**
     * One sprite per digit position. Its length is the digitCount passed in and caps how many
     * characters showNumber can draw.
     */
    private TrackedSprite[] digitSprites;
    private Sprite      icon;
    private boolean     visible;
    /**
     * Icon style code: 0 creates no icon and 1 to 4 each load a different image. Every style >= 1
     * check below reads the icon.
     */
    private int         style;

    DigitDisplay(String spritePath, int x, int y, int iconStyle, int digitCount)
    {
        visible = true;
        // Resets the shared static counter on TrackedSprite before this display creates its own
        // sprites.
        TrackedSprite.count = 0;
        style = iconStyle;
        try
        {
            digitSprites = new TrackedSprite[digitCount];
            Image image = Image.createImage(spritePath);
            for (int i = 0; i < digitSprites.length; i++)
                digitSprites[i] = new TrackedSprite(image, image.getWidth() / 10, image.getHeight());

            if (iconStyle == 1)
            {
                Image iconImage = Image.createImage("/jingbi.png");
                // This icon image is split into twelve frames; the other styles use the whole
                // image as one frame.
                icon = new Sprite(iconImage, iconImage.getWidth() / 12, iconImage.getHeight());
                GameState.topLayer.append(icon);
            }
            if (iconStyle == 2)
            {
                Image iconImage = Image.createImage("/lv.png");
                icon = new Sprite(iconImage, iconImage.getWidth(), iconImage.getHeight());
                GameState.topLayer.append(icon);
            }
            if (iconStyle == 3)
            {
                Image iconImage = Image.createImage("/1234L.png");
                icon = new Sprite(iconImage, iconImage.getWidth(), iconImage.getHeight());
                // A reference pixel 90 px left of the frame means the icon's top-left lands 90 px
                // right of whatever position is set later.
                icon.defineReferencePixel(-90, 0);
                GameState.topLayer.append(icon);
            }
            if (iconStyle == 4)
            {
                Image iconImage = Image.createImage("/+.png");
                icon = new Sprite(iconImage, iconImage.getWidth(), iconImage.getHeight());
                GameState.topLayer.append(icon);
            }
            return;
        } catch (IOException ioexception)
        {
            System.out.println("图像载入错误");
            ioexception.printStackTrace();
        }
    }

    public final void setDigitsVisible(boolean flag)
    {
        visible = flag;
        for (int i = 0; i < digitSprites.length; i++)
            digitSprites[i].setVisible(visible);

        // The icon is hidden whether flag is true or false; only showNumber makes it visible
        // again.
        if (style >= 1)
            icon.setVisible(false);
    }

    // x and y are given in thousandths of a pixel
    public final void showNumber(String text, int x, int y)
    {
        // Each character picks one sprite's frame, and sprites past the end of text are hidden but
        // still placed. Example: "42" on a 3-digit display at x 20000 with 8 px digits puts 4 at
        // 20000 and 2 at 28000, and hides the third sprite at 36000.
        if (visible)
        {
            if (style >= 1)
            {
                // The icon goes one icon width left of the first digit, after x is converted from
                // thousandths to pixels.
                icon.setRefPixelPosition(x / 1000 - icon.getWidth(), y / 1000);
                icon.setVisible(true);
            }
            for (int i = 0; i < digitSprites.length; i++)
            {
                if (i < text.length())
                {
                    String digit = text.substring(i, i + 1);
                    digitSprites[i].setVisible(true);
                    // Each character must be 0 to 9, because Integer.parseInt throws on anything
                    // else, such as a minus sign.
                    digitSprites[i].setFrame(Integer.parseInt(digit));
                } else
                {
                    digitSprites[i].setVisible(false);
                }
                digitSprites[i].placeAt(x + i * digitSprites[i].getWidth() * 1000, y);
            }

            return;
        }
        // When hidden, the icon and all digits are turned off and nothing is repositioned.
        if (style >= 1)
            icon.setVisible(false);
        for (int i = 0; i < digitSprites.length; i++)
            digitSprites[i].setVisible(false);

    }
}
