/*
 * Reads /bin/config.bin as a short row count, then for each row a short length and that many
 * shorts widened to int. A read error prints the stack trace and leaves table partly filled or
 * null.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 配置表：/bin/config.bin 的各行（table[ 1 ][ 3 ]、table[ 1 ][ 5 ] 为初始武器和护甲的物品编号）
 */
public final class Config
{
  public static int[][] table;

  public static final void load()
  {
    try
    {
      DataInputStream in = new DataInputStream( Config.class.getResourceAsStream( "/bin/config.bin" ) );
      table = new int[ in.readShort() ][];
      for( int i = 0; i < table.length; i++ )
      {
        table[ i ] = new int[ in.readShort() ];
        for( int j = 0; j < table[ i ].length; j++ )
        {
          table[ i ][ j ] = in.readShort();
        }
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }
}
