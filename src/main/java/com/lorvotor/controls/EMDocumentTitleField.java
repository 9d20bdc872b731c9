/*
 * Describes the title field type: a text field marked as the title, always required, and a default
 * field. It returns false for being edited, removed, shown in display views, and for not-set
 * filtering. It uses a large editor at the top of the form, an overview-card provider for titles,
 * and a grid column fixed on the left with a densified width of 300.
 */
package com.lorvotor.controls;

class EMDocumentTitleField extends EMDocumentTextField
{
  public EMDocumentTitleField(String contextID, CPJSONObject obj) {
    super(contextID, obj);
  }

  @Override
	protected String getGALabel() {
	  return EMGoogleAnalyticsConstants.labelFieldTitle;
	}
  
  @Override
	public String getFieldPropertyType() {
		return EMDocumentField.propertyTypeString;
	}
  
  @Override
	public String getDefaultFiedLocKey() {
  	return EMLocalizationKeys.title;
  }
  
  @Override
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location) {
  	EMDocumentSchemaOverviewCardFieldViewProvider prov = new EMDocumentSchemaOverviewCardTitleFieldViewProvider(getContextId(), location);
  	return prov;
  }
	
	@Override
	public boolean getIsTitleField() {
		return true;
	}
  
	@Override
	public boolean getIsAlwaysRequired() {
		return true;
	}
	
	@Override
	public boolean getCanBeEdited() {
		return false;
	}
	
	@Override
	public boolean getCanBeRemoved() {
		return false;
	}
	
	@Override
	public boolean getCanBeVisibleInDisplayViews() {
		return false;
	}
	
	/**
	 * Always returns null here, so this field supplies no parent title.
	 */
	public String resolveParentTitle(EMLinkedDocument document) {
		return null;
	}
	
	@Override
	public boolean getUseLargeSizeEditor() {
		return true;
	}
	
	@Override
	public String getEditorLocation() {
		return EMDocumentFieldFormView.fieldLocationTop;
	}
	
	@Override
	protected boolean getSupportsNotSetInFilter() {
		return false;
	}
	
	@Override
	public boolean getIsDefaultField() {
		return true;
	}

/**
 * The title column is pinned to the left of the grid.
 */
@Override
protected CPGridViewFixedColumnDirection getColumnDirection() {
	return CPGridViewFixedColumnDirection.LEFT;
}

@Override
public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo providerInfo) {
	// The column width is fixed at a densified 300 rather than sized to its content.
	return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(300));
}
	
}
