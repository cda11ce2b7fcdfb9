package unnamed;

/**
 * 敌人：在出生点左右 40 像素巡逻，主角走近时追过去，碰到主角就伤他。
 * H[ 35 ] 和 H[ 14 ] 是打死它得到的经验和金钱
 */
public class EnemyActor extends Actor
{
  /**
   * 冻结所有敌人
   */
  public static boolean bf;
  // 巡逻中心，受击硬直（死后为倒下）的帧数
  private int home;
  private int stunTime;

  public void a()
  {
    super.a();
    int level = GameMainCanvas.chapter;
    H[ 0 ] = H[ 1 ] = 20 + level * 5;
    H[ 4 ] = 6 + level * 2;
    H[ 5 ] = 1 + level;
    H[ 35 ] = 20 + level * 5;
    H[ 14 ] = 10 + level * 2;
    home = g;
  }

  public void b()
  {
    if( H[ 0 ] <= 0 )
    {
      // 倒下 15 帧后消失，标记 128 让存档记得它已死
      vx = 0;
      if( ++stunTime > 15 )
      {
        v_2 |= 128;
        a( false );
      }
      return;
    }
    super.b();
    if( stunTime > 0 )
    {
      stunTime--;
      return;
    }
    if( bf || GameMainCanvas.currentState != 4 )
    {
      vx = 0;
      return;
    }
    PlayerActor player = GameMainCanvas.playerActor;
    int dx = ( player.g - g ) >> 8;
    if( player.H[ 0 ] > 0 && isNear( player, 80, 32 ) )
    {
      i( dx < 0 ? -1 : 1 );
    }
    else if( ( g - home ) * p > 40 << 8 )
    {
      i( -p );
    }
    // 前面是墙或悬崖就掉头
    MapLoader map = MapRenderer.a;
    int ahead = ( g >> 8 ) + p * 10;
    if( map.isSolid( ahead, ( h >> 8 ) - 1 ) || !map.isSolid( ahead, h >> 8 ) )
    {
      i( -p );
    }
    vx = p << 8;
    if( a.animId != 1 )
    {
      l( 1 );
    }
    if( player.H[ 0 ] > 0 && player.bB <= 0 && isNear( player, 16, 24 ) )
    {
      player.hurt( Math.max( 1, H[ 4 ] - player.defence() ) );
    }
  }

  /**
   * 受到 damage 点伤害，被打退向 dir；打死时主角得到经验和金钱
   */
  public final void hurt( int damage, int dir )
  {
    H[ 0 ] -= damage;
    vx = dir << 9;
    stunTime = 8;
    if( H[ 0 ] <= 0 )
    {
      H[ 0 ] = 0;
      stunTime = 0;
      l( 5 );
      GameMainCanvas.playerActor.addReward( 35, H[ 35 ] );
      GameMainCanvas.playerActor.addReward( 14, H[ 14 ] );
    }
    else
    {
      l( 4 );
    }
  }
}
