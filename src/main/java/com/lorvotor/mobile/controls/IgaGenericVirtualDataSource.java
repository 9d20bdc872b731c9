/*
 * Wraps a GenericVirtualDataSource held in the base class's _implementation and forwards every
 * fill, schema, group and summary call to it with the same arguments. A page handler supplies data
 * by calling these methods. The Start and End calls are forwarded separately, and nothing here
 * checks that they pair up. The PageRequested property keeps one caller handler at a time. It
 * wraps that handler in an adapter that turns each internal PageRequestedEventArgs into an
 * IgaPageRequestedEventArgs, and it swaps that adapter into the implementation's handler chain.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

import java.util.Calendar;

/**
 Represents a more customized data source.

 When this data source type is used the data will be requested in smaller pieces instead of all at once.
 Pieces of the data will be requested through the PageRequested event for both metadata and data.
 */
public class IgaGenericVirtualDataSource extends IgaBaseGenericDataSource 
{
	/**
	 * The caller's handler. The adapter reads this field each time it fires, so events go to
	 * whatever value the field holds at that moment.
	 */
	private IEventHandler<IgaPageRequestedEventArgs> _pageRequested;
	/**
	 * The adapter that is registered on the implementation. It is kept so the next
	 * setPageRequested can remove exactly this entry from the chain.
	 */
	private PageRequestedEventHandler _pageRequested_wrapped;
	
	/**
	 * The base class stores what this factory returns in _implementation, which is why the cast in
	 * getGenericVirtualDataSource_i succeeds.
	 */
	@Override
	protected GenericVirtualDataSource createImplementation() {
		return new GenericVirtualDataSource();
	}

	protected GenericVirtualDataSource getGenericVirtualDataSource_i() {
		return (GenericVirtualDataSource)_implementation;
	}

    
	/**
	 Initializes a new instance of the GenericVirtualDataSource class.
	 */
    //IgaGenericVirtualDataSource constructor
	IgaGenericVirtualDataSource(Context context) {
		super(context);
				
	}    
	
	IgaGenericVirtualDataSource() {
		super();
	}
	

	
	public void fillPageStart(int start) {
		
		getGenericVirtualDataSource_i().fillPageStart(start);	
	}

	
	public void fillPageEnd() {
		
		getGenericVirtualDataSource_i().fillPageEnd();	
	}

	
	public void fillCount(int count) {
		
		getGenericVirtualDataSource_i().fillCount(count);	
	}

	
	public void fillColumnBool(String name, boolean[] value) {
		
		getGenericVirtualDataSource_i().fillColumnBool(name, value);	
	}

	
	public void fillColumnInt(String name, int[] value) {
		
		getGenericVirtualDataSource_i().fillColumnInt(name, value);	
	}

	
	public void fillColumnDouble(String name, double[] value) {
		
		getGenericVirtualDataSource_i().fillColumnDouble(name, value);	
	}

	
	public void fillColumnString(String name, String[] value) {
		
		getGenericVirtualDataSource_i().fillColumnString(name, value);	
	}

	
	public void fillColumnDate(String name, java.util.Calendar[] value) {
		
		getGenericVirtualDataSource_i().fillColumnDate(name, value);	
	}

	
	public void addSchemaProperty(String propName, GenericDataSourceSchemaPropertyType type) {
		
		getGenericVirtualDataSource_i().addSchemaProperty(propName, type == null ? null : type);	
	}


	
	public void fillGroupStart(int level, int count) {
		
		getGenericVirtualDataSource_i().fillGroupStart(level, count);	
	}

	
	public void fillGroupEnd() {
		
		getGenericVirtualDataSource_i().fillGroupEnd();	
	}

	
	public void fillGroupValueInt(String name, int value) {
		
		getGenericVirtualDataSource_i().fillGroupValueInt(name, value);	
	}

	
	public void fillGroupValueDouble(String name, double value) {
		
		getGenericVirtualDataSource_i().fillGroupValueDouble(name, value);	
	}

	
	public void fillGroupValueString(String name, String value) {
		
		getGenericVirtualDataSource_i().fillGroupValueString(name, value);	
	}

	
	public void fillGroupValueDate(String name, java.util.Calendar value) {
		
		getGenericVirtualDataSource_i().fillGroupValueDate(name, value);	
	}

	
	public void addSummaryInt(String name, DataSourceSummaryOperand operand, int value) {
		
		getGenericVirtualDataSource_i().addSummaryInt(name, operand == null ? null : operand, value);	
	}

	
	public void addSummaryDouble(String name, DataSourceSummaryOperand operand, double value) {
		
		getGenericVirtualDataSource_i().addSummaryDouble(name, operand == null ? null : operand, value);	
	}

	
	public void addSummaryString(String name, DataSourceSummaryOperand operand, String value) {
		
		getGenericVirtualDataSource_i().addSummaryString(name, operand == null ? null : operand, value);	
	}

	
	public void addSummaryDate(String name, DataSourceSummaryOperand operand, java.util.Calendar value) {
		
		getGenericVirtualDataSource_i().addSummaryDate(name, operand == null ? null : operand, value);	
	}

	/**
	 Event raised when a page of data is requested.
	 */
	
	public IEventHandler<IgaPageRequestedEventArgs> getPageRequested() {
		
		return _pageRequested;
	}
	
	public void setPageRequested(final IEventHandler<IgaPageRequestedEventArgs> value) {
		// The old adapter must be removed first. If it stayed, it would also call the new
		// _pageRequested, so each page request would reach the caller twice.
		if (_pageRequested_wrapped != null)
		{
			getGenericVirtualDataSource_i().setPageRequested(PageRequestedEventHandler.remove(getGenericVirtualDataSource_i().getPageRequested(), _pageRequested_wrapped));
			_pageRequested_wrapped = null;
			_pageRequested = null;
		}
		
		
		_pageRequested = value;
		// Passing null only unsubscribes, because the old adapter is already gone and no new one
		// is added.
		if (value == null) return;
		// Inside the anonymous handler, this refers to the handler itself, so the data source is
		// captured here to serve as the sender.
		final IgaGenericVirtualDataSource self = this;
		_pageRequested_wrapped = new PageRequestedEventHandler(this, "_pageRequested_wrapped")
		{
			@Override
			public void invoke(Object sender, PageRequestedEventArgs e) 
			{
				
				IgaPageRequestedEventArgs iga;
				iga = new IgaPageRequestedEventArgs();
				// Binds the internal args to a fresh wrapper, which also sets the wrapper as the
				// args' external object.
				iga._provideImplementation(e);
				self._pageRequested.invoke(self, iga);
			}
		};
		// combine adds the adapter to the chain read from the implementation's pageRequested
		// field, so other handlers already registered there are kept.
		getGenericVirtualDataSource_i().setPageRequested(PageRequestedEventHandler.combine(getGenericVirtualDataSource_i().pageRequested, _pageRequested_wrapped));
	}

}
