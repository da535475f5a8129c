/**
 * Within this package, an unqualified Object means this class, not java.lang.Object.
 */
public class Object 
{

	/* --------------------------------------------------------------------------------
						Variables de classe
	-------------------------------------------------------------------------------- */
					
	static final byte O_INIT	= 0;	// Etat initial de l'objet
	static final byte O_MOVE	= 1;	// Etat deplacement de l'objet
	static final byte O_DEAD	= 3;	// Etat objet mort
	
	static final byte O_DECOR	= 0;	// Type Decor
	static final byte O_FINISH 	= 1;	// Type Finish
	
	static final byte O_HOLE 	= 0;	// SubType Hole
	
	static final byte O_OBJ 	= 2;	// Type Objet
	static final byte O_OIL 	= 1;	// SubType Huile
	
	static final byte O_BOOST 	= 2;	// SubType Boost
	
	static final byte O_SUMO	= 3;	// Type SUMO
	
	static final byte O_XPLODE	= 2;	// SubType Xplode
	/**
	 * Both tables have five entries indexed by _gs._level, so the level must be 0 to 4.
	 */
	static final byte ZOOM[]	= {10,5,10,5,8};
	static final byte DECAL[]	= {35,35,35,35,35};
	int _posX, _posY;			// Position (par rapport a voir.Y/X)
	int _transX;
	byte _zoom;

	byte _state;				// Etat de l'objet
	byte _type;					// Type
	byte _nb;					// Nombre (huile > taille, xplode > frame)
	GameScreen _gs;				// Le tunnel
	int _speed;					// La vitesse du SUMO
	int _speedMax;				// La vitesse max


	/* --------------------------------------------------------------------------------
							Constructeur
	-------------------------------------------------------------------------------- */

	public Object (GameScreen g, byte type)
	{
		_gs = g;
		_type = type;
	}
	

	/* --------------------------------------------------------------------------------
						Fonctions : Deplace
	-------------------------------------------------------------------------------- */

	void Update ()
	{
		// O_INIT runs once and moves to O_MOVE. O_DEAD has no case, so a dead object no longer
		// changes.
		switch (_state)
		{

	/* --------------------------------------------------------------------------------
						Etat initial de l'objet
	-------------------------------------------------------------------------------- */

		case O_INIT:
			_zoom = 0;
			if (_type == O_DECOR)
			{
				_posY = 0;
				_posX = 50 + 				// Position du Tunnel
					_gs._curvX * (_gs._road[0]/4) - 	// Courbure du Tunnel
					DECAL[_gs._level];
				_transX = _posX + 40;
				_nb = (byte)_gs.Abs(_gs._rand.nextInt()%2);	
			}

			else if (_type == O_FINISH)
			{
				_posY = 0;				// Position de départ
				_posX = 108 +					// Position du Tunnel
					_gs._curvX * (_gs._road[0]/4);		// Courbure du Tunnel
			}

			else if (_type == O_OBJ)
			{
				_posY = 5;				// Position de départ
				_nb = 2;
				_posX = 58 +					// Position du Tunnel
					_gs._curvX * (_gs._road[0]/4);		// Courbure du Tunnel
			}

			else if (_type == O_SUMO)
			{				
				_posY = 5;				// Position de départ
				_posX = 58 +					// Position du Tunnel
					_gs._curvX * (_gs._road[0]/4);		// Courbure du Tunnel
				if (_gs._kart==1) 
					_speedMax = 85;
				else 
					_speedMax = 95;
			}

			_state = O_MOVE;
			break;

	/* --------------------------------------------------------------------------------
						Etat Deplacement Décors
	-------------------------------------------------------------------------------- */

		case O_MOVE:
			// Below speed 10 nothing advances and a SUMO keeps its speed. Steps grow with _posY:
			// at player speed 60 and _posY 15, zoom is 2 and the step is 4+2=6. A SUMO instead
			// slows by 5 per band, down to _speedMax-15.
			if (_gs._speed>=10)
			{
				if (_posY<=5)
				{
					_zoom = 0;
					if (_type!=O_SUMO)	_posY += 1+_gs._speed/30;
					else		_speed = _speedMax;
				}
			
				else if (_posY<=10)
				{
					_zoom = 1;
					if (_type!=O_SUMO)	_posY += 2+_gs._speed/30;
					else		_speed = _speedMax-5;
				}

				else if (_posY<=22)
				{
					_zoom = 2;
					if (_type!=O_SUMO)	_posY += 4+_gs._speed/30;
					else		_speed = _speedMax-10;
				}

				else if (_posY<=34)
				{
					_zoom = 3;
					if (_type!=O_SUMO)	_posY += 6+_gs._speed/30;
					else		_speed = _speedMax-15; 
				}

				else			
				{
					_zoom = 4;
					if (_type!=O_SUMO)	_posY += 8+_gs._speed/30;
					else		_speed = _speedMax-15; 
				}
			}
	
			// SUMO est un objet "auto-déplacé"
			if (_type==O_SUMO && _gs._cptMain%2==0) 
				_posY += (_gs._speed-_speed)/5;
	
			// _road is indexed by _posY, so X is recomputed only for 1 to 79 and keeps its last
			// value outside that range.
			if ((_posY<GameScreen.ROADLEN)&&(_posY>0))	//Calcul de X en ne prennant en compte que Y
			{
				if (_type==O_DECOR)
				{
					_posX = 50 - 2*_posY - // Position initiale
						_gs._roadX*_posY/6 + 		// Position par rapport au kart
						_gs._curvX * (_gs._road[_posY]/4) - // Courbure du tunnel
						DECAL[_gs._level] - 
						_zoom*ZOOM[_gs._level] ;
			
					// _transX mirrors _posX on the other side. The gap widens by 4 per Y step plus
					// twice zoom*ZOOM.
					_transX = 96 + 2*_posY - 
						_gs._roadX*_posY/6 + 
						_gs._curvX * (_gs._road[_posY]/4) - // Courbure du tunnel
						DECAL[_gs._level] + 5 +
						_zoom*ZOOM[_gs._level] ;
				}

				else if (_type==O_FINISH)
				{	
					_posX = 58 -  			// Position initiale
						2*_posY - 			// Evolution avec Y
						_gs._roadX*_posY/6 + 		// Position par rapport au kart
						_gs._curvX * (_gs._road[_posY]/4);	// Courbure du tunnel
				}

				else if (_type==O_OBJ)
				{	
					_posX = 58 -  			// Position initiale
						2*_posY - 			// Evolution avec Y
						_gs._roadX*_posY/6 + 		// Position par rapport au kart
						_gs._curvX * (_gs._road[_posY]/4) + // Courbure du tunnel
						5 + _posY * 3/2;		// Evolution avec Y + Payrallax
				}

				else if (_type==O_SUMO)
				{	
						_posX = 58 -  			// Position initiale
							2*_posY - 			// Evolution avec Y
							_gs._roadX*_posY/6 + 		// Position par rapport au kart
							_gs._curvX * (_gs._road[_posY]/4) + // Courbure du tunnel
							10 + _posY * 2;		// Evolution avec Y + Payrallax

				
				}
			}

	/* --------------------------------------------------------------------------------
						Etat mort de l'objet
	-------------------------------------------------------------------------------- */

			if (_type!=O_FINISH)
			{
				// SUMO and finish objects last down to 64, others only down to 54.
				if (_type!=O_SUMO && _posY>54)
				{
					_state = O_DEAD;
				}

				else if (_type==O_SUMO && _posY>64)
				{
					_state = O_DEAD;
// A SUMO passing below lowers _gs._position, never below 0.
if (_gs._position>0) _gs._position--;
				}
			}

			else if (_type==O_FINISH && _posY>64)
			{
				_state = O_DEAD;
			}			

	// Teste si le sumo aprroche trop pres
	if (_type==O_SUMO && _posY<5)
	{
		_state = O_DEAD;
		_gs._cptSumo = 15;
	}
	
		}
	}
}
