/*
 * Tracks keys as bit masks. Each key event reports the full held mask through a(int), and new
 * presses collect in pressed until c(), called once per frame, hands them to framePressed. e(int)
 * then asks whether any given key was pressed this frame.
 */
package unnamed;

/**
 * 按键状态
 */
public final class KeyInput
{
  /**
   * 按住的键
   */
  public static int f;
  // 上次告知的按键，以及自上一帧起按下的键
  private static int known;
  private static int pressed;
  private static int framePressed;

  /**
   * 键码转为按键掩码，模拟器送来负的 Nokia 键码
   */
  public static final int f( int keyCode )
  {
    // abs folds the negative codes into the positive range, so code -3 and the character '4' both
    // give mask 4.
    switch( Math.abs( keyCode ) )
    {
      case 1:
      case '2':
        return 1;
      case 2:
      case '8':
        return 2;
      case 3:
      case '4':
        return 4;
      case 4:
      case '6':
        return 8;
      case 5:
      case '5':
        return 16384;
      case 6:
        return 4096;
      case 7:
        return 8192;
      case '0':
        return 16;
      case '*':
        return 1024;
      case '#':
        return 2048;
    }
    return 0;
  }

  /**
   * 每次按下和松开时告知新的按键状态
   */
  public static final void a( int mask )
  {
    // Only bits not already held count as new presses; holding 4 and then reporting 4|1 adds just
    // 1.
    pressed |= mask & ~known;
    known = mask;
  }

  /**
   * 每帧一次：收下自上一帧起按下的键
   */
  public static final void c()
  {
    framePressed = pressed;
    pressed = 0;
  }

  /**
   * 这些键自上一帧起按下过，或由代码直接置入 f
   */
  public static final boolean e( int mask )
  {
    // Bits set in f but missing from the last reported mask also count, so setting f directly acts
    // as a press.
    return ( ( framePressed | ( f & ~known ) ) & mask ) != 0;
  }

  public static final boolean d()
  {
    // -1 has every bit set, so this is true when any key was pressed.
    return e( -1 );
  }

  /**
   * 清除所有按键；还没有被一帧收下的按下仍然算数，所以短于一帧的点击不会丢失
   */
  public static final void a()
  {
    f = 0;
    known = 0;
    framePressed = 0;
  }
}
