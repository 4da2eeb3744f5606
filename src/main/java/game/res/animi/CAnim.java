/*
 * Holds one animation resource decoded from a binary stream: modules (an image id with cut
 * position and size), frames made of positioned frame modules, actions that list timed frames, and
 * actors that list actions. Each section is stored as an offset table plus a flat array. read must
 * run first. It records the section bits in xd_flags, which later lookups check to decide whether
 * an index gains three extra high bits. loadModule attaches bitmaps from ResManager, free releases
 * them and destory drops the arrays; drawing runs paintAFrame, paintFrame, paintFModule, and
 * bounds run getAFrameRect, getFrameRect, getFModuleRect along the same path.
 */
package game.res.animi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import game.res.ResManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One instance per animation ID; every section array stays null when its bit is absent from the
 * stream, so lookups into a section are only valid for animations that contain it.
 */
public class CAnim {

	/**
	 * Compared with the first short of the stream by an assert, which runs only when assertions
	 * are enabled.
	 */
	private static final short XEDITOR_VERSION = 2;

	/* used in flags */
	private static final int FLAG_SPELL_HIDDEN = 0x01; // 是否显示

	private static final int FLAG_SPELL_AA = 0x01; // 是否显示

	private static final int FLAG_HYPER_FM = 0x08; // 是否控制模块

	private static final int FLAG_SPELL_FM = 0x10; // 是否分身模块

	private static final int INDEX_EX_SHIFT = 3; // 帧模块索引扩展位移
	/**
	 * The top three bits of a flags value, shifted left by INDEX_EX_SHIFT, become bits 8 to 10 of
	 * an index: low byte 0x05 with flags 0x20 gives 0x105 = 261, and the largest reachable index
	 * is 0x7FF = 2047.
	 */
	private static final int FLAG_INDEX_EX_MASK = 0xE0; // 帧模块索引扩展掩码

	// 是否存在XD_段文字定义

	private static final int XD_MODULES = 0x00000001;

	private static final int XD_MODULES_XY = 0x00000002;

	private static final int XD_MODULES_SPELLIMAGE = 0x00000004;

	private static final int XD_MODULES_IMAGES = 0x00000008;

	private static final int XD_FRAMES = 0x00000100;

	/**
	 * Also switches the module count in the stream from one byte to a short.
	 */
	private static final int XD_INDEX_EX_FMODULES = 0x00000200;

	private static final int XD_FRAMEMODULE_SPELL = 0x00000800;

	private static final int XD_FRAMEMODULE_MAPPING = 0x00001000;

	private static final int XD_FRAME_RECTS = 0x00000400;

	private static final int XD_ANIMS = 0x00010000;

	/**
	 * Also switches the frame count in the stream from one byte to two.
	 */
	private static final int XD_INDEX_EX_AFRAMES = 0x00020000;

	private static final int XD_ANIM_MOTIONMODEL = 0x00040000;

	private static final int XD_ACTORS = 0x01000000;

	/**
	 * Also switches the action count in the stream from one byte to two.
	 */
	private static final int XD_INDEX_EX_AANIMATIONS = 0x02000000;

	private static final int XD_ACTORANIMATION_SPELL = 0x04000000;

	private static final int XD_ACTORANIMATION_MAPPING = 0x08000000;

	// //////////////

	public CMDL[] modules;

	public static final int FLAG_FLIP_Y = 0x01;

	public static final int FLAG_FLIP_X = 0x02;

	public static final int FLAG_MROT270 = 0x04;

	public static final int TRANS_NONE = 0;

	public static final int TRANS_ROT90 = 5;

	public static final int TRANS_ROT180 = 3;

	public static final int TRANS_ROT270 = 6;

	public static final int TRANS_MIRROR_ROT90 = 7;

	/**
	 * Looked up with a frame's or frame module's own transform bits as the row and the incoming
	 * flags as the column; the result becomes the flags passed further down. Each row lists 0 to 7
	 * once, and row 0 returns the column unchanged.
	 */
	public static final byte[][] TRANSFORM_TABLE = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 0, 3, 2, 5, 4, 7, 6 },
			{ 2, 3, 0, 1, 6, 7, 4, 5 }, { 3, 2, 1, 0, 7, 6, 5, 4 }, { 4, 6, 5, 7, 0, 2, 1, 3 },
			{ 5, 7, 4, 6, 1, 3, 0, 2 }, { 6, 4, 7, 5, 2, 0, 3, 1 }, { 7, 5, 6, 4, 3, 1, 2, 0 } };

	private int _crt_pal; // 使用当前image的编号

	/**
	 * Set by read and consulted by every lookup, so it must match the arrays it was read with.
	 */
	private int xd_flags;

	public short useCount; // 引用数;
	private int animID;

	public CAnim(int ID) {
		animID = ID;
	}

	/**
	 * Parallel to modules: entry i is the image id for modules[i].
	 */
	public int[] mdlImgs; // 模块使用的图像纹理

	/**
	 * Frame f owns the frame modules from entry f up to entry f+1; the last entry is the total.
	 */
	private short _frameoffset[]; // 帧位置

	/**
	 * Four shorts per frame module: index low byte, x offset, y offset, flags.
	 */
	private short _frameData[]; // 帧数据

	private short _frames_rc_offset[]; // 帧矩形偏移表

	/**
	 * Four shorts per rectangle: x, y, width, height; width and height are read unsigned.
	 */
	private short _frames_rc[]; // 帧矩形

	/**
	 * Indexed by the frame module's extended index; entries i and i+1 bound its variants.
	 */
	private short _fmodule_spell_offset[]; // 帧模块特效属性偏移表

	/**
	 * Four shorts per variant: replacement index, added x, added y, flags.
	 */
	private short _fmodule_spell[]; // 帧模块特效属性

	/**
	 * Maps a frame module index to a slot in the caller's spellModule array.
	 */
	private short _fmodules_mapping[]; // 帧模块映射表

	private short _actionoffset[]; // 动作偏移

	/**
	 * Five shorts per action frame: frame low byte, time in the low byte, x offset, y offset,
	 * flags (low four bits pick a TRANSFORM_TABLE row, 0xE0 bits extend the frame index).
	 */
	private short _actionData[]; // 动作属性数据

	/**
	 * Five shorts per action rather than per action frame; only stored here.
	 */
	public short _action_mm[]; // 动作运动模式

	private short _actoroffset[]; // 精灵偏移表

	/**
	 * Two bytes per entry: animation index low byte, then a flag byte.
	 */
	private byte _actorData[]; // 精灵属性

	private short _aanimation_spell_offset[]; // 动画特效属性偏移表

	/**
	 * Two bytes per variant: replacement animation index, then flag byte.
	 */
	private byte _aanimation_spell[]; // 动画特效属性

	private byte _aanimation_mapping[]; // 动画映射表

	// ////////////////////////////////////////////////////////////
	private boolean isInitMDL = false;

	/**
	 * Linear scan over mdlImgs, so read must have filled it.
	 */
	public boolean hadUsedImage(int imgID) {

		boolean result = false;
		for (int id : mdlImgs) {
			if (id == imgID) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Reads the animation data.
	 * 
	 * @throws IOException
	 */
	public void read(DataInputStream is) throws IOException {

		int i, j, k, size;
		short n;

		/* module info */
		n = is.readShort();
		// Stream layout per section, each gated by its xd_flags bit: a count, count+1 big-endian
		// offsets, then fixed-size records totalling the last offset.
		assert n == XEDITOR_VERSION : Log.e(this.toString(), "read->\u8d44\u6e90\u7248\u672c\u4e0d\u5339\u914d");

		xd_flags = is.readInt();
		if ((xd_flags & XD_MODULES) != 0) {
			// The module count is a short when the index extension bit is set, otherwise an
			// unsigned byte.
			int count = (xd_flags & XD_INDEX_EX_FMODULES) != 0 ? is.readShort() : is.readUnsignedByte();

			modules = new CMDL[count];
			mdlImgs = new int[count];

			// Stream order is image id and cut x, y for all modules, then a second pass of width
			// and height for all of them.
			if ((xd_flags & XD_MODULES_XY) != 0) {
				for (i = 0; i < count; i++) {
					mdlImgs[i] = is.readUnsignedShort();
					modules[i] = new CMDL();
					modules[i].setCutXY(is.readShort(), is.readShort());
				}
			}

			for (i = 0; i < count; i++) {
				modules[i].setCutWH(is.readShort(), is.readShort());
			}

		}
		/* frames info */
		if ((xd_flags & XD_FRAMES) != 0) {
			// Two bytes combined high first, the same big-endian order readShort uses.
			int count = (xd_flags & XD_INDEX_EX_AFRAMES) != 0 ? (is.read() & 0xff) << 8 | is.read() & 0xff
					: is.read() & 0xff;

			if (count > 0) {
				_frameoffset = new short[count + 1];
				for (j = -1; ++j < count + 1;) {
					// Offsets are kept as signed shorts, so totals have to stay at most 32767.
					_frameoffset[j] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);

				}
				// The last offset is the total frame module count, times four shorts each.
				_frameData = new short[_frameoffset[_frameoffset.length - 1] * 4];
				for (k = 0; k < _frameData.length; k += 4) {
					_frameData[k] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_frameData[k + 1] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_frameData[k + 2] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_frameData[k + 3] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
				}
				if ((xd_flags & XD_FRAME_RECTS) != 0) {
					_frames_rc_offset = new short[count + 1];
					for (j = -1; ++j < _frames_rc_offset.length;) {
						_frames_rc_offset[j] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					}

					// Shift by two equals times four: four shorts per rectangle.
					_frames_rc = new short[_frames_rc_offset[_frames_rc_offset.length - 1] << 2];

					for (k = 0; k < _frames_rc.length; k += 4) {
						_frames_rc[k] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_frames_rc[k + 1] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_frames_rc[k + 2] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_frames_rc[k + 3] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					}
				}
				/* frame spell info */
				if ((xd_flags & XD_FRAMEMODULE_SPELL) != 0) {
					// count is reused: from here it is the number of frame module indices that
					// have spell variants.
					count = is.read() & 0xff;
					if (count > 0) {
						_fmodule_spell_offset = new short[count + 1];
						for (j = -1; ++j < _fmodule_spell_offset.length;) {
							_fmodule_spell_offset[j] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						}
						_fmodule_spell = new short[_fmodule_spell_offset[_fmodule_spell_offset.length - 1] * 4];

						for (k = 0; k < _fmodule_spell.length; k += 4) {
							_fmodule_spell[k] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
							_fmodule_spell[k + 1] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
							_fmodule_spell[k + 2] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
							_fmodule_spell[k + 3] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						}
						if ((xd_flags & XD_FRAMEMODULE_MAPPING) != 0) {
							// One mapping short per index that has variants.
							_fmodules_mapping = new short[count];
							for (k = 0; k < _fmodules_mapping.length; k++) {
								_fmodules_mapping[k] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
							}
						}
					}
				}
			}

		}
		if ((xd_flags & XD_ANIMS) != 0) {
			size = (xd_flags & XD_INDEX_EX_AANIMATIONS) != 0 ? (is.read() & 0xff) << 8 | is.read() & 0xff
					: is.read() & 0xff;
			if (size > 0) {

				_actionoffset = new short[size + 1];
				for (j = -1; ++j < _actionoffset.length;) {
					_actionoffset[j] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
				}

				_actionData = new short[_actionoffset[_actionoffset.length - 1] * 5];
				for (k = 0; k < _actionData.length; k += 5) {
					_actionData[k] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_actionData[k + 1] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_actionData[k + 2] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_actionData[k + 3] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					_actionData[k + 4] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
				}

				if ((xd_flags & XD_ANIM_MOTIONMODEL) != 0) {
					// size actions, five shorts each.
					_action_mm = new short[size * 5];
					for (k = 0; k < _action_mm.length; k += 5) {
						_action_mm[k] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_action_mm[k + 1] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_action_mm[k + 2] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_action_mm[k + 3] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
						_action_mm[k + 4] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					}
				}
			}
		} /* sprite info */
		if ((xd_flags & XD_ACTORS) != 0) {
			// The actor count is always two bytes, unlike the other counts.
			size = ((is.read() & 0xff) << 8 | is.read() & 0xff);
			if (size > 0) {
				_actoroffset = new short[size + 1];
				for (j = -1; ++j < _actoroffset.length;) {
					_actoroffset[j] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
				}
				// Two bytes per actor entry, so the byte length is the total entry count shifted
				// by one.
				_actorData = new byte[_actoroffset[_actoroffset.length - 1] << 1];
				// readFully() keeps reading until the whole array is filled.
				is.readFully(_actorData, 0, _actorData.length);
			}
			/* sprite animation info */
			if ((xd_flags & XD_ACTORANIMATION_SPELL) != 0) {
				// Number of animation indices that have spell variants.
				size = is.read() & 0xff;
				if (size > 0) {
					_aanimation_spell_offset = new short[size + 1];
					for (j = -1; ++j < _aanimation_spell_offset.length;) {
						_aanimation_spell_offset[j] = (short) ((is.read() & 0xff) << 8 | is.read() & 0xff);
					}

					_aanimation_spell = new byte[_aanimation_spell_offset[_aanimation_spell_offset.length - 1] << 1];
					is.readFully(_aanimation_spell, 0, _aanimation_spell.length);

					if ((xd_flags & XD_ACTORANIMATION_MAPPING) != 0) {
						// One mapping byte per animation index with variants.
						_aanimation_mapping = new byte[size];
						is.readFully(_aanimation_mapping, 0, _aanimation_mapping.length);
					}
				}
			}
		}
	}

	/**
	 * Loads the images of the modules, sharing bitmaps between equal image ids.
	 */
	public void loadModule() {
		// Repeated calls do nothing until free resets the flag.
		if (!isInitMDL) {
			// Caches by image id so modules sharing an id share one Bitmap and one load call:
			// mdlImgs {7, 7, 3} loads twice.
			Map<Integer, Bitmap> _map = new HashMap<Integer, Bitmap>();
			for (int i = 0; i < mdlImgs.length; i++) {
				Integer id = mdlImgs[i];
				Bitmap bm = _map.get(id);
				if (bm == null) {
					bm = ResManager.loadBitmap_anim(id);
					_map.put(id, bm);
				}
				modules[i].setImage(bm);
			}
			_map.clear();
			isInitMDL = true;
		}
	}

	/**
	 * Free animationX flash data.
	 */
	void free() {
		// Only acts after loadModule, so each load is released once.
		if (isInitMDL) {
			ResManager.freeAnim(animID);
			// The TreeSet collapses duplicate ids, so freeAnimImg runs once per distinct id, in
			// ascending order, matching one load per id.
			Set<Integer> img_set = new TreeSet<Integer>();
			for (Integer id : mdlImgs) {
				img_set.add(id);
			}
			for (Integer id : img_set) {
				ResManager.freeAnimImg(id);
			}
			for (CMDL cm : modules) {
				cm.free();
			}
			img_set.clear();
			// Lets loadModule reload the images later.
			isInitMDL = false;
		}
	}

	/**
	 * Destroy animationX flash data.
	 */
	void destory() {
		// Leaves isInitMDL untouched, so free has to run first when images are loaded, since free
		// reads mdlImgs and modules.
		modules = null;
		mdlImgs = null;
		_frameoffset = null;
		_frameData = null;
		_frames_rc_offset = null;
		_frames_rc = null;
		_fmodule_spell_offset = null;
		_fmodule_spell = null;
		_fmodules_mapping = null;
		_actionoffset = null;
		_actionData = null;
		_action_mm = null;
		_actoroffset = null;
		_actorData = null;
		_aanimation_spell_offset = null;
		_aanimation_spell = null;
		_aanimation_mapping = null;
	}

	/**
	 * Finds the action frame record, shifts the position by the frame's anchor, composes the
	 * frame's transform with the caller's flags and draws the frame.
	 */
	public final void paintAFrame(Canvas canvas, int anim, int aframe, int posX, int posY, int flags, int hx, int hy,
			byte[] spellModule) {

		int action, pos;
		int frame;
		action = pos = _actionoffset[anim] + aframe;
		// Equals action times five, the record size; action 7 starts at short 35.
		pos = (action << 2) + action; // 获得动作的帧信息
		frame = _actionData[pos] & 0xff;
		if ((xd_flags & XD_INDEX_EX_AFRAMES) != 0) {
			// A shift of 3 equals INDEX_EX_SHIFT, so the high frame index bits land in bits 8 to
			// 10.
			frame |= (_actionData[pos + 4] & FLAG_INDEX_EX_MASK) << 3;
		}

		// With no flip, hx 10 and x offset 4 move posX left by 6; with FLAG_FLIP_X the offset adds
		// instead, moving it left by 14.
		posX -= (flags & FLAG_FLIP_X) != 0 ? (hx + _actionData[pos + 2]) : (hx - _actionData[pos + 2]);
		posY -= (flags & FLAG_FLIP_Y) != 0 ? (hy + _actionData[pos + 3]) : (hy - _actionData[pos + 3]);
		// flags has to be 0 to 7 to index a table column.
		flags = TRANSFORM_TABLE[_actionData[pos + 4] & 15][flags];

		paintFrame(canvas, frame, posX, posY, flags, spellModule); // 画出动作帧
	}

	/**
	 * Frame modules are drawn in stored order, index 0 first.
	 */
	public final void paintFrame(Canvas canvas, int frame, int posX, int posY, int flags, byte[] spellModule) {
		int i, nSprites;
		nSprites = getNumFModule(frame);
		for (i = -1; ++i < nSprites;)// 逐个模块绘制
		{
			paintFModule(canvas, frame, i, posX, posY, flags, spellModule);
		}
	}

	/**
	 * Difference of neighbouring offsets; frameID must be below the frame count.
	 */
	public final int getNumFModule(int frameID) {
		return _frameoffset[frameID + 1] - _frameoffset[frameID];
	}

	/**
	 * Painting animationX module.
	 * 
	 * @param: canvas
	 *            the canvas.
	 * @param: frame
	 *            the frame index.
	 * @param: iSprite
	 *            the module index.
	 * @param: posX
	 *            the x coordinate
	 * @param: posY
	 *            the y coordinate
	 * @param: flags
	 *            defined TRANS_* & FLAG_*
	 * @return: none
	 */
	public final void paintFModule(Canvas canvas, int frame, int iSprite, int posX, int posY, int flags,
			byte[] spellModule) {

		int off, index, x_width, y_height;
		// Addition binds tighter than the shift, so this is (offset + iSprite) times 4: offset 3,
		// sprite 1 gives short 16.
		off = _frameoffset[frame] + iSprite << 2;

		index = _frameData[off] & 0xff;
		// Read as a signed short and used unmasked for both the index bits and the flag tests.
		int fm_flags = _frameData[off + 3]; // fmodule_flags
		if ((xd_flags & XD_INDEX_EX_FMODULES) != 0) {
			index |= (fm_flags & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		}
		x_width = _frameData[off + 1]; // fmodule_x;
		y_height = _frameData[off + 2]; // fmodule_y;

		if ((fm_flags & FLAG_SPELL_FM) != 0) {
			int spell;
			// With no spellModule array, variant 0 is used.
			spell = spellModule != null ? spellModule[_fmodules_mapping[index]] : 0;

			// Offset of the chosen variant record, again (start + spell) times 4.
			off = _fmodule_spell_offset[index] + spell << 2;

			int spell_flags = _fmodule_spell[off + 3]; // spell_flags
			// A hidden variant returns before any position change or drawing.
			if ((spell_flags & FLAG_SPELL_HIDDEN) != 0) // 不可见
			{
				return;
			}

			x_width += _fmodule_spell[off + 1]; // spell_x
			y_height += _fmodule_spell[off + 2]; // spell_y

			index = _fmodule_spell[off] & 0xff; // spell_index
			// The replacement index takes its high bits from the variant's own flags.
			if ((xd_flags & (XD_INDEX_EX_AFRAMES | XD_INDEX_EX_FMODULES)) != 0) {
				index |= (spell_flags & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
			}

		}

		// All values 0 to 7 are covered; cases 4 to 7 swap which offset moves x and which moves y.
		switch (flags) {
		case TRANS_NONE:
			posX += x_width;
			posY += y_height;
			break;
		case FLAG_FLIP_Y:
			posX += x_width;
			posY -= y_height;
			break;
		case FLAG_FLIP_X:
			posX -= x_width;
			posY += y_height;
			break;

		case TRANS_ROT180:
			posX -= x_width;
			posY -= y_height;
			break;

		case FLAG_MROT270:
			posX += y_height;
			posY += x_width;
			break;

		case TRANS_ROT90:
			posX -= y_height;
			posY += x_width;
			break;
		case TRANS_ROT270:
			posX += y_height;
			posY -= x_width;
			break;

		case TRANS_MIRROR_ROT90:
			posX -= y_height;
			posY -= x_width;
			break;

		default:
			break;
		}

		// When set, index names a frame, which is drawn recursively at the adjusted position with
		// this module's low three flag bits composed into the flags.
		if ((fm_flags & FLAG_HYPER_FM) != 0) // 控制模块
		{
			paintFrame(canvas, index, posX, posY, TRANSFORM_TABLE[(fm_flags & 0x07)][flags], spellModule);
		} else {
			modules[index].onDrawer(canvas, posX, posY, TRANSFORM_TABLE[(fm_flags & 0x07)][flags]);
		}
	}

	/**
	 * Same record lookup and anchor arithmetic as paintAFrame, but hands the anchor to
	 * getFrameRect as the origin instead of drawing.
	 */
	public final void getAFrameRect(int[] rc, int anim, int aframe, int rc_index, int flags, int hx, int hy) {

		int action, pos;
		int frame;
		action = pos = _actionoffset[anim] + aframe;
		pos = (action << 2) + action; // 获得动作的帧信息

		// ====================================

		frame = _actionData[pos] & 0xff;
		if ((xd_flags & XD_INDEX_EX_AFRAMES) != 0) {
			frame |= (_actionData[pos + 4] & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		}

		// Matches the amounts paintAFrame subtracts from posX and posY.
		int OriginX = (flags & FLAG_FLIP_X) != 0 ? (hx + _actionData[pos + 2]) : (hx - _actionData[pos + 2]);
		int OriginY = (flags & FLAG_FLIP_Y) != 0 ? (hy + _actionData[pos + 3]) : (hy - _actionData[pos + 3]);
		flags = TRANSFORM_TABLE[_actionData[pos + 4] & 15][flags];

		getFrameRect(rc, frame, rc_index, flags, OriginX, OriginY); // 计算动作帧矩形

	}

	/**
	 * Writes left, top, right, bottom into rc[0..3]; rc_index -1 gives the union of all frame
	 * module boxes, any other value picks a stored rectangle of the frame.
	 */
	public final void getFrameRect(int[] rc, int frame, int rc_index, int flags, int hx, int hy) {
		if (rc_index == -1) {
			// The running box starts at the origin with zero size, so (0,0) is always inside the
			// union.
			int _x = 0;
			int _y = 0;
			int _fw = 0;
			int _fh = 0;

			int nSprites = getNumFModule(frame);
			for (int i = -1; ++i < nSprites;)// 逐个模块统计
			{
				// rc is used as scratch for each module box and overwritten by the result below.
				getFModuleRect(rc, frame, i);
				// Example: boxes (-5,-2,3,4) then (1,1,8,6) grow the union to x -5, width 13, y
				// -2, height 8.
				if (rc[0] < _x) {
					_fw += _x - rc[0];
					_x = rc[0];
				}
				if (rc[1] < _y) {
					_fh += _y - rc[1];
					_y = rc[1];
				}
				if (rc[2] > _x + _fw) {
					_fw += rc[2] - (_x + _fw);
				}
				if (rc[3] > _y + _fh) {
					_fh += rc[3] - (_y + _fh);
				}
			}

			// 跟据翻转标志重新计算
			int fx = (flags & FLAG_FLIP_X) != 0 ? +(hx + (_x + _fw)) : (hx - _x);
			int fy = (flags & FLAG_FLIP_Y) != 0 ? +(hy + (_y + _fh)) : (hy - _y);

			// Only the two flip bits are read; with FLAG_FLIP_X the box is mirrored about hx: _x
			// -5, width 13, hx 0 gives left -8 and right 5 instead of left -5 and right 8.
			rc[0] = -fx;
			rc[1] = -fy;
			rc[2] = rc[0] + _fw;
			rc[3] = rc[1] + _fh;
		} else // 指定帧矩形
		{
			// Absolute rectangle number: the frame's first rectangle plus rc_index.
			int Handles = rc_index + _frames_rc_offset[frame];
			// An rc_index past the frame's own rectangles yields an all-zero rectangle.
			if (_frames_rc_offset[frame + 1] <= Handles) {
				rc[3] = rc[2] = rc[1] = rc[0] = 0;
			} else {
				int offc = Handles << 2;
				int off_x = _frames_rc[offc++];
				int off_y = _frames_rc[offc++];
				// Masking keeps sizes from 32768 to 65535 positive.
				int frm_w = _frames_rc[offc++] & 0x0000ffff; // 无符号
				int frm_h = _frames_rc[offc++] & 0x0000ffff; // 无符号

				// 跟据翻转标志重新计算
				int fx = (flags & FLAG_FLIP_X) != 0 ? +(hx + (off_x + frm_w)) : (hx - off_x);
				int fy = (flags & FLAG_FLIP_Y) != 0 ? +(hy + (off_y + frm_h)) : (hy - off_y);

				rc[0] = -fx;
				rc[1] = -fy;
				rc[2] = rc[0] + frm_w;
				rc[3] = rc[1] + frm_h;
			}
		}
	}

	/**
	 * A frame module that names a frame gets that frame's union box at the origin with no
	 * transform; any other gets its x, y offset plus the module's width and height.
	 */
	public final void getFModuleRect(int[] rc, int frame, int fmodule) {


		int index;
		int off = _frameoffset[frame] + fmodule << 2;

		index = _frameData[off] & 0xff;
		int fm_flags = _frameData[off + 3] & 0xff; // fmodule_flags
		if ((xd_flags & XD_INDEX_EX_FMODULES) != 0) // 帧模块扩展标志
		{
			index |= (fm_flags & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		}

		if ((fm_flags & FLAG_HYPER_FM) != 0) // 控制模块
		{
			getFrameRect(rc, index, -1, TRANS_NONE, 0, 0);
		} else {
			rc[0] = getFModuleX(frame, fmodule);
			rc[1] = getFModuleY(frame, fmodule);
			rc[2] = rc[0] + getModuleWidth(frame, fmodule);
			rc[3] = rc[1] + getModuleHeight(frame, fmodule);

		}
	}

	/**
	 * Raw x offset of the frame module, with no spell variant or transform applied.
	 */
	public final int getFModuleX(int frameID, int spriteIndex) {

		int off = _frameoffset[frameID] + spriteIndex << 2;
		return _frameData[off + 1];

	}

	public final int getFModuleY(int frameID, int spriteIndex) {

		int off = _frameoffset[frameID] + spriteIndex << 2;
		return _frameData[off + 2];

	}

	/**
	 * Uses the extended index, so it must only be called for frame modules that name a module
	 * rather than a frame.
	 */
	public final int getModuleWidth(int frameID, int spriteIndex) {
		int index;
		int off = _frameoffset[frameID] + spriteIndex << 2;
		index = _frameData[off] & 0xff;
		if ((xd_flags & XD_INDEX_EX_FMODULES) != 0) {
			index |= (_frameData[off + 3] & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		}
		return modules[index].width();
	}

	public final int getModuleHeight(int frameID, int spriteIndex) {

		int index;
		int off = _frameoffset[frameID] + spriteIndex << 2;
		index = _frameData[off] & 0xff;
		if ((xd_flags & XD_INDEX_EX_FMODULES) != 0) {
			index |= (_frameData[off + 3] & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		}
		return modules[index].height();
	}

	/**
	 * With actors present, the count of entries for actorID; otherwise the total number of
	 * actions.
	 */
	public final int getNumAction(int actorID) {
		return (xd_flags & XD_ACTORS) != 0 ? (_actoroffset[actorID + 1] - _actoroffset[actorID])
				: (_actionoffset.length - 1);
	}

	/**
	 * Returns the animation index for an actor's entry, applying a spell variant when the entry's
	 * flag bit 0x01 is set, and -1 when the chosen variant's flag also has that bit set.
	 */
	public final int getAnimationID(int actor, int aanim, byte[] spellAnimation) {
		int aa_index, aa_flag;
		int off;

		// (entry start + aanim) times 2, two bytes per entry.
		off = _actoroffset[actor] + aanim << 1;
		aa_index = _actorData[off] & 0xff;
		aa_flag = _actorData[off + 1];

		if ((aa_flag & FLAG_SPELL_AA) != 0) // 特效
		{
			int spell;
			// With no spellAnimation array, variant 0 is used.
			spell = spellAnimation != null ? spellAnimation[_aanimation_mapping[aa_index]] : 0;

			off = _aanimation_spell_offset[aa_index] + spell << 1;

			aa_flag = _aanimation_spell[off + 1]; // aa_flag
			aa_index = _aanimation_spell[off] & 0xff;

			if ((aa_flag & FLAG_SPELL_AA) != 0) // 不可见
			{
				return -1;
			}
		}

		// High bits come from the final flag byte, the variant's when one was applied.
		if ((xd_flags & XD_INDEX_EX_AANIMATIONS) != 0) {
			aa_index |= (aa_flag & FLAG_INDEX_EX_MASK) << INDEX_EX_SHIFT;
		}

		return aa_index;
	}

	/**
	 * Returns -1 for an action or frame outside the tables, otherwise the low byte of the time
	 * field.
	 */
	public final int getAFrameTime(int actionID, int aframe) {
		int tm;
		tm = -1;
		if (actionID >= 0 && actionID < _actionoffset.length - 1 && aframe >= 0 && aframe < getNumAFrame(actionID)) {
			int offa, offt;
			offa = offt = aframe + _actionoffset[actionID];
			// Index is pos times 5 plus 1: action offset 2 and aframe 1 give pos 3, short 16.
			tm = _actionData[offa + (offt << 2) + 1] & 0xFF;
		}

		return tm;
	}

	/**
	 * actionID must be below the action count.
	 */
	public final int getNumAFrame(int actionID) {
		return (_actionoffset[actionID + 1] - _actionoffset[actionID]);
	}

	/**
	 * Total time of an action; each term lies in range because the loop is bounded by
	 * getNumAFrame.
	 */
	public final int getTimeAFrame(int actionID) {
		int tm = 0;
		for (int i = 0; i < getNumAFrame(actionID); i++) {
			tm += getAFrameTime(actionID, i);
		}
		return tm;
	}

}
