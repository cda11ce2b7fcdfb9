/*
 * Creates a single MenuData lazily on first request and returns that same instance afterwards.
 */
package unnamed;

/**
 * 菜单数据，只有一个实例
 */
public final class MenuData
{
  private static MenuData instance;

  public static final MenuData instance()
  {
    if( instance == null )
    {
      instance = new MenuData();
    }
    return instance;
  }
}
