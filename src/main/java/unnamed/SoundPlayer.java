package unnamed;

/**
 * 背景音乐
 */
public final class SoundPlayer
{
  public static final void a( int id, int loops )
  {
  }

  public static final void a( int id )
  {
  }

  public static final void a()
  {
  }
}
