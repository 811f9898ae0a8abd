/*
 * Invader sprite whose image is split into three equal-width frames: 0 and 1 alternate as it
 * moves, and 2 shows it dying. moveAlien returns the leading edge so the fleet can detect arena
 * borders.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Alien extends Sprite
{

  private final int frames  = 2;
  private final int[] normalFrames = {0, 1};
  private final int[] dieFrames = {2};
  
  public Alien(Image image,  int x,  int y, int padX, int padY)
  {
    super(image, image.getWidth()/3,  image.getHeight());
    this.width = this.getWidth();
    this.height = this.getHeight();
    this.padX = padX;
    this.padY = padY;
    // Grid cell to pixels: column 2 with a 16 px frame and padX 8 gives x = 2*(16+8) = 48.
    this.setPosition(x*(width + this.padX), y*(height + this.padY));
    this.setFrameSequence(normalFrames);
  }

  public void fire()
  {
  }
  
  public void die()
  {
    this.setFrameSequence(dieFrames);
  }
  
  public void render()
  {
  }

  public int moveAlien(int dX)
  {
    nextFrame();    
    super.move(dX, 0);
    if (dX > 0)
    {
      return this.getX()+ this.width;
    }
    return this.getX();
  
  }

  public void moveDown()
  {
    super.move(0, this.height + this.padY);
  }
  
  public  int width;
  public  int height;
  private  int padX;
  private  int padY;

}
