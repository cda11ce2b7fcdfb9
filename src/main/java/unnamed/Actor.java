package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 场景对象
 */
public class Actor
{
  public static short[] t_2 = new short[ 4 ];
  public static int T;
  public AnimSprite a;
  public int b = -1;
  public int c = -1;
  public int d_2;
  public int g;
  public int h;
  public int p;
  public int n_2;
  public int m_2;
  public int r;
  public int v_2;
  public int[] H = new int[ 40 ];
  public int L = -1;
  public int M;
  public boolean x;
  public boolean A;
  public boolean S;

  public static final void a( int actorId, short field, int value )
  {
  }

  public static final byte[][] S()
  {
    return null;
  }

  public boolean a( int shell, int actorId, boolean newState )
  {
    return true;
  }

  public void a()
  {
  }

  public void a( Graphics g )
  {
  }

  public void a( boolean enabled )
  {
  }

  public final boolean a( int test )
  {
    return false;
  }

  public void b()
  {
  }

  public final int g( int code )
  {
    return 0;
  }

  public void h( int value )
  {
  }

  public void i( int value )
  {
  }

  public boolean k()
  {
    return true;
  }

  public void l()
  {
  }

  public void l( int action )
  {
  }

  public void o()
  {
  }

  public void q()
  {
  }

  public void v()
  {
  }

  public void U()
  {
  }

  public void V()
  {
  }

  public void t()
  {
  }
}
