package unnamed;

/**
 * 镜头：c, d 视野左上角，a, b 目标点（地图像素）
 */
public final class Camera
{
  public static int a;
  public static int b;
  public static int c;
  public static int d;
  public static short[] e = new short[ 4 ];
  public static boolean g;
  public static Actor h;

  /**
   * 目标设为 (x, y) 并立即把视野中心对准它
   */
  public static final void a( int x, int y )
  {
    a = x;
    b = y;
    a( false );
  }

  /**
   * 视野移向目标：smooth 时每次走剩余距离的四分之一，否则直接到位
   */
  public static final void a( boolean smooth )
  {
    int dx = a - 88 - c;
    int dy = b - 104 - d;
    if( smooth )
    {
      dx /= 4;
      dy /= 4;
    }
    // Clamped to the map; a map smaller than the screen keeps the view at 0.
    c = Math.max( 0, Math.min( c + dx, MapRenderer.a.a_2 - 176 ) );
    d = Math.max( 0, Math.min( d + dy, MapRenderer.a.b - 208 ) );
    e[ 0 ] = (short) c;
    e[ 1 ] = (short) d;
    e[ 2 ] = (short) ( c + 176 );
    e[ 3 ] = (short) ( d + 208 );
  }
}
