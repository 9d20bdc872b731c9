/*
 * Form schema for workspace documents. It adds the workspace none, title, status and start/end
 * date fields to the base defaults. The workspace name goes at the top of the form, and status,
 * date range and completed go in the middle, while the fallback doc type is team. New
 * backing-store objects are created as this same schema class.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMWorkspaceBaseSchema extends EMDocumentSchema {

 public static String KEY_COMPLETED = "completed";

 public EMWorkspaceBaseSchema(String contextId, CPJSONObject serialized) {
     super(contextId, serialized);
 }

@Override
public String getFallbackSchemaDocType() {
    return DocumentLink.documentTypeTeam;
}

@Override
public ArrayList<Object> loadDefaultFields() {
    ArrayList<Object> result = super.loadDefaultFields();
    // Appended after the base default fields, so the base order is kept.
    result.add(new EMWorkspaceNoneField(getContextId()));
    result.add(new EMWorkspaceTitleField(getContextId(), null));
    result.add(new EMWorkspaceStatusField(getContextId()));
    result.add(new EMWorkspaceStartEndDateField(getContextId()));
    return result;
}

@Override
public ArrayList<String> getTopOfFormOrderedFieldIds() {
    ArrayList<String> result = super.getTopOfFormOrderedFieldIds();
    //override to provide top of form fields in order with identifiers
    result.add(EMWorkspaceBase.defaultNameKey);
    return result;
}


@Override
public void populateDefaultVisibleColumnsForSpec(ArrayList visibleColumns, EMLinkedDocumentProviderViewTypeSpecs viewTypeSpecs) {
    // Column choice is left to the view type specs, which are given this schema.
    viewTypeSpecs.populateDefaultVisibleColumnsForSchema(visibleColumns, this);
}

@Override
protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
    return new EMWorkspaceBaseSchema(getContextId(), json);
}

@Override
protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newId) {
    // Starts from null JSON and then sets the identifier, with the same context as this schema.
    EMWorkspaceBaseSchema schema = new EMWorkspaceBaseSchema(getContextId(), null);
    schema.setIdentifier(newId);
    return schema;
}

/**
 * Built once, on the first call. Later calls return the same list object, so any change a caller
 * makes to it persists.
 */
ArrayList<String> _defaultMiddleIds;
@Override
protected ArrayList<String> defaultOrderedMiddleIds() {
    if (_defaultMiddleIds == null) {
        _defaultMiddleIds = super.defaultOrderedMiddleIds();
        //override to provide middle of form fields in order with identifiers

        _defaultMiddleIds.add(EMWorkspaceStatusField.defaultFieldKey);
        _defaultMiddleIds.add(EMWorkspaceStartEndDateField.defaultFieldKey);
        _defaultMiddleIds.add(KEY_COMPLETED);

    }
    return _defaultMiddleIds;
}
}
