package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 区域内的换行和滚动文字
 */
public final class TextDrawer {
	/**
	 * Wraps text into the rect's width and draws the lines that fit in its height.
	 */
	public static final void drawText(Graphics g, String text, Rect rect, int brush, int shadow) {
		String[] lines = DrawUtils.wrapText(text, g.getFont(), rect.width);
		int lineHeight = g.getFont().getHeight();
		// Stops at the first line whose bottom would pass the rect. With height 50 and line height
		// 16, three lines are drawn (48 <= 50).
		for (int i = 0; i < lines.length && (i + 1) * lineHeight <= rect.height; i++) {
			DrawUtils.drawText(g, lines[i], rect.x, rect.y + i * lineHeight, Graphics.TOP | Graphics.LEFT, brush, shadow);
		}
	}

	/**
	 * Draws the wrapped text moved up by -offset and clipped to the area; returns the height of
	 * all its lines. An align with HCENTER centres the lines, any other starts them at x.
	 */
	public static final int drawScrollingText(Graphics g, String text, int offset, int x, int y, int width, int height,
			int align, int brush, int shadow) {
		String[] lines = DrawUtils.wrapText(text, g.getFont(), width);
		int lineHeight = g.getFont().getHeight();
		int centred = align & Graphics.HCENTER;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		// clipRect intersects with the caller's clip, so nothing is drawn outside either. The old
		// clip is put back after the loop.
		g.clipRect(x, y, width, height);
		for (int i = 0; i < lines.length; i++) {
			DrawUtils.drawText(g, lines[i], centred != 0 ? x + width / 2 : x, y + offset + i * lineHeight,
					Graphics.TOP | (centred != 0 ? Graphics.HCENTER : Graphics.LEFT), brush, shadow);
		}
		g.setClip(clipX, clipY, clipW, clipH);
		// Counts every line, even those clipped out. Five lines of 16 give 80.
		return lines.length * lineHeight;
	}
}
