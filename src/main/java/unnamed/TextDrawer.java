package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 区域内的换行和滚动文字
 */
public final class TextDrawer {
	public static final void drawText(Graphics g, String text, Rect rect, int brush, int shadow) {
	}

	public static final int drawScrollingText(Graphics g, String text, int offset, int x, int y, int width, int height,
			int align, int brush, int shadow) {
		return 0;
	}
}
