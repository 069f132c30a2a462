/*
 * Shows one purchasable store item as a list row: a poster image fills the row, a price label sits
 * on top of it, and a rotated "purchased" stamp is pinned to the right edge. setItem fills in the
 * poster, chooses the price placement from the item's PriceLocation and, depending on
 * InAppPurchaseService, shows either the price or the stamp. onLayout then puts the price view
 * where the chosen GravityLayout says. The typeface is loaded once per row and is shared by the
 * stamp and the poster placeholder.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.views.MajorListRow;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.widget.PlaceholderText;
import com.evvalor.widget.RotatedTextButton;

/**
 * Major row used by the store
 */
public class StoreMajorRow extends MajorListRow<StoreItem>
{
    private StoreItem item;
    private FetchableImageView posterView;
    private TextView priceView;
    private View purchasedStamp;
    /**
     * onLayout uses this until the first setItem; after that, applyPriceLocation replaces it on
     * each setItem.
     */
    GravityLayout layout = new GravityLayout(3, 3, 1, 3);

    private final Typeface typeface;

    public StoreMajorRow(Context context)
    {
        this(context, null);
    }

    public StoreMajorRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setPadding(0, 0, 0, 0);

        // This must be assigned before initViews runs, because createPurchasedStamp applies the
        // typeface to the stamp.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/liberator.ttf");
        initViews();
        setHeightFactor(0.421875F);

    }

    private void initViews()
    {
        posterView = new FetchableImageView(getContext(), null);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The poster is added first with MATCH_PARENT so it fills the row, and the price and stamp
        // added after it are drawn on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(posterView, params);

        priceView = new TextView(this.getContext());
        priceView.setTextAppearance(getContext(), StyleRes.LightTextLarge);
        // No layout params or rules are given here because onLayout sets the price view's position
        // itself.
        addView(priceView);

        purchasedStamp = createPurchasedStamp();
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(purchasedStamp, params);

    }

    private View createPurchasedStamp()
    {
        RotatedTextButton button = new RotatedTextButton(getContext());

        button.setTextRotation(45);
        button.setText(ResourceIds.store_button_purchased);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setTypeface(typeface);

        button.setFocusable(false);
        button.setBackgroundResource(DrawableIds.purchased_stamp);
        // The stamp starts hidden; setItem shows it or hides it for each item.
        button.setVisibility(GONE);
        int offset = DisplayUtils.dpToPx(getContext(), 6.0F);
        button.setTextOffset(offset, -offset);
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The RelativeLayout pass runs first, and then the price view is placed again over the
        // full measured area, overriding where super put it.
        layout.layoutChild(priceView, 0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setItem(StoreItem storeItem)
    {
        item = storeItem;
        Drawable background = getContext().getResources().getDrawable(ColorResources.store_dark_blue);
        PlaceholderText placeholder = new PlaceholderText(storeItem.ItemName, 1);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setShadowColor(Color.BLACK);
        placeholder.setTypeface(typeface);
        // The size is converted to pixels with DisplayUtils.spToPx, whereas priceView passes the
        // SP unit to TextView.setTextSize.
        placeholder.setTextSize(DisplayUtils.spToPx(getContext(), 48.0F));
        posterView.a(storeItem.PosterImageUri,
                                      false,
                                      background,
                                      placeholder);

        // This must come before requestLayout so the next onLayout uses the layout chosen for this
        // item.
        applyPriceLocation(storeItem);
        
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeItem.PriceFontSize);
        priceView.setTextColor(storeItem.getFontColor());
        priceView.setText(storeItem.RealPrice);

        // Both branches set both views, so calling setItem again with a different item never keeps
        // the visibility from the previous one.
        if(InAppPurchaseService.getInstance().isPurchased(storeItem.GooglePlayItemId))
        {
            purchasedStamp.setVisibility(VISIBLE);
            priceView.setVisibility(GONE);
        }
        else
        {
            purchasedStamp.setVisibility(GONE);
            priceView.setVisibility(VISIBLE);
        }

        // Request layout here since we rely on measurement of the price view in 
        // order to lay out the view properly
        requestLayout();
    }

    private void applyPriceLocation(StoreItem storeItem)
    {
        // PriceLocation 1 centres the price, 2 puts it on the left, and any other value falls
        // through to the right; for example, 0 or 5 gives Gravity.RIGHT.
        switch (storeItem.PriceLocation)
        {
        case 1:
            layout = new GravityLayout(3, 3, 2, 3);
            layout.setGravity(Gravity.CENTER);
            break;

        case 2:
            layout = new GravityLayout(3, 3, 3, 3);
            layout.setGravity(Gravity.LEFT);
            break;

        default:
            layout = new GravityLayout(3, 3, 1, 3);
            layout.setGravity(Gravity.RIGHT);
            break;
        }
    }

    /**
     * This returns null until setItem has been called.
     */
    @Override
    public StoreItem getItem()
    {
        return item;
    }
}
