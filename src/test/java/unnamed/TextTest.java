/*
 * Plays chapter 0's text script through the running game, pressing keys with GameHarness and
 * waiting on currentState. Each test starts a fresh game in play (state 4), and talk() opens the
 * script in state 15. sayUntil() confirms boxes until a later state, such as 18 for options or 14
 * for the task list, and choose() picks an option and waits for its reply. The numbers the tests
 * expect follow the script, texts and tasks that MakeData writes for chapter 0.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Chapter 0's text script (dialogue, options, camera pan, tasks) and scene 0.
 */
public class TextTest
{
  @Before
  public void newGame()
  {
    boot();
    // behind the emulator check, as handleIntroInput starts a new game
    GameMainCanvas.resetGameData();
    GameMainCanvas.pageIndex = 0;
    GameMainCanvas.startChapter( 0 );
    // Loading a chapter can take seconds; the three frames let the key state clear before the
    // first press.
    assertTrue( waitState( 4, 20000 ) );
    frames( 3 );
  }

  /** Fire beside actor 1 (placed next to the player's start) starts its script. */
  private static void talk()
  {
    press( FIRE );
    assertTrue( waitState( 15, 2000 ) );
  }

  /** Waits for a box to open, then confirms. */
  private static void confirm()
  {
    frames( 1 );
    waitUntil( () -> MenuManager.boxesReady, 1000 );
    press( FIRE );
  }

  /** Confirms dialogue boxes until the script reaches state. */
  private static void sayUntil( int state )
  {
    // At most ten confirms, each waiting out state 16 so that the next press meets a fresh box.
    for( int i = 0; i < 10 && GameMainCanvas.currentState == 15; i++ )
    {
      confirm();
      waitUntil( () -> GameMainCanvas.currentState != 16, 1000 );
    }
    assertTrue( waitState( state, 15000 ) );
  }

  private static void choose( int option )
  {
    sayUntil( 18 );
    waitUntil( () -> MenuManager.boxesReady, 1000 );
    // The cursor starts on option 0, so option presses of DOWN reach the wanted entry.
    for( int i = 0; i < option; i++ )
    {
      press( DOWN );
    }
    press( FIRE );
    assertTrue( waitState( 15, 1000 ) );
  }

  /** Actor 1's x in pixels while it is active, else -1. */
  private static int speakerX()
  {
    int shell = GameMainCanvas.actorSlot[ 1 ];
    return shell < 0 ? -1 : GameMainCanvas.actors[ shell ].worldX >> 8;
  }

  /** Draws a frame and looks for the colour in an area, such as the text rows of the bottom box. */
  private static boolean hasColour( int rgb, int x, int y, int width, int height )
  {
    for( int pixel : FrontEndTest.shot( x, y, width, height ) )
    {
      if( pixel == rgb )
      {
        return true;
      }
    }
    return false;
  }

  @Test
  public void talkShowsPortraitAndSignAndPages()
  {
    talk();
    assertNotNull( "portrait", GameMainCanvas.dialogPanel );
    assertEquals( 0, GameMainCanvas.slotSubIndex );
    waitUntil( () -> MenuManager.boxesReady, 1000 );
    // Text 0 marks a word with style 1, whose colour index in sign.bin is 1; the area covers the
    // bottom box's text rows.
    assertTrue( "sign style 1 is red", hasColour( ScreenConfig.signColors[ 1 ], 14, 157, 152, 36 ) );
    // the text is longer than a page: the first confirm pages on, the last closes it
    confirm();
    assertEquals( 15, GameMainCanvas.currentState );
    assertEquals( 0, GameMainCanvas.slotSubIndex );
    // slotSubIndex follows the text shown: after text 0's pages comes text 3, the player's line.
    for( int i = 0; i < 3 && GameMainCanvas.slotSubIndex == 0; i++ )
    {
      confirm();
      waitUntil( () -> GameMainCanvas.slotSubIndex != 0, 500 );
    }
    assertEquals( "the player answers", 3, GameMainCanvas.slotSubIndex );
    assertEquals( "the player's portrait on the right", 1, GameMainCanvas.slotMode );
    sayUntil( 18 );
  }

  @Test
  public void optionsScrollWrapAndBranch()
  {
    talk();
    sayUntil( 18 );
    waitUntil( () -> MenuManager.boxesReady, 1000 );
    for( int i = 1; i <= 5; i++ )
    {
      press( DOWN );
      // With five options, DOWN gives 1, 2, 3 and 4, then wraps to 0.
      assertEquals( i % 5, GameMainCanvas.dialogLine );
    }
    press( UP );
    assertEquals( "wraps to the last option", 4, GameMainCanvas.dialogLine );
    for( int i = 0; i < 4; i++ )
    {
      press( UP );
    }
    // 0x00FFFF in the options area marks the selected entry.
    assertTrue( "the first option is shown selected", hasColour( 65535, 50, 82, 76, 44 ) );
    press( UP );
    press( FIRE );
    assertTrue( waitState( 15, 1000 ) );
    assertEquals( 4, GameDataStore.chosenOptions[ 0 ] );
    // The script's option command jumps to text 1 only for option 0, so option 4 falls through to
    // text 2.
    assertEquals( "the reply for any other option", 2, GameMainCanvas.slotSubIndex );
  }

  @Test
  public void cameraPansAndScriptGoesOn()
  {
    talk();
    // Option 1 also falls through to text 2, then to the camera pan to (300, 104) and back, and
    // the speaker's walk of 10 frames at 2 px right, then left.
    choose( 1 );
    int startX = Camera.viewX;
    sayUntil( 17 );
    int[] far = { startX };
    int[] walked = { speakerX() };
    assertTrue( waitUntil( () ->
    {
      far[ 0 ] = Math.max( far[ 0 ], Camera.viewX );
      walked[ 0 ] = Math.max( walked[ 0 ], speakerX() );
      return GameMainCanvas.currentState == 14;
    }, 15000 ) );
    assertTrue( "the view slid toward the target", far[ 0 ] > startX + 40 );
    assertEquals( "and came back", startX, Camera.viewX, 8 );
    // The walk peaks 2 * 10 = 20 px right of where it ends.
    assertEquals( "the speaker walked for the script and back", speakerX() + 20, walked[ 0 ] );
  }

  @Test
  public void sceneFromItsTriggerPlaysAndLeftSoftSkipsIt()
  {
    // The player starts at x 40 and walks into the trigger at x 200, which starts scene 0
    // (mapIndex 0).
    GameMainCanvas.instance.keyPressed( RIGHT );
    assertTrue( waitUntil( () -> GameMainCanvas.mapIndex == 0, 10000 ) );
    GameMainCanvas.instance.keyReleased( RIGHT );
    Actor walker = GameMainCanvas.actors[ GameMainCanvas.actorSlot[ 2 ] ];
    int start = walker.worldX >> 8;
    assertTrue( "the walker takes its steps", waitUntil( () -> walker.worldX >> 8 < start - 4, 2000 ) );
    assertEquals( "mode 0: skippable, the camera on the scene's trigger", 0, GameMainCanvas.sceneScript.getField( 16399 ) );
    assertEquals( GameMainCanvas.sceneScript.worldX >> 8, Camera.targetX );
    press( LEFT_SOFT );
    assertEquals( -1, GameMainCanvas.mapIndex );
    // Scene 0 moves the walker -2 px on 29 of its 30 steps: 280 - 58 = 222.
    assertTrue( "the rest of the steps ran at once", walker.worldX >> 8 <= 280 - 58 );
    assertTrue( "play resumes", waitState( 4, 1000 ) );
    frames( 3 );
    // The LEFT_SOFT that skipped must not also open the pause, which the same key does in play.
    assertEquals( "the skip does not also open the pause", 4, GameMainCanvas.currentState );
  }

  @Test
  public void laterTalkFinishesOnlyAcceptedTasksAndPaysOnlyGivenRewards()
  {
    TextManager.variables[ 0 ] = 1; // talked before
    // Setting variable 0 skips the first-talk branch, so the script says text 4; task 1 is given
    // status 99, ready to hand in.
    TaskEntry.a[ 1 ].b = 99;
    talk();
    assertEquals( 4, GameMainCanvas.slotSubIndex );
    assertEquals( "task 0 was never accepted", 0, TaskEntry.a[ 0 ].b );
    sayUntil( 14 );
    PlayerActor player = GameMainCanvas.playerActor;
    int gold = player.gold, experience = player.attributes[ 35 ], items = player.items.size();
    frames( 1 );
    waitUntil( () -> MenuManager.boxesReady, 1000 );
    press( DOWN );
    press( FIRE );
    press( FIRE );
    assertTrue( GameMainCanvas.showingRewardText );
    press( FIRE );
    // Task 1's reward row has one entry, attribute 35 + 50; its other entries are -32768, so gold
    // and items stay.
    assertEquals( experience + 50, player.attributes[ 35 ] );
    assertEquals( gold, player.gold );
    assertEquals( items, player.items.size() );
  }

  @Test
  public void tasksAcceptHandInAndReward()
  {
    talk();
    choose( 0 );
    assertEquals( "the reply for option 0", 1, GameMainCanvas.slotSubIndex );
    sayUntil( 14 );
    assertEquals( 2, GameMainCanvas.currentTaskChain.e );
    assertEquals( 0, TaskEntry.a[ 0 ].c );
    assertEquals( 1, TaskEntry.a[ 1 ].c );
    confirm();
    assertTrue( GameMainCanvas.acceptingTask );
    press( FIRE );
    // FIRE on the accept prompt moves task 0 from 0 to 1.
    assertEquals( 1, TaskEntry.a[ 0 ].b );
    assertTrue( "accept text", GameMainCanvas.showingTaskDetail );
    confirm();
    press( RIGHT_SOFT );
    // the first talk ends in scene 0, then play
    assertTrue( waitState( 19, 2000 ) );
    assertTrue( waitState( 4, 30000 ) );
    frames( 3 );

    talk();
    // With variable 0 set and task 0 accepted, the script's task check moves task 0 to 99 before
    // text 4 is shown.
    assertEquals( 99, TaskEntry.a[ 0 ].b );
    assertEquals( 4, GameMainCanvas.slotSubIndex );
    sayUntil( 14 );
    PlayerActor player = GameMainCanvas.playerActor;
    int gold = player.gold, attack = player.attributes[ 4 ], potions = player.itemCount( 4096 ), herbs = player.itemCount( 0 );
    confirm();
    assertTrue( "completion text", GameMainCanvas.showingCompleteReward );
    assertEquals( 100, TaskEntry.a[ 0 ].b );
    press( FIRE );
    assertTrue( GameMainCanvas.showingRewardText );
    assertTrue( GameMainCanvas.getTaskReward( 0 ).startsWith( "金钱+100,攻击力+2," ) );
    press( FIRE );
    // Task 0's reward row pays 100 gold, attack + 2, two of item 4096 and one of item 0.
    assertEquals( gold + 100, player.gold );
    assertEquals( attack + 2, player.attributes[ 4 ] );
    assertEquals( potions + 2, player.itemCount( 4096 ) );
    assertEquals( herbs + 1, player.itemCount( 0 ) );
    confirm();
    assertTrue( GameMainCanvas.taskAlreadyDone );
    press( FIRE );
    press( RIGHT_SOFT );
    assertTrue( waitState( 4, 2000 ) );
  }
}
