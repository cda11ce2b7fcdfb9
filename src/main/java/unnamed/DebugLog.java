package unnamed;

/**
 * 调试输出
 */
public final class DebugLog
{
  public static boolean a;
  public static boolean c;
  public static int f;

  public static final void a( boolean condition, String message )
  {
  }

  public static final void a()
  {
  }

  public static final void a( String message )
  {
  }
}
