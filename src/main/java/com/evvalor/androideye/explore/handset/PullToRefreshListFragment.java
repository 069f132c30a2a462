package com.evvalor.androideye.explore.handset;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A ListFragment whose stock list is swapped for a pull-to-refresh view built by the subclass. T
 * is that view's type.
 */
abstract class PullToRefreshListFragment<T extends PullToRefreshBase<? extends AbsListView>>
		extends ListFragment {
	private T refreshableView;
	/**
	 * A layout set with setListLayout, or 0.
	 */
	private int listLayout;

	/**
	 * Puts the given layout, which must hold a ListView with the id android.R.id.list, in place of
	 * the stock list. Call before onCreateView.
	 */
	protected void setListLayout(int layoutId) {
		listLayout = layoutId;
	}

	// Swaps the stock ListView of the ListFragment layout for the pull-to-refresh view
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container,
				savedInstanceState);
		ListView listView = (ListView) root
				.findViewById(android.R.id.list);
		if (listLayout != 0) {
			// The layout takes the stock list's place, and its own list is the one swapped below.
			ViewGroup stockParent = (ViewGroup) listView.getParent();
			View layout = inflater.inflate(listLayout, stockParent, false);
			int stockIndex = stockParent.indexOfChild(listView);
			stockParent.removeViewAt(stockIndex);
			stockParent.addView(layout, stockIndex, listView.getLayoutParams());
			listView = (ListView) layout.findViewById(android.R.id.list);
		}
		final ViewGroup parent = (ViewGroup) listView.getParent();

		// The new view takes the old list's position and layout params, so the rest of the
		// ListFragment layout is unchanged.
		int index = parent.indexOfChild(listView);
		parent.removeViewAt(index);

		refreshableView = createRefreshableView(inflater, savedInstanceState);
		parent.addView(refreshableView, index, listView.getLayoutParams());

		return root;
	}

	/**
	 * Null until onCreateView has run.
	 */
	public final T getRefreshableView() {
		return refreshableView;
	}

	protected abstract T createRefreshableView(LayoutInflater inflater,
			Bundle savedInstanceState);
}
