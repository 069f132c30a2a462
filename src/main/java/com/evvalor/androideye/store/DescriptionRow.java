/*
 * Builds one horizontal row of a description list, with a fixed-size image on the left and
 * HTML-formatted text filling the rest. setSnippet picks the image source for each
 * DescriptionSegment. It prefers a bundled drawable resource, then a remote URI, and otherwise
 * hides the image so the text spans the row. For a remote image, ImageLoadListener then shows or
 * hides the image as the fetch succeeds or fails.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.google.common.base.Strings;
import com.evvalor.androideye.ColorResources;
import com.evvalor.utilities.DisplayUtils;

public class DescriptionRow extends LinearLayout {

	private FetchableImageView imageView;
	private TextView textView;

	public DescriptionRow(Context context) {
		this(context, null);
	}

	public DescriptionRow(Context context, AttributeSet attrs) {
		super(context, attrs);

		////// imageView, left side, 100dp square, no padding or decoration \\\\\\\
		int walk = DisplayUtils.dpToPx(getContext(), 100);
		LinearLayout.LayoutParams lp = new LayoutParams(walk, walk);
		imageView = new FetchableImageView(getContext(), null);
		imageView.setListener(new ImageLoadListener(imageView));
		addView(imageView, lp);

		////// text view, take up remaining space, placed to the right of the image, \\\\\\\
		////// small padding from the image and edges
		walk = DisplayUtils.dpToPx(getContext(), 5);
		lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.leftMargin = walk;

		textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(getContext().getResources().getColor(ColorResources.text_dark_grey));

		addView(textView, lp);

		setPadding(walk, walk, walk, walk);
	}

	public void setSnippet(DescriptionSegment snippet) {
		// SegmentText is parsed as HTML, so markup in it is rendered rather than shown as literal
		// tags.
		textView.setText(Html.fromHtml(snippet.SegmentText));

		// A non-zero resource id wins over a URI, because 0 marks a segment that has no bundled
		// image.
		if (snippet.SegmentImageRes != 0) {
			imageView.setImageResource(snippet.SegmentImageRes);
			imageView.setVisibility(View.VISIBLE);
		} else if (!Strings.isNullOrEmpty(snippet.SegmentImageUri)) {
			imageView.setImage(snippet.SegmentImageUri);
			imageView.setVisibility(View.VISIBLE);
		} else {
			// Clearing the image drops any picture an earlier setSnippet call put on this row
			// before the image is hidden.
			imageView.setImage(null);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a segment's image once fetched, and hides it when the fetch fails, leaving the text
	 * the whole row.
	 */
	static class ImageLoadListener implements FetchableImageView.FetchableImageViewListener {
		private final FetchableImageView imageView;

		ImageLoadListener(FetchableImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onImageFetched(Bitmap bitmap, String url) {
			imageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onImageFailure(String url) {
			imageView.setVisibility(View.GONE);
		}
	}
}
