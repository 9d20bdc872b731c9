/*
 * Document schema for boards. It falls back to the board document type, and it appends board
 * title, pin type, pinned on, pinned by and last-modified fields after the base schema's default
 * fields. Choosing default visible columns is handed to the view-type spec. Its backing-store
 * factories rebuild it from JSON, or as an empty schema with an id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardSchema extends EMDocumentSchema {
    public EMBoardSchema(String contextId, CPJSONObject dict) {
        super(contextId, dict);
    }

    public String getFallbackSchemaDocType(){
        return DocumentLink.documentTypeBoard;
    }

    public ArrayList loadDefaultFields(){
        // Board fields follow the base defaults in this fixed order.
        ArrayList ret = super.loadDefaultFields();
        ret.add(new EMBoardTitleField(getContextId(),null));
        ret.add(new EMBoardPinTypeField(getContextId()));
        ret.add(new EMBoardPinnedOnField(getContextId()));
        ret.add(new EMBoardPinnedByField(getContextId()));
        ret.add(new EMBoardLastModifiedField(getContextId()));
        return ret;
    }
    public void populateDefaultVisibleColumnsForSpec(ArrayList list,EMLinkedDocumentProviderViewTypeSpecs spec){
        // Leaves the choice entirely to the spec; for example, the list spec appends its four
        // column keys.
        spec.populateDefaultVisibleColumns(list);
    }

	@Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json){
        return new EMBoardSchema(getContextId(), json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // Built with a null dict, and the id is set afterwards.
        EMBoardSchema newOne = new EMBoardSchema(getContextId(), null);
        newOne.setIdentifier(id);
        return newOne;
    }

}
