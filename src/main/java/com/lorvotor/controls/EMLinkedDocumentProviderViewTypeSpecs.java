/*
 * Holds the settings of one view type of a linked-document provider as stored properties through
 * EMUserStateBase. These are group-by, sort key and order, collapsed section keys and visible
 * columns, and each falls back to a default while unset. Setters that change what is shown call
 * updateWithDelay after storing. The provider hands in its schema doc type and ids, which
 * resolveNameForField reads to name fields. Subclasses supply the view type's name, icon and
 * label, and override the factory methods that build its view, cards, section headers and overflow
 * cells.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMLinkedDocumentProviderViewTypeSpecs extends EMUserStateBase
{
    public EMLinkedDocumentProviderViewTypeSpecs() {
    }

    public EMLinkedDocumentProviderViewTypeSpecs(CPJSONObject json, String userId, String storeKey) {
        super(json, userId, storeKey);
    }

    public EMLinkedDocumentProviderViewTypeSpecs(String userId, String storeKey) {
        super((CPJSONObject) null, userId, storeKey);
    }

    /**
     * Both shorter forms chain to the five-argument one, passing null JSON and a null doc id and
     * type where none is given.
     */
    public EMLinkedDocumentProviderViewTypeSpecs(String contextId, EMLinkedDocumentProviderViewInfo viewInfo) {
        this(contextId, null, null, null, viewInfo);
    }

    public EMLinkedDocumentProviderViewTypeSpecs(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        this(contextId, null, docId, docType, viewInfo);
    }

    public EMLinkedDocumentProviderViewTypeSpecs(String contextId, CPJSONObject json, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, json, docId, docType);
        _viewInfo = viewInfo;
    }

    private EMLinkedDocumentProviderViewInfo _viewInfo;

    public EMLinkedDocumentProviderViewInfo getViewInfo() {
        return _viewInfo;
    }

    ArrayList _schemaIds;
    String _schemaDocType;

    /**
     * The provider's schemas, handed on each time the provider gives out its specs; specs that
     * pick fields read them.
     */
    public void setSchemas(String schemaDocType, ArrayList schemaIds) {
        _schemaDocType = schemaDocType;
        _schemaIds = schemaIds;
    }

    public ArrayList getSchemaIds() {
        return _schemaIds;
    }

    public String getSchemaDocType() {
        return _schemaDocType;
    }

    /**
     * The name of the field with the key in the first schema that has it; null when none has it.
     */
    public String resolveNameForField(String fieldKey) {
        // The null check sits in the loop condition, so no schemas gives null, and a schema the
        // manager cannot resolve is passed over. A field may support several keys, so its name is
        // asked for this key.
        for (int i = 0; _schemaIds != null && i < _schemaIds.size(); i++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(_schemaDocType, (String) _schemaIds.get(i));
            EMDocumentField field = schema != null ? schema.getFieldThatSupportsFieldKey(fieldKey) : null;
            if (field != null) {
                return field.resolveNameForFieldId(fieldKey);
            }
        }
        return null;
    }

    public CPTheme getCurrentTheme() {
        return ThemeManager.theme(getContextId());
    }

    public boolean setIsSmallScreen(boolean value) {
        _isSmallScreen = value;
        return value;
    }

    public boolean getIsSmallScreen() {
        return _isSmallScreen;
    }

    public String setGroupBy(String value) {
        // The change is recorded as an activity carrying the changed-group-by analytics action and
        // the new value.
        this.setStringProperty("groupBy", value, new BackingStoreActivity(EMGoogleAnalyticsConstants.actionChangedGroupBy, value, null, null, null));
        this.updateWithDelay();
        return value;
    }

    public String getGroupBy() {
        String groupBy = this.resolveStringForKey("groupBy");
        if (groupBy == null) {
            groupBy = this.getDefaultGroupBy();
        }
        return groupBy;
    }

    /**
     * The private defaults are not assigned in this class, so these three getters give null or 0
     * unless a subclass overrides them.
     */
    protected String getDefaultGroupBy() {
        return _defaultGroupBy;
    }

    protected String getDefaultSortBy() {
        return _defaultSortBy;
    }

    protected int getDefaultSortOrder() {
        return _defaultSortOrder;
    }

    /**
     * Stores both parts, then calls updateWithDelay once; setSortKey and setSortOrder on their own
     * store without it. A null key is passed on as an empty string.
     */
    public void setSort(String sortProp, int sortOrder) {
        this.setSortKey(sortProp != null ? sortProp : "");
        this.setSortOrder(sortOrder);
        this.updateWithDelay();
    }

    public String setSortKey(String value) {
        this.setStringProperty("sortProp", value, null);
        return value;
    }

    public String getSortKey() {
        String key = this.resolveStringForKey("sortProp");
        if (key == null) {
            key = this.getDefaultSortBy();
        }
        return key;
    }

    public int setSortOrder(int value) {
        this.setIntProperty("sortOrder", value, null);
        return value;
    }

    public int getSortOrder() {
        // An int cannot be null, so whether the key is present is what tells a stored 0 apart from
        // unset.
        if (!this.containsKey("sortOrder")) {
            return this.getDefaultSortOrder();
        }
        return this.resolveIntegerForKey("sortOrder");
    }

    protected java.util.ArrayList getCollapsedSectionKeys() {
        return this.resolveStringsListForKey(collapsedSectionKey);
    }

    public void markSectionCollapsed(String sectionKey) {
        // All three section methods pass the key through fixKey, so a subclass that changes keys
        // applies the same change on store and on lookup.
        sectionKey = this.fixKey(sectionKey);
        this.addValueToStringsList(collapsedSectionKey, sectionKey);
    }

    public void markSectionExpanded(String sectionKey) {
        sectionKey = this.fixKey(sectionKey);
        this.removeValueFromStringsList(collapsedSectionKey, sectionKey);
    }

    public boolean isSectionCollapsed(String sectionKey) {
        sectionKey = this.fixKey(sectionKey);
        return this.doesStringsListContainValue(collapsedSectionKey, sectionKey);
    }

    public java.util.ArrayList setVisibleColumns(java.util.ArrayList values) {
        this.setListOfStringsProperty("vcs", values, null);
        this.updateWithDelay();
        return values;
    }

    public java.util.ArrayList getVisibleColumns() {
        // The first call builds the list, from the stored value or else from
        // populateDefaultVisibleColumns, and caches it under the same key; later calls return that
        // cached list.
        java.util.ArrayList res = (java.util.ArrayList) uncache("vcs");
        if (res == null) {
            if (this.containsKey("vcs")) {
                res = this.resolveListForKey("vcs");
            }
            else {
                res = new java.util.ArrayList();
                this.populateDefaultVisibleColumns(res);
            }
            cache("vcs", res);
        }
        return res;
    }

    /**
     * Each view type overrides one of the two names for its columns; the other hands on to it.
     */
    public java.util.ArrayList allColumnsInOrder() {
        return this.supportedVisibleColumns();
    }

    public java.util.ArrayList supportedVisibleColumns() {
        return this.allColumnsInOrder();
    }

    /**
     * Each view type overrides one of the two forms; the other hands on to it.
     */
    public EMLinkedDocumentProviderViewTypeBase createView() {
        return this.createView((String) null);
    }

    public EMLinkedDocumentProviderViewTypeBase createView(String identifier) {
        return this.createView();
    }

    public abstract String getViewType();

    public abstract String getDisplayName();

    public abstract String getGoogleAnalyticsLabel();

    public abstract PathIcon getIcon();

    /**
     * The target column width of the grid views made from this spec.
     */
    protected int getColumnWidth() {
        return NativeUIUtility.utility().densify(250);
    }

    public boolean getSupportedOnSmallScreen() {
        return true;
    }

    public boolean getSupportsFieldPicker() {
        return false;
    }

    public String getFieldPickerOnboardingKey() {
        return null;
    }

    public boolean getSupportsSortingForFields() {
        return false;
    }

    public boolean getSupportsSectionExpansionAndCollapsing() {
        return true;
    }

    public void populateDefaultVisibleColumns(java.util.ArrayList results) {
    }

    /**
     * The columns shown by default for a list of the schema's documents: those of the view type.
     */
    public void populateDefaultVisibleColumnsForSchema(java.util.ArrayList results, EMDocumentSchema schema) {
        this.populateDefaultVisibleColumns(results);
    }

    public boolean supportsFieldInPicker(String field) {
        return true;
    }

    public java.util.ArrayList ensureSupportedGroupByOptions(java.util.ArrayList inputList) {
        return inputList;
    }

    /**
     * By default every group uses the same card identifier and its own key as card data; a height
     * of 0 and null cells leave sizing and building to subclasses.
     */
    public String resolveCardIdentifier(String group) {
        return "cell";
    }

    public Object resolveDataForCard(String group) {
        return group;
    }

    public int resolveHeightForCard(EMLinkedDocumentProvider provider, String group, String clientIdentifier) {
        return 0;
    }

    public EMLinkedDocumentProviderCellBase createCard(boolean isBuilder, String sizingGuideName, String cellIdentifier) {
        return null;
    }

    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock toggleExpandCollapse) {
        return null;
    }

    public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier) {
        return null;
    }

    protected String fixKey(String key) {
        return key;
    }


    private String _defaultGroupBy;

    private String _defaultSortBy;

    private int _defaultSortOrder;

    /**
     * Stored-property key of the list of collapsed section keys.
     */
    public static String collapsedSectionKey = "csk";

    private boolean _isSmallScreen;
}
