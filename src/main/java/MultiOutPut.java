/*
 * Draws text with a bitmap font, loads translated lines, and also holds a small set of MIDI or WAV
 * players. The constructor picks the language, loads the font sheet, reads that language's section
 * of /level/trad.txt through loadTrad into sTrad, and then stores each line's pixel width in
 * iTradSize. The print and printValue overloads use those widths and the glyph size to place text,
 * and each call ends in print(Graphics, int, int, String), which draws one clipped glyph cell per
 * character. The audio methods share the sp slots: loadMidiWaveFile fills a slot before startMusic
 * or stopMusic uses it, and freeMusic closes them all.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MultiOutPut
{

	/*******************************************************************************************************/
	static final int MAXNOFTRADS = 52;  //nombre de phrases dans le trad.txt
	static final int MAXNOFMIDIWAVES = 6;
	static final String sGfx = "/gfx/";
	
	InputStream[] in;
	Player[] sp;
	Image imFont;

	int _curMusic;
	int iNofTrads;
	int iSpaceSize = 0;
	int iDrawCharDeltaSizeX = 0, iDrawCharDeltaSizeY = 0;
	int iCharSizeX, iCharSpacingX;
	int iCharSizeY, iCharSpacingY;
	String sName;
	/**
	 * Static, so the language chosen by the most recently built instance is shared by every
	 * instance; loadTrad reads it, which is why the constructor sets it before calling loadTrad.
	 */
	static String sLanguage = null;
	public String[] sTrad;
	int[] iTradSize;
	int SCREENHEIGHT,SCREENWIDTH;

	/*******************************************************************************************************/

	public MultiOutPut(int sw, int sh, int fontNumber, int deltaSizeX, int languageCode)
	{
		iNofTrads = 0;
		imFont = null;
		in = null;
		sp = null;
		_curMusic = -1;

		SCREENWIDTH = sw;
		SCREENHEIGHT = sh;

		iDrawCharDeltaSizeX = deltaSizeX;

		// Fixed size, and loadTrad stores one entry per line without a bound check, so a language
		// section may hold at most MAXNOFTRADS lines.
		sTrad = new String[MAXNOFTRADS];
		iTradSize = new int[MAXNOFTRADS];
		
		// Codes 0 to 5 select a section tag; any other code falls back to "en".
		if(languageCode == 0)	sLanguage = "fr";
		else if(languageCode == 1) sLanguage = "de";
		else if(languageCode == 2) sLanguage = "en";
		else if(languageCode == 3) sLanguage = "es";
		else if(languageCode == 4) sLanguage = "it";
		else if(languageCode == 5) sLanguage = "pt";
		else sLanguage = "en";
		
		String tempFontName = sGfx + "regularfont" + fontNumber + ".png";
		try{imFont = Image.createImage(tempFontName);}catch(IOException e){System.out.println("Didnt find the font file RegularFont"+fontNumber+".png)");};
		// The font sheet is a grid of 13 columns by 6 rows, so a 104 by 60 pixel sheet gives glyph
		// cells of 8 by 10 pixels.
		iCharSizeX = imFont.getWidth() / 13;
		iCharSizeY = imFont.getHeight() / 6;
		iCharSpacingX = iCharSizeX+iDrawCharDeltaSizeX;
		iCharSpacingY = iCharSizeY+iDrawCharDeltaSizeY;
		// A space advances about half a glyph: with a spacing of 9, a space is 9/2+1 = 5 pixels.
		iSpaceSize = iCharSpacingX / 2 + 1;
		loadTrad();
		boolean bEndsWithGlyph = false;
		// Widths use the same advances as print, so the aligned placement matches what is drawn.
		// Example with spacing 9 and delta 1: "Go x" is 9+9+5+9 = 32, minus the trailing gap of 1,
		// giving 31.
		for(int i = 0; i < iNofTrads; i++)
		{
			iTradSize[i] = 0;
			for(int iChar = 0; iChar < sTrad[i].length(); iChar++)
			{
				bEndsWithGlyph = false;
				if((sTrad[i]).charAt(iChar) == 32) iTradSize[i] += iSpaceSize;
				else 
				{
					iTradSize[i] +=  iCharSpacingX;
					bEndsWithGlyph = true;
				};
			}
			// The gap after the last glyph is removed only when the line ends in a non-space,
			// because bEndsWithGlyph is reset for each character.
			if(bEndsWithGlyph) iTradSize[i] -= iDrawCharDeltaSizeX;
		}
		
		sp = new Player[MAXNOFMIDIWAVES];
		in = new InputStream[MAXNOFMIDIWAVES];
		System.gc();
	}

	/*******************************************************************************************************/

	boolean bFileExists(String filename)
	{
		// Only checks that the resource can be opened; the stream is closed straight away.
		InputStream stream = getClass().getResourceAsStream(filename);
		if(stream == null) return false;
		try{stream.close();}catch(IOException e){};
		return true;
	}

	/*******************************************************************************************************/

	void cheatPrint(Graphics graphics, int x, int y, String s)
	{
		print(graphics, x, y, s);
	}

	/*******************************************************************************************************/

	void freeMusic()
	{
		for(byte i = 0; i < MAXNOFMIDIWAVES ; i++) if(sp[i] != null) sp[i].close();
		for(byte i = 0; i < MAXNOFMIDIWAVES ; i++) sp[i] = null;
		System.gc();
	}

	/*******************************************************************************************************/

	void loadMidiWaveFile(String sFlename, boolean bIsMidi, boolean bOnLoop, int ipos)
	{
		// Media and I/O errors are swallowed, so callers get no sign of failure, and the slot may
		// be left unset or only partly prepared.
		try 
		{
			// The slot is overwritten as it stands; a player already in it is not closed here.
			in[ipos] = getClass().getResourceAsStream(sFlename);
			if (bIsMidi) sp[ipos] = Manager.createPlayer(in[ipos], "audio/midi");
			else sp[ipos] = Manager.createPlayer(in[ipos], "audio/x-wav");
			// Realizing and prefetching now moves the loading cost out of startMusic. A loop count
			// of -1 makes the player repeat until it is stopped.
			sp[ipos].realize();
			if(bOnLoop) sp[ipos].setLoopCount(-1);
			else sp[ipos].setLoopCount(1);
			sp[ipos].prefetch();
		}
		catch (MediaException mediaexception) 
		{
		}
		catch (IOException ioexception)
		{
		}
	}

	/*******************************************************************************************************/

	boolean loadTrad()
	{
		boolean check = false;
		int iNofLang = sLanguage.length();
		byte[] readBuf = new byte[1];
		byte[]  realLangBuf = sLanguage.getBytes();
		iNofTrads = 0;
		InputStream fis = getClass().getResourceAsStream("/level/trad.txt");
		boolean fini = false;
		try 
		{
			// look for the "[lang]" section of the current language
			while (!fini)
			{
				// At end of stream read returns -1: a missing section is an error, and the last
				// section ends with the file.
				if(fis.read(readBuf) < 0) throw new IOException();
				// A '[' starts a tag. The next bytes are compared with the language code, and a
				// mismatch clears fini, so the scan goes on after the closing ']'.
				if(readBuf[0] == '[')
				{
					fini = true;
					for(int i = 0 ; i < iNofLang ; i++)
					{
						fis.read(readBuf);
						if(readBuf[0] != realLangBuf[i])
						{
							i = iNofLang;
							fini = false;
						}
					}
					while (readBuf[0]!= ']')fis.read(readBuf);
				}
				
			}
			String phrase = "";
			// These two reads skip the two-byte line break after ']', so the file is expected to
			// use CR LF line ends.
			fis.read(readBuf);
			fis.read(readBuf);
			// read the lines until the next section
			while (readBuf[0] != '[')
			{
				// End of stream is turned into '[', so the last section ends with the file.
				if(fis.read(readBuf) < 0) readBuf[0] = '[';
				// On a CR, one read takes the LF and the next takes the first byte of the
				// following line, which is then appended to the new phrase. Text after the last
				// CR, before the next '[' or the end of the file, is never stored.
				if(readBuf[0] == 13)
				{
					fis.read(readBuf);
					fis.read(readBuf);
					sTrad[iNofTrads] = phrase;
					phrase = "";
					iNofTrads++;
				}
				// Each byte becomes one char, so only single-byte text maps one to one. The '['
				// that opens the next section is not kept.
				if(readBuf[0] != '[') phrase += (char)readBuf[0];
			}
			fis.close();
			check = true;
		} 
		catch (IOException ioexception)
		{
			System.out.println("ERROR: chargement trad.txt");
			check = false;
		}
		return check;
	}

	/*******************************************************************************************************/
	/** Print the string at paragraph PFTREF. If x and y are passed they will add the final position.
	*  When printing a number use printValue
	*/
	public void print(Graphics graphics, int x, int y, int PFTREF, int PFAlignment)
	{
		int px=0, py=0;
		// RIGHT and BOTTOM anchor to the screen edge. Bit 2 then centres horizontally and bit 1
		// vertically, and these override the edges. Example: with a screen 128 wide and a line
		// width of 31, px = 97>>1 = 48.
		if((PFAlignment & Graphics.RIGHT) != 0) px = SCREENWIDTH-iTradSize[PFTREF];
		if((PFAlignment & Graphics.BOTTOM) != 0) py = SCREENHEIGHT-iCharSizeY;
		if((PFAlignment & 2) != 0) px = (SCREENWIDTH-iTradSize[PFTREF])>>1;
		if((PFAlignment & 1) != 0) py = (SCREENHEIGHT-iCharSizeY)>>1;
		print(graphics, px+x, py+y, PFTREF);
	}

	/*******************************************************************************************************/
	/** Print the string at paragraph PFTREF. If x and y are passed they will add the final position.
	*  When printing a number use printValue
	*/
	public void print(Graphics graphics, int px, int py, int PFTREF)
	{
		print(graphics,px,py,sTrad[PFTREF]);
	}

	/*******************************************************************************************************/
	/** Print the string s at px, py using the bitmap font.
	*/
	void print(Graphics graphics, int px, int py, String s)
	{
		int iNofChars = s.length();
		boolean bNoChar;
		for(int iCurChar = 0; iCurChar < iNofChars; iCurChar++)
		{
			int iCharToPrint = s.charAt(iCurChar);
			if(iCharToPrint == 32)	bNoChar = true;
			else	bNoChar = false;
			// letters with a descender are drawn 2 pixels lower
			boolean bLowCase = false;
			// Glyph cells: a-z are 0-25, A-Z are 26-51, digits are 52-61, and the listed symbols
			// are 62-77. Any other character keeps its own code as the cell index.
			if(iCharToPrint >= 97 && iCharToPrint <= 122) // a to z
			{
				if(iCharToPrint == 102 || iCharToPrint == 103 || iCharToPrint == 112 || iCharToPrint == 113 || iCharToPrint == 121) bLowCase = true;
				iCharToPrint -= 97; 
			}
			else if(iCharToPrint == 35) iCharToPrint = 62; // #
			else if(iCharToPrint == 42) iCharToPrint = 63; // *
			else if(iCharToPrint == 63) iCharToPrint = 64; // ?
			else if(iCharToPrint == 33) iCharToPrint = 65; // !
			else if(iCharToPrint == 46) iCharToPrint = 66; // .
			else if(iCharToPrint == 44) iCharToPrint = 67; // ,
			else if(iCharToPrint == 58) iCharToPrint = 68; // :
			else if(iCharToPrint == 47) iCharToPrint = 69; // /
			else if(iCharToPrint == 45) iCharToPrint = 70; // -
			else if(iCharToPrint == 43) iCharToPrint = 71; // +
			else if(iCharToPrint == 40) iCharToPrint = 72; // (
			else if(iCharToPrint == 41) iCharToPrint = 73; // )
			else if(iCharToPrint == 61) iCharToPrint = 76; // =
			else if(iCharToPrint == 34) iCharToPrint = 77; // "
			else if(iCharToPrint >= 65 && iCharToPrint <= 90) iCharToPrint -= 39; // A to Z
			else if(iCharToPrint >= 48 && iCharToPrint <= 57) iCharToPrint += 4; // 0 to 9
			if(bLowCase) py += 2;
			// Cell n sits at column n%13 and row n/13; for example 'Z' maps to 51, which is column
			// 12, row 3.
			int sx = iCharToPrint%13;
			int sy = iCharToPrint/13;

			if(!bNoChar)
			{
				// Clipping to one cell and shifting the whole sheet so that the cell lands at px,
				// py draws a single glyph. The clip stays set afterwards, so callers must reset it
				// before other drawing.
				graphics.setClip(px,py,iCharSizeX,iCharSizeY);
				
				graphics.drawImage(imFont, px - sx * iCharSizeX, py - sy * iCharSizeY, 0); 
				px += iCharSpacingX;
			}
			else px += iSpaceSize;
			if(bLowCase) py -= 2;
		}
	}
	
	/*******************************************************************************************************/
	/** like print, prints a value with an alignement.
	*/
	public void printValue (Graphics graphics, int px, int py, int Value,int PFAlignement)
	{
		int px2=0, py2=0;
		int gv = Value;
		// The width counts decimal digits. 345 loops twice, giving iCharSizeX plus two spacings; a
		// negative value is sized as one glyph.
		int iWidth = iCharSizeX;
		while(gv > 9) 
		{
			gv/=10;
			iWidth+= iCharSpacingX;
		}
		if((PFAlignement & Graphics.RIGHT) != 0) px2 = SCREENWIDTH-iWidth;
		if((PFAlignement & Graphics.BOTTOM) != 0) py2 = SCREENHEIGHT-iCharSizeY;
		if((PFAlignement & 2) != 0) px2 = (SCREENWIDTH-iWidth)>>1;
		if((PFAlignement & 1) != 0) py2 = (SCREENHEIGHT-iCharSizeY)>>1;
		cheatPrint(graphics, px2+px, py2+py, ""+Value);
	}
	/** like print, prints a value.
	*/
	public void printValue(Graphics graphics, int px, int py, int Value)
	{
		print(graphics, px, py, ""+Value);
	}
	
	/*******************************************************************************************************/

	void startMusic(int pos)
	{
		// Records the slot before starting, so the marker is set even if start throws.
		_curMusic = pos;
		try {sp[pos].start();}
		catch (MediaException mediaexception) {}
	}

	/*******************************************************************************************************/

	void stopMusic(int pos)
	{
		// Clears the marker even when the slot is empty or stop fails.
		_curMusic = -1;
		try 
		{
			if(sp[pos] != null) sp[pos].stop();
		}
		catch (MediaException mediaexception) {}
	}

}
