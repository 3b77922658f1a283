/*
 * Covers the screen with copies of one tile image drawn at a varying alpha. After construction, a
 * full overlay fades out over 17 frames. startFlash starts a second overlay whose alpha rises to
 * full and falls back to 0; its timer is static, so it drives whichever instance paints.
 * paintTinted draws a faint overlay for the loading screen, and paintShaded draws one at alpha 180
 * shifted down and clipped. Every paint method lays tiles out row by row from tile index i.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {

    private int fadeAlpha = 255;
    private int fadeStep = 15;
    private static int flashTimer = -255;
    private int flashStep = 20;
    private int frameCounter = 0;

    private Image tileImage;
    private Image flashImage;
    private Image currentTile;
    private Image flashTile;
    private Image shadeTile;
    private Image tintTile;
    private int tintCounter;

    private int columns;
    private int rows;
    private int tileCount;

    TiledBackground(int width, int height) {
        try {
            this.tileImage = Image.createImage("/m0.png");
            this.flashImage = Image.createImage("/m1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // One extra column covers a partial tile at the right edge: width 240 with 64-pixel tiles
        // gives 4 columns. Rows are not rounded up, so height 320 gives 5.
        this.columns = width / this.tileImage.getWidth() + 1;
        this.rows = height / this.tileImage.getHeight();
        this.tileCount = this.columns * this.rows;
    }

    public static void startFlash() {
        flashTimer = 255;
    }

    public final void paintFadeAndFlash(Graphics g) {
        if (this.fadeAlpha > 0) {
            this.currentTile = ImageUtil.applyAlpha(this.tileImage, this.fadeAlpha);
            // Alpha runs 255, 240, … 15, so the overlay draws for 17 frames and stops when alpha
            // reaches 0.
            this.fadeAlpha -= this.fadeStep;

            for(int i = 0; i < this.tileCount; ++i) {
                int x = i % this.columns;
                int y = (i - x) / this.columns;
                g.drawImage(this.currentTile, x * this.tileImage.getWidth(), y * this.tileImage.getHeight(), 0);
            }
        }

        // From 255 the timer falls by 20 per frame: alpha is 255 - timer while the timer is
        // positive (0 at the start), then 255 + timer (250 at -5), and it stops once the timer
        // drops to -265.
        if (flashTimer > -255) {
            // Alpha rises while the timer counts down to 0, then falls again.
            if (GameState.tick % 3 == 0 || this.flashTile == null) {
                if (flashTimer > 0) {
                    this.flashTile = ImageUtil.applyAlpha(this.flashImage, 255 - flashTimer);
                } else if (flashTimer > -255) {
                    this.flashTile = ImageUtil.applyAlpha(this.flashImage, 255 + flashTimer);
                }
            }

            flashTimer -= this.flashStep;

            for(int i = 0; i < this.tileCount; ++i) {
                int x = i % this.columns;
                int y = (i - x) / this.columns;
                g.drawImage(this.flashTile, x * this.flashImage.getWidth(), y * this.flashImage.getHeight(), 0);
            }
        }

    }

    public final void paintTinted(Graphics g, int alpha) {
        // Rebuilt on every third call only, cutting how often applyAlpha runs while the loading
        // screen repaints.
        if (this.tintCounter % 3 == 0) {
            this.tintTile = ImageUtil.applyAlpha(this.tileImage, alpha);
        }

        ++this.tintCounter;

        for(int i = 0; i < this.tileCount; ++i) {
            int x = i % this.columns;
            int y = (i - x) / this.columns;
            g.drawImage(this.tintTile, x * this.tileImage.getWidth(), y * this.tileImage.getHeight(), 0);
        }

    }

    public final void paintShaded(Graphics g, int startX, int startY, int maxX, int maxY, int extra) {
        // The alpha-180 image is built on the first call only and reused afterwards.
        if (this.frameCounter == 0) {
            this.shadeTile = ImageUtil.applyAlpha(this.tileImage, 180);
        }

        ++this.frameCounter;

        for(int i = 0; i < this.tileCount; ++i) {
            int x = i % this.columns;
            int y = (i - x) / this.columns;
            int drawX = x * this.tileImage.getWidth();
            int drawY = y * this.tileImage.getHeight() + startY;
            // Tiles whose top-left corner lies at or beyond maxX or maxY are skipped.
            if (drawX < maxX & drawY < maxY) {
                g.drawImage(this.shadeTile, x * this.tileImage.getWidth(), y * this.tileImage.getHeight() + startY, 0);
            }
        }

    }
}
