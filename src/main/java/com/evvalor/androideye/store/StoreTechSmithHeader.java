/*
 * Builds the header row that opens the TechSmith apps section; it is not bound to any item. The
 * position argument of the constructor picks one of three arrangements. Position 0 shows bold
 * header text centred with the banner drawable below it, 1 puts the text vertically centred at the
 * right, and 2 shows the banner image alone at the left. Any other value adds no child, which
 * leaves an empty transparent row of the same height factor.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.views.MajorListRow;
import com.evvalor.utilities.DisplayUtils;

/**
 * This view creates the header for the TechSmith portion of the store.
 */
public class StoreTechSmithHeader extends MajorListRow<Void>
{
    /**
     * Create a new StoreTechSmithHeader.
     * @param context Application context.
     * @param position Determines where the header content is placed:
     * 0 centered, 1 right, or 2 left.
     */
    public StoreTechSmithHeader(Context context, int position)
    {
        // This passes a null AttributeSet, so no XML attributes apply.
        this(context, null, position);
    }

    public StoreTechSmithHeader(Context context)
    {
        // Without a position, the centred layout (0) is used.
        this(context, null, 0);
    }

    public StoreTechSmithHeader(Context context, AttributeSet attributeSet, int position)
    {
        super(context, attributeSet);
        setFocusable(true);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setHeightFactor(0.421875F);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // This 3dp margin is used only by cases 1 and 2, each on the side the content is aligned
        // to.
        int m3 = DisplayUtils.dpToPx(getContext(), 3.0F);
        switch (position)
        {
        case 0:
            TextView moreByText = getMoreByText();
            // The banner goes in the bottom compound-drawable slot, so it is drawn below the text.
            moreByText.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            DrawableIds.feature_banner_techsmith);

            moreByText.setGravity(Gravity.CENTER);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(moreByText, layoutParams);
            break;
        case 1:
            moreByText = getMoreByText();
            // The text gets 20dp of horizontal padding on each side, on top of the 3dp right
            // margin.
            int side = DisplayUtils.dpToPx(getContext(), 20.0F);
            moreByText.setPadding(side, 0, side, 0);

            layoutParams.setMargins(0, 0, m3, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(moreByText, layoutParams);
            break;
        case 2:
            ImageView logo = new ImageView(getContext());
            logo.setImageResource(DrawableIds.feature_banner_techsmith);

            layoutParams.setMargins(m3, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(logo, layoutParams);
            break;
        }
    }

    /**
     * Each call builds a new TextView. setTextAppearance runs before setTypeface so the style
     * cannot replace the bold typeface applied afterwards.
     */
    private TextView getMoreByText()
    {
        TextView text = new TextView(getContext());
        text.setText(ResourceIds.store_tsc_header);
        text.setTextAppearance(getContext(), StyleRes.LightTextLarge);
        text.setTypeface(text.getTypeface(), Typeface.BOLD);
        return text;
    }

    /**
     * The header has no data, so binding does nothing and getItem always returns null.
     */
    @Override
    public void setItem(Void item)
    {
        // Do nothing
    }

    @Override
    public Void getItem()
    {
        return null;
    }
}
