package unnamed;

/**
 * 敌人
 */
public class EnemyActor extends Actor
{
  public static boolean bf;
}
