package unnamed;

/**
 * 任务链
 */
public final class TaskChain
{
  /**
   * 所有任务链，任务链 n 为 b[ n - 1 ]
   */
  public static TaskChain[] b = new TaskChain[ 0 ];
  /**
   * 任务数，和任务编号
   */
  public int e;
  /**
   * Task numbers of the chain. loadGlobals sets e to f.length.
   */
  public short[] f;
}
