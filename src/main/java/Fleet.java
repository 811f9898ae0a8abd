/*
 * Keeps the alien grid as a Vector of Alien objects and moves it as one block: sideways one step
 * every tenth moveFleet call, then down a row with a direction reversal when any alien's leading
 * edge passes an arena side. attack picks a random shooter, zap removes the first alien hit by a
 * sprite, and deadAlien holds that alien until paintDeadAlien draws it once.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Fleet extends Vector
{

  public void moveFleet()
  {
    //Alternate between 2 images 
    //every 10 increments shift
    //shift down when an arena edge is reached
    boolean edgeHit = false;
    
    // stateCount starts at 1, so moves happen on the 10th, 20th and later calls, one pixel each at
    // the starting dX.
    if (stateCount%10 == 0)
    {
      //Iterate through aliens
      for (int i = 0; i < this.size(); i++)
      {
        Alien alien = (Alien)this.elementAt(i);
        int border  = alien.moveAlien(dX);
        //Check for edge
        if (!edgeHit && (border > arenaWidth || border < 0) )
        {
          edgeHit = true;
          moveDown();
        }
      }
      if (edgeHit)
      {
        //toggle direction
        dX = -dX;
      }
    }
    stateCount += 1;
  }
  
  public void paint(Graphics g)
  {
      //Iterate through all aliens painting each
      for (int i = 0; i < this.size(); i++)
      {
        Alien alien = (Alien)this.elementAt(i);
        alien.paint(g);
      }
  }
  
  public Alien attack()
  {
    //Random against index
    System.out.println("ALIEN ATTACK REQUESTED");
    int r  = Math.abs(random.nextInt());
    // About 3 in 10 calls return an attacker; r%size picks its index, so the fleet must not be
    // empty here.
    if (r%10 < 3)
    {
      return (Alien)(this.elementAt(r%this.size()));
    }
    return null;
  }
  
  public void render()
  {
  }
  
  public boolean zap(Sprite bullet)
  {
    //Hit test
    for (int i = 0; i < this.size(); i++)
    {
      Alien alien = (Alien)this.elementAt(i);
      if (alien.collidesWith(bullet, false))
      {
        deadAlien = alien;
        deadAlien.die();
        // Returning right after the removal avoids skipping the element that shifts into index i,
        // so at most one alien dies per call.
        this.removeElementAt(i);
        return true;
      }
    }
    return false;  
  }

  public void moveDown()
  {
    //Iterate through aliens
    for (int i = 0; i < this.size(); i++)
    {
      Alien alien = (Alien)this.elementAt(i);
      alien.moveDown();
    }
  }
  
  public void paintDeadAlien(Graphics g)
  {
    if (deadAlien != null)
    {
      deadAlien.paint(g);
      deadAlien = null;
    }
  }
  public Fleet(Image alienA, Image alienB, Image alienC, int arenaWidth, int arenaHeight)
  {
    super();
    //create basic grid - aliens are removed individually when shot
    this.arenaWidth = arenaWidth;
    this.arenaHeight = arenaHeight;
    
    // Five rows of eight: row 0 uses alienA with 8 px horizontal padding, rows 1-2 alienB with 5,
    // and rows 3-4 alienC with 4; every row uses 8 px vertical padding.
    addElement(new Alien(alienA, 0, 0, 8, 8));
    addElement(new Alien(alienA, 1, 0, 8, 8));
    addElement(new Alien(alienA, 2, 0, 8, 8));
    addElement(new Alien(alienA, 3, 0, 8, 8));
    addElement(new Alien(alienA, 4, 0, 8, 8));
    addElement(new Alien(alienA, 5, 0, 8, 8));
    addElement(new Alien(alienA, 6, 0, 8, 8));
    addElement(new Alien(alienA, 7, 0, 8, 8));
    addElement(new Alien(alienB, 0, 1, 5, 8));
    addElement(new Alien(alienB, 1, 1, 5, 8));
    addElement(new Alien(alienB, 2, 1, 5, 8));
    addElement(new Alien(alienB, 3, 1, 5, 8));
    addElement(new Alien(alienB, 4, 1, 5, 8));
    addElement(new Alien(alienB, 5, 1, 5, 8));
    addElement(new Alien(alienB, 6, 1, 5, 8));
    addElement(new Alien(alienB, 7, 1, 5, 8));
    addElement(new Alien(alienB, 0, 2, 5, 8));
    addElement(new Alien(alienB, 1, 2, 5, 8));
    addElement(new Alien(alienB, 2, 2, 5, 8));
    addElement(new Alien(alienB, 3, 2, 5, 8));
    addElement(new Alien(alienB, 4, 2, 5, 8));
    addElement(new Alien(alienB, 5, 2, 5, 8));
    addElement(new Alien(alienB, 6, 2, 5, 8));
    addElement(new Alien(alienB, 7, 2, 5, 8));
    addElement(new Alien(alienC, 0, 3, 4, 8));
    addElement(new Alien(alienC, 1, 3, 4, 8));
    addElement(new Alien(alienC, 2, 3, 4, 8));
    addElement(new Alien(alienC, 3, 3, 4, 8));
    addElement(new Alien(alienC, 4, 3, 4, 8));
    addElement(new Alien(alienC, 5, 3, 4, 8));
    addElement(new Alien(alienC, 6, 3, 4, 8));
    addElement(new Alien(alienC, 7, 3, 4, 8));
    addElement(new Alien(alienC, 0, 4, 4, 8));
    addElement(new Alien(alienC, 1, 4, 4, 8));
    addElement(new Alien(alienC, 2, 4, 4, 8));
    addElement(new Alien(alienC, 3, 4, 4, 8));
    addElement(new Alien(alienC, 4, 4, 4, 8));
    addElement(new Alien(alienC, 5, 4, 4, 8));
    addElement(new Alien(alienC, 6, 4, 4, 8));
    addElement(new Alien(alienC, 7, 4, 4, 8));
    random = new Random();
  }
  
   int stateCount = 1;
   int dX = 1;
   Random random;
   int arenaWidth;
   int arenaHeight;
   /**
    * Set by zap and cleared by paintDeadAlien after one paint.
    */
   Alien deadAlien = null;
}
