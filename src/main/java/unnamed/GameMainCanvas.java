/*
 * Runs the whole game on one full-screen canvas as a numbered state machine. The constructor loads
 * tables and options, enters state 0 and starts a thread whose loop polls keys, repaints
 * synchronously and waits out a 50 ms frame. On each repaint, paint calls the current state's
 * update routine and then draws only if the state did not change. switchState releases what the
 * outgoing state owned before it initialises the incoming one. A chapter load runs on a second
 * thread that steps loadStep to 100 while state 3 counts a display percentage; when both reach
 * 100, applyPendingState builds the scene. Scene actors live in 80 shells that are linked into an
 * active list and a free list, and they are activated or frozen each frame by how they overlap the
 * camera view.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import game.CMIDlet;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameMainCanvas extends FullCanvas implements Runnable
{

  /**
   * 主角
   */
  public static PlayerActor playerActor;
  /**
   * Number of the state that paint dispatches on; only switchState writes it, so every change runs
   * the matching release and init code.
   */
  public static int currentState;
  /**
   * Holds the state that was current before the last switchState call, even when the new state is
   * the same; help, sound and no-save screens return to it.
   */
  public static int previousState;
  /**
   * Set by paint at the start of each normal frame; initDialog reads the current font from it, so
   * it must have been set by an earlier paint.
   */
  public static Graphics graphics;
  public static DirectGraphics directGraphics;
  public static boolean loadingDone = false;
  public static MenuData menuData = MenuData.instance();
  public static GameDataStore gameData = GameDataStore.create();
  public static boolean mapLoaded = false;
  public static MapRenderer mapRenderer;
  public static GameMainCanvas instance;
  /**
   * Counts frames on the title screen, where drawIntro wraps it above 6 to bob the arrows. While
   * exitRequested is set, drawGameScene treats it as a millisecond countdown and lowers it by 50
   * per frame.
   */
  public static int introTimer = 0;
  public static boolean exitRequested = false;
  public static boolean storeLoaded = false;
  /**
   * 标题背景
   */
  private static Image introBackground;
  public static Image charImage = null;
  public static Image introImage = null;
  public static Image introImageHalf = null;
  /**
   * Becomes 1 when the title cursor moves, which makes drawStartMenu draw the wider highlight cut
   * of charImage; it drops back to 0 on an even introTimer, and while it is 1 moveMenuCursor
   * ignores keys in state 2.
   */
  private static int introTextState = 0;
  private static Image introText1Image = null;
  private static Image introText2Image = null;
  private static Image introText3Image = null;
  /**
   * Frame counter for the opening text sequence; each of the three text images owns a 120-frame
   * phase and the game starts once it passes 360.
   */
  private static int introFrame = 0;
  private static boolean introPlaying = false;
  private static boolean introHasTextImages = false;
  public static int menuItemY = 183;
  private static String[] introCredits;
  /**
   * X of the sliding text image during the opening; it gains 20 per sliding frame and wraps back
   * to -120 once past 360.
   */
  private static int creditsX = -120;
  /**
   * drawStartMenu cuts one row of charImage per entry, so the row height is the image height
   * divided by this length, and each label's length sets the cut width; moveMenuCursor steps over
   * a null entry.
   */
  public static String[] startMenuItems = new String[]{ "开始游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出" };
  public static final String[] mainMenuItems = new String[]{ "继续游戏", "游戏帮助", "返回主菜单" };
  public static int menuCursor;
  public static boolean noSaveShown;
  public static String noSaveMessage = "没 有 存 档。";
  public static boolean deleteSaveShown;
  public static String deleteSaveWarning = "新游戏将删除存档!";
  /**
   * Advanced by the loader thread from 0; runLoadStep does real work only at a few step values and
   * the load counts as finished at 100.
   */
  private static int loadStep;
  /**
   * Display percentage of the loading bar, raised by one per frame and capped at 100, independent
   * of the loader thread's progress.
   */
  private static int loadPercent;
  /**
   * 镜头平移速度（低8位为小数）
   */
  public static int cameraZoom = 1280;
  /**
   * Per-step camera movement in the same fixed point as cameraZoom, computed once by setupCamera.
   */
  public static int cameraDX;
  public static int cameraDY;
  /**
   * Target of the camera pan in 8-bit fixed point, measured at the view centre; it must be set
   * before switching to state 17.
   */
  public static int cameraTargetX;
  public static int cameraTargetY;
  public static int cameraX;
  public static int cameraY;
  public static int cameraSteps;
  /**
   * Chooses how applyPendingState finishes a load: 0 for a new game, 1 for a restored save and 2
   * for a map change through enterSceneAt.
   */
  public static byte pageIndex;
  /**
   * Scene actor id that loadSceneState activates first, before the per-frame visibility pass runs.
   */
  private static int startSlot = 0;
  public static int loadBarX;
  public static int loadBarY;
  public static int loadBarWidth;
  public static int loadBarHeight;
  private static final String[] tipTexts = new String[]{
      "在跳跃过程中再按一次跳跃键为二段跳。",
      "武器，防具，饰品可以通过打造界面利用相应的宝石提高物品等级，记住只有穿在身上的装备，才可以打造。",
      "暴击可以产生很高的攻击。",
      "'0'键为随身商店。随身商店可以买到非常好的武器装备。",
      "宝石打造有一定得成功率，成功的话每升一级会有非常可观的属性加成。",
      "快捷键使用的物品是物品栏只加生命或法力的物品，从小的开始使用。",
      "提高你的技能等级才能获得更高的技能杀伤力。", "武器，防具，饰品可以通过打造界面利用相应的宝石提高物品等级，记住只有穿在身上的装备，才可以打造。"
  };
  /**
   * Index into tipTexts chosen by initLoading; -1 until the first loading screen.
   */
  private static int tipIndex = -1;
  private static Image loadingImage = null;
  /**
   * 当前文本行列表
   */
  public static String[] dialogLines;
  /**
   * Page count recomputed by drawTextPage every frame at seven lines per page; the paging handlers
   * read the value from the previous draw.
   */
  private static int dialogPageCount;
  /**
   * 帮助文本当前页
   */
  public static int dialogScroll = 0;
  /**
   * Top-left of the pause menu box; handleTouch reuses menuY to work out which pause row was
   * tapped.
   */
  private static int menuX;
  private static int menuY;
  public static Image soundIcon;
  public static Image bgImage;
  public static Image yesNoImage;
  private static Image tipImage = null;
  private static Image attrImage = null;
  private static Image menuImage = null;
  /**
   * 对话文本框模式
   */
  public static short textMode;
  /**
   * Passed to TextManager.actorFor to find the speaking actor for the dialog box.
   */
  public static short slotY;
  /**
   * 对话头像位置，为1时显示在右侧
   */
  public static short slotMode;
  /**
   * Action number handed to spawnDialogAt for the portrait; -1 creates no portrait.
   */
  public static short slotIndex;
  /**
   * Index into TextManager.texts and TextManager.textSigns for the line shown in state 15.
   */
  public static short slotSubIndex;
  /**
   * Speaking actor; a type-1 sign in the dialog text sets its action while the text is drawn.
   */
  public static Actor activeDialog;
  private static String dialogText;
  private static short[] dialogSigns;
  /**
   * Colour the text drawing starts with; updateDialogBox copies savedColor into it on a page turn
   * so a colour sign keeps working on the next page.
   */
  private static int textColor;
  private static int savedColor;
  /**
   * Character range of the page being shown. Drawing trims textEnd to the first character that no
   * longer fits, and a page turn moves textStart to that point.
   */
  private static int textStart;
  private static int textEnd;
  /**
   * Box rectangles laid out as {0, x, y, width, height}; index 0 is not read by the drawing code
   * here.
   */
  private static int[] textBox;
  private static int[] optionBox;
  /**
   * Frames counted without a confirm press in text mode 2, used to page automatically.
   */
  private static int pressCounter;
  public static int dialogWidth;
  /**
   * Selected option index in state 18; it wraps at both ends of optionTexts.
   */
  public static int dialogLine;
  private static String[] optionTexts;
  private static String optionTitle;
  /**
   * Index into the GameDataStore option tables; the chosen option is written back to
   * GameDataStore.chosenOptions under the same index.
   */
  public static byte dialogBank;
  private static short[] optionSigns;
  /**
   * Number of option rows visible at once (2 or 3), as set by setOptionRange.
   */
  private static byte optionStart;
  /**
   * Total number of options, which bounds how far optionScroll may advance.
   */
  private static byte optionEnd;
  /**
   * 选项列表的滚动位置
   */
  private static byte optionScroll;
  /**
   * Portrait sprite beside the dialog box, created once per dialog by spawnDialogAt and freed by
   * releaseDialogBox.
   */
  public static AnimSprite dialogPanel;
  private static Image pauseImage;
  private static int popupWidth = 170;
  private static int popupHeight = 202;
  /**
   * While set, keyPressed and keyReleased drop all key events.
   */
  public static boolean inputDisabled;
  /**
   * The run loop continues only while this is true, and paint draws nothing once it is false;
   * state 25 clears it, after which run calls exitGame.
   */
  public static boolean running = true;
  /**
   * Animation indices for the loading chapter, filled at load step 25 and used at step 59.
   */
  private static int[] animIndexTable;
  private static int[] spriteIndexTable;
  /**
   * Chapter that was current before the load, set by startChapter; load step 1 loads that
   * chapter's sprite indices unless it is -1.
   */
  public static int pendingState = -1;
  /**
   * Chapter or map being loaded or played; it indexes chapterNames, selects map data in
   * runLoadStep and keys the saved actor states.
   */
  public static int chapter = 0;
  /**
   * Links of a doubly linked list over the 80 shells, with -1 ending a chain. Each shell sits
   * either in the list starting at activeHead or in the one starting at freeHead.
   */
  public static int[] actorNext = new int[ 80 ];
  public static int[] actorPrev = new int[ 80 ];
  public static int activeHead;
  public static int freeHead;
  /**
   * Draw-order links, rebuilt from scratch by drawActors every frame.
   */
  public static int[] drawNext = new int[ 80 ];
  /**
   * Next shell saved before the current one is processed, so deactivating or switching state
   * mid-walk cannot break the walk; drawActors reuses it as its cursor.
   */
  public static int iterNext;
  /**
   * actorSlot maps a scene actor id to its shell, or -1 while inactive. actorMask holds each scene
   * actor's map-cell mask. Both are indexed by actor id below GameDataStore.actorCount.
   */
  public static short[] actorSlot;
  public static long[] actorMask;
  /**
   * Shell objects indexed by shell number; after resetActors, shell 0 holds playerActor.
   */
  public static Actor[] actors = new Actor[ 80 ];

  /**
   * Runs during class initialisation, in text order after the field initialisers above it.
   */
  static
  {
    MapRenderer.reset();
  }

  /**
   * Class id used by createActor for the next actor created with a negative id; setActorClassId
   * fills it and createActor resets it to -1 after use.
   */
  public static int pendingClassId = -1;
  /**
   * Indexed by chapter; drawStatusBar trims the padding spaces before drawing the name.
   */
  public static String[] chapterNames = new String[]{ "府      内", "逍 遥 仙 洞", "雪 山 顶 峰",
      "雪 山 山 腰", "雪 山 山 脚", "罗      府",
      "城      西", " 黑空洞入口 ", " 黑空洞岔口 ",
      " 黑空洞地牢 ", " 黑空洞顶层 ", "雪 山 南 峰",
      "雪 山 北 峰" };
  /**
   * Passed to mapRenderer.moveView on the first frame after a load and cleared after the first
   * view move.
   */
  public static boolean firstFrame = true;
  /**
   * Index of the running scene script into the GameDataStore scene tables, or -1 when no scene
   * runs.
   */
  public static int mapIndex;
  /**
   * Scene step counter; -1 makes the next advanceScene call start the scene through
   * refreshSceneActors.
   */
  public static int sceneStep;
  public static int sceneTimer;
  /**
   * Actor id that triggered the scene; endScene disables that actor if it is still active.
   */
  public static int sceneIndex;
  /**
   * Actor whose field 16399 chooses the scene's skip and camera behaviour and whose position the
   * camera may follow.
   */
  public static Actor sceneScript;
  /**
   * Spawn point and facing kept by enterSceneAt until applyPendingState case 2 places the player.
   */
  private static int spawnX;
  private static int spawnY;
  private static int spawnDir;
  private static boolean spawnFlag;
  /**
   * Saved actor values keyed by the decimal string of packActorKey and holding short arrays;
   * cleared by resetGameData.
   */
  public static Hashtable savedStates = new Hashtable();
  /**
   * 界面图片，在 loadAssetImages 中创建
   */
  public static Image[] numberImages;
  /**
   * 边框图片及其翻转版本
   */
  public static Image[] borderImages;
  private static Image smallNumImage = null;
  public static Image goldNumImage = null;
  private static Image goldImage = null;
  private static int statusY = 0;
  /**
   * Set by hideNotify; while true, paint shows only the pause image until the back key clears it.
   */
  private static boolean hidden = false;
  /**
   * Entries 0 and 1 are the bottom-left and bottom-right soft-key corners; the fifth value is the
   * cursor index that state 21 assigns when its zone is tapped.
   */
  private static final short[][] touchZones = new short[][]{
      // {x1, y1, x2, y2, 菜单选项}
      { 0, 295, 40, 320, 0 }, { 200, 295, 240, 320, 0 },
      { 35, 248, 86, 301, 0 }, { 87, 248, 158, 301, 0 }, { 159, 248, 202, 301, 0 },
      { 100, 106, 139, 123, 0 }, { 98, 130, 142, 143, 1 },
      { 85, 296, 120, 311, 0 }, { 123, 297, 150, 314, 1 },
      { 11, 94, 42, 210, 0 },
      { 196, 94, 230, 210, 0 },
      { 84, 270, 157, 286, 0 }, { 10, 195, 40, 212, 0 }, { 197, 195, 230, 210, 0 }
  };
  /**
   * 帮助文本
   */
  public static String[] helpTextsA;
  /**
   * 关于文本
   */
  public static String[] helpTextsB;
  /**
   * Resource read by readHelpAboutInfo: an int count followed by that many UTF strings, then a
   * second count and list.
   */
  public static String helpAboutPath = "/bin/help_about.bin";
  /**
   * 当前任务链编号
   */
  public static int taskNumber;
  /**
   * The highlighted task is entry chainPos + chainSub of this chain's list, where chainPos is the
   * first visible row and chainSub (0 to 2) is the row offset.
   */
  public static TaskChain currentTaskChain;
  public static int chainPos;
  public static int chainSub;
  /**
   * Sub-modes of the task screen; updateTaskList checks them in a fixed order, so at most one of
   * them is handled per frame.
   */
  public static boolean acceptingTask;
  public static int acceptChoice;
  public static boolean taskAlreadyAccepted;
  public static boolean taskAlreadyDone;
  public static boolean showingTaskDetail;
  public static boolean showingCompleteReward;
  public static boolean showingRewardText;
  /**
   * Rectangles laid out as {0, x, y, width, height} for the reward text and the task info box.
   */
  public static int[] rewardBox = new int[]{ 0, 13, 69, 150, 70 };
  public static int[] taskBox = new int[]{ 0, 10, 146, 156, 52 };
  /**
   * Width 12 * ScreenConfig.wideCharWidth centred on the 176 px screen; height max(3 lines + 8, 41) centred on
   * y 104. Example: wideCharWidth = 10 gives x 28 and width 120.
   */
  public static int[] taskBoxSmall = new int[]{ 0, ( 176 - 12 * ScreenConfig.wideCharWidth ) / 2,
      104 - Math.max( ScreenConfig.lineHeight * 3 + 8, 41 ) / 2, 176 - ( 176 - 12 * ScreenConfig.wideCharWidth ),
      Math.max( ScreenConfig.lineHeight * 3 + 8, 41 ) };
  /**
   * Vertical scroll offset of the task info text; it falls by 2 per frame and restarts at the box
   * height.
   */
  public static int taskTextY;
  public static String acceptTaskPrompt = "接受此任务吗？";
  private static Font smallFont;
  /**
   * Cleared when the first byte of /bin/switch.bin equals 0x39; while it is true, checkEmulator
   * refuses to start a game on a detected simulator.
   */
  public static boolean switchEnabled = true;
  /**
   * While set, paint draws a framed popup with popupText instead of the game, until any key clears
   * both fields.
   */
  public static boolean errorShown = false;
  public static String popupText = null;

  /**
   * Tables, options and sign styles load before the frame thread starts, so the first paint has
   * data to use. The help and about texts are read after the thread has started; they are only
   * used on entering states 9 and 10.
   */
  public GameMainCanvas()
  {
    new MenuScreen();
    gameData.loadTables();
    switchState( 0 );
    TextManager.loadGlobals();
    gameData.loadOptions();
    gameData.loadSignStyles();
    new UiFormManager();
    Config.load();
    GameFlags.musicOn = false;
    instance = this;
    new Thread( this ).start();
    readHelpAboutInfo();
  }

  /**
   * Releases what the outgoing state owned, then initialises the incoming one. States without a
   * case simply change number, and switching to the current state runs its release and init again.
   */
  public static final void switchState( int state )
  {
    previousState = currentState;
    switch( previousState )
    {
      case 2:
        clearIntro();
        break;

      case 3:
        clearLoading();
        break;

      case 7:
        releasePauseMenu();
        break;

      case 8:
        exitMoreGame();
        break;

      case 9:
        clearHelpText();
        break;

      case 10:
        clearHelpTextB();
        break;

      case 14:
        releaseTaskList();
        break;

      case 15:
        releaseDialogBox();
        break;

      case 16:
        resetTextState();
        break;

      case 18:
        releaseDialog();
        break;

      // Leaving state 24 closes its popup box and then falls into state 20's garbage collection.
      case 24:
        releasePopupBox();
        // fall through
      case 20:
        collectGc();
        break;
    }
    currentState = state;
    switch( currentState )
    {
      case 0:
        initLogo();
        break;

      case 2:
        initIntro();
        break;

      case 3:
        initLoading();
        break;

      case 4:
        initMenuImages();
        break;

      case 7:
        initPauseMenu();
        break;

      case 8:
        initMoreGame();
        break;

      case 9:
        initHelpTextA();
        break;

      case 10:
        initHelpTextB();
        break;

      case 14:
        initTaskList();
        break;

      case 15:
        initDialogBox();
        break;

      case 17:
        setupCamera();
        break;

      case 18:
        initDialog();
        break;

      // Entering state 24 opens the popup box and then falls into state 21's cursor setup.
      case 24:
        initPopupBox();
        // fall through
      case 21:
        updateYesNoCursor();
        break;
      // Stops the frame loop, waits 200 ms and asks the platform to open MenuScreen.downloadUrl,
      // ignoring any failure; once run sees running is false it calls exitGame.
      case 25:
        running = false;
        try
        {
          Thread.sleep( 200 );
          CMIDlet.midlet.platformRequest( MenuScreen.downloadUrl );
        }
        catch( Exception ex )
        {
        }
        break;
    }
    // Every switch asks the map renderer for a full redraw on the next frame.
    MapRenderer.redrawAll = true;
  }

  /**
   * 加载暂停图片
   */
  private static void loadPauseImage()
  {
    // The pause image is loaded on first use and then kept.
    if( pauseImage == null )
    {
      pauseImage = DrawUtils.loadImage( "pause" );
    }
  }

  /**
   * 初始化菜单
   */
  private static void initLogo()
  {
    DrawUtils.loadImage( "logo_1" );
  }

  /**
   * 更新菜单
   */
  private static void updateLogo()
  {
    MenuScreen.resetPendingKey();
  }

  /**
   * 绘制菜单
   *
   * @param graphics
   */
  private static void drawMenuState( Graphics graphics )
  {
    MenuScreen.drawState( graphics );
  }

  /**
   * 初始化标题
   */
  private static void initIntro()
  {
    // 载入片头文字图片
    if( introHasTextImages )
    {
      // Each text image is loaded only if it is not already held, so re-entering the title does
      // not reload them.
      if( introText1Image == null )
      {
        introText1Image = DrawUtils.loadImage( "s1" );
      }
      if( introText2Image == null )
      {
        introText2Image = DrawUtils.loadImage( "s2" );
      }
      if( introText3Image == null )
      {
        introText3Image = DrawUtils.loadImage( "s3" );
      }
    }
    if( GameFlags.musicOn )
    {
      SoundPlayer.play( 0, -1 );
    }
    introTimer = 0;
    storeLoaded = false;
    exitRequested = false;
    charImage = DrawUtils.loadImage( "MMchar" );
    introBackground = DrawUtils.loadImage( "fengmian" );
    introImageHalf = DrawUtils.loadImage( "jtou" );
    // introImage is a mirrored copy of the arrow image, so the two arrows on the title screen
    // point in opposite directions.
    introImage = Image.createImage( introImageHalf, 0, 0, introImageHalf.getWidth(), introImageHalf.getHeight(), 2 );
    // The cursor starts on the second entry when a save exists and on the first otherwise.
    if( SaveManager.exists() )
    {
      menuCursor = 1;
    }
    else
    {
      menuCursor = 0;
    }
  }

  /**
   * 释放标题资源
   */
  private static void clearIntro()
  {
    introFrame = 0;
    introPlaying = false;
    introText1Image = null;
    introText2Image = null;
    introText3Image = null;
    introTimer = 0;
    menuCursor = 0;
    introBackground = null;
    charImage = null;
    introImage = null;
    introImageHalf = null;
  }

  /**
   * 更新标题计时器并处理菜单输入
   */
  private static void updateIntroTimer()
  {
    // The timer advances before input handling, so handleIntroInput sees the new frame count.
    introTimer += 1;
    moveMenuCursor( startMenuItems.length );
    handleIntroInput( menuCursor );
  }

  /**
   * 绘制标题
   *
   * @param graphics
   */
  private static void drawIntro( Graphics graphics )
  {
    graphics.setClip( 0, 0, 176, 208 );
    // Opening sequence: three 120-frame phases, one per text image, with credits scrolling below.
    if( introPlaying )
    {
      fillBackground( graphics, 0 );
      if( introFrame < 120 )
      {
        // In the first phase, frames 12 to 107 keep the image centred at x 88, while frames 0 to
        // 11 and 108 to 119 slide it right by 20 per frame from creditsX.
        if( introFrame >= 12 && introFrame < 108 )
        {
          graphics.drawImage( introText1Image, 88, 10, 17 );
        }
        else
        {
          creditsX += 20;
          graphics.drawImage( introText1Image, creditsX, 10, 17 );
        }
      }
      else if( introFrame < 240 && introFrame >= 120 )
      {
        if( introFrame >= 132 && introFrame < 228 )
        {
          graphics.drawImage( introText2Image, 88, 10, 17 );
        }
        else
        {
          creditsX += 20;
          graphics.drawImage( introText2Image, creditsX, 10, 17 );
        }
      }
      else
      {
        // The third phase holds the image for frames 253 to 347 and slides it on every other frame
        // of the phase, including after frame 360 until the game starts.
        if( introFrame > 252 && introFrame < 348 )
        {
          graphics.drawImage( introText3Image, 88, 10, 17 );
        }
        else
        {
          creditsX += 20;
          graphics.drawImage( introText3Image, creditsX, 10, 17 );
        }
      }
      if( creditsX > 360 )
      {
        creditsX = -120;
      }
      graphics.setColor( 16777215 );
      graphics.drawString( "按#键跳过", 174, 205, 40 );
      graphics.setClip( 0, 104, 176, 140 );
      // The credits start near the bottom and rise one pixel per frame as introTimer grows,
      // clipped to the band from y 104 to y 244.
      DrawUtils.drawLines( introCredits, 88, 208 - introTimer - 15, 15838549, -1, 33 );
    }
    else
    {
      fillBackground( graphics, 0 );
      graphics.drawImage( introBackground, 88, 104, 3 );
      graphics.drawImage( introBackground, 88, 104, 3 );
      // Wrapping at 6 makes the two arrows move 0 to 6 px outward and snap back, drawn mirrored on
      // either side of the menu label.
      if( introTimer > 6 )
      {
        introTimer = 0;
      }
      drawStartMenu( graphics );
      graphics.drawImage( introImageHalf, 128 + introTimer, menuItemY - 5, 36 );
      graphics.drawImage( introImage, 48 - introTimer, menuItemY - 5, 40 );
      MenuManager.updateAndDraw( graphics );
      if( noSaveShown )
      {
        DrawUtils.drawMessageBox( graphics, noSaveMessage, null, null, 240895, 0 );
      }
      // The delete-save prompt is opened from the draw pass by switching to state 100.
      if( deleteSaveShown )
      {
        switchState( 100 );
      }
    }
  }

  /**
   * Moves menuCursor one step back or forward through count entries and wraps at both ends; for
   * example, with count 6 a step back from 0 gives 5. On the title screen a null label is stepped
   * over once more. It returns true only for a step back.
   */
  public static final boolean moveMenuCursor( int count )
  {
    // While the title highlight is still animating, the cursor does not move.
    if( introTextState == 1 && currentState == 2 )
    {
      return false;
    }
    if( KeyInput.e( 5 ) )
    {
      if( currentState == 2 )
      {
        introTextState = 1;
      }
      menuCursor = menuCursor == 0 ? count - 1 : --menuCursor;
      if( currentState == 2 && startMenuItems[ menuCursor ] == null )
      {
        menuCursor--;
      }
      return true;
    }
    else if( KeyInput.e( 10 ) )
    {
      if( currentState == 2 )
      {
        introTextState = 1;
      }
      menuCursor = menuCursor == count - 1 ? 0 : ++menuCursor;
      if( currentState == 2 && startMenuItems[ menuCursor ] == null )
      {
        menuCursor++;
      }
    }
    return false;
  }

  public static final void handleIntroInput( int menuType )
  {
    // While the no-save message is up, any key only closes it.
    if( noSaveShown )
    {
      if( KeyInput.d() )
      {
        noSaveShown = false;
      }
      return;
    }
    // While the opening runs, each frame advances it; after frame 360, or on key 2048, game data
    // is reset and chapter 0 starts loading as a new game.
    if( introPlaying )
    {
      introFrame++;
      if( introFrame > 360 )
      {
        resetGameData();
        pageIndex = 0;
        startChapter( 0 );
      }
      if( KeyInput.e( 2048 ) )
      {
        resetGameData();
        pageIndex = 0;
        startChapter( 0 );
      }
      return;
    }
    // Confirm mask 20480 acts on the highlighted entry; menuType is the title cursor.
    if( KeyInput.e( 20480 ) )
    {
      switch( menuType )
      {
        case -1:
          switchState( 21 );
          break;

        case 0:
          readSwitchFlag();
          // Neither starting nor continuing goes ahead when checkEmulator refuses.
          if( !checkEmulator() )
          {
            break;
          }
          // With a save present, the flag makes drawIntro open the delete-save prompt; otherwise
          // the opening plays when text images are enabled, or chapter 0 loads at once.
          if( SaveManager.exists() )
          {
            deleteSaveShown = true;
          }
          else if( introHasTextImages )
          {
            introPlaying = true;
          }
          else
          {
            resetGameData();
            pageIndex = 0;
            startChapter( 0 );
          }
          break;

        case 1:
          readSwitchFlag();
          if( !checkEmulator() )
          {
            break;
          }
          // When SaveManager.load reports failure for CL_GAME_TL, the no-save screen 9999 is shown
          // instead.
          if( SaveManager.load( "CL_GAME_TL", 1 ) )
          {
            // The second store is read without checking its result; pageIndex 1 makes
            // applyPendingState copy SaveManager.player into the loaded scene.
            SaveManager.load( "CL_GAME_RL", 1 );
            pageIndex = 1;
            startChapter( chapter );
          }
          else
          {
            switchState( 9999 );
          }
          break;
        case 2:
          switchState( 25 );
          break;

        case 3:
          switchState( 9 );
          break;

        case 4:
          switchState( 10 );
          break;

        case 5:
          switchState( 8 );
          break;
      }
    }
  }

  /**
   * 初始化更多游戏
   */
  private static void initMoreGame()
  {

    // The key recorded by keyPressed is cleared so the key that opened this screen is not handled
    // again by it.
    MenuScreen.loadMoreGame();
    MenuScreen.pendingKey = 0;
  }

  /**
   * 离开更多游戏界面
   */
  private static void exitMoreGame()
  {

    MenuScreen.releaseMoreGame();
  }

  private static void handleMenuSelect()
  {
    MenuScreen.handleSelection( false );
  }

  private static void drawExitDialogState( Graphics graphics )
  {
    MenuScreen.drawExitDialog( graphics, false );
  }

  /**
   * 绘制左右软键文字
   *
   * @param graphics
   * @param str1 左软键文字，为 null 时不绘制
   * @param str2 右软键文字，为 null 时不绘制
   * @param textColor
   * @param strokeColor
   */
  public static final void drawSoftKeys( Graphics graphics, String str1, String str2, int textColor, int strokeColor )
  {
    // The clip is reset to the full 176x208 screen first, because callers may leave a smaller clip
    // set.
    graphics.setClip( 0, 0, 176, 208 );
    if( str1 != null )
    {
      DrawUtils.drawText( graphics, str1, 0, 208 - ScreenConfig.lineHeight, 20, textColor, strokeColor );
    }
    if( str2 != null )
    {
      DrawUtils.drawText( graphics, str2, 176, 208 - ScreenConfig.lineHeight, 24, textColor, strokeColor );
    }
  }

  /**
   * 用指定颜色填充指定窗口。
   *
   * @param graphics 绘制窗口。
   * @param color 绘制颜色。
   * @param top 填充窗口上边位置。
   * @param height 填充窗口高度。
   */
  public static final void fillRectBand( Graphics graphics, int color, int top, int height )
  {
    graphics.setClip( 0, top, 176, height );
    graphics.setColor( color );
    graphics.fillRect( 0, top, 176, height );
    // 重置裁剪为全屏。
    graphics.setClip( 0, 0, 176, 208 );
  }

  /**
   * 在屏幕上下绘制黑色边条。
   *
   * @param g 绘图接口。
   * @param b 边条高度。
   */
  public static final void drawFrameBars( Graphics g, int b )
  {
    // Draws black bands of height b at the top and bottom, each edged on its inner side by three
    // one-pixel lines in three colours. For b = 20 the top band covers rows 0 to 19 with lines at
    // rows 20 to 22, and the bottom band starts at row 188 with lines at rows 188, 187 and 186.
    fillRectBand( g, 0, 0, b );
    g.setColor( 11387335 );
    g.drawLine( 0, b + 2, 176, b + 2 );
    g.setColor( 12897486 );
    g.drawLine( 0, b + 1, 176, b + 1 );
    g.setColor( 14279397 );
    g.drawLine( 0, b, 176, b );
    fillRectBand( g, 0, 208 - b, b );
    g.setColor( 11387335 );
    g.drawLine( 0, 208 - b, 176, 208 - b );
    g.setColor( 12897486 );
    g.drawLine( 0, 208 - b - 1, 176, 208 - b - 1 );
    g.setColor( 14279397 );
    g.drawLine( 0, 208 - b - 2, 176, 208 - b - 2 );
  }

  /**
   * 进入加载状态
   *
   * <p> 单独启动一个加载线程</p>
   */
  private static void startLoadingThread()
  {
    // The loader runs beside the frame thread, which meanwhile only animates the loading screen.
    // If a step throws, the stack trace is printed and the thread ends with loadStep below 100, so
    // updateLoading never completes the load.
    new Thread()
    {
      public final void run()
      {
        try
        {
          while( GameMainCanvas.getLoadProgress() < 100 )
          {
            GameMainCanvas.tickLoadProgress();
          }
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * 初始化镜头平移
   */
  private static void setupCamera()
  {
    // Camera.viewX and Camera.viewY are offset by half the 176x208 screen and scaled to 8-bit fixed point,
    // to match cameraTargetX and cameraTargetY.
    cameraX = ( Camera.viewX + 88 ) << 8;
    cameraY = ( Camera.viewY + 104 ) << 8;
    // Direction from the current centre to the target; DrawUtils splits cameraZoom into per-step x
    // and y deltas along it.
    int direction = DrawUtils.direction( cameraTargetX - cameraX, cameraTargetY - cameraY );
    cameraDX = DrawUtils.stepX( cameraZoom, direction );
    cameraDY = DrawUtils.stepY( cameraZoom, direction );
    if( cameraZoom <= 0 )
    {
      cameraZoom = 1280;
    }
    // Steps are the whole-pixel result of DrawUtils.distance divided by the whole-pixel speed. Example:
    // at the default 1280 (5 px per step), a result of 100 gives 20 steps.
    cameraSteps = DrawUtils.distance( Math.abs( cameraX - cameraTargetX ) >> 8, Math.abs( cameraY - cameraTargetY ) >> 8 ) / ( cameraZoom >> 8 );
  }

  private void moveCamera()
  {
    // Once the pan has used up its steps, control goes to state 16 so the text script continues.
    if( cameraSteps == 0 )
    {
      switchState( 16 );
      return;
    }
    cameraSteps -= 1;
    cameraX += cameraDX;
    cameraY += cameraDY;
    // Camera.centerOn takes whole pixels, so the fixed-point position is shifted down by 8 bits.
    Camera.centerOn( cameraX >> 8, cameraY >> 8 );
    // Actors and the map keep updating during the pan.
    updateFrame();
  }

  private void drawCameraMove( Graphics graphics )
  {
    drawGameScene( graphics );
  }

  public static final void loadSceneState()
  {
    // Rebuilds the shells for the new map. Every scene actor starts inactive with its cell mask
    // precomputed, then actor startSlot is activated and the camera and map are positioned.
    // actorSlot and actorMask must already be sized for GameDataStore.actorCount.
    resetActors();
    resetActorList();
    for( int i = 0; i < GameDataStore.actorCount; i++ )
    {
      actorSlot[ i ] = -1;
      // Actor.scratchArea is reused for every actor, so its content is valid only until the next
      // readActorParams call.
      readActorParams( i, Actor.scratchArea );
      actorMask[ i ] = buildActorMask( Actor.scratchArea );
    }
    Actor.T = 0;
    Camera.g = false;
    MenuManager.resetScene();
    // Activated as a new state before the visibility pass. With freeHead at 0 it takes shell 0,
    // which holds playerActor, and createActor's default branch leaves that object in place.
    activateActor( startSlot, true );

    playerActor.activate();
    TextManager.running = false;
    playerActor.focusCamera();
    Camera.moveToTarget( false );
    TextManager.actFrames = 0;
    TextManager.walkFrames = 0;
    firstFrame = true;
    MenuManager.barMode = 0;
    MenuManager.barHeight = 0;
    KeyInput.a(); // 清除按键
    // Places the map view at the camera before the first frame draws.
    mapRenderer.moveView( Camera.viewX, Camera.viewY, firstFrame );
    System.gc();
    DialogManager.player = playerActor;
    // The first visibility pass activates every scene actor already in view.
    updateActors();
  }

  /**
   * 按 pageIndex 完成新游戏、读档或换场景的加载
   */
  public static final void applyPendingState()
  {
    // pageIndex 0 starts a new game, 1 restores the save held in SaveManager.player, and 2 enters a map
    // from enterSceneAt. Only case 0 switches to state 4 before loading the scene.
    switch( pageIndex )
    {
      case 0:
        switchState( 4 );
        loadSceneState();
        // Only a new game resets the player's attributes; the other cases keep or restore them.
        playerActor.resetAttributes();
        break;
      case 1:
        loadSceneState();
        // The position is copied in addition to copyFrom, and the camera is refocused on it.
        playerActor.copyFrom( SaveManager.player );
        playerActor.worldX = SaveManager.player.worldX;
        playerActor.worldY = SaveManager.player.worldY;
        playerActor.focusCamera();
        Camera.moveToTarget( false );
        // Saved actor values for this chapter are applied after the scene is built, so they
        // override record defaults.
        restoreSavedStates( chapter );
        switchState( 4 );
        break;
      case 2:
        loadSceneState();
        // Attribute 37 holds the action to play on arrival; the player is then placed, turned
        // toward spawnDir and set to action 0.
        playerActor.playAction( playerActor.attributes[ 37 ], false );
        playerActor.setPosition( spawnX, spawnY );
        playerActor.turn( playerActor.facingFor( spawnDir ) );
        playerActor.doAction( 0, -1, true );
        updateActors();
        restoreSavedStates( chapter );
        playerActor.focusCamera();
        Camera.moveToTarget( false );
        // With spawnFlag set, the map starts in text state 16 so a script can run on arrival;
        // otherwise play begins in state 4.
        if( spawnFlag )
        {
          switchState( 16 );
        }
        else
        {
          switchState( 4 );
        }
        break;
    }
    // After every load, entries whose TextManager.variableKinds value is 2 are reset to 0 in TextManager.variables.
    for( int i = 0; i < TextManager.variables.length; i++ )
    {
      if( TextManager.variableKinds[ i ] == 2 )
      {
        TextManager.variables[ i ] = 0;
      }
    }

    // Keys held during the load are cleared so they do not act in the new scene.
    KeyInput.a();
    Camera.moveToTarget( false );
    mapRenderer.redraw();
  }

  private static void initLoading()
  {
    // 随机抽取游戏提示语句，多出的6个取值偏向第1、4、7条提示
    int index;
    // Draws an index from 0 to tipTexts.length + 5; with eight tips, draws of 8 or more go in
    // pairs to indices 1, 4 and 7, so those three tips come up more often.
    if( ( index = DrawUtils.randomInt( 0, tipTexts.length - 1 + 6 ) ) > tipTexts.length - 1 )
    {
      switch( index - tipTexts.length )
      {
        case 0:
        case 1:
          tipIndex = 1;
          break;

        case 2:
        case 3:
          tipIndex = 4;
          break;

        case 4:
        case 5:
          tipIndex = 7;
          break;
      }
    }
    else
    {
      tipIndex = index;
    }
    dialogLines = null;
    // parse tip text
    dialogLines = DrawUtils.wrapText( tipTexts[ tipIndex ], ScreenConfig.font, 116 );
    // HUD images are loaded here, before the scene exists, so drawStatusBar can use them once play
    // starts.
    loadAssetImages();
    loadStep = 0;
    loadPercent = 0;
    if( loadingImage == null )
    {
      loadingImage = DrawUtils.loadImage( "loading" );
    }
    // The bar sits 12 px inside each side of the centred loading image at y 183. For example, an
    // image 150 px wide gives a bar at x 25 that is 126 px wide.
    loadBarWidth = loadingImage.getWidth() - 24;
    loadBarHeight = 7;
    loadBarX = ( 176 - loadingImage.getWidth() ) / 2 + 12;
    loadBarY = 183;
    // The loader thread starts only after loadStep and loadPercent are reset, so updateLoading
    // cannot see a finished value left from the last load.
    startLoadingThread();
  }

  private static void clearLoading()
  {
    dialogLines = null;
    loadingImage = null;
    MenuManager.removeAll();
  }

  private static void updateLoading()
  {
    loadPercent += 1;
    loadPercent = Math.min( 100, loadPercent );
    // Both counters must reach 100, so a load takes at least 100 frames even when the loader
    // thread finishes earlier; loadPercent is reset before the scene is built.
    if( loadPercent >= 100 && loadStep >= 100 )
    {
      loadPercent = 0;
      applyPendingState();
    }
  }

  private static void drawLoading( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    int y = ScreenConfig.lineHeight + 20;

    // 1. 绘制标题
    graphics.setColor( 8105471 );
    graphics.drawString( "游戏提示", 88, y, 33 );

    // 2. 绘制随机游戏提示
    DrawUtils.drawLines( dialogLines, 88, y + ScreenConfig.lineHeight + 10, 16438810, -1, 33 );

    // For example, 50 percent of a 126 px bar fills 63 px.
    int barWidth = loadPercent * loadBarWidth / 100;
    graphics.setColor( 16711680 );
    graphics.fillRect( loadBarX, loadBarY, barWidth, loadBarHeight );
    graphics.drawImage( loadingImage, 88, 193, 33 );

    // 3. 绘制加载百分比
    DrawUtils.drawText( graphics, loadPercent + "%", 88, 168, 33, 16764672, 9262607 );
  }

  private static void drawLoadingScreen( Graphics graphics )
  {
    drawLoading( graphics );
  }

  public static final void initHelpTextA()
  {
    dialogLines = null;
    // Only the first help string is wrapped, to 156 px, into dialogLines for drawTextPage.
    dialogLines = DrawUtils.wrapText( helpTextsA[ 0 ], ScreenConfig.font, 156 );
  }

  public static final void clearHelpText()
  {
    dialogLines = null;
    dialogScroll = 0;
  }

  public static final void updateHelpPaging()
  {
    // CANCEL
    if( KeyInput.e( 8192 ) )
    {
      // The back key returns to the state that opened help; the paging checks below still run in
      // the same frame.
      switchState( previousState );
    }
    // NEXT
    if( KeyInput.e( 8 ) )
    {
      if( dialogScroll < dialogPageCount - 1 )
      {
        dialogScroll++;
      }
    }
    // PREVIOUS
    else if( KeyInput.e( 4 ) )
    {
      if( dialogScroll > 0 )
      {
        dialogScroll--;
      }
    }
  }

  public static final void drawHelpText( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    drawTextPage( graphics );
    drawSoftKeys( graphics, "", ( ScreenConfig.softKeyLabels[ 1 ] ), 16764672, 0 );
  }

  private static void drawTextPage( Graphics graphics )
  {
    // 计算总页数
    dialogPageCount = ( dialogLines.length - 1 ) / 7 + 1;
    // 自动矫正页码(支援循环阅读)
    if( dialogScroll >= dialogPageCount || dialogScroll < 0 )
    {
      // An out-of-range page wraps around, so -1 becomes the last page.
      dialogScroll = ( dialogScroll + dialogPageCount ) % dialogPageCount;
    }
    int scroll = dialogScroll * 7;
    for( int i = 0; i < 7; i++ )
    {
      if( scroll + i >= dialogLines.length )
      {
        break;
      }
      DrawUtils.drawText( graphics, dialogLines[ scroll + i ], 88, 30 + ( ScreenConfig.lineHeight + 3 ) * i, 33, 16764672, -1 );
    }
    // The arrows are drawn only when there is a page in that direction.
    if( dialogScroll != 0 )
    {
      DrawUtils.drawText( graphics, "<<", 73, 183, 17, 16764672, -1 );
    }
    if( dialogScroll != dialogPageCount - 1 )
    {
      DrawUtils.drawText( graphics, ">>", 103, 183, 17, 16764672, -1 );
    }
  }

  public static final void initHelpTextB()
  {
    dialogLines = null;
    dialogLines = DrawUtils.wrapText( helpTextsB[ 0 ], ScreenConfig.font, 156 );
  }

  /**
   * 清空文字切割出来的行
   */
  public static final void clearHelpTextB()
  {
    dialogLines = null;
    dialogScroll = 0;
  }

  public static final void updateHelpTextBPaging()
  {
    if( KeyInput.e( 8192 ) )
    {
      switchState( previousState );
    }
    // NEXT
    if( KeyInput.e( 8 ) )
    {
      if( dialogScroll < dialogPageCount - 1 )
      {
        dialogScroll++;
      }
    }
    // PREVIOUS
    else if( KeyInput.e( 4 ) )
    {
      if( dialogScroll > 0 )
      {
        dialogScroll--;
      }
    }
  }

  public static final void drawHelpTextB( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    drawTextPage( graphics );
    drawSoftKeys( graphics, "", ( ScreenConfig.softKeyLabels[ 1 ] ), 16764672, 0 );
  }

  public static final void initPauseMenu()
  {
    menuCursor = 0;
    menuX = 28;
    // Centres the menu vertically; for example, a line height of 15 gives rows 20 px apart, y 64
    // and a box 70 px tall.
    menuY = ( 208 - mainMenuItems.length * ( ScreenConfig.lineHeight + 5 ) - 20 ) / 2;
    MenuManager.mainBox = MenuManager.open( menuX, menuY, 120, ( mainMenuItems.length * ( ScreenConfig.lineHeight + 5 ) ) + 10, 1, 0x90000000, 3 );
  }

  public static final void releasePauseMenu()
  {
    MenuManager.close( MenuManager.mainBox );
  }

  public static final void updatePauseMenu()
  {
    moveMenuCursor( mainMenuItems.length );

    if( KeyInput.e( 20480 ) )
    {
      switch( menuCursor )
      {
        case 0:
          // When the pause menu was reopened from help, previousState is 9, so resuming falls back
          // to the HUD state 4; only a pause opened from 4 or 16 resumes that state.
          if( previousState != 4 && previousState != 16 )
          {
            switchState( 4 );
          }
          else
          {
            switchState( previousState );
          }
          break;

        case 1: // 游戏帮助
          switchState( 9 );
          break;

        case 2: // 返回主菜单
          switchState( 99 );
          break;
        case -5:
          switchState( 21 );
          break;
      }
    }
    else if( KeyInput.e( 8192 ) )
    {
      switchState( 4 );
    }
  }

  public static final void drawPauseMenu( Graphics graphics )
  {
    drawGameScene( graphics );
    graphics.setClip( 0, 0, 176, 208 );
    // Only the scene is drawn until MenuManager reports its boxes ready.
    if( !MenuManager.boxesReady )
    {
      return;
    }
    for( int i = 0; i < mainMenuItems.length; i++ )
    {
      // The highlighted entry is drawn in a different colour from the others.
      int color = menuCursor == i ? 16711692 : 16764672;
      DrawUtils.drawText( graphics, mainMenuItems[ i ], 88, menuY + 6 + ( ScreenConfig.lineHeight + 5 ) * i, 17, color, 9262607 );
    }
    graphics.setColor( 16764672 );
    graphics.drawString( "确定", 0, 208, 36 );
    graphics.drawString( "返回", 176, 208, 40 );
  }

  private static void updateDeathState()
  {
    if( KeyInput.e( 20480 ) )
    {
      // Confirming on the death screen returns to the title.
      switchState( 2 );
    }
  }

  private static void drawDeath( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    DrawUtils.drawText( graphics, "你已经死亡。", 88, 104, 33, 16764672, 9262607 );
    graphics.drawString( "确定", 0, 208, 36 );
  }

  private static void updateYesNoCursor()
  {
    // The sound choice opens with the cursor on the current music setting, entry 0 meaning on.
    if( GameFlags.musicOn )
    {
      menuCursor = 0;
    }
    else
    {
      menuCursor = 1;
    }
  }

  private static void updateSoundChoice()
  {
    moveMenuCursor( SoundLabels.soundLabels.length );
    // Confirm applies the highlighted choice and back leaves it unchanged; both return to the
    // state that opened the screen.
    if( KeyInput.e( 20480 ) )
    {
      if( menuCursor == 0 )
      { // 播放音乐
        GameFlags.musicOn = true;
        SoundPlayer.resume( 0 );
      }
      else
      { // 关闭音乐
        GameFlags.musicOn = false;
        SoundPlayer.stop();
      }
      switchState( previousState );
      return;
    }
    else if( KeyInput.e( 8192 ) )
    {
      switchState( previousState );
      return;
    }
  }

  private static void drawSoundChoice( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    for( int i = 0; i < SoundLabels.soundLabels.length; i++ )
    {
      // 绘制音效选项
      DrawUtils.drawText( graphics, SoundLabels.soundLabels[ i ], 88, 69 + ( ScreenConfig.lineHeight + 5 ) * i, 17, 16764672, -1 );
    }
    DrawUtils.drawText( graphics, SoundLabels.soundLabels[ menuCursor ], 88, 69 + ( ScreenConfig.lineHeight + 5 ) * menuCursor, 17, 16777215, 10441728 );
    drawSoftKeys( graphics, "确定", "取消", 16764672, -1 );
  }

  private static void updateSoundSetting()
  {
    // Confirm turns music on and back turns it off; either way the prompt images are dropped and
    // the title opens.
    if( KeyInput.e( 20480 ) )
    {
      soundIcon = null;
      bgImage = null;
      yesNoImage = null;
      GameFlags.musicOn = true;
      switchState( 2 );
      // Without a save the title cursor starts on the first entry.
      if( !SaveManager.exists() )
      {
        menuCursor = 0;
      }
    }
    else if( KeyInput.e( 8192 ) )
    {
      soundIcon = null;
      bgImage = null;
      yesNoImage = null;
      GameFlags.musicOn = false;
      switchState( 2 );
      if( !SaveManager.exists() )
      {
        menuCursor = 0;
      }
    }
  }

  private static void drawSoundSetting( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    // The three prompt images are reloaded whenever any of them is missing, which happens after
    // every answer.
    if( soundIcon == null || bgImage == null || yesNoImage == null )
    {
      soundIcon = DrawUtils.loadImage( "needSound" );
      bgImage = DrawUtils.loadImage( "yes" );
      yesNoImage = DrawUtils.loadImage( "no" );
    }
    graphics.drawImage( soundIcon, 88, 54, 3 );
    graphics.setColor( 16764672 );
    graphics.drawImage( bgImage, 10, 193, 3 );
    graphics.drawImage( yesNoImage, 166, 193, 3 );
  }

  /**
   * 加载游戏界面底部的提示、属性和菜单图片
   */
  public static final void initMenuImages()
  {
    // Entering the HUD state ends any talking flag on the player and refreshes the loaded
    // animations.
    PlayerActor.talking = false;
    ResourceLoader.updateAll( GameDataStore.animations );
    // The three HUD images are loaded once together and then kept.
    if( tipImage == null )
    {
      tipImage = DrawUtils.loadImage( "tishi" );
      attrImage = DrawUtils.loadImage( "shuxing" );
      menuImage = DrawUtils.loadImage( "caidan" );
    }
  }

  /**
   * 更新场景，主角死亡时进入死亡界面
   */
  private static void updateScene()
  {
    // Whether a scene ran is taken before updateFrame, which may end the scene during this frame.
    boolean isScene = mapIndex >= 0;
    updateFrame();
    // On death every scene asset is released and the death screen shows; keys are cleared so the
    // confirm press is not reused.
    if( PlayerActor.dead )
    {
      unloadSceneAssets( true );
      switchState( 23 );
      KeyInput.a();
      return;
    }
    checkSceneTrigger( isScene );
  }

  private static void updateHud()
  {
    updateScene();
    // Every menu key here requires attributes[0] > 0.
    if( KeyInput.e( 4096 ) && playerActor.attributes[ 0 ] > 0 )
    {
      switchState( 7 );
      KeyInput.a();
    }
    else if( KeyInput.e( 8192 ) && playerActor.attributes[ 0 ] > 0 )
    {
      switchState( 20 );
      DialogManager.open( 0 );
      DialogManager.cursor = 0;
      KeyInput.a();
    }
    else if( KeyInput.e( 16 ) && playerActor.attributes[ 0 ] > 0 )
    {
      DialogManager.openShop( (byte) 0 );
      DialogManager.open( 11 );
      switchState( 20 );
      DialogManager.cursor = 0;
      KeyInput.a();
    }
    // 快捷键补充生命
    if( KeyInput.e( 1024 ) && playerActor.attributes[ 0 ] > 0 && !playerActor.usePotion( 4096 ) && !playerActor.usePotion( 4097 )
        && !playerActor.usePotion( 4098 ) && !playerActor.usePotion( 4099 ) )
    {
      if( playerActor.attributes[ 0 ] >= playerActor.attributes[ 1 ] )
      {
        playerActor.showMessage( 0, "血已满", (byte) 1 );
      }
      else
      {
        playerActor.showMessage( 0, "药品不足", (byte) 1 );
      }
    }
    // 快捷键补充魔法
    if( KeyInput.e( 2048 ) && playerActor.attributes[ 0 ] > 0 )
    {
      // The mana items 4100 to 4103 are tried in order, and the method returns as soon as one is
      // used.
      if( playerActor.usePotion( 4100 ) )
      {
        return;
      }
      if( playerActor.usePotion( 4101 ) )
      {
        return;
      }
      if( playerActor.usePotion( 4102 ) )
      {
        return;
      }
      if( playerActor.usePotion( 4103 ) )
      {
        return;
      }
      if( playerActor.attributes[ 2 ] >= playerActor.attributes[ 3 ] )
      {
        playerActor.showMessage( 0, "魔法已满", (byte) 1 );
      }
      else
      {
        playerActor.showMessage( 0, "酒喝完了", (byte) 1 );
      }
    }
  }

  private static void drawHudBar( Graphics graphics )
  {
    drawGameScene( graphics );
    graphics.drawImage( tipImage, 88, 208, 33 );
    graphics.drawImage( menuImage, 0, 208, 36 );
    graphics.drawImage( attrImage, 176, 208, 40 );
  }

  /**
   * Converts milliseconds to hours, minutes and seconds, leaving out zero hours and zero minutes;
   * for example, 3725000 gives 1小时2分5秒 and 59000 gives 59秒.
   */
  private static String formatTime( long time )
  {
    String value = "";
    time /= 1000;
    if( time / 60 / 60 > 0 )
    {
      value = value + ( time / 60 / 60 ) + "小时";
      time = time % ( 60 * 60 );
    }
    if( time / 60 > 0 )
    {
      value = value + ( time / 60 ) + "分";
      time = time % 60;
    }
    value = value + time + "秒";
    return value;
  }

  public static final void drawGameScene( Graphics graphics )
  {
    // Draws the map and actors, then the bars, the HUD and the menu boxes on top in that order.
    fillBackground( graphics, 0 );
    MenuManager.update();
    drawWorld( graphics );
    MenuManager.drawBars( graphics );
    HudRenderer.draw( graphics );
    MenuManager.drawBoxes( graphics );
    if( exitRequested )
    {
      // 右上角绘制剩余时间
      graphics.setClip( 0, 0, 176, 208 );
      graphics.setColor( 16777215 );
      graphics.drawString( formatTime( introTimer ), 171, 10, 24 );
      if( !storeLoaded )
      {
        // The countdown falls by 50 per frame, about one real millisecond per millisecond at the
        // 50 ms frame; while storeLoaded is set it pauses, and when it drops below zero the death
        // screen opens.
        introTimer -= 50;
      }
      // 时间用完
      if( introTimer < 0 )
      {
        exitRequested = false;
        switchState( 23 );
      }
    }
  }

  private void updateMap()
  {
    // In map state 19, keys are cleared each frame so the player gets no input while the scene
    // plays.
    KeyInput.a();
    updateActors();
    advanceScene();
    mapRenderer.moveView( Camera.viewX, Camera.viewY, firstFrame );
    firstFrame = false;
  }

  private void drawMapState( Graphics graphics )
  {
    drawGameScene( graphics );
  }

  private static void initDialog()
  {
    // 1. 初始化对话文字
    optionTitle = GameDataStore.optionTitles[ dialogBank ];
    optionSigns = GameDataStore.optionTitleSigns[ dialogBank ];
    // 2. 初始化选项
    optionTexts = GameDataStore.options[ dialogBank ];
    textStart = 0;
    textEnd = optionTitle.length();
    // Three option rows are shown when there are at least three options, otherwise two.
    if( optionTexts.length >= 3 )
    {
      setOptionRange( (byte) 3, (byte) optionTexts.length );
    }
    else
    {
      setOptionRange( (byte) 2, (byte) optionTexts.length );
    }
    MenuManager.mainBox = MenuManager.open( 10, 146, 156, 52, 6, MenuManager.boxColor, 3 );
    textBox = new int[] { 0, 10, 146, 156, 52 };
    // 3. 选项框至少容纳3行文字
    int optionH = Math.max( graphics.getFont().getHeight() * 3 + 8, 41 );
    int optionY = 104 - optionH / 2;
    MenuManager.sideBox = MenuManager.open( 50, optionY, 76, optionH, 6, MenuManager.boxColor, 3 );
    optionBox = new int[] { 0, 50, optionY, 76, optionH };
    KeyInput.a();
  }

  private static void releaseDialog()
  {
    KeyInput.a();
    MenuManager.remove( MenuManager.mainBox );
    MenuManager.remove( MenuManager.sideBox );
  }

  private static void setOptionRange( byte start, byte end )
  {
    optionStart = start;
    optionEnd = end;
    dialogLine = 0;
    optionScroll = 0;
  }

  private static void updateDialog()
  {
    // Actors only animate while the options are open.
    tickActors();
    if( !MenuManager.boxesReady )
    {
      return;
    }

    // Key 1 moves the selection back and scrolls up when it leaves the visible rows; stepping back
    // past the first option wraps to the last and scrolls to the end.
    if( KeyInput.e( 1 ) )
    {
      dialogLine -= 1;
      if( dialogLine < optionScroll )
      {
        optionScroll -= 1;
      }
      if( dialogLine == -1 )
      {
        dialogLine = optionTexts.length - 1;
        optionScroll = (byte) ( optionEnd - optionStart );
      }
      KeyInput.a();
    }
    else if( KeyInput.e( 2 ) )
    {
      dialogLine += 1;
      // Key 2 scrolls once the selection passes the visible rows; with 5 options and 3 rows,
      // selecting option 3 gives scroll 1 and option 4 gives scroll 2, showing options 2 to 4.
      if( dialogLine >= optionStart && dialogLine <= optionEnd && optionScroll + optionStart < optionEnd )
      {
        optionScroll += 1;
      }
      if( dialogLine == optionTexts.length )
      {
        dialogLine = 0;
        optionScroll = 0;
      }
      KeyInput.a();
    }

    // 往下翻页
    if( KeyInput.e( 8 ) )
    {
      // Key 8 pages the title text: after the last page it starts again from the first.
      if( textEnd == optionTitle.length() )
      {
        textStart = 0;
        textEnd = optionTitle.length();
      }
      else
      {
        textStart = textEnd;
        textEnd = optionTitle.length();
      }
      KeyInput.a();
    }
    // 确认选项
    if( KeyInput.e( 16384 ) && dialogLine != -1 )
    {
      // The chosen index is stored in GameDataStore.chosenOptions under dialogBank before returning to state
      // 16.
      GameDataStore.chosenOptions[ dialogBank ] = dialogLine;
      switchState( 16 );
      KeyInput.a();
    }
  }

  private static void drawDialogOptions( Graphics graphics )
  {
    drawGameScene( graphics );
    if( MenuManager.boxesReady )
    {
      drawDialogRun( graphics, optionTitle, optionSigns, 4, textBox, 65535 );
      drawOptions( graphics, optionBox, 16777215, 0 );
    }
  }

  private static void drawOptions( Graphics graphics, int[] menuBox, int color, int col )
  {
    int cursorX = menuBox[ 1 ];
    int cursorY = menuBox[ 2 ] + 3;
    int width = menuBox[ 3 ];
    int lineY = ScreenConfig.lineHeight;
    // Draws the visible rows from optionScroll on, placing the selected option in colour 65535 and
    // the rest in color.
    for( int i = optionScroll; i < optionStart + optionScroll; i++ )
    {
      if( dialogLine == i )
      {
        DrawUtils.drawCellText( graphics, optionTexts[ i ], cursorX, cursorY + ( lineY * ( i - optionScroll ) ), width, ScreenConfig.lineHeight, 65535, col );
      }
      else
      {
        DrawUtils.drawCellText( graphics, optionTexts[ i ], cursorX, cursorY + ( lineY * ( i - optionScroll ) ), width, ScreenConfig.lineHeight, color, col );
      }
    }
  }

  /**
   * Draws text[textStart..textEnd) inside area and wraps at the area's right edge. It shares the
   * sign handling of drawDialogText, except that type 1 signs do nothing here.
   */
  private static void drawDialogRun( Graphics graphics, String text, short[] signs, int lines, int[] area, int tipColor )
  {
    int xPoint = area[ 1 ];
    int yPoint = area[ 2 ] + 3;
    int lineCount = 0;
    graphics.setColor( textColor );
    graphics.setFont( ScreenConfig.font );
    for( int i = textStart; i < textEnd; i++ )
    {
      boolean toNewLine = false;
      // 每3个short为一个标记：位置、类型、参数
      for( int index = 0, offset = 0; index < signs.length / 3; index++, offset += 3 )
      {
        if( i == signs[ offset + 0 ] )
        {
          switch( signs[ offset + 1 ] )
          {
            case 0:
              toNewLine = true;
              break;
            case 1:
              break;
            case 2:
              short fsIndex = signs[ offset + 2 ];
              graphics.setColor( getSignColor( fsIndex ) );
              graphics.setFont( getSignFont( fsIndex ) );
              break;
            case 3:
              graphics.setColor( getSignColor( 0 ) );
              graphics.setFont( getSignFont( 0 ) );
              break;
            default:
              System.out.println( "matchDialogSign():no match the dialog text sign = " + signs[ offset + 1 ] );
              break;
          }
          break;
        }
      }
      char ch = text.charAt( i );
      // A newline sign or a character that would overrun the right edge starts a new line.
      if( toNewLine || xPoint + graphics.getFont().charWidth( ch ) > ( area[ 1 ] + area[ 3 ] ) ) // 解决一个字符不能在一行显示的问题
      {
        lineCount++;
        xPoint = area[ 1 ];
        yPoint += ScreenConfig.lineHeight;
        // Once the line limit is reached, textEnd becomes this character, which ends the loop; the
        // next page starts with it.
        if( lineCount >= lines )
        {
          textEnd = i;
          continue;
        }
      }
      savedColor = graphics.getColor();
      // A non-negative tipColor draws the character four times, offset by one pixel each way, to
      // outline it.
      if( tipColor >= 0 )
      {
        graphics.setColor( tipColor );
        graphics.drawChar( ch, xPoint + 1, yPoint, 20 );
        graphics.drawChar( ch, xPoint - 1, yPoint, 20 );
        graphics.drawChar( ch, xPoint, yPoint + 1, 20 );
        graphics.drawChar( ch, xPoint, yPoint - 1, 20 );
      }
      graphics.setColor( savedColor );
      graphics.drawChar( ch, xPoint, yPoint, 20 );
      xPoint += graphics.getFont().charWidth( ch );
      // Reaching the last character marks the page as the last one, so the next page turn goes
      // back to the start.
      if( i == text.length() - 1 )
      {
        textEnd = text.length();
      }

    }

  }

  /**
   * 在对话框旁创建说话者的头像动画
   *
   * @param action 动作编号，为 -1 时不创建
   */
  public static final void spawnDialogAt( int action )
  {
    if( action != -1 && GameDataStore.portraitSprite >= 0 )
    {
      short animIndex = GameDataStore.portraitSprite;
      int x = 30;
      if( slotMode == 1 )
      {
        x = 136;
      }
      // The portrait is created only once per dialog; releaseDialogBox frees it.
      if( dialogPanel == null )
      {
        dialogPanel = new AnimSprite( GameDataStore.sprites[ animIndex ], x, 152, action );
      }
      return;
    }
  }

  private static void initDialogBox()
  {
    activeDialog = TextManager.actorFor( slotY );
    dialogText = TextManager.texts[ slotSubIndex ];
    dialogSigns = TextManager.textSigns[ slotSubIndex ];
    spawnDialogAt( slotIndex );
    textStart = 0;
    textEnd = dialogText.length();
    textColor = 16777215;
    switch( textMode )
    {
      case 0:
      case 2:
      case 3:
        // Modes 0, 2 and 3 use a two-line box along the bottom of the screen.
        MenuManager.mainBox = MenuManager.open( 10, 153, 156, 41, 6, MenuManager.boxColor, 3 );
        textBox = new int[] { 0, 10, 153, 156, 41 };
        return;

      case 1:
        // Mode 1 uses a larger box near the centre of the screen.
        MenuManager.mainBox = MenuManager.open( 20, 78, 136, 52, 6, MenuManager.boxColor, 3 );
        textBox = new int[] { 0, 20, 78, 136, 52 };
        break;
    }
  }

  private static void releaseDialogBox()
  {
    if( activeDialog != null )
    {
      activeDialog = null;
    }
    dialogText = null;
    dialogSigns = null;
    textBox = null;
    if( dialogPanel != null )
    {
      dialogPanel.free();
      dialogPanel = null;
    }
  }

  /**
   * 只更新所有激活actor的动画
   */
  public static final void tickActors()
  {
    // Only animation runs, so actors keep moving on screen without acting while a dialog waits.
    for( int shell = activeHead; shell >= 0; shell = iterNext )
    {
      iterNext = actorNext[ shell ];
      actors[ shell ].animate();
    }
  }

  private static void updateDialogBox()
  {
    tickActors();
    if( !MenuManager.boxesReady )
    {
      return;
    }
    switch( textMode )
    {
      case 2:
        // 自动翻页模式：一段时间后模拟确认键
        if( KeyInput.e( 16384 ) )
        {
          pressCounter = 0;
        }
        else
        {
          pressCounter++;
          if( pressCounter > 18 )
          {
            pressCounter = 0;
            KeyInput.f |= 16384;
          }
        }
        break;
    }
    if( KeyInput.e( 16384 ) )
    {
      // When the whole text has been shown, confirm closes the box and returns to the text script;
      // otherwise the next page starts where this one stopped, in the colour the last page ended
      // with.
      if( textEnd == dialogText.length() )
      {
        MenuManager.close( MenuManager.mainBox );
        switchState( 16 );
      }
      else
      {
        textStart = textEnd;
        textEnd = dialogText.length();
        textColor = savedColor;
      }
      KeyInput.a();
    }
  }

  private static void drawDialogScreen( Graphics graphics )
  {
    drawGameScene( graphics );
    switch( textMode )
    {
      case 0:
      case 3:
        // Modes 0 and 3 draw the portrait and two lines of outlined text; a right-side portrait
        // (slotMode 1) gets facing -1 first.
        if( slotMode == 0 )
        {
          if( MenuManager.boxesReady )
          {
            if( dialogPanel != null )
            {
              drawAnimSprite( graphics, dialogPanel );
            }
            drawDialogText( graphics, 2, -1, textBox, 10441728 );
            return;
          }
          break;
        }
        if( MenuManager.boxesReady )
        {
          if( dialogPanel != null )
          {
            dialogPanel.facing = -1;
            drawAnimSprite( graphics, dialogPanel );
          }
          drawDialogText( graphics, 2, -1, textBox, 10441728 );
          return;
        }
        break;

      case 1:
        if( MenuManager.boxesReady )
        {
          drawDialogText( graphics, 2, -1, textBox, 16777215 );
        }
        break;

      // Mode 2 draws only the scene under the box.
      case 2:
        return;
    }
  }

  /**
   * Draws dialogText[textStart..textEnd) with up to lines lines inside area, inset 4 px, and trims
   * textEnd where the lines run out. A positive col fills that row in red first.
   */
  public static final void drawDialogText( Graphics graphics, int lines, int col, int[] area, int tipColor )
  {
    short signIndex;
    int xPoint = area[ 1 ] + 4;
    int yPoint = area[ 2 ] + 4;
    int lineCount = 0;
    if( col > 0 )
    {
      graphics.setColor( 16711680 );
      graphics.fillRect( xPoint, yPoint + ( col * ScreenConfig.lineHeight ), area[ 3 ], ScreenConfig.lineHeight );
    }
    graphics.setColor( textColor );
    graphics.setFont( ScreenConfig.font );
    for( int i = textStart; i < textEnd; i++ )
    {
      boolean toNewLine = false;
      // 每3个short为一个标记：位置、类型、参数
      for( int index = 0, offset = 0; index < dialogSigns.length / 3; index++, offset += 3 )
      {
        if( i == dialogSigns[ offset + 0 ] )
        {
          switch( dialogSigns[ offset + 1 ] )
          {
            case 0:
              toNewLine = true;
              break;

            case 1:
              if( activeDialog != null )
              {
                // The sign parameter is one above the action number, so it is lowered by one
                // before being passed on.
                activeDialog.setAction( dialogSigns[ offset + 2 ] - 1 );
              }
              break;

            case 2:
              signIndex = dialogSigns[ offset + 2 ];
              graphics.setColor( getSignColor( signIndex ) );
              graphics.setFont( getSignFont( signIndex ) );
              break;

            case 3:
              graphics.setColor( getSignColor( 0 ) );
              graphics.setFont( getSignFont( 0 ) );
              break;

            default:
              System.out.println( "matchDialogSign():no match the dialog text sign = " + dialogSigns[ offset + 1 ] );
              break;
          }
          break;
        }
      }
      char ch = dialogText.charAt( i );
      if( toNewLine || xPoint + graphics.getFont().charWidth( ch ) > ( area[ 1 ] + area[ 3 ] ) ) // 解决一个字符不能在一行显示的问题
      {
        lineCount++;
        xPoint = area[ 1 ] + 4;
        yPoint += ScreenConfig.lineHeight;
        if( lineCount >= lines )
        {
          textEnd = i;
          continue;
        }
      }
      savedColor = graphics.getColor();
      if( tipColor >= 0 )
      {
        graphics.setColor( tipColor );
        graphics.drawChar( ch, xPoint + 1, yPoint, 20 );
        graphics.drawChar( ch, xPoint - 1, yPoint, 20 );
        graphics.drawChar( ch, xPoint, yPoint + 1, 20 );
        graphics.drawChar( ch, xPoint, yPoint - 1, 20 );
      }
      graphics.setColor( savedColor );
      graphics.drawChar( ch, xPoint, yPoint, 20 );
      xPoint += graphics.getFont().charWidth( ch );
      if( i == dialogText.length() - 1 )
      {
        textEnd = dialogText.length();
      }

    }
    // The colour left after the last character is kept so the next page can start in it.
    savedColor = graphics.getColor();
  }

  /**
   * Style column 1 selects the font: 0 normal, 1 bold and 2 large, with any other value falling
   * back to the normal font.
   */
  public static final Font getSignFont( int sign )
  {
    switch( GameDataStore.signStyles[ sign ][ 1 ] )
    {
      case 0x00:
        return ScreenConfig.font;
      case 0x01:
        return ScreenConfig.boldFont;
      case 0x02:
        return ScreenConfig.largeFont;
    }
    return ScreenConfig.font;
  }

  public static final int getSignColor( int sign )
  {
    // Colour index 0 is white; other indices read the ScreenConfig.signColors palette.
    switch( GameDataStore.signStyles[ sign ][ 0 ] )
    {
      case 0x00:
        return 16777215;
    }
    return ScreenConfig.signColors[ GameDataStore.signStyles[ sign ][ 0 ] ];
  }

  public static final int getSignSpacing( int b )
  {
    // Index 0 gives 20; others read ScreenConfig.spacings.
    switch( b )
    {
      case 0x00:
        return 20;
    }
    return ScreenConfig.spacings[ b ];
  }

  public static final boolean updateAndDrawAnim( Graphics graphics, AnimSprite animSprite )
  {
    if( animSprite == null )
    {
      return false;
    }
    // Updates before drawing and reports whether the sprite has status 4.
    animSprite.update();
    animSprite.draw( graphics );
    if( animSprite.hasStatus( 4 ) )
    {
      return true;
    }
    return false;
  }

  public static final void drawAnimSprite( Graphics graphics, AnimSprite animSprite )
  {
    ResourceLoader.updateAll( GameDataStore.animations );
    if( animSprite == null )
    {
      return;
    }
    // Unlike updateAndDrawAnim, this draws before updating and reports nothing.
    animSprite.draw( graphics );
    animSprite.update();
  }

  private static void resetTextState()
  {
    TextManager.running = false;
    KeyInput.a();
  }

  private static void endTextState()
  {
    TextManager.run();
  }

  private static void drawEndText( Graphics graphics )
  {
    drawGameScene( graphics );
  }

  /**
   * Frame entry point, called through serviceRepaints from run. A hidden app shows only the pause
   * screen and a popup error replaces the frame; otherwise the current state updates and, if it is
   * still current, draws.
   */
  public final void paint( Graphics g )
  {
    if( !running )
    {
      return;
    }
    if( hidden )
    {
      loadPauseImage();
      handleHideResume();
      if( hidden )
      {
        drawPausedFrame( g );
      }
      return;
    }
    graphics = g;
    directGraphics = DirectUtils.getDirectGraphics( g );
    // The menu frame counter advances once per paint, including paints that only show the error
    // popup.
    MenuManager.frame = MenuManager.nextFrame();
    if( errorShown )
    {
      g.setColor( 0 );
      DrawUtils.fillAlpha( g, 10, 69, 156, 69, 268435456 );
      g.setColor( 16438810 );
      g.drawRect( 10, 69, 156, 69 );
      g.drawRect( 11, 70, 154, 67 );
      g.setFont( ScreenConfig.font );
      g.drawString( popupText, 88, 150, 33 );
      if( KeyInput.d() )
      {
        errorShown = false;
        popupText = null;
      }
      return;
    }
    g.setFont( ScreenConfig.font );
    // 先更新逻辑，状态未改变时再绘制
    switch( currentState )
    {
      case 0:
        updateLogo();
        if( currentState == 0 )
        {
          drawMenuState( g );
        }
        break;
      case 2:
        updateIntroTimer();
        if( currentState == 2 )
        {
          drawIntro( g );
        }
        break;
      case 3:
        updateLoading();
        if( currentState == 3 )
        {
          drawLoadingScreen( g );
        }
        break;
      case 4:
        updateHud();
        if( currentState == 4 )
        {
          drawHudBar( g );
        }
        break;
      case 7:
        updatePauseMenu();
        if( currentState == 7 )
        {
          drawPauseMenu( g );
        }
        break;
      case 8:
        handleMenuSelect();
        if( currentState == 8 )
        {
          drawExitDialogState( g );
        }
        break;
      case 9:
        updateHelpPaging();
        if( currentState == 9 )
        {
          drawHelpText( g );
        }
        break;
      case 10:
        updateHelpTextBPaging();
        if( currentState == 10 )
        {
          drawHelpTextB( g );
        }
        break;
      case 14:
        updateTaskList();
        if( 14 == currentState )
        {
          drawTaskDetail( g );
        }
        break;
      case 15:
        updateDialogBox();
        if( currentState == 15 )
        {
          drawDialogScreen( g );
        }
        break;
      case 16:
        endTextState();
        if( currentState == 16 )
        {
          drawEndText( g );
        }
        break;
      case 17:
        moveCamera();
        if( currentState == 17 )
        {
          drawCameraMove( g );
        }
        break;
      case 18:
        updateDialog();
        if( currentState == 18 )
        {
          drawDialogOptions( g );
        }
        break;
      case 19:
        updateMap();
        if( currentState == 19 )
        {
          drawMapState( g );
        }
        break;
      case 20:
        updateCommon();
        if( currentState == 20 )
        {
          drawDialogBoxState( g );
        }
        break;
      case 21:
        updateSoundChoice();
        if( currentState == 21 )
        {
          drawSoundChoice( g );
        }
        break;
      case 22:
        updateSoundSetting();
        if( currentState == 22 )
        {
          drawSoundSetting( g );
        }
        break;
      case 23:
        updateDeathState();
        if( currentState == 23 )
        {
          drawDeath( g );
        }
        break;
      case 24:
        // State 24 has no update step; it only draws.
        if( currentState == 24 )
        {
          drawStateFrame( g );
        }
        break;
      case 99:
        updateReturnPrompt();
        if( currentState == 99 )
        {
          drawReturnPrompt( g );
        }
        break;
      case 100:
        updateDeleteSave();
        if( currentState == 100 )
        {
          drawDeleteSave( g );
        }
        break;
      case 9999:
        updateNoSave();
        if( currentState == 9999 )
        {
          drawNoSave( g );
        }
        break;
    }
  }

  /**
   * 暂停后按返回键恢复游戏
   */
  private void handleHideResume()
  {
    // Only the back mask resumes the game, and music resumes only if it is enabled.
    if( KeyInput.e( 8192 ) )
    {
      hidden = false;
      KeyInput.a();
      if( GameFlags.musicOn )
      {
        SoundPlayer.resume( 0 );
      }
    }
  }

  private void drawPausedFrame( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    graphics.drawImage( pauseImage, 88, 104, 3 );
    int curColor = graphics.getColor();
    graphics.setColor( 304360 );
    graphics.drawString( "返回", 176, 208, 40 );
    graphics.setColor( curColor );
  }

  private void drawNoSave( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    DrawUtils.drawText( graphics, "没有存档", 88, 104, 33, 240895, -1 );
    drawFrameBars( graphics, 20 );
    graphics.drawString( "返回", 176, 208, 40 );
  }

  private void updateNoSave()
  {
    if( KeyInput.e( 8192 ) )
    {
      switchState( previousState );
    }
  }

  private void drawDeleteSave( Graphics graphics )
  {
    fillBackground( graphics, 0 );
    DrawUtils.drawText( graphics, deleteSaveWarning, 88, 104, 33, 240895, -1 );
    drawFrameBars( graphics, 20 );
    graphics.drawString( "确定", 0, 208, 36 );
    graphics.drawString( "返回", 176, 208, 40 );
  }

  private void updateDeleteSave()
  {
    // SELECT
    if( KeyInput.e( 20480 ) )
    {
      // Both stores are deleted and any failure is ignored, so a missing store does not stop a new
      // game; a fresh CL_GAME_RL store is then saved.
      try
      {
        RecordStore.deleteRecordStore( "CL_GAME_TL" );
        RecordStore.deleteRecordStore( "CL_GAME_RL" );
      }
      catch( RecordStoreException ex )
      {
      }
      SaveManager.save( "CL_GAME_RL", 1 );
      resetGameData();
      pageIndex = 0;
      startChapter( 0 );
      // After startChapter, pendingState is set to the new chapter, so load step 1 loads sprite
      // indices for chapter 0.
      pendingState = chapter;
      deleteSaveShown = false;
    }
    // CANCEL
    else if( KeyInput.e( 8192 ) )
    {
      deleteSaveShown = false;
      switchState( 2 );
    }
  }

  private void drawReturnPrompt( Graphics g )
  {
    fillBackground( g, 0 );
    DrawUtils.drawText( g, "是否返回主菜单", 88, 104, 33, 240895, -1 );
    drawFrameBars( g, 20 );
    g.drawString( "确定", 0, 208, 36 );
    g.drawString( "返回", 176, 208, 40 );
  }

  private void updateReturnPrompt()
  {
    if( KeyInput.e( 20480 ) )
    {
      // Returning to the title from the pause menu releases every scene asset first.
      unloadSceneAssets( true );
      switchState( 2 );
    }
    else if( KeyInput.e( 8192 ) )
    {
      switchState( 7 );
    }
  }

  private static void initPopupBox()
  {
    MenuManager.mainBox = MenuManager.open( ( 176 - popupWidth ) / 2, ( 208 - popupHeight ) / 2, popupWidth, popupHeight, 1, 0x90000000, 3 );
  }

  private static void releasePopupBox()
  {
    MenuManager.close( MenuManager.mainBox );
  }

  private void drawStateFrame( Graphics g )
  {
    // The popup shows the game scene behind it only when it was opened from an in-game state.
    if( previousState == 4 || previousState == 16 || previousState == 18 || previousState == 7 || previousState == 20 )
    {
      drawGameScene( g );
    }
  }

  /**
   * 记录按下的键并注册其按键掩码。
   *
   * @param keyCode 唯一标志按键的编号。
   */
  public final void keyPressed( int keyCode )
  {
    if( inputDisabled )
    {
      return;
    }
    MenuScreen.pendingKey = keyCode; // 记录最后输入的按键。
    // The platform key code is mapped to a mask by KeyInput.f and added to the held keys.
    pressKeyMask( KeyInput.f( keyCode ) );
  }

  /**
   * 将按键掩码加入已按下按键列表。
   *
   * @param keyCode 按键掩码。
   */
  public static final void pressKeyMask( int keyCode )
  {
    // Touch handling reuses this path through keyPressed, so touch presses and real keys share one
    // mask.
    KeyInput.f |= keyCode;
    KeyInput.a( KeyInput.f );
  }

  /**
   * 释放编号为<code>keyCode</code>的键。
   *
   * @param keyCode 唯一标志按键的编号。
   */
  public final void keyReleased( int keyCode )
  {
    if( inputDisabled )
    {
      return;
    }
    releaseKeyMask( KeyInput.f( keyCode ) );
  }

  /**
   * 从已按下按键列表中移除按键掩码。
   *
   * @param keyCode 按键掩码。
   */
  public static final void releaseKeyMask( int keyCode )
  {
    // Removes the released key's mask from the held set and passes the new set on to KeyInput.a.
    KeyInput.f &= ~keyCode;

    if( DebugLog.keyLog )
    {
      System.out.print( "release <----- " );
    }
    KeyInput.a( KeyInput.f );

  }

  /**
   * Overrode to run the game thread.
   */
  public final void run()
  {
    while( running )
    {
      // 每帧50ms
      long wait = System.currentTimeMillis() + 50;
      // Keys are polled before the repaint, and serviceRepaints makes paint finish before the
      // wait, so each pass is one full update and draw.
      KeyInput.c();

      repaint();
      serviceRepaints();

      // Yields until 50 ms have passed since the frame started, giving at most 20 frames per
      // second.
      while( wait > System.currentTimeMillis() )
      {
        Thread.yield();
      }
    }
    if( !running )
    {
      exitGame();
    }
  }

  /**
   * 退出游戏
   */
  public static final void exitGame()
  {
    // Ends the application through the MIDlet.
    CMIDlet.midlet.destroyApp( true );
  }

  public static final void fillBackground( Graphics graphics, int color )
  {
    graphics.setColor( color );
    graphics.setClip( 0, 0, 176, 208 );
    graphics.fillRect( 0, 0, 176, 208 );
  }

  /**
   * Performs one loading step and returns the incremented loadStep. Steps 1, 15, 25, 59 and 80
   * release old assets and load the previous chapter's sprites, the map and texts, the animation
   * indices, the animations, and the chapter data; all other values only count up toward 100.
   */
  private static int runLoadStep()
  {
    long freeMem = 0;
    if( loadStep == 1 )
    {
      if( loadStep == 1 )
      {
        // Only scene-level assets are released here, and the shared animations stay loaded.
        unloadSceneAssets( false );
        if( pendingState != -1 )
        {
          spriteIndexTable = ResourceLoader.spriteIndices( pendingState );
          ResourceLoader.loadAll( spriteIndexTable, GameDataStore.sprites, GameDataStore.animations );
        }
        System.gc();
      }
    }
    else if( loadStep == 15 )
    {
      freeMem = Runtime.getRuntime().freeMemory();
      MapLoader mapLoader = MapLoader.create();
      mapLoader.load( chapter, "/bin/map.bin" );
      mapRenderer = new MapRenderer( mapLoader );
      // The memory figure is the free-memory drop divided by 1023 and is printed only for
      // information.
      System.out.println( "Map Mem  :" + ( freeMem - Runtime.getRuntime().freeMemory() ) / 1023 + "k" );
      TextManager.loadChapter( chapter );
    }
    else if( loadStep == 25 )
    {
      animIndexTable = ResourceLoader.animationIndices( chapter );
    }
    else if( loadStep == 59 )
    {
      freeMem = Runtime.getRuntime().freeMemory();
      ResourceLoader.load( "/bin/animation.bin", animIndexTable, GameDataStore.sprites, GameDataStore.animations );
      ResourceLoader.updateAll( GameDataStore.animations );
      loadStep = 59;
      System.out.println( "Animation Mem  :" + ( freeMem - Runtime.getRuntime().freeMemory() ) / 1023 + "k" );
    }
    else if( loadStep == 80 )
    {
      freeMem = Runtime.getRuntime().freeMemory();
      gameData.loadChapter( chapter );
      MapRenderer.mapChanged( chapter );
      System.out.println( "Scenes+Script Mem  :" + ( freeMem - Runtime.getRuntime().freeMemory() ) / 1023 + "k" );
    }
    loadStep += 1;
    return loadStep;
  }

  public static final boolean testFlag( byte flag )
  {
    // Returns true when any bit of flag is set in GameDataStore.flags.
    return ( GameDataStore.flags & flag ) != 0;
  }

  /**
   * 释放场景切换时游戏场景的资源。
   */
  public static final void unloadSceneAssets( boolean allScenes )
  {
    // With the records and the actor maps gone, updateActors cannot run until the next load
    // rebuilds them.
    GameDataStore.records = null;
    GameDataStore.recordOffsets = null;
    actorSlot = null;
    actorMask = null;
    if( mapRenderer != null )
    {
      MapRenderer.map.free( allScenes );
    }
    releaseAnimations( allScenes );
    GameDataStore.sceneSteps = null;
    GameDataStore.sceneActorCounts = null;
    GameDataStore.sceneActors = null;
    GameDataStore.sceneMoves = null;
    mapIndex = -1;
    sceneStep = -1;
    sceneIndex = -1;
    TextManager.scripts = null;
    TextManager.script = null;
    TextManager.texts = null;
    if( DialogManager.playerSprite != null )
    {
      DialogManager.playerSprite.free();
      DialogManager.playerSprite = null;
    }
    System.gc();
  }

  public static final void releaseAnimations( boolean allScenes )
  {

    // Sprites, animations and map tiles are freed only when allScenes is set.
    if( allScenes )
    {
      for( int i = 0; i < GameDataStore.spriteCount; i++ )
      {
        if( GameDataStore.sprites[ i ] != null )
        {
          GameDataStore.sprites[ i ].free();
          GameDataStore.sprites[ i ] = null;
          System.out.println( "DEBUG >>\u3000realse animation[" + i + "]." );
        }
      }
      for( int i = 0; i < GameDataStore.animations.length; i++ )
      {
        if( GameDataStore.animations[ i ] != null )
        {
          GameDataStore.animations[ i ].free();
          GameDataStore.animations[ i ] = null;
        }
      }
      MapLoader.tiles = null;
    }
  }

  public static final short getActorClassOf( int actorId )
  {
    if( actorId < 0 )
    {
      return -1;
    }
    // Offset 0 of an actor's record holds its class index; a negative id returns -1.
    return GameDataStore.records[ GameDataStore.recordOffsets[ actorId ] + 0 ];
  }

  /**
   * 设置下一个要创建的全局actor的类编号。
   *
   * @param actorId
   */
  public static final void setActorClassId( int actorId )
  {
    pendingClassId = GameDataStore.classTable[ getActorClassOf( actorId ) ];
  }

  /**
   * 激活actor，避免多重激活。
   *
   * @param actorId
   * @param bNewState
   * @return
   */
  public static final Actor activateActor( int actorId, boolean bNewState )
  {
    // Takes the shell at the head of the free list. When the actor's initFromRecord accepts, the
    // shell moves to the front of the active list and the actor id maps to it; otherwise the shell
    // stays free and null is returned.
    DebugLog.check( freeHead >= 0, "No available actor shells!" );
    DebugLog.check( ( actorId < 0 || actorSlot[ actorId ] < 0 ), new StringBuffer().append("actor #").append(actorId).append(" has been already activated.").toString() );
    short actorShellId = (short) freeHead;
    // With no free shell left, nothing is activated.
    if( actorShellId < 0 )
    {
      return null;
    }
    createActor( actorId, actorShellId, bNewState );
    if( actors[ actorShellId ].initFromRecord( actorShellId, actorId, bNewState ) )
    {
      if( actorId >= 0 )
      {
        actorSlot[ actorId ] = actorShellId;
      }
      // Pops the shell from the free list before pushing it onto the active list, so the two lists
      // never share a shell.
      freeHead = actorNext[ actorShellId ];
      if( freeHead >= 0 )
      {
        actorPrev[ freeHead ] = -1;
      }
      actorNext[ actorShellId ] = activeHead;
      if( activeHead >= 0 )
      {
        actorPrev[ activeHead ] = actorShellId;
      }
      activeHead = actorShellId;
      DebugLog.countActivation();
      return actors[ actorShellId ];
    }
    return null;
  }

  public static final void createActor( int actorId, int actorShellId, boolean bNewstate )
  {
    // A scene actor takes its class from the class index at offset 0 of its record, through
    // GameDataStore.classTable. A negative id uses pendingClassId, which is cleared after one use. Nothing
    // is created for a negative id without bNewstate, or for a record with flag bit 2 unless
    // bNewstate is true.
    int classId = 0;
    short someValue;
    if( actorId < 0 && !bNewstate )
    {
      return;
    }
    if( actorId >= 0 )
    {
      if( ( ( someValue = GameDataStore.records[ 2 + GameDataStore.recordOffsets[ actorId ] ] ) & 2 ) != 0 && !bNewstate )
      {
        return;
      }
      short classIndex = GameDataStore.records[ GameDataStore.recordOffsets[ actorId ] + 0 ];
      classId = GameDataStore.classTable[ classIndex ];
    }
    else
    {
      classId = pendingClassId;
    }
    if( classId < 0 )
    {
      DebugLog.log( "ClassID 不存在 " );
      return;
    }
    // Class ids 3, 7, 8, 9, 103, 104, 202, 203, 204 and 1000 create a SpriteActor, and ids 4, 100,
    // 101, 102, 105 and 110 create an EnemyActor; every other id creates a plain Actor unless the
    // shell already holds playerActor.
    switch( classId )
    {
      case 3:
      case 7:
      case 8:
      case 9:
      case 103:
      case 104:
      case 202:
      case 203:
      case 204:
      case 1000:
        actors[ actorShellId ] = new SpriteActor();
        actors[ actorShellId ].color = 16776960;
        break;

      case 4:
      case 100:
      case 101:
      case 102:
      case 105:
      case 110:
        actors[ actorShellId ] = new EnemyActor();
        actors[ actorShellId ].color = 16729344;
        break;

      default:
        if( actors[ actorShellId ] != playerActor )
        {
          actors[ actorShellId ] = new Actor();
        }
        break;
    }
    actors[ actorShellId ].shell = -1;
    if( pendingClassId >= 0 )
    {
      pendingClassId = -1;
    }
  }

  public static final Actor deactivateActor( int shellId )
  {
    int actorId;
    // The debug check fails when an actor with a scene id is deactivated without being mapped to a
    // shell.
    DebugLog.check( ( actorId = actors[ shellId ].actorId ) < 0 || actorSlot[ actorId ] >= 0, new StringBuffer().append("actor ").append(actorId).append(" has not been activated yet.").toString() );
    // Only when canFreeze() returns true: unlinks the shell from anywhere in the active list and pushes it
    // on the front of the free list, so the next activation reuses it first.
    if( actors[ shellId ].canFreeze() )
    {
      if( actorId >= 0 )
      {
        actorSlot[ actorId ] = -1;
      }
      if( actorPrev[ shellId ] >= 0 )
      {
        actorNext[ actorPrev[ shellId ] ] = actorNext[ shellId ];
      }
      else
      {
        activeHead = actorNext[ shellId ];
      }
      if( actorNext[ shellId ] >= 0 )
      {
        actorPrev[ actorNext[ shellId ] ] = actorPrev[ shellId ];
      }
      actorPrev[ shellId ] = -1;
      actorNext[ shellId ] = freeHead;
      if( freeHead >= 0 )
      {
        actorPrev[ freeHead ] = (short) shellId;
      }
      freeHead = (short) shellId;
      DebugLog.activeCount--;
      if( DebugLog.debug )
      {
        DebugLog.log( new StringBuffer().append(" -- _active_actors_count ").append(DebugLog.activeCount).toString() );
      }
      return actors[ shellId ];
    }
    return null;
  }

  public static final Actor getOrActivateActor( int actorId )
  {
    // An inactive actor is activated as a new state and its activate() is called; the result is
    // assumed to succeed.
    if( actorSlot[ actorId ] < 0 )
    {
      Actor actor;
      (actor = activateActor( actorId, true )).activate();
    }
    return actors[ actorSlot[ actorId ] ];
  }

  public static final void drawWorld( Graphics graphics )
  {
    // 绘制地图
    mapRenderer.draw( graphics, Camera.viewX, Camera.viewY );

    MenuManager.drawUnderActors( graphics );

    // 按深度绘制角色
    drawActors( graphics );

    // Chapter 0 has no status bar.
    if( chapter != 0 )
    {
      // 绘制HUD
      drawStatusBar( graphics );
    }
  }

  /**
   * 按深度 <code>layer</code> 将可绘制的actor排成链表，再依次绘制。
   *
   * @param graphics
   */
  public static final void drawActors( Graphics graphics )
  {
    int head = -1;
    // 按深度插入排序
    for( int shell = activeHead; shell >= 0; shell = actorNext[ shell ] )
    {
      int depth;
      // Sorted ascending by layer, so a smaller depth is drawn first and ends up behind. An equal
      // depth is inserted before the existing entries, so among ties the shells reached later in
      // the active list draw first. Negative depth or a failed flag test keeps an actor off the
      // draw list.
      if( ( depth = actors[ shell ].layer ) >= 0
          && actors[ shell ].hasFlags( 0x80000008 ) )
      {
        int next = head;
        int prev = -1;
        for( ; next >= 0 && actors[ next ].layer < depth; next = drawNext[ next ] )
        {
          prev = next;
        }
        if( prev < 0 )
        {
          head = shell;
        }
        else
        {
          drawNext[ prev ] = shell;
        }
        drawNext[ shell ] = next;
      }
    }
    for( iterNext = head; iterNext >= 0; iterNext = drawNext[ iterNext ] )
    {
      actors[ iterNext ].draw( graphics );
      mapRenderer.drawForeground( actors[ iterNext ] );
    }
  }

  /**
   * 场景更新主调用
   */
  public static final void updateFrame()
  {
    updateActors();
    if( mapIndex >= 0 )
    {
      advanceScene();
    }
    else if( currentState == 17 )
    {
      Camera.moveToTarget( false );
    }
    else
    {
      Camera.moveToTarget( TextManager.walkFrames <= 0 );
    }
    mapRenderer.moveView( Camera.viewX, Camera.viewY, firstFrame );
    firstFrame = false;
  }

  /**
   * 重置所有Actor
   */
  private static void resetActors()
  {
    // Every shell gets a fresh Actor, so no actor survives a load except playerActor, which is
    // created once and kept in shell 0.
    for( int i = 0; i < actors.length; i++ )
    {
      actors[ i ] = new Actor();
      if( actors[ i ].sprite != null )
      {
        actors[ i ].sprite.free();
        actors[ i ].sprite = null;
      }
    }
    if( playerActor == null )
    {
      playerActor = new PlayerActor();
    }
    playerActor.sprite = null;
    actors[ 0 ] = playerActor;
  }

  private static void resetActorList()
  {
    if( DebugLog.debug )
    {
      DebugLog.activeCount = 0;
    }
    // Links the free list as 0, 1, 2 up to 79 and empties the active list, so activations take
    // shells in ascending order.
    for( int i = 0; i < 80; i++ )
    {
      actorNext[ i ] = (short) ( i + 1 );
      actorPrev[ i ] = (short) ( i - 1 );
      actors[ i ].shell = -1;
    }

    actorPrev[ 0 ] = -1;
    actorNext[ 79 ] = -1;
    activeHead = -1;
    freeHead = 0;
  }

  private static void updateActors()
  {
    // Cells of the map covered by the camera view, in the same bit layout as actorMask.
    long viewMask = buildActorMask( Camera.view );
    // 按可见性激活或冻结场景actor
    for( int i = GameDataStore.actorCount - 1; i >= 0; i-- )
    {
      short flags = GameDataStore.records[ 2 + GameDataStore.recordOffsets[ i ] ];
      // Record flag bit 4 keeps an actor active wherever the camera is. Otherwise an actor must
      // share a map cell with the view and overlap the view exactly.
      boolean alwaysActive = ( flags & 4 ) == 4;
      boolean inMask = ( actorMask[ i ] & viewMask ) != 0L;
      boolean inView = DrawUtils.overlaps( Camera.view, readActorParams( i, Actor.scratchArea ) );
      boolean activate = alwaysActive || ( inMask && inView );
      short slot = actorSlot[ i ];
      if( activate )
      {
        Actor actor;
        if( slot < 0 && ( actor = activateActor( i, false ) ) != null )
        {
          // An exception from one actor's activate() is logged and that actor stays active, so the
          // remaining ids are still processed.
          try
          {
            actor.activate();
          }
          catch( Exception ex )
          {
            System.out.println( "场景对象编号" + actor.actorId );
            System.out.println( "激活编号" + actor.shell );
            System.out.println( "classID" + actor.kind );
            ex.printStackTrace();
          }
        }
      }
      else
      {
        Actor actor;
        if( slot >= 0 && ( actor = deactivateActor( slot ) ) != null )
        {
          actor.freeze();
        }
        // Once an actor has left view, if its record has both bits 2 and 64, bit 2 is cleared, so
        // createActor's rule for bit 2 no longer blocks creating it again.
        if( ( flags & 66 ) == 66 )
        {
          Actor.setRecordField( i, (short) 2, flags & ~2 );
        }
      }
    }
    // A scene counts as running only while both sceneStep and mapIndex are set.
    boolean inScene = sceneStep >= 0 && mapIndex >= 0;
    for( int shell = activeHead; shell >= 0; shell = iterNext )
    {
      iterNext = actorNext[ shell ];
      Actor actor = actors[ shell ];
      // While a scene script runs, only participants (sceneRole >= 0) take their scene step. The rest fall
      // through to the other branches.
      if( inScene && actor.sceneRole >= 0 )
      {
        actor.animate();
        actor.playSceneStep();
      }
      else if( TextManager.walkFrames > 0 && actor.scriptWalking && currentState != 19 )
      {
        actor.animate();
        actor.scriptWalk();
        if( !TextManager.walkStep() && TextManager.scriptActor != null && TextManager.scriptActor.scriptDone )
        {
          switchState( 16 );
          return;
        }
      }
      else if( TextManager.actFrames > 0 && actor.scriptActing && currentState != 19 )
      {
        actor.scriptAct();
        if( !TextManager.actStep() && TextManager.scriptActor != null && TextManager.scriptActor.scriptDone )
        {
          switchState( 16 );
          return;
        }
      }
      else
      {
        // With EnemyActor.frozen set, enemy actors skip animate() but still run move() and update() below.
        if( !EnemyActor.frozen || !( actor instanceof EnemyActor ) )
        {
          // playerActor.blinkTime counts down by one each frame while positive, and blink() runs on each of
          // those frames.
          if( actor == playerActor && playerActor.blinkTime-- > 0 )
          {
            playerActor.blink();
          }
          actor.animate();
        }
        if( currentState == 17 )
        {
          if( actor != playerActor )
          {
            actor.move();
            actor.update();
          }
        }
        else
        {
          // While text is active the pass stops at the player. The player and every actor after it
          // in the list skip move() and update() this frame.
          if( ( TextManager.actFrames > 0 || TextManager.walkFrames > 0 ) && actor == playerActor )
          {
            return;
          }
          actor.move();
          actor.update();
          // If update() switched to state 16, the pass stops here.
          if( currentState == 16 )
          {
            return;
          }
          // When Camera.followed is set, it is updated instead of the player.
          if( Camera.followed != null )
          {
            Camera.followed.focusCamera();
          }
          else if( playerActor == actor )
          {
            playerActor.focusCamera();
          }
        }
      }
    }
  }

  /**
   * Marks each map cell of area in a long, one bit per cell at row * columns + column, with cells
   * 256 units wide and out-of-range edges clamped. For example, on a 1024x512 map, area {300, 100,
   * 700, 400} covers columns 1 to 2 of rows 0 to 1 and gives bits 1, 2, 5 and 6. Java uses only
   * the low six bits of a long shift count, so bit positions past 63 wrap.
   */
  public static final long buildActorMask( short[] area )
  {
    long mask = 0L;
    int maxCol = MapRenderer.map.width - 1 >> 8;
    int maxRow = MapRenderer.map.height - 1 >> 8;
    int right;
    if( ( right = area[ 2 ] >> 8 ) > maxCol )
    {
      right = maxCol;
    }

    int bottom;
    if( ( bottom = area[ 3 ] >> 8 ) > maxRow )
    {
      bottom = maxRow;
    }

    int top;
    if( ( top = area[ 1 ] >> 8 ) < 0 )
    {
      top = 0;
    }

    int left;
    if( ( left = area[ 0 ] >> 8 ) < 0 )
    {
      left = 0;
    }

    int cols = maxCol + 1;
    long rowBit = 1L << top * cols;

    for( ; top <= bottom; ++top )
    {
      for( int col = left; col <= right; ++col )
      {
        mask |= rowBit << col;
      }

      rowBit <<= cols;
    }

    return mask;
  }

  public static final short[] readActorParams( int actorId, short[] out )
  {
    // Copies the four shorts at offset 10 of the actor's record, which buildActorMask reads as
    // {left, top, right, bottom}, into out and returns out. GameDataStore.recordOffsets[actorId] is the
    // record's start in GameDataStore.records.
    System.arraycopy( GameDataStore.records, GameDataStore.recordOffsets[ actorId ] + 10, out, 0, 4 );
    return out;
  }

  public static final int findSceneIndex( int actorId )
  {
    // Returns the first scene whose actor list contains actorId, or -1.
    for( int scene = 0; scene < GameDataStore.sceneCount; ++scene )
    {
      for( int i = 0; i < GameDataStore.sceneActorCounts[ scene ]; ++i )
      {
        if( GameDataStore.sceneActors[ scene ][ i ] == actorId )
        {
          return scene;
        }
      }
    }

    return -1;
  }

  public static final void refreshSceneActors()
  {
    // sceneRole marks scene participants. Every active actor is reset to -1 first, then each listed actor,
    // activated if needed, gets its position in the scene list.
    for( int shell = activeHead; shell >= 0; shell = actorNext[ shell ] )
    {
      actors[ shell ].sceneRole = -1;
    }

    sceneStep = 0;
    sceneTimer = 0;

    for( int i = 0; i < GameDataStore.sceneActorCounts[ mapIndex ]; ++i )
    {
      Actor actor = getOrActivateActor( GameDataStore.sceneActors[ mapIndex ][ i ] );
      actor.sceneRole = i;
      actor.cameraMode = 0;
      actor.playSceneStep();
    }

    // The bars are moved in only for scene modes 0 and 1.
    if( sceneScript.getField( 16399 ) == 0 || sceneScript.getField( 16399 ) == 1 )
    {
      MenuManager.moveBars( 0 );
    }
  }

  public static final void endScene()
  {
    mapIndex = -1;
    sceneStep = -1;
    sceneTimer = -1;
    short i;
    // The actor that triggered the scene is disabled if it is still active.
    if( ( i = actorSlot[ sceneIndex ] ) >= 0 )
    {
      actors[ i ].setEnabled( false );
    }
    sceneIndex = -1;
    sceneScript = null;
    MenuManager.moveBars( 3 );
    // A player who took part leaves the scene, returns to action 0 and has its flags masked and
    // reset.
    if( playerActor.sceneRole >= 0 )
    {
      playerActor.leaveScene();
      playerActor.doAction( 0, -1, true );
      playerActor.flags &= 0x300000ff;
      playerActor.addFlags( 0x40400000 );
    }
  }

  public static final void finishScene()
  {
    // Runs whole updates without drawing; the loop only stops once the scene clears mapIndex or
    // sceneStep.
    while( mapIndex >= 0 && sceneStep >= 0 )
    {
      updateFrame();
    }
  }

  public static final void checkSceneTrigger( boolean isScene )
  {
    // Key 4096 skips only scripts whose getField(16399) mode is 0. finishScene runs whole updates without
    // drawing until the scene ends; the keys are then cleared so the skip does not also open the pause.
    if( sceneScript != null && sceneScript.getField( 16399 ) == 0 && isScene && KeyInput.e( 4096 ) )
    {
      finishScene();
      KeyInput.a();
    }

  }

  /**
   * 推进场景脚本
   */
  public static final void advanceScene()
  {
    if( sceneStep < 0 )
    {
      refreshSceneActors();
    }
    else
    {
      // With MenuManager.slowScene set, the script steps once every 3 frames; otherwise it steps every
      // frame. sceneTimer gains 3 per step either way, so a 30-step scene ends with sceneTimer at
      // about 90 in both modes.
      if( MenuManager.slowScene )
      {
        sceneTimer += 1;
        if( sceneTimer % 3 == 0 )
        {
          sceneStep += 1;
        }
      }
      else
      {
        sceneTimer += 3;
        sceneStep += 1;
      }
      // 场景结束
      if( sceneStep >= GameDataStore.sceneSteps[ mapIndex ] )
      {
        // Ending a scene in map state 19 returns to the state that ran it.
        endScene();
        if( currentState == 19 )
        {
          switchState( previousState );
        }
      }
      else
      {
        // In modes 1 and 2 the camera keeps its own target, and mode 1 also refocuses it on the
        // player; in other modes it follows the script actor's position, converted from 8-bit
        // fixed point.
        if( sceneScript.getField( 16399 ) == 2 || sceneScript.getField( 16399 ) == 1 )
        {
          Camera.moveToTarget( true );
          if( sceneScript.getField( 16399 ) == 1 )
          {
            playerActor.focusCamera();
          }
        }
        else
        {
          Camera.targetX = sceneScript.worldX >> 8;
          Camera.targetY = sceneScript.worldY >> 8;
          if( sceneScript.cameraMode == 0 )
          {
            Camera.moveToTarget( true );
          }
          else
          {
            Camera.moveToTarget( false );
          }
        }
      }
    }
  }

  /**
   * 切换到指定地图并在指定位置生成主角
   *
   * @param desMap
   * @param x
   * @param y
   * @param dir
   * @param flag
   */
  public static final void enterSceneAt( int desMap, int x, int y, int dir, boolean flag )
  {
    // The spawn point waits in static fields until applyPendingState runs after the load.
    spawnX = x;
    spawnY = y;
    spawnDir = dir;
    spawnFlag = flag;
    // Active actors are written back into their records first, so the snapshot taken by
    // saveSceneStates includes their live positions.
    saveActorStates();
    saveSceneStates( chapter );
    pageIndex = 2;
    startChapter( desMap );
  }

  public static final void startChapter( int newChapter )
  {
    // The chapter being left is kept so load step 1 can use it.
    pendingState = chapter;
    chapter = newChapter;
    switchState( 3 );
  }

  /**
   * 保存角色状态
   */
  private static final void saveActorStates()
  {
    for( int shell = activeHead; shell >= 0; shell = actorNext[ shell ] )
    {
      Actor actor = actors[ shell ];
      // Only actors with flags 0x80000014 are written back: their flags, their position in whole
      // pixels, their facing and their state go into record fields 2, 8, 9, 7 and 3.
      if( actor != null && actor.hasFlags( 0x80000014 ) )
      {
        Actor.setRecordField( actor.actorId, (short) 2, actor.flags );
        Actor.setRecordField( actor.actorId, (short) 8, actor.worldX >> 8 );
        Actor.setRecordField( actor.actorId, (short) 9, actor.worldY >> 8 );
        Actor.setRecordField( actor.actorId, (short) 7, actor.facing );
        Actor.setRecordField( actor.actorId, (short) 3, actor.state );
      }
    }
  }

  public static final void saveSceneStates( int sceneId )
  {
    // Saves every record with flag bits 4 and 16 under kind 0, this scene and the actor id. values
    // is sized for both index groups from Actor.savedFields(). The first group is read straight from the
    // record, with each index taken as an unsigned byte, and the second from the active actor.
    for( int actorId = GameDataStore.actorCount - 1; actorId >= 0; --actorId )
    { // 场景对象 可以保存
      short flags = GameDataStore.records[ 2 + GameDataStore.recordOffsets[ actorId ] ];
      boolean savable = ( flags & 4 ) == 4 && ( flags & 16 ) == 16;
      byte[][] fields;
      if( savable && ( fields = Actor.savedFields() ) != null )
      {
        if( fields.length != 2 )
        {
          System.out.println( "ERROR: , 获得保存信息出错！约定返回为2维数组" );
        }
        else
        {
          int count = fields[ 0 ] == null ? 0 : fields[ 0 ].length;
          short[] values = new short[ count + ( fields[ 1 ] == null ? 0 : fields[ 1 ].length ) ];
          int pos = 0;
          if( fields[ 0 ] != null )
          {
            for( int i = 0; i < count; ++i )
            {
              values[ pos++ ] = GameDataStore.records[ ( fields[ 0 ][ i ] & 255 ) + GameDataStore.recordOffsets[ actorId ] ];
            }
          }
          // The second group is read from the live actor's attributes, where restoreSavedStates writes it.
          if( fields[ 1 ] != null && actorSlot[ actorId ] >= 0 )
          {
            for( int i = 0; i < fields[ 1 ].length; ++i )
            {
              values[ pos++ ] = (short) actors[ actorSlot[ actorId ] ].attributes[ fields[ 1 ][ i ] ];
            }
          }
          putSavedState( 0, sceneId, actorId, values );
        }
      }
    }
  }

  /**
   * Packs kind into bits 30 and 31, the scene into bits 24 to 29 and the id into the low 24 bits.
   * For example, kind 0, scene 3 and actor 17 give 50331665. Scenes above 63 or ids above 16777215
   * are cut by the masks, so their keys can collide.
   */
  public static final int packActorKey( int kind, int value1, int value2 )
  {
    return ( (kind & 3) << 30 ) | ( (value1 & 63) << 24 ) | (value2 & 16777215);
  }

  public static final void putSavedState( int kind, int sceneId, int slot, short[] mask )
  {
    // A later save for the same key replaces the earlier one.
    savedStates.put( String.valueOf( packActorKey( kind, sceneId, slot ) ), mask );
  }

  private static final void restoreSavedStates( int sceneId )
  {
    Enumeration keys = savedStates.keys();

    while( keys.hasMoreElements() )
    {
      String key = (String) keys.nextElement();
      int packed = Integer.parseInt( key );
      // Only entries whose scene bits match sceneId are applied; the arithmetic shift and the
      // masks recover kind and id even when bit 31 is set.
      if( sceneId == ( packed >> 24 & 63 ) )
      {
        int kind = packed >> 30 & 3;
        int actorId = packed & 0xffffff;
        short[] values = (short[]) savedStates.get( key );

        switch( kind )
        {
          case 0:
            // An entry for an actor that is not active is skipped with a message.
            if( actorSlot[ actorId ] < 0 )
            {
              System.out.println( "永久性对象没有全局激活，actorId = " + actorId );
              continue;
            }

            Actor actor;
            byte[][] fields;
            if( ( actor = actors[ actorSlot[ actorId ] ] ) != null && actor.hasFlags( 0x80000014 ) && ( fields = Actor.savedFields() ) != null )
            {
              // Values are read in the same order saveSceneStates wrote them: record fields first,
              // then attributes.
              int pos = 0;
              if( fields[ 0 ] != null )
              {
                int count = fields[ 0 ].length;

                for( int i = 0; i < count; ++i )
                {
                  short value = values[ pos++ ];
                  Actor.setRecordField( actor.actorId, (short) fields[ 0 ][ i ], value );
                  if( fields[ 0 ][ i ] == 2 )
                  {
                    actor.flags = value;
                  }
                  else if( fields[ 0 ][ i ] == 8 )
                  {
                    // Fields 8 and 9 are saved as worldX >> 8 and worldY >> 8. Restoring shifts them left
                    // again, so their low 8 bits come back as zero.
                    actor.worldX = value << 8;
                  }
                  else if( fields[ 0 ][ i ] == 9 )
                  {
                    actor.worldY = value << 8;
                  }
                  else if( fields[ 0 ][ i ] == 7 )
                  {
                    actor.facing = value;
                    actor.setFacing( actor.facing );
                  }
                  else if( fields[ 0 ][ i ] == 3 )
                  {
                    actor.state = value;
                    actor.setState( actor.state );
                  }
                }
              }
              // An actor whose flags include 0x80000080 after the first group is passed to
              // setEnabled(false) and skips the second group.
              if( actor.hasFlags( 0x80000080 ) )
              {
                actor.setEnabled( false );
                continue;
              }
              if( fields[ 1 ] != null )
              {
                int count = fields[ 1 ].length;

                for( int i = 0; i < count; ++i )
                {
                  actor.attributes[ fields[ 1 ][ i ] ] = values[ pos++ ];
                }
              }
              System.out.println( "更改对象，actorID = " + actor.actorId );
            }
            break;
        }
      }
    }
  }

  public static final void loadAssetImages()
  {
    if( numberImages == null )
    {
      numberImages = new Image[ 4 ];
    }
    if( smallNumImage == null )
    {
      smallNumImage = DrawUtils.loadImage( "smallnum" );
    }
    if( goldImage == null )
    {
      goldImage = DrawUtils.loadImage( "gold" );
    }
    if( goldNumImage == null )
    {
      goldNumImage = DrawUtils.loadImage( "goldnum" );
    }
    if( numberImages[ 3 ] == null )
    {
      numberImages[ 3 ] = DrawUtils.loadImage( "ui" );
    }
    if( borderImages == null )
    {
      borderImages = new Image[ 4 ];
    }
    if( borderImages[ 0 ] == null )
    {
      borderImages[ 0 ] = DrawUtils.loadImage( "border" );
      int width = borderImages[ 0 ].getWidth();
      int height = borderImages[ 0 ].getHeight();
      // The other three borders are transformed copies of the first, using MIDP transforms 6, 5
      // and 7 (rotated 270, rotated 90, mirrored then rotated 90).
      borderImages[ 1 ] = Image.createImage( borderImages[ 0 ], 0, 0, width, height, 6 );
      borderImages[ 2 ] = Image.createImage( borderImages[ 0 ], 0, 0, width, height, 5 );
      borderImages[ 3 ] = Image.createImage( borderImages[ 0 ], 0, 0, width, height, 7 );
    }
  }

  public static final void drawStatusBar( Graphics graphics )
  {
    statusY = 40;
    Actor player = playerActor;

    if( numberImages[ 3 ] != null )
    {
      numberImages[ 3 ].getHeight();
      // 生命、魔法和经验条
      graphics.setColor( 14092320 );
      // Bars are proportional, 80 * current / max. Example: attributes[0] 150 with attributes[1] 300 gives 40 px.
      // attributes[1], attributes[3] and attributes[11] must be non-zero, and only the last bar is capped at 80.
      graphics.fillRect( 45, 3, 80 * player.attributes[ 0 ] / player.attributes[ 1 ], 7 );
      graphics.setColor( 16406121 );
      graphics.fillRect( 45, 10, 80 * player.attributes[ 0 ] / player.attributes[ 1 ], 5 );
      graphics.setColor( 65535 );
      graphics.fillRect( 46, 16, 72 * player.attributes[ 2 ] / player.attributes[ 3 ], 6 );
      graphics.setColor( 65280 );
      graphics.fillRect( 46, 29, Math.min( 80, 80 * player.attributes[ 35 ] / player.attributes[ 11 ] ), 6 );
      graphics.drawImage( numberImages[ 3 ], 0, 0, 20 );
      // The player's level and gold are drawn with the number strip images.
      DrawUtils.drawNumber( graphics, smallNumImage, playerActor.level, 78, 44, 36, 16 );
      DrawUtils.drawText( graphics, chapterNames[ chapter ].trim(), 174, statusY, 24, 15921541, 11163418 );
      graphics.drawImage( goldImage, 5, 50, 20 );
      DrawUtils.drawNumber( graphics, goldNumImage, playerActor.gold + "", 27, 53, 20, 10 );
    }
    // The mini map itself is drawn only once mapLoaded is set; the target point and the frame are
    // drawn every time.
    if( mapLoaded )
    {
      mapRenderer.drawMiniMap( graphics );
    }
    mapRenderer.drawMiniMapPoint( Camera.targetX, Camera.targetY, graphics );
    mapRenderer.drawMiniMapFrame( graphics );
  }

  /**
   * 重置游戏数据
   */
  public static final void resetGameData()
  {
    // Script variables, task states and saved actor states are cleared, and two equipment slots
    // get items from Config.table row 1, entries 3 and 5.
    for( int j = 0; j < TextManager.variables.length; j++ )
    {
      TextManager.variables[ j ] = 0;
    }
    // 清空任务状态
    for( int i1 = 0; i1 < TaskEntry.a.length; i1++ )
    {
      if( TaskEntry.a[ i1 ] != null )
      {
        TaskEntry.a[ i1 ].b = 0;
      }
    }
    savedStates.clear();

    SaveManager.equipment[ 0 ] = ItemInfo.get( (short) 2, Config.table[ 1 ][ 3 ] );
    SaveManager.equipment[ 1 ] = ItemInfo.get( (short) 2, Config.table[ 1 ][ 5 ] );
  }

  /**
   * 表单单元格的图标编号对应的 uires 动画，没有时为 -1
   */
  public static final int iconFor( int icon )
  {
    // 图标编号是物品编号：药品 4096..4103 对应 uires 动画 2..9
    if( icon >> 12 == 1 && ( icon & 4095 ) < 8 )
    {
      // For example, 4098 gives animation 4, while 4104 or any non-potion id gives -1.
      return 2 + ( icon & 4095 );
    }
    return -1;
  }

  private static void collectGc()
  {
    System.gc();
  }

  private static void updateCommon()
  {
    DialogManager.update();
  }

  private static void drawDialogBoxState( Graphics graphics )
  {
    DialogManager.draw( graphics );
  }

  public final void showNotify()
  {
  }

  public final void hideNotify()
  {
    // Music stops when the app is hidden, and paint switches to the pause screen until the back
    // key.
    if( GameFlags.musicOn )
    {
      SoundPlayer.stop();
    }
    hidden = true;
  }

  public final void pointerPressed( int x, int y )
  {
    // Taps go to the dialog manager in state 20 and to the player in the in-game states 4, 15, 16
    // and 18; every other state translates taps into key codes.
    if( currentState == 20 )
    {
      DialogManager.tap( x, y );
      return;
    }
    if( currentState == 4 || currentState == 16 || currentState == 15 || currentState == 18 )
    {
      playerActor.tap( x, y );
    }
    else
    {
      handleTouch( x, y );
    }
  }

  public final void pointerReleased( int x, int y )
  {
    // Touch presses are sent through keyPressed but never released, so all keys are cleared when
    // the finger lifts.
    KeyInput.a();
  }

  public static final boolean hitTestZone( int x, int y, short[] area )
  {
    // Only the first four values of a zone are used as the rectangle; the fifth is ignored here.
    return DrawUtils.contains( x, y, new short[] { area[ 0 ], area[ 1 ], area[ 2 ], area[ 3 ] } );
  }

  public static final void handleTouch( int x, int y )
  {
    if( noSaveShown )
    {
      // While the no-save message is up, any tap sends key code 5.
      instance.keyPressed( 5 );
      return;
    }
    if( hidden )
    {
      if( hitTestZone( x, y, touchZones[ 1 ] ) )
      {
        instance.keyPressed( 7 );
      }
    }
    if( currentState == 22 || currentState == 21 || currentState == 8 || currentState == 100 || currentState == 9999 || currentState == 99 || currentState == 23 )
    {
      if( hitTestZone( x, y, touchZones[ 0 ] ) )
      {
        instance.keyPressed( 6 );
        return;
      }
      if( hitTestZone( x, y, touchZones[ 1 ] ) )
      {
        instance.keyPressed( 7 );
        return;
      }
    }
    else if( currentState == 10 || currentState == 9 )
    {
      if( hitTestZone( x, y, touchZones[ 7 ] ) )
      {
        instance.keyPressed( 3 );
        return;
      }
      if( hitTestZone( x, y, touchZones[ 8 ] ) )
      {
        instance.keyPressed( 4 );
        return;
      }
      if( hitTestZone( x, y, touchZones[ 0 ] ) )
      {
        instance.keyPressed( 6 );
        return;
      }
      if( hitTestZone( x, y, touchZones[ 1 ] ) )
      {
        instance.keyPressed( 7 );
        return;
      }
    }
    else
    {
      if( currentState == 99 )
      {
        if( hitTestZone( x, y, touchZones[ 12 ] ) )
        {
          instance.keyPressed( 6 );
        }
        else if( hitTestZone( x, y, touchZones[ 13 ] ) )
        {
          instance.keyPressed( 7 );
        }
      }
      if( currentState == 2 )
      {
        if( hitTestZone( x, y, touchZones[ 2 ] ) )
        {
          instance.keyPressed( 1 );
          return;
        }
        if( hitTestZone( x, y, touchZones[ 3 ] ) )
        {
          instance.keyPressed( 5 );
          return;
        }
        if( hitTestZone( x, y, touchZones[ 4 ] ) )
        {
          instance.keyPressed( 2 );
          return;
        }
        if( hitTestZone( x, y, touchZones[ 11 ] ) )
        {
          instance.keyPressed( 5 );
          return;
        }
      }
      else if( currentState == 7 )
      {
        if( hitTestZone( x, y, touchZones[ 0 ] ) )
        {
          instance.keyPressed( 6 );
        }
        else if( hitTestZone( x, y, touchZones[ 1 ] ) )
        {
          instance.keyPressed( 7 );
        }
        for( int i = 0; i < mainMenuItems.length; i++ )
        {
          // Each pause row is a band from x 60 to 180; tapping the highlighted row sends code 5
          // and tapping another row moves the cursor to it.
          if( x >= 60 && x <= 180 && y > menuY + 6 + ( ScreenConfig.lineHeight + 5 ) * i && y < menuY + 6 + ( ScreenConfig.lineHeight + 5 ) * ( i + 1 ) )
          {
            if( menuCursor == i )
            {
              instance.keyPressed( 5 );
            }
            else
            {
              menuCursor = i;
            }
          }
        }
      }
      else if( currentState == 21 )
      {
        // Zones 5 and 6 carry the cursor index they select; a second tap on the highlighted choice
        // sends code 5.
        if( hitTestZone( x, y, touchZones[ 5 ] ) )
        {
          if( menuCursor == touchZones[ 5 ][ 4 ] )
          {
            instance.keyPressed( 5 );
          }
          else
          {
            menuCursor = touchZones[ 5 ][ 4 ];
          }
        }
        else if( hitTestZone( x, y, touchZones[ 6 ] ) )
        {
          if( menuCursor == touchZones[ 6 ][ 4 ] )
          {
            instance.keyPressed( 5 );
          }
          else
          {
            menuCursor = touchZones[ 6 ][ 4 ];
          }
        }
      }
    }
  }

  public final void readHelpAboutInfo()
  {

    DataInputStream dis = new DataInputStream( getClass().getResourceAsStream( helpAboutPath ) );

    // Any exception ends reading and is only printed, leaving the arrays filled as far as reading
    // got.
    try
    {
      int len = dis.readInt();
      helpTextsA = new String[ len ];
      for( int i = 0; i < len; i++ )
      {
        helpTextsA[ i ] = dis.readUTF();
        System.out.println( helpTextsA[ i ] );
      }
      int len2 = dis.readInt();
      helpTextsB = new String[ len2 ];
      for( int i = 0; i < len2; i++ )
      {
        helpTextsB[ i ] = dis.readUTF();
        System.out.println( helpTextsB[ i ] );
      }
    }
    catch( Exception e )
    {
      System.out.println( "readHelpAboutInfo() " + e.getMessage() );
    }
    finally
    {
      try
      {
        dis.close();
      }
      catch( Exception e )
      {
      }
    }
  }

  private static void initTaskList()
  {
    KeyInput.a();
    // taskNumber is one-based, so chain 1 is TaskChain.b at index 0.
    currentTaskChain = TaskChain.b[ taskNumber - 1 ];
    chainPos = 0;
    chainSub = 0;
    MenuManager.mainBox = MenuManager.open( taskBox[ 1 ], taskBox[ 2 ], taskBox[ 3 ], taskBox[ 4 ], 6, MenuManager.boxColor, 3 );
    // The info text starts scrolling from the bottom of the box.
    taskTextY = taskBox[ 4 ];
    MenuManager.sideBox = MenuManager.open( taskBoxSmall[ 1 ], taskBoxSmall[ 2 ], taskBoxSmall[ 3 ], taskBoxSmall[ 4 ], 6, MenuManager.boxColor, 3 );
  }

  private static void releaseTaskList()
  {
    KeyInput.a();
    MenuManager.remove( MenuManager.mainBox );
    MenuManager.remove( MenuManager.sideBox );
  }

  private static void updateTaskList()
  {
    // A detail or reward page waits for confirm, then reopens the list boxes; only the final
    // reward page pays the reward.
    if( showingTaskDetail )
    {
      if( KeyInput.e( 16384 ) )
      {
        showingTaskDetail = false;
        MenuManager.remove( MenuManager.extraBox );
        MenuManager.mainBox = MenuManager.open( taskBox[ 1 ], taskBox[ 2 ], taskBox[ 3 ], taskBox[ 4 ], 6, MenuManager.boxColor, 3 );
        MenuManager.sideBox = MenuManager.open( taskBoxSmall[ 1 ], taskBoxSmall[ 2 ], taskBoxSmall[ 3 ], taskBoxSmall[ 4 ], 6, MenuManager.boxColor, 3 );
        return;
      }
    }
    else if( showingCompleteReward )
    {
      if( KeyInput.e( 16384 ) )
      {
        showingCompleteReward = false;
        showingRewardText = true;
        return;
      }
    }
    else if( showingRewardText )
    {
      if( KeyInput.e( 16384 ) )
      {
        showingRewardText = false;
        MenuManager.remove( MenuManager.extraBox );
        MenuManager.mainBox = MenuManager.open( taskBox[ 1 ], taskBox[ 2 ], taskBox[ 3 ], taskBox[ 4 ], 6, MenuManager.boxColor, 3 );
        MenuManager.sideBox = MenuManager.open( taskBoxSmall[ 1 ], taskBoxSmall[ 2 ], taskBoxSmall[ 3 ], taskBoxSmall[ 4 ], 6, MenuManager.boxColor, 3 );
        TextManager.payReward( currentTaskChain.f[ chainPos + chainSub ] );
        return;
      }
    }
    else if( taskAlreadyAccepted )
    {
      if( KeyInput.e( 16384 ) )
      {
        taskAlreadyAccepted = false;
        return;
      }
    }
    else if( taskAlreadyDone )
    {
      if( KeyInput.e( 16384 ) )
      {
        taskAlreadyDone = false;
        return;
      }
    }
    else if( acceptingTask )
    {
      // Key 1 selects yes and key 2 selects no; confirm on yes sets the task's status to 1 and
      // shows its details.
      if( KeyInput.e( 1 ) )
      {
        acceptChoice = 0;
      }
      if( KeyInput.e( 2 ) )
      {
        acceptChoice = 1;
      }

      if( KeyInput.e( 16384 ) )
      {
        switch( acceptChoice )
        {
          case 0: // 接受任务，状态变为未完成
          {
            TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].b = 1;
            acceptingTask = false;
            acceptChoice = 0;
            showingTaskDetail = true;
            MenuManager.remove( MenuManager.mainBox );
            MenuManager.remove( MenuManager.sideBox );
            MenuManager.extraBox = MenuManager.open( rewardBox[ 1 ], rewardBox[ 2 ], rewardBox[ 3 ], rewardBox[ 4 ], 6, MenuManager.boxColor, 3 );
            break;
          }
          case 1: // 取消接受任务
          {
            acceptingTask = false;
            acceptChoice = 0;
            break;
          }
        }
        return;
      }
    }
    else
    {
      // Key 1 moves the highlight up the three visible rows and scrolls the list once it is on the
      // top row.
      if( KeyInput.e( 1 ) )
      {
        taskAlreadyDone = taskAlreadyAccepted = false;
        if( chainSub == 0 )
        {
          if( chainPos != 0 )
          {
            chainPos -= 1;
          }
        }
        else
        {
          chainSub -= 1;
        }
      }
      else if( KeyInput.e( 2 ) )
      {
        taskAlreadyDone = taskAlreadyAccepted = false;
        // Key 2 moves the highlight down while another task follows. With the highlight on the
        // third row the list scrolls instead; for example, chainPos 0 and chainSub 2 become
        // chainPos 1 with chainSub still 2.
        if( chainPos + chainSub + 1 < currentTaskChain.e )
        {
          if( chainSub < 2 )
          {
            chainSub += 1;
          }
          else
          {
            chainPos += 1;
          }
        }
      }
      if( KeyInput.e( 16384 ) )
      {
        // Confirm acts on the task's status: 0 asks to accept, 99 marks it 100 and shows the
        // reward pages, 100 reports it done, and any other value reports it already accepted.
        if( TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].b == 0 )
        {
          acceptingTask = true;
        }
        else if( TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].b == 99 )
        { // 任务已完成可以提交
          TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].b = 100;
          showingCompleteReward = true;
          MenuManager.remove( MenuManager.mainBox );
          MenuManager.remove( MenuManager.sideBox );
          MenuManager.extraBox = MenuManager.open( rewardBox[ 1 ], rewardBox[ 2 ], rewardBox[ 3 ], rewardBox[ 4 ], 6, MenuManager.boxColor, 3 );
        }
        else if( TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].b == 100 ) // 已完成的
        {
          taskAlreadyDone = true;
        }
        else
        {
          taskAlreadyAccepted = true;
        }
      }
      // The back key returns control to the text script.
      if( KeyInput.e( 8192 ) )
      {
        switchState( 16 );

      }
    }
  }

  private static void drawTaskDetail( Graphics graphics )
  {
    drawGameScene( graphics );
    if( MenuManager.boxesReady )
    {
      if( showingTaskDetail )
      {
        graphics.setColor( 16711680 );
        drawWrappedText( graphics, TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].f, rewardBox, 16776960, 16776960, false );
      }
      else if( showingCompleteReward )
      {
        graphics.setColor( 16711680 );
        drawWrappedText( graphics, TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ].g, rewardBox, 16776960, 16776960, false );
      }
      else if( showingRewardText )
      {
        graphics.setColor( 16711680 );
        drawWrappedText( graphics, "获得奖励：" + getTaskReward( currentTaskChain.f[ chainPos + chainSub ] ), rewardBox, 16776960, 16776960, false );
      }
      else
      {
        drawTaskList( graphics, taskBoxSmall, 16777215, 65535 );
        drawTaskInfo( graphics, taskBox, 16777215, 65535 );
      }
    }
  }

  public static final String getTaskReward( int taskId )
  {
    TaskEntry task = TaskEntry.a[ taskId ];
    String reward = "";
    // The value -32768 marks an empty reward slot. Attribute ids 1, 3, 4, 5, 14, 19 and 35 get a
    // label and amount; any other id adds nothing. For example, h 14 and i 500 give 金钱+500.
    if( task.h != -32768 )
    {
      switch( task.h )
      {
        case 1:
          reward = reward + "最大生命" + "+";
          reward = reward + task.i;
          break;
        case 3:
          reward = reward + "最大魔法" + "+";
          reward = reward + task.i;
          break;
        case 4:
          reward = reward + "攻击力" + "+";
          reward = reward + task.i;
          break;
        case 5:
          reward = reward + "防御力" + "+";
          reward = reward + task.i;
          break;
        case 14:
          reward = reward + "金钱" + "+";
          reward = reward + task.i;
          break;
        case 19:
          reward = reward + "等级" + "+";
          reward = reward + task.i;
          break;
        case 35:
          reward = reward + "经验值" + "+";
          reward = reward + task.i;
      }
    }
    if( task.j != -32768 )
    {
      if( reward != "" )
      {
        reward = reward + ",";
      }

      switch( task.j )
      {
        case 1:
          reward = reward + "最大生命" + "+";
          reward = reward + task.k;
          break;
        case 3:
          reward = reward + "最大魔法" + "+";
          reward = reward + task.k;
          break;
        case 4:
          reward = reward + "攻击力" + "+";
          reward = reward + task.k;
          break;
        case 5:
          reward = reward + "防御力" + "+";
          reward = reward + task.k;
          break;
        case 14:
          reward = reward + "金钱" + "+";
          reward = reward + task.k;
          break;
        case 19:
          reward = reward + "等级" + "+";
          reward = reward + task.k;
          break;
        case 35:
          reward = reward + "经验值" + "+";
          reward = reward + task.k;
      }
    }
    if( task.l != -32768 )
    {
      if( reward != "" )
      {
        reward = reward + ",";
      }
      // Item rewards look up l with ItemInfo type 1 and n with type 0, each followed by X and the
      // count.
      ItemInfo item = ItemInfo.get( (short) 1, task.l );
      reward = reward + item.getName();
      reward = reward + "X" + task.m;

    }

    if( task.n != -32768 )
    {
      if( reward != "" )
      {
        reward = reward + ",";
      }
      ItemInfo item = ItemInfo.get( (short) 0, task.n );
      reward = reward + item.getName();
      reward = reward + "X" + task.o;
    }

    return reward;
  }

  public static final void drawTaskList( Graphics g, int[] v, int color1, int color2 )
  {
    // Shows up to three tasks from chainPos on, 20 px apart; the highlighted one uses color1,
    // finished ones (status 100) grey, and the rest color2.
    for( int i = 0; i < 3; i++ )
    {
      if( chainPos + i >= currentTaskChain.e )
      {
        return;
      }
      TaskEntry task = TaskEntry.a[ currentTaskChain.f[ chainPos + i ] ];
      String line;
      if( task.c == 0 )
      {
        line = ( chainPos + i + 1 ) + "." + "主线:" + task.d;
      }
      else
      {
        line = ( chainPos + i + 1 ) + "." + "支线:" + task.d;
      }

      if( chainSub == i )
      {
        g.setColor( color1 );
        g.drawString( line, v[ 1 ], v[ 2 ] + i * 20, 0 );
      }
      else if( task.b == 100 )
      {
        g.setColor( 125, 125, 125 );
        g.drawString( line, v[ 1 ], v[ 2 ] + i * 20, 0 );
      }
      else
      {
        g.setColor( color2 );
        g.drawString( line, v[ 1 ], v[ 2 ] + i * 20, 0 );
      }
    }
  }

  public static final void drawTaskInfo( Graphics g, int[] v, int color1, int color2 )
  {
    if( taskAlreadyAccepted )
    {
      g.setColor( color2 );
      g.drawString( "你已经接受了这个任务！", v[ 1 ], v[ 2 ], 0 );
      return;
    }
    if( taskAlreadyDone )
    {
      g.setColor( color2 );
      g.drawString( "你已经完成了这个任务！", v[ 1 ], v[ 2 ], 0 );
      return;
    }
    if( acceptingTask )
    {
      g.setColor( color2 );
      g.drawString( acceptTaskPrompt, v[ 1 ], v[ 2 ], 0 );
      // Entry 0 is yes and entry 1 is no; the chosen one is drawn in color1.
      switch( acceptChoice )
      {
        case 0:
          g.setColor( color1 );
          g.drawString( "是", v[ 1 ], v[ 2 ] + 20, 0 );
          g.setColor( color2 );
          g.drawString( "否", v[ 1 ], v[ 2 ] + 40, 0 );
          break;
        case 1:
          g.setColor( color2 );
          g.drawString( "是", v[ 1 ], v[ 2 ] + 20, 0 );
          g.setColor( color1 );
          g.drawString( "否", v[ 1 ], v[ 2 ] + 40, 0 );
          break;
      }
      return;
    }
    TaskEntry task = TaskEntry.a[ currentTaskChain.f[ chainPos + chainSub ] ];
    String state = "";
    // Status 0 means not accepted, 1 not finished, 99 finished but not handed in, and 100
    // finished.
    switch( task.b )
    {
      case 0:
        state = "未接受";
        break;
      case 1:
        state = "未完成";
        break;
      case 99:
        state = "已完成,未提交";
        break;
      case 100:
        state = "已完成";
    }
    String info = task.e + "|" + "任务状态：" + state;
    String text = info + "|任务奖励：|" + getTaskReward( currentTaskChain.f[ chainPos + chainSub ] );
    g.setColor( color2 );
    // 文字向上滚动，滚出后从底部重新开始
    int bottom = drawWrappedLines( g, text, taskTextY -= 2, v, 20 );
    if( -taskTextY > bottom - v[ 2 ] )
    {
      taskTextY = v[ 4 ];
    }
  }

  /**
   * Method for drawing split text.
   *
   * @param g
   * @param str
   * @param charYOffset
   * @param array
   * @param anchor
   * @return
   */
  public static final int drawWrappedLines( Graphics g, String str, int charYOffset, int[] array, int anchor )
  {
    // Draws str inside array's box, breaking at each '|' and wherever the next character would
    // pass the box width, with lines one font height plus 2 apart. Returns the y below the last
    // line drawn, or 0 for an empty string.
    String str_splitted = null;
    int line_width = 0;
    int charXPosition = array[ 1 ];
    int charYPosition = array[ 2 ];
    int width = array[ 3 ]; // width that a line may be
    int lineJ = 0;
    // absolute y position for this stage
    int absY = 0;

    // for inspecting each character of the string
    for( int j = 0; j < str.length(); j++ )
    {

      line_width += g.getFont().charWidth( str.charAt( j ) );

      if( str.charAt( j ) == '|' )
      {
        str_splitted = str.substring( lineJ, j - 1 + 1 );
        lineJ = j + 1;
        line_width = 0;
      }
      else if( line_width > width )
      {
        // On overflow the index steps back, so the character that did not fit starts the next
        // line.
        j -= 1;
        str_splitted = str.substring( lineJ, j + 1 );
        line_width = 0;
        lineJ = j + 1;

      }
      else if( j == str.length() - 1 )
      {
        str_splitted = str.substring( lineJ, j + 1 );
        line_width = 0;
      }

      if( str_splitted != null )
      {
        g.setClip( array[ 1 ], array[ 2 ], array[ 3 ], array[ 4 ] );
        switch( anchor )
        {
          case 17:
            charXPosition = array[ 1 ] + ( array[ 3 ] / 2 ); // array[3] box
            // width
            g.drawString( str_splitted, charXPosition, charYPosition + charYOffset, anchor );
            break;
          case 20:
            g.drawString( str_splitted, charXPosition, charYPosition + charYOffset, anchor );
            break;
        }
        charYPosition = ( charYPosition ) + g.getFont().getHeight() + 2;
        absY = charYPosition;
        // reset endpoint
        str_splitted = null;
        g.setClip( 0, 0, 176, 208 );
      }

    }
    return absY;
  }

  public static final void drawWrappedText( Graphics g, String str, int[] which_array, int color1, int color2, boolean drawOutline )
  {
    // Draws str with the small system font inside the box, growing each line until it reaches
    // width minus 4 and breaking early at '#', which is skipped.
    smallFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    int s = 0;
    int e = 0;
    int max_height = smallFont.getHeight();
    int charXPosition = which_array[ 1 ];
    int width = which_array[ 3 ];
    int charYPosition = which_array[ 2 ];
    // line position (from top)
    int line = 0;

    final int PADDING = 2;

    charXPosition += PADDING;
    boolean moveLine = false;
    boolean isLastLine = false;

    g.setClip( which_array[ 1 ], which_array[ 2 ], which_array[ 3 ], which_array[ 4 ] );
    g.setFont( smallFont );
    g.setColor( color1 );
    while( !isLastLine )
    {

      // '#' 表示强制换行
      while( smallFont.stringWidth( str.substring( s, e ) ) < width - 4 )
      {
        if( ++e > str.length() )
        {
          isLastLine = true;
          break;
        }
        if( e < str.length() && str.charAt( e ) == '#' )
        {
          moveLine = true;
          break;
        }
      }
      if( !moveLine )
      {
        // Without a forced break, the last character added is dropped because it made the line too
        // wide.
        e -= 1;
      }

      if( drawOutline )
      {
        drawOutlinedText( g, str.substring( s, e ), charXPosition, charYPosition + ( line * max_height ) + PADDING, color1, color2, 0 );
      }
      else
      {
        g.drawString( str.substring( s, e ), charXPosition, charYPosition + ( line * max_height ) + PADDING, 20 );
      }
      if( moveLine )
      {
        e++;
      }

      s = e;

      line++;
      moveLine = false;
    }
  }

  private static void drawOutlinedText( Graphics g, String str, int x, int y, int outlineColor, int textColor, int anchor )
  {
    g.setColor( outlineColor );
    g.drawString( str, x - 1, y, anchor );
    g.drawString( str, x + 1, y, anchor );
    g.drawString( str, x, y - 1, anchor );
    g.drawString( str, x, y + 1, anchor );
    g.setColor( textColor );
    g.drawString( str, x, y, anchor );
  }

  private static boolean checkEmulator()
  {
    // Starting is refused only when a simulator is detected and switchEnabled is still set.
    if( isSimulator() && switchEnabled )
    {
      System.out.println( "不能在模拟器上运行" );
      return false;
    }
    else
    {
      return true;
    }
  }

  public static final void readSwitchFlag()
  {
    try
    {
      DataInputStream in = new DataInputStream( "".getClass().getResourceAsStream( "/bin/switch.bin" ) );
      // A missing or unreadable file leaves switchEnabled at its current value.
      switchEnabled = in.readByte() != 0x39;
    }
    catch( Exception e )
    {
      System.out.println( ">>ERROR! ！！！！没有正确导入【switch】文件！！！！检查此文件" );
    }
  }

  public static final boolean isSimulator()
  {
    // Reports a simulator when either of two classes named by the byte arrays loads, or when total
    // memory is exactly 8000000 bytes.
    boolean b = false;
    try
    {
      String classpath = new String( new byte[] { 106, 97, 118, 97, 46, 97, 112, 112, 108, 101, 116, 46, 65, 112, 112, 108, 101, 116 } );
      if( Class.forName( classpath ) != null )
      {
        b = true;
      }
    }
    catch( ClassNotFoundException exception )
    {
    }
    try
    {
      String classpath = new String( new byte[] { 101, 109, 117, 108, 97, 116, 111, 114, 46, 69, 109, 117, 108, 97, 116, 111, 114 } );
      if( !b && Class.forName( classpath ) != null )
      {
        b = true;
      }
    }
    catch( ClassNotFoundException exception )
    {
    }
    if( !b && Runtime.getRuntime().totalMemory() == 8000000 )
    {
      b = true;
    }
    return b;
  }

  private static void drawStartMenu( Graphics g )
  {
    // Each menu entry owns one row of charImage; labels are cut 19 px per character, with the
    // highlight cut taken from x 85. For example, a four-character label cuts 76 px normally and
    // 98 px highlighted.
    int menuItemHeight = charImage.getHeight() / startMenuItems.length;
    if( introTextState == 0 )
    {
      g.drawRegion( charImage, 0, menuCursor * menuItemHeight, startMenuItems[ menuCursor ].length() * 19, menuItemHeight, 0, 88, menuItemY, 33 );
    }
    else
    {
      g.drawRegion( charImage, 85, menuCursor * menuItemHeight, (startMenuItems[ menuCursor ].length() - 2) * 19 + 60, menuItemHeight, 0, 88, menuItemY, 33 );
      // The highlight lasts until introTimer is even, then normal drawing resumes.
      if( introTimer % 2 == 0 )
      {
        introTextState = 0;
      }
    }
  }

  public static final int getLoadProgress()
  {
    // Read by the loader thread's loop and by updateLoading.
    return loadStep;
  }

  public static final int tickLoadProgress()
  {
    // One call performs one loading step; the loader thread calls it until the returned step
    // reaches 100.
    return runLoadStep();
  }
}
