/*
 * Loads texts and text scripts from bundled binary resources and interprets one script at a time.
 * loadGlobals reads script variables, tasks and task chains; loadChapter replaces one chapter's
 * texts, marks and scripts. start selects a script by index, and each run call executes commands
 * until one switches state or starts an actor walk or action. walkStep and actStep count those
 * frames down and mark the actor done, after which run clears it and continues. When the script
 * ends, running is cleared and state 4 resumes.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 文本和文本脚本
 *
 * <p>A text script is a list of commands of six shorts: the command and five arguments. run() runs
 * them in state 16 until one hands over to another state; back in 16 it goes on with the next.</p>
 */
public final class TextManager
{
  /**
   * 有脚本在运行
   */
  public static boolean running;
  /**
   * 本章的文本和每条文本的标记（三个一组：位置、类型、参数）
   */
  public static String[] texts;
  public static short[][] textSigns;
  /**
   * 本章的文本脚本，和正在运行的那一个
   */
  public static short[][] scripts;
  /**
   * run loops only while this is non-null; an unknown command sets it to null to end the script.
   */
  public static short[] script;
  /**
   * 脚本变量和它们的种类（种类 2 每次载入后清零）
   */
  public static int[] variables = new int[ 0 ];
  public static byte[] variableKinds = new byte[ 0 ];
  /**
   * 角色为脚本行走（walkFrames）或做动作（actFrames）的剩余帧数，scriptActor 是那个角色
   */
  public static int walkFrames;
  public static int actFrames;
  /**
   * Set by commands 11 and 12. Once both counters are zero, run resets this actor's script flags
   * and action and then clears it.
   */
  public static Actor scriptActor;
  /**
   * 下一条命令的序号
   */
  public static int position;
  /**
   * 被搭话的角色的编号（角色出镜头后会换成新的对象）
   */
  public static int speaker;
  /**
   * 行走时每帧的像素，和做的动作
   */
  public static int moveStep;
  public static int action;

  /**
   * 读入全局数据：脚本变量、任务和任务链
   */
  public static final void loadGlobals()
  {
    try
    {
      // Layout: a short variable count and that many kind bytes; a short task count, then per task
      // a type byte, four UTF strings and a short list of rewards; a short chain count, then one
      // short list per chain.
      DataInputStream in = new DataInputStream( TextManager.class.getResourceAsStream( "/bin/script.bin" ) );
      variableKinds = new byte[ in.readShort() ];
      variables = new int[ variableKinds.length ];
      in.readFully( variableKinds );
      TaskEntry.a = new TaskEntry[ in.readShort() ];
      for( int k = 0; k < TaskEntry.a.length; k++ )
      {
        TaskEntry task = TaskEntry.a[ k ] = new TaskEntry();
        task.c = in.readByte();
        task.d = in.readUTF();
        task.e = in.readUTF();
        task.f = in.readUTF();
        task.g = in.readUTF();
        // If a list holds fewer than eight shorts, indexing throws and the catch below ends
        // loading. Tasks already read stay, and the remaining slots stay null.
        short[] rewards = readShorts( in );
        task.h = rewards[ 0 ];
        task.i = rewards[ 1 ];
        task.j = rewards[ 2 ];
        task.k = rewards[ 3 ];
        task.l = rewards[ 4 ];
        task.m = rewards[ 5 ];
        task.n = rewards[ 6 ];
        task.o = rewards[ 7 ];
      }
      TaskChain.b = new TaskChain[ in.readShort() ];
      for( int k = 0; k < TaskChain.b.length; k++ )
      {
        TaskChain chain = TaskChain.b[ k ] = new TaskChain();
        chain.f = readShorts( in );
        chain.e = chain.f.length;
      }
      in.close();
    }
    catch( Exception ex )
    {
      // On any read error, whatever was read so far stays in place.
      ex.printStackTrace();
    }
  }

  /**
   * 读入一章的文本、标记和文本脚本；/bin/text.bin 中每章前有该章的字节数
   */
  public static final void loadChapter( int chapter )
  {
    try
    {
      DataInputStream in = new DataInputStream( TextManager.class.getResourceAsStream( "/bin/text.bin" ) );
      // Each chapter block begins with its byte length as an int, so skipping that many bytes
      // lands on the next block's length. For example, chapter 2 skips two blocks.
      for( int k = 0; k < chapter; k++ )
      {
        in.skipBytes( in.readInt() );
      }
      in.readInt();
      texts = new String[ in.readShort() ];
      textSigns = new short[ texts.length ][];
      for( int k = 0; k < texts.length; k++ )
      {
        texts[ k ] = in.readUTF();
        textSigns[ k ] = readShorts( in );
      }
      scripts = new short[ in.readShort() ][];
      for( int k = 0; k < scripts.length; k++ )
      {
        scripts[ k ] = readShorts( in );
      }
      in.close();
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * 一个数量，再跟那么多个 short
   */
  public static final short[] readShorts( DataInputStream in ) throws java.io.IOException
  {
    // A negative count makes the array allocation throw NegativeArraySizeException.
    short[] values = new short[ in.readShort() ];
    for( int k = 0; k < values.length; k++ )
    {
      values[ k ] = in.readShort();
    }
    return values;
  }

  /**
   * 状态 16：运行文本脚本，直到某条命令交给别的状态
   */
  public static final void run()
  {
    // While an actor walks or acts for the script, the scene runs here until updateActors
    // switches to 16 again.
    if( walkFrames > 0 || actFrames > 0 )
    {
      GameMainCanvas.updateFrame();
      return;
    }
    if( scriptActor != null )
    {
      // Runs once, after the walk or action ends, so later calls skip this actor.
      scriptActor.scriptWalking = false;
      scriptActor.scriptActing = false;
      scriptActor.setAction( 0 );
      scriptActor = null;
    }
    while( script != null )
    {
      // Each command is six shorts wide, so position 3 reads script[18] to script[23].
      int p = position * 6;
      int a1 = script[ p + 1 ];
      int a2 = script[ p + 2 ];
      int a3 = script[ p + 3 ];
      // position advances before the switch. Commands 3, 8 and 9 overwrite it to jump, and a
      // command that returns resumes after itself on the next run.
      position++;
      switch( script[ p ] )
      {
        case 1: // 对话框：模式、说话者、头像位置、头像动作、文本
          GameMainCanvas.textMode = (short) a1;
          GameMainCanvas.slotY = (short) a2;
          GameMainCanvas.slotMode = (short) a3;
          GameMainCanvas.slotIndex = script[ p + 4 ];
          GameMainCanvas.slotSubIndex = script[ p + 5 ];
          // running stays true; the next command runs when state 16 comes back.
          GameMainCanvas.switchState( 15 );
          return;

        case 2: // 选项组
          GameMainCanvas.dialogBank = (byte) a1;
          GameMainCanvas.switchState( 18 );
          return;

        case 3: // 选中的选项为 a2 时跳到 a3
          if( GameDataStore.chosenOptions[ a1 ] == a2 )
          {
            position = a3;
          }
          break;

        case 4: // 镜头平移到 (a1, a2)，a1 < 0 时回到主角；速度 a3 像素
          if( a1 < 0 )
          {
            GameMainCanvas.cameraTargetX = GameMainCanvas.playerActor.worldX;
            // Coordinates are shifted left by 8, so the target sits 40 pixels (40 << 8 = 10240)
            // above the player.
            GameMainCanvas.cameraTargetY = GameMainCanvas.playerActor.worldY - ( 40 << 8 );
          }
          else
          {
            GameMainCanvas.cameraTargetX = a1 << 8;
            GameMainCanvas.cameraTargetY = a2 << 8;
          }
          GameMainCanvas.cameraZoom = a3 << 8;
          GameMainCanvas.switchState( 17 );
          return;

        case 5: // 任务链
          GameMainCanvas.taskNumber = a1;
          GameMainCanvas.switchState( 14 );
          return;

        case 6: // 场景
          GameMainCanvas.sceneIndex = GameDataStore.sceneActors[ a1 ][ 0 ];
          GameMainCanvas.sceneScript = GameMainCanvas.getOrActivateActor( GameDataStore.sceneActors[ a1 ][ 0 ] );
          GameMainCanvas.sceneStep = -1;
          GameMainCanvas.mapIndex = a1;
          GameMainCanvas.switchState( 19 );
          return;

        case 7: // 变量赋值
          variables[ a1 ] = a2;
          break;

        case 8: // 变量为 a2 时跳到 a3
          if( variables[ a1 ] == a2 )
          {
            position = a3;
          }
          break;

        case 9: // 跳转
          position = a1;
          break;

        case 10: // 已接受的任务完成
          // Only an accepted task (1) becomes done but not handed in (99). Any other state is left
          // as it is.
          if( TaskEntry.a[ a1 ].b == 1 )
          {
            TaskEntry.a[ a1 ].b = 99;
          }
          break;

        case 11: // 角色 a1 每帧走 a2 像素，走 a3 帧
          scriptActor = actorFor( a1 );
          scriptActor.scriptDone = false;
          scriptActor.scriptWalking = true;
          moveStep = a2;
          // While walkFrames is above zero, run only advances frames until walkStep counts it
          // down.
          walkFrames = a3;
          return;

        case 12: // 角色 a1 做动作 a2，做 a3 帧
          scriptActor = actorFor( a1 );
          scriptActor.scriptDone = false;
          scriptActor.scriptActing = true;
          action = a2;
          actFrames = a3;
          return;

        default: // 结束
          // Any other command code, 0 included, ends the script.
          script = null;
      }
    }
    // Reached once script is null, either because the script ended or because none was set.
    running = false;
    GameMainCanvas.switchState( 4 );
  }

  /**
   * 行走帧数减一，返回是否还在走；走完时标记角色
   */
  public static final boolean walkStep()
  {
    // Pre-decrement: from 3, three calls return true, true, false. scriptActor must be set, as
    // commands 11 and 12 do.
    if( --walkFrames > 0 )
    {
      return true;
    }
    // Reset to 0 so a call past the end never leaves the counter negative.
    walkFrames = 0;
    scriptActor.scriptDone = true;
    return false;
  }

  /**
   * 动作帧数减一，返回是否还在做；做完时标记角色
   */
  public static final boolean actStep()
  {
    if( --actFrames > 0 )
    {
      return true;
    }
    actFrames = 0;
    scriptActor.scriptDone = true;
    return false;
  }

  /**
   * 说话的角色：-1 主角，-2 被搭话的角色，其他为场景角色编号
   */
  public static final Actor actorFor( int id )
  {
    if( id == -2 )
    {
      // After this substitution, any negative id, the stored speaker included, maps to the player.
      id = speaker;
    }
    if( id < 0 )
    {
      return GameMainCanvas.playerActor;
    }
    return GameMainCanvas.getOrActivateActor( id );
  }

  /**
   * 发放任务奖励
   */
  public static final void payReward( int taskId )
  {
    TaskEntry task = TaskEntry.a[ taskId ];
    PlayerActor player = GameMainCanvas.playerActor;
    // -32768 marks an empty reward slot.
    if( task.h != -32768 )
    {
      player.addReward( task.h, task.i );
    }
    if( task.j != -32768 )
    {
      player.addReward( task.j, task.k );
    }
    if( task.l != -32768 )
    {
      // Potions are stored under 1 << 12 | id, so potion 1 becomes 4097; materials use their bare
      // id.
      player.addItem( 1 << 12 | task.l, task.m );
    }
    if( task.n != -32768 )
    {
      player.addItem( task.n, task.o );
    }
  }

  /**
   * Starts text script number script with speaker as the actor spoken to.
   */
  public static final void start( int script, Actor speaker )
  {
    TextManager.script = scripts[ script ];
    position = 0;
    // Only the id is kept; actorFor(-2) looks the actor up again each time.
    TextManager.speaker = speaker.actorId;
    running = true;
    GameMainCanvas.switchState( 16 );
  }
}
