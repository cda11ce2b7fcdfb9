package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.FontManagerImpl;

/**
 * Runs the real MIDlet in MicroEmulator without a window and drives it by keys.
 */
public final class GameHarness
{
  /**
   * Negative key codes as passed to keyPressed for the game and soft keys.
   */
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  /**
   * Starts the MIDlet once per JVM and waits for the canvas.
   */
  public static synchronized void boot()
  {
    // GameMainCanvas is first touched only once the MIDlet exists, since its static fonts need the device.
    if( game.CMIDlet.midlet == null )
    {
      // The MIDlet runs on its own thread. boot only waits until it and the canvas exist.
      new Thread()
      {
        public void run()
        {
          Headless.main( new String[]{ "--usesystemclassloader", "game.CMIDlet" } );
        }
      }.start();
      // The result of each wait is ignored. After 20 s the test goes on and fails on its own
      // checks.
      waitUntil( new Check()
      {
        public boolean ok()
        {
          return game.CMIDlet.midlet != null;
        }
      }, 20000 );
      waitUntil( new Check()
      {
        public boolean ok()
        {
          return GameMainCanvas.instance != null;
        }
      }, 20000 );
      // Glyphs in whole pixels, so exact text colours can be found with any installed font.
      ( (FontManagerImpl) DeviceFactory.getDevice().getFontManager() ).setAntialiasing( false );
    }
  }

  public interface Check
  {
    boolean ok();
  }

  /**
   * Polls every 20 ms and checks once more at the deadline, so a condition met during the last
   * sleep still counts.
   */
  public static boolean waitUntil( Check check, long millis )
  {
    long end = System.currentTimeMillis() + millis;
    while( System.currentTimeMillis() < end )
    {
      if( check.ok() )
      {
        return true;
      }
      sleep( 20 );
    }
    return check.ok();
  }

  public static boolean waitState( final int state, long millis )
  {
    return waitUntil( new Check()
    {
      public boolean ok()
      {
        return GameMainCanvas.currentState == state;
      }
    }, millis );
  }

  /**
   * Presses and releases a key, holding it for two frames.
   */
  public static void press( int keyCode )
  {
    hold( keyCode, 2 );
  }

  public static void hold( int keyCode, int frames )
  {
    GameMainCanvas.instance.keyPressed( keyCode );
    // A frame is taken as 60 ms. press holds the key for about 120 ms and waits another 120 ms
    // after release.
    frames( frames );
    GameMainCanvas.instance.keyReleased( keyCode );
    frames( 2 );
  }

  public static void frames( int count )
  {
    sleep( count * 60L );
  }

  public static void sleep( long millis )
  {
    // An interrupt is ignored, so the sleep may end early.
    try
    {
      Thread.sleep( millis );
    }
    catch( InterruptedException ex )
    {
    }
  }

  /**
   * A fresh 176x208 graphics to paint a frame into.
   */
  public static Graphics screen()
  {
    return Image.createImage( 176, 208 ).getGraphics();
  }
}
