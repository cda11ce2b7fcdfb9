package unnamed;

/**
 * 镜头：viewX, viewY 视野左上角，targetX, targetY 目标点（地图像素）
 */
public final class Camera
{
  public static int targetX;
  public static int targetY;
  public static int viewX;
  public static int viewY;
  public static short[] view = new short[ 4 ];
  public static boolean g;
  public static Actor followed;

  /**
   * 目标设为 (x, y) 并立即把视野中心对准它
   */
  public static final void centerOn( int x, int y )
  {
    targetX = x;
    targetY = y;
    moveToTarget( false );
  }

  /**
   * 视野移向目标：smooth 时每次走剩余距离的四分之一，否则直接到位
   */
  public static final void moveToTarget( boolean smooth )
  {
    // 88 and 104 are half of the 176x208 screen, so the target lands at the centre.
    int dx = targetX - 88 - viewX;
    int dy = targetY - 104 - viewY;
    if( smooth )
    {
      // Integer division means a smooth step never closes a gap of under 4 pixels (3 / 4 is 0).
      dx /= 4;
      dy /= 4;
    }
    // Clamped to the map; a map smaller than the screen keeps the view at 0.
    viewX = Math.max( 0, Math.min( viewX + dx, MapRenderer.map.width - 176 ) );
    viewY = Math.max( 0, Math.min( viewY + dy, MapRenderer.map.height - 208 ) );
    // Stored as left, top, right, bottom.
    view[ 0 ] = (short) viewX;
    view[ 1 ] = (short) viewY;
    view[ 2 ] = (short) ( viewX + 176 );
    view[ 3 ] = (short) ( viewY + 208 );
  }
}
