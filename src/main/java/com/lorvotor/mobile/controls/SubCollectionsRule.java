/*
 * A data-series adapter rule that treats a small data source whose first item is a collection as a
 * set of nested collections, and re-runs the context's rules on each one. Each entry point walks
 * the items and pushes the item's title when there is one. It then recurses under the path "[i]"
 * with a recursion type naming the entry point, restores NONE and pops the title.
 * getAdditionalValuePropertyStrings also registers each sub-provider's properties, and results
 * come back through the context's property array.
 */
package com.lorvotor.mobile.controls;

public class SubCollectionsRule implements DataSeriesAdapterRule {
    /**
     * Largest item count that is still transformed. It is 50 by default, so a 51-item source is
     * left alone.
     */
    private int _collectionTransformationThreshold;
    private int _priority;

    public SubCollectionsRule() {
        setPriority(0);
        setCollectionTransformationThreshold(50);
    }

    public int setPriority(int value) {
        this._priority = value;
        return value;
    }

    public int getPriority() {
        return this._priority;
    }

    public int setCollectionTransformationThreshold(int value) {
        this._collectionTransformationThreshold = value;
        return this._collectionTransformationThreshold;
    }

    public int getCollectionTransformationThreshold() {
        return this._collectionTransformationThreshold;
    }

    public void evaluate(DataSeriesAdapterRunContext context) {
        IDataSourceLocalDataProvider currentDataSource = context.getCurrentDataSource();
        // Only the first item is tested here. Later items that are not collections are skipped
        // inside the loop.
        if (currentDataSource != null && currentDataSource.getActualCount() != 0 && currentDataSource.getActualCount() <= getCollectionTransformationThreshold() && context.getAnalyzer().isCollection(currentDataSource.getItemAtIndex(0))) {
            for (int i = 0; i < currentDataSource.getActualCount(); i++) {
                if (context.getAnalyzer().isCollection(currentDataSource.getItemAtIndex(i))) {
                    String str = context.getAnalyzer().getTitleString(currentDataSource.getItemAtIndex(i), null);
                    if (str != null) {
                        // The push and the pop share the same null test, which keeps the context's
                        // title stack balanced.
                        context.pushParentTitle(str);
                    }
                    context.setRecursionType(DataAdapterRunContextRecursionType.EVALUATE);
                    // The path is built as "[" + i + "]", so the third item recurses under "[2]".
                    context.recurseRules(currentDataSource.getItemAtIndex(i), StringHelper.add(StringHelper.add("[", i), "]"), false);
                    // Resetting to NONE after each recursion keeps the recursion type from
                    // carrying into the next item or back to the caller.
                    context.setRecursionType(DataAdapterRunContextRecursionType.NONE);
                    if (str != null) {
                        context.popParentTitle();
                    }
                }
            }
        }
    }

    public String[] getAdditionalValuePropertyStrings(DataSeriesAdapterRunContext context) {
        IDataSourceLocalDataProvider currentDataSource = context.getCurrentDataSource();
        if (currentDataSource == null) {
            return null;
        }
        // Returns null for an empty source, a source over the threshold, or one whose first item
        // is not a collection.
        if (currentDataSource.getActualCount() == 0 || currentDataSource.getActualCount() > getCollectionTransformationThreshold() || !context.getAnalyzer().isCollection(currentDataSource.getItemAtIndex(0))) {
            return null;
        }
        for (int i = 0; i < currentDataSource.getActualCount(); i++) {
            if (context.getAnalyzer().isCollection(currentDataSource.getItemAtIndex(i))) {
                String str = context.getAnalyzer().getTitleString(currentDataSource.getItemAtIndex(i), null);
                if (str != null) {
                    context.pushParentTitle(str);
                }
                context.setRecursionType(DataAdapterRunContextRecursionType.ADDITIONAL_VALUE);
                context.recurseRules(currentDataSource.getItemAtIndex(i), StringHelper.add(StringHelper.add("[", i), "]"), false);
                context.setRecursionType(DataAdapterRunContextRecursionType.NONE);
                if (str != null) {
                    context.popParentTitle();
                }
                // Fetched with the same path as the recursion. Each fetch is matched by
                // popSubProvider below.
                IDataSourceLocalDataProvider subProvider = context.getSubProvider(currentDataSource.getItemAtIndex(i), StringHelper.add(StringHelper.add("[", i), "]"));
                String[] propertyNames = subProvider.getActualSchema().getPropertyNames();
                for (int j = 0; j < propertyNames.length; j++) {
                    String name = propertyNames[j];
                    // STRING_VALUE maps to STRING1, both date-time kinds map to DATE_TIME, and
                    // every other schema type maps to NUMERIC.
                    DataSeriesPropertyType typ = DataSeriesPropertyType.NUMERIC;
                    DataSourceSchemaPropertyType dstyp = subProvider.getActualSchema().getPropertyTypes()[j];
                    if (dstyp == DataSourceSchemaPropertyType.STRING_VALUE) {
                        typ = DataSeriesPropertyType.STRING1;
                    } else if (dstyp == DataSourceSchemaPropertyType.DATE_TIME_VALUE || dstyp == DataSourceSchemaPropertyType.DATE_TIME_OFFSET_VALUE) {
                        typ = DataSeriesPropertyType.DATE_TIME;
                    }
                    // The property is recorded under the context's current path, not the "[i]"
                    // suffix alone.
                    context.addProperty(context.getCurrentPath(), name, typ);
                }
                context.popSubProvider();
            }
        }
        return context.getPropertyArray();
    }

    public String[] getPrimaryAxisLabelsStrings(DataSeriesAdapterRunContext context) {
        IDataSourceLocalDataProvider currentDataSource = context.getCurrentDataSource();
        if (currentDataSource == null) {
            return null;
        }
        if (currentDataSource.getActualCount() == 0 || currentDataSource.getActualCount() > getCollectionTransformationThreshold() || !context.getAnalyzer().isCollection(currentDataSource.getItemAtIndex(0))) {
            return null;
        }
        for (int i = 0; i < currentDataSource.getActualCount(); i++) {
            if (context.getAnalyzer().isCollection(currentDataSource.getItemAtIndex(i))) {
                String str = context.getAnalyzer().getTitleString(currentDataSource.getItemAtIndex(i), null);
                if (str != null) {
                    context.pushParentTitle(str);
                }
                context.setRecursionType(DataAdapterRunContextRecursionType.PRIMARY_AXIS_LABELS);
                context.recurseRules(currentDataSource.getItemAtIndex(i), StringHelper.add(StringHelper.add("[", i), "]"), false);
                context.setRecursionType(DataAdapterRunContextRecursionType.NONE);
                if (str != null) {
                    context.popParentTitle();
                }
            }
        }
        // No properties are added here. The result is whatever the recursive rules left in the
        // property array.
        return context.getPropertyArray();
    }

    public String getPrimaryAxisLabelsString(DataSeriesAdapterRunContext context) {
        // This rule never supplies a single label property.
        return null;
    }
}
