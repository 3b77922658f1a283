/*
 * Runs the title menu, with six entries on a rotating wheel of 30 glyph sprites. update reads
 * keys, moves the selection, steers the wheel toward a target angle, and opens a volume, help or
 * text panel. Save, reset and the last entry's action go through a DialogBox, or through a
 * SaveTask that blocks the caller. render places the sprites and paints whichever panel is open.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SaveTask;
import unnamed.TextRenderer;

public final class MainMenu
{
  private int selected = 0;
  /**
   * 0 shows only the wheel; 2, 3 and 4 open the volume, help and float-text panels.
   */
  private int mode = 0;
  private int frameCount = 0;

  private static Sprite[] itemSprites, buttonSprites;
  private static Sprite panelSprite;

  /**
   * bgX and bgY scroll the two banner sprites. scrollAngle moves in steps of 5 toward
   * scrollTarget.
   */
  private int bgX, bgY, scrollAngle = 340, scrollTarget;
  /**
   * Positive lowers the angle, negative raises it, and zero means the wheel is at rest; a new
   * selection is only taken at rest.
   */
  private int scrollDir;
  /**
   * Records which entry's confirmation dialog is open: 1 clears the save, and 5 runs a SaveTask in
   * mode 1.
   */
  private int pendingAction;

  private SoundManager sounds;

  private TextRenderer helpPanel;

  MainMenu() throws IOException
  {
    Image img = Image.createImage("/memu_str.png");
    itemSprites = new Sprite[30];
    for (int i = 0; i < itemSprites.length; i++) {
      itemSprites[i] = new Sprite(img, 20, 20);
      itemSprites[i].defineReferencePixel(15, 15);
      itemSprites[i].setFrame(i);
      // Inserting at index 0 puts each new glyph in front of the earlier ones, so the banners and
      // panel at indices 30 to 32 sit behind all of them.
      GameState.sceneLayer.insert(itemSprites[i], 0);
    }
    img = Image.createImage("/memu2.png");
    buttonSprites = new Sprite[2];
    buttonSprites[0] = new Sprite(img, 120, 66);
    GameState.sceneLayer.insert(buttonSprites[0], 30);
    buttonSprites[1] = new Sprite(img, 120, 66);
    buttonSprites[1].nextFrame();
    GameState.sceneLayer.insert(buttonSprites[1], 31);

    img = Image.createImage("/memu3.png");
    if (GameState.screenWidth != 240) {
      // The panel art is used as-is only at width 240; on any other width it is stretched to the
      // full screen.
      img = ImageUtil.stretchTwoPass(img, GameState.screenWidth, GameState.screenHeight);
    }
    panelSprite = new Sprite(img, img.getWidth(), img.getHeight());
    panelSprite.defineReferencePixel(GameState.screenWidth / 2, GameState.screenHeight / 2);
    panelSprite.setRefPixelPosition(GameState.screenWidth / 2, GameState.screenHeight / 2);
    GameState.sceneLayer.insert(panelSprite, 32);

    this.sounds = new SoundManager("菜单");
    this.helpPanel = new TextRenderer();
  }

  private static void drawShadowText(Graphics g, String s, int x, int y, int[] col)
  {
    g.setColor(0, 0, 0);
    g.drawString(s, x, y, 20);
    g.setColor(col[0], col[1], col[2]);
    g.drawString(s, x + 1, y + 1, 20);
  }

  public final void render(Graphics g) {
    if ((GameState.tick == -1) && (this.sounds != null)) {
      this.sounds.release();
    }

    buttonSprites[0].setRefPixelPosition(this.bgX, 0);
    this.bgX += 1;
    if (this.bgX > GameState.screenWidth) {
      this.bgX = -120;
    }

    buttonSprites[1].setRefPixelPosition(this.bgY, 30);
    this.bgY += 2;
    if (this.bgY > GameState.screenWidth) {
      this.bgY = -120;
    }
    for (int i = 0; i < itemSprites.length; i++) {
      // Places glyph i on an arc of radius 150, centered 100 pixels below the screen, with glyphs
      // 12 degrees apart; sine and cosine are scaled down by 1000.
      itemSprites[i].setRefPixelPosition(GameState.screenWidth / 2 + MathUtil.sine(this.scrollAngle + i * 12) * 150 / 1000, GameState.screenHeight + 100 + -MathUtil.cosine(this.scrollAngle + i * 12) * 150 / 1000);

      int[] fixed = { 4, 9, 14, 19, 24, 29 };
      // A negative tick, such as the -2 set below, makes tick % 6 negative, so the index throws
      // and the catch skips the frame change.
      try {
        // The last glyph of each group of five cycles through frames 4, 9, 14, 19, 24 and 29 as
        // the tick advances.
        if (i % 5 == 4) {
          itemSprites[i].setFrame(fixed[(GameState.tick % 6)]);
        }
      } catch (RuntimeException localRuntimeException) {
      }
    }
    if (this.mode != 0) {
      GameState.background.paintTinted(g, 122);
    }
    int[] col = null;

    if (this.mode == 2)
    {
      col = new int[] { 255, 255, 255 };
      drawShadowText(g, "↑高", GameState.screenWidth / 10 * 3, GameState.screenHeight / 10 * 4, col);

      drawShadowText(g, "声音" + GameState.volume, GameState.screenWidth / 10 * 3, GameState.screenHeight / 10 * 5, col);

      drawShadowText(g, "↓低", GameState.screenWidth / 10 * 3, GameState.screenHeight / 10 * 6, col);
    }
    if (this.mode == 3)
    {
      Image img = this.helpPanel.render("1,3,5,7,9,*,#=技能建;2,4,6,8=方向键;左软键=物品栏;右软键=系统菜单;收集金币和材料可在商店获取更高级的装备及学习更多的技能。", GameState.screenWidth / 10 << 3, 1.25D, new int[] { 255, 255, 240 }, new int[] { 0, 0, 240 });

      g.drawImage(img, GameState.screenWidth / 10, 30, 0);
    }

    if (this.mode == 4) {
      col = new int[] { 255, 255, 255 };
      this.frameCount += 1;
      if (this.frameCount == 1) {
        GameState.floatText.addText("contact@studio.example", GameState.screenWidth / 10 << 1, GameState.screenHeight / 10 << 1, 1, 2);
      }

      if (this.frameCount == 20) {
        GameState.floatText.addText("000-00000000-0000", GameState.screenWidth / 10 << 1, GameState.screenHeight / 10 << 1, 1, 2);
      }

      if (this.frameCount == 40) {
        GameState.floatText.addText("    示例工作室", GameState.screenWidth / 10 << 1, GameState.screenHeight / 10 << 1, 1, 2);
      }
    }
    else
    {
      // Outside mode 4, every render restarts the counter and clears all floating text.
      this.frameCount = 0;
      GameState.floatText.reset();
    }
  }

  public final void update(int keys) {
    if (this.scrollDir > 0) {
      // Steps of 5 from 340 land exactly on each target. Going from 40 to 340, the angle passes 0,
      // wraps to 360 and counts down.
      this.scrollAngle -= 5;
      if (this.scrollAngle < 0) {
        this.scrollAngle = 360;
      }
      if (this.scrollAngle == this.scrollTarget) {
        this.scrollDir = 0;
      }
    }

    if (this.scrollDir < 0) {
      this.scrollAngle += 5;
      if (this.scrollAngle > 360) {
        this.scrollAngle = 0;
      }
      if (this.scrollAngle == this.scrollTarget) {
        this.scrollDir = 0;
      }
    }

    // noKeyHeld == 1 makes left and right act once per press, and either key also closes any open
    // panel.
    if (((keys & (GameCanvas.LEFT_PRESSED | GameCanvas.RIGHT_PRESSED)) != 0) && (GameState.noKeyHeld == 1)) {
      this.mode = 0;
    }

    if (((keys & GameCanvas.LEFT_PRESSED) != 0) && (GameState.noKeyHeld == 1)) {
      this.sounds.play(0);
      if (this.scrollDir == 0) {
        this.scrollDir = -1;
        this.selected -= 1;
      }
    }

    if (((keys & GameCanvas.RIGHT_PRESSED) != 0) && (GameState.noKeyHeld == 1)) {
      this.sounds.play(0);
      if (this.scrollDir == 0) {
        this.scrollDir = 1;
        this.selected += 1;
      }

    }

    // Volume changes by 1 on every update while the key is held and stays between 1 and 100.
    if (((keys & GameCanvas.UP_PRESSED) != 0) && (this.mode == 2 & (GameState.volume < 100))) {
      GameState.volume += 1;
    }

    if (((keys & GameCanvas.DOWN_PRESSED) != 0) && (this.mode == 2 & (GameState.volume > 1))) {
      GameState.volume -= 1;
    }

    switch (this.selected) {
    // Wraps -1 to 5 and 6 to 0; the new target angle is set on the next update.
    default:
      // wrap the selection around the menu
      if (this.selected < 0) {
        this.selected = 5;
      }
      else {
        this.selected = 0;
      }
      break;
    case 0:
      this.mode = 0;
      // Targets drop by 60 degrees per entry, which is five glyphs at 12 degrees each.
      this.scrollTarget = 340;

      if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (GameState.noKeyHeld == 1))
      {
        // When status is 0, a SaveTask runs in mode 0 on its own thread while this thread blocks
        // until GMidlet.screen is notified, and then it saves. Otherwise it sets level and tick to
        // -2.
        if (SaveTask.status == 0)
        {
          SaveTask ns;
          (ns = new SaveTask()).setMode(0);
          Thread th;
          (th = new Thread(ns)).start();
          try
          {
            synchronized (GMidlet.screen) {
              GMidlet.screen.wait();
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          SaveManager.save();
          DialogBox.show("付费保存成功", 1);
        }
        else
        {
          GameState.level = -2;
          GameState.tick = -2;
        }
      }
      break;
    case 1:
      this.scrollTarget = 280;

      if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (GameState.noKeyHeld == 1))
      {
        this.pendingAction = 1;
        DialogBox.show("是否清除记录", 0);
      }
      break;
    case 2:
      this.scrollTarget = 220;

      if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (GameState.noKeyHeld == 1)) this.mode = 2;
      break;
    case 3:
      this.scrollTarget = 160;

      if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (GameState.noKeyHeld == 1)) this.mode = 3;
      break;
    case 4:
      this.scrollTarget = 100;

      if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (GameState.noKeyHeld == 1)) this.mode = 4;
      break;
    case 5:
      this.scrollTarget = 40;

      if (((keys & GameCanvas.FIRE_PRESSED) != 0) && (GameState.noKeyHeld == 1))
      {
        this.pendingAction = 5;
        DialogBox.show("是否退出", 0);
      }
      break;
    }

    if (DialogBox.confirmed)
      switch (this.pendingAction)
      {
      case 1:
        SaveManager.reset();
        DialogBox.show("清除已记录", 1);
        break;
      case 5:
        SaveTask ts;
        (ts = new SaveTask()).setMode(1);
        Thread th;
        (th = new Thread(ts)).start();
        try
        {
          synchronized (GMidlet.screen) {
            GMidlet.screen.wait();
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
  }
}
