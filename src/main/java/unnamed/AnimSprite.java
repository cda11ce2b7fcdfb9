package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 动画精灵：在 posX, posY 播放精灵的一个动作
 */
public final class AnimSprite
{
  public int posX;
  public int posY;
  public int animId;
  /**
   * Facing: -1 draws mirrored.
   */
  public int facing = 1;
  private ResourceLoader sprite;
  private int step;
  private int timer;
  /**
   * Bit 4 is set once a non-looping action has played to its end.
   */
  private int status;

  public AnimSprite( ResourceLoader sprite, int x, int y, int anim )
  {
    this.sprite = sprite;
    posX = x;
    posY = y;
    setAnim( anim );
  }

  /**
   * 从头播放动作 anim
   */
  public final void setAnim( int anim )
  {
    animId = anim;
    // Index 0 of an action row is the mode, so the first frame is at 1.
    step = 1;
    timer = 0;
    status = 0;
  }

  /**
   * 前进一帧：当前帧的时长用完后换下一帧，循环动作回到开头，单次动作停在最后一帧
   */
  public final void update()
  {
    byte[] action = sprite.animation.actions[ animId ];
    // A finished one-shot stays on its last frame. A frame with duration d shows for d calls, and
    // a duration of 1 or less advances on every call.
    if( status != 0 || ++timer < action[ step + 1 ] )
    {
      return;
    }
    timer = 0;
    // Another (frame, duration) pair follows.
    if( step + 2 < action.length )
    {
      step += 2;
    }
    else if( action[ 0 ] != 0 )
    {
      step = 1;
    }
    else
    {
      status = 4;
    }
  }

  public final void draw( Graphics g )
  {
    Animation animation = sprite.animation;
    int frame = animation.actions[ animId ][ step ];
    // A blinking action shows for 250 ms of every 500 ms of the shared clock.
    if( animation.actions[ animId ][ 0 ] == 2 && animation.clock % 500 >= 250 )
    {
      return;
    }
    sprite.drawFrame( g, frame, posX, posY, facing == -1 );
  }

  public final boolean hasStatus( int flag )
  {
    return ( status & flag ) != 0;
  }

  public final void free()
  {
    // After this, update and draw would fail, so the owner drops this sprite too.
    sprite = null;
  }
}
