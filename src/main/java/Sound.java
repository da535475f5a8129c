/*
 * Plays music or a sound effect through one MMAPI player slot, using the same load, start, stop
 * and free sequence as the audio part of MultiOutPut. loadMidiWaveFile prepares the player,
 * startMusic and stopMusic drive it, and freeMusic closes it and drops it. Media and I/O errors
 * are swallowed throughout.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Sound 
{
	/*******************************************************************************************************/

	static final int MAXNOFMIDIWAVES = 1;

	InputStream[] in;
	Player[]      sp;
	int           _curMusic;
	
	/*******************************************************************************************************/
	
	public Sound ()
	{
		in = null;
		sp = null;
		_curMusic = -1;
		sp = new Player[MAXNOFMIDIWAVES];
		in = new InputStream[MAXNOFMIDIWAVES];
	}
	
	/*******************************************************************************************************/
	
	void freeMusic()
	{
		// The player is closed to release its resources before the reference is dropped and
		// garbage collection is requested.
		for(byte i = 0; i < MAXNOFMIDIWAVES ; i++) if(sp[i] != null) sp[i].close();
		for(byte i = 0; i < MAXNOFMIDIWAVES ; i++) sp[i] = null;
		System.gc();
	}
	
	/*******************************************************************************************************/

	void loadMidiWaveFile(String sFlename, boolean bIsMidi, boolean bOnLoop, int pos)
	{
		try 
		{
			in[pos] = getClass().getResourceAsStream(sFlename);
			if (bIsMidi) 
				sp[pos] = Manager.createPlayer(in[pos], "audio/midi");
			else 
				sp[pos] = Manager.createPlayer(in[pos], "audio/x-wav");
			// Realizing and prefetching here leaves little work for start; a loop count of -1
			// repeats until the player is stopped.
			sp[pos].realize();
			if(bOnLoop) 
				sp[pos].setLoopCount(-1);
			else 
				sp[pos].setLoopCount(1);
			sp[pos].prefetch();
		}
		catch (MediaException mediaexception) 
		{
			// Ignore les erreurs de fichiers
		}
		catch (IOException ioexception)
		{
			// Ignore les erreurs de fichiers
		}
	}

	/*******************************************************************************************************/

	void startMusic(int pos)
	{
		_curMusic = pos;
		try 
		{
			sp[pos].start();
		}
		catch (MediaException mediaexception) 
		{
			// Ignore les erreurs de fichiers
		}
	}

	/*******************************************************************************************************/

	void stopMusic(int pos)
	{
		_curMusic = -1;
		try 
		{
			// The slot is not checked for null, so loadMidiWaveFile must have filled it first.
			sp[pos].stop();
		}
		catch (MediaException mediaexception) 
		{
			// Ignore les erreurs de fichiers
		}
	}
}
