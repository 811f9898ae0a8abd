/*
 * Runs the game on its own thread: each pass reads keys, advances the game state, draws a frame
 * and sleeps frameDelay ms until stop clears playing. input only records a clamped ship step and a
 * fire flag. tick applies them, moves the fleet, fires and advances both death rays and does hit
 * tests. render paints everything into the off-screen buffer and flushes it. The constructor
 * builds the fleet, ship and two rays once, and all three steps share them.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class Arena extends GameCanvas
  implements Runnable {

  public void start() {
      playing = true;
      new Thread(this).start();
  }

  public void stop() {
      playing = false;
  }

  public void run() {
      Graphics g = getGraphics();
      // Check the input devices and update the screen   
      while (playing) { 
        input();
        tick();
        render(g);
    
        try {  
            Thread.sleep(frameDelay);  
        } catch (InterruptedException ie) {}  
      } 
  }

  private void input() {  
      // Test for relevant keys and update velocity of Spaceship
      int keyStates = this.getKeyStates();
      // Reset on each pass so the ship only moves while a key is held. The step is clamped: at
      // x=0, LEFT gives max(0,-1)-0 = 0. If LEFT and RIGHT are both held, RIGHT wins because it is
      // tested last.
      dx = 0;
      if ((keyStates & LEFT_PRESSED) != 0)  ///Left button
      {
        dx = Math.max(0, spaceShip.getX() - 1) - spaceShip.getX();  
      }
      if ((keyStates & RIGHT_PRESSED) != 0) //RIGHT button
      {
        dx = Math.min(this.getWidth() - spaceShip.getWidth(), spaceShip.getX() + 1) - spaceShip.getX();  
      }
      if ((keyStates & FIRE_PRESSED) != 0) //FIRE button down
      {
        // Stays set until the shot hits an alien or leaves the top, so one press launches a ray
        // that keeps flying after the key is released.
        playerDeathRayLive = true;
      }
  }

  private void tick() { 
     // Freezes play once the fleet is empty or lives run out; this also keeps fleet.attack from
     // taking a remainder by a zero size.
     if (fleet.size() <= 0 || lives <= 0)
     {
       return;
     }
     fleet.moveFleet();
     if (attackingAlien != null)
     {
       cpuDeathRay.increment();   
       //Check for collision with player
       if (spaceShip.collidesWith(cpuDeathRay, false))
       {
         // A hit costs a life, sends the ship to the left edge and frees the attacker slot so
         // another alien may fire on a later tick.
         lives -=1;
         spaceShip.die();
         cpuDeathRay.destroy();
         attackingAlien = null;
       }  
       //Reset once the ray has left the arena
       if (cpuDeathRay.getY() > this.getHeight())
       {
         attackingAlien = null;
       }
     }
     else
     {
       //Fire at random
       attackingAlien = fleet.attack();
       if (attackingAlien != null)
       {
         // Starts the alien ray at the attacker's position; reset centres it on that x with its
         // bottom edge at that y.
         cpuDeathRay.reset(attackingAlien.getX(), attackingAlien.getY());
         if (debug) System.out.println("***Alien Fired");
       }
     }
     
     spaceShip.move(dx, 0);
     if (playerDeathRayLive)
     {
       if (playerDeathRay.isLive())
       {
         playerDeathRay.increment();
       }
       else
       {
         // The first tick after firing only places the ray, centred on the ship just above the
         // arena bottom; later ticks move it.
         playerDeathRay.reset(spaceShip.getX()+spaceShip.getWidth()/2, 
           this.getHeight()-spaceShip.getHeight());
       }
       
       //Hit test
       if (fleet.zap(playerDeathRay) || playerDeathRay.getY() < 0)
       {
         playerDeathRay.destroy();
         playerDeathRayLive = false;
       }
    }
  }
  
  private void render(Graphics g) {        

    g.setColor(0, 0, 0);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    //Draw contents of arena
    cpuDeathRay.paint(g);
    fleet.paint(g);
    spaceShip.paint(g);
    playerDeathRay.paint(g);
    // Drawn last so the alien shot this tick shows for one frame; paintDeadAlien then forgets it.
    fleet.paintDeadAlien(g);

    this.flushGraphics();
    
  }

  public Arena() {
    // false leaves normal key events delivered alongside getKeyStates polling.
    super(false);
    try {
      spaceShipImage = Image.createImage(spaceShipFile);
      alienAImage = Image.createImage(alienAFile);
      alienBImage = Image.createImage(alienBFile);
      alienCImage = Image.createImage(alienCFile);
      deathRayImage = Image.createImage(deathRayFile);
     
      spaceShip = new SpaceShip(spaceShipImage);
      spaceShip.setPosition(0, this.getHeight() - spaceShip.getHeight());
      fleet = new Fleet(alienAImage, alienBImage, alienCImage, this.getWidth(), this.getHeight());
      playerDeathRay = new DeathRay(deathRayImage, this.getHeight()); 
      cpuDeathRay = new DeathRay(deathRayImage, this.getHeight()); 
      // A positive velocity moves the alien ray down; the player's ray keeps DeathRay's default
      // upward velocity.
      cpuDeathRay.setVelocity(5);
    } catch (IOException ioe) {
        // On failure only a message is printed and the sprite fields stay null.
        System.out.println("Error: Image files could not be loaded " + ioe.getMessage() );
    }
  }

  private Fleet getFleet() {
    return fleet;
  }

  private void setFleet( Fleet fleet ) {
    this.fleet = fleet;
  }

  private SpaceShip getSpaceShip() {
    return spaceShip;
  }

  private void setSpaceShip( SpaceShip spaceShip ) {
    this.spaceShip = spaceShip;
  }

  private Mountain getLeftMountain() {
    return leftMountain;
  }

  private void setLeftMountain( Mountain leftMountain ) {
    this.leftMountain = leftMountain;
  }

  private Mountain getMidMountain() {
    return midMountain;
  }

  private void setMidMountain( Mountain midMountain ) {
    this.midMountain = midMountain;
  }

  private Mountain getRightMountain() {
    return rightMountain;
  }

  private void setRightMountain( Mountain rightMountain ) {
    this.rightMountain = rightMountain;
  }

  public void playerFire() {
  }

  public void alienFire() {
  }


  public final boolean debug = true;
  private int lives = 3;

  private Fleet fleet;

  private SpaceShip spaceShip;

  private Mountain leftMountain;

  private Mountain midMountain;

  private Mountain rightMountain;
  private DeathRay playerDeathRay;
  private DeathRay cpuDeathRay;
  private Alien attackingAlien;
  private boolean playing;
  private int frameDelay = 20;
  private int dx = 0;
  private boolean playerDeathRayLive = false;
  
  private String spaceShipFile = "/SpaceShip.png";
  private String alienAFile = "/AlienA.png";
  private String alienBFile = "/AlienB.png";
  private String alienCFile = "/AlienC.png";
  private String mountainFile = "/Mountain.png";
  private String deathRayFile = "/DeathRay.png";

  private Image spaceShipImage;
  private Image alienAImage;
  private Image alienBImage;
  private Image alienCImage;
  private Image mountainImage;
  private Image deathRayImage;
  }
