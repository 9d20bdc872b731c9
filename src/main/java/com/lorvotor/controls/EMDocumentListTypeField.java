/*
 * Abstract base for document fields whose value is a list of items: it keeps the allow-multiple
 * flag under the am key, reports an array property type, supports templating and is always
 * sortable. Sorting and grouping read a separate string-typed field key on the document rather
 * than the array. Subclasses create the items, either from a backing store or from a value and an
 * identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDocumentListTypeField extends EMDocumentField {

    public static String allowMultiplePropertyKey = "am";

    public EMDocumentListTypeField(String contextId, CPJSONObject backingStore) {
        super(contextId, backingStore);
    }

    public boolean setAllowMultiple(boolean value) {
        this.setBoolProperty(allowMultiplePropertyKey, value, null);
        return value;
    }

    public boolean getAllowMultiple()
    {
        return this.resolveBoolForKey(allowMultiplePropertyKey);
    }

    @Override
    public String getFieldPropertyType() {
        return propertyTypeArray;
    }

    @Override
    public EMDocumentTemplateSupport getSupportsTemplating() {
        return EMDocumentTemplateSupport.SUPPORTED;
    }

    // item creation and insertion

    protected abstract EMDocumentListFieldItem createItem(CPJSONObject backingStore);
    public abstract EMDocumentListFieldItem createItem(String value, String identifier);

    /**
     * Insertion is allowed anywhere by default; subclasses can override either check.
     */
    public boolean canInsertBeforeItem(String identifier) {
        return true;
    }

    public boolean canInsertAfterItem(String identifier) {
        return true;
    }

    // sorting

    @Override
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo view) {
        return true;
    }

    /**
     * Key of the field's string-typed property, used for the sort value, for sort and group keys,
     * and by getSortingValue and setSortingValue.
     */
    protected String getSortingValueKey() {
        return this.resolveFieldKeyForPropertyType(propertyTypeString);
    }

    @Override
    protected String getSortAndGroupFieldKey() {
        return this.getSortingValueKey();
    }

    @Override
    protected String getSortAndGroupPropertyType() {
        return propertyTypeString;
    }

    public String getSortingValue(EMLinkedDocument document) {
        return document.resolveStringForKey(this.getSortingValueKey());
    }

    public void setSortingValue(EMLinkedDocument document, String value) {
        document.setStringProperty(this.getSortingValueKey(), value, null);
    }

    @Override
    public boolean shouldDisplayAsEmpty(EMLinkedDocument document) {
        // A null or empty list of item ids makes the field show as empty.
        ArrayList itemIds = this.getStringListValueForDocument(document);
        return itemIds == null || itemIds.size() == 0;
    }
}
