package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 对话框和绘制层
 */
public final class MenuManager
{
  public static int x;
  public static int y_2;
  public static int z;
  public static boolean A;
  public static int u;
  public static int r;
  public static boolean s;
  public static int g;
  public static int h;

  public static final int a( int x, int y, int w, int h, int type, int color, int steps )
  {
    return -1;
  }

  public static final void b( int handle )
  {
  }

  public static final void c( int handle )
  {
  }

  public static final void a()
  {
  }

  public static final int c()
  {
    return 0;
  }

  public static final void c( Graphics g )
  {
  }

  public static final void d( Graphics g )
  {
  }

  public static final void e( Graphics g )
  {
  }

  public static final void g( Graphics g )
  {
  }

  public static final void a( int mode )
  {
  }

  public static final void d()
  {
  }

  public static final void e()
  {
  }
}
