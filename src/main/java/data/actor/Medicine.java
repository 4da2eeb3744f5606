/*
 * Holds a medicine stock keyed by type and quality, an addProps short array, a research progress
 * array and a few scalars, and serializes them as a bit-masked record. read and write each handle
 * the int mask first, then every field whose bit is set, in one fixed order: medicines, addProps,
 * progress, actorID, use type and use quality, so the two methods must stay in step. Callers build
 * the mask with maskReset and maskField before write, and read replaces it wholesale.
 * medicineUpdate applies a MedicineUpdate delta in place, and the two value methods price the
 * stock per medicine type from its counts.
 */
package data.actor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class Medicine implements IRWStream{

	/**
	 * The type constants index the first level of medicines and the quality constants its second
	 * level; the value methods read exactly these three types and six qualities.
	 */
	public static final byte
		MEDICINE_EXTERNAL = 0,
		MEDICINE_STUNT = 1,
		MEDICINE_INTERNAL = 2,
		
		QUALITY_1 = 0,
		QUALITY_2 = 1,
		QUALITY_3 = 2,
		QUALITY_4 = 3,
		QUALITY_5 = 4,
		QUALITY_6 = 5;
		
	/**
	 * Amount each further unit of the same type and quality loses from its price in the value
	 * methods.
	 */
	private static final byte MEDICINE_PERADD_VALUE = 3;
		
	/**
	 * Bit flags for mask_field, one per serialized field; __MASK__ALL is the OR of all six.
	 */
	public static final int
	    __MASK__MEDICINES = 1,
	    __MASK__ADDPROPS = 2,
	    __MASK__PROGRESS = 4,
	    __MASK__ACTORID = 8,
	    __MASK__USE_MEDICINE_TYPE = 16,
	    __MASK__USE_MEDICINE_QUALITY = 32,
	    __MASK__ALL = 63;
	
	/**
	 * Price of the first unit at each quality index 0 to 5, so VALUES[QUALITY_1] is 12 and
	 * VALUES[QUALITY_6] is 42.
	 */
	private static final byte[] VALUES = new byte[]{12,18,24,30,36,42};
	
	private byte[][][] medicines;  //药品类型 -> 品质 -> 数据，下标1为数量
	
	private short[] addProps;   //医术能力，毒术能力
	
	private byte[] progress;    // 研究进度
	
	private int actorID;
	
	private byte use_medicine_type;
	
	private byte use_medicine_quality;
	
	/**
	 * Tells read and write which fields are on the wire; the has methods test only these bits and
	 * never check whether a field is null.
	 */
	private int mask_field;

	public byte[] getProgress() {
		return progress;
	}

	public int getActorID() {
		return actorID;
	}

	public short[] getAddProps() {
		return addProps;
	}

	public byte getUse_medicine_type() {
		return use_medicine_type;
	}

	public byte getUse_medicine_quality() {
		return use_medicine_quality;
	}

	public byte[][][] getMedicines() {
		return medicines;
	}

	public void setUse_medicine_quality(byte use_medicine_quality) {
		this.use_medicine_quality = use_medicine_quality;
	}

	public void setProgress(byte[] progress) {
		this.progress = progress;
	}

	public void setUse_medicine_type(byte use_medicine_type) {
		this.use_medicine_type = use_medicine_type;
	}

	public void setActorID(int actorID) {
		this.actorID = actorID;
	}

	public void setMedicines(byte[][][] medicines) {
		this.medicines = medicines;
	}

	public void setAddProps(short[] addProps) {
		this.addProps = addProps;
	}

	public boolean hasProgress() {
		return (mask_field&__MASK__PROGRESS)!=0;
	}

	public boolean hasMedicines() {
		return (mask_field&__MASK__MEDICINES)!=0;
	}

	public boolean hasAddProps() {
		return (mask_field&__MASK__ADDPROPS)!=0;
	}

	public boolean hasUse_medicine_type() {
		return (mask_field&__MASK__USE_MEDICINE_TYPE)!=0;
	}

	public boolean hasActorID() {
		return (mask_field&__MASK__ACTORID)!=0;
	}

	public boolean hasUse_medicine_quality() {
		return (mask_field&__MASK__USE_MEDICINE_QUALITY)!=0;
	}

	private void readMaskInfo(DataInputStream dis)throws IOException{
		mask_field = dis.readInt();
	}
	
	private void writeMaskInfo(DataOutputStream dos)throws IOException{
		dos.writeInt(mask_field);		
	}
	
	/**
	 * Clears every field bit; call it before marking fields for a fresh write, since maskField
	 * only ORs bits in.
	 */
	public void maskReset(){
		mask_field = 0;
	}
	
	public void maskField(int fieldMask){
		mask_field|=fieldMask;
	}
	
	/**
	 * Fields whose bit is clear in the incoming mask keep whatever value they already had, so a
	 * reused instance can mix old and new data.
	 */
	public void read(DataInputStream dis)throws IOException{
		//---read mask info
		this.readMaskInfo(dis);
		{
			if(this.hasMedicines()){
				this.medicines = null;
				// Lengths are signed shorts, so a zero or negative count leaves that level null;
				// inner slots whose own length is not positive also stay null.
				int localLen1 = dis.readShort();
				if(localLen1 > 0){
					this.medicines = new byte[localLen1][][];
					for(int i=0;i<localLen1;i++){
						int localLen2 = dis.readShort();
						if(localLen2 > 0){
							this.medicines[i]=new byte[localLen2][];
							for(int k=0;k<localLen2;k++){
								int localLen3 = dis.readShort();
								if(localLen3 > 0){
									this.medicines[i][k] = new byte[localLen3];
									for(int j=0;j<localLen3;j++){
										this.medicines[i][k][j] = dis.readByte();
									}
								}
							}
						}
					}
				}
			}
			if(this.hasAddProps()){
				this.addProps = null;
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.addProps = new short[localLen0];
					for(int i=0;i<localLen0;i++){
						this.addProps[i]=dis.readShort();
					}
				}
			}
			if(this.hasProgress()){
				this.progress = null;
				int localLen0 = dis.readShort();
				if(localLen0 > 0){
					this.progress = new byte[localLen0];
					for(int i=0;i<localLen0;i++){
						this.progress[i]=dis.readByte();
					}
				}
			}
			if(this.hasActorID()){
				this.actorID = dis.readInt();
			}
			if(this.hasUse_medicine_type()){
				this.use_medicine_type = dis.readByte();
			}
			if(this.hasUse_medicine_quality()){
				this.use_medicine_quality = dis.readByte();
			}
		}
	}
	
	/**
	 * A null array is written as length 0 and so reads back as null, the same as an empty array.
	 */
	public void write(DataOutputStream dos)throws IOException{
		//---write mask info
		this.writeMaskInfo(dos);
		{
			if(this.hasMedicines()){
				int localLen1 = 0;
				if(this.medicines == null){
					localLen1 = 0;
				}
				else{
					localLen1 = this.medicines.length;
				}
				// writeShort keeps only the low 16 bits, so a length above 32767 reads back as
				// negative and that array is dropped on read.
				dos.writeShort(localLen1);
				for(int i=0;i<localLen1;i++){
					int localLen2 = 0;
					if(this.medicines[i] == null){
						localLen2 = 0;
					}
					else{
						localLen2 = this.medicines[i].length;
					}
					dos.writeShort(localLen2);
					for(int k=0;k<localLen2;k++){
						int localLen3 = 0;
						if(this.medicines[i][k] == null){
							localLen3 = 0;
						}
						else{
							localLen3 = this.medicines[i][k].length;
						}
						dos.writeShort(localLen3);
						for(int j=0;j<localLen3;j++){
							dos.writeByte(this.medicines[i][k][j]);
						}
					}
				}
			}
			if(this.hasAddProps()){
				int localLen0 = 0;
				if(this.addProps == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.addProps.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeShort(this.addProps[i]);
				}
			}
			if(this.hasProgress()){
				int localLen0 = 0;
				if(this.progress == null){
					localLen0 = 0;
				}
				else{
					localLen0 = this.progress.length;
				}
				dos.writeShort(localLen0);
				for(int i=0;i<localLen0;i++){
					dos.writeByte(this.progress[i]);
				}
			}
			if(this.hasActorID()){
				dos.writeInt(this.actorID);
			}
			if(this.hasUse_medicine_type()){
				dos.writeByte(this.use_medicine_type);
			}
			if(this.hasUse_medicine_quality()){
				dos.writeByte(this.use_medicine_quality);
			}
		}	
	}

	/**
	 * Each delta flagged in the update's mask is applied in place; a delta that is too short,
	 * names an index outside the current arrays, or finds its target null is skipped without
	 * error.
	 */
	public void medicineUpdate(MedicineUpdate mu) {

		if(mu.hasUpdateMedicine()){
			byte[] medUpdate = mu.getUpdateMedicine();
			// Layout is {type, quality, newCount}: for {2, 1, 5} the count slot medicines[2][1][1]
			// becomes 5, replacing the old count rather than adding to it.
			if(medUpdate != null && medUpdate.length >= 3 && medicines != null){
				int type = medUpdate[0];
				int quality = medUpdate[1];
				if(type >= 0 && type < medicines.length && medicines[type] != null
						&& quality >= 0 && quality < medicines[type].length
						&& medicines[type][quality] != null && medicines[type][quality].length > 1){
					medicines[type][quality][1] = medUpdate[2];
				}
			}
		}
		if(mu.hasUpdateAddProps()){
			short[] tempProps = mu.getUpdateAddProps();
			// Layout is {index, newValue}, so {1, 40} sets addProps[1] to 40.
			if(tempProps != null && tempProps.length >= 2 && addProps != null
					&& tempProps[0] >= 0 && tempProps[0] < addProps.length){
				addProps[tempProps[0]] = tempProps[1];
			}
		}
		if(mu.hasUpdateProgress()){
			byte[] progeressUpdate = mu.getUpdateProgress();
			// Same {index, newValue} layout as addProps, applied to progress.
			if(progeressUpdate != null && progeressUpdate.length >= 2 && progress != null
					&& progeressUpdate[0] >= 0 && progeressUpdate[0] < progress.length){
				progress[progeressUpdate[0]] = progeressUpdate[1];
			}
		}
	}
	
	
	/**
	 * 计算外伤， 扭伤， 内伤的药品价值
	 */
	public short[] getMedicineValue() {
		// Needs medicines to hold at least three types with six quality slots each, every slot at
		// least two long, or the loops throw. For quality i with count n the price is the sum of
		// VALUES[i] - 3j for j from 0 to n-1: a count of 3 at quality index 1 gives 18 + 15 + 12 =
		// 45.
		short[] value = new short[3];
		for(int i=0;i<6;i++){
			//外伤
			byte temp = medicines[MEDICINE_EXTERNAL][i][1];
			for(int j=0;j<temp;j++)
				value[0] += VALUES[i] - j*MEDICINE_PERADD_VALUE;
				
		}
		for(int i=0;i<6;i++){
			//扭伤
			byte temp = medicines[MEDICINE_STUNT][i][1];
			// Same pricing as the external loop, accumulated into value[1].
			for(int j=0;j<temp;j++)
				value[1] += VALUES[i] - j*MEDICINE_PERADD_VALUE;
		}
		for(int i=0;i<6;i++){
			//内伤
			byte temp = medicines[MEDICINE_INTERNAL][i][1];
			for(int j=0;j<temp;j++)
				value[2] += VALUES[i] - j*MEDICINE_PERADD_VALUE;
		}
		return value;
	}

	/**
	 * Prices like getMedicineValue under the same shape precondition, but with each count halved
	 * and rounded up: a count of 3 becomes 2 units, worth 18 + 15 = 33 at quality index 1, and a
	 * count of 1 still prices one unit.
	 */
	public short[] getHalfMedicineValue() {
		short[] value = new short[3];
		for(int i=0;i<6;i++){
			//外伤
			byte temp = (byte)((medicines[MEDICINE_EXTERNAL][i][1]+1)/2);
			for(int j=0;j<temp;j++)
				value[0] += VALUES[i] - j*MEDICINE_PERADD_VALUE;
				
		}
		for(int i=0;i<6;i++){
			//扭伤
			byte temp = (byte)((medicines[MEDICINE_STUNT][i][1]+1)/2);
			for(int j=0;j<temp;j++)
				value[1] += VALUES[i] - j*MEDICINE_PERADD_VALUE;
		}
		for(int i=0;i<6;i++){
			//内伤
			byte temp = (byte)((medicines[MEDICINE_INTERNAL][i][1]+1)/2);
			for(int j=0;j<temp;j++)
				value[2] += VALUES[i] - j*MEDICINE_PERADD_VALUE;
		}
		return value;
	}

}
