/*
 * Represents the date a task was created as a read-only field that cannot be edited or removed,
 * and whose value is typed as a long. In display views it is shown through its own date cell in a
 * fixed-width column. Template views get neither sorting nor descriptors. Filtering works the same
 * way as on other task fields: `registerFilterDescriptors` hands in factories that build
 * creation-date filter items and basic filter cells, each bound to this field's context id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskCreatedOnField extends EMDocumentDateFieldBase
{
	/**
	 * Creates the created-on date cell for each reuse identifier and style the grid asks for.
	 */
	class CreateCellBlock extends CreateNewCellWithGuideBlock
	{
		public CPGridViewCellBase invoke(String reuseIdentifier, String styleName)
		{
			return new SPEvoTasksTableViewCreatedOnDateCell(SPEvoTaskCreatedOnField.this.getContextId(), reuseIdentifier, styleName);
		}
	}
	/**
	 * Rebuilds a creation-date filter item from its stored JSON.
	 */
	class FilterItemBlock extends CreateFilterItemBlock
	{
		public EMFilterItemBase invoke(CPJSONObject item)
		{
			return new SPEvoTaskFilterItemCreationDate(SPEvoTaskCreatedOnField.this.getContextId(), item);
		}
	}
	/**
	 * Builds the basic filter cell and keeps its background independent of the button state.
	 */
	class BasicFilterBlock extends CreateBasicFilterDescriptorBlock
	{
		public EMBasicFilterDescriptor invoke(final ExecutionBlock buttonStateChanged)
		{
			SPEvoBasicTaskFilterCreatedOnCell basicFilter = new SPEvoBasicTaskFilterCreatedOnCell(SPEvoTaskCreatedOnField.this.getContextId(), buttonStateChanged);
			basicFilter.setAdjustBackgroundColorBasedOnButtonState(false);
			return basicFilter;
		}
	}
	
	//Allows us to define a "default" field key
	public static String defaultFieldKey = "createdOn";

	public SPEvoTaskCreatedOnField(String contextId)
	{
		// A null source means the field starts with no JSON backing data.
		super(contextId, null);
	}
	
	protected String getFallbackFieldDocType(){ 
		return DocumentLink.documentTypeTask; 
	}
	protected String getFallbackSpecialFieldKey(){ 
		return defaultFieldKey; 
	}
	
	public String getFieldPropertyType(){ 
		return propertyTypeLong; 
	}
	protected String getFallbackFieldType(){ 
		return fieldTypeSpecial; 
	}
	
	/**
	 * In template views nothing is added, so `allDescriptors` comes back exactly as it was passed
	 * in.
	 */
	protected void buildDescriptors(ArrayList allDescriptors, EMLinkedDocumentProviderViewInfo providerInfo)
	{
		if (!providerInfo.isTemplate)
		{
			super.buildDescriptors(allDescriptors, providerInfo);
		}
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject source)
	{
		// The source is ignored, and the copy carries only the context id.
		return new SPEvoTaskCreatedOnField(getContextId());
	}
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The identifier is set after construction because the constructor takes no id.
		SPEvoTaskCreatedOnField obj = new SPEvoTaskCreatedOnField(getContextId());
		obj.setIdentifier(identifier);
		return obj;
	}
	
	protected String getSortAndGroupFieldKey()
	{
		// Sorting and grouping use the task's created-on key.
		return EMTask.createdOnKey;
	}
	
	public String getDefaultFiedLocKey(){ 
		return EMLocalizationKeys.createdOnDate; 
	}
	
	protected String getGALabel(){
		// The field's analytics label, passed on by whatever logs field events.
		return EMGoogleAnalyticsConstants.labelFieldCreatedOnDate;
	}
	
	//Sortable everywhere except in template views.
	protected boolean resolveSortable(final EMLinkedDocumentProviderViewInfo providerInfo)
	{
		return !providerInfo.isTemplate;
	}
		
	//Override this to return the width of the column in display views.
	public CPColumnWidth resolveColWidth(final EMLinkedDocumentProviderViewInfo providerInfo)
	{
		// Scales a base width of 120 through `densify`, so the column has a fixed width that is
		// independent of its content.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
	}
		
	//Cell that shows the created-on date in display views.
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(final EMLinkedDocumentProviderViewInfo providerInfo)
	{
		// Each call returns a new factory, which then creates one cell per request.
		return new CreateCellBlock();
	}
	
	public boolean getCanBeEdited(){
		return false;
	}
	
	public boolean getCanBeRemoved(){
		return false;
	}
	
	public String getFieldTypeDisplayName(){
		return null;
	}
	
	public boolean getIsDefaultField(){
		return true;
	}
		
	//Return an image that will display next to your field.
	public PathIcon getFieldIcon(){
		return EMIcons.icons().getCalendarIcon();
	}
	
	//Override this to return the section that the descriptor should display in.
	public int getFilterDescriptorSection(){
		return EMDocumentFieldFilterDescriptor.fieldSectionSecondaryDefault;
	}
	
	//Override this to register the filter descriptors
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{
		// The display name comes from the same localization key as the default field label.
		String key = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdOnDate);
		// Registers under `defaultFieldKey` with the task filter's created-on field id.
		registerFilterDescriptor(false,
			defaultFieldKey,
			SPEvoTaskFilter.field_CreatedOn,
			key,
			provider,
			schema,
			new FilterItemBlock(),
			new BasicFilterBlock(), null);
	}
}
