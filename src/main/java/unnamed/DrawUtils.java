package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片、文字和数学工具
 */
public final class DrawUtils
{
  public static final Image a( String name )
  {
    return null;
  }

  public static final void a( String[] lines, int x, int y, int color, int outline, int anchor )
  {
  }

  public static final void a( Graphics g, String text, int x, int y, int anchor, int color, int outline )
  {
  }

  public static final void a( Graphics g, String line1, String line2, String line3, int color, int mode )
  {
  }

  public static final void a( Graphics g, int x, int y, int w, int h, int argb )
  {
  }

  public static final void a( Graphics g, Image digits, String number, int x, int y, int anchor, int glyphs )
  {
  }

  public static final void a( Graphics g, Image digits, int number, int x, int y, int anchor, int glyphs )
  {
  }

  public static final String[] a( String text, Font font, int width )
  {
    return null;
  }

  public static final void a( Graphics g, String text, int x, int y, int w, int h, int color, int outline )
  {
  }

  public static final int a( int min, int max )
  {
    return min;
  }

  public static final boolean a( int x, int y, short[] area )
  {
    return false;
  }

  public static final boolean a( short[] a, short[] b )
  {
    return false;
  }

  public static final int b( int dx, int dy )
  {
    return 0;
  }

  public static final int c( int speed, int dir )
  {
    return 0;
  }

  public static final int d( int speed, int dir )
  {
    return 0;
  }

  public static final int e( int dx, int dy )
  {
    return 0;
  }
}
