package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements a custom type manager for fields.  This handles all of the fields throughout the system.
 */
class EMDocumentFieldManager extends EMDocumentCustomTypeManager
{
    /**
     * Key under which this manager is looked up in CPContextManager by manager(); it must match
     * the key the instance is registered with.
     */
    public static final String ContextManagerKey = "EMDocumentFieldManager";

    /**
     * Constructs a new EMDocumentFieldManager
     */
    public EMDocumentFieldManager(String contextId)
    {
        super(contextId);
    }

    /**
     * Returns the manager.
     */
    public static EMDocumentFieldManager manager(String contextId)
    {
        // The cast assumes whatever is registered under ContextManagerKey for this context is an
        // EMDocumentFieldManager; any other type throws ClassCastException.
        return (EMDocumentFieldManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    /**
     * Returns the document type handled.
     */
    /* override */ public String getDocumentType()
    {
        return DocumentLink.documentTypeCustomField;
    }

    /**
     * Returns the collection key when parsing documents.
     */
    /* override */ public String getCollectionKey()
    {
        return DocumentLink.customFieldsCollectionKey;
    }

    /**
     * Returns the google analytics category for the manager.
     */
    /* override */ protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryDocumentFields;
    }

    /**
     * Returns the google analytics category for a specific document.
     */
    /* override */ public String getGoogleAnalyticsCategoryForDocument(LinkedDocument document)
    {
        if (document != null)
        {
            // Every document handled here is expected to be an EMDocumentField; any other type
            // throws ClassCastException.
            EMDocumentField field = (EMDocumentField)document;

            // The category comes from the manager of the doc type the field belongs to. A null
            // document, or no manager for that doc type, falls back to the base category.
            EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), field.getFieldDocType());
            if (manager != null)
            {
                return manager.getDefaultGoogleAnalyticsCategory();
            }
        }

        return super.getGoogleAnalyticsCategoryForDocument(document);
    }

    /**
     * Returns the google analytics category label for a specific document.
     */
    /* override */ public String getGoogleAnalyticsCategoryLabelForDocument(LinkedDocument document)
    {

        if (document != null)
        {
            EMDocumentField field = (EMDocumentField)document;
            // The label is the custom field label, one space, then the field type's display name.
            // A null document gets the bare label.
            return EMGoogleAnalyticsConstants.labelCustomField + " " + field.getFieldTypeDisplayName();
        }

        return EMGoogleAnalyticsConstants.labelCustomField;
    }

    // Returns true if the parent link is a schema or is a supported parent link
    /* override */ public boolean isSupportedParentLink(DocumentLink link)
    {
        // Schemas are always accepted as parents; every other type goes to the base rule. The link
        // must not be null, since it is dereferenced here.
        if (CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeSchema))
        {
            return true;
        }

        return super.isSupportedParentLink(link);
    }

    /**
     * Returns the window title name for this document type.
     */
    /* override */ public String getUserFileDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myNFields);
    }

    /**
     * Resolves the localized type name and returns the string.
     */
    /* override */ protected String resolveLocalizedTypeName(boolean plural)
    {
        if (plural)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentFieldsTypeName);
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentFieldTypeName);
    }


    /**
     * Creates a delegate registration for document custom types.
     */
    public String register(String docId, final EMDocumentFieldDelegate delegate)
    {
        // The returned id is the callbackId that unregister needs later.
        return this.registerCallback(docId, delegate);
    }

    /**
     * Removes a delegate registration for document custom types.
     */
    public void unregister(String docId, String callbackId)
    {
        this.unregisterCallback(docId, callbackId);
    }

    /**
     * Notifies a specific delegate that a document was received (create / update).
     */
    /* override */ protected void notifyDocumentReceived(LinkedDocument document, boolean isUpdate, Object delegate)
    {
        // Creates and updates both reach documentFieldUpdated; isUpdate is not passed on, so
        // delegates cannot tell them apart.
        EMDocumentFieldDelegate temp = (EMDocumentFieldDelegate)delegate;
        temp.documentFieldUpdated((EMDocumentField)document);
    }

    /**
     * Notifies a specific delegate that a document was removed.
     */
    /* override */ protected void notifyDocumentRemoved(String docId, Object delegate)
    {
        EMDocumentFieldDelegate temp = (EMDocumentFieldDelegate)delegate;
        temp.documentFieldRemoved(docId);
    }

    /**
     * Creates a document instance from an incoming JSON object.
     */
    /* override */ public LinkedDocument createDocument(CPJSONObject document)
    {
        if (document != null)
        {
            // The special field path needs all three: a fieldDocType, a specialFieldKey and a
            // manager for that doc type. If any is missing, creation falls through to the field
            // type dispatch below.
            String docType = document.resolveStringForKey(EMDocumentField.fieldDocTypeProperty);

            if (docType != null)
            {
                // check to see if this schema has a defined special field key.
                String specialFieldKey = document.resolveStringForKey(EMDocumentField.specialFieldKeyProperty);
                if (specialFieldKey != null)
                {
                    EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), docType);
                    if (manager != null)
                    {
                        // The doc-type manager builds the field here, and fieldType is never
                        // consulted for it.
                        return manager.createDefaultDocumentField(specialFieldKey, document);
                    }
                }
            }

            // Resolve the field type.
            String fieldType = document.resolveStringForKey(EMDocumentField.fieldTypeProperty);

            if (fieldType != null)
            {
                if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeDropDown))
                {
                    return new EMDocumentDropDownField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeLabels))
                {
                    return new EMDocumentLabelsField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeDateRange))
                {
                    return new EMDocumentDateRangeField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeText))
                {
                    return new EMDocumentTextField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeRTB))
                {
                    return new EMDocumentRTBField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeNumber))
                {
                    return new EMDocumentNumericField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeDate))
                {
                    return new EMDocumentDateField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeAttachments))
                {
                    return new EMDocumentAttachmentsField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeMembers))
                {
                    return new EMDocumentMembersField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeCheckBox))
                {
                    return new EMDocumentCheckboxField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeAttachments))
                {
                    return new EMDocumentAttachmentsField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeEmail))
                {
                    return new EMDocumentEmailField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypePhoneNumber))
                {
                    return new EMDocumentPhoneNumberField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeManualProgress))
                {
                    return new EMDocumentManualProgressField(this.getContextId(), document);
                }
                else if (CPStringUtility.areStringsEqual(fieldType, EMDocumentField.fieldTypeRating))
                {
                    return new EMDocumentRatingField(this.getContextId(), document);
                }
            }
        }

        // Reached for null JSON, a missing field type, or a field type with no branch above.
        return null;
    }

    /**
     * Creates a new card from a file item.
     */
    /* override */ public EMDocumentCard createCard(String identifier)
    {
        // The new card is tagged with this manager's document type.
        return new EMDocumentFieldCard(this.getContextId(), identifier, this.getDocumentType());
    }

    /**
     * Creates a new card from JSON.
     */
    /* override */ public EMDocumentCard restoreCard(CPJSONObject json)
    {
        return new EMDocumentFieldCard(this.getContextId(), json);
    }

    /**
     * Returns the path used to open the document.
     */
    /* override */ public String getOpenDocumentPath()
    {
        // openDocumentNavigationItem uses this path, so the two stay in step.
        return "openField";
    }

    /**
     * Returns the ID suffix for the document type.
     */
    /* override */ public String getIdSuffix()
    {
        return "_df";
    }

    /**
     * This method creates a new instance of EMOpenDocumentNavigationItem that is used
     * for opening a specific document card.
     */
    /* override */ public EMOpenDocumentNavigationItem openDocumentNavigationItem()
    {
        // The navigation item is registered for getOpenDocumentPath(); when it is invoked, the
        // block hands its arguments to showOpenDoc.
        return new EMOpenDocumentNavigationItem(this.getContextId(), this.getDocumentType(), this.getOpenDocumentPath(), new DictionaryListStringBlock()
                {
                    public void invoke(HashMap dictionary, ArrayList list, String error)
                    {
                        showOpenDoc(error, dictionary, list);
                    }
                });
    }

    /**
     * Opens a doc with a specific ID.  Resolves the view to jump to.
     */
    private void showOpenDoc(String docId, HashMap dictionary, ArrayList path)
    {
        // If the navigator has no previous path, this navigates to the empty path. If a previous
        // path exists, nothing happens here.
        if (CPNavigatorManager.manager(this.getContextId()).previousPath() == null)
        {
            CPNavigatorManager.manager(this.getContextId()).navigateTo("", false, true);
        }
    }

    /**
     * Resolves the name for an inline document.
     */
    /* override */ public String localizedDocumentNameForDocument(LinkedDocument document)
    {
        if (document != null)
        {
            // An inline field is named after the singular type name of the doc type it belongs to,
            // not after its own field type.
            return this.resolveTypeName(((EMDocumentField)document).getFieldDocType(), false);
        }

        return null;
    }

    /**
     * Returns the document type name by passing in a doc type.
     */
    /* override */ public String resolveDocumentTypeName(String docType, boolean plural)
    {
        // The result depends only on plural; every docType gets the same words.
        if (plural)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields);
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.field);
    }

    /**
     * Creates a new custom filter query builder.
     */
    /* override */ public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
        return new CustomFieldFilterQueryBuilder();
    }

    /**
     * Analyzes the type of field passed back and allows to edit a modal version of the view.
     */
    /* override */ public String showCreateNewDocumentDialog(CPViewBase parent, String docId, final String groupId, final StringBlock finishedCallback)
    {
        // The picker opens below parent in CREATE_NO_SCHEMA mode. The field chosen there is added
        // to the library under groupId. The id returned by show is passed back to the caller.
        return EMDocumentFieldAddFieldPicker.show(this.getContextId(),
                parent,
                CPPopupPosition.BELOW,
                null,
                docId, groupId,
                EMDocumentFieldViewMode.CREATE_NO_SCHEMA,
                null,
                null,
                null,
                new ObjectBlock()
                {
                    /* override */ public void invoke(Object documentField)
                    {
                        addFieldToLibrary((EMDocumentField)documentField, groupId, finishedCallback);
                    }
                });
    }

    /**
     * Asks the custom type manager to add a document to the library.
     */
    private void addFieldToLibrary(EMDocumentField field, final String groupId, final StringBlock finishedCallback)
    {
        // The group's doc type is derived from groupId. finishedCallback runs only on success,
        // with the new docId; on failure it is never invoked.
        EMDocumentFieldManager.manager(this.getContextId()).addDocument(field,
                groupId,
                EMManager.docTypeForDocId(this.getContextId(), groupId),
                new StringBlock()
                {
                    public void invoke(String docId)
                    {
                        // field was added to group
                        fieldAddedToGroup(docId);

                        if (finishedCallback != null)
                        {
                            finishedCallback.invoke(docId);
                        }
                    }
                },
                new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        fieldFailedToAddToGroup(error);
                    }
                });
    }

    /* override */ public String editDocument(CPViewBase parent, EMDocumentCustomType customType)
    {
        // The editor opens in EDIT_NO_SCHEMA mode, and the edited field is saved through
        // doneUpdatingField when editing finishes.
        EMDocumentField field = (EMDocumentField)customType;

        // create a field editor
        EMDocumentFieldEditorBase editor = field.createFieldEditor(EMDocumentFieldViewMode.EDIT_NO_SCHEMA,
                new ObjectBlock()
                {
                    public void invoke(Object field)
                    {
                        doneUpdatingField((EMDocumentField)field);
                    }
                });
        // A field type that yields no editor shows nothing, and the method returns null.
        if (editor != null)
        {
            return CPPopupManager.showContentPopup(parent,
                    parent,
                    editor,
                    -1,
                    -1,
                    CPPopupPosition.BELOW,
                    null,
                    null);
        }

        return null;
    }

    /**
     * Saves the updated field.
     */
    private void doneUpdatingField(EMDocumentField field)
    {
        EMDocumentFieldManager.manager(this.getContextId()).updateDocument(field,
                null,
                true,
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                    }
                },

                new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                    }
                });
    }

    /* override */ public String openDocumentAsPreview(CPViewBase parent, EMDocumentCustomType customType, ObjectBlock finished)
    {
        // finished goes straight to the editor in PREVIEW_AND_SELECT mode, so the selection result
        // reaches the caller from there.
        EMDocumentFieldEditorBase editor = ((EMDocumentField)customType).createFieldEditor(EMDocumentFieldViewMode.PREVIEW_AND_SELECT, finished);

        // The editor is shown modally; with no editor, nothing is shown and the result is null.
        if (editor != null)
        {
            return CPPopupManager.showModalDialogWithView(parent, editor, null, null, null, false, false, false, -1, -1);
        }

        return null;
    }

    /**
     * Treat the entire document as info for fields if we are not schema.
     */
    /* override */ public boolean treatDocumentAsInfo(String docId, LinkedDocument doc, LinkedDocument otherDoc)
    {
        // Only schema documents go through the base rule. Every other document type is always
        // treated as info.
        if (CPStringUtility.areStringsEqual(doc.getDocType(), DocumentLink.documentTypeSchema))
        {
            return super.treatDocumentAsInfo(docId, doc, otherDoc);
        }

        return true;
    }

    /**
     * Returns if we have document field children themselves as document info docs even if they have a schema.
     */
    /* override */ protected boolean isChildDocRefAnInfoDoc(LinkedDocument document)
    {
        // Always false, so field children never count as info docs on this path, even when they
        // have a schema.
        return false;
    }

    /**
     * Fills the library empty state for the custom library.
     */
    /* override */ public void fillLibraryEmptyState(String docType, boolean showCreateButtons, EMProgresssAndEmptyStateView stateView)
    {
        // proxy off to the manager for the doc type
        EMManager.managerForDocType(this.getContextId(), docType).fillCustomFieldLibraryEmptyState(showCreateButtons, stateView);
    }

    /**
     * Resolves the question for deletion (this one is without owner).
     */
    /* override */ protected String resolveRemoveQuestion(LinkedDocument document)
    {
        if (document != null)
        {
            EMDocumentField field = (EMDocumentField)document;

            // true asks the doc-type manager for the remove wording, without owner. With no
            // manager, or a null document, the base question is used.
            EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), field.getFieldDocType());
            if (manager != null)
            {
                return manager.resolveDeletionMessageForCustomFields(document, true);
            }
        }

        return super.resolveRemoveQuestion(document);
    }

    /**
     * Resolves the question for deletion (this one is with owner).
     */
    /* override */ protected String resolveDeleteQuestion(String documentId)
    {
        LinkedDocument document = this.getDocumentOrInfo(documentId);
        if (document != null)
        {
            EMDocumentField field = (EMDocumentField)document;

            // false asks for the delete wording, with owner. Otherwise this mirrors
            // resolveRemoveQuestion.
            EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), field.getFieldDocType());
            if (manager != null)
            {
                return manager.resolveDeletionMessageForCustomFields(document, false);
            }
        }

        return super.resolveDeleteQuestion(documentId);
    }

    /**
     * This method is invoked if we requested a document by link and it was not already in the library.
     */
    /* override */ protected void directRefreshRquestedForDocument(String docId, boolean addTempOwner)
    {
        // check to see if we can request the schema
        EMDocumentField field = (EMDocumentField)this.getDocumentOrInfo(docId);

        // This only applies to fields the user cannot edit. A known library id that is not held
        // locally means the field arrived through a shared link.
        if (field != null && !EMUserFileManager.canEdit(field))
        {
            // pull out the library id.  If we can find the library, it is library access.
            String libraryId = field.resolveLibraryId();
            if (libraryId != null && EMManager.getDocumentByIdWithSuffix(this.getContextId(), libraryId) == null)
            {
                // we are shared link.  We should see if any shares are with the schema
                ArrayList shares = field.getShares();
                if (shares != null && shares.size() > 0)
                {
                    // check to see if the schema is still shared to us.
                    EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(this.getContextId());
                    for(int index = 0; index < shares.size(); index++)
                    {
                        DocumentLink share = (DocumentLink)shares.get(index);
                        // The first schema share whose schema still resolves wins. The docId is
                        // then marked as unable to receive updates, the schema is requested
                        // instead of the field, and the base refresh is skipped.
                        if (CPStringUtility.areStringsEqual(share.getDocumentType(), DocumentLink.documentTypeSchema))
                        {
                            String suffixedId = share.getIdentifier();
                            LinkedDocument schemaDocument = schemaManager.resolveSchema(field.getFieldDocType(), suffixedId);
                            if (schemaDocument != null)
                            {
                                // if the schema was shared, we should shared link the doc.  get it now.
                                this.registerDocIdAsNotBeingAbleToBeReceiveUpdates(docId);
                                schemaManager.requestDocument(suffixedId, null, null, true, false);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // if we weren't able to force as schema, then it is the same as document
        super.directRefreshRquestedForDocument(docId, addTempOwner);
    }

    /**
     * Resolves the icon for a document type or icon name.
     */
    /* override */ public PathIcon resolveIconForDocumentId(String docId)
    {
        // WE do not do this functionality for fields.
        return null;
    }

    /**
     * Field was added to a group. 
     */
    private void fieldAddedToGroup(String docId)
    {
    }

    /**
     * Failed to add field to a group.
     */
    private void fieldFailedToAddToGroup(CloudError error)
    {
    }

    /**
     * Creates a view for a specific document with a document ID.
     */
    /* override */ public EMPrimaryNavigationViewItem createViewItem(String docId, String target)
    {
        // Fields never get their own navigation view item.
        return null;
    }

}
