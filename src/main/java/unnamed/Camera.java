package unnamed;

/**
 * 镜头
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

  public static final void a( int x, int y )
  {
  }

  public static final void a( boolean smooth )
  {
  }
}
