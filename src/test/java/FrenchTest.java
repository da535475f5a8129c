import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The MIDlet started with gamelet-Language: fr, in a JVM of its own.
 */
public class FrenchTest
{
	@Test
	public void frenchFromTheDescriptor() throws Exception
	{
		GameScreen gs = GameTest.start(new String[]{"--appclassloader", "system", "--propertiesjad", "src/test/fr.jad", "game"});
		assertEquals("choix du kart", gs._text.sTrad[GameScreen.T_CHOOSE]);
		assertEquals("arrivee", gs._text.sTrad[GameScreen.T_FINISH]);
	}
}
