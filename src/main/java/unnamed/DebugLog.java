package unnamed;

/**
 * 调试输出
 */
public final class DebugLog
{
  /**
   * 调试输出开
   */
  public static boolean a;
  /**
   * 按键日志开
   */
  public static boolean c;
  /**
   * 活动角色数
   */
  public static int f;

  /**
   * 断言：条件不成立时打印
   */
  public static final void a( boolean condition, String message )
  {
    if( !condition )
    {
      System.out.println( "ASSERT " + message );
    }
  }

  /**
   * 激活一个角色后计数
   */
  public static final void a()
  {
    f++;
    if( a )
    {
      a( " ++ _active_actors_count " + f );
    }
  }

  public static final void a( String message )
  {
    if( a )
    {
      System.out.println( message );
    }
  }
}
