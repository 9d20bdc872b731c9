/*
 * Turns a target IDataSource into a flat array of its rows and serves that array through an inner
 * DataSourceLocalDataProvider, optionally joining it with a right IDataSource into dictionary
 * rows. Assigning a target or right source wraps that source's update notifier, registers a shared
 * schema listener on it and marks the data dirty. Dirty marks and turning DeferAutoRefresh off
 * lead to queueAutoRefresh, which enqueues at most one doRefreshInternal at a time on the
 * execution context. A refresh reads every row by index, joins when a right source and both join
 * property names are set, and passes the result to setDataSource, whose ItemsSource change is
 * forwarded to the inner provider. Sorting, grouping, filtering, summaries, lookups and item edits
 * go straight to the inner provider, while clear, insert, remove and set notifications go to the
 * target and, when broadcasting is on, to the right source.
 */
package com.lorvotor.mobile.controls;

/**
 * Each setter below raises PropertyChanged and runs propertyUpdatedOverride only when the stored
 * value actually changes; enums and sources are compared by reference, strings with
 * StringHelper.areNotEqual.
 */
public class FlatDataProvider extends DependencyObject implements IDataSourceLocalDataProvider, INotifyPropertyChanged {
    /**
     * propertyUpdatedOverride switches on string literals equal to these values, so renaming a
     * constant also means changing the matching case label there.
     */
    public static final String BroadcastChangesToRightDataSourcePropertyName = "BroadcastChangesToRightDataSource";
    public static final String DeferAutoRefreshPropertyName = "DeferAutoRefresh";
    public static final String ItemsSourcePropertyName = "ItemsSource";
    public static final String JoinCollisionTypePropertyName = "JoinCollisionType";
    public static final String JoinTypePropertyName = "JoinType";
    public static final String LeftJoinPropertyPropertyName = "LeftJoinProperty";
    public static final String RightDataSourcePropertyName = "RightDataSource";
    public static final String RightJoinPropertyPropertyName = "RightJoinProperty";
    public static final String SchemaHintsPropertyName = "SchemaHints";
    public static final String TargetDataSourcePropertyName = "TargetDataSource";
    /**
     * Most recent rawFlatten output, null until the first flatten; while it is null, flattenRange
     * only sends a clear to the inner provider.
     */
    private Object[] _flattenedArray;
    /**
     * Holds whatever setDataSource last stored; after a refresh this is the flattened or joined
     * array, and the same value is handed to the inner provider.
     */
    private Object _itemsSource;
    /**
     * The inner provider holds the rows and does the sort, group, filter, summary, schema and
     * lookup work; this class mainly decides which array it gets.
     */
    private IDataSourceLocalDataProvider _internalProvider = new DataSourceLocalDataProvider();
    private IDataSource _targetDataSource = null;
    private IDataSource _rightDataSource = null;
    private boolean _broadcastChangesToRightDataSource = false;
    private String _leftJoinProperty = null;
    private String _rightJoinProperty = null;
    /**
     * With LEFT as the default, every target row is kept even without a match on the right.
     */
    private FlatDataProviderJoinType _joinType = FlatDataProviderJoinType.LEFT;
    /**
     * AUTO takes the left side's value when both schemas have the same property.
     */
    private FlatDataProviderJoinCollisionType _joinCollisionType = FlatDataProviderJoinCollisionType.AUTO;
    private String _schemaHints = null;
    private boolean _deferAutoRefresh = false;
    /**
     * A single handler slot rather than a list; setPropertyChanged replaces any handler already
     * set.
     */
    public PropertyChangedEventHandler propertyChanged = null;
    /**
     * True from the moment queueAutoRefresh enqueues an action until doRefreshInternal starts,
     * which stops a second action being enqueued in between.
     */
    public boolean _autoRefreshQueued = false;
    /**
     * Starts true so the first refresh with a target does a full flatten; source, schema,
     * notification and description changes set it, and only refreshInternalOverride clears it.
     */
    private boolean _requiresDataRefresh = true;

    /**
     * Instance field initializers, including _providerListener and _listeners declared below, run
     * before this body, so the listener is already non-null when it is registered.
     */
    public FlatDataProvider() {
        _internalProvider.addOnSchemaChangedListener(_providerListener);
        // Changes to any of the four description collections only set _requiresDataRefresh; they
        // do not queue a refresh, so the change is picked up by the next refresh queued or called
        // for another reason.
        _internalProvider.getSortDescriptions().addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.FlatDataProvider.OnSortDescriptionsCollectionChanged") {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
                onSortDescriptionsCollectionChanged(sender, args);
            }
        });
        _internalProvider.getGroupDescriptions().addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.FlatDataProvider.OnGroupDescriptionsCollectionChanged") {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
                onGroupDescriptionsCollectionChanged(sender, args);
            }
        });
        _internalProvider.getSummaryDescriptions().addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.FlatDataProvider.OnSummaryDescriptionsCollectionChanged") {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
                onSummaryDescriptionsCollectionChanged(sender, args);
            }
        });
        _internalProvider.getFilterExpressions().addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.FlatDataProvider.OnFilterExpressionsCollectionChanged") {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
                onFilterExpressionsCollectionChanged(sender, args);
            }
        });
    }
    /**
     * Subscribers to this provider's own schema changes, filled by addOnSchemaChangedListener and
     * notified by _internalProvider_SchemaChanged.
     */
    private List__1<OnDataSourceDataProviderSchemaChangedListener> _listeners = new List__1(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
    /**
     * One instance is registered on both the target and the right source, and that same instance
     * is what the removal calls in propertyUpdatedOverride detach.
     */
    private DefaultFlatDataSourceSchemaChangedListener _dsListener = new DefaultFlatDataSourceSchemaChangedListener(this);
    private DefaultFlatDataProviderSchemaChangedListener _providerListener = new DefaultFlatDataProviderSchemaChangedListener(this);

    private void onFilterExpressionsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        _requiresDataRefresh = true;

    }

    private void onSummaryDescriptionsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        _requiresDataRefresh = true;

    }

    private void onGroupDescriptionsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        _requiresDataRefresh = true;

    }

    private void onSortDescriptionsCollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
        _requiresDataRefresh = true;

    }

    /**
     * The listeners are copied into a fresh list first, so a listener that adds or removes
     * listeners during dispatch does not disturb the loop. The incoming sender and args are not
     * passed on; each listener gets this provider as sender and new args built from its current
     * schema and count.
     */
    private void _internalProvider_SchemaChanged(Object sender, DataSourceDataProviderSchemaChangedEventArgs e) {
        if (_listeners.getCount() > 0) {
            List__1<OnDataSourceDataProviderSchemaChangedListener> l = new List__1(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
            l.addRange(_listeners);
            IEnumerator__1<OnDataSourceDataProviderSchemaChangedListener> e0 = l.getEnumerator();
            while (e0.moveNext()) {
                e0.getCurrent().onSchemaChanged(this, new DataSourceDataProviderSchemaChangedEventArgs(this.getActualSchema(), this.getActualCount()));
            }
        }
    }

    public void providerSchemaChanged(IDataSourceDataProvider sender, DataSourceDataProviderSchemaChangedEventArgs args) {
        _internalProvider_SchemaChanged(sender, args);

    }

    /**
     * A schema change on a wired source marks the data dirty and asks for a refresh, which
     * flattens again with the new schema.
     */
    public void targetDataSourceSchemaChanged(IDataSource sender, DataSourceSchemaChangedEventArgs args) {
        newDS_SchemaChanged(sender, args);
    }

    /**
     * Assigning the same instance again does nothing further; a different instance goes through
     * propertyUpdatedOverride, which rewires notifiers and listeners and queues a refresh.
     */
    public IDataSource setTargetDataSource(IDataSource value) {
        IDataSource __oldValue = _targetDataSource;
        _targetDataSource = value;
        IDataSource __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(TargetDataSourcePropertyName, __oldValue, __newValue);
        }
        return value;
    }

    public IDataSource getTargetDataSource() {
        return _targetDataSource;
    }

    public IDataSource setRightDataSource(IDataSource value) {
        IDataSource __oldValue = _rightDataSource;
        _rightDataSource = value;
        IDataSource __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(RightDataSourcePropertyName, __oldValue, __newValue);
        }
        return value;
    }

    public IDataSource getRightDataSource() {
        return _rightDataSource;
    }

    /**
     * Read only by the four notify methods near the end; changing it queues no refresh.
     */
    public boolean setBroadcastChangesToRightDataSource(boolean value) {
        boolean __oldValue = _broadcastChangesToRightDataSource;
        _broadcastChangesToRightDataSource = value;
        boolean __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(BroadcastChangesToRightDataSourcePropertyName, __oldValue, _broadcastChangesToRightDataSource);
        }
        return value;
    }

    public boolean getBroadcastChangesToRightDataSource() {
        return _broadcastChangesToRightDataSource;
    }

    /**
     * Changing a join property name, the join type, the collision type or the schema hints only
     * raises PropertyChanged; propertyUpdatedOverride has no case for them, so the new value is
     * used by the next refresh triggered some other way.
     */
    public String setLeftJoinProperty(String value) {
        String __oldValue = _leftJoinProperty;
        _leftJoinProperty = value;
        String __newValue = value;
        if (StringHelper.areNotEqual(__oldValue, __newValue)) {
            onPropertyChanged(LeftJoinPropertyPropertyName, __oldValue, _leftJoinProperty);
        }
        return value;
    }

    public String getLeftJoinProperty() {
        return _leftJoinProperty;
    }

    public String setRightJoinProperty(String value) {
        String __oldValue = _rightJoinProperty;
        _rightJoinProperty = value;
        String __newValue = value;
        if (StringHelper.areNotEqual(__oldValue, __newValue)) {
            onPropertyChanged(RightJoinPropertyPropertyName, __oldValue, _rightJoinProperty);
        }
        return value;
    }

    public String getRightJoinProperty() {
        return _rightJoinProperty;
    }

    public FlatDataProviderJoinType setJoinType(FlatDataProviderJoinType value) {
        FlatDataProviderJoinType __oldValue = _joinType;
        _joinType = value;
        FlatDataProviderJoinType __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(JoinTypePropertyName, __oldValue, __newValue);
        }
        return value;
    }

    public FlatDataProviderJoinType getJoinType() {
        return _joinType;
    }

    public FlatDataProviderJoinCollisionType setJoinCollisionType(FlatDataProviderJoinCollisionType value) {
        FlatDataProviderJoinCollisionType __oldValue = _joinCollisionType;
        _joinCollisionType = value;
        FlatDataProviderJoinCollisionType __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(JoinCollisionTypePropertyName, __oldValue, __newValue);
        }
        return value;
    }

    public FlatDataProviderJoinCollisionType getJoinCollisionType() {
        return _joinCollisionType;
    }

    /**
     * Stored and copied by clone; no other member of this class reads it.
     */
    public String setSchemaHints(String value) {
        String __oldValue = _schemaHints;
        _schemaHints = value;
        String __newValue = value;
        if (StringHelper.areNotEqual(__oldValue, __newValue)) {
            onPropertyChanged(SchemaHintsPropertyName, __oldValue, _schemaHints);
        }
        return value;
    }

    public String getSchemaHints() {
        return _schemaHints;
    }

    /**
     * Copies the settings into a new provider, and the order matters: DeferAutoRefresh is copied
     * first so a deferred original yields a deferred copy, and the execution context is set before
     * the sources so the refresh queued by setTargetDataSource can be enqueued.
     * BroadcastChangesToRightDataSource, the update notifier and the schema-included properties
     * are not carried over.
     */
    public IDataSourceDataProvider clone() {
        FlatDataProvider copy = new FlatDataProvider();

        copy.setDeferAutoRefresh(this.getDeferAutoRefresh());
        copy.setExecutionContext(this.getExecutionContext());
        copy.setDataSource(this.getDataSource());
        copy.setPropertiesRequested(this.getPropertiesRequested());
        copy.setSchemaHints(this.getSchemaHints());
        copy.setSummaryScope(this.getSummaryScope());
        copy.setLeftJoinProperty(this.getLeftJoinProperty());
        copy.setRightJoinProperty(this.getRightJoinProperty());
        copy.setJoinCollisionType(this.getJoinCollisionType());
        copy.setJoinType(this.getJoinType());
        // The copy gets clones of the sources, so it wraps the notifiers and listens to schema
        // changes on those clones and leaves the original sources untouched.
        if (this.getTargetDataSource() != null) {
            copy.setTargetDataSource(this.getTargetDataSource().clone());
        }
        if (this.getRightDataSource() != null) {
            copy.setRightDataSource(this.getRightDataSource().clone());
        }

        // The same description objects are added to the copy's collections, so both providers
        // share those entries.
        for (int i0 = 0; i0 < this.getGroupDescriptions().getAll().getCount(); i0++) {
            copy.getGroupDescriptions().add(this.getGroupDescriptions().getAll().getItem(i0));
        }
        for (int i1 = 0; i1 < this.getSortDescriptions().getAll().getCount(); i1++) {
            copy.getSortDescriptions().add(this.getSortDescriptions().getAll().getItem(i1));
        }
        for (int i2 = 0; i2 < this.getFilterExpressions().getAll().getCount(); i2++) {
            copy.getFilterExpressions().add(this.getFilterExpressions().getAll().getItem(i2));
        }
        for (int i3 = 0; i3 < this.getSummaryDescriptions().getAll().getCount(); i3++) {
            copy.getSummaryDescriptions().add(this.getSummaryDescriptions().getAll().getItem(i3));
        }

        return copy;
    }
    public IDataSourceSchema getActualSchema() {
        return _internalProvider.getActualSchema();
    }

    /**
     * Passed straight through with no property change event; a later TargetDataSource change
     * overwrites it with the new target's execution context.
     */
    public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value) {
        _internalProvider.setExecutionContext(value);
        return value;
    }

    public IDataSourceExecutionContext getExecutionContext() {
        return _internalProvider.getExecutionContext();
    }

    public IDataSourceDataProviderUpdateNotifier setUpdateNotifier(IDataSourceDataProviderUpdateNotifier value) {
        _internalProvider.setUpdateNotifier(value);
        return value;
    }

    public IDataSourceDataProviderUpdateNotifier getUpdateNotifier() {
        return _internalProvider.getUpdateNotifier();
    }

    /**
     * A refresh always builds a new array, so the reference comparison always sees a change and
     * forwards the array to the inner provider through the ItemsSource case.
     */
    public Object setDataSource(Object value) {
        Object __oldValue = _itemsSource;
        _itemsSource = value;
        Object __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(ItemsSourcePropertyName, __oldValue, __newValue);
        }
        return value;
    }

    public Object getDataSource() {
        return _itemsSource;
    }

    /**
     * Always true, whatever data is loaded.
     */
    public boolean getNotifyUsingSourceIndexes() {

        return true;

    }

    /**
     * Turning deferral off queues a refresh through propertyUpdatedOverride. Turning it on does
     * not remove an action already enqueued, but doRefreshInternal drops that action when it runs.
     */
    public boolean setDeferAutoRefresh(boolean value) {
        boolean __oldValue = _deferAutoRefresh;
        _deferAutoRefresh = value;
        boolean __newValue = value;
        if (__oldValue != __newValue) {
            onPropertyChanged(DeferAutoRefreshPropertyName, __oldValue, _deferAutoRefresh);
        }
        return value;
    }

    public boolean getDeferAutoRefresh() {
        return _deferAutoRefresh;
    }

    public boolean getIsSortingSupported() {
        return _internalProvider.getIsSortingSupported();
    }

    public boolean getIsGroupingSupported() {
        return _internalProvider.getIsGroupingSupported();
    }

    public boolean getIsFilteringSupported() {
        return _internalProvider.getIsFilteringSupported();
    }

    public SortDescriptionCollection getSortDescriptions() {
        return _internalProvider.getSortDescriptions();
    }

    public SortDescriptionCollection getGroupDescriptions() {
        return _internalProvider.getGroupDescriptions();
    }

    public SummaryDescriptionCollection getSummaryDescriptions() {
        return _internalProvider.getSummaryDescriptions();
    }

    public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value) {
        _internalProvider.setSummaryScope(value);
        return value;
    }

    public DataSourceSummaryScope getSummaryScope() {
        return _internalProvider.getSummaryScope();
    }

    public FilterExpressionCollection getFilterExpressions() {
        return _internalProvider.getFilterExpressions();
    }

    public String[] setPropertiesRequested(String[] value) {
        _internalProvider.setPropertiesRequested(value);
        return value;
    }

    public String[] getPropertiesRequested() {
        return _internalProvider.getPropertiesRequested();
    }

    public String[] setSchemaIncludedProperties(String[] value) {
        _internalProvider.setSchemaIncludedProperties(value);
        return value;
    }

    public String[] getSchemaIncludedProperties() {
        return _internalProvider.getSchemaIncludedProperties();
    }

    public boolean getIsItemIndexLookupSupported() {
        return _internalProvider.getIsItemIndexLookupSupported();
    }

    public boolean getIsKeyIndexLookupSupported() {
        return _internalProvider.getIsKeyIndexLookupSupported();
    }

    /**
     * Counts rows in the inner provider, which after a refresh holds the flattened or joined array
     * rather than the target source itself.
     */
    public int getActualCount() {
        return _internalProvider.getActualCount();
    }

    public void setPropertyChanged(PropertyChangedEventHandler value) {
        propertyChanged = value;
    }

    public PropertyChangedEventHandler getPropertyChanged() {
        return propertyChanged;
    }

    /**
     * The event is raised before propertyUpdatedOverride, and the override runs even when no
     * handler is set.
     */
    protected void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        if (getPropertyChanged() != null) {
            getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
        propertyUpdatedOverride(propertyName, oldValue, newValue);
    }

    /**
     * A null name returns at once, since a switch on a null String would throw.
     */
    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
        if (propertyName == null) {
            return;
        }
        switch (propertyName) {
            case "ItemsSource":
                _internalProvider.setDataSource(newValue);

                break;
            case "DeferAutoRefresh":
                // The value arrives boxed and is unboxed here; only a change to false queues a
                // refresh.
                if (!(boolean)newValue) {
                    queueAutoRefresh();
                }
                break;
            case "TargetDataSource":
                // The old source's notifier is restored only when it is still one of this
                // provider's wrappers; the wrapper's getTarget gives back the notifier it wrapped.
                if (oldValue != null) {
                    IDataSource ds = (IDataSource)oldValue;
                    if (ds.getUpdateNotifier() != null && Caster.dynamicCast(ds.getUpdateNotifier(), FlatDataProviderTargetDataSourceNotifier.class) != null) {
                        ds.setUpdateNotifier(((FlatDataProviderTargetDataSourceNotifier)ds.getUpdateNotifier()).getTarget());
                    }
                    ds.removeOnSchemaChangedListener(_dsListener);
                }
                if (newValue != null) {
                    IDataSource ds2 = (IDataSource)newValue;
                    // The target's execution context is copied to the inner provider before
                    // queueAutoRefresh runs below, so getExecutionContext is non-null and the
                    // refresh can be enqueued.
                    _internalProvider.setExecutionContext(ds2.getExecutionContext());
                    // The new wrapper keeps the source's existing notifier, which is what the
                    // removal branch restores when this source is later replaced.
                    ds2.setUpdateNotifier(new FlatDataProviderTargetDataSourceNotifier(this, ds2.getUpdateNotifier()));
                    ds2.addOnSchemaChangedListener(_dsListener);
                }
                // The flag is set even when the new target is null; refreshInternalOverride then
                // returns before clearing it, so the next target assigned is still flattened.
                _requiresDataRefresh = true;
                queueAutoRefresh();
                break;
            case "RightDataSource":
                if (oldValue != null) {
                    IDataSource ds = (IDataSource)oldValue;
                    if (ds.getUpdateNotifier() != null && Caster.dynamicCast(ds.getUpdateNotifier(), FlatDataProviderTargetDataSourceNotifier.class) != null) {
                        ds.setUpdateNotifier(((FlatDataProviderTargetDataSourceNotifier)ds.getUpdateNotifier()).getTarget());
                    }
                    ds.removeOnSchemaChangedListener(_dsListener);
                }
                if (newValue != null) {
                    IDataSource ds2 = (IDataSource)newValue;
                    // Unlike the target, the right source does not supply the execution context.
                    ds2.setUpdateNotifier(new FlatDataProviderTargetDataSourceNotifier(this, ds2.getUpdateNotifier()));
                    ds2.addOnSchemaChangedListener(_dsListener);
                }
                _requiresDataRefresh = true;
                queueAutoRefresh();
                break;
        }
    }

    private void newDS_SchemaChanged(Object sender, DataSourceSchemaChangedEventArgs e) {
        _requiresDataRefresh = true;

        queueAutoRefresh();

    }

    public void addItem(Object item) {
        _internalProvider.addItem(item);
    }

    /**
     * All three conditions must hold. For example, with deferral off, a context set and a refresh
     * already queued, three onTargetNotifyInsertItem calls in a row enqueue nothing more, and the
     * single pending action serves all of them.
     */
    public void queueAutoRefresh() {

        if (getDeferAutoRefresh() == false && _autoRefreshQueued == false && getExecutionContext() != null) {

            _autoRefreshQueued = true;

            getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.FlatDataProvider.DoRefreshInternal") {
                public void invoke() {
                    doRefreshInternal();
                }
            });

        }

    }

    /**
     * When deferred, the queued flag is cleared so that turning deferral off later can enqueue
     * again. When nothing is queued the call returns, so flushAutoRefresh runs a refresh only if
     * one is pending.
     */
    public void doRefreshInternal() {

        if (getDeferAutoRefresh()) {

            _autoRefreshQueued = false;

            return;

        }

        if (_autoRefreshQueued == false) {
            return;
        }

        _autoRefreshQueued = false;

        refreshInternal();

    }

    public void refreshInternal() {

        refreshInternalOverride();

    }

    /**
     * Runs only with a target and only while _requiresDataRefresh is set; the flag is cleared
     * before any work, so changes reported during the flatten set it again for another pass.
     */
    protected void refreshInternalOverride() {
        // Nothing to refresh without a target data source
        IDataSource target = _targetDataSource;

        if (target == null)
            return;

        if (_requiresDataRefresh == false)
            return;

        _requiresDataRefresh = false;

        // Flushes the target's own pending auto refresh before its rows are counted and read.
        target.flushAutoRefresh();

        // For a virtual target the requested window is reset to start at zero, with a page size of
        // 50 unless the target is a VirtualDataSource, whose actual page size is used instead. For
        // example, a VirtualDataSource with a page size of 100 gets indexes 0 to 100.
        if (_targetDataSource.getIsVirtual()) {
            int pageSize = 50;
            if (Caster.dynamicCast(_targetDataSource, VirtualDataSource.class) != null) {
                pageSize = ((VirtualDataSource)_targetDataSource).getActualPageSize();
            }
            _targetDataSource.setFirstVisibleIndexRequested(0);
            _targetDataSource.setLastVisibleIndexRequested(pageSize);
        }

        // Each flattenData call overwrites _flattenedArray, so after a join it holds the right
        // source's rows.
        Object[] flattenedTarget = flattenData(_targetDataSource);
        Object[] flattenedRight;
        // A join needs the right source and both property names; if any one of them is null, the
        // target rows are passed on unjoined.
        if (getRightDataSource() != null && getRightJoinProperty() != null && getLeftJoinProperty() != null) {
            flattenedRight = flattenData(_rightDataSource);
            setDataSource(performJoin(flattenedTarget, flattenedRight));
        } else {
            setDataSource(flattenedTarget);
        }

    }

    /**
     * For example, with left keys 1, 2, 3 and right keys 2, 3, 4, JOIN yields rows for 2 and 3,
     * LEFT yields rows for 1, 2 and 3, and RIGHT yields rows for 2, 3 and 4. Output rows follow
     * the order of whichever side drives the join.
     */
    private Object[] performJoin(Object[] leftList, Object[] rightList) {
        List__1<Object> newList = new List__1(new TypeInfo(Object.class));

        Dictionary__2<Object, Object> leftMap = getJoinMap(leftList, getTargetDataSource(), false);
        // Each map goes from join value to item. With duplicate key values the later row
        // overwrites the earlier one, so every matched row pairs with the last duplicate on the
        // other side.
        Dictionary__2<Object, Object> rightMap = getJoinMap(rightList, getRightDataSource(), true);

        FlatDataProviderJoinCollisionType retention = getJoinCollisionType();

        switch (getJoinType()) {
            case JOIN:
                doJoin(newList, leftList, leftMap, getTargetDataSource(), rightList, rightMap, getRightDataSource(), false, retention);
                break;
            case LEFT:
                doJoin(newList, leftList, leftMap, getTargetDataSource(), rightList, rightMap, getRightDataSource(), true, retention);
                break;
            case RIGHT:
                // RIGHT is done by swapping the sides and running a left join, so the collision
                // setting is mirrored to keep meaning the same physical side.
                retention = flipRetention(retention);
                doJoin(newList, rightList, rightMap, getRightDataSource(), leftList, leftMap, getTargetDataSource(), true, retention);
                break;
        }

        return newList.toArray();
    }

    /**
     * AUTO maps to itself, LEFT_ONLY and RIGHT_ONLY swap, PREFER_LEFT and PREFER_RIGHT swap, and
     * any value not listed falls back to AUTO.
     */
    private FlatDataProviderJoinCollisionType flipRetention(FlatDataProviderJoinCollisionType retention) {
        switch (retention) {
            case AUTO:
                return FlatDataProviderJoinCollisionType.AUTO;
            case LEFT_ONLY:
                return FlatDataProviderJoinCollisionType.RIGHT_ONLY;
            case RIGHT_ONLY:
                return FlatDataProviderJoinCollisionType.LEFT_ONLY;
            case PREFER_LEFT:
                return FlatDataProviderJoinCollisionType.PREFER_RIGHT;
            case PREFER_RIGHT:
                return FlatDataProviderJoinCollisionType.PREFER_LEFT;
        }
        return FlatDataProviderJoinCollisionType.AUTO;
    }

    private Dictionary__2<Object, Object> getJoinMap(Object[] dataList, IDataSource source, boolean isRight) {
        // The right join property is used only when building the right source's map.
        String property = getLeftJoinProperty();
        if (isRight) {
            property = getRightJoinProperty();
        }
        Dictionary__2<Object, Object> retDict = new Dictionary__2<Object, Object>(new TypeInfo(Object.class), new TypeInfo(Object.class));

        for (int i = 0; i < dataList.length; i++) {
            Object item = dataList[i];
            retDict.setItem(source.getItemProperty(item, property), item);
        }

        return retDict;
    }

    /**
     * Joined rows are string-keyed dictionaries, so setDynamicItemProperty and
     * hasDynamicItemProperty only accept items made here; any other type fails the cast with a
     * ClassCastException.
     */
    public Object createDynamicItem() {
        Dictionary__2<String, Object> dict = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
        return dict;
    }

    public void setDynamicItemProperty(Object newItem, String propertyName, Object value) {
        String name = propertyName;
        // An empty property name makes charAt(0) throw. A name starting with '[' is cut from index
        // 1 by StringHelper.substring, with the name's length minus two as the second argument;
        // for "[abc]" that argument is 3.
        if (name.charAt(0) == '[') {
            name = StringHelper.substring(propertyName, 1, propertyName.length() - 2);
        }
        ((Dictionary__2<String, Object>)newItem).setItem(name, value);
    }

    /**
     * Looks the name up exactly as given, without the bracket handling used when setting.
     */
    public boolean hasDynamicItemProperty(Object newItem, String propertyName) {
        return ((Dictionary__2<String, Object>)newItem).containsKey(propertyName);
    }

    /**
     * Builds the union of both schemas' property names, with the left names first in their own
     * order and then the right names not already seen. Each type comes from the side that lists
     * the name first. Every left row is then looked up in rightMap by its join value and kept when
     * matched or when leftJoin is true.
     */
    private void doJoin(List__1<Object> newList, Object[] leftList, Dictionary__2<Object, Object> leftMap, IDataSource leftDataSource, Object[] rightList, Dictionary__2<Object, Object> rightMap, IDataSource rightDataSource, boolean leftJoin, FlatDataProviderJoinCollisionType retention) {
        HashSet__1<String> leftPropertyList = new HashSet__1(new TypeInfo(String.class));
        HashSet__1<String> rightPropertyList = new HashSet__1(new TypeInfo(String.class));

        HashSet__1<String> schemaPropertyList = new HashSet__1(new TypeInfo(String.class));
        List__1<String> schemaPropertyListf = new List__1(new TypeInfo(String.class));
        List__1<DataSourceSchemaPropertyType> schemaPropertyTypes = new List__1(new TypeInfo(DataSourceSchemaPropertyType.class));

        if (leftDataSource.getActualSchema() != null) {
            for (int i = 0; i < leftDataSource.getActualSchema().getPropertyNames().length; i++) {
                String prop = leftDataSource.getActualSchema().getPropertyNames()[i];
                // The type array is read at the same index as the name array, so each schema must
                // list at least as many types as names.
                DataSourceSchemaPropertyType type = leftDataSource.getActualSchema().getPropertyTypes()[i];
                leftPropertyList.add(prop);
                if (!schemaPropertyList.contains(prop)) {
                    schemaPropertyList.add(prop);
                    schemaPropertyListf.add(prop);
                    schemaPropertyTypes.add(type);
                }
            }
        }
        // When a side's schema is null, that side adds no names to the union, and its property set
        // stays empty for handleProperties.
        if (rightDataSource.getActualSchema() != null) {
            for (int i = 0; i < rightDataSource.getActualSchema().getPropertyNames().length; i++) {
                String prop = rightDataSource.getActualSchema().getPropertyNames()[i];
                DataSourceSchemaPropertyType type = rightDataSource.getActualSchema().getPropertyTypes()[i];
                rightPropertyList.add(prop);
                if (!schemaPropertyList.contains(prop)) {
                    schemaPropertyList.add(prop);
                    schemaPropertyListf.add(prop);
                    schemaPropertyTypes.add(type);
                }
            }
        }
        String[] props = schemaPropertyListf.toArray();
        DataSourceSchemaPropertyType[] types = schemaPropertyTypes.toArray();
        for (int i = 0; i < leftList.length; i++) {
            Object item = leftList[i];
            // The join property is chosen by which physical source is on the left, so in the
            // swapped RIGHT case the right source's rows are keyed by the right join property.
            Object keyVal = leftDataSource.getItemProperty(item, leftDataSource == getTargetDataSource() ? getLeftJoinProperty() : getRightJoinProperty());
            boolean hasRight = rightMap.containsKey(keyVal);
            if (hasRight || leftJoin) {

                Object newItem = createDynamicItem();

                // For an unmatched row kept by a left join, a null right item is passed on and
                // matched is false.
                handleProperties(newItem, item, hasRight, leftPropertyList, rightPropertyList, props, types, leftMap, leftDataSource, hasRight ? rightMap.getItem(keyVal) : null, rightMap, rightDataSource, retention);

                newList.addObject(newItem);
            }
        }

    }

    /**
     * Returns null for every type.
     */
    private Object getNullValue(DataSourceSchemaPropertyType type) {
        return null;
    }

    /**
     * For each property in the union, the value comes from the left row if only the left schema
     * has it, from the right row if only the right has it, and from the collision rule if both
     * have it. For example, with left [id, name], right [id, price] and left join property id, id
     * uses LEFT_ONLY, name comes from the left and price from the right.
     */
    private void handleProperties(Object newItem, Object leftItem, boolean matched, HashSet__1<String> leftPropertyList, HashSet__1<String> rightPropertyList, String[] props, DataSourceSchemaPropertyType[] types, Dictionary__2<Object, Object> leftMap, IDataSource leftDS, Object rightItem, Dictionary__2<Object, Object> rightMap, IDataSource rightDS, FlatDataProviderJoinCollisionType retention) {
        leftDS.getActualSchema();
        rightDS.getActualSchema();
        for (int i = 0; i < props.length; i++) {
            String prop = props[i];
            DataSourceSchemaPropertyType type = types[i];
            if (leftPropertyList.contains(prop) && rightPropertyList.contains(prop)) {
                FlatDataProviderJoinCollisionType retVal = retention;
                // A shared property named like the left join property always keeps the left value,
                // even in the swapped RIGHT orientation, where the left is the right source.
                if (StringHelper.areEqual(prop, getLeftJoinProperty()))
                    retVal = FlatDataProviderJoinCollisionType.LEFT_ONLY;

                // AUTO, LEFT_ONLY and PREFER_LEFT all read the left row. RIGHT_ONLY gives null
                // when unmatched, and PREFER_RIGHT falls back to the left value when unmatched.
                switch (retVal) {
                    case AUTO:
                        setDynamicItemProperty(newItem, prop, leftDS.getItemProperty(leftItem, prop));
                        break;
                    case LEFT_ONLY:
                        setDynamicItemProperty(newItem, prop, leftDS.getItemProperty(leftItem, prop));
                        break;
                    case RIGHT_ONLY:
                        if (matched) {
                            setDynamicItemProperty(newItem, prop, rightDS.getItemProperty(rightItem, prop));
                        } else {
                            setDynamicItemProperty(newItem, prop, getNullValue(type));
                        }
                        break;
                    case PREFER_LEFT:
                        setDynamicItemProperty(newItem, prop, leftDS.getItemProperty(leftItem, prop));
                        break;
                    case PREFER_RIGHT:
                        if (matched) {
                            setDynamicItemProperty(newItem, prop, rightDS.getItemProperty(rightItem, prop));
                        } else {
                            setDynamicItemProperty(newItem, prop, leftDS.getItemProperty(leftItem, prop));
                        }
                        break;
                }
            } else if (leftPropertyList.contains(prop)) {
                setDynamicItemProperty(newItem, prop, leftDS.getItemProperty(leftItem, prop));
            } else {
                // Reached for properties only the right schema has; for an unmatched left-join
                // row, rightItem is null here and is still passed to the right source's
                // getItemProperty.
                setDynamicItemProperty(newItem, prop, rightDS.getItemProperty(rightItem, prop));
            }
        }
    }

    public void flushAutoRefresh() {

        doRefreshInternal();

    }

    /**
     * Bypasses the queue and the deferral check but is still gated by _requiresDataRefresh. An
     * action already queued stays queued and later finds the flag cleared.
     */
    public void refresh() {

        refreshInternal();

    }

    public Object getItemAtIndex(int actualIndex) {
        return _internalProvider.getItemAtIndex(actualIndex);
    }

    public Object getItemValue(Object item, String propertyName) {
        return _internalProvider.getItemValue(item, propertyName);
    }

    public int indexOfItem(Object item) {
        return _internalProvider.indexOfItem(item);
    }

    public int indexOfKey(Object[] keyValues) {
        return _internalProvider.indexOfKey(keyValues);
    }

    public void removeItem(Object item) {
        _internalProvider.removeItem(item);
    }

    public DataSourceSchemaPropertyType resolveSchemaPropertyType(String property) {
        return _internalProvider.resolveSchemaPropertyType(property);
    }

    public void setItemValue(Object item, String propertyName, Object value) {
        _internalProvider.setItemValue(item, propertyName, value);
    }

    /**
     * Each notification goes to the target when one is set and to the right source only when
     * broadcasting is on; the same index and items are sent to both.
     */
    public void notifyClearItems() {
        if (getTargetDataSource() != null) {
            getTargetDataSource().notifyClearItems();
        }
        if (getRightDataSource() != null && getBroadcastChangesToRightDataSource()) {
            getRightDataSource().notifyClearItems();
        }
    }

    public void notifyInsertItem(int index, Object item) {
        if (getTargetDataSource() != null) {
            getTargetDataSource().notifyInsertItem(index, item);
        }
        if (getRightDataSource() != null && getBroadcastChangesToRightDataSource()) {
            getRightDataSource().notifyInsertItem(index, item);
        }
    }

    public void notifyRemoveItem(int index, Object item) {
        if (getTargetDataSource() != null) {
            getTargetDataSource().notifyRemoveItem(index, item);
        }
        if (getRightDataSource() != null && getBroadcastChangesToRightDataSource()) {
            getRightDataSource().notifyRemoveItem(index, item);
        }
    }

    public void notifySetItem(int index, Object oldItem, Object newItem) {
        if (getTargetDataSource() != null) {
            getTargetDataSource().notifySetItem(index, oldItem, newItem);
        }
        if (getRightDataSource() != null && getBroadcastChangesToRightDataSource()) {
            getRightDataSource().notifySetItem(index, oldItem, newItem);
        }
    }

    /**
     * Returns the number of group descriptions on the given source.
     */
    private int groupMaxDepth(IDataSource dataSource) {
        return dataSource.getGroupDescriptions().getAll().getCount();
    }

    private Object[] flattenData(IDataSource dataSource) {
        return rawFlatten(dataSource);
    }

    /**
     * The range arguments are not used. Without a join and while the cached array is long enough,
     * the whole cached array is rewritten from index 0 up to the target's current count; otherwise
     * the output is rebuilt. Then the inner provider is told to clear so consumers read the
     * rows again.
     */
    private void flattenRange(int fromIndex, int count) {
        IDataSource dataSource = _targetDataSource;
        // Nothing has been flattened yet, so no rows are rewritten and only the clear below is
        // sent.
        if (_flattenedArray != null) {
            // A join cannot be patched in place, so both sides are flattened again and re-joined.
            if (getRightDataSource() != null && getRightJoinProperty() != null && getLeftJoinProperty() != null) {
                setDataSource(performJoin(flattenData(dataSource), flattenData(_rightDataSource)));
            } else if (_flattenedArray.length < dataSource.getActualCount()) {
                setDataSource(flattenData(dataSource));
            } else {
                // The in-place path writes the current rows into the cached array without calling
                // setDataSource, so no ItemsSource change is raised, and entries past the current
                // count keep their old values.
                for (int n = 0; n < dataSource.getActualCount(); n++) {
                    dataSource.getRowType(n);
                    Object value = dataSource.getItemAtIndex(n);
                    _flattenedArray[n] = value;
                }
            }
        }
        _internalProvider.notifyClearItems();
    }

    /**
     * Reads rows 0 to count minus one, calling getRowType before getItemAtIndex for each index; a
     * source with count 0 yields an empty array.
     */
    private Object[] rawFlatten(IDataSource dataSource) {
        List__1<Object> flat = new List__1(new TypeInfo(Object.class));
        for (int i = 0; i < dataSource.getActualCount(); i++) {
            dataSource.getRowType(i);
            flat.addObject(dataSource.getItemAtIndex(i));
        }
        _flattenedArray = flat.toArray();
        return _flattenedArray;
    }

    /**
     * Every target notification takes this same path: the index and values are not used, and the
     * whole target is flattened again on the next refresh.
     */
    public void onTargetNotifyClearItems() {
        _requiresDataRefresh = true;
        queueAutoRefresh();
    }

    public void onTargetNotifyInsertItem(int index, Object newValue) {
        _requiresDataRefresh = true;
        queueAutoRefresh();

    }

    public void onTargetNotifyRemoveItem(int index, Object oldValue) {
        _requiresDataRefresh = true;
        queueAutoRefresh();
    }

    public void onTargetNotifySetItem(int index, Object oldValue, Object newValue) {
        _requiresDataRefresh = true;
        queueAutoRefresh();
    }

    /**
     * After rewriting the rows, the requested window moves forward by its own width until its end
     * reaches the target's count. For example, with first 0, last 50 and count 200, the window
     * becomes 50 to 100, then 100 to 150 on the next call. The target must be non-null here.
     */
    public void onTargetRangeActualized(int fromIndex, int count) {
        flattenRange(fromIndex, count);
        if (_targetDataSource.getLastVisibleIndexRequested() < _targetDataSource.getActualCount()) {
            // Shift the requested range forward so the next chunk can be retrieved
            int offset = _targetDataSource.getLastVisibleIndexRequested() - _targetDataSource.getFirstVisibleIndexRequested();
            _targetDataSource.setLastVisibleIndexRequested(_targetDataSource.getLastVisibleIndexRequested() + offset);
            _targetDataSource.setFirstVisibleIndexRequested(_targetDataSource.getFirstVisibleIndexRequested() + offset);
        }
    }

    /**
     * Listeners added here are notified by _internalProvider_SchemaChanged.
     */
    public void addOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener) {
        _listeners.add(listener);
    }

    public void removeOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener listener) {
        _listeners.remove(listener);
    }
}
