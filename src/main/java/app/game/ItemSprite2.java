/*
 * Shows one inventory slot as an item sprite over a marker, with a digit count below it. Static
 * tables of names, counts and prices are shared by all slots, and buyItem and sellItem change
 * those counts together with PlayerSprite.gold. refresh places the slot and sets what shows, based
 * on the shared active flag.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemSprite2 extends Sprite
{
  private int itemIndex;
  private Sprite markerSprite;
  private DigitDisplay countLabel;
  /**
   * Shared by every slot; when it is false, refresh hides all three parts.
   */
  static boolean active;
  static int[] counts = { 1, 110, 10, 1, 30, 1, 2, 3, 4, 1, 1, 2, 13, 24, 33 };

  static String[] names = { "螺丝钉", "齿轮", "灯泡", "电线", "大齿轮", "铁片", "矿石", "大电池", "小电池", "扳手", "紫钻石", "绿钻石", "红钻石", "青钻石", "蓝钻石" };

  static int[] prices = { 200, 200, 800, 100, 200, 300, 100, 700, 600, 400, 3000, 4000, 6300, 6400, 10000 };

  ItemSprite2(Image img, int frameWidth, int frameHeight, int itemIndex)
  {
    // The slot starts hidden and off screen. The constructor appends itself and its marker to
    // GameState.topLayer, so that layer must exist before any slot is built.
    super(img, frameWidth, frameHeight);
    this.itemIndex = itemIndex;
    setRefPixelPosition(-1000, -1000);
    setFrame(this.itemIndex);
    setVisible(false);
    // The marker uses the middle one of three equal-width frames of GameState.bgImage.
    this.markerSprite = new Sprite(GameState.bgImage, GameState.bgImage.getWidth() / 3, GameState.bgImage.getHeight());

    this.markerSprite.setFrame(1);
    this.markerSprite.setVisible(false);
    this.countLabel = new DigitDisplay("/0.png", 0, 15, 0, 3);
    this.countLabel.showNumber("0", -1000000, -1000000);
    this.countLabel.setDigitsVisible(false);
    GameState.topLayer.append(this);
    GameState.topLayer.append(this.markerSprite);
  }

  static String itemName(int n)
  {
    return names[n];
  }

  static String buyItem(int id)
  {
    String t = null;
    // Buys only when gold covers the price and adds one to the count. Returns the status text,
    // which is also shown as floating text.
    if (PlayerSprite.gold - prices[id] >= 0) {
      PlayerSprite.gold -= prices[id];
      counts[id]++;
      t = "购买成功";
      GameState.floatText.addText("购买1个" + names[id], GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 6, 1);
    }
    else {
      t = "金币不足 ";
      GameState.floatText.addText("金币不足 ", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
    }
    return t;
  }

  static String sellItem(int id)
  {
    String t = null;
    if (counts[id] > 0) {
      counts[id]--;
      // Sells at a quarter of the price, rounded down: price 10000 returns 2500, and price 100
      // returns 25.
      int v = prices[id] / 4;
      PlayerSprite.gold += v;
      t = "卖出成功";
      GameState.floatText.addText("+" + v + "$", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 3, 1);
    }
    else {
      t = "材料不足 ";
      GameState.floatText.addText("材料不足 ", GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50, GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
    }
    return t;
  }

  public final void refresh(int x, int y) {
    if (active) {
      // The item and its count show only when at least one is owned, but the marker shows whenever
      // active is set.
      if (counts[this.itemIndex] >= 1) {
        setVisible(true);
        this.countLabel.setDigitsVisible(true);
      } else {
        setVisible(false);
        this.countLabel.setDigitsVisible(false);
      }this.markerSprite.setVisible(true);
    } else {
      this.countLabel.setDigitsVisible(false);
      setVisible(false);
      this.markerSprite.setVisible(false);
    }
    this.markerSprite.setRefPixelPosition(x, y);
    setRefPixelPosition(x + 3, y);
    // The label is given coordinates in thousandths and sits 20 pixels below the slot.
    this.countLabel.showNumber("" + counts[this.itemIndex], x * 1000, (y + 20) * 1000);
  }
}
