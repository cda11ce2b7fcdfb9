package unnamed;

/**
 * 精灵资源
 */
public final class ResourceLoader
{
  public static final void load( String path, int[] indices, ResourceLoader[] sprites, Animation[] animations )
  {
  }

  public static final void updateAll( Animation[] animations )
  {
  }

  public static final int[] b( int chapter )
  {
    return new int[ 0 ];
  }

  public static final int[] c( int chapter )
  {
    return new int[ 0 ];
  }

  public static final void a( int[] indices, ResourceLoader[] sprites, Animation[] animations )
  {
  }

  public final void a()
  {
  }
}
