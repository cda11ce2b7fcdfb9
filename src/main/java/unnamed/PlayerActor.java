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
  public static boolean bq;
  /**
   * 正在对话，回到游戏状态 4 时清除
   */
  public static boolean bg;
  public int aS;
  /**
   * 受伤后闪烁（无敌）的帧数
   */
  public int bB;
  public int bt;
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
  public final boolean A( int item )
  {
    int k = ( item & 0xfff ) < 4 ? 0 : 2;
    if( itemCount( item ) <= 0 || H[ k ] >= H[ k + 1 ] )
    {
      return false;
    }
    H[ k ] = Math.min( H[ k + 1 ], H[ k ] + ItemInfo.a( (short) 1, item & 0xfff ).value );
    addItem( item, -1 );
    return true;
  }

  /**
   * 显示短消息，time 为 1 时约 1.5 秒
   */
  public final void a( int type, String text, byte time )
  {
    message = text;
    messageTime = time * 30;
  }

  /**
   * 放到像素位置 (x, y)
   */
  public final void a( int x, int y )
  {
    g = x << 8;
    h = y << 8;
    vx = 0;
    vy = 0;
  }

  /**
   * 复制存档中的主角
   */
  public final void a( PlayerActor saved )
  {
    System.arraycopy( saved.H, 0, H, 0, H.length );
    aS = saved.aS;
    bt = saved.bt;
    items = saved.items;
    g = saved.g;
    h = saved.h;
    revive();
  }

  public final void a( Graphics g )
  {
    if( !blinkOff )
    {
      super.a( g );
    }
  }

  /**
   * 受伤后闪烁：隔两帧隐现
   */
  public final void af()
  {
    blinkOff = ( bB & 2 ) != 0;
  }

  /**
   * 动作 action；dir 为方向键（4 左，8 右，其他不变）；reset 时停下
   */
  public final void b( int action, int dir, boolean reset )
  {
    if( reset )
    {
      vx = 0;
      vy = 0;
      attackTime = 0;
    }
    i( c( dir ) );
    c( action, false );
  }

  public final void b( int facing )
  {
    i( facing );
  }

  /**
   * 新游戏的属性
   */
  public final void c()
  {
    for( int i = 0; i < H.length; i++ )
    {
      H[ i ] = 0;
    }
    H[ 0 ] = H[ 1 ] = 100;
    H[ 2 ] = H[ 3 ] = 50;
    H[ 4 ] = 10;
    H[ 5 ] = 5;
    H[ 11 ] = 100;
    aS = 1;
    bt = 100;
    items = new Hashtable();
    addItem( 4096, 2 );
    addItem( 4100, 2 );
    revive();
  }

  /**
   * 方向键转为朝向
   */
  public final int c( int dir )
  {
    return dir == 4 ? -1 : dir == 8 ? 1 : p;
  }

  /**
   * 换动作；loop 时同一动作不重放
   */
  public final void c( int action, boolean loop )
  {
    if( !loop || a.animId != action )
    {
      l( action );
    }
  }

  public final void d( int flags )
  {
    v_2 |= flags;
  }

  /**
   * 触屏：游戏中点在主角左右 16 像素外就朝那边走（抬起时停），其他当作确认键
   */
  public final void g( int x, int y )
  {
    int dx = x + Camera.c - ( g >> 8 );
    GameMainCanvas.pressKeyMask( GameMainCanvas.currentState == 4 && Math.abs( dx ) > 16 ? ( dx < 0 ? 4 : 8 ) : 16384 );
  }

  /**
   * 离开场景
   */
  public final void z()
  {
    L = -1;
    M = 0;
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
   * 奖励：14 金钱，19 等级，其他加到 H[ code ]；经验够了就升级
   */
  public final void addReward( int code, int value )
  {
    if( code == 14 )
    {
      bt += value;
    }
    else if( code == 19 )
    {
      aS += value;
    }
    else
    {
      H[ code ] += value;
    }
    while( H[ 35 ] >= H[ 11 ] )
    {
      H[ 35 ] -= H[ 11 ];
      aS++;
      H[ 11 ] += 50;
      H[ 1 ] += 20;
      H[ 3 ] += 10;
      H[ 4 ] += 3;
      H[ 5 ] += 2;
      H[ 0 ] = H[ 1 ];
      H[ 2 ] = H[ 3 ];
      a( 0, "升级了！", (byte) 1 );
    }
  }

  /**
   * 攻击力和防御力，加上穿着的武器和护甲
   */
  private int attack()
  {
    return H[ 4 ] + ( SaveManager.c[ 0 ] == null ? 0 : SaveManager.c[ 0 ].value );
  }

  public final int defence()
  {
    return H[ 5 ] + ( SaveManager.c[ 1 ] == null ? 0 : SaveManager.c[ 1 ].value );
  }

  /**
   * 受到 damage 点伤害，之后闪烁 20 帧
   */
  public final void hurt( int damage )
  {
    H[ 0 ] = Math.max( 0, H[ 0 ] - damage );
    bB = 20;
  }

  /**
   * 每帧：左右走，上跳，确认键对话或攻击；生命为 0 时倒下，之后置 bq
   */
  public void b()
  {
    if( H[ 0 ] <= 0 )
    {
      vx = 0;
      c( 5, true );
      if( ++dieTime > 20 )
      {
        bq = true;
      }
      return;
    }
    if( GameMainCanvas.currentState != 4 || bg )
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
      vx = ( keys & 4 ) != 0 ? -512 : ( keys & 8 ) != 0 ? 512 : 0;
      if( vx != 0 )
      {
        i( vx > 0 ? 1 : -1 );
      }
      if( KeyInput.e( 1 ) && onGround )
      {
        vy = -2048;
      }
      if( KeyInput.e( 16384 ) )
      {
        Actor talker = talker();
        if( talker != null )
        {
          bg = true;
          TextManager.start( talker.g( 0x4004 ), talker );
          return;
        }
        attackTime = 8;
      }
    }
    c( attackTime > 0 ? 3 : !onGround ? 2 : vx != 0 ? 1 : 0, true );
  }

  /**
   * 面前 32 像素内有对话脚本（记录字段 4）的对话角色（类 1）
   */
  private Actor talker()
  {
    for( int s = GameMainCanvas.activeHead; s >= 0; s = GameMainCanvas.actorNext[ s ] )
    {
      Actor actor = GameMainCanvas.actors[ s ];
      int dx = ( ( actor.g - g ) >> 8 ) * p;
      if( actor.d_2 == 1 && dx >= 0 && dx <= 32 && Math.abs( ( actor.h - h ) >> 8 ) < 32 && actor.g( 0x4004 ) >= 0 )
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
      int dx = ( ( actor.g - g ) >> 8 ) * p;
      if( actor instanceof EnemyActor && actor.H[ 0 ] > 0 && dx >= -8 && dx <= 40 && Math.abs( ( actor.h - h ) >> 8 ) < 32 )
      {
        ( (EnemyActor) actor ).hurt( Math.max( 1, attack() - actor.H[ 5 ] ), p );
      }
    }
  }

  private void revive()
  {
    bq = false;
    bB = 0;
    blinkOff = false;
    dieTime = 0;
    attackTime = 0;
  }
}
