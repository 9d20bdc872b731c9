package com.lorvotor.mobile.controls;

/**
 * A local data source holding a single page of data taken from an original data source.
 * Item properties are read through the original data source when it is virtual.
 */
public class PagedDataSource extends LocalDataSource {
	private IDataSource _originalDataSource;
	/**
	 * Sets the original data source.
	 */
	public IDataSource setOriginalDataSource(IDataSource value) {
		_originalDataSource = value;
		return value;
	}
	/**
	 * Gets the original data source.
	 */
	public IDataSource getOriginalDataSource() {
		return _originalDataSource;
	}

	private boolean _isPageLoaded;
	/**
	 * Sets whether the page is loaded.
	 */
	public boolean setIsPageLoaded(boolean value) {
		_isPageLoaded = value;
		return value;
	}
	/**
	 * Gets whether the page is loaded.
	 */
	public boolean getIsPageLoaded() {
		return _isPageLoaded;
	}


	/**
	 * Initializes a new instance of the {@link PagedDataSource} class.
	 */
	public PagedDataSource(IDataSourceLocalDataProvider actualDataProvider) {
		this.setActualDataProvider(actualDataProvider);
	}

	/**
	 * The index is ignored. Every row is a placeholder until the page is marked loaded.
	 */
	public boolean isPlaceholderItem(int index) {
		return !getIsPageLoaded();
	}

	public Object getItemPropertyAtIndex(int index, String propertyName) {
		// The original data source must be set before any item read, because it decides how
		// properties are read.
		if (getOriginalDataSource().getIsVirtual()) {
			// Rows other than NORMAL always go through the base class, even for a virtual source.
			if (getRowType(index) != DataSourceRowType.NORMAL) {
				return super.getItemPropertyAtIndex(index, propertyName);
			}

			Object item = getItemAtIndex(index);
			if (item == null)
				return null;
			return getItemProperty(item, propertyName);
		} else {
			return super.getItemPropertyAtIndex(index, propertyName);
		}
	}

	public Object getItemProperty(Object item, String propertyName) {
		if (item == null)
			return null;
		else if (getOriginalDataSource().getIsVirtual())
			return getOriginalDataSource().getItemProperty(item, propertyName);

		return super.getItemProperty(item, propertyName);
	}
	
	public void setSchema(IDataSourceSchema value) {
		
		// Without a base provider the schema is dropped. Otherwise the provider must be a
		// DataSourceLocalDataProvider, and a refresh is queued after the schema is set.
		if (getActualBaseDataProvider() != null) {
			((DataSourceLocalDataProvider)getActualBaseDataProvider()).setSchema(value);
			queueAutoRefresh();
		}
	}
}
