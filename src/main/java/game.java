import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class game extends MIDlet
{
	public static String sLang = null;
	
	public game()
	{
		// The value comes from the application descriptor or manifest, with "en" when it is
		// absent.
		String sTmpLang = getAppProperty("gamelet-Language");
		if (sTmpLang == null) 
		{
			sTmpLang = "en";
		}
		sLang = sTmpLang;
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
	
	public void pauseApp()
	{
	
	}
	
	public void startApp()
	{
		// MIDP calls startApp again after a pause: the GameScreen built the first time stays, with
		// its game.
		if(Display.getDisplay(this).getCurrent() != null) return;
		GameScreen pMainLoop = new GameScreen(this);
		Display.getDisplay(this).setCurrent(pMainLoop);
	}

}
