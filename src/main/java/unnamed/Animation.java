package unnamed;

/**
 * 动画：一个精灵的动作表和共用时钟
 */
public final class Animation
{
  /**
   * One row per action: { mode, frame, duration, frame, duration, ... }. Mode 0 plays once, 1
   * loops, 2 loops and blinks with the clock. Durations are in update calls.
   */
  public byte[][] actions;
  /**
   * Shared clock in milliseconds, set by ResourceLoader.updateAll; blinking actions read it.
   */
  public long clock;

  public final void free()
  {
    // Every AnimSprite using this animation then fails on update or draw.
    actions = null;
  }
}
