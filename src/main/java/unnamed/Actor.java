package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 场景对象
 */
public class Actor
{
  public static short[] t_2 = new short[ 4 ];
  public static int T;
  public AnimSprite a;
  public int b = -1;
  public int c = -1;
  public int d_2;
  public int g;
  public int h;
  public int p;
  public int n_2;
  public int m_2;
  public int r;
  public int v_2;
  public int[] H = new int[ 40 ];
  public int L = -1;
  public int M;
  public boolean x;
  public boolean A;
  public boolean S;
  /**
   * 速度，1/256 像素每帧
   */
  public int vx;
  public int vy;
  public boolean onGround;
  private static final byte[][] SAVED = new byte[][]{ { 2, 8, 9, 7, 3 }, null };

  public static final void a( int actorId, short field, int value )
  {
    GameDataStore.v[ GameDataStore.w[ actorId ] + field ] = (short) value;
  }

  /**
   * 存档时保存的记录字段（标记、x、y、朝向、状态）；第二组属性下标不存
   */
  public static final byte[][] S()
  {
    return SAVED;
  }

  /**
   * 从记录初始化。记录带标记 2 时，除非 newState，不再激活
   */
  public boolean a( int shell, int actorId, boolean newState )
  {
    int record = GameDataStore.w[ actorId ];
    short[] v = GameDataStore.v;
    if( ( v[ record + 2 ] & 2 ) != 0 && !newState )
    {
      return false;
    }
    b = shell;
    c = actorId;
    d_2 = GameDataStore.h[ v[ record ] ];
    v_2 = v[ record + 2 ];
    n_2 = v[ record + 3 ];
    p = v[ record + 7 ];
    g = v[ record + 8 ] << 8;
    h = v[ record + 9 ] << 8;
    vx = 0;
    vy = 0;
    L = -1;
    // 主角画在最前
    m_2 = d_2 == 0 ? 2 : 1;
    return true;
  }

  /**
   * 激活之后：建立精灵
   */
  public void a()
  {
    a = new AnimSprite( GameDataStore.o[ GameDataStore.v[ GameDataStore.w[ c ] + 1 ] ], g >> 8, h >> 8, 0 );
    a.h = p;
  }

  public void a( Graphics g )
  {
    a.posX = ( this.g >> 8 ) - Camera.c;
    a.posY = ( h >> 8 ) - Camera.d;
    a.draw( g );
  }

  /**
   * 启用或停用。停用后不画不更新：标记 128，记录里加标记 2 使它不再激活，并冻结
   */
  public void a( boolean enabled )
  {
    v_2 = enabled ? v_2 & ~128 | 8 : v_2 & ~8 | 128;
    a( c, (short) 2, enabled ? v_2 & 0xfd : v_2 & 0xff | 2 );
    if( !enabled && GameMainCanvas.actorSlot[ c ] >= 0 && GameMainCanvas.deactivateActor( b ) != null )
    {
      l();
    }
  }

  /**
   * 标记测试：test 最高位为 1 时要 test 的低位全在 v_2 中，否则有一位即可
   */
  public final boolean a( int test )
  {
    if( test < 0 )
    {
      test &= 0x7fffffff;
      return ( v_2 & test ) == test;
    }
    return ( v_2 & test ) != 0;
  }

  /**
   * 每帧逻辑：单次动作放完后回到站立
   */
  public void b()
  {
    if( a.animId != 0 && a.b( 4 ) )
    {
      l( 0 );
    }
  }

  /**
   * code 带 0x4000 时为记录字段 code & 0xFFF，否则为属性 H[ code ]
   */
  public final int g( int code )
  {
    if( ( code & 0x4000 ) != 0 )
    {
      return GameDataStore.v[ GameDataStore.w[ c ] + ( code & 0xfff ) ];
    }
    return H[ code ];
  }

  public void h( int value )
  {
    n_2 = value;
  }

  public void i( int value )
  {
    p = value;
    if( a != null )
    {
      a.h = value;
    }
  }

  /**
   * 可否冻结：场景进行中，参与者留着
   */
  public boolean k()
  {
    return L < 0 || GameMainCanvas.mapIndex < 0;
  }

  /**
   * 冻结之后：释放精灵
   */
  public void l()
  {
    if( a != null )
    {
      a.a();
      a = null;
    }
    L = -1;
  }

  /**
   * 换动作，当前动作记在 H[ 37 ]
   */
  public void l( int action )
  {
    H[ 37 ] = action;
    if( a != null )
    {
      a.setAnim( action );
    }
  }

  public void o()
  {
    if( a != null )
    {
      a.update();
    }
  }

  /**
   * 场景的一步：GameDataStore.B[ mapIndex ][ L ] 中第 sceneStep 个 (dx, dy, 动作)
   */
  public void q()
  {
    short[] moves = GameDataStore.B[ GameMainCanvas.mapIndex ][ L ];
    int i = GameMainCanvas.sceneStep * 3;
    if( i + 2 < moves.length )
    {
      g += moves[ i ] << 8;
      h += moves[ i + 1 ] << 8;
      if( moves[ i ] != 0 )
      {
        i( moves[ i ] > 0 ? 1 : -1 );
      }
      if( moves[ i + 2 ] != a.animId )
      {
        l( moves[ i + 2 ] );
      }
    }
  }

  /**
   * 移动：水平被脚前的图块挡住；重力下落，落在图块顶上。向上可以穿过平台
   */
  public void v()
  {
    MapLoader map = MapRenderer.a;
    if( vx != 0 )
    {
      if( map.isSolid( ( ( g + vx ) >> 8 ) + ( vx > 0 ? 6 : -6 ), ( h >> 8 ) - 1 ) )
      {
        vx = 0;
      }
      g += vx;
    }
    vy = Math.min( vy + 128, 3072 );
    int top = ( ( h + vy ) >> 8 ) & ~15;
    onGround = vy > 0 && map.isSolid( g >> 8, ( h + vy ) >> 8 ) && h >> 8 <= top;
    if( onGround )
    {
      h = top << 8;
      vy = 0;
    }
    else
    {
      h += vy;
    }
  }

  /**
   * 与另一个角色的距离在 rx, ry 像素以内
   */
  public final boolean isNear( Actor other, int rx, int ry )
  {
    return Math.abs( ( other.g - g ) >> 8 ) < rx && Math.abs( ( other.h - h ) >> 8 ) < ry;
  }

  public void U()
  {
    // 为文本脚本行走：每帧 TextManager.moveStep 像素
    g += TextManager.moveStep << 8;
    i( TextManager.moveStep < 0 ? -1 : 1 );
    if( a != null && a.animId != 1 )
    {
      l( 1 );
    }
  }

  public void V()
  {
    // 为文本脚本做动作 TextManager.action
    if( a != null && a.animId != TextManager.action )
    {
      l( TextManager.action );
    }
    o();
  }

  /**
   * 镜头对准这个角色
   */
  public void t()
  {
    Camera.a = g >> 8;
    Camera.b = ( h >> 8 ) - 40;
  }
}
