/*
 * Holds one chapter's tile grid, read from a file that stores chapters one after another, along
 * with its size in pixels and a tile strip image shared by all instances. isSolid answers
 * collision questions in pixels against that grid.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * 地图数据
 */
public final class MapLoader
{
  public static final int TILE = 16;
  /**
   * 图块条，第 n 格图块在 x = (n - 1) * 16
   */
  public static Image tiles;
  public int width;
  public int height;
  public int cols;
  public int rows;
  public byte[] cells;

  public static final MapLoader create()
  {
    return new MapLoader();
  }

  /**
   * 读入第 chapter 章的地图。文件按章依次存放：short cols, short rows, cols * rows 字节
   */
  public final void load( int chapter, String path )
  {
    try
    {
      DataInputStream in = new DataInputStream( getClass().getResourceAsStream( path ) );
      // 前面的章节依次读过
      for( int k = 0; k <= chapter; k++ )
      {
        cols = in.readShort();
        rows = in.readShort();
        cells = new byte[ cols * rows ];
        in.readFully( cells );
      }
      in.close();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    // For example, 20 columns give a width of 320 pixels.
    width = cols * TILE;
    height = rows * TILE;
    if( tiles == null )
    {
      tiles = DrawUtils.loadImage( "tile" );
    }
  }

  /**
   * 释放地图。只有全部释放时才丢掉格子和图块图，换场景时旧地图留到新地图替换它
   */
  public final void free( boolean all )
  {
    if( all )
    {
      cells = null;
      // tiles is static, so this drops the strip for every MapLoader; load reads it again when it
      // is null.
      tiles = null;
    }
  }

  /**
   * 像素点是否在实心图块内。地图左右和下方之外算实心，上方之外算空
   */
  public final boolean isSolid( int px, int py )
  {
    if( px < 0 || px >= width || py >= height )
    {
      return true;
    }
    if( py < 0 )
    {
      return false;
    }
    // Shifting by 4 turns pixels into 16-pixel cells, so (35, 20) reads row 1, column 2. Any
    // positive value is solid, foreground values from 100 included.
    return cells[ ( py >> 4 ) * cols + ( px >> 4 ) ] > 0;
  }
}
