package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
* Represents an internal data provider that is used in conjunction with the generic virtual data source.
*/
class GenericInternalVirtualDataProvider extends BaseVirtualDataProvider {

    public GenericInternalVirtualDataProvider() {
		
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

    protected AsyncVirtualDataSourceProviderWorker createWorker() {
        // Returns no worker while the provider is not valid.
        if (!this.valid()) {
            return null;
        }

        GenericVirtualDataProviderWorkerSettings workerSettings = (GenericVirtualDataProviderWorkerSettings)getWorkerSettings(null);
        return new GenericVirtualDataProviderWorker(workerSettings);
    }

    protected AsyncVirtualDataSourceDataProviderWorkerSettings getWorkerSettings(AsyncVirtualDataSourceDataProviderWorkerSettings connector) {
        GenericVirtualDataProviderWorkerSettings settings = new GenericVirtualDataProviderWorkerSettings();
        // The worker calls back through this object for every page it needs, and each request ends
        // up in onPageRequested on this provider.
        settings.setPageRequested(new PageRequestedCallback(this, "Lorvotor.Controls.DataSource.GenericInternalVirtualDataProvider.OnPageRequested") {
        	public void invoke(int requestID, int pageIndex, int pageSize, AsyncVirtualDataTaskCompletionSource<Object> completionSource) {
        		GenericInternalVirtualDataProvider.this.onPageRequested(requestID, pageIndex, pageSize, completionSource);

        	}        	
        });

        // Sort, group, filter and summary settings are read when the worker is created. Later
        // changes reach only a newly created worker.
        settings.setSortDescriptions(getSortDescriptions());
        settings.setGroupDescriptions(getGroupDescriptions());
        settings.setFilterExpressions(getFilterExpressions());
        settings.setSummaryDescriptions(getSummaryDescriptions());
        settings.setSummaryScope(getSummaryScope());

        return super.getWorkerSettings(settings);
    }

    /**
     * Runs the request on the execution context. The values go into a state object so that the
     * callback can read them later.
     */
    private void onPageRequested(final int requestID, final int pageIndex, final int pageSize, 
    		final AsyncVirtualDataTaskCompletionSource<Object> completionSource) {
    	
    	final PageRequestState state = new PageRequestState();
    	state.requestId = requestID;
    	state.pageIndex = pageIndex;
    	state.pageSize = pageSize;
    	state.completionSource = completionSource;
    	
        this.getExecutionContext().execute( new DataSourceExecutionContextExecuteCallback() {
        	public void invoke()  {
        		state.response = new GenericPageResponse();
        		state.response.setRequestID(state.requestId);
        		state.response.setCompletionSource(state.completionSource);
        		// The total starts as the provider's actual count. fillCount can replace it while
        		// the page is being filled.
        		state.response.setTotalCount(GenericInternalVirtualDataProvider.this.getActualCount());
        		
        		// Registered before the handler runs, so that a handler calling
        		// fillPageStart(requestId) finds the entry. If no handler is set, nothing here
        		// ever completes the request.
        		GenericInternalVirtualDataProvider.this._pendingResponses.add(state.requestId, state.response);
        		
	            // invoke the page requested
	            if (GenericInternalVirtualDataProvider.this.getPageRequested() != null) {
	            	state.args = new PageRequestedEventArgs();
	            	// A request for the schema is marked by a page index equal to
	            	// schemaRequestIndex, not by a separate call.
	            	state.args.setIsSchemaRequest(state.pageIndex == AsyncVirtualDataSourceProviderWorker.schemaRequestIndex);
	            	state.args.setRequestId(state.requestId);
	            	// This path always reports data source id -1.
	            	state.args.setDataSourceId(-1);
	            	state.args.setPageIndex(state.pageIndex);
	            	state.args.setPageSize(state.pageSize);
	
	                GenericInternalVirtualDataProvider.this.getPageRequested().invoke( GenericInternalVirtualDataProvider.this, state.args);
	            }
            }
        });
    }

    private FastIterationDictionary__2<Integer, GenericPageResponse> _pendingResponses = new FastIterationDictionary__2<Integer, GenericPageResponse>((new TypeInfo(Integer.class)), new TypeInfo(GenericPageResponse.class));
    /**
     * -1 means no page is currently being filled.
     */
    private int _activeRequestId = -1;
    /**
     * -1 means no group is open. Values and summaries then go to the page level.
     */
    private int _activeGroupId = -1;

    /**
     * Every fill call goes through here. It requires an earlier fillPageStart and creates the row
     * list of the response the first time it is needed.
     */
    private GenericPageResponse ensureResponse() {
        if (_activeRequestId == -1) {
        	throw new UnsupportedOperationException("Must call FillPageStart before trying to fill a page.");
        }

        GenericPageResponse response = this._pendingResponses.getItem(this._activeRequestId);

        // lazy init
        if (response.getItems() == null) {
            response.setItems(new List__1<Dictionary__2<String, Object>>((new TypeInfo(Dictionary__2.class, new TypeInfo[0]))));
        }

        return response;
    }

    /**
    * Sets the start of data filling for this page
    */
    public void fillPageStart(int requestID) {
        // The ID becomes active before it is checked, so it stays active even when the check below
        // throws.
        _activeRequestId = requestID;

        if (!this._pendingResponses.containsKey(requestID)) {
        	throw new UnsupportedOperationException("The provided request ID is not valid.");
        }
    }

    /**
    * Sets the end of data filling for this page
    */
    public void fillPageEnd() {
        GenericPageResponse response = this.ensureResponse();
        if (response == null) {
        	return;
        }

        // Hands the filled response to the waiting task. The open-group index is not reset here,
        // so call fillGroupEnd before ending the page.
        response.getCompletionSource().setResult(response);

        this._pendingResponses.remove(this._activeRequestId);
        _activeRequestId = -1;
    }

    /**
    * Fills the total count. Note that this must be called before the first row is filled.
    */
    public void fillCount(int count) {
        GenericPageResponse response = this.ensureResponse();
        if (response == null) {
        	return;
        }

        response.setTotalCount(count);
    }

    /**
    * Fills a numbered row column with a boolean
    */
    public void fillColumnBool(String key, boolean[] value) {
        GenericPageResponse response = this.ensureResponse();
		if (response == null)
			return;
		// Row i receives value[i] under key. Rows are added as needed, so columns may come in any
		// order and with different lengths. For example, an int column of 2 values and then a
		// string column of 3 values give 3 rows, and the third row has no int entry. A null array
		// throws.
		for (int i = 0; i < value.length; i++) {
            if (i >= response.getItems().getCount()) {
				response.getItems().add(new Dictionary__2<String, Object>((new TypeInfo(String.class)), new TypeInfo(Object.class)));
			}

			response.getItems().inner[i].setItem(key, value[i]);
		}
	}

    /**
    * Fills a numbered row column with an integer
    */
    public void fillColumnInt(String key, int[] value) {
        GenericPageResponse response = this.ensureResponse();
		if (response == null)
			return;
		for (int i = 0; i < value.length; i++) {
            if (i >= response.getItems().getCount()) {
				response.getItems().add(new Dictionary__2<String, Object>((new TypeInfo(String.class)), new TypeInfo(Object.class)));
			}

			response.getItems().inner[i].setItem(key, value[i]);
		}
	}

    /**
    * Fills a numbered row column with a double precision floating point number
    */
    public void fillColumnDouble(String key, double[] value) {
        GenericPageResponse response = this.ensureResponse();
		if (response == null)
			return;
		for (int i = 0; i < value.length; i++) {
            if (i >= response.getItems().getCount()) {
				response.getItems().add(new Dictionary__2<String, Object>((new TypeInfo(String.class)), new TypeInfo(Object.class)));
			}

			response.getItems().inner[i].setItem(key, value[i]);
		}
	}

    /**
    * Fills a numbered row column with a String
    */
    public void fillColumnString(String key, String[] value) {
        GenericPageResponse response = this.ensureResponse();
		if (response == null)
			return;
		for (int i = 0; i < value.length; i++) {
            if (i >= response.getItems().getCount()) {
				response.getItems().add(new Dictionary__2<String, Object>((new TypeInfo(String.class)), new TypeInfo(Object.class)));
			}

			response.getItems().inner[i].setItem(key, value[i]);
		}
	}

    /**
    * Fills a numbered row column with a DateTime
    */
    public void fillColumnDate(String key, Calendar[] value) {
        GenericPageResponse response = this.ensureResponse();
		if (response == null)
			return;
		for (int i = 0; i < value.length; i++) {
            if (i >= response.getItems().getCount()) {
				response.getItems().add(new Dictionary__2<String, Object>((new TypeInfo(String.class)), new TypeInfo(Object.class)));
			}

			response.getItems().inner[i].setItem(key, value[i]);
		}
	}

    /**
    * Adds an additional property to the schema information
    */
    public void addSchemaProperty(String propertyName, GenericDataSourceSchemaPropertyType propertyType) {
        GenericPageResponse response = this.ensureResponse();
        if (response == null) {
        	return;
        }

        // Names and types are kept in two parallel lists. Each case below appends exactly one
        // type, so index i of both lists describes the same property.
        response.getSchemaProperties().add(propertyName);

        // convert to schema type
        switch (propertyType) {
            case BOOLEAN_VALUE:
                response.getSchemaPropertyTypes().add(DataSourceSchemaPropertyType.BOOLEAN_VALUE);
                break;
            case INT_VALUE:
                response.getSchemaPropertyTypes().add(DataSourceSchemaPropertyType.INT_VALUE);
                break;
            case DOUBLE_VALUE:
                response.getSchemaPropertyTypes().add(DataSourceSchemaPropertyType.DOUBLE_VALUE);
                break;
            case DATE_TIME_VALUE:
                response.getSchemaPropertyTypes().add(DataSourceSchemaPropertyType.DATE_TIME_VALUE);
                break;
            case STRING_VALUE:
                response.getSchemaPropertyTypes().add(DataSourceSchemaPropertyType.STRING_VALUE);
                break;
        }
    }

    /**
    * Starts filling of a group chunk
    */
    public void fillGroupStart(int startIndex, int endIndex) {        	

        GenericPageResponse response = this.ensureResponse();
        if (response == null)
            return;

        // Describes the rows from startIndex to endIndex of this page.
        GenericSectionInformation group = new GenericSectionInformation();
        group.setStartIndex(startIndex);
        group.setEndIndex(endIndex);

        response.getGroups().add(group);

        // The newly added group becomes the target. Starting another group without ending this one
        // moves the target; groups are not nested.
        _activeGroupId = response.getGroups().getCount() - 1;
    }

    /**
    * Ends filling of a group chunk
    */
    public void fillGroupEnd() {
        // Afterwards, summaries go to the page instead of a group.
        _activeGroupId = -1;
    }

    /**
    * Fills a group value with an integer
    */
    public void fillGroupValueInt(String propertyName, int value) {
    	this.fillGroupValue(propertyName, value);
    }

    /**
    * Fills a group value with a double precision floating point number
    */
    public void fillGroupValueDouble(String propertyName, double value) {
    	this.fillGroupValue(propertyName, value);
    }

    /**
    * Fills a group value with a string
    */
    public void fillGroupValueString(String propertyName, String value) {
    	this.fillGroupValue(propertyName, value);
    }

    /**
    * Fills a group value with a DateTime
    */
    public void fillGroupValueDate(String propertyName, Calendar value) {
    	this.fillGroupValue(propertyName, value);
    }

    private void fillGroupValue(String propertyName, Object value) {
        GenericPageResponse response = this.ensureResponse();
        if (response == null)
            return;

        // Group values may only be added while a group is open.
        if (_activeGroupId == -1) {
            throw new UnsupportedOperationException("Must call FillGroupStart before trying to fill a group.");
        }

        GenericSectionInformation group = (GenericSectionInformation)response.getGroups().inner[_activeGroupId];
        // Several calls add several key properties in call order.
        group.addGroup(propertyName, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryInt(String propertyName, DataSourceSummaryOperand operation, int value) {
    	this.addSummary(propertyName, operation, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryDouble(String propertyName, DataSourceSummaryOperand operation, double value) {
    	this.addSummary(propertyName, operation, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryString(String propertyName, DataSourceSummaryOperand operation, String value) {
    	this.addSummary(propertyName, operation, value);
    }

    /**
    * Adds a summary value to the response. If a Group is active, the Summary
    * is added to the Groups summary values. Otherwise it is added to the responses'
    * summary values
    */
    public void addSummaryDate(String propertyName, DataSourceSummaryOperand operation, Calendar value) {
    	this.addSummary(propertyName, operation, value);
    }

    private void addSummary(String propertyName, DataSourceSummaryOperand operation, Object value) {
        GenericPageResponse response = this.ensureResponse();
        if (response == null)
            return;

        // The target depends only on whether a group is open at the time of the call.
        if (_activeGroupId != -1) {
            GenericSectionInformation groupInfo = (GenericSectionInformation)response.getGroups().inner[_activeGroupId];
            groupInfo.addSummary(new DefaultSummaryResult(propertyName, operation, value));
        }
        else {
            response.getSummaries().add(new DefaultSummaryResult(propertyName, operation, value));
        }

    }
    /**
     * Holds one request's values for the callback that runs on the execution context.
     */
    class PageRequestState
    {
    	public int requestId;
    	public int pageIndex;
    	public int pageSize;
    	public GenericPageResponse response;
    	public PageRequestedEventArgs args;
		public AsyncVirtualDataTaskCompletionSource<Object> completionSource;
    	
    }
}
