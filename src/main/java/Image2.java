import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one image cut into px columns by py rows of equal frames. It loads from name on demand,
 * and deLoad can drop it.
 */
public class Image2
{
	/*******************************************************************************************************/
	
	static final int SCREENHEIGHT = 128;
	static final int SCREENWIDTH = 128;
	
	Image im;
	Image im2 = null;
	boolean loaded;
	int dx, dy; // size of one frame
	int px = 1; // number of columns
	int py = 1; // number of rows
	int wi = 0; 
	int he;
	String name; // with this we can re-load the object
	
	/*******************************************************************************************************/

	/**
	 * Object constructor which creates an Image2 given a file name, the number of columns 
	 * and rows which are one if the image isn't an animation, and if we want to preload it
	 */
	public Image2(String fileName, int DivisionsX, int DivisionsY, boolean preload)
	{
		he = 0;
		dx = 1;
		dy = 1;
		name = fileName;
		px = DivisionsX;
		py = DivisionsY;
		im = null;
		loaded = false;
		if(preload) load();
	}

	/*******************************************************************************************************/
	
	public void deLoad()
	{
		im = null;
		if(im2 != null)
		{
			im2 = null;
			py >>= 1;
		}
		// After deLoad the next draw call reloads the file by name.
		loaded = false;
	}
	
	/*******************************************************************************************************/
	
	/** 
	 * Draw the image aligned as specified (bit 2 centers horizontally, bit 1 vertically)
	 */
	public void draw(Graphics g, int x, int y, int anchor)
	{
		int newx = 0, newy = 0;
		
		// A load failure is silent: this call draws nothing and the next call tries to load again.
		if(! loaded) load();
		if(! loaded) return;
		
		// The centering bits are tested after RIGHT and BOTTOM, so they win when both are set.
		// Vertical placement uses 124 of the 128 rows: with dy 20, BOTTOM gives 104 and centering
		// gives 52. x and y are then added as offsets.
		if((anchor & Graphics.BOTTOM) != 0) 
		{
			newy = (SCREENHEIGHT-4) - dy;
		}
		if((anchor & Graphics.RIGHT ) != 0)
		{
			newx = SCREENWIDTH - dx; 
		}
		if((anchor & 2) != 0) 
		{
			newx = (SCREENWIDTH - dx) / 2;
		}
		if((anchor & 1) != 0) 
		{
			newy = ((SCREENHEIGHT-4) - dy) / 2;
		}

		draw(g, newx+x, newy+y);
	}
	
	/*******************************************************************************************************/
	
	/** 
	 *  Draw the image at the coordinates specified 
	 */
	public void draw(Graphics g, int x, int y)
	{
		if(! loaded) load();
		if(! loaded) return;
		// MIDP treats an anchor of 0 as TOP|LEFT.
		g.drawImage(im, x, y, 0);
	}

	/*******************************************************************************************************/

	/** 
	 * Draw frame number frameNum at x, y 
	 */
	void drawFrame(Graphics g, int x, int y, int frameNum)
	{
		int row = 0;
		
		if(! loaded) load();
		if(! loaded) return;
		
		// The clip is replaced, not intersected, and stays set after return, so later drawing must
		// reset it.
		g.setClip(x, y, dx, dy);
		
		int col = frameNum % px; 
		if(col < 0) col = -col;
		
		// The whole sheet is shifted so the wanted cell lands at x, y. With px 4 and 16-pixel
		// cells, frame 6 is column 2, row 1, and the sheet is drawn at x-32, y-16.
		int newX = x - (col) * dx;
		int newY = y - (frameNum/px) * dy;
		
		if(row == 1) g.drawImage(im2, newX, newY, 0); 
		else g.drawImage(im, newX, newY, 0);
	}
	
	/*******************************************************************************************************/

	/** 
	 * Draw frame number frameNum at x, y, aligned as specified
	 */
	void drawFrame(Graphics g, int x, int y, int frameNum, int anchor)
	{
		int newx = 0, newy = 0;
		
		if(! loaded) load();
		if(! loaded) return;
		
		if((anchor & Graphics.BOTTOM) != 0) 
		{
			newy = (SCREENHEIGHT-4) - dy;
		}
		if((anchor & Graphics.RIGHT ) != 0)
		{
			newx = SCREENWIDTH - dx; 
		}
		if((anchor & 2) != 0) 
		{
			newx = (SCREENWIDTH - dx) / 2;
		}
		if((anchor & 1) != 0) 
		{
			newy = ((SCREENHEIGHT-4) - dy) / 2;
		}

		drawFrame(g, newx + x, newy + y, frameNum);
	}

	/*******************************************************************************************************/

	boolean load()
	{
		try 
		{
			im = Image.createImage(name);	
			// note: don't check if image is null since createImage won't return null
			wi = im.getWidth();
			he = im.getHeight();			
			// Integer division drops leftover pixels. A px or py of 0 throws here, and the catch
			// leaves loaded false, so nothing ever draws.
			dx = wi/px;
			dy = he/py;
			loaded = true;
		}
		catch (Exception e) 
		{
		}
		return loaded; 
	}
}
