import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files and blank placeholder art into src/main/resources/bin.
 * Run from the project root: java tools/MakeData.java
 */
public final class MakeData
{
  static final String OUT = "src/main/resources/bin/";

  public static void main( String[] args ) throws IOException
  {
    // png() writes into sp/, and FileOutputStream does not create missing folders.
    new File( OUT + "sp" ).mkdirs();
    frontEnd();
    animations();
    world();
    texts();
    menus();
  }

  static DataOutputStream open( String name ) throws IOException
  {
    return new DataOutputStream( new FileOutputStream( OUT + name ) );
  }

  /**
   * A blank placeholder image of one flat colour (0 for transparent).
   */
  static void png( String name, int width, int height, int argb ) throws IOException
  {
    // TYPE_INT_ARGB keeps alpha, so argb 0 writes a fully transparent image.
    BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
    for( int y = 0; y < height; y++ )
    {
      for( int x = 0; x < width; x++ )
      {
        image.setRGB( x, y, argb );
      }
    }
    ImageIO.write( image, "png", new File( OUT + name + ".png" ) );
  }

  // help_about.bin, switch.bin and the front-end images
  static void frontEnd() throws IOException
  {
    // help_about.bin: int count + UTF strings for help, then the same for about
    DataOutputStream out = open( "help_about.bin" );
    out.writeInt( 1 );
    // writeUTF throws past 65535 encoded bytes, and each Chinese character takes three.
    out.writeUTF( "【按键】\n上/2：跳跃，菜单上移\n下/8：菜单下移\n左右/4、6：行走，翻页\n"
        + "5/确定键：攻击，对话\n左软键：确认，暂停\n右软键：返回，人物菜单\n0：随身商店\n*：喝生命药\n"
        + "#：喝法力药，跳过片头\n【玩法】\n走近人物按确定键对话，接受任务，完成后交回领奖。\n"
        + "打败敌人得到经验和金钱，经验满了就升级。\n穿过门进入下一个场景。\n"
        + "人物菜单里可以用药、存档、开关音乐。\n生命为零时游戏结束。" );
    out.writeInt( 1 );
    out.writeUTF( "【关于】\n横版动作角色扮演游戏\n适用176x208屏幕\n版本1.0.0\n画面为空白占位图" );
    out.close();
    // switch.bin: one byte, not 0x39, so the emulator check stays in force
    out = open( "switch.bin" );
    out.writeByte( 0x30 );
    out.close();
    // music0.mid: one silent track of four beats
    out = open( "music0.mid" );
    // The track length 12 must equal the count of bytes that follow it.
    out.write( new byte[]{ 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 12,
        0, (byte) 0xFF, 0x51, 3, 7, (byte) 0xA1, 0x20, (byte) 0x83, 0, (byte) 0xFF, 0x2F, 0 } );
    out.close();
    // logo sequence, more-games page
    png( "sp/gamelogo", 120, 60, 0xFF2060C0 );
    for( int i = 0; i <= 5; i++ )
    {
      png( "sp/logo" + i, 32, 32, 0xFFC08020 );
    }
    png( "sp/bg", 176, 120, 0xFF303030 );
    png( "sp/logo51", 32, 32, 0xFF20A040 );
    png( "sp/logo52", 32, 32, 0xFF20A040 );
    png( "sp/moregame", 160, 120, 0xFF402060 );
    // title, pause and sound prompt; MMchar holds one row per title item
    png( "logo_1", 16, 16, 0 );
    png( "pause", 120, 60, 0xFF604020 );
    png( "MMchar", 183, 120, 0xFFE0C060 );
    png( "fengmian", 176, 208, 0xFF203040 );
    png( "jtou", 12, 12, 0xFFE0E0E0 );
    png( "needSound", 120, 40, 0xFF4080C0 );
    png( "yes", 20, 14, 0xFF40C040 );
    png( "no", 20, 14, 0xFFC04040 );
  }

  // animation.bin, uires.bin and their sprite images. Format of both: short count, then per sprite
  // UTF image name, byte frame count, six shorts per frame (x, y, w, h in the image, anchor x, y),
  // byte action count, per action byte mode (0 once, 1 loop, 2 blinking loop), byte step count
  // and per step byte frame, byte duration in updates.
  static void animations() throws IOException
  {
    // actor frames: stand, walk, jump, attack reach, hurt, lying; anchor at the feet
    short[][] body = { { 0, 0, 24, 40, 12, 40 }, { 0, 0, 20, 40, 10, 40 }, { 0, 0, 24, 34, 12, 34 },
        { 0, 0, 36, 40, 12, 40 }, { 0, 0, 24, 36, 12, 36 }, { 0, 0, 40, 12, 20, 12 } };
    // actions 0 stand, 1 walk, 2 jump, 3 attack (once), 4 hurt, 5 die (once)
    byte[][] moves = { { 1, 0, 10 }, { 1, 0, 4, 1, 4 }, { 1, 2, 10 }, { 0, 0, 2, 3, 4 }, { 1, 4, 10 },
        { 0, 4, 4, 5, 20 } };
    // An action is a mode then frame/duration pairs: attack { 0, 0, 2, 3, 4 } shows frame 0 for 2
    // updates, then reach frame 3 (36 wide, anchor 12, so 24 px in front of the feet) for 4.
    byte[][] still = { { 1, 0, 10 }, { 1, 0, 10 }, { 1, 0, 10 }, { 0, 0, 6 }, { 1, 0, 10 }, { 0, 0, 6 } };
    DataOutputStream out = open( "animation.bin" );
    // A sprite's place in this file is its index, which the actor records' sprite field and
    // ResourceLoader.load use, so the order must hold.
    out.writeShort( 6 );
    animSprite( out, "anim0", 40, 40, 0xFF3070E0, body, moves ); // player
    animSprite( out, "anim1", 40, 40, 0xFF30B050, body, moves ); // talking actor
    animSprite( out, "anim2", 40, 40, 0xFFD03030, body, moves ); // enemy
    animSprite( out, "anim3", 32, 48, 0xFF805020, new short[][]{ { 0, 0, 32, 48, 16, 48 } }, still ); // door
    // argb 0: the trigger sprite is invisible.
    animSprite( out, "anim4", 16, 16, 0, new short[][]{ { 0, 0, 16, 16, 8, 16 } }, still ); // scene trigger
    animSprite( out, "anim5", 40, 48, 0xFFE0A070, new short[][]{ { 0, 0, 40, 48, 20, 48 } }, still ); // portrait
    out.close();
    // uires: 0 cell frame, 1 cursor (blinking), 2..9 item icons; anchored at the centre
    short[][] ui = new short[ 10 ][];
    byte[][] uiActions = new byte[ 10 ][];
    ui[ 0 ] = new short[]{ 0, 0, 24, 24, 12, 12 };
    ui[ 1 ] = new short[]{ 0, 0, 28, 28, 14, 14 };
    for( int i = 0; i < 10; i++ )
    {
      if( i > 1 )
      {
        ui[ i ] = new short[]{ 0, 0, 16, 16, 8, 8 };
      }
      // Action i shows frame i; only the cursor's action 1 blinks (mode 2).
      uiActions[ i ] = new byte[]{ (byte) ( i == 1 ? 2 : 1 ), (byte) i, 10 };
    }
    out = open( "uires.bin" );
    out.writeShort( 1 );
    animSprite( out, "uires", 28, 28, 0x90F0D060, ui, uiActions );
    out.close();
  }

  // one sprite entry and its flat-colour image; an action is { mode, frame, duration, ... }
  static void animSprite( DataOutputStream out, String name, int width, int height, int argb, short[][] frames,
      byte[][] actions ) throws IOException
  {
    png( name, width, height, argb );
    out.writeUTF( name );
    out.writeByte( frames.length );
    for( short[] frame : frames )
    {
      for( short v : frame )
      {
        out.writeShort( v );
      }
    }
    out.writeByte( actions.length );
    for( byte[] action : actions )
    {
      out.writeByte( action[ 0 ] );
      // Every action must have odd length, a mode plus whole pairs; otherwise the step count and
      // the bytes written disagree.
      out.writeByte( action.length / 2 );
      out.write( action, 1, action.length - 1 );
    }
  }

  // map.bin, the chapters' actor records and scenes, the HUD images.
  // map.bin per chapter: short cols, short rows, cols * rows bytes (0 empty, n solid tile n).
  // chapter.bin per chapter: short actor count, 16 shorts per actor record; short scene count,
  // per scene short steps, short participants, their actor ids, then per participant and step
  // (dx, dy, action).
  static void world() throws IOException
  {
    DataOutputStream map = open( "map.bin" );
    DataOutputStream data = open( "chapter.bin" );
    for( int chapter = 0; chapter < 13; chapter++ )
    {
      // 40 x 13 tiles: a floor two tiles deep and two platforms
      map.writeShort( 40 );
      map.writeShort( 13 );
      for( int row = 0; row < 13; row++ )
      {
        for( int col = 0; col < 40; col++ )
        {
          boolean platform = row == 8 && col >= 10 && col < 14 || row == 7 && col >= 24 && col < 28;
          map.writeByte( row >= 11 ? 1 : platform ? 2 : 0 );
        }
      }
      java.util.List<int[]> actors = new java.util.ArrayList<>();
      // class index (0 player, 1 talker, 2 door, 3 enemy, 4 trigger), sprite, flags, x, facing,
      // script, door target, door spawn x. Flags: 4 always active, 8 drawn, 16 kept in saves (the
      // game adds 2 "not activated again" and 128 "slain or disabled")
      actors.add( new int[]{ 0, 0, 12, 40, 1, -1, 0, 0 } );
      if( chapter == 0 )
      {
        actors.add( new int[]{ 1, 1, 8, 64, -1, 0, 0, 0 } ); // 1 talks (script 0)
        actors.add( new int[]{ 1, 1, 12, 280, -1, -1, 0, 0 } ); // 2 walks in scene 0
        actors.add( new int[]{ 4, 4, 20, 200, 1, -1, 0, 0 } ); // 3 starts scene 0
      }
      else
      {
        // 584 lies left of the previous chapter's forward door (620 - 24 = 596), and 56 lies right
        // of this back door (20 + 24 = 44), both outside the ±24 activation rectangles.
        actors.add( new int[]{ 2, 3, 8, 20, -1, -1, chapter - 1, 584 } ); // back door
      }
      if( chapter < 12 )
      {
        actors.add( new int[]{ 2, 3, 8, 620, 1, -1, chapter + 1, 56 } ); // forward door
      }
      for( int i = 0; chapter > 0 && i < 3; i++ )
      {
        // Enemies at x 250, 370 and 490.
        actors.add( new int[]{ 3, 2, 28, 250 + 120 * i, -1, -1, 0, 0 } ); // enemies, kept in saves
      }
      data.writeShort( actors.size() );
      for( int[] a : actors )
      {
        int x = a[ 3 ];
        // fields: class index, sprite, flags, state, script, door target, spawn x, facing, x, y,
        // activation rectangle, spawn y, scene mode
        int[] record = { a[ 0 ], a[ 1 ], a[ 2 ], 0, a[ 5 ], a[ 6 ], a[ 7 ], a[ 4 ], x, 176, x - 24, 128, x + 24, 176,
            a[ 0 ] == 2 ? 176 : 0, 0 };
        // The activation rectangle is x ± 24 from y 128 to 176; only doors get a spawn y.
        for( int v : record )
        {
          data.writeShort( v );
        }
      }
      if( chapter != 0 )
      {
        // Other chapters have no scenes; continue skips the scene data.
        data.writeShort( 0 );
        continue;
      }
      // scene 0: the trigger, actor 2 walking 58 px toward the player, and the player
      data.writeShort( 1 );
      // 30 steps, 3 participants; each participant's steps follow in the order of the ids.
      data.writeShort( 30 );
      data.writeShort( 3 );
      for( int id : new int[]{ 3, 2, 0 } )
      {
        data.writeShort( id );
      }
      for( int id : new int[]{ 3, 2, 0 } )
      {
        for( int step = 0; step < 30; step++ )
        {
          // Actor 2 moves -2 px with action 1 for 29 steps (58 px) and stands on the last; the
          // trigger and the player stay put.
          boolean walks = id == 2 && step < 29;
          data.writeShort( walks ? -2 : 0 );
          data.writeShort( 0 );
          data.writeShort( walks ? 1 : 0 );
        }
      }
    }
    map.close();
    data.close();
    // Two 16-px tiles side by side: map byte 1 draws the first, 2 the second.
    png( "tile", 32, 16, 0xFF806040 );
    png( "loading", 120, 20, 0 );
    png( "ui", 176, 60, 0 );
    png( "tishi", 40, 12, 0xFF404060 );
    png( "caidan", 32, 14, 0xFF404060 );
    png( "shuxing", 32, 14, 0xFF404060 );
    png( "smallnum", 96, 8, 0xFFF0F0F0 );
    png( "goldnum", 60, 8, 0xFFF0D040 );
    png( "gold", 12, 12, 0xFFF0D040 );
    png( "border", 8, 8, 0xFFC0A060 );
  }

  // texts, text scripts, option banks, sign styles and tasks
  static void texts() throws IOException
  {
    // script.bin: script variables (count, kinds), tasks, task chains
    DataOutputStream out = open( "script.bin" );
    out.writeShort( 1 );
    out.writeByte( 0 ); // variable 0: has talked to the steward (kept)
    out.writeShort( 2 );
    // Reward pairs: task 0's give the gold, attack, potion and herb rises TextTest checks; task
    // 1's only (35, 50), since -32768 pairs give nothing.
    textTask( out, 0, "初次历练", "在府内四处走走，熟悉一下环境，再回来找管家。", "好，去四处看看，回来再告诉我。",
        "做得不错，这是给你的奖励。", new int[]{ 14, 100, 4, 2, 0, 2, 0, 1 } );
    textTask( out, 1, "管家的烦恼", "管家丢了一把钥匙，帮他在院子里找找。", "钥匙大概掉在院子里了。",
        "找到了！太感谢了。", new int[]{ 35, 50, -32768, 0, -32768, 0, -32768, 0 } );
    out.writeShort( 1 );
    // Chain count, then each chain as a short count and its task indices.
    textShorts( out, new int[]{ 0, 1 } ); // chain 1: tasks 0 and 1
    out.close();

    // option.bin: per bank the title, its signs and the options
    out = open( "option.bin" );
    out.writeShort( 1 );
    // "你想打听^3什么~？" is written as "你想打听什么？" with signs { 4, 2, 3, 6, 3, 0 }.
    textMarked( out, "你想打听^3什么~？" );
    out.writeShort( 5 );
    // TextTest's wrap-around counts on exactly five options.
    for( String option : new String[]{ "出口在哪", "最近的传闻", "有没有差事", "没什么", "告辞" } )
    {
      out.writeUTF( option );
    }
    out.close();

    // sign.bin: sign styles { colour index into ScreenConfig.signColors, font 0/1/2 }
    out = open( "sign.bin" );
    // Style 1 takes colour index 1, the colour TextTest looks for.
    byte[][] styles = { { 0, 0 }, { 1, 1 }, { 3, 0 }, { 4, 2 } };
    out.writeShort( styles.length );
    for( byte[] style : styles )
    {
      out.write( style );
    }
    out.close();

    // text.bin: per chapter its byte count, then texts with signs and text scripts (commands of
    // six shorts: command and five arguments)
    out = open( "text.bin" );
    for( int chapter = 0; chapter < 13; chapter++ )
    {
      // Each chapter is built in memory first so its byte count can precede it.
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      DataOutputStream block = new DataOutputStream( bytes );
      String[] texts = chapter != 0 ? new String[ 0 ] : new String[]{
          "@2你好，旅行者！这里是^1府内~，最近城外很不太平，出门之前最好先做些准备，有什么想问的尽管问我。",
          "@1出口就在东边，我指给你看。",
          "@1那就随便聊聊吧，到处看看也好。",
          "我正好有事想打听。",
          "你回来了！交给你的^2差事~办完了吗？" };
      block.writeShort( texts.length );
      for( String text : texts )
      {
        textMarked( block, text );
      }
      int[][] script = {
          { 8, 0, 0, 4 }, // 0 variable 0 is 0: first talk at 4
          { 10, 0 }, // 1 task 0 is finished
          { 1, 0, -2, 0, 0, 4 }, // 2 say text 4
          { 9, 16 }, // 3 to the task list
          { 1, 0, -2, 0, 0, 0 }, // 4 the speaker says text 0, portrait on the left
          { 1, 0, -1, 1, 0, 3 }, // 5 the player says text 3, portrait on the right
          { 2, 0 }, // 6 options of bank 0
          { 3, 0, 0, 10 }, // 7 option 0 chosen: 10
          { 1, 0, -2, 0, 0, 2 }, // 8
          { 9, 11 }, // 9
          { 1, 0, -2, 0, 0, 1 }, // 10
          { 4, 300, 104, 6 }, // 11 camera pan to (300, 104), 6 px a frame
          { 4, -1, 0, 6 }, // 12 and back to the player
          { 12, -2, 3, 10 }, // 13 the speaker acts (action 3) for 10 frames
          { 11, -2, 2, 10 }, // 14 walks right 2 px a frame for 10 frames
          { 11, -2, -2, 10 }, // 15 and back
          { 5, 1 }, // 16 task chain 1
          { 8, 0, 1, 20 }, // 17 talked before: end
          { 7, 0, 1 }, // 18
          { 6, 0 }, // 19 scene 0
          { 0 } }; // 20 end
      block.writeShort( chapter == 0 ? 1 : 0 );
      if( chapter == 0 )
      {
        // The count is in shorts, not commands: 21 commands make 126.
        block.writeShort( script.length * 6 );
        for( int[] command : script )
        {
          for( int k = 0; k < 6; k++ )
          {
            // Commands shorter than six shorts are padded with zeros.
            block.writeShort( k < command.length ? command[ k ] : 0 );
          }
        }
      }
      block.close();
      out.writeInt( bytes.size() );
      out.write( bytes.toByteArray() );
    }
    out.close();
  }

  static void textShorts( DataOutputStream out, int[] values ) throws IOException
  {
    out.writeShort( values.length );
    for( int value : values )
    {
      out.writeShort( value );
    }
  }

  static void textTask( DataOutputStream out, int side, String name, String about, String accept, String done,
      int[] rewards ) throws IOException
  {
    out.writeByte( side );
    out.writeUTF( name );
    out.writeUTF( about );
    out.writeUTF( accept );
    out.writeUTF( done );
    textShorts( out, rewards );
  }

  /**
   * Writes a text and its signs {index, type, value}: '^n' style n (type 2), '~' back to style 0
   * (type 3), '|' new line (type 0), '@n' speaker action n - 1 (type 1).
   */
  static void textMarked( DataOutputStream out, String marked ) throws IOException
  {
    StringBuilder text = new StringBuilder();
    java.util.List<Integer> signs = new java.util.ArrayList<>();
    for( int k = 0; k < marked.length(); k++ )
    {
      char ch = marked.charAt( k );
      int type = "|@^~".indexOf( ch );
      if( type < 0 )
      {
        text.append( ch );
        continue;
      }
      // A sign's index counts text characters only, marks excluded.
      signs.add( text.length() );
      signs.add( type );
      // Only one digit follows '^' or '@', so values run 0..9; a '^' or '@' as the last character
      // throws.
      signs.add( type == 1 || type == 2 ? marked.charAt( ++k ) - '0' : 0 );
    }
    out.writeUTF( text.toString() );
    textShorts( out, signs.stream().mapToInt( Integer::intValue ).toArray() );
  }

  // uiform.bin, items and the config table
  static void menus() throws IOException
  {
    // uiform.bin: names section (per form: 2 shorts {page, shop mode}, UTF title), then the forms.
    // A form: cell 0 the panel, then the cursor rows (field 16 = 1), then one icon cell per row
    // (field 13 an item code), then the info cell. menuCell args: anim (field 3), x, y, w, h,
    // icon code, type (0 wrap, 1 scroll, 2 one line), cursor animation.
    String[] titles = { "菜单", "人物属性", "物品", "商店" };
    int[] pages = { 0, 1, 2, 11 };
    DataOutputStream out = open( "uiform.bin" );
    out.writeShort( titles.length );
    for( int i = 0; i < titles.length; i++ )
    {
      // Each name entry is the short 2, then page and shop mode.
      out.writeShort( 2 );
      out.writeShort( pages[ i ] );
      out.writeShort( 0 );
      out.writeUTF( titles[ i ] );
    }
    out.writeShort( titles.length );
    // page 0: five entries
    out.writeShort( 6 );
    menuCell( out, -1, 38, 22, 100, 140, -1, 2, -1 );
    for( int i = 0; i < 5; i++ )
    {
      menuCell( out, 0, 48, 44 + 22 * i, 80, 20, -1, 2, 1 );
    }
    // page 1: panel, the player's figure, seven attribute lines
    out.writeShort( 9 );
    menuCell( out, -1, 8, 18, 160, 172, -1, 2, -1 );
    menuCell( out, -1, 14, 44, 44, 70, -1, 2, -1 );
    for( int i = 0; i < 7; i++ )
    {
      menuCell( out, -1, 64, 40 + 19 * i, 100, 18, -1, 2, -1 );
    }
    // page 2: five item rows, their icons (codes written by the game), the scrolling description
    out.writeShort( 12 );
    menuCell( out, -1, 8, 18, 160, 172, -1, 2, -1 );
    for( int i = 0; i < 5; i++ )
    {
      menuCell( out, 0, 32, 40 + 22 * i, 130, 20, -1, 2, 1 );
    }
    for( int i = 0; i < 5; i++ )
    {
      menuCell( out, -1, 10, 40 + 22 * i, 20, 20, -1, 2, -1 );
    }
    menuCell( out, -1, 12, 152, 152, 34, -1, 1, -1 );
    // page 11: the carried shop's four potions, their icons, gold and description
    int[] goods = { 4096, 4097, 4100, 4101 };
    // 1 panel + 4 rows + 4 icons + 1 description = 10.
    out.writeShort( 10 );
    menuCell( out, -1, 8, 18, 160, 172, -1, 2, -1 );
    for( int i = 0; i < 4; i++ )
    {
      menuCell( out, 0, 32, 40 + 22 * i, 130, 20, -1, 2, 1 );
    }
    for( int i = 0; i < 4; i++ )
    {
      menuCell( out, -1, 10, 40 + 22 * i, 20, 20, goods[ i ], 2, -1 );
    }
    menuCell( out, -1, 12, 132, 152, 54, -1, 0, -1 );
    out.close();

    // item.bin: short count; per item byte kind, short id, UTF name, short value, short price, UTF text
    Object[][] items = {
        { 0, 0, "草药", 0, 10, "山中采来的草药，可作药材。" }, { 0, 1, "兽皮", 0, 20, "野兽的皮毛。" },
        { 0, 2, "铁矿", 0, 30, "打造兵器的矿石。" }, { 0, 3, "灵石", 0, 80, "蕴含灵气的奇石。" },
        { 1, 0, "小还丹", 50, 20, "恢复生命50点。" }, { 1, 1, "还魂丹", 100, 50, "恢复生命100点。" },
        { 1, 2, "大还丹", 200, 90, "恢复生命200点。" },
        { 1, 3, "九转续命金丹", 500, 200, "恢复生命500点。丹炉九转方成，服之如获新生，行走江湖必备。" },
        { 1, 4, "清心酒", 30, 20, "恢复魔法30点。" }, { 1, 5, "桂花酒", 60, 50, "恢复魔法60点。" },
        { 1, 6, "女儿红", 120, 90, "恢复魔法120点。" },
        { 1, 7, "百年陈酿状元红", 300, 200, "恢复魔法300点。窖藏百年的好酒，一口下肚，真气充盈。" },
        { 2, 0, "木剑", 5, 0, "攻击+5。" }, { 2, 1, "布衣", 3, 0, "防御+3。" },
        { 2, 2, "青钢剑", 12, 300, "攻击+12。" }, { 2, 3, "锁子甲", 8, 300, "防御+8。" } };
    out = open( "item.bin" );
    out.writeShort( items.length );
    for( Object[] item : items )
    {
      // The value field goes by kind: HP or MP restored for kind 1, attack or defence for kind 2,
      // as the item texts state.
      out.writeByte( (Integer) item[ 0 ] );
      out.writeShort( (Integer) item[ 1 ] );
      out.writeUTF( (String) item[ 2 ] );
      out.writeShort( (Integer) item[ 3 ] );
      out.writeShort( (Integer) item[ 4 ] );
      out.writeUTF( (String) item[ 5 ] );
    }
    out.close();

    // config.bin: short rows; per row short n, n shorts. Row 0 the starting HP, max HP, MP, max MP,
    // attack, defence; row 1 starting gear as kind/id pairs: a small HP potion, weapon, armour.
    int[][] config = { { 100, 100, 50, 50, 10, 5 }, { 1, 0, 2, 0, 2, 1 } };
    out = open( "config.bin" );
    out.writeShort( config.length );
    for( int[] row : config )
    {
      out.writeShort( row.length );
      for( int v : row )
      {
        out.writeShort( v );
      }
    }
    out.close();
  }

  // one 18-short uiform.bin cell: field 2 x (0 shown), 3 animation, 9..12 bounds, 13 icon, 14 type, 16 cursor
  private static void menuCell( DataOutputStream out, int anim, int x, int y, int w, int h, int icon, int type, int cursor )
      throws IOException
  {
    int[] cell = new int[ 18 ];
    // Unset fields stay 0, field 2 included, so every cell is shown.
    cell[ 3 ] = anim;
    cell[ 9 ] = x;
    cell[ 10 ] = y;
    cell[ 11 ] = w;
    cell[ 12 ] = h;
    cell[ 13 ] = icon;
    cell[ 14 ] = type;
    cell[ 16 ] = cursor;
    for( int v : cell )
    {
      out.writeShort( v );
    }
  }
}
