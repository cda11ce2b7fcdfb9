package unnamed;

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

  public final void b()
  {
  }

  public final void d()
  {
  }

  public final void e()
  {
  }

  public final void a( int chapter )
  {
  }
}
