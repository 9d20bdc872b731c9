/*
 * Holds one page of virtual-data rows, each a string-keyed dictionary, along with the page's
 * schema, group sections, summaries and page index. Rows can be handed in whole through the
 * constructor or written one field at a time by fillPage(int, String, Object), which grows the row
 * list as needed. Reads go by row index straight into the backing list. The pending flag,
 * completion source and total count are plain fields that callers set and read.
 */
package com.lorvotor.mobile.controls;

class GenericDataSourcePage implements IDataSourcePage {
	
	private List__1<Dictionary__2<String, Object>> _items;

	private IDataSourceSchema _schema;

	private ISectionInformation[] _groups;

	private SummaryResult[] _summaries;

	private int _pageIndex;

	public AsyncVirtualDataTaskCompletionSource<Object> setCompletionSource(AsyncVirtualDataTaskCompletionSource<Object> value) {
		_completionSource = value;
		return value;
	}

	public AsyncVirtualDataTaskCompletionSource<Object> getCompletionSource() {
		return _completionSource;
	}

	private AsyncVirtualDataTaskCompletionSource<Object> _completionSource;
	private boolean _isPending;
	public boolean setIsPending(boolean value) {
		_isPending = value;
		return value;
	}
	public boolean getIsPending() {
		return _isPending;
	}
	private int _totalCount;
	public int setTotalCount(int value) {
		_totalCount = value;
		return value;
	}
	public int getTotalCount() {
		return _totalCount;
	}
	/**
	 * Stores each argument as given; items may be null, and count() then reports zero.
	 */
	public GenericDataSourcePage(

		List__1<Dictionary__2<String, Object>> items, IDataSourceSchema schema, ISectionInformation[] groups, SummaryResult[] summaries, int pageIndex) {
		_items = items;
		_schema = schema;
		_groups = groups;
		_summaries = summaries;
		_pageIndex = pageIndex;
	}

	/**
	 * A null row list counts as an empty page rather than failing.
	 */
	public int count() {
		if (_items != null) {
			return _items.getCount();
		}

		return 0;
	}

	public ISectionInformation[] getGroupInformation() {
		return _groups;
	}

	public void setGroupInformation(ISectionInformation[] value) {
		_groups = value;
	}

	/**
	 * Reads the backing array directly, so the index must be below count().
	 */
	public Object getItemAtIndex(int index) {
		return _items.inner[index];
	}

	/**
	 * Returns null both when the key is absent and when the stored value is null, so callers
	 * cannot tell the two apart.
	 */
	public Object getItemValueAtIndex(int index, String key) {
		// strip away brackets
		Dictionary__2<String, Object> dict = _items.inner[index];
		// Removes every bracket, not just the outer pair: "[Name]" becomes "Name", and "a[0]"
		// becomes "a0".
		key = key.replace("[", "").replace("]", "");

		if (dict.containsKey(key)) {
			return dict.getItem(key);
		}

		return null;
	}

	public SummaryResult[] getSummaryInformation() {
		return _summaries;
	}

	public void setSummaryInformation(SummaryResult[] value) {
		_summaries = value;
	}

	public int pageIndex() {
		return _pageIndex;
	}

	public IDataSourceSchema schema() {
		return _schema;
	}

	public void setSchema(IDataSourceSchema value) {
		_schema = value;
	}

	public void fillPage(List__1<Dictionary__2<String, Object>> value) {
		// this is for when the root contains the entire response.
	}

	public void fillPage(int itemIndex, String key, Object value) {
		// this is for when field-by-field data are provided.
		if (_items == null) {
			// Creates the row list lazily when the page was built without rows.
			_items = new List__1<Dictionary__2<String, Object>>((new TypeInfo(Dictionary__2.class, new TypeInfo[0])));
		}

		// ensure that the item collection is big enough to allow indexing
		while (_items.getCount() <= itemIndex) {
			_items.add(new Dictionary__2<String, Object>((new TypeInfo(String.class)), new TypeInfo(Object.class)));
		}

		_items.inner[itemIndex].setItem(key, value);
	}
}
