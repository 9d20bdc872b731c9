/*
 * Defines the list view type of templates, sorted by title with no grouping by default. It shows
 * location and last-modified columns and builds the table display view, overview cards and
 * overflow cells, but no section headers.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateProviderTableViewType extends EMLinkedDocumentProviderViewTypeSpecs 
{
	public EMTemplateProviderTableViewType(String contextId, EMLinkedDocumentProviderViewInfo viewInfo) 
	{
		super(contextId, viewInfo);
	}
	
	public EMTemplateProviderTableViewType(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) 
	{
		super(contextId, docId, docType, viewInfo);
	}

	public EMTemplateProviderTableViewType(String contextId, CPJSONObject json, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) 
	{
		super(contextId, json, docId, docType, viewInfo);
	}

	@Override
	public String getViewType() 
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
	}
	
	@Override
	public String getDisplayName() 
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}
	
	@Override
	public PathIcon getIcon() 
	{
		return EMIcons.icons().getListIcon();
	}
	
	@Override
	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelTaskList;
	}
	
	@Override
	protected String getDefaultSortBy() 
	{
		return EMTemplateProviderUserState.KEY_TITLE;
	}
	
	@Override
	protected String getDefaultGroupBy() 
	{
		return EMTemplateProviderUserState.KEY_NONE;
	}

	@Override
	public void populateDefaultVisibleColumns(ArrayList toPopulate) 
	{
		// Location comes first and only when includeLocation is set; last modified is always
		// present. E.g. includeLocation false gives just last modified.
		if(((EMTemplateProviderViewInfo)getViewInfo()).includeLocation)
			toPopulate.add(EMTemplateProviderUserState.KEY_LOCATION);
		
		toPopulate.add(EMTemplateProviderUserState.KEY_LAST_MODIFIED);
	}
	
	ArrayList _allCols;
	
	@Override
	public ArrayList supportedVisibleColumns() 
	{
		// Built once and cached; a later change to includeLocation does not alter the cached list.
		if(_allCols == null)
		{
			_allCols = new ArrayList();
			if(((EMTemplateProviderViewInfo)getViewInfo()).includeLocation)
				_allCols.add(EMTemplateProviderUserState.KEY_LOCATION);
			_allCols.add(EMTemplateProviderUserState.KEY_LAST_MODIFIED);
			
		}
		
		return _allCols;
	}
	

	
	@Override
	public EMLinkedDocumentProviderViewTypeBase createView(String groupBy) 
	{	
		return new EMLinkedDocumentProviderTableDisplayView(getContextId());
	}
	
	@Override
	public EMLinkedDocumentProviderCellBase createCard(boolean reusing, String sizingGuideName, String cellIdentifier) 
	{
		return new EMTemplateOverviewProviderCell(getContextId(), sizingGuideName, cellIdentifier);
	}
	
	@Override
	public int resolveHeightForCard(EMLinkedDocumentProvider provider, String docId, String docType) 
	{
		// Height comes from the provider's card for this document, or 0 when there is none.
		EMDataCard card = provider.resolveCardForDoc(docType, docId);
		if(card != null)
			return card.getPreferredHeight();
		
		return 0;
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) 
	{
		return new EMTemplateProviderTableViewType(getContextId(), json, getDocId(), getDocType(), getViewInfo());
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) 
	{
		EMTemplateProviderTableViewType bs = new EMTemplateProviderTableViewType(getContextId(), getDocId(), getDocType(), getViewInfo());
		bs.setIdentifier(identifier);
		return bs;
	}
	
	@Override
	public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier) 
	{
		return new EMTemplateProviderTableOverflowCell(getContextId(), sizingGuideName, cellIdentifier);
	}
	
	@Override
	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock callback)
	{
		// No header cell is supplied, so list sections show no headers.
		return null;
	}
	
	@Override
	public boolean getSupportsSectionExpansionAndCollapsing() 
	{
		return false;
	}

}
