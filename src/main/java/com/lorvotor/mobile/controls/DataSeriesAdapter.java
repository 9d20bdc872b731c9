/*
 * Turns an items source into chart data series by running a list of rules against data providers
 * built for that source. Setting ItemsSource, SupportedSeriesTypes or the included or excluded
 * property arrays calls refresh. So do a change to the rule list, a provider schema change outside
 * a refresh, and any provider item notification. Refresh marks every cached provider unused, then
 * gets or builds the provider for the items source. It runs the rules, which may recurse into
 * nested sources through recurseRules, drops unsupported and duplicate series, and syncs the
 * result into the public DataSeries collection. Finally it destroys the cached providers that no
 * rule touched, and the sort, group, summary, filter and post-sort collections are linked into the
 * data sources those providers wrap.
 */
package com.lorvotor.mobile.controls;

/**
 * Listens to schema changes of the providers it caches; the listener is added in cacheProvider and
 * removed in destroyDataProvider.
 */
class DataSeriesAdapter
  implements INotifyPropertyChanged, OnDataSourceDataProviderSchemaChangedListener
{
    /**
     * Backing store for the external adapter; getExternalAdapter casts it, so a stored object that
     * does not implement IExternalDataSeriesAdapter makes that cast throw ClassCastException.
     */
    private Object _externalObject;
public Object setExternalObject(Object value)
{
    _externalObject = value;
    return value;
}
public Object getExternalObject()
{
    return _externalObject;
}
/**
 * Returns null while no external object is set, since casting null is allowed in Java.
 */
public IExternalDataSeriesAdapter getExternalAdapter()
{
    return (IExternalDataSeriesAdapter)getExternalObject();
}
    /**
    * The localizer that should be used to pull out localized labels for built-in ones we can provide.
    */
    private Func__2<String,String> _localizer;
public Func__2<String,String> setLocalizer(Func__2<String,String> value)
{
    _localizer = value;
    return value;
}
public Func__2<String,String> getLocalizer()
{
    return _localizer;
}
/**
 * Falls back to defaultValue when no localizer is set, because value then stays the empty string.
 * It also falls back when the localizer returns null or an empty string for the key, so a
 * localizer that knows only some keys still yields the defaults for the rest.
 */
public String localize(String key, String defaultValue)
{
    String value = "";
    if (this.getLocalizer() != null)
    {
        value = this.getLocalizer().invoke(key);
    }
    if (StringHelper.isNullOrEmpty(value))
    {
        return defaultValue;
    }
    return value;
}
    /**
    * Constructs a new instance of the <see cref="DataSeriesAdapter"/> class.
    */
public DataSeriesAdapter()
{
    // Each of the six description and expression collections reports its changes to _dsListener.
    // Post-sort descriptions are listened to even though getNeedsDataSource ignores them, because
    // they feed requiresPostSort.
    this._sortDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter._dsListener")
    {
        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
        {
            _dsListener(sender,e);
        }
    });
    this._groupDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter._dsListener")
    {
        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
        {
            _dsListener(sender,e);
        }
    });
    this._summaryDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter._dsListener")
    {
        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
        {
            _dsListener(sender,e);
        }
    });
    this._filterExpressions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter._dsListener")
    {
        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
        {
            _dsListener(sender,e);
        }
    });
    this._highlightFilterExpressions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter._dsListener")
    {
        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
        {
            _dsListener(sender,e);
        }
    });
    this._postSortDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter._dsListener")
    {
        public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
        {
            _dsListener(sender,e);
        }
    });
    // Rules and data series are created here and have no public setter, so callers change these
    // instances rather than replace them.
    this.setRules(new DataSeriesAdapterRuleCollection());
    this.setDataSeries(new DataSeriesCollection());
    // The default rules are added before the change handler below is attached, so filling the list
    // does not trigger a refresh during construction.
    populateDefaultRules(this.getRules());
    // Combined with any handler already on the rules collection; from here on each change to the
    // rule list re-runs the whole rule tree through refresh.
    this.getRules().setCollectionChanged(FunctionDelegate.combine(this.getRules().getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.DataAdapters.Implementation.DataSeriesAdapter.Rules_CollectionChanged")
        {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
            {
                rules_CollectionChanged(sender,e);
            }
        }));
}
    /**
     * Last seen values of requiresPostSort, getNeedsDataSource and requiresHighlighting. All three
     * start false, matching empty collections, and only _dsListener updates them.
     */
    private boolean _currentNeedsPostSort = false;
    private boolean _currentNeedsDataSource = false;
    private boolean _currentNeedsHighlighting = false;

    /**
     * Refreshes only when a collection change flips one of the three derived flags, since those
     * decide which provider type getProvider requests. Example: adding the first filter expression
     * turns getNeedsDataSource from false to true and refreshes. Adding a second one leaves all
     * three flags as they were, so this handler does nothing.
     */
    private void _dsListener(Object sender, NotifyCollectionChangedEventArgs args)
    {
        boolean curNeedsDataSource = this.getNeedsDataSource();
        boolean curNeedsPostSort = this.requiresPostSort();
        boolean curNeedsHighlight = this.requiresHighlighting();
        if (curNeedsDataSource != this._currentNeedsDataSource || curNeedsPostSort != this._currentNeedsPostSort || curNeedsHighlight != this._currentNeedsHighlighting)
        {
            this._currentNeedsDataSource = curNeedsDataSource;
            this._currentNeedsPostSort = curNeedsPostSort;
            this._currentNeedsHighlighting = curNeedsHighlight;
            this.refresh();
        }
    }
    /**
    * Populates a new collection of rules with an instance of all of the standard rules that are
    * defined by default. 
    */
    private void populateDefaultRules(DataSeriesAdapterRuleCollection rules)
    {
        // Order matters: runRules and loadProperties go through rules in list order, while
        // resolvePrimaryAxisLabel chooses by priority rather than position.
        rules.add(new SimpleCategorySeriesRule());
        rules.add(new SimpleScatterSeriesRule());
        rules.add(new SubCollectionsRule());
    }
    /**
    * Handles rule collection changes.
    */
    private void rules_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        this.refresh();
    }
    public PropertyChangedEventHandler propertyChanged = null;
    /**
    * Occurs when a property changes.
    */
public void setPropertyChanged(PropertyChangedEventHandler value)
{
    this.propertyChanged = value;
}
public PropertyChangedEventHandler getPropertyChanged()
{
    return this.propertyChanged;
}
    private Object _itemsSource;
public static final String ItemsSourcePropertyName = "ItemsSource";
    /**
    * Gets or sets the source of the items from which to generate the series.
    */
public Object setItemsSource(Object value)
{
    Object prev = this._itemsSource;
    this._itemsSource = value;
    // Change is detected by reference. Assigning the same object again does nothing, and for the
    // array properties below, mutating a held array in place raises no update and no refresh.
    if (prev != value)
    {
        this.onPropertyUpdated("ItemsSource", prev, value);
    }
    return value;
}
public Object getItemsSource()
{
    return this._itemsSource;
}
    /**
     * Null means removeUnsupported keeps every series; an empty array makes it remove all of them.
     */
    private DataSeriesType[] _supportedSeriesTypes = null;
public static final String SupportedSeriesTypesPropertyName = "SupportedSeriesTypes";
    /**
    * Gets or sets the allowed series types. If a suggested series type is not in this list then either
    * the <see cref="RemovingUnsupported"/> event will be fired to let someone decide how to deal
    * with it (if it can handle it, with your own custom series) and if not handled or no event, the series will just simply be removed. 
    */
public DataSeriesType[] setSupportedSeriesTypes(DataSeriesType[] value)
{
    DataSeriesType[] prev = this._supportedSeriesTypes;
    this._supportedSeriesTypes = value;
    if (prev != value)
    {
        this.onPropertyUpdated("SupportedSeriesTypes", prev, value);
    }
    return value;
}
public DataSeriesType[] getSupportedSeriesTypes()
{
    return this._supportedSeriesTypes;
}
    private String[] _includedProperties = null;
public static final String IncludedPropertiesPropertyName = "IncludedProperties";
    /**
    * Gets or sets the collection of properties to include (whitelist).
    */
public String[] setIncludedProperties(String[] value)
{
    String[] prev = this._includedProperties;
    this._includedProperties = value;
    if (prev != value)
    {
        this.onPropertyUpdated("IncludedProperties", prev, value);
    }
    return value;
}
public String[] getIncludedProperties()
{
    return this._includedProperties;
}
    private String[] _excludedProperties = null;
public static final String ExcludedPropertiesPropertyName = "ExcludedProperties";
    /**
    * Gets or sets the collection of properties to exclude (blacklist).
    */
public String[] setExcludedProperties(String[] value)
{
    String[] prev = this._excludedProperties;
    this._excludedProperties = value;
    if (prev != value)
    {
        this.onPropertyUpdated("ExcludedProperties", prev, value);
    }
    return value;
}
public String[] getExcludedProperties()
{
    return this._excludedProperties;
}
    /**
    * Raises the <see cref="PropertyChanged"/> event, and refreshes rules if necessary.
    */
    protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
    {
        // The override runs first, so for the four refreshing properties the series are already
        // rebuilt when PropertyChanged listeners are invoked.
        this.propertyUpdatedOverride(propertyName, oldValue, newValue);
        if (this.getPropertyChanged() != null)
        {
            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }
    /**
    * Called when propertyUpdated is called.
    */
    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
    {
        // A null name returns early, since switching on a null String throws NullPointerException;
        // any name other than the four listed falls through without a refresh.
        if (propertyName == null)
        {
            return;
        }
        switch (propertyName)
        {
            case "ItemsSource":
            case "SupportedSeriesTypes":
            case "IncludedProperties":
            case "ExcludedProperties":
                this.refresh();
                break;
        }
    }
    /**
     * True for the length of refresh, so provider_SchemaChanged ignores schema changes raised
     * while providers are built or destroyed instead of starting a nested refresh.
     */
    private boolean _duringRefresh = false;
    /**
    * Re-evaluates the entire tree of rules.
    */
public void refresh()
{
    this._duringRefresh = true;
    // Provider caching works by mark and sweep. Every cached entry is marked unused here, and
    // getProvider and cacheProvider mark the ones still reached, including nested ones through
    // recurseRules. clearUnusedProviders then destroys the rest.
    this.resetProviderUsage();
    DataSeriesAdapterRunContext context = new DataSeriesAdapterRunContext(this);
    // Passes true so the top-level source can get an aggregated or flat provider when descriptions
    // or filters exist; recurseRules passes false for nested sources.
    DataSeriesAdapterProviderInfo newProvider = this.getProvider(this.getItemsSource(), true);
    // With no parent and no notifier; this adds the top-level provider to the cache only for a
    // non-null source that is not cached yet, and does nothing when getProvider returned the
    // cached entry.
    this.cacheProvider(this.getItemsSource(), newProvider, null, false);
    // The top-level provider and its highlighting provider, or null when there is none, form the
    // base of the context that the rules read.
    context.pushDataSource(newProvider.getProvider());
    if (newProvider.getHighlightingProvider() != null)
    {
        context.pushHighlightingDataSource(newProvider.getHighlightingProvider());
    }
    else
    {
        context.pushHighlightingDataSource(null);
    }
    this.runRules(context);
    this.updateDataSeries(context);
    // Must follow runRules, because nested sources are only marked in use while rules recurse
    // through recurseRules.
    this.clearUnusedProviders();
    this._duringRefresh = false;
}
    /**
    * Loads the primary and additional property information by running over the rules
    * and the schema of the items source.
    */
public void loadProperties(DataSeriesAdapterPropertyInfo targetPrimaryInfo, DataSeriesAdapterPropertyInfo targetAdditionalInfo)
{
    // Uses its own fresh context and does not call cacheProvider, so a provider built here is not
    // added to the cache.
    DataSeriesAdapterRunContext context = new DataSeriesAdapterRunContext(this);
    DataSeriesAdapterProviderInfo newProvider = this.getProvider(this.getItemsSource(), true);
    context.pushDataSource(newProvider.getProvider());
    int jx;

    List__1<String> primaryNames = new List__1<String>(new TypeInfo(String.class));
    List__1<String> primaryLabels = new List__1<String>(new TypeInfo(String.class));
    List__1<DataSeriesPropertyType> primaryTypes = new List__1<DataSeriesPropertyType>(new TypeInfo(DataSeriesPropertyType.class));

    // Holds the raw primary label names, without path prefixes. It keeps them out of the
    // additional list, and the schema pass below trims it again.
    HashSet__1<String> alreadyAdded = new HashSet__1<String>(new TypeInfo(String.class));

    // loop through all of the primary rules to do primary axis labels
    for (int ix = 0; ix < getRules().getCount(); ix++)
    {
        // Index jx of each returned array is also the index the context uses for that entry's
        // property path and property type, so getPropertyPath(jx) and getPropertyType(jx) are read
        // in step with the array.
        String[] installedLabels = getRules().getItem(ix).getPrimaryAxisLabelsStrings(context);

        if (installedLabels != null)
        {
            for (jx = 0; jx < installedLabels.length; jx++)
            {
                String installedLabel = installedLabels[jx];

                if (installedLabel != null)
                {
                    alreadyAdded.add(installedLabel); // not to duplicate further down.
                    // A non-empty path prefix qualifies both name and label. Example: prefix
                    // Orders and label unitPrice give the name Orders.unitPrice, and a label of
                    // Orders. followed by the camel-case expansion of unitPrice. An empty prefix
                    // leaves the bare name.
                    String prefix = context.getPropertyPath(jx);
                    if (StringHelper.isNullOrEmpty(prefix))
                    {
                        primaryNames.add(installedLabel);
                        primaryLabels.add(context.getAnalyzer().expandCamelCasedWords(installedLabel));
                    }
                    else
                    {
                        primaryNames.add(StringHelper.add(StringHelper.add(prefix, "."), installedLabel));
                        primaryLabels.add(StringHelper.add(StringHelper.add(prefix, "."), context.getAnalyzer().expandCamelCasedWords(installedLabel)));
                    }
                    primaryTypes.add(context.getPropertyType(jx));
                }
            }
        }
    }
    targetPrimaryInfo.setNames(primaryNames.toArray());
    targetPrimaryInfo.setLabels(primaryLabels.toArray());
    targetPrimaryInfo.setPropertyTypes(primaryTypes.toArray());
    List__1<String> secondaryNames = new List__1<String>(new TypeInfo(String.class));
    List__1<String> secondaryLabels = new List__1<String>(new TypeInfo(String.class));
    List__1<DataSeriesPropertyType> secondaryTypes = new List__1<DataSeriesPropertyType>(new TypeInfo(DataSeriesPropertyType.class));
    // now for the second part
    context.clearProperties();
    for (int ix = 0; ix < getRules().getCount(); ix++)
    {
        String[] installedProperties = getRules().getItem(ix).getAdditionalValuePropertyStrings(context);

        if (installedProperties != null)
        {
            for (jx = 0; jx < installedProperties.length; jx++)
            {
                String installedProperty = installedProperties[jx];

                // A raw name that a rule already reported as a primary label is not added again
                // here.
                if (installedProperty != null && !alreadyAdded.contains(installedProperty))
                {
                    String prefix = context.getPropertyPath(jx);
                    if (StringHelper.isNullOrEmpty(prefix))
                    {
                        secondaryNames.add(installedProperty);
                        secondaryLabels.add(context.getAnalyzer().expandCamelCasedWords(installedProperty));
                    }
                    else
                    {
                        secondaryNames.add(StringHelper.add(StringHelper.add(prefix, "."), installedProperty));
                        secondaryLabels.add(StringHelper.add(StringHelper.add(prefix, "."), context.getAnalyzer().expandCamelCasedWords(installedProperty)));
                    }
                    secondaryTypes.add(context.getPropertyType(jx));
                }
            }
        }
    }

    // Schema fields are appended after the rule-derived additional properties. Each one is
    // labelled with its camel-case expansion and typed from its schema type.
    if (newProvider.getProvider().getActualSchema() != null)
    {
        // a schema field that is already a primary property is only added to the secondary list
        // when it is numeric and other primary properties remain; it is then removed from the primary list.
        String[] schemaPropertyNames = newProvider.getProvider().getActualSchema().getPropertyNames();
        for (int ix = 0; ix < schemaPropertyNames.length; ix++)
        {
            String field = schemaPropertyNames[ix];
            DataSourceSchemaPropertyType pt = newProvider.getProvider().getActualSchema().getPropertyTypes()[ix];

            DataSeriesPropertyType t;
            // Strings map to STRING1 and both date-time kinds map to DATE_TIME. Every other schema
            // type, including any not listed here, maps to NUMERIC.
            if (pt == DataSourceSchemaPropertyType.STRING_VALUE)
            {
                t = DataSeriesPropertyType.STRING1;
            }
            else if (pt == DataSourceSchemaPropertyType.DATE_TIME_VALUE
                    || pt == DataSourceSchemaPropertyType.DATE_TIME_OFFSET_VALUE)
            {
                t = DataSeriesPropertyType.DATE_TIME;
            }
            else
            {
                t = DataSeriesPropertyType.NUMERIC;
            }

            // Example: schema Month (string), Sales and Profit (numeric), with primary labels
            // Month and Sales. Month is primary and not numeric, so it is skipped. Sales is
            // primary, numeric and not the only primary label, so it leaves the primary list and
            // goes to the additional list. Profit is not primary and is added directly. With a
            // one-field schema this block is bypassed, and the field is added even if it is
            // primary.
            if (alreadyAdded.contains(field) && schemaPropertyNames.length > 1)
            {
                if (alreadyAdded.getCount() <= 1 || t != DataSeriesPropertyType.NUMERIC)
                {
                    continue;
                }
                // Each move lowers the count tested above, so numeric primary fields move one by
                // one until a single primary label remains. With primary labels A, B and C, all
                // numeric schema fields in that order, A and B move and C stays primary.
                alreadyAdded.remove(field);

                // rebuild the primary lists without this field.
                List__1<String> tempPrimaryNames = new List__1<String>(new TypeInfo(String.class));
                List__1<String> tempPrimaryLabels = new List__1<String>(new TypeInfo(String.class));
                List__1<DataSeriesPropertyType> tempPrimaryTypes = new List__1<DataSeriesPropertyType>(new TypeInfo(DataSeriesPropertyType.class));
                // Matches by exact name against the stored primary names; an entry stored with a
                // path prefix does not equal the bare schema field, so it is kept.
                for (jx = 0; jx < targetPrimaryInfo.getNames().length; jx++)
                {
                    if (!targetPrimaryInfo.getNames()[jx].equals(field))
                    {
                        tempPrimaryNames.add(targetPrimaryInfo.getNames()[jx]);
                        tempPrimaryLabels.add(targetPrimaryInfo.getLabels()[jx]);
                        tempPrimaryTypes.add(targetPrimaryInfo.getPropertyTypes()[jx]);
                    }
                }
                targetPrimaryInfo.setNames(tempPrimaryNames.toArray());
                targetPrimaryInfo.setLabels(tempPrimaryLabels.toArray());
                targetPrimaryInfo.setPropertyTypes(tempPrimaryTypes.toArray());
            }

            secondaryNames.add(field);
            secondaryLabels.add(context.getAnalyzer().expandCamelCasedWords(field));
            secondaryTypes.add(t);
        }
    }

    targetAdditionalInfo.setNames(secondaryNames.toArray());
    targetAdditionalInfo.setLabels(secondaryLabels.toArray());
    targetAdditionalInfo.setPropertyTypes(secondaryTypes.toArray());
}
    /**
     * Maps each resolved source object, the items source or a nested object given to recurseRules,
     * to the provider info built for it. An entry lasts until a refresh finds it unused or
     * getProvider finds it of the wrong type.
     */
    private Dictionary__2<Object,DataSeriesAdapterProviderInfo> _cachedProviders = new Dictionary__2<Object,DataSeriesAdapterProviderInfo>(new TypeInfo(Object.class), new TypeInfo(DataSeriesAdapterProviderInfo.class));
    /**
     * Read only by flushProviders, together with _cachedProviders.
     */
    private Dictionary__2<Object,DataSeriesAdapterProviderInfo> _cachedHighlightingProviders = new Dictionary__2<Object,DataSeriesAdapterProviderInfo>(new TypeInfo(Object.class), new TypeInfo(DataSeriesAdapterProviderInfo.class));
    
    private void resetProviderUsage()
    {
        // Only the main cache is reset; the in-use flag is set again in getProvider for cache hits
        // and in cacheProvider for new entries.
        IEnumerator__1<Object> e = this._cachedProviders.getKeys().getEnumerator();
        while (e.moveNext())
        {
            Object source = e.getCurrent();
            this._cachedProviders.getItem(source).setInUse(false);
        }
    }
    
    private void clearUnusedProviders()
    {
        // Keys are collected first and removed after the enumeration, so the dictionary is not
        // changed while its key enumerator runs. Each unused entry has its release actions and
        // listeners undone before it leaves the cache.
        List__1<Object> keysToRemove = new List__1<Object>(new TypeInfo(Object.class));
        IEnumerator__1<Object> e = this._cachedProviders.getKeys().getEnumerator();
        while (e.moveNext())
        {
            Object source = e.getCurrent();
            DataSeriesAdapterProviderInfo info = this._cachedProviders.getItem(source);
            if (!info.getInUse())
            {
                keysToRemove.addObject(source);
                this.destroyDataProvider(info);
            }
        }
        for (int ix = 0; ix < keysToRemove.getCount(); ix++)
        {
            Object source = keysToRemove.getItem(ix);
            this._cachedProviders.removeKey(source);
        }
    }
    /**
    * Updates the data series based upon what is in the run context.
    */
    private void updateDataSeries(DataSeriesAdapterRunContext context)
    {
        // Order matters: unsupported series are dropped before duplicate detection, so a removed
        // series cannot win a duplicate group, and the public collection is synced last from the
        // filtered result.
        this.removeUnsupported(context);
        this.removeDuplicates(context);
        this.syncDataSeries(context);
    }
    /**
    * Removes any series that are not supported.
    */
    class RemoveUnsupportedClosure
    {
        public DataSeriesAdapterRunContext context;
    }
    /**
     * Gives a RemovingUnsupported handler the whole run context first. If it sets Handled, the
     * built-in filtering by SupportedSeriesTypes is skipped entirely.
     */
    private void removeUnsupported(final DataSeriesAdapterRunContext context)
    {
        RemoveUnsupportedClosure closure = new RemoveUnsupportedClosure();
        closure.context = context;
        boolean proceed = true;
        if (this.getRemovingUnsupported() != null)
        {
            DataSeriesAdapterRunEventArgs args = new Object()
            {
                public DataSeriesAdapterRunEventArgs invoke()
                {
                    DataSeriesAdapterRunEventArgs args = new DataSeriesAdapterRunEventArgs();
                    args.setRunContext(closure.context);
                    return args;
                }
            }
.invoke();
            this.getRemovingUnsupported().invoke(this, args);
            proceed = !args.getHandled();
        }
        if (proceed)
        {
            if (this.getSupportedSeriesTypes() != null)
            {
                HashSet__1<DataSeriesType> supported = new HashSet__1<DataSeriesType>(new TypeInfo(DataSeriesType.class));
                for (int ix = 0; ix < this.getSupportedSeriesTypes().length; ix++)
                {
                    supported.add(this.getSupportedSeriesTypes()[ix]);
                }
                // Walks backwards so that removing a series does not shift the indexes still to be
                // visited.
                for (int ix = closure.context.getDataSeriesCount() - 1; ix >= 0; ix--)
                {
                    DataSeries ds = closure.context.getDataSeriesAt(ix);
                    if (!supported.contains(ds.getSuggestedSeries()))
                    {
                        closure.context.removeDataSeries(ds);
                    }
                }
            }
        }
    }
    /**
     * Makes the public collection match the context's series in order, keeping matching items in
     * place and comparing with equals. Example: current A, B, C and context A, C, D. Index 0
     * matches; at index 1, B differs and is removed, and ix steps back so index 1 is checked
     * again, where C now matches. The bound, min(2, 3), ends the first loop at 2, D is inserted at
     * index 2, and nothing remains to trim.
     */
    private void syncDataSeries(DataSeriesAdapterRunContext context)
    {
        int ix;
        // The bound is read again on every pass because each removeAt shrinks the public
        // collection.
        for (ix = 0; ix < Math.min(this.getDataSeries().getCount(), context.getDataSeriesCount()); ix++)
        {
            if (!this.getDataSeries().getItem(ix).equals(context.getDataSeriesAt(ix)))
            {
                this.getDataSeries().removeAt(ix);
                ix--;
            }
        }
        // now add the rest at the end that we missed.
        for (; ix < context.getDataSeriesCount(); ix++)
        {
            this.getDataSeries().insert(ix, context.getDataSeriesAt(ix));
        }
        // we need to remove any extras that are lingering too...
        while (ix < this.getDataSeries().getCount())
        {
            // Removes trailing items past the context's count; for example, when the collection
            // held A, B and C and the context holds only A, B and C are removed here.
            this.getDataSeries().removeAt(ix);
        }
    }
    /**
     * Raised by removeUnsupported before any filtering; setting Handled on the arguments skips the
     * built-in removal.
     */
    public DataSeriesAdapterRunEventHandler removingUnsupported = null;
    /**
    * Occurs when a series is removed because it is unsupported.
    */
public void setRemovingUnsupported(DataSeriesAdapterRunEventHandler value)
{
    this.removingUnsupported = value;
}
public DataSeriesAdapterRunEventHandler getRemovingUnsupported()
{
    return this.removingUnsupported;
}
    /**
     * Raised once for each duplicate key that holds more than one series; setting Handled keeps
     * all of them for that key.
     */
    public DataSeriesAdapterRemovingDuplicatesEventHandler removingDuplicates = null;
    /**
    * Occurs when removing duplicate series.
    */
public void setRemovingDuplicates(DataSeriesAdapterRemovingDuplicatesEventHandler value)
{
    this.removingDuplicates = value;
}
public DataSeriesAdapterRemovingDuplicatesEventHandler getRemovingDuplicates()
{
    return this.removingDuplicates;
}
    /**
    * Removes any duplicate series.
    */
    class RemoveDuplicatesClosure
    {
        public String key;
        public DataSeries[] matching;
        public DataSeriesAdapterRunContext context;
    }
    private void removeDuplicates(final DataSeriesAdapterRunContext context)
    {
        // series sharing a value path or a generation input path are duplicates.
        // the highest priority wins.
        RemoveDuplicatesClosure closure = new RemoveDuplicatesClosure();
        closure.context = context;
        // Groups series by key. A series is listed under every key its non-axis hints produce, so
        // it can take part in several groups.
        Dictionary__2<String,List__1<DataSeries>> ds = new Dictionary__2<String,List__1<DataSeries>>(new TypeInfo(String.class), new TypeInfo(List__1.class, new TypeInfo[0]));
        for (int ix = 0; ix < closure.context.getDataSeriesCount(); ix++)
        {
            DataSeries dataSeries = closure.context.getDataSeriesAt(ix);
            IList__1<DataSeriesMemberPathHint> allHints = dataSeries.getAllPathHints();
            for (int jx = 0; jx < allHints.getCount(); jx++)
            {
                // Axis label and axis date hints are ignored, so series that share only a category
                // or date path are not duplicates.
                if (allHints.getItem(jx).getIntent() != DataSeriesIntent.AXIS_LABEL_VALUE && allHints.getItem(jx).getIntent() != DataSeriesIntent.AXIS_DATE_VALUE)
                {
                    // Example: data path Regions and hint path sales give the key Regions.sales,
                    // and a null data path gives just sales. A GENERATION_INPUT hint uses its bare
                    // path, so series on different data paths with the same generation input fall
                    // under one key.
                    String key2 = StringHelper.add(dataSeries.getDataPath() != null ? StringHelper.add(dataSeries.getDataPath(), ".") : "", allHints.getItem(jx).getPath());
                    if (allHints.getItem(jx).getIntent() == DataSeriesIntent.GENERATION_INPUT)
                    {
                        key2 = allHints.getItem(jx).getPath();
                    }
                    if (!ds.containsKey(key2))
                    {
                        ds.setItem(key2, new List__1<DataSeries>(new TypeInfo(DataSeries.class)));
                    }
                    ds.getItem(key2).add(dataSeries);
                }
            }
        }
        IEnumerator__1<String> e = ds.getKeys().getEnumerator();
        while (e.moveNext())
        {
            closure.key = e.getCurrent();
            boolean process = true;
            // Keys with a single series need no work.
            if (ds.getItem(closure.key).getCount() > 1)
            {
                closure.matching = new DataSeries[ds.getItem(closure.key).getCount()];
                List__1<DataSeries> items = ds.getItem(closure.key);
                int listCount = items.getCount();
                for (int ix = 0; ix < listCount; ix++)
                {
                    closure.matching[ix] = items.getItem(ix);
                }
                if (this.getRemovingDuplicates() != null)
                {
                    DataSeriesAdapterRemovingDuplicatesEventArgs args = new Object()
                    {
                        public DataSeriesAdapterRemovingDuplicatesEventArgs invoke()
                        {
                            DataSeriesAdapterRemovingDuplicatesEventArgs args = new DataSeriesAdapterRemovingDuplicatesEventArgs();
                            args.setDuplicatePath(closure.key);
                            args.setRunContext(closure.context);
                            args.setMatchingSeries(closure.matching);
                            return args;
                        }
                    }
    .invoke();
                    this.getRemovingDuplicates().invoke(this, args);
                    process = !args.getHandled();
                }
                if (process)
                {
                    // go ahead and just get highest priority
                    List__1<DataSeries> preList = ds.getItem(closure.key);
                    int preListCount = preList.getCount();
                    // Keeps the first series with the strictly highest priority, so ties go to the
                    // earlier series in context order. Because the start value is -1, a group
                    // whose priorities are all -1 or lower has no winner, and every series in it
                    // is removed.
                    int highestPriority = -1;
                    DataSeries highestDs = null;
                    for (int ix2 = 0; ix2 < preListCount; ix2++)
                    {
                        DataSeries ds2 = preList.getItem(ix2);
                        if (ds2.getPriority() > highestPriority)
                        {
                            highestPriority = ds2.getPriority();
                            highestDs = ds2;
                        }
                    }
                    // Removal is per key: a series that wins one group can still be removed by
                    // losing another group it belongs to.
                    for (int ix2 = 0; ix2 < preListCount; ix2++)
                    {
                        DataSeries ds2 = preList.getItem(ix2);
                        if (ds2 != highestDs)
                        {
                            closure.context.removeDataSeries(ds2);
                        }
                    }
                }
            }
        }
    }
    /**
    * Iterates over all of the rules and runs them.
    */
    private void runRules(DataSeriesAdapterRunContext context)
    {
        // Rules run in list order against the context's current data source; recurseRules calls
        // this again for each nested source.
        for (int ix = 0; ix < this.getRules().getCount(); ix++)
        {
            this.runRule(context, this.getRules().getItem(ix));
        }
    }
    /**
    * Runs a rule or a subrule of a rule by recursion.
    */
    private void runRule(DataSeriesAdapterRunContext context, DataSeriesAdapterRule rule)
    {
        // we need to look at the recursion level so that we can call the appropriate method as appropriate.
        DataAdapterRunContextRecursionType currentRecursion = context.getRecursionType();
        // NONE and EVALUATE both evaluate the rule. The two label modes call the listing methods
        // and discard their return values, and any other recursion type runs nothing.
        if (currentRecursion == DataAdapterRunContextRecursionType.NONE || currentRecursion == DataAdapterRunContextRecursionType.EVALUATE)
        {
            rule.evaluate(context);
        }
        else if (currentRecursion == DataAdapterRunContextRecursionType.PRIMARY_AXIS_LABELS)
        {
            rule.getPrimaryAxisLabelsStrings(context);
        }
        else if (currentRecursion == DataAdapterRunContextRecursionType.ADDITIONAL_VALUE)
        {
            rule.getAdditionalValuePropertyStrings(context);
        }
    }
    private DataSeriesAdapterRuleCollection _rules;
    /**
    * Gets the collection of rules.
    */
private DataSeriesAdapterRuleCollection setRules(DataSeriesAdapterRuleCollection value)
{
    this._rules = value;
    return value;
}
public DataSeriesAdapterRuleCollection getRules()
{
    return this._rules;
}
    private SortDescriptionCollection _sortDescriptions = new SortDescriptionCollection();
    /**
    * Gets the sort descriptions.
    */
public SortDescriptionCollection getSortDescriptions()
{
    return this._sortDescriptions;
}
    private SortDescriptionCollection _groupDescriptions = new SortDescriptionCollection();
    /**
    * Gets the group descriptions.
    */
public SortDescriptionCollection getGroupDescriptions()
{
    return this._groupDescriptions;
}
    private SummaryDescriptionCollection _summaryDescriptions = new SummaryDescriptionCollection();
    /**
    * Gets the summary descriptions.
    */
public SummaryDescriptionCollection getSummaryDescriptions()
{
    return this._summaryDescriptions;
}
    private FilterExpressionCollection _filterExpressions = new FilterExpressionCollection();
    /**
    * Gets the filter expressions.
    */
public FilterExpressionCollection getFilterExpressions()
{
    return this._filterExpressions;
}
    private FilterExpressionCollection _highlightFilterExpressions = new FilterExpressionCollection();
    /**
    * Gets the filter expressions for the highlighting data source.
    */
public FilterExpressionCollection getHighlightFilterExpressions()
{
    return this._highlightFilterExpressions;
}
    /**
     * Post-sort descriptions are not part of this test; they matter only through requiresPostSort,
     * which also needs group descriptions.
     */
    private boolean getNeedsDataSource()
    {
        return this.getSortDescriptions().getAll().getCount() > 0 || this.getGroupDescriptions().getAll().getCount() > 0 || this.getFilterExpressions().getAll().getCount() > 0 || this.getHighlightFilterExpressions().getAll().getCount() > 0 || this.getSummaryDescriptions().getAll().getCount() > 0;
    }
    private DataSeriesCollection _dataSeries;
    /**
    * Gets the data series.
    */
private DataSeriesCollection setDataSeries(DataSeriesCollection value)
{
    this._dataSeries = value;
    return value;
}
public DataSeriesCollection getDataSeries()
{
    return this._dataSeries;
}
    private SortDescriptionCollection _postSortDescriptions = new SortDescriptionCollection();

    /**
    * Synchronizes sorting after all the binning and aggregation has been done.
    */
public SortDescriptionCollection getPostSortDescriptions()
{
    return this._postSortDescriptions;
}
    /**
     * Does nothing while there is no items source; otherwise flushes auto refresh on each cached
     * provider, from both caches.
     */
    public void flush()
    {
        if (this.getItemsSource() != null)
        {
            this.flushProviders();
        }
    }
    /**
     * Copies the infos into a list before flushing, so neither cache dictionary is being
     * enumerated while providers flush.
     */
    private void flushProviders()
    {
        List__1<DataSeriesAdapterProviderInfo> allItems = new List__1<DataSeriesAdapterProviderInfo>(new TypeInfo(DataSeriesAdapterProviderInfo.class));
        IEnumerator__1<Object> e = this._cachedProviders.getKeys().getEnumerator();
        while (e.moveNext())
        {
            Object obj = e.getCurrent();
            allItems.add(this._cachedProviders.getItem(obj));
        }
        IEnumerator__1<Object> e2 = this._cachedHighlightingProviders.getKeys().getEnumerator();
        while (e2.moveNext())
        {
            Object obj = e2.getCurrent();
            allItems.add(this._cachedHighlightingProviders.getItem(obj));
        }
        IEnumerator__1<DataSeriesAdapterProviderInfo> e3 = allItems.getEnumerator();
        while (e3.moveNext())
        {
            DataSeriesAdapterProviderInfo info = e3.getCurrent();
            if (info.getProvider() != null)
            {
                info.getProvider().flushAutoRefresh();
            }
        }
    }
    private boolean _adjustPrioritiesBasedOnFitness;

    /**
    * Data series adapter flag to determine if priorities should be adjusted based on fitness.
    */
public boolean setAdjustPrioritiesBasedOnFitness(boolean value)
{
    this._adjustPrioritiesBasedOnFitness = value;
    return value;
}
public boolean getAdjustPrioritiesBasedOnFitness()
{
    return this._adjustPrioritiesBasedOnFitness;
}

    /**
     * True only when both group descriptions and post-sort descriptions exist; post-sort
     * descriptions alone give false.
     */
    private boolean requiresPostSort()
    {
        return this.getGroupDescriptions().getAll().getCount() > 0 && this.getPostSortDescriptions().getAll().getCount() > 0;
    }
    
    /**
     * Any highlight filter expression makes getProvider request a FLAT provider with a
     * highlighting join.
     */
    private boolean requiresHighlighting()
    {
        return this.getHighlightFilterExpressions().getAll().getCount() > 0;
    }
    /**
    * Gets or creates an intelligent data provider based on the item source.
    */
    class GetProviderClosure
    {
        public AggregatedDataProvider agg;
        public AggregatedDataProvider agg1;
    }
    /**
     * Returns the cached info for the source when its type still matches the request, or else
     * builds a new one; refresh and recurseRules then pass the result to cacheProvider. Example: a
     * plain list with one filter expression and needsDataSource true asks for AGGREGATED, and
     * adding a highlight filter makes it ask for FLAT. With needsDataSource false, as in
     * recurseRules, the same list asks for SIMPLE. A source that is itself an IDataSource gets
     * AGGREGATED or FLAT whatever the flag.
     */
    public DataSeriesAdapterProviderInfo getProvider(final Object itemsSource, boolean needsDataSource)
    {
        GetProviderClosure closure = new GetProviderClosure();
        DataSeriesAdapterProviderInfo info = new DataSeriesAdapterProviderInfo();

        boolean needsPostSort = this.requiresPostSort();
        boolean needsHighlighting = this.requiresHighlighting();
        DataSeriesAdapterCachedProviderType requestedProviderType = DataSeriesAdapterCachedProviderType.SIMPLE;

        // if the provider is already a data source or we need a data source and the item source is something 
        // that requires one, then we should deal with that
        if (Caster.dynamicCast(itemsSource, IDataSource.class) != null || (needsDataSource && this.getNeedsDataSource()))
        {
            // FLAT whenever post sorting or highlighting applies, since makeFlat and
            // getHighlightedData both work on a FlatDataProvider layered over the aggregated one.
            if (needsPostSort || needsHighlighting)
            {
                requestedProviderType = DataSeriesAdapterCachedProviderType.FLAT;
            }
            else
            {
                requestedProviderType = DataSeriesAdapterCachedProviderType.AGGREGATED;
            }
        }

        // A null source is not looked up in the cache.
        if (itemsSource != null && this._cachedProviders.containsKey(itemsSource))
        {
            DataSeriesAdapterProviderInfo cachedInfo = this._cachedProviders.getItem(itemsSource);
            // Marked in use even on a type mismatch; in that case the entry is destroyed and
            // removed from the cache below, so the flag does not last.
            cachedInfo.setInUse(true);
            if (cachedInfo.getProviderType() == requestedProviderType)
            {
                return cachedInfo;
            }

            // otherwise the cached provider is of the wrong type, so destroy it.
            this.destroyProvider(this._cachedProviders, itemsSource, cachedInfo);
        }

        // Checked before the IDataSource case, so an object that is already a local data provider
        // is used as it is, with no wrapping, sync links or release actions.
        if (Caster.dynamicCast(itemsSource, IDataSourceLocalDataProvider.class) != null)
        {
            return new Object()
            {
                public DataSeriesAdapterProviderInfo invoke()
                {
                    DataSeriesAdapterProviderInfo i2 = new DataSeriesAdapterProviderInfo();
                    i2.setProvider((IDataSourceLocalDataProvider)itemsSource);
                    return i2;
                }
            }
.invoke();
        }

        // CASE 1 : The item source is a data source (aggregated by definition). 
        else if (Caster.dynamicCast(itemsSource, IDataSource.class) != null)
        {
            // just make it use the one thats been provided.
            // set up the aggregated data source as part of the result.
            closure.agg = new AggregatedDataProvider();
            closure.agg.setTargetDataSource((IDataSource)itemsSource);

            // Copies the target's schema included properties and requested properties onto the new
            // aggregated provider.
            closure.agg.setSchemaIncludedProperties(closure.agg.getTargetDataSource().getSchemaIncludedProperties());
            closure.agg.setPropertiesRequested(closure.agg.getTargetDataSource().getPropertiesRequested());
            // also set up the synchronization descriptions.
            this.setupSync(this.getSortDescriptions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getSortDescriptions());
            this.setupSync(this.getGroupDescriptions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getGroupDescriptions());
            this.setupSync(this.getFilterExpressions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getFilterExpressions());
            this.setupSync(this.getSummaryDescriptions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getSummaryDescriptions());
            // Release actions are stored on the info and run by destroyDataProvider, undoing the
            // four sync links when the provider is dropped or replaced.
            info.getToRelease().add(new Action()
            {
                public void invoke()
                {
                    teardownSync(getSortDescriptions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getSortDescriptions());
                    teardownSync(getGroupDescriptions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getGroupDescriptions());
                    teardownSync(getFilterExpressions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getFilterExpressions());
                    teardownSync(getSummaryDescriptions(), closure.agg.getTargetDataSource(), closure.agg.getTargetDataSource().getSummaryDescriptions());
                }
            });

            // For FLAT, makeFlat wraps the aggregated provider. With highlighting,
            // getHighlightedData flushes it and adds the join; otherwise the flat provider is
            // flushed here.
            if (requestedProviderType == DataSeriesAdapterCachedProviderType.FLAT)
            {
                IDataSourceLocalDataProvider flattened = this.makeFlat(info, closure.agg);
                info.setProvider(flattened);
                if (needsHighlighting)
                {
                    this.getHighlightedData(info);
                }
                else
                {
                    if (info.getProvider() != null)
                    {
                        info.getProvider().flushAutoRefresh();
                    }
                }
                return info;
            }

            // Reached only for an AGGREGATED request, since a source that is an IDataSource never
            // asks for SIMPLE.
            info.setProvider(closure.agg);
            if (info.getProvider() != null)
            {
                info.getProvider().flushAutoRefresh();
            }
        }
        // CASE 2 : Something else. Use the external data series adapter to bring it into either the intelligent provider stack or just get a provider directly.
        else
        {
            // Wraps the source through the external adapter only when the caller allows it and
            // some description or filter exists; otherwise the external adapter supplies a plain
            // provider.
            if (needsDataSource && this.getNeedsDataSource())
            {
                IDataSource dataSource = this.getExternalAdapter().getLocalDataSource(itemsSource);
                // Auto refresh stays deferred while the aggregated provider and the sync links are
                // set up below.
                dataSource.setDeferAutoRefresh(true);

                closure.agg1 = new AggregatedDataProvider();
                closure.agg1.setTargetDataSource(dataSource);

                // also set up the synchronization descriptions.
                this.setupSync(this.getSortDescriptions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getSortDescriptions());
                this.setupSync(this.getGroupDescriptions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getGroupDescriptions());
                this.setupSync(this.getFilterExpressions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getFilterExpressions());
                this.setupSync(this.getSummaryDescriptions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getSummaryDescriptions());
                info.getToRelease().add(new Action()
                {
                    public void invoke()
                    {
                        teardownSync(getSortDescriptions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getSortDescriptions());
                        teardownSync(getGroupDescriptions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getGroupDescriptions());
                        teardownSync(getFilterExpressions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getFilterExpressions());
                        teardownSync(getSummaryDescriptions(), closure.agg1.getTargetDataSource(), closure.agg1.getTargetDataSource().getSummaryDescriptions());
                    }
                });
                dataSource.setDeferAutoRefresh(false);

                if (requestedProviderType == DataSeriesAdapterCachedProviderType.FLAT)
                {
                    IDataSourceLocalDataProvider flattened = this.makeFlat(info, closure.agg1);
                    info.setProvider(flattened);
                    if (needsHighlighting)
                    {
                        this.getHighlightedData(info);
                    }
                }
                else
                {
                    info.setProvider(closure.agg1);
                }
            }
            else
            {
                IDataSourceLocalDataProvider simple = this.getExternalAdapter().getDataProvider(itemsSource);
                info.setProvider(simple);
            }
        }
        return info;
    }
    
    /**
     * A collection belonging to the items source itself becomes the sync target; any other data
     * source, such as a wrapped local source or a highlighting clone, is added as a one-way
     * target.
     */
    private void setupSync(SortDescriptionCollection toUpdate, IDataSource ds, SortDescriptionCollection set)
    {
        if (ds == this.getItemsSource())
        {
            toUpdate.setSyncTarget(set);
        }
        else
        {
            toUpdate.addOneWayTarget(set);
        }
    }
    
    /**
     * Mirrors setupSync: the sync target is cleared only while it is still this collection;
     * otherwise the collection is removed as a one-way target.
     */
    private void teardownSync(SortDescriptionCollection toUpdate, IDataSource ds, SortDescriptionCollection set)
    {
        if (ds == this.getItemsSource())
        {
            if (toUpdate.getSyncTarget() == set)
            {
                toUpdate.setSyncTarget(null);
            }
            else
            {
                toUpdate.removeOneWayTarget(set);
            }
        }
        else
        {
            toUpdate.removeOneWayTarget(set);
        }
    }

    private void setupSync(SummaryDescriptionCollection toUpdate, IDataSource ds, SummaryDescriptionCollection set)
    {
        if (ds == this.getItemsSource())
        {
            toUpdate.setSyncTarget(set);
        }
        else
        {
            toUpdate.addOneWayTarget(set);
        }
    }

    private void teardownSync(SummaryDescriptionCollection toUpdate, IDataSource ds, SummaryDescriptionCollection set)
    {
        if (ds == this.getItemsSource())
        {
            if (toUpdate.getSyncTarget() == set)
            {
                toUpdate.setSyncTarget(null);
            }
            else
            {
                toUpdate.removeOneWayTarget(set);
            }
        }
        else
        {
            toUpdate.removeOneWayTarget(set);
        }
    }
 
    private void setupSync(FilterExpressionCollection toUpdate, IDataSource ds, FilterExpressionCollection set)
    {
        if (ds == this.getItemsSource())
        {
            toUpdate.setSyncTarget(set);
        }
        else
        {
            toUpdate.addOneWayTarget(set);
        }
    }

    private void teardownSync(FilterExpressionCollection toUpdate, IDataSource ds, FilterExpressionCollection set)
    {
        if (ds == this.getItemsSource())
        {
            if (toUpdate.getSyncTarget() == set)
            {
                toUpdate.setSyncTarget(null);
            }
            else
            {
                toUpdate.removeOneWayTarget(set);
            }
        }
        else
        {
            toUpdate.removeOneWayTarget(set);
        }
    }

    /**
     * Adds highlighting to a FLAT provider by joining it, on the primary axis label, with a clone
     * of its target data source. The main provider and a new highlighting provider are both
     * left-joined to the clone, which receives the highlight filters. Nothing changes when no rule
     * reports a primary label or the provider is not a FlatDataProvider.
     */
    private void getHighlightedData(final DataSeriesAdapterProviderInfo info)
    {
        DataSeriesAdapterRunContext tempContext = new DataSeriesAdapterRunContext(this);
        info.getProvider().flushAutoRefresh();
        tempContext.pushDataSource(info.getProvider());
        String primaryLabel = this.resolvePrimaryAxisLabel(tempContext, info);
        if (primaryLabel != null && Caster.dynamicCast(info.getProvider(), FlatDataProvider.class) != null)
        {
            GetHighlightedDataClosure closure = new GetHighlightedDataClosure();
            FlatDataProvider flat = (FlatDataProvider)info.getProvider();
            IDataSource targetDataSource = flat.getTargetDataSource();
            IDataSource cloned = targetDataSource.clone();
            // The cast chain relies on the clone being a LocalDataSource whose provider is an
            // AggregatedDataProvider; makeFlat builds the original target that way. The links
            // below attach to that inner aggregated source.
            closure.innerDS = ((AggregatedDataProvider)((LocalDataSource)cloned).getDataProvider()).getTargetDataSource();

            // also set up the synchronization descriptions.
            this.setupSync(this.getHighlightFilterExpressions(), closure.innerDS, closure.innerDS.getFilterExpressions());
            // The inner source gets the highlight filter expressions in place of the normal
            // filters, and the group, sort and summary descriptions are linked to it as well.
            this.setupSync(this.getGroupDescriptions(), closure.innerDS, closure.innerDS.getGroupDescriptions());
            this.setupSync(this.getSortDescriptions(), closure.innerDS, closure.innerDS.getSortDescriptions());
            this.setupSync(this.getSummaryDescriptions(), closure.innerDS, closure.innerDS.getSummaryDescriptions());
            info.getToRelease().add(new Action()
            {
                public void invoke()
                {
                    teardownSync(getHighlightFilterExpressions(), closure.innerDS, closure.innerDS.getFilterExpressions());
                    teardownSync(getGroupDescriptions(), closure.innerDS, closure.innerDS.getGroupDescriptions());
                    teardownSync(getSortDescriptions(), closure.innerDS, closure.innerDS.getSortDescriptions());
                    teardownSync(getSummaryDescriptions(), closure.innerDS, closure.innerDS.getSummaryDescriptions());
                }
            });

            cloned.flushAutoRefresh();
            FlatDataProvider highlightingFlat = new FlatDataProvider();
            highlightingFlat.setTargetDataSource(targetDataSource);
            highlightingFlat.setRightDataSource(cloned);

            // Both providers join left on the primary label on each side. They differ only in join
            // collision type: LEFT_ONLY for the main provider, RIGHT_ONLY for the highlighting
            // one.
            flat.setJoinType(FlatDataProviderJoinType.LEFT);
            flat.setRightDataSource(cloned);
            flat.setLeftJoinProperty(primaryLabel);
            flat.setRightJoinProperty(primaryLabel);
            flat.setJoinCollisionType(FlatDataProviderJoinCollisionType.LEFT_ONLY);

            highlightingFlat.setJoinType(FlatDataProviderJoinType.LEFT);
            highlightingFlat.setRightDataSource(cloned);
            highlightingFlat.setLeftJoinProperty(primaryLabel);
            highlightingFlat.setRightJoinProperty(primaryLabel);
            highlightingFlat.setJoinCollisionType(FlatDataProviderJoinCollisionType.RIGHT_ONLY);
            // Only the main provider broadcasts its changes to the clone.
            flat.setBroadcastChangesToRightDataSource(true);
            // The info keeps the main flat provider and gains the highlighting provider, which
            // refresh and recurseRules push as the context's highlighting source.
            info.setProvider(flat);
            highlightingFlat.flushAutoRefresh();
            info.setHighlightingProvider(highlightingFlat);
        }
    }
    class GetHighlightedDataClosure
    {
        public IDataSource innerDS;
    }
    /**
    * Runs all the rules to get the axis labels.
    */
    private String resolvePrimaryAxisLabel(DataSeriesAdapterRunContext tempContext, DataSeriesAdapterProviderInfo info)
    {
        // Asks every rule for one primary label and keeps the one from the highest-priority rule
        // that returned non-null, so ties keep the earlier rule. Example: rules with priorities 5
        // and 7 that both return labels yield the priority 7 label. A rule with priority -1 or
        // lower is never chosen, and null comes back when no rule gives a label.
        int selectedPriority = -1;
        String selectedResult = null;

        for (int ix = 0; ix < this.getRules().getCount(); ix++)
        {
            int priority = this.getRules().getItem(ix).getPriority();
            String primaryLabel = this.getRules().getItem(ix).getPrimaryAxisLabelsString(tempContext);
            if (primaryLabel != null && priority > selectedPriority)
            {
                selectedPriority = priority;
                selectedResult = primaryLabel;
            }
        }
        return selectedResult;
    }
    
    class MakeFlatClosure
    {
        public FlatDataProvider flat;
    }
    
    /**
     * Builds the FLAT layer: a fresh local data source from the external adapter holds the
     * aggregated provider, and a FlatDataProvider targets that source. Post-sort descriptions are
     * linked to the new source's sort descriptions, not to the aggregated target's, and a release
     * action on the info undoes that link.
     */
    private IDataSourceLocalDataProvider makeFlat(final DataSeriesAdapterProviderInfo info, final AggregatedDataProvider source)
    {
        MakeFlatClosure closure = new MakeFlatClosure();
        // The cast throws ClassCastException unless the external adapter returns a LocalDataSource
        // here.
        LocalDataSource newDS = (LocalDataSource)this.getExternalAdapter().getLocalDataSource(null);
        newDS.setDataProvider(source);
        closure.flat = new FlatDataProvider();
        closure.flat.setTargetDataSource(newDS);
        // we also need to do the post sort descriptions.
        this.setupSync(this.getPostSortDescriptions(), closure.flat.getTargetDataSource(), closure.flat.getTargetDataSource().getSortDescriptions());
        info.getToRelease().add(new Action()
        {
            public void invoke()
            {
                teardownSync(getPostSortDescriptions(), closure.flat.getTargetDataSource(), closure.flat.getTargetDataSource().getSortDescriptions());
            }
        });
        return closure.flat;
    }
    /**
    * Destroys a cached provider.
    */
    private void destroyProvider(Dictionary__2<Object,DataSeriesAdapterProviderInfo> cache, Object source, DataSeriesAdapterProviderInfo info)
    {
        // Release actions and listeners are undone first; then the entry leaves the cache.
        this.destroyDataProvider(info);
        cache.removeKey(source);
    }
    /**
    * Destroys the information about a provider.
    */
    private void destroyDataProvider(DataSeriesAdapterProviderInfo info)
    {
        // to release might require us to release multiple items.
        if (info.getToRelease().getCount() > 0 )
        {
            // Runs each release action in insertion order, then clears the list so that destroying
            // the same info again does not repeat them.
            int listCount = info.getToRelease().getCount();
            for (int ix = 0; ix < listCount; ix++)
            {
                info.getToRelease().getItem(ix).invoke();
            }
            info.getToRelease().clear();
        }

        // Detaches this adapter from the provider's update notifications and schema changes, and
        // does the same for the highlighting provider when there is one.
        IDataSourceLocalDataProvider provider = info.getProvider();
        provider.setUpdateNotifier(null);
        provider.removeOnSchemaChangedListener(this);
        // and unbind the highlighting if it was in play.
        IDataSourceLocalDataProvider highlightingProvider = info.getHighlightingProvider();
        if (highlightingProvider != null)
        {
            highlightingProvider.setUpdateNotifier(null);
            highlightingProvider.removeOnSchemaChangedListener(this);
        }
    }
    /**
    * Recurses rules by resolving a data source from the passed in object and then running rules against it.
    */
public void recurseRules(DataSeriesAdapterRunContext tempContext, Object resolved, String parentPath, boolean notify)
{
    // Nested sources use needsDataSource false, so a source that is not already an IDataSource
    // gets a SIMPLE provider from the external adapter.
    DataSeriesAdapterProviderInfo info = this.getProvider(resolved, false);
    // since it could have come from our cache, we need to make sure its fully set up before running rules.
    this.cacheProvider(resolved, info, tempContext.getCurrentDataSource(), notify);
    // The context's current source, read before this push, was passed to cacheProvider as the
    // parent; the nested provider and its highlighting provider, or null, are pushed for the
    // nested rules.
    tempContext.pushDataSource(info.getProvider());
    if (info.getHighlightingProvider() != null)
    {
        tempContext.pushHighlightingDataSource(info.getHighlightingProvider());
    }
    else
    {
        tempContext.pushHighlightingDataSource(null);
    }
    // Each push here has a matching pop before return: path, then data source, then highlighting
    // source.
    tempContext.pushPath(parentPath);
    this.runRules(tempContext);
    tempContext.popPath();
    tempContext.popDataSource();
    tempContext.popHighlightingDataSource();
}
    
    /**
     * Adds a newly built info to the cache, taking its type from the provider's runtime class
     * rather than from the request: AggregatedDataProvider gives AGGREGATED, FlatDataProvider
     * gives FLAT, anything else SIMPLE. Does nothing for a null source or one already cached,
     * which is the case when getProvider returned a cache hit.
     */
    private void cacheProvider(Object toResolve, DataSeriesAdapterProviderInfo info, IDataSourceLocalDataProvider parent, boolean needsNotify)
    {
        if (toResolve != null && !this._cachedProviders.containsKey(toResolve))
        {
            info.setProviderType(DataSeriesAdapterCachedProviderType.SIMPLE);
            if (Caster.dynamicCast(info.getProvider(), AggregatedDataProvider.class) != null)
            {
                info.setProviderType(DataSeriesAdapterCachedProviderType.AGGREGATED);
            }
            else if (Caster.dynamicCast(info.getProvider(), FlatDataProvider.class) != null)
            {
                info.setProviderType(DataSeriesAdapterCachedProviderType.FLAT);
            }
            info.setInUse(true);
            this._cachedProviders.add(toResolve, info);

            // Schema changes of the provider, and of any highlighting provider, reach
            // onSchemaChanged and cause a refresh when one is not already running.
            info.getProvider().addOnSchemaChangedListener(this);
            // if we have a highlighting provider, then we ALSO need to hook the schema changed for that too.
            if (info.getHighlightingProvider() != null)
            {
                info.getHighlightingProvider().addOnSchemaChangedListener(this);
            }
            // For a nested source, the parent provider's update notifier is replaced with one
            // built from this adapter and the child provider.
            if (parent != null)
            {
                parent.setUpdateNotifier(new DataSeriesAdapterUpdateNotifier(this, info.getProvider()));
            }

            // Only recurseRules can ask for this; refresh passes false for the top-level source.
            if (needsNotify)
            {
                DataSeriesAdapterUpdateNotifier notifier = new DataSeriesAdapterUpdateNotifier(this, info.getProvider());
                info.getProvider().setUpdateNotifier(notifier);
                if (info.getHighlightingProvider() != null)
                {
                    DataSeriesAdapterUpdateNotifier notifier2 = new DataSeriesAdapterUpdateNotifier(this, info.getHighlightingProvider());
                    info.getHighlightingProvider().setUpdateNotifier(notifier);
                }
            }
        }
    }
    /**
    * Handles schema changes against wrapped data providers
    */
    private void provider_SchemaChanged(Object sender, DataSourceDataProviderSchemaChangedEventArgs args)
    {
        if (!this._duringRefresh)
        {
            this.refresh();
        }
    }
    /**
    * Handles clear item notifications from our AggregatedDataProviders.
    */
public void onProviderCleared(IDataSourceLocalDataProvider provider)
{
    // Each provider item notification, whatever its index or item, re-runs the full rule tree
    // rather than patching individual series.
    this.refresh();
}
    /**
    * Handles insert item notifications from our AggregatedDataProviders.
    */
public void onProviderItemInserted(IDataSourceLocalDataProvider provider, int index, Object item)
{
    this.refresh();
}
    /**
    * Handles remove item notifications from our AggregatedDataProviders.
    */
public void onProviderItemRemoved(IDataSourceLocalDataProvider provider, int index, Object item)
{
    this.refresh();
}
    /**
    * Handles set item notifications from our AggregatedDataProviders.
    */
public void onProviderItemSet(IDataSourceLocalDataProvider provider, int index, Object oldItem, Object newItem)
{
    this.refresh();
}
    /**
    * Notify the backing provider for the specified source that a clear operation has occurred.
    */
public void notifyClearItems(Object source)
{
    // Forwards the notification to the provider cached for the source; a source that is not
    // cached, including one dropped as unused, is ignored.
    if (this._cachedProviders.containsKey(source))
    {
        this._cachedProviders.getItem(source).getProvider().notifyClearItems();
    }
}
    /**
    * Notify the backing provider for the specified source that an insert operation has occurred.
    */
public void notifyInsertItem(Object source, int index, Object newItem)
{
    if (this._cachedProviders.containsKey(source))
    {
        this._cachedProviders.getItem(source).getProvider().notifyInsertItem(index, newItem);
    }
}
    /**
    * Notify the backing provider for the specified source that a remove operation has occurred.
    */
public void notifyRemoveItem(Object source, int index, Object oldItem)
{
    if (this._cachedProviders.containsKey(source))
    {
        this._cachedProviders.getItem(source).getProvider().notifyRemoveItem(index, oldItem);
    }
}
    /**
    * Notify the backing provider for the specified source that a set operation has occurred.
    */
public void notifySetItem(Object source, int index, Object oldItem, Object newItem)
{
    if (this._cachedProviders.containsKey(source))
    {
        this._cachedProviders.getItem(source).getProvider().notifySetItem(index, oldItem, newItem);
    }
}

/**
 * Callback for schema changes of the providers registered in cacheProvider; it routes to
 * provider_SchemaChanged, which skips changes raised during refresh.
 */
@Override
public void onSchemaChanged(IDataSourceDataProvider provider, DataSourceDataProviderSchemaChangedEventArgs args)
{
    this.provider_SchemaChanged(provider, args);
}

Object _createExternal()
{
    return new IgaDataSeriesAdapter();
}
}
