/*
 * JSON object for one pipeline step. Its action type is stored under "type", and further
 * properties are set either as plain values or as a conditional item's JSON object.
 */
package com.lorvotor.controls;

class EMDocumentPipelineItem extends CPJSONObject
{
	/**
	 * The action type values used for match and transform steps.
	 */
	public static String PIPELINE_ACTION_MATCH = "match";
	public static String PIPELINE_ACTION_TRANSFORM = "transform";
	
	public EMDocumentPipelineItem(String actionType)
	{
		setActionType(actionType);
	}
	
	public String setActionType(String actionType)
	{
		setValueForKey("type", actionType);
		return actionType;
	}
	
	public String getActionType()
	{
		return resolveStringForKey("type");
	}
	
	public void addPropertyWithValue(String propertyName, Object value)
	{
        setValueForKey(propertyName, value);
	}
	
	public void addPropertyWithConditionalValue(String propertyName, EMTemplateConditionalItem conditionalValue)
	{
        setValueForKey(propertyName, conditionalValue.getJSONObject());
	}
}
