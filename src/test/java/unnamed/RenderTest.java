/*
 * Draws single pieces of the game into one shared 176 by 208 off-screen image and reads chosen
 * pixels back. The harness boots once and the game loop is then stopped, so menu boxes advance
 * only when a test calls frame(). map() gives a blank 20 by 15 map of 16-pixel cells, 320 by 240
 * in all, and each test clears the image before it draws.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Camera clamping, box opening and closing, sprite actions and map drawing, with the game loop
 * stopped so that only these tests tick the boxes.
 */
public class RenderTest
{
  static Image image;

  @BeforeClass
  public static void start()
  {
    GameHarness.boot();
    // With the loop stopped, box animation moves only through frame().
    GameMainCanvas.running = false;
    GameHarness.frames( 5 );
    image = Image.createImage( 176, 208 );
  }

  static MapLoader map()
  {
    MapLoader map = new MapLoader();
    map.cols = 20;
    map.rows = 15;
    map.width = 320;
    map.height = 240;
    map.cells = new byte[ 300 ];
    return map;
  }

  static Graphics clear()
  {
    Graphics g = image.getGraphics();
    g.setColor( 0 );
    g.fillRect( 0, 0, 176, 208 );
    return g;
  }

  static int pixel( int x, int y )
  {
    int[] rgb = new int[ 1 ];
    image.getRGB( rgb, 0, 1, x, y, 1, 1 );
    return rgb[ 0 ] & 0xffffff;
  }

  @Test
  public void cameraStaysOnTheMap()
  {
    new MapRenderer( map() );
    Camera.centerOn( 10, 10 );
    assertEquals( 0, Camera.viewX );
    assertEquals( 0, Camera.viewY );
    Camera.centerOn( 1000, 1000 );
    // Clamped to the map: 320 - 176 = 144 and 240 - 208 = 32.
    assertArrayEquals( new short[]{ 144, 32, 320, 240 }, Camera.view );
    // the view for target (128, 104) is (40, 0): a quarter of the way per smooth call
    Camera.targetX = 128;
    Camera.targetY = 104;
    Camera.moveToTarget( true );
    // 144 - (144 - 40) / 4 = 118, and 32 - 32 / 4 = 24.
    assertEquals( 118, Camera.viewX );
    assertEquals( 24, Camera.viewY );
  }

  static void frame()
  {
    MenuManager.frame = MenuManager.nextFrame();
    MenuManager.update();
  }

  @Test
  public void boxGrowsOpenThenShrinksAway()
  {
    MenuManager.resetScene();
    // The box spans (10, 10) to (70, 40), with its centre at (40, 25), and is ready on the third
    // frame.
    int box = MenuManager.open( 10, 10, 60, 30, 6, 0xff00ff00, 3 );
    assertFalse( MenuManager.boxesReady );
    frame();
    MenuManager.drawBoxes( clear() );
    // a third of the size, centred: the middle is drawn, the corner not yet
    assertEquals( 0xff00, pixel( 40, 25 ) );
    // A third-size box spans x 30 to 50 and y 20 to 30, so (12, 12) is still outside it.
    assertEquals( 0, pixel( 12, 12 ) );
    frame();
    assertFalse( MenuManager.boxesReady );
    frame();
    assertTrue( MenuManager.boxesReady );
    MenuManager.close( box );
    frame();
    frame();
    // Shrinking keeps boxesReady true, and the box covers its centre until the third frame.
    assertTrue( MenuManager.boxesReady );
    MenuManager.drawBoxes( clear() );
    assertEquals( 0xff00, pixel( 40, 25 ) );
    frame();
    MenuManager.drawBoxes( clear() );
    assertEquals( 0, pixel( 40, 25 ) );
  }

  @Test
  public void attackEndsOnceAndMirrorsToTheFront()
  {
    ResourceLoader[] sprites = new ResourceLoader[ 6 ];
    Animation[] animations = new Animation[ 6 ];
    // Sprite 2 is the red enemy; its attack shows frame 0 for 2 updates, then the reach frame for
    // 4, and does not loop.
    ResourceLoader.load( "/bin/animation.bin", new int[]{ 2 }, sprites, animations );
    assertNull( sprites[ 0 ] );
    AnimSprite enemy = new AnimSprite( sprites[ 2 ], 88, 100, 3 );
    enemy.update();
    enemy.update();
    // the reach frame sticks out 24 px in front of the feet point
    enemy.draw( clear() );
    // The reach frame is 36 wide and anchored 12 from its left, so at x 88 it spans x 76 to 111,
    // and mirrored it spans 64 to 99.
    assertEquals( 0xd03030, pixel( 108, 90 ) );
    enemy.facing = -1;
    enemy.draw( clear() );
    assertEquals( 0xd03030, pixel( 68, 90 ) );
    assertEquals( 0, pixel( 108, 90 ) );
    for( int i = 0; i < 3; i++ )
    {
      enemy.update();
      assertFalse( enemy.hasStatus( 4 ) );
    }
    // The sixth update, 2 + 4, ends the attack and sets status 4; the looping walk never sets it.
    enemy.update();
    assertTrue( enemy.hasStatus( 4 ) );
    enemy.setAnim( 1 );
    for( int i = 0; i < 50; i++ )
    {
      enemy.update();
    }
    assertFalse( enemy.hasStatus( 4 ) );
  }

  @Test
  public void mapFollowsTheViewAndForegroundCoversActors()
  {
    MapLoader map = map();
    map.cells[ 2 ] = 1;
    map.cells[ 64 ] = 101;
    MapLoader.tiles = Image.createImage( 32, 16 );
    Graphics strip = MapLoader.tiles.getGraphics();
    strip.setColor( 0xff0000 );
    strip.fillRect( 0, 0, 16, 16 );
    strip.setColor( 0x0000ff );
    strip.fillRect( 16, 0, 16, 16 );
    MapRenderer renderer = new MapRenderer( map );
    MapRenderer.mapChanged( 0 );
    Camera.viewX = 20;
    Camera.viewY = 8;
    // Tile (2, 0) covers map x 32 to 47 and y 0 to 15, which is screen x 12 to 27 and rows up to
    // 7.
    renderer.moveView( 20, 8, true );
    renderer.draw( clear(), 20, 8 );
    // tile (2, 0) is at map x 32, on screen from x 12
    assertEquals( 0xff0000, pixel( 12, 0 ) );
    assertEquals( 0xff0000, pixel( 27, 7 ) );
    assertTrue( pixel( 11, 0 ) != 0xff0000 );
    // foreground tile (4, 3), map (64, 48), is drawn over an actor standing there
    Actor actor = new Actor();
    // Positions are 8.8 fixed point; the foreground tile at map (64, 48) lands at screen x 44 to
    // 59, y 40 to 55.
    actor.worldX = 72 << 8;
    actor.worldY = 64 << 8;
    GameMainCanvas.graphics = clear();
    renderer.drawForeground( actor );
    assertEquals( 0xff, pixel( 50, 45 ) );
    assertEquals( 0, pixel( 12, 0 ) );
  }

  @Test
  public void labelOutlineSurroundsItsText()
  {
    Graphics g = clear();
    // The rect is far taller than one line, so red below the font's bottom edge would mean the
    // outline follows the rect rather than the text.
    UiFormManager.drawScrollLabel( g, "宽", new Rect( 20, 20, 100, 60 ), 0xffffff, 0xff0000, -1 );
    int bottom = 20 + g.getFont().getHeight();
    int outline = 0;
    int below = 0;
    for( int y = 18; y < 80; y++ )
    {
      for( int x = 18; x < 60; x++ )
      {
        if( pixel( x, y ) == 0xff0000 )
        {
          outline += y <= bottom ? 1 : 0;
          below += y > bottom ? 1 : 0;
        }
      }
    }
    assertTrue( outline > 0 );
    assertEquals( "nothing under the text", 0, below );
  }
}
