/*
 * Carries a partial update to one actor's stats, position, skill text, item grids and flags, and
 * moves it over a DataInput/DataOutput stream. A 32-bit mask goes first, and each set bit means
 * one field follows. Fields go out in ascending bit order, from actor ID up to the last boolean,
 * and read consumes them in that same order, so the two methods must change together. Setters only
 * store values, so a sender sets fields, ORs the matching bits in with maskField, then calls
 * write. A receiver calls read and checks each has method before trusting a getter.
 */
package data.actor;

import data.item.ItemGrid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public final class GameActorUpdater implements IRWStream
{
	/**
	 * Each constant is one bit of mask_field, doubling from 1; its bit position also fixes where
	 * the field sits in the stream.
	 */
	public final static int __MASK__ACTORID = 1;
	public final static int __MASK__LEVELCHANGE = 2;
	public final static int __MASK__CURHPCHANGE = 4;
	public final static int __MASK__MAXHPCHANGE = 8;
	public final static int __MASK__VIGOURCHANGE = 16;
	public final static int __MASK__DISPLAYCHANGE = 32;
	public final static int __MASK__MAPXCHANGE = 64;
	public final static int __MASK__MAPYCHANGE = 128;
	public final static int __MASK__BASE_EXTERNALCHANGE = 256;
	public final static int __MASK__ADD_EXTERNALCHANGE = 512;
	public final static int __MASK__BASE_STUNTCHANGE = 1024;
	public final static int __MASK__ADD_STUNTCHANGE = 2048;
	public final static int __MASK__BASE_INTERNALSCHANGE = 4096;
	public final static int __MASK__ADD_INTERNALSCHANGE = 8192;
	public final static int __MASK__CUREXPCHANGE = 16384;
	public final static int __MASK__MAXEXPCHANGE = 32768;
	public final static int __MASK__STUNTNAMECHANGE = 65536;
	public final static int __MASK__EUIPSCHANGE = 131072;
	public final static int __MASK__FATESCHANGE = 262144;
	public final static int __MASK__SOULSCHANGE = 524288;
	public final static int __MASK__MEDICINECHANGE = 1048576;
	public final static int __MASK__STUNDESCUPDATE = 2097152;
	public final static int __MASK__FATEVALUECHANGE = 4194304;
	public final static int __MASK__CANSMRITIUPDATE = 8388608;
	public final static int __MASK__SMRITIEDUPDATE = 16777216;
	/**
	 * All 25 bits set: 2^25 - 1 = 33554431, the sum of every constant above.
	 */
	public final static int __MASK__ALL = 33554431;
	
	/**
	 * Set by maskField, cleared by maskReset and replaced outright by read; every has method tests
	 * one bit of it.
	 */
	private int mask_field;
	
	private int actorID;
	/**
	 * Wire widths follow the field types: short fields take 2 bytes and int fields 4, and read and
	 * write pair readShort/writeShort or readInt/writeInt to match.
	 */
	private short levelChange;
	private int curHPChange;
	private int maxHPChange;
	private short vigourChange;
	private int displayChange;
	private short mapXChange;
	private short mapYChange;
	private short base_externalChange;
	private short add_externalChange;
	private short base_stuntChange;
	private short add_stuntChange;
	private short base_internalsChange;
	private short add_internalsChange;
	private int curEXPChange;
	private int maxEXPChange;
	private String stuntNameChange;
	/**
	 * These three arrays start null; read leaves one null when its count is zero or negative, and
	 * elements may be null when their encoded length was zero.
	 */
	private ItemGrid[] euipsChange = null;
	private ItemGrid[] fatesChange = null;
	private ItemGrid[] soulsChange = null;
	private MedicineUpdate medicineChange;
	private String stunDescUpdate;
	private int fateValueChange;
	/**
	 * Booleans travel as one byte each via writeBoolean and readBoolean.
	 */
	private boolean canSmritiUpdate;
	private boolean smritiedUpdate;	
	
	public short getAdd_externalChange() {
		return add_externalChange;
	}

	public short getBase_stuntChange() {
		return base_stuntChange;
	}

	public short getAdd_stuntChange() {
		return add_stuntChange;
	}

	public MedicineUpdate getMedicineChange() {
		return medicineChange;
	}

	public String getStunDescUpdate() {
		return stunDescUpdate;
	}

	public short getMapYChange() {
		return mapYChange;
	}

	public short getBase_externalChange() {
		return base_externalChange;
	}

	public int getCurEXPChange() {
		return curEXPChange;
	}

	public int getMaxEXPChange() {
		return maxEXPChange;
	}

	public String getStuntNameChange() {
		return stuntNameChange;
	}

	public ItemGrid[] getEuipsChange() {
		return euipsChange;
	}

	public ItemGrid[] getFatesChange() {
		return fatesChange;
	}

	public short getBase_internalsChange() {
		return base_internalsChange;
	}

	public short getAdd_internalsChange() {
		return add_internalsChange;
	}

	public short getMapXChange() {
		return mapXChange;
	}

	public int getCurHPChange() {
		return curHPChange;
	}


	public ItemGrid[] getSoulsChange() {
		return soulsChange;
	}

	public int getMaxHPChange() {
		return maxHPChange;
	}

	public int getActorID() {
		return actorID;
	}
	
	public boolean getSmritiedUpdate() {
		return smritiedUpdate;
	}

	public short getLevelChange() {
		return levelChange;
	}

	public int getDisplayChange() {
		return displayChange;
	}
	
	public int getFateValueChange(){	
		return fateValueChange;
	}
	
	public boolean getCanSmritiUpdate(){	
		return canSmritiUpdate;
	}
	
	public short getVigourChange() {
		return vigourChange;
	}

	public void setStunDescUpdate(String stunDescUpdate) {
		this.stunDescUpdate = stunDescUpdate;
	}

	public void setStuntNameChange(String stuntNameChange) {
		this.stuntNameChange = stuntNameChange;
	}

	public void setSmritiedUpdate(boolean smritiedUpdate) {
		this.smritiedUpdate = smritiedUpdate;
	}

	public void setMedicineChange(MedicineUpdate medicineChange) {
		this.medicineChange = medicineChange;
	}

	public void setFateValueChange(int fateValueChange) {
		this.fateValueChange = fateValueChange;
	}

	public void setSoulsChange(ItemGrid[] soulsChange) {
		this.soulsChange = soulsChange;
	}

	public void setFatesChange(ItemGrid[] fatesChange) {
		this.fatesChange = fatesChange;
	}

	public void setEuipsChange(ItemGrid[] euipsChange) {
		this.euipsChange = euipsChange;
	}

	public void setCanSmritiUpdate(boolean canSmritiUpdate) {
		this.canSmritiUpdate = canSmritiUpdate;
	}

	public void setDisplayChange(int displayChange) {
		this.displayChange = displayChange;
	}

	public void setVigourChange(short vigourChange) {
		this.vigourChange = vigourChange;
	}

	public void setMapYChange(short mapYChange) {
		this.mapYChange = mapYChange;
	}

	public void setMapXChange(short mapXChange) {
		this.mapXChange = mapXChange;
	}

	public void setLevelChange(short levelChange) {
		this.levelChange = levelChange;
	}
	

	public void setActorID(int actorID) {
		this.actorID = actorID;
	}
	
	public void setMaxHPChange(int maxHPChange) {
		this.maxHPChange = maxHPChange;
	}

	public void setCurHPChange(int curHPChange) {
		this.curHPChange = curHPChange;
	}

	public void setBase_externalChange(short base_externalChange) {
		this.base_externalChange = base_externalChange;
	}

	public void setAdd_internalsChange(short add_internalsChange) {
		this.add_internalsChange = add_internalsChange;
	}

	public void setBase_internalsChange(short base_internalsChange) {
		this.base_internalsChange = base_internalsChange;
	}

	public void setMaxEXPChange(int maxEXPChange) {
		this.maxEXPChange = maxEXPChange;
	}

	public void setCurEXPChange(int curEXPChange) {
		this.curEXPChange = curEXPChange;
	}

	public void setAdd_externalChange(short add_externalChange) {
		this.add_externalChange = add_externalChange;
	}

	public void setBase_stuntChange(short base_stuntChange) {
		this.base_stuntChange = base_stuntChange;
	}

	public void setAdd_stuntChange(short add_stuntChange) {
		this.add_stuntChange = add_stuntChange;
	}
	
	/**
	 * Starting with no bits set means a fresh updater writes only the 4-byte mask.
	 */
	public GameActorUpdater()
	{
		this.mask_field = 0x00000000;
	}
	
	/**
	 * Each has method tests one bit, so fields whose bits are clear keep whatever they held
	 * before, even after read.
	 */
	public boolean hasCurEXPChange()
	{
		return (mask_field & __MASK__CUREXPCHANGE) != 0;
	}
	
	public boolean hasMaxEXPChange()
	{
		return (mask_field & __MASK__MAXEXPCHANGE) != 0;
	}
	
	public boolean hasStuntNameChange()
	{
		return (mask_field & __MASK__STUNTNAMECHANGE) != 0;
	}
	
	public boolean hasAdd_stuntChange()
	{
		return (mask_field & __MASK__ADD_STUNTCHANGE) != 0;
	}
	
	public boolean hasBase_internalsChange()
	{
		return (mask_field & __MASK__BASE_INTERNALSCHANGE) != 0;
	}
	
	public boolean hasAdd_internalsChange()
	{
		return (mask_field & __MASK__ADD_INTERNALSCHANGE) != 0;
	}
	
	public boolean hasEuipsChange()
	{
		return (mask_field & __MASK__EUIPSCHANGE) != 0;
	}
	
	public boolean hasStunDescUpdate()
	{
		return (mask_field & __MASK__STUNDESCUPDATE) != 0;
	}
	
	public boolean hasFateValueChange()
	{
		return (mask_field & __MASK__FATEVALUECHANGE) != 0;
	}
	
	public boolean hasCanSmritiUpdate()
	{
		return (mask_field & __MASK__CANSMRITIUPDATE) != 0;
	}
	
	public boolean hasFatesChange()
	{
		return (mask_field & __MASK__FATESCHANGE) != 0;
	}
	
	public boolean hasSoulsChange()
	{
		return (mask_field & __MASK__SOULSCHANGE) != 0;
	}
	
	public boolean hasMedicineChange()
	{
		return (mask_field & __MASK__MEDICINECHANGE) != 0;
	}
	
	public boolean hasCurHPChange()
	{
		return (mask_field & __MASK__CURHPCHANGE) != 0;
	}
	
	public boolean hasMaxHPChange()
	{
		return (mask_field & __MASK__MAXHPCHANGE) != 0;
	}
	
	public boolean hasVigourChange()
	{
		return (mask_field & __MASK__VIGOURCHANGE) != 0;
	}
	
	public boolean hasSmritiedUpdate()
	{
		return (mask_field & __MASK__SMRITIEDUPDATE) != 0;
	}
	
	public boolean hasActorID()
	{
		return (mask_field & __MASK__ACTORID) != 0;
	}
	
	public boolean hasLevelChange()
	{
		return (mask_field & __MASK__LEVELCHANGE) != 0;
	}
	
	public boolean hasBase_externalChange()
	{
		return (mask_field & __MASK__BASE_EXTERNALCHANGE) != 0;
	}
	
	public boolean hasAdd_externalChange()
	{
		return (mask_field & __MASK__ADD_EXTERNALCHANGE) != 0;
	}
	
	public boolean hasBase_stuntChange()
	{
		return (mask_field & __MASK__BASE_STUNTCHANGE) != 0;
	}
	
	public boolean hasDisplayChange()
	{
		return (mask_field & __MASK__DISPLAYCHANGE) != 0;
	}
	
	public boolean hasMapXChange()
	{
		return (mask_field & __MASK__MAPXCHANGE) != 0;
	}
	
	public boolean hasMapYChange()
	{
		return (mask_field & __MASK__MAPYCHANGE) != 0;
	}
	
	private void readMaskInfo(DataInputStream dis) throws IOException
	{
		// Overwrites rather than ORs, so bits from an earlier read or maskField call are replaced.
		this.mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException
	{
		dos.writeInt(this.mask_field);
	}
	/**
	 * Clears all bits; the field values themselves stay as they were.
	 */
	public void maskReset()
	{
		this.mask_field = 0x00000000;
	}
	/**
	 * ORs bits in without clearing earlier ones; e.g. maskField(1) then maskField(4) gives 5, so
	 * both actor ID and current HP are sent. Call maskReset first to reuse an object for a smaller
	 * update.
	 */
	public void maskField(int fieldMask)
	{
		this.mask_field |= fieldMask;
	}	
	
	/**
	 * Reading a mask of 5 consumes three ints in turn (the mask, actorID and curHPChange), 12
	 * bytes in all. A mask that does not match what the writer used misaligns every later field.
	 */
	@Override
	public void read(DataInputStream dis) throws IOException 
	{
		// The mask must come first, since every later read is gated on its bits.
		this.readMaskInfo(dis);

		if( hasActorID() )
			this.actorID = dis.readInt();
		if( hasLevelChange() )
			this.levelChange = dis.readShort();
		if( hasCurHPChange() )
			this.curHPChange = dis.readInt();
		if( hasMaxHPChange() )
			this.maxHPChange = dis.readInt();
		if( hasVigourChange() )
			this.vigourChange = dis.readShort();
		if( hasDisplayChange() )
			this.displayChange = dis.readInt();
		if( hasMapXChange() )
			this.mapXChange = dis.readShort();
		if( hasMapYChange() )
			this.mapYChange = dis.readShort();
		if( hasBase_externalChange() )
			this.base_externalChange = dis.readShort();
		if( hasAdd_externalChange() )
			this.add_externalChange = dis.readShort();
		if( hasBase_stuntChange() )
			this.base_stuntChange = dis.readShort();
		if( hasAdd_stuntChange() )
			this.add_stuntChange = dis.readShort();
		if( hasBase_internalsChange() )
			this.base_internalsChange = dis.readShort();
		if( hasAdd_internalsChange() )
			this.add_internalsChange = dis.readShort();
		if( hasCurEXPChange() )
			this.curEXPChange = dis.readInt();
		if( hasMaxEXPChange() )
			this.maxEXPChange = dis.readInt();
		// readUTF takes a 2-byte length then modified UTF-8, matching writeUTF in write; a null
		// sent by write arrives as "" rather than null.
		if( hasStuntNameChange() )
			this.stuntNameChange = dis.readUTF();
		
		if( hasEuipsChange() )
		{
			// Cleared first so a nonpositive count leaves null rather than the previous array.
			euipsChange = null;
			// The element count is a signed 16-bit value, the same one write emits with
			// writeShort.
			int len = dis.readShort();
			if( len > 0 )
			{
				euipsChange = new ItemGrid[len];
				for(int i=0;i<len;i++)
				{
					// Each element carries its own unsigned 16-bit byte length, so an ItemGrid
					// that encodes to 20 bytes arrives as 20 followed by those 20 bytes.
					int objLen = dis.readUnsignedShort();
					// A zero length means the writer had a null element; the slot stays null since
					// a new array starts filled with null.
					if( objLen > 0 )
					{
						byte[] objDat = new byte[objLen];
						dis.readFully(objDat);
						
						// Decoding from a copy of exactly objLen bytes keeps the outer stream
						// positioned on the next element, whatever ItemGrid.read consumes.
						ByteArrayInputStream objBais = new ByteArrayInputStream(objDat);
						DataInputStream objDis = new DataInputStream(objBais);
						
						euipsChange[i] = null;
						euipsChange[i] = new ItemGrid();
						euipsChange[i].read(objDis);
						
						objDis.close();
						objBais.close();						
					}
				}
			}			
		}
		
		// Fates and souls use the same count-then-length-prefixed layout as the equipment grids
		// above.
		if( hasFatesChange() )
		{
			fatesChange = null;
			int len = dis.readShort();
			if( len > 0 )
			{
				fatesChange = new ItemGrid[len];
				for(int i=0;i<len;i++)
				{
					int objLen = dis.readUnsignedShort();
					if( objLen > 0 )
					{
						byte[] objDat = new byte[objLen];
						dis.readFully(objDat);
						
						ByteArrayInputStream objBais = new ByteArrayInputStream(objDat);
						DataInputStream objDis = new DataInputStream(objBais);
						
						fatesChange[i] = null;
						fatesChange[i] = new ItemGrid();
						fatesChange[i].read(objDis);
						
						objDis.close();
						objBais.close();						
					}
				}
			}			
		}
		
		if( hasSoulsChange() )
		{
			soulsChange = null;
			int len = dis.readShort();
			if( len > 0 )
			{
				soulsChange = new ItemGrid[len];
				for(int i=0;i<len;i++)
				{
					int objLen = dis.readUnsignedShort();
					if( objLen > 0 )
					{
						byte[] objDat = new byte[objLen];
						dis.readFully(objDat);
						
						ByteArrayInputStream objBais = new ByteArrayInputStream(objDat);
						DataInputStream objDis = new DataInputStream(objBais);
						
						soulsChange[i] = null;
						soulsChange[i] = new ItemGrid();
						soulsChange[i].read(objDis);
						
						objDis.close();
						objBais.close();						
					}
				}
			}			
		}
		
		// A single MedicineUpdate is framed like one array element: an unsigned 16-bit length,
		// then that many bytes.
		if( hasMedicineChange() )
		{
			int objLen = dis.readUnsignedShort();
			if( objLen > 0 )
			{
				byte[] objDat = new byte[objLen];
				dis.readFully(objDat);
				
				ByteArrayInputStream objBais = new ByteArrayInputStream(objDat);
				DataInputStream objDis = new DataInputStream(objBais);
				
				medicineChange = null;
				medicineChange = new MedicineUpdate();
				medicineChange.read(objDis);
				
				objDis.close();
				objBais.close();						
			}
		}
		
		// Trailing fields keep ascending bit order: description text, fate value int, then two
		// one-byte booleans.
		if( hasStunDescUpdate() )
			this.stunDescUpdate = dis.readUTF();
		
		if( hasFateValueChange() )
			this.fateValueChange = dis.readInt();
		
		if( hasCanSmritiUpdate() )
			this.canSmritiUpdate = dis.readBoolean();
		
		if( hasSmritiedUpdate() )
			this.smritiedUpdate = dis.readBoolean();
	}

	/**
	 * Mirror of read: mask, then each flagged field in the same ascending bit order, so any field
	 * added here must be added to read at the same point.
	 */
	@Override
	public void write(DataOutputStream dos) throws IOException 
	{
		// writeInt emits the mask big-endian in 4 bytes, which readMaskInfo reads back with
		// readInt.
		this.writeMaskInfo(dos);

		if( hasActorID() )
			dos.writeInt(actorID);
		
		if( hasLevelChange() )
			dos.writeShort(this.levelChange);
			
		if( hasCurHPChange() )
			dos.writeInt(this.curHPChange);
					
		if( hasMaxHPChange() )
			dos.writeInt(this.maxHPChange);
					
		if( hasVigourChange() )
			dos.writeShort(this.vigourChange);
				
		if( hasDisplayChange() )
			dos.writeInt(this.displayChange);
		
		if( hasMapXChange() )
			dos.writeShort(this.mapXChange);
		
		if( hasMapYChange() )
			dos.writeShort(this.mapYChange);
		
		if( hasBase_externalChange() )
			dos.writeShort(this.base_externalChange);
		
		if( hasAdd_externalChange() )
			dos.writeShort(this.add_externalChange);
		
		if( hasBase_stuntChange() )
			dos.writeShort(this.base_stuntChange);
		
		if( hasAdd_stuntChange() )
			dos.writeShort(this.add_stuntChange);
		
		if( hasBase_internalsChange() )
			dos.writeShort(this.base_internalsChange);
		
		if( hasAdd_internalsChange() )
			dos.writeShort(this.add_internalsChange);
		
		if( hasCurEXPChange() )
			dos.writeInt(this.curEXPChange);
		
		if( hasMaxEXPChange() )
			dos.writeInt(this.maxEXPChange);
		
		// A null string is sent as an empty one, so the receiver sees ""; writeUTF throws
		// UTFDataFormatException if the encoded text exceeds 65535 bytes.
		if( hasStuntNameChange() )
			dos.writeUTF(this.stuntNameChange == null ? "" : this.stuntNameChange);
		
		if( hasEuipsChange() )
		{
			// A null array is written as count 0, which read turns back into null; the count must
			// fit in a short to match readShort.
			int arrLen = euipsChange == null ? 0 : euipsChange.length;
			dos.writeShort(arrLen);
			for(int i=0;i<arrLen;i++)
			{
				// A null element becomes length 0 and read leaves that slot null, so array length
				// and positions survive the round trip.
				if( euipsChange[i] == null )
				{
					dos.writeShort(0);
				}
				else
				{
					// Each grid is encoded into its own buffer first because its byte count has to
					// be written before its bytes; that count must not exceed 65535 for
					// readUnsignedShort on the other end.
					ByteArrayOutputStream objBaos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(objBaos);						
					euipsChange[i].write(objDos);					
					byte[] objDat = objBaos.toByteArray();	
					// Closing the in-memory streams after toByteArray has no effect on the bytes
					// already taken.
					objDos.close();
					objBaos.close();
					
					dos.writeShort(objDat.length);						
					dos.write(objDat);
				}
			}			
		}
		
		// Fates and souls repeat the equipment encoding exactly.
		if( hasFatesChange() )
		{
			int arrLen = fatesChange == null ? 0 : fatesChange.length;
			dos.writeShort(arrLen);
			for(int i=0;i<arrLen;i++)
			{
				if( fatesChange[i] == null )
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream objBaos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(objBaos);						
					fatesChange[i].write(objDos);					
					byte[] objDat = objBaos.toByteArray();	
					objDos.close();
					objBaos.close();
					
					dos.writeShort(objDat.length);						
					dos.write(objDat);
				}
			}			
		}
		
		if( hasSoulsChange() )
		{
			int arrLen = soulsChange == null ? 0 : soulsChange.length;
			dos.writeShort(arrLen);
			for(int i=0;i<arrLen;i++)
			{
				if( soulsChange[i] == null )
				{
					dos.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream objBaos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(objBaos);						
					soulsChange[i].write(objDos);					
					byte[] objDat = objBaos.toByteArray();	
					objDos.close();
					objBaos.close();
					
					dos.writeShort(objDat.length);						
					dos.write(objDat);
				}
			}			
		}
		
		if( hasMedicineChange() )
		{
			// A null medicine update goes out as length 0; read then keeps whatever medicineChange
			// it already had.
			if( this.medicineChange == null )
			{
				dos.writeShort(0);
			}
			else
			{
				ByteArrayOutputStream objBaos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(objBaos);						
				medicineChange.write(objDos);					
				byte[] objDat = objBaos.toByteArray();	
				objDos.close();
				objBaos.close();
				
				dos.writeShort(objDat.length);						
				dos.write(objDat);
			}		
		}
		
		if( hasStunDescUpdate() )
			dos.writeUTF(this.stunDescUpdate == null ? "" : this.stunDescUpdate);
		
		if( hasFateValueChange() )
			dos.writeInt(this.fateValueChange);
		
		if( hasCanSmritiUpdate() )
			dos.writeBoolean(this.canSmritiUpdate);
		
		// This boolean is the last field; nothing follows the highest bit, so read stops after it.
		if( hasSmritiedUpdate() )
			dos.writeBoolean(this.smritiedUpdate);		
	}

	
	
}
