/*
 * Drawing and math helpers. The text helpers draw an optional four-way outline and then the text.
 * drawMessageBox centres up to three lines on a 176x208 screen, and fillAlpha blends a translucent
 * rectangle through drawRGB. drawNumber blits digits from a strip image. The geometry helpers use
 * a 32-direction sine table scaled by 256: direction finds the closest direction, while stepX and
 * stepY turn a speed into a step. distance is an integer square root computed in long arithmetic.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片、文字和数学工具
 */
public final class DrawUtils
{
  private static final Random random = new Random();
  /**
   * sin 0..90 度，每格 11.25 度，乘以 256
   */
  private static final int[] SINE = new int[]{ 0, 50, 98, 142, 181, 213, 237, 251, 256 };

  /**
   * 载入 /bin/NAME.png，没有时为 null
   */
  public static final Image loadImage( String name )
  {
    return MenuScreen.loadImage( "/bin/" + name + ".png" );
  }

  /**
   * 在 GameMainCanvas.graphics 上逐行绘制，行距 ScreenConfig.lineHeight
   */
  public static final void drawLines( String[] lines, int x, int y, int color, int outline, int anchor )
  {
    for( int i = 0; i < lines.length; i++ )
    {
      drawText( GameMainCanvas.graphics, lines[ i ], x, y + i * ScreenConfig.lineHeight, anchor, color, outline );
    }
  }

  /**
   * 描边文字，outline 小于 0 时不描边
   */
  public static final void drawText( Graphics g, String text, int x, int y, int anchor, int color, int outline )
  {
    // The outline is drawn at four one-pixel offsets, and the text is then drawn over it.
    if( outline >= 0 )
    {
      g.setColor( outline );
      g.drawString( text, x - 1, y, anchor );
      g.drawString( text, x + 1, y, anchor );
      g.drawString( text, x, y - 1, anchor );
      g.drawString( text, x, y + 1, anchor );
    }
    g.setColor( color );
    g.drawString( text, x, y, anchor );
  }

  /**
   * 屏幕中央的消息框，最多三行（可为 null）；mode 0 画半透明底和边框，其他只画文字
   */
  public static final void drawMessageBox( Graphics g, String line1, String line2, String line3, int color, int mode )
  {
    // Null lines are skipped both when measuring width and when stacking the lines.
    String[] all = new String[]{ line1, line2, line3 };
    Font font = g.getFont();
    int count = 0;
    int width = 0;
    for( int i = 0; i < 3; i++ )
    {
      if( all[ i ] != null )
      {
        count++;
        width = Math.max( width, font.stringWidth( all[ i ] ) );
      }
    }
    // Twelve pixels of padding are added, and the box is centred on y 104.
    int h = count * ScreenConfig.lineHeight + 12;
    int top = 104 - h / 2;
    if( mode == 0 )
    {
      // A width + 16 box starting at 80 - width / 2 is centred on x 88. The border is drawn one
      // pixel narrower so that it fits inside.
      fillAlpha( g, 80 - width / 2, top, width + 16, h, 0x90000000 );
      g.setColor( color );
      g.drawRect( 80 - width / 2, top, width + 15, h - 1 );
    }
    int y = top + 6;
    for( int i = 0; i < 3; i++ )
    {
      if( all[ i ] != null )
      {
        drawText( g, all[ i ], 88, y, Graphics.TOP | Graphics.HCENTER, color, -1 );
        y += ScreenConfig.lineHeight;
      }
    }
  }

  /**
   * 半透明填充，argb 的高 8 位为透明度
   */
  public static final void fillAlpha( Graphics g, int x, int y, int w, int h, int argb )
  {
    // An empty or negative size draws nothing.
    if( w <= 0 || h <= 0 )
    {
      return;
    }
    int[] row = new int[ w ];
    for( int i = 0; i < w; i++ )
    {
      row[ i ] = argb;
    }
    // scanlength 0 repeats the one row on every line
    g.drawRGB( row, 0, 0, x, y, w, h, true );
  }

  /**
   * 用 glyphs 个等宽格的数字图绘制数字串
   */
  public static final void drawNumber( Graphics g, Image digits, String number, int x, int y, int anchor, int glyphs )
  {
    // Each glyph is an equal slice of the strip, so a 100-pixel strip with 10 glyphs gives
    // 10-pixel cells.
    int cw = digits.getWidth() / glyphs;
    int ch = digits.getHeight();
    int total = number.length() * cw;
    // HCENTER moves left by half the total width: three 10-pixel digits move x back by 15.
    if( ( anchor & Graphics.HCENTER ) != 0 )
    {
      x -= total / 2;
    }
    else if( ( anchor & Graphics.RIGHT ) != 0 )
    {
      x -= total;
    }
    if( ( anchor & Graphics.VCENTER ) != 0 )
    {
      y -= ch / 2;
    }
    else if( ( anchor & Graphics.BOTTOM ) != 0 )
    {
      y -= ch;
    }
    for( int i = 0; i < number.length(); i++ )
    {
      // Digit d is cut from x = d * cw.
      g.drawRegion( digits, ( number.charAt( i ) - '0' ) * cw, 0, cw, ch, 0, x + i * cw, y, Graphics.TOP | Graphics.LEFT );
    }
  }

  public static final void drawNumber( Graphics g, Image digits, int number, int x, int y, int anchor, int glyphs )
  {
    drawNumber( g, digits, String.valueOf( number ), x, y, anchor, glyphs );
  }

  /**
   * 按字符折行，'\n' 另起一行
   */
  public static final String[] wrapText( String text, Font font, int width )
  {
    Vector lines = new Vector();
    StringBuffer line = new StringBuffer();
    int w = 0;
    for( int i = 0; i < text.length(); i++ )
    {
      char c = text.charAt( i );
      // A line breaks before the character that would overflow it. A '\n' ends the line and is
      // dropped, so two in a row give an empty line. Empty text gives an empty array.
      if( c == '\n' || w + font.charWidth( c ) > width )
      {
        lines.addElement( line.toString() );
        line.setLength( 0 );
        w = 0;
        if( c == '\n' )
        {
          continue;
        }
      }
      line.append( c );
      w += font.charWidth( c );
    }
    if( line.length() > 0 )
    {
      lines.addElement( line.toString() );
    }
    String[] result = new String[ lines.size() ];
    lines.copyInto( result );
    return result;
  }

  /**
   * 文字居中于格子 {x, y, w, h}
   */
  public static final void drawCellText( Graphics g, String text, int x, int y, int w, int h, int color, int outline )
  {
    // Vertical centring uses the current font's height.
    drawText( g, text, x + w / 2, y + ( h - g.getFont().getHeight() ) / 2, Graphics.TOP | Graphics.HCENTER, color, outline );
  }

  /**
   * min 到 max 的随机数（含两端）
   */
  public static final int randomInt( int min, int max )
  {
    // Both ends are included, and max must not be below min.
    return min + random.nextInt( max - min + 1 );
  }

  /**
   * 点是否在 {x1, y1, x2, y2} 内
   */
  public static final boolean contains( int x, int y, short[] area )
  {
    // The edges are inclusive.
    return x >= area[ 0 ] && x <= area[ 2 ] && y >= area[ 1 ] && y <= area[ 3 ];
  }

  /**
   * 两个 {left, top, right, bottom} 是否相交
   */
  public static final boolean overlaps( short[] a, short[] b )
  {
    // Rectangles that only touch at an edge still count as overlapping.
    return a[ 0 ] <= b[ 2 ] && b[ 0 ] <= a[ 2 ] && a[ 1 ] <= b[ 3 ] && b[ 1 ] <= a[ 3 ];
  }

  /**
   * 32 个方向中最接近 (dx, dy) 的一个，0 向右，8 向下
   */
  public static final int direction( int dx, int dy )
  {
    int best = 0;
    long bestDot = Long.MIN_VALUE;
    for( int dir = 0; dir < 32; dir++ )
    {
      // A dot product with the unit vector (sin( dir + 8 ), sin( dir )). On a tie the lower
      // direction wins, so (0, 0) gives 0 and (0, 5) gives 8.
      long dot = (long) dx * sin( dir + 8 ) + (long) dy * sin( dir );
      if( dot > bestDot )
      {
        bestDot = dot;
        best = dir;
      }
    }
    return best;
  }

  /**
   * 方向 dir 上的 x 步长
   */
  public static final int stepX( int speed, int dir )
  {
    // sin( dir + 8 ) is the cosine, so speed 512 in direction 0 gives 512. The shift rounds
    // negative results down.
    return speed * sin( dir + 8 ) >> 8;
  }

  /**
   * 方向 dir 上的 y 步长
   */
  public static final int stepY( int speed, int dir )
  {
    return speed * sin( dir ) >> 8;
  }

  /**
   * 距离（整数平方根）
   */
  public static final int distance( int dx, int dy )
  {
    // Long arithmetic keeps the squares from overflowing. The bitwise square root rounds down: (3,
    // 4) gives 5 and (1, 1) gives 1.
    long n = (long) dx * dx + (long) dy * dy;
    long root = 0;
    // Starts from the largest power of four that does not exceed n.
    long bit = 1L << 62;
    while( bit > n )
    {
      bit >>= 2;
    }
    while( bit != 0 )
    {
      if( n >= root + bit )
      {
        n -= root + bit;
        root = ( root >> 1 ) + bit;
      }
      else
      {
        root >>= 1;
      }
      bit >>= 2;
    }
    return (int) root;
  }

  private static int sin( int dir )
  {
    // Wraps to 32 directions and mirrors each half around 8. Direction 20 has quarter 4, so it
    // reads 181 and negates it to -181.
    dir &= 31;
    int quarter = dir & 15;
    int v = SINE[ quarter <= 8 ? quarter : 16 - quarter ];
    return dir < 16 ? v : -v;
  }
}
