/*
 * Plays one MIDI background track at a time through one shared Player. playing remembers the last
 * track id asked for, so resume can restart the loaded player or load the track again. Any media
 * failure is swallowed, leaving the game silent.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 背景音乐
 */
public final class SoundPlayer
{
  private static Player player;
  private static int playing = -1;

  /**
   * 播放 /bin/music<id>.mid，loops 为 -1 时一直循环
   */
  public static final void play( int id, int loops )
  {
    stop();
    try
    {
      // stop() only halts the old player, so it is closed here before a new one is created.
      if( player != null )
      {
        player.close();
      }
      player = null;
      playing = id;
      player = Manager.createPlayer( "".getClass().getResourceAsStream( "/bin/music" + id + ".mid" ), "audio/midi" );
      player.setLoopCount( loops );
      player.start();
    }
    catch( Exception ex )
    {
      // 没有声音设备
    }
  }

  /**
   * 继续播放 id，未载入时从头循环播放
   */
  public static final void resume( int id )
  {
    // After a failed load player stays null, so a later resume tries loading the track again.
    if( player == null || playing != id )
    {
      play( id, -1 );
      return;
    }
    try
    {
      player.start();
    }
    catch( Exception ex )
    {
    }
  }

  /**
   * 停止
   */
  public static final void stop()
  {
    try
    {
      if( player != null )
      {
        player.stop();
      }
    }
    catch( Exception ex )
    {
    }
  }
}
