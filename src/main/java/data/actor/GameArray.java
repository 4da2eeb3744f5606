/*
 * Builds five-slot formations: each factory fills pos with a fixed set of POS codes and sets
 * canPos true for the first num slots.
 */
package data.actor;

public class GameArray 
{
	public static final byte POS_0 = 0; 
	public static final byte POS_1 = 1; 
	public static final byte POS_2 = 2; 
	public static final byte POS_3 = 3; 
	public static final byte POS_4 = 4; 
	public static final byte POS_5 = 5; 
	public static final byte POS_6 = 6; 
	public static final byte POS_7 = 7; 
	public static final byte POS_8 = 8; 
	
	public static final byte MAX = 5;    //阵形最多放几个化身	
	
	public byte pos[];          //阵形的 5 个位置
	public boolean canPos[];    //哪些位置实际层有化身
	public byte curActorNum;
	
	/**
	 * num must lie from 0 to MAX; e.g. num = 3 gives pos {1, 2, 6, 7, 8} and canPos {true, true,
	 * true, false, false}.
	 */
	public static GameArray createArray_1(int num)
	{
		GameArray array = new GameArray();
		
		array.curActorNum = (byte) num;
		array.pos 	= new byte[MAX];
		array.canPos = new boolean[MAX];
		
		array.pos[0] = POS_1;
		array.pos[1] = POS_2;
		array.pos[2] = POS_6;
		array.pos[3] = POS_7;
		array.pos[4] = POS_8;
		
		for(int i=0; i<array.curActorNum; i++)
			array.canPos[i] = true;
		
		return array;
	}	
	
	/**
	 * Same as createArray_1 but with codes {0, 1, 2, 4, 5}; num = 2 flags only pos[0] and pos[1].
	 */
	public static GameArray createArray_2(int num)
	{
		GameArray array = new GameArray();
		
		array.curActorNum = (byte) num;
		array.pos 	= new byte[MAX];
		array.canPos = new boolean[MAX];
		
		array.pos[0] = POS_0;
		array.pos[1] = POS_1;
		array.pos[2] = POS_2;
		array.pos[3] = POS_4;
		array.pos[4] = POS_5;
		
		for(int i=0; i<array.curActorNum; i++)
			array.canPos[i] = true;
		
		return array;
	}
}
