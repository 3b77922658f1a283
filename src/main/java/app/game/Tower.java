/*
 * Holds the shared weapon tables and one panel of weapon icons. Static arrays keep each weapon
 * type's level, cooldown, per-level multiplier, upgrade cost and required material, and upgrade
 * checks and spends gold and material before raising a level. An instance builds a cooldown sprite
 * and nine TowerEffect icons. setPosition moves them all on each call, which also drives each
 * icon's cooldown and firing.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tower{
private Sprite rangeSprite;
private TowerEffect effects[];
/**
 * Current level of each weapon type, where 0 means not owned; it indexes the columns of
 * multipliers, costs and textIds.
 */
static int levels[] = new int [10];
//攻击间隔
static int cooldowns[] = {25,150,1000,300,80,150,300,130,60,100};

/**
 * offsetIndex maps a weapon type to an entry of offsets, which is the icon's x shift in pixels;
 * TowerEffect also compares it with activeSlot to pick the weapon that fires. The -3000 entries
 * place an icon far to the left.
 */
static int offsetIndex[]={1,3,5,7,9,0,10,11,12,13,14};
static int offsets[]={150,0,0,30,0,60,0,90,0,120,180,210,-3000,-3000,-3000,-3000};



/**
 * -1 matches no offsetIndex entry, so no weapon fires until this is set.
 */
static int activeSlot = -1;
private static int maxLevel = 5;
/**
 * One row per weapon type and one column per level, with column 0 at 0.0; TowerEffect multiplies
 * the attack stat by the entry, while row 2 is passed on as a move amount instead.
 */
public static double multipliers[][] = {{0.0,0.9,0.93,0.95,0.98,1.0},
                         {0.0,0.5,0.7,0.9,1.1,1.5},
                         {0.0,200,250,300,350,400},
                         {0.0,0.7,0.75,0.8,0.85,0.9},
                         {0.0,3,3.3,3.6,3.8,4},
                         {0.0,1.3,1.4,1.5,1.6,1.7},
                         {0.0,0.8,0.9,1.0,1.1,1.2 },
                         {0.0,0.7,0.75,0.8,0.85,0.9},
                         {0.0,0.8,1,1.2,1.4,1.6},
                         {0.0,1.0,1.1,1.2,1.3,1.4 }};

                    
/**
 * costs[t][l] is the gold and textIds[t][l] the ItemSprite2 material index needed to go from level
 * l to l+1.
 */
private static int costs[][] = {{100,300,600,1000,2000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000},
                        {50,100,300,600,1000}},
                     textIds[][] = {{10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14},
                                    {10,11,12,13,14}};


//武器数据名称及详情 
static String descriptions[] = { "刺：有吸血效果，每级增加数量一个",
                            "电：可以造成眩晕效果",
                            "尾：加速移动，每升一级加50移动",
                            "网：多重伤害，网住几率%60每级提升%10 ",
                            "弹：每级增加数量一个",
                            "冰：有冰冻效果，每级增加数量一个",
                            "毒：毒的攻击力为第一下攻击的%33.3每级增加数量一个",
                            "枪；每级加20发子弹",
                            "锯；",
                            "",
                            "",
                            ""};             

Tower(String res,int horizental,int vertical){
   //关于cd的贴图  
   try {
    // The cooldown sprite goes into GameState.topLayer; the icon sheet is cut into ten equal
    // frames, and one TowerEffect is made for each weapon type from 0 to 8.
    Image image = Image.createImage("/cd.png");
    rangeSprite = new Sprite(image, image.getWidth(), image.getHeight());
    GameState.topLayer.append(rangeSprite);
    effects = new TowerEffect[9];
    Image iconImage=Image.createImage(res);
    for(int i = 0; i<effects.length;i++){
      effects[i] = new TowerEffect(iconImage,iconImage.getWidth()/10,iconImage.getHeight(),i); 
    }  
    }catch(IOException ex){
        System.out.println("图像载入错误");
        ex.printStackTrace();}
  
    
}
//转移武器 
static void moveSlot(int num,int index){
   // Writes offsetIndex[num] into the position that MathUtil.indexOf returns for index, and index
   // into num; for example, on {1,3,5,...}, moveSlot(0,5) gives {5,3,1,...}.
   int slot = MathUtil.indexOf(offsetIndex,index);
   offsetIndex[slot] = offsetIndex[num];
   offsetIndex[num] = index;
}

//升级 
static String upgrade(int slot){
 
  // Checks the level cap, then gold, then one unit of material, in that order, and only after all
  // three pass does it spend both and raise the level. Each outcome floats its message near the
  // screen centre in world pixels and returns it; for example, slot 0 at level 0 needs 100 gold
  // and one of item 10.
  String text = null;
  if (levels[slot] < maxLevel) {
    if (PlayerSprite.gold - costs[slot][levels[slot]] >= 0) {
      if (ItemSprite2.counts[textIds[slot][levels[slot]]] - 1 >= 0) {
        PlayerSprite.gold -= costs[slot][levels[slot]];
        ItemSprite2.counts[textIds[slot][levels[slot]]] -= 1;
        levels[slot]++;
        text = "升级成功";
        GameState.floatText.addText(new StringBuffer().append("升级").append(levels[slot])
                    .toString(), (GameState.screenWidth / 2) +
                    (GameState.cameraX / 1000) - 50,
                    GameState.screenHeight / 2 + GameState.cameraY / 1000, 1,
                    1);
      }
      else {
        text = "材料不足 ";
        GameState.floatText.addText(text, (GameState.screenWidth / 2)+ (GameState.cameraX / 1000) - 50,GameState.screenHeight / 2 +GameState.cameraY / 1000,
                    2, 1);
      }
    }
    else {
      text = "金币不足 ";
      GameState.floatText.addText(text, GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50,
                  GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
    }
  }
  else {
     text = "最大等级";
     GameState.floatText.addText(text , GameState.screenWidth / 2 + GameState.cameraX / 1000 - 50,
                 GameState.screenHeight / 2 + GameState.cameraY / 1000, 2, 1);
  }
  return text;

} 


//下一级升级所需金币  
static int getCost(int slot){  

  // Returns 0 at maxLevel, where costs has no column left.
  int cost = 0;
  
  if (levels[slot] < maxLevel) {
    cost = costs[slot][levels[slot]];
  }
  return cost;
  
}
static String getName(int slot){
  // Gives the material name for the next level, or an empty string at maxLevel.
  String name = "";
  
  if (levels[slot] < maxLevel) {
    name = ItemSprite2.names[textIds[slot][levels[slot]]];
  }
  

  return name;
}

public final void setPosition(int x, int y){
  // x and y arrive in thousandths of a pixel; the panel is placed 120 pixels left and 30 up, and
  // each effect receives the shifted values still scaled by 1000.
  x-=120000;
  y-=30000;
  rangeSprite.setRefPixelPosition(x/1000,y/1000);
  for(int i=0;i<effects.length;i++){
    effects[i].update(x,y);
  }
}

}
