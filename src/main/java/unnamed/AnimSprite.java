package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 动画精灵
 */
public final class AnimSprite
{
  public int posX;
  public int posY;
  public int animId;
  public int h = 1;

  public AnimSprite( ResourceLoader sprite, int x, int y, int anim )
  {
    posX = x;
    posY = y;
    animId = anim;
  }

  public final void setAnim( int anim )
  {
  }

  public final void update()
  {
  }

  public final void draw( Graphics g )
  {
  }

  public final boolean b( int flag )
  {
    return false;
  }

  public final void a()
  {
  }
}
