/*
 * Holds three strings, a string list, a list of InviteAward records and a final string. read and
 * write share one format: a four-byte presence mask, then each flagged field in bit order from
 * __MASK__MYINVITECODE (1) to __MASK__HELPCONTEXT (32). Strings use writeUTF, and the string list
 * is a short count followed by its strings. Each award record is wrapped in an unsigned-short
 * length prefix, so the nested InviteAward reader sees only its own bytes. Callers set values and
 * mark them with maskField before write; read takes the mask from the stream.
 */
package data.invite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class InviteInfo implements IRWStream{

	private String myInviteCode = null;
	private String myUsedInviteCode = null;
	private String useInviteCodeAward = null;
	private String[] inviteContext = null;
	private InviteAward[] inviteAwards = null;
	private String helpContext = null;
	public String[] getInviteContext() {
		return inviteContext;
	}
	public String getMyUsedInviteCode() {
		return myUsedInviteCode;
	}
	public String getUseInviteCodeAward() {
		return useInviteCodeAward;
	}
	public InviteAward[] getInviteAwards() {
		return inviteAwards;
	}
	public String getHelpContext() {
		return helpContext;
	}
	public String getMyInviteCode() {
		return myInviteCode;
	}
	public void setHelpContext(String helpContext) {
		this.helpContext = helpContext;
	}
	public void setInviteContext(String[] inviteContext) {
		this.inviteContext = inviteContext;
	}
	public void setMyInviteCode(String myInviteCode) {
		this.myInviteCode = myInviteCode;
	}
	public void setInviteAwards(InviteAward[] inviteAwards) {
		this.inviteAwards = inviteAwards;
	}
	public void setUseInviteCodeAward(String useInviteCodeAward) {
		this.useInviteCodeAward = useInviteCodeAward;
	}
	public void setMyUsedInviteCode(String myUsedInviteCode) {
		this.myUsedInviteCode = myUsedInviteCode;
	}
	public boolean hasUseInviteCodeAward(){
		return (mask_field & __MASK__USEINVITECODEAWARD)!= 0;
	}
	public boolean hasInviteAwards(){
		return (mask_field & __MASK__INVITEAWARDS)!= 0;
	}
	public boolean hasInviteContext(){
		return (mask_field & __MASK__INVITECONTEXT)!= 0;
	}
	public boolean hasMyUsedInviteCode(){
		return (mask_field & __MASK__MYUSEDINVITECODE)!= 0;
	}
	public boolean hasHelpContext(){
		return (mask_field & __MASK__HELPCONTEXT)!= 0;
	}
	public boolean hasMyInviteCode(){
		return (mask_field & __MASK__MYINVITECODE)!= 0;
	}
	public static final int __MASK__MYINVITECODE = 1;
	public static final int __MASK__MYUSEDINVITECODE = 2;
	public static final int __MASK__USEINVITECODEAWARD = 4;
	public static final int __MASK__INVITECONTEXT = 8;
	public static final int __MASK__INVITEAWARDS = 16;
	public static final int __MASK__HELPCONTEXT = 32;
	/**
	 * Sum of all six bits (1+2+4+8+16+32). Passing it to maskField makes write emit every field.
	 */
	public static final int __MASK__ALL = 63;
	private int mask_field;
	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}
	public void maskReset() {
		mask_field = 0;
	}
	/**
	 * For example, maskField(__MASK__MYINVITECODE | __MASK__HELPCONTEXT) sets 33. write then emits
	 * the int 33, the own-code string and the help string, skipping the other four fields.
	 */
	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}
	@Override
	public void read(DataInputStream dis) throws IOException {
		{
			readMaskInfo(dis);
		}
		if(hasMyInviteCode()){
			myInviteCode = dis.readUTF();
		}
		if(hasMyUsedInviteCode()){
			myUsedInviteCode = dis.readUTF();
		}
		if(hasUseInviteCodeAward()){
			useInviteCodeAward = dis.readUTF();
		}
		if(hasInviteContext()){
			inviteContext = null;  
			// The count comes back as a signed short. Zero or a negative value leaves
			// inviteContext null, so an empty array written out reads back as null.
			int count = dis.readShort();
			if (count>0) {
				inviteContext = new String[count];
				for (int i = 0; i < count; i++) {
					inviteContext[i] = dis.readUTF();
				}
			}
		}
		if(hasInviteAwards()){
			inviteAwards = null;
			int count = dis.readShort();
			if (count > 0) {
				inviteAwards = new InviteAward[count];
				for (int i = 0; i < count; i++) {
					// Length 0 is what write sends for a null element, so that slot stays null.
					// Otherwise the bytes are read fully into a buffer and parsed on their own, so
					// a nested read that stops early cannot shift the outer stream.
					int itemLen = dis.readUnsignedShort();
					if(itemLen>0){
						byte[] itemData = new byte[itemLen];
						dis.readFully(itemData);
						ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
						DataInputStream itemDis = new DataInputStream(bais);
						inviteAwards[i] = null;
						inviteAwards[i] = new InviteAward();
						inviteAwards[i].read(itemDis);
						itemDis.close();
						bais.close();
					}
				}
			}
		}
		if(hasHelpContext()){
			helpContext = dis.readUTF();
		}
	}
	@Override
	public void write(DataOutputStream dos) throws IOException {
		{
			writeMaskInfo(dos);
		}
		if(hasMyInviteCode()){
			dos.writeUTF(myInviteCode==null?"":myInviteCode);
		}
		if(hasMyUsedInviteCode()){
			dos.writeUTF(myUsedInviteCode==null?"":myUsedInviteCode);
		}
		if(hasUseInviteCodeAward()){
			dos.writeUTF(useInviteCodeAward==null?"":useInviteCodeAward);
		}
		if(hasInviteContext()){
			int count;
			if (inviteContext == null) {
				count = 0;
			} else {
				count = inviteContext.length;
			}
			dos.writeShort(count);
			for (int i = 0; i < count; i++) {
				dos.writeUTF(inviteContext[i] == null ? "" : inviteContext[i]);
			}
		}
		if(hasInviteAwards()){
			int count;
			if (inviteAwards == null) {
				count = 0;
			} else {
				count = inviteAwards.length;
			}
			dos.writeShort(count);
			for (int i = 0; i < count; i++) {
				// A null award is sent as length 0 with no body, and the reader mirrors this by
				// leaving that slot null.
				if (inviteAwards[i] == null) {
					dos.writeShort(0);
				}else{
					// The award is serialized into memory first because its length must go out
					// before its bytes. For example, an award that encodes to 12 bytes is sent as
					// the short 12 followed by those 12 bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream itemDos = new DataOutputStream(baos);
					inviteAwards[i].write(itemDos);
					byte[] itemData = baos.toByteArray();
					itemDos.close();
					baos.close();
					dos.writeShort(itemData.length);
					dos.write(itemData);
				}
			}
		}
		if(hasHelpContext()){
			dos.writeUTF(helpContext==null?"":helpContext);
		}
	}
}
