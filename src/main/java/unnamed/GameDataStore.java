package unnamed;

import java.io.DataInputStream;

/**
 * 场景数据：角色记录、场景、选项和标记样式
 */
public final class GameDataStore
{
  public static int c;
  public static short[] h;
  public static short l = -1;
  public static ResourceLoader[] o;
  public static Animation[] p;
  public static int t;
  public static int u;
  public static short[] v;
  public static int[] w;
  public static int x;
  public static int[] y;
  public static int[] z;
  public static short[][] A;
  public static short[][][] B;
  public static String[][] D;
  public static String[] F;
  public static short[][] G;
  public static int[] H;
  public static byte[][] I;

  public static final GameDataStore a()
  {
    return new GameDataStore();
  }

  /**
   * 启动时：精灵和动画表按 c 个精灵分配，类表 h（记录字段 0 的下标到类编号），头像精灵 l
   */
  public final void b()
  {
    c = 6;
    o = new ResourceLoader[ c ];
    p = new Animation[ c ];
    // 0 主角，1 对话角色，2 门，3 敌人，4 场景触发器
    h = new short[]{ 0, 1, 3, 4, 7 };
    l = 5;
  }

  public final void d()
  {
    // 选项组：标题、标题的标记、选项；H 为每组选中的选项
    try
    {
      DataInputStream in = new DataInputStream( GameDataStore.class.getResourceAsStream( "/bin/option.bin" ) );
      F = new String[ in.readShort() ];
      G = new short[ F.length ][];
      D = new String[ F.length ][];
      H = new int[ F.length ];
      for( int k = 0; k < F.length; k++ )
      {
        F[ k ] = in.readUTF();
        G[ k ] = TextManager.readShorts( in );
        D[ k ] = new String[ in.readShort() ];
        for( int j = 0; j < D[ k ].length; j++ )
        {
          D[ k ][ j ] = in.readUTF();
        }
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  public final void e()
  {
    // 标记样式：{ 颜色（ScreenConfig.h 的下标），字体 0/1/2 }
    try
    {
      DataInputStream in = new DataInputStream( GameDataStore.class.getResourceAsStream( "/bin/sign.bin" ) );
      I = new byte[ in.readShort() ][ 2 ];
      for( int k = 0; k < I.length; k++ )
      {
        in.readFully( I[ k ] );
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * 读入第 chapter 章的角色记录和场景，并按角色数分配 actorSlot 和 actorMask。
   * /bin/chapter.bin 按章依次存放：short 角色数 u，u 条 16 个 short 的记录；short 场景数 x，
   * 每个场景 short 步数、short 参与者数、参与者的角色编号，再按参与者存每步的 (dx, dy, 动作)
   */
  public final void a( int chapter )
  {
    try
    {
      DataInputStream in = new DataInputStream( getClass().getResourceAsStream( "/bin/chapter.bin" ) );
      // 前面的章节依次读过
      for( int k = 0; k <= chapter; k++ )
      {
        u = in.readShort();
        v = new short[ u * 16 ];
        w = new int[ u ];
        for( int i = 0; i < v.length; i++ )
        {
          v[ i ] = in.readShort();
        }
        for( int i = 0; i < u; i++ )
        {
          w[ i ] = i * 16;
        }
        x = in.readShort();
        y = new int[ x ];
        z = new int[ x ];
        A = new short[ x ][];
        B = new short[ x ][][];
        for( int s = 0; s < x; s++ )
        {
          y[ s ] = in.readShort();
          z[ s ] = in.readShort();
          A[ s ] = new short[ z[ s ] ];
          B[ s ] = new short[ z[ s ] ][ y[ s ] * 3 ];
          for( int i = 0; i < z[ s ]; i++ )
          {
            A[ s ][ i ] = in.readShort();
          }
          for( int i = 0; i < z[ s ]; i++ )
          {
            for( int j = 0; j < B[ s ][ i ].length; j++ )
            {
              B[ s ][ i ][ j ] = in.readShort();
            }
          }
        }
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
    GameMainCanvas.actorSlot = new short[ u ];
    GameMainCanvas.actorMask = new long[ u ];
  }
}
