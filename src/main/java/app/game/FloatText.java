/*
 * Keeps up to 20 floating labels in parallel arrays. addText fills a slot, and draw both paints
 * and advances each live label, so draw has to run once per frame. A slot is live while its lives
 * counter is nonzero, and its kind sets how it moves, fades and how long it lasts. Kinds 3 and 4
 * own slots 19 and 18, while other kinds take the first free slot.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class FloatText
{
  /**
   * lives counts the draws since a label was added, and 0 marks a free slot.
   */
  private int[] xs = new int[20], ys = new int[20], lives = new int[20], kinds = new int[20], colors[] = new int[20][3];
  private String[] texts = new String[20];

  /**
   * The x that a kind 3 marquee goes back to once it has scrolled off the left edge.
   */
  private int resetX = 1;

  public final void addText(String text, int x, int y, int colorCode, int kind) {
    int i = 0;
    while (i < this.lives.length)
    {
         // Kinds 3 and 4 never match here and fall through to their fixed slots. For any other
         // kind, the text is dropped when all 20 slots are busy.
         if ((this.lives[i] == 0) & (kind != 3) & (kind != 4))
           {

                this.kinds[i] = kind;
                this.texts[i] = text;
                this.xs[i] = x;
                this.ys[i] = (y - 15);
                this.lives[i] = 1;
                // A colorCode outside 1 to 6 keeps the slot's previous color, which starts as
                // black.
                if (colorCode == 1) {
                  this.colors[i] = new int[] { 255, 255, 255 };
                }
                if (colorCode == 2) {
                  this.colors[i] = new int[] { 255, 100, 100 };
                }
                if (colorCode == 3) {
                  this.colors[i] = new int[] { 255, 255, 0 };
                }
                if (colorCode == 4) {
                  this.colors[i] = new int[] { 255, 100, 255 };
                }
                if (colorCode == 5) {
                  this.colors[i] = new int[] { 100, 100, 255 };
                }
                if (colorCode == 6) {
                  this.colors[i] = new int[] { 100, 255, 255 };
                }
                return;
           }
         i++;
    }

    if (kind == 3)
    {
      // Overwrites slot 19 even if another label is showing there.
      this.kinds[19] = kind;
      this.texts[19] = text;
      this.xs[19] = x;
      this.resetX = this.xs[19];
      this.ys[19] = y;
      this.lives[19] = 1;
      this.colors[19] = new int[] { 255, 255, 255 };
    }
    if (kind == 4)
    {
      this.kinds[18] = kind;
      this.texts[18] = text;
      this.xs[18] = x;
      this.ys[18] = y;
      this.lives[18] = 1;
      this.colors[18] = new int[] { 255, 255, 255 };
    }
  }

  public final void draw(Graphics g) {
    for (int n = 0; n < this.lives.length; n++) {
      if (this.lives[n] != 0)
      {
        if (this.kinds[n] == 0) {
          g.setColor(0, 0, 0);
          // Each kind draws a black copy and then the colored copy one pixel right and one up,
          // which forms a shadow. Camera coordinates are in thousandths.
          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000, this.ys[n] - GameState.cameraY / 1000, 20);

          // Darkens by 5 per draw, so at lives 20 white becomes 155 in each channel.
          g.setColor(Math.max(0, this.colors[n][0] - this.lives[n] * 5), Math.max(0, this.colors[n][1] - this.lives[n] * 5), Math.max(0, this.colors[n][2] - this.lives[n] * 5));

          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000 + 1, this.ys[n] - GameState.cameraY / 1000 - 1, 20);
          // The label rises only after draw 15 and moves faster each time; at lives 20 it moves up
          // 6 pixels.
          if (this.lives[n] > 15)
            this.ys[n] = ((int)(this.ys[n] - 0.3D * this.lives[n]));
          this.lives[n] += 1;
          // Lives run from 1 to 25, so the label shows for 25 draws.
          if (this.lives[n] > 25) {
            this.lives[n] = 0;
          }
        }
        if (this.kinds[n] == 1) {
          g.setColor(0, 0, 0);
          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000, this.ys[n] - GameState.cameraY / 1000, 20);
          g
            .setColor(Math.max(0, this.colors[n][0] - (this.lives[n] << 2)), Math.max(0, this.colors[n][1] - (this.lives[n] << 2)), Math.max(0, this.colors[n][2] - (this.lives[n] << 2)));

          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000 + 1, this.ys[n] - GameState.cameraY / 1000 - 1, 20);
          // Integer division gives a fast rise that slows: 20, 10, 6, 5, then 4 pixels, and no
          // movement from lives 21 on.
          this.ys[n] -= 20 / this.lives[n];
          this.lives[n] += 1;
          if (this.lives[n] > 25) {
            this.lives[n] = 0;
          }
        }
        if (this.kinds[n] == 2) {
          g.setColor(0, 0, 0);
          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000, this.ys[n] - GameState.cameraY / 1000, 20);

          g.setColor(Math.max(0, this.colors[n][0]), Math.max(0, this.colors[n][1]), Math.max(0, this.colors[n][2]));

          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000 + 1, this.ys[n] - GameState.cameraY / 1000 - 1, 20);

          // Keeps full color for 50 draws, then lowers each channel by 2 per draw. It falls one
          // pixel each draw until lives passes the screen height.
          if (this.lives[n] > 50) {
            this.colors[n][0] = Math.max(0, this.colors[n][0] - 2);
            this.colors[n][1] = Math.max(0, this.colors[n][1] - 2);
            this.colors[n][2] = Math.max(0, this.colors[n][2] - 2);
          }
          this.ys[n] += 1;
          this.lives[n] += 1;
          if (this.lives[n] > GameState.screenHeight) {
            this.lives[n] = 0;
          }
        }
        if (this.kinds[n] == 3) {
          g.setColor(0, 0, 0);
          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000, this.ys[n] - GameState.cameraY / 1000, 20);

          g.setColor(0, 0, 0);
          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000 + 2, this.ys[n] - GameState.cameraY / 1000 - 2, 20);

          g.setColor(Math.max(0, this.colors[n][0]), Math.max(0, this.colors[n][1]), Math.max(0, this.colors[n][2]));

          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000 + 1, this.ys[n] - GameState.cameraY / 1000 - 1, 20);
          this.xs[n] -= 2;
          this.lives[n] += 1;
          // Scrolls left 2 pixels per draw until it is about 20 pixels per character past the left
          // edge, then frees the slot.
          if (this.xs[n] < -this.texts[n].length() * 20) {
            this.xs[n] = this.resetX;
            this.lives[n] = 0;
          }
        }
        if (this.kinds[n] == 4) {
          g.setColor(0, 0, 0);
          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000, this.ys[n] - GameState.cameraY / 1000, 20);

          g.setColor(Math.max(0, this.colors[n][0]), Math.max(0, this.colors[n][1]), Math.max(0, this.colors[n][2]));

          g.drawString(this.texts[n], this.xs[n] - GameState.cameraX / 1000 + 1, this.ys[n] - GameState.cameraY / 1000 - 1, 20);
          this.lives[n] += 1;
          if (this.lives[n] > GameState.screenHeight)
            this.lives[n] = 0;
        }
      }
    }
  }

  public final void reset()
  {
    // Frees every slot; texts and colors keep their old values until the slot is reused.
    for (int x = 0; x < this.lives.length; x++) {
      this.xs[x] = 0;
      this.ys[x] = 0;
      this.lives[x] = 0;
      this.kinds[x] = 0;
    }
  }
}
