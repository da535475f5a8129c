import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * The MIDlet as the phone runs it, in the headless emulator (once per JVM, so once per class).
 * The test stops the screen's loop and drives its ticks itself.
 */
public class GameTest
{
	static GameScreen _gs;

	/*******************************************************************************************************/

	static GameScreen start(String[] args) throws Exception
	{
		Headless.main(args);
		for(int i = 0; i < 100 && !(current() instanceof GameScreen); i++) Thread.sleep(50);
		GameScreen gs = (GameScreen)current();
		gs.hideNotify();
		Thread.sleep(3 * GameScreen.TICK);
		return gs;
	}

	static java.lang.Object current()
	{
		if(MIDletBridge.getCurrentMIDlet() == null) return null;
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	@BeforeClass
	public static void startGame() throws Exception
	{
		// No game.jad here: without gamelet-Language the game speaks English.
		_gs = start(new String[]{"--appclassloader", "system", "game"});
	}

	void press(int action)
	{
		_gs.keyPressed(_gs.getKeyCode(action));
	}

	/*******************************************************************************************************/

	@Test
	public void titleThenRaceSpeedsUpWithUpHeld()
	{
		assertEquals(GameScreen.S_TITLE, _gs._state);
		press(Canvas.RIGHT);
		assertEquals(1, _gs._kart);
		press(Canvas.LEFT);
		assertEquals(0, _gs._kart);
		press(Canvas.FIRE);
		assertEquals(GameScreen.S_RACE, _gs._state);
		press(Canvas.UP);
		for(int i = 0; i < 5; i++) _gs.update();
		assertEquals(10, _gs._speed);
	}
}
