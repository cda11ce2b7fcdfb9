package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 世界之上、对话框之下的提示层
 */
public final class HudRenderer
{
  public static final void a( Graphics g )
  {
  }
}
