/*
 * Exposes an in-memory collection assigned as the data source to a data-source consumer. The
 * source can be an IList, a java List or any Iterable, and the consumer gets index-based item
 * access, property values read and written by path, and a schema inferred by reflection from one
 * sample item. Assigning a new source raises a property change, and the override then resolves the
 * backing list, subscribes to collection-change events when the source raises them, and rebuilds
 * the schema, telling schema listeners. Source events, addItem and removeItem all flow through the
 * notify methods, which update a private copy when the list is not the source itself and then
 * forward to the update notifier. Changes to sorts or groups, and switching deferral off, queue a
 * refresh on the execution context, but the refresh hook does nothing in this class. Sorting,
 * filtering, grouping and key lookup report as unsupported.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implementation of IDataSourceDataProvider for local data sources (IList).
 *
 */
public class DataSourceLocalDataProvider implements IDataSourceLocalDataProvider, INotifyPropertyChanged
{

    /**
     * Field initializers run before this body, so the sort and group collections already exist
     * when their listeners are attached here; any later change to either collection queues an auto
     * refresh.
     */
    public DataSourceLocalDataProvider()
    {
        this._sortDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.DataSourceLocalDataProvider.SortDescriptions_CollectionChanged"){ public void invoke(Object sender, NotifyCollectionChangedEventArgs args){ sortDescriptions_CollectionChanged(sender, args); }});
        this._groupDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.DataSourceLocalDataProvider.GroupDescriptions_CollectionChanged"){ public void invoke(Object sender, NotifyCollectionChangedEventArgs args){ groupDescriptions_CollectionChanged(sender, args); }});
        this._filterExpressions = new FilterExpressionCollection();
    }

    /**
     * Every grouping or sorting change goes through queueAutoRefresh, which does nothing while
     * refresh is deferred, while a refresh is already queued, or when there is no execution
     * context.
     */
    private void groupDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        queueAutoRefresh();
    }

    private void sortDescriptions_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        queueAutoRefresh();
    }

    /**
     * The change event fires only when the reference differs, and that event is what rebuilds the
     * list and schema in propertyUpdatedOverride; assigning the same instance again rebuilds
     * nothing.
     */
    public Object setDataSource(Object value)
    {
        Object __oldVal = this._itemsSource;
        this._itemsSource = value;
        if (__oldVal != value)
        {
            this.onPropertyChanged("ItemsSource", __oldVal, value);
        }
        return value;
    }

    public Object getDataSource()
    {
        return this._itemsSource;
    }

    /**
     * Returns null when no list could be resolved from the source; otherwise range checking is
     * left to the backing list.
     */
    public Object getItemAtIndex(int index)
    {
        if (this._list == null)
        {
            return null;
        }
        return this._list.getItemObject(index);
    }

    /**
     * The schema is ensured first because building it clears the helper cache and refills it with
     * helpers keyed by full path. The lookup tries the plain name and then the bracketed form, and
     * a hit under the bracketed form is cached under the plain name. For example, "zip" misses,
     * but "[zip]" was registered from a map item, so that helper is reused and later lookups of
     * "zip" hit directly. If neither form is found, a new helper for the plain name is created and
     * cached.
     */
    public Object getItemValue(Object item, String propName)
    {
        this.ensureSchema();
        FastReflectionHelper rh = null;
        ByRefParam<FastReflectionHelper> __p_rh = new ByRefParam<FastReflectionHelper>();
        __p_rh.value = rh;
        boolean rhSuccess = this._reflectionHelpers.tryGetValue(propName, __p_rh);
        rh = __p_rh.value;
        if (rh == null)
        {
            String propNameBrackets = StringHelper.add(StringHelper.add("[", propName), "]");
            __p_rh = new ByRefParam<FastReflectionHelper>();
            __p_rh.value = rh;
            rhSuccess = this._reflectionHelpers.tryGetValue(propNameBrackets, __p_rh);
            rh = __p_rh.value;
            if (!rhSuccess)
            {
                rh = new FastReflectionHelper();
                rh.setPropertyName(propName);
                this._reflectionHelpers.add(propName, rh);
            }
            else
            {
                this._reflectionHelpers.add(propName, rh);
            }
        }
        return rh.getPropertyValue(item);
    }

    /**
     * Unlike getItemValue, this neither builds the schema first nor tries the bracketed form; an
     * uncached name gets a new helper cached under exactly the name given.
     */
    public void setItemValue(Object item, String propName, Object propValue)
    {
        FastReflectionHelper rh = null;
        ByRefParam<FastReflectionHelper> __p_rh = new ByRefParam<FastReflectionHelper>();
        __p_rh.value = rh;
        boolean rhSuccess = this._reflectionHelpers.tryGetValue(propName, __p_rh);
        rh = __p_rh.value;
        if (rh == null)
        {
            rh = new FastReflectionHelper();
            rh.setPropertyName(propName);
            this._reflectionHelpers.add(propName, rh);
        }
        rh.setPropertyValue(item, propValue);
    }

    /**
     * 
     * 
     *         Use sparingly. Only localDataSource wrapping a List (rather than IEnumerable)
     *         can use these.
     */
    public void removeItem(Object item)
    {
        // Works only when the backing list is the source or wraps it; with a private copy of an
        // Iterable the call is silently ignored. The index is taken before removal so the
        // notification carries the item's old position. Because the list is a direct reference,
        // notifyRemoveItem does not remove from it a second time.
        if (this._list != null && this._isListDirectReference)
        {
            int i = this._list.indexOfObject(item);
            this._list.removeAt(i);
            this.notifyRemoveItem(i, item);
        }
    }

    /**
     * Appends at the current count, so the notified index equals the new item's position; the same
     * direct-reference rule as removeItem applies.
     */
    public void addItem(Object item)
    {
        if (this._list != null && this._isListDirectReference)
        {
            int i = this._list.getCount();
            this._list.insertObject(i, item);
            this.notifyInsertItem(i, item);
        }
    }

    /**
     * Listeners are told only when this call is the one that computes the schema; if _schema is
     * already set, nothing fires.
     */
    private void ensureSchema()
    {
        if (this._schema == null)
        {
            this._schema = this.getActualSchema();
            if (this._listeners.getCount() > 0)
            {
                // The listener list is copied before iterating so a listener may add or remove
                // listeners inside its callback without disturbing this loop.
                List__1<OnDataSourceDataProviderSchemaChangedListener> listenerCopy = new List__1<OnDataSourceDataProviderSchemaChangedListener>(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
                listenerCopy.addRange(this._listeners);
                for (IEnumerator__1<OnDataSourceDataProviderSchemaChangedListener> __enumerator2 = listenerCopy.getEnumerator(); __enumerator2.moveNext();)
                {
                    OnDataSourceDataProviderSchemaChangedListener l = __enumerator2.getCurrent();
                    l.onSchemaChanged(this, new DataSourceDataProviderSchemaChangedEventArgs(this._schema, this.getActualCount()));
                }
            }
        }
    }

    /**
     * Zero when there is no backing list, which matches getItemAtIndex returning null for every
     * index.
     */
    public int getActualCount()
    {
        if (this._list == null)
        {
            return 0;
        }
        return this._list.getCount();
    }

    /**
     * Caches into _schema without telling listeners, so if this runs before ensureSchema,
     * ensureSchema later finds a schema and fires nothing. With no list the schema has no
     * properties.
     */
    public IDataSourceSchema getActualSchema()
    {
        if (this._schema == null)
        {
            if (this._list == null)
            {
                this._schema = new DefaultDataSourceSchema(new String[]{}, new DataSourceSchemaPropertyType[]{}, null, null, new IDataSourceSchema[]{});
            }
            else
            {
                this._schema = this.resolveSchema();
            }
        }
        return this._schema;
    }
      
    /**
     * Null keys and any key starting with an underscore are ignored, including those with a double
     * underscore; "_id" is skipped and "id" is kept.
     */
    private boolean ignoreKey(String s)
    {
        if (s == null) return true;
        if (s.startsWith("__"))
        {
            return true;
        }
        if (s.startsWith("_"))
        {
            return true;
        }
        return false;
    }

    /**
     * Builds four index-aligned lists (names, types, intents, child schemas), and every accepted
     * member appends to all four exactly once. Depth 0 is the sample item; at depth maxDepth (5)
     * the call returns null, so nesting stops at level 4. Child paths join with dots and map keys
     * are bracketed: a property "address" whose value holds a map key "zip" gives the path
     * "address.[zip]".
     */
    private IDataSourceSchema buildSchemaFromItem(Object item, String name, int depth)
    {
        if (depth >= this.maxDepth)
        {
            return null;
        }
        if (item == null)
        {
            return null;
        }
        Class type = item.getClass();

        List__1<String> schemaNames = new List__1<String>(new TypeInfo(String.class));
        HashSet__1<String> schemaNamesHash = new HashSet__1<String>(new TypeInfo(String.class));
        List__1<DataSourceSchemaPropertyType> schemaTypes = new List__1<DataSourceSchemaPropertyType>(new TypeInfo(DataSourceSchemaPropertyType.class));
        List__1<List__1<String>> schemaIntents = new List__1<List__1<String>>(new TypeInfo(List__1.class, new TypeInfo[0]));
        List__1<IDataSourceSchema> childSchemas = new List__1<IDataSourceSchema>(new TypeInfo(IDataSourceSchema.class));

        // Map keys become bracketed schema names, and the helpers are registered under the full
        // path so getItemValue can resolve that path later.
        if (Caster.dynamicCast(item, Map.class) != null)
        {
            java.util.Map javaDict = (java.util.Map)item;
            for (Object javaKey : javaDict.keySet())
            {
                if (javaKey != null && ignoreKey(javaKey.toString()))
                {
                    continue;
                }
                if (javaKey != null)
                {
                    String jkd = StringHelper.add(StringHelper.add("[", javaKey.toString()), "]");
                    String jkfp = null;
                    if (name == null)
                    {
                        jkfp = jkd;
                    }
                    else
                    {
                        jkfp = StringHelper.add(StringHelper.add(name,"."), jkd);
                    }
                    // Filtering uses the full path, so a nested key is kept only if its complete
                    // dotted path is listed.
                    if (isSchemaIncludedProperty(jkfp) == false)
                    {
                        continue;
                    }
                    schemaNames.add(jkd);
                    schemaNamesHash.add(jkd);
                    Object obj = javaDict.get(javaKey);
                    _reflectionHelpers.add(jkfp, new FastReflectionHelper(false, jkfp));
                    if (obj != null)
                    {
                        // Map values have no declared type, so the type comes from this sample
                        // value's runtime class; another row may hold a different type under the
                        // same key.
                        DataSourceSchemaPropertyType dspt = resolveSchemaType(obj.getClass());
                        schemaTypes.add(dspt);
                        if (dspt == DataSourceSchemaPropertyType.OBJECT_VALUE)
                        {
                            IDataSourceSchema childProp = buildSchemaFromItem(obj, jkfp, depth + 1);
                            childSchemas.add(childProp);
                        }
                        else
                        {
                            childSchemas.add(null);
                        }
                    }
                    else
                    {
                        // A null value cannot be inspected, so it is typed OBJECT_VALUE with no
                        // child schema.
                        schemaTypes.add(DataSourceSchemaPropertyType.OBJECT_VALUE);
                        childSchemas.add(null);
                    }
                    schemaIntents.add(new List__1<String>(new TypeInfo(String.class)));
                }
            }
        }

        // Same handling as the Map branch, for string-keyed generic dictionaries.
        if (Caster.genericDynamicCast(item, new TypeInfo(Dictionary__2.class, new TypeInfo[]{new TypeInfo(String.class), new TypeInfo(Object.class)})) != null || Caster.genericDynamicCast(item, new TypeInfo(IDictionary__2.class, new TypeInfo[]{new TypeInfo(String.class), new TypeInfo(Object.class)})) != null)
        {
            IDictionary__2<String, Object> collectionDictionary = (IDictionary__2<String, Object>)item;
            for (IEnumerator__1<String> __iterator3 = collectionDictionary.getKeys().getEnumerator(); __iterator3.moveNext();)
            {
                String key = __iterator3.getCurrent();
                if (key != null)
                {
                    if (ignoreKey(key.toString()))
                    {
                        continue;
                    }
                }
                if (key != null)
                {
                    String jkd = StringHelper.add(StringHelper.add("[", key.toString()), "]");
                    String jkfp = null;
                    if (name == null)
                    {
                        jkfp = jkd;
                    }
                    else
                    {
                        jkfp = StringHelper.add(StringHelper.add(name,"."), jkd);
                    }
                    if (isSchemaIncludedProperty(jkfp) == false)
                    {
                        continue;
                    }
                    schemaNames.add(jkd);
                    schemaNamesHash.add(jkd);
                    Object obj = collectionDictionary.getItem(key);
                    _reflectionHelpers.add(jkfp, new FastReflectionHelper(false, jkfp));
                    if (obj != null)
                    {
                        DataSourceSchemaPropertyType dspt = resolveSchemaType(obj.getClass());
                        schemaTypes.add(dspt);
                        if (dspt == DataSourceSchemaPropertyType.OBJECT_VALUE)
                        {
                            IDataSourceSchema childProp = buildSchemaFromItem(obj, jkfp, depth + 1);
                            childSchemas.add(childProp);
                        }
                        else
                        {
                            childSchemas.add(null);
                        }
                    }
                    else
                    {
                        schemaTypes.add(DataSourceSchemaPropertyType.OBJECT_VALUE);
                        childSchemas.add(null);
                    }
                    schemaIntents.add(new List__1<String>(new TypeInfo(String.class)));
                }
            }
        }

        // Members that an empty dictionary, collection or list also exposes are removed, so only
        // the item's own properties remain; fields are not filtered this way.
        List__1<PropertyInfo> props = getPublicInstanceProperties(type, item);
        filterOutProperties(props, item);
        List__1<PropertyInfo> fieldInfos = getPublicInstanceFields(type);
        for (IEnumerator__1<PropertyInfo> __enumerator4 = props.getEnumerator(); __enumerator4.moveNext();)
        {
            PropertyInfo propInfo = __enumerator4.getCurrent();
            // Names already taken by map keys or earlier properties win, so a field with the same
            // name as a property is skipped. Bracketed keys cannot clash with plain member names.
            if (schemaNamesHash.contains(propInfo.getName()))
            {
                continue;
            }
            String fullPropName = null;
            if (name == null)
            {
                fullPropName = propInfo.getName();
            }
            else
            {
                fullPropName = StringHelper.add(StringHelper.add(name,"."), propInfo.getName());
            }
            if (isSchemaIncludedProperty(fullPropName) == false)
            {
                continue;
            }
            schemaNames.add(propInfo.getName());
            schemaNamesHash.add(propInfo.getName());
            _reflectionHelpers.add(fullPropName, new FastReflectionHelper(false, fullPropName));
            DataSourceSchemaPropertyType dspt = resolveSchemaType(propInfo.getType());
            schemaTypes.add(dspt);
            schemaIntents.add(resolveDataIntents(propInfo));
            // The last entry of schemaTypes is the type just added for this property.
            if (schemaTypes.inner[schemaTypes.getCount() - 1] == DataSourceSchemaPropertyType.OBJECT_VALUE)
            {
                // Recurses on the property's current value for this item; a null value returns a
                // null child schema through the item null check.
                IDataSourceSchema childProp = buildSchemaFromItem(propInfo.getValue(item, null), fullPropName, depth + 1);
                childSchemas.add(childProp);
            }
            else
            {
                childSchemas.add(null);
            }
        }
        // Fields go through the same steps as properties, after them, so properties take
        // precedence on a name clash.
        for (IEnumerator__1<PropertyInfo> __enumerator5 = fieldInfos.getEnumerator(); __enumerator5.moveNext();)
        {
            PropertyInfo propInfo = __enumerator5.getCurrent();
            if (schemaNamesHash.contains(propInfo.getName()))
            {
                continue;
            }
            String fullPropName = null;
            if (name == null)
            {
                fullPropName = propInfo.getName();
            }
            else
            {
                fullPropName = StringHelper.add(StringHelper.add(name,"."), propInfo.getName());
            }
            if (isSchemaIncludedProperty(fullPropName) == false)
            {
                continue;
            }
            schemaNames.add(propInfo.getName());
            schemaNamesHash.add(propInfo.getName());
            _reflectionHelpers.add(fullPropName, new FastReflectionHelper(false, fullPropName));
            DataSourceSchemaPropertyType dspt = resolveSchemaType(propInfo.getType());
            schemaTypes.add(dspt);
            schemaIntents.add(resolveDataIntents(propInfo));
            if (schemaTypes.inner[schemaTypes.getCount() - 1] == DataSourceSchemaPropertyType.OBJECT_VALUE)
            {
                IDataSourceSchema childProp = buildSchemaFromItem(propInfo.getValue(item, null), fullPropName, depth + 1);
                childSchemas.add(childProp);
            }
            else
            {
                childSchemas.add(null);
            }
        }
        // Converts the intent lists to a jagged array whose rows line up with schemaNames.
        String[][] schemaIntentsArray = new String[schemaIntents.getCount()][];
        for (int i = 0; i < schemaIntents.getCount(); i++)
        {
            schemaIntentsArray[i] = schemaIntents.inner[i].toArray();
        }
        return new DefaultDataSourceSchema(schemaNames.toArray(), schemaTypes.toArray(), null, schemaIntentsArray, childSchemas.toArray());
    }

    /**
     * The three checks are independent, so an item that is both a dictionary and a list gets both
     * sets of members removed.
     */
    private void filterOutProperties(List__1<PropertyInfo> properties, Object item)
    {
        if (Caster.dynamicCast(item, IDictionary.class) != null)
        {
            filterOutDictionaryProperties(properties);
        }
        if (Caster.dynamicCast(item, ICollection.class) != null)
        {
            filterOutCollectionProperties(properties);
        }
        if (Caster.dynamicCast(item, IList.class) != null)
        {
            filterOutListProperties(properties);
        }
    }

    /**
     * Reflects over an empty dictionary only to learn its member names, then removes matching
     * names from the item's list. It iterates from the end so removeAt does not shift indexes
     * still to be visited.
     */
    private void filterOutDictionaryProperties(List__1<PropertyInfo> properties)
    {
        Dictionary__2<String, Object> emptyDict = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
        List__1<PropertyInfo> dictionaryProps = getPublicInstanceProperties(emptyDict.getClass(), emptyDict);
        HashSet__1<String> dictionaryPropsHash = new HashSet__1<String>(new TypeInfo(String.class));
        for (IEnumerator__1<PropertyInfo> __enumerator6 = dictionaryProps.getEnumerator(); __enumerator6.moveNext();)
        {
            PropertyInfo info = __enumerator6.getCurrent();
            dictionaryPropsHash.add(info.getName());
        }
        for (int i = properties.getCount() - 1; i >= 0; i--)
        {
            if (dictionaryPropsHash.contains(properties.inner[i].getName()))
            {
                properties.removeAt(i);
            }
        }
    }

    /**
     * Same name-matching removal, using an empty observable collection as the reference type.
     */
    private void filterOutCollectionProperties(List__1<PropertyInfo> properties)
    {
        ObservableCollection__1<Object> emptyCollection = new ObservableCollection__1<Object>(new TypeInfo(Object.class));
        List__1<PropertyInfo> collectionProps = getPublicInstanceProperties(emptyCollection.getClass(), emptyCollection);
        HashSet__1<String> collectionPropsHash = new HashSet__1<String>(new TypeInfo(String.class));
        for (IEnumerator__1<PropertyInfo> __enumerator7 = collectionProps.getEnumerator(); __enumerator7.moveNext();)
        {
            PropertyInfo info = __enumerator7.getCurrent();
            collectionPropsHash.add(info.getName());
        }
        for (int i = properties.getCount() - 1; i >= 0; i--)
        {
            if (collectionPropsHash.contains(properties.inner[i].getName()))
            {
                properties.removeAt(i);
            }
        }
    }

    /**
     * Same name-matching removal, using an empty List__1 as the reference type.
     */
    private void filterOutListProperties(List__1<PropertyInfo> properties)
    {
        List__1<Object> emptyList = new List__1<Object>(new TypeInfo(Object.class));
        List__1<PropertyInfo> listProps = getPublicInstanceProperties(emptyList.getClass(), emptyList);
        HashSet__1<String> listPropsHash = new HashSet__1<String>(new TypeInfo(String.class));
        for (IEnumerator__1<PropertyInfo> __enumerator8 = listProps.getEnumerator(); __enumerator8.moveNext();)
        {
            PropertyInfo info = __enumerator8.getCurrent();
            listPropsHash.add(info.getName());
        }
        for (int i = properties.getCount() - 1; i >= 0; i--)
        {
            if (listPropsHash.contains(properties.inner[i].getName()))
            {
                properties.removeAt(i);
            }
        }
    }

    private List__1<PropertyInfo> getPublicInstanceFields(Class type)
    {
        return new List__1<PropertyInfo>(new TypeInfo(PropertyInfo.class), ReflectionUtil.getFields(type));
    }

    private List__1<PropertyInfo> getPublicInstanceProperties(Class type, Object item)
    {
        return new List__1<PropertyInfo>(new TypeInfo(PropertyInfo.class), ReflectionUtil.getProperties(type));
    }

    /**
     * A null include list admits every path; otherwise a path must match exactly. With {"address"}
     * only, "address.city" is excluded, so the address child schema has no members. With
     * {"address.city"} only, "address" itself is skipped and never recursed into, so
     * "address.city" is never reached.
     */
    private boolean isSchemaIncludedProperty(String path)
    {
        if (getSchemaIncludedProperties() != null)
        {
            for (int i = 0; i < getSchemaIncludedProperties().length; i++)
            {
                if (StringHelper.areEqual(getSchemaIncludedProperties()[i], path))
                {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Recognises the three dictionary shapes that decide whether findSchemaItem must search for a
     * fully populated map row.
     */
    private boolean isDictionaryItem(Object item)
    {
        if (Caster.dynamicCast(item, IDictionary.class) != null)
        {
            return true;
        }
        if (Caster.dynamicCast(item, java.util.Map.class) != null)
        {
            return true;
        }
        if (Caster.genericDynamicCast(item, new TypeInfo(IDictionary__2.class, new TypeInfo[]{new TypeInfo(String.class), new TypeInfo(Object.class)})) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Clearing the helper cache drops helpers from a previous source before the recursive build
     * registers new ones. With no non-null item, the schema has no properties.
     */
    private IDataSourceSchema resolveSchema()
    {
        Object item = findSchemaItem();
        if (item == null)
        {
            return new DefaultDataSourceSchema(new String[]{}, new DataSourceSchemaPropertyType[]{}, null, null, new IDataSourceSchema[]{});
        }
        else
        {
            this._reflectionHelpers.clear();
            return buildSchemaFromItem(item, null, 0);
        }
    }

    private List__1<String> resolveDataIntents(PropertyInfo propInfo)
    {
        // no intents
        return new List__1<String>(new TypeInfo(String.class));
    }

    /**
     * Matching is by exact class identity, with boxed and primitive forms paired. Enums map to
     * INT_VALUE, and anything unmatched becomes OBJECT_VALUE, which makes buildSchemaFromItem
     * recurse into the value.
     */
    private DataSourceSchemaPropertyType resolveSchemaType(Class f)
    {
        if (f == Boolean.class || f == boolean.class)
            return DataSourceSchemaPropertyType.BOOLEAN_VALUE;
        if (f == Double.class || f == double.class)
            return DataSourceSchemaPropertyType.DOUBLE_VALUE;
        if (f == Double.class)
            return DataSourceSchemaPropertyType.DECIMAL_VALUE;
        if (f == String.class)
            return DataSourceSchemaPropertyType.STRING_VALUE;
        if (f == Float.class || f == float.class)
            return DataSourceSchemaPropertyType.SINGLE_VALUE;
        if (f == Calendar.class)
            return DataSourceSchemaPropertyType.DATE_TIME_VALUE;
        if (f == Integer.class || f == int.class)
            return DataSourceSchemaPropertyType.INT_VALUE;
        if (f == Short.class || f == short.class)
            return DataSourceSchemaPropertyType.SHORT_VALUE;
        if (f == Long.class || f == long.class)
            return DataSourceSchemaPropertyType.LONG_VALUE;
        if (f == Enum.class || f.isEnum() == true)
            return DataSourceSchemaPropertyType.INT_VALUE;

        return DataSourceSchemaPropertyType.OBJECT_VALUE;
    }
    
    /**
     * Expects _list to be set, as resolveSchema ensures. The first non-null row decides the
     * strategy: a plain object is used as it is, while a dictionary row hands the search to
     * findMapSchemaItem.
     */
    private Object findSchemaItem()
    {

        for (int j = 0; j < this._list.getCount(); j++)
        {
            if (this._list.getItemObject(j) != null)
            {
                if (isDictionaryItem(this._list.getItemObject(j)))
                {
                    Object item = findMapSchemaItem();
                    return item;
                }
                else
                {
                    return this._list.getItemObject(j);
                }
            }
        }
        return null;
    }

    /**
     * Picks the first map or string-keyed dictionary row whose every value is non-null, so no
     * column goes untyped. With rows {a:1, b:null} and {a:2, b:3}, the second is chosen; if every
     * row has some null, null is returned and the schema comes out empty. A row with no keys
     * counts as fully populated.
     */
    private Object findMapSchemaItem()
    {
        if (this._list != null && this._list.getCount() >= 1)
        {

            for (int j = 0; j < this._list.getCount(); j++)
            {
                if (this._list.getItemObject(j) != null)
                {
                    if (Caster.dynamicCast(this._list.getItemObject(j), java.util.Map.class) != null)
                    {
                        // The flag only moves to false, so one null value rejects the row even
                        // though the loop keeps running.
                        boolean discoveredSchema = true;
                        for (IEnumerator __iterator33 = (new CollectionWrapper(((java.util.Map)this._list.getItemObject(j)).keySet())).getEnumeratorObject(); __iterator33.moveNext();)
                        {
                            Object key = __iterator33.getCurrentObject();
                            if (((java.util.Map)this._list.getItemObject(j)).get(key) == null)
                            {
                                discoveredSchema = false;
                            }
                        }
                        if (discoveredSchema)
                        {
                            return this._list.getItemObject(j);
                        }
                    }
                    if (Caster.genericDynamicCast(this._list.getItemObject(j), new TypeInfo(Dictionary__2.class, new TypeInfo[]{new TypeInfo(String.class), new TypeInfo(Object.class)})) != null || Caster.genericDynamicCast(this._list.getItemObject(j), new TypeInfo(IDictionary__2.class, new TypeInfo[]{new TypeInfo(String.class), new TypeInfo(Object.class)})) != null)
                    {
                        IDictionary__2<String, Object> collectionDictionary = (IDictionary__2<String, Object>)this._list.getItemObject(j);
                        boolean discoveredSchema = true;
                        for (IEnumerator__1<String> __iterator34 = collectionDictionary.getKeys().getEnumerator(); __iterator34.moveNext();)
                        {
                            String key = __iterator34.getCurrent();
                            if (collectionDictionary.getItem(key) == null)
                            {
                                discoveredSchema = false;
                            }
                        }
                        if (discoveredSchema)
                        {
                            return this._list.getItemObject(j);
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * PropertyChanged subscribers run before the override, so when ItemsSource changes they still
     * see the previous list and schema.
     */
    protected void onPropertyChanged(String propName, Object oldValue, Object newValue)
    {
        if (this.getPropertyChanged() != null)
        {
            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propName));
        }
        this.propertyUpdatedOverride(propName, oldValue, newValue);
    }

    protected IList getList()
    {
        return this._list;
    }

    /**
     * For a new source the schema is dropped, and the list is taken from the source as an IList or
     * as a wrapped java List. Otherwise an Iterable is copied, and a source that is none of these
     * leaves no list. The source is then subscribed for change events if it raises them, and the
     * schema is rebuilt so listeners get it.
     */
    protected void propertyUpdatedOverride(String propName, Object oldValue, Object newValue)
    {
        if (ItemsSourcePropertyName.equals(propName))
        {
            // re-compute schema
            this._schema = null;
            if (this.getDataSource() != null)
            {
                this._list = (IList) Caster.dynamicCast(this.getDataSource(), IList.class);
                if (this._list == null)
                {
                    List<Object> list = (List<Object>) Caster.dynamicCast(this.getDataSource(), List.class);
                    if (list != null)
                    {
                        this._list = new JavaListWrapper(list);
                    }
                }
                // Set before the null check and reset to false below when a copy is made instead.
                this._isListDirectReference = true;

                // The handler on the previously observed source is removed and its reference
                // dropped before the new source is examined.
                if (this._observableCollection != null)
                {
                    _observableCollection.setCollectionChanged(FunctionDelegate.remove(_observableCollection.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.DataSourceLocalDataProvider.ObservableCollection_CollectionChanged"){ public void invoke(Object sender, NotifyCollectionChangedEventArgs args){ observableCollection_CollectionChanged(sender, args); }}));
                    this._observableCollection = null;
                }
                if (this._list == null)
                {
                    this._isListDirectReference = false;
                    if (Caster.dynamicCast(this.getDataSource(), Iterable.class) != null)
                    {
                        // A snapshot of the Iterable taken at assignment; because the
                        // direct-reference flag is false, later notify calls apply each change to
                        // this copy.
                        this._list = new List__1<Object>(new TypeInfo(Object.class));
                        for (IEnumerator __iterator41 = (new IterableWrapper((Iterable)this.getDataSource())).getEnumeratorObject(); __iterator41.moveNext();)
                        {
                            Object item = __iterator41.getCurrentObject();
                            this._list.addObject(item);
                        }
                    }
                }

                // Subscription does not depend on how the list was obtained, so an observable
                // Iterable also keeps its copy in step.
                if (Caster.dynamicCast(this.getDataSource(), INotifyCollectionChanged.class) != null)
                {
                    INotifyCollectionChanged observableCollection = (INotifyCollectionChanged)Caster.dynamicCast(this.getDataSource(), INotifyCollectionChanged.class);
                    this._observableCollection = observableCollection;
                    observableCollection.setCollectionChanged(FunctionDelegate.combine(observableCollection.getCollectionChanged(),new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.DataSourceLocalDataProvider.ObservableCollection_CollectionChanged"){ public void invoke(Object sender, NotifyCollectionChangedEventArgs args){ observableCollection_CollectionChanged(sender, args); }}));
                }
            }
            else
            {
                if (this._observableCollection != null)
                {
                    _observableCollection.setCollectionChanged(FunctionDelegate.remove(_observableCollection.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.DataSourceLocalDataProvider.ObservableCollection_CollectionChanged"){ public void invoke(Object sender, NotifyCollectionChangedEventArgs args){ observableCollection_CollectionChanged(sender, args); }}));
                    this._observableCollection = null;
                }
                this._list = null;
            }
            // Runs in both branches; with a null source it yields and announces an empty schema.
            this.ensureSchema();
        }
        else if (DeferAutoRefreshPropertyName.equals(propName))
        {
            // The new value arrives boxed from setDeferAutoRefresh; only turning deferral off
            // queues a refresh.
            if ((boolean)newValue == false)
            {
                this.queueAutoRefresh();
            }
        }
    }
     
    /**
     * Multi-item changes are rejected before translation, so each case handles only the first
     * item. Actions other than the four listed have no effect.
     */
    void observableCollection_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
    {
        this.checkForSingularChange(e);

        switch (e.getAction())
        {
            case ADD:
                if (e.getNewItems() != null)
                {
                    this.notifyInsertItem(e.getNewStartingIndex(), e.getNewItems().getItemObject(0));
                }
                break;

            case REMOVE:
                if (e.getOldItems() != null)
                {
                    this.notifyRemoveItem(e.getOldStartingIndex(), e.getOldItems().getItemObject(0));
                }
                break;

            case REPLACE:
                if (e.getNewItems() != null)
                {
                    this.notifySetItem(e.getNewStartingIndex(), e.getOldItems().getItemObject(0), e.getNewItems().getItemObject(0));
                }
                break;

            case RESET:
                this.notifyClearItems();
                break;
        }
    }

    /**
     * RESET passes unchecked. The exception propagates to whatever raised the collection event.
     */
    private void checkForSingularChange(NotifyCollectionChangedEventArgs e)
    {
        switch (e.getAction())
        {
            case ADD:
                if (e.getNewItems() != null && e.getNewItems().getCount() > 1)
                     throw new UnsupportedOperationException(new SRProvider().getRangeModificationsNotSupported());
                break;
                    
            case REMOVE:
                if (e.getOldItems() != null && e.getOldItems().getCount() > 1)
                     throw new UnsupportedOperationException(new SRProvider().getRangeModificationsNotSupported());
                break;
                    
            case REPLACE:
                if ((e.getOldItems() != null && e.getOldItems().getCount() > 1) || (e.getNewItems() != null && e.getNewItems().getCount() > 1))
                    throw new UnsupportedOperationException(new SRProvider().getRangeModificationsNotSupported());
                break;
        }
    }

    private String[] _propertiesRequested = null;

    private FilterExpressionCollection _filterExpressions;
    private SummaryDescriptionCollection _summaryDescriptions = new SummaryDescriptionCollection();
    private SortDescriptionCollection _groupDescriptions = new SortDescriptionCollection();
    private SortDescriptionCollection _sortDescriptions = new SortDescriptionCollection();
    private IDataSourceDataProviderUpdateNotifier _updateNotifier;
    private IDataSourceExecutionContext _executionContext;
    /**
     * The source itself, a wrapper around a java List, a private copy of an Iterable, or null when
     * no list could be resolved.
     */
    private IList _list;
    /**
     * True when _list is the source or wraps it. This decides whether the notify methods mutate
     * _list and whether addItem and removeItem do anything.
     */
    private boolean _isListDirectReference;
    private DataSourceSummaryScope _summaryScope;
	
    // INotifyCollectionChanged
    private INotifyCollectionChanged _observableCollection;
    private boolean _deferAutoRefresh;
    /**
     * Null means every discovered path is included in the schema.
     */
    private String[] _schemaIncludedProperties = null;
    
    //Schema Hints
    private String _schemaHints;

    // maps schema names to reflection helper objects.
    private Dictionary__2<String, FastReflectionHelper> _reflectionHelpers = new Dictionary__2<String, FastReflectionHelper>(new TypeInfo(String.class), new TypeInfo(FastReflectionHelper.class));
    /**
     * Null marks the schema as stale; it is cleared on a new source and when the first item
     * arrives while the schema has no properties.
     */
    private IDataSourceSchema _schema = null;
    // Depth used for resolving schema
    private int maxDepth = 5;
    private List__1<OnDataSourceDataProviderSchemaChangedListener> _listeners = new List__1<OnDataSourceDataProviderSchemaChangedListener>(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));

    private Object _itemsSource;
    /**
     * Guards so that at most one refresh sits on the execution context at a time;
     * doRefreshInternal clears it.
     */
    public boolean _autoRefreshQueued = false;

    public static final String ItemsSourcePropertyName = "ItemsSource";
    public static final String DeferAutoRefreshPropertyName = "DeferAutoRefresh";
    public static final String SchemaHintsPropertyName = "SchemaHints";


    /**
     * Holds a single handler, so the setter replaces any previous one instead of adding to it.
     */
    public PropertyChangedEventHandler propertyChanged = null; 
    public void setPropertyChanged(PropertyChangedEventHandler event)
    {
        this.propertyChanged = event;
    }

    public PropertyChangedEventHandler getPropertyChanged()
    {
        return this.propertyChanged;
    }

    public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext value)
    {
        this._executionContext = value;
        return value;
    }

    public IDataSourceExecutionContext getExecutionContext()
    {
        return this._executionContext;
    }

    /**
     * True only for a private copy; a direct reference already contains the change, so applying it
     * again would duplicate it.
     */
    protected boolean getMustSyncListWithChanges()
    {
        return this._isListDirectReference == false && this._list != null;
    }

    public void notifySetItem(int index, Object oldItem, Object newItem)
    {
        if (this.getMustSyncListWithChanges())
        {
            this._list.setItemObject(index, newItem);
        }

        if (this.getUpdateNotifier() != null)
        {
            this.getUpdateNotifier().notifySetItem(index, oldItem, newItem);
        }
    }

    public void notifyClearItems()
    {
        if (this.getMustSyncListWithChanges())
        {
            this._list.clear();
        }

        if (this.getUpdateNotifier() != null)
        {
            this.getUpdateNotifier().notifyClearItems();
        }
    }

    /**
     * After syncing, if the list now holds exactly one item and the schema has no properties, the
     * schema is rebuilt. For example, assigning an empty observable collection gives an empty
     * schema, and its first add raises the count to 1, so listeners get real columns.
     */
    public void notifyInsertItem(int index, Object newItem)
    {
        if (this.getMustSyncListWithChanges())
        {
            this._list.insertObject(index, newItem);
        }

        if (this._list != null && this._list.getCount() == 1 && (this.getActualSchema() == null || this.getActualSchema().getPropertyNames().length == 0))
        {
            this._schema = null;
            this.ensureSchema();
        }

        if (this.getUpdateNotifier() != null)
        {
            this.getUpdateNotifier().notifyInsertItem(index, newItem);
        }
    }

    /**
     * The schema is not recomputed when the list becomes empty.
     */
    public void notifyRemoveItem(int index, Object oldItem)
    {
        if (this.getMustSyncListWithChanges())
        {
            this._list.removeAt(index);
        }

        if (this.getUpdateNotifier() != null)
        {
            this.getUpdateNotifier().notifyRemoveItem(index, oldItem);
        }
    }

    public IDataSourceDataProviderUpdateNotifier setUpdateNotifier(IDataSourceDataProviderUpdateNotifier value)
    {
        this._updateNotifier = value;
        return value;
    }

    public IDataSourceDataProviderUpdateNotifier getUpdateNotifier()
    {
        return this._updateNotifier;
    }

    /**
     * The change event fires only on an actual change, and its override queues a refresh when
     * deferral turns off.
     */
    public boolean setDeferAutoRefresh(boolean value)
    {
        boolean __oldVal = this._deferAutoRefresh;
        this._deferAutoRefresh = value;
        if (__oldVal != value)
        {
            this.onPropertyChanged(DeferAutoRefreshPropertyName, __oldVal, this._deferAutoRefresh);
        }
        return value;
    }

    public boolean getDeferAutoRefresh()
    {
        return this._deferAutoRefresh;
    }

    public SortDescriptionCollection getSortDescriptions()
    {
        return this._sortDescriptions;
    }

    public SortDescriptionCollection getGroupDescriptions()
    {
        return this._groupDescriptions;
    }

    public SummaryDescriptionCollection getSummaryDescriptions()
    {
        return this._summaryDescriptions;
    }

    public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope value)
    {
        this._summaryScope = value;
        return value;
    }

    public DataSourceSummaryScope getSummaryScope()
    {
        return this._summaryScope;
    }

    public FilterExpressionCollection getFilterExpressions()
    {
        return this._filterExpressions;
    }

    /**
     * Only item-to-index lookup is offered; sorting, filtering, grouping and key lookup report
     * false, so the description collections do not reorder data here.
     */
    public boolean getIsSortingSupported()
    {
        return false;
    }

    public boolean getIsFilteringSupported()
    {
        return false;
    }

    public boolean getIsGroupingSupported()
    {
        return false;
    }

    public boolean getIsKeyIndexLookupSupported()
    {
        return false;
    }

    public boolean getIsItemIndexLookupSupported()
    {
        return true;
    }

    public String[] setPropertiesRequested(String[] value)
    {
        this._propertiesRequested = value;
        return value;
    }

    public String[] getPropertiesRequested()
    {
        return this._propertiesRequested;
    }

    /**
     * Indexes passed to the update notifier are positions in the source collection.
     */
    public boolean getNotifyUsingSourceIndexes()
    {
        return true;
    }

    public String[] setSchemaIncludedProperties(String[] value)
    {
        this._schemaIncludedProperties = value;
        return value;
    }

    public String[] getSchemaIncludedProperties()
    {
        return this._schemaIncludedProperties;
    }

    /**
     * The callback runs doRefreshInternal later, on whatever schedule the execution context uses.
     */
    public void queueAutoRefresh()
    {
        if (this.getDeferAutoRefresh() == false && _autoRefreshQueued == false && this.getExecutionContext() != null)
        {
            this._autoRefreshQueued = true;
            this.getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.DataSourceLocalDataProvider.DoRefreshInternal"){ public void invoke(){ doRefreshInternal(); }});
        }
    }
	
    /**
     * If deferral was switched on after queueing, the pending flag is dropped and nothing runs;
     * switching it off queues again. The flag is cleared before refreshing so changes made during
     * the refresh can queue another one.
     */
    public void doRefreshInternal()
    {
        if (this.getDeferAutoRefresh() == true)
        {
            _autoRefreshQueued = false;
            return;
        }
        if (this._autoRefreshQueued == false)
        {
            return;
        }
        this._autoRefreshQueued = false;

        this.refreshInternal();
    }

    public void refreshInternal()
    {
        this.refreshInternalOverride();
    }

    /**
     * Hook for subclasses; as written, refresh has no effect unless a subclass overrides it.
     */
    protected void refreshInternalOverride()
    {
        // noop
    }

    /**
     * Runs a pending refresh synchronously; when the queued callback fires later, it finds the
     * flag cleared and returns.
     */
    public void flushAutoRefresh()
    {
        this.doRefreshInternal();
    }

    /**
     * Ignores both deferral and the queued flag.
     */
    public void refresh()
    {
        this.refreshInternal();
    }

    /**
     * Returns -1 when there is no list, as an index lookup miss does.
     */
    public int indexOfItem(Object item)
    {
        if (this._list == null)
        {
            return -1;
        }
        return this._list.indexOfObject(item);
    }

    /**
     * Always a miss, consistent with key lookup being reported unsupported.
     */
    public int indexOfKey(Object[] key)
    {
        return -1;
    }

    /**
     * A single-segment name is looked up among the top-level schema names first. Map keys are
     * stored bracketed, so "[zip]" matches there, while plain "zip" falls through to OBJECT_VALUE.
     * A bracketed name not found, or any dotted path such as "address.city", is typed from the
     * sample item's runtime value, and a null value gives OBJECT_VALUE.
     */
    public DataSourceSchemaPropertyType resolveSchemaPropertyType(String propertyName)
    {
        String[] pathParts = StringHelper.split(propertyName, '.');
        boolean mapPath = propertyName.indexOf("[") >= 0;

        if (pathParts.length == 1)
        {
            for (int i = 0; i < this.getActualSchema().getPropertyNames().length; i++)
            {
                if (StringHelper.areEqual(this.getActualSchema().getPropertyNames()[i],pathParts[0]))
                {
                    return this.getActualSchema().getPropertyTypes()[i];
                }
            }
            if (mapPath)
            {
                Object obj = this.getItemValue(findSchemaItem(), propertyName);
                if (obj == null)
                {
                    return DataSourceSchemaPropertyType.OBJECT_VALUE;
                }
                return resolveSchemaType(obj.getClass());
            }
            else
            {
                return DataSourceSchemaPropertyType.OBJECT_VALUE;
            }
        }
        else
        {
            Object obj = this.getItemValue(findSchemaItem(), propertyName);
            if (obj == null)
            {
                return DataSourceSchemaPropertyType.OBJECT_VALUE;
            }
            return resolveSchemaType(obj.getClass());
        }
    }
    /**
     * 
     * set schema
     */
    public void setSchema(IDataSourceSchema schema)
    {
        // Unlike ensureSchema, this always notifies listeners; a later source assignment discards
        // the schema set here and rebuilds it.
        this._schema = schema;

        if (this._listeners.getCount() > 0)
        {
            List__1<OnDataSourceDataProviderSchemaChangedListener> listenerCopy = new List__1<OnDataSourceDataProviderSchemaChangedListener>(new TypeInfo(OnDataSourceDataProviderSchemaChangedListener.class));
            listenerCopy.addRange(this._listeners);
            for (IEnumerator__1<OnDataSourceDataProviderSchemaChangedListener> __enumerator47 = listenerCopy.getEnumerator(); __enumerator47.moveNext();)
            {
                OnDataSourceDataProviderSchemaChangedListener l = __enumerator47.getCurrent();
                l.onSchemaChanged(this, new DataSourceDataProviderSchemaChangedEventArgs(this._schema, this.getActualCount()));
            }
        }
    }
	
    /**
     * The clone gets the same data source, so it resolves its own list and subscribes separately,
     * and description entries are added by reference. Deferral and execution context are copied
     * first so the sort and group additions below, which queue refreshes, follow the original's
     * deferral and have a context to queue on.
     */
    public IDataSourceDataProvider clone()
    {
        DataSourceLocalDataProvider toClone = new DataSourceLocalDataProvider();
        toClone.setDeferAutoRefresh(this.getDeferAutoRefresh());
        toClone.setExecutionContext(this.getExecutionContext());
        toClone.setDataSource(this.getDataSource());
        toClone.setPropertiesRequested(this.getPropertiesRequested());
        toClone.setSchemaHints(this.getSchemaHints());
        toClone.setSummaryScope(this.getSummaryScope());
        for (int __i = 0; __i < this.getGroupDescriptions().getAll().getCount(); __i++)
        {
            SortDescription s = this.getGroupDescriptions().getAll().getItem(__i);
            toClone.getGroupDescriptions().add(s);
        }
        for (int __i = 0; __i < this.getSortDescriptions().getAll().getCount(); __i++)
        {
            SortDescription s = this.getSortDescriptions().getAll().getItem(__i);
            toClone.getSortDescriptions().add(s);
        }
        for (int __i = 0; __i < this.getFilterExpressions().getAll().getCount(); __i++)
        {
            IFilterExpression f = this.getFilterExpressions().getAll().getItem(__i);
            toClone.getFilterExpressions().add(f);
        }
        for (int __i = 0; __i < this.getSummaryDescriptions().getAll().getCount(); __i++)
        {
            SummaryDescription s = this.getSummaryDescriptions().getAll().getItem(__i);
            toClone.getSummaryDescriptions().add(s);
        }
        return toClone;
    }
	
    public void addOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener l)
    {
        this._listeners.add(l);
    }
	
    public void removeOnSchemaChangedListener(OnDataSourceDataProviderSchemaChangedListener l)
    {
        this._listeners.remove(l);
    }

    /**
     * The property override takes no action for SchemaHints, so only PropertyChanged subscribers
     * react to it.
     */
    public String setSchemaHints(String value)
    {
        String __oldVal = this._schemaHints;
        this._schemaHints = value;
        if (StringHelper.areNotEqual(__oldVal, value))
        {
            this.onPropertyChanged(SchemaHintsPropertyName, __oldVal, this._schemaHints);
        }
        return value;
    }

    public String getSchemaHints()
    {
        return this._schemaHints;
    }

}
