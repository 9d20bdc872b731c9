/*
 * Schema for dashboard files that lists the default fields and their order. loadDefaultFields
 * builds the field objects and defaultOrderedMiddleIds lists their keys in matching order. Both
 * methods add the certification field only when certification is enabled for the user's main org,
 * so the two lists agree. The top-of-form order adds the default name field.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealFileSchema extends EMDocumentSchema
{
    public RevealFileSchema(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    public ArrayList getTopOfFormOrderedFieldIds()
    {
        ArrayList fieldsTopForm = super.getTopOfFormOrderedFieldIds();
        
        // The default name key is appended after whatever the base order returns.
        fieldsTopForm.add(ActivityTrackingBackingStore.defaultNameKey);
        
        return fieldsTopForm;
    }

    public String getFallbackSchemaDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    public void populateDefaultVisibleColumnsForSpec(ArrayList visibleColumns, EMLinkedDocumentProviderViewTypeSpecs spec)
    {
        // The visible columns come entirely from the view type spec.
        spec.populateDefaultVisibleColumns(visibleColumns);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new RevealFileSchema(this.getContextId(), json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        RevealFileSchema copy = new RevealFileSchema(this.getContextId(), null);
        copy.setIdentifier(id);
        return copy;
    }

    protected ArrayList defaultOrderedMiddleIds()
    {
        // The list is built on the first call and cached. Later calls return the same list, even
        // if certification enablement changes.
        if (_defaultMiddleIds == null)
        {
            _defaultMiddleIds = super.defaultOrderedMiddleIds();
            _defaultMiddleIds.add(RevealFileCreatedByField.defaultFieldKey);
            _defaultMiddleIds.add(RevealFileModifiedByField.defaultFieldKey);
            _defaultMiddleIds.add(RevealFileModifiedOnField.defaultFieldKey);
            
            // The same check appears in loadDefaultFields, so ids and field objects stay in step.
            if (RVCertificationAppHelper.isCertificationEnabled(this.getContextId(), RVCertificationAppHelper.getMainOrgForUser(this.getContextId())))
                _defaultMiddleIds.add(RevealFileCertificationField.defaultFieldKey);
            
            _defaultMiddleIds.add(RevealFileAccessField.defaultFieldKey);
            _defaultMiddleIds.add(RevealFileFavoriteField.defaultFieldKey);
        }
        return _defaultMiddleIds;
    }
    /**
     * Cache for defaultOrderedMiddleIds; it stays null until the first call.
     */
    ArrayList _defaultMiddleIds;

    public ArrayList loadDefaultFields()
    {
        ArrayList theFields = super.loadDefaultFields();

        //add the none
        theFields.add(new RevealFileNoneField(getContextId()));
        // The title field is created without JSON.
        theFields.add(new RevealFileTitleField(getContextId(), null));
        theFields.add(new RevealFileLocationField(getContextId()));
        theFields.add(new RevealFileCreatedByField(this.getContextId()));
        theFields.add(new RevealFileModifiedByField(this.getContextId()));
        theFields.add(new RevealFileModifiedOnField(this.getContextId()));
        
        // Must match the certification check in defaultOrderedMiddleIds so the field object exists
        // for the listed id.
        if (RVCertificationAppHelper.isCertificationEnabled(getContextId(), RVCertificationAppHelper.getMainOrgForUser(getContextId())))
            theFields.add(new RevealFileCertificationField(getContextId()));
        
        theFields.add(new RevealFileAccessField(getContextId()));
        theFields.add(new RevealFileFavoriteField(getContextId()));
        
        return theFields;
    }
}
