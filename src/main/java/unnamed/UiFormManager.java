/*
 * Loads the form layout table from uiform.bin and draws form cells as animations or text, offset
 * by a shared camera. The constructor reads the file and then builds the sprites from uires.bin,
 * and the drawing methods depend on both having run. Each cell is 18 shorts: field 2 gates
 * drawing, 3 selects the effect animation, 9 to 12 give the bounds, and 14 and 16 choose the text
 * mode and the cursor animation. Scrolling text keeps its progress in static fields, which are
 * reset when the caller's key or tag changes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * UI 表单数据（uiform.bin）的读取，以及表单单元格的动画和文字绘制
 */
public final class UiFormManager {
	private static AnimSprite effectSprite;
	/**
	 * Room for twenty sprite resources and animations filled by ResourceLoader.load; initSprites
	 * treats a null first slot as not yet loaded.
	 */
	public static ResourceLoader[] sprites = new ResourceLoader[20];
	public static Animation[] animations = new Animation[20];
	/**
	 * Camera position subtracted from every cell coordinate before drawing.
	 */
	public static int cameraX;
	public static int cameraY;
	private static ResourceLoader spriteLoader;
	/**
	 * Indexed [form][cell][field], each cell holding 18 shorts read from uiform.bin.
	 */
	public static short[][][] cellData;
	/**
	 * Parallel to entryData: entry i has a name and its own variable-length list of shorts.
	 */
	public static String[] names;
	public static short[][] entryData;
	public static short animIndex;
	public static short selectedIndex;
	private static AnimSprite cursorSprite;
	/**
	 * Vertical offset for type-1 cells; lastScrollKey records whose text it belongs to and
	 * scrollStartTime when that text first appeared.
	 */
	public static int scrollOffset;
	public static int lastScrollKey;
	public static int scrollDelay;
	public static long scrollStartTime;
	public static int textTag;
	/**
	 * Horizontal offset of the label whose tag equals textTag, advanced three pixels per
	 * drawScrollLabel call.
	 */
	public static int textScrollX;
	public static long textTagTime;
	/**
	 * 文字延迟显示待一断时间开始滚动
	 */
	public static long textScrollDelay;

	static {
		short[] reserved = { 0, 0 };
		scrollOffset = 0;
		lastScrollKey = 0;
		// Both delays are in milliseconds, so text stands still for 1.5 seconds before it starts
		// moving.
		scrollDelay = 1500;
		textScrollDelay = 1500L;
	}

	public UiFormManager() {
		loadUiForm("/bin/uiform.bin");
		initSprites();

		cameraX = 0;
		cameraY = 0;
	}

	/**
	 * Reads the name table and then the cell table from one stream, so their order in the file
	 * must match. Errors are printed rather than thrown, leaving whatever arrays were already
	 * built; the finally closes the stream even after the early return.
	 */
	public static final void loadUiForm(String s) {
		DataInputStream datainputstream = null;

		try {
			datainputstream = new DataInputStream("".getClass().getResourceAsStream(s));
			readNames(datainputstream);
			readCellData(datainputstream);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				datainputstream.close();
			} catch (Exception ex) {
			}
		}
	}

	private static void readNames(DataInputStream stream) throws IOException {
		// Layout: a short count, then for each entry a short length, that many shorts, and a
		// modified-UTF-8 name.
		int nameCount = stream.readShort();
		names = new String[nameCount];
		entryData = new short[nameCount][];

		for (int i = 0; i < nameCount; i++) {
			int entrySize = stream.readShort();
			entryData[i] = new short[entrySize];

			for (int j = 0; j < entrySize; j++)
				entryData[i][j] = stream.readShort();

			String name = stream.readUTF();
			names[i] = name;
		}
	}

	private static void readCellData(DataInputStream stream) throws IOException {
		// Layout: a short form count, then for each form a short cell count followed by 18 shorts
		// per cell.
		int formCount = stream.readShort();
		cellData = new short[formCount][][];

		for (int i = 0; i < formCount; i++) {
			int cellCount = stream.readShort();
			cellData[i] = new short[cellCount][];

			for (int j = 0; j < cellCount; j++) {
				cellData[i][j] = new short[18];

				for (int k = 0; k < 18; k++)
					cellData[i][j][k] = (short) stream.readShort();
			}
		}
	}

	public static final void initSprites() {
		if (UiFormManager.sprites[0] == null) {// 如果没有初始化,先初始化
			spriteLoader = new ResourceLoader();
			ResourceLoader.load("/bin/uires.bin", new int[] { 0 }, sprites, animations);
			// Both sprites share resource 0; effectSprite serves cell effects and cursorSprite the
			// cursor drawn by drawCellAnim.
			effectSprite = new AnimSprite(sprites[0], 0, 0, 0);
			cursorSprite = new AnimSprite(sprites[0], 0, 0, 0);
		}
	}

	public static final short getCellX(int formIndex, int cellIndex) {
		return cellData[formIndex][cellIndex][2];
	}

	public static final short getCellY(int formIndex, int cellIndex) {
		return cellData[formIndex][cellIndex][3];
	}

	public static final void setCellX(int formIndex, int cellIndex, short x) {
		cellData[formIndex][cellIndex][2] = x;
	}

	public static final void setCellY(int formIndex, int cellIndex, short y) {
		cellData[formIndex][cellIndex][3] = y;
	}

	/**
	 * Returns a fresh copy of fields 9 to 12 (x, y, width, height), so callers can change it
	 * without touching cellData.
	 */
	public static final short[] getCellBounds(int formIndex, int cellIndex) {
		short[] result = new short[4];
		System.arraycopy(cellData[formIndex][cellIndex], 9, result, 0, 4);
		return result;
	}

	public static final short getCellIcon(int formIndex, int cellIndex) {
		// Field 13 is passed through GameMainCanvas.iconFor and narrowed to short.
		return (short) GameMainCanvas.iconFor(cellData[formIndex][cellIndex][13]);
	}

	public static final int getCellType(int formIndex, int cellIndex) {
		return cellData[formIndex][cellIndex][14];
	}

	public static final short getCellExtraA(int formIndex, int cellIndex) {
		return cellData[formIndex][cellIndex][15];
	}

	public static final short getCellExtraB(int formIndex, int cellIndex) {
		return cellData[formIndex][cellIndex][16];
	}

	public static final void drawCell(Graphics graphics, int formPtr, int cellPtr) {
		// -1 marks a cell removed from the form, while a negative field 2 hides the cell without
		// removing it.
		if (cellPtr == -1) {
			System.out.println("ui数据已经被逻辑删除");
			return;
		}
		if (getCellX(formPtr, cellPtr) >= 0) {
			playCellAnim(formPtr, cellPtr);
			drawAnim(graphics);
		}
	}

	public static final void drawCellAnim(Graphics graphics, int formPtr, int cellPtr, short[] dummy) {
		selectedIndex = getCellExtraB(formPtr, cellPtr);
		if (selectedIndex < 0)
			return;
		short[] bounds = getCellBounds(formPtr, cellPtr);
		// Centre of the cell on screen: bounds {10, 20, 40, 16} with the camera at 0 give (30,
		// 28).
		int animX = bounds[0] + bounds[2] / 2 - cameraX;
		int animY = bounds[1] + bounds[3] / 2 - cameraY;
		cursorSprite.posX = animX;
		cursorSprite.posY = animY;
		if (cursorSprite.animId != selectedIndex)
			cursorSprite.setAnim(selectedIndex);
		ResourceLoader.updateAll(animations);
		cursorSprite.update();
		cursorSprite.draw(graphics);
	}

	/**
	 * Positions the effect sprite and selects its animation from field 3 without drawing it;
	 * drawAnim must follow to advance and paint it, as drawCell does.
	 */
	public static final void playCellAnim(int formPtr, int cellPtr) {
		selectedIndex = getCellY(formPtr, cellPtr);
		if (selectedIndex < 0) {
			System.out.println("动画ID不存在");
			return;
		}
		short[] bounds = getCellBounds(formPtr, cellPtr);
		int animX = bounds[0] + bounds[2] / 2 - cameraX;
		int animY = bounds[1] + bounds[3] / 2 - cameraY;
		effectSprite.posX = animX;
		effectSprite.posY = animY;
		effectSprite.setAnim(selectedIndex);
		ResourceLoader.updateAll(animations);
	}

	public static final void drawAnim(Graphics data) {
		effectSprite.update();
		effectSprite.draw(data);
	}

	public static final void drawCellText(Graphics graphics, String text, int formPtr, int cellPtr, int align, int brush,
			int shadow) {
		short[] bounds = getCellBounds(formPtr, cellPtr);
		int textX = 0;
		int textY = 0;
		// 17 is Graphics.HCENTER | Graphics.TOP, so the text centres on the cell's top edge; any
		// other anchor starts the text two pixels inside the top-left corner.
		if (align == 17) {
			textX = bounds[0] + bounds[2] / 2 - cameraX;
			textY = bounds[1] - cameraY;
		} else {
			textX = bounds[0] + 2 - cameraX;
			textY = bounds[1] + 2 - cameraY;
		}

		// A negative shadow colour skips the four one-pixel outline copies.
		if (shadow >= 0) {
			FontRenderer.drawString(graphics, text, textX + 1, textY, align, shadow);
			FontRenderer.drawString(graphics, text, textX - 1, textY, align, shadow);
			FontRenderer.drawString(graphics, text, textX, textY + 1, align, shadow);
			FontRenderer.drawString(graphics, text, textX, textY - 1, align, shadow);
		}

		FontRenderer.drawString(graphics, text, textX, textY, align, brush);
	}

	public static final void drawScrollText(Graphics graphics, String text, int formPtr, int cellPtr, int align,
			int brush, int shadow, int code) {
		short[] bounds = getCellBounds(formPtr, cellPtr);
		// Field 14 selects the mode: 0 wraps text inside the cell, 1 scrolls it vertically, and
		// any other value draws a single line through drawCellText.
		switch (getCellType(formPtr, cellPtr)) {
		case 0:
			TextDrawer.drawText(graphics, text, new Rect(bounds[0] - cameraX, bounds[1] - cameraY, bounds[2], bounds[3]),
					brush, shadow);
			break;
		case 1:
			// A new code means different text, so the scroll restarts from the top and the delay
			// clock starts again.
			if (lastScrollKey != code) {
				scrollOffset = 0;
				lastScrollKey = code;
				scrollStartTime = System.currentTimeMillis();
			}
			int scrollWidth = TextDrawer.drawScrollingText(graphics, text, scrollOffset, bounds[0] - cameraX,
					bounds[1] - cameraY, bounds[2], bounds[3], align, brush, shadow);
			// After scrollDelay, the text moves up one pixel per call while the height reported by
			// drawScrollingText exceeds the cell height; once it has moved past its full height,
			// it restarts from the bottom edge. With a 40-pixel cell and 100 pixels of text, the
			// offset runs 0, -1, ... -101 and then jumps to 40.
			if (System.currentTimeMillis() - scrollStartTime >= scrollDelay) {
				if (scrollWidth > bounds[3]) {
					scrollOffset--;
				}
			}
			if (-scrollOffset > scrollWidth) {
				scrollOffset = bounds[3];
			}
			break;
		default:
			drawCellText(graphics, text, formPtr, cellPtr, align, brush, shadow);
			break;
		}
	}

	public static final void drawScrollLabel(Graphics graphics, String text, Rect rect, int brush, int shadow, int tag) {
		if (text == null || text == "") {
			return;
		}
		// Scrolls only the tagged label, only after textScrollDelay, and only when the text is
		// estimated too wide: its length times the width of one full-width glyph must exceed the
		// rectangle.
		boolean scrolling = (tag == textTag && System.currentTimeMillis() - textTagTime >= textScrollDelay
				&& text.length() * graphics.getFont().stringWidth("宽") > rect.width);
		int scrollOffset = scrolling ? textScrollX : 0;
		// The clip keeps scrolled text inside the rectangle, three pixels short of its right edge.
		graphics.setClip(rect.x, rect.y, rect.width - 3, rect.height);
		if (shadow >= 0) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT.
			FontRenderer.drawString(graphics, text, (rect.x - scrollOffset) + 1, rect.y, 20,
					shadow);
			FontRenderer.drawString(graphics, text, (rect.x - scrollOffset) - 1, rect.y, 20,
					shadow);
			FontRenderer.drawString(graphics, text, rect.x - scrollOffset, rect.y + 1, 20,
					shadow);
			FontRenderer.drawString(graphics, text, rect.x - scrollOffset, rect.y - 1, 20,
					shadow);
		}
		FontRenderer.drawString(graphics, text, rect.x - scrollOffset, rect.y, 20,
				brush);
		if (scrolling) {
			// Moves three pixels per call; once past the real string width, the text restarts one
			// rectangle width to the right, so a 90-pixel string in a 60-pixel box runs 0, 3, ...
			// 93 and then -60.
			textScrollX += 3;
			if (textScrollX > graphics.getFont().stringWidth(text)) {
				textScrollX = (short) (-rect.width);
			}
		}
	}

	/**
	 * Resets the label scroll only when the tag changes, so calling this every frame with the same
	 * tag lets the scroll continue.
	 */
	public static final void setTextTag(int tag) {
		if (textTag != tag) {
			textTag = tag;
			textScrollX = 0;
			textTagTime = System.currentTimeMillis();
		}
	}
}
