/*
 * Persists state through MIDP RecordStore. For "CL_GAME_TL", load and save share one field order:
 * chapter, attribute count and values, position, level, gold, item pairs, the two equipment ids,
 * the TaskEntry.a values, TextManager variables and the saved scene states. Any other store name
 * holds only the music flag. load builds a fresh PlayerActor in player and writes the other
 * statics directly, and both methods return false on any exception instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
 * 存档："CL_GAME_TL" 存游戏进度，"CL_GAME_RL" 存新游戏也保留的设置（音乐开关）
 */
public final class SaveManager
{
  /**
   * 读档得到的主角（属性、等级、金钱、物品、位置）
   */
  public static PlayerActor player;
  /**
   * 穿戴的装备：0 武器，1 护甲
   */
  public static ItemInfo[] equipment = new ItemInfo[ 2 ];

  /**
   * 是否有存档
   */
  public static final boolean exists()
  {
    // listRecordStores returns null when the MIDlet has no stores, hence the null check.
    String[] names = RecordStore.listRecordStores();
    for( int i = 0; names != null && i < names.length; i++ )
    {
      if( "CL_GAME_TL".equals( names[ i ] ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * 读出记录 record，能读时返回 true
   */
  public static final boolean load( String name, int record )
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore( name, false );
      byte[] data = store.getRecord( record );
      // The store is closed before parsing, since the record bytes are already in memory.
      store.closeRecordStore();
      DataInputStream in = new DataInputStream( new ByteArrayInputStream( data ) );
      // Any name other than the game store is read as the settings record.
      if( !"CL_GAME_TL".equals( name ) )
      {
        GameFlags.musicOn = in.readBoolean();
        return true;
      }
      GameMainCanvas.chapter = in.readShort();
      player = new PlayerActor();
      // The stored count, not the array length, drives this loop.
      for( int i = 0, n = in.readShort(); i < n; i++ )
      {
        player.attributes[ i ] = in.readInt();
      }
      player.worldX = in.readInt();
      player.worldY = in.readInt();
      player.level = in.readInt();
      player.gold = in.readInt();
      for( int i = in.readShort(); i > 0; i-- )
      {
        player.items.put( new Integer( in.readInt() ), new Integer( in.readInt() ) );
      }
      // An empty slot was written as -1, and it reads back as null unless some kind 2 item has id
      // -1.
      equipment[ 0 ] = ItemInfo.get( (short) 2, in.readShort() );
      equipment[ 1 ] = ItemInfo.get( (short) 2, in.readShort() );
      for( int i = 0, n = in.readShort(); i < n; i++ )
      {
        short state = in.readShort();
        // Values for missing entries are still read so the stream stays aligned.
        if( TaskEntry.a[ i ] != null )
        {
          TaskEntry.a[ i ].b = state;
        }
      }
      for( int i = 0, n = in.readShort(); i < n; i++ )
      {
        TextManager.variables[ i ] = in.readInt();
      }
      // 已保存的场景对象状态
      GameMainCanvas.savedStates.clear();
      for( int i = in.readShort(); i > 0; i-- )
      {
        String key = in.readUTF();
        short[] values = new short[ in.readShort() ];
        for( int j = 0; j < values.length; j++ )
        {
          values[ j ] = in.readShort();
        }
        GameMainCanvas.savedStates.put( key, values );
      }
      return true;
    }
    catch( Exception ex )
    {
      // Any failure, such as no store, no record or short data, reports false; fields set before
      // the failure keep their new values.
      return false;
    }
  }

  /**
   * 写入记录 record（没有存储时新建），写成时返回 true
   */
  public static final boolean save( String name, int record )
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream( bytes );
      if( "CL_GAME_TL".equals( name ) )
      {
        // 本章的场景对象状态也一起存下
        GameMainCanvas.saveSceneStates( GameMainCanvas.chapter );
        PlayerActor player = GameMainCanvas.playerActor;
        out.writeShort( GameMainCanvas.chapter );
        out.writeShort( player.attributes.length );
        for( int i = 0; i < player.attributes.length; i++ )
        {
          out.writeInt( player.attributes[ i ] );
        }
        out.writeInt( player.worldX );
        out.writeInt( player.worldY );
        out.writeInt( player.level );
        out.writeInt( player.gold );
        out.writeShort( player.items.size() );
        for( Enumeration e = player.items.keys(); e.hasMoreElements(); )
        {
          Integer code = (Integer) e.nextElement();
          out.writeInt( code.intValue() );
          out.writeInt( ( (Integer) player.items.get( code ) ).intValue() );
        }
        // -1 marks an empty equipment slot.
        out.writeShort( equipment[ 0 ] == null ? -1 : equipment[ 0 ].id );
        out.writeShort( equipment[ 1 ] == null ? -1 : equipment[ 1 ].id );
        out.writeShort( TaskEntry.a.length );
        for( int i = 0; i < TaskEntry.a.length; i++ )
        {
          out.writeShort( TaskEntry.a[ i ] == null ? 0 : TaskEntry.a[ i ].b );
        }
        out.writeShort( TextManager.variables.length );
        for( int i = 0; i < TextManager.variables.length; i++ )
        {
          out.writeInt( TextManager.variables[ i ] );
        }
        out.writeShort( GameMainCanvas.savedStates.size() );
        for( Enumeration e = GameMainCanvas.savedStates.keys(); e.hasMoreElements(); )
        {
          String key = (String) e.nextElement();
          short[] values = (short[]) GameMainCanvas.savedStates.get( key );
          out.writeUTF( key );
          out.writeShort( values.length );
          for( int j = 0; j < values.length; j++ )
          {
            out.writeShort( values[ j ] );
          }
        }
      }
      else
      {
        out.writeBoolean( GameFlags.musicOn );
      }
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore( name, true );
      // Record ids start at 1. If the store already holds that many records, the record is
      // overwritten; otherwise the data is appended under the store's next id.
      if( store.getNumRecords() >= record )
      {
        store.setRecord( record, data, 0, data.length );
      }
      else
      {
        store.addRecord( data, 0, data.length );
      }
      store.closeRecordStore();
      return true;
    }
    catch( Exception ex )
    {
      // Any failure returns false, but the scene states already gathered by saveSceneStates stay
      // in memory.
      return false;
    }
  }
}
