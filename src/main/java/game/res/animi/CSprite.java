/*
 * Plays one animation resource. It holds the CAnim from ResManager, the current animation, frame
 * and delay counter, and a flag word. The flag word combines play-mode bits 0x20 to 0x80 with flip
 * bits in the low two bits. setAction picks an animation and start frame, nextFrame steps it each
 * tick in cycle or reverse mode, and paint and getNewColBox pass the frame and flip bits to the
 * CAnim. The pool shares one CAnim per id. The constructor raises its useCount and free lowers it,
 * freeing the CAnim at zero.
 */
package game.res.animi;

import android.graphics.Canvas;

import game.res.ResManager;

public class CSprite {
	/* 动画摸式 */
	public static final int FLAG_ACTIONNORMAL= 0x00;
	public static final int FLAG_ACTIONOVER= 0x20;
	public static final int FLAG_ACTIONNOCYCLE= 0x40;
	public static final int FLAG_ACTIONTURN= 0x80;
	/* 转换 */
	public static final int FLAG_FLIPX= 0X2;
	public static final int FLAG_FLIPY= 0X1;
	
	/* 动画信息*/
	public int m_nAnimation;
	public int m_nAction;		
	public int m_nCurFrame;
	public int m_nDelayCount;

	private CAnim _anim;	/* 动画内容指针 */
	public int[] _bBoxNow;	/* 指定AFRAME的矩框 */
	public int _nFlag;		/* 动画模式值 */
	
	public int animiID;
	
	public CSprite(int resID)/* 经动画资源ID来初始化精灵属性 */{	
		// If the animation cannot be loaded, the exception is caught, leaving _anim null and
		// animiID 0; free then does nothing.
		try{
			_anim = ResManager.loadAnim(resID);
			_anim.useCount += 1; /* 计数加1 */
			animiID = resID;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void paint(Canvas canvas,int posX,int posY,int hx,int hy,byte[] spellModule)// 在 （x，y）显示精灵
	{
		// Only the two flip bits of _nFlag are passed as the transform.
		_anim.paintAFrame(canvas, m_nAnimation, m_nCurFrame,
				posX, posY, _nFlag & 3, hx, hy, spellModule);
	}
	
	public void free() {
		if (_anim != null) { /* 计数减1 */
			_anim.useCount--;
			if (_anim.useCount <= 0)
				_anim.free();
			// Clearing _anim makes a second free call do nothing, so the count drops only once per
			// sprite.
			_anim = null;
		}
	}
	
	public void stopAction(boolean bImmediate)// 停止动画，是否立即结束后面动画
	{
		// Immediate stop sets the delay to -1, which makes nextFrame skip. Deferred stop sets
		// NOCYCLE, so the action halts on its last frame.
		if (bImmediate) {
			m_nDelayCount = -1;
		} else {
			_nFlag |= FLAG_ACTIONNOCYCLE;
		}
	}
	
	public boolean setFlipX(boolean flipx)// 设置水平翻转，返回是否有改变
	{
		// True only when the requested state differs from the current FLIPX bit; the box is then
		// recomputed.
		boolean bchange = ((_nFlag & FLAG_FLIPX) != 0) != flipx;
		if (bchange) {
			if (flipx) {
				_nFlag |= FLAG_FLIPX;
			} else {
				_nFlag &= ~FLAG_FLIPX;
			}
			getNewColBox(0);
		}
		return bchange;
	}
	
	public int[] getNewColBox(int rc_index) {// 更新_bBoxNow 矩框
		if (_bBoxNow == null)
			_bBoxNow = new int[4];
		if (_anim != null) {
			// A delay of 0 or more means a running animation frame. A negative delay with an
			// animation set gives the module rect, and otherwise the bare frame rect.
			if (m_nDelayCount >= 0)
				_anim.getAFrameRect(_bBoxNow, m_nAnimation, m_nCurFrame,
						rc_index, _nFlag & 3, 0, 0);
			else if (m_nAnimation >= 0)
				_anim.getFModuleRect(_bBoxNow, m_nAnimation, m_nCurFrame);
			else if (m_nCurFrame >= 0)
				_anim.getFrameRect(_bBoxNow, m_nCurFrame, rc_index,
						_nFlag & 3, 0, 0);
		}
		return _bBoxNow;
	}
	
	public void setAction(int nNewAction, int nFlag /* = FLAG_ACTIONNORMAL */,
			byte[] spellAnimation)// all action
	{
		// Actions past the count fall back to action 0.
		if (nNewAction >= _anim.getNumAction(0))
			nNewAction = 0;
		// Only the mode bits are cleared; the flip bits keep their value.
		_nFlag &= ~(FLAG_ACTIONOVER | FLAG_ACTIONNOCYCLE | FLAG_ACTIONTURN);
		_nFlag |= nFlag;
		m_nAction = nNewAction;
		m_nAnimation = _anim.getAnimationID(0, nNewAction, spellAnimation); /* 顺子暂设为0 */
		// -1 means this action has no animation. The frame becomes -1, and the delay and box are
		// left unchanged.
		if (m_nAnimation == -1)
			m_nCurFrame = -1;
		else {
			if ((_nFlag & FLAG_ACTIONTURN) == 0)
				m_nCurFrame = 0;
			else
				m_nCurFrame = _anim.getNumAFrame(m_nAnimation) - 1;
			m_nDelayCount = 0;
			getNewColBox(0);
		}
	}
	
	
	public int getNumAFrame()// 取当前动画的帧数
	{
		return _anim.getNumAFrame(m_nAnimation);
	}

	public int getTimeAFrame()// 取当前动画的总时间
	{
		return _anim.getTimeAFrame(m_nAnimation);
	}
	
	public void nextFrame(int nTime)// 换帧 nTime != 0 时立即换帧, = 0 时按帧延时计数
	{
		// A non-zero nTime advances at once. Otherwise the delay is compared, then incremented.
		// With a frame time of 3, the counter goes 0..3 without advancing, and the fifth call
		// after setAction advances. After that it takes four calls per frame, because the delay
		// restarts at 1.
		if (m_nDelayCount >= 0
				&& (nTime != 0 || m_nDelayCount++ > _anim.getAFrameTime(
						m_nAnimation, m_nCurFrame))) {
			int nAFrames = _anim.getNumAFrame(m_nAnimation);
			if ((_nFlag & FLAG_ACTIONTURN) == 0) {
				// With a single frame, the index goes from 0 to 1, so it wraps or stays without
				// ever setting FLAG_ACTIONOVER.
				m_nCurFrame++;
	
				// The last frame sets FLAG_ACTIONOVER; past the end a non-cycling action stays on
				// the last frame, otherwise it wraps to 0. Reversed actions step back the same way.
				if (m_nCurFrame == nAFrames - 1)
					_nFlag |= FLAG_ACTIONOVER;
				else if (m_nCurFrame >= nAFrames) {
					if ((_nFlag & FLAG_ACTIONNOCYCLE) != 0)
						m_nCurFrame--;
					else
						m_nCurFrame = 0;
				}
			} else {
				m_nCurFrame--;
				if (m_nCurFrame == 0)
					_nFlag |= FLAG_ACTIONOVER;
				else if (m_nCurFrame < 0) {
					if ((_nFlag & FLAG_ACTIONNOCYCLE) != 0)
						m_nCurFrame++;
					else
						m_nCurFrame = nAFrames - 1;
				}
			}
			// Starting at 1 rather than 0 shortens every later frame by one tick compared with the
			// first.
			m_nDelayCount = 1;
			getNewColBox(0);
		}
	}
	
	/**
	 * FLAG_ACTIONOVER is cleared only by setAction, so it stays set while a cycling action keeps
	 * looping.
	 */
	public boolean isActionOver()// 动画是否结束
	{
		return ((_nFlag & FLAG_ACTIONOVER) != 0);
	}

}
