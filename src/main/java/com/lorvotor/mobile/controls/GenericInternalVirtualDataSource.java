package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
* Represents a data source used to efficiently visualize data 
* from a remote source or through an event handler.
*/
public class GenericInternalVirtualDataSource extends VirtualDataSource implements IExternalDataSource
{
	
	/**
	 * Grouping is reported as supported exactly when aggregation is.
	 */
	public boolean getIsGroupingSupportedOverride()
	{
		return getIsAggregationSupported();
	}
	
	private boolean _isAggregationSupported;
	public boolean setIsAggregationSupported(boolean value)
	{
		_isAggregationSupported = value;
		return value;
	}
	public boolean getIsAggregationSupported()
	{
		return _isAggregationSupported;
	}
	
	protected GenericInternalVirtualDataProvider getGenericVirtualDataProvider()
	{
		// The fill methods below assume the actual provider is the one built in
		// resolveDataProvider. Any other provider type fails this cast.
		return (GenericInternalVirtualDataProvider) this.getActualDataProvider();
	}
	
	public GenericInternalVirtualDataSource()
	{
		// The data source acts as its own external data source.
		this.setExternalDataSource(this);
	}

    /**
    * Called when a page has been requested, that data can be filled.
    */
    public void setPageRequested(PageRequestedEventHandler value) {
    	this.pageRequested = value;
    }

    public PageRequestedEventHandler getPageRequested() {
    	return this.pageRequested;
    }
    public PageRequestedEventHandler pageRequested = null;
    /**
     * Chains a forwarding handler onto the new provider. A page request then passes from the
     * provider to onPageRequested here and on to the user handler.
     */
    protected IDataSourceVirtualDataProvider resolveDataProvider() {

        GenericInternalVirtualDataProvider dataProvider = new GenericInternalVirtualDataProvider();
        dataProvider.setPageRequested(FunctionDelegate.combine(dataProvider.getPageRequested(), new PageRequestedEventHandler(this, "Lorvotor.Controls.DataSource.Implementation.GenericInternalVirtualDataSource.OnPageRequested") {
        	public void invoke(Object sender, PageRequestedEventArgs e) {
        		GenericInternalVirtualDataSource.this.onPageRequested(sender, e);
        	}        	
        }));
        return dataProvider;
    }

    private void onPageRequested(Object sender, PageRequestedEventArgs e) {
        // invoke the page requested, which is ultimately the user-supplied delegate
        if (this.getPageRequested() != null) {
            // The user handler gets this data source as sender, not the provider.
            this.getPageRequested().invoke( this , e);
        }
    }

    /**
    * Sets the start of data filling for this page
    */
    public void fillPageStart(int requestID) {
        // Expected sequence inside the page-requested handler: fillPageStart with the request id
        // from the event args, then schema, count, columns, groups and summaries, then
        // fillPageEnd. Every call forwards to the provider.
        this.getGenericVirtualDataProvider().fillPageStart(requestID);
    }

    /**
    * Sets the end of data filling for this page
    */
    public void fillPageEnd() {
        this.getGenericVirtualDataProvider().fillPageEnd();
    }

    /**
    * Fills the total count. Note that this must be called before the first row is filled.
    */
    public void fillCount(int count) {
        this.getGenericVirtualDataProvider().fillCount(count);
    }

    /**
    * Fills a numbered row column with a boolean
    */
    public void fillColumnBool(String propertyName, boolean[] values) {
        this.getGenericVirtualDataProvider().fillColumnBool(propertyName, values);
    }
    
    /**
    * Fills a numbered row column with an integer
    */
    public void fillColumnInt(String propertyName, int[] values) {
        this.getGenericVirtualDataProvider().fillColumnInt(propertyName, values);
    }

    /**
    * Fills a numbered row column with a double precision floating point number
    */
    public void fillColumnDouble(String propertyName, double[] values) {
        this.getGenericVirtualDataProvider().fillColumnDouble(propertyName, values);
    }

    /**
    * Fills a numbered row column with a String
    */
    public void fillColumnString(String propertyName, String[] values) {
        this.getGenericVirtualDataProvider().fillColumnString(propertyName, values);
    }

    /**
    * Fills a numbered row column with a DateTime
    */
    public void fillColumnDate(String propertyName, Calendar[] values) {
        this.getGenericVirtualDataProvider().fillColumnDate(propertyName, values);
    }

    /**
    * Adds an additional property to the schema information
    */
    public void addSchemaProperty(String propertyName, GenericDataSourceSchemaPropertyType propertyType) {
        this.getGenericVirtualDataProvider().addSchemaProperty(propertyName, propertyType);
    }

    /**
    * Starts filling of a group chunk
    */
    public void fillGroupStart(int startIndex, int endIndex) {
        // Between this call and fillGroupEnd, group values and summaries go to this group.
        this.getGenericVirtualDataProvider().fillGroupStart(startIndex, endIndex);
    }

    /**
    * Ends filling of a group chunk
    */ 
    public void fillGroupEnd() {
        this.getGenericVirtualDataProvider().fillGroupEnd();
    }

    /**
    * Fills a group value with an integer
    */
    public void fillGroupValueInt(String propertyName, int value) {
        this.getGenericVirtualDataProvider().fillGroupValueInt(propertyName, value);
    }

    /**
    * Fills a group value with a double precision floating point number
    */
    public void fillGroupValueDouble(String propertyName, double value) {
        this.getGenericVirtualDataProvider().fillGroupValueDouble(propertyName, value);
    }

    /**
    * Fills a group value with a string
    */
    public void fillGroupValueString(String propertyName, String value) {
        this.getGenericVirtualDataProvider().fillGroupValueString(propertyName, value);
    }

    /**
    * Fills a group value with a DateTime
    */
    public void fillGroupValueDate(String propertyName, Calendar value) {
        this.getGenericVirtualDataProvider().fillGroupValueDate(propertyName, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryInt(String propertyName, DataSourceSummaryOperand operation, int value) {
        this.getGenericVirtualDataProvider().addSummaryInt(propertyName, operation, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryDouble(String propertyName, DataSourceSummaryOperand operation, double value) {
        this.getGenericVirtualDataProvider().addSummaryDouble(propertyName, operation, value);
    }
    
    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryString(String propertyName, DataSourceSummaryOperand operation, String value) {
        this.getGenericVirtualDataProvider().addSummaryString(propertyName, operation, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryDate(String propertyName, DataSourceSummaryOperand operation, Calendar value) {
        this.getGenericVirtualDataProvider().addSummaryDate(propertyName, operation, value);
    }

   /**
    * Returns a copy of the data source
    */
    public IDataSource clone() {
        // The clone is flagged as a clone and keeps the aggregation flag. It is given the same
        // page-requested handler, so the same user code fills pages for both.
        GenericInternalVirtualDataSource cloneVar = new GenericInternalVirtualDataSource();
        cloneVar.setIsClone(true);

        cloneVar.setIsAggregationSupported(this.getIsAggregationSupported());
        
        cloneVar.setPageRequested(FunctionDelegate.combine(cloneVar.getPageRequested(), this.getPageRequested()));

        // The remaining properties are passed over by cloneProperties after the fields above are
        // set.
        this.cloneProperties(cloneVar);
        return cloneVar;
    }

    private boolean _isClone;
    public boolean setIsClone(boolean value) {
			this._isClone = value;
    	return value;
    }
    public boolean getIsClone() {
    	return this._isClone;
    }

    public boolean getIsFilteringSupportedOverride()
    {
        // Filtering is always reported unsupported, whatever the settings.
        return false;
    }

    public boolean getIsSortingSupportedOverride()
    {
        // Sorting is always reported supported.
        return true;
    }
}
