/*
 * Serializes three optional arrays (ActorChange objects, GameActor objects and shorts) behind a
 * 32-bit presence mask. Each present array is written as a signed-short count followed by its
 * elements. Object elements are each written to a private buffer and sent with an unsigned-short
 * length prefix, where length 0 stands for a null slot. read reverses this exactly, so write and
 * read must keep the same section order: actors, top3, then group numbers.
 */
package data.campsWar;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 
 * 阵营战Actor变化
 * 
 */
public class WarActorsChange implements IRWStream {
	
	/**
	 * Three bits, one per array, in serialization order.
	 */
	public static final int __MASK__ACTORSCHANGE =0x1;
	public static final int __MASK__TOP3CHANGE =0x1<<1;
	public static final int __MASK__GROUPNUMBERSCHANGE =0x1<<2;
	/**
	 * 0x7 sets bits 0 to 2, marking all three arrays.
	 */
	public static final int __MASK__ALL =0x7;
	

	
	/**
	 * Set by maskField and replaced by read; setters never change it.
	 */
	private int mask_field;
	public ActorChange[] getActorsChange() { return actorsChange;}
        public short[] getGroupNumbersChange() { return groupNumbersChange;}
        public GameActor[] getTop3Change() { return top3Change;}
	/**
	 * Setters store the caller's array reference, so later edits to that array show up in the next
	 * write.
	 */
	public void setTop3Change(GameActor[] value) { this.top3Change=value;}
        public void setGroupNumbersChange(short[] value) { this.groupNumbersChange=value;}
        public void setActorsChange(ActorChange[] value) { this.actorsChange=value;}
	/**
	 * Each test ANDs the mask with one constant; a nonzero result means that array is in the
	 * stream.
	 */
	public boolean hasActorsChange() { return (mask_field & __MASK__ACTORSCHANGE) != 0;}
        public boolean hasTop3Change() { return (mask_field & __MASK__TOP3CHANGE) != 0;}
        public boolean hasGroupNumbersChange() { return (mask_field & __MASK__GROUPNUMBERSCHANGE) != 0;}
        /**
	 * 换掉、改变
	 */
	private ActorChange[] actorsChange;
  
	private GameActor[] top3Change;
  
	private short[] groupNumbersChange;
        private void readMaskInfo(DataInputStream dis) throws IOException{
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException{
		dos.writeInt(mask_field);
	}
	public void maskReset(){
		mask_field =0;
	}
	public void maskField(int fieldMask){
		mask_field |= fieldMask;
	}
	/**
	 * Sections whose bits are clear are skipped and their arrays keep earlier contents.
	 */
	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		        if(hasActorsChange()){
        	        		// Reset first so a count of zero or less leaves the array null rather
        	        		// than stale.
        	        		actorsChange=null;
		        	int t_actorsChange_arraySize=dis.readShort();
		        	if(t_actorsChange_arraySize>0){
		        		actorsChange= new ActorChange[t_actorsChange_arraySize]; 
			        	for(int i=0;i<t_actorsChange_arraySize;i++){
			        		// Read as unsigned, so prefixes run 0 to 65535; 0 leaves this slot
			        		// null, matching the null elements write emits.
			        		int objLen=dis.readUnsignedShort();
						if(objLen>0){
							// Reading the element from its own exact-length buffer keeps the outer
							// stream aligned even if ActorChange.read consumes fewer bytes.
							byte []objData=new byte[objLen];
							dis.readFully(objData);
							ByteArrayInputStream bais=new ByteArrayInputStream(objData);
							DataInputStream objDis=new DataInputStream(bais);
							actorsChange[i]=null;
			        		actorsChange[i]= new ActorChange();
			        		actorsChange[i].read(objDis);
							objDis.close();
							bais.close();
						}
			        	}
		        	}
	        	}
        // Same count, length and buffer scheme as actorsChange, with GameActor elements.
        if(hasTop3Change()){
        	        		top3Change=null;
		        	int t_top3Change_arraySize=dis.readShort();
		        	if(t_top3Change_arraySize>0){
		        		top3Change= new GameActor[t_top3Change_arraySize]; 
			        	for(int i=0;i<t_top3Change_arraySize;i++){
			        		int objLen=dis.readUnsignedShort();
						if(objLen>0){
							byte []objData=new byte[objLen];
							dis.readFully(objData);
							ByteArrayInputStream bais=new ByteArrayInputStream(objData);
							DataInputStream objDis=new DataInputStream(bais);
							top3Change[i]=null;
			        		top3Change[i]= new GameActor();
			        		top3Change[i].read(objDis);
							objDis.close();
							bais.close();
						}
			        	}
		        	}
	        	}
        // Plain shorts need no length prefix; each element takes exactly two bytes.
        if(hasGroupNumbersChange()){
        	        		groupNumbersChange=null;
		        	int t_groupNumbersChange_arraySize=dis.readShort();
		        	if(t_groupNumbersChange_arraySize>0){
		        		groupNumbersChange=new short[t_groupNumbersChange_arraySize];
			        	for(int i=0;i<t_groupNumbersChange_arraySize;i++){
			        		groupNumbersChange[i]=dis.readShort();
			        	}
		        	}
	        	}
	}

	/**
	 * Section order here must match read: actors, top3, then group numbers.
	 */
	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		        if(hasActorsChange()){
        	        		// A null array is sent as count 0, which read turns back into null; an
        	        		// empty array comes back null as well.
        	        		int length=actorsChange==null ?0: actorsChange.length;
		        	dos.writeShort(length);
				for(int i=0;i<length;i++){
					if(actorsChange[i]==null){
						dos.writeShort(0);
					}else{
						// Serializing into a buffer first gives the byte length the prefix needs
						// before the data is written.
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						DataOutputStream objDos=new DataOutputStream(baos);
						actorsChange[i].write(objDos);
						byte []objData=baos.toByteArray();
						objDos.close();
						baos.close();
						dos.writeShort(objData.length);
						dos.write(objData);
					}
				}
	        	}
        if(hasTop3Change()){
        	        		int length=top3Change==null ?0: top3Change.length;
		        	dos.writeShort(length);
				for(int i=0;i<length;i++){
					if(top3Change[i]==null){
						dos.writeShort(0);
					}else{
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						DataOutputStream objDos=new DataOutputStream(baos);
						top3Change[i].write(objDos);
						byte []objData=baos.toByteArray();
						objDos.close();
						baos.close();
						dos.writeShort(objData.length);
						dos.write(objData);
					}
				}
	        	}
        // Example: groupNumbersChange {3, 5} with only bit 2 set writes mask 4, count 2, then 3
        // and 5: ten bytes.
        if(hasGroupNumbersChange()){
        	        		int length=groupNumbersChange==null ?0: groupNumbersChange.length;
		        	dos.writeShort(length);
				for(int i=0;i<length;i++){
					dos.writeShort(groupNumbersChange[i]);
				}
	        	}
	}
}
