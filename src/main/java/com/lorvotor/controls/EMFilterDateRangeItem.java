/*
 * Date-range filter for a chosen date field. It keeps both the field type shown to the user and an
 * optional actual field id that the query uses. Both are stored as keyed values, so the JSON
 * constructor brings them back. When a query is built, setPropertyOnBuilder resolves which field
 * id to query, and the support checks defer to the schema's date field when one resolves.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterDateRangeItem extends EMFilterItemDateBase {

	public EMFilterDateRangeItem(String contextId, String docType, String actualFieldType, String candidateFieldType )
	{
		super(contextId, docType);
		
		setActualFieldType(actualFieldType);
		setFieldType(candidateFieldType);
	}
	
	public EMFilterDateRangeItem(String contextId, String docType, String actualFieldType, String candidateFieldType, CPJSONObject jsonObject){
		super(contextId, docType, jsonObject);
		
		// Stored values win only if JSON was given and its field type matches the candidate.
		// Otherwise both types are reset to the arguments.
		if (jsonObject == null || !CPStringUtility.areStringsEqual(candidateFieldType, getFieldType()))
		{
			setActualFieldType(actualFieldType);
			setFieldType(candidateFieldType);
		}
	}
	
	/**
	 * Key under which the actual field id is stored.
	 */
	public static String actualFieldIdField = "afid";
	public String setActualFieldType( String fieldType)
	{
		setValueForKey(actualFieldIdField, fieldType);
		return fieldType;
	}
	
	public String getActualFieldType()
	{
		return resolveStringForKey(actualFieldIdField);
	}

	/**
	 * Kept in a plain field rather than under a key, so the JSON constructor does not restore it.
	 */
	private boolean _enableExtraTodayOptions;

	public boolean setEnableExtraTodayOptions( boolean val )
	{
		_enableExtraTodayOptions = val;
		return val;
	}
	
	public boolean getEnableExtraTodayOptions()
	{
		return _enableExtraTodayOptions;
	}
	
	@Override
	public boolean supportsExtraTodayOptions(ArrayList schemas) {
		return getEnableExtraTodayOptions();
	}
	
	@Override
	protected String resolveType() {
		return getFieldType();
	}
	
	@Override
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator) {
		// Fallback order: the stored actual id, then the default schema's date field resolving the
		// alternate id, then the field type itself.
		String fieldType = getActualFieldType();
		if (fieldType == null)
		{
			EMDocumentSchema defaultSchema = EMManager.managerForDocType(getContextId(), getDocType()).resolveDefaultSchema();
			if (defaultSchema != null)
			{	
				// The cast assumes the field matching this key is a date field.
				EMDocumentDateFieldBase dateField = (EMDocumentDateFieldBase) defaultSchema.getFieldThatSupportsFieldKey(getFieldType());
				if (dateField != null)
				{
	 				fieldType = dateField.resolveActualFieldIdForAlternate(getFieldType());
				}
			}
			
			if (fieldType == null)
			{
				fieldType = getFieldType();
			}
		}
		builder.setQueryOperatorValueForKey(fieldType, operator);
	}

	@Override
	protected String noDateText(ArrayList schemas) {
		EMDocumentDateFieldBase field = (EMDocumentDateFieldBase) resolveField(schemas);
		if (field != null)
		{
			String name = field.resolveNameForFieldId(getFieldType());
			if (name != null)
			{
				return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noFillInBlank), name);
			}
		}
		// No text is returned when the field or its display name cannot be resolved.
		return null;
	}
	

	@Override
	public boolean supportsOverdue(ArrayList schemas) {
		EMDocumentDateFieldBase field = (EMDocumentDateFieldBase) resolveField(schemas);
		if (field != null)
		{
			return field.supportsOverdue(getFieldType());
		}
		
		return super.supportsOverdue(schemas);
	}
	
	private boolean _shouldDisableNoDateSupport;
	
	public boolean setShouldDisableNoDateSupport( boolean val ) {
		_shouldDisableNoDateSupport = val;
		return val;
	}
	
	public boolean getShouldDisableNoDateSupport()
	{
		return _shouldDisableNoDateSupport;
	}
	
	@Override
	public boolean supportsNoDate(ArrayList schemas) {
		
		// This flag overrides any schema support.
		if (getShouldDisableNoDateSupport()) {
			return false; 
		}
		
		EMDocumentDateFieldBase field = (EMDocumentDateFieldBase) resolveField(schemas);
		if (field != null)
		{
			return field.supportsDisplayingNoDate(getFieldType());
		}
		
		return super.supportsNoDate(schemas);
	}

}
