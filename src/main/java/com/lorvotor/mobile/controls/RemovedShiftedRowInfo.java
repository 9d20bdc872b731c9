/*
 * Pairs a row index with the item at that row as plain values; each setter returns what it stored.
 */
package com.lorvotor.mobile.controls;

/* package */class RemovedShiftedRowInfo
{
	private int _index;
	/* package */public int setIndex(int value)
	{
		return _index = value;
	}
	/* package */public int getIndex()
	{
		return _index;
	}
	
	private Object _item;
	/* package */public Object setItem(Object value)
	{
		return _item = value;
	}
	/* package */public Object getItem()
	{
		return _item;
	}
}
