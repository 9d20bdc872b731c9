package com.lorvotor.controls;

import java.util.ArrayList;

/** 
 * Resolves and manages operations against the stored description and notes for a component.
 */
class SPEvoTaskDescriptionField extends EMDocumentRTBFieldBase
{
	/** 
	 * The default special field key for the description field.
	 */
	public static String defaultFieldKey = "description";
	/** 
	 * Initializes an description field for a default set of properties.
	 * @param contextId The root view controller's context ID.
	 */
	public SPEvoTaskDescriptionField(String contextId)
	{
		super(contextId, null);
	}
	/** 
	 * Initializes a description field from a JSON representation.
	 * @param contextId The root view controller's context ID.
	 * @param json The JSON representation.
	 */
	public SPEvoTaskDescriptionField(String contextId, CPJSONObject json)
	{
		super(contextId, json);
	}
	/** 
	 * Gets the alternate field ID used when filtering.
	 * @return The alternate filter field ID.
	 */
	protected String getAlternateFilterFieldId()
	{
		return SPEvoTaskFilter.field_Description;
	}
	/** 
	 * Gets a special field key that should be used when not overriden by a schema.
	 * @return A special field key that should be used when not overriden.
	 */
	protected String getFallbackSpecialFieldKey()
	{
		return SPEvoTaskDescriptionField.defaultFieldKey;
	}
	/** 
	 * Gets a doc type that should be used when the field key belongs to a special schema key.
	 * @return A doc type that should be used when the field key belongs to a special schema key.
	 */
	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}
	/** 
	 * Resolves the property type used when sorting or grouping.
	 * @return The property type.
	 */
	protected String getSortAndGroupPropertyType()
	{
		// In legacy mode, sorting and grouping use the hasDescription flag as a long instead of
		// the text itself.
		if (getDisplayAsLegacyDescriptionColumn())
			return EMDocumentField.propertyTypeLong;
		else
			return super.getSortAndGroupPropertyType();
	}
	/** 
	 * Resolves the field key used when sorting or grouping.
	 * @return The field key.
	 */
	protected String getSortAndGroupFieldKey()
	{
		if (getDisplayAsLegacyDescriptionColumn())
			return EMTask.hasDescriptionKey;
		else
			return super.getSortAndGroupFieldKey();
	}
	/** 
	 * Gets the descriptor key associated with this field, if not using the name.
	 * @return The descriptor key.
	 */
	protected String getDescriptorKey()
	{
		return SPEvoTasksViewUserState.KEY_DESCRIPTION;
	}
	/** 
	 * Resolves whether or not we allow sorting
	 * @param viewInfo The view info.
	 * @return True if sortable.
	 */
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		if (getDisplayAsLegacyDescriptionColumn())
			return true;
		else
			return super.resolveSortable(viewInfo);
	}
	/** 
	 * Resolves the header icon.
	 * @return The header icon.
	 */
	protected PathIcon getHeaderIcon()
	{
		if (getDisplayAsLegacyDescriptionColumn())
			return EMIcons.icons().getDescriptionIcon();
		else
			return super.getHeaderIcon();
	}
	/** 
	 * Gets the default label key for the field.
	 * @return The default field label key.
	 */
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.description;
	}
	/** 
	 * Default column width
	 * @param viewInfo The view info.
	 * @return The column width to assign.
	 */
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// The legacy column only holds a description indicator, so it gets a fixed width of 50
		// density-scaled units.
		if (getDisplayAsLegacyDescriptionColumn())
			return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(50));
		else
			return super.resolveColWidth(viewInfo);
	}
	/** 
	 * Gets the Google analytics category and label value.
	 * @return The Google analytics category and label value.
	 */
	protected String getGALabel()
	{
		return EMGoogleAnalyticsConstants.labelFieldDescription;
	}
	/** 
	 * The rich text key.
	 * @return The key used when getting and setting rich text.
	 */
	public String getRichTextBlocksKey()
	{
		return EMTask.richTextBlocksKey;
	}
	/** 
	 * The cards key.
	 * @return The key used when getting and setting cards.
	 */
	public String getRichTextCardsKey()
	{
		return EMTask.cardsCollectionProperty;
	}
	/** 
	 * Initializes the description and notes field.
	 * @param document The document to set up.
	 */
	public void setupDefaults(EMLinkedDocument document)
	{
		super.setupDefaults(document);
		// hasDescription starts at 0 after the base defaults are applied, so a new task sorts as
		// having no description.
		document.setValueForKey(EMTask.hasDescriptionKey, 0);
	}
	/** 
	 * Resolves the block used to create cells bound to the column.
	 * @param viewInfo The preference object.
	 * @return The cell creation block.
	 */
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// Legacy rows use a dedicated description cell instead of the base rich text cell.
		if (getDisplayAsLegacyDescriptionColumn())
			return new CreateNewCellWithGuideBlock()
				{
					public CPGridViewCellBase invoke(String reuseId, String itemGuide)
					{
						return new SPEvoTasksTableViewDescriptionCell(getContextId(), reuseId, itemGuide);
					}
				};
		else
			return super.resolveCreateCellBlock(viewInfo);
	}
	/** 
	 * Creates a new instance, properly ready to read.
	 * @param json The JSON representation to read from.
	 * @return The newly created object.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new SPEvoTaskDescriptionField(getContextId(), json);
	}
	/** 
	 * Creates a new object instance with the specified identifier.
	 * @param identifier The identifier of the object.
	 * @return The newly created object.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Starts from no JSON and only then sets the identifier, giving an empty field under the
		// given id.
		SPEvoTaskDescriptionField backingStore = new SPEvoTaskDescriptionField(getContextId(), null);
		backingStore.setIdentifier(identifier);
		return backingStore;
	}
	/** 
	 * Sets the rich text values on the SPEvoTask.
	 * @param document The SPEvoTask.
	 * @param plainText The plain text.
	 * @param blocks The rich text blocks.
	 * @param map The formatting blocks.
	 */
	protected void setRichText(EMLinkedDocument document, String plainText, ArrayList blocks, ArrayList map)
	{
		EMTask task = (EMTask )document;
		// The formatting blocks are stored on the task before the base class stores the plain text
		// and blocks.
		task.setDescriptionFormattingBlocks(map);
		super.setRichText(document, plainText, blocks, map);
	}
	/** 
	 * Gets the activity for a SPEvoTask's text changes.
	 * @param document The SPEvoTask.
	 * @param formattingBlockMap The formatting blocks map.
	 * @param plainText The plain text.
	 * @param richTextBlocks The rich text blocks.
	 * @param descriptionId The description localized string ID, if applicable.
	 * @return The activity tracking instance.
	 */
	protected BackingStoreActivity createTextActivity(EMLinkedDocument document, ArrayList formattingBlockMap, String plainText, ArrayList richTextBlocks, String descriptionId)
	{
		// An explicit description id always wins. Otherwise, any image in the blocks selects the
		// image-only id, even when text is present too.
		if (richTextBlocks != null && CPStringUtility.isBlank(descriptionId))
		{
			ArrayList images = RichTextDocumentUtilities.getImagesFromBlocks(richTextBlocks);
			if (images != null && images.size() > 0)
				descriptionId = EMTaskNotificationHelper.imageOnlyDescriptionId;
		}
		return EMTaskNotificationHelper.createDescriptionChange((EMTask)document, plainText, descriptionId);
	}
	/** 
	 * Updates the values used within a description editor.
	 * @param editor The description editor.
	 * @param document The document to query rich text state from.
	 * @param allCards The cards.
	 */
	public void updateEditor(EMDescriptionEditor editor, EMLinkedDocument document, ArrayList allCards)
	{
		EMTask task = (EMTask )document;
		editor.setText(task.getDescription(), task.getDescriptionFormattingBlocks(), getRichTextBlocks(document), allCards);
	}
	/** 
	 * Version of addCard that puts all the cards in the legacy attachments key if it exists
	 * @param attachment The attachment to add.
	 * @param document The document to query rich text state from.
	 */
	public void addCardToDocument(EMLinkedDocument document, EMDataCard attachment)
	{
		// Cards go to the schema's attachments field instead of this field. The cast result is
		// used unchecked, so the schema must supply that field.
		EMDocumentAttachmentsFieldBase attachmentsField = (EMDocumentAttachmentsFieldBase )document.getSchema().getFieldThatSupportsFieldKey(EMTask.attachmentsKey, true);
		attachmentsField.addCardToDocument(document, attachment);
	}
	/** 
	 * Version of removeCard that removes the card from the legacy attachments key
	 * @param attachment The attachment.
	 * @param document The document to query attachment state from.
	 */
	public void removeCardFromDocument(EMLinkedDocument document, EMDataCard attachment)
	{
		// Removal goes through the same attachments field as addCardToDocument, so both must
		// resolve the same field.
		EMDocumentAttachmentsFieldBase attachmentsField = (EMDocumentAttachmentsFieldBase )document.getSchema().getFieldThatSupportsFieldKey(EMTask.attachmentsKey, true);
		attachmentsField.removeCardFromDocument(document, attachment);
	}
	/** 
	 * Determines if we should set the field key to SPEvoTask.cardsKey if a fix is needed
	 * @param linkedDocument The document to query attachment state from.
	 * @return True if the field in the SPEvoTask should be set to cards, false otherwise
	 */
	protected boolean shouldManageCardsField(EMLinkedDocument linkedDocument)
	{
		// This field manages cards itself only when the schema has no attachments field.
		EMDocumentField attachmentsField = linkedDocument.getSchema().getFieldThatSupportsFieldKey(EMTask.attachmentsKey, false);
		if (attachmentsField == null)
			return true;
		return false;
	}
	/** 
	 * Gets the field location for the description editor.
	 * @return The description editor's field location.
	 */
	public String getEditorLocation()
	{
		return EMDocumentFieldFormView.fieldLocationTop;
	}
	/** 
	 * Creates the cell editor provider.
	 * @param docType The document type.
	 * @param fieldId The field id.
	 * @return The cell editor provider. Will be null if there is no provider.
	 */
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		// Legacy mode offers no in-table editor, so callers must handle a null provider.
		if (getDisplayAsLegacyDescriptionColumn())
			return null;
		else
			return super.createTableViewCellProvider(docType, fieldId);
	}
	/**
	 * Legacy mode applies whenever the application does not support schemas. Sorting, header icon,
	 * column width, cell creation and the cell editor provider all switch on it.
	 */
	private boolean getDisplayAsLegacyDescriptionColumn()
	{
		return !(EMApplicationInfo.appInfo(getContextId()).getSupportsSchemas());
	}
	/** 
	 * Access to the rich text formatting block map field.
	 * @param linkedDocument The document to get it from.
	 * @return The rich text formatting block map if it exists
	 */
	public ArrayList getLegacyRichTextFormattingBlocks(EMLinkedDocument linkedDocument)
	{
		return ((EMTask )linkedDocument).getDescriptionFormattingBlocks();
	}
	/** 
	 * Indiciates if this field supports templating.
	 * @return The templating support value for this field.
	 */
	public EMDocumentTemplateSupport getSupportsTemplating()
	{
		return EMDocumentTemplateSupport.SUPPORTED;
	}
	/** 
	 * Gets an array of SPEvoTask property keys that make up your implementation.
	 * @return The array of keys involved in the implementation.
	 */
	public ArrayList getTemplateFieldKeys()
	{
		// The base list is extended with the task keys behind the description, so templates copy
		// formatting, blocks, the hasDescription flag and cards together.
		ArrayList keysToSync = super.getTemplateFieldKeys();
		keysToSync.add(EMTask.formattingBlockKey);
		keysToSync.add(EMTask.richTextBlocksKey);
		keysToSync.add(EMTask.hasDescriptionKey);
		keysToSync.add(EMTask.cardsCollectionProperty);
		return keysToSync;
	}
	/**
	 * isField selects the hint shown inside the form field; otherwise the field's own label text
	 * is used.
	 */
	public String resolveFormHintText(boolean isField)
	{
		if (isField)
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDescription);
		else
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.descriptionField);
	}
	/**
	 * Always false, whatever the document or schema.
	 */
	public boolean getCanBeEdited()
	{
		return false;
	}
	public boolean getIsDefaultField()
	{
		 return true;
	}
}
