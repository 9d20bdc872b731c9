/*
 * Describes a task's attachments field, whose cards are not kept by the field but resolved through
 * the schema's rich-text description field. The count shown in the field's indicator leaves out
 * hidden cards. The field also supplies the keys for the attachment count and card collection, the
 * activity for an added or removed card, and an editor provider placed at the bottom of the form.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskAttachmentsField extends EMDocumentAttachmentsFieldBase 
{
	public SPEvoTaskAttachmentsField(String aContextId)
	{
		super(aContextId, null);
	}

	public SPEvoTaskAttachmentsField(String aContextId, CPJSONObject json) 
    {
    	super(aContextId, json);
    }

	public String getFieldTypeDisplayName()
	{
		// localize the string
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachments);
	}

	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.attachments;
	}

	/** Field to be used when looking up an existing field, but no alternate identifier was assigned. */
	public static String defaultFieldKey = "attachments";
	
	protected String getFallbackSpecialFieldKey()
	{
		return defaultFieldKey;
	}

	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}

	protected String getGALabel() 
	{
		return EMGoogleAnalyticsConstants.labelFieldAttachments;
	}

	protected String getAttachmentsCountKey()
	{
		return EMTask.attachmentsCountKey;
	}

	protected String getCardsKey() 
	{
		return EMTask.cardsCollectionProperty;
	}
	
	public boolean getCanBeEdited() 
	{
		return false;
	}

    public boolean getIsDefaultField() 
    {
    	return true;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) 
    {
    	return new SPEvoTaskAttachmentsField(this.getContextId(), obj);
    }

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String aIdentifier) 
	{
		SPEvoTaskAttachmentsField obj = new SPEvoTaskAttachmentsField(this.getContextId());
		obj.setIdentifier(aIdentifier);

		return obj;
	}

    public ArrayList resolveCards(EMLinkedDocument document)
    {
    	// find the schema for this document
    	EMDocumentSchema schema = document.getSchema();
    	// The schema must hold a field supporting the description key that is an
    	// EMDocumentRTBFieldBase, or the cast fails; if the lookup returns null, the call below
    	// throws NullPointerException.
    	EMDocumentRTBFieldBase descriptionField = (EMDocumentRTBFieldBase) schema.getFieldThatSupportsFieldKey(EMTask.descriptionKey, true);

    	return descriptionField.resolveCards(document);
    }

	protected BackingStoreActivity createAttachmentChange(EMLinkedDocument document, EMDataCard aCard, boolean addCard)
	{
		// Attachment activities come from the shared task notification helper, so the document
		// must be an EMTask.
		return EMTaskNotificationHelper.createAttachmentChange((EMTask) document, aCard, addCard);
	}

	public String getEditorLocation()
	{
		return EMDocumentFieldFormView.fieldLocationBottom;
	}

	public int numberOfItemsToDisplayInIndicator(EMLinkedDocument aDocument)
	{
		// count only the cards that are not hidden
		ArrayList<EMDataCard> resolvedCards = this.resolveCards(aDocument);
		int counter = 0;

		if (resolvedCards != null)
		{
			int numberHidden = 0;

			for (counter = 0; counter < resolvedCards.size(); counter++)
			{
				EMDataCard card = resolvedCards.get(counter);

				if (card.getIsHidden())
				{
					numberHidden += 1;
				}
			}

			// Example: five resolved cards with two hidden give 3; a null card list gives 0.
			return resolvedCards.size() - numberHidden;
		}

		return 0;
	}

	public PathIcon getIndicatorIcon()
	{
		return EMIcons.icons().getAttachmentIcon();
	}

	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) 
	{
		// The editor provider is tied to this field by its lookup key, along with the schema,
		// layout and callbacks passed in.
		return new SPEvoAttachmentsFieldEditorProvider(this.getContextId(), schema, docType, this.getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
}
