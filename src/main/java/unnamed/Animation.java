package unnamed;

/**
 * 动画
 */
public final class Animation
{
  public final void a()
  {
  }
}
