/*
 * Keeps the open or closed state of numbered functions, plus purchase values in myFunctionsData,
 * on a shared static instance. The flag array arrives through read as an int mask, a short count
 * and one boolean per function, with function ID n stored at index n-1. Later changes come in
 * through update, which also records each touched ID in newOpenList for isNewOpen and delNewOpen.
 * updateData copies the flagged fields of a FunctionDataUpdate into myFunctionsData.
 */
package data.function;

import data.guild.GuildFuncData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mgui.app.net.IRWStream;

public class Functions implements IRWStream {

	public FunctionData myFunctionsData  = new FunctionData();

	/**
	 * Static shared instance; its flag array must be filled by read before update is applied.
	 */
	public static Functions myFunctions  = new Functions();

	public static final int __MASK__FUNCTIONS = 1 << 0;
	public static final int __MASK__ALL = __MASK__FUNCTIONS
			;

	public boolean[] getFunctions() {
		return functions;
	}

	public void setFunctions(boolean[] functions) {
		this.functions = functions;
	}

	public boolean hasFunctions() {
		return (mask_field & __MASK__FUNCTIONS) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask_field = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	public void maskReset() {
		mask_field = 0;
	}

	public void maskField(int fieldMask) {
		mask_field |= fieldMask;
	}

	private boolean[] functions;
	/**
	 * Neither read nor write touches this field or newOpenList.
	 */
	public GuildFuncData myGuildFuncData;
	private int mask_field;

	public void read(DataInputStream dis) throws IOException {
		readMaskInfo(dis);
		if (hasFunctions()) {
			functions  = null;
			int len = dis.readShort();
			if(len>0){
				functions  = new boolean[len];
				for(int i=0;i<len;i++){
					functions[i] = dis.readBoolean();
				}
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		writeMaskInfo(dos);
		if (hasFunctions()) {
			int len = (functions == null ? 0 : functions.length);
			dos.writeShort(len);
			for (int i = 0; i < len; i++) {
				dos.writeBoolean(functions[i]);
			}
		}
	}
	
	public ArrayList<Short> newOpenList = new ArrayList<Short>();
	
	/**
	 * Each row holds an ID and a state, so {5, UPDATE_OPEN} sets functions[4] to true. The ID is
	 * added to newOpenList once, even when the new state is closed. The array must already be long
	 * enough for every ID.
	 */
	public void update(FunctionsUpdate fu){
		if(fu.hasUpdate()){
			short[][] update = fu.getUpdate();
			for(int i=0;i<update.length;i++){
				// function IDs are 1-based
				functions[update[i][0]-1] = update[i][1] == FunctionsUpdate.UPDATE_OPEN;
				boolean found = false;
				for(Short s:newOpenList){
					if(s.shortValue() == update[i][0]){
						found = true;
						break;
					}
				}
				if(!found){
					newOpenList.add(new Short(update[i][0]));
				}
			}
		}
	}
	
	public boolean isNewOpen(short funcID){
		for(Short s:newOpenList){
			if(s.shortValue() == funcID){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Breaking right after remove keeps the for-each from advancing over the changed list, which
	 * would throw ConcurrentModificationException.
	 */
	public void delNewOpen(short funcID){
		for(Short s:newOpenList){
			if(s.shortValue() == funcID){
				newOpenList.remove(s);
				break;
			}
		}
	}
	
	/**
	 * Out-of-range IDs give false instead of throwing; with 10 flags, ID 3 reads index 2, while 0
	 * or 11 return false.
	 */
	public boolean isOpenFunction(short functionID){
		if(functions != null && functionID > 0 && functionID<=functions.length){
			return functions[functionID-1];
		}else{
			return false;
		}
	}
	
	public void updateData(FunctionDataUpdate fdu){
		if(fdu.hasBuyMonetCountChange()){
			myFunctionsData.setBuyMoneyCount(fdu.getBuyMonetCountChange());
		}
		
		if(fdu.hasBuyMoneyPriceChange()){
			myFunctionsData.setBuyMoneyPrice(fdu.getBuyMoneyPriceChange());
		}
		
		if(fdu.hasBuyMoneyValueChange()){
			myFunctionsData.setBuyMoneyValue(fdu.getBuyMoneyValueChange());
		}
		
		if(fdu.hasBuyVigourCountChange()){
			myFunctionsData.setBuyVigourCount(fdu.getBuyVigourCountChange());
		}
		
		if(fdu.hasBuyVigourPriceChange()){
			myFunctionsData.setBuyVigourPrice(fdu.getBuyVigourPriceChange());
		}
		
		if(fdu.hasBuyVigourValueChange()){
			// The vigour value is narrowed to short before it is stored.
			myFunctionsData.setBuyVigourValue((short)fdu.getBuyVigourValueChange());
		}
	}
}
