package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏内菜单
 */
public final class DialogManager
{
  public static int f;
  public static PlayerActor b;
  public static AnimSprite c_2;

  public static final void a( int page )
  {
  }

  public static final void a( byte mode )
  {
  }

  public static final void a()
  {
  }

  public static final void a( Graphics g )
  {
  }

  public static final void a( int x, int y )
  {
  }
}
