/*
 * Defines the grid view type of the template list. It supplies the display name, icon, analytics
 * label, column width, default grouping and sorting, and factories for the display view, section
 * header cells and cards. Backing-store copies are built with the same context, document and view
 * info.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateProviderGridType extends EMLinkedDocumentProviderViewTypeSpecs 
{
	public EMTemplateProviderGridType(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) 
	{
		super(contextId, docId, docType, viewInfo);
	}

	public EMTemplateProviderGridType(String contextId, CPJSONObject json, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo) 
	{
		super(contextId, json, docId, docType, viewInfo);
	}

	public EMTemplateProviderGridType(String contextId, EMLinkedDocumentProviderViewInfo viewInfo) 
	{
		super(contextId, viewInfo);
	}

	@Override
	public String getViewType() 
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_GRID;
	}
	
	@Override
	public String getDisplayName() 
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
	}
	
	@Override
	public PathIcon getIcon() 
	{
		return EMIcons.icons().getGridIcon();
	}
	
	@Override
	public String getGoogleAnalyticsLabel() 
	{
		return EMGoogleAnalyticsConstants.labelGrid;
	}
	
	@Override
	protected int getColumnWidth() 
	{
		// A fixed 270 passed through densify.
		return NativeUIUtility.utility().densify(270);
	}
	
	@Override
	protected String getDefaultGroupBy() 
	{
		// Grouping defaults to the secondary-type key only when view info exists and is flagged
		// isOutOfBox; otherwise there is no grouping.
		if(getViewInfo() != null && ((EMTemplateProviderViewInfo)getViewInfo()).isOutOfBox)
			return EMTemplate.secondaryTypeOOBKey;
		return EMTemplateProviderUserState.KEY_NONE;
	}
	
	@Override
	protected String getDefaultSortBy() 
	{
		return EMTemplateProviderUserState.KEY_LAST_MODIFIED;
	}
	
	@Override
	public EMLinkedDocumentProviderViewTypeBase createView(String groupBy) 
	{
		return new EMLinkedDocumentProviderGridDisplayView(getContextId(), getColumnWidth());
	}
	
	/**
	 * Holds the cast view info after first use; it is never refreshed, so a later change to
	 * getViewInfo is not seen here.
	 */
	EMTemplateProviderViewInfo tViewInfo;
	private EMTemplateProviderViewInfo getTemplateViewInfo()
	{
		if(tViewInfo == null)
			tViewInfo = (EMTemplateProviderViewInfo)getViewInfo();
		
		return tViewInfo;
	}
	
	@Override
	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock callback)
	{
		return new EMTemplateProviderGroupBySectionHeaderCell(getContextId(), cellIdentifier, callback);
	}
	
	@Override
	public EMLinkedDocumentProviderCellBase createCard(boolean reusing, String sizingGuideName, String cellIdentifier) 
	{
		// The manager for the template doc type builds the card, so each doc type can supply its
		// own grid cell; the reusing flag is not used.
		return EMManager.managerForDocType(getContextId(), getTemplateViewInfo().templateDocType).resolveTemplateGridCell(sizingGuideName, cellIdentifier);
	}	
		
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) 
	{
		return new EMTemplateProviderGridType(getContextId(), json, getDocId(), getDocType(), getViewInfo());
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) 
	{
		EMTemplateProviderGridType bs = new EMTemplateProviderGridType(getContextId(), getDocId(), getDocType(), getViewInfo());
		// The identifier is set after construction because no constructor takes one.
		bs.setIdentifier(identifier);
		return bs;
	}
	
	@Override
	public ArrayList supportedVisibleColumns() 
	{
		// The grid offers no selectable columns.
		return new ArrayList();
	}	
	
	@Override
	public boolean getSupportsSectionExpansionAndCollapsing() 
	{
		return false;
	}

	@Override
	protected int getDefaultSortOrder()
	{
		return -1;
	}		
}
