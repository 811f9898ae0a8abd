/*
 * MIDlet entry point: startApp shows and starts the Arena only when nothing is on screen yet, so
 * resuming after a pause does not start a second game thread; destroyApp ends its loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MEInvaders extends MIDlet {

  private int getScore() {
    return this.score;
  }

  private void setScore( int score ) {
    this.score = score ;
  }

  public void startApp() 
  {
    Display display = Display.getDisplay(this);  
    if (display.getCurrent() == null) 
    {
        arena = new Arena();  
        Display.getDisplay(this).setCurrent(arena);  
        arena.start(); 
    } 
  }
  
  public void pauseApp()
  {
  }
  
  public void destroyApp(boolean unconditional)
  {
    arena.stop();
  }
  
  public void exitRequested()
  {
  }
  
  private Arena arena;
  
  private int score = 0;
}
