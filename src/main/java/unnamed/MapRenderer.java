/*
 * Renders the map through a 192x224 off-screen buffer holding the tiles around the view, then
 * blits it at the sub-tile offset. moveView remembers the top-left tile the buffer was built from
 * and sets redrawAll when that tile changes; draw rebuilds the buffer only then. Foreground cells
 * are drawn into the buffer like the rest and drawn again over each actor by drawForeground. The
 * minimap methods scale the whole grid into a 42x28 box. map is static, shared by every instance
 * and set by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图绘制：可见图块先画进一张按图块对齐的缓冲图，视野跨过图块或 redrawAll 置位时重画
 */
public final class MapRenderer
{
  public static MapLoader map;
  /**
   * 重画全部
   */
  public static boolean redrawAll;
  private static Image buffer;
  private static int bufferCol;
  private static int bufferRow;
  // 小地图位置和大小
  private static final int MINI_X = 130;
  private static final int MINI_Y = 4;
  private static final int MINI_W = 42;
  private static final int MINI_H = 28;

  public MapRenderer( MapLoader loader )
  {
    map = loader;
  }

  /**
   * 类加载时：缓冲还不对应任何视野。缓冲图在第一次绘制时创建（此时设备可能还没就绪）
   */
  public static final void reset()
  {
    // A column of -1 differs from any non-negative view's tile column, and redrawAll forces the
    // next draw to rebuild in any case.
    bufferCol = -1;
    redrawAll = true;
  }

  /**
   * 场景加载后：新地图，缓冲作废；地图已载入，状态栏画小地图
   */
  public static final void mapChanged( int chapter )
  {
    bufferCol = -1;
    redrawAll = true;
    GameMainCanvas.mapLoaded = true;
  }

  /**
   * 视野在 (x, y)：左上图块变了就要重画缓冲
   */
  public final void moveView( int x, int y, boolean first )
  {
    // Moving the view from x 31 to 32 changes column 1 to 2 and rebuilds the buffer; moving from
    // 17 to 31 only shifts the blit.
    if( first || x >> 4 != bufferCol || y >> 4 != bufferRow )
    {
      bufferCol = x >> 4;
      bufferRow = y >> 4;
      redrawAll = true;
    }
  }

  /**
   * 画视野 (x, y) 内的地图：背景色，再画图块
   */
  public final void draw( Graphics g, int x, int y )
  {
    moveView( x, y, false );
    if( redrawAll )
    {
      redrawAll = false;
      // 比屏幕多一行一列图块：12 x 14 块
      if( buffer == null )
      {
        // 192x224 is 12x14 tiles, one more than the 176x208 screen in each direction, so any
        // offset of 0..15 still covers the screen.
        buffer = Image.createImage( 192, 224 );
      }
      Graphics bg = buffer.getGraphics();
      bg.setColor( 0x5078a8 );
      bg.fillRect( 0, 0, 192, 224 );
      for( int row = 0; row < 14; row++ )
      {
        for( int col = 0; col < 12; col++ )
        {
          drawTile( bg, bufferCol + col, bufferRow + row, col << 4, row << 4, 1 );
        }
      }
    }
    // The buffer goes at its tile corner minus the view, so view x 37 (column 2) draws it at 32 -
    // 37 = -5.
    g.drawImage( buffer, ( bufferCol << 4 ) - x, ( bufferRow << 4 ) - y, 20 );
  }

  /**
   * Draws cell (col, row) at (x, y) when its value is at least min. Values from 100 are
   * foreground tiles, drawn from strip tile value - 100; the others from tile value - 1.
   */
  private static void drawTile( Graphics g, int col, int row, int x, int y, int min )
  {
    // Cells outside the grid are skipped, which leaves the background colour showing.
    if( col < 0 || row < 0 || col >= map.cols || row >= map.rows )
    {
      return;
    }
    int cell = map.cells[ row * map.cols + col ];
    if( cell >= min )
    {
      // Cell 3 uses strip tile 2 at x 32, and foreground cell 102 uses that same strip tile.
      int tile = cell >= 100 ? cell - 100 : cell - 1;
      g.drawRegion( MapLoader.tiles, tile << 4, 0, 16, 16, 0, x, y, 20 );
    }
  }

  /**
   * 角色画完后，把与它重叠的前景图块（值 >= 100）画在它上面
   */
  public final void drawForeground( Actor actor )
  {
    // The box covers 32 pixels centred on the actor's x and 48 above its y, plus every tile that
    // box touches.
    int x = ( actor.worldX >> 8 ) - 16;
    int y = ( actor.worldY >> 8 ) - 48;
    for( int row = y >> 4; row <= ( y + 48 ) >> 4; row++ )
    {
      for( int col = x >> 4; col <= ( x + 32 ) >> 4; col++ )
      {
        drawTile( GameMainCanvas.graphics, col, row, ( col << 4 ) - Camera.viewX, ( row << 4 ) - Camera.viewY, 100 );
      }
    }
  }

  /**
   * 小地图中的实心图块
   */
  public final void drawMiniMap( Graphics g )
  {
    g.setColor( 0x806040 );
    for( int row = 0; row < map.rows; row++ )
    {
      for( int col = 0; col < map.cols; col++ )
      {
        if( map.cells[ row * map.cols + col ] > 0 )
        {
          // Integer scaling: with 84 columns, column 42 lands 21 pixels into the minimap.
          g.fillRect( MINI_X + col * MINI_W / map.cols, MINI_Y + row * MINI_H / map.rows, 1, 1 );
        }
      }
    }
  }

  /**
   * 小地图上镜头目标 (x, y) 的位置点
   */
  public final void drawMiniMapPoint( int x, int y, Graphics g )
  {
    g.setColor( 0xff2020 );
    // Map pixels are scaled the same way, and the -1 centres the 3x3 dot on the point.
    g.fillRect( MINI_X + x * MINI_W / map.width - 1, MINI_Y + y * MINI_H / map.height - 1, 3, 3 );
  }

  /**
   * 小地图边框
   */
  public final void drawMiniMapFrame( Graphics g )
  {
    g.setColor( 0xe0c080 );
    g.drawRect( MINI_X - 1, MINI_Y - 1, MINI_W + 1, MINI_H + 1 );
  }

  /**
   * 加载完成后重画全部
   */
  public final void redraw()
  {
    redrawAll = true;
  }
}
