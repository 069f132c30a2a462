package com.evvalor.utilities;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;

import java.util.LinkedHashSet;

/**
 * One cursor over several cursors that are each already sorted by the same column, giving their
 * rows merged in that column's order (ties keep the earlier cursor first). Its columns are the
 * union of theirs, by name; a column that the current row's cursor lacks reads as null. Integer
 * and float values compare as numbers, others as strings, and null sorts before any value.
 * A null cursor counts as empty.
 */
public class SortedMergeCursor extends AbstractCursor {
	public static final int ASCENDING = 1;
	public static final int DESCENDING = -1;

	private final Cursor[] cursors;
	private final String[] columns;
	/** For each cursor, the index of each merged column in it, or -1. */
	private final int[][] columnMap;
	/** For each merged row, its cursor and the row in that cursor. */
	private final int[] rowCursor;
	private final int[] rowPosition;

	private Cursor current;
	private int[] currentMap;

	public SortedMergeCursor(Cursor[] cursors, String sortColumn, int order) {
		this.cursors = cursors;

		LinkedHashSet<String> names = new LinkedHashSet<String>();
		int count = 0;
		for (Cursor c : cursors) {
			if (c != null) {
				for (String name : c.getColumnNames())
					names.add(name);
				count += c.getCount();
			}
		}
		columns = names.toArray(new String[names.size()]);
		columnMap = new int[cursors.length][columns.length];
		int[] sortIndex = new int[cursors.length];
		for (int i = 0; i < cursors.length; i++) {
			for (int col = 0; col < columns.length; col++)
				columnMap[i][col] = (cursors[i] != null) ? cursors[i].getColumnIndex(columns[col]) : -1;
			sortIndex[i] = (cursors[i] != null) ? cursors[i].getColumnIndex(sortColumn) : -1;
		}

		rowCursor = new int[count];
		rowPosition = new int[count];
		int[] next = new int[cursors.length];
		for (int row = 0; row < count; row++) {
			int best = -1;
			for (int i = 0; i < cursors.length; i++) {
				if (cursors[i] == null || next[i] >= cursors[i].getCount())
					continue;
				cursors[i].moveToPosition(next[i]);
				if (best < 0 || order * compare(cursors[i], sortIndex[i], cursors[best], sortIndex[best]) < 0) {
					best = i;
				}
			}
			rowCursor[row] = best;
			rowPosition[row] = next[best]++;
		}
	}

	private static int compare(Cursor a, int aIndex, Cursor b, int bIndex) {
		boolean aNull = aIndex < 0 || a.isNull(aIndex);
		boolean bNull = bIndex < 0 || b.isNull(bIndex);
		if (aNull || bNull)
			return (aNull ? 0 : 1) - (bNull ? 0 : 1);
		int aType = a.getType(aIndex);
		int bType = b.getType(bIndex);
		if ((aType == FIELD_TYPE_INTEGER || aType == FIELD_TYPE_FLOAT)
				&& (bType == FIELD_TYPE_INTEGER || bType == FIELD_TYPE_FLOAT)) {
			if (aType == FIELD_TYPE_INTEGER && bType == FIELD_TYPE_INTEGER)
				return Long.compare(a.getLong(aIndex), b.getLong(bIndex));
			return Double.compare(a.getDouble(aIndex), b.getDouble(bIndex));
		}
		return a.getString(aIndex).compareTo(b.getString(bIndex));
	}

	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		current = cursors[rowCursor[newPosition]];
		currentMap = columnMap[rowCursor[newPosition]];
		return current.moveToPosition(rowPosition[newPosition]);
	}

	@Override
	public int getCount() {
		return rowCursor.length;
	}

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public String getString(int column) {
		int index = currentMap[column];
		return index < 0 ? null : current.getString(index);
	}

	@Override
	public short getShort(int column) {
		int index = currentMap[column];
		return index < 0 ? 0 : current.getShort(index);
	}

	@Override
	public int getInt(int column) {
		int index = currentMap[column];
		return index < 0 ? 0 : current.getInt(index);
	}

	@Override
	public long getLong(int column) {
		int index = currentMap[column];
		return index < 0 ? 0 : current.getLong(index);
	}

	@Override
	public float getFloat(int column) {
		int index = currentMap[column];
		return index < 0 ? 0 : current.getFloat(index);
	}

	@Override
	public double getDouble(int column) {
		int index = currentMap[column];
		return index < 0 ? 0 : current.getDouble(index);
	}

	@Override
	public boolean isNull(int column) {
		int index = currentMap[column];
		return index < 0 || current.isNull(index);
	}

	@Override
	public void deactivate() {
		for (Cursor c : cursors) {
			if (c != null)
				c.deactivate();
		}
		super.deactivate();
	}

	@Override
	public void close() {
		for (Cursor c : cursors) {
			if (c != null)
				c.close();
		}
		super.close();
	}

	/** Observers watch the merged cursors, so a change to either source reloads the merge. */
	@Override
	public void registerContentObserver(ContentObserver observer) {
		for (Cursor c : cursors) {
			if (c != null)
				c.registerContentObserver(observer);
		}
	}

	@Override
	public void unregisterContentObserver(ContentObserver observer) {
		for (Cursor c : cursors) {
			if (c != null)
				c.unregisterContentObserver(observer);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		for (Cursor c : cursors) {
			if (c != null)
				c.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		for (Cursor c : cursors) {
			if (c != null)
				c.unregisterDataSetObserver(observer);
		}
	}
}
