/*
 * Sets the colour and draws the string in one call, without an outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 文字绘制
 */
public final class FontRenderer {
	public static final void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
