package unnamed;

import java.io.DataInputStream;

/**
 * 配置表：/bin/config.bin 的各行（A[ 1 ][ 3 ]、A[ 1 ][ 5 ] 为初始武器和护甲的物品编号）
 */
public final class Config
{
  public static int[][] A;

  public static final void a()
  {
    try
    {
      DataInputStream in = new DataInputStream( Config.class.getResourceAsStream( "/bin/config.bin" ) );
      A = new int[ in.readShort() ][];
      for( int i = 0; i < A.length; i++ )
      {
        A[ i ] = new int[ in.readShort() ];
        for( int j = 0; j < A[ i ].length; j++ )
        {
          A[ i ][ j ] = in.readShort();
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
