package app.game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

public final class GameState extends GameCanvas implements Runnable {

    public static GMidlet midlet;
    private static boolean running;
    private static long frameDelay;
    static int targetFps = 50;
    private Graphics graphics;
    static Random random = new Random();
    static boolean paused = false;

    public static int tick;
    private long frameTime;
    static int noKeyHeld = 0;
    private static int keyStates;
    public static boolean keysLocked = false;
    public static int level;

    public static int screenWidth;
    public static int screenHeight;

    static int health;

    static PlayerSprite player;

    static SeaCreature[] npcs;

    private static EnemySpawner stats;

    static ParticleSpawner[] enemies;
    static Projectile[] traps;

    private PauseMenu menu;
    private StrikeEffect strike;
    private static MainMenu shop;
    private static LevelMap guard;
    private static MainPanel sentry;
    private static DigitDisplay banner;
    private static Tower steering;
    private static MenuScreen hud;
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
    static Effect[] drops;
    static FloatText inventory;
    static int phase = 0;
    // Camera position in thousandths of a pixel.
    static int cameraX = 1000;
    static int cameraY = 1000;
    static MapLayer tileMap;
    private static LayerManager mapLayer;
    public static LayerManager sceneLayer;
    public static LayerManager topLayer;
    private CameraPath camera;
    private ComboCounter overlay;
    private static DialogBox dialog;
    public static Font font;

    public static SoundManager message;

    public static int[] levelTable;

    private unnamed.Intro intro;

    private static Thread gameThread;
    private int ticks;

    public GameState(GMidlet midlet) {
        super(true);
        GameState.midlet = midlet;
        this.setFullScreenMode(true);
        this.graphics = this.getGraphics();
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        System.out.println((new StringBuffer("W")).append(screenWidth).append("H").append(screenHeight).toString());
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.graphics.setFont(font);
        inventory = new FloatText();
        frameDelay = 33L;
        level = 0;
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
                int levelSnapshot = level;
                // A tick of 0 means the current level has to be (re)loaded.
                if (tick == 0) {
                    background = new TiledBackground(screenWidth, screenHeight);
                    this.drawLoading();
                    inventory.reset();
                    this.intro = null;
                    health = 0;
                    shop = null;
                    guard = null;
                    sentry = null;
                    player = null;
                    PlayerSprite.attackMode = 0;
                    enemies = null;
                    npcs = null;
                    traps = null;
                    this.drawLoading();
                    tileMap = null;
                    mapLayer = null;
                    sceneLayer = null;
                    topLayer = null;
                    cameraX = 1000;
                    cameraY = 1000;
                    this.overlay = null;
                    banner = null;
                    steering = null;
                    hud = null;
                    this.menu = null;
                    UpgradeItem.refreshEquipped();
                    stats = new EnemySpawner();
                    EnemySpawner.limits = new int[15];
                    EnemySpawner.counts = new int[15];
                    this.drawLoading();
                    this.camera = new CameraPath();
                    mapLayer = new LayerManager();
                    sceneLayer = new LayerManager();
                    topLayer = new LayerManager();
                    dialog = new DialogBox();
                    if (bgImage == null) {
                        bgImage = Image.createImage("/m.png");
                    }

                    this.drawLoading();
                    if ((level >= 1 | level == -3)) {
                        if (hud == null) {
                            hud = new MenuScreen();
                        }

                        this.drawLoading();
                        if (banner == null) {
                            banner = new DigitDisplay("/123.png", 0, 15, 1, 7);
                        }

                        this.drawLoading();
                        this.menu = new PauseMenu();
                    }

                    this.drawLoading();
                    message = null;
                    if (level >= 1) {
                        message = new SoundManager("游戏");
                        this.drawLoading();
                        this.strike = new StrikeEffect();
                        this.drawLoading();
                        this.drawLoading();
                        if (steering == null) {
                            steering = new Tower("/jn.png", 0, 15);
                        }

                        this.drawLoading();
                        if (this.overlay == null) {
                            this.overlay = new ComboCounter();
                        }

                        this.drawLoading();
                        traps = new Projectile[100];
                        if (cImages == null) {
                            cImages = new Image[11];

                            for (int i = 0; i < cImages.length; ++i) {
                                this.drawLoading();
                                cImages[i] = Image.createImage((new StringBuffer("/c/c")).append(i).append(".png").toString());
                            }
                        }

                        this.drawLoading();
                        enemies = new ParticleSpawner[100];
                        o1Image = Image.createImage("/o1.png");
                        drops = new Effect[100];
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
                        sceneLayer.append(player);
                        mapLayer.append(tileMap);
                    }

                    if (levelSnapshot <= 0) {
                        Image sprite = Image.createImage("/map1.png");
                        tileMap = new MapLayer(11, 13, sprite, 32, 32);
                        if (levelSnapshot != -1) {
                            tileMap.randomFill();
                        }

                        if (levelSnapshot == -1) {
                            shop = new MainMenu();
                        }

                        if (levelSnapshot == -2) {
                            Image npc = Image.createImage("/sd_sou.png");
                            guard = new LevelMap(npc, npc.getWidth() / 4, npc.getHeight());
                            guard.setBounds(tileMap.getWidth(), tileMap.getHeight());
                            sceneLayer.insert(guard, 0);
                        }

                        if (levelSnapshot == -3) {
                            Image npc = Image.createImage("/sd_sou.png");
                            sentry = new MainPanel(npc, npc.getWidth() / 4, npc.getHeight());
                            topLayer.insert(sentry, 0);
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
                keyStates = 1;
            }

            this.paintScene(this.graphics);
            if (!paused) {
                this.updateEntities();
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

    protected final synchronized void keyPressed(int key) {
        if (level != -1) {
            switch (key) {
                case -7:
                    if (level != -1 & level != -2 & level != -3 & !StrikeEffect.active & !paused & this.menu != null) {
                        togglePause();
                        this.menu.active = true;
                    }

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
                    if (this.menu != null && !this.menu.active & !DialogBox.active) {
                        MenuScreen.toggleMenu();
                        return;
                    }
                    break;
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
        if (shop != null) {
            shop.update(keyStates);
        }

        if (guard != null) {
            guard.handleInput(keyStates);
        }

        if (sentry != null) {
            sentry.handleKey(keyStates);
        }

        if (player != null) {
            if (steering != null) {
                steering.setPosition(cameraX + screenWidth / 2 * 1000, cameraY + screenHeight * 1000);
            }

            if (this.overlay != null) {
                this.overlay.draw(cameraX + screenWidth / 10 * 6000, cameraY + screenHeight / 10 * 3000);
            }

            CameraPath.followTarget(PlayerSprite.worldX, PlayerSprite.worldY, PlayerSprite.facing, tileMap);
            player.update(keyStates);
        }

        int i;
        if (enemies != null) {
            for(i = 0; i < enemies.length; ++i) {
                if (enemies[i] != null) {
                    enemies[i].update();
                }
            }
        }

        if (npcs != null) {
            for(i = 0; i < npcs.length; ++i) {
                if (npcs[i] != null) {
                    try {
                        npcs[i].update();
                    } catch (Exception e) {
                        System.out.println("npc出错");
                    }
                }
            }
        }

        if (drops != null) {
            for(i = 0; i < drops.length; ++i) {
                if (drops[i] != null) {
                    drops[i].update();
                }
            }
        }

        if (traps != null) {
            for(i = 0; i < traps.length; ++i) {
                if (traps[i] != null) {
                    traps[i].update();
                }
            }
        }

        if (stats != null) {
            EnemySpawner.spawnTick();
        }

    }

    private void paintScene(Graphics g) {
        int i;
        if (tick == -1 & message != null) {
            message.release();
        }

        mapLayer.paint(g, 0, 0);
        sceneLayer.paint(g, 0, 0);
        if (this.intro != null) {
            this.intro.paint(g);
        }

        if (this.camera != null) {
            this.camera.moveAlongPath(tileMap);
        }

        if (shop != null) {
            shop.render(g);
        }

        if (guard != null) {
            guard.paintLabel(g);
        }

        if (sentry != null) {
            sentry.render(g);
        }

        if (npcs != null) {
            for(i = 0; i < npcs.length; ++i) {
                if (npcs[i] != null) {
                    SeaCreature creature = npcs[i];
                    // Health bar above a recently hurt creature.
                    if (creature.hurtFrames >= 1) {
                        ++creature.hurtFrames;
                        g.setColor(186, 0, 0);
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
        mapLayer.setViewWindow(cameraX / 1000, cameraY / 1000, screenWidth, screenHeight);
        sceneLayer.setViewWindow(cameraX / 1000, cameraY / 1000, screenWidth, screenHeight);
        topLayer.setViewWindow(cameraX / 1000, cameraY / 1000, screenWidth, screenHeight);
        if ((level != -1 & level != -2) && hud != null) {
            if (MenuScreen.shown) {
                hud.paintMenu(g, keyStates, cameraX + screenWidth / 2 * 1000, cameraY + screenHeight / 2 * 1000);
            }

            if (tick == -1 && hud.panel != null) {
                hud.panel.release();
            }

            if (!MenuScreen.shown & level != -3) {
                // Health bar, shifting from red to green as health rises.
                int red = 255 - health * 100 / (MapLayer.speed * 100 / 225);
                if (red < 0) {
                    red = 0;
                }

                int green = health * 100 / (MapLayer.speed * 100 / 225);
                if (green > 255) {
                    green = 255;
                }

                g.setColor(red, green, 0);
                g.fillRoundRect(2, 28, health * 100 / (MapLayer.speed * 100 / 75), 14, 25, 20);
                g.setColor(255, 255, 255);
                g.drawString((new StringBuffer()).append(health).append("/ ").append(MapLayer.speed).toString(), 13, 28, 20);
            }
        }

        if ((level != -1 & level != -2) && banner != null) {
            banner.showNumber((new StringBuffer()).append(PlayerSprite.multiplier).toString(), cameraX + screenWidth / 10 * 6500, cameraY);
        }

        if (inventory != null) {
            inventory.draw(g);
        }

        if (strike != null) {
            strike.update(keyStates);
        }

        if (paused & level != -3 & level != -2 & level != -1) {
            if (this.menu != null) {
                this.menu.updateMenu(g, keyStates);
            }
        }

        if (background != null) {
            background.paintFadeAndFlash(g);
        }

        if (dialog != null) {
            dialog.paintDialog(g, this.getKeyStates());
        }

        this.flushGraphics();
    }
}
