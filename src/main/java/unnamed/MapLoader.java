package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 地图数据
 */
public final class MapLoader
{
  public static final int TILE = 16;
  public static Image j;
  public int a_2;
  public int b;
  public int cols;
  public int rows;
  public byte[] cells;

  public static final MapLoader a()
  {
    return new MapLoader();
  }

  public final void a( int chapter, String path )
  {
  }

  public final void a( boolean all )
  {
  }

  public final boolean isSolid( int px, int py )
  {
    return false;
  }
}
