/*
 * Models one patrolling enemy on a grid of 16-pixel tiles. The constructor turns a tile position
 * and a kind from 0 to 6 into a pixel box and hit points, update() moves the enemy each tick, and
 * render() draws it relative to the stage camera. Movement reads the stage's collisionMap, where a
 * 1 blocks walking and also counts as floor, through four probe methods. Each probe looks one
 * column ahead for walls or one row lower for floor. The pair state and frame drives both drawing
 * and animation: state 3 faces left, state 4 faces right, and frame picks the move or attack
 * player held on the stage.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy {
	/**
	 * Stage that supplies the camera offset, the collision grid and every animation player this
	 * class draws or advances.
	 */
	GameStage world;

	/**
	 * Pixel position of the box's top-left corner. render draws at the box centre, x + width / 2
	 * and y + height / 2, minus the camera.
	 */
	int x;
	int y;

	/**
	 * Kind from 0 to 6. It fixes size and health in the constructor and chooses the probe offsets
	 * and animation players. A value outside that range leaves width, height and health at 0 and
	 * matches no draw branch.
	 */
	int type;

	int width;
	int height;
	
	/**
	 * Facing: 3 walks left and 4 walks right. render and animate draw and advance nothing for any
	 * other value.
	 */
	int state;
	/**
	 * Animation selector checked together with state. Values 0 and 4 belong to state 3, and 1 and
	 * 5 to state 4; the lower value picks the move player and the higher the attack player. A
	 * frame that does not match its state draws nothing, except for kind 5, which ignores frame.
	 */
	int frame;

	boolean reloading;
	
	int reloadTicks;

	/**
	 * Starting hit points, set per kind in the constructor.
	 */
	int health;
	
	/**
	 * Nothing in this class sets these flags. While either is true, update replaces walking with a
	 * diagonal upward drift.
	 */
	boolean knockedRight;
	boolean knockedLeft;
	
	/**
	 * Converts the tile column and row to pixels, 16 per tile, then sizes the box by kind. Kinds
	 * 2, 3 and 6 are 24 pixels tall and are shifted 8 down so their bottom edge lands on a tile
	 * boundary. For example, kind 2 at column 3, row 5 gets x 48 and y 88, and its bottom at 112
	 * is the top of row 7, which is the row both floor checks test for it.
	 */
	public Enemy(GameStage scene, int col, int row, int kind)
	{
		this.world = scene;
		this.x = col * 16;
		this.y = row * 16;
		this.type = kind;
		
		if (this.type == 0)
		{
			this.width = 20;
			this.height = 16;
			this.health = 10;
		}
		else if (this.type == 1)
		{
			this.width = 32;
			this.height = 16;
			this.health = 10;
		}
		else if (this.type == 2)
		{
			this.width = 24;
			this.height = 24;
			this.y += 8;
			this.health = 20;
		}
		else if (this.type == 3)
		{
			this.width = 35;
			this.height = 24;
			this.y += 8;
			this.health = 30;
		}
		else if (this.type == 4)
		{
			this.width = 39;
			this.height = 16;
			this.health = 20;
		}
		else if (this.type == 5)
		{
			this.width = 32;
			this.height = 32;
			this.health = 10;
		}
		else if (this.type == 6)
		{
			this.width = 24;
			this.height = 24;
			this.health = 20;
			this.y += 8;
		}
		
		// Every enemy starts facing left on the left move animation.
		this.state = 3;
		this.frame = 0;
	}
	
	/**
	 * Draws only when the box overlaps a 240 by 320 view whose top-left corner is the stage
	 * camera. For example, with cameraX 100, an enemy of width 20 is drawn for x from 81 up to
	 * 339.
	 */
	public final void render(Graphics g)
	{
		if (this.x < this.world.cameraX + 240 &&
				this.x + this.width > this.world.cameraX &&
					this.y < this.world.cameraY + 320 &&
						this.y + this.height > this.world.cameraY)
		{	
			if (this.state == 3)
			{
				if (this.type == 0)
				{
					if (this.frame == 0)
					{
						this.world.antLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 4)
					{
						this.world.antLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
				else if (this.type == 1)
				{
					if (this.frame == 0)
					{
						this.world.cpaLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 4)
					{
						this.world.cpaLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
				else if (this.type == 2)
				{
					if (this.frame == 0)
					{
						// Kinds 2 and 3 are drawn 3 pixels below their box centre; the other kinds
						// use the centre as is.
						this.world.lizLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
					else if (this.frame == 4)
					{
						this.world.lizLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
				}
				else if (this.type == 3)
				{
					if (this.frame == 0)
					{
						this.world.toaLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
					else if (this.frame == 4)
					{
						this.world.toaLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
				}
				else if (this.type == 4)
				{
					if (this.frame == 0)
					{
						this.world.spiLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 4)
					{
						this.world.spiLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
				else if (this.type == 5)
				{
						// Kind 5 has one player per direction and draws it whatever value frame
						// holds.
						this.world.beeLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
				}
				else if (this.type == 6)
				{
					if (this.frame == 0)
					{
						this.world.batLeftMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 4)
					{
						this.world.batLeftAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
			}
			else if (this.state == 4)
			{
				if (this.type == 0)
				{
					if (this.frame == 1)
					{
						this.world.antRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 5)
					{
						this.world.antRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
				else if (this.type == 1)
				{
					if (this.frame == 1)
					{
						this.world.cpaRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 5)
					{
						this.world.cpaRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
				else if (this.type == 2)
				{
					if (this.frame == 1)
					{
						this.world.lizRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
					else if (this.frame == 5)
					{
						this.world.lizRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
				}
				else if (this.type == 3)
				{
					if (this.frame == 1)
					{
						this.world.toaRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
					else if (this.frame == 5)
					{
						this.world.toaRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2 + 3);
					}
				}
				else if (this.type == 4)
				{
					if (this.frame == 1)
					{
						this.world.spiRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 5)
					{
						this.world.spiRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
				}
				else if (this.type == 5)
				{
						this.world.beeRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
				}
				else if (this.type == 6)
				{
					if (this.frame == 1)
					{
						this.world.batRightMovePlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);
					}
					else if (this.frame == 5)
					{
						this.world.batRightAttackPlayer.draw(g, this.x - this.world.cameraX + this.width / 2, this.y - this.world.cameraY + this.height / 2);	
					}	
				}
			}
		}
	}
	
	// Patrols left and right, turning around at obstacles; type 5 flies and ignores the ground
	private void move() 
	{
		if (this.state == 3)
		{
			if (this.type != 5)
			{
				// Walking left needs the tiles ahead to be clear and solid floor one row down in the
				// column ahead, so without floor the enemy turns back instead of walking off a ledge.
				if (this.canWalkLeft(this.x, this.y, this.type) && this.hasFloorLeft(this.x, this.y, this.type))
				{
					this.x -= 2;	
				}
				else
				{
					// Turning does not move the enemy this tick. Setting frame 1 keeps it on a
					// move frame, so update goes on calling move.
					this.state = 4;
					this.frame = 1;
				}
			}
			else
			{
				if (this.canWalkLeft(this.x, this.y, this.type))
				{
					this.x -= 2;	
				}
				else
				{
					this.state = 4;
					this.frame = 1;
				}
			}
		}
		else if(this.state == 4)
		{
			if (this.type != 5)
			{
				// This is the right-hand mirror: the column ahead on the right must be clear and
				// have floor under it.
				if (this.hasFloorRight(this.x, this.y, this.type) && this.canWalkRight(this.x, this.y, this.type))
				{
					this.x += 2;
				}
				else
				{
					this.state = 3;
					this.frame = 0;
				}
			}
			else
			{

				if (this.canWalkRight(this.x, this.y, this.type))
				{
					this.x += 2;
				}
				else
				{
					this.state = 3;
					this.frame = 0;
				}
			}
		}
	}
	
	/**
	 * Returns true when the column ahead on the left holds no 1 in the rows the box covers. The
	 * column is (x + 12) / 16 - 1: x 48 tests column 2, and so does every x down to 36, until x 34
	 * tests column 1. An x of 0 or less, or a kind outside 0 to 6, gives false.
	 */
	private boolean canWalkLeft(int myX, int myY, int whichType)
	{
		boolean walkLeft = false;
		
		if(myX > 0) 
		{
			if (whichType == 0 || whichType == 1)
			{
				// For the 16-pixel kinds the constructor makes y a multiple of 16, so y / 16 and
				// (y + 8) / 16 name the same row. For the 24-pixel kinds y ends in 8, so the two
				// probes cover two rows.
				if (this.world.collisionMap[myY / 16][(myX + 12) / 16 - 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX  + 12) / 16 - 1] != 1)
				{		
					walkLeft = true;	
				}
			}
			else if (whichType == 2)
			{
				if (this.world.collisionMap[myY / 16][(myX + 12) / 16 - 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX  + 12) / 16 - 1] != 1)
				{		
					walkLeft = true;	
				}
			}
			else if (whichType == 3)
			{
				if (this.world.collisionMap[myY / 16][(myX + 12) / 16 - 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX  + 12) / 16 - 1] != 1)
				{		
					walkLeft = true;	
				}
			}
			else if (whichType == 4)
			{
				// Kind 4 tests only its top row here and in both floor checks.
				if (this.world.collisionMap[myY / 16][(myX + 12) / 16 - 1] != 1)
				{		
					walkLeft = true;	
				}
			}
			else if (whichType == 5)
			{
				if (this.world.collisionMap[myY / 16][(myX + 12) / 16 - 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX  + 12) / 16 - 1] != 1)
				{		
					walkLeft = true;	
				}
			}
			else if (whichType == 6)
			{
				if (this.world.collisionMap[myY / 16][(myX + 12) / 16 - 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX  + 12) / 16 - 1] != 1)
				{		
					walkLeft = true;	
				}
			}
		}
		else
		{
			walkLeft = false;
		}
			
		return walkLeft;
	}
	
	/**
	 * Requires a 1 one row below the box, in the same column canWalkLeft tests. Kinds 0 and 1 need
	 * it under both probed rows, kind 4 under its top row, and kinds 2, 3 and 6 only under (y + 8)
	 * / 16. Kind 5, unknown kinds and an x of 0 or less give false; move does not call this method
	 * for kind 5.
	 */
	private boolean hasFloorLeft(int myX, int myY, int whichType)
	{
		boolean floorLeft = false;
		
		if(myX > 0) 
		{
			if (whichType == 0 || whichType == 1)
			{
				if (this.world.collisionMap[myY / 16 + 1][(myX + 12) / 16 - 1] == 1 && this.world.collisionMap[(myY + 8) / 16 + 1][(myX  + 12) / 16 - 1] == 1)
				{		
					floorLeft = true;	
				}
			}
			else if (whichType == 2)
			{
				if (this.world.collisionMap[(myY + 8) / 16 + 1][(myX  + 12) / 16 - 1] == 1)
				{		
					floorLeft = true;	
				}
			}
			else if (whichType == 3)
			{
				if (this.world.collisionMap[(myY + 8) / 16 + 1][(myX  + 12) / 16 - 1] == 1)
				{		
					floorLeft = true;	
				}
			}
			else if (whichType == 4)
			{
				if (this.world.collisionMap[myY / 16 + 1][(myX  + 12) / 16 - 1] == 1)
				{		
					floorLeft = true;	
				}
			}
			else if (whichType == 6)
			{
				if (this.world.collisionMap[(myY + 8) / 16 + 1][(myX  + 12) / 16 - 1] == 1)
				{		
					floorLeft = true;	
				}
			}
		}
		else
		{
			floorLeft = false;
		}
			
		return floorLeft;
	}
	
	/**
	 * Checks that the column ahead on the right holds no value-1 tile. The probe column grows with
	 * width: type 0 at x 48 checks 52 / 16 + 1 = column 4, and type 3 at x 48 checks 48 / 16 + 2 =
	 * column 5. Callers rely on the map having a column there, since the
	 * index is not range-checked.
	 */
	private boolean canWalkRight(int myX, int myY, int whichType)
	{
		boolean walkRight = false;
		
	
		if (whichType == 0)
		{
			if (this.world.collisionMap[myY / 16][(myX + 4) / 16 + 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX + 4) / 16 + 1] != 1)
			{
				walkRight = true;
			}
		}
		else if (whichType == 1)
		{
			if (this.world.collisionMap[myY / 16][(myX + 8) / 16 + 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX + 8) / 16 + 1] != 1)
			{
				walkRight = true;
			}
		}
		else if (whichType == 2)
		{
			if (this.world.collisionMap[myY / 16][(myX + 8) / 16 + 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX + 8) / 16 + 1] != 1)
			{
				walkRight = true;
			}
		}
		else if (whichType == 3)
		{
			if (this.world.collisionMap[myY / 16][myX / 16 + 2] != 1 && this.world.collisionMap[(myY + 8) / 16][myX / 16 + 2] != 1)
			{
				walkRight = true;
			}
		}
		else if (whichType == 4)
		{
			if (this.world.collisionMap[myY / 16][(myX + 8) / 16 + 2] != 1)
			{
				walkRight = true;
			}
		}
		else if (whichType == 5)
		{
			if (this.world.collisionMap[myY / 16][myX / 16 + 2] != 1 && this.world.collisionMap[(myY + 8) / 16][myX / 16 + 2] != 1)
			{
				walkRight = true;
			}
		}
		else if (whichType == 6)
		{
			if (this.world.collisionMap[myY / 16][(myX + 8) / 16 + 1] != 1 && this.world.collisionMap[(myY + 8) / 16][(myX + 8) / 16 + 1] != 1)
			{
				walkRight = true;
			}
		}
		
		return walkRight;
	}
	
	/**
	 * Mirror of hasFloorLeft, using the probe columns of canWalkRight one row lower. For kind 4 at
	 * x 48 and y 32, it tests column 56 / 16 + 2 = 5 in row 3. Kind 5 and unknown kinds give
	 * false, and there is no guard on x as there is on the left.
	 */
	private boolean hasFloorRight(int myX, int myY, int whichType)
	{
		boolean floorRight = false;
	
		if (whichType == 0)
		{
			if (this.world.collisionMap[myY / 16 + 1][(myX + 4) / 16 + 1] == 1 && this.world.collisionMap[(myY + 8) / 16 + 1][(myX + 4) / 16 + 1] == 1)
			{
				floorRight = true;
			}
		}
		else if (whichType == 1)
		{
			if (this.world.collisionMap[myY / 16 + 1][(myX + 8) / 16 + 1] == 1 && this.world.collisionMap[(myY + 8) / 16 + 1][(myX + 8) / 16 + 1] == 1)
			{
				floorRight = true;
			}
		}
		else if (whichType == 2)
		{
			if (this.world.collisionMap[(myY + 8) / 16 + 1][(myX + 8) / 16 + 1] == 1)
			{
				floorRight = true;
			}
		}
		else if (whichType == 3)
		{
			if (this.world.collisionMap[(myY + 8) / 16 + 1][myX / 16 + 2] == 1)
			{
				floorRight = true;
			}
		}
		else if (whichType == 4)
		{
			if (this.world.collisionMap[myY / 16 + 1][(myX + 8) / 16 + 2] == 1)
			{
				floorRight = true;
			}
		}
		else if (whichType == 6)
		{
			if (this.world.collisionMap[(myY + 8) / 16 + 1][(myX + 8) / 16 + 1] == 1)
			{
				floorRight = true;
			}
		}

		return floorRight;
	}
	
	/**
	 * Advances the same player that render would draw for the current state, frame and type, so
	 * the two selections must change together. Each player is a single field on the stage. Every
	 * enemy of a kind that shares a state and frame therefore advances that one player again in
	 * the same tick.
	 */
	private void animate()
	{
		if (this.state == 3)
		{
			if (this.type == 0)
			{
				if (this.frame == 0)
				{
					this.world.antLeftMovePlayer.update();
				}
				else if (this.frame == 4)
				{
					this.world.antLeftAttackPlayer.update();
				}
			}
			else if (this.type == 1)
			{
				if (this.frame == 0)
				{
					this.world.cpaLeftMovePlayer.update();
				}
				else if (this.frame == 4)
				{
					this.world.cpaLeftAttackPlayer.update();
				}
			}
			else if (this.type == 2)
			{
				if (this.frame == 0)
				{
					this.world.lizLeftMovePlayer.update();
				}
				else if (this.frame == 4)
				{
					this.world.lizLeftAttackPlayer.update();
				}
			}
			else if (this.type == 3)
			{
				if (this.frame == 0)
				{
					this.world.toaLeftMovePlayer.update();
				}
				else if (this.frame == 4)
				{
					this.world.toaLeftAttackPlayer.update();
				}
			}
			else if (this.type == 4)
			{
				if (this.frame == 0)
				{
					this.world.spiLeftMovePlayer.update();
				}
				else if (this.frame == 4)
				{
					this.world.spiLeftAttackPlayer.update();
				}
			}
			else if (this.type == 5)
			{
					this.world.beeLeftMovePlayer.update();
			}
			else if (this.type == 6)
			{
				if (this.frame == 0)
				{
					this.world.batLeftMovePlayer.update();
				}
				else if (this.frame == 4)
				{
					this.world.batLeftAttackPlayer.update();
				}
			}
		}
		else if (this.state == 4)
		{
			if (this.type == 0)
			{
				if (this.frame == 1)
				{
					this.world.antRightMovePlayer.update();
				}
				else if (this.frame == 5)
				{
					this.world.antRightAttackPlayer.update();
				}
			}
			else if (this.type == 1)
			{
				if (this.frame == 1)
				{
					this.world.cpaRightMovePlayer.update();
				}
				else if (this.frame == 5)
				{
					this.world.cpaRightAttackPlayer.update();
				}
			}
			else if (this.type == 2)
			{
				if (this.frame == 1)
				{
					this.world.lizRightMovePlayer.update();
				}
				else if (this.frame == 5)
				{
					this.world.lizRightAttackPlayer.update();
				}
			}
			else if (this.type == 3)
			{
				if (this.frame == 1)
				{
					this.world.toaRightMovePlayer.update();
				}
				else if (this.frame == 5)
				{
					this.world.toaRightAttackPlayer.update();
				}
			}
			else if (this.type == 4)
			{
				if (this.frame == 1)
				{
					this.world.spiRightMovePlayer.update();
				}
				else if (this.frame == 5)
				{
					this.world.spiRightAttackPlayer.update();
				}
			}
			else if (this.type == 5)
			{
					this.world.beeRightMovePlayer.update();
			}
			else if (this.type == 6)
			{
				if (this.frame == 1)
				{
					this.world.batRightMovePlayer.update();
				}
				else if (this.frame == 5)
				{
					this.world.batRightAttackPlayer.update();
				}	
			}	
		}
	}
	
	/**
	 * Called once per tick. Walking happens only on the move frames 0 and 1. On any other frame,
	 * such as the attack frames 4 and 5, the enemy stays in place while its animation still
	 * advances.
	 */
	public final void update() 
	{
		if (this.knockedLeft == false && this.knockedRight == false)
		{
			if (this.frame == 0 || this.frame == 1)
			{
				this.move();
			}
			
			this.animate();
		}
		else
		{
			// A knock-off moves 4 up and 4 sideways each tick, with no walking or animation, and
			// nothing here clears the flags. If both flags are set, left wins.
			if(this.knockedLeft == true)
			{
				this.y -= 4;
				this.x -= 4;
			}
			else if(this.knockedRight == true)
			{
				this.y -= 4;
				this.x += 4;
			}
		}
	}
}
