/*
 * Runs the splash animation and the exit and more-games dialog, keeping all state in static
 * fields. drawState dispatches on state: state 0 shows the game logo for 20 calls and then
 * switches to state 2. State 2 steps through frameTable one row per call and, after the last row,
 * frees the images and hands over to GameMainCanvas state 22. The constructor must run first
 * because it loads every splash image. drawExitDialog paints the page chosen by its flag and
 * moreGameShown, and handleSelection consumes pendingKey to act on that page, either opening
 * downloadUrl through the MIDlet or leaving the dialog.
 */
package unnamed;

import game.CMIDlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 企业LOGO界面
 */
public final class MenuScreen {
	/**
	 * Six images, logo0.png to logo5.png, indexed directly by the image values in frameTable.
	 */
	private static Image[] logoFrames;
	private static Image gameLogo;
	/**
	 * Row of frameTable drawn on the next drawFrame call; releaseImages puts it back to 0.
	 */
	public static int frameIndex = 0;
	private static Image background;
	private static Image logo51;
	private static Image logo52;
	private static int bounceY;
	private static int bounceX;
	private static int frameDuration = 40;
	/**
	 * Horizontal centres of the three drawing columns on the 176-pixel-wide screen.
	 */
	public static int[] xPositions= { 35, 88, 140 };
	/**
	 * Vertical offsets added to y 100 for ordinary images; index 2 (value 5) also marks the frames
	 * that pause in drawFrame.
	 */
	public static int[] yOffsets= { 16, 14, 5, 1, -3, -2, 2 };
	/**
	 * For image 5 these values act as selectors rather than distances: 18 draws logo51, 15 draws
	 * logoFrames[5], -2 draws logo52 and 0 draws nothing.
	 */
	public static int[] frameOffsets= { 18, 15, -2, 0 };
	/**
	 * One row per animation frame, holding an (image, offset) pair for each of the three columns,
	 * then a duration at index 6; some rows carry an eighth value. drawFrame reads only the first
	 * six entries. Image -1 leaves a column empty, and 3 and 4 force the left or right column
	 * position. For example row 1, {2,5,0,5,1,5,40}, draws logoFrames 2, 0 and 1 at x 35, 88 and
	 * 140, each centred at y 105.
	 */
	public static int[][] frameTable= new int[][] { { 2, yOffsets[6], 0, yOffsets[6], 1, yOffsets[6], 500 },
			{ 2, yOffsets[2], 0, yOffsets[2], 1, yOffsets[2], frameDuration },
			{ 2, yOffsets[1], 0, yOffsets[1], 1, yOffsets[1], frameDuration },
			{ 2, yOffsets[0], 0, yOffsets[0], 1, yOffsets[0], frameDuration, 2 },
			{ -1, frameOffsets[0], -1, frameOffsets[0], -1, frameOffsets[0], frameDuration },
			{ -1, frameOffsets[0], 5, frameOffsets[0], -1, frameOffsets[0], frameDuration },
			{ -1, frameOffsets[0], 5, frameOffsets[1], -1, frameOffsets[0], frameDuration },
			{ -1, frameOffsets[0], 5, frameOffsets[2], -1, frameOffsets[0], frameDuration },
			{ -1, frameOffsets[0], 5, frameOffsets[3], -1, frameOffsets[0], frameDuration },
			{ -1, frameOffsets[0], 5, frameOffsets[0], -1, frameOffsets[0], frameDuration },
			{ -1, frameOffsets[0], 5, frameOffsets[1], 5, frameOffsets[0], frameDuration, 1 },
			{ -1, frameOffsets[0], 5, frameOffsets[2], 5, frameOffsets[1], frameDuration },
			{ 5, frameOffsets[0], 5, frameOffsets[3], 5, frameOffsets[2], frameDuration },
			{ 5, frameOffsets[1], 5, frameOffsets[0], 5, frameOffsets[3], frameDuration },
			{ 5, frameOffsets[2], 5, frameOffsets[1], 5, frameOffsets[0], frameDuration },
			{ 5, frameOffsets[3], 5, frameOffsets[2], 5, frameOffsets[1], frameDuration },
			{ 5, frameOffsets[0], 5, frameOffsets[3], 5, frameOffsets[2], frameDuration },
			{ 5, frameOffsets[1], 5, frameOffsets[0], 5, frameOffsets[3], frameDuration },
			{ 5, frameOffsets[2], 2, yOffsets[0], 5, frameOffsets[0], frameDuration },
			{ 5, frameOffsets[3], 2, yOffsets[1], 5, frameOffsets[1], frameDuration },
			{ 5, frameOffsets[0], 2, yOffsets[2], 5, frameOffsets[2], frameDuration },
			{ 5, frameOffsets[1], 2, yOffsets[3], 5, frameOffsets[3], frameDuration },
			{ 5, frameOffsets[2], 2, yOffsets[4], 5, frameOffsets[0], frameDuration },
			{ 5, frameOffsets[3], 2, yOffsets[5], 5, frameOffsets[1], frameDuration },
			{ 3, yOffsets[0], 2, yOffsets[6], 5, frameOffsets[2], frameDuration },
			{ 3, yOffsets[1], 2, yOffsets[6], 5, frameOffsets[3], frameDuration },
			{ 3, yOffsets[2], 2, yOffsets[6], 5, frameOffsets[0], frameDuration },
			{ 3, yOffsets[3], 2, yOffsets[6], 5, frameOffsets[1], frameDuration },
			{ 3, yOffsets[4], 2, yOffsets[6], 5, frameOffsets[2], frameDuration },
			{ 3, yOffsets[5], 2, yOffsets[6], 5, frameOffsets[3], frameDuration },
			{ 4, yOffsets[0], 2, yOffsets[6], 3, yOffsets[6], frameDuration },
			{ 4, yOffsets[1], 2, yOffsets[6], 3, yOffsets[6], frameDuration },
			{ 4, yOffsets[2], 2, yOffsets[6], 3, yOffsets[6], frameDuration },
			{ 4, yOffsets[6], 2, yOffsets[6], 3, yOffsets[6], 1000 } };
	/**
	 * Counts drawLogoIntro calls; at 20 the intro gives way to state 2.
	 */
	public static int tick = 0;
	public static Image moreGameImage = null;
	/**
	 * Set when the plain quit confirmation is answered with key 7; it switches drawExitDialog and
	 * handleSelection to the more-games page.
	 */
	public static boolean moreGameShown = false;
	// 存储用户按下的键值的变量
	public static int pendingKey = 0;
	public static String activeUrl = "";

	static {
		int[] extraOffsets = { 16, 12, 2, -8, -12 };
		String[] softLabelsZh = { "确定", "返回" };
		new Vector(1);
	}

	public MenuScreen() {
		// Sets the address that handleSelection opens through platformRequest and logs it and
		// activeUrl, then loads the splash images.
		downloadUrl = "http://portal.example/gamecms/go/jpgd";
		System.out.println("urlStr:" + downloadUrl);
		activeUrl="http://10.0.0.172:80/bizcontrol/OrderSingleGame?sender=202&cpId=YOUR_CP_ID&cpServiceId=YOUR_CP_SERVICE_ID&channelId=1000";
		System.out.println("activeUrl:" + activeUrl);
		loadImages();
	}

	public static String downloadUrl;
	/**
	 * Selects the splash stage drawn by drawState: 0 is the intro, 2 the frame sequence, and 1 or
	 * any other value draws nothing.
	 */
	public static int state;

	public static final void drawState(Graphics graphics) {
		switch (state) {
		case 0:
			drawLogoIntro(graphics);
			break;
		case 1:
			break;
		case 2:
			drawFrameSequence(graphics);
			break;
		}
	}

	/**
	 * Discards any pending key so an old press is not acted on later.
	 */
	public static final void resetPendingKey() {
		int key = Math.abs(pendingKey);
		pendingKey = 0;
	}

	/**
	 * A resource missing from the jar comes back null from loadImage instead of aborting the loop,
	 * so the later images still load.
	 */
	public final void loadImages() {
		try {
			logoFrames = new Image[6];
			gameLogo = loadImage("/bin/sp/gamelogo.png");
			for (int i = 0; i < logoFrames.length; i++) {
				logoFrames[i] = loadImage("/bin/sp/logo" + i + ".png");
			}
			background = loadImage("/bin/sp/bg.png");
			logo51 = loadImage("/bin/sp/logo51.png");
			logo52 = loadImage("/bin/sp/logo52.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Drops the splash images so they can be collected and rewinds frameIndex; logoFrames becomes
	 * null, so drawFrame and drawLogoIntro need loadImages again before they can run.
	 */
	public static final void releaseImages() {
		gameLogo = null;
		for (int i = 0; i < logoFrames.length; i++)
			logoFrames[i] = null;
		background = null;
		logoFrames = null;
		logo51 = null;
		logo52 = null;
		frameIndex = 0;
	}

	/**
	 * Paints the intro on a black 176x208 screen: the game logo centred in the top 104 pixels, and
	 * logoFrames[2] centred 41 pixels below the logo. With a 100x40 logo, the logo goes at (38,
	 * 32) and the second image's top at 32 + 40 + 41 = 113.
	 */
	public static final void drawLogoIntro(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		graphics.drawImage(gameLogo, (176 - gameLogo.getWidth()) >> 1, (104 - gameLogo.getHeight()) >> 1,
				Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(logoFrames[2], 88,
				((104 - gameLogo.getHeight()) >> 1) + gameLogo.getHeight() + 41, Graphics.TOP
						| Graphics.HCENTER);
		++tick;
		if (tick >= 20)
			state = 2;
	}

	public static final void drawFrameSequence(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		drawFrame(graphics);
	}

	private static void drawFrame(Graphics graphics) {

		// The background is centred on the screen before the columns; column i reads its image at
		// index 2i and its offset at 2i+1 of the current row.
		graphics.drawImage(background, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
		for (int i = 0; i < 3; ++i) {
			try {
				// Blocks the calling thread for 500 ms for each column that shows image 0 or 1 at
				// offset 5. In the table this happens only in row 1, where columns 1 and 2 both
				// match, so that frame stalls for 1000 ms.
				if ((frameTable[frameIndex][i * 2] == 0 || frameTable[frameIndex][i * 2] == 1)
						&& frameTable[frameIndex][(i * 2 + 1)] == yOffsets[2]) {
					Thread.sleep(500);
				}
			} catch (Exception ex) {
			}
			if (frameTable[frameIndex][i * 2] != -1) {
				int x = xPositions[i];
				if (frameTable[frameIndex][i * 2] == 3) {
					x = xPositions[0];
				} else if (frameTable[frameIndex][i * 2] == 4) {
					x = xPositions[2];
				}

				// Image 5 picks its picture from the offset value instead of being shifted by it;
				// xOffset nudges logo51 and logo52 one pixel left in the middle and right columns.
				if (frameTable[frameIndex][i * 2] == 5) {
					int[] xOffset = { 0, -1, -1 };
					if (frameTable[frameIndex][i * 2 + 1] == frameOffsets[0]) {
						graphics.drawImage(logo51, x + xOffset[i], 73 + bounceX, Graphics.TOP | Graphics.HCENTER);
					} else if (frameTable[frameIndex][i * 2 + 1] == frameOffsets[1]) {
						graphics.drawImage(logoFrames[frameTable[frameIndex][i * 2]], x, 100 + bounceY,
								Graphics.VCENTER | Graphics.HCENTER);
					} else if (frameTable[frameIndex][i * 2 + 1] == frameOffsets[2]) {
						graphics.drawImage(logo52, x + xOffset[i], 72 + bounceX, Graphics.TOP | Graphics.HCENTER);
					}
				} else
					graphics.drawImage(logoFrames[frameTable[frameIndex][i * 2]], x, 100
							+ frameTable[frameIndex][(i * 2 + 1)] + bounceY, Graphics.VCENTER | Graphics.HCENTER);
			}
		}

		// Advances one row per call; after the last row the images are freed, the thread sleeps
		// one second and the game switches to state 22.
		++frameIndex;
		if (frameIndex >= frameTable.length) {
			releaseImages();
			try {
				Thread.sleep(1000);
				GameMainCanvas.switchState(22);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * Loads the more-games picture once; later calls reuse it until releaseMoreGame clears it.
	 */
	public static final void loadMoreGame() {
		if (moreGameImage == null)
			moreGameImage = loadImage("/bin/sp/moregame.png");
	}

	public static final void releaseMoreGame() {
		moreGameImage = null;
	}

	/**
	 * Draws nothing once GameMainCanvas.running is false. Text lines are bottom-anchored at y =
	 * 104 + i × (font height + 1), so with a 16-pixel font their bottoms sit at 104, 121 and 138.
	 */
	public static final void drawExitDialog(Graphics dst, boolean showExitTip) {
		if (!GameMainCanvas.running) {
			return;
		}
		GameMainCanvas.fillBackground(dst, 0);
		String[] text = new String[3];
		dst.setColor(0xffffff);
		// Three pages: showExitTip draws the visit-and-quit prompt, moreGameShown draws the
		// promotion page, and otherwise the plain quit confirmation puts its yes label on the
		// right.
		if (showExitTip) {
			dst.drawImage(moreGameImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
			text[0] = "你确定访问";
			text[1] = "游戏频道";
			text[2] = " 并退出游戏？";
			for (int i = 0; i < text.length; i++)
				dst.drawString(text[i], 88, 104 + i * (dst.getFont().getHeight() + 1),
						Graphics.BOTTOM | Graphics.HCENTER);
			dst.drawString("确定", 5, 203, Graphics.BOTTOM | Graphics.LEFT);
			dst.drawString("返回", 171, 203, Graphics.BOTTOM | Graphics.RIGHT);
		} else if (moreGameShown) {
			dst.drawImage(moreGameImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
			text[0] = "更多精彩游戏";
			text[1] = "尽在游戏频道";
			text[2] = "wap.studio.example";
			for (int i = 0; i < text.length; i++)
				dst.drawString(text[i], 88, 104 + i * (dst.getFont().getHeight() + 1),
						Graphics.BOTTOM | Graphics.HCENTER);
			drawOutlinedText(dst, "确认", 5, 203, Graphics.BOTTOM | Graphics.LEFT, 0x000000, 0xff0000);
			drawOutlinedText(dst, "退出", 171, 203, Graphics.BOTTOM | Graphics.RIGHT, 0x000000, 0x00ff00);
		} else {
			GameMainCanvas.fillBackground(dst, 0);
			drawOutlinedText(dst, "确认退出", 88, 104, Graphics.BOTTOM | Graphics.HCENTER, 0x000000, 0xffffff);
			drawOutlinedText(dst, "是", 171, 203, Graphics.BOTTOM | Graphics.RIGHT, 0x000000, 0xff0000);
			drawOutlinedText(dst, "否", 5, 203, Graphics.BOTTOM | Graphics.LEFT, 0x000000, 0x00ff00);
		}
	}

	/**
	 * Outlines text by drawing it in the background colour at the four one-pixel neighbours, then
	 * in the foreground colour on top, and finally restores the caller's colour.
	 */
	public static final void drawOutlinedText(Graphics g, String str, int x, int y, int anchor, int foreground,
			int background) {
		int saved = g.getColor();
		// Only the baseline-centred anchor is moved down by ScreenConfig.softkeyY; the calls in
		// this class use other anchors and are not shifted.
		if (anchor == (Graphics.BASELINE | Graphics.HCENTER)) {
			y += ScreenConfig.softkeyY;
		}
		g.setColor(background);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.setColor(foreground);
		g.drawString(str, x, y, anchor);
		g.setColor(saved);
	}

	/**
	 * Consumes pendingKey once per press and acts only on keys 6 and 7. With isExit, 6 stops the
	 * game loop and asks the platform to open downloadUrl, while 7 returns to
	 * GameMainCanvas.previousState. Otherwise, on the plain confirmation page 7 opens the
	 * more-games page and 6 returns; on the more-games page both keys stop the loop, and 6 also
	 * opens downloadUrl.
	 */
	public static final void handleSelection(boolean isExit) {
		int key = Math.abs(pendingKey);
		if (key == 0) {
			return;
		}
		// Cleared before acting so the same press is not handled again on the next call.
		pendingKey = 0;
		if (isExit) {
			if (key == 6) {

				GameMainCanvas.running = false;
				try {
					((javax.microedition.midlet.MIDlet) CMIDlet.midlet).platformRequest(downloadUrl);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (key == 7) {
				GameMainCanvas.switchState(GameMainCanvas.previousState);
			}
		} else {
			if (!moreGameShown) {
				if (key == 7) {
					moreGameShown = true;
				}
				if (key == 6) {
					GameMainCanvas.switchState(GameMainCanvas.previousState);
					return;
				}
			} else {
				if (key == 7) {
					GameMainCanvas.running = false;
				}
				if (key == 6) {
					GameMainCanvas.running = false;
					try {
						((javax.microedition.midlet.MIDlet) CMIDlet.midlet).platformRequest(downloadUrl);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * 加载图片
	 */
	public static final Image loadImage(String png) {
		Image image = null;

		try {
			// A missing resource raises IOException, which is swallowed, so the caller gets null.
			image = Image.createImage(png);
		} catch (IOException ex) {
		}
		return image;
	}

}
