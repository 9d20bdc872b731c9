/*
 * Computes and draws colored chart thumbnails for overview widgets in two phases. isReady resolves
 * the widget's document provider state and aggregate properties. It stores the series count and a
 * comma-separated list of color indexes in the widget's thumbnail data. For a single series it may
 * first wait for the group-by field to load, so the colors can come from the group values.
 * drawThumbnail reads those values back, turns each index into a theme color, pads the array up to
 * the minimum series count, and passes it to the subclass's drawing method.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class SPEvoOverviewWidgetChartVisThumbProvider extends EMOverviewWidgetThumbProvider {
    /**
     * Visualization item whose settings drive the provider state; isReady does no work while it is
     * null.
     */
    SPEvoOverviewChartVisualizationItem _visItem;

    @Override
    public void drawThumbnail(EMOverviewThumbnailInstructions ins, EMDocumentThumbnailView thumb, Canvas canvas, float rectX, float rectY, float rectWidth, float rectHeight) {
        EMOverviewWidget widget = getWidget();

        if (null != widget) {
            EMOverviewWidgetThumbnailData ltd = widget.getThumbnailData();
            // Nothing is drawn until isReady or fieldIsReady has stored the color index string.
            if (null != ltd && ltd.containsKey(thumbDataColorIndexKey)) {
                String ci = ltd.resolveStringForKey(thumbDataColorIndexKey);
                if (null != ci) {
                    String[] colorIndexes = NativeStringUtility.split(ci, ",");
                    if (null != colorIndexes) {
                        // Holds the stored series count, which the subclass receives as
                        // colorSetIndex.
                        int colorSetIndex = ltd.resolveIntegerForKey(numberOfSeriesKey);
                        // pad up to the minimum number of series so a single series can still use the multi-color mode
                        int numberOfSeries = Math.max(colorSetIndex, getMinimumNumberOfSeries());

                        // Only positions covered by both the padded series count and the stored
                        // indexes are filled. For example, 3 series with 2 stored indexes fill
                        // colors[0] and colors[1], and colors[2] stays 0 because the padding below
                        // does not run.
                        int numberOfColorSets = Math.min(numberOfSeries, colorIndexes.length);
                        int startPaddingColorIndex = 0;
                        int[] colors = new int[numberOfSeries];
                        for (int i = 0; i < numberOfColorSets; i++) {
                            int colorIndex = (int)NativeStringUtility.convertToDouble(colorIndexes[i]);
                            // Remembers the last index used, so padding continues from the next
                            // theme color set.
                            startPaddingColorIndex = colorIndex;

                            CPThemeColorSet color = thumb.getCurrentTheme().resolveUserColorSetForIndex(colorIndex);
                            colors[i] = color.getColor();
                        }

                        // Padding runs only when the stored count is below the minimum. For
                        // example, with a minimum of 3, a stored count of 1, one stored index 4
                        // and 6 theme color sets, the colors use indexes 4, 5 and 0, wrapping
                        // after the last set.
                        if (colorSetIndex < getMinimumNumberOfSeries()) {
                            int numberOfColors = thumb.getCurrentTheme().getUserColorSets().size();
                            for (int k = colorSetIndex; k < colors.length; k++) {
                                startPaddingColorIndex++;
                                if (startPaddingColorIndex >= numberOfColors) {
                                    startPaddingColorIndex = 0;
                                }

                                CPThemeColorSet color = thumb.getCurrentTheme().resolveUserColorSetForIndex(startPaddingColorIndex);
                                colors[k] = color.getColor();
                            }
                        }

                        drawThumbnail(colorSetIndex, colors, widget, ins, thumb, canvas, rectX, rectY, rectWidth, rectHeight);
                    }
                }
            }
        }
    }

    public abstract void drawThumbnail(int colorSetIndex, int[] colors, EMOverviewWidget widget, EMOverviewThumbnailInstructions ins, EMDocumentThumbnailView thumb, Canvas canvas, float rectX, float rectY, float rectWidth, float rectHeight);

    /**
     * Overriding this with a larger value makes drawThumbnail pad the color array to that length.
     */
    public int getMinimumNumberOfSeries() {
        return 1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean isReady() {
        EMOverviewWidgetWithVisualization widget = (EMOverviewWidgetWithVisualization)getWidget();
        boolean isReady = true;

        if (null != widget && null != _visItem) {
            // The provider state is built from the widget and the visualization item, then filled
            // from the widget's saved user state under the state's key.
            EMOverviewWidgetDocumentProviderState docProviderState = new EMOverviewWidgetDocumentProviderState(getContextId(), widget, false, _visItem, _visItem);
            widget.getObjectToLoadUserStateFrom().resolveChildTrackingObject(docProviderState.getUserStateKey(), docProviderState);

            EMOverviewWidgetViewProviderWithDocumentProvider vp = null;
            // This view provider only supplies view info and is unloaded at the end.
            vp = (EMOverviewWidgetViewProviderWithDocumentProvider)widget.createViewProvider(null);

            EMLinkedDocumentProviderViewInfo viewInfo = vp.createViewInfo(widget, null, false);
            _visItem.updateViewInfo(viewInfo, false);
            docProviderState.setViewInfo(viewInfo);

            String groupByFieldKey = null;
            groupByFieldKey = docProviderState.getGroupBy();

            String docType = widget.getDocProviderDocType();

            // With no group-by yet, the state is given the default schema for the doc type, and
            // the group-by is read again.
            if (null == groupByFieldKey) {
                ArrayList<String> schemas = new ArrayList<String>();
                schemas.add(EMDocumentSchema.defaultSchemaId);
                docProviderState.schemasUpdated(docType, schemas);
                groupByFieldKey = docProviderState.getGroupBy();
            }

            EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs)docProviderState.getViewTypeSpecs();
            specs.setIgnoreCache(true);
            ArrayList<String> props = specs.resolveAggregateProperties();
            String colorIndexString = null;
            // Collects one color index per aggregate property into the string that drawThumbnail
            // later splits on commas.
            for (int i = 0; i < props.size(); i++) {
                int colorIndex = specs.resolveColorIndexForProperty(props.get(i));
                colorIndexString = addToColorString(colorIndexString, colorIndex);
            }

            // The series count is stored even when it is zero, but with no properties no color
            // string is stored.
            widget.getThumbnailData().setValueForKey(numberOfSeriesKey, props.size());
            // A single series may take its colors from the group-by field's values instead of its
            // one property color.
            if (1 == props.size()) {
                int colorIndex = specs.resolveColorIndexForProperty(props.get(0));

                EMDocumentSchemaManager sm = EMDocumentSchemaManager.manager(getContextId());
                EMDocumentSchema schema = sm.resolveSchema(docType, EMDocumentSchema.defaultSchemaId);
                EMDocumentField groupByField;
                // When the default schema already has the field, the colors are finished at once
                // and isReady still returns true.
                if (null != schema && null != (groupByField = schema.getFieldThatSupportsFieldKey(groupByFieldKey))) {
                    // already there don't bother
                    fieldIsReady(colorIndexString, groupByField);
                } else {
                    // Returning false defers readiness until the field arrives and fieldIsReady
                    // reports it.
                    isReady = false;

                    // make sure group by field is loaded
                    EMDocumentFieldManager fm = EMDocumentFieldManager.manager(getContextId());

                    final String colorStringCapture = colorIndexString;
                    fm.requestDocument(groupByFieldKey, new ObjectBlock() {
                        @Override
                        public void invoke(Object data) {
                            fieldIsReady(colorStringCapture, (EMDocumentField)data);
                        }
                    });
                }
            } else if (props.size() > 0) {
                widget.getThumbnailData().setValueForKey(thumbDataColorIndexKey, colorIndexString);
            }

            if (null != vp) {
                vp.unload();
            }
        }

        return isReady;
    }

    private void fieldIsReady(String colorIndexString, EMDocumentField groupByField) {
        EMOverviewWidget widget = this.getWidget();
        // If the widget is gone or the provider was unloaded while the field loaded, nothing is
        // stored or reported.
        if (null != widget && !getIsUnloaded()) {
            // still here
            if (groupByField.getSupportsColorsForGroupBy()) {
                // The property color is replaced with one color index per ordered group value. If
                // no ids resolve, the property color string is kept.
                ArrayList<String> ids = groupByField.resolveOrderedGroupByIds(null, null, null);
                if (null != ids) {
                    colorIndexString = null;
                    for (int j = 0; j < ids.size(); j++) {
                        int colorIndex = groupByField.resolveColorIndexForGroupByItem(null, ids.get(j));
                        colorIndexString = addToColorString(colorIndexString, colorIndex);
                    }
                }
            }

            widget.getThumbnailData().setValueForKey(thumbDataColorIndexKey, colorIndexString);

            notifyThumbIsReady();
        }
    }

    public SPEvoOverviewWidgetChartVisThumbProvider(String contextId, SPEvoOverviewChartVisualizationItem visItem, EMOverviewWidget widget, ExecutionBlock block) {
        super(contextId, widget, block);

        _visItem = visItem;
    }
}
