/*
 * Runs the MIDlet's game under MicroEmulator with no window and checks it against numbered jobs.
 * Jobs 1 and 7 act on the single running MIDlet that startTheMIDlet launches. Every other test
 * builds its own Arena through stepped, which pins the fleet's random answers. It then advances
 * frames by reflectively calling Arena's private input and tick methods, and feeds key states
 * through the emulator's key access. Fields are read and written by reflection, and slow changes
 * such as the display or the loop thread are polled with waitFor.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of ../shared/JOBS.md, each test named for its job and run in name order.
 * MicroEmulator starts the MIDlet once, with no window: job 1 checks that running game and
 * job 7, last, ends it. The others step an Arena of their own frame by frame, as its loop
 * does, with the key states the phone would set.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MEInvadersTest
{
  /**
   * Shared by job 1 and job 7, which both act on this one running instance.
   */
  static MEInvaders midlet;

  @BeforeClass
  public static void startTheMIDlet() throws Exception
  {
    // The flag has the MIDlet classes loaded by the system class loader, which is what lets the
    // cast on the next line succeed.
    Headless.main(new String[] {"--usesystemclassloader", "MEInvaders"});
    midlet = (MEInvaders) MIDletBridge.getCurrentMIDlet();
    // The display switches to the Arena asynchronously, so this polls for it rather than checking
    // once.
    waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof Arena);
  }

  @Test
  public void job1StartPutsOneArenaOnTheDisplayAndRunsIt() throws Exception
  {
    Arena arena = (Arena) Display.getDisplay(midlet).getCurrent();
    Fleet fleet = (Fleet) get(arena, "fleet");
    SpaceShip ship = (SpaceShip) get(arena, "spaceShip");
    assertEquals(40, fleet.size());
    assertEquals(0, ship.getX());
    assertEquals(arena.getHeight() - ship.getHeight(), ship.getY());
    // The game loop runs on its own thread, so it is found by scanning thread stacks for
    // Arena.run.
    waitFor(MEInvadersTest::loopRunning);

    // Pausing and then starting again must reuse the same Arena rather than build a second one.
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    assertSame(arena, get(midlet, "arena"));

    //5 rows of 8, each row spaced by its own image's padding
    int[] padX = {8, 5, 5, 4, 4};
    // A freshly built Arena gives positions before any march step. For example, alien 11 is row 1,
    // column 3, so x = 3 * (12 + 5) = 51 and y = 16.
    Fleet built = (Fleet) get(new Arena(), "fleet");
    for (int i = 0; i < 40; i++)
    {
      Alien alien = (Alien) built.elementAt(i);
      assertEquals((i % 8) * (12 + padX[i / 8]), alien.getX());
      assertEquals((i / 8) * 16, alien.getY());
    }
  }

  @Test
  public void job2SteerKeepsTheShipInTheArena() throws Exception
  {
    // With stepped(0) an alien fires on the first frame, as job 5 shows, so these tests use 9
    // instead.
    Arena arena = stepped(9);
    SpaceShip ship = (SpaceShip) get(arena, "spaceShip");
    press(arena, Canvas.RIGHT);
    // Three frames of RIGHT move the ship 3 pixels, one per frame.
    step(arena, 3);
    assertEquals(3, ship.getX());
    release(arena, Canvas.RIGHT);
    press(arena, Canvas.LEFT);
    // Ten frames of LEFT from x = 3 stop at 0 instead of going negative.
    step(arena, 10);
    assertEquals(0, ship.getX());
    release(arena, Canvas.LEFT);
    // The ship starts 2 pixels from the right edge, and ten frames must still leave it flush with
    // that edge.
    ship.setPosition(arena.getWidth() - ship.getWidth() - 2, ship.getY());
    press(arena, Canvas.RIGHT);
    step(arena, 10);
    assertEquals(arena.getWidth() - ship.getWidth(), ship.getX());
  }

  @Test
  public void job3FireTakesTheFirstAlienItTouchesOutOfTheFleet() throws Exception
  {
    Arena arena = stepped(9);
    Fleet fleet = (Fleet) get(arena, "fleet");
    DeathRay ray = (DeathRay) get(arena, "playerDeathRay");
    // Element 32 is row 4, column 0, the bottom alien straight above the ship at x = 0.
    Alien lowest = (Alien) fleet.elementAt(32);
    press(arena, Canvas.FIRE);
    step(arena, 1);
    // The ray launches centred on the ship.
    assertEquals(8, ray.getX() + ray.getWidth() / 2);
    int y = ray.getY();
    step(arena, 1);
    // Each frame the ray rises 6 pixels.
    assertEquals(y - 6, ray.getY());
    stepWhile(arena, () -> fleet.size() == 40);
    assertFalse(fleet.contains(lowest));
    assertEquals(39, fleet.size());
    assertFalse(ray.isLive());
    // A hit alien is given a one-frame sequence.
    assertEquals(1, lowest.getFrameSequenceLength());
    assertSame(lowest, fleet.deadAlien);
    Method render = Arena.class.getDeclaredMethod("render", javax.microedition.lcdui.Graphics.class);
    render.setAccessible(true);
    // Drawing onto an offscreen image clears the fleet's record of the dead alien.
    render.invoke(arena, Image.createImage(arena.getWidth(), arena.getHeight()).getGraphics());
    assertNull(fleet.deadAlien);
    // FIRE is still held, so the next frame relaunches the spent ray.
    step(arena, 1);
    assertTrue(ray.isLive());
  }

  @Test
  public void job3RayThatMissesIsGoneAtTheTop() throws Exception
  {
    Arena arena = stepped(9);
    Fleet fleet = (Fleet) get(arena, "fleet");
    SpaceShip ship = (SpaceShip) get(arena, "spaceShip");
    DeathRay ray = (DeathRay) get(arena, "playerDeathRay");
    // From the far right the ray passes no alien, so the fleet keeps all 40.
    ship.setPosition(arena.getWidth() - ship.getWidth(), ship.getY());
    press(arena, Canvas.FIRE);
    step(arena, 1);
    stepWhile(arena, ray::isLive);
    assertFalse(ray.isLive());
    assertTrue(ray.getY() < 0);
    assertEquals(40, fleet.size());
  }

  @Test
  public void job4MarchStepsEveryTenthFrame() throws Exception
  {
    Arena arena = stepped(9);
    Fleet fleet = (Fleet) get(arena, "fleet");
    Alien last = (Alien) fleet.lastElement();
    // Nine more frames leave the last alien at x = 7 * (12 + 4) = 112. The tenth moves it 1 pixel
    // and switches its frame.
    step(arena, 9);
    assertEquals(7 * 16, last.getX());
    assertEquals(0, last.getFrame());
    step(arena, 1);
    assertEquals(7 * 16 + 1, last.getX());
    assertEquals(1, last.getFrame());
  }

  @Test
  public void job4FleetTurnsDownAtEitherEdge() throws Exception
  {
    Arena arena = stepped(9);
    Fleet fleet = (Fleet) get(arena, "fleet");
    Alien first = (Alien) fleet.firstElement();
    Alien right = (Alien) fleet.elementAt(7);
    Alien last = (Alien) fleet.lastElement();
    // moveFleet is called directly, without frames, until the direction flips at the right edge.
    while (fleet.dX > 0)
    {
      fleet.moveFleet();
    }
    // The right column overshoots the arena by one pixel before the turn, and the fleet drops 16.
    assertEquals(arena.getWidth() + 1, right.getX() + right.getWidth());
    assertEquals(4 * 16 + 16, last.getY());
    while (fleet.dX < 0)
    {
      fleet.moveFleet();
    }
    // At the left turn the first alien sits at x = -1, and the fleet has dropped another 16.
    assertEquals(-1, first.getX());
    assertEquals(4 * 16 + 32, last.getY());
  }

  @Test
  public void job5AnAlienRayCostsOneLifeAndAliensFireAgain() throws Exception
  {
    Arena arena = stepped(0);
    SpaceShip ship = (SpaceShip) get(arena, "spaceShip");
    DeathRay ray = (DeathRay) get(arena, "cpuDeathRay");
    step(arena, 1);
    assertTrue(ray.isLive());
    // Lives is a boxed Integer, so it is compared with equals. The ship never moves, so the ray
    // hits it at x = 0.
    stepWhile(arena, () -> get(arena, "lives").equals(3));
    assertEquals(0, ship.getX());
    assertFalse(ray.isLive());
    // The frame after the hit fires a new ray and shows the lost life.
    step(arena, 1);
    assertEquals(2, get(arena, "lives"));
    assertTrue(ray.isLive());
  }

  @Test
  public void job5AlienFiresThreeFramesInTen() throws Exception
  {
    Fleet fleet = (Fleet) get(stepped(0), "fleet");
    for (int r = 0; r < 10; r++)
    {
      fleet.random = fixed(-30 - r);
      // Answers -30, -31 and -32 pick aliens 30, 31 and 32, and -33 through -39 pick none: three
      // firing answers in ten.
      assertSame(r < 3 ? fleet.elementAt(30 + r) : null, fleet.attack());
    }
  }

  @Test
  public void job6GameEndsWithNoLivesOrNoAliens() throws Exception
  {
    Arena arena = stepped(9);
    Fleet fleet = (Fleet) get(arena, "fleet");
    SpaceShip ship = (SpaceShip) get(arena, "spaceShip");
    DeathRay ray = (DeathRay) get(arena, "playerDeathRay");
    press(arena, Canvas.RIGHT);
    press(arena, Canvas.FIRE);
    // Two frames set the ship, the ray and the fleet all in motion before the game ends.
    step(arena, 2);
    set(arena, "lives", 0);
    // The first round ends the game with no lives. The second restores lives but empties the
    // fleet.
    for (int end = 0; end < 2; end++)
    {
      int frame = fleet.stateCount, x = ship.getX(), y = ray.getY();
      step(arena, 20);
      // Twenty frames must change nothing once the game is over.
      assertEquals(frame, fleet.stateCount);
      assertEquals(x, ship.getX());
      assertEquals(y, ray.getY());
      set(arena, "lives", 3);
      fleet.removeAllElements();
    }
  }

  @Test
  public void job7QuitStopsTheLoop() throws Exception
  {
    // Ending the running MIDlet must let its loop thread finish.
    MIDletBridge.getMIDletAccess().destroyApp(true);
    waitFor(() -> !loopRunning());
  }

  /** A new Arena whose fleet's random always answers r. */
  static Arena stepped(int r) throws Exception
  {
    Arena arena = new Arena();
    ((Fleet) get(arena, "fleet")).random = fixed(r);
    return arena;
  }

  static Random fixed(final int r)
  {
    // Only nextInt() is overridden, so the fixed answer reaches just the code that calls that
    // form.
    return new Random() {
      public int nextInt()
      {
        return r;
      }
    };
  }

  /** Frames as Arena.run steps them, without the drawing and the wait. */
  static void step(Arena arena, int frames) throws Exception
  {
    // Each frame calls input before tick.
    Method input = Arena.class.getDeclaredMethod("input");
    Method tick = Arena.class.getDeclaredMethod("tick");
    input.setAccessible(true);
    tick.setAccessible(true);
    for (int i = 0; i < frames; i++)
    {
      input.invoke(arena);
      tick.invoke(arena);
    }
  }

  /** Frames while the condition holds, a hundred at most. */
  static void stepWhile(Arena arena, Callable<Boolean> condition) throws Exception
  {
    // The condition is checked before each frame. The cap stops a loop whose condition never turns
    // false, and the caller's asserts then fail.
    for (int i = 0; condition.call() && i < 100; i++)
    {
      step(arena, 1);
    }
  }

  static void press(Arena arena, int action)
  {
    // Records the key in the emulator so the Arena's key states see it as held until it is
    // released.
    MIDletBridge.getGameCanvasKeyAccess(arena).recordKeyPressed(arena, action);
  }

  static void release(Arena arena, int action)
  {
    MIDletBridge.getGameCanvasKeyAccess(arena).recordKeyReleased(arena, action);
  }

  static boolean loopRunning()
  {
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
    {
      for (StackTraceElement call : stack)
      {
        // Arena is in the default package, so its class name has no package prefix.
        if (call.getClassName().equals("Arena") && call.getMethodName().equals("run"))
        {
          return true;
        }
      }
    }
    return false;
  }

  static Object get(Object owner, String name) throws Exception
  {
    // getDeclaredField looks only at the runtime class's own fields, not inherited ones.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  static void set(Object owner, String name, Object value) throws Exception
  {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    field.set(owner, value);
  }

  static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // The deadline is 20 seconds, after which the assert fails with "timed out".
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call())
    {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }
}
