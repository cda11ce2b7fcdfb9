package unnamed;

/**
 * 物品
 */
public final class ItemInfo
{
  public short kind;
  public short id;
  public String name;
  public short value;
  public short price;

  public static final ItemInfo a( short kind, int id )
  {
    return null;
  }

  public final String d()
  {
    return name;
  }
}
