/*
 * Popup tooltip that shows text centred on an anchor view and dismisses itself after four seconds.
 * show() fills and positions the popup and posts message 100 with a 4000 ms delay; the handler
 * dismisses on that message unless the activity is already destroyed. Any dismissal, whether by
 * the timer, a touch outside or dismiss(), clears pending messages through the dismiss listener.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.vn.germanvocabulary.R;

public class Tooltip {

  private Context context;
  private PopupWindow popupWindow;
  private LayoutInflater inflater;
  private View tooltipView;
  TextView textView;
  
  /**
   * Bound to the thread that constructs the Tooltip, which needs a Looper, normally the UI thread.
   */
  Handler handler = new Handler() {
      
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case 100:                  

                  // Casts context to ReviewPhraseActivity, so a Tooltip built with any other
                  // Context throws when the message arrives.
                  if (((ReviewPhraseActivity)context).isDestroyed())
                      return;

                  dismiss();
                  break;
          }
      }
  };

  public Tooltip(final Context context) 
  {
      this.context = context;
      this.popupWindow = new PopupWindow(context);
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.tooltipView = inflater.inflate(R.layout.tooltip_layout, null);
      this.textView = tooltipView.findViewById(R.id.tooltip_text);
      
      textView.setTypeface(TypefaceCache.loadTypeface(context, 
          "fonts/RobotoCondensed-Regular.ttf"));
      
      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() 
      {
          @Override
          public void onDismiss() {
              handler.removeCallbacksAndMessages(null);
          }
      });
  }

  public void show(View view, String text) 
  {
      if (this.popupWindow != null) {
          textView.setText(text);
          
          this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
          this.popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
          this.popupWindow.setOutsideTouchable(true);
          this.popupWindow.setTouchable(true);
          this.popupWindow.setFocusable(true);
          // A background drawable is set so that touches outside the popup can dismiss it.
          this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

          this.popupWindow.setContentView(this.tooltipView);

          int[] location = new int[2];
          view.getLocationOnScreen(location);
          // anchor rect
          Rect anchor = new Rect(location[0], location[1], location[0]
                  + view.getWidth(), location[1] + view.getHeight());
          
          this.tooltipView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                  WindowManager.LayoutParams.WRAP_CONTENT);
          int tooltipHeight = this.tooltipView.getMeasuredHeight();
          int tooltipWidth = this.tooltipView.getMeasuredWidth();
          // Centres the tooltip on the anchor horizontally; for an anchor at x 100 with width 80
          // and a tooltip 60 wide, 140 - 30 gives 110.
          int positionX = anchor.centerX() - tooltipWidth/2;
          // bottom minus half the height is the anchor's vertical middle: top 200 and height 40
          // give 240 - 20 = 220, where the tooltip's top edge goes.
          int positionY = anchor.bottom - anchor.height()/2;
          this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, positionX, positionY);
          handler.sendEmptyMessageDelayed(100, 4000);
      }
  }

  /**
   * Checks if the tooltip is alrady showing
   * @return the visibility of the tooltip
   */
  public boolean isShowing() {
      return this.popupWindow != null && this.popupWindow.isShowing();
  }

  /**
   * If the tooltip is showing, hide it
   */
  public void dismiss() {
      try
      {
          // Checks isShowing so that calling dismiss twice, or before show, does nothing.
          if (this.popupWindow != null && this.popupWindow.isShowing()) {
              this.popupWindow.dismiss();
          }
      }
      catch (Exception ex){
          ex.printStackTrace();
      }

  }
}
