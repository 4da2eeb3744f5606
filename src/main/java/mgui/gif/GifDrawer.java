/*
 * Holds the frames of a decoded GIF with the delay of each frame, and picks the frame to show for
 * a given elapsed time. Instances come only from decodeStream, which copies the frames, delays and
 * size out of a GifDecoder. The draw methods map the elapsed time to a frame through
 * getFrameIndex.
 */
package mgui.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.InputStream;

/*
 * 该类是gif动画显示类
 * 注意：该功能相当消耗内存！！！加载前，请检查空闲内存
 */
public final class GifDrawer {
	//delay 的最大单位是 ms
	//frams 对应索引
	//delays 时间
	private Bitmap[] frames=null;
	/**
	 * The delays are in ms, one for each frame at the same index.
	 */
	private short[] delays=null;
	private int width,height,totalDelay;

	/**
	 * The constructor is private, so decodeStream is the only way to get an instance.
	 */
	private GifDrawer ()
	{
		
	}
	public int width()
	{
		return width;
	}
	public int height()
	{
		return height;
	}

	/**
	 * Subtracts each delay in turn until the remainder is no longer positive. Example: with delays
	 * {100,50,100} (total 250), 120 gives 20 and then -30, so the index is 1, and 300 is reduced
	 * to 50, giving index 0.
	 */
	public int getFrameIndex(long duration)
	{
		if(totalDelay==0) return 0;
		// A duration exactly equal to totalDelay is not wrapped, so 250 in the example above maps
		// to the last frame.
		if(duration>totalDelay) duration%=totalDelay;
		for(int i=0;i<delays.length;++i)
		{
			duration-=delays[i];
			if(duration<=0) return i;
		}
		assert false;
		return 0;
	}
	public void draw(Canvas canvas,int x,int y,long s_time)
	{
		canvas.drawBitmap(frames[getFrameIndex(s_time)], x,y, null);
	}
	public void draw(Canvas canvas,Rect rc,long s_time)
	{
		canvas.drawBitmap(frames[getFrameIndex(s_time)], null,rc, null);
	}
	public void drawFrame(Canvas canvas,Rect rc,int frame_index)
	{
		canvas.drawBitmap(frames[frame_index], null,rc, null);
	}
	
	/**
	 * Returns null when the decoder reports an error.
	 */
	public static GifDrawer decodeStream(InputStream is)
	{
		GifDecoder gd=new GifDecoder();
		gd.read(is);
		if(gd.err()) return null;
		GifDrawer ga=new GifDrawer();
		ga.height=gd.height;
		ga.width=gd.width;
		int frmCount=gd.frames.size();
		ga.frames=new Bitmap[frmCount];
		ga.delays=new short[frmCount];
		for(int i=0;i<frmCount;++i)
		{
			GifDecoder.GifFrame grm=gd.frames.get(i);
			ga.frames[i]=grm.image;
			// The delay is narrowed to a short, while totalDelay adds up the full int values.
			ga.delays[i]=(short)grm.delay;
			ga.totalDelay+=grm.delay;
		}
		return ga;
	}
}
