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
	static final byte S_RESULT	= 2;	// Arrivee, place obtenue

	static final int TICK		= 70;	// ms par tour de boucle
	static final int ROADLEN	= 80;	// lignes de _road, indexees par _posY
	static final int SPEEDMAX	= 100;	// vitesse max du kart
	static final int ROADXMAX	= 8;	// decalage lateral max du kart
	static final int HORIZON	= 40;	// ligne ecran de _posY 0
	static final int MAXOBJECTS	= 16;	// objets sur la piste
	static final int SUMOS		= 4;	// SUMOs devant au depart
	static final int DISTANCE	= 25000;	// somme des vitesses avant la ligne d'arrivee

	// Lignes de trad.txt, dans l'ordre de chaque section
	static final int T_CHOOSE	= 0;
	static final int T_FIRE		= 1;
	static final int T_POSITION	= 2;
	static final int T_FINISH	= 3;
	// MultiOutPut's language codes are the indexes here; any other language gets its English.
	static final String[] LANGS	= {"fr", "de", "en", "es", "it", "pt"};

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
	int _distance;				// Distance parcourue
	Object[] _obj;				// Les objets de la piste, un O_DEAD libere sa place
	Object _finish;				// La ligne d'arrivee, une fois creee

	MultiOutPut _text;
	Image2 _kartImg;
	Image2[] _sheet;			// Par type d'objet : decor, finish, objet, SUMO

	/*******************************************************************************************************/

	public GameScreen(game midlet)
	{
		_rand = new Random();
		_road = new int[ROADLEN];
		// The curve shifts the horizon most and the rows at the kart hardly at all.
		for(int i = 0; i < ROADLEN; i++) _road[i] = (ROADLEN - i) * (ROADLEN - i) / 160;
		int lang = -1;
		for(int i = 0; i < LANGS.length; i++)
		{
			if(LANGS[i].equals(game.sLang)) lang = i;
		}
		_text = new MultiOutPut(Image2.SCREENWIDTH, Image2.SCREENHEIGHT, 0, 1, lang);
		_text.loadMidiWaveFile("/snd/race.mid", true, true, 0);
		_kartImg = new Image2("/gfx/kart.png", 2, 1, true);
		_sheet = new Image2[4];
		_sheet[Object.O_DECOR] = new Image2("/gfx/decor.png", 5, 2, true);
		_sheet[Object.O_FINISH] = new Image2("/gfx/finish.png", 5, 1, true);
		_sheet[Object.O_OBJ] = new Image2("/gfx/item.png", 5, 1, true);
		_sheet[Object.O_SUMO] = new Image2("/gfx/sumo.png", 5, 1, true);
		_obj = new Object[MAXOBJECTS];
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
		else if(_state == S_RESULT && action == FIRE)
		{
			// After the last level the game goes back to the title.
			if(_level < Object.ZOOM.length - 1)
			{
				_level++;
				startRace();
			}
			else _state = S_TITLE;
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
		_distance = 0;
		_position = SUMOS;
		for(int i = 0; i < MAXOBJECTS; i++) _obj[i] = null;
		_finish = null;
		_state = S_RACE;
		_text.startMusic(0);
	}

	/*******************************************************************************************************/

	/**
	 * Puts a new object of that type in the first free slot, if there is one.
	 */
	Object addObject(byte type)
	{
		for(int i = 0; i < MAXOBJECTS; i++)
		{
			if(_obj[i] == null || _obj[i]._state == Object.O_DEAD)
			{
				_obj[i] = new Object(this, type);
				return _obj[i];
			}
		}
		return null;
	}

	/*******************************************************************************************************/

	boolean sumoOnTrack()
	{
		for(int i = 0; i < MAXOBJECTS; i++)
		{
			if(_obj[i] != null && _obj[i]._type == Object.O_SUMO && _obj[i]._state != Object.O_DEAD) return true;
		}
		return false;
	}

	/*******************************************************************************************************/

	/**
	 * One tick of the race: the kart's speed and side, the tunnel's curve, then the objects. The
	 * race ends when the finish line has passed the kart.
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

		_distance += _speed;
		if(_cptSumo > 0) _cptSumo--;
		if(_speed >= 10 && _cptMain % 4 == 0) addObject(Object.O_DECOR);
		if(_speed >= 10 && _rand.nextInt() % 40 == 0) addObject(Object.O_OBJ);
		if(_cptSumo == 0 && _position > 0 && !sumoOnTrack()) addObject(Object.O_SUMO);
		if(_finish == null && _distance >= DISTANCE) _finish = addObject(Object.O_FINISH);
		for(int i = 0; i < MAXOBJECTS; i++)
		{
			if(_obj[i] != null) _obj[i].Update();
		}
		if(_finish != null && _finish._state == Object.O_DEAD)
		{
			_state = S_RESULT;
			_text.stopMusic(0);
		}
	}

	/*******************************************************************************************************/

	protected void paint(Graphics g)
	{
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(_state == S_TITLE)
		{
			_text.print(g, 0, 20, T_CHOOSE, 2);
			_kartImg.drawFrame(g, 0, 0, _kart, 2 | 1);
			_text.print(g, 0, 95, T_FIRE, 2);
		}
		else if(_state == S_RACE)
		{
			for(int i = 0; i < MAXOBJECTS; i++)
			{
				Object o = _obj[i];
				if(o == null || o._state != Object.O_MOVE) continue;
				// A decor is the two walls, on either side of the tunnel.
				if(o._type == Object.O_DECOR)
				{
					_sheet[o._type].drawFrame(g, o._posX, HORIZON + o._posY, o._zoom + 5 * o._nb);
					_sheet[o._type].drawFrame(g, o._transX, HORIZON + o._posY, o._zoom + 5 * o._nb);
				}
				else _sheet[o._type].drawFrame(g, o._posX, HORIZON + o._posY, o._zoom);
			}
			_kartImg.drawFrame(g, 0, 0, _kart, Graphics.BOTTOM | 2);
			_text.print(g, 2, 2, T_POSITION);
			_text.printValue(g, 6 + _text.iTradSize[T_POSITION], 2, _position + 1);
			_text.printValue(g, -2, 2, _speed, Graphics.RIGHT);
		}
		else
		{
			_text.print(g, 0, 30, T_FINISH, 2);
			_text.print(g, 0, 55, T_POSITION, 2);
			_text.printValue(g, 0, 70, _position + 1, 2);
		}
	}
}
