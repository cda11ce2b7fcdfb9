import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files and blank placeholder art into src/main/resources/bin.
 * Run from the project root: java tools/MakeData.java
 */
public final class MakeData
{
  static final String OUT = "src/main/resources/bin/";

  public static void main( String[] args ) throws IOException
  {
    new File( OUT + "sp" ).mkdirs();
    frontEnd();
    animations();
    world();
    texts();
    menus();
  }

  static DataOutputStream open( String name ) throws IOException
  {
    return new DataOutputStream( new FileOutputStream( OUT + name ) );
  }

  /**
   * A blank placeholder image of one flat colour (0 for transparent).
   */
  static void png( String name, int width, int height, int argb ) throws IOException
  {
    BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
    for( int y = 0; y < height; y++ )
    {
      for( int x = 0; x < width; x++ )
      {
        image.setRGB( x, y, argb );
      }
    }
    ImageIO.write( image, "png", new File( OUT + name + ".png" ) );
  }

  // help_about.bin, switch.bin and the front-end images
  static void frontEnd() throws IOException
  {
  }

  // animation.bin, uires.bin and their sprite images
  static void animations() throws IOException
  {
  }

  // map.bin, the chapters' actor records and scenes, the HUD images
  static void world() throws IOException
  {
  }

  // texts, text scripts, option banks, sign styles and tasks
  static void texts() throws IOException
  {
  }

  // uiform.bin, items and the config table
  static void menus() throws IOException
  {
  }
}
