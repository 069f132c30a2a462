/*
 * A popup showing a row of color swatches, one ColorButton per entry of a static map from color
 * resource to drawable. A tap reports the index given at construction and the swatch's color to
 * the listener. It then animates the tapped swatch with a scale and every other swatch with a
 * shrink, each animation carrying one PopupDismissListener built on this popup. The listener's
 * onDismissed follows every call to dismiss.
 */
package com.evvalor.androideye.pickers;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvalor.androideye.AnimResources;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.tagpopup.PopupDismissListener;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.ViewGroupIterator;

import java.util.LinkedHashMap;
import java.util.Map;

public class ColorPickerPopup extends PopupWindow {

  Context context;
  LinearLayout container;
  ColorPickerListener listener;
  int selectedIndex;
  /**
   * Values are in dp, converted to pixels in the constructor. They are public static and mutable,
   * so changes apply to popups built afterwards.
   */
  public static int padding = 12;
  public static int offset = -5;
  public static int ballSize = 64;

  /**
   * Insertion order is kept, so swatches appear red, green, blue, yellow, white. Keys are color
   * resource ids and values are drawable ids.
   */
  static LinkedHashMap<Integer, Integer> colorResources = new LinkedHashMap<Integer, Integer>();
  static {
    colorResources.put(ColorResources.CERed, DrawableIds.picker_red);
    colorResources.put(ColorResources.CEGreen, DrawableIds.picker_green);
    colorResources.put(ColorResources.CEBlue, DrawableIds.picker_blue);
    colorResources.put(ColorResources.CEYellow, DrawableIds.picker_yellow);
    colorResources.put(ColorResources.CEWhite, DrawableIds.picker_white);
  }

  public ColorPickerPopup(Context context, ColorPickerListener listener, int selectedIndex) {
    super(context);
    this.listener = listener;
    this.context = context;
    this.selectedIndex = selectedIndex;

    container = new LinearLayout(this.context);

    int size = DisplayUtils.dpToPx(context, ballSize);
    LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(size, size);
    int ypad = DisplayUtils.dpToPx(context, padding);
    int xoffset = DisplayUtils.dpToPx(context, offset);
    // With a negative offset the left and right margins are negative, pulling neighbouring
    // swatches closer together.
    btnLayout.setMargins(xoffset, ypad, xoffset, ypad);

    setAnimationStyle(StyleRes.ColorPickerAnimation);

    for (Map.Entry<Integer, Integer> entry : colorResources.entrySet()) {
      int pickerColor = this.context.getResources().getColor(entry.getKey());
      container.addView(new ColorButton(this, context, null, pickerColor, entry.getValue()),
          btnLayout);
    }
    setContentView(container);
  }

  /**
   * Field initializers run after super(context) and before the constructor body, so this listener
   * already exists when the constructor's loop hands it to each ColorButton.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // selectedIndex is the value passed to the constructor, not the tapped swatch's position.
      // Only the color comes from the tapped view.
      listener.onSelected(selectedIndex, (Integer) view.getTag());

      // One listener instance is shared by every swatch's animation.
      Animation.AnimationListener animListener = new PopupDismissListener(ColorPickerPopup.this);

      for (View child : new ViewGroupIterator(container)) {
        int anim = child == view ? AnimResources.color_picker_ball_scale : AnimResources.color_picker_ball_shrink;
        Animation shrinkAnim = AnimationUtils.loadAnimation(context, anim);
        shrinkAnim.setAnimationListener(animListener);
        child.startAnimation(shrinkAnim);
      }

    }
  };
  Handler handler = new Handler();

  @Override
  public void dismiss() {
    super.dismiss();
    // The listener is told after the window itself has been dismissed.
    listener.onDismissed();
  }
}
