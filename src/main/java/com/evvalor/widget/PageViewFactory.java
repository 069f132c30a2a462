/*
 * Creates one page's view from its one-based number and the total count.
 */
package com.evvalor.widget;

import android.view.View;

public interface PageViewFactory {
	public View createPageView(int page, int totalPages);
}
