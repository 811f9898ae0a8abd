/*
 * Player sprite: die moves it back to the left edge at the same height, and hit tests whether a
 * point lies within its box.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpaceShip extends Sprite {

  public SpaceShip(Image image) {
    super(image);
  }
  
  private DeathRay getDeathRay() {
    return this.deathRay;
  }

  private void setDeathRay( DeathRay deathRay ) {
    this.deathRay = deathRay ;
  }

  public int getLastFired() {
    return this.lastFired;
  }

  public void setLastFired( int lastFired ) {
    this.lastFired = lastFired ;
  }

  public void fire() {
  }

  public void render() {
  }
  
  public void die()
  {
    this.setPosition(0, this.getY());
  }
  
  public boolean hit(int x, int y)
  {
    if (x >= this.getX()
     && x <= this.getX()+this.width
     && y >= this.getY()
     && y <= this.getY()+this.height)
    {
      return true;
    }
    return false;    
  }

  private DeathRay deathRay;

  public int lastFired;
  /**
   * These initialisers run after the Sprite constructor, so they hold the frame size; hit is
   * inclusive, e.g. x 10 and width 16 accept 10 through 26.
   */
  public int width = this.getWidth();
  public int height = this.getHeight();
}
