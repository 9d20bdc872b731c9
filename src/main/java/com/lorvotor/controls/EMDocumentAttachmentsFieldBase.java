package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base for attachment fields. A card count is kept beside the card list so that sorting, grouping
 * and the required check can read a single long value instead of walking the list.
 */
abstract class EMDocumentAttachmentsFieldBase extends EMDocumentField
{

    /**
     * ABSTRACT METHODS
     */
    protected abstract String getCardsKey();
    protected abstract String getAttachmentsCountKey();
    protected abstract BackingStoreActivity createAttachmentChange(EMLinkedDocument doc, EMDataCard theCard, boolean added);
    public abstract ArrayList resolveCards(EMLinkedDocument doc);

    protected EMDocumentAttachmentsFieldBase(String contextId, CPJSONObject backingObj)
    {
        super(contextId, backingObj);
    }

    /**
     * PROPERTIES
     */
    public boolean setLimitToSingleAttachment(boolean value) {
        // The single-attachment limit is stored under "ltsa".
        setBoolProperty("ltsa", value, null);
        return value;
    }

    public boolean getLimitToSingleAttachment()
    {
        return resolveBoolForKey("ltsa");
    }

    /**
     * OVERRIDDEN METHODS
     */
    public String getFieldPropertyType()
    {
        return propertyTypeArray;
    }

    protected String getFallbackFieldType()
    {
        return fieldTypeAttachments;
    }

    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getAttachmentIcon();
    }

    /**
     * Sorting and grouping use the count key as a long, not the card array itself.
     */
    protected String getSortAndGroupFieldKey() {
        return getAttachmentsCountKey();
    }

    protected String getSortAndGroupPropertyType() {
        return propertyTypeLong;
    }

    public boolean getPreselectedForTemplate()
    {
        // Attachments field is not preselected for templates.
        return false;

    }

    public void addCardToDocument(EMLinkedDocument doc, EMDataCard theCard)
    {
        // Defaults: existing pending actions are kept and an activity is recorded.
        addCardToDocument(doc, theCard, true, false);
    }

    public void addCardToDocument(EMLinkedDocument doc, EMDataCard theCard, boolean preserveExistingActions, boolean preventActivityRecord)
    {
        // Keep track of the number of cards that were added
        setCardCount(doc, getCardCount(doc) + 1);

        BackingStoreActivity activity = null;
        if (preventActivityRecord == false) {
            activity = createAttachmentChange(doc, theCard, true);
        }

        addCard(getCardsKey(), doc, theCard, preserveExistingActions, activity);

    }

    public void removeCardFromDocument(EMLinkedDocument doc, EMDataCard theCard)
    {

        // Keep track of the number of cards that were removed
        setCardCount(doc, getCardCount(doc) - 1);

        BackingStoreActivity activity = createAttachmentChange(doc, theCard, false);

        removeCard(getCardsKey(), doc, theCard, true, activity);

    }

    public EMDataCard resolveCardForId(EMLinkedDocument doc, String cardId)
    {
        return (EMDataCard)doc.resolveChildListItembyId(getCardsKey(), cardId);
    }

    public void notifyDocumentIdentifierChanged(EMLinkedDocument doc)
    {
        // Setup each card with ownership information
        super.notifyDocumentIdentifierChanged(doc);
        if (doc != null) {
            ArrayList cards = resolveCards(doc);
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++){
                    EMDataCard theCard = (EMDataCard)cards.get(i);
                    theCard.setOwnerInfo(doc.getDocType(), doc.getIdentifier());
                }
            }
        }

    }

    public String getOverviewLocation()
    {
        return EMDocumentSchemaOverviewCard.fieldLocationMiddle;
    }

    public void performDocumentPendingActionsForDocument(EMLinkedDocument doc)
    {
        super.performDocumentPendingActionsForDocument(doc);
        // Pending card operations run after the base class has handled its own pending actions.
        doc.performPendingCardOperations(getCardsKey());
    }

    public long getCardCount(EMLinkedDocument doc)
    {
        return doc.resolveLongForKey(getAttachmentsCountKey());
    }

    protected void setCardCount(EMLinkedDocument doc, long count)
    {
        doc.setLongProperty(getAttachmentsCountKey(), count, null);
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return true;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(180));
    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        // Allow adding attachments in a template
        return EMDocumentTemplateSupport.SUPPORTED;
    }

    public ArrayList getTemplateFieldKeys()
    {
        ArrayList keys = super.getTemplateFieldKeys();
        // Including the cards key lets attachments be carried into templates.
        keys.add(getCardsKey());
        return keys;
    }

    public void registerCollectionPropertiesForDocument(EMLinkedDocument doc, ArrayList collProps) {

        super.registerCollectionPropertiesForDocument(doc, collProps);
        // Registering the cards key as a collection is what routes its items through
        // createChildItemForPropertyForDocument.
        collProps.add(getCardsKey());

    }

    public ActivityTrackingBackingStore createChildItemForPropertyForDocument(EMLinkedDocument doc, String collectionArrayKey, CPJSONObject jsonObj)
    {

        // Check the list key to see which kind of object we have to create
        if (collectionArrayKey.equals(getCardsKey()) == true) {
            return EMCardsManager.createCard(getContextId(), doc.getDocType(), doc.getIdentifier(), jsonObj);
        }

        return super.createChildItemForPropertyForDocument(doc, collectionArrayKey, jsonObj);

    }

    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
    {
        return new EMDocumentAttachmentFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
    }

    public String resolveUploadIdentifierForDocument(EMLinkedDocument doc)
    {

        // Use the upload identifier of the document.
        return doc.getUploadIdentifier();

    }

    public boolean isRequiredFieldValueSetOnDocument(EMLinkedDocument doc, EMFieldEditorViewProvider viewProvider)
    {

        // First check that the number of cards is greater than 0. If so, there is definitely at least one attachment. Otherwise, look to see if a card is being dropped
        if (getCardCount(doc) > 0) {
            return true;
        }

        // Ensure that there is an active editor
        if (viewProvider != null) {

            // If one is being edited, return whether or not it has a value
            return viewProvider.getEditorHasValue();
        }

        // No attachments and nothing being dropped
        return false;

    }

    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
    {
        return new EMDocumentSchemaOverviewAttachmentFieldViewProvider(getContextId(), location);
    }

}
