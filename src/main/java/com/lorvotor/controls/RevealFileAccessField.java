/*
 * Defines the fixed access column for dashboard files: a special, string-typed default field that
 * cannot be edited, removed or sorted. Its grid cells are access cells with a fixed width. The
 * factory methods rebuild the same class in the current context.
 */
package com.lorvotor.controls;

public class RevealFileAccessField
extends EMDocumentField
{
	public static String defaultFieldKey = "access";
	
	public RevealFileAccessField(String contextId, CPJSONObject backingStore)
	{
		super(contextId, backingStore);
	}
	
	public RevealFileAccessField(String contextId)
	{
		super(contextId, null);
	}
	
	protected 
	String getFallbackSpecialFieldKey()
	{
		return RevealFileAccessField.defaultFieldKey;
	}
	
	protected 
	String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeDashboardFile;
	}		
	
	@Override
	public String getFieldTypeDisplayName()
	{
		// The column header shows the same text as the field's default name.
		return this.getDefaultName();
	}
	
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.access;
	}
	
	@Override
	protected 
	ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
	{
		return new RevealFileAccessField(this.getContextId(), backingStore);
	}

	@Override
	protected 
	ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Starts with no backing store and sets only the identifier.
		RevealFileAccessField field = new RevealFileAccessField(this.getContextId(), null);
		field.setIdentifier(id);
		return field;
	}

	
	@Override
	protected 
	CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// Each grid cell is a new access cell built with this field's context, the given style and
		// identifier, and both trailing flags set to false.
		return new CreateNewCellWithGuideBlock(){
			public 
			CPGridViewCellBase invoke(String itemStyle, String identifier)
			{
				return new RevealDashboardProviderTableAccessCell(RevealFileAccessField.this.getContextId(), itemStyle, identifier, false, false);
			}
		};
	}
	
	@Override
	public 
	String getFieldPropertyType()
	{
		return propertyTypeString;
	}
	
	@Override
	protected String getFallbackFieldType()
	{
		return fieldTypeSpecial; 		
	}
	
	@Override
	public 
	boolean getCanBeEdited()
	{
		return false;
	}
	
	@Override
	public
	boolean getCanBeRemoved()
	{
		return false;
	}
	
	@Override
	public 
	CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// The 130 units go through the UI density scaling before becoming a fixed column width.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130));
	}
	
	@Override
	protected 
	boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		return false;
	}
	
	@Override
	public 
	boolean getIsDefaultField()
	{
		return true;
	} 

}
