/*
 * Shows one weapon type's icon, with a shadow sprite marking its cooldown, and fires that weapon's
 * projectiles from the player's position. Tower creates one per type and calls update on each
 * frame through setPosition. update places the icon and shadow, advances the cooldown counter, and
 * fires when the slot is the active one, the weapon is owned and the counter is idle. Level,
 * cooldown, slot and damage multiplier all come from the shared Tower tables, so an upgrade
 * changes the pattern fired without rebuilding the object.
 */
package app.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TowerEffect extends Sprite{
  private Sprite shadow;
   private int type;
   /**
    * cd is 0 when ready; firing sets it to 1, and each update counts it up until it reaches
    * cooldowns[type] minus flashFrame.
    */
   private int cd=0;
   /**
    * Amount taken off the cooldown threshold; only type 7 sets it.
    */
   private int flashFrame;
   /**
    * Rounds left in type 7's current burst.
    */
   private int shotCount;
 
 TowerEffect(Image image,int tileWidth,int tileHeight,int type){
  super(image,tileWidth,tileHeight);
  this.type=type;
  // shotCount starts at level times 20, so a type 7 built at level 0 starts with an empty burst.
  if(this.type==7){
     shotCount = (Tower.levels[this.type]*20);
  }
  shadow = new Sprite(GameState.bgImage,GameState.bgImage.getWidth()/3,GameState.bgImage.getHeight());
  // Unowned weapons at level 0 hide both sprites, and owned ones show the icon frame matching
  // their type; the shadow starts hidden either way and appears only during cooldown.
  if(Tower.levels[this.type] >= 1){
    this.setFrame(this.type);
    shadow.setVisible(false);
  }else{
    this.setVisible(false);
    shadow.setVisible(false);
  }
GameState.topLayer.append(shadow);
GameState.topLayer.append(this);
  }

/**
 * The shadow's downward offset is cd*10 divided by cooldowns*10/30; for example, cooldown 150
 * gives a divisor of 50, so cd 25 lowers it 5 pixels, and it ends near 30 pixels for any cooldown.
 */
public final void update(int dx, int dy){
    //设置影子的图像 位置   
    shadow.setRefPixelPosition(dx/1000 + Tower.offsets[Tower.offsetIndex[type]],dy/1000 + (this.cd*10/(Tower.cooldowns[type]*10/30)));
    //设置武器图像 位置
    this.setRefPixelPosition(dx/1000 + Tower.offsets[Tower.offsetIndex[type]],dy/1000);
    
  
  // The reset and the firing check fall in the same update, so after a shot the weapon fires again
  // every cooldowns[type]-flashFrame-1 updates, for example every 24 for type 0.
  if(cd >= 1){
    cd++;
    shadow.setVisible(true);
  }
  if(cd >= Tower.cooldowns[type]-flashFrame){
    cd=0;
    shadow.setVisible(false);
  }
  
// Fires only the weapon whose slot equals Tower.activeSlot, and only when it is owned and idle.
if(Tower.activeSlot == Tower.offsetIndex[type]){
    if((Tower.levels[this.type] >= 1)&(this.cd==0)){
      
      cd = 1;
      // Damage is the UpgradeItem stat scaled by this type's multiplier at its level; for example,
      // a stat of 100 with type 1 at level 3 gives 100*0.9=90.
      int attackPower = ((int)(UpgradeItem.statValue("功")* Tower.multipliers[this.type][Tower.levels[this.type]]));
      
 
//刺：按等级以扇形发射多枚
   if(this.type == 0){
    // The aimed types use 90 when PlayerSprite.facing is 0 and 270 otherwise, then fan one
    // projectile per level around it; for example, type 0 at level 3 fires at 80, 90 and 100.
    int direction = 0;
    if(PlayerSprite.facing == 0){
      direction = 90;
    }else{
      direction = 270;
    }
      switch(Tower.levels[this.type]){
      case 1:{
          
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction,"刺");
      }
      break;
      
      case 2:
         Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 4,"刺");
         Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 4, "刺");
      break;
      case 3:
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 10,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 10, "刺");
      break;
      case 4:
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 15,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 8,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 8,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 15, "刺");
          break;
      case 5:
         Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 18,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 10,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10+2,2,attackPower, direction + 10,"刺");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 18, "刺");
      break;  
    }//level switch end
  }//刺攻击 end 
//电
  if(this.type == 1){
    // Type 1 passes 0 as its angle and spawns 20 pixels above the player.
    Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-20,2,attackPower, 0,"电");    
  }    
//尾：以等级对应的移动加成作为参数
  if(this.type == 2){
    // Type 2 puts its multipliers entry, cast to int and 200 to 400 by level, in the angle
    // argument.
    int moveSpeed = (int) Tower.multipliers[this.type][Tower.levels[this.type]];
     Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000,2,attackPower, moveSpeed,"尾");    
  } 
  

//网
  if(this.type == 3){
   int dis = 0;
   
   
    // Type 3 always passes 0 as the angle.
    Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-20,2,attackPower, dis, "网");
  } 

//弹：每级多发射两枚
  if(this.type == 4){
    int
    startIndex = 0;
    // Type 4 puts the level in the angle argument, or level+100 when not facing 0, and spawns
    // 2*level identical projectiles; for example, level 3 facing 0 gives six with value 3.
    int direction = 0;
    if(PlayerSprite.facing == 0){
     direction = 0+Tower.levels[this.type];
    }else{
     direction = Tower.levels[this.type]+100;
    }
    for(int i=0; i<(Tower.levels[this.type]<<1);i++){
      
      Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000+5,2,attackPower, direction,"弹");
       
    }
    
  } 

//冰：按等级以扇形发射多枚
  if(this.type == 5){
    int moveSpeed = 0;
    int direction = 0;
    if(PlayerSprite.facing == 0){
      direction = 90;
    }else{
      direction = 270;
    }
      // The same fan as type 0 with its own spreads; level 5 covers 15 either side.
      switch(Tower.levels[this.type]){
      case 1:{
          
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"冰");
      }
      break;
      case 2:
         Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 5,"冰");
         Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 5, "冰");
      break;
      case 3:
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 10,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 10, "冰");
      break;
      case 4:
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 15,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 7,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 7,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 15, "冰");
          break;
      case 5:
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 15,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 5,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 5,"冰");
          Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction + 15, "冰");
      break;  
    }//level switch end
  }    

/*
毒
*/

 if(this.type == 6){
   int moveSpeed = 0;
    int direction = 0;
    if(PlayerSprite.facing == 0){
      direction = 90;
    }else{
      direction = 270;
    }
    // Poison fans wider, 20 apart from level 3 and up to 40 either side at level 5.
    switch(Tower.levels[this.type]){
    case 1:{
        
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"毒");
    }
    break;
    case 2:
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 10,"毒");
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction + 10, "毒");
    break;
    case 3:
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 20,"毒");
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"毒");
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction + 20, "毒");
    break;
    case 4:
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 30,"毒");
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction - 10,"毒");
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction+ 10,"毒");
       Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction +30, "毒");
        break;
    case 5:
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction -40, "毒");
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction -20,"毒");
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction,"毒");
      
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower, direction+20,"毒");
        Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000-10,2,attackPower,direction + 40, "毒");
    break;  
    }//level switch end
  }


//枪：连射一轮后进入较长冷却
  if(this.type == 7){
    int moveSpeed = 0;
    int direction = 0;
    if(PlayerSprite.facing == 0){
      direction = 90;
    }else{
      direction = 270;
    }
    // While shots remain, flashFrame of cooldown-4 cuts the threshold to 4, so shots come every 3
    // updates; when shotCount reaches 0 this shot still fires, the burst refills to level*20, and
    // the full threshold of 130 gives a pause of 129 updates.
    if(this.shotCount > 0){
    this.flashFrame = Tower.cooldowns[this.type] -4;
    this.shotCount--;
    }
    else{
    this.shotCount = (Tower.levels[this.type]*20);
    this.flashFrame = 0;
    }
           // The angle is jittered by MathUtil.nextRandom(6)-3 around the facing direction.
           Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000+5,2,attackPower, direction+ MathUtil.nextRandom(6)-3,"枪");
   }


//锯
  if(this.type == 8){
    int moveSpeed = 0;
    int direction = 0;
    if(PlayerSprite.facing == 0){
      direction = 90;
    }else{
      direction = 270;
    }
   // Type 8 fires one projectile from the player's own position with no vertical offset.
   Projectile.spawn(PlayerSprite.worldX/1000,PlayerSprite.worldY/1000,2,attackPower, direction,"锯");
  }

    }
  }

 
}//update()

}
