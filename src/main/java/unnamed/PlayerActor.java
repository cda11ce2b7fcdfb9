/*
 * Extends Actor with the player's stats, inventory and per-frame control. update reads KeyInput to
 * walk, jump, start a talk or start an eight-frame attack, and that attack hits enemies through
 * strike when 4 frames remain. talker and strike walk GameMainCanvas's active actor list.
 * attributes holds life and its maximum at 0/1, magic and its maximum at 2/3, attack at 4, defence
 * at 5, the experience needed at 11 and experience at 35. items maps Integer codes to Integer
 * counts, and addItem keeps zero counts out of it.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * 主角
 */
public class PlayerActor extends Actor
{
  /**
   * 主角已死亡
   */
  public static boolean dead;
  /**
   * 正在对话，回到游戏状态 4 时清除
   */
  public static boolean talking;
  public int level;
  /**
   * 受伤后闪烁（无敌）的帧数
   */
  public int blinkTime;
  public int gold;
  /**
   * 物品编号（Integer）到数量（Integer）
   */
  public Hashtable items = new Hashtable();
  /**
   * 短消息和它剩下的帧数，HudRenderer 绘制
   */
  public String message;
  public int messageTime;
  // 攻击剩下的帧数，死亡动作的帧数，闪烁中这一帧不画
  private int attackTime;
  private int dieTime;
  private boolean blinkOff;

  /**
   * 使用药品 code：有这个药且生命（或法力）未满时加上药效，去掉一个
   */
  public final boolean usePotion( int item )
  {
    // The low 12 bits give the potion number: below 4 restores life (0 up to 1), otherwise magic
    // (2 up to 3). For example, 4100 & 0xfff is 4, so it restores magic.
    int k = ( item & 0xfff ) < 4 ? 0 : 2;
    if( itemCount( item ) <= 0 || attributes[ k ] >= attributes[ k + 1 ] )
    {
      return false;
    }
    // The gain is capped at the maximum, so 90 of 100 plus a 30-point potion gives 100.
    attributes[ k ] = Math.min( attributes[ k + 1 ], attributes[ k ] + ItemInfo.get( (short) 1, item & 0xfff ).value );
    addItem( item, -1 );
    return true;
  }

  /**
   * 显示短消息，time 为 1 时约 1.5 秒
   */
  public final void showMessage( int type, String text, byte time )
  {
    message = text;
    // Each unit of time is 30 frames, and time 0 shows nothing.
    messageTime = time * 30;
  }

  /**
   * 放到像素位置 (x, y)
   */
  public final void setPosition( int x, int y )
  {
    // Positions are stored in 8.8 fixed point, so pixel 10 becomes 2560.
    worldX = x << 8;
    worldY = y << 8;
    vx = 0;
    vy = 0;
  }

  /**
   * 复制存档中的主角
   */
  public final void copyFrom( PlayerActor saved )
  {
    System.arraycopy( saved.attributes, 0, attributes, 0, attributes.length );
    level = saved.level;
    gold = saved.gold;
    // The saved player's Hashtable is shared rather than copied, so later item changes show in
    // both.
    items = saved.items;
    worldX = saved.worldX;
    worldY = saved.worldY;
    // Clears death, blink and attack state so the copy starts alive.
    revive();
  }

  public final void draw( Graphics g )
  {
    if( !blinkOff )
    {
      super.draw( g );
    }
  }

  /**
   * 受伤后闪烁：隔两帧隐现
   */
  public final void blink()
  {
    // Bit 1 of blinkTime flips every two values: 19 and 18 hide the player, 17 and 16 show it.
    blinkOff = ( blinkTime & 2 ) != 0;
  }

  /**
   * 动作 action；dir 为方向键（4 左，8 右，其他不变）；reset 时停下
   */
  public final void doAction( int action, int dir, boolean reset )
  {
    if( reset )
    {
      vx = 0;
      vy = 0;
      attackTime = 0;
    }
    setFacing( facingFor( dir ) );
    playAction( action, false );
  }

  public final void turn( int facing )
  {
    setFacing( facing );
  }

  /**
   * 新游戏的属性
   */
  public final void resetAttributes()
  {
    for( int i = 0; i < attributes.length; i++ )
    {
      attributes[ i ] = 0;
    }
    attributes[ 0 ] = attributes[ 1 ] = 100;
    attributes[ 2 ] = attributes[ 3 ] = 50;
    attributes[ 4 ] = 10;
    attributes[ 5 ] = 5;
    attributes[ 11 ] = 100;
    level = 1;
    gold = 100;
    items = new Hashtable();
    // The starting items are codes 4096 and 4100, potion numbers 0 and 4, two of each.
    addItem( 4096, 2 );
    addItem( 4100, 2 );
    revive();
  }

  /**
   * 方向键转为朝向
   */
  public final int facingFor( int dir )
  {
    // -1 faces left and 1 faces right.
    return dir == 4 ? -1 : dir == 8 ? 1 : facing;
  }

  /**
   * 换动作；loop 时同一动作不重放
   */
  public final void playAction( int action, boolean loop )
  {
    if( !loop || sprite.animId != action )
    {
      setAction( action );
    }
  }

  public final void addFlags( int flags )
  {
    this.flags |= flags;
  }

  /**
   * 触屏：游戏中点在主角左右 16 像素外就朝那边走（抬起时停），其他当作确认键
   */
  public final void tap( int x, int y )
  {
    int dx = x + Camera.viewX - ( worldX >> 8 );
    // Adding viewX turns the screen x into a world x; tapping 30 pixels left of the player in
    // state 4 presses mask 4.
    GameMainCanvas.pressKeyMask( GameMainCanvas.currentState == 4 && Math.abs( dx ) > 16 ? ( dx < 0 ? 4 : 8 ) : 16384 );
  }

  /**
   * 离开场景
   */
  public final void leaveScene()
  {
    sceneRole = -1;
    cameraMode = 0;
  }

  public final int itemCount( int code )
  {
    Integer n = (Integer) items.get( new Integer( code ) );
    return n == null ? 0 : n.intValue();
  }

  /**
   * 加 count 个物品（负数为去掉），数量为 0 时删去
   */
  public final void addItem( int code, int count )
  {
    // Holding 2 and adding -3 leaves -1, which removes the entry.
    count += itemCount( code );
    if( count > 0 )
    {
      items.put( new Integer( code ), new Integer( count ) );
    }
    else
    {
      items.remove( new Integer( code ) );
    }
  }

  /**
   * 奖励：14 金钱，19 等级，其他加到 attributes[ code ]；经验够了就升级
   */
  public final void addReward( int code, int value )
  {
    if( code == 14 )
    {
      gold += value;
    }
    else if( code == 19 )
    {
      level += value;
    }
    else
    {
      attributes[ code ] += value;
    }
    // This loops so one big reward can raise several levels. Each level adds 50 to the threshold
    // and refills life and magic: with a threshold of 100 and 170 experience, one level leaves 70
    // and a threshold of 150.
    while( attributes[ 35 ] >= attributes[ 11 ] )
    {
      attributes[ 35 ] -= attributes[ 11 ];
      level++;
      attributes[ 11 ] += 50;
      attributes[ 1 ] += 20;
      attributes[ 3 ] += 10;
      attributes[ 4 ] += 3;
      attributes[ 5 ] += 2;
      attributes[ 0 ] = attributes[ 1 ];
      attributes[ 2 ] = attributes[ 3 ];
      showMessage( 0, "升级了！", (byte) 1 );
    }
  }

  /**
   * 攻击力和防御力，加上穿着的武器和护甲
   */
  private int attack()
  {
    return attributes[ 4 ] + ( SaveManager.equipment[ 0 ] == null ? 0 : SaveManager.equipment[ 0 ].value );
  }

  public final int defence()
  {
    return attributes[ 5 ] + ( SaveManager.equipment[ 1 ] == null ? 0 : SaveManager.equipment[ 1 ].value );
  }

  /**
   * 受到 damage 点伤害，之后闪烁 20 帧
   */
  public final void hurt( int damage )
  {
    // Life floors at 0.
    attributes[ 0 ] = Math.max( 0, attributes[ 0 ] - damage );
    blinkTime = 20;
  }

  /**
   * 每帧：左右走，上跳，确认键对话或攻击；生命为 0 时倒下，之后置 dead
   */
  public void update()
  {
    // At zero life the player stops and plays the death action, and dead is set on the 21st frame.
    if( attributes[ 0 ] <= 0 )
    {
      vx = 0;
      playAction( 5, true );
      if( ++dieTime > 20 )
      {
        dead = true;
      }
      return;
    }
    // Outside state 4, or while talking, the player stands still and ignores keys.
    if( GameMainCanvas.currentState != 4 || talking )
    {
      vx = 0;
      return;
    }
    if( attackTime > 0 )
    {
      vx = 0;
      // 第 4 帧打中前方 40 像素内的敌人
      if( --attackTime == 4 )
      {
        strike();
      }
    }
    else
    {
      int keys = KeyInput.f;
      // Left wins when both directions are held; 512 is 2 pixels in 8.8 units.
      vx = ( keys & 4 ) != 0 ? -512 : ( keys & 8 ) != 0 ? 512 : 0;
      if( vx != 0 )
      {
        setFacing( vx > 0 ? 1 : -1 );
      }
      // A jump needs a fresh press while standing on the ground.
      if( KeyInput.e( 1 ) && onGround )
      {
        vy = -2048;
      }
      if( KeyInput.e( 16384 ) )
      {
        // Confirm talks to someone in reach; otherwise it starts an attack.
        Actor talker = talker();
        if( talker != null )
        {
          talking = true;
          TextManager.start( talker.getField( 0x4004 ), talker );
          return;
        }
        attackTime = 8;
      }
    }
    // Action 3 plays while attacking, 2 in the air, 1 while walking and 0 when standing; loop
    // keeps an action that is already running from restarting.
    playAction( attackTime > 0 ? 3 : !onGround ? 2 : vx != 0 ? 1 : 0, true );
  }

  /**
   * 面前 32 像素内有对话脚本（记录字段 4）的对话角色（类 1）
   */
  private Actor talker()
  {
    for( int s = GameMainCanvas.activeHead; s >= 0; s = GameMainCanvas.actorNext[ s ] )
    {
      Actor actor = GameMainCanvas.actors[ s ];
      // Multiplying by facing makes dx positive ahead of the player, so only actors in front
      // count.
      int dx = ( ( actor.worldX - worldX ) >> 8 ) * facing;
      if( actor.kind == 1 && dx >= 0 && dx <= 32 && Math.abs( ( actor.worldY - worldY ) >> 8 ) < 32 && actor.getField( 0x4004 ) >= 0 )
      {
        return actor;
      }
    }
    return null;
  }

  private void strike()
  {
    for( int s = GameMainCanvas.activeHead; s >= 0; s = GameMainCanvas.actorNext[ s ] )
    {
      Actor actor = GameMainCanvas.actors[ s ];
      int dx = ( ( actor.worldX - worldX ) >> 8 ) * facing;
      // Hits living enemies from 8 pixels behind to 40 ahead. Damage is attack minus the target's
      // defence, at least 1, so 13 against 5 deals 8.
      if( actor instanceof EnemyActor && actor.attributes[ 0 ] > 0 && dx >= -8 && dx <= 40 && Math.abs( ( actor.worldY - worldY ) >> 8 ) < 32 )
      {
        ( (EnemyActor) actor ).hurt( Math.max( 1, attack() - actor.attributes[ 5 ] ), facing );
      }
    }
  }

  private void revive()
  {
    dead = false;
    blinkTime = 0;
    blinkOff = false;
    dieTime = 0;
    attackTime = 0;
  }
}
