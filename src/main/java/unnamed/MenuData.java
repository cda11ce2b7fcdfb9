package unnamed;

public final class MenuData
{
  public static final MenuData a()
  {
    return null;
  }
}
