/*
 * Builds one tutorial page from an inflated layout of a header image, header text, body text and a
 * progress line. Its size is held to a 3:4 frame no larger than 600 by 800 dp. The card serves as
 * its own page view: createPageView updates the progress line from the position and count and
 * returns the card itself.
 */
package com.evvalor.androideye.gallery.resources;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.AspectFit;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.widget.PageViewFactory;

public class TutorialCard extends FrameLayout implements PageViewFactory {

    private ImageView headerImage;
    private TextView headerText;
    private TextView bodyText;
    private TextView progressText;

    public TutorialCard(Context context, int headerResId, int headerTextResId,
            int bodyText) {
        // Delegating first inflates the layout and looks up the child views; the setters below
        // would fail on null fields otherwise. The parameter bodyText shadows the field, so the
        // field must be reached through this.
        this(context, null);
        this.headerImage.setImageResource(headerResId);
        this.headerText.setText(headerTextResId);
        this.bodyText.setText(bodyText);
    }

    public TutorialCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this card as parent attaches the layout's views to it, which is why the
        // findViewById calls below can find them.
        View.inflate(context, LayoutRes.tutorial_card, this);
        this.headerImage = (ImageView) findViewById(ViewIds.headerImage);
        this.headerText = (TextView) findViewById(ViewIds.headerText);
        this.bodyText = (TextView) findViewById(ViewIds.bodyText);
        this.progressText = (TextView) findViewById(ViewIds.progressText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // constraint size to maximum dimensions
        Rect frame = AspectFit.fit(specWidth, specHeight, 3, 4);
        // The measure-spec modes are ignored and only their sizes are used. Whatever frame
        // AspectFit.fit gives for those sizes and a 3:4 ratio is capped by these limits, which are
        // computed from 600 and 800 dp.
        int maximumWidth = DisplayUtils.dpToPx(getContext(), 600.0F);
        int maximumHeight = DisplayUtils.dpToPx(getContext(), 800.0F);
        // Each side is the smaller of the fitted frame and its cap, so the card stops growing on
        // large screens. For example, a fitted width of 900 px against a 1200 px cap stays at 900.
        int fitWidth = Math.min(frame.width(), maximumWidth);
        int fitHeight = Math.min(frame.height(), maximumHeight);

        // EXACTLY specs make the FrameLayout measure itself and its children at precisely the
        // capped size, whatever mode the parent asked for.
        super.onMeasure(MeasureSpec.makeMeasureSpec(fitWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fitHeight,
                MeasureSpec.EXACTLY));
    }

    /** {@inheritDoc} */
    @Override
    public View createPageView(int position, int count) {
        // Each call overwrites the progress line, formatting the position and count exactly as
        // passed in.
        progressText
                .setText(String.format(this
                        .getContext()
                        .getString(ResourceIds.tutorial_progress_format),
                        position, count));
        // The card itself is returned, not a new view.
        return this;
    }
}
