/*
 * Filter item for a document member field that turns the chosen member, or the 'not set' choice,
 * into a StringQueryOperator keyed by the field type. The schemas given at construction let
 * showPeoplePicker look up the matching member field and use its picker. When no such field is
 * found, it falls back to the base picker.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterItemDocumentMember extends EMFilterItemMemberBase
{
	public EMFilterItemDocumentMember(String contextId, String fieldType, ArrayList schemas, String docType)
	{
		super(contextId, docType, null);
		
		this.setFieldType(fieldType);
		
		_schemas = schemas;
	}
	
	public EMFilterItemDocumentMember(String contextId, String fieldType, ArrayList schemas, String docType, CPJSONObject  filterJson)
	{
		super(contextId, docType, filterJson);
		
		if (!(filterJson != null && CPStringUtility.areStringsEqual(fieldType, this.getFieldType())))
		{
			this.setFieldType(fieldType);
		}
		
		_schemas = schemas;
	}
	
	/**
	 * Schemas searched by showPeoplePicker, together with the field type and doc type, to find
	 * this item's member field.
	 */
	ArrayList _schemas = null;
	
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList fields)
	{
		LinkedDocumentFilterQueryBuilder fieldBuilder = this.createTypedBuilder();
		
		// Build text operator restriction
		StringQueryOperator stringOperator = new StringQueryOperator();
		
		// When no member is set the query tests for null: Equals matches documents with no member,
		// NotEqual those with one, and the text search below is skipped.
		if (this.getIsMemberNotSet())
		{
			if (this.getOperator().equals(EMFilter.filterOperator_Equals))
			{
				stringOperator.setIsNull(true);
			}
			else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
			{
				stringOperator.setIsNull(false);
			}
			
			fieldBuilder.setQueryOperatorValueForKey(this.getFieldType(), stringOperator);
			
			return fieldBuilder;
		}
		
		stringOperator.setText(new TextProperties());
		
		// Members are matched by a text search on their group key, as produced by
		// convertMemberToGroupKey.
		stringOperator.getText().add("search", EMDocumentMembersFieldBase.convertMemberToGroupKey(this.getMemberForFilter()));
		
		// NotEqual reuses the same search but wraps it in a nested not builder rather than
		// negating the operator itself.
		if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
		{
			 LinkedDocumentFilterQueryBuilder notBuilder = this.createTypedBuilder();
			 
			 notBuilder.setQueryOperatorValueForKey(this.getFieldType(), stringOperator);
			 
			 fieldBuilder.setNot(notBuilder);
		}
		else
		{
			fieldBuilder.setQueryOperatorValueForKey(this.getFieldType(), stringOperator);
		}
		
		return fieldBuilder;
	}
	
	@Override
	protected String showPeoplePicker(CPViewBase viewController, CPView parentView, String title, EMMember selectedMember, final ObjectBlock selectionComplete, final ExecutionBlock cancelPressed, boolean allowsMultiselect, boolean result)
	{
		EMDocumentMembersFieldBase documentMemberField = EMDocumentMembersFieldBase.getMemberField(this.getContextId(), _schemas, this.getFieldType(), this.getDocType());
		
		if (documentMemberField == null)
		{
			return super.showPeoplePicker(viewController, parentView, title, selectedMember, selectionComplete, cancelPressed, allowsMultiselect, result);
		}
		
		// The member picker takes a list, so the single current member is wrapped; an empty list
		// means nothing is preselected.
		ArrayList selectedMembers = new ArrayList();
		
		if (selectedMember != null)
		{
			selectedMembers.add(selectedMember);
		}
		
		return documentMemberField.showMemberPicker(viewController, null, selectedMembers, this.getIncludeUnassignedMember(), result, false, CPPopupPosition.AUTO, new ListBlock() {
			public void invoke(ArrayList selectedItems)
			{
				// Only the first picked item is reported; an empty selection counts as a cancel,
				// and a null cancel block is skipped.
				if (selectedItems.size() > 0)
				{
					selectionComplete.invoke(selectedItems.get(0));
				}
				else
				{
					if (cancelPressed != null) cancelPressed.invoke();
				}
			}
		});
	}
	
	protected String resolveType()
	{
		return this.getFieldType();
	}
	
	protected boolean getIncludeDynamicMeMember()
	{
		EMApplicationInfo appInfo = EMApplicationInfo.appInfo(this.getContextId());
		
		return appInfo.getSupportsDynamicMe();
	}
}
