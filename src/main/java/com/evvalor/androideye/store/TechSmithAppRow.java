/*
 * Shows one TechSmithAppItem as a list row whose poster image fills the whole row. The constructor
 * adds the poster view and sets the same height factor the other store rows use. setItem hands the
 * poster URI, a dark-blue drawable and placeholder text with the app name to the poster view.
 * Unlike StoreMajorRow, no custom typeface or text size is set on the placeholder.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.views.MajorListRow;
import com.evvalor.widget.PlaceholderText;

public class TechSmithAppRow extends MajorListRow<TechSmithAppItem>
{
    private TechSmithAppItem item;
    private FetchableImageView posterView;
    
    public TechSmithAppRow(Context context)
    {
        super(context);
        posterView = new FetchableImageView(getContext(), null);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(posterView, params);
        
        setPadding(0, 0, 0, 0);
        
        setHeightFactor(0.421875F);
    }

    @Override
    public void setItem(TechSmithAppItem item)
    {
        this.item = item;
        Drawable background = getContext().getResources().getDrawable(ColorResources.store_dark_blue);
        // The argument is dereferenced here, so passing null throws a NullPointerException.
        PlaceholderText placeholder = new PlaceholderText(item.ItemName, 2);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setShadowColor(Color.BLACK);
        posterView.a(item.PosterImageUri, false, background, placeholder); 
    }

    /**
     * This returns null until setItem has been called.
     */
    @Override
    public TechSmithAppItem getItem()
    {
        return item;
    }
}
