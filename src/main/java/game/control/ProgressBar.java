/*
 * Draws a horizontal progress bar: the nested skin is installed on the component, and on each draw
 * it clips a full-size fill drawable to the filled fraction, draws a frame over it and can add
 * centred "cur / max" text. The setters only store values in the bar or in its one skin instance,
 * so changes appear on the next draw; nothing here requests a redraw.
 */
package game.control;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.game.app.R;

import game.ui.skin.XmlResManager;

import mgui.control.base.Component;

/**
 * 进度条
 */
public final class ProgressBar extends Component
{
  private class ProgressSkin extends mgui.drawable.Drawable
  {
    private android.graphics.drawable.Drawable outside; // 外框背景
    private android.graphics.drawable.Drawable inside;  // 内部显示渲染
    
    ProgressSkin()
    {
      outside = null;
      inside = null;
    }
    
    @Override
    public void onDraw(Canvas canvas, Component host)
    {
      Rect area = host.clientArea();
      Rect temp = new Rect(area);
      
      // 绘制进度
      if (inside != null)
      {
        // The fill width is the client width scaled by cur/max in double arithmetic and then
        // truncated: width 200, cur 30, max 100 gives 60, so only the left 60 pixels of the fill
        // show. A w of 0 or less skips the clip and the fill entirely.
        int w = (int)(area.width() * (curProgress / (double)maxProgress));
        if (w > 0)
        {
          Rect save = canvas.getClipBounds();
          temp.right = area.left + w;
          // The fill keeps full-area bounds and is clipped rather than resized, so its image isn't
          // squeezed to the progress width.
          canvas.clipRect(temp, Region.Op.INTERSECT);
          inside.setBounds(area);
          inside.draw(canvas);
          // Restores the clip saved before the fill, so the frame and text drawn next aren't cut
          // to the progress width.
          canvas.clipRect(save, Region.Op.REPLACE);
        }
      }
      
      // 外框绘制
      if (outside != null)
      {
        // Drawn after the fill so the frame sits on top of it.
        outside.setBounds(area);
        outside.draw(canvas);
      }
      
      // 显示进度信息
      if (isShowProgressNum)
      {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(18);
        String str = curProgress + " / " + maxProgress;
        paint.getTextBounds(str, 0, str.length(), temp);
        // Shifts bind more loosely than + and -, so the whole sum is halved to centre the text: an
        // area spanning 0..200 with text bounds 0..40 gives x 80. For y the text's top is
        // negative, so the baseline lands near the middle: an area spanning 0..30 with bounds
        // -13..0 gives 21.
        int x = area.left + area.right - temp.right + temp.left >> 1;
        int y = area.top + area.bottom + temp.bottom - temp.top >> 1;
        canvas.drawText(str, x, y, paint);
      }
    }
  }
  
  // 属性
  private int maxProgress;
  private int curProgress;
  private boolean isShowProgressNum;
  /**
   * One skin per bar; the set*Show methods write its drawables directly.
   */
  private ProgressSkin progressSkin = new ProgressSkin();
  
  /**
   * 构造函数
   * @param maxProgress
   */
  public ProgressBar(int maxProgress)
  {
    setSkin(progressSkin);
    
    this.maxProgress = maxProgress;
    setOutsideShow(R.drawable.ui_progress_xml);
    setInsideShow(R.drawable.ui_progress_inside_xml);
  }
  
  /**
   * 构造函数
   */
  public ProgressBar()
  {
    // Defaults the maximum to 100.
    this(100);
  }
  
  /**
   * 设置外围渲染Drawable
   * @param drawer
   */
  public void setOutsideShow(Drawable drawer)
  {
    progressSkin.outside = drawer;
  }
  
  /**
   * 设置内部渲染Drawable
   * @param drawer
   */
  public void setInsideShow(Drawable drawer)
  {
    progressSkin.inside = drawer;
  }
  
  /**
   * 设置外围渲染资源
   * @param id
   */
  public void setOutsideShow(int id)
  {
    setOutsideShow(XmlResManager.load(id));
  }
  
  /**
   * 设置内部渲染资源
   * @param id
   */
  public void setInsideShow(int id)
  {
    setInsideShow(XmlResManager.load(id));
  }
  
  /**
   * 设置最大进度值
   * @param value
   */
  public void setMaxProgress(int value)
  {
    maxProgress = value;
  }
  
  /**
   * 显示进度信息
   * @param value
   */
  public void showProgressNum(boolean value)
  {
    isShowProgressNum = value;
  }
  
  /**
   * 设置当前进度值
   * @param value
   */
  public void setCurProgress(int value)
  {
    curProgress = value;
  }
}
