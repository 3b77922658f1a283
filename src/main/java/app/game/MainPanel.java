/*
 * Runs the shop screen with three tabs (skills, equipment and items), and is itself the animated
 * cursor sprite moved over the tab row, the five-column slot grid or a small action list.
 * handleKey reads key bits: it moves the selection, requests tab changes through pendingTab, and
 * on fire opens the action list, then shows a DialogBox and records pendingAction. render, called
 * each frame, applies the tab change, toggles the static visibility flags of SkillIcon, ShopSlot
 * and StageLabel, lays out icons, places the cursor and draws price text. Once DialogBox.confirmed
 * is set, handleKey runs the recorded action.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.TextRenderer;

public final class MainPanel extends Sprite
{

    private int         centerX;
    private int         centerY;
    /**
     * Tab being shown. Keys set it from 0 to 3, where 1 is skills, 2 is equipment and 3 is items;
     * render also handles 20.
     */
    private int         tab;
    /**
     * Tab requested by handleKey, which render switches to. The value 5 means hold: the current
     * tab's icons are switched off for that frame and the tab stays.
     */
    private int         pendingTab;
    private SkillIcon[] skillIcons;
    private ShopSlot[] equipIcons;
    private StageLabel[] materialIcons;
    private Image       image;
    private Sprite[]    slots;
    /**
     * Selected cell in the 20-cell grid, 0 to 19, row-major with five per row.
     */
    private int         selected;
    /**
     * Row in the action list, kept between 0 and 2.
     */
    private int         subSelected;
    /**
     * Each cell's offset from the screen centre, refreshed by render and used to place the cursor.
     */
    private int[][]     slotPositions;
    /**
     * Cursor offset per tab across the tab row, 40 px apart.
     */
    private int[][]     tabOffsets;
    private boolean     tabRowActive;
    /**
     * True while the action list is open; the cursor then follows subOffsets instead of the grid.
     */
    private boolean     detailOpen;
    private Sprite      highlight;
    private Sprite      background;
    private int[][]     subOffsets;
    /**
     * Action to run once a dialog is confirmed: 0 upgrade skill, 1 buy equipment, 2 enhance, 3 buy
     * item, 4 sell item.
     */
    private int         pendingAction;
    /**
     * Created on the first enhance request, then updated on every handleKey call.
     */
    private EnhanceView    enhancer;
    private SoundManager   sounds;
    private TextRenderer textRenderer;

    MainPanel(Image spriteImage, int frameWidth, int frameHeight)
    {
        super(spriteImage, frameWidth, frameHeight);
        tab = 1;
        pendingTab = 1;
        slotPositions = new int[20][2];
        tabOffsets = (new int[][] {
                              {
                                      0, 0
                              }, {
                                      40, 0
                              }, {
                                      80, 0
                              }, {
                                      120, 0
                              }, {
                                      160, 0
                              }
                          });
        tabRowActive = false;
        detailOpen = false;
        subOffsets = (new int[][] {
                              {
                                      0, 0
                              }, {
                                      0, 17
                              }, {
                                      0, 34
                              }, {
                                      0, 60
                              }, {
                                      0, 80
                              }
                          });
        sounds = new SoundManager("商店");
        textRenderer = new TextRenderer();
        defineCollisionRectangle(0, 0, 10, 10);
        // A centred reference pixel lets setRefPixelPosition place the cursor by its middle.
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        // Frames 0 to 3 are each held for two ticks, rising then falling, so nextFrame in render
        // makes the cursor pulse over 14 ticks.
        setFrameSequence(new int[] {
                                 0, 0, 1, 1, 2, 2, 3, 3, 2, 2,
                                 1, 1, 0, 0
                                 });
        centerX = GameState.screenWidth / 2;
        centerY = GameState.screenHeight / 2;
        try
        {
            image = Image.createImage("/wpc2.png");
            highlight = new Sprite(image, image.getWidth() / 3, image.getHeight());
            highlight.setVisible(false);
            highlight.setFrame(2);
            // Inserted at index 0 of the top layer, so it is painted above everything else there.
            GameState.topLayer.insert(highlight, 0);
            image = Image.createImage("/sd00.png");
            background = new Sprite(image, image.getWidth(), image.getHeight());
            GameState.sceneLayer.append(background);
            skillIcons = new SkillIcon[10];
            image = Image.createImage("/jn.png");
            // Each icon receives its index, which selects its frame and its entry in the related
            // tables.
            for (int i = 0; i < skillIcons.length; i++)
                skillIcons[i] = new SkillIcon(image, image.getWidth() / 10, image.getHeight(), i);

            equipIcons = new ShopSlot[15];
            image = Image.createImage("/wp2.png");
            for (int i = 0; i < equipIcons.length; i++)
                equipIcons[i] = new ShopSlot(image, image.getWidth() / 15, image.getHeight(), i);

            materialIcons = new StageLabel[15];
            image = Image.createImage("/wp4.png");
            for (int i = 0; i < materialIcons.length; i++)
                materialIcons[i] = new StageLabel(image, image.getWidth() / 15, image.getHeight(), i);

            slots = new Sprite[20];
            for (int i = 0; i < slots.length; i++)
            {
                slots[i] = new Sprite(GameState.bgImage, GameState.bgImage.getWidth() / 3, GameState.bgImage.getHeight());
                // Every grid cell uses frame 2 of the shared background image.
                slots[i].setFrame(2);
                GameState.sceneLayer.append(slots[i]);
            }

            image = null;
            return;
        } catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Paints the text three times: black at (x, y) and at (x - 2, y + 2), then in rgb at (x - 1, y
     * + 1) between them, giving a dark edge on both diagonals. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int[] rgb)
    {
        g.setColor(0, 0, 0);
        g.drawString(text, x, y, 20);
        g.setColor(0, 0, 0);
        g.drawString(text, x - 2, y + 2, 20);
        g.setColor(rgb[0], rgb[1], rgb[2]);
        g.drawString(text, x - 1, y + 1, 20);
    }

    public final void render(Graphics g)
    {
        // Advances the pulse animation once per render call.
        nextFrame();
        // While the menu screen is open, the panel is hidden and the tab is put on hold with 5.
        if (MenuScreen.open)
        {
            pendingTab = 5;
            setVisible(false);
        } else
        {
            setVisible(true);
        }
        // A tick of -1 releases this panel's sounds.
        if (GameState.tick == -1)
            sounds.release();
        // A running enhancer (timer above 1) also hides the panel and holds the tab, and handleKey
        // then returns early.
        if (enhancer != null && enhancer.timer > 1)
        {
            pendingTab = 5;
            setVisible(false);
        }
        // slots form a grid of five columns
        for (int i = 0; i < slots.length; i++)
        {
            // Example: i = 7 gives column 2 and row 1, so the cell sits at centerX + 2w - 75,
            // centerY + h - 53 for cell width w and height h. The same offsets are stored without
            // the centre.
            int column = i % 5;
            int row = (i - column) / 5;
            slots[i].setRefPixelPosition(centerX + column * slots[i].getWidth() - 75, centerY + row * slots[i].getHeight() - 53);
            slotPositions[i][0] = column * slots[i].getWidth() - 75;
            slotPositions[i][1] = row * slots[i].getHeight() - 53;
        }

        background.setRefPixelPosition(centerX - 80, centerY - 75);
        // The cursor is placed by priority: tab row, then the action list, then the selected grid
        // cell.
        if (tabRowActive)
            setRefPixelPosition(centerX + tabOffsets[tab][0] - 40, centerY + tabOffsets[tab][1] - 60);
        else
        if (detailOpen)
        {
            highlight.setVisible(true);
            highlight.setRefPixelPosition(centerX - 20, centerY - 20);
            // The list is anchored 20 px up-left of centre, and the cursor adds the row's
            // subOffsets plus 25 px on each axis. Example: subSelected 2 puts it at centerX + 5,
            // centerY + 39.
            setRefPixelPosition(centerX - 20 + subOffsets[subSelected][0] + 25, centerY + subOffsets[subSelected][1] - 20 + 25);
            // Highlight frames 0, 1 and 2 match tabs 1, 2 and 3.
            if (tab == 1)
                highlight.setFrame(0);
            if (tab == 2)
                highlight.setFrame(1);
            if (tab == 3)
                highlight.setFrame(2);
        } else
        {
            setRefPixelPosition(centerX + slotPositions[selected][0] + 25, centerY + slotPositions[selected][1] + 25);
        }
        int primaryColor[] = {
                        240, 255, 255
                    };
        int secondaryColor[] = {
                        0, 0, 255
                    };
        // Tab switching happens here, not in handleKey. Each tab case turns its icon flag on,
        // turns it off if another tab is pending, and adopts pendingTab unless it is the hold
        // value 5.
        switch (tab)
        {
        case 0:
            // Tab 0 draws nothing and only leaves when a tab from 1 to 3 is pending.
            if (pendingTab != 0 && pendingTab != 5)
                tab = pendingTab;
            break;

        case 1:
            SkillIcon.active = true;
            if (pendingTab != 1)
            {
                SkillIcon.active = false;
                if (pendingTab != 5)
                    tab = pendingTab;
            }
            // With the menu closed, pendingTab is reset to tab, which clears a hold. While the
            // menu is open, render sets 5 again every frame.
            if (!MenuScreen.open)
                pendingTab = tab;
            for (int i = 0; i < skillIcons.length; i++)
            {
                int column = i % 5;
                int row = (i - column) / 5;
                // Skill icons use the same grid maths as the cells, so each icon lands on its
                // cell.
                skillIcons[i].update(centerX + column * skillIcons[i].getWidth() - 75, centerY + row * skillIcons[i].getHeight() - 53);
            }

            // Only the first ten cells have skills, so no cost text is drawn for selections 10 to
            // 19.
            if (selected < 10)
            {
                // The text is rendered eight tenths of the screen wide (192 px on a 240 px
                // screen), drawn one tenth in and 80 px below centre.
                g.drawImage(textRenderer.render((new StringBuffer("金币:")).append(Tower.getCost(selected)).append("    材料:").append(Tower.getName(selected)).toString(), (GameState.screenWidth / 10) << 3, 1.25D, primaryColor, secondaryColor), GameState.screenWidth / 10, centerY + 80, 0);
                break;
            }
            break;

        case 2:
            ShopSlot.panelOpen = true;
            if (pendingTab != 2)
            {
                ShopSlot.panelOpen = false;
                if (pendingTab != 5)
                    tab = pendingTab;
            }
            if (!MenuScreen.open)
                pendingTab = tab;
            for (int i = 0; i < equipIcons.length; i++)
            {
                int column = i % 5;
                int row = (i - column) / 5;
                equipIcons[i].updatePosition(centerX + column * equipIcons[i].getWidth() - 75, centerY + row * equipIcons[i].getHeight() - 53);
            }

            if (selected < 15)
            {
                String label = "";
                // The bonus label depends on the column: 0 attack, 1 HP, 2 and 3 defence, 4
                // movement.
                if (selected % 5 == 0)
                    label = "攻击+";
                if (selected % 5 == 1)
                    label = "生命+";
                if (selected % 5 == 2)
                    label = "防御+";
                if (selected % 5 == 3)
                    label = "防御+";
                if (selected % 5 == 4)
                    label = "移动+";
                int white[] = {
                                255, 255, 255
                            };
                drawOutlinedText(g, (new StringBuffer(String.valueOf(label))).append(UpgradeItem.bonusValues[selected]).toString(), centerX - 80, centerY + 60, white);
                g.drawImage(textRenderer.render((new StringBuffer("金币:")).append(UpgradeItem.getPrice(selected)).append("    材料:").append(UpgradeItem.getName(selected)).toString(), (GameState.screenWidth / 10) << 3, 1.25D, primaryColor, secondaryColor), GameState.screenWidth / 10, centerY + 80, 0);
                break;
            }
            break;

        case 3:
            StageLabel.showLabels = true;
            if (pendingTab != 3)
            {
                StageLabel.showLabels = false;
                if (pendingTab != 5)
                    tab = pendingTab;
            }
            if (!MenuScreen.open)
                pendingTab = tab;
            for (int i = 0; i < materialIcons.length; i++)
            {
                int column = i % 5;
                int row = (i - column) / 5;
                // Item icons get an extra 5 px gap on top of their width and height, unlike the
                // other tabs.
                materialIcons[i].updateLabel(centerX + column * (materialIcons[i].getWidth() + 5) - 75, centerY + row * (materialIcons[i].getHeight() + 5) - 53);
            }

            if (selected < 15)
            {
                int white[] = {
                                255, 255, 255
                            };
                drawOutlinedText(g, ItemSprite2.names[selected], centerX - 80, centerY + 60, white);
                // The sell price is a quarter of the buy price under integer division, e.g. 50 to
                // buy and 12 to sell.
                g.drawImage(textRenderer.render((new StringBuffer("买入:")).append(ItemSprite2.prices[selected]).append("    卖出:").append(ItemSprite2.prices[selected] / 4).toString(), (GameState.screenWidth / 10) << 3, 1.25D, primaryColor, secondaryColor), GameState.screenWidth / 10, centerY + 80, 0);
                break;
            }
            break;

        // Tab 20 sets GameState.level and tick to -2.
        case 20:
            GameState.level = -2;
            GameState.tick = -2;
            break;

        default:
            break;
        }
    }

    /**
     * Takes the current GameCanvas key-state bits. Every key action below also requires
     * GameState.noKeyHeld == 1.
     */
    public final void handleKey(int keys)
    {
        // The enhancer gets every call, even while the panel is hidden; any exception it throws is
        // printed and dropped.
        if (enhancer != null)
            try
            {
                enhancer.update(keys);
            } catch (Exception exception)
            {
                System.out.println("强化出错");
                exception.printStackTrace();
            }
        // While hidden, no key moves the cursor and no confirmed dialog is handled.
        if (!isVisible())
        {
            return;
        }
        if (detailOpen)
        {
            // Up and down keep subSelected between 0 and 2 on every tab.
            if ((keys & GameCanvas.UP_PRESSED) != 0 && GameState.noKeyHeld == 1)
                subSelected = Math.max(0, subSelected - 1);
            if ((keys & GameCanvas.DOWN_PRESSED) != 0 && GameState.noKeyHeld == 1)
            {
                if (tab == 1)
                    subSelected = Math.min(2, subSelected + 1);
                if (tab == 2)
                    subSelected = Math.min(2, subSelected + 1);
                if (tab == 3)
                    subSelected = Math.min(2, subSelected + 1);
            }
            if ((keys & GameCanvas.FIRE_PRESSED) != 0 && GameState.noKeyHeld == 1)
            {
                // Row 0 asks to upgrade or buy, and row 1 shows info, enhances or sells. Row 2
                // only closes the list.
                if (tab == 1)
                {
                    if (subSelected == 0)
                    {
                        pendingAction = 0;
                        DialogBox.show((new StringBuffer("需要金币:")).append(Tower.getCost(selected)).append("材料:").append(Tower.getName(selected)).append("是否升级？").toString(), 0);
                    }
                    // Dialog type 1 shows the skill text and its damage percent; a multiplier of
                    // 1.5 at the current level reads as 150.
                    if (subSelected == 1)
                        DialogBox.show((new StringBuffer(String.valueOf(Tower.descriptions[selected]))).append("当前等级造成%").append((int) (Tower.multipliers[selected][Tower.levels[selected]] * 100D)).append("武器伤害").toString(), 1);
                }
                if (tab == 2)
                {
                    if (subSelected == 0)
                    {
                        pendingAction = 1;
                        DialogBox.show((new StringBuffer("需要金币:")).append(UpgradeItem.getPrice(selected)).append("材料:").append(UpgradeItem.getName(selected)).append("是否购买？").toString(), 0);
                    }
                    if (subSelected == 1)
                    {
                        pendingAction = 2;
                        if (enhancer == null)
                            enhancer = new EnhanceView(centerX, centerY);
                        // If the status reads as ready to enhance, a confirm dialog is shown and
                        // the enhancer opens on confirmation through pendingAction 2. Otherwise
                        // the enhancer opens right away.
                        if (UpgradeItem.getUpgradeStatus(selected) == "可以强化")
                            DialogBox.show((new StringBuffer(String.valueOf(UpgradeItem.getUpgradeDescription(selected)))).append("，是否强化").toString(), 0);
                        else
                            enhancer.selectItem(selected);
                    }
                }
                if (tab == 3)
                {
                    if (subSelected == 0)
                    {
                        pendingAction = 3;
                        DialogBox.show((new StringBuffer("是否购买1个")).append(ItemSprite2.names[selected]).toString(), 0);
                    }
                    if (subSelected == 1)
                    {
                        pendingAction = 4;
                        DialogBox.show((new StringBuffer("是否卖出1个")).append(ItemSprite2.names[selected]).toString(), 0);
                    }
                }
                // Any fire press closes the action list, whichever row was chosen.
                detailOpen = false;
                highlight.setVisible(false);
            }
        } else
        if (!detailOpen)
        {
            // On the tab row, left and right request tabs 0 to 3. In the grid they step selected
            // by one, so left from 5 lands on 4 and crosses rows.
            if ((keys & GameCanvas.LEFT_PRESSED) != 0 && GameState.noKeyHeld == 1)
                if (tabRowActive)
                    pendingTab = Math.max(0, tab - 1);
                else
                    selected = Math.max(0, selected - 1);
            if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && GameState.noKeyHeld == 1)
                if (tabRowActive)
                    pendingTab = Math.min(3, tab + 1);
                else
                    selected = Math.min(19, selected + 1);
            if ((keys & GameCanvas.UP_PRESSED) != 0 && GameState.noKeyHeld == 1)
            {
                // Up from the top row (0 to 4) moves to the tab row. selected still drops by 5,
                // clamped at 0, so 3 becomes 0.
                if (selected <= 4)
                    tabRowActive = true;
                else
                    tabRowActive = false;
                selected = Math.max(0, selected - 5);
            }
            // Down from the tab row returns to the grid without changing selected.
            if ((keys & GameCanvas.DOWN_PRESSED) != 0 && GameState.noKeyHeld == 1)
                if (tabRowActive)
                    tabRowActive = false;
                else
                    selected = Math.min(19, selected + 5);
            // The action list opens only on cells that hold something on this tab: 0 to 8 for
            // skills and 0 to 14 for the others.
            if ((keys & GameCanvas.FIRE_PRESSED) != 0 && GameState.noKeyHeld == 1 && !tabRowActive)
            {
                if (tab == 1 && selected <= 8)
                    detailOpen = true;
                if (tab == 2 && selected <= 14)
                    detailOpen = true;
                if (tab == 3 && selected <= 14)
                    detailOpen = true;
            }
        }
        // On the skills tab any key shows the selected skill's damage percent and text as floating
        // text, which is cleared while on the tab row.
        if (keys != 0 && GameState.noKeyHeld == 1 && tab == 1)
        {
            if (selected <= 8)
                GameState.floatText.addText((new StringBuffer("当前等级造成%")).append((int) (Tower.multipliers[selected][Tower.levels[selected]] * 100D)).append("武器伤害").append("，").append(Tower.descriptions[selected]).toString(), centerX + 30, centerY + 58, 1, 3);
            if (tabRowActive)
                GameState.floatText.reset();
        }
        // The confirmed action uses the current selection, and its result picks the sound: 2 for
        // an upgrade success, 1 for a buy or sell success, 0 otherwise.
        if (DialogBox.confirmed)
        {
            String result = null;
            switch (pendingAction)
            {
            case 0:
                result = Tower.upgrade(selected);
                if (result == "升级成功")
                    sounds.play(2);
                else
                    sounds.play(0);
                break;

            case 1:
                result = UpgradeItem.buy(selected);
                if (result == "购买成功")
                    sounds.play(1);
                else
                    sounds.play(0);
                break;

            case 2:
                enhancer.selectItem(selected);
                break;

            case 3:
                result = ItemSprite2.buyItem(selected);
                if (result == "购买成功")
                    sounds.play(1);
                else
                    sounds.play(0);
                break;

            case 4:
                result = ItemSprite2.sellItem(selected);
                if (result == "卖出成功")
                    sounds.play(1);
                else
                    sounds.play(0);
                break;
            }
        }
    }
}
