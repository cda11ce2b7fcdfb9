package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 地图绘制
 */
public final class MapRenderer
{
  public static MapLoader a;
  public static boolean j;

  public MapRenderer( MapLoader loader )
  {
    a = loader;
  }

  public static final void a()
  {
  }

  public static final void a( int chapter )
  {
  }

  public final void a( int x, int y, boolean first )
  {
  }

  public final void a( Graphics g, int x, int y )
  {
  }

  public final void a( Actor actor )
  {
  }

  public final void a( Graphics g )
  {
  }

  public final void b( int x, int y, Graphics g )
  {
  }

  public final void b( Graphics g )
  {
  }

  public final void b()
  {
  }
}
