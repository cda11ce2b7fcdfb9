/*
 * check prints whenever its condition fails, while log prints only when debug is set.
 * countActivation always increments activeCount and logs the new total only under debug.
 */
package unnamed;

/**
 * 调试输出
 */
public final class DebugLog
{
  /**
   * 调试输出开
   */
  public static boolean debug;
  /**
   * 按键日志开
   */
  public static boolean keyLog;
  /**
   * 活动角色数
   */
  public static int activeCount;

  /**
   * 断言：条件不成立时打印
   */
  public static final void check( boolean condition, String message )
  {
    if( !condition )
    {
      System.out.println( "ASSERT " + message );
    }
  }

  /**
   * 激活一个角色后计数
   */
  public static final void countActivation()
  {
    activeCount++;
    if( debug )
    {
      log( " ++ _active_actors_count " + activeCount );
    }
  }

  public static final void log( String message )
  {
    if( debug )
    {
      System.out.println( message );
    }
  }
}
