/*
 * Describes the list view type for custom-type documents: its name, icon, analytics label,
 * defaults (sort by last modified, no grouping), visible columns, and factories for the table
 * display view and its cells. Both custom-type doc type strings are passed to every card and
 * overflow cell it creates. The backing-store factory methods also pass them to the copies they
 * build, so clones keep the same types.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentCustomTypesProviderTableViewType extends EMLinkedDocumentProviderViewTypeSpecs
{
	ArrayList _allCols;
	String _customTypesDocType;
	String _childDocType;
	
	public EMDocumentCustomTypesProviderTableViewType(String contextId, CPJSONObject jsonObj, String docId, String docType, String customTypesDocType, String childDocType, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, jsonObj, docId, docType, viewInfo);
		_customTypesDocType = customTypesDocType;
		_childDocType = childDocType;
	}
	
	public EMDocumentCustomTypesProviderTableViewType(String contextId, String docId, String docType, String customTypesDocType, String childDocType, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, docId, docType, viewInfo);
		_customTypesDocType = customTypesDocType;
		_childDocType = childDocType;
	}
	public String getViewType()
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
	}
	
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}

	public PathIcon getIcon()
	{
		return EMIcons.icons().getListIcon();
	}	

	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelTaskList;
	}
	
	protected String getDefaultSortBy() 
	{
		return  EMDocumentCustomTypesProviderUserState.KEY_LAST_MODIFIED;
	}

    protected String getDefaultGroupBy() 
    {
    	return  EMTemplateProviderUserState.KEY_NONE;
    }
	
	protected int getDefaultSortOrder()
	{
		return 1;
	}
	
	/**
	 * The default columns match the supported set, location then last modified.
	 */
	public void populateDefaultVisibleColumns(ArrayList colstoAdd)
	{
		colstoAdd.add(EMDocumentCustomTypesProviderUserState.KEY_LOCATION);  
		colstoAdd.add(EMDocumentCustomTypesProviderUserState.KEY_LAST_MODIFIED);  
		
    }
	
	public ArrayList supportedVisibleColumns()
	{
		// The list is created lazily and the same object is returned on later calls, so a caller
		// that changes it changes the supported set.
		if (_allCols == null)
		{
			_allCols = new ArrayList();
			_allCols.add(EMDocumentCustomTypesProviderUserState.KEY_LOCATION);  
			_allCols.add(EMDocumentCustomTypesProviderUserState.KEY_LAST_MODIFIED);  		
		}
		
		return _allCols;
	}
	
	public boolean getSupportsSectionExpansionAndCollapsing()
	{
		return false;
	}
	
	public EMLinkedDocumentProviderViewTypeBase createView(String identifier)
	{
		return new EMLinkedDocumentProviderTableDisplayView(getContextId());
	}
	
	public EMLinkedDocumentProviderCellBase createCard(boolean displayingOverflow, String sizingGuideName, String cellIdentifier)
	{
		return new EMDocumentCustomTypesOverviewProviderCell(getContextId(), sizingGuideName, cellIdentifier, _customTypesDocType, _childDocType, displayingOverflow);
	}
	
	public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier)
	{
		return new EMDocumentCustomTypesProviderOverflowCell(getContextId(), sizingGuideName, cellIdentifier,  _customTypesDocType, _childDocType);
	}
	
	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, final ExecutionBlock b)
	{
		// No section header cells are made, which fits getSupportsSectionExpansionAndCollapsing
		// returning false.
		return null;
	}
	
	public int resolveHeightForCard(EMLinkedDocumentProvider provider, String cardId, String contextId)
	{
		// Height comes from the provider's data card for the id, or 0 when no card is found.
		EMDataCard dc = provider.resolveCardForDoc(contextId, cardId);
		if (dc != null)
			return dc.getPreferredHeight();
		
		return 0;
	}
		
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
	{
		return new EMDocumentCustomTypesProviderTableViewType(getContextId(), data, getDocId(), getDocType(), _customTypesDocType, _childDocType, getViewInfo());
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The copy takes its context, document and view info from this instance, and the
		// identifier is set after construction.
		EMDocumentCustomTypesProviderTableViewType bs = new EMDocumentCustomTypesProviderTableViewType(getContextId(), getDocId(), getDocType(), _customTypesDocType, _childDocType, getViewInfo());
		
		bs.setIdentifier(identifier);
		return bs;
	}
}
