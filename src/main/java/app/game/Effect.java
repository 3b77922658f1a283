/*
 * Short-lived animated sprites kept in the fixed-size GameState.effects array. spawn builds an
 * effect in the first empty slot, and the constructor cuts the strip GameState.xxImages[type] into
 * frames, adds it to GameState.sceneLayer and sets a per-type sequence and anchor. Each update
 * counts one tick, animates at a per-type rate and repositions the sprite, and after a per-type
 * number of ticks remove takes it out of the layer and frees the slot.
 */
package app.game;

import javax.microedition.lcdui.game.Sprite;

public final class Effect {
    /**
     * Index of this effect in GameState.effects, set by spawn after construction and used by
     * remove to clear that entry.
     */
    private int slot = 0;
    /**
     * Only element 0 is used: the number of update calls since spawn.
     */
    private int[] frameCounters = new int[3];
    /**
     * Explicit frame sequence for the types that set one; type 12 also uses its length as its
     * lifetime.
     */
    private int[] frameTimings;
    // Number of frames in each effect's strip, indexed by effect type
    private int[] frameDivisors = new int[]{4, 1, 3, 4, 20, 5, 5, 3, 4, 8, 4, 15, 9, 1, 4, 4, 4};
    private int posX;
    private int posY;
    private int transform;
    private Sprite sprite;
    private int type = 0;

    // Positions are fixed-point values scaled by 1000
    private Effect(int x, int y, int type, int transform) {
        this.type = type;
        this.posX = x;
        this.posY = y;
        this.transform = transform;
        // Frame width is the strip width divided by this type's frame count, e.g. a 400-pixel
        // strip for type 4 gives twenty 20-pixel frames.
        this.sprite = new Sprite(GameState.xxImages[type], GameState.xxImages[type].getWidth() / this.frameDivisors[type], GameState.xxImages[type].getHeight());
        // Index 0 of a LayerManager is drawn in front of all other layers.
        GameState.sceneLayer.insert(this.sprite, 0);
        this.sprite.setTransform(this.transform);
        this.sprite.defineReferencePixel(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
        switch(type) {
        case 2:
            // nextFrame advances one sequence entry per call, so repeated entries hold a frame
            // longer: here frame 0 lasts three ticks and frames 1 and 2 two each.
            this.frameTimings = new int[]{0, 0, 0, 1, 1, 2, 2};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 3:
            this.frameTimings = new int[]{0, 0, 0, 0, 1, 1, 1, 2, 2, 3, 3};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 6:
            this.frameTimings = new int[]{0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 5:
            this.frameTimings = new int[]{3, 4, 4, 3, 3, 2, 2, 1, 1, 0, 0};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 7:
            this.frameTimings = new int[]{0, 0, 1, 1, 2, 2};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 9:
            // A reference pixel 10 pixels left of the frame puts the sprite's left edge 10 pixels
            // right of the given point.
            this.sprite.defineReferencePixel(-10, this.sprite.getHeight() / 2);
            this.frameTimings = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 12:
            this.frameTimings = new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 14:
            // Anchored 10 pixels in from the right edge, so the sprite lies mostly left of the
            // point; update never advances type 14, so it stays on frame 0.
            this.sprite.defineReferencePixel(this.sprite.getWidth() - 10, this.sprite.getHeight() / 2);
            break;
        case 8:
            // Replaces the transform applied above with one chosen by MathUtil.randomDirection(0,
            // 2).
            this.sprite.setTransform(MathUtil.randomDirection(0, 2));
            this.frameTimings = new int[]{0, 0, 1, 2, 3};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        case 10:
            this.frameTimings = new int[]{0, 0, 1, 2, 3};
            this.sprite.setFrameSequence(this.frameTimings);
            break;
        default:
            break;
        }

        // Positions are stored scaled by 1000, so an x of 12500 places the reference pixel at 12.
        this.sprite.setRefPixelPosition(x / 1000, y / 1000);
    }

    private void remove() {
        this.frameCounters = new int[3];
        GameState.sceneLayer.remove(this.sprite);
        GameState.effects[this.slot] = null;
    }

    public final void update() {
        // Counted before any check, so the first update sees 1; e.g. type 0 is removed on its
        // seventh call, when the count exceeds 6.
        ++this.frameCounters[0];
        switch(this.type) {
        case 0:
            this.sprite.nextFrame();
            if(this.frameCounters[0] > 6) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 1:
            if(this.frameCounters[0] > 10) {
                this.remove();
            }

            // Adds MathUtil.nextRandom(5) to the pixel y on every tick, making the sprite jitter
            // vertically.
            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000 + MathUtil.nextRandom(5));
            break;
        case 2:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 6) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 3:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 10) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 4:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 20) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 5:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 10) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 6:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 11) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 7:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 6) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 8:
            // Advances on odd ticks 1, 3, 5 and 7, four steps through the five-entry sequence,
            // before removal on tick 9.
            if(this.frameCounters[0] % 2 == 1) {
                this.sprite.nextFrame();
            }

            if(this.frameCounters[0] > 8) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 9:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 13) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 10:
            // Advances only on ticks 5, 10 and 15, stepping through three of the five sequence
            // entries before removal at tick 20.
            if(this.frameCounters[0] % 5 == 0) {
                this.sprite.nextFrame();
            }

            if(this.frameCounters[0] >= 20) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 11:
            if(this.frameCounters[0] % 2 == 0) {
                this.sprite.nextFrame();
            }

            if(this.frameCounters[0] >= 30) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 12:
            this.sprite.nextFrame();
            // The 33-entry sequence plays once; removal comes on update 34, when the count first
            // exceeds the length.
            if(this.frameCounters[0] > this.frameTimings.length) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 13:
            if(this.frameCounters[0] >= 6) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 14:
            if(this.frameCounters[0] >= 5) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 15:
            this.sprite.nextFrame();
            if(this.frameCounters[0] >= 45) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
            break;
        case 16:
            // Advances on ticks 3, 6 and 9; removal comes at tick 12.
            if(this.frameCounters[0] % 3 == 0) {
                this.sprite.nextFrame();
            }

            if(this.frameCounters[0] >= 12) {
                this.remove();
            }

            this.sprite.setRefPixelPosition(this.posX / 1000, this.posY / 1000);
        }

    }

    /**
     * Takes the first null slot; when every slot is taken the effect is not created. The sprite is
     * already in the layer before slot is assigned.
     */
    static void spawn(int x, int y, int type, int transform) {
        for(int i = 0; i < GameState.effects.length; ++i) {
            if(GameState.effects[i] == null) {
                GameState.effects[i] = new Effect(x, y, type, transform);
                GameState.effects[i].slot = i;
                break;
            }
        }

    }
}
