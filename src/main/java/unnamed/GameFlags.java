package unnamed;

/**
 * 游戏开关
 */
public final class GameFlags
{
  /**
   * 音乐开
   */
  public static boolean musicOn;
}
