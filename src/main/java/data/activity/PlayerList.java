/*
 * Serializes a list of AccountActor objects to and from a data stream, with an int presence mask
 * ahead of the data. Callers mark fields with maskField, after maskReset if needed, before calling
 * write. write sends the mask and then, only when the actors bit is set, a signed short count
 * followed by each element as an unsigned-short byte length and that many bytes. read takes the
 * mask from the stream first, so hasActors then reports what was received, and then reads the same
 * layout.
 */
package data.activity;

import data.actor.AccountActor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mgui.app.net.IRWStream;

/**
 * 玩家列表
 * <p>
 * 封装了{@link AccountActor}
 * </p>
 */
public class PlayerList implements IRWStream {
	/**
	 * Bit 0x1 marks the actors field, and the all-fields mask has the same value because actors is
	 * the only field.
	 */
	public final static int __MASK__ACTORS = 0x00000001;
	public final static int __MASK__ALL = 0x00000001;
	private AccountActor[] actors;
	private int mask;

	/**
	 * @return the {@link PlayerList#actors}
	 */
	public AccountActor[] getActors() {
		return actors;
	}

	/**
	 * @param actors the {@link PlayerList#actors} to set
	 */
	public void setActors(AccountActor[] actors) {
		this.actors = actors;
	}

	/**
	 * 
	 * @return 是否具有{@link PlayerList#actors}属性
	 */
	public boolean hasActors() {
		return 0 != (this.mask & __MASK__ACTORS);
	}

	private void readMaskInfo(DataInputStream dis) throws IOException {
		mask = dis.readInt();
	}

	private void writeMaskInfo(DataOutputStream dos) throws IOException {
		dos.writeInt(mask);

	}

	/**
	 * 将所有字段的标记信息重置
	 */
	public void maskReset() {
		mask = 0;
	}

	/**
	 * 标记字段为存在数据
	 *
	 * @param fieldMask
	 */
	public void maskField(int fieldMask) {
		this.mask |= fieldMask;
	}

	@Override
	public void read(DataInputStream dis) throws IOException {
		int i = 0, j = 0;

		readMaskInfo(dis);

		// When the bit is clear, actors keeps whatever value it had before read was called.
		if (this.hasActors()) {
			actors = null;
			i = dis.readShort();

			// A count of zero or below leaves actors null, so an empty array sent by write comes
			// back as null.
			if (i > 0) {
				actors = new AccountActor[i];

				for (i = 0; i < actors.length; ++i) {
					j = dis.readUnsignedShort();

					// A length of 0 is how write encodes a null slot, so that entry stays null in
					// the new array.
					if (j > 0) {
						byte[] objData = new byte[j];
						dis.readFully(objData);

						ByteArrayInputStream objIn = new ByteArrayInputStream(
								objData);
						DataInputStream objDataIn = new DataInputStream(objIn);

						actors[i] = null;
						actors[i] = new AccountActor();
						actors[i].read(objDataIn);

						objDataIn.close();
						objIn.close();
					}
				}
			}
		}
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		int i = 0;

		writeMaskInfo(dos);

		if (this.hasActors()) {
			if (actors == null) {
				i = 0;
			} else {
				i = actors.length;
			}

			dos.writeShort(i);

			for (i = 0; actors != null && i < actors.length; ++i) {
				if (actors[i] != null) {
					ByteArrayOutputStream objOut = new ByteArrayOutputStream();
					DataOutputStream objDataOut = new DataOutputStream(objOut);
					actors[i].write(objDataOut);
					byte[] objData = objOut.toByteArray();
					objDataOut.close();
					objOut.close();

					dos.writeShort(objData.length);

					dos.write(objData);
				} else {
					dos.writeShort(0);
				}
			}
		}
	}
}
