/*
 * Navigation view for a workspace's template list. resolveSupportedInfo derives view flags from
 * the filter type and template info, and resolveProvider builds the template provider from the
 * stored filter fields. For the all-templates filter, the navigator's current action is used as
 * the search term and passed to the provider, which triggers an update. Empty-state content comes
 * from the manager for the template doc type, with fallbacks when there is none.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTemplateProviderNavigationView extends EMLinkedDocumentProviderNavigationViewBase {
	String _filterType;
	String _filter;
	String _searchTerm;
	
	EMTemplateViewInfo _templateInfo;
	
	public EMTemplateProviderNavigationView(EMPrimaryNavigationViewItem item, String filterType, String filter, EMTemplateViewInfo templateInfo) 
	{
		super(item);
		
		_filterType = filterType;
		_filter = filter; 
		_templateInfo = templateInfo;
		restoreFilterFromMemory();
	}
	
	@Override
	protected String getDocType() 
	{
		return DocumentLink.documentTypeTemplate;
	}
	
	@Override
	protected String getDocumentId() 
	{
		return ((EMTemplateListNavigationViewItem)getItem()).getWorkspaceId();
	}
	
	@Override
	protected EMLinkedDocumentProvider resolveProvider(String filterType, String filter, String viewInfoFilterType, EMLinkedDocumentProviderViewInfo viewinfo) 
	{
		// The filter arguments passed in are ignored; the stored _filterType and _filter are used
		// instead.
		return new EMTemplateProvider(getContextId(), getDocumentId(), _filterType, _filter, _templateInfo, viewinfo);
	}
	
	@Override
	protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() 
	{
		EMTemplateProviderViewInfo view = new EMTemplateProviderViewInfo();
		// Out-of-box and featured filter types both count as isOutOfBox. Location is included only
		// for neither of these and outside workspace settings mode, and settings mode forces small
		// display.
		view.isOutOfBox = CPStringUtility.areStringsEqual(_filterType, EMTemplateProvider.outOfBoxTemplateFilterType) || CPStringUtility.areStringsEqual(_filterType, EMTemplateProvider.featuredTemplateFilterType);
		view.includeLocation = !view.isOutOfBox && !_templateInfo.getInWorkspaceSettingsMode();
		view.templateDocType = _templateInfo.getTemplateDocType();
		view.alwaysDisplayInSmallMode = _templateInfo.getInWorkspaceSettingsMode();
		
		EMLinkedDocumentManager docMgt = EMManager.managerForDocType(getContextId(), _templateInfo.getTemplateDocType());
		// Without a manager for the doc type, the list and grid support flags keep their defaults.
		if(docMgt != null)
		{
			view.supportsViewTypeListView = docMgt.getTemplateTabSupportsListView();
			view.supportsViewTypeGridView = docMgt.getTemplateTabSupportsGridView();
		}
				
		return view;
	}	

	@Override
	protected String getLocalFilterMemoryKey() 
	{
		// E.g. workspace id "ws1" gives the key "ws1_template".
		return getDocumentId() + "_" + "template";
	}
	
	@Override
	protected void itemUpdated() 
	{
		super.itemUpdated();
		ArrayList items = new ArrayList();
		
		addGroupByAndViewTypeItems(items);
		addOverflowItem(items);		
		
		// searchTermUpdated may itself call update before the nav bar items are set.
		searchTermUpdated();
				
		getItem().setNavBarItems(items);	
	}
	
	public String getSupportedFilterType() {
		return null;
	}
	
	@Override
	protected void addDocument(CPViewBase source) {}
	
	@Override
	protected boolean getIsActualDocument() 
	{
		return false;
	}
	
	protected PathIcon getEmptyStateIcon()
	{
		EMLinkedDocumentManager docMgt = EMManager.managerForDocType(getContextId(), _templateInfo.getTemplateDocType());
		if(docMgt != null)
			return docMgt.resolveTemplateEmptyStateIcon();
		
		// A generic templates icon is used when no manager exists; the title and description then
		// fall back to null.
		return EMIcons.icons().getTemplatesEmptyStateIcon();
	}
	
	protected String getEmptyStateTitle()
	{
		EMLinkedDocumentManager docMgt = EMManager.managerForDocType(getContextId(), _templateInfo.getTemplateDocType());
		if(docMgt != null)
			return docMgt.resolveTemplateEmptyStateTitle();
		
		return null;
	}
	
	protected String getEmptyStateDescription()
	{
		EMLinkedDocumentManager docMgt = EMManager.managerForDocType(getContextId(), _templateInfo.getTemplateDocType());
		if(docMgt != null)
			return docMgt.resolveTemplateEmptyStateSubtitle();
		
		return null;
	}
	
	@Override
	protected boolean setEmptyState(EMProgresssAndEmptyStateView progress) 
	{
		// Returns false without a provider, so the caller's own handling applies.
		if(getProvider() != null)
		{
			progress.showEmptyState(getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateDescription());
			return true;	
		}	
		
		return false;
	}
	
	@Override
	protected void navigatorAttached() 
	{
		// Updates only when searchTermUpdated has not already done so, so an attach causes one
		// update at most.
		if(!searchTermUpdated())
			update(null);
	}
	
	boolean searchTermUpdated()
	{
		// The search applies only under the all-templates filter with an attached navigator. An
		// unchanged term, null included, causes no update.
		if(getItem().getNavigator() != null && CPStringUtility.areStringsEqual(_filterType, EMTemplateProvider.allTemplateFilterType))
		{
			String term = getItem().getNavigator().currentAction();
			if(!CPStringUtility.areStringsEqual(_searchTerm, term))
			{
				_searchTerm = term;
				((EMTemplateProvider)getProvider()).setSearchTerm(_searchTerm);
				update(null);
				return true;
			}
		}
		return false;
	}
	
	void cellClicked(EMLinkedDocumentProviderCellBase cell)
	{
		// Opens the clicked template by pushing its document id onto the navigator.
		getItem().getNavigator().pushPart(cell.getDocId(), true);
	}
}
