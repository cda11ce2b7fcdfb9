/*
 * Looks up item records by kind and number. The table is read once from /bin/item.bin on the first
 * lookup and kept in a static array for every later call; each record carries name, value, price
 * and description text.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 物品：种类 0 材料，1 药品（编号 0..3 补血，4..7 补魔，小到大），2 装备；数据在 /bin/item.bin
 */
public final class ItemInfo
{
  public short kind;
  public short id;
  public String name;
  /**
   * 药品恢复的量，或装备加的攻击/防御
   */
  public short value;
  public short price;
  /**
   * 说明文字
   */
  public String text;
  private static ItemInfo[] all;

  /**
   * 按种类和编号找物品，没有时为 null；第一次调用时读入物品表
   */
  public static final ItemInfo get( short kind, int id )
  {
    if( all == null )
    {
      try
      {
        // The file holds a short count, then per item: byte kind, short id, UTF name, short value,
        // short price and UTF text.
        DataInputStream in = new DataInputStream( ItemInfo.class.getResourceAsStream( "/bin/item.bin" ) );
        all = new ItemInfo[ in.readShort() ];
        for( int i = 0; i < all.length; i++ )
        {
          ItemInfo item = new ItemInfo();
          item.kind = in.readByte();
          item.id = in.readShort();
          item.name = in.readUTF();
          item.value = in.readShort();
          item.price = in.readShort();
          item.text = in.readUTF();
          all[ i ] = item;
        }
        in.close();
      }
      catch( Exception ex )
      {
        ex.printStackTrace();
      }
    }
    // The search is linear and the first record matching both kind and id wins, so a repeated pair
    // in the file hides the later one.
    for( int i = 0; i < all.length; i++ )
    {
      if( all[ i ].kind == kind && all[ i ].id == id )
      {
        return all[ i ];
      }
    }
    return null;
  }

  public final String getName()
  {
    return name;
  }
}
