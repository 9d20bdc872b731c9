/*
 * Shows a legend for the color field of a linked-document provider by wrapping a single
 * CPLegendView child, which refresh tears down and rebuilds. Setting the provider key, or changing
 * the field key, triggers refresh. Refresh looks up the provider by key and, only when the
 * provider is ready and a field is set, turns the drop-down field's ordered items into
 * deduplicated legend entries. The alignment is kept in a field so it survives rebuilds and is
 * reapplied to each new legend. All sizing overrides delegate to the child and report zero while
 * no legend exists.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

public class SPEvoLinkedDocumentLegendView extends CPViewBase {
    /**
     * Null until refresh builds a legend, and set back to null whenever refresh finds no ready
     * provider, no color field or no matching field; every sizing override checks for this.
     */
    private CPLegendView _legendView;
    private int _alignment;
    private String _providerKey;

    private String _colorField;

    // region public properties

    public SPEvoLinkedDocumentLegendView(String contextId) {
        super(contextId);
        // Starts at 3; setAlignment overwrites it and refresh copies it onto each new legend view.
        _alignment = 3;
    }

    public EMLinkedDocumentProvider getProvider() {
        // The provider is resolved from the key on every call rather than cached, so refresh sees
        // whatever is currently registered under _providerKey and may get null.
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider
                .resolveProvider(_providerKey);
        return provider;
    }

    public String getColorField() {
        return _colorField;
    }

    // region internal properties

    protected String getProviderKey() {
        return _providerKey;
    }

    // endregion

    // endregion

    // region public methods

    /**
     * Set provider name and refresh the view for which the legend will be
     * created
     * 
     * @param providerKey
     */
    public void setProviderKey(String providerKey) {
        // Refreshes even when the key is unchanged, unlike setFieldKey; the layout flag returned
        // by refresh is not used here.
        _providerKey = providerKey;
        refresh();
    }

    /**
     * Set provider field and refresh the view for which the legend will be
     * created
     * 
     * @param fieldKey
     */
    public void setFieldKey(String fieldKey) {
        // Skips the rebuild when the new field key matches the current one.
        if (!CPStringUtility.areStringsEqual(_colorField, fieldKey)) {
            _colorField = fieldKey;
            refresh();
        }
    }

    public void setAlignment(int alignment) {
        _alignment = alignment;

        // Before the first successful refresh there is no child yet; the stored value is applied
        // when refresh creates it.
        if (_legendView != null)
            _legendView.setAlignment(_alignment);
    }

    /**
     * Rebuilds the legend for the current provider and color field
     * 
     * @return whether the layout needs to be updated
     */
    public boolean refresh() {
        // Becomes true whenever an old legend was removed or a new one was attempted, so callers
        // relayout both when the legend appears and when it disappears.
        boolean needsLayout = false;
        int index = 0;

        // The old legend is always discarded first, so a failed lookup below leaves the view empty
        // instead of showing a stale legend.
        if (_legendView != null) {
            removeView(_legendView);
            _legendView = null;
            needsLayout = true;
        }

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null && provider.getIsReady()) {
            String colorField = getColorField();
            if (!CPStringUtility.isNullOrEmpty(colorField)) {

                ArrayList<CPLegendItem> legendItems = new ArrayList<CPLegendItem>();

                ArrayList<String> schemaIds = provider.getSchemaIds();

                HashMap<String, EMDocumentDropDownFieldItem> addedItems = new HashMap<String, EMDocumentDropDownFieldItem>();
                String caption = provider.resolveNameForField(colorField);

                EMDocumentField field = EMDocumentField.getFirstField(
                        getContextId(), provider.getSchemaDocType(), schemaIds,
                        colorField, null);
                // A null field means no legend is added, though needsLayout is still set below.
                if (field != null) {

                    // Only drop-down fields yield entries; any other field type still gets a
                    // legend, with a caption and an empty item list.
                    if (Caster.dynamicCast(field,
                            EMDocumentDropDownField.class) != null) {
                        EMDocumentDropDownField ddField = (EMDocumentDropDownField) field;
                        ArrayList<EMDocumentDropDownFieldItem> rangeItems = ddField
                                .createOrderByItemList(schemaIds, colorField);

                        for (index = 0; index < rangeItems.size(); index++) {
                            EMDocumentDropDownFieldItem rangeItem = rangeItems
                                    .get(index);
                            // Items are keyed by name plus the hex form of their main color. Two
                            // items named High with the same color give one entry, while the same
                            // name with different colors gives two; the first occurrence wins and
                            // list order is kept.
                            String rangeKey = rangeItem.getName()
                                    + RichTextDocumentUtilities
                                            .convertColorIntToRGBAHexString(rangeItem
                                                    .resolveMainColor());

                            if (!NativeDictionaryUtility.containsKey(
                                    addedItems, rangeKey)) {
                                addedItems.put(rangeKey, rangeItem);
                                CPLegendItem legendItem = new CPLegendItem(
                                        rangeItem.getName(),
                                        getLegendItemColor(rangeItem)
                                                .getNative());

                                legendItems.add(legendItem);
                            }
                        }
                    }

                    _legendView = new CPLegendView(getContextId());

                    _legendView.initialize(caption, legendItems);
                    _legendView.setAlignment(_alignment);

                    CPTheme theme = getCurrentTheme();
                    _legendView.setCaptionFont(theme.getFontSizeSecondary(),
                            theme.getBoldFont());

                    _legendView.setFont(theme.getFontSizeSecondary(),
                            theme.getRegularFont());

                    addView(_legendView);

                    // Marks the cached size stale so the next layout pass measures the new legend.
                    markSizeDirty();
                }

                needsLayout = true;
            }
        }

        return needsLayout;
    }

    private CPThemeColor getLegendItemColor(
            EMDocumentDropDownFieldItem rangeItem) {
        // The swatch color is the main color passed through getCalendarColor for this context, not
        // the raw value used in the dedup key above.
        int rgb = XPlatformUtility.getCalendarColor(getContextId(),
                rangeItem.resolveMainColor());

        return new CPThemeColor(rgb);
    }

//endregion

    //region public overrides

    @Override
    public int calculateHeightForWidth(int width) {
        return _legendView == null ? 0 : _legendView.calculateHeightForWidth(width);
    }

    @Override
    public void calculateSizeToFit() {
        super.calculateSizeToFit();

        if (_legendView != null)
            _legendView.calculateSizeToFit();
    }

    @Override
    public int getCalculatedHeight() {
        return _legendView != null ? _legendView.getCalculatedHeight() : 0;
    }

    @Override
    public int getCalculatedWidth() {
        return _legendView != null ? _legendView.getCalculatedWidth() : 0;
    }

    @Override
    public int getMinimumWidth() {
        return _legendView != null ? _legendView.getMinimumWidth() : 0;
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        // The legend is measured to fill the whole new bounds from the origin.
        if (_legendView != null)
            measureView(_legendView, 0, 0, w, h);
    }
    //endregion
}
