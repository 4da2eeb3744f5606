/*
 * Describes a whole battle (its ids, type, list of rounds, hortation data and the two side actors)
 * and serializes it with a presence mask. Scalars are written inline after the 32-bit mask. Each
 * nested object, meaning every RoundInfos, the BattleHortation and each GameActor, is first
 * written into its own byte buffer and sent as an unsigned 16-bit length followed by those bytes.
 * read mirrors this by handing each block to a fresh object through a separate stream, so a nested
 * reader cannot shift the fields that follow. A length of 0 marks an absent object.
 */
package data.newBattle;

import data.actor.GameActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

public class BattleDesc implements IRWStream {

	public static final byte TYPE_NORMAL 	= 0;
	public static final byte TYPE_MULTILE 	= 1;
	public static final byte TYPE_BOSS 		= 1;
	public static final byte TYPE_JJC 		= 2;
	public static final byte TYPE_CONVOY 	= 3;
	public static final byte TYPE_CAMPSWAR 	= 4;
	public static final byte TYPE_CAMPAIGN 	= 5;
	public static final byte TYPE_GUILD 	= 6;
	public static final byte TYPE_MATCH 	= 7;
	public static final byte TYPE_BLOODBATTLE 	= 8;
	public static final byte TYPE_KFZ 	= 9;
	
	

	/**
	 * Bits rise in stream order (BattleID, sceneID, battleType, bRounds, bHortation, leftActor,
	 * rightActor); __MASK__ALL (0x7F) selects all seven.
	 */
	public static final int __MASK__BATTLEID = 0x1;
	public static final int __MASK__SCENEID = 0x2;
	public static final int __MASK__BATTLETYPE = 0x4;
	public static final int __MASK__BROUNDS = 0x8;
	public static final int __MASK__BHORTATION = 0x10;
	public static final int __MASK__LEFTACTOR = 0x20;
	public static final int __MASK__RIGHTACTOR = 0x40;
	public static final int __MASK__ALL = 0x7F;

	//战斗的ID
	private int BattleID;
	//场景的ID
	private short sceneID;
	//战斗的类型：如普通战斗、BOSS战斗、竞技场战斗等
	private byte battleType;
	//战斗中的每个回合内容
	private RoundInfos[] bRounds;
	//战斗的鼓舞信息
	private BattleHortation bHortation;
	//左边的剧中角色
	private GameActor leftActor;
	//右边的剧中角色
	private GameActor rightActor;
	//掩码
	private int mask;
	
	public GameActor getLeftActor() {
		return leftActor;
	}

	public short getSceneID() {
		return sceneID;
	}

	public RoundInfos[] getBRounds() {
		return bRounds;
	}

	public byte getBattleType() {
		return battleType;
	}

	public BattleHortation getBHortation() {
		return bHortation;
	}

	public int getBattleID() {
		return BattleID;
	}

	
	public GameActor getRightActor() {
		return rightActor;
	}

	public void setLeftActor(GameActor leftActor) {
		this.leftActor = leftActor;
	}

	
	public void setRightActor(GameActor rightActor) {
		this.rightActor = rightActor;
	}

	public void setBHortation(BattleHortation bHortation) {
		this.bHortation = bHortation;
	}

	public void setSceneID(short sceneID) {
		this.sceneID = sceneID;
	}

	public void setBattleID(int BattleID) {
		this.BattleID = BattleID;
	}

	public void setBRounds(RoundInfos[] bRounds) {
		this.bRounds = bRounds;
	}

	public void setBattleType(byte battleType) {
		this.battleType = battleType;
	}

	public boolean hasBattleType() {
		return (this.mask & __MASK__BATTLETYPE) != 0;
	}

	public boolean hasBRounds() {
		return (this.mask & __MASK__BROUNDS) != 0;
	}

	public boolean hasBHortation() {
		return (this.mask & __MASK__BHORTATION) != 0;
	}

	public boolean hasSceneID() {
		return (this.mask & __MASK__SCENEID) != 0;
	}

	public boolean hasRightActor() {
		return (this.mask & __MASK__RIGHTACTOR) != 0;
	}

	public boolean hasLeftActor() {
		return (this.mask & __MASK__LEFTACTOR) != 0;
	}

	public boolean hasBattleID() {
		return (this.mask & __MASK__BATTLEID) != 0;
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		this.mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(this.mask);
	}

	public void maskReset() {
		this.mask = 0;
	}

	public void maskField(int fieldMask) {
		this.mask |= fieldMask;
	}

	public void read(DataInputStream dis) throws IOException {
		this.readMaskInfo(dis);
		if (hasBattleID()) {
			this.BattleID = dis.readInt();
		}

		if (hasSceneID()) {
			this.sceneID = dis.readShort();
		}

		if (hasBattleType()) {
			this.battleType = dis.readByte();
		}

		if (hasBRounds()) {
			// Cleared first so that a count of zero or less leaves bRounds null; the count is a
			// signed short, so at most 32767 rounds can be read back.
			this.bRounds = null;
			int roundsLen = dis.readShort();
			if (roundsLen > 0) {
				this.bRounds = new RoundInfos[roundsLen];
				for (int i = 0; i < roundsLen; ++i) {
					// Each round is framed by its own byte length, read unsigned, so it can be 0
					// to 65535.
					int objLength = dis.readUnsignedShort();
					// A zero length leaves this slot null, matching how write sends a null entry.
					if (objLength > 0) {
						byte[] objData = new byte[objLength];
						// readFully blocks until the whole block is read, even when it arrives
						// in pieces.
						dis.readFully(objData);
						ByteArrayInputStream bais = new ByteArrayInputStream(objData);
						DataInputStream objDis = new DataInputStream(bais);
						this.bRounds[i] = null;
						this.bRounds[i] = new RoundInfos();
						// Reading from a separate stream over exactly objLength bytes leaves dis
						// at the next frame, however many bytes RoundInfos.read actually consumes.
						this.bRounds[i].read(objDis);
						objDis.close();
						bais.close();
					}
				}
			}
		}

		if (hasBHortation()) {
			int objLength = dis.readUnsignedShort();
			// On length 0 the existing bHortation is kept, unlike the round slots, which start
			// null in the newly created array.
			if (objLength > 0) {
				byte[] objData = new byte[objLength];
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				this.bHortation = null;
				this.bHortation = new BattleHortation();
				this.bHortation.read(objDis);
				objDis.close();
				bais.close();
			}
		}

		// Both actors use the same framing as the hortation block, and an empty block likewise
		// leaves the previous actor in place.
		if (hasLeftActor()) {
			int objLength = dis.readUnsignedShort();
			if (objLength > 0) {
				byte[] objData = new byte[objLength];
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				this.leftActor = null;
				this.leftActor = new GameActor();
				this.leftActor.read(objDis);
				objDis.close();
				bais.close();
			}
		}

		if (hasRightActor()) {
			int objLength = dis.readUnsignedShort();
			if (objLength > 0) {
				byte[] objData = new byte[objLength];
				dis.readFully(objData);
				ByteArrayInputStream bais = new ByteArrayInputStream(objData);
				DataInputStream objDis = new DataInputStream(bais);
				this.rightActor = null;
				this.rightActor = new GameActor();
				this.rightActor.read(objDis);
				objDis.close();
				bais.close();
			}
		}
	}

	public void write(DataOutputStream dos) throws IOException {
		this.writeMaskInfo(dos);
		if (hasBattleID()) {
			dos.writeInt(this.BattleID);
		}

		if (hasSceneID()) {
			dos.writeShort(this.sceneID);
		}

		if (hasBattleType()) {
			dos.writeByte(this.battleType);
		}

		if (hasBRounds()) {
			int roundsLen = 0;
			if (this.bRounds == null) {
				roundsLen = 0;
			} else {
				roundsLen = this.bRounds.length;
			}
			// writeShort keeps only the low 16 bits of the count, so the array must hold at most
			// 32767 rounds for read to see a positive count.
			dos.writeShort(roundsLen);
			for (int i = 0; i < roundsLen; ++i) {
				if (this.bRounds[i] == null) {
					dos.writeShort(0);
				} else {
					// The round is serialized to memory first because its byte length has to
					// precede its bytes on the stream.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream objDos = new DataOutputStream(baos);
					this.bRounds[i].write(objDos);
					byte[] objData = baos.toByteArray();
					objDos.close();
					baos.close();
					// objData.length must not exceed 65535, because writeShort drops the higher
					// bits: a 70000-byte round would be framed as 4464 and the reader would lose
					// its place.
					dos.writeShort(objData.length);
					dos.write(objData);
				}
			}
		}

		if (hasBHortation()) {
			// A null hortation is sent as length 0, which read treats as absent.
			if (this.bHortation == null) {
				dos.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				this.bHortation.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}

		// Actors follow the same pattern: serialize to a buffer, then write the length and the
		// bytes; a null actor becomes length 0.
		if (hasLeftActor()) {
			if (this.leftActor == null) {
				dos.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				this.leftActor.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}

		if (hasRightActor()) {
			if (this.rightActor == null) {
				dos.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream objDos = new DataOutputStream(baos);
				this.rightActor.write(objDos);
				byte[] objData = baos.toByteArray();
				objDos.close();
				baos.close();
				dos.writeShort(objData.length);
				dos.write(objData);
			}
		}
	}
}
