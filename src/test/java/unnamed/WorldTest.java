/*
 * Runs the whole MIDlet from its title screen (state 2) through loading, play, fights, menus and
 * chapter doors. Every write to game state goes through onGame, which queues it with callSerially
 * on the display thread and waits for it to run, so the test never changes fields mid-frame.
 * newGame enters chapter 0 directly, and walkThrough walks the player through a door into another
 * chapter. Actor ids follow chapter.bin's record order: chapter 0 has the player, talker, walker,
 * trigger and forward door, and chapter 1 has the player, back door, forward door and three
 * enemies.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Loading, the delete-save prompt, play, fights and death, quick keys, pause and doors.
 */
public class WorldTest
{
  static PlayerActor player;

  /** Boots the MIDlet and leaves it on the title. */
  @Before
  public void title()
  {
    boot();
    // A boot that has not yet passed the sound prompt (22) waits for it.
    if( GameMainCanvas.currentState == 0 || GameMainCanvas.currentState == 22 )
    {
      assertTrue( waitState( 22, 30000 ) );
      // music off
      press( RIGHT_SOFT );
    }
    // back from play as the return prompt's confirm does
    assertTrue( waitUntil( () -> GameMainCanvas.currentState != 3, 20000 ) );
    if( GameMainCanvas.currentState != 2 )
    {
      onGame( () -> {
        GameMainCanvas.unloadSceneAssets( true );
        GameMainCanvas.switchState( 2 );
      } );
    }
    assertTrue( waitState( 2, 2000 ) );
  }

  /** Runs r on the thread that paints, between two frames. */
  static void onGame( Runnable r )
  {
    // A one-element array lets the queued lambda report that it ran; waitUntil fails the test if
    // the display never runs it.
    boolean[] done = { false };
    Display.getDisplay( game.CMIDlet.midlet ).callSerially( () -> {
      r.run();
      done[ 0 ] = true;
    } );
    assertTrue( waitUntil( () -> done[ 0 ], 2000 ) );
  }

  /** A new game behind the emulator check, as handleIntroInput starts it. */
  static void newGame()
  {
    onGame( () -> {
      GameMainCanvas.resetGameData();
      GameMainCanvas.pageIndex = 0;
      GameMainCanvas.startChapter( 0 );
    } );
    assertTrue( waitState( 4, 20000 ) );
    // applyPendingState clears the keys after it has switched to 4
    frames( 3 );
    player = GameMainCanvas.playerActor;
  }

  /** Puts the player at x on the floor and waits for the door it walks into, facing dir. */
  static void walkThrough( int x, int key, int chapter )
  {
    // Map rows 11 and 12 are floor, so y 176 = 11 * 16 is the top of the floor.
    onGame( () -> player.setPosition( x, 176 ) );
    hold( key, 20 );
    assertTrue( waitState( 4, 20000 ) );
    frames( 3 );
    assertEquals( chapter, GameMainCanvas.chapter );
  }

  static Actor actor( int id )
  {
    int shell = GameMainCanvas.actorSlot[ id ];
    return shell < 0 ? null : GameMainCanvas.actors[ shell ];
  }

  static Image frame()
  {
    Image image = Image.createImage( 176, 208 );
    onGame( () -> GameMainCanvas.instance.paint( image.getGraphics() ) );
    return image;
  }

  static int pixel( Image image, int x, int y )
  {
    int[] rgb = new int[ 1 ];
    image.getRGB( rgb, 0, 1, x, y, 1, 1 );
    return rgb[ 0 ] & 0xffffff;
  }

  static int percent()
  {
    try
    {
      // loadPercent is private, so it is read by reflection, and any failure fails the test with
      // its cause kept.
      java.lang.reflect.Field field = GameMainCanvas.class.getDeclaredField( "loadPercent" );
      field.setAccessible( true );
      return field.getInt( null );
    }
    catch( Exception ex )
    {
      throw new AssertionError( ex );
    }
  }

  @Test
  public void newGameLoadsWithTipAndBar()
  {
    onGame( () -> {
      GameMainCanvas.resetGameData();
      GameMainCanvas.pageIndex = 0;
      GameMainCanvas.startChapter( 0 );
    } );
    // startChapter switches to loading (3) at once and sets the tip lines.
    assertEquals( 3, GameMainCanvas.currentState );
    assertTrue( GameMainCanvas.dialogLines.length > 0 );
    assertTrue( waitUntil( () -> GameMainCanvas.currentState != 3 || percent() > 50, 10000 ) );
    // the red bar inside the loading frame
    assertEquals( 0xff0000, pixel( frame(), GameMainCanvas.loadBarX + 2, GameMainCanvas.loadBarY + 2 ) );
    int max = 0;
    while( GameMainCanvas.currentState == 3 )
    {
      max = Math.max( max, percent() );
      sleep( 5 );
    }
    assertTrue( max >= 99 );
    assertTrue( GameMainCanvas.getLoadProgress() >= 100 );
    assertTrue( waitState( 4, 2000 ) );
    frames( 3 );
    player = GameMainCanvas.playerActor;
    assertEquals( 0, GameMainCanvas.chapter );
    // Starting HP 100 comes from config.bin and the spawn x 40 from the player's record.
    assertEquals( 100, player.attributes[ 0 ] );
    assertEquals( 40, player.worldX >> 8 );
  }

  @Test
  public void deleteSavePrompt() throws Exception
  {
    RecordStore store = RecordStore.openRecordStore( "CL_GAME_TL", true );
    // One record is enough for SaveManager.exists to see a save.
    store.addRecord( new byte[ 1 ], 0, 1 );
    store.closeRecordStore();
    try
    {
      onGame( () -> GameMainCanvas.deleteSaveShown = true );
      assertTrue( waitState( 100, 2000 ) );
      // RIGHT_SOFT declines and returns to the title with the save kept; FIRE below deletes the
      // save and starts a new game.
      press( RIGHT_SOFT );
      assertTrue( waitState( 2, 2000 ) );
      assertTrue( SaveManager.exists() );
      onGame( () -> GameMainCanvas.deleteSaveShown = true );
      assertTrue( waitState( 100, 2000 ) );
      press( FIRE );
      assertTrue( waitState( 4, 20000 ) );
      assertFalse( SaveManager.exists() );
      assertEquals( 0, GameMainCanvas.chapter );
    }
    finally
    {
      // Both stores are removed whatever happened, and the exception for a store that is not there
      // is ignored.
      for( String name : new String[]{ "CL_GAME_TL", "CL_GAME_RL" } )
      {
        try
        {
          RecordStore.deleteRecordStore( name );
        }
        catch( Exception ex )
        {
        }
      }
    }
  }

  @Test
  public void walkJumpCameraAndStatusBar()
  {
    newGame();
    // no status bar in chapter 0, the HP bar in chapter 1
    assertNotEquals( 0xd70820, pixel( frame(), 50, 5 ) );
    walkThrough( 600, RIGHT, 1 );
    assertEquals( 1, GameMainCanvas.chapter );
    assertEquals( 0xd70820, pixel( frame(), 50, 5 ) );
    assertNotNull( actor( 1 ) );
    press( UP );
    // UP jumps: the feet rise above y 150, then land back on the floor at 176.
    assertTrue( waitUntil( () -> ( player.worldY >> 8 ) < 150, 1000 ) );
    assertTrue( waitUntil( () -> ( player.worldY >> 8 ) == 176 && player.onGround, 3000 ) );
    int x = player.worldX >> 8, camera = Camera.viewX;
    hold( RIGHT, 50 );
    // Holding RIGHT moves the player over 60 px and drags the camera over 30.
    assertTrue( ( player.worldX >> 8 ) > x + 60 );
    assertTrue( Camera.viewX > camera + 30 );
    // the back door left the view and was deactivated
    assertNull( actor( 1 ) );
  }

  @Test
  public void fightAndDeath()
  {
    newGame();
    walkThrough( 600, RIGHT, 1 );
    Actor enemy = actor( 3 );
    // Eight pixels left of the enemy, the player is touched and loses HP, which starts its blink.
    onGame( () -> player.setPosition( ( enemy.worldX >> 8 ) - 8, 176 ) );
    assertTrue( waitUntil( () -> player.attributes[ 0 ] < 100, 2000 ) );
    assertTrue( player.blinkTime > 0 );
    // the kill's experience reaches attributes[ 11 ]: level 2
    onGame( () -> player.attributes[ 35 ] = player.attributes[ 11 ] - 1 );
    int gold = player.gold, max = player.attributes[ 1 ];
    for( int i = 0; i < 10 && enemy.attributes[ 0 ] > 0; i++ )
    {
      // The player is turned toward the enemy before each swing, for up to ten swings of eight
      // frames.
      onGame( () -> player.turn( player.facingFor( enemy.worldX > player.worldX ? 8 : 4 ) ) );
      press( FIRE );
      frames( 8 );
    }
    assertEquals( 0, enemy.attributes[ 0 ] );
    assertEquals( 2, player.level );
    // Level 2 raised max HP and left experience below the next threshold.
    assertTrue( player.attributes[ 1 ] > max && player.attributes[ 35 ] < player.attributes[ 11 ] );
    assertTrue( player.gold > gold );
    assertTrue( waitUntil( () -> actor( 3 ) == null, 3000 ) );
    // HP 0 leads to the death screen; confirm returns to the title
    Actor next = actor( 4 );
    // With HP 1 and the blink cleared, the player is dropped onto enemy 4, so one touch ends the
    // game.
    onGame( () -> {
      player.attributes[ 0 ] = 1;
      player.blinkTime = 0;
      player.setPosition( next.worldX >> 8, 176 );
    } );
    // State 23 is the death screen; it is painted once before the confirm.
    assertTrue( waitState( 23, 5000 ) );
    frame();
    press( FIRE );
    assertTrue( waitState( 2, 2000 ) );
  }

  @Test
  public void quickKeys()
  {
    newGame();
    press( '*' );
    assertEquals( "血已满", player.message );
    onGame( () -> player.attributes[ 0 ] = 10 );
    press( '*' );
    assertTrue( player.attributes[ 0 ] > 10 );
    // One drink leaves one item 4096; removing it makes the next '*' report that none are left.
    assertEquals( 1, player.itemCount( 4096 ) );
    onGame( () -> player.addItem( 4096, -1 ) );
    press( '*' );
    assertEquals( "药品不足", player.message );
    press( '#' );
    assertEquals( "魔法已满", player.message );
    onGame( () -> player.attributes[ 2 ] = 5 );
    press( '#' );
    assertTrue( player.attributes[ 2 ] > 5 );
    onGame( () -> player.addItem( 4100, -1 ) );
    press( '#' );
    assertEquals( "酒喝完了", player.message );
  }

  @Test
  public void pauseMenu()
  {
    newGame();
    press( LEFT_SOFT );
    // LEFT_SOFT pauses (7) and FIRE on the first entry resumes; the second entry opens state 9,
    // which RIGHT_SOFT leaves, and the third asks in state 99, where FIRE returns to the title.
    assertTrue( waitState( 7, 1000 ) );
    press( FIRE );
    assertTrue( waitState( 4, 1000 ) );
    press( LEFT_SOFT );
    assertTrue( waitState( 7, 1000 ) );
    press( DOWN );
    press( FIRE );
    assertTrue( waitState( 9, 1000 ) );
    press( RIGHT_SOFT );
    assertTrue( waitState( 7, 1000 ) );
    press( FIRE );
    assertTrue( waitState( 4, 1000 ) );
    press( LEFT_SOFT );
    assertTrue( waitState( 7, 1000 ) );
    press( DOWN );
    press( DOWN );
    press( FIRE );
    assertTrue( waitState( 99, 1000 ) );
    press( FIRE );
    assertTrue( waitState( 2, 1000 ) );
  }

  @Test
  public void doorsKeepSlainEnemies()
  {
    // a save description with a second group keeps the wounded enemies' hit points
    Actor.savedFields()[ 1 ] = new byte[]{ 0 };
    try
    {
      newGame();
      walkThrough( 600, RIGHT, 1 );
      // The forward door's record spawns the player at x 56.
      assertEquals( 56, player.worldX >> 8 );
      Actor enemy = actor( 3 );
      onGame( () -> {
        enemy.attributes[ 0 ] = 1;
        player.setPosition( ( enemy.worldX >> 8 ) - 20, 176 );
        // Enemy 3 is set to 1 HP with the player 20 px to its left, so one swing kills it.
        player.turn( 1 );
      } );
      press( FIRE );
      assertTrue( waitUntil( () -> actor( 3 ) == null, 3000 ) );
      // Enemies 4 and 5 are wounded to 7 HP before the player leaves through the back door, which
      // spawns at x 584.
      onGame( () -> actor( 4 ).attributes[ 0 ] = actor( 5 ).attributes[ 0 ] = 7 );
      walkThrough( 40, LEFT, 0 );
      assertEquals( 584, player.worldX >> 8 );
      walkThrough( 600, RIGHT, 1 );
      assertNull( actor( 3 ) );
      assertEquals( 7, actor( 4 ).attributes[ 0 ] );
      assertEquals( 7, actor( 5 ).attributes[ 0 ] );
    }
    finally
    {
      Actor.savedFields()[ 1 ] = null;
    }
  }

  @Test
  public void noFreeShellActivatesNothing()
  {
    newGame();
    Object[] result = { "none" };
    onGame( () -> {
      int free = GameMainCanvas.freeHead;
      // -1 leaves no free shell; the old head is put back even when the call throws, and the
      // "none" start makes the null check prove that the call returned.
      GameMainCanvas.freeHead = -1;
      try
      {
        // the forward door is out of view
        result[ 0 ] = GameMainCanvas.activateActor( 4, false );
      }
      catch( RuntimeException ex )
      {
        result[ 0 ] = ex;
      }
      GameMainCanvas.freeHead = free;
    } );
    assertNull( result[ 0 ] );
    assertNull( actor( 4 ) );
  }

  @Test
  public void triggerPlaysItsSceneOnce()
  {
    newGame();
    // Walking right reaches the trigger at x 200, and the wait lasts until the scene has ended and
    // the walker has moved left of x 240.
    hold( RIGHT, 90 );
    assertTrue( waitUntil( () -> GameMainCanvas.mapIndex < 0 && ( actor( 2 ).worldX >> 8 ) < 240, 5000 ) );
    assertNull( actor( 3 ) );
    // Starting from x 170, walking right crosses the trigger's spot again, but it stays inactive,
    // so there is no scene and no actor 3.
    onGame( () -> player.setPosition( 170, 176 ) );
    hold( RIGHT, 20 );
    assertEquals( -1, GameMainCanvas.mapIndex );
    assertNull( actor( 3 ) );
  }
}
