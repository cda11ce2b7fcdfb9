/*
 * Enemy actor whose stats and rewards scale with the chapter. Each frame, update steps through a
 * death countdown, hit stun, a frozen or non-play stop, and finally chasing or patrolling with
 * turns at walls and ledges. Contact then hurts the player. hurt applies damage and knockback, and
 * on a kill it pays the rewards to the player.
 */
package unnamed;

/**
 * 敌人：在出生点左右 40 像素巡逻，主角走近时追过去，碰到主角就伤他。
 * attributes[ 35 ] 和 attributes[ 14 ] 是打死它得到的经验和金钱
 */
public class EnemyActor extends Actor
{
  /**
   * 冻结所有敌人
   */
  public static boolean frozen;
  // 巡逻中心，受击硬直（死后为倒下）的帧数
  private int home;
  private int stunTime;

  public void activate()
  {
    super.activate();
    int level = GameMainCanvas.chapter;
    // In chapter 2 this gives 30 HP, attack 10, defence 3, 30 experience and 14 gold.
    attributes[ 0 ] = attributes[ 1 ] = 20 + level * 5;
    attributes[ 4 ] = 6 + level * 2;
    attributes[ 5 ] = 1 + level;
    attributes[ 35 ] = 20 + level * 5;
    attributes[ 14 ] = 10 + level * 2;
    home = worldX;
  }

  public void update()
  {
    if( attributes[ 0 ] <= 0 )
    {
      // 倒下 15 帧后消失，标记 128 让存档记得它已死
      vx = 0;
      // stunTime counts the death frames from 0, so the enemy is disabled on the 16th update.
      if( ++stunTime > 15 )
      {
        flags |= 128;
        setEnabled( false );
      }
      return;
    }
    super.update();
    if( stunTime > 0 )
    {
      stunTime--;
      return;
    }
    if( frozen || GameMainCanvas.currentState != 4 )
    {
      vx = 0;
      return;
    }
    PlayerActor player = GameMainCanvas.playerActor;
    int dx = ( player.worldX - worldX ) >> 8;
    if( player.attributes[ 0 ] > 0 && isNear( player, 80, 32 ) )
    {
      setFacing( dx < 0 ? -1 : 1 );
    }
    else if( ( worldX - home ) * facing > 40 << 8 )
    {
      setFacing( -facing );
    }
    // 前面是墙或悬崖就掉头
    MapLoader map = MapRenderer.map;
    int ahead = ( worldX >> 8 ) + facing * 10;
    // Turns at a wall at body height, or where there is no floor 10 pixels ahead.
    if( map.isSolid( ahead, ( worldY >> 8 ) - 1 ) || !map.isSolid( ahead, worldY >> 8 ) )
    {
      setFacing( -facing );
    }
    vx = facing << 8;
    if( sprite.animId != 1 )
    {
      setAction( 1 );
    }
    if( player.attributes[ 0 ] > 0 && player.blinkTime <= 0 && isNear( player, 16, 24 ) )
    {
      // Every touch deals at least 1 damage.
      player.hurt( Math.max( 1, attributes[ 4 ] - player.defence() ) );
    }
  }

  /**
   * 受到 damage 点伤害，被打退向 dir；打死时主角得到经验和金钱
   */
  public final void hurt( int damage, int dir )
  {
    attributes[ 0 ] -= damage;
    // Knocked back at 2 pixels per frame, so dir -1 gives vx -512.
    vx = dir << 9;
    stunTime = 8;
    if( attributes[ 0 ] <= 0 )
    {
      attributes[ 0 ] = 0;
      stunTime = 0;
      setAction( 5 );
      GameMainCanvas.playerActor.addReward( 35, attributes[ 35 ] );
      GameMainCanvas.playerActor.addReward( 14, attributes[ 14 ] );
    }
    else
    {
      setAction( 4 );
    }
  }
}
