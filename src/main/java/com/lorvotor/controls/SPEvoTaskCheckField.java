/*
 * Describes a task's completed check mark as a special field with a tick icon, no display name, no
 * sort or group key and no cell of its own. Its descriptors are built only for views that report a
 * completed column and are not templates. It keeps no state, so new instances are made from the
 * context id alone, and JSON passed in is ignored.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskCheckField extends EMDocumentField
{
	public SPEvoTaskCheckField(String aContextId) {
		super(aContextId, null);
	}

	public static String defaultFieldKey = "check";
	protected String getFallbackSpecialFieldKey()
	{
		return SPEvoTaskCheckField.defaultFieldKey;
	}

	protected String getGALabel() {
		return EMGoogleAnalyticsConstants.labelFieldCompleted;
	}

	protected String getFallbackFieldType() 
	{
		return EMDocumentField.fieldTypeSpecial;
	}

	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}

	public String getFieldTypeDisplayName()
	{
		// no display name
		return null;
	}

	protected String getSortAndGroupFieldKey()
	{
		// no sort or group key
		return null;
	}

	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo aViewInfo) 
	{
		// no cell
		return null;
	}

	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.completed;
	}

	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getTickIcon();
	}

	public boolean getIsDefaultField()
	{
		return true;
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) 
	{
		// no state needed
		return new SPEvoTaskCheckField(this.getContextId());
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String aIdentifier)
	{
		SPEvoTaskCheckField obj = new SPEvoTaskCheckField(this.getContextId());
		obj.setIdentifier(aIdentifier);
		return obj;
	}
	
    protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo aViewInfo)
    {
    	// only when the view supports a completed column and is not a template
    	if (!((SPEvoTasksSupportedViewInfo)aViewInfo).supportsCompletedColumn || aViewInfo.isTemplate)
    	{
    		return;
    	}
    	
    	super.buildDescriptors(descriptors, aViewInfo);
    }
	
    public String getFieldPropertyType()
    {
    	// type is string
    	return propertyTypeString;
    }
}
