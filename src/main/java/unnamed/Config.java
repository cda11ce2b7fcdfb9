package unnamed;

/**
 * 配置表
 */
public final class Config
{
  public static int[][] A;

  public static final void a()
  {
  }
}
