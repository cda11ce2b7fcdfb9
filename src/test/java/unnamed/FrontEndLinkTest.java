package unnamed;

/**
 * In its own JVM: the left soft key on the more-games page opens the link.
 */
public class FrontEndLinkTest extends FrontEndExitTest
{
  {
    // Runs after FrontEndExitTest's field initializer, so it replaces RIGHT_SOFT.
    endKey = GameHarness.LEFT_SOFT;
  }
}
