/*
 * Holds one conditional formatting styling provider per visualization type, keyed by the
 * settings-type string that VisualizationHelper resolves for the type. ensureProviders builds the
 * map lazily on the first getProvider or registerProvider call and seeds it with grid, pivot,
 * single-row, bar-chart and column-chart providers. registerProvider can add or replace entries
 * afterwards, and getProvider returns the entry stored under the type's key.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class ConditionalFormattingRuleStylingProviderFactory {
    /**
     * Null until first use; each public method calls ensureProviders before reading or writing it.
     */
    private static HashMap _providers;
    private static HashMap createProviders() {
        HashMap dictionary = new HashMap();

        String gridKey = getVisualizationTypeKey(VisualizationType.GRID);
        dictionary.put(gridKey, new GridConditionalFormattingRuleStylingProvider());

        String pivotKey = getVisualizationTypeKey(VisualizationType.PIVOT);
        dictionary.put(pivotKey, new PivotConditionalFormattingRuleStylingProvider());

        String singleRowKey = getVisualizationTypeKey(VisualizationType.SINGLE_ROW);
        dictionary.put(singleRowKey, new SingleRowConditionalFormattingRuleStylingProvider());

        String barChartKey = getVisualizationTypeKey(VisualizationType.BAR_CHART);
        dictionary.put(barChartKey, new BarChartConditionalFormattingRuleStylingProvider());

        String columnChartKey = getVisualizationTypeKey(VisualizationType.COLUMN_CHART);
        dictionary.put(columnChartKey, new ColumnChartConditionalFormattingRuleStylingProvider());

        return dictionary;
    }

    /**
     * Types that resolve to the same string share one map entry.
     */
    private static String getVisualizationTypeKey(VisualizationType visualizationType) {
        return VisualizationHelper.resolveSettingsType(visualizationType);
    }

    public static IConditionalFormattingRuleStylingProvider getProvider(VisualizationType visualizationType) {
        ensureProviders();

        String key = getVisualizationTypeKey(visualizationType);
        if (_providers.containsKey(key)) {
            Object obj = _providers.get(key);
            if (obj instanceof IConditionalFormattingRuleStylingProvider) {
                return (IConditionalFormattingRuleStylingProvider)obj;
            }
        }

        // falls back to the grid provider when no usable provider is registered for the type
        return new GridConditionalFormattingRuleStylingProvider();
    }

    /**
     * Replaces any provider already stored under the same key, including the seeded ones.
     */
    public static void registerProvider(VisualizationType visualizationType, IConditionalFormattingRuleStylingProvider conditionalFormattingRuleStylingProvider) {
        ensureProviders();
        String key = getVisualizationTypeKey(visualizationType);
        _providers.put(key, conditionalFormattingRuleStylingProvider);
    }

    private static void ensureProviders() {
        if (_providers == null) {
            _providers = createProviders();
        }
    }
}
