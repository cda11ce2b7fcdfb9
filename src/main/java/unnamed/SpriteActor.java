package unnamed;

/**
 * 门、触发器等精灵对象
 */
public class SpriteActor extends Actor
{
}
