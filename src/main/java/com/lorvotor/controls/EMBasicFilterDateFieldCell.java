package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBasicFilterDateFieldCell extends EMBasicFilterDateCell
{
	// data members
	String _fieldId;
	String _altFieldId;
	String _fieldDocType;
	
	@Override
	public String getField()
	{
		// Returns the alternate field id; both ids are passed on to the filter item.
		return _altFieldId;
	}
	
	public EMBasicFilterDateFieldCell(String contextId, String fieldId, String altFieldId, String fieldDocType, ArrayList docSchemaNames, ExecutionBlock updatedBlock)
	{
		super(contextId, updatedBlock);
		
		_fieldId = fieldId;
		_altFieldId = altFieldId;
		_fieldDocType = fieldDocType;
		
		// BASIC Dates should default to the label of the field
		// but that could be difficult to get since the field could exist in multiple schemas and they could also have different names for the same field. 
		// if a label were provided, then use it.
		String label = getFieldLabel();
		// A label is built only when none is provided and schema names exist. Names from each
		// schema that has the field are joined with "/", for example "Due/Deadline". If no schema
		// has the field, the label is empty; with no schema names it stays null.
		if ((label == null) && (docSchemaNames != null))
		{
			label = "";
			for (int i = 0; i < docSchemaNames.size(); i++)
			{
				String docSchemaName = (String)(docSchemaNames.get(i));
				EMDocumentSchema docSchema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(fieldDocType, docSchemaName);
				if (docSchema != null)
				{
					EMDocumentField field = docSchema.getFieldThatSupportsFieldKey(fieldId);
					if (field != null)
					{
						if (label.length() != 0)
						{
							label += "/";
						}
						
						String docFieldName = field.resolveNameForFieldId(fieldId);
						label += docFieldName;
					}
				}
			}
		}
		
		// set label
		this.getTextLabel().setText(label);
	}
	
	@Override
	protected EMFilterItemDateBase createFilterItemMember()
	{
		// The doc type and both field ids are passed through unchanged.
		return new EMFilterDateRangeItem(this.getContextId(), _fieldDocType, _fieldId, _altFieldId);
	}
}
