/*
 * Fifteen equipment items, each tied by item % 5 to one player bonus: attack, hp, defence, armor
 * or move. Static arrays hold prices, levels and upgrade odds; buy sets a level to 1, upgrade
 * raises or drops it, and equip writes the scaled bonus into the matching PlayerSprite field and
 * records the item in equippedSlots. Each instance is a panel sprite with a shadow and a digit
 * label that updatePosition shows according to the item's level.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class UpgradeItem extends Sprite {
    static boolean panelOpen;
    private int slot;
    private DigitDisplay label;
    /**
     * 0 means not bought, 1 bought, and each step above 1 is one successful upgrade.
     */
    static int[] levels = new int[15];
    static int[] bonusValues = new int[]{15, 100, 10, 12, 50, 30, 200, 20, 24, 100, 45, 300, 30, 35, 150};
    /**
     * Index into ItemSprite2.names and ItemSprite2.counts for the material an item needs when
     * bought.
     */
    private static int[] statIndices = new int[]{0, 2, 4, 5, 8, 0, 2, 4, 5, 8, 0, 2, 4, 5, 7};
    private static int[] prices = new int[]{400, 300, 200, 250, 200, 2000, 1500, 1200, 1100, 1800, 4000, 3300, 3200, 3200, 3500};
    private static int[] upgradeCosts = new int[]{50, 50, 50, 50, 50, 200, 200, 200, 200, 200, 400, 400, 400, 400, 400};
    /**
     * Success percentage indexed by level - 1: a level 1 item upgrades at 100 and a level 20 item
     * at 0.
     */
    private static int[] upgradeChances = new int[]{100, 98, 96, 93, 90, 90, 88, 70, 60, 50, 45, 40, 35, 30, 25, 25, 20, 15, 10, 0};
    /**
     * Item equipped in each of the five stat slots, or -1 for none.
     */
    static int[] equippedSlots = new int[]{-1, -1, -1, -1, -1};
    /**
     * Bonus multiplier indexed by level - 2; levels 0 and 1 add nothing.
     */
    private static double[] growthFactors = new double[]{0.05D, 0.1D, 0.15D, 0.2D, 0.25D, 0.3D, 0.35D, 0.4D, 0.5D, 1.0D, 1.5D, 2.0D, 3.0D, 4.0D, 5.0D, 6.0D, 7.0D, 8.0D, 9.0D, 10.0D};
    private Sprite shadow;

    UpgradeItem(Image image, int frameWidth, int frameHeight, int slot) {
        super(image, frameWidth, frameHeight);
        this.slot = slot;
        this.setRefPixelPosition(-1000, -1000);
        this.setFrame(this.slot);
        this.setVisible(false);
        this.shadow = new Sprite(GameState.bgImage, GameState.bgImage.getWidth() / 3, GameState.bgImage.getHeight());
        this.shadow.setFrame(1);
        this.shadow.setVisible(false);
        this.label = new DigitDisplay("/12.png", 0, 15, 4, 2);
        this.label.showNumber("0", -1000000, -1000000);
        this.label.setDigitsVisible(false);
        GameState.topLayer.append(this);
        GameState.topLayer.append(this.shadow);
    }

    /**
     * Clears the slot first, then sets the bonus to bonusValues[item] times 1 plus the growth
     * factor, e.g. item 1 at level 3 gives hp (int)(100 * 1.1) = 110.
     */
    public static void equip(int item) {
        unequip(item);
        double factor = 0.0;
        if(levels[item] > 1) {
            factor = growthFactors[levels[item] - 2];
        }

        if(item % 5 == 0) {
            equippedSlots[0] = item;
            PlayerSprite.attackBonus = (int)(bonusValues[item] * (factor + 1.0));
        }

        if(item % 5 == 1) {
            equippedSlots[1] = item;
            PlayerSprite.hpBonus = (int)(bonusValues[item] * (factor + 1.0));
        }

        if(item % 5 == 2) {
            equippedSlots[2] = item;
            PlayerSprite.defenceBonus = (int)(bonusValues[item] * (factor + 1.0));
        }

        if(item % 5 == 3) {
            equippedSlots[3] = item;
            PlayerSprite.armorBonus = (int)(bonusValues[item] * (factor + 1.0));
        }

        if(item % 5 == 4) {
            equippedSlots[4] = item;
            PlayerSprite.moveBonus = (int)(bonusValues[item] * (factor + 1.0));
        }

    }

    /**
     * Zeroes the bonus for item % 5 and frees that slot whenever it is occupied, even by a
     * different item.
     */
    public static void unequip(int item) {
        if(item % 5 == 0 && equippedSlots[0] != -1) {
            PlayerSprite.attackBonus = 0;
            equippedSlots[0] = -1;
        }

        if(item % 5 == 1 && equippedSlots[1] != -1) {
            PlayerSprite.hpBonus = 0;
            equippedSlots[1] = -1;
        }

        if(item % 5 == 2 && equippedSlots[2] != -1) {
            PlayerSprite.defenceBonus = 0;
            equippedSlots[2] = -1;
        }

        if(item % 5 == 3 && equippedSlots[3] != -1) {
            PlayerSprite.armorBonus = 0;
            equippedSlots[3] = -1;
        }

        if(item % 5 == 4 && equippedSlots[4] != -1) {
            PlayerSprite.moveBonus = 0;
            equippedSlots[4] = -1;
        }

    }

    /**
     * Re-applies every equipped item so bonuses follow changed levels; each equip call unequips
     * and re-equips the same item.
     */
    public static void refreshEquipped() {
        if(equippedSlots[0] >= 0) {
            equip(equippedSlots[0]);
        }

        if(equippedSlots[1] >= 0) {
            equip(equippedSlots[1]);
        }

        if(equippedSlots[2] >= 0) {
            equip(equippedSlots[2]);
        }

        if(equippedSlots[3] >= 0) {
            equip(equippedSlots[3]);
        }

        if(equippedSlots[4] >= 0) {
            equip(equippedSlots[4]);
        }

    }

    /**
     * Sums base and bonus for the requested stat; the defence branch adds both defenceBonus and
     * armorBonus, and an unmatched key returns 0.
     */
    public static int statValue(String stat) {
        int bonus = 0;
        if(stat == "hp") {
            bonus = PlayerSprite.baseHp + PlayerSprite.hpBonus;
        }

        if(stat == "功") {
            bonus = PlayerSprite.baseAttack + PlayerSprite.attackBonus;
        }

        if(stat == "防") {
            bonus = PlayerSprite.baseDefence + PlayerSprite.defenceBonus + PlayerSprite.armorBonus;
        }

        if(stat == "速") {
            bonus = PlayerSprite.baseSpeed + PlayerSprite.moveBonus;
        }

        return bonus;
    }

    /**
     * Shows only the extra from growth, e.g. item 1 at level 3 gives +(10); levels 0 and 1 give an
     * empty string.
     */
    static String bonusText(int item) {
        String text = "";
        if(levels[item] > 1) {
            double factor = growthFactors[levels[item] - 2];
            text = "+(" + (int)(bonusValues[item] * factor) + ")";
        }

        return text;
    }

    static int getPrice(int item) {
        int price;
        if(levels[item] == 0) {
            price = prices[item];
        } else {
            price = 0;
        }

        return price;
    }

    static String getName(int item) {
        String name;
        if(levels[item] == 0) {
            name = ItemSprite2.names[statIndices[item]];
        } else {
            name = "";
        }

        return name;
    }

    /**
     * Checks ownership, then gold, then material, in that order; only when all pass does it take
     * the price and one unit of material and set the level to 1. Each outcome also posts floating
     * text near the screen centre, offset by the camera position converted from its scaled units.
     */
    static String buy(int item) {
        String result;
        if(levels[item] == 0) {
            if(PlayerSprite.gold - prices[item] >= 0) {
                if(ItemSprite2.counts[statIndices[item]] - 1 >= 0) {
                    PlayerSprite.gold -= prices[item];
                    --ItemSprite2.counts[statIndices[item]];
                    levels[item] = 1;
                    result = "购买成功";
                    GameState.floatText.addText("购买完成" + levels[item], GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 6, 1);
                } else {
                    result = "材料不足";
                    GameState.floatText.addText("材料不足 ", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
                }
            } else {
                result = "金币";
                GameState.floatText.addText("金币不足 ", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
            }
        } else {
            result = "已有";
            GameState.floatText.addText("已有", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 5, 1);
        }

        return result;
    }

    /**
     * Reports without changing state; ItemSprite2.counts[6] is the material every upgrade
     * consumes.
     */
    static String getUpgradeStatus(int item) {
        String status;
        if(levels[item] > 0) {
            if(PlayerSprite.gold - upgradeCosts[item] >= 0) {
                if(ItemSprite2.counts[6] - 1 >= 0) {
                    status = "可以强化";
                } else {
                    status = "材料不足";
                }
            } else {
                status = "金币不足";
            }
        } else {
            status = "未购买";
        }

        return status;
    }

    static String getUpgradeDescription(int item) {
        String text = "";
        if(levels[item] > 0) {
            text = "需要" + upgradeCosts[item] + "金币和1个矿石，" + "强化几率：" + upgradeChances[levels[item] - 1];
        }

        return text;
    }

    /**
     * Takes the cost and one unit of material before rolling; getUpgradeStatus reports whether
     * both are available, and levels[item] must be at least 1 for the chance lookup.
     */
    static String upgrade(int item) {
        PlayerSprite.gold -= upgradeCosts[item];
        --ItemSprite2.counts[6];
        System.out.println("强化几率" + upgradeChances[levels[item] - 1]);
        String result;
        if(MathUtil.nextRandom(100) < upgradeChances[levels[item] - 1]) {
            ++levels[item];
            result = "强化成功";
        } else {
            // Failure penalties depend on level: 12 falls to 0 and is unequipped if worn, 9 falls
            // to 1, and 5 falls to 4.
            if(levels[item] > 10) {
                if(equippedSlots[item % 5] == item) {
                    unequip(item);
                }
                levels[item] = 0;
            } else if(levels[item] > 7) {
                levels[item] = 1;
            } else {
                --levels[item];
            }

            result = "强化失败";
        }

        // Saves before re-deriving bonuses, so equipped items reflect the new level.
        SaveManager.save();
        refreshEquipped();
        return result;
    }

    /**
     * The item sprite shows only when owned and the digit label only above level 1, showing level
     * minus one; the shadow shows whenever the panel is open.
     */
    public final void updatePosition(int x, int y) {
        if(panelOpen) {
            if(levels[this.slot] >= 1) {
                this.setVisible(true);
            } else {
                this.setVisible(false);
            }

            if(levels[this.slot] > 1) {
                this.label.setDigitsVisible(true);
            } else {
                this.label.setDigitsVisible(false);
            }

            this.shadow.setVisible(true);
        } else {
            this.setVisible(false);
            this.shadow.setVisible(false);
            this.label.setDigitsVisible(false);
        }

        this.shadow.setRefPixelPosition(x, y);
        this.setRefPixelPosition(x, y);
        this.label.showNumber(levels[this.slot] - 1 + "", (x + 10) * 1000, (y + 20) * 1000);
    }
}
