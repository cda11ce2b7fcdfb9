/*
 * Drives the in-game menu through the emulator harness on a freshly started chapter 0. Before each
 * case, newGame boots the MIDlet once per JVM, declines music, deletes both record stores, parks
 * on the title and starts chapter 0, waiting for play state 4. deleteStores also runs after each
 * case, so no save carries over. The cases press keys and check DialogManager's page, cursor and
 * note, the player's attributes, gold and items, and a saved game after reloading it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The in-game menu (state 20), its items page, the carried shop, saving and Continue.
 */
public class MenuTest
{
  @Before
  public void newGame()
  {
    if( game.CMIDlet.midlet == null )
    {
      GameHarness.boot();
      assertTrue( GameHarness.waitState( 22, 30000 ) );
      // Booting stops at the sound prompt (22). The right soft key turns music off, so no sound
      // device is needed.
      GameHarness.press( GameHarness.RIGHT_SOFT );
    }
    // Deleting before each case as well as after keeps saves from an earlier run out of these
    // cases.
    deleteStores();
    // to the title, so that no frame of the last test's play runs during the load
    if( GameMainCanvas.currentState != 2 )
    {
      GameMainCanvas.switchState( 2 );
      GameHarness.frames( 3 );
    }
    // behind the emulator check, as handleIntroInput starts a new game
    GameMainCanvas.resetGameData();
    // 0 here for a new game; the Continue path below sets 1 instead.
    GameMainCanvas.pageIndex = 0;
    GameMainCanvas.startChapter( 0 );
    assertTrue( GameHarness.waitState( 4, 20000 ) );
    GameHarness.frames( 3 );
  }

  @After
  public void deleteStores()
  {
    String[] names = { "CL_GAME_TL", "CL_GAME_RL" };
    for( int i = 0; i < names.length; i++ )
    {
      try
      {
        // Deleting a missing store throws, and that is ignored, so deleting twice is harmless.
        RecordStore.deleteRecordStore( names[ i ] );
      }
      catch( Exception ex )
      {
      }
    }
  }

  private static PlayerActor player()
  {
    return GameMainCanvas.playerActor;
  }

  private static void openMenuRow( int row )
  {
    // The right soft key opens the menu from play, and each DOWN moves one row; the assert
    // confirms the row reached.
    GameHarness.press( GameHarness.RIGHT_SOFT );
    assertTrue( GameHarness.waitState( 20, 2000 ) );
    for( int i = 0; i < row; i++ )
    {
      GameHarness.press( GameHarness.DOWN );
    }
    assertEquals( row, DialogManager.cursor );
  }

  @Test
  public void menuOpensMovesAndReturnsToPlay()
  {
    openMenuRow( 1 );
    assertEquals( 0, DialogManager.page );
    // the panel cell has no animation, so drawing it draws none
    UiFormManager.drawCell( GameHarness.screen(), 0, 0 );
    GameHarness.press( GameHarness.UP );
    GameHarness.press( GameHarness.UP );
    // From row 1, two UPs go 1 to 0 to 4, so the list has five entries and wraps.
    assertEquals( "wraps to the last entry", 4, DialogManager.cursor );
    GameHarness.press( GameHarness.DOWN );
    assertEquals( 0, DialogManager.cursor );
    // attributes page, and back to page 0 on its own entry
    GameHarness.press( GameHarness.FIRE );
    assertEquals( 1, DialogManager.page );
    // Painting the attributes page shows it draws without throwing.
    GameMainCanvas.instance.paint( GameHarness.screen() );
    GameHarness.press( GameHarness.RIGHT_SOFT );
    assertEquals( 0, DialogManager.page );
    assertEquals( 20, GameMainCanvas.currentState );
    GameHarness.press( GameHarness.RIGHT_SOFT );
    assertTrue( GameHarness.waitState( 4, 1000 ) );
  }

  @Test
  public void potionFromItemsPageRaisesHpOnlyWhenHeld()
  {
    PlayerActor p = player();
    p.attributes[ 0 ] = 10;
    p.items.clear();
    // 4096 is 1 << 12 with id 0, the potion code form payReward builds.
    p.addItem( 4096, 2 );
    openMenuRow( 1 );
    GameHarness.press( GameHarness.FIRE );
    assertEquals( 2, DialogManager.page );
    GameHarness.press( GameHarness.FIRE );
    // One FIRE uses one potion: attribute 0 rises by the item's value, and the count drops from 2
    // to 1.
    assertEquals( 10 + ItemInfo.get( (short) 1, 0 ).value, p.attributes[ 0 ] );
    assertEquals( 1, p.itemCount( 4096 ) );
    GameMainCanvas.instance.paint( GameHarness.screen() );
    // no potion held, only a material: nothing is used
    p.items.clear();
    p.addItem( 1, 1 );
    p.attributes[ 0 ] = 10;
    GameHarness.frames( 2 );
    GameHarness.press( GameHarness.FIRE );
    assertEquals( 10, p.attributes[ 0 ] );
    assertEquals( 1, p.itemCount( 1 ) );
  }

  @Test
  public void shopSellsPotionForGoldAndRefusesWithout()
  {
    PlayerActor p = player();
    p.gold = 100;
    int held = p.itemCount( 4096 );
    // The '0' key opens the carried shop straight at menu page 11.
    GameHarness.press( '0' );
    assertTrue( GameHarness.waitState( 20, 2000 ) );
    assertEquals( 11, DialogManager.page );
    GameHarness.press( GameHarness.FIRE );
    // One purchase takes the price from gold and adds one potion.
    assertEquals( 100 - ItemInfo.get( (short) 1, 0 ).price, p.gold );
    assertEquals( held + 1, p.itemCount( 4096 ) );
    GameMainCanvas.instance.paint( GameHarness.screen() );
    // With 5 gold the purchase is refused, and both gold and the potion count stay unchanged.
    p.gold = 5;
    GameHarness.press( GameHarness.FIRE );
    assertEquals( 5, p.gold );
    assertEquals( held + 1, p.itemCount( 4096 ) );
    assertEquals( "金钱不足", DialogManager.note );
    GameHarness.press( GameHarness.RIGHT_SOFT );
    assertTrue( GameHarness.waitState( 4, 1000 ) );
  }

  @Test
  public void saveThenContinueRestoresTheGame()
  {
    // go through a door to chapter 1 so that chapter 0's states are saved too
    GameMainCanvas.enterSceneAt( 1, 40, 100, 1, false );
    assertTrue( GameHarness.waitState( 4, 20000 ) );
    GameHarness.frames( 30 );
    PlayerActor p = player();
    p.attributes[ 0 ] = 33;
    p.attributes[ 4 ] = 21;
    p.level = 4;
    p.gold = 345;
    p.addItem( 4101, 3 );
    // Positions are compared after >> 8, so only whole-pixel differences count.
    int x = p.worldX, y = p.worldY;
    if( TaskEntry.a.length > 0 )
    {
      TaskEntry.a[ 0 ].b = 99;
    }
    // Row 2 is the save entry.
    openMenuRow( 2 );
    GameHarness.press( GameHarness.FIRE );
    assertEquals( "保存成功", DialogManager.note );
    assertTrue( SaveManager.exists() );
    // Compared again after reloading to show every stored scene state came back.
    int states = GameMainCanvas.savedStates.size();
    GameHarness.press( GameHarness.RIGHT_SOFT );
    // pause menu, "返回主菜单", confirm: the title; then Continue behind the check
    GameHarness.press( GameHarness.LEFT_SOFT );
    GameHarness.press( GameHarness.UP );
    GameHarness.press( GameHarness.FIRE );
    GameHarness.press( GameHarness.FIRE );
    assertTrue( GameHarness.waitState( 2, 2000 ) );
    // Repeats the Continue steps by hand: reset, load both stores, pageIndex 1, then start the
    // saved chapter. Setting chapter to 0 first lets the later assert prove the load set it to 1.
    GameMainCanvas.resetGameData();
    GameMainCanvas.chapter = 0;
    assertTrue( SaveManager.load( "CL_GAME_TL", 1 ) );
    SaveManager.load( "CL_GAME_RL", 1 );
    GameMainCanvas.pageIndex = 1;
    GameMainCanvas.startChapter( GameMainCanvas.chapter );
    assertTrue( GameHarness.waitState( 4, 20000 ) );
    p = player();
    assertEquals( 1, GameMainCanvas.chapter );
    assertEquals( x >> 8, p.worldX >> 8 );
    assertEquals( y >> 8, p.worldY >> 8 );
    assertEquals( 33, p.attributes[ 0 ] );
    assertEquals( 21, p.attributes[ 4 ] );
    assertEquals( 4, p.level );
    assertEquals( 345, p.gold );
    assertEquals( 3, p.itemCount( 4101 ) );
    assertEquals( states, GameMainCanvas.savedStates.size() );
    if( TaskEntry.a.length > 0 )
    {
      assertEquals( 99, TaskEntry.a[ 0 ].b );
    }
  }

  @Test
  public void musicEntryChoosesAndReturnsToMenu()
  {
    // Music starts off, so choosing the top entry in state 21 shows it turning on. The menu then
    // returns to page 0 with the cursor still on row 3.
    GameFlags.musicOn = false;
    openMenuRow( 3 );
    GameHarness.press( GameHarness.FIRE );
    assertTrue( GameHarness.waitState( 21, 1000 ) );
    GameHarness.press( GameHarness.UP );
    GameHarness.press( GameHarness.FIRE );
    assertTrue( GameHarness.waitState( 20, 1000 ) );
    assertTrue( GameFlags.musicOn );
    assertEquals( 0, DialogManager.page );
    assertEquals( 3, DialogManager.cursor );
  }

  @Test
  public void noSaveReadsAsFailure()
  {
    // newGame deleted both stores, so load and exists both report false.
    assertFalse( SaveManager.load( "CL_GAME_TL", 1 ) );
    assertFalse( SaveManager.exists() );
  }
}
