package unnamed;

/**
 * 任务
 */
public final class TaskEntry
{
  public static TaskEntry[] a = new TaskEntry[ 0 ];
  public int b;
  public int c;
  public String d;
  public String e;
  public String f;
  public String g;
  public short h;
  public short i;
  public short j;
  public short k;
  public short l;
  public short m;
  public short n;
  public short o;
}
