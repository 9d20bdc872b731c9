/*
 * Lazily runs a paging worker from the subclass's createWorker and keeps a local queue of
 * requested virtual page indexes. The worker reports pages through a callback into
 * raisePageLoaded, which records the full count and the first schema, notifies schema listeners
 * and forwards data pages to the page-loaded handler. Changes to sort, group, filter or summary
 * collections and to most settings call queueAutoRefresh, which enqueues at most one pending
 * refresh on the execution context. A refresh or schema fetch drops pending requests, shuts the
 * worker down, builds a fresh one and asks it for the schema or for page 0.
 * setDeferAutoRefresh(true) stops both page requests and auto refreshes until it is set back to
 * false.
 */
package com.lorvotor.mobile.controls;

abstract class BaseVirtualDataProvider implements IDataSourceVirtualDataProvider {
    /**
     * Local queue of requested virtual page indexes: HIGH priority requests go to the front, all
     * others to the back.
     */
    private LinkedList__1<Integer> _requests = new LinkedList__1<>(new TypeInfo(Integer.class));
    /**
     * Page size passed to each new worker through getWorkerSettings; changing it queues an auto
     * refresh.
     */
    private int _pageSizeRequested = 50;
    private DataSourcePageLoadedCallback _pageLoaded;
    /**
     * Full item count from the most recent page delivered to raisePageLoaded; stays 0 until a page
     * arrives.
     */
    private int _currentFullCount;
    private List__1<OnDataSourceDataProviderSchemaChangedListener> _listeners = new List__1<>(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
    /**
     * Set from the first delivered page while null; until then resolveSchemaPropertyType answers
     * OBJECT_VALUE for every property.
     */
    private IDataSourceSchema _currentSchema;
    /**
     * Created on demand by addPageRequest or initWorker and set to null by close; most calls do
     * nothing when it is null.
     */
    private AsyncVirtualDataSourceProviderWorker _worker;

    // Refresh properties
    IDataSourceExecutionContext _executionContext;
    private IDataSourceDataProviderUpdateNotifier _updateNotifier;
    private boolean _deferAutoRefresh;
    private SortDescriptionCollection _sortDescriptions;
    private SortDescriptionCollection _groupDescriptions;
    private SummaryDescriptionCollection _summaryDescriptions;
    private DataSourceSummaryScope _summaryScope;
    private FilterExpressionCollection _filterExpressions;
    private String[] _propertiesRequested;
    private String[] _schemaIncludedProperties;

    /**
     * Each flag is set when an action is enqueued and cleared when that action runs, so repeated
     * requests enqueue only one action.
     */
    boolean _schemaFetchQueued = false;
    boolean _autoRefreshQueued = false;
    /**
     * Callback handed to the current worker; it is replaced together with the worker and cleared
     * whenever the worker is dropped.
     */
    private DataSourcePageLoadedCallback _callback;
    private DataSourceBatchCompletedCallback _batchCompleted;

    public BaseVirtualDataProvider() {
        // Each of the four collections gets a listener that calls queueAutoRefresh, so any add,
        // remove or reset in them schedules one refresh.
        _sortDescriptions = new SortDescriptionCollection();
        _sortDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider._sortDescriptions_CollectionChanged") {
                                                                          @Override
                                                                          public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                                                                              BaseVirtualDataProvider.this._sortDescriptions_CollectionChanged(sender, e);
                                                                          }
                                                                      }

        );
        _groupDescriptions = new SortDescriptionCollection();
        _groupDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider._groupDescriptions_CollectionChanged") {
                                                                           @Override
                                                                           public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                                                                               BaseVirtualDataProvider.this._groupDescriptions_CollectionChanged(sender, e);
                                                                           }
                                                                       }

        );
        _filterExpressions = new FilterExpressionCollection();
        _filterExpressions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider._filterExpressions_CollectionChanged") {
                                                                           @Override
                                                                           public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                                                                               BaseVirtualDataProvider.this._filterExpressions_CollectionChanged(sender, e);
                                                                           }
                                                                       }

        );
        _summaryDescriptions = new SummaryDescriptionCollection();
        _summaryDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider._summaryDescriptions_CollectionChanged") {
                                                                             @Override
                                                                             public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                                                                                 BaseVirtualDataProvider.this._summaryDescriptions_CollectionChanged(sender, e);
                                                                             }
                                                                         }
        );
    }

    private void _summaryDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        queueAutoRefresh();
    }

    private void _filterExpressions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        queueAutoRefresh();
    }

    private void _groupDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        queueAutoRefresh();
    }

    private void _sortDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        queueAutoRefresh();
    }

    @Override
    public void addPageRequest(int virtualPageIndex, DataSourcePageRequestPriority priority) {
        // While refreshes are deferred the request is dropped entirely: it is neither queued
        // locally nor sent to a worker.
        if (!getDeferAutoRefresh()) {
            // A worker that has shut down can no longer serve requests, so it is discarded and a
            // new one is made below.
            if(_worker != null && _worker.getIsShutdown())
            {
                _worker = null;
                 _callback = null;
            }

            if (_worker == null) {
                // The callback must exist before createWorker runs, because getWorkerSettings
                // copies _callback into the settings a worker is built from.
                _callback = new DataSourcePageLoadedCallback(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider.RaisePageLoaded") {
                                                  @Override
                                                  public void invoke(IDataSourcePage page, int count, int index) {
                                                      BaseVirtualDataProvider.this.raisePageLoaded(page, count, index);
                                                  }
                                              }

                ;
                _worker = createWorker();
            }
            // HIGH goes to the head so it is served first; for example queuing 3, 4 NORMAL and
            // then 7 HIGH leaves the order 7, 3, 4.
            if (priority == DataSourcePageRequestPriority.HIGH) {
                _requests.addFirst(virtualPageIndex);
            }
            else {
                _requests.addLast(virtualPageIndex);
            }
            // A worker that refuses the request is abandoned and the whole method runs again,
            // which creates a new worker for the same index.
            if(!_worker.addPageRequest(virtualPageIndex, priority))
            {
                _worker = null;
                 _callback = null;
                 addPageRequest(virtualPageIndex, priority);
            }
        }
    }

    /**
     * Fills the given settings with the page size, the current callback and the execution context
     * and returns the same object; a null argument is passed straight back.
     */
    protected AsyncVirtualDataSourceDataProviderWorkerSettings getWorkerSettings(AsyncVirtualDataSourceDataProviderWorkerSettings settings) {
        if (settings != null) {
            settings.setPageSizeRequested(_pageSizeRequested);
            settings.setPageLoaded(_callback);
            settings.setExecutionContext(_executionContext);
        }
        return settings;
    }

    /**
     * Hook for subclasses; when it returns false initWorker creates no worker, and
     * setDeferAutoRefresh(true) does not queue a schema fetch.
     */
    protected boolean valid() {
        return true;
    }

    private void initWorker() {
        // Leaves _worker null, which refreshInternalOverride checks for before sending a request.
        if (!valid()) {
            return;
        }
        _callback = new DataSourcePageLoadedCallback(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider.RaisePageLoaded") {
                                          @Override
                                          public void invoke(IDataSourcePage page, int count, int index) {
                                              BaseVirtualDataProvider.this.raisePageLoaded(page, count, index);
                                          }
                                      }

        ;
        getWorkerSettings(null);
        _worker = createWorker();
    }

    @Override
    public void removePageRequest(int virtualPageIndex)
    {
        // Removes every node holding the index, not just the first match, then forwards the
        // removal to the worker when there is one.
        for(LinkedListNode__1 node = _requests.getFirst(); node != null; node = node.next)
        {
            if(((Integer) node.getValue()).intValue() == virtualPageIndex)
            {
                _requests.remove(node);
            }
        }
        if(_worker == null)
        {
            return;
        }
            _worker.removePageRequest(virtualPageIndex);
    }

    @Override
    public void removeAllPageRequests()
    {
        _requests.clear();
        if(_worker == null)
            return;
        _worker.removeAllPageRequests();
    }

    @Override
    public void close()
    {
        // After shutdown both the worker and its callback are cleared, so the next addPageRequest
        // or initWorker builds a new pair.
        if(_worker != null)
        {
            Debug.writeLine("Close the worker.");
            _worker.shutdown();
            _worker = null;
            _callback = null;
        }
    }

    @Override
    public DataSourcePageLoadedCallback setPageLoaded(DataSourcePageLoadedCallback value) {
        _pageLoaded = value;
        // A new handler triggers an auto refresh so that it receives pages from a fresh request.
        queueAutoRefresh();
        return value;
    }

    @Override
    public DataSourcePageLoadedCallback getPageLoaded() {
        return _pageLoaded;
    }

    private void raisePageLoaded(IDataSourcePage page, int fullCount, int virtualIndex) {
        // Without a page-loaded handler the page is ignored entirely, and the count and schema are
        // not updated either.
        if (getPageLoaded() == null) {
            return;
        }

        _currentFullCount = fullCount;
        // Only the first page after the schema becomes known sets it; later pages do not change it
        // or notify listeners again.
        if (_currentSchema == null) {

            _currentSchema = page != null ? page.schema() : null;

            // Call handlers
            if (_listeners.getCount() > 0) {
                // Listeners are called from a copy of the list, so a listener that adds or removes
                // listeners does not disturb this loop.
                List__1<OnDataSourceDataProviderSchemaChangedListener> handlers = new List__1<>(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
                handlers.addRange(_listeners);

                IEnumerator__1 $enum$ = handlers.getEnumerator();
                while ($enum$.moveNext()) {
                    OnDataSourceDataProviderSchemaChangedListener listener = (OnDataSourceDataProviderSchemaChangedListener) $enum$.getCurrent();
                    listener.onSchemaChanged(this, new DataSourceDataProviderSchemaChangedEventArgs(_currentSchema, _currentFullCount));
                }
            }
        }

        // Results of the schema request are not passed on.
        if(page.pageIndex() != AsyncVirtualDataSourceProviderWorker.schemaRequestIndex)
        {
            getPageLoaded().invoke(page, fullCount, virtualIndex);
        }
    }

    @Override
    public int setPageSizeRequested(int value) {
        _pageSizeRequested = value;
        queueAutoRefresh();
        return value;
    }

    @Override
    public int getPageSizeRequested() {
        return _pageSizeRequested;
    }

    @Override
    public Object getItemValue(Object item, String propName) {
        // Items are expected to be Dictionary__2 maps keyed by property name; a name the map lacks
        // gives null.
        Dictionary__2 dict = (Dictionary__2) item;
        if (dict.containsKey(propName)) {
            return dict.getItem(propName);
        }

        return null;
    }
    
    @Override
    public void setItemValue(Object item, String propName, @SuppressWarnings("unused") Object value) {
    }

    protected abstract AsyncVirtualDataSourceProviderWorker createWorker();

    @Override
    public void addOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener) {
    	_listeners.add(listener);
    }

    @Override
    public void removeOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public int getActualCount() {
        return _currentFullCount;
    }

    @Override
    public IDataSourceSchema getActualSchema() {
        return _currentSchema;
    }

    // Refresh properties

    @Override
    public boolean getIsFilteringSupported() {
        // Filtering, grouping and sorting are reported as supported, while item and key index
        // lookups are reported as unsupported.
        return true;
    }

    @Override
    public boolean getIsGroupingSupported() {
        return true;
    }

    @Override
    public boolean getIsItemIndexLookupSupported() {
        return false;
    }

    @Override
    public boolean getIsKeyIndexLookupSupported() {
        return false;
    }

    @Override
    public boolean getIsSortingSupported() {
        return true;
    }

    @Override
    public boolean getNotifyUsingSourceIndexes() {
        return true;
    }

    @Override
    public int indexOfItem(@SuppressWarnings("unused") Object item) {
        // Both lookups return -1 in every case, matching the unsupported lookup flags above.
        return -1;
    }

    @Override
    public int indexOfKey(@SuppressWarnings("unused") Object[] keyValues) {
        return -1;
    }

    @Override
    public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value) {
        _executionContext = value;
        queueAutoRefresh();
        return value;
    }

    @Override
    public IDataSourceExecutionContext getExecutionContext() {
        return _executionContext;
    }

    @Override
    public IDataSourceDataProviderUpdateNotifier setUpdateNotifier(IDataSourceDataProviderUpdateNotifier value) {
        // Unlike most setters, replacing the notifier does not queue an auto refresh.
        _updateNotifier = value;
        return value;
    }

    @Override
    public IDataSourceDataProviderUpdateNotifier getUpdateNotifier() {
        return _updateNotifier;
    }

    // When true, refreshes are deferred (in particular to prevent auto refreshes)
    @Override
    public boolean setDeferAutoRefresh(boolean value) {
        // Turning deferral off queues the refresh that deferral may have suppressed.
        _deferAutoRefresh = value;
        if (!value) {
            queueAutoRefresh();
        }

        // While deferred, a valid provider with no schema yet still fetches one, since schema
        // fetches ignore the defer flag.
        if (_deferAutoRefresh && valid()) {
            if (_currentSchema == null) {
                queueSchemaFetch();
            }
        }
        return value;
    }

    @Override
    public boolean getDeferAutoRefresh() {
        return _deferAutoRefresh;
    }

    @Override
    public SortDescriptionCollection getSortDescriptions() {
        return _sortDescriptions;
    }

    @Override
    public SortDescriptionCollection getGroupDescriptions() {
        return _groupDescriptions;
    }

    @Override
    public SummaryDescriptionCollection getSummaryDescriptions() {
        return _summaryDescriptions;
    }

    @Override
    public FilterExpressionCollection getFilterExpressions() {
        return _filterExpressions;
    }

    @Override
    public String[] setPropertiesRequested(String[] value) {
        _propertiesRequested = value;
        queueAutoRefresh();
        return value;
    }

    @Override
    public String[] getPropertiesRequested() {
        return _propertiesRequested;
    }

    @Override
    public String[] setSchemaIncludedProperties(String[] value) {
        _schemaIncludedProperties = value;
        queueAutoRefresh();
        return value;
    }

    @Override
    public String[] getSchemaIncludedProperties() {
        return _schemaIncludedProperties;
    }

    @Override
    public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value) {
        // The summary scope is stored without queuing an auto refresh.
        _summaryScope = value;
        return value;
    }

    @Override
    public DataSourceSummaryScope getSummaryScope() {
        return _summaryScope;
    }

    // Notifications
    // Indicates that a clear operation has occurred, and the collection is now empty.
    @Override
    public void notifyClearItems() {
        // Each notification is forwarded to the update notifier if one is set and is dropped when
        // it is null.
        if (getUpdateNotifier() != null) {
            getUpdateNotifier().notifyClearItems();
        }
    }

    @Override
    public void notifyInsertItem(int index, Object newItem) {
        if (getUpdateNotifier() != null) {
            getUpdateNotifier().notifyInsertItem(index, newItem);
        }
    }

    @Override
    public void notifyRemoveItem(int index, Object oldItem) {
        if (getUpdateNotifier() != null) {
            getUpdateNotifier().notifyRemoveItem(index, oldItem);
        }
    }

    @Override
    public void notifySetItem(int index, Object oldItem, Object newItem) {
        if (getUpdateNotifier() != null) {
            getUpdateNotifier().notifySetItem(index, oldItem, newItem);
        }
    }
    /**
     * Queue a schema fetch with the execution context that was provided.
     */
    public void queueSchemaFetch() {
        // Nothing is queued without an execution context, and a fetch that is already pending is
        // not queued twice.
        if (!_schemaFetchQueued && getExecutionContext() != null) {
            _schemaFetchQueued = true;
            getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider.DoSchemaFetch") {
                @Override
                public void invoke() {
                    BaseVirtualDataProvider.this.doSchemaFetch();
                }
            });
        }
    }

    private void doSchemaFetch() {
        // If the flag was cleared before this action ran, the fetch is skipped.
        if(!_schemaFetchQueued)
        {
            return;
        }
        _schemaFetchQueued = false;
        schemaFetchInternal();        
    }
    
    private void schemaFetchInternal() {
        schemaFetchInternalOverride();
    }

    /**
     * Core method for processing a schema fetch. Override this method to implement the behavior for schema evaluation.
     */
    protected void schemaFetchInternalOverride() {
        // Requests are dropped and the old worker is shut down first, so the new worker starts
        // with nothing but the schema request.
        removeAllPageRequests();
        close();
        initWorker();
        addSchemaRequest();
    }
    
    /**
     * Add a schema request to the worker.
     */
    protected void addSchemaRequest() {
        // The schema request goes straight to the worker with HIGH priority and is not recorded in
        // the local request queue.
        if(_worker != null)
        {
            _worker.addPageRequest(AsyncVirtualDataSourceProviderWorker.schemaRequestIndex, DataSourcePageRequestPriority.HIGH);
        }
    }

    @Override
    public void queueAutoRefresh() {
        // Skipped while deferred, while a refresh is already pending or when no execution context
        // is set.
        if (!getDeferAutoRefresh() && !_autoRefreshQueued && getExecutionContext() != null) {
            _autoRefreshQueued = true;
            getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.BaseVirtualDataProvider.DoRefreshInternal") {
                @Override
                public void invoke() {
                    BaseVirtualDataProvider.this.doRefreshInternal();
                }
            });
        }
    }

    private void doRefreshInternal() {
        // Do not process pending requests if we are currently deferred
        if (getDeferAutoRefresh()) {
            // The flag is cleared so that a later queueAutoRefresh, for example from
            // setDeferAutoRefresh(false), can enqueue a new refresh.
            _autoRefreshQueued = false;
            return;
        }
            
        // An enqueued action whose refresh was already run by flushAutoRefresh finds the flag
        // cleared and does nothing.
        if (!_autoRefreshQueued) {
            return;
        }
        _autoRefreshQueued = false;
        refreshInternal();
    }

    private void refreshInternal() {
        refreshInternalOverride();
    }

    /**
     * Core method for processing a refresh. Override this method to implement the behavior for refresh.
     */
    protected void refreshInternalOverride() {
        // A refresh throws away every outstanding request and the current worker before a new
        // worker is built.
        removeAllPageRequests();
        close();
        initWorker();
        // No worker is created while the provider is not valid.
        if (_worker == null) {
            return;
        }
        // Without a schema only the schema request is sent; once a schema exists, page 0 is
        // requested at NORMAL priority.
        if (getActualSchema() == null) {
            //Schema is null so add a schema request.
            _worker.addPageRequest(AsyncVirtualDataSourceProviderWorker.schemaRequestIndex, DataSourcePageRequestPriority.HIGH);
        }
        else {
            // Request the first page.
            _worker.addPageRequest(0, DataSourcePageRequestPriority.NORMAL);
        }
    }

    @Override
    public void flushAutoRefresh() {
        // Runs a pending auto refresh now instead of waiting for the execution context; with
        // nothing pending it does nothing.
        doRefreshInternal();
    }

    @SuppressWarnings("unused")
    @Override
    public void addItem(Object newItem) {
    }

    @Override
    public void refresh() {
        // Refreshes immediately, ignoring deferral, and leaves _autoRefreshQueued unchanged, so an
        // already enqueued auto refresh still runs later.
        refreshInternal(); 
    }

    @Override
    public void removeItem(@SuppressWarnings("unused") Object newItem) {
    }

    @Override
    public DataSourceSchemaPropertyType resolveSchemaPropertyType(String propName) {
        // Before a schema exists, every property is treated as OBJECT_VALUE.
        if(getActualSchema() == null)
            return DataSourceSchemaPropertyType.OBJECT_VALUE;


        if(propName.contains("."))
        {
            // Dotted paths are treated as plain object values.
            return DataSourceSchemaPropertyType.OBJECT_VALUE;
        }

        // Names and types are parallel arrays: with names {"Id", "Name"}, asking for "Name"
        // matches at index 1 and returns getPropertyTypes()[1], while a name that is not found
        // falls through to OBJECT_VALUE.
        for (int i = 0; i < getActualSchema().getPropertyNames().length; ++i) {
            if (StringHelper.areEqual(getActualSchema().getPropertyNames()[i], propName)) {
                return getActualSchema().getPropertyTypes()[i];
            }
        }

        return DataSourceSchemaPropertyType.OBJECT_VALUE;
    }

    @Override
    public void createBatchRequest(TransactionState[] states)
    { 
        // With no worker alive the batch request is silently dropped.
        if(_worker != null)
        {
            this._worker.createBatchRequest(states);
        }
    }

    @Override
    public DataSourceBatchCompletedCallback setBatchCompleted(DataSourceBatchCompletedCallback value)
    {
        _batchCompleted = value;
        return value;
    }

    @Override
    public DataSourceBatchCompletedCallback getBatchCompleted() {
        return _batchCompleted;
    }
}
