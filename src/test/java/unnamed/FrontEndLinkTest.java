package unnamed;

/**
 * Issue 2 job 6 again in its own JVM: the left soft key on the more-games page opens the link.
 */
public class FrontEndLinkTest extends FrontEndExitTest
{
  {
    endKey = GameHarness.LEFT_SOFT;
  }
}
