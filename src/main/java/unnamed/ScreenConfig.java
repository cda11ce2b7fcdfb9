package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 屏幕字体、行高、调色板和软键文字
 */
public final class ScreenConfig
{
  public static Font a;
  public static Font b;
  public static Font c;
  public static int d;
  public static int e;
  public static int[] g;
  public static int[] h;
  public static String[] l;
  public static int softkeyY;
}
