/*
 * Holds the food item table and the sprite for one item slot. Twenty items share one index across
 * the parallel static arrays counts, hpGains, expGains and names. consume and merge change the
 * shared counts and player stats and post a floating message. update draws one slot with its icon,
 * backdrop and a three-digit count, visible only while the static active flag is set.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemSprite extends Sprite
{

    private int         index;
    private Sprite      secondSprite;
    private DigitDisplay countDisplay;
    static boolean      active = false;
    /**
     * Units owned per item index. consume and merge change it, and update shows it.
     */
    static int[]        counts = {
            1, 110, 10, 0, 30, 1, 2, 3, 4, 0, 1, 2, 13, 24, 33, 50, 2, 2, 12, 20
                                };
    /**
     * HP restored by one unit, in four groups of five. Each group is roughly three times the one
     * before, e.g. 20, 60, 180, 540.
     */
    static int[] hpGains = {
            20, 22, 24, 25, 28, 60, 66, 72, 75, 84,
            180, 198, 216, 225, 252, 540, 594, 648, 678, 756
                               };
    static int[] expGains = {
            1, 1, 2, 2, 2, 13, 15, 22, 25, 27, 160, 180, 250, 280, 300, 1900, 2000, 2800, 3100, 3300
                            };
    static String[] names = {
            "肉丸", "鸡蛋", "柳叶鱼", "奇异果", "棒棒糖", "肉块", "鸡腿", "鱿鱼干", "芒果", "巧克力",
            "牛排", "童子鸡", "鳗鱼", "菠萝", "小蛋糕", "火锅", "鹅肝酱", "石斑鱼", "榴莲", "雪糕"
                            };

    ItemSprite(Image image, int frameWidth, int frameHeight, int itemIndex)
    {
        super(image, frameWidth, frameHeight);
        index = itemIndex;
        setRefPixelPosition(-1000, -1000);
        setFrame(index);
        setVisible(false);
        secondSprite = new Sprite(GameState.bgImage, GameState.bgImage.getWidth() / 3, GameState.bgImage.getHeight());
        secondSprite.setFrame(1);
        secondSprite.setVisible(false);
        // Style 0 gives no icon, and three digit sprites allow counts up to 999.
        countDisplay = new DigitDisplay("/0.png", 0, 15, 0, 3);
        countDisplay.showNumber("0", -1000000, -1000000);
        countDisplay.setDigitsVisible(false);
        GameState.topLayer.append(this);
        GameState.topLayer.append(secondSprite);
    }

    static String getName(int i)
    {
        return names[i];
    }

    /**
     * Eats one unit only if at least one is owned. Example: index 5 adds 60 HP and 13 experience.
     * Experience is capped at 999999 before Damage.tryLevelUp runs, and HP is clamped to the "hp"
     * stat after it.
     */
    static void consume(int i)
    {
        if (counts[i] >= 1)
        {
            counts[i]--;
            PlayerSprite.hp += hpGains[i];
            PlayerSprite.experience += expGains[i];
            if (PlayerSprite.experience > 999999)
                PlayerSprite.experience = 999999;
            Damage.tryLevelUp();
            if (PlayerSprite.hp > UpgradeItem.statValue("hp"))
                PlayerSprite.hp = UpgradeItem.statValue("hp");
            // The message is placed near the screen centre in world coordinates. The camera
            // offsets are in thousandths, so they are divided by 1000, and 50 px are taken off x.
            GameState.floatText.addText((new StringBuffer("HP+")).append(hpGains[i]).append("  经验+").append(expGains[i]).toString(), GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 5, 1);
        }
    }

    /**
     * Ten units of one item become one unit of the item five places later, so only indices 0 to 14
     * can merge. Example: 12 of index 2 leaves 2 and adds one to index 7. Returns an empty string
     * when an index above 14 has ten or more.
     */
    static String merge(int i)
    {
        String s1 = "";
        if (counts[i] >= 10)
        {
            if (i <= 14)
            {
                counts[i] -= 10;
                counts[i + 5]++;
                s1 = "合并成功";
                GameState.floatText.addText("合成1个 ", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 6, 1);
            }
        } else
        {
            s1 = "不足10个 ";
            GameState.floatText.addText("不足10个 ", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
        }
        return s1;
    }

    public final void update(int x, int y)
    {
        if (active)
        {
            if (counts[index] >= 1)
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
        // The item icon is nudged 3 px right of the backdrop, and the count sits at the slot's
        // left edge, 20 px lower.
        setRefPixelPosition(x + 3, y);
        countDisplay.showNumber((new StringBuffer()).append(counts[index]).toString(), x * 1000, (y + 20) * 1000);
    }
}
