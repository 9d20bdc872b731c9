/*
 * Represents the creator of a task as a document field that has no editor cell of its own and is
 * hidden from display views, but that can still be filtered on. Its inner block classes are
 * factories: `registerFilterDescriptors` passes them to `registerFilterDescriptor`, and they later
 * build the filter item and the basic filter cell, each bound to the outer field's context id. The
 * backing-store factory methods create fresh instances that carry only that same context id.
 */
package com.lorvotor.controls;

class SPEvoTaskCreatedByField extends EMDocumentField
{
	/**
	 * Turns a stored filter item in JSON form into a created-by filter item for the outer field's
	 * context.
	 */
	class FilterItemBlock extends CreateFilterItemBlock
	{
		public EMFilterItemBase invoke(CPJSONObject item)
		{
			return new SPEvoTaskFilterItemCreatedBy(SPEvoTaskCreatedByField.this.getContextId(), item);
		}
	}
	/**
	 * Builds the basic filter cell and hands it the button-state callback it receives.
	 */
	class BasicFilterBlock extends CreateBasicFilterDescriptorBlock
	{
		public EMBasicFilterDescriptor invoke(final ExecutionBlock buttonStateChanged)
		{
			SPEvoBasicTaskFilterCreatedByCell basicFilter = new SPEvoBasicTaskFilterCreatedByCell(SPEvoTaskCreatedByField.this.getContextId(), buttonStateChanged);
			// Keeps the cell background unchanged when the button state changes.
			basicFilter.setAdjustBackgroundColorBasedOnButtonState(false);
			return basicFilter;
		}
	}

	
	//Allows us to define a "default" field key.
	public static String defaultFieldKey = "createdBy";
	
	public SPEvoTaskCreatedByField(String contextId)
	{
		// The null source means a new field starts with no JSON backing data.
		super(contextId, null);
	}
	
	protected String getFallbackFieldDocType(){ 
		return DocumentLink.documentTypeTask; 
	}
	protected String getFallbackSpecialFieldKey(){ 
		return defaultFieldKey; 
	}

	public String getFieldPropertyType(){ 
		return propertyTypeString; 
	}
	
	public String getFieldTypeCatagory(){ 
		return fieldTypeMembers; 
	}
	protected String getFallbackFieldType(){ 
		return fieldTypeSpecial; 
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject source)
	{
		// The source argument is not used, so the copy gets only the context id.
		return new SPEvoTaskCreatedByField(getContextId());
	}
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoTaskCreatedByField obj = new SPEvoTaskCreatedByField(getContextId());
		obj.setIdentifier(identifier);
		return obj;
	}
	
	protected String getSortAndGroupFieldKey()
	{
		// Sorting and grouping read the task's created-by key, not `defaultFieldKey`.
		return EMTask.createdByKey;
	}
	
	//No custom cell for this field.
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(final EMLinkedDocumentProviderViewInfo providerInfo)
	{
		return null;
	}
	
	public boolean getCanBeVisibleInDisplayViews(){
		return false;
	}
	
	public String getDefaultFiedLocKey(){ 
		return EMLocalizationKeys.createdBy; 
	}
		
	public PathIcon getFieldIcon(){
		return EMIcons.icons().getUserIcon();
	}
	
	//Override this to return the section that the descriptor should display in.
	public int getFilterDescriptorSection(){
		return EMDocumentFieldFilterDescriptor.fieldSectionSecondaryDefault;
	}
	
	//Override this to register the filter descriptors
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{
		// The localized created-by label becomes the display name of the registered descriptor.
		String key = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
		// Registers under `defaultFieldKey` with the task filter's created-by field id, and
		// supplies the item and cell factories defined above.
		registerFilterDescriptor(false,
			defaultFieldKey,
			SPEvoTaskFilter.field_CreatedBy,
			key,
			provider,
			schema,
			new FilterItemBlock(),
			new BasicFilterBlock(), null);
	}
	
	public String getFieldTypeDisplayName(){
		return null;
	}
	
	public boolean getIsDefaultField(){
		return true;
	}
}
