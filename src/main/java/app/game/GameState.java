/*
 * Runs the whole game on one thread: each frame it rebuilds the level's resources when tick is 0,
 * samples keys, paints, and then updates entities and advances tick unless paused. Almost all
 * state is static and shared with other classes, which switch screens by writing level and setting
 * tick to -2. Two unpaused frames later tick reaches 0: sounds are released on the -1 frame and
 * everything is rebuilt on the next. The level value picks the screen: -1 mainMenu, -2 levelMap,
 * -3 shopPanel, 0 intro, and 1 and up a playable level with player, enemies and HUD.
 */
package app.game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

/**
 * A GameCanvas whose run loop is the game thread; keyPressed runs on the platform's event thread
 * and shares level, tick and paused with it.
 */
public final class GameState extends GameCanvas implements Runnable {

    public static GMidlet midlet;
    private static boolean running;
    private static long frameDelay;
    static int volume = 50;
    private Graphics graphics;
    static Random random = new Random();
    static boolean paused = false;

    public static int tick;
    private long frameTime;
    /**
     * Set to 1 at the end of a frame with no key down, so during the next frame's paint it still
     * shows the previous frame's state; StrikeEffect combines it with the current keys to detect a
     * fresh press.
     */
    static int noKeyHeld = 0;
    /**
     * Key bits polled once per frame and handed to every update and paint call that takes keys.
     */
    private static int keyStates;
    public static boolean keysLocked = false;
    public static int level;

    public static int screenWidth;
    public static int screenHeight;

    static int score;

    static PlayerSprite player;

    static SeaCreature[] npcs;

    private static EnemySpawner spawner;

    static ParticleSpawner[] particles;
    static Projectile[] projectiles;

    private PauseMenu pauseMenu;
    private StrikeEffect strike;
    private static MainMenu mainMenu;
    private static LevelMap levelMap;
    private static MainPanel shopPanel;
    private static DigitDisplay goldDisplay;
    private static Tower tower;
    private static MenuScreen bag;
    static Image[] npcImages;
    static Image[] npcxImages;
    static Image[] xxImages;
    static Image o1Image;
    static Image[] cImages;
    static Image jingbiImage;
    static Image bgImage;
    static TiledBackground background;
    static Image wp3Image;
    static Image wp4Image;
    static Effect[] effects;
    static FloatText floatText;
    static int phase = 0;
    // Camera position in thousandths of a pixel.
    static int cameraX = 1000;
    static int cameraY = 1000;
    static MapLayer tileMap;
    private static LayerManager mapLayer;
    public static LayerManager sceneLayer;
    public static LayerManager topLayer;
    private CameraPath camera;
    private ComboCounter comboCounter;
    private static DialogBox dialog;
    public static Font font;

    public static SoundManager sounds;

    /**
     * Maps a playable level to a MapLayer.loadMap argument: level n uses entry n-1, so level 5
     * loads map 3.
     */
    public static int[] levelTable;

    private unnamed.Intro intro;

    private static Thread gameThread;
    /**
     * Counter shown on the loading screen; it grows with every drawLoading call and is reset once
     * a load finishes.
     */
    private int ticks;

    public GameState(GMidlet midlet) {
        // Passing true suppresses key events for game-action keys, so those are read only through
        // getKeyStates while keyPressed sees the remaining keys.
        super(true);
        GameState.midlet = midlet;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        System.out.println((new StringBuffer("W")).append(screenWidth).append("H").append(screenHeight).toString());
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.graphics.setFont(font);
        floatText = new FloatText();
        // A 33 ms frame budget gives roughly 30 frames per second.
        frameDelay = 33L;
        // tick starts at 0, so the first frame loads level 0, the intro screen.
        level = 0;
        // Saved data is loaded before the game thread starts, so the first level load already sees
        // it.
        SaveManager.load();
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public static void togglePause() {
        paused = !paused;
    }

    static void exitGame() {
        running = false;
        midlet.notifyDestroyed();
    }

    /**
     * Repaints a progress label over a faint background and flushes immediately; the load sequence
     * calls it between steps so the screen keeps changing during long image loads. It needs
     * background to be set first.
     */
    private void drawLoading() {
        ++this.ticks;
        this.graphics.setColor(0, 0, 0);
        this.graphics.fillRect(screenWidth / 10 * 3, screenHeight - 30, 90, 30);
        background.paintTinted(this.graphics, 20);
        this.graphics.setColor(255, 255, 255);
        this.graphics.drawString((new StringBuffer("载入中...")).append(this.ticks).toString(), screenWidth / 10 * 3, screenHeight - 30, 20);
        this.flushGraphics();
    }

    public final void run() {
        while (running) {
            long startTime = System.currentTimeMillis();

            try {
                // The map and enemy setup below reads this copy rather than level itself, since
                // keyPressed can write level from another thread while the load runs.
                int levelSnapshot = level;
                // A tick of 0 means the current level has to be (re)loaded.
                if (tick == 0) {
                    // Created first because every drawLoading call paints it.
                    background = new TiledBackground(screenWidth, screenHeight);
                    this.drawLoading();
                    floatText.reset();
                    this.intro = null;
                    score = 0;
                    // Every screen object is dropped so that updateEntities and paintScene, which
                    // act only on non-null objects, handle just what the new level creates.
                    mainMenu = null;
                    levelMap = null;
                    shopPanel = null;
                    player = null;
                    PlayerSprite.attackMode = 0;
                    particles = null;
                    npcs = null;
                    projectiles = null;
                    this.drawLoading();
                    tileMap = null;
                    mapLayer = null;
                    sceneLayer = null;
                    topLayer = null;
                    cameraX = 1000;
                    cameraY = 1000;
                    this.comboCounter = null;
                    goldDisplay = null;
                    tower = null;
                    bag = null;
                    this.pauseMenu = null;
                    UpgradeItem.refreshEquipped();
                    spawner = new EnemySpawner();
                    // Fifteen slots, one per enemy type, matching the columns of the limit table
                    // below.
                    EnemySpawner.limits = new int[15];
                    EnemySpawner.counts = new int[15];
                    this.drawLoading();
                    this.camera = new CameraPath();
                    // Fresh layer managers discard all sprites of the previous screen;
                    // StrikeEffect and the sprites added later append to these, so they must exist
                    // before those objects are built.
                    mapLayer = new LayerManager();
                    sceneLayer = new LayerManager();
                    topLayer = new LayerManager();
                    dialog = new DialogBox();
                    // Images guarded by a null check are loaded once and kept across reloads; the
                    // others are reloaded on every load.
                    if (bgImage == null) {
                        bgImage = Image.createImage("/m.png");
                    }

                    this.drawLoading();
                    // Bag, gold display and pause menu exist on playable levels and on the shop
                    // screen (-3); the non-short-circuit | evaluates both tests.
                    if ((level >= 1 | level == -3)) {
                        if (bag == null) {
                            bag = new MenuScreen();
                        }

                        this.drawLoading();
                        if (goldDisplay == null) {
                            goldDisplay = new DigitDisplay("/123.png", 0, 15, 1, 7);
                        }

                        this.drawLoading();
                        this.pauseMenu = new PauseMenu();
                    }

                    this.drawLoading();
                    // Only playable levels get a SoundManager; every other screen runs with sounds
                    // null.
                    sounds = null;
                    if (level >= 1) {
                        sounds = new SoundManager("游戏");
                        this.drawLoading();
                        this.strike = new StrikeEffect();
                        this.drawLoading();
                        this.drawLoading();
                        if (tower == null) {
                            tower = new Tower("/jn.png", 0, 15);
                        }

                        this.drawLoading();
                        if (this.comboCounter == null) {
                            this.comboCounter = new ComboCounter();
                        }

                        this.drawLoading();
                        // Projectiles, particles, effects and creatures live in fixed arrays of
                        // 100 slots, and every loop over them skips null entries.
                        projectiles = new Projectile[100];
                        if (cImages == null) {
                            cImages = new Image[11];

                            for (int i = 0; i < cImages.length; ++i) {
                                this.drawLoading();
                                cImages[i] = Image.createImage((new StringBuffer("/c/c")).append(i).append(".png").toString());
                            }
                        }

                        this.drawLoading();
                        particles = new ParticleSpawner[100];
                        o1Image = Image.createImage("/o1.png");
                        effects = new Effect[100];
                        if (xxImages == null) {
                            xxImages = new Image[17];

                            for (int i = 0; i < xxImages.length; ++i) {
                                this.drawLoading();
                                xxImages[i] = Image.createImage((new StringBuffer("/xx/xx")).append(i).append(".png").toString());
                            }
                        }

                        this.drawLoading();
                        npcs = new SeaCreature[100];
                        if (npcImages == null) {
                            npcImages = new Image[13];

                            for (int i = 0; i < npcImages.length; ++i) {
                                this.drawLoading();
                                npcImages[i] = Image.createImage((new StringBuffer("/npc/npc")).append(i).append(".png").toString());
                            }

                            npcxImages = new Image[3];

                            for (int i = 0; i < npcxImages.length; ++i) {
                                this.drawLoading();
                                npcxImages[i] = Image.createImage((new StringBuffer("/npcx/npcx")).append(i).append(".png").toString());
                            }
                        }
                    }

                    this.drawLoading();
                    jingbiImage = Image.createImage("/jingbi.png");
                    wp3Image = Image.createImage("/wp3.png");
                    wp4Image = Image.createImage("/wp4.png");
                    this.drawLoading();
                    this.ticks = 0;
                    levelTable = new int[]{5, 5, 5, 5, 3, 3, 3, 3, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 4};
                    // Playable levels use the 64-pixel tile map, a row of enemy limits and a
                    // player sprite.
                    if (levelSnapshot > 0) {
                        Image mapTile = Image.createImage("/map0.png");
                        tileMap = new MapLayer(8, 7, mapTile, 64, 64);
                        tileMap.loadMap(levelTable[levelSnapshot - 1]);
                        // Enemy counts per level, one column per enemy type.
                        int[][] levelLimits = new int[][]{
                                new int[]{0, 5, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 4, 1, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 1, 0, 0, 3, 0, 2, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 1, 0, 0, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{2, 2, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{3, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 0, 0, 3, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 3, 0, 0, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0},
                                new int[]{0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0},
                                new int[]{0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0},
                                new int[]{0, 0, 1, 5, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0},
                                new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 3, 0, 0, 0, 0},
                                new int[]{0, 0, 1, 0, 2, 0, 0, 0, 0, 3, 3, 0, 0, 0, 0},
                                new int[]{1, 2, 1, 0, 0, 0, 0, 0, 0, 3, 3, 0, 0, 0, 0},
                                new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                                new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
                        };
                        System.out.println((new StringBuffer("关卡")).append(levelSnapshot - 1).toString());
                        // Index above 15 means levels 17 to 19, whose limit rows are all zero.
                        // Four draws each add 2 to one enemy column, and a draw of 8 is moved to
                        // column 12; draws 3, 8, 3, 0 give column 3 four enemies and columns 12
                        // and 0 two each. The table is a local array rebuilt on every load, so the
                        // additions never accumulate.
                        if (levelSnapshot - 1 > 15) {
                            System.out.println("随机怪");

                            for (int i = 0; i < 4; ++i) {
                                int index;
                                if ((index = MathUtil.nextRandom(12)) == 8) {
                                    index = 12;
                                }

                                ++levelLimits[levelSnapshot - 1][index];
                                ++levelLimits[levelSnapshot - 1][index];
                            }
                        }

                        EnemySpawner.setLimits(levelLimits[levelSnapshot - 1]);
                        Image sprite = Image.createImage("/p1.png");
                        player = new PlayerSprite(sprite, 50, 30);
                        // The player goes into sceneLayer and the map into mapLayer, which paints
                        // first, so the player is drawn over the map.
                        sceneLayer.append(player);
                        mapLayer.append(tileMap);
                    }

                    // Menu screens, the intro and the shop use a 32-pixel tile map filled at
                    // random, except on the main menu.
                    if (levelSnapshot <= 0) {
                        Image sprite = Image.createImage("/map1.png");
                        tileMap = new MapLayer(11, 13, sprite, 32, 32);
                        if (levelSnapshot != -1) {
                            tileMap.randomFill();
                        }

                        if (levelSnapshot == -1) {
                            mainMenu = new MainMenu();
                        }

                        if (levelSnapshot == -2) {
                            Image cursorImage = Image.createImage("/sd_sou.png");
                            // The cursor image is handed over with a frame width of a quarter of
                            // its width and its full height.
                            levelMap = new LevelMap(cursorImage, cursorImage.getWidth() / 4, cursorImage.getHeight());
                            levelMap.setBounds(tileMap.getWidth(), tileMap.getHeight());
                            sceneLayer.insert(levelMap, 0);
                        }

                        if (levelSnapshot == -3) {
                            Image cursorImage = Image.createImage("/sd_sou.png");
                            shopPanel = new MainPanel(cursorImage, cursorImage.getWidth() / 4, cursorImage.getHeight());
                            topLayer.insert(shopPanel, 0);
                        }

                        if (levelSnapshot == 0) {
                            this.intro = new unnamed.Intro();
                        }

                        mapLayer.append(tileMap);
                    }
                }
            } catch (IOException e) {
                System.out.println("载入load错误");
                e.printStackTrace();
            }

            if (!keysLocked) {
                keyStates = this.getKeyStates();
            } else {
                // 1 is nonzero, so noKeyHeld stays 0, yet it sets none of the GameCanvas *_PRESSED
                // bits, which start at bit 1; locked keys therefore read as held but match no key.
                keyStates = 1;
            }

            // Painting comes before updating and also drives StrikeEffect, the pause menu and the
            // camera path, so these keep running while paused.
            this.paintScene(this.graphics);
            // While paused, entities stop and tick freezes, so a pending reload waits until play
            // resumes.
            if (!paused) {
                this.updateEntities();
                // Taking the same lock as keyPressed keeps this increment from interleaving with
                // its write of tick = -2.
                synchronized (this) {
                    ++tick;
                }
            }

            if (keyStates == 0) {
                noKeyHeld = 1;
            } else {
                noKeyHeld = 0;
            }

            this.frameTime = System.currentTimeMillis() - startTime;
            // The loop sleeps the rest of the 33 ms budget minus a 3 ms margin: a 20 ms frame
            // sleeps 33 - 23 = 10 ms, and a frame of 30 ms or more does not sleep.
            if (this.frameTime + 3L < frameDelay) {
                try {
                    Thread.sleep(frameDelay - (int)(this.frameTime + 3L));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            CameraPath.sleepPending();
        }

    }

    /**
     * Ignored entirely on the main menu; the branches below act only on the screens named in their
     * own tests.
     */
    protected final synchronized void keyPressed(int key) {
        if (level != -1) {
            switch (key) {
                case -7:
                    // Pausing requires a playable screen with a pause menu, no active StrikeEffect
                    // and not already paused; the & operators evaluate every test.
                    if (level != -1 & level != -2 & level != -3 & !StrikeEffect.active & !paused & this.pauseMenu != null) {
                        togglePause();
                        this.pauseMenu.active = true;
                    }

                    // The level map returns to the main menu and the shop returns to the level
                    // map, each reloading two frames later. The -2 check comes first, so one press
                    // from the shop moves back a single step.
                    if (level == -2) {
                        level = -1;
                        tick = -2;
                    }

                    if (level == -3 & !MenuScreen.shown) {
                        level = -2;
                        tick = -2;
                    }

                    if (MenuScreen.shown) {
                        MenuScreen.toggleMenu();
                        return;
                    }
                    break;
                case -6:
                    // Toggles the bag menu on screens that have a pause menu, unless that menu or
                    // a dialog is active.
                    if (this.pauseMenu != null && !this.pauseMenu.active & !DialogBox.active) {
                        MenuScreen.toggleMenu();
                        return;
                    }
                    break;
                // Weapon keys set Tower.activeSlot unless attackMode is 2: pound and 3 both pick
                // slot 3, star and 1 both pick slot 1, 0 picks slot 0.
                case KEY_POUND:
                    if (PlayerSprite.attackMode != 2) {
                        Tower.activeSlot = 3;
                        return;
                    }
                    break;
                case KEY_STAR:
                    if (PlayerSprite.attackMode != 2) {
                        Tower.activeSlot = 1;
                        return;
                    }
                    break;
                case KEY_NUM0:
                    if (PlayerSprite.attackMode != 2) {
                        Tower.activeSlot = 0;
                        return;
                    }
                    break;
                case KEY_NUM1:
                    if (PlayerSprite.attackMode != 2) {
                        Tower.activeSlot = 1;
                        return;
                    }
                    break;
                case KEY_NUM3:
                    if (PlayerSprite.attackMode != 2) {
                        Tower.activeSlot = 3;
                        return;
                    }
                    break;
                default:
                    System.out.println(key);
            }

        }
    }

    private void updateEntities() {
        if (mainMenu != null) {
            mainMenu.update(keyStates);
        }

        if (levelMap != null) {
            levelMap.handleInput(keyStates);
        }

        if (shopPanel != null) {
            shopPanel.handleKey(keyStates);
        }

        if (player != null) {
            if (tower != null) {
                // Positions are in thousandths of a pixel: the tower sits at the bottom center of
                // the view, and with a 240-pixel width it is 120000 past cameraX, 120 pixels.
                tower.setPosition(cameraX + screenWidth / 2 * 1000, cameraY + screenHeight * 1000);
            }

            if (this.comboCounter != null) {
                // Integer division comes first, so with a 176-pixel width the counter lands at 17
                // * 6000 = 102000, 102 pixels rather than 105.6.
                this.comboCounter.draw(cameraX + screenWidth / 10 * 6000, cameraY + screenHeight / 10 * 3000);
            }

            // The camera follows the player's position and facing before the player updates, so it
            // trails the player's movement by one frame.
            CameraPath.followTarget(PlayerSprite.worldX, PlayerSprite.worldY, PlayerSprite.facing, tileMap);
            player.update(keyStates);
        }

        int i;
        if (particles != null) {
            for(i = 0; i < particles.length; ++i) {
                if (particles[i] != null) {
                    particles[i].update();
                }
            }
        }

        if (npcs != null) {
            for(i = 0; i < npcs.length; ++i) {
                if (npcs[i] != null) {
                    // An exception in one creature's update is logged and the loop goes on with
                    // the remaining creatures.
                    try {
                        npcs[i].update();
                    } catch (Exception e) {
                        System.out.println("npc出错");
                    }
                }
            }
        }

        if (effects != null) {
            for(i = 0; i < effects.length; ++i) {
                if (effects[i] != null) {
                    effects[i].update();
                }
            }
        }

        if (projectiles != null) {
            for(i = 0; i < projectiles.length; ++i) {
                if (projectiles[i] != null) {
                    projectiles[i].update();
                }
            }
        }

        if (spawner != null) {
            EnemySpawner.spawnTick();
        }

    }

    /**
     * Draw order sets what appears on top: map, scene sprites, screen overlays, health bars,
     * player, top layer, HUD, floating text, strike overlay, pause menu, fade and flash, and the
     * dialog last.
     */
    private void paintScene(Graphics g) {
        int i;
        // tick -1 is the last frame before a reload, so the old level's sounds are released here.
        if (tick == -1 & sounds != null) {
            sounds.release();
        }

        mapLayer.paint(g, 0, 0);
        sceneLayer.paint(g, 0, 0);
        if (this.intro != null) {
            this.intro.paint(g);
        }

        if (this.camera != null) {
            this.camera.moveAlongPath(tileMap);
        }

        if (mainMenu != null) {
            mainMenu.render(g);
        }

        if (levelMap != null) {
            levelMap.paintLabel(g);
        }

        if (shopPanel != null) {
            shopPanel.render(g);
        }

        if (npcs != null) {
            for(i = 0; i < npcs.length; ++i) {
                if (npcs[i] != null) {
                    SeaCreature creature = npcs[i];
                    // Health bar above a recently hurt creature.
                    if (creature.hurtFrames >= 1) {
                        // Once set to 1 or more, the counter grows each painted frame, paused or
                        // not, and the bar disappears when it reaches 150.
                        ++creature.hurtFrames;
                        g.setColor(186, 0, 0);
                        // Both bars share a divisor so the full width is about the sprite width.
                        // For maxHp 50 and width 32 the divisor is 5000 / 32 = 156, so the red bar
                        // is 5000 / 156 = 32 pixels and hp 25 gives a green bar of 2500 / 156 = 16
                        // pixels.
                        g.fillRect(creature.getX() - cameraX / 1000, creature.getY() - 5 - cameraY / 1000, creature.maxHp * 100 / (creature.maxHp * 100 / creature.getWidth()), 1);
                        g.setColor(0, 255, 0);
                        g.fillRect(creature.getX() - cameraX / 1000, creature.getY() - 5 - cameraY / 1000, creature.hp * 100 / (creature.maxHp * 100 / creature.getWidth()), 1);
                    }

                    if (creature.hurtFrames >= 150) {
                        creature.hurtFrames = 0;
                    }
                }
            }
        }

        if (player != null) {
            player.render(g);
        }

        topLayer.paint(g, 0, 0);
        // View windows are set after this frame has painted, so the camera position computed now
        // shows up in the next frame.
        mapLayer.setViewWindow(cameraX / 1000, cameraY / 1000, screenWidth, screenHeight);
        sceneLayer.setViewWindow(cameraX / 1000, cameraY / 1000, screenWidth, screenHeight);
        topLayer.setViewWindow(cameraX / 1000, cameraY / 1000, screenWidth, screenHeight);
        // The bag HUD appears everywhere but the main menu and the level map; the bag itself is
        // drawn centred on the view.
        if ((level != -1 & level != -2) && bag != null) {
            if (MenuScreen.shown) {
                bag.paintMenu(g, keyStates, cameraX + screenWidth / 2 * 1000, cameraY + screenHeight / 2 * 1000);
            }

            if (tick == -1 && bag.sounds != null) {
                bag.sounds.release();
            }

            if (!MenuScreen.shown & level != -3) {
                // Score bar, shifting from red to green as the score rises.
                int red = 255 - score * 100 / (MapLayer.targetScore * 100 / 225);
                if (red < 0) {
                    red = 0;
                }

                int green = score * 100 / (MapLayer.targetScore * 100 / 225);
                if (green > 255) {
                    green = 255;
                }

                g.setColor(red, green, 0);
                // The bar is at most about 75 pixels wide: with targetScore 100 the divisor is
                // 10000 / 75 = 133, so score 50 draws 5000 / 133 = 37 pixels.
                g.fillRoundRect(2, 28, score * 100 / (MapLayer.targetScore * 100 / 75), 14, 25, 20);
                g.setColor(255, 255, 255);
                g.drawString((new StringBuffer()).append(score).append("/ ").append(MapLayer.targetScore).toString(), 13, 28, 20);
            }
        }

        if ((level != -1 & level != -2) && goldDisplay != null) {
            // The gold counter sits at 65% of the screen width along the top edge of the view, in
            // thousandths of a pixel.
            goldDisplay.showNumber((new StringBuffer()).append(PlayerSprite.gold).toString(), cameraX + screenWidth / 10 * 6500, cameraY);
        }

        if (floatText != null) {
            floatText.draw(g);
        }

        if (strike != null) {
            // The end-of-level check runs here every frame, even while paused.
            strike.update(keyStates);
        }

        if (paused & level != -3 & level != -2 & level != -1) {
            if (this.pauseMenu != null) {
                this.pauseMenu.updateMenu(g, keyStates);
            }
        }

        if (background != null) {
            background.paintFadeAndFlash(g);
        }

        if (dialog != null) {
            // The dialog reads the keys itself, so it still responds while keysLocked forces
            // keyStates to 1.
            dialog.paintDialog(g, this.getKeyStates());
        }

        this.flushGraphics();
    }
}
