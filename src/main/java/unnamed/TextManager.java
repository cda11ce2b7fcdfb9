package unnamed;

/**
 * 文本和文本脚本
 */
public final class TextManager
{
  public static boolean a;
  public static String[] d;
  public static short[][] e_2;
  public static Object b_2;
  public static Object c;
  public static int[] h = new int[ 0 ];
  public static byte[] i = new byte[ 0 ];
  public static int m_2;
  public static int n_2;
  public static Actor k_2;

  public static final void a()
  {
  }

  public static final void a( int chapter )
  {
  }

  public static final void d()
  {
  }

  public static final boolean b()
  {
    return false;
  }

  public static final boolean c()
  {
    return false;
  }

  public static final Actor b( int id )
  {
    return null;
  }

  public static final void c( int taskId )
  {
  }

  /**
   * Starts text script number script with speaker as the actor spoken to.
   */
  public static final void start( int script, Actor speaker )
  {
  }
}
