/*
 * Holds shared drawing settings as static fields: three system fonts, metrics measured once from
 * the plain medium font when the class loads, spacings, mark colours and two soft-key labels. Each
 * metric is computed from font at load time, so a later change to font leaves them as they were.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 屏幕字体、行高、调色板和软键文字
 */
public final class ScreenConfig
{
  /**
   * 默认、粗体和大号字体
   */
  public static Font font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
  /**
   * The bold and large fonts use the same system face, but every metric below is taken from the
   * plain medium font only.
   */
  public static Font boldFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
  public static Font largeFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE );
  /**
   * 行高
   */
  public static int lineHeight = font.getHeight();
  /**
   * 一个宽字符的宽度
   */
  public static int wideCharWidth = font.charWidth( '宽' );
  /**
   * 间距，下标 0 由 getSignSpacing 固定为 20
   */
  public static int[] spacings = new int[]{ 20, 10, 30 };
  /**
   * 标记颜色，下标 0 由 getSignColor 固定为白色
   */
  public static int[] signColors = new int[]{ 0xffffff, 0xff0000, 0x00ff00, 0xffff00, 0x00ffff };
  /**
   * Index 0 holds the confirm label and index 1 the back label.
   */
  public static String[] softKeyLabels = new String[]{ "确定", "返回" };
  /**
   * BASELINE|HCENTER 文字的下移量
   */
  public static int softkeyY = font.getBaselinePosition();
}
