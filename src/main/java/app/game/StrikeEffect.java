/*
 * Plays the end-of-level overlay, a two-frame sprite centred on the view, and returns to the level
 * map when it is done. GameState.paintScene calls update every frame with that frame's keys. Once
 * score reaches MapLayer.targetScore after tick 10, update sets active with phase 1. Phase 1 plays
 * a sound, shows frame 0 for 100 frames, then after 150 frames unlocks the next level and sets
 * level -2 and tick -2. When active in phase 0, it shows frame 1, and a fresh key press after 50
 * frames leaves the same way.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StrikeEffect {

    private Sprite sprite;
    private int frameCounter;
    static boolean active = false;

    StrikeEffect() {
        try {
            Image img = Image.createImage("/str2.png");
            // The image holds two frames stacked vertically, each half its height.
            this.sprite = new Sprite(img, img.getWidth(), img.getHeight() / 2);
            // With the reference pixel at the centre, setRefPixelPosition below centres the sprite
            // on the view.
            this.sprite.defineReferencePixel(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
            this.sprite.setVisible(false);
            GameState.topLayer.append(this.sprite);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void update(int keyState) {
        // The tick > 10 test stops a score left from the previous screen from ending the level
        // right after a reload.
        if (GameState.score >= MapLayer.targetScore & GameState.tick > 10) {
            GameState.score = MapLayer.targetScore;
            active = true;
            GameState.phase = 1;
        }

        if (active) {
            ++this.frameCounter;
            if (GameState.phase == 0) {
                this.sprite.setFrame(1);
                this.sprite.setVisible(true);
                this.sprite.setRefPixelPosition(GameState.screenWidth / 2 + GameState.cameraX / 1000, GameState.screenHeight / 2 + GameState.cameraY / 1000);
            } else {
                if (this.frameCounter == 1) {
                    GameState.sounds.playIfReady(0);
                }

                this.sprite.setFrame(0);
                this.sprite.setVisible(true);
                this.sprite.setRefPixelPosition(GameState.screenWidth / 2 + GameState.cameraX / 1000, GameState.screenHeight / 2 + GameState.cameraY / 1000);
                if (this.frameCounter > 100) {
                    this.sprite.setVisible(false);
                }

                if (this.frameCounter > 150) {
                    // Only finishing the highest unlocked level unlocks another: with
                    // unlockedCount 4 and level 4 it becomes 5, up to 19.
                    if (LevelMap.unlockedCount < 19 & GameState.level == LevelMap.unlockedCount) {
                        LevelMap.unlockedCount++;
                    }

                    GameState.phase = 0;
                    GameState.level = -2;
                    GameState.tick = -2;
                    GameState.paused = false;
                    active = false;
                    this.frameCounter = 0;
                    PlayerSprite.hp = 100;
                }
            }

            // A press counts only if the previous frame had no key down, so a key held since
            // before the overlay cannot dismiss it.
            if (keyState != 0 & GameState.noKeyHeld == 1 && this.frameCounter > 50 && GameState.phase == 0) {
                GameState.level = -2;
                GameState.tick = -2;
                GameState.paused = false;
                active = false;
                this.frameCounter = 0;
                PlayerSprite.hp = 100;
            }

        }
    }
}
