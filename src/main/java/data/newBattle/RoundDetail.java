/*
 * Carries one entry of round data (positions, a skill number, animation numbers, per-target action
 * values, three BDamage arrays and a single beat-back BDamage) and converts it to and from a
 * binary stream through IRWStream. A 16-bit presence mask decides which fields travel. read loads
 * the mask first and then reads only the flagged fields, and write mirrors it. Both go in
 * ascending bit order, from descPos at bit 0 to skillNameAnimi at bit 15. Setters never touch the
 * mask, so a sender must call maskField for every field it wants written. Nested BDamage objects
 * travel as length-prefixed blocks.
 */
package data.newBattle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class RoundDetail implements IRWStream{
	public final static byte NEAR_SIZE                           = 60;
	// 0未移动
	public final static byte STEP_DESC_BUFF                      = 0;
	// 1移动(靠近或远离)
	public final static byte STEP_NEAR                           = 1;
	// 2动画:技能说明
	public final static byte STEP_DESC                           = 2;
	// 3动画:伤害数字、溅射、死亡
	public final static byte STEP_DAMAGE                         = 3;
	// 4移动(拉近)
	public final static byte STEP_NEAR_BEAT                      = 4;
	// 5动画:反击人的动画
	public final static byte STEP_BEAT_DESC                      = 5;
	// 6移动(回位)
	public final static byte STEP_OVER                           = 6;
	//--------------------------------------------------------------------
	public final static short ACTION_NORMAL                      = 0;
	/**
	 * The ACTION_ values are single bits, bit 0 through bit 12, so several can be ORed into one
	 * short and tested with &. For example, ACTION_NEAR | ACTION_HURT is 2 | 32 = 34.
	 */
	public final static short ACTION_DS                          = 1<<0;
	public final static short ACTION_NEAR                        = 1<<1;
	public final static short ACTION_WAIT                        = 1<<2;
	public final static short ACTION_DODGE                       = 1<<3;		// 结合hurt使用
	public final static short ACTION_KEEPOUT                     = 1<<4;
	public final static short ACTION_HURT                        = 1<<5;
	public final static short ACTION_VIGOUR_UP                   = 1<<6;
	public final static short ACTION_VIGOUR_DOWN                 = 1<<7;
	public final static short ACTION_FIXED                       = 1<<8;		// 混乱、定身(显示动画)
	public final static short ACTION_FAINT                       = 1<<9;		// 晕眩、昏迷(显示动画)
	public final static short ACTION_CHAOS                       = 1<<10;		// 混沌(仅有状态图片显示)
	public final static short ACTION_POSION                      = 1<<11;		// 中毒(仅有状态图片显示)
	public final static short ACTION_BLACKOUT                    = 1<<12;		// 黑绀(仅直图片显示)
	
	/**
	 * Unlike the ACTION_ flags, these two are plain numbers, not single bits, since 50 and 51 are
	 * not powers of two.
	 */
	public final static byte BUFF_BLACKOUT                       = 51;
	public final static byte ACTION_BEAT_BACK                    = 50;
	//--------------------------------------------------------------------
	private boolean isBeatBack;
	private byte beatBackerPos;
	private short beatBackerAction;
	private byte descPos;
	private short descAction;
	/**
	 * On the wire this is a short count followed by one short per element, with no per-element
	 * length prefix, unlike the BDamage arrays.
	 */
	private short[] targetsAction;
	private byte[] targetsPos;
	private short skillID;
	/**
	 * Serialized as one length-prefixed block with no count in front of it.
	 */
	private BDamage beatBackDamage;
	/**
	 * damages, buffDamages and descedBDamages share one wire format. It is a short count, then,
	 * for each slot, an unsigned-short byte length and that many bytes, where length 0 stands for
	 * a null slot.
	 */
	private BDamage[] damages;
	private short skillNameAnimi;
	private short skillDescAnimi;
	private short skillTargetAnimi;
	private BDamage[] buffDamages;
	private BDamage[] descedBDamages;
	/**
	 * Sent as a full four-byte int, the only int field besides the mask itself.
	 */
	private int roundID;
	
	public byte getBeatBackerPos()
	{
		return beatBackerPos;
	}
	public void setBeatBackDamage( BDamage beatBackDamage_ )
	{
		beatBackDamage = beatBackDamage_;
	}
	public byte[] getTargetsPos()
	{
		return targetsPos;
	}
	public short getSkillID()
	{
		return skillID;
	}
	public void setSkillID( short skillID_ )
	{
		skillID = skillID_;
	}
	public BDamage[] getDamages()
	{
		return damages;
	}
	public short getSkillTargetAnimi()
	{
		return skillTargetAnimi;
	}
	public short getSkillNameAnimi()
	{
		return skillNameAnimi;
	}
	public BDamage[] getBuffDamages()
	{
		return buffDamages;
	}
	public short getSkillDescAnimi()
	{
		return skillDescAnimi;
	}
	public byte getDescPos()
	{
		return descPos;
	}
	public void setDescPos( byte descPos_ )
	{
		descPos = descPos_;
	}
	public void setRoundID( int roundID_ )
	{
		roundID = roundID_;
	}
	public void setIsBeatBack( boolean isBeatBack_ )
	{
		isBeatBack = isBeatBack_;
	}
	public BDamage[] getDescedBDamages()
	{
		return descedBDamages;
	}
	public int getRoundID()
	{
		return roundID;
	}
	public short[] getTargetsAction()
	{
		return targetsAction;
	}
	public short getBeatBackerAction()
	{
		return beatBackerAction;
	}
	public void setBeatBackerPos( byte beatBackerPos_ )
	{
		beatBackerPos = beatBackerPos_;
	}
	public void setTargetsPos( byte[] targetsPos_ )
	{
		targetsPos = targetsPos_;
	}
	public void setDamages( BDamage[] damages_ )
	{
		damages = damages_;
	}
	public void setSkillTargetAnimi( short skillTargetAnimi_ )
	{
		skillTargetAnimi = skillTargetAnimi_;
	}
	public void setTargetsAction( short[] targetsAction_ )
	{
		targetsAction = targetsAction_;
	}
	public void setDescAction( short descAction_ )
	{
		descAction = descAction_;
	}
	public void setBeatBackerAction( short beatBackerAction_ )
	{
		beatBackerAction = beatBackerAction_;
	}
	public void setDescedBDamages( BDamage[] descedBDamages_ )
	{
		descedBDamages = descedBDamages_;
	}
	public void setBuffDamages( BDamage[] buffDamages_ )
	{
		buffDamages = buffDamages_;
	}
	public void setSkillNameAnimi( short skillNameAnimi_ )
	{
		skillNameAnimi = skillNameAnimi_;
	}
	public void setSkillDescAnimi( short skillDescAnimi_ )
	{
		skillDescAnimi = skillDescAnimi_;
	}
	public BDamage getBeatBackDamage()
	{
		return beatBackDamage;
	}
	public short getDescAction()
	{
		return descAction;
	}
	public boolean getIsBeatBack()
	{
		return isBeatBack;
	}
	//----------------------------------------------------------------------------------
	public RoundDetail(
	)
	{
	}
	//----------------------------------------------------------------------------------
	public static final int __MASK__ALL = 0xFFFF;
	/**
	 * Each field owns one bit, and __MASK__ALL (0xFFFF) is exactly bits 0 to 15, so it selects
	 * every field. The constants are declared out of bit order, but read and write handle the
	 * fields in ascending bit order. A new field therefore needs a free bit and matching read and
	 * write blocks placed at that bit's position.
	 */
	public static final int __MASK__BEATBACKDAMAGE = 1<<9;
	public static final int __MASK__ROUNDID = 1<<10;
	public static final int __MASK__BEATBACKERPOS = 1<<8;
	public static final int __MASK__ISBEATBACK = 1<<7;
	public static final int __MASK__SKILLTARGETANIMI = 1<<14;
	public static final int __MASK__SKILLDESCANIMI = 1<<13;
	public static final int __MASK__BEATBACKERACTION = 1<<11;
	public static final int __MASK__TARGETSACTION = 1<<12;
	public static final int __MASK__DAMAGES = 1<<6;
	public static final int __MASK__BUFFDAMAGES = 1<<1;
	public static final int __MASK__DESCPOS = 1<<0;
	public static final int __MASK__SKILLNAMEANIMI = 1<<15;
	public static final int __MASK__SKILLID = 1<<2;
	public static final int __MASK__TARGETSPOS = 1<<5;
	public static final int __MASK__DESCEDBDAMAGES = 1<<4;
	public static final int __MASK__DESCACTION = 1<<3;
	/**
	 * Starts at 0, so a fresh object writes only the four-byte mask. read replaces it with the
	 * received mask. Only 16 bits are used, but it is stored and sent as a full int.
	 */
	private int mask_field;
	/**
	 * The has* methods test one bit of mask_field. They report whether a field is flagged for
	 * transfer, not whether its value is non-null or non-zero.
	 */
	public boolean hasBeatBackDamage()
	{
		return ( ( mask_field & __MASK__BEATBACKDAMAGE ) != 0 );
	}
	public boolean hasRoundID()
	{
		return ( ( mask_field & __MASK__ROUNDID ) != 0 );
	}
	public boolean hasBeatBackerPos()
	{
		return ( ( mask_field & __MASK__BEATBACKERPOS ) != 0 );
	}
	public boolean hasIsBeatBack()
	{
		return ( ( mask_field & __MASK__ISBEATBACK ) != 0 );
	}
	public boolean hasSkillTargetAnimi()
	{
		return ( ( mask_field & __MASK__SKILLTARGETANIMI ) != 0 );
	}
	public boolean hasSkillDescAnimi()
	{
		return ( ( mask_field & __MASK__SKILLDESCANIMI ) != 0 );
	}
	public boolean hasBeatBackerAction()
	{
		return ( ( mask_field & __MASK__BEATBACKERACTION ) != 0 );
	}
	public boolean hasTargetsAction()
	{
		return ( ( mask_field & __MASK__TARGETSACTION ) != 0 );
	}
	public boolean hasDamages()
	{
		return ( ( mask_field & __MASK__DAMAGES ) != 0 );
	}
	public boolean hasBuffDamages()
	{
		return ( ( mask_field & __MASK__BUFFDAMAGES ) != 0 );
	}
	public boolean hasDescPos()
	{
		return ( ( mask_field & __MASK__DESCPOS ) != 0 );
	}
	public boolean hasSkillNameAnimi()
	{
		return ( ( mask_field & __MASK__SKILLNAMEANIMI ) != 0 );
	}
	public boolean hasSkillID()
	{
		return ( ( mask_field & __MASK__SKILLID ) != 0 );
	}
	public boolean hasTargetsPos()
	{
		return ( ( mask_field & __MASK__TARGETSPOS ) != 0 );
	}
	public boolean hasDescedBDamages()
	{
		return ( ( mask_field & __MASK__DESCEDBDAMAGES ) != 0 );
	}
	public boolean hasDescAction()
	{
		return ( ( mask_field & __MASK__DESCACTION ) != 0 );
	}
	/**
	 * Must be the first read, because every later field is conditional on these bits.
	 */
	private void readMaskInfo( DataInputStream dis ) throws IOException
	{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo( DataOutputStream dos ) throws IOException
	{
		dos.writeInt( mask_field );
	}
	/**
	 * Clears every flag but leaves the field values as they are.
	 */
	public void maskReset()
	{
		mask_field = 0;
	}
	/**
	 * ORs bits in, so repeated calls accumulate and never clear a bit. For example,
	 * maskField(__MASK__DESCPOS) then maskField(__MASK__ROUNDID) gives 0x401. write then emits the
	 * int mask, one descPos byte and a four-byte roundID, 9 bytes in all.
	 */
	public void maskField( int fieldMask )
	{
		mask_field |= fieldMask;
	}
	//----------------------------------------------------------------------------------
	@Override
	public void read(DataInputStream dis) throws java.io.IOException
	{
		// A field whose bit is clear keeps whatever value this object already had, so reusing an
		// instance can leave values from an earlier read next to newly read ones.
		DataInputStream entryDis;
		ByteArrayInputStream bais;
		byte[] data;
		int length;
		int count , i;

		readMaskInfo( dis );
		if ( hasDescPos() )
		{
			descPos	= dis.readByte();
		}
		if ( hasBuffDamages() )
		{
			// The array is set to null before the count is read. A count of zero, or a negative
			// value from the signed short, therefore leaves the field null rather than an empty
			// array, and only counts 1 to 32767 allocate.
			buffDamages = null;
			count = dis.readShort();
			if ( count > 0 )
			{
				this.buffDamages = new BDamage[ count ];
				for ( i = 0; i < count; i++ )
				{
					// Each slot has its own unsigned length from 0 to 65535. Length 0 skips the
					// slot and leaves it null in the new array, which is how write encodes a null
					// element.
					length = dis.readUnsignedShort();
					if ( length > 0 )
					{
						data = new byte[ length ];
						// readFully waits until all length bytes have arrived, so an entry that is
						// split across packets is still read whole.
						dis.readFully( data );
						// BDamage.read parses from a private copy of exactly this block. If it
						// stops early, the leftover bytes are dropped with the copy, and the next
						// slot still starts at the right place in dis.
						bais = new ByteArrayInputStream( data );
						entryDis = new DataInputStream( bais );
						
						this.buffDamages[i] = null;
						this.buffDamages[i] = new BDamage();
						this.buffDamages[i].read( entryDis );
						
						entryDis.close();
						bais.close();
					}
				}
			}
		}
		if ( hasSkillID() )
		{
			skillID	= dis.readShort();
		}
		if ( hasDescAction() )
		{
			descAction	= dis.readShort();
		}
		if ( hasDescedBDamages() )
		{
			descedBDamages = null;
			count = dis.readShort();
			if ( count > 0 )
			{
				this.descedBDamages = new BDamage[ count ];
				for ( i = 0; i < count; i++ )
				{
					length = dis.readUnsignedShort();
					if ( length > 0 )
					{
						data = new byte[ length ];
						dis.readFully( data );
						bais = new ByteArrayInputStream( data );
						entryDis = new DataInputStream( bais );
						
						this.descedBDamages[i] = null;
						this.descedBDamages[i] = new BDamage();
						this.descedBDamages[i].read( entryDis );
						
						entryDis.close();
						bais.close();
					}
				}
			}
		}
		if ( hasTargetsPos() )
		{
			targetsPos = null;
			// Byte arrays carry no per-element length, just a short count followed by one byte
			// each. The count rules match the BDamage arrays.
			count = dis.readShort();
			if ( count > 0 )
			{
				this.targetsPos = new byte[ count ];
				for ( i = 0; i < count; i++ )
				{
					this.targetsPos[ i ] = dis.readByte();
				}
			}
		}
		if ( hasDamages() )
		{
			damages = null;
			count = dis.readShort();
			if ( count > 0 )
			{
				this.damages = new BDamage[ count ];
				for ( i = 0; i < count; i++ )
				{
					length = dis.readUnsignedShort();
					if ( length > 0 )
					{
						data = new byte[ length ];
						dis.readFully( data );
						bais = new ByteArrayInputStream( data );
						entryDis = new DataInputStream( bais );
						
						this.damages[i] = null;
						this.damages[i] = new BDamage();
						this.damages[i].read( entryDis );
						
						entryDis.close();
						bais.close();
					}
				}
			}
		}
		if ( hasIsBeatBack() )
		{
			isBeatBack	= dis.readBoolean();
		}
		if ( hasBeatBackerPos() )
		{
			beatBackerPos	= dis.readByte();
		}
		if ( hasBeatBackDamage() )
		{
			// No reset to null precedes this block. If the length is 0 the previous beatBackDamage
			// stays, while a nonzero length replaces it with a freshly read object.
			length = dis.readUnsignedShort();
			if ( length > 0 )
			{
				data = new byte[ length ];
				dis.readFully( data );
				bais = new ByteArrayInputStream( data );
				entryDis = new DataInputStream( bais );
				
				this.beatBackDamage = null;
				this.beatBackDamage = new BDamage();
				this.beatBackDamage.read( entryDis );
				
				entryDis.close();
				bais.close();
			}
		}
		if ( hasRoundID() )
		{
			roundID	= dis.readInt();
		}
		if ( hasBeatBackerAction() )
		{
			beatBackerAction	= dis.readShort();
		}
		if ( hasTargetsAction() )
		{
			// Same count rule as targetsPos, but each element is a two-byte short.
			targetsAction = null;
			count = dis.readShort();
			if ( count > 0 )
			{
				this.targetsAction = new short[ count ];
				for ( i = 0; i < count; i++ )
				{
					this.targetsAction[ i ] = dis.readShort();
				}
			}
		}
		if ( hasSkillDescAnimi() )
		{
			skillDescAnimi	= dis.readShort();
		}
		if ( hasSkillTargetAnimi() )
		{
			skillTargetAnimi	= dis.readShort();
		}
		if ( hasSkillNameAnimi() )
		{
			skillNameAnimi	= dis.readShort();
		}
	}

	@Override
	public void write(DataOutputStream dos) throws java.io.IOException
	{
		// A field whose mask bit is set is written whatever its value. A null array is sent as
		// count 0, so the reader ends up with null.
		ByteArrayOutputStream baos;
		DataOutputStream entryDos;
		byte[] data;
		int arrayLength;
		int i;

		writeMaskInfo( dos );
		if ( hasDescPos() )
		{
			dos.writeByte( this.descPos );
		}
		if ( hasBuffDamages() )
		{
			// A null array and an empty array both encode as count 0, and both read back as null.
			arrayLength = ( this.buffDamages==null? 0 : this.buffDamages.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				if ( this.buffDamages[ i ] == null )
				{
					dos.writeShort( 0 );
				}
				else
				{
					// Each BDamage is first written into a memory buffer, so its byte size is
					// known and can precede it as a length prefix. For example, two slots with the
					// second null produce short 2, then short n and n bytes, then short 0.
					baos = new ByteArrayOutputStream();
					entryDos = new DataOutputStream( baos );
					this.buffDamages[ i ].write( entryDos );
					// DataOutputStream does not buffer, so toByteArray already holds every byte
					// before entryDos is closed.
					data = baos.toByteArray();
					entryDos.close();
					baos.close();
					dos.writeShort( data.length );
					dos.write( data );
				}
			}
		}
		if ( hasSkillID() )
		{
			dos.writeShort( this.skillID );
		}
		if ( hasDescAction() )
		{
			dos.writeShort( this.descAction );
		}
		if ( hasDescedBDamages() )
		{
			arrayLength = ( this.descedBDamages==null? 0 : this.descedBDamages.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				if ( this.descedBDamages[ i ] == null )
				{
					dos.writeShort( 0 );
				}
				else
				{
					baos = new ByteArrayOutputStream();
					entryDos = new DataOutputStream( baos );
					this.descedBDamages[ i ].write( entryDos );
					data = baos.toByteArray();
					entryDos.close();
					baos.close();
					dos.writeShort( data.length );
					dos.write( data );
				}
			}
		}
		if ( hasTargetsPos() )
		{
			arrayLength = ( this.targetsPos==null? 0 : this.targetsPos.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				dos.writeByte( this.targetsPos[ i ] );
			}
		}
		if ( hasDamages() )
		{
			arrayLength = ( this.damages==null? 0 : this.damages.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				if ( this.damages[ i ] == null )
				{
					dos.writeShort( 0 );
				}
				else
				{
					baos = new ByteArrayOutputStream();
					entryDos = new DataOutputStream( baos );
					this.damages[ i ].write( entryDos );
					data = baos.toByteArray();
					entryDos.close();
					baos.close();
					dos.writeShort( data.length );
					dos.write( data );
				}
			}
		}
		if ( hasIsBeatBack() )
		{
			dos.writeBoolean( this.isBeatBack );
		}
		if ( hasBeatBackerPos() )
		{
			dos.writeByte( this.beatBackerPos );
		}
		if ( hasBeatBackDamage() )
		{
			// A null beatBackDamage goes out as length 0, and read then keeps whatever
			// beatBackDamage the receiving object already had.
			if ( this.beatBackDamage == null )
			{
				dos.writeShort( 0 );
			}
			else
			{
				baos = new ByteArrayOutputStream();
				entryDos = new DataOutputStream( baos );
				this.beatBackDamage.write( entryDos );
				data = baos.toByteArray();
				entryDos.close();
				baos.close();
				dos.writeShort( data.length );
				dos.write( data );
			}
		}
		if ( hasRoundID() )
		{
			dos.writeInt( this.roundID );
		}
		if ( hasBeatBackerAction() )
		{
			dos.writeShort( this.beatBackerAction );
		}
		if ( hasTargetsAction() )
		{
			arrayLength = ( this.targetsAction==null? 0 : this.targetsAction.length );
			dos.writeShort( arrayLength );
			for ( i = 0; i < arrayLength; i++ )
			{
				dos.writeShort( this.targetsAction[ i ] );
			}
		}
		// The three animation shorts come last, in bit order 13, 14 and 15, matching read.
		if ( hasSkillDescAnimi() )
		{
			dos.writeShort( this.skillDescAnimi );
		}
		if ( hasSkillTargetAnimi() )
		{
			dos.writeShort( this.skillTargetAnimi );
		}
		if ( hasSkillNameAnimi() )
		{
			dos.writeShort( this.skillNameAnimi );
		}
	}
}
