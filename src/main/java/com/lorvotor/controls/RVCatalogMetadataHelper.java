/*
 * Static helpers that read and edit per-field catalog metadata (hidden flag, label, description,
 * formatting) on dashboard fields and on XMLA field wrappers. Each setter attaches an empty
 * FieldMetadata first when a field has none. Catalog metadata is merged into freshly loaded fields
 * by applyMetadataFields, which also drops fields the metadata marks hidden. processWidgetMetadata
 * runs that merge after refreshing a catalog document, and applyMetadataWidget runs it for a whole
 * widget. Display helpers resolve labels, formatting, type names, icons and label styling,
 * preferring metadata values over the field's own, and data source item keys are built from
 * provider-specific property and parameter dictionaries.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVCatalogMetadataHelper {
    //region Static Methods for Field

    public static boolean isFieldVisible(Field field) {
        // A field with no metadata counts as visible; only an explicit hidden flag in its metadata
        // hides it.
        return field.getMetadata() == null || !field.getMetadata().getIsHidden();
    }

    //endregion

    //region Static Methods for IRPEditorXMLAFieldWrapper

    public static boolean isXmlaFieldVisible(IRPEditorXMLAFieldWrapper field) {
        return field.getMetadata() == null || !field.getMetadata().getIsHidden();
    }

    public static boolean isXmlaFieldPartiallyHidden(IRPEditorXMLAFieldWrapper field)
    {
        // Null metadata means not partially hidden, which is the same default as the visibility
        // check above: nothing is hidden without metadata.
        return field.getMetadata() != null && field.getMetadata().getIsPartiallyHidden();
    }

    public static void setXmlaFieldPartiallyHidden(IRPEditorXMLAFieldWrapper field, boolean partiallyHidden)
    {
        ensureXmlaFieldMetadata(field).setIsPartiallyHidden(partiallyHidden);
    }

    /**
     * Attaches an empty FieldMetadata when missing so every setter can write without a null check;
     * this changes the wrapper even when the value being set is null.
     */
    private static FieldMetadata ensureXmlaFieldMetadata(IRPEditorXMLAFieldWrapper field)
    {
        if (field.getMetadata() == null) {
            field.setMetadata(new FieldMetadata());
        }

        return field.getMetadata();
    }

    public static void setXmlaFieldMetadataLabel(IRPEditorXMLAFieldWrapper field, String label) {
        ensureXmlaFieldMetadata(field).setLabel(label);
    }

    public static void setXmlaFieldMetadataDescription(IRPEditorXMLAFieldWrapper field, String description) {
        // When the new description equals the original one, any stored override is cleared instead
        // of saved, so an unchanged description does not make isXmlaFieldModified report true; no
        // metadata is created on this path. With a null original description the value is always
        // stored.
        if (field.getOriginalDescription() != null && CPStringUtility.areStringsEqual(field.getOriginalDescription(), description)) {
            if (field.getMetadata() != null) {
                field.getMetadata().setDescription(null);
            }

            return;
        }

        ensureXmlaFieldMetadata(field).setDescription(description);
    }

    public static void setXmlaFieldMetadataFormatting(IRPEditorXMLAFieldWrapper field, FormattingSpec formatting) {
        ensureXmlaFieldMetadata(field).setFormatting(formatting);
    }

    //endregion

    //region Static Methods for Field

    public static boolean isFieldModified(Field field) {
        if (field.getMetadata() == null) {
            return false;
        }

        // Only label, description and formatting count as modifications; the hidden flag is not
        // checked, so a field that is only hidden returns false.
        return isFieldLabelSet(field) || !CPStringUtility.isBlank(field.getMetadata().getDescription()) || field.getMetadata().getFormatting() != null;
    }

    public static boolean isXmlaFieldModified(IRPEditorXMLAFieldWrapper field) {
        if (field.getMetadata() == null) {
            return false;
        }

        return isXmlaFieldLabelSet(field) || !CPStringUtility.isBlank(field.getMetadata().getDescription()) || field.getMetadata().getFormatting() != null;
    }

    public static boolean isFieldLabelSet(Field field) {
        String displayName = DashboardModelUtils.getFieldLabelFromMetadata(field);

        if (CPStringUtility.isBlank(displayName)) {
            return false;
        }

        // The metadata label is compared with the field's own label, falling back to the field
        // name when that label is null or empty. Example: a field named "qty" with no label and
        // metadata label "qty" is not set, while metadata label "Quantity" is.
        return !CPStringUtility.areStringsEqual(CPStringUtility.isNullOrEmpty(field.getFieldLabel()) ? field.getFieldName() : field.getFieldLabel(), displayName);
    }

    public static boolean isXmlaFieldLabelSet(IRPEditorXMLAFieldWrapper field) {
        String displayName = field.getMetadata() == null ? null : field.getMetadata().getLabel();

        if (CPStringUtility.isBlank(displayName)) {
            return false;
        }

        // Same rule for XMLA fields, but the baseline is the wrapper's caption.
        return !CPStringUtility.areStringsEqual(field.getCaption(), displayName);
    }

    public static String getXmlaFieldDisplayName(IRPEditorXMLAFieldWrapper field) {
        String metadataLabel = field.getMetadata() == null ? null : field.getMetadata().getLabel();

        // A blank label, not only a null one, falls back to the caption.
        if (CPStringUtility.isBlank(metadataLabel)) {
            return field.getCaption();
        }

        return metadataLabel;
    }

    public static boolean isXmlaFieldFormattingSet(IRPEditorXMLAFieldWrapper field) {
        // Only measure wrappers can carry formatting, so every other wrapper reports false; the
        // check reads the wrapped XmlaMeasure's metadata rather than the wrapper's.
        if (!(field instanceof RPEditorXMLAMeasureFieldWrapper)) {
            return false;
        }

        RPEditorXMLAMeasureFieldWrapper measureField = (RPEditorXMLAMeasureFieldWrapper)field;
        XmlaMeasure measure = measureField.getXmlaMeasure();

        return measure.getMetadata() != null && measure.getMetadata().getFormatting() != null;
    }

    public static boolean isFieldFormattingSet(Field field) {
        return field.getMetadata() != null && field.getMetadata().getFormatting() != null;
    }

    public static void toggleColumnVisibility(Field field) {
        // Metadata is created first so the toggle below always has a flag to flip.
        if (field.getMetadata() == null) {
            field.setMetadata(new FieldMetadata());
        }

        field.getMetadata().setIsHidden(!field.getMetadata().getIsHidden());
    }

    public static String getFieldDisplayName(Field field) {
        return DashboardModelUtils.getFieldDisplayName(field);
    }

    public static String getFieldDescription(Field field) {
        // Unlike the other helpers this accepts a null field; blank descriptions are normalised to
        // null so callers need a single null check.
        String description = field != null && field.getMetadata() != null ? field.getMetadata().getDescription() : null;
        return CPStringUtility.isBlank(description) ? null : description;
    }

    public static FormattingSpec getFieldDisplayFormatting(Field field) {
        // Metadata formatting overrides the field's own formatting; otherwise the field's own
        // value is returned, which may be null.
        return field.getMetadata() != null && field.getMetadata().getFormatting() != null ? field.getMetadata().getFormatting() : field.getFormatting();
    }

    public static FormattingSpec getXmlaFieldDisplayFormatting(IRPEditorXMLAFieldWrapper field) {
        // Non-measure wrappers get null with no fallback; measures fall back from metadata
        // formatting to the measure's own formatting.
        if (!(field instanceof RPEditorXMLAMeasureFieldWrapper)) {
            return null;
        }

        RPEditorXMLAMeasureFieldWrapper measureField = (RPEditorXMLAMeasureFieldWrapper)field;
        XmlaMeasure measure = measureField.getXmlaMeasure();

        return measure.getMetadata() != null && measure.getMetadata().getFormatting() != null ? measure.getMetadata().getFormatting() : measure.getFormatting();
    }

    private static FieldMetadata ensureFieldMetadata(Field field)
    {
        if (field.getMetadata() == null) {
            field.setMetadata(new FieldMetadata());
        }

        return field.getMetadata();
    }

    public static void setFieldMetadataLabel(Field field, String label) {
        ensureFieldMetadata(field).setLabel(label);
    }

    public static void setFieldMetadataDescription(Field field, String description) {
        ensureFieldMetadata(field).setDescription(description);
    }

    public static void setFieldMetadataFormatting(Field field, FormattingSpec formatting) {
        ensureFieldMetadata(field).setFormatting(formatting);
    }

    // endregion

    //region Static Methods (generic)

    public static void processWidgetMetadata(String revealDocumentItemId, ArrayList<Field> newFields, ObjectBlock fieldsCallback, DataLayerErrorBlock errorCallback) {
        // Holds the inputs the anonymous blocks below read when the refresh completes.
        final ProcessWidgetMetadataState state = new ProcessWidgetMetadataState();
        state.newFields = newFields;
        state.fieldsCallback = fieldsCallback;

        // On success the metadata widget's fields are merged into newFields; on failure newFields
        // is passed through unchanged. In both cases fieldsCallback receives a field list.
        RevealDataCatalogItemManager.manager().refreshDocument(revealDocumentItemId, new ObjectBlock() {
            @Override
            public void invoke(Object param1) {
                RevealDataCatalogItemMetadata metadata = (RevealDataCatalogItemMetadata)param1;

                // Only tabular data specs carry a field list to merge; any other spec, or no
                // widget, returns the new fields as they are.
                if (metadata.getWidget() != null && metadata.getWidget().getDataSpec() instanceof TabularDataSpec) {
                    TabularDataSpec tabularDataSpec = (TabularDataSpec)metadata.getWidget().getDataSpec();
                    ArrayList<Field> fields = RVCatalogMetadataHelper.applyMetadataFields(state.newFields, tabularDataSpec.getFields());
                    state.fieldsCallback.invoke(fields);
                }
                else {
                    state.fieldsCallback.invoke(state.newFields);
                }
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                // A failed refresh still hands the caller the unmerged fields, so catalog metadata
                // is optional for the flow.
                state.fieldsCallback.invoke(state.newFields);
            }
        });
    }

    /**
     * Mutates and returns the given widget. A null metadataWidget returns it untouched, without
     * setting the metadata id. Otherwise the fields are merged only when both data specs are
     * tabular, the metadata id is always set, and the title is copied only when requested.
     */
    public static Widget applyMetadataWidget(Widget widget, Widget metadataWidget, String revealMetadataid, boolean overrideTitleIfMetadataIsAvailable) {
        if (metadataWidget == null) {
            return widget;
        }

        if (widget.getDataSpec() instanceof TabularDataSpec && metadataWidget.getDataSpec() instanceof TabularDataSpec) {
            TabularDataSpec tabularDataSpec = (TabularDataSpec)widget.getDataSpec();
            TabularDataSpec metadataTabularDataSpec = (TabularDataSpec)metadataWidget.getDataSpec();
            tabularDataSpec.setFields(RVCatalogMetadataHelper.applyMetadataFields(tabularDataSpec.getFields(), metadataTabularDataSpec.getFields()));
        }

        widget.setMetadataId(revealMetadataid);

        if (overrideTitleIfMetadataIsAvailable) {
            widget.setTitle(metadataWidget.getTitle());
        }

        return widget;
    }

    public static Widget getWidgetForPreview(Widget widget) {
        // Works on a copy made by Widget's copy constructor; the data spec must be tabular or the
        // cast below throws ClassCastException.
        Widget resultWidget = new Widget(widget);
        ArrayList<Field> fields = ((TabularDataSpec)resultWidget.getDataSpec()).getFields();
        int count = fields.size();

        for (int i = 0; i < count; i++) {
            Field field = fields.get(i);
            // Writes the metadata-derived hidden flag, display label and effective formatting into
            // plain field properties, so the preview can render without consulting metadata.
            field.setIsHidden(!RVCatalogMetadataHelper.isFieldVisible(field));
            field.setFieldLabel(RVCatalogMetadataHelper.getFieldDisplayName(field));
            field.setFormatting(RVCatalogMetadataHelper.getFieldDisplayFormatting(field));
        }

        return resultWidget;
    }

    //endregion

    //region Methods for Metadata

    public static ArrayList<Field> applyMetadataFields(ArrayList<Field> fields, ArrayList<Field> metadataFields) {
        // Keeps the input order and matches fields by name. Unmatched fields, or matches without
        // metadata, pass through unchanged; matches marked hidden are dropped; other matches take
        // the metadata object. Example: fields [a, b, c], where metadata marks b hidden and gives
        // c a label, yields [a, c] with c carrying that metadata.
        int count = fields.size();
        ArrayList<Field> resultFields = new ArrayList<Field>();

        for (int i = 0; i < count; i++) {
            Field field = fields.get(i);
            Field metadataField = DashboardModelUtils.getField(metadataFields, field.getFieldName());

            if (metadataField != null && metadataField.getMetadata() != null) {
                FieldMetadata metadata = metadataField.getMetadata();

                // Skipping here means fields hidden in the catalog never reach callers of the
                // merge.
                if (metadata.getIsHidden()) {
                    continue;
                }

                field.setMetadata(metadata);
            }

            resultFields.add(field);
        }

        return resultFields;
    }

    //endregion

    //region Methods for UI

    public static String getLocalizedNameForDataType(DashboardDataType dataType) {
        // The localization key is "DataType" followed by the serialized type name.
        return NativeEMLocalizeUtil.localize("DataType" + DashboardEnumSerialization.writeDataType(dataType));
    }

    public static String getLocalizedNameForDataType(DashboardDataType dataType, FormattingSpec formatting, FieldMetadata metadata) {
        // An explicit formatting argument wins; metadata formatting is used only when none is
        // given.
        if (formatting == null && metadata != null) {
            formatting = metadata.getFormatting();
        }

        // Currency and percent number formats get their own labels; any other format, or
        // non-number formatting, falls through to the data type name as in the one-argument
        // overload.
        if (formatting instanceof NumberFormattingSpec) {
            NumberFormattingSpec numberFormatting = (NumberFormattingSpec)formatting;

            if (numberFormatting.getFormatType() == DashboardNumberFormattingType.CURRENCY) {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.currency);
            }
            else if (numberFormatting.getFormatType() == DashboardNumberFormattingType.PERCENT) {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.percent);
            }
        }

        return NativeEMLocalizeUtil.localize("DataType" + DashboardEnumSerialization.writeDataType(dataType));
    }

    public static void updateFieldLabelStyling(CPGridViewItemTextBoxCell label, Field field) {
        internalUpdateFieldLabelStyling(label, isFieldLabelSet(field));
    }

    public static void updateXmlaFieldLabelStyling(CPGridViewItemTextBoxCell label, IRPEditorXMLAFieldWrapper field) {
        internalUpdateFieldLabelStyling(label, isXmlaFieldLabelSet(field));
    }

    private static void internalUpdateFieldLabelStyling(CPGridViewItemTextBoxCell label, boolean edited) {
        CPTheme theme = ThemeManager.theme();
        // Edited labels use the theme's edited color and bold font, others the foreground color
        // and regular font, both at body font size.
        CPThemeColor textColor = edited ? theme.getEditedColor() : theme.getForegroundColor();

        label.getTextView().setTextColor(textColor.getNative());
        label.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), edited ? ThemeManager.theme().getBoldFont() : ThemeManager.theme().getRegularFont());
    }

    //endregion

    private static boolean providerUsesParametersForIdentification(String providerKey) {
        // JSON provider items are identified by their parameters alone.
        return providerKey.equals(ProviderKeys.jsonProviderKey);
    }

    private static boolean providerUsesPropertiesAndParametersForIdentification(String providerKey) {
        return providerKey.equals(ProviderKeys.googleAnalyticsProviderKey) || providerKey.equals(ProviderKeys.instagramProviderKey);
    }

    /**
     * Google Analytics and Instagram items combine properties with parameters (when present), JSON
     * items use parameters, and every other provider uses properties. The copied values go into a
     * new dictionary, so removing keys afterwards leaves the item's own dictionaries intact.
     */
    public static NativeTypedDictionary getKeyDataSourceItemProperties(String providerKey, BaseDataSourceItem item) {
        NativeTypedDictionary keyProperties = new NativeTypedDictionary();

        if (providerUsesPropertiesAndParametersForIdentification(providerKey)) {
            keyProperties.copyValues(item.getProperties().getValuesDictionary());

            if (item.getParameters() != null) {
                keyProperties.copyValues(item.getParameters().getValuesDictionary());
            }
        }
        else {
            NativeTypedDictionary properties = providerUsesParametersForIdentification(providerKey) ? item.getParameters() : item.getProperties();
            keyProperties.copyValues(properties.getValuesDictionary());
        }

        // Removing these two entries gives items that differ only in them the same key.
        keyProperties.removeKey(ProviderKeys.serverAggregationMode);
        keyProperties.removeKey("ig-user-id");

        return keyProperties;
    }

    public static String getDataSourceItemKey(String providerKey, BaseDataSourceItem item) {
        // The key is derived from the filtered dictionary; getItemMetadataKey and
        // getItemSummaryKey below derive theirs from the stored properties with no filtering.
        return DashboardModelUtils.getUniqueIdentifierForDictionary(RVCatalogMetadataHelper.getKeyDataSourceItemProperties(providerKey, item));
    }

    public static String getItemMetadataKey(RevealDataCatalogItemMetadata item) {
        return DashboardModelUtils.getUniqueIdentifierForDictionary(item.getDataSourceItemProperties());
    }

    public static String getItemSummaryKey(RevealDataCatalogItemSummary item) {
        return DashboardModelUtils.getUniqueIdentifierForDictionary(item.getDataSourceItemProperties());
    }

    public static boolean isAdvancedMetadataSupported(RVCatalogDatasourceCellData dataSourceCellData) {
        // An explicit asset flag decides on its own: assets do not support advanced metadata.
        // Without that flag, XMLA-compatible providers do, SSRS and SharePoint do not, and any
        // other provider does.
        if (dataSourceCellData.getCatalogDs().getProperties().containsKey(EngineConstants.isAssetPropertyName)) {
            return !dataSourceCellData.getCatalogDs().getProperties().resolveBoolForKey(EngineConstants.isAssetPropertyName);
        }

        String provider = dataSourceCellData.getDataSource().getProvider();

        if (RPDatasourceHelper.isXmlaCompatibleProvider(provider)) {
            return true;
        }

        if (provider.equals(ProviderKeys.sSRSProviderKey) || provider.equals(ProviderKeys.sharepointProviderKey)) {
            return false;
        }

        return true;
    }

    public static PathIcon getIconForField(Field field) {
        // Only metadata formatting is considered here, not the field's own formatting.
        return getIconForDataTypeWithFormatting(field.getFieldType(), field.getMetadata() == null ? null : field.getMetadata().getFormatting());
    }

    public static PathIcon getIconForDataTypeWithFormatting(DashboardDataType dataType, FormattingSpec formatting) {
        // Special icons apply only to NUMBER fields with number formatting of type currency or
        // percent.
        if (dataType == DashboardDataType.NUMBER && formatting != null && formatting instanceof NumberFormattingSpec) {
            NumberFormattingSpec numberFormatting = (NumberFormattingSpec)formatting;
            DashboardNumberFormattingType formatType = numberFormatting.getFormatType();

            if (formatType == DashboardNumberFormattingType.CURRENCY) {
                String currencySymbol = numberFormatting.getCurrencySymbol();

                // A null or unrecognised currency symbol gets the dollar icon; euro, pound and yen
                // each have their own.
                if (currencySymbol == null) {
                    return EMIcons.icons().getFieldCurrencyUsdIcon();
                }
                else if (currencySymbol.equals(RPEditorFormattingSupport.CURRENCY_SYMBOL_EURO)) {
                    return EMIcons.icons().getFieldCurrencyEuroIcon();
                }
                else if (currencySymbol.equals(RPEditorFormattingSupport.CURRENCY_SYMBOL_POUND)) {
                    return EMIcons.icons().getFieldCurrencyPoundIcon();
                }
                else if (currencySymbol.equals(RPEditorFormattingSupport.CURRENCY_SYMBOL_YEN)) {
                    return EMIcons.icons().getFieldCurrencyYenIcon();
                }
                else {
                    return EMIcons.icons().getFieldCurrencyUsdIcon();
                }
            } else if (formatType == DashboardNumberFormattingType.PERCENT) {
                return EMIcons.icons().getPercentageTypeIcon();
            }
        }

        // Every other type or format gets the generic icon for its data type.
        return FiltersUtility.utility().getIconForDataType(dataType);
    }

    /**
     * Mutable holder shared with the anonymous callbacks in processWidgetMetadata.
     */
    static class ProcessWidgetMetadataState {
        public ObjectBlock fieldsCallback;
        public ArrayList<Field> newFields;
    }
}
