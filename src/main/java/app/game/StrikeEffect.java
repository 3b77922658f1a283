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
            this.sprite = new Sprite(img, img.getWidth(), img.getHeight() / 2);
            this.sprite.defineReferencePixel(this.sprite.getWidth() / 2, this.sprite.getHeight() / 2);
            this.sprite.setVisible(false);
            GameScreen.topLayer.append(this.sprite);
        } catch (IOException ex) {
            IOException e = ex;
            e.printStackTrace();
        }

    }

    public final void update(int k) {
        if (GameScreen.health >= MapLayer.speed & GameScreen.tick > 10) {
            GameScreen.health = MapLayer.speed;
            active = true;
            GameScreen.phase = 1;
        }

        if (active) {
            ++this.frameCounter;
            if (GameScreen.phase == 0) {
                this.sprite.setFrame(1);
                this.sprite.setVisible(true);
                this.sprite.setRefPixelPosition(GameScreen.screenWidth / 2 + GameScreen.cameraX / 1000, GameScreen.screenHeight / 2 + GameScreen.cameraY / 1000);
            } else {
                if (this.frameCounter == 1) {
                    GameScreen.message.playIfReady(0);
                }

                this.sprite.setFrame(0);
                this.sprite.setVisible(true);
                this.sprite.setRefPixelPosition(GameScreen.screenWidth / 2 + GameScreen.cameraX / 1000, GameScreen.screenHeight / 2 + GameScreen.cameraY / 1000);
                if (this.frameCounter > 100) {
                    this.sprite.setVisible(false);
                }

                if (this.frameCounter > 150) {
                    if (LevelMap.unlockedCount < 19 & GameScreen.level == LevelMap.unlockedCount) {
                        LevelMap.unlockedCount++;
                    }

                    GameScreen.phase = 0;
                    GameScreen.level = -2;
                    GameScreen.tick = -2;
                    GameScreen.paused = false;
                    active = false;
                    this.frameCounter = 0;
                    PlayerSprite.hp = 100;
                }
            }

            if (k != 0 & GameScreen.noKeyHeld == 1 && this.frameCounter > 50 && GameScreen.phase == 0) {
                GameScreen.level = -2;
                GameScreen.tick = -2;
                GameScreen.paused = false;
                active = false;
                this.frameCounter = 0;
                PlayerSprite.hp = 100;
            }

        }
    }
}
