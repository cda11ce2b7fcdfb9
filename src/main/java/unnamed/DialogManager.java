/*
 * Runs the in-game menu state. open picks the uiform form for a page, counts its cursor rows and
 * rebuilds the sorted list of held items. update moves the cursor and dispatches the confirm or
 * back key each frame. act runs the row's command on the main page, uses potions on the item page
 * and buys goods on the shop page. draw paints the game scene under a translucent panel, then the
 * visible rows, the stats and any short note. tap maps touches onto the same act and back paths.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏内菜单（状态 20）：第 0 页主菜单，1 人物属性，2 物品，11 随身商店。每页是 uiform.bin 的一个表单：
 * 格 0 为面板和标题，其后 rows 个光标行（字段 16 不小于 0），再后是各行的图标格（字段 13 为物品编号），最后是说明格。
 */
public final class DialogManager
{
  /**
   * 光标所在行
   */
  public static int cursor;
  /**
   * 主角，loadSceneState 设置
   */
  public static PlayerActor player;
  /**
   * 属性页上的主角形象，卸载场景时释放
   */
  public static AnimSprite playerSprite;
  /**
   * 0 is the main menu, 1 the stats, 2 the items and 11 the shop.
   */
  static int page;
  /**
   * 短提示（保存成功、金钱不足……），显示 noteTime 帧
   */
  static String note;
  private static int noteTime;
  private static int form;
  private static int rows;
  private static byte mode;
  private static int menuRow;
  private static int top;
  /**
   * Sorted codes of the held items. open rebuilds it, and so does every update on page 2.
   */
  private static int[] codes = new int[ 0 ];
  private static final String[] ENTRIES = { "人物属性", "物品", "保存游戏", "音乐设置", "返回游戏" };

  /**
   * 打开一页：表单是 uiform.bin 名字段中 {页, 模式} 相符的那个，商店页按 openShop( byte ) 的模式选
   */
  public static final void open( int newPage )
  {
    page = newPage;
    cursor = 0;
    top = 0;
    note = null;
    // The loop does not break, so the last matching form wins. If nothing matches, form keeps its
    // previous value.
    for( int i = 0; i < UiFormManager.names.length; i++ )
    {
      if( UiFormManager.entryData[ i ][ 0 ] == newPage && UiFormManager.entryData[ i ][ 1 ] == ( newPage == 11 ? mode : 0 ) )
      {
        form = i;
      }
    }
    rows = 0;
    // Cell 0 is the panel, so counting starts at cell 1.
    for( int i = 1; i < UiFormManager.cellData[ form ].length; i++ )
    {
      if( UiFormManager.getCellExtraB( form, i ) >= 0 )
      {
        rows++;
      }
    }
    if( page == 1 && playerSprite == null )
    {
      playerSprite = new AnimSprite( GameDataStore.sprites[ 0 ], 0, 0, 0 );
    }
    codes = heldItems();
  }

  /**
   * 商店的模式（货物表），打开第 11 页前设置；随身商店为 0
   */
  public static final void openShop( byte shopMode )
  {
    mode = shopMode;
  }

  /**
   * 每帧：上下移动光标（循环），确认键执行，返回键退出本页
   */
  public static final void update()
  {
    // show sets 20 frames, and the note is cleared on the frame the count reaches zero.
    if( noteTime > 0 && --noteTime == 0 )
    {
      note = null;
    }
    // The item page counts held items, which can exceed the visible rows and scroll. Other pages
    // count the form rows.
    int count = page == 2 ? codes.length : rows;
    if( count > 0 && KeyInput.e( 5 ) )
    {
      // The cursor wraps, so moving up from row 0 goes to the last row.
      cursor = cursor == 0 ? count - 1 : cursor - 1;
    }
    else if( count > 0 && KeyInput.e( 10 ) )
    {
      cursor = cursor == count - 1 ? 0 : cursor + 1;
    }
    // Confirm is tested before back, so at most one of them runs per frame.
    if( KeyInput.e( 20480 ) )
    {
      act();
    }
    else if( KeyInput.e( 8192 ) )
    {
      back();
    }
    if( page == 2 )
    {
      // 用完的物品从列表去掉，列表滚动到光标行
      codes = heldItems();
      // With an empty list the inner min gives -1, and the max lifts it to 0.
      cursor = Math.max( 0, Math.min( cursor, codes.length - 1 ) );
      // Keeps the cursor inside the window. With 4 rows, top 0 and cursor 6, top becomes 3,
      // showing rows 3 to 6.
      top = Math.max( Math.min( top, cursor ), cursor - rows + 1 );
    }
  }

  private static void act()
  {
    switch( page )
    {
      case 0:
        // Rows follow ENTRIES: 4 resumes play, 3 opens music settings and 2 saves. Rows 0 and 1
        // open page cursor + 1.
        if( cursor == 4 )
        {
          GameMainCanvas.switchState( 4 );
        }
        else if( cursor == 3 )
        {
          GameMainCanvas.switchState( 21 );
        }
        else if( cursor == 2 )
        {
          // The second slot is only saved if the first one succeeds.
          show( SaveManager.save( "CL_GAME_TL", 1 ) && SaveManager.save( "CL_GAME_RL", 1 ) ? "保存成功" : "保存失败" );
        }
        else
        {
          // Remembered so that back can restore this row.
          menuRow = cursor;
          open( cursor + 1 );
        }
        break;
      case 2:
        // 只有药品（种类 1）能用，HP/MP 已满时 usePotion 也不用
        if( codes.length > 0 && ( codes[ cursor ] >> 12 != 1 || !player.usePotion( codes[ cursor ] ) ) )
        {
          show( "无法使用" );
        }
        break;
      case 11:
        // The shop's goods sit in the icon cells after the rows. Their low 12 bits are the item
        // index, so 0x1003 is kind 1, index 3.
        int code = UiFormManager.cellData[ form ][ 1 + rows + cursor ][ 13 ];
        ItemInfo item = ItemInfo.get( (short) ( code >> 12 ), code & 4095 );
        // Gold equal to the price is enough.
        if( player.gold < item.price )
        {
          show( "金钱不足" );
        }
        else
        {
          player.gold -= item.price;
          player.addItem( code, 1 );
          show( "购买成功" );
        }
        break;
    }
    KeyInput.a();
  }

  /**
   * 子页回到第 0 页的原来一行，第 0 页和商店回到游戏
   */
  private static void back()
  {
    // The sub-pages return to the main menu on the row they were opened from.
    if( page == 1 || page == 2 )
    {
      open( 0 );
      cursor = menuRow;
    }
    else
    {
      GameMainCanvas.switchState( 4 );
    }
    KeyInput.a();
  }

  private static void show( String text )
  {
    note = text;
    noteTime = 20;
  }

  /**
   * 持有的物品编号，从小到大
   */
  private static int[] heldItems()
  {
    // Sized for every key, but only codes with a count above zero are kept. Insertion sort orders
    // them, so keys 0x2001 and 0x1004 give 0x1004, 0x2001.
    int[] list = new int[ player.items.size() ];
    int n = 0;
    for( Enumeration e = player.items.keys(); e.hasMoreElements(); )
    {
      int code = ( (Integer) e.nextElement() ).intValue();
      if( player.itemCount( code ) > 0 )
      {
        int j = n++;
        for( ; j > 0 && list[ j - 1 ] > code; j-- )
        {
          list[ j ] = list[ j - 1 ];
        }
        list[ j ] = code;
      }
    }
    int[] held = new int[ n ];
    System.arraycopy( list, 0, held, 0, n );
    return held;
  }

  public static final void draw( Graphics g )
  {
    GameMainCanvas.drawGameScene( g );
    // Cell bounds are {x, y, w, h}. Drawing the rectangle at w - 1 and h - 1 keeps the border
    // inside the panel.
    short[] panel = UiFormManager.getCellBounds( form, 0 );
    DrawUtils.fillAlpha( g, panel[ 0 ], panel[ 1 ], panel[ 2 ], panel[ 3 ], 0xb0000000 );
    g.setColor( 16764672 );
    g.drawRect( panel[ 0 ], panel[ 1 ], panel[ 2 ] - 1, panel[ 3 ] - 1 );
    UiFormManager.drawCellText( g, UiFormManager.names[ form ], form, 0, 17, 16764672, 9262607 );
    UiFormManager.setTextTag( cursor );
    int count = page == 2 ? codes.length : rows;
    // Draws only the window of rows starting at top, and stops at the end of the list.
    for( int i = 0; i < rows && top + i < count; i++ )
    {
      int row = top + i;
      int cell = 1 + i;
      // Cell and icon indexes are relative to the window, not to the list.
      int icon = 1 + rows + i;
      int colour = row == cursor ? 16777215 : 12566463;
      UiFormManager.drawCell( g, form, cell );
      if( row == cursor )
      {
        UiFormManager.drawCellAnim( g, form, cell, null );
      }
      if( page == 0 )
      {
        UiFormManager.drawCellText( g, ENTRIES[ row ], form, cell, 17, colour, -1 );
        continue;
      }
      // 物品页的图标格记下该行的物品编号，商店页的图标格本身就是货物
      if( page == 2 )
      {
        // Writing the code into the icon cell lets the item and shop pages share the lookup below.
        UiFormManager.cellData[ form ][ icon ][ 13 ] = (short) codes[ row ];
      }
      int code = UiFormManager.cellData[ form ][ icon ][ 13 ];
      ItemInfo item = ItemInfo.get( (short) ( code >> 12 ), code & 4095 );
      short iconAnim = UiFormManager.getCellIcon( form, icon );
      // A negative icon means the cell has no icon to draw.
      if( iconAnim >= 0 )
      {
        UiFormManager.setCellY( form, icon, iconAnim );
        UiFormManager.drawCell( g, form, icon );
      }
      short[] r = UiFormManager.getCellBounds( form, cell );
      UiFormManager.drawScrollLabel( g, item.getName(), new Rect( r[ 0 ] + 2, r[ 1 ] + 2, r[ 2 ] - 40, r[ 3 ] - 2 ), colour, -1, row );
      // Resets the clip after the scroll label, before drawing the count or price.
      g.setClip( 0, 0, 176, 208 );
      DrawUtils.drawText( g, page == 2 ? "x" + player.itemCount( code ) : item.price + "金", r[ 0 ] + r[ 2 ] - 2, r[ 1 ] + 2, 24, colour, -1 );
      if( row == cursor )
      {
        // The description cell follows the rows and icon cells.
        int info = 1 + 2 * rows;
        UiFormManager.drawScrollText( g, page == 2 ? item.text : "金钱：" + player.gold + "\n" + item.text, form, info, 20, 16777215, -1, code );
      }
    }
    if( page == 1 )
    {
      short[] r = UiFormManager.getCellBounds( form, 1 );
      // The sprite stands centred on the bottom edge of cell 1, and it is animated here during
      // drawing.
      playerSprite.posX = r[ 0 ] + r[ 2 ] / 2;
      playerSprite.posY = r[ 1 ] + r[ 3 ];
      playerSprite.update();
      playerSprite.draw( g );
      int[] h = player.attributes;
      // Stat indexes follow the labels: 0 and 1 are HP, 2 and 3 are MP, 4 and 5 are attack and
      // defence, and 35 and 11 are experience and the next level. The equipment bonuses are added
      // on.
      String[] lines = { "生命 " + h[ 0 ] + "/" + h[ 1 ], "魔法 " + h[ 2 ] + "/" + h[ 3 ],
          "攻击 " + h[ 4 ] + "+" + SaveManager.equipment[ 0 ].value, "防御 " + h[ 5 ] + "+" + SaveManager.equipment[ 1 ].value,
          "等级 " + player.level, "经验 " + h[ 35 ] + "/" + h[ 11 ], "金钱 " + player.gold };
      for( int i = 0; i < lines.length; i++ )
      {
        UiFormManager.drawScrollText( g, lines[ i ], form, 2 + i, 20, 16777215, -1, 0 );
      }
    }
    if( page == 2 && codes.length == 0 )
    {
      UiFormManager.drawScrollText( g, "没有物品", form, 1 + 2 * rows, 20, 16777215, -1, 0 );
    }
    GameMainCanvas.drawSoftKeys( g, "确定", "返回", 16764672, -1 );
    if( note != null )
    {
      DrawUtils.drawMessageBox( g, note, null, null, 16764672, 0 );
    }
  }

  /**
   * 点按：点中一行即选中并执行，点右下角即返回
   */
  public static final void tap( int x, int y )
  {
    // Touches in the lower right soft-key strip, one text line high, act as back.
    if( x > 136 && y > 208 - ScreenConfig.lineHeight )
    {
      back();
      return;
    }
    int count = page == 2 ? codes.length : rows;
    for( int i = 0; i < rows && top + i < count; i++ )
    {
      short[] r = UiFormManager.getCellBounds( form, 1 + i );
      // Converts {x, y, w, h} to the inclusive {x1, y1, x2, y2} form that contains expects.
      if( DrawUtils.contains( x, y, new short[]{ r[ 0 ], r[ 1 ], (short) ( r[ 0 ] + r[ 2 ] ), (short) ( r[ 1 ] + r[ 3 ] ) } ) )
      {
        cursor = top + i;
        act();
        return;
      }
    }
  }
}
