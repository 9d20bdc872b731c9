/*
 * Modal navigation item for browsing and picking data sources, either to add a visualization or to
 * manage data sources. It shows one picker tab, opens on recents when the user has recent data
 * sources and otherwise on the available-to-me list, and forwards preview clicks to the caller's
 * selection block. When no provider filter is set, a header button starts data source creation
 * through a creation helper that is made on first use.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDataSourcesNavigationItem extends EMModalNavigationItemBase 
{
	private RVDataSourceCreationSupport _dataSourceCreationSupport;
	private ObjectBlock _selectionBlock;
	private boolean _addingWidget;
	/**
	 * When set, the level-2 header, including its add button, is not used.
	 */
	String _provider;
	
	public RVDataSourcesNavigationItem(String contextId, String relativeGroup, final DashboardDocument doc, ArrayList dataSources, String provider, boolean addingWidget, ObjectBlock selectionBlock)
	{
		super(contextId);
		
		
		_provider = provider;
		_addingWidget = addingWidget;
		_selectionBlock = selectionBlock;

		ArrayList tabs = new ArrayList();
		tabs.add(new RVDataSourcesPickerNavigationTabItem(contextId, relativeGroup, doc, dataSources, provider));
		
		this.setTabs(tabs);
		
		ArrayList recentDataSources = RPTeamUserState.resolveUserState(contextId).getRecentDataSources();
		
		// A null or empty recents list falls back to the available-to-me path.
		if (recentDataSources != null && recentDataSources.size() > 0)
		{
			this.setSubItemPath(RVMyAnalyticsRecentsNavigationViewItem.navPath);
		}
		else
		{
			this.setSubItemPath(RVNavigationConstants.availableToMeDataSources_NavPath);	
		}
	}
	
	@Override
	protected void itemClickedForPreview(Object item)
	{
		super.itemClickedForPreview(item);
		if (_selectionBlock != null)
			_selectionBlock.invoke(item);
	}
	
	private RVDataSourceCreationSupport ensureCreationSupport()
	{
		if (_dataSourceCreationSupport == null)
		{
			// The level-2 header is given as the view for progress display during creation.
			_dataSourceCreationSupport = new RVDataSourceCreationSupport(this.getContextId(), this.getCustomLevel2DisplayAreaHeader(), _selectionBlock);
		}
		return _dataSourceCreationSupport;
	}
	private void showCreateDataSourceDialog()
	{
			// For example, a path ending in a catalog repository id R sends R as both repository
			// and document id, with R's first valid parent id as the source type. Any other last
			// part sends nulls.
			ArrayList pathParts = this.getPathParts();
			String relCatalog = null;
			String relDataSource = null;
			if (pathParts != null && pathParts.size() > 0)
			{
				//last item is the catalog id
				relCatalog = (String)pathParts.get(pathParts.size() - 1);
				
				//see if it is a catalog group
				if (RevealDataCatalogItemManager.isCatalogRepo(relCatalog))
				{
					LinkedDocument repo  = RevealDataCatalogItemManager.manager(this.getContextId()).resolveDocumentById(relCatalog);
					if (repo != null)
					{
						relDataSource = repo.getFirstValidParentId();
					}
				}
				else
				{
					relCatalog = null;
				}
			}
			
			ensureCreationSupport().createDataSource(relDataSource, relCatalog, relCatalog);
	}
	
	
	@Override
	public String getNavigationPath()
	{
		return RVNavigationConstants.dataSourcesNavigationItem_NavPath;
	}
	@Override
	public String getAnalyticsPath()
	{
		return getNavigationPath();
	}
	@Override
	public PathIcon getIcon()
	{
		if (_addingWidget)
		{
			return EMIcons.icons().getWidgetIcon();
		}
		else
		{
			return EMIcons.icons().getDataSourceListIcon();
		}
	}
	
	@Override
	public String getPrimaryTitle() 
	{
		if (_addingWidget)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.newVisualization);
		}
		
		return NativeEMLocalizeUtil.localize( EMLocalizationKeys.dataSources);
	}
	@Override
	protected boolean getUseLevel2DisplayAreaHeader() 
	{
		 // The add button exists only when no provider filter is set, because it is added in the
		 // level-2 header setup.
		 return _provider == null;
	}
	
	@Override
	protected void setupLevel2DisplayAreaHeader(EMPrimaryNavigationLevel2DisplayAreaHeader header)
	{
		super.setupLevel2DisplayAreaHeader(header);
		
		CPIconLabelButton btn = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT_SMALL);
		btn.setIcon(EMIcons.icons().getPlusIcon());
		btn.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSource));
		
		btn.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				showCreateDataSourceDialog();
			}
		});
		
		header.addButton(btn);
	}
	
	@Override
	protected String getLevel2DisplayAreaHeaderTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.startWithDataSource);
	}
	
	@Override
	protected String getLevel2DisplayAreaSearchPeformedPath()
	{
		return RVNavigationConstants.availableToMeDataSources_NavPath;
	}
	
	
	
	@Override
	public void unload()
	{
		super.unload();
		// The creation helper exists only if the add button was used.
		if (_dataSourceCreationSupport != null)
		{
			_dataSourceCreationSupport.unload();
		}
	}
	
	@Override
	public boolean getSupportsPreviewAndSelect()
	{
		return true;
	}
}
