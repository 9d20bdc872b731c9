/*
 * Filters documents by their schema. The chosen schema id is kept in the item's values under
 * "sid". The editor shows a popup of named schemas, and picking one stores that id and tells the
 * caller. The description, display name and icon each look the id up through the context's schema
 * manager for the item's document type. createBuilder turns the operator and the stored id into a
 * string comparison on schema id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterSchemaItem extends EMFilterItemBase {
	public EMFilterSchemaItem(String contextId, String docType) {
		super(contextId, docType);
	}public EMFilterSchemaItem(String contextId, String docType, CPJSONObject obj) {
		super(contextId, docType, obj);
	}
	public void resetCachedContent() {
	}
	
	public boolean getHasValue() {
		return this.getSelectedSchemaId() != null;
	}		
	public String setSelectedSchemaId(String value) {
		this.setValueForKey("sid", value);
		// Returns the value it was given, so a caller can assign and use it in one step.
		return value;
	}
	public String getSelectedSchemaId() {
		return this.resolveStringForKey("sid");
	}

	public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList schemaIds) {
		LinkedDocumentFilterQueryBuilder obj = this.createTypedBuilder();		
		StringQueryOperator op = new StringQueryOperator();
		// Only Equals and NotEqual set a comparison. Any other operator attaches an operator with
		// no condition set.
		if (this.getOperator().equals(EMFilter.filterOperator_Equals)) {
			op.setEqual(this.getSelectedSchemaId());
		}
		else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual)) {
			op.setNotEqual(this.getSelectedSchemaId());
		}
		obj.setSchemaId(op);
		
		return obj;
	}
	
	public String showEditor(CPViewBase referenceView, CPView parentView, String documentId, ArrayList schemaIds, ObjectBlock schemaIdSelectedBlock) {
		// A null or empty id list shows no popup, and the method returns null.
		if (schemaIds != null && schemaIds.size() > 0) {
			// Build the list items from the document schemas
			ArrayList listItems = new ArrayList();
			EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
			
			for (int i = 0; i < schemaIds.size(); i++) {
				String schemaId = (String)schemaIds.get(i);
				EMDocumentSchema schema = schemaManager.resolveSchema(this.getDocType(), schemaId);
				
				// Ids that resolve to no schema, or to a schema without a name, are dropped. The
				// popup can therefore list fewer entries than there were ids, or none at all.
				if (schema != null && schema.getHasName()) {
					CPPopupListItem li = new CPPopupListItem(this.getContextId(), schema.resolveIcon(), schema.getName(), schemaId, new CancellableObjectBlock() {
						public boolean invoke(Object obj) {							
							// The object passed back is cast to String and used as the chosen
							// schema id.
							schemaSelected((String)obj, schemaIdSelectedBlock);
							return true;
						}});
					
					listItems.add(li);
				}
			}
			
			return CPPopupManager.showList(referenceView, parentView, listItems, CPPopupPosition.BELOW, null, null);
		}
		
		// Return null
		return null;
	}	
	private void schemaSelected(String schemaId, ObjectBlock schemaIdSelectedBlock) {
		this.setSelectedSchemaId(schemaId);
		
		if (schemaIdSelectedBlock != null) {
			// Passes this item, so the callback can read the id that was just stored.
			schemaIdSelectedBlock.invoke(this);
		}
	}
	protected String resolveType() {
		return EMLinkedDocument.schemaIdKey;
	}
	
	public void addToDescription(int columnIndex, CPButtonLayoutGuide cell, ArrayList descriptionViews, final ArrayList filterViews) {
		this.addOpenContainerDescriptionView(columnIndex, cell, descriptionViews);
		
		// Create the label view and add it		
		descriptionViews.add(this.createLabelTypeDescription(cell));
		
		// Equals adds nothing here, so the description reads as a plain match. NotEqual inserts a
		// "not" view before the schema name.
		if (this.getOperator().equals(EMFilter.filterOperator_NotEqual)) {
			// Add not
			descriptionViews.add(this.createNotDescriptionView(cell));
		}
		
		// Create the schema name view
		String nameToUse = this.resolveDisplayValue(filterViews);		
		CPViewBase userNameView = this.createLabelForGuide(cell, nameToUse);
		descriptionViews.add(userNameView);
		
		// Finish creating the content view with a cancel view
		this.addCloseContainerDescriptionView(columnIndex, cell, descriptionViews);
	}

	/**
	 * Returns null when no id is selected or the schema no longer resolves.
	 */
	public String resolveDisplayValue(ArrayList filterViews) {
		// Default the name to use
		String nameToUse = null;
		
		// Check if we have any value
		if (this.getSelectedSchemaId() != null) {			
			EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
			
			EMDocumentSchema schema = manager.resolveSchema(getDocType(), this.getSelectedSchemaId());			
			if (schema != null) {
				// Use the name of the schema found
				nameToUse = schema.getName();
			}
		}
		
		return nameToUse;
	}		

	/**
	 * Does the same lookup as resolveDisplayValue, but returns the schema's icon. The result is
	 * null in the same cases.
	 */
	public com.lorvotor.controls.PathIcon getIcon() {
		// Default to no icon
		com.lorvotor.controls.PathIcon result = null;
		
		// Check if we have any value
		if (this.getSelectedSchemaId() != null) {			
			EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
			
			EMDocumentSchema schema = manager.resolveSchema(getDocType(), this.getSelectedSchemaId());			
			if (schema != null) {
				// Use the icon of the schema found
				result = schema.resolveIcon();
			}
		}
		
		return result;
	}
}
