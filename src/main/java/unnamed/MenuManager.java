/*
 * Animates up to eight boxes in a fixed slot table, plus the black bars used in scenes. open
 * claims the first free slot and stamps it with the current frame. update, called once per frame,
 * frees boxes whose closing has run its steps and sets boxesReady, while drawBoxes scales each box
 * by the frames passed since its stamp. All timing rests on frame, so it must advance between
 * update calls for any box to finish. The bars move 4 pixels per update toward 20 or 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 对话框和绘制层：打开时逐帧展开、关闭时逐帧收起的框，以及场景的黑边条
 */
public final class MenuManager
{
  public static int mainBox;
  public static int sideBox;
  public static int extraBox;
  /**
   * 所有打开的框都已展开
   */
  public static boolean boxesReady = true;
  /**
   * 对话框默认颜色 (ARGB)
   */
  public static int boxColor = 0xc0102040;
  /**
   * 绘制帧计数，paint 每帧从 nextFrame() 取得；框的展开按它计时
   */
  public static int frame;
  public static boolean slowScene;
  /**
   * 黑边条高度
   */
  public static int barHeight;
  /**
   * 黑边条模式：0 无，1 移入或已在，3 移出
   */
  public static int barMode;
  /**
   * Per slot: x, y, w, h, type, steps, start frame (frame when opened or closed), closing (0 open,
   * 1 closing), colour; type 0 marks a free slot.
   */
  private static int[][] boxes = new int[ 8 ][ 9 ];

  /**
   * 打开一个框，steps 帧内展开，返回句柄
   */
  public static final int open( int x, int y, int w, int h, int type, int color, int steps )
  {
    int handle = 0;
    // The first slot with type 0 is taken, so handles are reused after remove or after a close has
    // finished.
    while( boxes[ handle ][ 4 ] != 0 )
    {
      handle++;
    }
    int[] box = boxes[ handle ];
    box[ 0 ] = x;
    box[ 1 ] = y;
    box[ 2 ] = w;
    box[ 3 ] = h;
    box[ 4 ] = type;
    box[ 5 ] = steps;
    box[ 6 ] = frame;
    box[ 7 ] = 0;
    box[ 8 ] = color;
    // Cleared here so anything waiting on boxesReady waits until update sees the new box fully
    // grown.
    boxesReady = false;
    return handle;
  }

  /**
   * 关闭：在 steps 帧内收起后移除
   */
  public static final void close( int handle )
  {
    // Restamping restarts the count, so even a half-open box shrinks from full size over its whole
    // steps.
    boxes[ handle ][ 6 ] = frame;
    boxes[ handle ][ 7 ] = 1;
  }

  /**
   * 立即移除
   */
  public static final void remove( int handle )
  {
    boxes[ handle ][ 4 ] = 0;
  }

  /**
   * 每帧：移除收起完的框，全部展开后 boxesReady 为真；黑边条移入或移出 4 像素
   */
  public static final void update()
  {
    boxesReady = true;
    for( int i = 0; i < boxes.length; i++ )
    {
      int[] box = boxes[ i ];
      // A box still within its steps keeps boxesReady false unless it is closing; once the steps
      // have passed, a closing box is freed.
      if( box[ 4 ] != 0 && frame - box[ 6 ] < box[ 5 ] )
      {
        boxesReady &= box[ 7 ] != 0;
      }
      else if( box[ 7 ] != 0 )
      {
        box[ 4 ] = 0;
      }
    }
    if( barMode == 1 && barHeight < 20 )
    {
      barHeight += 4;
    }
    else if( barMode == 3 && ( barHeight -= 4 ) <= 0 )
    {
      barHeight = 0;
      barMode = 0;
    }
  }

  /**
   * 下一帧的计数，paint 存入 frame
   */
  public static final int nextFrame()
  {
    // frame itself is left unchanged; the caller stores the result.
    return frame + 1;
  }

  /**
   * 角色下层：调试时标出镜头目标
   */
  public static final void drawUnderActors( Graphics g )
  {
    if( DebugLog.debug )
    {
      g.setColor( 0xff00ff );
      g.drawRect( Camera.targetX - Camera.viewX - 2, Camera.targetY - Camera.viewY - 2, 4, 4 );
    }
  }

  /**
   * 地图之上：场景的黑边条
   */
  public static final void drawBars( Graphics g )
  {
    if( MenuManager.barHeight > 0 )
    {
      GameMainCanvas.drawFrameBars( g, MenuManager.barHeight );
    }
  }

  /**
   * 最上层：所有的框，展开或收起中的按进度从中心缩放
   */
  public static final void drawBoxes( Graphics g )
  {
    g.setClip( 0, 0, 176, 208 );
    for( int i = 0; i < boxes.length; i++ )
    {
      int[] box = boxes[ i ];
      // Zero steps count as one to avoid dividing by zero.
      int steps = Math.max( box[ 5 ], 1 );
      int step = Math.min( frame - box[ 6 ], steps );
      if( box[ 7 ] != 0 )
      {
        // While closing, progress runs backwards from full size down to nothing.
        step = steps - step;
      }
      // Example: a 156 x 52 box with 3 steps is 52 x 17 on its first frame, centred on the full
      // box.
      int w = box[ 2 ] * step / steps;
      int h = box[ 3 ] * step / steps;
      if( box[ 4 ] == 0 || w <= 0 || h <= 0 )
      {
        continue;
      }
      // The offset keeps the box centred: a 156-wide box drawn 52 wide starts 52 pixels in.
      int bx = box[ 0 ] + ( box[ 2 ] - w ) / 2;
      int by = box[ 1 ] + ( box[ 3 ] - h ) / 2;
      DrawUtils.fillAlpha( g, bx, by, w, h, box[ 8 ] );
      // Only type 6 gets the outline and corner images; every other type is a plain translucent
      // fill.
      if( box[ 4 ] == 6 )
      {
        g.setColor( 0xd0b070 );
        g.drawRect( bx, by, w - 1, h - 1 );
        if( GameMainCanvas.borderImages != null && GameMainCanvas.borderImages[ 0 ] != null )
        {
          // 四角：左上、左下 (ROT270)、右上 (ROT90)、右下 (MIRROR_ROT90)
          g.drawImage( GameMainCanvas.borderImages[ 0 ], bx, by, 20 );
          g.drawImage( GameMainCanvas.borderImages[ 1 ], bx, by + h, 36 );
          g.drawImage( GameMainCanvas.borderImages[ 2 ], bx + w, by, 24 );
          g.drawImage( GameMainCanvas.borderImages[ 3 ], bx + w, by + h, 40 );
        }
      }
    }
  }

  /**
   * 标题层：推进并绘制打开的框
   */
  public static final void updateAndDraw( Graphics g )
  {
    update();
    drawBoxes( g );
  }

  /**
   * 0 黑边条移入，3 移出
   */
  public static final void moveBars( int mode )
  {
    // Any mode other than 3 moves the bars in.
    barMode = mode == 3 ? 3 : 1;
  }

  /**
   * 场景加载：清除所有框和黑边条
   */
  public static final void resetScene()
  {
    removeAll();
    barHeight = 0;
    barMode = 0;
  }

  /**
   * 离开加载：清除所有框
   */
  public static final void removeAll()
  {
    for( int i = 0; i < boxes.length; i++ )
    {
      boxes[ i ][ 4 ] = 0;
    }
    // Nothing is animating after the clear, so the ready flag can be set directly.
    boxesReady = true;
  }
}
