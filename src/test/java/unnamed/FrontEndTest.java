package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/**
 * The front end: logo, sound prompt, title, help and about, no-save screen, hide and show, taps;
 * the more-games page, which ends the MIDlet, runs last.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class FrontEndTest
{
  /**
   * From state 0 or 22, the logo and sound prompt are still ahead. Otherwise the title must come
   * within 2 s.
   */
  static void title()
  {
    boot();
    if( GameMainCanvas.currentState == 0 || GameMainCanvas.currentState == 22 )
    {
      assertTrue( waitState( 22, 30000 ) );
      press( RIGHT_SOFT ); // music off: no wait for a sound device
    }
    assertTrue( waitState( 2, 2000 ) );
    settle();
  }

  static void until( Check check )
  {
    assertTrue( waitUntil( check, 3000 ) );
  }

  /** Waits two title frames (introTimer steps once a frame there): initIntro is done, a cursor move unblocked. */
  static void settle()
  {
    // Stops early once the state leaves the title, where introTimer may not step.
    for( int i = 0; i < 2 && GameMainCanvas.currentState == 2; i++ )
    {
      int timer = GameMainCanvas.introTimer;
      until( () -> GameMainCanvas.introTimer != timer );
    }
  }

  static void cursorKey( int key, int expected )
  {
    settle();
    press( key );
    until( () -> GameMainCanvas.menuCursor == expected );
  }

  /** Selects a title item and confirms it. */
  static void choose( int item )
  {
    settle();
    // Set directly rather than by keys. The confirm press comes after settle.
    GameMainCanvas.menuCursor = item;
    press( FIRE );
  }

  /** A quick tap, released before a frame has run: it must still act. */
  static void tap( int x, int y, Check acted )
  {
    settle();
    GameMainCanvas.instance.pointerPressed( x, y );
    GameMainCanvas.instance.pointerReleased( x, y );
    until( acted );
  }

  /** Paints one frame and reads the box's pixels (RGB). */
  static int[] shot( int x, int y, int w, int h )
  {
    // Same size as the GameHarness screen.
    Image image = Image.createImage( 176, 208 );
    GameMainCanvas.instance.paint( image.getGraphics() );
    int[] rgb = new int[ w * h ];
    image.getRGB( rgb, 0, w, x, y, w, h );
    for( int i = 0; i < rgb.length; i++ )
    {
      // Drops the alpha byte so pixels compare with plain RGB values such as 0x604020.
      rgb[ i ] &= 0xffffff;
    }
    return rgb;
  }

  /** True when anything but black is painted in the box. */
  static boolean lit( int x, int y, int w, int h )
  {
    for( int rgb : shot( x, y, w, h ) )
    {
      if( rgb != 0 )
      {
        return true;
      }
    }
    return false;
  }

  @Test
  public void a1StartLogoSequenceSoundPrompt()
  {
    boot();
    until( () -> MenuScreen.state == 2 && GameMainCanvas.currentState == 0 );
    assertTrue( waitState( 22, 30000 ) );
    press( FIRE );
    assertTrue( waitState( 2, 2000 ) );
    assertTrue( GameFlags.musicOn );
    // Back to the prompt, to answer no this time.
    GameMainCanvas.switchState( 22 );
    press( RIGHT_SOFT );
    assertTrue( waitState( 2, 2000 ) );
    assertFalse( GameFlags.musicOn );
  }

  @Test
  public void a2TitleCursorWraps()
  {
    title();
    GameMainCanvas.menuCursor = 0;
    // Up from item 0 wraps to the last item, 5. Down from 5 wraps back to 0.
    cursorKey( UP, 5 );
    cursorKey( DOWN, 0 );
    cursorKey( DOWN, 1 );
  }

  @Test
  public void a3NewGameAndContinueRefused() throws Exception
  {
    title();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // The refusal text goes to System.out, so it is captured as UTF-8.
    System.setOut( new PrintStream( out, true, "UTF-8" ) );
    Check refused = () -> new String( out.toByteArray(), StandardCharsets.UTF_8 ).contains( "不能在模拟器上运行" );
    try
    {
      choose( 0 );
      until( refused );
      // Cleared so the second check sees only Continue's refusal.
      out.reset();
      choose( 1 );
      until( refused );
      // Leaves a few frames for any state change before checking that the title is kept.
      frames( 4 );
    }
    finally
    {
      // Restored in finally so later tests print normally.
      System.setOut( old );
    }
    assertEquals( 2, GameMainCanvas.currentState );
  }

  @Test
  public void a5HelpAndAboutPages()
  {
    title();
    choose( 3 );
    assertTrue( waitState( 9, 2000 ) );
    // Seven lines a page. For example, 15 lines give pages 0 to 2, so last is 2.
    int last = ( GameMainCanvas.dialogLines.length - 1 ) / 7;
    assertTrue( last >= 1 );
    assertFalse( lit( 55, 183, 33, 17 ) ); // no "<<" on page 1
    assertTrue( lit( 90, 183, 30, 17 ) ); // ">>"
    for( int i = 1; i <= last; i++ )
    {
      int page = i;
      press( RIGHT );
      until( () -> GameMainCanvas.dialogScroll == page );
    }
    press( RIGHT ); // stays on the last page
    frames( 4 );
    assertEquals( last, GameMainCanvas.dialogScroll );
    assertTrue( lit( 55, 183, 33, 17 ) );
    assertFalse( lit( 90, 183, 30, 17 ) );
    press( LEFT );
    until( () -> GameMainCanvas.dialogScroll == last - 1 );
    press( RIGHT_SOFT );
    assertTrue( waitState( 2, 2000 ) );
    choose( 4 );
    assertTrue( waitState( 10, 2000 ) );
    assertFalse( lit( 55, 183, 65, 17 ) ); // one page: neither arrow
    press( RIGHT_SOFT );
    assertTrue( waitState( 2, 2000 ) );
  }

  @Test
  public void a7NoSaveScreenAndBack()
  {
    title();
    assertFalse( SaveManager.load( "CL_GAME_TL", 1 ) );
    GameMainCanvas.switchState( 9999 );
    frames( 4 );
    assertEquals( 9999, GameMainCanvas.currentState );
    assertTrue( lit( 40, 80, 96, 24 ) ); // "没有存档"
    press( RIGHT_SOFT );
    assertTrue( waitState( 2, 2000 ) );
  }

  @Test
  public void a8HideShowsPauseUntilRightSoft()
  {
    title();
    GameMainCanvas.instance.hideNotify();
    assertEquals( 0x604020, shot( 88, 104, 1, 1 )[ 0 ] ); // pause.png
    press( RIGHT_SOFT );
    until( () -> shot( 88, 104, 1, 1 )[ 0 ] == 0x203040 ); // fengmian.png: the title again
    assertEquals( 2, GameMainCanvas.currentState );
  }

  @Test
  public void a9TapsActAsKeys()
  {
    title();
    GameMainCanvas.menuCursor = 0;
    tap( 180, 270, () -> GameMainCanvas.menuCursor == 1 ); // zone 4: down
    tap( 60, 270, () -> GameMainCanvas.menuCursor == 0 ); // zone 2: up
    GameMainCanvas.menuCursor = 3;
    tap( 120, 270, () -> GameMainCanvas.dialogLines != null ); // zone 3: fire
    assertTrue( lit( 90, 183, 30, 17 ) ); // help with ">>"; this frame also counts its pages
    tap( 136, 305, () -> GameMainCanvas.dialogScroll == 1 ); // zone 8: next page
    tap( 100, 300, () -> GameMainCanvas.dialogScroll == 0 ); // zone 7: previous page
    tap( 220, 310, () -> GameMainCanvas.currentState == 2 ); // zone 1: back
    choose( 5 );
    assertTrue( waitState( 8, 2000 ) );
    tap( 20, 310, () -> GameMainCanvas.currentState == 2 ); // zone 0: "否"
  }

  /**
   * The name sorts after every "a" test because this test ends the MIDlet for the whole JVM.
   */
  @Test
  public void b4MoreGamesRequestsUrlAndEnds()
  {
    title();
    List<String> said = new Vector<>();
    Message.addListener( ( level, head, text, ex ) -> said.add( text ) );
    choose( 2 );
    until( () -> !GameMainCanvas.running );
    until( () -> said.toString().contains( MenuScreen.downloadUrl ) );
  }

  @Test
  public void b5DirectionStepDistanceAndWrap()
  {
    // boot returns at once here because the MIDlet was already started in this JVM.
    boot();
    // A 3-4-5 triangle.
    assertEquals( 5, DrawUtils.distance( 3, -4 ) );
    // Up is negative y. The fixed-point shift does not change the direction.
    int dir = DrawUtils.direction( 0, -100 << 8 ); // straight up
    assertEquals( 0, DrawUtils.stepX( 1280, dir ) );
    assertEquals( -1280, DrawUtils.stepY( 1280, dir ) );
    dir = DrawUtils.direction( 100, 100 );
    // At 45 degrees both parts of the step are equal.
    assertEquals( DrawUtils.stepX( 1280, dir ), DrawUtils.stepY( 1280, dir ) );
    int width = ScreenConfig.font.charWidth( 'a' ) + ScreenConfig.font.charWidth( 'b' );
    // The width fits exactly two letters, so "abc" breaks after "ab". The empty line between the
    // two newlines is kept.
    assertArrayEquals( new String[]{ "ab", "c", "", "d" }, DrawUtils.wrapText( "abc\n\nd", ScreenConfig.font, width ) );
  }
}
