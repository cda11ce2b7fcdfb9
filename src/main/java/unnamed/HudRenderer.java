/*
 * Draws the player's short message above the player while messageTime is positive, counting it
 * down by one on each call, so the message lasts that many draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 世界之上、对话框之下的提示层：主角头上的短消息
 */
public final class HudRenderer
{
  public static final void draw( Graphics g )
  {
    PlayerActor player = GameMainCanvas.playerActor;
    if( player != null && player.messageTime > 0 )
    {
      player.messageTime--;
      g.setClip( 0, 0, 176, 208 );
      // The player's screen x is clamped to 40..136, so a player at screen x 10 still gets the
      // text drawn at 40.
      int x = Math.max( 40, Math.min( 136, ( player.worldX >> 8 ) - Camera.viewX ) );
      DrawUtils.drawText( g, player.message, x, ( player.worldY >> 8 ) - Camera.viewY - 48, 33, 16777215, 0 );
    }
  }
}
