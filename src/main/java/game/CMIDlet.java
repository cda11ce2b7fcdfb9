package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMainCanvas;

/**
 * 游戏入口
 */
public final class CMIDlet extends MIDlet
{
  public static CMIDlet midlet;

  public CMIDlet()
  {
    // Set once when the platform constructs the MIDlet, so other classes can reach it through this
    // static field.
    midlet = this;
  }

  protected final void startApp()
  {
    // The one canvas is created on the first start; a resume shows it again.
    if( GameMainCanvas.instance == null )
    {
      new GameMainCanvas();
    }
    Display.getDisplay( this ).setCurrent( GameMainCanvas.instance );
  }

  protected final void pauseApp()
  {
  }

  public final void destroyApp( boolean unconditional )
  {
    notifyDestroyed();
  }
}
