/*
 * A fixed-shape card that shows a header image, header text, body text and a progress label, all
 * inflated from a layout into the card itself. The resource constructor delegates to the attribute
 * constructor, which inflates and looks up the child views, and then fills them. onMeasure forces
 * the card to a 3:4 rectangle that fits the offered space, capped in dp. bindProgress writes the
 * position text and returns the card so a caller can use it as the view.
 */
package com.evvalor.androideye.account;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.androideye.LayoutIds;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.AspectRatios;
import com.evvalor.utilities.DensityUtils;
import com.evvalor.widget.ProgressView;

public class TutorialCard extends FrameLayout implements ProgressView {

    private ImageView headerImage;
    private TextView headerText;
    private TextView bodyText;
    private TextView progressText;

    public TutorialCard(Context context, int headerImageResId, int headerStringResId, int bodyStringResId) {
        // This delegation must come first: the view fields stay null until inflate and
        // findViewById have run.
        this(context, null);
        headerImage.setImageResource(headerImageResId);
        headerText.setText(headerStringResId);
        bodyText.setText(bodyStringResId);
    }

    public TutorialCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutIds.tutorial_card, this);
        headerImage = (ImageView) findViewById(ViewIds.headerImage);
        headerText = (TextView) findViewById(ViewIds.headerText);
        bodyText = (TextView) findViewById(ViewIds.bodyText);
        progressText = (TextView) findViewById(ViewIds.progressText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the size is read and the mode is dropped, so an AT_MOST or UNSPECIFIED spec is
        // treated as though its size were a firm bound.
        int widthMeasureSpecWithinAspectRatio = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSpecWithinAspectRatio = MeasureSpec.getSize(heightMeasureSpec);

        // Fit a 3:4 card into the available space, capped at 600x800 dp
        Rect aspectRatioRectMatch = AspectRatios.fitAspectRatio(widthMeasureSpecWithinAspectRatio, heightMeasureSpecWithinAspectRatio, 3, 4);

        int tutorialCardMaxWidth = DensityUtils.dpToPx(getContext(), 600f);
        int tutorialCardMaxHeight = DensityUtils.dpToPx(getContext(), 800f);
        // Width and height are capped separately, and both caps are in 3:4, so a 3:4 fit stays
        // 3:4. For example, if the caps come to 1200x1600 px, a fitted 1500x2000 becomes
        // 1200x1600.
        int width = Math.min(aspectRatioRectMatch.width(), tutorialCardMaxWidth);
        int height = Math.min(aspectRatioRectMatch.height(), tutorialCardMaxHeight);

        // EXACTLY makes the children lay out inside this size whatever mode the parent offered.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public View bindProgress(int currentIndex, int count) {
        // The format receives currentIndex and then count exactly as passed; whether the index
        // starts at 0 or 1 is up to the caller.
        progressText.setText(String.format(getContext().getString(StringIds.tutorial_progress_format), currentIndex, count));
        return this;
    }

}
