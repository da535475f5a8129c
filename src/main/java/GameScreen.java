import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen and loop: the title, where the kart is chosen, and the race in the tunnel.
 * Within this package, an unqualified Object means the track's Object class.
 */
public class GameScreen extends Canvas implements Runnable
{
	/*******************************************************************************************************/

	static final byte S_TITLE	= 0;	// Choix du kart
	static final byte S_RACE	= 1;	// Course

	static final int TICK		= 70;	// ms par tour de boucle
	static final int ROADLEN	= 80;	// lignes de _road, indexees par _posY
	static final int SPEEDMAX	= 100;	// vitesse max du kart
	static final int ROADXMAX	= 8;	// decalage lateral max du kart

	game _midlet;
	Thread _thread;				// La boucle, tant qu'elle vaut le thread courant
	byte _state;
	int _keys;					// Touches tenues, un bit par game action

	Random _rand;
	byte _level;				// 0..4, indexe Object.ZOOM et DECAL
	int _kart;					// 0 ou 1
	int _speed;					// Vitesse du kart
	int _roadX;					// Decalage lateral du kart
	int _curvX;					// Courbure du tunnel
	int _curvTarget;			// Courbure visee
	int[] _road;				// Decalage de la courbe par ligne, 0 = horizon
	int _cptMain;				// Compteur de tours
	int _position;				// SUMOs encore devant
	int _cptSumo;				// Tours avant le prochain SUMO

	Image2 _kartImg;

	/*******************************************************************************************************/

	public GameScreen(game midlet)
	{
		_midlet = midlet;
		_rand = new Random();
		_road = new int[ROADLEN];
		// The curve shifts the horizon most and the rows at the kart hardly at all.
		for(int i = 0; i < ROADLEN; i++) _road[i] = (ROADLEN - i) * (ROADLEN - i) / 160;
		_kartImg = new Image2("/gfx/kart.png", 2, 1, true);
		_state = S_TITLE;
	}

	/*******************************************************************************************************/

	int Abs(int a)
	{
		if(a < 0) return -a;
		return a;
	}

	/*******************************************************************************************************/

	protected void showNotify()
	{
		_thread = new Thread(this);
		_thread.start();
	}

	/*******************************************************************************************************/

	protected void hideNotify()
	{
		_thread = null;
	}

	/*******************************************************************************************************/

	public void run()
	{
		Thread me = Thread.currentThread();
		while(_thread == me)
		{
			update();
			repaint();
			serviceRepaints();
			try {Thread.sleep(TICK);}
			catch (InterruptedException e) {}
		}
	}

	/*******************************************************************************************************/

	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		_keys |= 1 << action;
		if(_state == S_TITLE)
		{
			if(action == LEFT || action == RIGHT) _kart = 1 - _kart;
			else if(action == FIRE)
			{
				_level = 0;
				startRace();
			}
		}
	}

	/*******************************************************************************************************/

	protected void keyReleased(int keyCode)
	{
		_keys &= ~(1 << getGameAction(keyCode));
	}

	/*******************************************************************************************************/

	boolean held(int action)
	{
		return (_keys & (1 << action)) != 0;
	}

	/*******************************************************************************************************/

	void startRace()
	{
		_speed = 0;
		_roadX = 0;
		_curvX = 0;
		_curvTarget = 0;
		_cptMain = 0;
		_cptSumo = 0;
		_state = S_RACE;
	}

	/*******************************************************************************************************/

	/**
	 * One tick of the race: the kart's speed and side, then the tunnel's curve.
	 */
	void update()
	{
		if(_state != S_RACE) return;
		_cptMain++;

		if(held(UP)) _speed += 2;
		else if(held(DOWN)) _speed -= 6;
		else _speed -= 1;
		if(_speed > SPEEDMAX) _speed = SPEEDMAX;
		if(_speed < 0) _speed = 0;

		if(held(LEFT) && _roadX > -ROADXMAX) _roadX--;
		if(held(RIGHT) && _roadX < ROADXMAX) _roadX++;

		// A new target every 32 ticks, reached one step every 4 ticks.
		if(_cptMain % 32 == 0) _curvTarget = _rand.nextInt() % 5;
		if(_cptMain % 4 == 0 && _curvX < _curvTarget) _curvX++;
		if(_cptMain % 4 == 0 && _curvX > _curvTarget) _curvX--;
	}

	/*******************************************************************************************************/

	protected void paint(Graphics g)
	{
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(_state == S_TITLE)
		{
			_kartImg.drawFrame(g, 0, 0, _kart, 2 | 1);
		}
		else
		{
			_kartImg.drawFrame(g, 0, 0, _kart, Graphics.BOTTOM | 2);
		}
	}
}
