/*
 * Describes the task List column as a special, string-typed default field keyed by the task
 * filter's group field, which cannot be edited, removed, shown in display views or sorted. It
 * offers no create-cell block and no display name, and builds column descriptors only for
 * non-template views. Filtering is wired up by registering a task-group filter item factory for
 * the ANY and QUICK_VIEW scopes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Field that supports filtering tasks based on which List they are in
 * - and provides a virtual column that displays List name and icon
 **/
class SPEvoTaskListField extends EMDocumentField {
    public SPEvoTaskListField (String contextId) {
        super(contextId, null);
    }

    @Override
    protected String getFallbackFieldDocType () {
        return DocumentLink.documentTypeTask;
    }

    @Override
    protected String getFallbackSpecialFieldKey () {
        return SPEvoTaskFilter.field_Group;
    }

    @Override
    public String getFieldPropertyType () {
        return EMDocumentField.propertyTypeString;
    }

    @Override
    protected String getFallbackFieldType () {
        return fieldTypeSpecial;
    }

    @Override
    public boolean getCanBeEdited () {
        return false;
    }

    @Override
    public boolean getCanBeRemoved () {
        return false;
    }

    @Override
    public boolean getCanBeVisibleInDisplayViews () {
        return false;
    }

    @Override
    public String getFieldTypeDisplayName () {
        return null;
    }

    @Override
    public boolean getIsDefaultField () {
        return true;
    }

    @Override
    protected void buildDescriptors (ArrayList descriptors, EMLinkedDocumentProviderViewInfo info) {
        // Template views get no descriptors at all, so the column is left out there.
        if (! info.isTemplate)
            super.buildDescriptors(descriptors, info);
    }

    @Override
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock (EMLinkedDocumentProviderViewInfo info) {
        return null;
    }

    @Override
    protected boolean resolveSortable (EMLinkedDocumentProviderViewInfo info) {
        return false;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject (CPJSONObject data) {
        // The copy is built from the context alone; the passed data is ignored and the copy starts
        // from null data like any new instance.
        return new SPEvoTaskListField(getContextId());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId (String id) {
        SPEvoTaskListField backingStore = new SPEvoTaskListField(getContextId());
        // Only the identifier is carried over to the new copy.
        backingStore.setIdentifier(id);
        return backingStore;
    }

    @Override
    public String getDefaultFiedLocKey () {
        return EMLocalizationKeys.list;
    }

    @Override
    public PathIcon getFieldIcon () {
        return EMIcons.icons().getListIcon();
    }

    @Override
    public void registerFilterDescriptors (EMDocumentFieldFiltersProvider fieldItem, EMDocumentSchema schema) {
        // Any other scope registers nothing, so the filter is offered only in these two.
        if (fieldItem.getScope() == EMFilterScope.ANY || fieldItem.getScope() == EMFilterScope.QUICK_VIEW) {
            registerFilterDescriptor(fieldItem, schema, new CreateFilterItemBlock() {
                @Override
                public EMFilterItemBase invoke (CPJSONObject data) {
                    // Each call builds a fresh filter item from the saved JSON it is given.
                    return new SPEvoTaskFilterItemTaskGroup(getContextId(), data);
                }
            }, null, null);
        }
    }
}
