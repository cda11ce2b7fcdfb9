package unnamed;

/**
 * 任务
 */
public final class TaskEntry
{
  /**
   * 所有任务，由 TextManager.loadGlobals() 从 /bin/script.bin 读入
   */
  public static TaskEntry[] a = new TaskEntry[ 0 ];
  /**
   * 状态：0 未接受，1 已接受，99 完成未提交，100 已提交
   */
  public int b;
  /**
   * 0 主线，1 支线
   */
  public int c;
  /**
   * 名称、说明、接受时和提交时的文字
   */
  public String d;
  public String e;
  public String f;
  public String g;
  /**
   * 奖励（-32768 为无）：h/i 与 j/k 为属性代码和数值，l/m 药品编号和数量，n/o 材料编号和数量
   */
  public short h;
  /**
   * loadGlobals reads h to o from one short array, which must hold at least eight values.
   */
  public short i;
  public short j;
  public short k;
  public short l;
  public short m;
  public short n;
  public short o;
}
