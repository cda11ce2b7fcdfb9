package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵资源：图片和帧矩形
 */
public final class ResourceLoader
{
  public Image image;
  /**
   * Six shorts per frame: x, y, width, height in the image, then the anchor (feet point or
   * centre) inside the frame.
   */
  public short[] frames;
  public Animation animation;

  /**
   * Reads the entries listed in indices from path into sprites and animations at those indices;
   * an entry already loaded is kept.
   * File: short count, then per entry: UTF image name (/bin/NAME.png), byte frame count and six
   * shorts per frame, byte action count and per action byte mode, byte step count and a byte
   * frame and byte duration per step.
   */
  public static final void load( String path, int[] indices, ResourceLoader[] sprites, Animation[] animations )
  {
    try
    {
      DataInputStream in = new DataInputStream( ResourceLoader.class.getResourceAsStream( path ) );
      int count = in.readShort();
      // Every entry is parsed even when not wanted, because the file can only be read in order.
      for( int i = 0; i < count; i++ )
      {
        ResourceLoader sprite = new ResourceLoader();
        Animation animation = new Animation();
        String name = in.readUTF();
        sprite.frames = new short[ in.readByte() * 6 ];
        for( int k = 0; k < sprite.frames.length; k++ )
        {
          sprite.frames[ k ] = in.readShort();
        }
        animation.actions = new byte[ in.readByte() ][];
        for( int k = 0; k < animation.actions.length; k++ )
        {
          byte mode = in.readByte();
          // Layout per action: mode, then frame and duration per step; 3 steps give 7 bytes.
          byte[] action = animation.actions[ k ] = new byte[ in.readByte() * 2 + 1 ];
          action[ 0 ] = mode;
          in.readFully( action, 1, action.length - 1 );
        }
        for( int k = 0; k < indices.length; k++ )
        {
          // The null check keeps entries already loaded and makes duplicate indices load once;
          // images load only for listed entries.
          if( indices[ k ] == i && sprites[ i ] == null )
          {
            sprite.image = DrawUtils.loadImage( name );
            sprite.animation = animation;
            sprites[ i ] = sprite;
            animations[ i ] = animation;
          }
        }
      }
      in.close();
    }
    catch( IOException ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * 每帧更新动画时钟
   */
  public static final void updateAll( Animation[] animations )
  {
    if( animations == null )
    {
      return;
    }
    // One timestamp for all, so the animations stay in step.
    long now = System.currentTimeMillis();
    for( int i = 0; i < animations.length; i++ )
    {
      if( animations[ i ] != null )
      {
        animations[ i ].clock = now;
      }
    }
  }

  /**
   * 章节要加载的动画：每章都用全部角色精灵
   */
  public static final int[] animationIndices( int chapter )
  {
    // Ignores chapter: always every sprite from 0 to spriteCount - 1.
    int[] list = new int[ GameDataStore.spriteCount ];
    for( int i = 0; i < list.length; i++ )
    {
      list[ i ] = i;
    }
    return list;
  }

  /**
   * 离开的章节所用的精灵，与 animationIndices( chapter ) 相同
   */
  public static final int[] spriteIndices( int chapter )
  {
    return animationIndices( chapter );
  }

  /**
   * 从 animation.bin 加载列表中尚未加载的精灵
   */
  public static final void loadAll( int[] indices, ResourceLoader[] sprites, Animation[] animations )
  {
    load( "/bin/animation.bin", indices, sprites, animations );
  }

  /**
   * Draws frame with its anchor at (x, y), mirrored left to right when mirror is set.
   */
  public final void drawFrame( Graphics g, int frame, int x, int y, boolean mirror )
  {
    int i = frame * 6;
    int width = frames[ i + 2 ];
    // Mirrored, the anchor is measured from the right edge: width 32, anchor 10, x 100 gives left
    // 90, or 78 mirrored.
    x -= mirror ? width - frames[ i + 4 ] : frames[ i + 4 ];
    // Transform 2 is Sprite.TRANS_MIRROR; anchor 20 is TOP | LEFT.
    g.drawRegion( image, frames[ i ], frames[ i + 1 ], width, frames[ i + 3 ], mirror ? 2 : 0, x, y - frames[ i + 5 ], 20 );
  }

  public final void free()
  {
    image = null;
    frames = null;
    animation = null;
  }
}
