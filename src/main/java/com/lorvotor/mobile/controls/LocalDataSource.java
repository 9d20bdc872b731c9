/*
 * Serves rows from an in-memory data provider. It either reads straight from the provider or goes
 * through a rearranged list view that does filtering, grouping, sorting, summaries and pinned rows
 * locally. Property setters raise updates, and propertyUpdatedOverride turns them into pushes of
 * the items source, schema and count onto the actual provider, which is resolved lazily from an
 * external local data source when none was set. refreshInternalOverride decides whether the view
 * exists. While it does, lookups, change notifications, expansion and sticky-row queries use the
 * view's rearranged order instead of the provider's. Committed transactions are written back to
 * the provider, and view summaries and broadcasts are updated around each write.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

public class LocalDataSource extends BaseDataSource {
    /**
     * These names match the string literals that the setters pass to onPropertyUpdated and that
     * propertyUpdatedOverride switches on. The code uses the literals directly, so renaming a
     * constant alone changes nothing.
     */
    public static final String ActualDataProviderPropertyName = "ActualDataProvider";
    public static final String DataProviderPropertyName = "DataProvider";
    public static final String ItemsSourcePropertyName = "ItemsSource";
    /**
     * The provider that all reads go through. It is either copied from _dataProvider when that
     * property changes, or resolved from the external local data source on first access.
     */
    private IDataSourceLocalDataProvider _actualDataProvider;
    /**
     * Provider assigned explicitly by the caller. Setting it also replaces _actualDataProvider and
     * marks the provider as customized.
     */
    private IDataSourceLocalDataProvider _dataProvider;
    private String _debugName;
    private IExternalLocalDataSource _externalLocalDataSource;
    private Object _itemsSource;
    /**
     * Created on the first view build and kept, so every later view gets the same notifier
     * instance.
     */
    private ISupportsDataChangeNotifications _viewUpdateNotifier;
    /**
     * Set only by a DataProvider property update. clone copies the provider only when this is
     * true.
     */
    private boolean _hasCustomizedProvider = false;
    /**
     * Null whenever refreshInternalOverride finds no local filtering, grouping, sorting, summaries
     * or pinned rows. Most lookups branch on it to choose between view indices and provider
     * indices.
     */
    private RearrangedListView _view = null;
    /**
     * Cached comparer over the primary key properties. It is cleared when the primary key changes
     * and rebuilt on the next getPrimaryKeyComparer call.
     */
    private DataSourcePropertiesComparer _primaryKeyComparer = null;
    /**
     * Each entry is one primary key array. The same list instance is handed to the view in
     * refreshInternalOverride, so the view and this class share it.
     */
    private List__1<Object[]> _pinnedKeys = new List__1<Object[]>(new TypeInfo(Object[].class));
    /**
     * Reentrancy guard for the getIs*Supported methods. It makes a nested call made from the
     * external override return true instead of asking the external source again.
     */
    private boolean _checkingExternal = false;
    /**
     * Sticky row indices from the last getStickyRowsInRange recomputation. They are returned
     * unchanged until the section layout snapshot below differs.
     */
    private int[] _pinnedRowsInOrder = null;
    /**
     * These fields snapshot the start and end sections' index, pinned count, bounds and summary
     * counts, plus the root summary count, from the last sticky-row computation. -1 never matches
     * a real value and forces a recompute. pinRow and unpinRow reset the two section indices for
     * that reason.
     */
    private int _lastStartSection = -1;
    private int _lastEndSection = -1;
    private int _lastStartSectionPinCount = -1;
    private int _lastEndSectionPinCount = -1;
    private int _lastStartSectionStartIndex = -1;
    private int _lastEndSectionStartIndex = -1;
    private int _lastStartSectionEndIndex = -1;
    private int _lastEndSectionEndIndex = -1;
    private int _lastStartSummaryTopCount = -1;
    private int _lastStartSummaryBottomCount = -1;
    private int _lastEndSummaryTopCount = -1;
    private int _lastEndSummaryBottomCount = -1;
    private int _lastRootSummaryCount = -1;

    /**
     * An update fires only on a reference change. propertyUpdatedOverride then marks the provider
     * as customized and copies it into the actual provider.
     */
    public IDataSourceLocalDataProvider setDataProvider(IDataSourceLocalDataProvider value) {
        IDataSourceLocalDataProvider local = _dataProvider;
        _dataProvider = value;
        if (local != value) {
            onPropertyUpdated("DataProvider", local, value);
        }
        return value;
    }

    public IDataSourceLocalDataProvider getDataProvider() {
        return _dataProvider;
    }

    /**
     * A reference change fires the update that pushes the current items source into the new
     * provider and refreshes schema and count from it.
     */
    public IDataSourceLocalDataProvider setActualDataProvider(IDataSourceLocalDataProvider value) {
        IDataSourceLocalDataProvider local = _actualDataProvider;
        _actualDataProvider = value;
        if (local != value) {
            onPropertyUpdated("ActualDataProvider", local, value);
        }
        return value;
    }

    /**
     * The provider is resolved lazily from the external local data source. If resolution yields
     * null, the field stays null and the next call tries again.
     */
    public IDataSourceLocalDataProvider getActualDataProvider() {
        if (_actualDataProvider == null) {
            setActualDataProvider(resolveDataProvider());
        }
        return _actualDataProvider;
    }

    /**
     * The items source is stored under the ItemsSource property name. Changing the reference
     * pushes it into the actual provider and queues a refresh.
     */
    public Object setDataSource(Object value) {
        Object oldValue = _itemsSource;
        _itemsSource = value;
        if (oldValue != value) {
            onPropertyUpdated("ItemsSource", oldValue, value);
        }
        return value;
    }

    public Object getDataSource() {
        return _itemsSource;
    }

    /**
     * Initialization also waits until an items source has been assigned, even when the base
     * conditions already allow it.
     */
    protected boolean canInitialize() {
        if (!super.canInitialize()) {
            return false;
        }
        return (getDataSource() != null);
    }

    /**
     * Assigning the external source re-resolves the provider at once, whatever provider was set
     * before. Assigning null therefore resolves null and clears the actual provider.
     */
    public IExternalLocalDataSource setExternalLocalDataSource(IExternalLocalDataSource value) {
        _externalLocalDataSource = value;
        IDataSourceLocalDataProvider dp = resolveDataProvider();
        setActualDataProvider(dp);
        return value;
    }

    public IExternalLocalDataSource getExternalLocalDataSource() {
        return _externalLocalDataSource;
    }

    /**
     * Returns null when no external local data source is set. Otherwise the external source
     * decides which provider to use.
     */
    protected IDataSourceLocalDataProvider resolveDataProvider() {
        if (getExternalLocalDataSource() == null) {
            return null;
        }
        return getExternalLocalDataSource().resolveDataProvider();
    }

    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
        super.propertyUpdatedOverride(propertyName, oldValue, newValue);
        // A null property name cannot match any case and would make the string switch throw, so it
        // returns early.
        if (propertyName == null) {
            return;
        }
        switch (propertyName) {
            case "ActualDataProvider":
            case "ItemsSource":
                // The provider receives the current items source before schema and count are read
                // from it, so both reflect the new data. The count goes through resolveFullCount
                // rather than being used raw.
                if (getActualDataProvider() != null) {
                    getActualDataProvider().setDataSource(getDataSource());
                    setActualSchema(getActualDataProvider().getActualSchema());
                    setActualCount(resolveFullCount(getActualDataProvider().getActualCount()));
                }
                // A refresh is queued even when there is no provider. That refresh then resets
                // count and schema.
                queueAutoRefresh();
                return;

            // After copying, control falls through to the default return. The copy fires an
            // ActualDataProvider update whenever the reference differs, which re-enters this
            // method through the first case.
            case "DataProvider":
                _hasCustomizedProvider = true;
                setActualDataProvider(getDataProvider());

            default:
                return;
        }
    }

    /**
     * With a view, the index is a position in the rearranged order, which includes special rows
     * such as headers and summaries. Without a view, it is a raw provider index.
     */
    public Object getItemAtIndex(int index) {
        if ((_view != null) && (_view.getView() != null)) {
            return _view.getView().getItemObject(index);
        }
        return getActualDataProvider().getItemAtIndex(index);
    }

    /**
     * Without a primary key or provider, the key's first element is treated as the item itself and
     * returned as is. With a view, the search is linear over view rows. A section header matches
     * only when section content is hidden and headers act as normal rows, and other special rows
     * are skipped. A miss in the view returns null without consulting the provider.
     */
    public Object getItemFromKey(Object[] key) {
        if (((getActualPrimaryKey() == null) || (getActualPrimaryKey().length < 1)) || (getActualBaseDataProvider() == null)) {
            return key[0];
        }
        DataSourcePropertiesComparer primaryKeyComparer = getPrimaryKeyComparer();
        if (_view != null) {
            int count = _view.getView().getCount();
            for (int i = 0; i < count; i++) {
                Object item = _view.getView().getItemObject(i);
                if (Caster.dynamicCast(item, DataSourceSpecialRow.class) != null) {
                    DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(item, DataSourceSpecialRow.class);
                    if ((row.getRowType() == DataSourceRowType.SECTION_HEADER) && ((!getIsSectionContentVisible() && getIsSectionHeaderNormalRow()) && (primaryKeyComparer.compareToKey(item, key) == 0))) {
                        return item;
                    }
                } else if (primaryKeyComparer.compareToKey(item, key) == 0) {
                    return item;
                }
            }
            return null;
        }
        // The provider's own key index lookup is preferred when it is supported. A negative index
        // means the key is absent.
        if ((getActualDataProvider() != null) && getActualDataProvider().getIsKeyIndexLookupSupported()) {
            int index = getActualDataProvider().indexOfKey(key);
            if (index < 0) {
                return null;
            }
            return getActualDataProvider().getItemAtIndex(index);
        }
        // Linear fallback over the provider. It costs one comparer call per item, e.g. 1000
        // comparisons for a missing key among 1000 rows.
        if (getActualDataProvider() != null) {
            int n = getActualDataProvider().getActualCount();
            for (int j = 0; j < n; j++) {
                Object itemAtIndex = getActualDataProvider().getItemAtIndex(j);
                if (primaryKeyComparer.compareToKey(itemAtIndex, key) == 0) {
                    return itemAtIndex;
                }
            }
        }
        return null;
    }

    /**
     * The row is read from the view or the provider, depending on which index space is active.
     * Special rows answer through getSpecialRowItemValue. For data rows, a pending transaction
     * value for the property takes priority over the provider's stored value when CRUD is
     * supported.
     */
    public Object getItemPropertyAtIndex(int index, String property) {
        Object item;
        if (_view != null) {
            item = _view.getView().getItemObject(index);
        } else {
            item = getActualDataProvider().getItemAtIndex(index);
        }
        if (item == null) {
            return null;
        }
        if (Caster.dynamicCast(item, DataSourceSpecialRow.class) != null) {
            return getSpecialRowItemValue((DataSourceSpecialRow) Caster.dynamicCast(item, DataSourceSpecialRow.class), property);
        }
        if (isCRUDSupported() && doesItemPropertyHaveTransaction(item, property)) {
            return getItemPropertyFromTransactions(item, property);
        }
        return getActualDataProvider().getItemValue(item, property);
    }

    /**
     * Returns the actual provider typed as indexed access, so the count is read through that
     * interface.
     */
    private IDataSourceSupportsIndexedAccess getItems() {
        return getActualDataProvider();
    }

    /**
     * Pinned rows alone are enough to make refreshInternalOverride build a view.
     */
    private boolean hasPinnedRows() {
        return ((_pinnedKeys != null) && (_pinnedKeys.getCount() > 0));
    }

    public String setDebugName(String value) {
        _debugName = value;
        return value;
    }

    public String getDebugName() {
        return _debugName;
    }

    /**
     * Decides per refresh whether local rearrangement is needed, then either detaches the view or
     * builds and configures it. The count and schema it sets always match the index space that
     * later lookups use.
     */
    protected void refreshInternalOverride() {
        super.refreshInternalOverride();
        IDataSourceLocalDataProvider actualDataProvider = getActualDataProvider();
        if (actualDataProvider != null) {
            boolean isGrouping = false;
            // Filtering counts as local whenever expressions exist. Grouping and sorting count
            // only when the provider lacks support, and summaries and pinned rows always count.
            // With none of these, reads go straight to the provider.
            if (!needLocalFiltering() && (!needLocalGrouping() && (!needLocalSorting() && (!needLocalSummaries() && !hasPinnedRows())))) {
                IDataSourceSupportsIndexedAccess items = getItems();
                setActualSchema(getActualDataProvider().getActualSchema());
                if (items != null) {
                    setActualCount(items.getActualCount());
                } else {
                    setActualCount(0);
                }
                // Detaching clears the notifier, unsubscribes the root-summaries handler and drops
                // the view. A clear broadcast follows because every view index consumers held is
                // now invalid.
                if (_view != null) {
                    _view.setUpdateNotifier(null);
                    _view.setRootSummariesChanged(FunctionDelegate.remove(_view.getRootSummariesChanged(), new DataSourceRootSummariesChangedHandler(this, "Lorvotor.Controls.DataSource.Implementation.LocalDataSource._view_RootSummariesChanged") {
                        @Override
                        public void invoke(Object sender, DataSourceRootSummariesChangedEventArgs args) {
                            _view_RootSummariesChanged(sender, args);
                        }
                    }));
                    _view = null;
                    onBroadcastClearItems();
                }
                return;
            }
            // The view is built once and reused by later refreshes, which only reapply settings.
            // The root-summaries handler is attached only here, which keeps it from being added
            // twice.
            if (_view == null) {
                if (_viewUpdateNotifier == null) {
                    _viewUpdateNotifier = new LocalDataSourceViewUpdateNotifier(this);
                }
                _view = new RearrangedListView(getActualDataProvider());
                _view.setUpdateNotifier(_viewUpdateNotifier);
                _view.setExpansionNotifier(new LocalDataSourceViewExpansionNotifier(this));
                RearrangedListView view = _view;
                view.setRootSummariesChanged(FunctionDelegate.combine(view.getRootSummariesChanged(), new DataSourceRootSummariesChangedHandler(this, "Lorvotor.Controls.DataSource.Implementation.LocalDataSource._view_RootSummariesChanged") {
                    @Override
                    public void invoke(Object sender, DataSourceRootSummariesChangedEventArgs args) {
                        _view_RootSummariesChanged(sender, args);
                    }
                }));
            }
            // Comparables are prepared before the sort, group and key comparers are built, because
            // each comparer is given _schemaComparables when it is constructed.
            ensureComparables(getActualDataProvider().getActualSchema());
            // Section headers and footers are emitted only when groups exist, even if the emit
            // flags are on.
            _view.setShouldEmitSectionHeaders(getShouldEmitSectionHeaders() && getHasGroups());
            _view.setShouldEmitSectionFooters(getShouldEmitSectionFooters() && getHasGroups());
            _view.setShouldEmitShiftedRows(getShouldEmitShiftedRows());
            _view.setShouldEmitSummaryRows(getShouldEmitSummaryRows());
            _view.setPinnedKeys(_pinnedKeys);
            _view.setSortComparer(resolveSortComparer());
            _view.setGroupComparer(resolveGroupComparer());
            _view.setPrimaryKeyComparer(getPrimaryKeyComparer());
            _view.setGroupDescriptions(getGroupDescriptions());
            _view.setSortDescriptions(getSortDescriptions());
            _view.setSummaryDescriptions(getSummaryDescriptions());
            _view.setSummaryScope(getSummaryScope());
            _view.setIncludeSummaryRowsInSection(getIncludeSummaryRowsInSection());
            _view.setIsSectionSummaryRowsAtBottom(getIsSectionSummaryRowsAtBottom());
            _view.setSectionHeaderDisplayMode(getSectionHeaderDisplayMode());
            _view.setDataSource(this);
            if (getGroupDescriptions() != null) {
                if (getGroupDescriptions().getAll().getCount() > 0) {
                    isGrouping = true;
                }
            }
            // Grouping is set from the group description count, e.g. one description makes it true
            // and none makes it false.
            _view.setIsGrouping(isGrouping);
            _view.setFilter(resolveFilter());
            // The view is refreshed only after every setting is applied. The count is then read
            // from the view and includes headers, footers, summary and shifted rows.
            _view.refresh();
            setActualSchema(getActualDataProvider().getActualSchema());
            setActualCount(_view.getView().getCount());
        } else {
            // Without a provider there is nothing to show, so count and schema are reset.
            setActualCount(0);
            setActualSchema(null);
        }
    }

    private void _view_RootSummariesChanged(Object sender, DataSourceRootSummariesChangedEventArgs args) {
        onRootSummariesChanged();
    }

    /**
     * With a view, the result is a view position. Otherwise the provider's own item lookup is used
     * when supported, then a linear scan with null-safe equality. -1 means not found.
     */
    public int indexOfItem(Object item) {
        if (_view != null) {
            return _view.getView().indexOfObject(item);
        }
        if ((getActualDataProvider() != null) && getActualDataProvider().getIsItemIndexLookupSupported()) {
            return getActualDataProvider().indexOfItem(item);
        }
        if (getActualDataProvider() != null) {
            int n = getActualDataProvider().getActualCount();
            for (int i = 0; i < n; i++) {
                Object itemAtIndex = getActualDataProvider().getItemAtIndex(i);
                if (areEqual(itemAtIndex, item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Two nulls count as equal and one null as unequal. Otherwise the result comes from x's
     * equals.
     */
    private boolean areEqual(Object x, Object y) {
        if ((x == null) && (y == null)) {
            return true;
        }
        if ((x == null) || (y == null)) {
            return false;
        }
        return x.equals(y);
    }

    /**
     * Mirrors getItemFromKey but returns the position, with the same section-header rule in the
     * view. It returns -1 on a miss. Without a primary key, key[0] is looked up as an item through
     * indexOfItem.
     */
    public int indexOfKey(Object[] key) {
        if (((getActualPrimaryKey() == null) || (getActualPrimaryKey().length < 1)) || (getActualBaseDataProvider() == null)) {
            return indexOfItem(key[0]);
        }
        DataSourcePropertiesComparer primaryKeyComparer = getPrimaryKeyComparer();
        if (_view != null) {
            int count = _view.getView().getCount();
            for (int i = 0; i < count; i++) {
                Object item = _view.getView().getItemObject(i);
                if (Caster.dynamicCast(item, DataSourceSpecialRow.class) != null) {
                    DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(item, DataSourceSpecialRow.class);
                    if ((row.getRowType() == DataSourceRowType.SECTION_HEADER) && ((!getIsSectionContentVisible() && getIsSectionHeaderNormalRow()) && (primaryKeyComparer.compareToKey(item, key) == 0))) {
                        return i;
                    }
                } else if (primaryKeyComparer.compareToKey(item, key) == 0) {
                    return i;
                }
            }
            return -1;
        }
        if ((getActualDataProvider() != null) && getActualDataProvider().getIsKeyIndexLookupSupported()) {
            return getActualDataProvider().indexOfKey(key);
        }
        if (getActualDataProvider() != null) {
            int n = getActualDataProvider().getActualCount();
            for (int j = 0; j < n; j++) {
                if (primaryKeyComparer.compareToKey(getActualDataProvider().getItemAtIndex(j), key) == 0) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Dropping the cached comparer makes the next getPrimaryKeyComparer call build one over the
     * new key properties.
     */
    protected void onActualPrimaryKeyChangedOverrride(String[] oldPrimaryKey, String[] newPrimaryKey) {
        super.onActualPrimaryKeyChangedOverrride(oldPrimaryKey, newPrimaryKey);
        _primaryKeyComparer = null;
    }

    /**
     * Every key property is compared ascending, e.g. a key of Id and Region gives two ASCENDING
     * directions. Without a primary key, a comparer with null properties, directions and
     * comparables is cached instead.
     */
    DataSourcePropertiesComparer getPrimaryKeyComparer() {
        DataSourcePropertiesComparer comparer = _primaryKeyComparer;
        if (comparer != null) {
            return comparer;
        }
        if (getActualPrimaryKey() == null) {
            _primaryKeyComparer = new DataSourcePropertiesComparer(null, null, null, this);
            return _primaryKeyComparer;
        }
        int length = getActualPrimaryKey().length;
        ListSortDirection[] directions = new ListSortDirection[length];
        int index = 0;
        while (index < length) {
            directions[index] = ListSortDirection.ASCENDING;
            index++;
        }
        _primaryKeyComparer = new DataSourcePropertiesComparer(getActualPrimaryKey(), directions, _schemaComparables, this);
        return _primaryKeyComparer;
    }

    /**
     * Returns null when no filter expressions exist, which means no filtering. Provider, schema
     * and the expression collection are captured once at resolve time, so expressions added later
     * need another refresh.
     */
    private RearrangedListViewFilter resolveFilter() {
        FilterResolutionState state = new FilterResolutionState();
        if (getFilterExpressions().getAll().getCount() == 0) {
            return null;
        }
        state.provider = getActualDataProvider();
        state.schema = getActualDataProvider().getActualSchema();
        state.expressions = getFilterExpressions().getAll();

        // An item passes only when every expression matches. Checking stops at the first
        // expression that fails, and index is reset at the start of each call.
        return new RearrangedListViewFilter() {
            @Override
            public boolean invoke(Object item) {
                state.index = 0;
                while (state.index < state.expressions.getCount()) {
                    if (!state.expressions.getItem(state.index).match(item, state.provider, state.schema)) {
                        return false;
                    }
                    state.index++;
                }
                return true;
            }
        };
    }

    /**
     * Group properties come first and sort properties follow, so rows are ordered by group keys
     * and then within each group. For example, grouping by Region descending and sorting by Name
     * ascending gives properties Region, Name with directions DESCENDING, ASCENDING. The result is
     * null only when there are neither sort nor group descriptions.
     */
    private Comparator<Object> resolveSortComparer() {
        int j;
        if ((getSortDescriptions().getAll().getCount() == 0) && ((getGroupDescriptions() == null) || (getGroupDescriptions().getAll().getCount() == 0))) {
            return null;
        }
        int length = getSortDescriptions().getAll().getCount();
        if (getGroupDescriptions() != null) {
            length += getGroupDescriptions().getAll().getCount();
        }
        String[] properties = new String[length];
        ListSortDirection[] directions = new ListSortDirection[length];
        int count = 0;
        if (getGroupDescriptions() != null) {
            j = 0;
            for (int i = 0; i < getGroupDescriptions().getAll().getCount(); i++) {
                properties[j] = getGroupDescriptions().getAll().getItem(i).getPropertyName();
                directions[j] = getGroupDescriptions().getAll().getItem(i).getDirection();
                j++;
            }
            count = j;
        }
        for (j = 0; j < getSortDescriptions().getAll().getCount(); j++) {
            properties[count + j] = getSortDescriptions().getAll().getItem(j).getPropertyName();
            directions[count + j] = getSortDescriptions().getAll().getItem(j).getDirection();
        }
        return new DataSourcePropertiesComparer(properties, directions, _schemaComparables, this);
    }

    /**
     * Covers only the group properties in their declared order and directions. Null when there are
     * no groups.
     */
    private Comparator<Object> resolveGroupComparer() {
        if ((getGroupDescriptions() != null) && (getGroupDescriptions().getAll().getCount() >= 1)) {
            int count = getGroupDescriptions().getAll().getCount();
            String[] properties = new String[count];
            ListSortDirection[] directions = new ListSortDirection[count];
            if (getGroupDescriptions() != null) {
                for (int i = 0; i < getGroupDescriptions().getAll().getCount(); i++) {
                    properties[i] = getGroupDescriptions().getAll().getItem(i).getPropertyName();
                    directions[i] = getGroupDescriptions().getAll().getItem(i).getDirection();
                }
            }
            return new DataSourcePropertiesComparer(properties, directions, _schemaComparables, this);
        }
        return null;
    }

    /**
     * Local grouping is needed only when groups exist, a provider exists and that provider cannot
     * group itself.
     */
    private boolean needLocalGrouping() {
        if ((getGroupDescriptions() == null) || (getGroupDescriptions().getAll().getCount() < 1)) {
            return false;
        }
        if (getActualDataProvider() == null) {
            return false;
        }
        return !getActualDataProvider().getIsGroupingSupported();
    }

    private boolean needLocalSorting() {
        if ((getSortDescriptions() == null) || (getSortDescriptions().getAll().getCount() < 1)) {
            return false;
        }
        if (getActualDataProvider() == null) {
            return false;
        }
        return !getActualDataProvider().getIsSortingSupported();
    }

    /**
     * Unlike sorting and grouping, filtering is treated as local whenever any expression exists.
     * Provider support is not checked.
     */
    private boolean needLocalFiltering() {
        return ((getFilterExpressions() != null) && (getFilterExpressions().getAll().getCount() > 0));
    }

    /**
     * Any summary description makes the view necessary, because summary results come only from the
     * view.
     */
    private boolean needLocalSummaries() {
        return ((getSummaryDescriptions() != null) && (getSummaryDescriptions().getAll().getCount() >= 1));
    }

    /**
     * With a view, the raw provider change goes to the view, which maps it into its rearranged
     * order. A clear also queues a refresh so the view rebuilds. Without a view, the base class
     * handles it directly.
     */
    public void onClearItemsOverride() {
        if (_view != null) {
            _view.notifyClearItems();
            queueAutoRefresh();
        } else {
            super.onClearItemsOverride();
        }
    }

    public void onSetItemOverride(int index, Object oldItem, Object newItem) {
        if (_view != null) {
            _view.notifySetItem(index, oldItem, newItem);
        } else {
            super.onSetItemOverride(index, oldItem, newItem);
        }
    }

    public void onInsertItemOverride(int index, Object item) {
        if (_view != null) {
            _view.notifyInsertItem(index, item);
        } else {
            super.onInsertItemOverride(index, item);
        }
    }

    public void onRemoveItemOverride(int index, Object item) {
        if (_view != null) {
            _view.notifyRemoveItem(index, item);
        } else {
            super.onRemoveItemOverride(index, item);
        }
    }

    /**
     * The count is updated from the view before broadcasting, so listeners reading ActualCount see
     * the new size. These callbacks rely on _view being set.
     */
    public void onViewClearItems() {
        setActualCount(_view.getView().getCount());
        onBroadcastClearItems();
    }

    public void onViewSetItem(int index, Object oldItem, Object newItem) {
        setActualCount(_view.getView().getCount());
        onBroadcastSetItem(index, oldItem, newItem);
    }

    public void onViewInsertItem(int index, Object item) {
        setActualCount(_view.getView().getCount());
        onBroadcastInsertItem(index, item);
    }

    public void onViewRemoveItem(int index, Object item) {
        setActualCount(_view.getView().getCount());
        onBroadcastRemoveItem(index, item);
    }

    /**
     * Resetting the cached section indices forces getStickyRowsInRange to recompute. With a view,
     * the key is added and the view pins incrementally. Otherwise a refresh is queued, since a
     * pinned row on its own makes the next refresh create a view. Pinning the same key twice
     * stores two entries.
     */
    public void pinRow(Object[] key) {
        super.pinRow(key);
        _lastStartSection = -1;
        _lastEndSection = -1;
        if (_view != null) {
            _pinnedKeys.add(key);
            _view.pinRow(key);
        } else {
            _pinnedKeys.add(key);
            queueAutoRefresh();
        }
    }

    /**
     * The scan runs backwards so removeAt does not shift entries still to be visited. Every stored
     * key of the same length that compares equal is removed, and with a view each removed instance
     * is unpinned there too.
     */
    public void unpinRow(Object[] key) {
        super.unpinRow(key);
        DataSourcePropertiesComparer primaryKeyComparer = getPrimaryKeyComparer();
        if (_view != null) {
            for (int i = _pinnedKeys.getCount() - 1; i >= 0; i--) {
                Object[] inner = _pinnedKeys.inner[i];
                if ((inner.length == key.length) && (primaryKeyComparer.compareKeys(inner, key) == 0)) {
                    _pinnedKeys.removeAt(i);
                    _view.unpinRow(inner);
                }
            }
        } else {
            for (int j = _pinnedKeys.getCount() - 1; j >= 0; j--) {
                Object[] pinnedKey = _pinnedKeys.inner[j];
                if ((pinnedKey.length == key.length) && (primaryKeyComparer.compareKeys(pinnedKey, key) == 0)) {
                    _pinnedKeys.removeAt(j);
                }
            }
            queueAutoRefresh();
        }
        _lastStartSection = -1;
        _lastEndSection = -1;
    }

    /**
     * Walks the pinned keys from the end and passes each stored key to unpinRow, which removes it
     * and tells the view.
     */
    public void clearPinnedRows() {
        for (int i = _pinnedKeys.getCount() - 1; i >= 0; i--) {
            unpinRow(_pinnedKeys.inner[i]);
        }
    }

    /**
     * Pinned state is known only through the view, so without one the answer is false. A shifted
     * row counts as pinned. Otherwise the item's key is built from its primary key properties, or
     * from the item itself when there is no key, and compared with each pinned key.
     */
    public boolean isRowPinned(int index) {
        if (_view == null) {
            return false;
        }
        Object targetItem = getItemAtIndex(index);
        if (targetItem == null) {
            return false;
        }
        DataSourceSpecialRow specialRow = (DataSourceSpecialRow) Caster.dynamicCast(targetItem, DataSourceSpecialRow.class);
        if ((specialRow != null) && (specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW)) {
            return true;
        }
        DataSourcePropertiesComparer primaryKeyComparer = getPrimaryKeyComparer();
        Object[] itemKey;
        if (getActualPrimaryKey() == null) {
            itemKey = new Object[] { targetItem };
        } else {
            String[] actualPrimaryKey = getActualPrimaryKey();
            int length = actualPrimaryKey.length;
            itemKey = new Object[length];
            int keyIndex = 0;
            while (keyIndex < length) {
                itemKey[keyIndex] = getItemProperty(targetItem, actualPrimaryKey[keyIndex]);
                keyIndex++;
            }
        }
        int i = 0;
        while (i < _pinnedKeys.getCount()) {
            if (primaryKeyComparer.compareKeys(_pinnedKeys.inner[i], itemKey) == 0) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * The external data source's override decides when one is set. The guard means a callback from
     * that override into this method gets true instead of recursing. Without an external source,
     * sorting is always reported as supported.
     */
    public boolean getIsSortingSupported() {
        if ((getExternalDataSource() != null) && !_checkingExternal) {
            _checkingExternal = true;
            boolean flag = getExternalDataSource().getIsSortingSupportedOverride();
            _checkingExternal = false;
            return flag;
        }
        return true;
    }

    /**
     * Same guarded delegation as sorting, applied to filtering.
     */
    public boolean getIsFilteringSupported() {
        if ((getExternalDataSource() != null) && !_checkingExternal) {
            _checkingExternal = true;
            boolean flag = getExternalDataSource().getIsFilteringSupportedOverride();
            _checkingExternal = false;
            return flag;
        }
        return true;
    }

    /**
     * Same guarded delegation as sorting, applied to grouping.
     */
    public boolean getIsGroupingSupported() {
        if ((getExternalDataSource() != null) && !_checkingExternal) {
            _checkingExternal = true;
            boolean flag = getExternalDataSource().getIsGroupingSupportedOverride();
            _checkingExternal = false;
            return flag;
        }
        return true;
    }

    /**
     * Section rows rank by level: a header scores 100 minus its level, e.g. 99 at level 1 and 98
     * at level 2. A footer scores one less than a header at the same level. Normal rows score 1,
     * shifted rows and section summaries 2, and root summaries 3.
     */
    public int getStickyRowPriority(int index) {
        DataSourceRowType rowType = getRowType(index);
        switch (rowType) {
            case NORMAL:
                return 1;

            case SHIFTED_ROW:
                return 2;

            case SECTION_HEADER:
                return (100 - getRowLevel(index));

            case SECTION_FOOTER:
                return (0x63 - getRowLevel(index));

            case SUMMARY_ROW_SECTION:
                return 2;

            case SUMMARY_ROW_ROOT:
                return 3;
        }
        return 1;
    }

    /**
     * Returns null without a view, or when there are no groups, no summaries and no pinned rows.
     * The start section climbs to its top-level parent. The end section becomes the last section
     * when endIndex falls among the root summary rows at the bottom.
     */
    public int[] getStickyRowsInRange(int startIndex, int endIndex) {
        SectionData endSection;
        SectionData startSection;
        int length;
        int headerCount;
        if (((_view == null) || (((getGroupDescriptions() == null) || (getGroupDescriptions().getAll().getCount() == 0)) && (((getSummaryDescriptions() == null) || (getSummaryDescriptions().getAll().getCount() == 0)) && !hasPinnedRows()))) || (_view == null)) {
            return null;
        }
        if (_view.getSections().getCount() == 1) {
            startSection = _view.getSections().inner[0];
            endSection = _view.getSections().inner[0];
        } else {
            startSection = _view.getSection(startIndex);
            if (startSection != null) {
                while (startSection.getParentSection() != -1) {
                    startSection = _view.getSections().inner[startSection.getParentSection()];
                }
            }
            endSection = _view.getSection(endIndex);
            if (endIndex >= (_view.getView().getCount() - _view.getRootSummaryRowCount())) {
                endSection = _view.getLastSection();
            }
        }
        // Either index may fall outside any section, and then no sticky rows can be computed.
        if ((startSection == null) || (endSection == null)) {
            return null;
        }
        // Recompute only when the section range or its layout has changed since the last call
        if (((startSection != null) && (endSection != null)) && (((((((((startSection.getSectionIndex() != _lastStartSection) || (startSection.getPinnedCount() != _lastStartSectionPinCount)) || ((startSection.getSectionStartIndex() != _lastStartSectionStartIndex) || (startSection.getSectionEndIndex() != _lastStartSectionEndIndex))) || ((startSection.getSummaryTopCount() != _lastStartSummaryTopCount) || (startSection.getSummaryBottomCount() != _lastStartSummaryBottomCount))) || (endSection.getSectionIndex() != _lastEndSection)) || (endSection.getPinnedCount() != _lastEndSectionPinCount)) || ((endSection.getSectionStartIndex() != _lastEndSectionStartIndex) || (endSection.getSectionEndIndex() != _lastEndSectionEndIndex))) || ((endSection.getSummaryTopCount() != _lastEndSummaryTopCount) || (endSection.getSummaryBottomCount() != _lastEndSummaryBottomCount))) || (_view.getRootSummaryRowCount() != _lastRootSummaryCount))) {
            // The new layout is stored so the next call with an unchanged range and layout returns
            // the cached array.
            _lastStartSection = startSection.getSectionIndex();
            _lastEndSection = endSection.getSectionIndex();
            _lastStartSectionPinCount = startSection.getPinnedCount();
            _lastEndSectionPinCount = endSection.getPinnedCount();
            _lastStartSectionStartIndex = startSection.getSectionStartIndex();
            _lastEndSectionStartIndex = endSection.getSectionStartIndex();
            _lastStartSectionEndIndex = startSection.getSectionEndIndex();
            _lastEndSectionEndIndex = endSection.getSectionEndIndex();
            _lastStartSummaryTopCount = startSection.getSummaryTopCount();
            _lastStartSummaryBottomCount = startSection.getSummaryBottomCount();
            _lastEndSummaryTopCount = endSection.getSummaryTopCount();
            _lastEndSummaryBottomCount = endSection.getSummaryBottomCount();
            _lastRootSummaryCount = _view.getRootSummaryRowCount();
            if (_view.getSections().getCount() == 1) {
                _lastEndSection = endSection.getSectionEndIndex();
            }
            if (getShouldEmitSectionHeaders()) {
                getHasGroups();
            }
            // Indices are collected section by section in build order: headers with top summaries,
            // then pinned rows, then bottom summaries, then footers. Root summaries are added
            // last.
            int index = 0;
            int summaryRowCount = _view.getSummaryRowCount();
            IntList list = new IntList();
            for (int i = startSection.getSectionIndex(); i <= endSection.getSectionIndex(); i++) {
                SectionData section = _view.getSections().inner[i];
                length = _view.getSections().inner[i].getHeaderStates().length;
                headerCount = _view.getSections().inner[i].resolveHeaderCount();
                if (getShouldEmitSectionHeaders() && getHasGroups()) {
                    // For each header level that has an expansion key, the header sits at section
                    // start plus that level's offset. When section summaries are shown at the top,
                    // the next rows follow it, e.g. a header at 10 with two summaries adds 10, 11,
                    // 12. The loop stops at the first level whose header state is false, read from
                    // the parent section when this section has no key at that level.
                    for (int j = 0; j < length; j++) {
                        if (_view.getSections().inner[i].getHeaderExpansionKeys()[j] != null) {
                            index = section.getSectionStartIndex() + section.getHeaderOffsets()[j];
                            list.add(index);
                            if ((((getSummaryScope() == DataSourceSummaryScope.BOTH) || (getSummaryScope() == DataSourceSummaryScope.GROUPS)) && section.getHeaderStates()[j]) && (getIncludeSummaryRowsInSection() && !getIsSectionSummaryRowsAtBottom())) {
                                for (int k = 0; k < summaryRowCount; k++) {
                                    list.add((index + 1) + k);
                                }
                            }
                        }
                        if (((j >= section.getHeaderStates().length) || (section.getHeaderExpansionKeys()[j] != null)) || (section.getParentSection() <= -1)) {
                            if (!_view.getSections().inner[i].getHeaderStates()[j]) {
                                break;
                            }
                        } else if (!_view.getSections().inner[section.getParentSection()].getHeaderStates()[j]) {
                            break;
                        }
                    }
                }
                // Pinned copies follow the top summaries and headers, e.g. a start of 20, one top
                // summary, two headers and two pinned rows give 23 and 24.
                if (_view.getSections().inner[i].getIsSectionContentVisible() && getShouldEmitShiftedRows()) {
                    for (int m = 0; m < _view.getSections().inner[i].getPinnedCount(); m++) {
                        list.add((_view.getSections().inner[i].getSectionStartIndex() + _view.getSections().inner[i].getSummaryTopCount()) + m + headerCount);
                    }
                }
                // Bottom summaries are counted back from the section end. When footers are
                // emitted, they are shifted up by the header count so they sit above the footers,
                // e.g. an end of 50, two summaries and two headers give 47 and 48.
                if ((((getSummaryScope() == DataSourceSummaryScope.BOTH) || (getSummaryScope() == DataSourceSummaryScope.GROUPS)) && (getShouldEmitSummaryRows() && getIncludeSummaryRowsInSection())) && getIsSectionSummaryRowsAtBottom()) {
                    int summaryIndex = _view.getSections().inner[i].getSummaryBottomCount() - 1;
                    while (summaryIndex >= 0) {
                        if (getShouldEmitSectionFooters()) {
                            list.add((_view.getSections().inner[i].getSectionEndIndex() - headerCount) - summaryIndex);
                        } else {
                            list.add(_view.getSections().inner[i].getSectionEndIndex() - summaryIndex);
                        }
                        summaryIndex--;
                    }
                }
                // Footers run back from the section end while their level's header state is true,
                // e.g. an end of 50 with two true levels gives 49 and then 50.
                if (getShouldEmitSectionFooters() && getHasGroups()) {
                    int footerIndex = length - 1;
                    while ((footerIndex >= 0) && _view.getSections().inner[i].getHeaderStates()[footerIndex]) {
                        list.add(_view.getSections().inner[i].getSectionEndIndex() - footerIndex);
                        footerIndex--;
                    }
                }
            }
            // Root summary rows fill the last positions of the view, e.g. a count of 100 with
            // three of them adds 97, 98, 99.
            int rootSummaryStart = _view.getView().getCount() - _view.getRootSummaryRowCount();
            length = rootSummaryStart;
            while (length < _view.getView().getCount()) {
                list.add(length);
                length++;
            }
            _pinnedRowsInOrder = list.toArray();
        }
        return _pinnedRowsInOrder;
    }

    /**
     * Headers, footers and root summaries count as exclusively sticky. Section summaries count
     * only when placed at the bottom of the section.
     */
    public boolean isExclusivelySticky(int index) {
        DataSourceRowType rowType = getRowType(index);
        return (((rowType == DataSourceRowType.SECTION_HEADER) || (rowType == DataSourceRowType.SECTION_FOOTER)) || ((rowType == DataSourceRowType.SUMMARY_ROW_ROOT) || (getIsSectionSummaryRowsAtBottom() && (rowType == DataSourceRowType.SUMMARY_ROW_SECTION))));
    }

    /**
     * A negative index means no row and reports NORMAL. A section header is reported as NORMAL
     * when headers are configured to act as normal rows.
     */
    public DataSourceRowType getRowType(int index) {
        if (index < 0) {
            return DataSourceRowType.NORMAL;
        }
        Object target = getItemAtIndex(index);
        if (Caster.dynamicCast(target, DataSourceSpecialRow.class) != null) {
            DataSourceRowType type = ((DataSourceSpecialRow) Caster.dynamicCast(target, DataSourceSpecialRow.class)).getRowType();
            if (getIsSectionHeaderNormalRow()) {
                if (type == DataSourceRowType.SECTION_HEADER) {
                    return DataSourceRowType.NORMAL;
                }
            }
            return type;
        }
        return DataSourceRowType.NORMAL;
    }

    /**
     * The request is ignored unless sections are collapsible and the index is below the view's row
     * count.
     */
    public void setIsRowExpandedAtIndex(int index, boolean value) {
        if (getIsSectionCollapsable()) {
            if (((_view != null) && (_view.getView().getCount() > 0)) && (_view.getView().getCount() > index)) {
                _view.setIsRowExpandedAtIndex(index, value);
            }
        }
    }

    /**
     * Without a view, or with an index at or past the row count, the row is reported as expanded.
     */
    public boolean getIsRowExpandedAtIndex(int index) {
        if (((_view == null) || (_view.getView().getCount() <= 0)) || (_view.getView().getCount() <= index)) {
            return true;
        }
        return _view.getExpansionStateForRow(index);
    }

    /**
     * Special rows carry their own level. Data rows sit at the deepest group level in SPLIT mode,
     * e.g. 3 with three group descriptions. Otherwise they sit at 1 when any grouping exists and 0
     * when none does.
     */
    public int getRowLevel(int index) {
        if (index < 0) {
            return 0;
        }
        Object target = getItemAtIndex(index);
        if (Caster.dynamicCast(target, DataSourceSpecialRow.class) != null) {
            return ((DataSourceSpecialRow) Caster.dynamicCast(target, DataSourceSpecialRow.class)).getLevel();
        }
        if (getSectionHeaderDisplayMode() == DataSourceSectionHeaderDisplayMode.SPLIT) {
            return getGroupDescriptions().getAll().getCount();
        }
        return (getGroupDescriptions().getAll().getCount() > 0) ? 1 : 0;
    }

    /**
     * Root summaries exist only in the view, so without one there are none.
     */
    public int getRootSummaryRowCount() {
        if (_view != null) {
            return _view.getRootSummaryRowCount();
        }
        return 0;
    }

    public SummaryResult[] getRootSummaryResults() {
        if (_view != null) {
            return _view.getRootSummaryResults();
        }
        return null;
    }

    /**
     * Null is returned for a missing view or a section index outside 0 to count minus 1.
     */
    public SummaryResult[][] getSectionSummaryResults(int section) {
        if (((_view == null) || (_view.getSections().getCount() <= 0)) || ((section < 0) || (section >= _view.getSections().getCount()))) {
            return null;
        }
        return _view.getSections().inner[section].getSummaryResults2();
    }

    /**
     * The clone receives the items source and the base properties. The provider is duplicated only
     * when it was set explicitly and implements the clonable provider interface; otherwise no
     * provider is set on the clone here.
     */
    public IDataSource clone() {
        LocalDataSource source = new LocalDataSource();
        source.setDataSource(getDataSource());
        super.cloneProperties(source);
        if ((_hasCustomizedProvider && (getDataProvider() != null)) && (Caster.dynamicCast(getDataProvider(), IDataSourceClonableDataProvider.class) != null)) {
            source.setDataProvider((IDataSourceLocalDataProvider) getDataProvider().clone());
        }
        return source;
    }

    /**
     * One instance is made per resolveFilter call and captured by its predicate. index is reset at
     * the start of each evaluation.
     */
    class FilterResolutionState {
        public IList__1<IFilterExpression> expressions;
        public int index;
        public IDataSourceLocalDataProvider provider;
        public IDataSourceSchema schema;
    }

    public LocalDataSource() {
        // The transaction service starts disabled for local sources.
        getTransactionService().setIsEnabled(false);
    }

    protected IDataSourceDataProvider getActualBaseDataProvider() {
        return getActualDataProvider();
    }

    /**
     * CRUD needs a writable source, a provider and a transaction service. Without it,
     * getItemPropertyAtIndex ignores pending transaction values.
     */
    protected boolean isCRUDSupported() {
        return (!getIsReadOnly() && ((getActualBaseDataProvider() != null) && (getTransactionService() != null)));
    }

    /**
     * Only commits are handled. Each change is applied to the provider by type, and a
     * commit-completed notice follows when the commit had any changes.
     */
    protected void onTransactionEvent(TransactionEvent tEvent, Object args) {
        if (tEvent == TransactionEvent.COMMIT) {
            List__1 transactionType = new List__1(new TypeInfo(TransactionType.class));
            List__1 affectedItems = new List__1(new TypeInfo(Object.class));
            TransactionCommit commit = (TransactionCommit) args;
            TransactionState[] changes = commit.getChanges();
            for (int i = 0; i < changes.length; i++) {
                Object[] id;
                // An update applies only when its key still finds an item. A missing item skips
                // the change.
                if (changes[i].getTransactionType() == TransactionType.UPDATE) {
                    id = (Object[]) changes[i].getID();
                    Object itemFromKey = getItemFromKey(id);
                    if (itemFromKey != null) {
                        Dictionary__2 values = (Dictionary__2) changes[i].getValue();
                        int index = indexOfItem(itemFromKey);
                        SectionData section = null;
                        // While the item is in the view, each affected summary is updated with
                        // false before the values are written and with true after. Affected means
                        // custom summaries or those whose property appears in the change.
                        if ((_view != null) && (index > -1)) {
                            section = _view.getSection(index);
                            for (int j = 0; j < getSummaryDescriptions().getAll().getCount(); j++) {
                                SummaryDescription description = getSummaryDescriptions().getAll().getItem(j);
                                if ((description.getOperand() == DataSourceSummaryOperand.CUSTOM) || values.containsKey(description.getPropertyName())) {
                                    _view.updateSummary(j, index, itemFromKey, false, section);
                                }
                            }
                        }
                        IEnumerator__1 enumerator = values.getEnumerator();
                        while (enumerator.moveNext()) {
                            KeyValuePair__2 pair = (KeyValuePair__2) enumerator.getCurrent();
                            getActualDataProvider().setItemValue(itemFromKey, (String) pair.getKey(), pair.getValue());
                        }
                        if ((section != null) && (_view != null)) {
                            for (int k = 0; k < getSummaryDescriptions().getAll().getCount(); k++) {
                                SummaryDescription summaryDescription = getSummaryDescriptions().getAll().getItem(k);
                                if ((summaryDescription.getOperand() == DataSourceSummaryOperand.CUSTOM) || values.containsKey(summaryDescription.getPropertyName())) {
                                    _view.updateSummary(k, index, itemFromKey, true, section);
                                }
                            }
                        }
                        // The row is rebroadcast at its current index so consumers redraw its new
                        // values.
                        if (index > -1) {
                            onBroadcastSetItem(index, itemFromKey, itemFromKey);
                        }
                        affectedItems.addObject(itemFromKey);
                        transactionType.add(TransactionType.UPDATE);
                        // For a pinned key, the item's shifted copy is looked up among the sticky
                        // rows and rebroadcast, so both copies redraw.
                        if (_pinnedKeys.getCount() > 0) {
                            DataSourcePropertiesComparer comparer = getPrimaryKeyComparer();
                            for (int n = 0; n < _pinnedKeys.getCount(); n++) {
                                if (comparer.compareKeys(_pinnedKeys.inner[n], id) == 0) {
                                    int[] stickyRows = getStickyRows();
                                    for (int stickyIndex = 0; stickyIndex < stickyRows.length; stickyIndex++) {
                                        int rowIndex = stickyRows[stickyIndex];
                                        Object rowItem = _view.getView().getItemObject(rowIndex);
                                        DataSourceSpecialRow row = (DataSourceSpecialRow) Caster.dynamicCast(rowItem, DataSourceSpecialRow.class);
                                        if ((row != null) && (row.getRowType() == DataSourceRowType.SHIFTED_ROW)) {
                                            DataSourceSpecialRow target = row;
                                            if (target.getTargetRow() == itemFromKey) {
                                                onBroadcastSetItem(rowIndex, rowItem, rowItem);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else if (changes[i].getTransactionType() == TransactionType.DEL) {
                    // A delete is resolved by key to a current position. The item is removed from
                    // the provider and the removal is then announced at that position.
                    id = (Object[]) changes[i].getID();
                    int index = indexOfKey(id);
                    if (index > -1) {
                        Object item = getItemAtIndex(index);
                        getActualDataProvider().removeItem(item);
                        notifyRemoveItem(index, item);
                        affectedItems.addObject(item);
                        transactionType.add(TransactionType.DEL);
                    }
                } else if (changes[i].getTransactionType() == TransactionType.ADD) {
                    id = (Object[]) changes[i].getID();
                    // For an add, the key's first element is the new item itself. Its values are
                    // applied before it is added to the provider.
                    Object newItem = id[0];
                    if (changes[i].getValue() != null) {
                        IEnumerator__1 valueEnumerator = ((Dictionary__2) changes[i].getValue()).getEnumerator();
                        while (valueEnumerator.moveNext()) {
                            KeyValuePair__2 valuePair = (KeyValuePair__2) valueEnumerator.getCurrent();
                            getActualDataProvider().setItemValue(newItem, (String) valuePair.getKey(), valuePair.getValue());
                        }
                    }
                    getActualDataProvider().addItem(newItem);
                    affectedItems.addObject(newItem);
                    transactionType.add(TransactionType.ADD);
                }
            }
            if (changes.length > 0) {
                notifyCommitCompleted(commit.getID(), getAggregatedChanges(commit.getID()));
            }
        }
    }

    /**
     * Comparables are derived from the first item only while marked dirty. An empty provider or a
     * null first item leaves them dirty, so the next refresh tries again.
     */
    protected void ensureComparables(IDataSourceSchema schema) {
        if (_comparablesDirty) {
            if ((getActualDataProvider() != null) && (getActualDataProvider().getActualCount() > 0)) {
                Object item = getActualDataProvider().getItemAtIndex(0);
                if (item != null) {
                    _schemaComparables = getComparables(schema, item);
                    _comparablesDirty = false;
                }
            }
        }
    }

    /**
     * Reported true because indexOfItem always answers, through the view, the provider's lookup or
     * a linear scan.
     */
    public boolean getIsItemIndexLookupSupported() {
        return true;
    }

    /**
     * Reported true because indexOfKey always answers, through the view, the provider's key lookup
     * or a linear scan.
     */
    public boolean getIsKeyIndexLookupSupported() {
        return true;
    }
}
