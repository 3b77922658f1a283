/*
 * Draws and drives a pause menu with five pages in one game-layer view: stats, skill hotkeys,
 * upgrades and equipment, consumable items, and materials. The constructor loads every menu sprite
 * once and adds the plain ones to GameState.topLayer hidden. toggleMenu flips the static open flag
 * and pauses the game. paintMenu, called each frame, updates visibility and then runs the current
 * page's layout, navigation and drawing. Input crosses frames: a key is recorded at the end of one
 * paint in pendingKey and acted on during the next paint. keyReleased limits each press to a
 * single action.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.TextRenderer;

public final class MenuScreen
{
  /**
   * Index of the open page, 0 to 4, also used as the tab sprite's frame. It is static, so the menu
   * reopens on the last page viewed and starts on page 3.
   */
  private static int page = 3;
  private EquipIcon[] skillIcons;
  private UpgradeItem[] upgradeItems;
  private Sprite[] equippedSprites;
  private Sprite equipFrame;
  private ItemSprite[] itemSprites;
  private ItemSprite2[] materialSprites;
  private Sprite tabSprite;
  /**
   * Tab highlight offset for each page; every page shifts it 32 px right, in step with the five
   * equal frames cut from the tab image.
   */
  private int[][] tabOffsets = { { 0, 0 }, { 32, 0 }, { 64, 0 }, { 96, 0 }, { 128, 0 } };
  private Sprite background;
  private Sprite hotkeyMenu;
  private Sprite actionMenu;
  private Sprite cursor;
  private Sprite[] statLabels;
  /**
   * Slot index on the current page. Its range depends on the page: 0–7 stats, 0–9 skills, 0–14
   * upgrades and materials, 0–19 items. Every page change resets it to 0.
   */
  private int selection;
  /**
   * Row in whichever action submenu is open. All three submenus share it, so the two-row menus
   * reset it to 0 when it is above 1 before they open.
   */
  private int option;
  /**
   * Offsets of each slot from the menu centre on the current page. The page's layout loop rebuilds
   * them every paint, and the cursor and submenus read them; 20 rows cover the largest page.
   */
  private int[][] slotOffsets = new int[20][2];
  private int[][] optionOffsets = new int[20][2];
  /**
   * open is the toggled menu state. shown keeps the page code running for a few paints after
   * closing, so pages get to hide their own sprites.
   */
  public static boolean open = false;
  public static boolean shown = false;
  private static int closeCount = 0;
  private static boolean tabFocused = false;
  private static boolean statsVisible = false;
  private static boolean hotkeyMenuOpen = false;
  private static boolean upgradeMenuOpen = false;
  private static boolean itemMenuOpen = false;
  /**
   * Key recorded at the end of one paint for use in the next: 4 left, 6 right, 2 up, 8 down, 5
   * fire, 10 and 11 the page keys, -1 none.
   */
  private static int pendingKey = -1;
  /**
   * 1 when the last paint saw no key held, 0 otherwise. The direction, fire and page-switch checks
   * require it to be 1, so holding a key does not repeat the action.
   */
  private int keyReleased;
  private DigitDisplay[] statNumbers;
  private DigitDisplay[] bonusNumbers;
  /**
   * Sound 0 plays after a hotkey or equipment choice; sound 1 plays after using or merging an
   * item.
   */
  public SoundManager sounds = new SoundManager("物品");
  private TextRenderer textRenderer = new TextRenderer();
  private TextRenderer nameRenderer = new TextRenderer();

  /**
   * Loads each menu image and builds the sprites. Plain sprites start hidden and are appended to
   * GameState.topLayer; skill, upgrade, item and material sprites are built with their slot index
   * and are not appended here.
   */
  MenuScreen()
  {
    try
    {
      Image cursorImage = Image.createImage("/wp_sou.png");
      this.cursor = new Sprite(cursorImage, cursorImage.getWidth() / 2, cursorImage.getHeight());
      this.cursor.setVisible(false);
      GameState.topLayer.append(this.cursor);
      Image tabImage = Image.createImage("/wp00.png");
      this.tabSprite = new Sprite(tabImage, tabImage.getWidth() / 5, tabImage.getHeight());
      this.tabSprite.setVisible(false);
      GameState.topLayer.append(this.tabSprite);
      // The label image holds eight stacked frames, one per stat row, so frame idx lines up with
      // value idx in paintMenu.
      this.statLabels = new Sprite[8];
      Image labelImage = Image.createImage("/wp0.png");
      for (int idx = 0; idx < this.statLabels.length; idx++)
      {
        this.statLabels[idx] = new Sprite(labelImage, labelImage.getWidth(), labelImage.getHeight() / 8);
        this.statLabels[idx].setFrame(idx);
        this.statLabels[idx].setVisible(false);
        GameState.topLayer.append(this.statLabels[idx]);
      }
      this.statNumbers = new DigitDisplay[8];
      for (int idx = 0; idx < this.statNumbers.length; idx++)
      {
        this.statNumbers[idx] = new DigitDisplay("/0.png", 0, 15, 0, 6);
        this.statNumbers[idx].setDigitsVisible(false);
      }
      Image hotkeyImage = Image.createImage("/wp1.png");
      this.hotkeyMenu = new Sprite(hotkeyImage, hotkeyImage.getWidth(), hotkeyImage.getHeight());
      this.hotkeyMenu.setVisible(false);
      GameState.topLayer.append(this.hotkeyMenu);

      // paintMenu drives these icons through update and the static EquipIcon.active flag rather
      // than through setVisible.
      this.skillIcons = new EquipIcon[10];
      Image iconImage = Image.createImage("/jn.png");
      for (int idx = 0; idx < this.skillIcons.length; idx++) {
        this.skillIcons[idx] = new EquipIcon(iconImage, iconImage.getWidth() / 10, iconImage.getHeight(), idx);
      }

      Image actionImage = Image.createImage("/wp22.png");
      // Three stacked frames: paintMenu uses frame 0 for the upgrade actions and frame 1 for the
      // item actions.
      this.actionMenu = new Sprite(actionImage, actionImage.getWidth(), actionImage.getHeight() / 3);
      this.actionMenu.setVisible(false);
      GameState.topLayer.append(this.actionMenu);

      this.bonusNumbers = new DigitDisplay[4];
      for (int idx = 0; idx < this.bonusNumbers.length; idx++)
      {
        this.bonusNumbers[idx] = new DigitDisplay("/0.png", 0, 15, 0, 5);
        this.bonusNumbers[idx].setDigitsVisible(false);
      }
      this.upgradeItems = new UpgradeItem[15];
      Image upgradeImage = Image.createImage("/wp2.png");
      for (int idx = 0; idx < this.upgradeItems.length; idx++) {
        this.upgradeItems[idx] = new UpgradeItem(upgradeImage, upgradeImage.getWidth() / 15, upgradeImage.getHeight(), idx);
      }
      // The equipped sprites cut wp2.png into the same 15 frames as the upgrade slots, so an
      // equipped slot shows an upgrade by using its index as the frame.
      Image equippedImage = Image.createImage("/wp2.png");
      this.equippedSprites = new Sprite[5];
      for (int idx = 0; idx < this.equippedSprites.length; idx++)
      {
        this.equippedSprites[idx] = new Sprite(equippedImage, equippedImage.getWidth() / 15, equippedImage.getHeight());
        this.equippedSprites[idx].setVisible(false);
        GameState.topLayer.append(this.equippedSprites[idx]);
      }
      Image frameImage = Image.createImage("/wp21.png");
      this.equipFrame = new Sprite(frameImage, frameImage.getWidth(), frameImage.getHeight());
      this.equipFrame.setVisible(false);
      GameState.topLayer.append(this.equipFrame);

      this.itemSprites = new ItemSprite[20];
      Image itemImage = Image.createImage("/wp3.png");
      for (int idx = 0; idx < this.itemSprites.length; idx++) {
        this.itemSprites[idx] = new ItemSprite(itemImage, itemImage.getWidth() / 20, itemImage.getHeight(), idx);
      }
      this.materialSprites = new ItemSprite2[15];
      Image materialImage = Image.createImage("/wp4.png");
      for (int idx = 0; idx < this.materialSprites.length; idx++) {
        this.materialSprites[idx] = new ItemSprite2(materialImage, materialImage.getWidth() / 15, materialImage.getHeight(), idx);
      }
      Image backgroundImage = Image.createImage("/wp.png");
      this.background = new Sprite(backgroundImage, backgroundImage.getWidth(), backgroundImage.getHeight());
      // Putting the reference pixel at the image centre lets setRefPixelPosition centre the
      // background on the menu centre.
      this.background.defineReferencePixel(backgroundImage.getWidth() / 2, backgroundImage.getHeight() / 2);
      this.background.setVisible(false);
      GameState.topLayer.append(this.background);
    }
    catch (IOException ioException)
    {
      // A failed load stops construction at that image, leaving that sprite and all later ones
      // null.
      System.out.println("图像载入错误");
      ioException.printStackTrace();
    }
  }

  /**
   * Opening sets shown; only paintMenu clears it again, a few paints after closing. Floating text
   * is cleared on every toggle.
   */
  static void toggleMenu()
  {
    open = !open;
    GameState.paused = open;
    GameState.floatText.reset();
    if (open)
      shown = true;
  }

  /**
   * posX and posY are the menu centre in thousandths of a pixel; keys is the GameCanvas key-state
   * bitmask for this frame. Global visibility flags follow open on every paint. While shown is
   * set, one page case runs, the pending key is cleared, and the next key is recorded from keys.
   */
  public final void paintMenu(Graphics graphics, int keys, int posX, int posY) {
    // Converts fixed-point to pixels, e.g. 120500 becomes 120.
    int centerX = posX / 1000;
    int centerY = posY / 1000;

    this.background.setRefPixelPosition(centerX, centerY);
    statsVisible = open;
    this.tabSprite.setVisible(open);
    this.background.setVisible(open);
    this.cursor.setVisible(open);
    EquipIcon.active = open;
    UpgradeItem.panelOpen = open;
    ItemSprite.active = open;
    ItemSprite2.active = open;
    // Closing drops every submenu, so the menu never reopens inside one.
    if (!open)
    {
      this.hotkeyMenu.setVisible(false);
      hotkeyMenuOpen = false;
      upgradeMenuOpen = false;
      itemMenuOpen = false;
    }
    if (shown)
    {
      this.tabSprite.setFrame(page);
      // Example for page 3: x = centerX + 96 − 78 = centerX + 18, y = centerY − 103.
      this.tabSprite.setRefPixelPosition(centerX + this.tabOffsets[page][0] - 78, centerY + this.tabOffsets[page][1] - 103);
      if (tabFocused)
      {
        // Left and right, recorded in the previous paint, are turned into the page-left or
        // page-right value here. Setting keyReleased to 1 lets the page-switch checks in the
        // switch below pass in this same paint.
        this.cursor.setRefPixelPosition(centerX + this.tabOffsets[page][0] - 70, centerY + this.tabOffsets[page][1] - 90);
        // on the tab row, left/right act like the page switch keys
        if (pendingKey == 4)
        {
          keys = 2048;
          this.keyReleased = 1;
        }
        if (pendingKey == 6)
        {
          keys = 4096;
          this.keyReleased = 1;
        }
      }
      else
      {
        // The cursor sits 15 px right of and below the selected slot's offset.
        this.cursor.setRefPixelPosition(centerX + this.slotOffsets[this.selection][0] + 15, centerY + this.slotOffsets[this.selection][1] + 15);
      }
      // Up from slot 0 moves focus to the tab row. The cursor was already placed above, so it only
      // jumps there on the next paint.
      if ((pendingKey == 2) && (this.selection < 1))
        tabFocused = true;
      // Down leaves the tab row. On pages that move the selection down, the same press also runs
      // that step.
      if (pendingKey == 8)
        tabFocused = false;
      // RGB triples passed to TextRenderer.render.
      int[] cyan = { 0, 255, 255 };
      int[] paleYellow = { 255, 255, 245 };
      int[] blue = { 0, 0, 255 };
      // Each case handles the page keys, lays out its slots into slotOffsets, moves the selection
      // and draws its description text.
      switch (page) {
      case 0:
        // statsVisible mirrors open. The paints that run after closing therefore hide these labels
        // and numbers.
        for (int idx = 0; idx < this.statLabels.length; idx++)
        {
          this.statLabels[idx].setVisible(statsVisible);
          this.statNumbers[idx].setDigitsVisible(statsVisible);
        }
        // 2048 is GAME_C_PRESSED; the range also accepts it combined with low direction bits up to
        // 96. keyReleased must be 1, so a held key switches only once. Pages clamp at 0 and 4
        // without wrapping. The labels are hidden here because the other pages never touch them.
        if (keys >= 2048 & keys <= 2144 & this.keyReleased == 1)
        {
          page = Math.max(0, page - 1);
          this.selection = 0;
          for (int idx = 0; idx < this.statLabels.length; idx++)
          {
            this.statLabels[idx].setVisible(false);
            this.statNumbers[idx].setDigitsVisible(false);
          }
        }
        if (keys >= 4096 & keys <= 4192 & this.keyReleased == 1)
        {
          page = Math.min(4, page + 1);
          this.selection = 0;
          for (int idx = 0; idx < this.statLabels.length; idx++)
          {
            this.statLabels[idx].setVisible(false);
            this.statNumbers[idx].setDigitsVisible(false);
          }
        }

        // There is only one column, so col is always 0 and row equals idx. Rows are the label
        // height plus 5 px apart.
        for (int idx = 0; idx < this.statLabels.length; idx++)
        {
          int col = 0;
          int row = idx - col;

          // The order matches the label frames and the labels array: level, experience, experience
          // needed (Damage.levelExp indexed by level), current HP, then max HP, attack, defence
          // and speed from UpgradeItem.statValue.
          int[] values = { PlayerSprite.level, PlayerSprite.experience, Damage.levelExp[PlayerSprite.level], PlayerSprite.hp,
              UpgradeItem.statValue("hp"), UpgradeItem.statValue("功"), UpgradeItem.statValue("防"),
              UpgradeItem.statValue("速") };

          // DigitDisplay takes positions in thousandths, so pixel positions are multiplied back by
          // 1000.
          this.statNumbers[idx].showNumber(new StringBuffer().append(values[idx]).toString(), (centerX - 20) * 1000, (centerY + row * (this.statLabels[idx].getHeight() + 5) - 70) * 1000);

          this.statLabels[idx].setRefPixelPosition(centerX - 64, centerY + row * (this.statLabels[idx].getHeight() + 5) - 73);

          // The cursor slot for each row sits 4 px above its label (−77 against −73).
          this.slotOffsets[idx][0] = (col * this.statLabels[idx].getWidth() - 64);
          this.slotOffsets[idx][1] = (row * (this.statLabels[idx].getHeight() + 5) - 77);
        }
        // Damage reduction percentage d/(100+d)·100, truncated to an int. For example, defence 50
        // gives 33.33, which becomes 33; it is stored as a double, so the label reads 33.0.
        double reduction = (int)(UpgradeItem.statValue("防") * 0.01D / (1.0D + 0.01D * UpgradeItem.statValue("防")) * 100.0D);

        String[] labels = new String[8];

        labels[0] = "当前等级";
        labels[1] = "经验值";
        labels[2] = "下级经验";
        labels[3] = "当前HP";
        labels[4] = "HP最大值";
        labels[5] = "攻击力";
        labels[6] = new StringBuffer("减少%").append(reduction).append("伤害").toString();
        labels[7] = "移动速度";

        // Drawing straight onto graphics uses screen coordinates, so the camera position, divided
        // by 1000, is subtracted. The text width is (screenWidth/10)<<3, e.g. 240 gives 192.
        graphics.drawImage(this.textRenderer.render(labels[this.selection], GameState.screenWidth / 10 << 3, 1.25D, cyan, blue), centerX - 70 - GameState.cameraX / 1000, centerY + 68 - GameState.cameraY / 1000, 0);

        // This page moves only up and down, clamped to rows 0–7.
        if (pendingKey == 2)
          this.selection = Math.max(0, this.selection - 1);
        if (pendingKey == 8)
          this.selection = Math.min(7, this.selection + 1);
        break;
      case 1:
        if (!hotkeyMenuOpen)
        {
          if (keys >= 2048 & keys <= 2144 & this.keyReleased == 1)
          {
            page = Math.max(0, page - 1);
            this.selection = 0;
            EquipIcon.active = false;
            GameState.floatText.reset();
          }
          if (keys >= 4096 & keys <= 4192 & this.keyReleased == 1)
          {
            page = Math.min(4, page + 1);
            EquipIcon.active = false;
            this.selection = 0;
            GameState.floatText.reset();
          }
          // Five columns by two rows: idx 7 gives col 2, row 1.
          for (int idx = 0; idx < this.skillIcons.length; idx++)
          {
            int col = idx % 5;
            int row = (idx - col) / 5;
            this.skillIcons[idx].update(centerX + col * this.skillIcons[idx].getWidth() - 75, centerY + row * this.skillIcons[idx].getHeight() - 78);
            this.slotOffsets[idx][0] = (col * this.skillIcons[idx].getWidth() - 75);
            this.slotOffsets[idx][1] = (row * this.skillIcons[idx].getHeight() - 78);
          }
          this.hotkeyMenu.setVisible(false);
          // Left and right move ±1 and up and down ±5, all clamped to 0–9. For example, 7 up gives
          // 2, 2 up gives 0, and 6 down gives 9.
          if (pendingKey == 4)
            this.selection = Math.max(0, this.selection - 1);
          if (pendingKey == 6)
            this.selection = Math.min(9, this.selection + 1);
          if (pendingKey == 2)
            this.selection = Math.max(0, this.selection - 5);
          if (pendingKey == 8)
            this.selection = Math.min(9, this.selection + 5);
          // Fire opens the hotkey submenu only on a visible icon while the tab row is not focused.
          if ((pendingKey == 5) & (!tabFocused) && (this.skillIcons[this.selection].isVisible()))
          {
            hotkeyMenuOpen = true;
          }
          if (this.skillIcons[this.selection].isVisible())
          {
            // keyReleased still holds the previous paint's state here, so the description is added
            // only when that paint saw a key held.
            if (this.keyReleased == 0)
            {
              // The multiplier for the slot's current level is shown as a percentage; for example,
              // 1.5 becomes 150.
              GameState.floatText.addText("造成%" + (int)(Tower.multipliers[this.selection][Tower.levels[this.selection]] * 100.0D) + "武器伤害，" + Tower.descriptions[this.selection], centerX + 30, centerY + 48, 1, 3);
              if (this.selection == 2)
                GameState.floatText.addText(new StringBuffer().append(Tower.descriptions[this.selection]).append("增加").append(Tower.multipliers[this.selection][Tower.levels[this.selection]]).append("移动速度").toString(), centerX + 30, centerY + 48, 1, 3);
            }
            // Hotkey values 10 and 11 display as * and #, and 12 or 13 as none. The submenu below
            // assigns these same values through moveSlot.
            String hotkey = new StringBuffer().append(Tower.offsetIndex[this.selection]).toString();
            if (Tower.offsetIndex[this.selection] == 10)
              hotkey = "*";
            else if (Tower.offsetIndex[this.selection] == 11)
              hotkey = "#";
            if ((Tower.offsetIndex[this.selection] == 12) | (Tower.offsetIndex[this.selection] == 13))
            {
              hotkey = "无";
            }
            graphics.drawImage(this.textRenderer.render(new StringBuffer("快捷键").append(hotkey).toString(), GameState.screenWidth / 10 << 3, 1.25D, cyan, blue), centerX - 70 - GameState.cameraX / 1000, centerY + 68 - GameState.cameraY / 1000, 0);
          }

        }
        else if (hotkeyMenuOpen)
        {
          // Eight option rows, 17 px apart, start 45 px below and 25 px right of the slot; option
          // 2 sits 79 px below it.
          for (int idx = 0; idx < 8; idx++)
          {
            this.optionOffsets[idx][0] = (this.slotOffsets[this.selection][0] + 25);
            this.optionOffsets[idx][1] = (this.slotOffsets[this.selection][1] + 45 + idx * 17);
            this.hotkeyMenu.setVisible(true);
            this.hotkeyMenu.setPosition(centerX + this.slotOffsets[this.selection][0], centerY + this.slotOffsets[this.selection][1] + 30);
          }
          this.cursor.setRefPixelPosition(centerX + this.optionOffsets[this.option][0], centerY + this.optionOffsets[this.option][1]);
          if (pendingKey == 2)
            this.option = Math.max(0, this.option - 1);
          if (pendingKey == 8)
            this.option = Math.min(7, this.option + 1);
          // Left and right close the submenu and step to the neighbouring skill; option is kept
          // for the next opening.
          if (pendingKey == 4)
          {
            hotkeyMenuOpen = false;
            this.selection = Math.max(0, this.selection - 1);
          }
          if (pendingKey == 6)
          {
            hotkeyMenuOpen = false;
            this.selection = Math.min(9, this.selection + 1);
          }
          // Option to key: rows 0–4 give 1, 3, 5, 7, 9; row 5 gives 0; rows 6 and 7 give 10 and
          // 11, shown above as * and #.
          if (pendingKey == 5)
          {
            hotkeyMenuOpen = false;
            switch (this.option) {
            case 0:
              Tower.moveSlot(this.selection, 1);
              break;
            case 1:
              Tower.moveSlot(this.selection, 3);
              break;
            case 2:
              Tower.moveSlot(this.selection, 5);
              break;
            case 3:
              Tower.moveSlot(this.selection, 7);
              break;
            case 4:
              Tower.moveSlot(this.selection, 9);
              break;
            case 5:
              Tower.moveSlot(this.selection, 0);
              break;
            case 6:
              Tower.moveSlot(this.selection, 10);
              break;
            case 7:
              Tower.moveSlot(this.selection, 11);
              break;
            default:
              break;
            }
            this.sounds.play(0);
          }

        }

        break;
      case 2:
        if (!upgradeMenuOpen)
        {
          this.actionMenu.setVisible(false);
          // The bonus digits follow open each paint and are hidden on page change. While the
          // submenu is open they stay as last set.
          for (int idx = 0; idx < this.bonusNumbers.length; idx++)
          {
            this.bonusNumbers[idx].setDigitsVisible(open);
          }
          if (keys >= 2048 & keys <= 2144 & this.keyReleased == 1)
          {
            page = Math.max(0, page - 1);
            UpgradeItem.panelOpen = false;
            this.selection = 0;
            GameState.floatText.reset();
            for (int idx = 0; idx < this.bonusNumbers.length; idx++)
              this.bonusNumbers[idx].setDigitsVisible(false);
          }
          if (keys >= 4096 & keys <= 4192 & this.keyReleased == 1)
          {
            page = Math.min(4, page + 1);
            UpgradeItem.panelOpen = false;
            this.selection = 0;
            GameState.floatText.reset();
            for (int idx = 0; idx < this.bonusNumbers.length; idx++) {
              this.bonusNumbers[idx].setDigitsVisible(false);
            }
          }
          // Four bonus rows, 13 px apart from −75, in the order HP, attack, defence, speed.
          for (int idx = 0; idx < this.bonusNumbers.length; idx++)
          {
            int row = idx;

            int[] bonuses = { UpgradeItem.statValue("hp"), UpgradeItem.statValue("功"), UpgradeItem.statValue("防"), UpgradeItem.statValue("速") };

            this.bonusNumbers[idx].showNumber(new StringBuffer().append(bonuses[idx]).toString(), (centerX + 30) * 1000, (centerY + row * 13 - 75) * 1000);
          }
          // Five-by-three grid starting 23 px below the centre; idx 12 gives col 2, row 2.
          for (int idx = 0; idx < this.upgradeItems.length; idx++)
          {
            int col = idx % 5;
            int row = (idx - col) / 5;

            this.upgradeItems[idx].updatePosition(centerX + col * this.upgradeItems[idx].getWidth() - 75, centerY + row * this.upgradeItems[idx].getHeight() - 23);
            this.slotOffsets[idx][0] = (col * this.upgradeItems[idx].getWidth() - 75);
            this.slotOffsets[idx][1] = (row * this.upgradeItems[idx].getHeight() - 23);
          }
          // positions of the equipped slots inside the equipment frame
          int[][] equippedOffsets = new int[][] { { -4, 30 }, { -4, 0 }, { 40, 0 }, { 25, 23 }, { 54, 22 } };

          // An equipped slot shows only while the panel is open and the slot holds an upgrade; −1
          // marks an empty slot.
          for (int idx = 0; idx < this.equippedSprites.length; idx++)
          {
            this.equippedSprites[idx].setVisible(UpgradeItem.panelOpen);
            if (UpgradeItem.equippedSlots[idx] != -1)
              this.equippedSprites[idx].setFrame(UpgradeItem.equippedSlots[idx]);
            else {
              this.equippedSprites[idx].setVisible(false);
            }
            this.equippedSprites[idx].setRefPixelPosition(centerX - 75 + equippedOffsets[idx][0], centerY - 83 + equippedOffsets[idx][1]);
          }
          this.equipFrame.setRefPixelPosition(centerX - 75, centerY - 83);
          this.equipFrame.setVisible(UpgradeItem.panelOpen);
          // Clamped to 0–14: 12 down gives 14 rather than 17.
          if (pendingKey == 4)
            this.selection = Math.max(0, this.selection - 1);
          if (pendingKey == 6)
            this.selection = Math.min(14, this.selection + 1);
          if (pendingKey == 2)
            this.selection = Math.max(0, this.selection - 5);
          if (pendingKey == 8)
            this.selection = Math.min(14, this.selection + 5);
          // Opens the two-row action menu; option is brought back into 0–1 because the hotkey menu
          // may have left it higher.
          if ((pendingKey == 5) & (!tabFocused) && (this.upgradeItems[this.selection].isVisible()))
          {
            upgradeMenuOpen = true;
            if (this.option > 1)
              this.option = 0;
          }
          // The column (selection % 5) picks the stat word: 0 attack, 1 HP, 2 and 3 defence, 4
          // movement. For example, selection 8 is column 3, defence.
          String prefix = "";

          if (this.selection % 5 == 0)
            prefix = "攻击+";
          if (this.selection % 5 == 1)
            prefix = "生命+";
          if (this.selection % 5 == 2)
            prefix = "防御+";
          if (this.selection % 5 == 3)
            prefix = "防御+";
          if (this.selection % 5 == 4)
            prefix = "移动+";
          if (this.upgradeItems[this.selection].isVisible())
          {
            graphics.drawImage(this.textRenderer.render(new StringBuffer(String.valueOf(prefix)).append(UpgradeItem.bonusValues[this.selection]).append(UpgradeItem.bonusText(this.selection)).toString(), GameState.screenWidth / 10 << 3, 1.25D, cyan, blue), centerX - 70 - GameState.cameraX / 1000, centerY + 68 - GameState.cameraY / 1000, 0);
          }

        }
        else if (upgradeMenuOpen)
        {
          this.actionMenu.setFrame(0);
          this.actionMenu.setVisible(true);
          this.actionMenu.setPosition(centerX + this.slotOffsets[this.selection][0], centerY + this.slotOffsets[this.selection][1] + 30);
          // Only two option rows are laid out, matching the 0–1 clamp on option.
          for (int idx = 0; idx < 2; idx++)
          {
            this.optionOffsets[idx][0] = (this.slotOffsets[this.selection][0] + 25);
            this.optionOffsets[idx][1] = (this.slotOffsets[this.selection][1] + 45 + idx * 17);
          }
          this.cursor.setRefPixelPosition(centerX + this.optionOffsets[this.option][0], centerY + this.optionOffsets[this.option][1]);
          if (pendingKey == 2)
            this.option = Math.max(0, this.option - 1);
          if (pendingKey == 8)
            this.option = Math.min(1, this.option + 1);
          if (pendingKey == 4)
          {
            upgradeMenuOpen = false;
            this.selection = Math.max(0, this.selection - 1);
          }
          if (pendingKey == 6)
          {
            upgradeMenuOpen = false;
            this.selection = Math.min(14, this.selection + 1);
          }
          if (pendingKey == 5)
          {
            upgradeMenuOpen = false;
            // Option 0 equips the selected upgrade and option 1 unequips it; sound 0 plays either
            // way.
            switch (this.option) {
            case 0:
              UpgradeItem.equip(this.selection);
              break;
            case 1:
              UpgradeItem.unequip(this.selection);
              break;
            default:
              break;
            }
            this.sounds.play(0);
          }
        }

        break;
      case 3:
        if (!itemMenuOpen)
        {
          this.actionMenu.setVisible(false);
          if (keys >= 2048 & keys <= 2144 & this.keyReleased == 1)
          {
            page = Math.max(0, page - 1);
            this.selection = 0;
            ItemSprite.active = false;
            GameState.floatText.reset();
          }
          if (keys >= 4096 & keys <= 4192 & this.keyReleased == 1)
          {
            page = Math.min(4, page + 1);
            ItemSprite.active = false;
            this.selection = 0;
            GameState.floatText.reset();
          }
          // Five-by-four grid with 5 px gaps; idx 13 gives col 3, row 2.
          for (int idx = 0; idx < this.itemSprites.length; idx++)
          {
            int col = idx % 5;
            int row = (idx - col) / 5;
            this.itemSprites[idx].update(centerX + col * (this.itemSprites[idx].getWidth() + 5) - 75, centerY + row * (this.itemSprites[idx].getHeight() + 5) - 78);
            this.slotOffsets[idx][0] = (col * (this.itemSprites[idx].getWidth() + 5) - 75);
            this.slotOffsets[idx][1] = (row * (this.itemSprites[idx].getHeight() + 5) - 78);

          }

          if (pendingKey == 4)
            this.selection = Math.max(0, this.selection - 1);
          if (pendingKey == 6)
            this.selection = Math.min(19, this.selection + 1);
          if (pendingKey == 2)
            this.selection = Math.max(0, this.selection - 5);
          if (pendingKey == 8)
            this.selection = Math.min(19, this.selection + 5);
          // Opens the item action menu on a visible item, with option brought back into 0–1.
          if ((pendingKey == 5) & (!tabFocused) && (this.itemSprites[this.selection].isVisible()))
          {
            itemMenuOpen = true;
            if (this.option > 1)
              this.option = 0;
          }
          // Item name at +50 and its HP and experience gains at +70, both in screen coordinates.
          if (this.itemSprites[this.selection].isVisible())
          {
            graphics.drawImage(this.nameRenderer.render(ItemSprite.getName(this.selection), GameState.screenWidth / 10 << 3, 1.25D, paleYellow, blue), centerX - 70 - GameState.cameraX / 1000, centerY + 50 - GameState.cameraY / 1000, 0);

            graphics.drawImage(this.textRenderer.render(new StringBuffer("回复: ").append(ItemSprite.hpGains[this.selection]).append("   经验: ").append(ItemSprite.expGains[this.selection]).toString(), GameState.screenWidth / 10 << 3, 1.25D, cyan, blue), centerX - 70 - GameState.cameraX / 1000, centerY + 70 - GameState.cameraY / 1000, 0);

          }

        }
        else if (itemMenuOpen)
        {
          this.actionMenu.setFrame(1);
          this.actionMenu.setVisible(true);
          this.actionMenu.setPosition(centerX + this.slotOffsets[this.selection][0], centerY + this.slotOffsets[this.selection][1] + 30);
          for (int idx = 0; idx < 2; idx++)
          {
            this.optionOffsets[idx][0] = (this.slotOffsets[this.selection][0] + 25);
            this.optionOffsets[idx][1] = (this.slotOffsets[this.selection][1] + 45 + idx * 17);
          }
          this.cursor.setRefPixelPosition(centerX + this.optionOffsets[this.option][0], centerY + this.optionOffsets[this.option][1]);
          if (pendingKey == 2)
            this.option = Math.max(0, this.option - 1);
          // Moving down to the merge row also posts the merge hint as floating text.
          if (pendingKey == 8)
          {
            this.option = Math.min(1, this.option + 1);
            GameState.floatText.addText("3个合并成一个,合并后获得更多经验 ", centerX, centerY + 70, 1, 3);
          }
          if (pendingKey == 4)
          {
            itemMenuOpen = false;
            this.selection = Math.max(0, this.selection - 1);
          }
          if (pendingKey == 6)
          {
            itemMenuOpen = false;
            this.selection = Math.min(19, this.selection + 1);
          }
          if (pendingKey == 5)
          {
            itemMenuOpen = false;
            // Option 0 uses the item and plays sound 1. Option 1 merges and plays sound 1 only
            // when merge's result is the same String object as the literal here.
            switch (this.option) {
            case 0:
              ItemSprite.consume(this.selection);
              this.sounds.play(1);
              break;
            case 1:
              if (ItemSprite.merge(this.selection) == "合并成功")
              {
                this.sounds.play(1);
              }
              break;
            default:
              break;
            }
          }
        }

        break;
      case 4:
        if (keys >= 2048 & keys <= 2144 & this.keyReleased == 1)
        {
          page = Math.max(0, page - 1);
          this.selection = 0;
          ItemSprite2.active = false;
          GameState.floatText.reset();
        }
        if (keys >= 4096 & keys <= 4192 & this.keyReleased == 1)
        {
          page = Math.min(4, page + 1);
          this.selection = 0;
          ItemSprite2.active = false;
          GameState.floatText.reset();
        }
        // Five-by-three grid with 5 px gaps. This page has no action menu; the selection only
        // picks which name is drawn.
        for (int idx = 0; idx < this.materialSprites.length; idx++)
        {
          int col = idx % 5;
          int row = (idx - col) / 5;
          this.materialSprites[idx].refresh(centerX + col * (this.materialSprites[idx].getWidth() + 5) - 75, centerY + row * (this.materialSprites[idx].getHeight() + 5) - 78);
          this.slotOffsets[idx][0] = (col * (this.materialSprites[idx].getWidth() + 5) - 75);
          this.slotOffsets[idx][1] = (row * (this.materialSprites[idx].getHeight() + 5) - 78);
        }
        if (this.materialSprites[this.selection].isVisible())
        {
          graphics.drawImage(this.nameRenderer.render(ItemSprite2.itemName(this.selection), GameState.screenWidth / 10 << 3, 1.25D, paleYellow, blue), centerX - 70 - GameState.cameraX / 1000, centerY + 50 - GameState.cameraY / 1000, 0);
        }

        if (pendingKey == 4)
          this.selection = Math.max(0, this.selection - 1);
        if (pendingKey == 6)
          this.selection = Math.min(14, this.selection + 1);
        if (pendingKey == 2)
          this.selection = Math.max(0, this.selection - 5);
        if (pendingKey == 8)
          this.selection = Math.min(14, this.selection + 5);
        // Fire opens nothing here; it only brings option back to 0 when it is above 1.
        if ((pendingKey == 5) & (!tabFocused) && (this.materialSprites[this.selection].isVisible()) && (this.option > 1))
          this.option = 0;
        break;
      default:
        break;
      }
      // Clearing after the page code means each recorded key acts in exactly one paint. The next
      // one is recorded below from this paint's keys.
      if (pendingKey != -1)
        pendingKey = -1;

      if (!open)
      {
        this.hotkeyMenu.setVisible(false);
        hotkeyMenuOpen = false;
        upgradeMenuOpen = false;
        itemMenuOpen = false;

        // closeCount rises once per closed paint. The first close runs three paints (0→1, 1→2,
        // then reset with shown cleared); the reset leaves it at 1, so later closes take two
        // paints.
        if (closeCount == 2)
        {
          closeCount = 0;
          shown = false;
        }
        closeCount += 1;

        GameState.floatText.reset();
      }

      // remember a key press until the next frame; directions only after the key was released
      if ((keys & GameCanvas.LEFT_PRESSED) != 0)
        if (this.keyReleased == 1)
          pendingKey = 4;
      // Direction keys are recorded only on the first paint of a press.
      if ((keys & GameCanvas.RIGHT_PRESSED) != 0)
        if (this.keyReleased == 1)
          pendingKey = 6;
      if ((keys & GameCanvas.UP_PRESSED) != 0)
        if (this.keyReleased == 1)
          pendingKey = 2;
      if ((keys & GameCanvas.DOWN_PRESSED) != 0)
        if (this.keyReleased == 1)
          pendingKey = 8;
      // The page keys are recorded regardless of keyReleased and override any direction recorded
      // above.
      if ((keys >= 2048 & keys <= 2144))
        pendingKey = 10;
      if ((keys >= 4096 & keys <= 4192))
        pendingKey = 11;
      // 256 is FIRE_PRESSED, accepted with low direction bits up to 96, and only on a fresh press.
      if ((keys >= 256 & keys <= 352))
        if (this.keyReleased == 1)
          pendingKey = 5;
      // keyReleased is updated last, so every check in this paint saw the previous paint's state.
      if (keys == 0)
        this.keyReleased = 1;
      if (keys != 0)
        this.keyReleased = 0;
    }
  }
}
