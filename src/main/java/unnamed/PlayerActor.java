package unnamed;

/**
 * 主角
 */
public class PlayerActor extends Actor
{
  public static boolean bq;
  public static boolean bg;
  public int aS;
  public int bB;
  public int bt;

  public final boolean A( int item )
  {
    return false;
  }

  public final void a( int type, String text, byte time )
  {
  }

  public final void a( int x, int y )
  {
  }

  public final void a( PlayerActor saved )
  {
  }

  public final void af()
  {
  }

  public final void b( int action, int dir, boolean reset )
  {
  }

  public final void b( int facing )
  {
  }

  public final void c()
  {
  }

  public final int c( int dir )
  {
    return dir;
  }

  public final void c( int action, boolean loop )
  {
  }

  public final void d( int flags )
  {
  }

  public final void g( int x, int y )
  {
  }

  public final void z()
  {
  }

  public final int itemCount( int code )
  {
    return 0;
  }

  public final void addItem( int code, int count )
  {
  }
}
