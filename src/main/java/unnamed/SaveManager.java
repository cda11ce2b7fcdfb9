package unnamed;

/**
 * 存档
 */
public final class SaveManager
{
  public static PlayerActor b;
  public static ItemInfo[] c = new ItemInfo[ 2 ];

  public static final boolean a()
  {
    return false;
  }

  public static final boolean b( String name, int record )
  {
    return false;
  }

  public static final boolean a( String name, int record )
  {
    return false;
  }
}
