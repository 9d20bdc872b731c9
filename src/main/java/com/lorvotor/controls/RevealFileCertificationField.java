/*
 * Describes the built-in certification column of dashboard-file listings: a special, string-typed
 * field that cannot be edited, removed or sorted, drawn at a fixed width with a dedicated
 * certification cell. Its copy factories rebuild the same class in the same context, either from
 * JSON or with only an identifier set. Its single filter descriptor ties the catalog item's
 * certification key to a certification filter item rebuilt from saved JSON.
 */
package com.lorvotor.controls;

public class RevealFileCertificationField extends EMDocumentField {
    /**
     * Returned by getFallbackSpecialFieldKey; being a non-final public static, reassigning it
     * changes the key for every instance.
     */
    public static String defaultFieldKey = "certification";

    public RevealFileCertificationField(String contextId) {
        // Builds a field with no JSON; createNewBackingStoreObjectWithId uses this form and then
        // sets the identifier.
        super(contextId, null);
    }

    public RevealFileCertificationField(String contextId, CPJSONObject json) {
        super(contextId, json);
    }

    @Override
    protected String getAlternateFilterFieldId(){
        // Points filtering at the catalog item's certification key, the same key registered in
        // registerFilterDescriptors.
        return RevealDataCatalogItem.certificationKey;
    }

    @Override
    protected String getFallbackSpecialFieldKey() {
        return RevealFileCertificationField.defaultFieldKey;
    }

    @Override
    protected String getFallbackFieldDocType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    @Override
    public String getFieldTypeDisplayName() {
        return getDefaultName();
    }

    @Override
    public String getDefaultFiedLocKey() {
        return EMLocalizationKeys.certified;
    }

    @Override
    public PathIcon getFieldIcon() {
        return EMIcons.icons().getCertifiedIcon();
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new RevealFileCertificationField(getContextId(), json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // The copy keeps the context id but carries only the given identifier, since no JSON is
        // passed in.
        RevealFileCertificationField source = new RevealFileCertificationField(getContextId());
        source.setIdentifier(id);
        return source;
    }

    @Override
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo info) {
        // Each invocation builds a fresh certification cell for the given style and identifier, in
        // this field's context.
        return new CreateNewCellWithGuideBlock() {
            @Override
            public CPGridViewCellBase invoke(String itemStyle, String identifier) {
                return new RevealDashboardProviderTableCertificationCell(getContextId(), itemStyle, identifier);
            }
        };
    }

    @Override
    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider currentSearchFieldProvider, EMDocumentSchema schema) {
        // Registers one descriptor keyed by the certification key with a localized title; the
        // block rebuilds saved certification filters from JSON, and the null in the next slot
        // means no basic-filter block is supplied.
        registerFilterDescriptor(false, RevealDataCatalogItem.certificationKey, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certification), currentSearchFieldProvider, schema,
                new CreateFilterItemBlock() {
                    @Override
                    public EMFilterItemBase invoke(CPJSONObject json) {
                        return new RevealFileFilterCertification(getContextId(), json);
                    }
                }, null, null);
    }

    @Override
    public String getFieldPropertyType() {
        return EMDocumentField.propertyTypeString;
    }

    @Override
    protected String getFallbackFieldType() {
        return EMDocumentField.fieldTypeSpecial;
    }

    @Override
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo providerInfo) {
        return false;
    }

    @Override
    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo providerInfo) {
        // Fixed column width of 100, passed through densify before use.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100));
    }

    @Override
    public boolean getCanBeEdited() {
        return false;
    }

    @Override
    public boolean getCanBeRemoved() {
        return false;
    }

    @Override
    public boolean getIsDefaultField() {
        return true;
    }

}
