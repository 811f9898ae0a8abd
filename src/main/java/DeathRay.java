/*
 * Sprite for a shot that moves vertically by velocity on each increment while live; reset launches
 * it and makes it visible, and destroy hides it and stops it.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DeathRay extends Sprite
{
  public DeathRay(Image image, int arenaY)
  {
      super(image);
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.arenaY = arenaY;
  }

  public void increment()
  {
    if (live) { super.move(0, this.velocity);}
  }
  
  public void reset(int x, int y)
  {
    // Centres the ray on x with its bottom at y, e.g. x=40 with a 4 px wide image gives a left
    // edge of 38.
    this.setPosition(x - this.getWidth()/2, y-this.getHeight());
    this.live = true;
    this.setVisible(true);
    if (debug) System.out.println("FIRE! (" + x +" ," + y +")");
  }
  
  public void destroy()
  {
    this.live = false;
    this.setVisible(false);
  }
  
  public void setVelocity(int velocity)
  {
    this.velocity = velocity;
    
  }
  
  public boolean isLive()
  {
    return this.live;
  }
  private int width;
  private int height;
  private boolean live = false;
  private int arenaY;
  /**
   * Players always go up, therefore negative value
   */
  private int velocity = -6;
  private final boolean debug = true;
}
