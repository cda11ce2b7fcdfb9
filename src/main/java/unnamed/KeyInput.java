package unnamed;

/**
 * 按键状态
 */
public final class KeyInput
{
  public static int f;

  public static final int f( int keyCode )
  {
    return 0;
  }

  public static final void a( int mask )
  {
  }

  public static final void c()
  {
  }

  public static final boolean e( int mask )
  {
    return false;
  }

  public static final boolean d()
  {
    return false;
  }

  public static final void a()
  {
  }
}
