/*
 * Builds and drives extra sprites attached to a SeaCreature, in one of three kinds chosen at
 * construction. The constructor creates the sprites and adds them to GameState.sceneLayer. update
 * repositions them on each call from the creature's state and the player's position, and release
 * takes them back out of the layer. Kind 0 is a chain: its head keeps falling and is clamped to
 * the map, and the other links trail along the line to the creature. Kinds 1 and 2 are one or two
 * aimed launchers that fire only on an update that finds attacking set to 1.
 */
package app.game;

import javax.microedition.lcdui.game.Sprite;

public final class Orbiter {
  private Sprite sprites[];
  
  /**
   * posX and posY are in thousandths of a pixel, and every sprite placement divides them by 1000;
   * mapWidth and mapHeight are in pixels and are compared against posX/1000 and posY/1000.
   */
  public int posX;
  public int posY;
  
  
  private int mapWidth;
  private int mapHeight;
  private int kind;
  /**
   * Callers set this to 1 to request a volley from kind 1 or 2; update clears it on every call of
   * those kinds, so each request yields at most one volley.
   */
  public int attacking; 
  Orbiter(int kind,int initX,int initY,int mapWidth,int mapHeight){
  this.posX=initX;
  this.posY=initY;
  
  this.mapWidth=mapWidth;
  this.mapHeight=mapHeight;
  this.kind=kind;
  
  switch (this.kind) {
  case 0:{
    // Sprite 0, the head, uses image 0 and the four links use image 1, each centred on its
    // reference pixel and appended to the layer.
    sprites = new Sprite[5];
    for(int i=0;i<sprites.length;i++){
        if(i==0){
          sprites[0] = new Sprite(GameState.npcxImages[0], GameState.npcxImages[0].getWidth(), GameState.npcxImages[0].getHeight());
          sprites[0].defineReferencePixel(GameState.npcxImages[0].getWidth()/2,GameState.npcxImages[0].getHeight()/2);
        }else{
          sprites[i] = new Sprite(GameState.npcxImages[1], GameState.npcxImages[1].getWidth(), GameState.npcxImages[1].getHeight());
          sprites[i].defineReferencePixel(GameState.npcxImages[1].getWidth()/2,GameState.npcxImages[1].getHeight()/2);
          
        }//if-else
        
        GameState.sceneLayer.append(sprites[i]);
      } 
  } //npcx
    break;
  case 1:{
    sprites = new Sprite[2];
    for(int i=0;i<sprites.length;i++){
      // Kinds 1 and 2 use the first quarter-width frame of image 2 and are inserted at
      // getSize()-1, ahead of the last layer already in sceneLayer.
      sprites[i] = new Sprite(GameState.npcxImages[2], GameState.npcxImages[2].getWidth()/4, GameState.npcxImages[2].getHeight());
          sprites[i].defineReferencePixel(sprites[i].getWidth()/2,sprites[i].getHeight()/2);
          GameState.sceneLayer.insert(sprites[i],GameState.sceneLayer.getSize() - 1); 
    }
     
  }
    break;
  case 2:
        {
          sprites = new Sprite[1];
          for(int i=0;i<sprites.length;i++){
      sprites[i] = new Sprite(GameState.npcxImages[2], GameState.npcxImages[2].getWidth()/4, GameState.npcxImages[2].getHeight());
          sprites[i].defineReferencePixel(sprites[i].getWidth()/2,sprites[i].getHeight()/2);
          GameState.sceneLayer.insert(sprites[i],GameState.sceneLayer.getSize() - 1); 
    }
            
        }
    break;  
  }//switch
   
  }//constructor

 

  /**
   * Removes the sprites this instance added; the three cases do the same work, so a kind outside 0
   * to 2 removes nothing.
   */
  public final void release(){
    switch (this.kind) {
      case 0:
        for(int i=0;i<sprites.length;i++){
          GameState.sceneLayer.remove(sprites[i]);
        }//l0 
        break;
      case 1:
        for(int i=0;i<sprites.length;i++){
          GameState.sceneLayer.remove(sprites[i]);
        }//l1  
        break;
        case 2:
         for(int i=0;i<sprites.length;i++){
            GameState.sceneLayer.remove(sprites[i]);
         }//l2  
            break;

              }//switch1
            }

  public final void update(SeaCreature worldSprite) {
    switch (kind) {
    case 0: 
      {
       //头
       
       posY=posY+5000;//不断下坠
       
       // Each call first drops the head by 5000, that is 5 pixels, and the clamps then keep it
       // within half a sprite of the edges, leaving a 30-pixel band at the bottom.
       if(posX/1000 <= sprites[0].getWidth()/2){
        posX=(sprites[0].getWidth()/2)*1000;
       }
       if(posX/1000 >= mapWidth-sprites[0].getWidth()/2){
        posX=(mapWidth-sprites[0].getWidth()/2)*1000;

       }
      //转头限制范围
       if(posY/1000 <= sprites[0].getHeight()/2){
        posY=(sprites[0].getHeight()/2)*1000;

       }
       if(posY/1000 >= mapHeight-30-sprites[0].getHeight()/2){
        posY=(mapHeight-30-sprites[0].getHeight()/2)*1000;

       }
       
       //更新头,头与目标距离过远

       
       int dist = (int)Math.sqrt(((this.posX - worldSprite.worldX)/1000)*((this.posX - worldSprite.worldX)/1000) + ((this.posY - worldSprite.worldY)/1000)*((this.posY - worldSprite.worldY)/1000));
 
       // dist is in pixels, truncated on each axis before squaring; for example, offsets of 30000
       // and 40000 give 30 and 40, so dist is 50. angle is 180 minus the atan2 result in degrees.
       int angle = (int)(180.0-MathUtil.atan2(this.posX - worldSprite.worldX,this.posY - worldSprite.worldY)*180.0/Math.PI);
       // Beyond 60 pixels both ends move along the same heading in opposite senses, the creature
       // by dist/20 and the head by dist/40, so the step grows with the gap.
       if(dist>60){            
       this.posX = this.posX - (MathUtil.sine(angle) * dist/40)  ;
       this.posY = this.posY - (-MathUtil.cosine(angle) * dist/40);
       worldSprite.worldX = worldSprite.worldX + (MathUtil.sine(angle) * dist/20);
       worldSprite.worldY = worldSprite.worldY + (-MathUtil.cosine(angle) * dist/20);
       }//dist test end;
       // Sprite i is placed i times a dist/5 step back along the heading from the head, so the
       // links stay evenly spaced as the gap changes.
       for(int i=0;i<sprites.length;i++){
        sprites[i].setRefPixelPosition((this.posX - (MathUtil.sine(angle) * (dist/5) * i))/1000,(this.posY - (-MathUtil.cosine(angle) * (dist/5) * i))/1000);
       }
     }
        break;//end of npcx 
        case 1:
          {
            //鱼的鱼钩，改变位置，并判断是否触发攻击
           
            //改变位置
       int hangerAngle=worldSprite.angle+70;
      
       //初始化鱼竿 
       sprites[0].setRefPixelPosition((worldSprite.worldX+MathUtil.sine(hangerAngle)*15)/1000,(worldSprite.worldY+(-MathUtil.cosine(hangerAngle)*15))/1000);
       // Each launcher sits 15 units out from the creature at its angle plus or minus 70 and is
       // aimed at PlayerSprite; reference pixels are multiplied back by 1000 to match world
       // coordinates.
       int initAngle1=(int)(180.0 - MathUtil.atan2(PlayerSprite.worldX - sprites[0].getRefPixelX()*1000, PlayerSprite.worldY - sprites[0].getRefPixelY()*1000) * 180.0 / Math.PI);
       applyFrame(worldSprite,initAngle1,0);
      
       int hangerAngle2=worldSprite.angle-70;
       // Only the low side is wrapped: an angle of 30 gives -40, which is stored as 320.
       if(hangerAngle2 <0){
         hangerAngle2+=360;
       }
       sprites[1].setRefPixelPosition((worldSprite.worldX+MathUtil.sine(hangerAngle2)*15)/1000,(worldSprite.worldY+(-MathUtil.cosine(hangerAngle2)*15))/1000);
       int initAngle2=(int)(180.0 - MathUtil.atan2(PlayerSprite.worldX - sprites[1].getRefPixelX()*1000, PlayerSprite.worldY - sprites[1].getRefPixelY()*1000) * 180.0 / Math.PI);
      applyFrame(worldSprite,initAngle2,1);
            //判断攻击
            if(this.attacking==1){
               // Both launchers fire along their own aim angles using the creature's attack value.
               Projectile.spawn(sprites[0].getRefPixelX(),sprites[0].getRefPixelY(),1,worldSprite.attack,initAngle1,"射2");
               Projectile.spawn(sprites[1].getRefPixelX(),sprites[1].getRefPixelY(),1,worldSprite.attack,initAngle2,"射2");            
            }
            this.attacking=0;
          }
           break;
      case 2:
    { //普通攻击飞鱼;   
      // Kind 2 keeps its single sprite 10 pixels above the creature's reference pixel and aims it
      // the same way as kind 1.
      sprites[0].setRefPixelPosition(worldSprite.getRefPixelX(),worldSprite.getRefPixelY()-10);
      int initAngle=(int)(180.0 - MathUtil.atan2(PlayerSprite.worldX - sprites[0].getRefPixelX()*1000, PlayerSprite.worldY - sprites[0].getRefPixelY()*1000) * 180.0 / Math.PI);
      applyFrame(worldSprite,initAngle,0);
      if(this.attacking==1){
               Projectile.spawn(sprites[0].getRefPixelX(),sprites[0].getRefPixelY(),1,worldSprite.attack,initAngle,"射2");
            }
            this.attacking=0; 
    }
    
   break;
      
    }//switch end
  }//update end
    /**
     * Chooses the creature's transform and frame by 15-degree sector of the aim angle; for
     * example, 100 degrees gives index 6, so those arrays must cover every sector the angle can
     * reach.
     */
    private void applyFrame(SeaCreature worldSprite,int initAngle,int index){
      int angleIndex=initAngle/15;
      sprites[index].setTransform(worldSprite.transforms[angleIndex]);
      sprites[index].setFrame(worldSprite.frames[angleIndex]);
    }
        
      }
