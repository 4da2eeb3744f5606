/*
 * Holds one camp-war match result (winner, loser, streaks, credit, money and camps) and converts
 * it to and from a binary stream, plus a colour-tagged chat message. Serialization is driven by a
 * presence mask: `write` emits the mask as an int, then only the fields whose bit is set, in
 * ascending bit order; `read` mirrors that order exactly. Callers set values with the setters and
 * must separately flag them with `maskField` before writing. `toString` ignores the mask and
 * formats whatever the fields currently hold, choosing simplified or traditional text from the
 * app's language.
 */
package data.campsWar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;
import mgui.app.platform.MainFrame;

public class MatchInfo implements IRWStream {
	/**	胜利者姓名有变化 */
	public static final int __MASK__WINNERNAME = 1<<1;
	/**	胜利者阵营有变化 */
	public static final int __MASK__WINNERCAMPS = 1<<10;
	/**	失败者阵营有变化 */
	public static final int __MASK__LOSERCAMPS = 1<<11;
	/**	胜利者ID有变化 */
	public static final int __MASK__WINNERID = 1<<0;
	/**	最终结果的失败者连胜数有变化 */
	public static final int __MASK__FINALLOSERCONTINUEWINCOUNT = 1<<5;
	/**	败者姓名有变化 */
	public static final int __MASK__LOSERNAME = 1<<3;
	/**	胜利者连胜数有变化 */
	public static final int __MASK__WINNERCONTINUEWINCOUNT = 1<<4;
	/**	失败者获得铜钱数有变化 */
	public static final int __MASK__LOSERGAMEMONEY = 1<<9;
	/**	胜利者获得声望数有变化 */
	public static final int __MASK__WINNERCREDIT = 1<<6;
	/**	胜利者获得铜钱数有变化 */
	public static final int __MASK__WINNERGAMEMONEY = 1<<7;
	/**	失败者ID有变化 */
	public static final int __MASK__LOSERID = 1<<2;
	/**	失败者获得声望数有变化 */
	public static final int __MASK__LOSERCREDIT = 1<<8;
	/**	全部字段 */
	public static final int __MASK__ALL = (1<<12)-1;
	/**
	 * Bit i set means field i is present in the stream; bits 0 to 11 follow the serialization
	 * order (winnerID = 0 … loserCamps = 11), so `__MASK__ALL` = 4095 flags all twelve. The
	 * setters never touch this field.
	 */
	private int mask_field;
	/**	胜利者编号 */
	private int winnerID;
	/**	胜利者姓名 */
	private String winnerName;
	/**	失败者编号 */
	private int loserID;
	/**	失败者姓名 */
	private String loserName;
	/**	胜利者当前连续胜利次数 */
	private byte winnerContinueWinCount;
	/**	最终结果的失败者连胜数 */
	private byte finalLoserContinueWinCount;
	/**	胜利者获得声望数 */
	private short winnerCredit;
	/**	胜利者获得游戏币数 */
	private int winnerGameMoney;
	/**	失败者获得声望数 */
	private byte loserCredit;
	/**	失败者获得游戏币数 */
	private short loserGameMoney;
	/**	胜利者阵营 */
	private byte winnerCamps;
	/**	失败者阵营 */
	private byte loserCamps;
	public byte getFinalLoserContinueWinCount() {
		return finalLoserContinueWinCount;
	}
	public short getWinnerCredit() {
		return winnerCredit;
	}
	public String getLoserName() {
		return loserName;
	}
	public byte getWinnerContinueWinCount() {
		return winnerContinueWinCount;
	}
	public byte getWinnerCamps() {
		return winnerCamps;
	}
	public byte getLoserCamps() {
		return loserCamps;
	}
	public int getWinnerGameMoney() {
		return winnerGameMoney;
	}
	public byte getLoserCredit() {
		return loserCredit;
	}
	public short getLoserGameMoney() {
		return loserGameMoney;
	}
	public String getWinnerName() {
		return winnerName;
	}
	public int getLoserID() {
		return loserID;
	}
	public int getWinnerID() {
		return winnerID;
	}
	/**	设置失败者编号 */
	public void setLoserID(int loserID) {
		// Setters only store the value; it is written only if its bit was also added through
		// `maskField`.
		this.loserID = loserID;
	}
	/**	设置失败者获得声望数 */
	public void setLoserCredit(byte loserCredit) {
		this.loserCredit = loserCredit;
	}
	/**	设置失败者阵营 */
	public void setLoserCamps(byte loserCamps) {
		this.loserCamps = loserCamps;
	}
	/**	设置胜利者阵营 */
	public void setWinnerCamps(byte winnerCamps) {
		this.winnerCamps = winnerCamps;
	}
	/**	设置失败者获得游戏币数 */
	public void setLoserGameMoney(short loserGameMoney) {
		this.loserGameMoney = loserGameMoney;
	}
	/**	设置胜利者获得游戏币数 */
	public void setWinnerGameMoney(int winnerGameMoney) {
		this.winnerGameMoney = winnerGameMoney;
	}
	/**	设置胜利者姓名 */
	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}
	/**	设置胜利者当前连续胜利次数 */
	public void setWinnerContinueWinCount(byte winnerContinueWinCount) {
		this.winnerContinueWinCount = winnerContinueWinCount;
	}
	/**	设置失败者姓名 */
	public void setLoserName(String loserName) {
		this.loserName = loserName;
	}
	/**	设置最终结果的失败者连胜数 */
	public void setFinalLoserContinueWinCount(byte finalLoserContinueWinCount) {
		this.finalLoserContinueWinCount = finalLoserContinueWinCount;
	}
	/**	设置胜利者获得声望数 */
	public void setWinnerCredit(short winnerCredit) {
		this.winnerCredit = winnerCredit;
	}
	/**	设置胜利者编号 */
	public void setWinnerID(int winnerID) {
		this.winnerID = winnerID;
	}
	/**
	 * These tests use literal shifts that must stay equal to the matching `__MASK__` constants, or
	 * `read`/`write` will skip or misplace fields.
	 */
	public boolean hasWinnerCredit() {
		return (mask_field & 1<<6) != 0;
	}
	public boolean hasFinalLoserContinueWinCount() {
		return (mask_field & 1<<5) != 0;
	}
	public boolean hasWinnerContinueWinCount() {
		return (mask_field & 1<<4) != 0;
	}
	public boolean hasLoserGameMoney() {
		return (mask_field & 1<<9) != 0;
	}
	public boolean hasLoserCredit() {
		return (mask_field & 1<<8) != 0;
	}
	public boolean hasWinnerGameMoney() {
		return (mask_field & 1<<7) != 0;
	}
	public boolean hasWinnerID() {
		return (mask_field & 1<<0) != 0;
	}
	public boolean hasWinnerCamps() {
		return (mask_field & 1<<10) != 0;
	}
	public boolean hasLoserCamps() {
		return (mask_field & 1<<11) != 0;
	}
	public boolean hasLoserName() {
		return (mask_field & 1<<3) != 0;
	}
	public boolean hasLoserID() {
		return (mask_field & 1<<2) != 0;
	}
	public boolean hasWinnerName() {
		return (mask_field & 1<<1) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		// The mask is the first int of the record and must be read before any field, since every
		// later read depends on it.
		mask_field = dis.readInt();
	}
	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask_field);
	}

	/**
	 * Typical use is `maskReset()` then `maskField(__MASK__WINNERID | __MASK__LOSERID)`, giving
	 * mask 5; `write` then emits 4 mask bytes, winnerID and loserID, 12 bytes in all.
	 */
	public void maskReset() {mask_field = 0;}
	public void maskField(int fieldMask) {mask_field |= fieldMask;}

	public void read(DataInputStream dis) throws IOException {
		// Fields whose bit is clear are not touched, so a reused instance keeps its earlier values
		// for them.
		readMaskInfo(dis);
		if(hasWinnerID()) winnerID = dis.readInt();
		// `readUTF` expects the 2-byte length plus modified UTF-8 form produced by `writeUTF`.
		if(hasWinnerName()) winnerName = dis.readUTF();
		if(hasLoserID()) loserID = dis.readInt();
		if(hasLoserName()) loserName = dis.readUTF();
		if(hasWinnerContinueWinCount()) winnerContinueWinCount = dis.readByte();
		if(hasFinalLoserContinueWinCount()) finalLoserContinueWinCount = dis.readByte();
		if(hasWinnerCredit()) winnerCredit = dis.readShort();
		if(hasWinnerGameMoney()) winnerGameMoney = dis.readInt();
		if(hasLoserCredit()) loserCredit = dis.readByte();
		if(hasLoserGameMoney()) loserGameMoney = dis.readShort();
		if(hasWinnerCamps()) winnerCamps = dis.readByte();
		if(hasLoserCamps()) loserCamps = dis.readByte();
	}
	public void write(DataOutputStream dos) throws IOException {
		// The write order must match `read` field for field; swapping two lines corrupts every
		// later field on the reading side.
		writeMaskInfo(dos);
		if(hasWinnerID()) dos.writeInt(winnerID);
		// A null name is sent as an empty string, so the reader gets "" rather than null.
		// `writeUTF` throws `UTFDataFormatException` if the encoded name exceeds 65535 bytes.
		if(hasWinnerName()) dos.writeUTF(winnerName==null?"":winnerName);
		if(hasLoserID()) dos.writeInt(loserID);
		if(hasLoserName()) dos.writeUTF(loserName==null?"":loserName);
		// Byte and short fields go out at their declared width: 1 byte for counts, credit and
		// camps, 2 for winnerCredit and loserGameMoney, 4 for IDs and winnerGameMoney.
		if(hasWinnerContinueWinCount()) dos.writeByte(winnerContinueWinCount);
		if(hasFinalLoserContinueWinCount()) dos.writeByte(finalLoserContinueWinCount);
		if(hasWinnerCredit()) dos.writeShort(winnerCredit);
		if(hasWinnerGameMoney()) dos.writeInt(winnerGameMoney);
		if(hasLoserCredit()) dos.writeByte(loserCredit);
		if(hasLoserGameMoney()) dos.writeShort(loserGameMoney);
		if(hasWinnerCamps()) dos.writeByte(winnerCamps);
		if(hasLoserCamps()) dos.writeByte(loserCamps);
	}
	public String toString() {
		// Builds rich text in which `@{#...}` tags switch colour; each coloured value is followed
		// by the plain-text tag `@{#FFFFFFFF}`.
		StringBuffer sb = new StringBuffer();
		sb.append("@{#");
		// Camp 0 and camp 1 each pick their own colour for the winner's name.
		switch(winnerCamps) {
			case 0: sb.append("FFff4200}");break;
			case 1: sb.append("FF00ff9c}");break;
		}
		sb.append(winnerName);
		sb.append("@{#FFFFFFFF}");
		// Only the cn and tw cases add text; for any other language the result is just the
		// coloured winner name and the plain-text tag.
		switch(MainFrame.Instance().getLanguage()) {
			case cn:
			// A loserID of 0 is treated as a bye: only the winner's credit and money are reported,
			// and no loser line is added.
			if(loserID == 0) {// 轮空
				sb.append("本轮轮空。");
				// A zero reward is shown as the "already full" wording instead of the number.
				if(winnerCredit==0) {
					sb.append("获得声望已满,");
				} else {
					sb.append("获得");
					sb.append("@{#FFFcFF00}");
					sb.append(winnerCredit);
					sb.append("@{#FFFFFFFF}");
					sb.append("声望,");
				}
				if(winnerGameMoney==0) {
					sb.append("获得铜钱已满");
				} else {
					sb.append("@{#FFFcFF00}");
					sb.append(winnerGameMoney);
					sb.append("@{#FFFFFFFF}");
					sb.append("铜钱");
				}
				sb.append("。");
			} else {
			// When the loser's ended streak is above 1, the message says the winner ended it. The
			// streak colour has tiers: below 5 uses one tag and 5 or more another, so a streak of
			// 6 gets the third tag.
			if(finalLoserContinueWinCount > 1) {
				sb.append("终结了");
				sb.append("@{#");
				switch(loserCamps) {
					case 0: sb.append("FFff7c01}");break;
					case 1: sb.append("FF9df7ff}");break;
				}
				sb.append(loserName);
				sb.append("@{#FFFFFFFF}");
				sb.append("的");
				if(finalLoserContinueWinCount<2) sb.append("@{#FF00ff12}");
				else if(finalLoserContinueWinCount<5) sb.append("@{#FF00ccff}");
				else sb.append("@{#FFff00c0}");
				sb.append(finalLoserContinueWinCount);
				sb.append("连胜");
				sb.append("@{#FFFFFFFF}");
			} else {
				sb.append("击败了");
				sb.append("@{#");
				switch(loserCamps) {
					case 0: sb.append("FFff4200}");break;
					case 1: sb.append("FF00ff9c}");break;
				}
				sb.append(loserName);
			}
			sb.append("@{#FFFFFFFF}");
			sb.append(",");
			// The winner's own streak is mentioned only when it exceeds 1, with the same colour
			// tiers.
			if(winnerContinueWinCount>1) {
				sb.append("已");
				if(winnerContinueWinCount<2) sb.append("@{#FF00ff12}");
				else if(winnerContinueWinCount<5) sb.append("@{#FF00ccff}");
				else sb.append("@{#FFff00c0}");
				sb.append(winnerContinueWinCount);
				sb.append("连胜");
				sb.append("@{#FFFFFFFF}");
				sb.append(",");
			}
			if(winnerCredit==0) {
				sb.append("获得声望已满,");
			} else {
				sb.append("获得");
				sb.append("@{#FFFcFF00}");
				sb.append(winnerCredit);
				sb.append("@{#FFFFFFFF}");
				sb.append("声望,");
			}
			if(winnerGameMoney==0) {
				sb.append("获得铜钱已满");
			} else {
				sb.append("@{#FFFcFF00}");
				sb.append(winnerGameMoney);
				sb.append("@{#FFFFFFFF}");
				sb.append("铜钱");
			}
			sb.append("。");
			// The loser's result goes on a second line, again coloured by loserCamps.
			sb.append("\n");
			sb.append("@{#");
			switch(loserCamps) {
				case 0: sb.append("FFff4200}");break;
				case 1: sb.append("FF00ff9c}");break;
			}
			sb.append(loserName);
			sb.append("@{#FFFFFFFF}");
			sb.append("战败,获得");
			// Zero loser credit or money likewise prints the "full" wording.
			if(loserCredit==0) {
				sb.append("声望已满,");
			} else {
				sb.append("@{#FFFcFF00}");
				sb.append(loserCredit);
				sb.append("@{#FFFFFFFF}");
				sb.append("声望,");
			}
			if(loserGameMoney==0) {
				sb.append("铜钱已满");
			} else {
				sb.append("@{#FFFcFF00}");
				sb.append(loserGameMoney);
				sb.append("@{#FFFFFFFF}");
				sb.append("铜钱");
			}
			}
			break;
			// The tw branch repeats the cn layout in traditional characters; both must be changed
			// together to keep the messages alike.
			case tw:
			if(loserID == 0) {// 轮空
				sb.append("本輪輪空。");
				if(winnerCredit==0) {
					sb.append("獲得聲望已滿,");
				} else {
					sb.append("獲得");
					sb.append("@{#FFFcFF00}");
					sb.append(winnerCredit);
					sb.append("@{#FFFFFFFF}");
					sb.append("聲望,");
				}
				if(winnerGameMoney==0) {
					sb.append("獲得銅錢已滿");
				} else {
					sb.append("@{#FFFcFF00}");
					sb.append(winnerGameMoney);
					sb.append("@{#FFFFFFFF}");
					sb.append("銅錢");
				}
				sb.append("。");
			} else {
			if(finalLoserContinueWinCount > 1) {
				sb.append("終結了");
				sb.append("@{#");
				switch(loserCamps) {
					case 0: sb.append("FFff7c01}");break;
					case 1: sb.append("FF9df7ff}");break;
				}
				sb.append(loserName);
				sb.append("@{#FFFFFFFF}");
				sb.append("的");
				if(finalLoserContinueWinCount<2) sb.append("@{#FF00ff12}");
				else if(finalLoserContinueWinCount<5) sb.append("@{#FF00ccff}");
				else sb.append("@{#FFff00c0}");
				sb.append(finalLoserContinueWinCount);
				sb.append("連勝");
				sb.append("@{#FFFFFFFF}");
			} else {
				sb.append("擊敗了");
				sb.append("@{#");
				switch(loserCamps) {
					case 0: sb.append("FFff4200}");break;
					case 1: sb.append("FF00ff9c}");break;
				}
				sb.append(loserName);
			}
			sb.append("@{#FFFFFFFF}");
			sb.append(",");
			if(winnerContinueWinCount>1) {
				sb.append("已");
				if(winnerContinueWinCount<2) sb.append("@{#FF00ff12}");
				else if(winnerContinueWinCount<5) sb.append("@{#FF00ccff}");
				else sb.append("@{#FFff00c0}");
				sb.append(winnerContinueWinCount);
				sb.append("連勝");
				sb.append("@{#FFFFFFFF}");
				sb.append(",");
			}
			if(winnerCredit==0) {
				sb.append("獲得聲望已滿,");
			} else {
				sb.append("獲得");
				sb.append("@{#FFFcFF00}");
				sb.append(winnerCredit);
				sb.append("@{#FFFFFFFF}");
				sb.append("聲望,");
			}
			if(winnerGameMoney==0) {
				sb.append("獲得銅錢已滿");
			} else {
				sb.append("@{#FFFcFF00}");
				sb.append(winnerGameMoney);
				sb.append("@{#FFFFFFFF}");
				sb.append("銅錢");
			}
			sb.append("。");
			sb.append("\n");
			sb.append("@{#");
			switch(loserCamps) {
				case 0: sb.append("FFff4200}");break;
				case 1: sb.append("FF00ff9c}");break;
			}
			sb.append(loserName);
			sb.append("@{#FFFFFFFF}");
			sb.append("戰敗,獲得");
			if(loserCredit==0) {
				sb.append("聲望已滿,");
			} else {
				sb.append("@{#FFFcFF00}");
				sb.append(loserCredit);
				sb.append("@{#FFFFFFFF}");
				sb.append("聲望,");
			}
			if(loserGameMoney==0) {
				sb.append("銅錢已滿");
			} else {
				sb.append("@{#FFFcFF00}");
				sb.append(loserGameMoney);
				sb.append("@{#FFFFFFFF}");
				sb.append("銅錢");
			}
			}
			break;
		}
		// `toString` returns the markup; turning the tags into colours is left to the display
		// code.
		return sb.toString();
	}
}
