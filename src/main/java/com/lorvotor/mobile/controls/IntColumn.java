/*
 * Holds a list of ints, filled with the positions 0 to count - 1, reordered by a comparison, and
 * enumerated in list order.
 */
package com.lorvotor.mobile.controls;

class IntColumn implements IEnumerable
{
	/**
	 * Appends 0 to count - 1 without clearing first, so calling it twice repeats the range.
	 */
	public void populate( int count)
	{
		for ( int i = 0 ; i < count ; i ++ )
		{
			getValues().add(i);
		}
	}
	private IntList _values;
	public IntList setValues(IntList value) { return _values = value; }
	public IntList getValues() { return _values; }
	/**
	 * Sorts the values in place through IntList.sort, passing a wrapper that forwards each pair to
	 * comparison.
	 */
	public void sort(final IntColumnComparison comparison)
	{
		final SortClosure _closure = new SortClosure();
		_closure.comparison = comparison;
		getValues().sort(new Func__3<Integer, Integer, Integer>() { @Override public Integer invoke(Integer a, Integer b) {  return _closure.comparison.invoke(a, b); } });
	}
	class SortClosure {public IntColumnComparison comparison; }
	public IntColumn()
	{
		setValues( new IntList());
	}
	@Override
	public IEnumerator getEnumeratorObject() 
	{ 
		return getValues().getEnumerator(); 
	}
}
