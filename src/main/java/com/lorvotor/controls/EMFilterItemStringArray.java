/*
 * String filter item for a field holding an array of strings, offering contains, equality and set
 * or not set operators. createBuilder either wraps a single string test in an ArrayQueryOperator's
 * any-item list or, when no value is entered, tests the array for emptiness. DoesntContain is
 * negated through a nested not builder.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterItemStringArray extends EMFilterItemString
{
	public EMFilterItemStringArray(String contextId, String fieldName, String fieldType, boolean supportsNotSet, CPJSONObject filterJson)
	{
		super(contextId, fieldName, fieldType, supportsNotSet, filterJson);
	}
	
	public ArrayList getOperatorList(CancellableObjectBlock selectionChanged)
	{
		ArrayList list = new ArrayList();
		
		list.add(new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.contains), EMFilter.filterOperator_Contains, selectionChanged));
		list.add(new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notContains), EMFilter.filterOperator_DoesntContain, selectionChanged));
		list.add(new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.is), EMFilter.filterOperator_Equals, selectionChanged));
		list.add(new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.isNot), EMFilter.filterOperator_NotEqual, selectionChanged));
		list.add(new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notSet), EMFilter.filterOperator_NotSet, selectionChanged));
		list.add(new CPPopupListItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.isSet), EMFilter.filterOperator_IsSet, selectionChanged));
		
		return list;
	}
	
	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList fields)
	{
		ArrayQueryOperator arrayQueryOperator = new ArrayQueryOperator();
		
		// With no value entered, only NotSet and IsSet restrict the query by testing whether the
		// array is empty; other operators leave the array operator without a condition.
		if (CPStringUtility.isNullOrEmpty(this.getValue()))
		{
			if (this.getOperator().equals(EMFilter.filterOperator_NotSet))
			{
				arrayQueryOperator.setEmpty(true);
			}
			else if (this.getOperator().equals(EMFilter.filterOperator_IsSet))
			{
				arrayQueryOperator.setEmpty(false);
			}
			
		}
		else
		{
			// The single string test is stored, as its JSON object, as the only entry of the
			// any-item list.
			ArrayList anyArray = new ArrayList();
			StringQueryOperator stringOperator = new StringQueryOperator();
			
			if (this.getOperator().equals(EMFilter.filterOperator_NotSet))
			{
				stringOperator.setIsNull(true);
			}
			else if (this.getOperator().equals(EMFilter.filterOperator_IsSet))
			{
				stringOperator.setIsNull(false);
			}
			else if (this.getOperator().equals(EMFilter.filterOperator_Equals))
			{
				stringOperator.setEqual(this.getValue());
			}
			else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual))
			{
				stringOperator.setNotEqual(this.getValue());
			}
			else if (this.getOperator().equals(EMFilter.filterOperator_Contains) || this.getOperator().equals(EMFilter.filterOperator_DoesntContain))
			{
				stringOperator.setText(new TextProperties());
				
				stringOperator.getText().add("search", this.getValue());
			}
			
			anyArray.add(stringOperator.getJSONObject());
			arrayQueryOperator.setAnyItem(anyArray);
		}
		
		LinkedDocumentFilterQueryBuilder fieldBuilder = this.createTypedBuilder();
		// For example, value "red" with DoesntContain becomes a not builder around the any-item
		// text search for "red", while Contains yields the same array operator unwrapped.
		if (this.getOperator().equals(EMFilter.filterOperator_DoesntContain))
		{
			LinkedDocumentFilterQueryBuilder notBuilder =  this.createTypedBuilder();
			notBuilder.setQueryOperatorValueForKey(this.getFieldType(), arrayQueryOperator);
			
			fieldBuilder.setNot(notBuilder);
		}
		else
		{
			fieldBuilder.setQueryOperatorValueForKey(this.getFieldType(), arrayQueryOperator);
		}
		
		return fieldBuilder;
	}
	
	public boolean getIsStringField()
	{
		return false;
	}
}
