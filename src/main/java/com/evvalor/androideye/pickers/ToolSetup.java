/*
 * Shows a side panel with a grid of drawing tools and a grid of colors, backed by one shared
 * DrawingAttributes object. The click listeners read an Integer tag from the clicked view and act
 * only while the panel is shown. Each choice updates the attributes, saves them and notifies the
 * ToolSetupListener. The panel slides in and out horizontally by animating translationX, and as a
 * TouchInterceptor it hides itself on any touch the host forwards while it is shown. setConfig
 * must run before any tool or color selection, and setListener before hide, since hide notifies
 * the listener.
 */
package com.evvalor.androideye.pickers;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.evvalor.android.cloudsdk.common.DeviceCapabilities;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.critique.ToolView;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.widget.TouchEventForwardingRelativeLayout;
import com.evvalor.widget.TouchInterceptor;
import com.evvalor.widget.WrappingGridView;
import com.evvalor.widget.drawingobject.DrawingAttributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToolSetup extends FrameLayout implements TouchInterceptor
{
   /**
    * Default slide-out duration in milliseconds used by hide().
    */
   private static int hideDuration = 300;

   // Margin in dp kept between the panel and the top and bottom of its host.
   private static int edgeMarginDp = 30;
   
   /**
    * Maps each offered color value to its picker drawable; being a LinkedHashMap, it keeps
    * insertion order, so the color grid lists colors in the order the static block adds them.
    */
   static LinkedHashMap<Integer, Integer> colorResources = new LinkedHashMap<Integer, Integer>();

   /**
    * Latest show or hide animation; isAnimating checks it so a show or hide requested while one is
    * running is ignored.
    */
   ObjectAnimator animator;
   private DrawingAttributes drawingAttributes;
   private boolean shown = false;
   private ToolSetupListener listener;
   private ToolAdapter toolAdapter;

   /**
    * Last color pushed to the tool views by updateToolColors; white until setConfig supplies the
    * saved color.
    */
   int color = Color.WHITE;

   static
   {
      // setup the colors offered in the selection
      colorResources.put(ColorResources.CERed, DrawableIds.picker_red);
      colorResources.put(ColorResources.CEGreen, DrawableIds.picker_green);
      colorResources.put(ColorResources.CEBlue, DrawableIds.picker_blue);
      colorResources.put(ColorResources.CEYellow, DrawableIds.picker_yellow);
      colorResources.put(ColorResources.CEWhite, DrawableIds.picker_white);
   }

   /**
    * The clicked view's tag must be an Integer tool id, or the cast throws; clicks are ignored
    * once hide() has cleared shown, including during the slide-out.
    */
   OnClickListener toolClickListener = new OnClickListener()
   {

      @Override
      public void onClick(View view)
      {
         if (isToolPanelShown())
         {
            setDrawingMode((Integer)view.getTag());
         }
      }
   };

   OnClickListener launchPurchaseListener;
   /**
    * Same as the tool listener, but the tag holds a color value and goes to setColor.
    */
   OnClickListener colorClickListener = new OnClickListener()
   {

      @Override
      public void onClick(View view)
      {
         if (isToolPanelShown())
         {
            setColor((Integer)view.getTag());
         }
      }
   };

   /**
    * Tool views searched by findToolView and recolored by updateToolColors; each tag must be an
    * Integer tool id.
    */
   List<ToolView> toolViews = new ArrayList<ToolView>();

   public ToolSetup(Context context)
   {
      this(context, null);
   }

   /**
    * The layout is inflated and added before the grids are set up, because both setup methods find
    * their grids with findViewById on this view.
    */
   public ToolSetup(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      int minimumTouchSize = getContext().getResources().getDimensionPixelSize(DimenResources.minimum_touch_size);
      // Square item size, one minimum touch size on each side.
      layoutParams = new AbsListView.LayoutParams(minimumTouchSize, minimumTouchSize);
      View ll = View.inflate(context, LayoutRes.tool_setup, null);
      this.addView(ll);
      setupToolGrid();
      setupColorGrid();
   }

   private void setupToolGrid()
   {
      int minimumTouchSize = getContext().getResources().getDimensionPixelSize(DimenResources.minimum_touch_size);
      // tool ids, in the order they are offered
      List<Integer> data = new ArrayList<Integer>();      
      // Tool ids in the order the grid shows them.
      data.add(4);
      data.add(1);
      data.add(2);
      data.add(5);
      data.add(0);      
      // The three extra tools are appended only when the device should have Google Play services
      // and the store is enabled.
      if (DeviceCapabilities.shouldHaveGooglePlayServices(getContext())
            && AndroidEyeApplication.isStoreEnabled(getContext()))
      {
         data.add(1000);
         data.add(1001);
         data.add(8);
      }

      toolAdapter = new ToolAdapter(this, getContext(), -1, data);
      WrappingGridView toolGrid = (WrappingGridView)findViewById(ViewIds.tool_grid);
      // Item width and column width both equal the minimum touch size, so each cell is at least
      // one touch target wide.
      toolGrid.setItemWidth(minimumTouchSize);
      toolGrid.setAdapter(toolAdapter);
      toolGrid.setColumnWidth(minimumTouchSize);
   }

   private void setupColorGrid()
   {
      int minimumTouchSize = getContext().getResources().getDimensionPixelSize(DimenResources.minimum_touch_size);
      List<Integer> data = new ArrayList<Integer>();
      // Iterating the LinkedHashMap's keys keeps the color order fixed by the static block.
      for (Map.Entry<Integer, Integer> item : colorResources.entrySet())
      {
         data.add(item.getKey());
      }
      ColorAdapter colorAdapter = new ColorAdapter(this, getContext(), -1, data);
      WrappingGridView colorGrid = (WrappingGridView)findViewById(ViewIds.color_grid);
      colorGrid.setItemWidth(minimumTouchSize);
      colorGrid.setAdapter(colorAdapter);
      colorGrid.setColumnWidth(minimumTouchSize);
   }

   /**
    * Linear search returning the first tool view whose tag equals toolKey, or null when none
    * matches.
    */
   public View findToolView(int toolKey)
   {
      for (ToolView item : toolViews)
      {
         if (((Integer)item.getTag()).intValue() == toolKey)
         {
            return item;
         }
      }
      return null;
   }

   public void setConfig(DrawingAttributes drawingAttributes)
   {
      // Keeps a reference to the caller's object, so later setDrawingMode and setColor calls
      // change that same instance.
      this.drawingAttributes = drawingAttributes;
      updateToolColors(this.drawingAttributes.getColor());
   }

   private void updateToolColors(int currentColor)
   {
      color = currentColor;
      for (ToolView item : toolViews)
      {
         item.setColor(currentColor);
      }
   }

   public void refreshAdapter()
   {
      toolAdapter.notifyDataSetChanged();
   }

   /**
    * Updates the mode, persists it, then notifies the listener, in the same order as setColor.
    */
   public void setDrawingMode(int mode)
   {
      drawingAttributes.setDrawingMode(mode);
      drawingAttributes.save(this.getContext());
      if (listener != null)
      {
         listener.onConfigChanged(drawingAttributes);
      }
   }

   public void setLaunchPurchaseListener(final View.OnClickListener launchPurchaseListener)
   {
      this.launchPurchaseListener = launchPurchaseListener;
   }

   final void setColor(int color2)
   {
      drawingAttributes.setColor(color2);
      drawingAttributes.save(this.getContext());
      // Reads the color back from drawingAttributes instead of using color2, so the tool views
      // show exactly what is stored.
      updateToolColors(drawingAttributes.getColor());
      if (listener != null)
      {
         listener.onConfigChanged(drawingAttributes);
      }
   }

   public void setListener(ToolSetupListener listener)
   {
      this.listener = listener;
   }

   /**
    * Converts a screen Y position into the parent's coordinates and clamps it so a margin is kept
    * above and below the panel. Example at density 1: host at screen y 100 and 1000 high, panel
    * 400 high, margin 30. A touch at 900 becomes 800, and 800+400+30 exceeds 1000, so Y becomes
    * 1000-400-30 = 570, which passes the top check.
    */
   public void setLocationOnScreenY(float touchCenterY)
   {
      final ViewParent toolSetupHostParent = this.getParent();
      if(toolSetupHostParent instanceof View){
         View toolSetupHostView = (View)toolSetupHostParent;
         int[] toolSetupHostLocation = new int[2];
         toolSetupHostView.getLocationOnScreen(toolSetupHostLocation);
         //subtract the y location of the toolSetupHostView from the y location of the finger.
         touchCenterY = touchCenterY - toolSetupHostLocation[1];
      }
      final int toolSetupHeight = getHeight();
      final int toolSetupTopMarginPx = DisplayUtils.dpToPx(this.getContext(), edgeMarginDp);
      final int toolSetupBottomMarginPx = toolSetupTopMarginPx;
      int hostViewHeight = ((View)this.getParent()).getHeight();
      if (touchCenterY + toolSetupHeight + toolSetupBottomMarginPx > hostViewHeight)
      {
         touchCenterY = hostViewHeight - toolSetupHeight - toolSetupBottomMarginPx;
      }

      // The top clamp runs last, so when the host is shorter than the panel plus both margins, the
      // panel sits at the top margin and runs past the bottom.
      if (touchCenterY - toolSetupTopMarginPx < 0)
      {
         touchCenterY = 0 + toolSetupTopMarginPx;
      }

      setY(touchCenterY);
   }

   /**
    * Consumes the touch only while shown, hiding the panel; otherwise returns false so the host
    * handles the event.
    */
   @Override
   public boolean onTouch(TouchEventForwardingRelativeLayout host, MotionEvent event)
   {
      // Hide the ToolSetup if in a shown state.
      final boolean eventHandled;
      if (shown)
      {
         hide();
         eventHandled = true;
      }
      else
      {
         eventHandled = false;
      }
      return eventHandled;
   }

   /**
    * A duration of 0 jumps to the on-screen position without animating; shown is set right away,
    * before any animation ends.
    */
   public void show(int duration)
   {
      if (!isAnimating())
      {
         setVisibility(View.VISIBLE);
         if (duration == 0)
         {
            setTranslationX(0);
         }
         else
         {
            animator = ObjectAnimator.ofFloat(this, "translationX", 0);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
         }
         shown = true;
      }
   }

   public void hide()
   {
      hide(hideDuration);
   }

   public void hide(int duration)
   {
      if (!isAnimating())
      {
         // The listener hears of the hide before the slide starts.
         listener.onHide();
         // Slide off screen by the full width of the item plus twice the minimum
         // touch size so that any paddings/margin etc are also accounted for
         final int minimumTouchSize = getContext().getResources().getDimensionPixelSize(DimenResources.minimum_touch_size);
         final int width = getWidth();
         final boolean rtl = DeviceUtils.isRightToLeft(getContext());
         // Example: width 300 and minimum touch size 48 give 300+96 = 396, so the panel moves to
         // -396 in left-to-right layouts and to +396 in right-to-left ones.
         final int possibleMargin = 2 * minimumTouchSize;
         final int widthWithMargin = width + possibleMargin;
         final int destination = rtl ? widthWithMargin : -widthWithMargin;
         if (duration == 0)
         {
            setTranslationX(destination);
         }
         else
         {
            animator = ObjectAnimator.ofFloat(this, "translationX", destination);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
         }
         shown = false;
      }
   }

   public boolean isToolPanelShown()
   {
      return shown;
   }

   private boolean isAnimating()
   {
      return animator != null && animator.isRunning();
   }

   AbsListView.LayoutParams layoutParams;
}
