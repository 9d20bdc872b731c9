/*
 * Filter item that matches catalog items by data source provider and keeps the provider name under
 * the "value" key. showEditor opens a single-provider picker; a pick stores the name and invokes
 * the caller's updated block, and closing the popup drops that block. createBuilder turns the
 * value and operator into a provider query. addToDescription renders the filter as an icon pill,
 * preceded by a "not" view when the operator is not-equal.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogFilterProvider extends EMFilterItemBase {

    public RVCatalogFilterProvider() {
        super(DocumentLink.documentTypeRevealDataCatalogItem);
    }

    public RVCatalogFilterProvider(CPJSONObject jo) {
        super(DocumentLink.documentTypeRevealDataCatalogItem, jo);
    }

    ExecutionBlock _updatedBlock;
    public String showEditor(CPViewBase parent, CPView parentView, String _operator, ExecutionBlock updated) {
        // The block is kept only while the popup is open. popupClosed clears it, so a pick that
        // arrives after the popup closes notifies no one.
        _updatedBlock = updated;

        String popupId = RVDataCatalogHelper.showProviderPicker(parent, parentView, getProvider(), new ObjectBlock(){
            @Override
            public void invoke(Object _item) {
                valuePicked((String)_item);
            }
        });

        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock(){
            @Override
            public void invoke() {
                popupClosed();
            }});

        return popupId;
    }

    private void popupClosed() {
        _updatedBlock = null;
    }

    private void valuePicked(String providerName) {
        setProvider(providerName);
        if (_updatedBlock != null) {
            _updatedBlock.invoke();
        }
    }

    protected String resolveType() {
        return RevealDataCatalogItem.providerKey;
    }

    public String setProvider(String value) {
        setValueForKey("value", value);
        return value;
    }

    public String getProvider() {
        return resolveStringForKey("value");
    }

    /**
     * A filter with no stored provider counts as having no value.
     */
    public boolean getHasValue() {
        return getProvider() != null;
    }

    /**
     * There is nothing to reset, because the provider is read from the stored value on each call.
     */
    public void resetCachedContent() {

    }

    public void updateDisplayCell(EMFilterDropDownCell cell) {
        cell.setIcon(getProviderIcon(getProvider()));
    }

    /**
     * Returns null for a null provider. Otherwise the icon comes from the provider's UI metadata.
     */
    public static PathIcon getProviderIcon(String provider) {
        PathIcon icon = null;
        if (provider != null) {
            DatasourceUIMetadata ui = DatasourceUIMetadata.getInstance();

            icon = ui.getMetadataForProvider(provider).getAdjustedIcon();
        }
        return icon;
    }

    public static String getProviderDisplayName(String provider) {
        String displayName = null;
        if (provider != null) {
            DatasourceUIMetadata ui = DatasourceUIMetadata.getInstance();

            displayName = ui.getMetadataForProvider(provider).getLocalizedTitle();
        }
        return displayName;
    }

    public LinkedDocumentFilterQueryBuilder createBuilder() {
        StringQueryOperator fo = new StringQueryOperator();
        // Only the equals and not-equal operators set a condition; any other operator leaves the
        // query operator empty.
        if (getOperator().equals(EMFilter.filterOperator_Equals)) {
            fo.setEqual(getProvider());
        } else if (getOperator().equals(EMFilter.filterOperator_NotEqual)) {
            fo.setNotEqual(getProvider());
        }

        LinkedDocumentFilterQueryBuilder q = createTypedBuilder();
        // The typed builder is cast to the catalog-item builder, so this item must yield that
        // builder type.
        RevealDataCatalogItemFilterQueryBuilder rdcq = (RevealDataCatalogItemFilterQueryBuilder)q;

        rdcq.setProvider(fo);
        return q;
    }

    public void addToDescription(int filterIndex, CPButtonLayoutGuide sizingGuide, ArrayList _intoViews) {
        if (getOperator().equals(EMFilter.filterOperator_NotEqual)) {
            _intoViews.add(createNotDescriptionView(sizingGuide));
        }

        // The pill shows only the provider icon, with the provider's display name as its tooltip
        // and a default cursor.
        CPIIconLabelPillButton _libraryLabel = new CPIIconLabelPillButton(CPTheme.buttonGuideStyleSmall);
        _libraryLabel.setIcon(getProviderIcon(getProvider()));
        _libraryLabel.setTooltip(getProviderDisplayName(getProvider()), null);
        _libraryLabel.setCursor(CPCursors.DEFAULT);
        _libraryLabel.setRestOpacity(1);
        _libraryLabel.setText(null);

        _intoViews.add(_libraryLabel);
    }
}
