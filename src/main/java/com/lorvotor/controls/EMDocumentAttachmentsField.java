/*
 * Defines the concrete attachments field that supplies the two document keys its base class works
 * with: the card list key and the attachment count key. The base class uses the count key for
 * sorting and grouping, and the card key for adding, removing and resolving cards. When a card is
 * added or removed, createAttachmentChange builds the activity record, which carries an analytics
 * action, a card-kind label, a localization key and the card's display name. The field also
 * creates its form view provider and its schema editor, and clones itself through the two
 * backing-store factory methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentAttachmentsField extends EMDocumentAttachmentsFieldBase
{

    public EMDocumentAttachmentsField(String contextId, CPJSONObject backingObj)
    {
        super(contextId, backingObj);
    }

    /**
     * ABSTRACT METHOD IMPLEMENTATIONS
     */

    public String getFieldTypeDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.files);
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.files;
    }

    protected String getCardsKey() {
        // Both keys come from resolveFieldKeyForPropertyType, so the card list and the count live
        // under separate keys chosen by property type.
        return resolveFieldKeyForPropertyType(propertyTypeCards);
    }

    protected String getAttachmentsCountKey()
    {
        return resolveFieldKeyForPropertyType(propertyTypeLong);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj)
    {
        return new EMDocumentAttachmentsField(getContextId(), jsonObj);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String fieldId)
    {
        // The clone starts with no backing object, so the identifier and the field doc type must
        // be copied in explicitly; only the doc type is carried over from this field.
        EMDocumentAttachmentsField newField = new EMDocumentAttachmentsField(getContextId(), null);
        newField.setIdentifier(fieldId);
        newField.setFieldDocType(getFieldDocType());
        return newField;
    }

    protected BackingStoreActivity createAttachmentChange(EMLinkedDocument doc, EMDataCard theCard, boolean added) {

        // Setup the name.
        String cardName = theCard.getName();
        String activityDetails = null;
        // A null or empty card name falls back to a localized placeholder; otherwise the name is
        // quoted, so a card named Report gives 'Report'.
        if (CPStringUtility.isNullOrEmpty(cardName) == true) {
            activityDetails = NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachmentNameUnavailable);
        } else {
            activityDetails = "'" + cardName + "'";
        }

        // A removal is always marked deleted. An addition is marked added only when the document
        // is new, so adding to an existing document is recorded as edited.
        String actionType = EMGoogleAnalyticsConstants.actionEdited;
        if (added == false){
            actionType = EMGoogleAnalyticsConstants.actionDeleted;
        } else {
            if (doc.getIsNewDocument() == true) {
                actionType = EMGoogleAnalyticsConstants.actionAdded;
            }
        }

        String locKey = null;
        String baseKey = EMGoogleAnalyticsConstants.labelTaskAttachment;
        String cardType = null;
        // Both branches build the same card-kind label and differ only in locKey. A non-empty
        // document type takes precedence, then URL, then image, and anything else is labelled a
        // file.
        if (added == true) {
            locKey = EMLocalizationKeys.activityCustomAttachmentFileAdded;
            if (CPStringUtility.isNullOrEmpty(theCard.getDocumentType()) == false) {
                cardType = baseKey + EMGoogleAnalyticsConstants.labelDocument;
            } else  {
                // When the document type is empty, getType() is dereferenced, so such a card must
                // have a non-null type or this throws.
                if (theCard.getType().equals(EMUrlCard.typeName) == true) {
                    cardType = baseKey + EMGoogleAnalyticsConstants.labelLink;
                } else {
                    if (theCard.getType().equals(EMImageCard.typeName) == true) {
                        cardType = baseKey + EMGoogleAnalyticsConstants.labelImage;
                    } else {
                        cardType = baseKey + EMGoogleAnalyticsConstants.labelFile;
                    }
                }
            }
        } else {
            locKey = EMLocalizationKeys.activityCustomAttachmentFileRemoved;
            if (CPStringUtility.isNullOrEmpty(theCard.getDocumentType()) == false) {
                cardType = baseKey + EMGoogleAnalyticsConstants.labelDocument;
            } else  {
                if (theCard.getType().equals(EMUrlCard.typeName) == true) {
                    cardType = baseKey + EMGoogleAnalyticsConstants.labelLink;
                } else {
                    if (theCard.getType().equals(EMImageCard.typeName) == true) {
                        cardType = baseKey + EMGoogleAnalyticsConstants.labelImage;
                    } else {
                        cardType = baseKey + EMGoogleAnalyticsConstants.labelFile;
                    }
                }
            }
        }

        BackingStoreActivity activity = new BackingStoreActivity(actionType, cardType, locKey, activityDetails, null);
        // The activity takes the document's override user, so it is attributed to whoever the
        // document names, and it is stamped with this field's name.
        activity.overrideUserId = doc.getOverrideActivityUserId();
        addNameToActivity(activity);
        return activity;

    }

    public ArrayList resolveCards(EMLinkedDocument doc)
    {
        // The base class's notifyDocumentIdentifierChanged iterates this list and treats a null
        // result as no cards.
        return doc.resolveChildList(getCardsKey());
    }

    /**
     * OVERRIDDEN METHODS
     */

    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        // The field's lookup key is passed as the field id, which the provider uses to find this
        // field in the schema.
        return new EMDocumentAttachmentsFieldEditorProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock saveBlock)
    {
        // The editor receives this instance, so toggling its checkbox writes the limit-to-single
        // property directly on this field.
        return new EMDocumentAttachmentsFieldEditor(getContextId(), this, viewMode, saveBlock);
    }

}
