/*
 * Holds one scene object's state, filled from its 16-short chapter record in
 * GameDataStore.records: position in 1/256 pixel, flags, state, facing and a 40-slot attribute
 * array. initFromRecord copies the record fields in, and activate then builds the AnimSprite that
 * draw, animate and setAction use. freeze releases that sprite again. Each frame, update, move and
 * animate drive the actor. playSceneStep follows the current scene's move list, and scriptWalk and
 * scriptAct follow TextManager. setEnabled writes the flags back into the record, so a disabled
 * actor stays inactive the next time the record is read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 场景对象
 */
public class Actor
{
  public static short[] scratchArea = new short[ 4 ];
  public static int T;
  public AnimSprite sprite;
  public int shell = -1;
  public int actorId = -1;
  public int kind;
  public int worldX;
  public int worldY;
  public int facing;
  public int state;
  public int layer;
  public int color;
  public int flags;
  /**
   * Index 37 holds the current action, and subclasses use other indexes, such as 0 for hit points
   * in EnemyActor.
   */
  public int[] attributes = new int[ 40 ];
  public int sceneRole = -1;
  public int cameraMode;
  public boolean scriptWalking;
  public boolean scriptActing;
  public boolean scriptDone;
  /**
   * 速度，1/256 像素每帧
   */
  public int vx;
  public int vy;
  public boolean onGround;
  /**
   * The first row lists the record fields to save. The second row is null.
   */
  private static final byte[][] SAVED = new byte[][]{ { 2, 8, 9, 7, 3 }, null };

  public static final void setRecordField( int actorId, short field, int value )
  {
    // The field is an offset into the actor's 16-short record. The value is cut to a short.
    GameDataStore.records[ GameDataStore.recordOffsets[ actorId ] + field ] = (short) value;
  }

  /**
   * 存档时保存的记录字段（标记、x、y、朝向、状态）；第二组属性下标不存
   */
  public static final byte[][] savedFields()
  {
    return SAVED;
  }

  /**
   * 从记录初始化。记录带标记 2 时，除非 newState，不再激活
   */
  public boolean initFromRecord( int shell, int actorId, boolean newState )
  {
    // The record fields used here are 0 class index, 2 flags, 3 state, 7 facing, and 8 and 9 for x
    // and y in whole pixels.
    int record = GameDataStore.recordOffsets[ actorId ];
    short[] v = GameDataStore.records;
    if( ( v[ record + 2 ] & 2 ) != 0 && !newState )
    {
      return false;
    }
    this.shell = shell;
    this.actorId = actorId;
    kind = GameDataStore.classTable[ v[ record ] ];
    flags = v[ record + 2 ];
    state = v[ record + 3 ];
    facing = v[ record + 7 ];
    // Pixels become 1/256 units, so a record x of 100 gives worldX 25600.
    worldX = v[ record + 8 ] << 8;
    worldY = v[ record + 9 ] << 8;
    vx = 0;
    vy = 0;
    sceneRole = -1;
    // 主角画在最前
    layer = kind == 0 ? 2 : 1;
    return true;
  }

  /**
   * 激活之后：建立精灵
   */
  public void activate()
  {
    // Record field 1 picks the sprite, and the new sprite starts on action 0.
    sprite = new AnimSprite( GameDataStore.sprites[ GameDataStore.records[ GameDataStore.recordOffsets[ actorId ] + 1 ] ], worldX >> 8, worldY >> 8, 0 );
    sprite.facing = facing;
  }

  public void draw( Graphics g )
  {
    // Subtracting the view's top-left corner turns map pixels into screen pixels.
    sprite.posX = ( this.worldX >> 8 ) - Camera.viewX;
    sprite.posY = ( worldY >> 8 ) - Camera.viewY;
    sprite.draw( g );
  }

  /**
   * 启用或停用。停用后不画不更新：标记 128，记录里加标记 2 使它不再激活，并冻结
   */
  public void setEnabled( boolean enabled )
  {
    // Enabling clears 128 and sets 8, and disabling does the opposite: flags 8 becomes 136.
    flags = enabled ? flags & ~128 | 8 : flags & ~8 | 128;
    // The stored value drops bit 2 when enabling and adds it when disabling. That makes
    // initFromRecord accept or refuse the record later.
    setRecordField( actorId, (short) 2, enabled ? flags & 0xfd : flags & 0xff | 2 );
    // The && chain only calls deactivateActor when the actor holds a slot, and only freezes when
    // that call returns non-null.
    if( !enabled && GameMainCanvas.actorSlot[ actorId ] >= 0 && GameMainCanvas.deactivateActor( shell ) != null )
    {
      freeze();
    }
  }

  /**
   * 标记测试：test 最高位为 1 时要 test 的低位全在 flags 中，否则有一位即可
   */
  public final boolean hasFlags( int test )
  {
    // A negative test asks for every bit. 0x80000088 needs both 8 and 128, while 0x88 needs either
    // one.
    if( test < 0 )
    {
      test &= 0x7fffffff;
      return ( flags & test ) == test;
    }
    return ( flags & test ) != 0;
  }

  /**
   * 每帧逻辑：单次动作放完后回到站立
   */
  public void update()
  {
    // Action 0 is standing. Status 4 means a one-shot action has ended.
    if( sprite.animId != 0 && sprite.hasStatus( 4 ) )
    {
      setAction( 0 );
    }
  }

  /**
   * code 带 0x4000 时为记录字段 code & 0xFFF，否则为属性 attributes[ code ]
   */
  public final int getField( int code )
  {
    // Code 0x4003 reads record field 3, and code 5 reads attributes[ 5 ].
    if( ( code & 0x4000 ) != 0 )
    {
      return GameDataStore.records[ GameDataStore.recordOffsets[ actorId ] + ( code & 0xfff ) ];
    }
    return attributes[ code ];
  }

  public void setState( int value )
  {
    state = value;
  }

  public void setFacing( int value )
  {
    facing = value;
    if( sprite != null )
    {
      sprite.facing = value;
    }
  }

  /**
   * 可否冻结：场景进行中，参与者留着
   */
  public boolean canFreeze()
  {
    return sceneRole < 0 || GameMainCanvas.mapIndex < 0;
  }

  /**
   * 冻结之后：释放精灵
   */
  public void freeze()
  {
    if( sprite != null )
    {
      sprite.free();
      sprite = null;
    }
    sceneRole = -1;
  }

  /**
   * 换动作，当前动作记在 attributes[ 37 ]
   */
  public void setAction( int action )
  {
    attributes[ 37 ] = action;
    if( sprite != null )
    {
      sprite.setAnim( action );
    }
  }

  public void animate()
  {
    if( sprite != null )
    {
      sprite.update();
    }
  }

  /**
   * 场景的一步：GameDataStore.B[ mapIndex ][ sceneRole ] 中第 sceneStep 个 (dx, dy, 动作)
   */
  public void playSceneStep()
  {
    short[] moves = GameDataStore.sceneMoves[ GameMainCanvas.mapIndex ][ sceneRole ];
    // Each step takes three shorts, so step 2 starts at index 6. Steps past the end leave the
    // actor as it is.
    int i = GameMainCanvas.sceneStep * 3;
    if( i + 2 < moves.length )
    {
      worldX += moves[ i ] << 8;
      worldY += moves[ i + 1 ] << 8;
      if( moves[ i ] != 0 )
      {
        setFacing( moves[ i ] > 0 ? 1 : -1 );
      }
      // The action is only reset when it changes, so a looping action is not restarted on every
      // step.
      if( moves[ i + 2 ] != sprite.animId )
      {
        setAction( moves[ i + 2 ] );
      }
    }
  }

  /**
   * 移动：水平被脚前的图块挡住；重力下落，落在图块顶上。向上可以穿过平台
   */
  public void move()
  {
    MapLoader map = MapRenderer.map;
    if( vx != 0 )
    {
      // The probe sits 6 pixels beyond the leading side, one pixel above the feet. A hit zeroes vx
      // before the add, so the actor does not move.
      if( map.isSolid( ( ( worldX + vx ) >> 8 ) + ( vx > 0 ? 6 : -6 ), ( worldY >> 8 ) - 1 ) )
      {
        vx = 0;
      }
      worldX += vx;
    }
    // Gravity adds half a pixel per frame and is capped at 12 pixels per frame.
    vy = Math.min( vy + 128, 3072 );
    // Rounds the new foot row down to a 16-pixel tile top. With a foot at 30 and vy 3072 the new
    // foot is 42, so top is 32.
    int top = ( ( worldY + vy ) >> 8 ) & ~15;
    // Landing needs downward speed and a foot that starts at or above the tile top. Rising
    // movement therefore passes through.
    onGround = vy > 0 && map.isSolid( worldX >> 8, ( worldY + vy ) >> 8 ) && worldY >> 8 <= top;
    if( onGround )
    {
      worldY = top << 8;
      vy = 0;
    }
    else
    {
      worldY += vy;
    }
  }

  /**
   * 与另一个角色的距离在 rx, ry 像素以内
   */
  public final boolean isNear( Actor other, int rx, int ry )
  {
    // Compares whole pixels, and the bounds are strict.
    return Math.abs( ( other.worldX - worldX ) >> 8 ) < rx && Math.abs( ( other.worldY - worldY ) >> 8 ) < ry;
  }

  public void scriptWalk()
  {
    // 为文本脚本行走：每帧 TextManager.moveStep 像素
    worldX += TextManager.moveStep << 8;
    // A step of zero faces right.
    setFacing( TextManager.moveStep < 0 ? -1 : 1 );
    if( sprite != null && sprite.animId != 1 )
    {
      setAction( 1 );
    }
  }

  public void scriptAct()
  {
    // 为文本脚本做动作 TextManager.action
    if( sprite != null && sprite.animId != TextManager.action )
    {
      setAction( TextManager.action );
    }
    animate();
  }

  /**
   * 镜头对准这个角色
   */
  public void focusCamera()
  {
    Camera.targetX = worldX >> 8;
    // The target is 40 pixels above the feet.
    Camera.targetY = ( worldY >> 8 ) - 40;
  }
}
