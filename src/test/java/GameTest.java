import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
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

	@Before
	public void toTitle()
	{
		_gs._state = GameScreen.S_TITLE;
		_gs._keys = 0;
		_gs._kart = 0;
	}

	void press(int action)
	{
		_gs.keyPressed(_gs.getKeyCode(action));
	}

	/** The first and last columns that hold a drawn (not white) pixel. */
	static int[] drawnColumns(Image im)
	{
		int[] rgb = new int[128 * 128];
		im.getRGB(rgb, 0, 128, 0, 0, 128, 128);
		int first = 128, last = -1;
		for(int i = 0; i < rgb.length; i++)
		{
			if((rgb[i] & 0xffffff) != 0xffffff)
			{
				first = Math.min(first, i % 128);
				last = Math.max(last, i % 128);
			}
		}
		return new int[]{first, last};
	}

	/*******************************************************************************************************/

	@Test
	public void titleThenRaceSpeedsUpWithUpHeld() throws Exception
	{
		press(Canvas.RIGHT);
		assertEquals(1, _gs._kart);
		press(Canvas.LEFT);
		assertEquals(0, _gs._kart);
		press(Canvas.FIRE);
		assertEquals(GameScreen.S_RACE, _gs._state);
		press(Canvas.UP);
		for(int i = 0; i < 5; i++) _gs.update();
		assertEquals(10, _gs._speed);

		// A pause and a resume by the phone keep the same screen and its race.
		MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		access.pauseApp();
		access.startApp();
		Thread.sleep(3 * GameScreen.TICK);
		assertSame(_gs, current());
	}

	/*******************************************************************************************************/

	@Test
	public void raceWithUpHeldPassesSumosToTheResult()
	{
		press(Canvas.FIRE);
		press(Canvas.UP);
		int ticks = 0;
		while(ticks < 2000 && _gs._state == GameScreen.S_RACE)
		{
			_gs.update();
			ticks++;
		}
		assertEquals(GameScreen.S_RESULT, _gs._state);
		assertTrue(_gs._position < GameScreen.SUMOS);
		press(Canvas.FIRE);
		assertEquals(GameScreen.S_RACE, _gs._state);
		assertEquals(1, _gs._level);

		// After the last level, FIRE on the result goes back to the title.
		_gs._level = 4;
		_gs._state = GameScreen.S_RESULT;
		press(Canvas.FIRE);
		assertEquals(GameScreen.S_TITLE, _gs._state);
	}

	@Test
	public void objectRules()
	{
		press(Canvas.FIRE);
		_gs._cptMain = 0;

		// Nothing moves under speed 10.
		Object decor = new Object(_gs, Object.O_DECOR);
		_gs._speed = 9;
		decor.Update();
		decor.Update();
		assertEquals(0, decor._posY);
		_gs._speed = 10;
		decor.Update();
		assertEquals(1, decor._posY);

		// A SUMO that pulls away dies and holds the next one back for 15 ticks.
		Object sumo = new Object(_gs, Object.O_SUMO);
		sumo.Update();
		assertEquals(95, sumo._speedMax);
		_gs._speed = 50;
		sumo.Update();
		assertEquals(Object.O_DEAD, sumo._state);
		assertEquals(15, _gs._cptSumo);

		// A passed SUMO lowers the position, never below 0.
		_gs._speed = 100;
		_gs._position = 1;
		for(int i = 0; i < 2; i++)
		{
			sumo = new Object(_gs, Object.O_SUMO);
			sumo.Update();
			sumo._posY = 64;
			sumo.Update();
			assertEquals(Object.O_DEAD, sumo._state);
			assertEquals(0, _gs._position);
		}

		// Kart 1 races SUMOs of top speed 85.
		_gs._kart = 1;
		sumo = new Object(_gs, Object.O_SUMO);
		sumo.Update();
		assertEquals(85, sumo._speedMax);
	}

	/*******************************************************************************************************/

	@Test
	public void englishWithoutTheLanguageProperty()
	{
		assertEquals("choose a kart", _gs._text.sTrad[GameScreen.T_CHOOSE]);
		assertEquals("finish", _gs._text.sTrad[GameScreen.T_FINISH]);
	}

	@Test(timeout = 10000)
	public void textRules()
	{
		// A centred line starts at (128 - its width) / 2, and a line that ends in a letter loses
		// its last gap, so its last glyph ends at its width.
		Image im = Image.createImage(128, 128);
		_gs._text.print(im.getGraphics(), 0, 0, GameScreen.T_CHOOSE, 2);
		int w = _gs._text.iTradSize[GameScreen.T_CHOOSE];
		assertArrayEquals(new int[]{(128 - w) / 2, (128 - w) / 2 + w - 1}, drawnColumns(im));

		// printValue right-aligns by its digits: 345 is one 8-pixel glyph and two spacings of 9.
		im = Image.createImage(128, 128);
		_gs._text.printValue(im.getGraphics(), 0, 0, 345, Graphics.RIGHT);
		assertArrayEquals(new int[]{128 - 8 - 2 * 9, 127}, drawnColumns(im));

		// The last section (pt) ends with the file, and a language that the file lacks fails.
		MultiOutPut text = new MultiOutPut(128, 128, 0, 1, 5);
		assertEquals(4, text.iNofTrads);
		MultiOutPut.sLanguage = "xx";
		assertFalse(text.loadTrad());
		MultiOutPut.sLanguage = "en";
	}

	/*******************************************************************************************************/

	@Test
	public void musicPlaysDuringTheRace()
	{
		press(Canvas.FIRE);
		assertEquals(Player.STARTED, _gs._text.sp[0].getState());
		_gs._finish = _gs.addObject(Object.O_FINISH);
		_gs._finish._state = Object.O_DEAD;
		_gs.update();
		assertEquals(GameScreen.S_RESULT, _gs._state);
		assertTrue(_gs._text.sp[0].getState() != Player.STARTED);
	}
}
