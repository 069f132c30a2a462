package com.evvalor.utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of weakly held items, such as listeners, that does not keep them alive. Iterating gives
 * the references; one whose get() is null was collected and is skipped by the caller. Collected
 * references are dropped on add and remove.
 */
public class WeakArrayList<T> implements Iterable<WeakReference<T>> {
	private final ArrayList<WeakReference<T>> items = new ArrayList<WeakReference<T>>();

	public void addItem(T item) {
		removeItem(null);
		items.add(new WeakReference<T>(item));
	}

	/**
	 * Removes every reference to the item (and every collected reference).
	 * @return true when the item was in the list
	 */
	public boolean removeItem(T item) {
		boolean found = false;
		for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext();) {
			T held = it.next().get();
			if (held == null || held == item) {
				it.remove();
				found |= (held != null);
			}
		}
		return found;
	}

	@Override
	public Iterator<WeakReference<T>> iterator() {
		return items.iterator();
	}
}
