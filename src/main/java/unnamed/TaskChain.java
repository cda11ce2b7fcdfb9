package unnamed;

/**
 * 任务链
 */
public final class TaskChain
{
  public static TaskChain[] b = new TaskChain[ 0 ];
  public int e;
  public short[] f;
}
