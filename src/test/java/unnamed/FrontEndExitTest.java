package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * The exit dialog; it ends the MIDlet, so it has its own JVM. The more-games page
 * is left by the right soft key here, by the left soft key in FrontEndLinkTest.
 */
public class FrontEndExitTest
{
  /**
   * FrontEndLinkTest changes this to LEFT_SOFT. It picks the key that leaves the page and whether
   * the link should appear in the messages.
   */
  int endKey = RIGHT_SOFT;

  @Test
  public void exitDialogNoThenYesThenEnd()
  {
    FrontEndTest.title();
    List<String> said = new Vector<>();
    // Collects every emulator message text so the link request can be searched for.
    Message.addListener( ( level, head, text, ex ) -> said.add( text ) );
    FrontEndTest.choose( 5 );
    assertTrue( waitState( 8, 2000 ) );
    frames( 2 ); // initMoreGame has cleared the pending key
    press( LEFT_SOFT ); // "否"
    assertTrue( waitState( 2, 2000 ) );
    FrontEndTest.choose( 5 );
    assertTrue( waitState( 8, 2000 ) );
    frames( 2 );
    press( RIGHT_SOFT ); // "是"
    assertTrue( waitUntil( () -> MenuScreen.moreGameShown, 2000 ) );
    assertTrue( GameMainCanvas.running );
    press( endKey );
    assertTrue( waitUntil( () -> !GameMainCanvas.running, 2000 ) );
    // Gives late messages time to arrive before the check.
    sleep( 500 );
    // The link is expected only when the left soft key ended the page.
    assertEquals( endKey == LEFT_SOFT, said.toString().contains( MenuScreen.downloadUrl ) );
  }
}
