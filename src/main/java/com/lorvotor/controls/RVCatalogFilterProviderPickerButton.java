/*
 * Picker button for provider values that uses each provider's icon and its localized title from
 * the data source UI metadata.
 */
package com.lorvotor.controls;

public class RVCatalogFilterProviderPickerButton extends RVCatalogFilterPickerButtonBase {
    public RVCatalogFilterProviderPickerButton(String styleName) {
        super(styleName);
    }

    protected PathIcon getIconForValue(String value) {
        return RVCatalogFilterProvider.getProviderIcon(value);
    }

    protected String getTitleForValue(String value) {
        return DatasourceUIMetadata.getInstance().getMetadataForProvider(value).getLocalizedTitle();
    }
}
