package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ParticleSpawner extends Sprite
{
	private int type;
    private int angle;
    private int kind;
    private int speedX;
    private int speedY;
    private int posX;
    private int posY;
    private int slot;
    private int mode;
    private int[] ticks;
    private int worldWidth;
    private int worldHeight;

    
    private ParticleSpawner(Image image, int i, int j, int k, int l, int i1, int j1)
    {
    	super(image,i,j);
        ticks = new int[3];
        speedX = 10000;
        speedY = 10000;
        mode = 1;
        posX = k * 1000;
        posY = l * 1000;
        type = i1;
        angle = Math.abs(GameState.random.nextInt() % 360);
        kind = j1;
        if((i1 == 1) | (i1 == 2))
        	setFrame(j1);
        if(i1 == 5)
        {
        	defineCollisionRectangle(0, 0, 17, 17);
            switch(j1)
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
        if(i1 == 3)
        	setFrame(mode);
        defineReferencePixel(i / 2, j / 2);
        setRefPixelPosition(k / 1000, l / 1000);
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
        GameState.enemies[slot] = null;
    }
    
    public static void spawn(int i, int j, int k, int l)
    {
        for(int i1 = 0; i1 < GameState.enemies.length; i1++)
            if(GameState.enemies[i1] == null)
            {
                if(k == 1)
                	GameState.enemies[i1] = new ParticleSpawner(GameState.wp3Image, GameState.wp3Image.getWidth() / 20, GameState.wp3Image.getHeight(), i, j, k, l);
                if(k == 2)
                	GameState.enemies[i1] = new ParticleSpawner(GameState.wp4Image, GameState.wp4Image.getWidth() / 15,GameState.wp4Image.getHeight(), i, j, k, l);
                if(k == 5)
                	GameState.enemies[i1] = new ParticleSpawner(GameState.jingbiImage, GameState.jingbiImage.getWidth() / 12, GameState.jingbiImage.getHeight(), i, j, k, l);
                if((k == 3) | (k == 4) | (k == 6) | (k == 7) | (k == 8))
                	GameState.enemies[i1] = new ParticleSpawner(GameState.o1Image,GameState.o1Image.getWidth(), GameState.o1Image.getHeight() / 6, i, j, k, l);
                GameState.enemies[i1].slot = i1;
                GameState.enemies[i1].setRefPixelPosition(-1000, -1000);
                GameState.sceneLayer.insert(GameState.enemies[i1], 0);
                return;
            }
    }
    
    public final void update()
    {
      if(!isVisible())
        return;
        int i;
        switch(type)
        {
        case 1:
            applyPhysics(17, 700, 0.95D);
            if(ticks[0] > 550)
                deactivate();
            if(collidesWith(GameState.player, false))
            {
            	GameState.message.play(4);
            	GameState.inventory.addText((new StringBuffer()).append(ItemSprite.names[kind]).toString(), getRefPixelX(), getRefPixelY(), 6, 1);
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
            	GameState.message.play(4);
            	GameState.inventory.addText((new StringBuffer()).append(ItemSprite2.names[kind]).toString(), getRefPixelX(), getRefPixelY(), 4, 1);
                ItemSprite2.counts[kind]++;
                deactivate();
            }
            break;

        case 3:
            ticks[0]++;
            if(ticks[0] % 10 == 0 & ticks[0] > 18)
                angle = (int)(MathUtil.atan2(GameState.cameraX + 90000 - posX, GameState.cameraY + 10000 - posY) * 180D / Math.PI + 180D);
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
            posX -= MathUtil.sine(angle) * speedX / 10000;
            posY -= MathUtil.cosine(angle) * speedY / 10000;
            if(collidesWith(PlayerSprite.hpSprite, false))
            {
                if(PlayerSprite.hp <= PlayerSprite.maxSpeed & mode == 1)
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
                GameState.message.play(1);
                i = 0;
                if(kind == 1)
                    i = GameState.level / 2 + 1;
                if(kind == 2)
                    i = (GameState.level / 2 + 1) * 3;
                if(kind == 3)
                    i = (GameState.level / 2 + 1) * 5;
                GameState.inventory.addText((new StringBuffer()).append("$").append(i).toString(), getRefPixelX(), getRefPixelY(), 3, 1);
                PlayerSprite.multiplier += i;
                deactivate();
            }
            break;

        case 6:
            setFrame(2);
            applyPhysics(4, 300, 0.89);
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

    private void applyPhysics(int i, int j, double d)
    {
        if(ticks[0] == 0)
        {
            speedX = MathUtil.sine(angle) * i;
            speedY = MathUtil.cosine(angle) * i;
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
        if(posY / 1000 >= worldHeight - getHeight() / 2 - 30)
        {
            posY = (worldHeight - getHeight() / 2 - 30) * 1000;
            speedY = -speedY;
        }
        ticks[0]++;
        speedY += j;
        speedX = (int)(speedX * d);
        speedY = (int)(speedY * d);
        posX += speedX;
        posY += speedY;
    }
    
}
