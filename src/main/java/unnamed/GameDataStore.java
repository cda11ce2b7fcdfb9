/*
 * Static tables for the scene system, filled by the loader methods on one instance. loadTables
 * sizes the sprite arrays and sets the class map, loadOptions reads the option groups and
 * loadSignStyles reads the text styles. loadChapter reads the 16-short actor records and the scene
 * move lists that Actor indexes through recordOffsets and sceneMoves, and then sizes
 * GameMainCanvas's per-actor arrays.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 场景数据：角色记录、场景、选项和标记样式
 */
public final class GameDataStore
{
  public static int spriteCount;
  public static short[] classTable;
  /**
   * -1 until loadTables sets it.
   */
  public static short portraitSprite = -1;
  public static ResourceLoader[] sprites;
  public static Animation[] animations;
  public static int flags;
  public static int actorCount;
  public static short[] records;
  public static int[] recordOffsets;
  public static int sceneCount;
  public static int[] sceneSteps;
  public static int[] sceneActorCounts;
  public static short[][] sceneActors;
  public static short[][][] sceneMoves;
  public static String[][] options;
  public static String[] optionTitles;
  public static short[][] optionTitleSigns;
  public static int[] chosenOptions;
  public static byte[][] signStyles;

  public static final GameDataStore create()
  {
    return new GameDataStore();
  }

  /**
   * 启动时：精灵和动画表按 spriteCount 个精灵分配，类表 classTable（记录字段 0 的下标到类编号），头像精灵 portraitSprite
   */
  public final void loadTables()
  {
    spriteCount = 6;
    // The arrays are allocated here, but their entries stay null.
    sprites = new ResourceLoader[ spriteCount ];
    animations = new Animation[ spriteCount ];
    // 0 主角，1 对话角色，2 门，3 敌人，4 场景触发器
    classTable = new short[]{ 0, 1, 3, 4, 7 };
    portraitSprite = 5;
  }

  public final void loadOptions()
  {
    // 选项组：标题、标题的标记、选项；chosenOptions 为每组选中的选项
    try
    {
      DataInputStream in = new DataInputStream( GameDataStore.class.getResourceAsStream( "/bin/option.bin" ) );
      // A short group count, then per group a UTF title, its signs, a short option count and the
      // UTF options.
      optionTitles = new String[ in.readShort() ];
      optionTitleSigns = new short[ optionTitles.length ][];
      options = new String[ optionTitles.length ][];
      // Every group starts with option 0 chosen.
      chosenOptions = new int[ optionTitles.length ];
      for( int k = 0; k < optionTitles.length; k++ )
      {
        optionTitles[ k ] = in.readUTF();
        optionTitleSigns[ k ] = TextManager.readShorts( in );
        options[ k ] = new String[ in.readShort() ];
        for( int j = 0; j < options[ k ].length; j++ )
        {
          options[ k ][ j ] = in.readUTF();
        }
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  public final void loadSignStyles()
  {
    // 标记样式：{ 颜色（ScreenConfig.signColors 的下标），字体 0/1/2 }
    try
    {
      DataInputStream in = new DataInputStream( GameDataStore.class.getResourceAsStream( "/bin/sign.bin" ) );
      signStyles = new byte[ in.readShort() ][ 2 ];
      for( int k = 0; k < signStyles.length; k++ )
      {
        // Each style is exactly two bytes.
        in.readFully( signStyles[ k ] );
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * 读入第 chapter 章的角色记录和场景，并按角色数分配 actorSlot 和 actorMask。
   * /bin/chapter.bin 按章依次存放：short 角色数，那么多条 16 个 short 的记录；short 场景数，
   * 每个场景 short 步数、short 参与者数、参与者的角色编号，再按参与者存每步的 (dx, dy, 动作)
   */
  public final void loadChapter( int chapter )
  {
    try
    {
      DataInputStream in = new DataInputStream( getClass().getResourceAsStream( "/bin/chapter.bin" ) );
      // 前面的章节依次读过
      for( int k = 0; k <= chapter; k++ )
      {
        actorCount = in.readShort();
        records = new short[ actorCount * 16 ];
        recordOffsets = new int[ actorCount ];
        for( int i = 0; i < records.length; i++ )
        {
          records[ i ] = in.readShort();
        }
        for( int i = 0; i < actorCount; i++ )
        {
          // Offsets of i * 16, which Actor adds field numbers to.
          recordOffsets[ i ] = i * 16;
        }
        sceneCount = in.readShort();
        sceneSteps = new int[ sceneCount ];
        sceneActorCounts = new int[ sceneCount ];
        sceneActors = new short[ sceneCount ][];
        sceneMoves = new short[ sceneCount ][][];
        for( int s = 0; s < sceneCount; s++ )
        {
          sceneSteps[ s ] = in.readShort();
          sceneActorCounts[ s ] = in.readShort();
          sceneActors[ s ] = new short[ sceneActorCounts[ s ] ];
          // Each participant holds steps * 3 shorts of (dx, dy, action).
          sceneMoves[ s ] = new short[ sceneActorCounts[ s ] ][ sceneSteps[ s ] * 3 ];
          for( int i = 0; i < sceneActorCounts[ s ]; i++ )
          {
            sceneActors[ s ][ i ] = in.readShort();
          }
          for( int i = 0; i < sceneActorCounts[ s ]; i++ )
          {
            for( int j = 0; j < sceneMoves[ s ][ i ].length; j++ )
            {
              sceneMoves[ s ][ i ][ j ] = in.readShort();
            }
          }
        }
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
    // Runs even after a read error, sized by whatever actorCount was last read.
    GameMainCanvas.actorSlot = new short[ actorCount ];
    GameMainCanvas.actorMask = new long[ actorCount ];
  }
}
