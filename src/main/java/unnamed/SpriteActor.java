/*
 * Makes doors and scene triggers act when the player is near, but only in state 4 and while
 * mapIndex is negative. A door (kind 3) enters another chapter at a spawn point. A trigger (kind
 * 7) starts the scene it belongs to.
 */
package unnamed;

/**
 * 门、触发器等精灵对象：游戏中主角碰到时起作用
 */
public class SpriteActor extends Actor
{
  public void update()
  {
    PlayerActor player = GameMainCanvas.playerActor;
    if( GameMainCanvas.currentState != 4 || GameMainCanvas.mapIndex >= 0 || !isNear( player, 12, 32 ) )
    {
      return;
    }
    if( kind == 3 )
    {
      // 门：记录字段 5 目标章节，6 和 14 出生点
      GameMainCanvas.enterSceneAt( getField( 0x4005 ), getField( 0x4006 ), getField( 0x400e ), player.facing > 0 ? 8 : 4, false );
    }
    else if( kind == 7 )
    {
      // 场景触发器：开始它所在的场景
      int scene = GameMainCanvas.findSceneIndex( actorId );
      // Same setup as script command 6, without the switch to state 19. Setting mapIndex to the
      // scene index makes the guard above return on the following frames.
      GameMainCanvas.sceneIndex = GameDataStore.sceneActors[ scene ][ 0 ];
      GameMainCanvas.sceneScript = GameMainCanvas.getOrActivateActor( GameDataStore.sceneActors[ scene ][ 0 ] );
      GameMainCanvas.sceneStep = -1;
      GameMainCanvas.mapIndex = scene;
    }
  }
}
