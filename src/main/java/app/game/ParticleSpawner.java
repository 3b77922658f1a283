/*
 * Pooled short-lived sprites. spawn puts a new instance in the first empty GameState.particles
 * slot and adds it to GameState.sceneLayer, and update, run once per step, moves it by type. Types
 * 1, 2 and 5 bounce inside the tile map and pay out items or gold on touching the player, types 3
 * and 4 steer toward a camera-relative point and change PlayerSprite.hp, and types 6 to 8 drift
 * and expire. deactivate frees the slot.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ParticleSpawner extends Sprite
{
	private int type;
    private int angle;
    /**
     * For types 1 and 2, the frame and the index into ItemSprite or ItemSprite2 names and counts;
     * for type 5, the coin size 1 to 3.
     */
    private int kind;
    /**
     * In thousandths of a pixel per tick for bouncing types; types 3 and 4 scale the table sine by
     * speed/10000 instead.
     */
    private int speedX;
    private int speedY;
    /**
     * Thousandths of a pixel; update divides by 1000 to place the sprite.
     */
    private int posX;
    private int posY;
    private int slot;
    /**
     * Frame for types 3 and 4; 1 heals on contact, 0 drains.
     */
    private int mode;
    /**
     * Only element 0 is read here: the age in steps, driving launch, aiming and expiry.
     */
    private int[] ticks;
    private int worldWidth;
    private int worldHeight;

    
    private ParticleSpawner(Image image, int frameWidth, int frameHeight, int x, int y, int type, int kind)
    {
    	super(image,frameWidth,frameHeight);
        ticks = new int[3];
        speedX = 10000;
        speedY = 10000;
        mode = 1;
        posX = x * 1000;
        posY = y * 1000;
        this.type = type;
        angle = Math.abs(GameState.random.nextInt() % 360);
        this.kind = kind;
        if((type == 1) | (type == 2))
        	setFrame(kind);
        if(type == 5)
        {
        	defineCollisionRectangle(0, 0, 17, 17);
            switch(kind)
            {
            case 1:
                setFrameSequence(new int[] {
                    0, 1, 2, 3, 2, 1
                });
                break;

            case 2:
                setFrameSequence(new int[] {
                    4, 4, 5, 5, 6, 6, 7, 7, 6, 6, 5, 5
                });
                break;

            case 3:
                setFrameSequence(new int[] {
                    8, 8, 8, 9, 9, 9, 10, 10, 10, 11, 11, 11, 10, 10, 10, 9, 
                    9, 9
                });
                break;
            }
        }
        if(type == 3)
        	setFrame(mode);
        // Centering the reference pixel makes posX and posY the middle, which the half-width
        // bounds in applyPhysics assume.
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        setRefPixelPosition(x / 1000, y / 1000);
        worldWidth = GameState.tileMap.getWidth();
        worldHeight = GameState.tileMap.getHeight();
    }
    
    private void deactivate()
    {
        setRefPixelPosition(-posX / 1000, -posY / 1000);
        speedX = 10000;
        speedY = 10000;
        ticks = new int[3];
        GameState.sceneLayer.remove(this);
        GameState.particles[slot] = null;
    }
    
    public static void spawn(int x, int y, int type, int kind)
    {
        // Takes the first null slot; with a full pool nothing is spawned.
        for(int i = 0; i < GameState.particles.length; i++)
            if(GameState.particles[i] == null)
            {
                if(type == 1)
                	GameState.particles[i] = new ParticleSpawner(GameState.wp3Image, GameState.wp3Image.getWidth() / 20, GameState.wp3Image.getHeight(), x, y, type, kind);
                if(type == 2)
                	GameState.particles[i] = new ParticleSpawner(GameState.wp4Image, GameState.wp4Image.getWidth() / 15,GameState.wp4Image.getHeight(), x, y, type, kind);
                if(type == 5)
                	GameState.particles[i] = new ParticleSpawner(GameState.jingbiImage, GameState.jingbiImage.getWidth() / 12, GameState.jingbiImage.getHeight(), x, y, type, kind);
                if((type == 3) | (type == 4) | (type == 6) | (type == 7) | (type == 8))
                	GameState.particles[i] = new ParticleSpawner(GameState.o1Image,GameState.o1Image.getWidth(), GameState.o1Image.getHeight() / 6, x, y, type, kind);
                GameState.particles[i].slot = i;
                GameState.particles[i].setRefPixelPosition(-1000, -1000);
                // Index 0 is the top of a LayerManager, so particles draw above other layers.
                GameState.sceneLayer.insert(GameState.particles[i], 0);
                return;
            }
    }
    
    public final void update()
    {
      if(!isVisible())
        return;
        int amount;
        switch(type)
        {
        case 1:
            applyPhysics(17, 700, 0.95D);
            if(ticks[0] > 550)
                deactivate();
            if(collidesWith(GameState.player, false))
            {
            	GameState.sounds.play(4);
            	GameState.floatText.addText((new StringBuffer()).append(ItemSprite.names[kind]).toString(), getRefPixelX(), getRefPixelY(), 6, 1);
                ItemSprite.counts[kind]++;
                deactivate();
            }
            break;

        case 2:
            applyPhysics(17, 900, 0.95D);
            if(ticks[0] > 550)
                deactivate();
            if(collidesWith(GameState.player, false))
            {
            	GameState.sounds.play(4);
            	GameState.floatText.addText((new StringBuffer()).append(ItemSprite2.names[kind]).toString(), getRefPixelX(), getRefPixelY(), 4, 1);
                ItemSprite2.counts[kind]++;
                deactivate();
            }
            break;

        case 3:
            ticks[0]++;
            // Re-aims on ticks 20, 30, 40 and so on, toward 90 pixels right of and 10 below the
            // camera; radians become degrees plus 180, so subtracting sine and cosine below moves
            // toward that point.
            if(ticks[0] % 10 == 0 & ticks[0] > 18)
                angle = (int)(MathUtil.atan2(GameState.cameraX + 90000 - posX, GameState.cameraY + 10000 - posY) * 180D / Math.PI + 180D);
            // Speeds grow 6% per tick for 90 ticks, 10000 becoming 10600, up to about 90000, then
            // decay 4% per tick.
            if(ticks[0] < 90)
            {
                if(speedX < 90000)
                    speedX = (int)(speedX * 1.06D);
                if(speedY < 90000)
                    speedY = (int)(speedY * 1.06D);
            } else
            {
                if(speedX > 300)
                    speedX = (int)(speedX * 0.96D);
                if(speedX > 300)
                    speedY = (int)(speedY * 0.96D);
            }
            // At speed 10000 with a sine of 1000, this moves one pixel per tick.
            posX -= MathUtil.sine(angle) * speedX / 10000;
            posY -= MathUtil.cosine(angle) * speedY / 10000;
            // Mode 1 heals 5 while hp is at most baseHp, mode 0 drains 5, and the hp sprite then
            // shows the orb's frame.
            if(collidesWith(PlayerSprite.hpSprite, false))
            {
                if(PlayerSprite.hp <= PlayerSprite.baseHp & mode == 1)
                    PlayerSprite.hp += 5;
                if(mode == 0)
                    PlayerSprite.hp -= 5;
                mode = 1;
                setFrame(mode);
                PlayerSprite.hpSprite.setFrame(mode);
                deactivate();
            }
            break;

        case 4:
            // Type 4 always uses the draining frame, only accelerates, and vanishes on a
            // pixel-exact hit without changing hp.
            mode = 0;
            setFrame(mode);
            ticks[0]++;
            if(ticks[0] % 10 == 0 & ticks[0] > 18)
                angle = (int)(MathUtil.atan2(GameState.cameraX + 90000 - posX, GameState.cameraY + 10000 - posY) * 180D / Math.PI + 180D);
            if(speedX < 90000)
                speedX = (int)(speedX * 1.06D);
            if(speedY < 90000)
                speedY = (int)(speedY * 1.06D);
            posX -= MathUtil.sine(angle) * speedX / 10000;
            posY -= MathUtil.cosine(angle) * speedY / 10000;
            if(collidesWith(PlayerSprite.hpSprite, true))
                deactivate();
            break;

        case 5:
            nextFrame();
            applyPhysics(18, 800, 0.97);
            if(ticks[0] > 550)
                deactivate();
            if(collidesWith(GameState.player, false))
            {
                GameState.sounds.play(1);
                // At level 4, level/2+1 is 3, so kinds 1, 2 and 3 pay 3, 9 and 15 gold.
                amount = 0;
                if(kind == 1)
                    amount = GameState.level / 2 + 1;
                if(kind == 2)
                    amount = (GameState.level / 2 + 1) * 3;
                if(kind == 3)
                    amount = (GameState.level / 2 + 1) * 5;
                GameState.floatText.addText((new StringBuffer()).append("$").append(amount).toString(), getRefPixelX(), getRefPixelY(), 3, 1);
                PlayerSprite.gold += amount;
                deactivate();
            }
            break;

        case 6:
            setFrame(2);
            applyPhysics(4, 300, 0.89);
            // Debris types live 50 ticks, each with its own fixed frame, launch speed, gravity and
            // damping.
            if(ticks[0] > 50)
                deactivate();
            break;

        case 7:
            setFrame(0);
            applyPhysics(2, 100, 0.8D);
            if(ticks[0] > 50)
                deactivate();
            break;

        case 8:
            setFrame(5);
            applyPhysics(7, 1000, 0.9D);
            if(ticks[0] > 50)
                deactivate();
            break;
        }
        if(!isVisible())
            return;
        else
        {
            setRefPixelPosition(posX / 1000, posY / 1000);
            return;
        }
    }

    /**
     * Bouncing motion: on tick 0 the launch velocity is table sine and cosine times launchSpeed,
     * each wall clamps position and reverses that axis, then gravity is added before damping and
     * speeds move the position; angle 90 with launchSpeed 17 gives speedX 17000, moving 16150
     * after 0.95 damping.
     */
    private void applyPhysics(int launchSpeed, int gravity, double damping)
    {
        if(ticks[0] == 0)
        {
            speedX = MathUtil.sine(angle) * launchSpeed;
            speedY = MathUtil.cosine(angle) * launchSpeed;
        }
        if(posX < getWidth() / 2 * 1000)
        {
            posX = getWidth() / 2 * 1000;
            speedX = -speedX;
        }
        if(posX / 1000 >= worldWidth - getWidth() / 2)
        {
            posX = (worldWidth - getWidth() / 2) * 1000;
            speedX = -speedX;
        }
        if(posY <= 0)
        {
            posY = 0;
            speedY = -speedY;
        }
        // The floor is 30 pixels above the map bottom, measured to the sprite centre.
        if(posY / 1000 >= worldHeight - getHeight() / 2 - 30)
        {
            posY = (worldHeight - getHeight() / 2 - 30) * 1000;
            speedY = -speedY;
        }
        ticks[0]++;
        // With gravity 700 and damping 0.95, a vertical speed of 0 becomes 665.
        speedY += gravity;
        speedX = (int)(speedX * damping);
        speedY = (int)(speedY * damping);
        posX += speedX;
        posY += speedY;
    }
    
}
