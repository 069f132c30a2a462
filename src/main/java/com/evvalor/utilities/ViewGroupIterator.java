/*
 * Walks a ViewGroup's children by index and is its own Iterable, so one instance serves a single
 * pass. remove steps the index back so that the child shifting into the freed slot comes next.
 */
package com.evvalor.utilities;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public class ViewGroupIterator implements Iterable<View>, Iterator {

	ViewGroup parent;
	int index;

	public ViewGroupIterator(ViewGroup viewGroup) {
		parent = viewGroup;
		index = 0;
	}

	@Override
	public boolean hasNext() {
		return ( index < parent.getChildCount() );
	}

	@Override
	public Object next() {
		return nextChild();
	}

	public View nextChild() {
		return parent.getChildAt(index++);
	}

	@Override
	public void remove() {
		parent.removeViewAt(--index);
	}

	@Override
	public Iterator<View> iterator() {
		return this;
	}
}
